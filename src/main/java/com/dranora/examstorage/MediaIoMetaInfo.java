package com.dranora.examstorage;

import com.dranora.gui.fields.NumberParser;
import com.dranora.image.DynamicRange;
import com.dranora.ortho.env.Log;
import com.dranora.util.DebugUtils;

import java.util.Iterator;

import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A MediaIoMetaInfo object represents image meta information associated with an
 * image managed using JAI MediaIO.
 *
 */
abstract public class MediaIoMetaInfo extends ImageMetaInfo {

	public static final String              MONOCHROME_1 = "monochrome1";
	public static final String              MONOCHROME_2 = "monochrome2";
	public static final String              RGB          = "rgb";
	
	/** The index to the window width. */
	private static final int WIN_WIDTH_INDEX = 0;

	/** The index to the window center. */
	private static final int WIN_CTR_INDEX = 1;
	

	/**
	 * Saves the information about the image to the given data set.
	 *
	 * @param dataSet the data set to which to save image information
	 */
	public void saveImageInfo(ImageDataSet dataSet) {
		/*
		 * Currently unimplemented
		 */
	}

	/**
	 * Retrieves the width of the window, in [0-1]
	 *
	 * @return the width of the window, in [0-1], or <CODE>1</CODE> if the
	 *	underlying infrastructure does not define that information.
	 */
	public double getWindowWidth() {
		// A stored window width/center takes priority; otherwise the dynamic range is used, and
		// both are scaled by the maximum pixel value. A width of 2048 with max 4095 gives about
		// 0.5.
		if (getWinWidthAndCenter() == null) {
			DynamicRange range = getDynamicRange();

			if (range == null) {
				return 1;
			} else {
				double width = range.getWidth();
				return width / getMaxPixel();
			}
		} else {
			return getWinWidthAndCenter()[0] / getMaxPixel();
		}
	}

	/**
	 * Retrieves the center of the window, in [0-1]
	 *
	 * @return the center of the window, in [0-1], or <CODE>.5</CODE> if the
	 *	underlying infrastructure does not define that information.
	 */
	public double getWindowCenter() {
		if (getWinWidthAndCenter() == null) {
			DynamicRange range = getDynamicRange();

			if (range == null) {
				return .5;
			} else {
				double ctr = range.getCenter();
				return ctr / getMaxPixel();
			}
		} else {
			return getWinWidthAndCenter()[1] / getMaxPixel();
		}
	}

	/**
	 * Initialises the underlying pixel definitions for this image.  This
	 * includes the dimensions of the image, and the planes, and underlying
	 * pixel definitions.
	 *
	 * @param reader the reader potentially containing information
	 * @param imageIndex the index of the image being read
	 */
	protected void initialisePixelDefinitions(ImageReader reader, int imageIndex) {
		try {
			int w = reader.getWidth(imageIndex);
			int h = reader.getHeight(imageIndex);
			int z = 0;
			ImageTypeSpecifier spec = null;
			// Only the first image type is used, and it is always taken from image 0 whatever
			// imageIndex is.
			for (Iterator i = reader.getImageTypes(0); i.hasNext(); ) {
				spec = (ImageTypeSpecifier)i.next();
				break;
			}

			if (spec != null) {
				z = spec.getNumComponents();
			}

			// A missing type or a zero component count falls back to one plane.
			if (z == 0) {
				z = 1;
			}

			setDimensions(w, h, z);
			
			// If no type was found, spec is null here, and the exception handler records the
			// error.
			int bits = spec.getBitsPerBand(0);
			setSample(bits, bits - 1, bits, false);
		} catch (Exception ex) {
			mRecentError = "Cannot read the image as one or more "+
		"of IMAGE_WIDTH, IMAGE_HEIGHT and PLANES are missing.";
			Log.reportException(mRecentError, ex);
		}
	}

	/**
	 * Initialises the underlying size definitions for this image.  This
	 * includes things like the pixel size, and so on.
	 *
	 * @param data the data which potentially contains metadata for the image
	 */
	protected void initialiseSizeDefinitions(IIOMetadata data) {
		float[] pixelSpacing = null;

		if (data != null) {
			if (data.isStandardMetadataFormatSupported()) {
				// The standard format is tried first; the native one is a fallback when it gives
				// no spacing.
				pixelSpacing = readStandardMetaFormat(data);
			}

			if (pixelSpacing == null) {
				pixelSpacing = readNativeMetaFormat(data);
			}
		}

		// Only pixel spacing is set; the other two spacing values are passed as null.
		setSpacing(null, pixelSpacing, null);
	}

	/**
	 * Initialises the underlying transfer curve definitions for this image.  This
	 * includes the mapping between LUT data and pixel values.
	 *
	 * @param reader the reader potentially containing information
	 * @param imageIndex the index of the image being read
	 */
	protected void initialiseTransferCurveDefinitions(ImageReader reader, int imageIndex) {
		// Inversion is always off here; subclasses must override this to set a transfer curve.
		setInversion(false);
	}

	protected MediaIoMetaInfo() {
		super();
	}

	/**
	 * Reads the image meta data using the native format for the reader.
	 *
	 * @param data the data to read
	 * @return the pixel spacing, or <CODE>null</CODE> if there's a problem
	 *			with the data.
	 */
	protected abstract float[] readNativeMetaFormat(IIOMetadata data);

	/**
	 * Reads the pixel spacing using the standard metadata format.
	 *
	 * @param data the data to read
	 * @return the pixel spacing, or <CODE>null</CODE> if there's a problem
	 *			with the data.
	 */
	protected float[] readStandardMetaFormat(IIOMetadata data) {
		String[]    names = data.getMetadataFormatNames();
		String      stdName = null;
		String      nativeName = data.getNativeMetadataFormatName();
		Node        meta;
		Node        dimension;
		String      x, y;

		for (int i = 0; i < names.length; i++) {
			// Every non-native format is tried in turn until one yields both spacings.
			if (!names[i].equals(nativeName)) {
				stdName = names[i];

				meta = data.getAsTree(stdName);

				if ((dimension = findSubNode(meta, "Dimension")) != null) {
					x = getDimensionNode(dimension, "HorizontalPixelSize");
					y = getDimensionNode(dimension, "VerticalPixelSize");

					try {
						// A missing or unparsable value throws and is ignored, so the next format
						// is tried.
						float xSpace = NumberParser.parseFloatUK(x);
						float ySpace = NumberParser.parseFloatUK(y);
						return new float[] { xSpace, ySpace };
					} catch (Exception ex) {
						// out
					}
				}
			}
		}

		return null;
	}

	/**
	 * Finds a sub-node inside a node, with a specific name...
	 *
	 * @param root the node to search
	 * @param name the name of the sub-node of interest
	 * @return the sub-node, if any
	 */
	protected Node findSubNode(Node root, String name) {
		NodeList list = root.getChildNodes();
		Node contents;

		for (int i = 0; i < list.getLength(); i++) {
			contents = list.item(i);

			// Returns only the first direct child with that name; deeper levels are not searched.
			if ((contents != null) && name.equals(contents.getNodeName())) {
				return contents;
			}
		}

		return null;
	}

	/**
	 * Retrieves information about a dimension node, as a string.
	 *
	 * @param dimensionNode the dimension node to read
	 * @param name the name of the sub-node whose first attribute is read
	 * @return the attribute value, or <CODE>null</CODE>
	 */
	protected String getDimensionNode(Node dimensionNode, String name) {
		Node        subNode;

		if (((subNode = findSubNode(dimensionNode, name)) != null) &&
				subNode.hasAttributes()) {
			// Takes the first attribute, whatever its name, so the expected value must come first.
			return subNode.getAttributes().item(0).getNodeValue();
		} else {
			return null;
		}
	}

	/**
	 * Finds an attribute for a node with the given name, which will be returned
	 * as a string.
	 *
	 * @param node the node to search
	 * @param name the name of the attribute
	 * @return the attribute, or <CODE>null</CODE> if none exists
	 */
	protected String findAttribute(Node node, String name) {
		String rtn = null;

		if (node.hasAttributes()) {
			NamedNodeMap attributes = node.getAttributes();
			Node attr;

			for (int n = 0; n < attributes.getLength(); n++) {
				attr = attributes.item(n);

				// Attribute names are matched exactly, with case significant.
				if ((attr != null) && attr.getNodeName().equals(name)) {
					return attr.getNodeValue();
				}
			}
		}

		return rtn;
	}

	/**
	 * Dumps the contents of a tree.
	 *
	 * @param root the root node of the tree to dump
	 * @param level the level at which to dump child trees of the root
	 */
	protected void dumpTree(Node root, int level) {
		StringBuffer prefix = new StringBuffer();
		NodeList list;
		NamedNodeMap attributes;
		Node contents;
		Node attr;

		for (int lev = 0; lev < level; lev++) {
			prefix.append("   ");
		}

		// Debug output: each level is indented by three spaces, and attributes are listed two
		// levels deeper.
		DebugUtils.println(prefix.toString() + root.getNodeName() + "= " + root.getNodeValue() + ", " + root.hasAttributes());
		if (root.hasAttributes()) {
			DebugUtils.println(prefix.toString() + "   ATTRIBUTES:");

			attributes = root.getAttributes();

			for (int n = 0; n < attributes.getLength(); n++) {
				attr = attributes.item(n);

				dumpTree(attr, level + 2);
			}
		}

		list = root.getChildNodes();

		if (list.getLength() == 0) {
			DebugUtils.println(prefix.toString() + "   EMPTY");
		} else {
			for (int i = 0; i < list.getLength(); i++) {
				contents = list.item(i);

				dumpTree(contents, level + 1);
			}
		}
	}
}
