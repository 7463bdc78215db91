/*
 * Enumerates height functions for aura grid points. Each consumer takes a grid point with x and z
 * in 0 to 32 and a time value, and writes a height in [0, 1] into its Y. A point lights within 0.2
 * of time around its phase k and falls to 0 beyond. NONE and RANDOM_UP leave Y untouched.
 */
package ru.oblavan.wada.aura;

import java.util.function.BiConsumer;

import ru.oblavan.enginex.util.V3;

public enum AuraAnimation {

    NONE((pos, time) -> {
    }),
    WAVE((pos, time) -> {
        // Phase is the mean of x and z over 32, so corner (0, 0) gives k 0, and time 0 gives y 1
        // there.
        double k = (Math.abs(((pos.getX() + pos.getZ()) / 2) / 32 - time) / 0.2d);
        double y = 1d - Math.min(k, 1);
        pos.setY(y);
    }),
    PULSE_ROUND((pos, time) -> {
        double difX = Math.abs(pos.getX() - 16);
        double difZ = Math.abs(pos.getZ() - 16);
        // 22.62 is about 16 times root 2, the centre-to-corner distance, so k runs from 0 at the
        // centre to about 1 at the corners.
        double k = Math.sqrt((difX * difX) + (difZ * difZ)) / 22.62d;
        double y = 1d - Math.min((Math.abs(k - time) / 0.2d), 1);
        pos.setY(y);
    }),
    PULSE_ROUND_REVERSE((pos, time) -> {
        double difX = Math.abs(pos.getX() - 16);
        double difZ = Math.abs(pos.getZ() - 16);
        double k = Math.sqrt((difX * difX) + (difZ * difZ)) / 22.62d;
        // Reversing the phase makes the ring run from the edge inward.
        k = 1d - k;
        double y = 1d - Math.min((Math.abs(k - time) / 0.2d), 1);
        pos.setY(y);
    }),
    PULSE_HORIZONTAL((pos, time) -> {
        double difX = Math.abs(pos.getX() - 16);
        double k = difX / 22.62d;
        double y = 1d - Math.min((Math.abs(k - time) / 0.2d), 1);
        pos.setY(y);
    }),
    PULSE_HORIZONTAL_REVERSE((pos, time) -> {
        double difX = Math.abs(pos.getX() - 16);
        double k = difX / 22.62d;
        k = 1d - k;
        double y = 1d - Math.min((Math.abs(k - time) / 0.2d), 1);
        pos.setY(y);
    }),
    RANDOM_UP((pos, time) -> {
    }),
    DOUBLE_CIRCLE((pos, time) -> {
        double angle = Math.atan2(16 - pos.getX(), pos.getZ() - 16) * 180 / Math.PI;
        if (angle < 0) angle = 360 + angle;
        // Angle around the centre in [0, 360); taking it modulo 180 gives two opposite sweeps at
        // once.
        double k = (angle % 180) / 180;
        double y = 1d - Math.min((Math.abs(k - time) / 0.2d), 1);
        pos.setY(y);
    }),
    ARROW((pos, time) -> {
        double difX = Math.abs(pos.getX() - 16);
        double difZ = Math.abs(pos.getZ() - 16);
        double a = Math.sqrt((difX * difX) + (difZ * difZ)) / 22.62d;
        double angle = Math.atan2(16 - pos.getX(), pos.getZ() - 16) * 180 / Math.PI;
        if (angle < 0) angle = 360 + angle;
        // Scaling the angle phase by radius offsets the sweep toward the edges.
        double k = ((angle % 180) / 180) * a;
        double y = 1d - Math.min((Math.abs(k - time) / 0.2d), 1);
        pos.setY(y);
    });

    private final static AuraAnimation[] values;

    public static AuraAnimation[] getValues() {
        return values;
    }

    static {
        // Cached once because values() returns a new copy on each call; AuraManager indexes it by
        // the ordinal read from messages, and callers share this one array.
        values = AuraAnimation.values();
    }

    private final BiConsumer<V3, Double> consumer;

    AuraAnimation(BiConsumer<V3, Double> consumer) {
        this.consumer = consumer;
    }

    public BiConsumer<V3, Double> getConsumer() {
        return consumer;
    }

}
