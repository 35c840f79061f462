// Stand-in for javax.media.jai.KernelJAI (Java Advanced Imaging): the 3x3 Sobel masks used by
// the "gradientmagnitude" operation (centre origin).
package javax.media.jai;

public class KernelJAI {
    public static final KernelJAI GRADIENT_MASK_SOBEL_HORIZONTAL =
        new KernelJAI(new float[] {-1, -2, -1, 0, 0, 0, 1, 2, 1});
    public static final KernelJAI GRADIENT_MASK_SOBEL_VERTICAL =
        new KernelJAI(new float[] {-1, 0, 1, -2, 0, 2, -1, 0, 1});

    final float[] mData;

    private KernelJAI(float[] data3x3) {
        mData = data3x3;
    }
}
