// Stand-in for javax.media.jai.PlanarImage (Java Advanced Imaging): the result of JAI.create,
// with its properties, and the tile arithmetic and colour model helpers DranoRa calls.
package javax.media.jai;

import java.awt.Image;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.HashMap;
import java.util.Map;

public class PlanarImage {
    private final RenderedImage mImage;
    final Map mProperties = new HashMap();

    PlanarImage(RenderedImage image) {
        mImage = image;
    }

    public Object getProperty(String name) {
        Object value = mProperties.get(name.toLowerCase());
        return (value != null) ? value : Image.UndefinedProperty;
    }

    public BufferedImage getAsBufferedImage() {
        return toBuffered(mImage);
    }

    static BufferedImage toBuffered(RenderedImage img) {
        if (img instanceof BufferedImage) {
            return (BufferedImage) img;
        }
        WritableRaster r = img.getData().createCompatibleWritableRaster(img.getWidth(), img.getHeight());
        r.setRect(-img.getMinX(), -img.getMinY(), img.getData());
        return new BufferedImage(img.getColorModel(), r, img.getColorModel().isAlphaPremultiplied(), null);
    }

    public static int XToTileX(int x, int tileGridXOffset, int tileWidth) {
        return Math.floorDiv(x - tileGridXOffset, tileWidth);
    }

    public static int YToTileY(int y, int tileGridYOffset, int tileHeight) {
        return Math.floorDiv(y - tileGridYOffset, tileHeight);
    }

    public static int tileXToX(int tx, int tileGridXOffset, int tileWidth) {
        return tx * tileWidth + tileGridXOffset;
    }

    public static int tileYToY(int ty, int tileGridYOffset, int tileHeight) {
        return ty * tileHeight + tileGridYOffset;
    }

    /** A component colour model for 1 (grey), 3 (RGB) or 4 (RGB + alpha) bands, else null. */
    public static ColorModel createColorModel(SampleModel sm) {
        int bands = sm.getNumBands();
        if (bands != 1 && bands != 3 && bands != 4) {
            return null;
        }
        ColorSpace cs = ColorSpace.getInstance(bands == 1 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
        return new ComponentColorModel(cs, bands == 4, false, bands == 4 ? Transparency.TRANSLUCENT : Transparency.OPAQUE, sm.getDataType());
    }
}
