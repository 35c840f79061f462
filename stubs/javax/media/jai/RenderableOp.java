// Stand-in for javax.media.jai.RenderableOp (Java Advanced Imaging): a node of a renderable
// chain, evaluated with Java2D each time a rendering is asked for. "renderable" scales its
// rendered source to the requested size; "transpose" flips or turns its source's rendering
// (so a quarter turn swaps the rendered width and height); "rescale" maps each sample to
// sample * factor + offset; "lookup" maps each sample through a LookupTableJAI, read when
// rendering. Width and height are those of the unturned source image.
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.operator.TransposeDescriptor;

public class RenderableOp {
    private final String mOp;
    private final ParameterBlock mPb;
    private final RenderingHints mHints;

    RenderableOp(String op, ParameterBlock pb, RenderingHints hints) {
        if (!op.equals("renderable") && !op.equals("transpose") && !op.equals("rescale") && !op.equals("lookup")) {
            throw new IllegalArgumentException("Operation not supported: " + op);
        }
        mOp = op;
        mPb = pb;
        mHints = hints;
    }

    public float getWidth() {
        Object src = mPb.getSource(0);
        return (src instanceof RenderableOp) ? ((RenderableOp) src).getWidth() : ((RenderedImage) src).getWidth();
    }

    public float getHeight() {
        Object src = mPb.getSource(0);
        return (src instanceof RenderableOp) ? ((RenderableOp) src).getHeight() : ((RenderedImage) src).getHeight();
    }

    public RenderedImage createScaledRendering(int w, int h, RenderingHints hints) {
        if (w <= 0 || h <= 0) {
            throw new IllegalArgumentException("Rendering size must be positive: " + w + "x" + h);
        }
        return render(w, h, (hints != null) ? hints : mHints);
    }

    private BufferedImage render(int w, int h, RenderingHints hints) {
        if (mOp.equals("renderable")) {
            return scale(PlanarImage.toBuffered((RenderedImage) mPb.getSource(0)), w, h, hints);
        }
        BufferedImage src = ((RenderableOp) mPb.getSource(0)).render(w, h, hints);
        if (mOp.equals("transpose")) {
            return transpose(src, mPb.getIntParameter(0));
        } else if (mOp.equals("rescale")) {
            return rescale(src, (double[]) mPb.getObjectParameter(0), (double[]) mPb.getObjectParameter(1));
        }
        return lookup(src, (LookupTableJAI) mPb.getObjectParameter(0));
    }

    private static BufferedImage scale(BufferedImage src, int w, int h, RenderingHints hints) {
        if (src.getWidth() == w && src.getHeight() == h) {
            return src;
        }
        // Bicubic and bilinear are both done bilinear: Java2D's bicubic overshoot would wrap round
        // in integer samples (black edges turning white).
        Object interp = (hints != null) ? hints.get(RenderingHints.KEY_INTERPOLATION) : null;
        int type = AffineTransformOp.TYPE_NEAREST_NEIGHBOR;
        if (RenderingHints.VALUE_INTERPOLATION_BICUBIC.equals(interp) || RenderingHints.VALUE_INTERPOLATION_BILINEAR.equals(interp)) {
            type = AffineTransformOp.TYPE_BILINEAR;
        }
        AffineTransform at = AffineTransform.getScaleInstance((double) w / src.getWidth(), (double) h / src.getHeight());
        BufferedImage dst = JAI.newImage(src.getColorModel(), w, h);
        new AffineTransformOp(at, type).filter(src.getRaster(), dst.getRaster());
        return dst;
    }

    private static BufferedImage transpose(BufferedImage src, int kind) {
        int w = src.getWidth();
        int h = src.getHeight();
        boolean swap = kind == TransposeDescriptor.FLIP_DIAGONAL || kind == TransposeDescriptor.FLIP_ANTIDIAGONAL
            || kind == TransposeDescriptor.ROTATE_90 || kind == TransposeDescriptor.ROTATE_270;
        BufferedImage dst = JAI.newImage(src.getColorModel(), swap ? h : w, swap ? w : h);
        WritableRaster in = src.getRaster();
        WritableRaster out = dst.getRaster();
        int[] pixel = null;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int dx;
                int dy;
                switch (kind) {
                case TransposeDescriptor.FLIP_VERTICAL: dx = x; dy = h - 1 - y; break;
                case TransposeDescriptor.FLIP_HORIZONTAL: dx = w - 1 - x; dy = y; break;
                case TransposeDescriptor.FLIP_DIAGONAL: dx = y; dy = x; break;
                case TransposeDescriptor.FLIP_ANTIDIAGONAL: dx = h - 1 - y; dy = w - 1 - x; break;
                case TransposeDescriptor.ROTATE_90: dx = h - 1 - y; dy = x; break;
                case TransposeDescriptor.ROTATE_180: dx = w - 1 - x; dy = h - 1 - y; break;
                case TransposeDescriptor.ROTATE_270: dx = y; dy = w - 1 - x; break;
                default: throw new IllegalArgumentException("Unknown transpose type " + kind);
                }
                pixel = in.getPixel(x, y, pixel);
                out.setPixel(dx, dy, pixel);
            }
        }
        return dst;
    }

    private static BufferedImage rescale(BufferedImage src, double[] factors, double[] offsets) {
        BufferedImage dst = JAI.newImage(src.getColorModel(), src.getWidth(), src.getHeight());
        WritableRaster in = src.getRaster();
        WritableRaster out = dst.getRaster();
        int type = in.getDataBuffer().getDataType();
        for (int b = 0; b < in.getNumBands(); b++) {
            double mul = factors[Math.min(b, factors.length - 1)];
            double off = offsets[Math.min(b, offsets.length - 1)];
            for (int y = 0; y < in.getHeight(); y++) {
                for (int x = 0; x < in.getWidth(); x++) {
                    out.setSample(x, y, b, JAI.clamp(in.getSampleDouble(x, y, b) * mul + off, type));
                }
            }
        }
        return dst;
    }

    private static BufferedImage lookup(BufferedImage src, LookupTableJAI table) {
        int type = table.mUShort ? DataBuffer.TYPE_USHORT : DataBuffer.TYPE_SHORT;
        BufferedImage dst = JAI.newImage(JAI.withDataType(src.getColorModel(), type), src.getWidth(), src.getHeight());
        WritableRaster in = src.getRaster();
        WritableRaster out = dst.getRaster();
        for (int b = 0; b < in.getNumBands(); b++) {
            for (int y = 0; y < in.getHeight(); y++) {
                for (int x = 0; x < in.getWidth(); x++) {
                    out.setSample(x, y, b, table.lookup(in.getSample(x, y, b)));
                }
            }
        }
        return dst;
    }
}
