package ru.oblavan.enginex.util;

/**
 * Anchor points as fractions of a size, with y = 0 at the top: TOP is (0.5, 0) and BOTTOM_RIGHT
 * is (1, 1). Used for origins and alignments.
 */
public enum Relative {

    CENTER(0.5D, 0.5D),
    TOP(0.5D, 0D),
    BOTTOM(0.5D, 1D),
    LEFT(0D, 0.5D),
    RIGHT(1D, 0.5D),
    TOP_LEFT(0D, 0D),
    TOP_RIGHT(1D, 0D),
    BOTTOM_LEFT(0D, 1D),
    BOTTOM_RIGHT(1D, 1D);

    private final double x;
    private final double y;

    Relative(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * A fresh vector each call (z = 0), so the caller may change it.
     */
    public V3 V3() {
        return new V3(x, y);
    }

}
