package unnamed;

import android.animation.AnimatorInflater;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.account.SignInSheet;
import com.lanlaren.gcam.ui.focus.FocusLockBadgeView;
import com.lanlaren.gcam.ui.lut.LutSelectorView;
import com.google.android.apps.camera.legacy.lightcycle.panorama.LightCycle;
import com.google.android.apps.lightcycle.panorama.LightCycleNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance plays one role, chosen by kind, and payload must hold the object that role casts
 * it to. The same object can act as a 3x3 matrix, a result callback and more, depending on kind.
 */
public final class TaggedHolder implements OnLutChangedListener, ProgressTracker, ResultCallback5, ViewAction {
    // Selects the role this instance plays; kind 17 holds a row-major 3x3 matrix in payload
    public final int kind;
    public final Object payload;

    /**
     * No check is made that payload fits kind; a mismatch fails with ClassCastException only when
     * a role method runs.
     */
    public TaggedHolder(int i, Object obj) {
        this.kind = i;
        this.payload = obj;
    }

    /**
     * Computes result = left * right for row-major 3x3 matrices. All nine products are evaluated
     * before setValues writes, so result may be the same object as left or right.
     */
    public static void multiplyMatrices(TaggedHolder left, TaggedHolder right, TaggedHolder result) {
        double[] leftValues = (double[]) left.payload;
        double[] rightValues = (double[]) right.payload;
        result.setValues(
                (leftValues[2] * rightValues[6]) + ((leftValues[1] * rightValues[3]) + (leftValues[0] * rightValues[0])),
                (leftValues[2] * rightValues[7]) + ((leftValues[1] * rightValues[4]) + (leftValues[0] * rightValues[1])),
                (leftValues[2] * rightValues[8]) + ((leftValues[1] * rightValues[5]) + (leftValues[0] * rightValues[2])),
                (leftValues[5] * rightValues[6]) + ((leftValues[4] * rightValues[3]) + (leftValues[3] * rightValues[0])),
                (leftValues[5] * rightValues[7]) + ((leftValues[4] * rightValues[4]) + (leftValues[3] * rightValues[1])),
                (leftValues[5] * rightValues[8]) + ((leftValues[4] * rightValues[5]) + (leftValues[3] * rightValues[2])),
                (rightValues[6] * leftValues[8]) + ((rightValues[3] * leftValues[7]) + (rightValues[0] * leftValues[6])),
                (rightValues[7] * leftValues[8]) + ((rightValues[4] * leftValues[7]) + (rightValues[1] * leftValues[6])),
                (leftValues[8] * rightValues[8]) + ((leftValues[7] * rightValues[5]) + (leftValues[6] * rightValues[2])));
    }

    /**
     * Computes output = matrix * input, treating input as a column vector.
     */
    public static void transformVector(TaggedHolder matrix, Vec3 input, Vec3 output) {
        double[] values = (double[]) matrix.payload;
        // Read the input first so that input and output may be the same vector
        double x = input.x;
        double y = input.y;
        double z = input.z;
        output.x = (values[2] * z) + ((values[1] * y) + (values[0] * x));
        output.y = (values[5] * z) + ((values[4] * y) + (values[3] * x));
        output.z = (values[8] * z) + ((values[7] * y) + (values[6] * x));
    }

    public final void setIdentity() {
        setValues(1.0d, 0.0d, 0.0d, 0.0d, 1.0d, 0.0d, 0.0d, 0.0d, 1.0d);
    }

    /**
     * Only the diagonal is written; the six off-diagonal entries keep their values.
     */
    public final void setDiagonal(double d) {
        double[] values = (double[]) this.payload;
        values[8] = d;
        values[4] = d;
        values[0] = d;
    }

    public final void setZero() {
        setValues(0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d);
    }

    /**
     * All nine elements are read before the target is written, so transposing into this same
     * matrix works.
     */
    public final void transposeInto(TaggedHolder iMatrixGL) {
        iMatrixGL.setValues(getElement(0, 0), getElement(1, 0), getElement(2, 0), getElement(0, 1), getElement(1, 1), getElement(2, 1), getElement(0, 2), getElement(1, 2), getElement(2, 2));
    }

    public final double getElement(int i, int i2) {
        // Row-major: row 1, column 2 maps to index 5.
        return ((double[]) this.payload)[(i * 3) + i2];
    }

    public final void animateVisibility(boolean z) {
        // true fades the badge out; false hides it at once. Either way the running animator is
        // cancelled first so two never overlap.
        FocusLockBadgeView focusLockBadgeView = (FocusLockBadgeView) this.payload;
        if (z) {
            focusLockBadgeView.animator.cancel();
            focusLockBadgeView.animator = AnimatorInflater.loadAnimator(focusLockBadgeView.getContext(), android.R.animator.fade_out);
            focusLockBadgeView.animator.setDuration(focusLockBadgeView.animationMillis);
            focusLockBadgeView.animator.setTarget(focusLockBadgeView);
            focusLockBadgeView.animator.addListener(new FocusBadgeAnimatorListener(focusLockBadgeView, 1));
            focusLockBadgeView.animator.start();
            return;
        }
        focusLockBadgeView.animator.cancel();
        focusLockBadgeView.setVisibility(8);
    }

    @Override
    public final String toString() {
        // Kind 17 prints three comma-separated rows, one per line.
        switch (this.kind) {
            case 17:
                double element = getElement(0, 0);
                double element2 = getElement(0, 1);
                double element3 = getElement(0, 2);
                double element4 = getElement(1, 0);
                double element5 = getElement(1, 1);
                double element6 = getElement(1, 2);
                double element7 = getElement(2, 0);
                double element8 = getElement(2, 1);
                double element9 = getElement(2, 2);
                StringBuilder sb = new StringBuilder(64);
                sb.append(element);
                sb.append(", ");
                sb.append(element2);
                sb.append(", ");
                sb.append(element3);
                sb.append("\n");
                sb.append(element4);
                sb.append(", ");
                sb.append(element5);
                sb.append(", ");
                sb.append(element6);
                sb.append("\n");
                sb.append(element7);
                sb.append(", ");
                sb.append(element8);
                sb.append(", ");
                sb.append(element9);
                return sb.toString();
            default:
                return super.toString();
        }
    }

    public final void onTileCaptureFailed(String str) {
        // Undoes the last tile: each non-empty list drops its newest entry, and the native
        // stitcher drops its last image under the LightCycle lock, only when ready. Empty lists
        // are skipped.
        TaggedHolder taggedHolder = (TaggedHolder) this.payload;
        Logger2.log(4, CameraUtils2.concatThree("PhotoSphere: tile capture failed: ", str, " → undo"));
        if (!((PhotoSphereController) taggedHolder.payload).targetQueue.isEmpty()) {
            ArrayList arrayList = ((PhotoSphereController) taggedHolder.payload).targetQueue;
            arrayList.remove(arrayList.size() - 1);
        }
        if (!((PhotoSphereController) taggedHolder.payload).frameRecords.isEmpty()) {
            ArrayList arrayList2 = ((PhotoSphereController) taggedHolder.payload).frameRecords;
            arrayList2.remove(arrayList2.size() - 1);
        }
        if (!((PhotoSphereController) taggedHolder.payload).tiles.isEmpty()) {
            ArrayList arrayList3 = ((PhotoSphereController) taggedHolder.payload).tiles;
            arrayList3.remove(arrayList3.size() - 1);
        }
        synchronized (LightCycle.lock) {
            if (LightCycle.isReady) {
                LightCycleNative.UndoAddImage();
            }
        }
        ((PhotoSphereController) taggedHolder.payload).tileReady = false;
    }

    /**
     * Arguments are in row-major order: row 0, then row 1, then row 2.
     */
    public final void setValues(double d, double d2, double d3, double d4, double d5, double d6, double d7, double d8, double d9) {
        double[] values = (double[]) this.payload;
        values[0] = d;
        values[1] = d2;
        values[2] = d3;
        values[3] = d4;
        values[4] = d5;
        values[5] = d6;
        values[6] = d7;
        values[7] = d8;
        values[8] = d9;
    }

    public final void setElement(int i, int i2, double d) {
        ((double[]) this.payload)[(i * 3) + i2] = d;
    }

    public final void copyFrom(TaggedHolder iMatrixGL) {
        setValues(iMatrixGL.getElement(0, 0), iMatrixGL.getElement(0, 1), iMatrixGL.getElement(0, 2), iMatrixGL.getElement(1, 0), iMatrixGL.getElement(1, 1), iMatrixGL.getElement(1, 2), iMatrixGL.getElement(2, 0), iMatrixGL.getElement(2, 1), iMatrixGL.getElement(2, 2));
    }

    /**
     * i is the column (0 to 2); entries i, i+3 and i+6 form that column.
     */
    public final void setColumn(int i, Vec3 vec3) {
        ((double[]) this.payload)[i + 0] = vec3.x;
        ((double[]) this.payload)[i + 3] = vec3.y;
        ((double[]) this.payload)[i + 6] = vec3.z;
    }

    public TaggedHolder(int i) {
        // Kind 17 gets nine zeroed doubles, so a new matrix is all zeros, not identity.
        this.kind = i;
        this.payload = new double[9];
    }

    @Override
    public final void onError(ErrorResult errorResult) {
        int i = this.kind;
        Object obj = this.payload;
        switch (i) {
            case 16:
                LutSelectorView lutSelectorView = (LutSelectorView) obj;
                LutSelectorView.clearBusy(lutSelectorView);
                lutSelectorView.refresh();
                Logger2.log(3, "LutSelectorView: browse unavailable: " + errorResult.getMessage());
                return;
            default:
                SignInSheet signInSheet = (SignInSheet) obj;
                signInSheet.setLoading(false);
                SignInSheet.showError(signInSheet, errorResult.getMessage());
                return;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        int i = this.kind;
        Object target = this.payload;
        switch (i) {
            case 16:
                List list = (List) obj;
                LutSelectorView lutSelectorView = (LutSelectorView) target;
                LutSelectorView.clearBusy(lutSelectorView);
                lutSelectorView.storeItems = list;
                lutSelectorView.storeLoaded = true;
                lutSelectorView.refresh();
                return;
            default:
                Boolean done = (Boolean) obj;
                SignInSheet signInSheet = (SignInSheet) target;
                signInSheet.setLoading(false);
                signInSheet.setMode(1);
                SignInSheet.showError(signInSheet, signInSheet.getString(R.string.account_reset_done));
                return;
        }
    }
}
