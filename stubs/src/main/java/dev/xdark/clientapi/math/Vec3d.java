// Stand-in for the game client's API: an immutable 3D vector (value type).
package dev.xdark.clientapi.math;

public final class Vec3d {

    private final double x, y, z;

    private Vec3d(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vec3d of(double x, double y, double z) {
        return new Vec3d(x, y, z);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double squareDistanceTo(double x, double y, double z) {
        double dx = x - this.x, dy = y - this.y, dz = z - this.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** The point of the segment from this to {@code to} whose x is {@code value}, or null if there is none. */
    public Vec3d getIntermediateWithXValue(Vec3d to, double value) {
        return intermediate(to, to.x - x, value - x);
    }

    /** The point of the segment from this to {@code to} whose y is {@code value}, or null if there is none. */
    public Vec3d getIntermediateWithYValue(Vec3d to, double value) {
        return intermediate(to, to.y - y, value - y);
    }

    /** The point of the segment from this to {@code to} whose z is {@code value}, or null if there is none. */
    public Vec3d getIntermediateWithZValue(Vec3d to, double value) {
        return intermediate(to, to.z - z, value - z);
    }

    private Vec3d intermediate(Vec3d to, double span, double wanted) {
        if (span * span < 1.0E-7) return null;
        double t = wanted / span;
        if (t < 0 || t > 1) return null;
        return new Vec3d(x + (to.x - x) * t, y + (to.y - y) * t, z + (to.z - z) * t);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Vec3d)) return false;
        Vec3d v = (Vec3d) o;
        return x == v.x && y == v.y && z == v.z;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new double[]{x, y, z});
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
