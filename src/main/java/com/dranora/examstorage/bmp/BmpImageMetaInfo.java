/*
 * Builds meta info for one BMP image from the reader's pixel, size and transfer-curve definitions,
 * then marks it complete; readNativeMetaFormat returns null because no native metadata format is
 * read for BMP.
 */
package com.dranora.examstorage.bmp;

import com.dranora.examstorage.MediaIoMetaInfo;

import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;

public class BmpImageMetaInfo extends MediaIoMetaInfo {

	public BmpImageMetaInfo(ImageReader reader, IIOMetadata metaData, int imageIndex) {
		initialisePixelDefinitions(reader, imageIndex);
		initialiseSizeDefinitions(metaData);
		initialiseTransferCurveDefinitions(reader, imageIndex);
		setComplete(true);
	}

	@Override
	protected float[] readNativeMetaFormat(IIOMetadata metaData) {
		return null;
	}
}
