// Stand-in for the game client's API: the six block sides.
package dev.xdark.clientapi.util;

public enum EnumFacing {
    DOWN(Axis.Y, AxisDirection.NEGATIVE),
    UP(Axis.Y, AxisDirection.POSITIVE),
    NORTH(Axis.Z, AxisDirection.NEGATIVE),
    SOUTH(Axis.Z, AxisDirection.POSITIVE),
    WEST(Axis.X, AxisDirection.NEGATIVE),
    EAST(Axis.X, AxisDirection.POSITIVE);

    public enum Axis {
        X, Y, Z
    }

    public enum AxisDirection {
        POSITIVE, NEGATIVE
    }

    private final Axis axis;
    private final AxisDirection axisDirection;

    EnumFacing(Axis axis, AxisDirection axisDirection) {
        this.axis = axis;
        this.axisDirection = axisDirection;
    }

    public Axis getAxis() {
        return axis;
    }

    public AxisDirection getAxisDirection() {
        return axisDirection;
    }

    /** The side facing along the given axis and direction. */
    public static EnumFacing of(Axis axis, AxisDirection direction) {
        for (EnumFacing f : values())
            if (f.axis == axis && f.axisDirection == direction) return f;
        throw new IllegalArgumentException(axis + " " + direction);
    }
}
