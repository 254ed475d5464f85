/*
 * Finds a cover's dominant colour with a coarse colour histogram: it shrinks the image, sorts
 * every pixel into a bucket, then averages the pixels of the most populated bucket.
 */
package com.zentaza.sound.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Colour helpers for cover art.
 */
public class MusicUtils {
    private static final int SAMPLE_SIZE = 32;

    /**
     * The cover's dominant colour. The bitmap is scaled to 32x32, each pixel falls into a bucket
     * of 4 bits per channel, and the average colour of the fullest bucket is returned, opaque.
     */
    public static int getColorOfCover(Bitmap cover) {
        // Filtering is off, and exactly 1024 pixels are sampled whatever the cover's size.
        Bitmap sample = Bitmap.createScaledBitmap(cover, SAMPLE_SIZE, SAMPLE_SIZE, false);
        int[] pixels = new int[SAMPLE_SIZE * SAMPLE_SIZE];
        sample.getPixels(pixels, 0, SAMPLE_SIZE, 0, 0, SAMPLE_SIZE, SAMPLE_SIZE);

        int[] counts = new int[4096];
        long[] reds = new long[4096];
        long[] greens = new long[4096];
        long[] blues = new long[4096];
        int best = 0;
        for (int pixel : pixels) {
            int red = Color.red(pixel);
            int green = Color.green(pixel);
            int blue = Color.blue(pixel);
            // Keeps the top 4 bits of each channel, giving an index from 0 to 4095; for example
            // rgb(200, 100, 50) gives 12<<8 | 6<<4 | 3 = 3171.
            int bucket = (red >> 4) << 8 | (green >> 4) << 4 | (blue >> 4);
            counts[bucket]++;
            reds[bucket] += red;
            greens[bucket] += green;
            blues[bucket] += blue;
            // The test is strictly greater, so on a tie the bucket that reached that count first
            // stays best; best always holds at least one pixel, so the division below never
            // divides by zero.
            if (counts[bucket] > counts[best]) {
                best = bucket;
            }
        }
        return Color.rgb((int) (reds[best] / counts[best]), (int) (greens[best] / counts[best]), (int) (blues[best] / counts[best]));
    }
}
