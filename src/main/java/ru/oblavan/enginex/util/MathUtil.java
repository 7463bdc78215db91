package ru.oblavan.enginex.util;

public final class MathUtil {

    /**
     * Linear interpolation from a (t = 0) to b (t = 1). t is not clamped, so values outside 0..1
     * go past either end. Example: lerp(10, 0, 0.2) gives 8.
     */
    public static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }

}
