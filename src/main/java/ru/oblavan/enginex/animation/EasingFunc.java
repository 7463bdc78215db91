/*
 * Easing curves that map animation progress, normally from 0 to 1, to an eased value, held as
 * Function<Double, Double> constants. The public ones are applied directly; the bounce curve is
 * assigned in the static initializer, where the other variants are declared as locals beside it.
 */
package ru.oblavan.enginex.animation;

import java.util.function.Function;

public final class EasingFunc {
    public static final Function<Double, Double> LINEAR = x -> x;

    public static final Function<Double, Double> EASE_IN_CUBIC = x -> x * x * x;
    /**
     * At x = 0.5 this gives 1 - 0.5^3 = 0.875.
     */
    public static final Function<Double, Double> EASE_OUT_CUBIC = x -> 1 - Math.pow(1.0 - x, 3.0);
    /**
     * Overshoots 1 before settling: x = 0 gives 1 - 2.70158 + 1.70158 = 0, x = 0.8 about 1.046,
     * and x = 1 exactly 1.
     */
    public static final Function<Double, Double> EASE_OUT_BACK = x -> 1.0 + 2.70158 * Math.pow(x - 1.0, 3.0) + 1.70158 * Math.pow(x - 1.0, 2.0);
    private static Function<Double, Double> EASE_OUT_BOUNCE;

    static {
        Function<Double, Double> easeInSine = x -> 1.0 - Math.cos(x * Math.PI / 2.0);
        Function<Double, Double> easeOutSine = x -> Math.sin(x * Math.PI / 2.0);

        Function<Double, Double> easeInOutSine = x -> -(Math.cos(Math.PI * x) - 1.0) / 2.0;

        Function<Double, Double> easeInQuad = x -> x * x;
        Function<Double, Double> easeOutQuad = x -> 1.0 - (1.0 - x) * (1.0 - x);
        Function<Double, Double> easeInOutQuad = x -> x < 0.5 ? 2 * x * x : 1 - Math.pow(-2 * x + 2, 2) / 2;


        Function<Double, Double> easeInOutCubic = x -> x < 0.5 ? 4 * x * x * x : 1 - Math.pow(-2 * x + 2, 3) / 2;

        Function<Double, Double> easeInQuart = x -> x * x * x * x;
        Function<Double, Double> easeOutQuart = x -> 1 - Math.pow(1 - x, 4);
        Function<Double, Double> easeInOutQuart = x -> x < 0.5 ? 8 * x * x * x * x : 1 - Math.pow(-2 * x + 2, 4) / 2;

        Function<Double, Double> easeInQuint = x -> x * x * x * x * x;
        Function<Double, Double> easeOutQuint = x -> 1 - Math.pow(1 - x, 5);
        Function<Double, Double> easeInOutQuint = x -> x < 0.5 ? 16 * x * x * x * x * x : 1 - Math.pow(-2 * x + 2, 5) / 2;

        // The x == 0 guard returns exactly 0, where the formula would give 2^-10 = 1/1024; the
        // other expo and elastic curves guard their endpoints the same way.
        Function<Double, Double> easeInExpo = x -> x == 0 ? 0 : Math.pow(2, 10 * x - 10);
        Function<Double, Double> easeOutExpo = x -> x == 1 ? 1 : 1 - Math.pow(2, -10 * x);
        Function<Double, Double> easeInOutExpo = x ->
                x == 0 ? 0 : x == 1 ? 1 : x < 0.5 ? Math.pow(2, 20 * x - 10) / 2 : (2 - Math.pow(2, -20 * x + 10)) / 2;

        Function<Double, Double> easeInCirc = x -> 1 - Math.sqrt(1 - Math.pow(x, 2));
        Function<Double, Double> easeOutCirc = x -> Math.sqrt(1 - Math.pow(x - 1, 2));
        Function<Double, Double> easeInOutCirc = x -> x < 0.5 ? (1 - Math.sqrt(1 - Math.pow(2 * x, 2))) / 2 : (Math.sqrt(1 - Math.pow(-2 * x + 2, 2)) + 1) / 2;

        Function<Double, Double> easeInBack = x -> 2.70158 * x * x * x - 1.70158 * x * x;

        Function<Double, Double> easeInOutBack = x -> x < 0.5 ? (Math.pow(2 * x, 2) * (7.189819 * x - 2.5949095)) / 2 : (Math.pow(2 * x - 2, 2) * (3.5949095 * (x * 2 - 2) + 2.5949095) + 2) / 2;

        Function<Double, Double> easeInElastic = x -> x == 0 ? 0 : x == 1 ? 1 : -Math.pow(2, 10 * x - 10) * Math.sin((x * 10 - 10.75) * (2 * Math.PI) / 3);
        Function<Double, Double> easeOutElastic = x -> x == 0 ? 0 : x == 1 ? 1 : Math.pow(2, -10 * x) * Math.sin((x * 10 - 0.75) * (2 * Math.PI) / 3) + 1;
        Function<Double, Double> easeInOutElastic = x -> x == 0 ? 0 : x == 1 ? 1 : x < 0.5 ? -(Math.pow(2, 20 * x - 10) * Math.sin((20 * x - 11.125) * (2 * Math.PI) / 4.5)) / 2 : Math.pow(2, -20 * x + 10) * Math.sin((20 * x - 11.125) * (2 * Math.PI) / 4.5) / 2 + 1;

        // Four parabolic arcs split at 1, 2 and 2.5 divided by 2.75, each later one lower, with
        // offsets 0.75, 0.9375 and 0.984375; at x = 1 the last gives 7.5625 * (1 - 2.625/2.75)^2 +
        // 0.984375 = 0.015625 + 0.984375 = 1.
        EASE_OUT_BOUNCE = x -> {
            final double coefficient = 7.5625;
            final double divisor = 2.75;

            if (x < 1 / divisor) {
                return coefficient * x * x;
            } else if (x < 2 / divisor) {
                // x -= shifts the parameter before the multiply, and Java evaluates left to right,
                // so the second x reads the shifted value and the term is coefficient * (x -
                // offset)^2; x = 0.5 gives 0.015625 + 0.75 = 0.765625.
                return coefficient * (x -= 1.5 / divisor) * x + 0.75;
            } else if (x < 2.5 / divisor) {
                return coefficient * (x -= 2.25 / divisor) * x + 0.9375;
            } else {
                return coefficient * (x -= 2.625 / divisor) * x + 0.984375;
            }
        };

        // Mirrors the bounce in time and value; the in-out form runs each half at double speed and
        // scales it into half the output range.
        Function<Double, Double> easeInBounce = x -> 1 - EASE_OUT_BOUNCE.apply(1 - x);
        Function<Double, Double> easeInOutBounce = x -> x < 0.5 ? (1 - EASE_OUT_BOUNCE.apply(1 - 2 * x)) / 2 : (1 + EASE_OUT_BOUNCE.apply(2 * x - 1)) / 2;
    }
}
