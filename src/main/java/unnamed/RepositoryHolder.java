package unnamed;

/**
 * Rotation helpers of GyroOrientationFilter, on row-major 3x3 matrices (TaggedHolder kind 17):
 * the rotation that turns one direction onto another, and the rotation of a rotation vector.
 * vector is scratch space the filter also writes into.
 */
public final class RepositoryHolder {
    public final Vec3 vector = new Vec3(0);

    /** Writes into out the smallest rotation that turns the direction of from onto the direction of to. */
    public final void decompose(TaggedHolder out, Vec3 from, Vec3 to) {
        Vec3 a = new Vec3(from.x, from.y, from.z);
        Vec3 b = new Vec3(to.x, to.y, to.z);
        a.normalize();
        b.normalize();
        Vec3 axis = new Vec3(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
        double sin = axis.length();
        double cos = Vec3.dot(a, b);
        if (sin < 1.0E-9) {
            if (cos > 0.0) {
                out.setIdentity();
                return;
            }
            // Opposite directions: a half turn about any normal of a, the x axis unless a lies along it.
            double px = Math.abs(a.x) < 0.9 ? 1.0 : 0.0;
            double py = 1.0 - px;
            axis.set(-a.z * py, a.z * px, a.x * py - a.y * px);
            axis.normalize();
            rotate(out, axis, 0.0, -1.0);
            return;
        }
        axis.scale(1.0 / sin);
        rotate(out, axis, sin, cos);
    }

    /** Writes into out the rotation by |rotation| radians about the direction of rotation. */
    public static void transform(TaggedHolder out, Vec3 rotation) {
        double angle = rotation.length();
        if (angle < 1.0E-12) {
            out.setIdentity();
            return;
        }
        Vec3 axis = new Vec3(rotation.x / angle, rotation.y / angle, rotation.z / angle);
        rotate(out, axis, Math.sin(angle), Math.cos(angle));
    }

    /** Rodrigues: I + sin·K + (1 − cos)·K², K the cross-product matrix of the unit axis. */
    private static void rotate(TaggedHolder out, Vec3 k, double sin, double cos) {
        double t = 1.0 - cos;
        out.setValues(
                cos + t * k.x * k.x, t * k.x * k.y - sin * k.z, t * k.x * k.z + sin * k.y,
                t * k.x * k.y + sin * k.z, cos + t * k.y * k.y, t * k.y * k.z - sin * k.x,
                t * k.x * k.z - sin * k.y, t * k.y * k.z + sin * k.x, cos + t * k.z * k.z);
    }
}
