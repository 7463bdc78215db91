// Stand-in for the game client's API: what a ray hit (a block side, an entity, or nothing).
package dev.xdark.clientapi.math;

import dev.xdark.clientapi.block.state.BlockState;
import dev.xdark.clientapi.entity.Entity;
import dev.xdark.clientapi.util.EnumFacing;
import dev.xdark.clientapi.world.World;

public final class RayTraceResult {

    public enum Type {
        MISS, BLOCK, ENTITY
    }

    private final Type type;
    private final Vec3d hitVec;
    private final BlockPos pos;
    private final EnumFacing hitSide;
    private final Entity entity;

    private RayTraceResult(Type type, Vec3d hitVec, BlockPos pos, EnumFacing hitSide, Entity entity) {
        this.type = type;
        this.hitVec = hitVec;
        this.pos = pos;
        this.hitSide = hitSide;
        this.entity = entity;
    }

    public static RayTraceResult block(Vec3d hitVec, BlockPos pos, EnumFacing hitSide) {
        return new RayTraceResult(Type.BLOCK, hitVec, pos, hitSide, null);
    }

    public static RayTraceResult entity(Vec3d hitVec, Entity entity) {
        return new RayTraceResult(Type.ENTITY, hitVec, BlockPos.of((int) Math.floor(hitVec.getX()),
                (int) Math.floor(hitVec.getY()), (int) Math.floor(hitVec.getZ())), null, entity);
    }

    public static RayTraceResult miss(Vec3d end) {
        return new RayTraceResult(Type.MISS, end, BlockPos.of((int) Math.floor(end.getX()),
                (int) Math.floor(end.getY()), (int) Math.floor(end.getZ())), null, null);
    }

    public Type getType() {
        return type;
    }

    public Vec3d getHitVec() {
        return hitVec;
    }

    public BlockPos getPos() {
        return pos;
    }

    public EnumFacing getHitSide() {
        return hitSide;
    }

    public Entity getEntity() {
        return entity;
    }

    private static final double STEP = 0.05;

    /**
     * Walks the segment in small steps and returns the first block shape (or, if {@code hitEntities}, entity
     * box other than {@code ignore}) it enters, with the exact entry point and side; null when nothing is hit.
     */
    public static RayTraceResult trace(World world, Vec3d from, Vec3d to, Entity ignore, boolean hitEntities) {
        double dx = to.getX() - from.getX(), dy = to.getY() - from.getY(), dz = to.getZ() - from.getZ();
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        int steps = Math.max(1, (int) Math.ceil(length / STEP));
        Vec3d prev = from;
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3d point = Vec3d.of(from.getX() + dx * t, from.getY() + dy * t, from.getZ() + dz * t);
            if (hitEntities) {
                for (Entity entity : world.getLoadedEntityList()) {
                    if (entity == ignore) continue;
                    AxisAlignedBB box = entity.getEntityBoundingBox();
                    if (box.contains(point.getX(), point.getY(), point.getZ()))
                        return entity(entryPoint(prev, point, box), entity);
                }
            }
            int bx = (int) Math.floor(point.getX()), by = (int) Math.floor(point.getY()), bz = (int) Math.floor(point.getZ());
            BlockState state = world.getBlockState(bx, by, bz);
            AxisAlignedBB shape = state.getBoundingBox(world, bx, by, bz);
            if (shape.getMaxX() > shape.getMinX() && shape.getMaxY() > shape.getMinY() && shape.getMaxZ() > shape.getMinZ()) {
                AxisAlignedBB box = shape.offset(bx, by, bz);
                if (box.contains(point.getX(), point.getY(), point.getZ()))
                    return block(entryPoint(prev, point, box), BlockPos.of(bx, by, bz), entrySide(prev, point, box));
            }
            prev = point;
        }
        return null;
    }

    /** Fraction of the way from {@code a} (outside) to {@code b} (inside) at which the segment enters the box, per axis. */
    private static double[] entryFractions(Vec3d a, Vec3d b, AxisAlignedBB box) {
        return new double[]{
                fraction(a.getX(), b.getX(), box.getMinX(), box.getMaxX()),
                fraction(a.getY(), b.getY(), box.getMinY(), box.getMaxY()),
                fraction(a.getZ(), b.getZ(), box.getMinZ(), box.getMaxZ())};
    }

    private static double fraction(double a, double b, double min, double max) {
        if (a < min && b >= min) return (min - a) / (b - a);
        if (a > max && b <= max) return (max - a) / (b - a);
        return -1;
    }

    private static Vec3d entryPoint(Vec3d a, Vec3d b, AxisAlignedBB box) {
        double[] f = entryFractions(a, b, box);
        double t = Math.max(0, Math.max(f[0], Math.max(f[1], f[2])));
        return Vec3d.of(a.getX() + (b.getX() - a.getX()) * t, a.getY() + (b.getY() - a.getY()) * t,
                a.getZ() + (b.getZ() - a.getZ()) * t);
    }

    private static EnumFacing entrySide(Vec3d a, Vec3d b, AxisAlignedBB box) {
        double[] f = entryFractions(a, b, box);
        int axis = f[0] >= f[1] && f[0] >= f[2] ? 0 : f[1] >= f[2] ? 1 : 2;
        if (f[axis] < 0) {
            // Started inside the box: the side the ray leaves through faces back towards the start.
            double[] d = {b.getX() - a.getX(), b.getY() - a.getY(), b.getZ() - a.getZ()};
            axis = Math.abs(d[0]) >= Math.abs(d[1]) && Math.abs(d[0]) >= Math.abs(d[2]) ? 0 : Math.abs(d[1]) >= Math.abs(d[2]) ? 1 : 2;
        }
        double delta = axis == 0 ? b.getX() - a.getX() : axis == 1 ? b.getY() - a.getY() : b.getZ() - a.getZ();
        EnumFacing.Axis[] axes = EnumFacing.Axis.values();
        // Moving towards +axis enters through the box's negative side.
        return EnumFacing.of(axes[axis], delta > 0 ? EnumFacing.AxisDirection.NEGATIVE : EnumFacing.AxisDirection.POSITIVE);
    }
}
