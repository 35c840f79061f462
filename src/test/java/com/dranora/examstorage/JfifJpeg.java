package com.dranora.examstorage;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/** Writes a JPEG whose JFIF header holds the given density (units 0: none, 1: dots per inch, 2: dots per cm). */
public class JfifJpeg {
    public static File write(BufferedImage img, File jpg, int units, int xDensity, int yDensity) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(img), null);
        IIOMetadataNode tree = (IIOMetadataNode) meta.getAsTree("javax_imageio_jpeg_image_1.0");
        IIOMetadataNode jfif = (IIOMetadataNode) tree.getElementsByTagName("app0JFIF").item(0);
        jfif.setAttribute("resUnits", Integer.toString(units));
        jfif.setAttribute("Xdensity", Integer.toString(xDensity));
        jfif.setAttribute("Ydensity", Integer.toString(yDensity));
        meta.setFromTree("javax_imageio_jpeg_image_1.0", tree);
        try (ImageOutputStream out = ImageIO.createImageOutputStream(jpg)) {
            writer.setOutput(out);
            writer.write(new IIOImage(img, null, meta));
        }
        writer.dispose();
        return jpg;
    }
}
