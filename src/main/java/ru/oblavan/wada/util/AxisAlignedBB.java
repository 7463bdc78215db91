package ru.oblavan.wada.util;

import dev.xdark.clientapi.math.Vec3d;

import ru.oblavan.enginex.util.V3;

/**
 * Axis-aligned box with public bounds, built from the mod's own V3. Intercepts are computed by
 * BoundingBoxUtils on the client's box type.
 */
public class AxisAlignedBB {

    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    /**
     * The box spanned by two opposite corners, in any order; equal corners give a point box.
     */
    public AxisAlignedBB(V3 a, V3 b) {
        this(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()),
                Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
    }

    public AxisAlignedBB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    /**
     * Whether the segment from → to crosses the box.
     */
    public boolean calculateIntercept(Vec3d from, Vec3d to) {
        dev.xdark.clientapi.math.AxisAlignedBB box = dev.xdark.clientapi.math.AxisAlignedBB.of(
                minX, minY, minZ, maxX, maxY, maxZ);
        return BoundingBoxUtils.calculateIntercept(box, from, to) != null;
    }

}
