package com.android.launcher3;

public final class LimbUtils {

    /** Swaps input0 and input1 when condition is 1 and leaves both unchanged when condition is 0. */
    public static void conditionalSwapLimbs(final long[] input0, final long[] input1, final int condition) {
        final int mask = -condition;
        for (int i=0; i<10; ++i) {
            int t = (int) input0[i] ^ (int) input1[i];
            t &= mask;
            input0[i] = ((int) input0[i]) ^ t;
            input1[i] = ((int) input1[i]) ^ t;
        }
    }
}
