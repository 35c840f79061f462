// Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder (the JDK's dropped JPEG codec):
// encodes through the javax.imageio JPEG writer with the quality and JFIF density of its param.
package com.sun.image.codec.jpeg;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class JPEGImageEncoder {
    private final OutputStream mOut;
    private JPEGEncodeParam mParam;

    JPEGImageEncoder(OutputStream out) {
        mOut = out;
    }

    public OutputStream getOutputStream() {
        return mOut;
    }

    public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage bi) {
        return new JPEGEncodeParam();
    }

    public void setJPEGEncodeParam(JPEGEncodeParam param) {
        mParam = param;
    }

    public void encode(BufferedImage bi) throws IOException, ImageFormatException {
        JPEGEncodeParam p = (mParam != null) ? mParam : getDefaultJPEGEncodeParam(bi);
        if (bi.getColorModel().hasAlpha()) {
            // The JPEG writer takes no alpha channel: draw onto an opaque RGB image.
            BufferedImage rgb = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.drawImage(bi, 0, 0, null);
            g.dispose();
            bi = rgb;
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        try {
            ImageWriteParam wp = writer.getDefaultWriteParam();
            wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            wp.setCompressionQuality(p.mQuality);
            IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(bi), wp);
            String format = "javax_imageio_jpeg_image_1.0";
            Node tree = meta.getAsTree(format);
            Element jfif = (Element) JPEGImageDecoder.findNode(tree, "app0JFIF");
            if (jfif != null) {
                jfif.setAttribute("resUnits", Integer.toString(p.mDensityUnit));
                jfif.setAttribute("Xdensity", Integer.toString(p.mXDensity));
                jfif.setAttribute("Ydensity", Integer.toString(p.mYDensity));
                meta.setFromTree(format, tree);
            }
            ImageOutputStream ios = ImageIO.createImageOutputStream(mOut);
            writer.setOutput(ios);
            writer.write(null, new IIOImage(bi, null, meta), wp);
            ios.close();
        } finally {
            writer.dispose();
        }
    }
}
