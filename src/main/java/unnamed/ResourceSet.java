package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

import com.lanlaren.gcam.R;

/**
 * What the watermark frames draw with: the fonts of the name, the exposure line, the device label
 * and the date, the logo, and the textures tiled above and below the photo. One instance is
 * shared by all captures.
 */
public final class ResourceSet {
    public static volatile ResourceSet instance;

    public Object primaryTypeface;
    public Object secondaryTypeface;
    public Object labelTypeface;
    public Object dateTypeface;
    public Object logo;
    public Object topPattern;
    public Object bottomPattern;

    // Second role: the orientation tracker's rotation solver, with its work vectors and matrices
    // (3x3 MultiHolder kind 13). axis is scratch space the tracker also writes into.
    public Vec3 firstVector;
    public Vec3 secondVector;
    public Vec3 thirdVector;
    public Vec3 fourthVector;
    public MultiHolder firstMatrix;
    public MultiHolder secondMatrix;
    public Object axis;

    /** A rotation solver; the caller sets the work vectors and matrices. */
    public ResourceSet() {
    }

    public ResourceSet(Context context) {
        Resources res = context.getResources();
        primaryTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        secondaryTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        labelTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        dateTypeface = Typeface.MONOSPACE;
        logo = BitmapFactory.decodeResource(res, R.drawable.watermark_logo);
        topPattern = BitmapFactory.decodeResource(res, R.drawable.watermark_pattern_top);
        bottomPattern = BitmapFactory.decodeResource(res, R.drawable.watermark_pattern_bottom);
    }

    /**
     * Writes into rotation the smallest rotation that turns the direction of from onto the
     * direction of to. Each direction is completed to an orthonormal frame (direction, common
     * normal, their cross product); the rotation maps the first frame onto the second.
     */
    public void computeRotation(MultiHolder rotation, Vec3 from, Vec3 to) {
        Vec3 a = this.firstVector;
        Vec3 b = this.secondVector;
        Vec3 normal = this.thirdVector;
        Vec3 side = this.fourthVector;
        a.set(from.x, from.y, from.z);
        a.normalize();
        b.set(to.x, to.y, to.z);
        b.normalize();
        cross(a, b, normal);
        if (normal.length() < 1.0E-9) {
            // Parallel or opposite directions: any normal of a serves, the x axis unless a lies
            // along it.
            side.set(Math.abs(a.x) < 0.9 ? 1.0 : 0.0, Math.abs(a.x) < 0.9 ? 0.0 : 1.0, 0.0);
            cross(a, side, normal);
        }
        normal.normalize();
        cross(a, normal, side);
        this.firstMatrix.setColumn(0, a);
        this.firstMatrix.setColumn(1, normal);
        this.firstMatrix.setColumn(2, side);
        cross(b, normal, side);
        this.secondMatrix.setColumn(0, b);
        this.secondMatrix.setColumn(1, normal);
        this.secondMatrix.setColumn(2, side);
        this.firstMatrix.transposeInto(this.firstMatrix);
        MultiHolder.multiplyMatrices(this.secondMatrix, this.firstMatrix, rotation);
    }

    private static void cross(Vec3 u, Vec3 v, Vec3 out) {
        out.set(u.y * v.z - u.z * v.y, u.z * v.x - u.x * v.z, u.x * v.y - u.y * v.x);
    }
}
