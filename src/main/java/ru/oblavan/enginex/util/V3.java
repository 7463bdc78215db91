package ru.oblavan.enginex.util;

import lombok.Getter;

/**
 * Mutable three-component vector used for positions, sizes, scales and rotations. The arithmetic
 * changes this vector in place and returns it, so calls chain; clone() first to keep the original.
 */
@Getter
public class V3 {

    /**
     * The player's position interpolated for the current frame. Enginex updates it in place on
     * every RenderTickPre, so the reference itself never changes.
     */
    public static final V3 playerPos = new V3();

    private double x;
    private double y;
    private double z;

    public V3() {
    }

    public V3(double x, double y) {
        this(x, y, 0D);
    }

    public V3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public V3 setX(double x) {
        this.x = x;
        return this;
    }

    public V3 setY(double y) {
        this.y = y;
        return this;
    }

    public V3 setZ(double z) {
        this.z = z;
        return this;
    }

    /**
     * Sets all three components to the same value, e.g. a uniform scale.
     */
    public V3 set(double value) {
        return set(value, value, value);
    }

    public V3 set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public V3 set(V3 other) {
        return set(other.x, other.y, other.z);
    }

    public V3 add(double value) {
        return add(value, value, value);
    }

    public V3 add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    public V3 add(V3 other) {
        return add(other.x, other.y, other.z);
    }

    public V3 subtract(double value) {
        return add(-value, -value, -value);
    }

    public V3 subtract(double x, double y, double z) {
        return add(-x, -y, -z);
    }

    public V3 subtract(V3 other) {
        return add(-other.x, -other.y, -other.z);
    }

    public V3 multiply(double value) {
        return multiply(value, value, value);
    }

    /**
     * Component-wise product.
     */
    public V3 multiply(V3 other) {
        return multiply(other.x, other.y, other.z);
    }

    private V3 multiply(double x, double y, double z) {
        this.x *= x;
        this.y *= y;
        this.z *= z;
        return this;
    }

    /**
     * Divides every component; a zero divisor gives infinities or NaN, as double division does.
     */
    public V3 divide(double value) {
        return multiply(1D / value);
    }

    /**
     * Component-wise quotient, so {@code new V3(1, 1, 1).divide(scale)} is the inverse scale.
     */
    public V3 divide(V3 other) {
        this.x /= other.x;
        this.y /= other.y;
        this.z /= other.z;
        return this;
    }

    public double squaredDistance(V3 other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distance(V3 other) {
        return Math.sqrt(squaredDistance(other));
    }

    public double getLength() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /**
     * Scales this vector to length 1. A zero vector stays as it is.
     */
    public V3 normalize() {
        double length = getLength();
        return length == 0D ? this : multiply(1D / length);
    }

    @Override
    public V3 clone() {
        return new V3(x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof V3)) return false;
        V3 other = (V3) o;
        // == rather than Double.compare, so -0.0 equals 0.0 (a still player's travel may be -0.0).
        return x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, keeping the hash in line with equals.
        int result = Double.hashCode(x + 0D);
        result = 31 * result + Double.hashCode(y + 0D);
        return 31 * result + Double.hashCode(z + 0D);
    }

}
