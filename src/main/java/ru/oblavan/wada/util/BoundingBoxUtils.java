/*
 * Finds where the segment from vecA to vecB first meets an axis-aligned box. It tests all six face
 * planes in turn and accepts a plane hit only when it falls inside the box on the other two axes.
 * Of the accepted hits it keeps the one nearest vecA, or returns null when none is accepted.
 */
package ru.oblavan.wada.util;

import dev.xdark.clientapi.math.AxisAlignedBB;
import dev.xdark.clientapi.math.Vec3d;

public final class BoundingBoxUtils {
    public static Vec3d calculateIntercept(AxisAlignedBB box, Vec3d vecA, Vec3d vecB) {
        // The min-X hit may be null; isClosest then accepts the first non-null candidate.
        Vec3d closest = collideWithXPlane(box, box.getMinX(), vecA, vecB);
        Vec3d candidate;

        if ((candidate = collideWithXPlane(box, box.getMaxX(), vecA, vecB)) != null &&
                isClosest(vecA, closest, candidate)) {
            closest = candidate;
        }
        if ((candidate = collideWithYPlane(box, box.getMinY(), vecA, vecB)) != null &&
                isClosest(vecA, closest, candidate)) {
            closest = candidate;
        }
        if ((candidate = collideWithYPlane(box, box.getMaxY(), vecA, vecB)) != null &&
                isClosest(vecA, closest, candidate)) {
            closest = candidate;
        }
        if ((candidate = collideWithZPlane(box, box.getMinZ(), vecA, vecB)) != null &&
                isClosest(vecA, closest, candidate)) {
            closest = candidate;
        }
        if ((candidate = collideWithZPlane(box, box.getMaxZ(), vecA, vecB)) != null &&
                isClosest(vecA, closest, candidate)) {
            closest = candidate;
        }
        return closest;
    }

    /**
     * True when candidate is strictly nearer to origin than closest, or when there is no closest
     * point yet.
     */
    private static boolean isClosest(Vec3d origin, Vec3d closest, Vec3d candidate) {
        // Compares squared distances, so no square root is needed; on a tie the face tested
        // earlier wins.
        return (closest == null || origin.squareDistanceTo(candidate.getX(), candidate.getY(), candidate.getZ()) <
                origin.squareDistanceTo(closest.getX(), closest.getY(), closest.getZ()));
    }

    /**
     * A point on the X plane counts only if its Y and Z lie within the box, with the edges
     * included.
     */
    private static Vec3d collideWithXPlane(AxisAlignedBB box, double xPlane, Vec3d vecA, Vec3d vecB) {
        Vec3d hit;
        return ((hit = vecA.getIntermediateWithXValue(vecB, xPlane)) != null && intersectsWithYZ(box, hit)) ? hit
                : null;
    }

    private static Vec3d collideWithYPlane(AxisAlignedBB box, double yPlane, Vec3d vecA, Vec3d vecB) {
        Vec3d hit;
        return ((hit = vecA.getIntermediateWithYValue(vecB, yPlane)) != null && intersectsWithXZ(box, hit)) ? hit
                : null;
    }

    private static Vec3d collideWithZPlane(AxisAlignedBB box, double zPlane, Vec3d vecA, Vec3d vecB) {
        Vec3d hit;
        return ((hit = vecA.getIntermediateWithZValue(vecB, zPlane)) != null && intersectsWithXY(box, hit)) ? hit
                : null;
    }

    private static boolean intersectsWithYZ(AxisAlignedBB box, Vec3d vec) {
        // Bounds are inclusive, so a segment grazing an edge or corner still counts as a hit.
        return (vec.getY() >= box.getMinY() && vec.getY() <= box.getMaxY() && vec.getZ() >= box.getMinZ() && vec.getZ() <= box.getMaxZ());
    }

    private static boolean intersectsWithXZ(AxisAlignedBB box, Vec3d vec) {
        return (vec.getX() >= box.getMinX() && vec.getX() <= box.getMaxX() && vec.getZ() >= box.getMinZ() && vec.getZ() <= box.getMaxZ());
    }

    private static boolean intersectsWithXY(AxisAlignedBB box, Vec3d vec) {
        return (vec.getX() >= box.getMinX() && vec.getX() <= box.getMaxX() && vec.getY() >= box.getMinY() && vec.getY() <= box.getMaxY());
    }
}
