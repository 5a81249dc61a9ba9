/*
 * Each cost is a piecewise linear lookup: a pair of same-length, ascending arrays gives the
 * points, and interpolate walks them to find the segment holding the input. Gem amounts above the
 * largest pack switch to that pack's price per gem.
 */
package com.game.game;

/**
 * Gem costs, linear between the game's published points and, past the last point, along the last
 * stretch.
 */
public class GemsCalculator {

    private static final double[] TIME_SECONDS = {0, 60, 3600, 86400, 604800};
    private static final double[] TIME_GEMS = {0, 1, 20, 260, 1000};
    private static final double[] RESOURCE = {0, 100, 1000, 10000, 100000, 1000000, 10000000};
    private static final double[] RESOURCE_GEMS = {0, 1, 5, 25, 125, 600, 3000};
    private static final double[] DARK_ELIXIR = {0, 1, 10, 100, 1000, 10000, 100000};
    private static final double[] DARK_ELIXIR_GEMS = {0, 1, 5, 25, 125, 600, 3000};
    // Gem packs and their prices in USD; more gems than the largest pack cost its rate per gem.
    private static final double[] PACK_GEMS = {0, 500, 1200, 2500, 6500, 14000};
    private static final double[] PACK_USD = {0, 4.99, 9.99, 19.99, 49.99, 99.99};

    public static long calcTimeToGems(int days, int hours, int minutes, int seconds) {
        double total = days * 86400.0 + hours * 3600.0 + minutes * 60.0 + seconds;
        // Rounded to whole gems; 30 minutes is 1800 s, between 60 and 3600, so 1 + 1740 * 19 /
        // 3540 = 10.34 becomes 10.
        return Math.round(interpolate(TIME_SECONDS, TIME_GEMS, total));
    }

    public static double doCalcResourceToGems(long resource) {
        return interpolate(RESOURCE, RESOURCE_GEMS, resource);
    }

    public static double doCalcDarkElixirToGems(long darkElixir) {
        return interpolate(DARK_ELIXIR, DARK_ELIXIR_GEMS, darkElixir);
    }

    public static double doCalcGemToCash(int gems) {
        int last = PACK_GEMS.length - 1;
        if (gems > PACK_GEMS[last]) {
            return gems * PACK_USD[last] / PACK_GEMS[last];
        }
        return interpolate(PACK_GEMS, PACK_USD, gems);
    }

    /**
     * Stops at the first point not below x, or at the last index, so x past the final point
     * extrapolates along the final segment; x at or under the first point returns its value, so
     * negative input gives 0.
     */
    private static double interpolate(double[] xs, double[] ys, double x) {
        if (x <= xs[0]) {
            return ys[0];
        }
        int i = 1;
        while (i < xs.length - 1 && x > xs[i]) {
            i++;
        }
        return ys[i - 1] + (x - xs[i - 1]) * (ys[i] - ys[i - 1]) / (xs[i] - xs[i - 1]);
    }
}
