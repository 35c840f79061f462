// Stand-in for javax.media.jai.Histogram (Java Advanced Imaging): per-band pixel counts in equal
// bins over [low, high); values outside that range are not counted.
package javax.media.jai;

import java.awt.image.Raster;

public class Histogram {
    private final int[][] mBins;

    Histogram(Raster r, int xPeriod, int yPeriod, int[] numBins, double[] low, double[] high) {
        int bands = r.getNumBands();
        mBins = new int[bands][];
        for (int b = 0; b < bands; b++) {
            int n = numBins[Math.min(b, numBins.length - 1)];
            double lo = low[Math.min(b, low.length - 1)];
            double hi = high[Math.min(b, high.length - 1)];
            double width = (hi - lo) / n;
            int[] bins = new int[n];
            for (int y = r.getMinY(); y < r.getMinY() + r.getHeight(); y += yPeriod) {
                for (int x = r.getMinX(); x < r.getMinX() + r.getWidth(); x += xPeriod) {
                    double v = r.getSampleDouble(x, y, b);
                    if (v >= lo && v < hi) {
                        bins[Math.min(n - 1, (int) ((v - lo) / width))]++;
                    }
                }
            }
            mBins[b] = bins;
        }
    }

    public int[] getBins(int band) {
        return mBins[band];
    }
}
