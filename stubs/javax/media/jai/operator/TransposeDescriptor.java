// Stand-in for javax.media.jai.operator.TransposeDescriptor (Java Advanced Imaging): the kinds
// of the "transpose" operation. ROTATE_* turn clockwise; the diagonal flips mirror about the
// main diagonal and the anti-diagonal. Carried out by javax.media.jai.RenderableOp.
package javax.media.jai.operator;

public class TransposeDescriptor {
    public static final int FLIP_VERTICAL = 0;
    public static final int FLIP_HORIZONTAL = 1;
    public static final int FLIP_DIAGONAL = 2;
    public static final int FLIP_ANTIDIAGONAL = 3;
    public static final int ROTATE_90 = 4;
    public static final int ROTATE_180 = 5;
    public static final int ROTATE_270 = 6;
}
