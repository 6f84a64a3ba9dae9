package unnamed;

/** A 3-vector of doubles. */
public final class Vec3 {
    public double x;
    public double y;
    public double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The zero vector. Callers pass a tag (0 or 1) that does not change the value. */
    public Vec3(int kind) {
    }

    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setZero() {
        set(0.0, 0.0, 0.0);
    }

    public void scale(double factor) {
        set(x * factor, y * factor, z * factor);
    }

    public static double dot(Vec3 a, Vec3 b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /** A zero vector stays zero. */
    public void normalize() {
        double length = length();
        if (length != 0.0) {
            scale(1.0 / length);
        }
    }
}
