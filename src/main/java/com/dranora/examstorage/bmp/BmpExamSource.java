/*
 * Supplies the image source for BMP resources: makeImageSource builds a BmpImageSource for the
 * same resource, passing the readPixels flag through unchanged.
 */
package com.dranora.examstorage.bmp;

import com.dranora.examstorage.ImageSource;
import com.dranora.examstorage.MediaIOExamSource;
import com.dranora.ortho.remoteservices.RemoteResource;

public class BmpExamSource extends MediaIOExamSource {

	public BmpExamSource(RemoteResource thisResource, boolean readPixels)
	{
		super(thisResource, readPixels);
	}

	@Override
	protected ImageSource makeImageSource(RemoteResource thisResource,
			boolean readPixels) {
		ImageSource src = null;
		src = new BmpImageSource(thisResource, readPixels);
		return src;
	}
}
