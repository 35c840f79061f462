// Stand-in for javax.media.jai.JAI (Java Advanced Imaging): the operations DranoRa names,
// carried out with Java2D. Rendered: "histogram" (the source with a "histogram" property) and
// "gradientmagnitude" (Sobel). Renderable: "renderable", "transpose", "rescale", "lookup"
// (see RenderableOp).
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;

public final class JAI {
    private JAI() {
    }

    public static PlanarImage create(String opName, ParameterBlock pb) {
        return create(opName, pb, null);
    }

    public static PlanarImage create(String opName, ParameterBlock pb, RenderingHints hints) {
        RenderedImage src = (RenderedImage) pb.getSource(0);
        if (opName.equalsIgnoreCase("histogram")) {
            // Parameters: ROI, x period, y period, bins, low values, high values.
            PlanarImage dst = new PlanarImage(src);
            dst.mProperties.put("histogram", new Histogram(src.getData(), pb.getIntParameter(1), pb.getIntParameter(2),
                (int[]) pb.getObjectParameter(3), (double[]) pb.getObjectParameter(4), (double[]) pb.getObjectParameter(5)));
            return dst;
        }
        if (opName.equalsIgnoreCase("gradientmagnitude")) {
            return new PlanarImage(gradientMagnitude(PlanarImage.toBuffered(src),
                (KernelJAI) pb.getObjectParameter(0), (KernelJAI) pb.getObjectParameter(1)));
        }
        throw new IllegalArgumentException("Operation not supported: " + opName);
    }

    public static RenderableOp createRenderable(String opName, ParameterBlock pb, RenderingHints hints) {
        return new RenderableOp(opName.toLowerCase(), pb, hints);
    }

    /** sqrt(h^2 + v^2) of the two 3x3 masks, per band; the one-pixel border is left 0. */
    private static BufferedImage gradientMagnitude(BufferedImage src, KernelJAI h, KernelJAI v) {
        Raster in = src.getRaster();
        int w = in.getWidth();
        int ht = in.getHeight();
        BufferedImage dst = newImage(src.getColorModel(), w, ht);
        WritableRaster out = dst.getRaster();
        int type = in.getDataBuffer().getDataType();
        for (int b = 0; b < in.getNumBands(); b++) {
            for (int y = 1; y < ht - 1; y++) {
                for (int x = 1; x < w - 1; x++) {
                    double gh = 0;
                    double gv = 0;
                    for (int k = 0; k < 9; k++) {
                        double s = in.getSampleDouble(x + k % 3 - 1, y + k / 3 - 1, b);
                        gh += h.mData[k] * s;
                        gv += v.mData[k] * s;
                    }
                    out.setSample(x, y, b, clamp(Math.sqrt(gh * gh + gv * gv), type));
                }
            }
        }
        return dst;
    }

    static BufferedImage newImage(ColorModel cm, int w, int h) {
        return new BufferedImage(cm, cm.createCompatibleWritableRaster(w, h), cm.isAlphaPremultiplied(), null);
    }

    static ColorModel withDataType(ColorModel cm, int dataType) {
        return new ComponentColorModel(cm.getColorSpace(), cm.hasAlpha(), false, cm.getTransparency(), dataType);
    }

    /** Round and clip a value to the range of an integral data type. */
    static double clamp(double v, int dataType) {
        double lo;
        double hi;
        switch (dataType) {
        case DataBuffer.TYPE_BYTE: lo = 0; hi = 255; break;
        case DataBuffer.TYPE_USHORT: lo = 0; hi = 65535; break;
        case DataBuffer.TYPE_SHORT: lo = Short.MIN_VALUE; hi = Short.MAX_VALUE; break;
        case DataBuffer.TYPE_INT: lo = Integer.MIN_VALUE; hi = Integer.MAX_VALUE; break;
        default: return v;
        }
        return Math.max(lo, Math.min(hi, Math.rint(v)));
    }
}
