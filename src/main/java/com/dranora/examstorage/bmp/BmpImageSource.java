/*
 * Image source for BMP resources whose readMetaInfo builds a BmpImageMetaInfo from the image
 * reader and its metadata.
 */
package com.dranora.examstorage.bmp;

import com.dranora.examstorage.ImageMetaInfo;
import com.dranora.examstorage.MediaIOImageSource;
import com.dranora.ortho.remoteservices.RemoteResource;

import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;

public class BmpImageSource extends MediaIOImageSource {

	public BmpImageSource(RemoteResource thisResource, boolean readPixels) {
		super(thisResource, readPixels);
	}

	@Override
	public ImageMetaInfo readMetaInfo(ImageReader reader, IIOMetadata metaData, int imageNum) {
		// Image index 0 is passed whatever imageNum holds, so the meta info is always built for
		// the first image in the file.
		return new BmpImageMetaInfo(reader, metaData, 0);
	}

}
