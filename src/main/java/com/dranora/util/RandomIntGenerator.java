package com.dranora.util;

/**
 * RandomIntGenerator generates random integers uniformly over a given range by using
 * java.lang.Math's random number generator as the base generator and a shuffling algorithm: each
 * draw takes a value from a random slot of a buffer and refills that slot.
 */
public class RandomIntGenerator
{
    private static final int BUFFER_SIZE = 101;

    /**
     * The buffer is static and shared by all generators.
     */
    private static double[] mBuffer = new double[BUFFER_SIZE];

    private long mLow;

    private long mHigh;

    static
    {
        for (int i = 0; i < BUFFER_SIZE; ++i)
            mBuffer[i] = Math.random();
    }

    /**
     * Create a random generator over the set of integers from low to high. It is up to the creator
     * to establish that low < high.
     */
    public RandomIntGenerator(long low, long high)
    {
        mLow = low;
        mHigh = high;
    }

    public long draw()
    {
        // For low 1 and high 10, the range is 10 and a value in [0,1) maps to 1 through 10.
        long r = mLow + (long)((mHigh - mLow + 1) * nextRandom());
        return r;
    }

    /**
     * For testing.
     */
    public static void main(String[] args)
    {
        RandomIntGenerator r1 = new RandomIntGenerator(1, 10);
        RandomIntGenerator r2 = new RandomIntGenerator(0, 1);
        for (int i = 1; i <= 100; ++i)
            System.out.println(new StringBuffer()
                .append(r1.draw())
                .append(" ")
                .append(r2.draw()).toString());
    }

    private static double nextRandom()
    {
        // pos is always 0 to 100 because Math.random() is below 1.
        int pos = (int)(Math.random() * BUFFER_SIZE);
        double r = mBuffer[pos];
        // The slot is refilled after being read, so each buffered value is returned once.
        mBuffer[pos] = Math.random();
        return r;
    }
}
