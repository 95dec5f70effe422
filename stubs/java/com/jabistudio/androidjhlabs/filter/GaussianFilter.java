/*
 * Stand-in for the Android port of the JH Labs image filters: GaussianFilter. A separable
 * Gaussian blur (sigma = radius / 3, edges clamped) over ARGB pixels, each channel including
 * alpha blurred independently.
 */
package com.jabistudio.androidjhlabs.filter;

public class GaussianFilter {

    private float radius = 2;

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /** Blurs src (width * height ARGB pixels) in place and returns it. */
    public int[] filter(int[] src, int width, int height) {
        float[] kernel = makeKernel(radius);
        int[] tmp = new int[width * height];
        convolveAndTranspose(kernel, src, tmp, width, height);
        convolveAndTranspose(kernel, tmp, src, height, width);
        return src;
    }

    /**
     * Blurs each row of in (width x height) and writes it as a column of out (height x width), so
     * two calls blur both directions and restore the orientation.
     */
    private static void convolveAndTranspose(float[] kernel, int[] in, int[] out, int width,
            int height) {
        int half = kernel.length / 2;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                float a = 0, r = 0, g = 0, b = 0;
                for (int k = -half; k <= half; k++) {
                    float weight = kernel[k + half];
                    if (weight == 0) {
                        continue;
                    }
                    int px = in[row + Math.min(width - 1, Math.max(0, x + k))];
                    a += weight * (px >>> 24);
                    r += weight * ((px >> 16) & 0xff);
                    g += weight * ((px >> 8) & 0xff);
                    b += weight * (px & 0xff);
                }
                out[x * height + y] = (clamp(a) << 24) | (clamp(r) << 16) | (clamp(g) << 8)
                        | clamp(b);
            }
        }
    }

    private static int clamp(float value) {
        int v = (int) (value + 0.5f);
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    /** Normalised 1-D Gaussian of ceil(radius) * 2 + 1 taps. */
    private static float[] makeKernel(float radius) {
        int r = (int) Math.ceil(radius);
        float[] kernel = new float[r * 2 + 1];
        float sigma = radius / 3;
        float twoSigmaSquared = 2 * sigma * sigma;
        float total = 0;
        for (int i = -r; i <= r; i++) {
            float value = twoSigmaSquared == 0 ? (i == 0 ? 1 : 0)
                    : (float) Math.exp(-(i * i) / twoSigmaSquared);
            kernel[i + r] = value;
            total += value;
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= total;
        }
        return kernel;
    }
}
