// Stand-in for com.sun.image.codec.jpeg.JPEGImageDecoder (the JDK's dropped JPEG codec):
// decodes through the javax.imageio JPEG reader and reads the JFIF density from its metadata.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class JPEGImageDecoder {
    private final InputStream mIn;
    private JPEGDecodeParam mParam;

    JPEGImageDecoder(InputStream in) {
        mIn = in;
    }

    public JPEGDecodeParam getJPEGDecodeParam() {
        return mParam;
    }

    public BufferedImage decodeAsBufferedImage() throws IOException, ImageFormatException {
        ImageInputStream iis = ImageIO.createImageInputStream(mIn);
        Iterator readers = ImageIO.getImageReadersByFormatName("jpeg");
        if (iis == null || !readers.hasNext()) {
            throw new ImageFormatException("No JPEG reader");
        }
        ImageReader reader = (ImageReader) readers.next();
        try {
            reader.setInput(iis, true);
            BufferedImage img;
            IIOMetadata meta;
            try {
                img = reader.read(0);
                meta = reader.getImageMetadata(0);
            } catch (javax.imageio.IIOException ex) {
                throw new ImageFormatException(ex.getMessage());
            }
            mParam = new JPEGDecodeParam();
            Node jfif = findNode(meta.getAsTree("javax_imageio_jpeg_image_1.0"), "app0JFIF");
            if (jfif != null) {
                NamedNodeMap at = jfif.getAttributes();
                mParam.mJfif = true;
                mParam.mDensityUnit = Integer.parseInt(at.getNamedItem("resUnits").getNodeValue());
                mParam.mXDensity = Integer.parseInt(at.getNamedItem("Xdensity").getNodeValue());
                mParam.mYDensity = Integer.parseInt(at.getNamedItem("Ydensity").getNodeValue());
            }
            return img;
        } finally {
            reader.dispose();
        }
    }

    static Node findNode(Node node, String name) {
        if (name.equals(node.getNodeName())) {
            return node;
        }
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
            Node found = findNode(c, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
