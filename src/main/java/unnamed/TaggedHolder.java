/*
 * Acts as a 3x3 double matrix when payload is a nine-element array in row-major order. The
 * multiply, transform, transpose, copy and fill helpers all reach that array through index
 * row*3+column. Other methods cast payload to a focus badge view, a holder of a
 * PhotoSphereController, or a LUT selector or sign-in sheet, chosen by kind for the callbacks.
 */
package unnamed;

import android.animation.AnimatorInflater;
import android.view.View;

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
    /**
     * Its type depends on kind; the kind-only constructor fills it with a new nine-element double
     * array.
     */
    public final Object payload;

    public TaggedHolder(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Computes result = left x right, where entry (r,c) is the sum over k of left[r*3+k] *
     * right[k*3+c]. All nine sums are evaluated as arguments before setValues writes anything, so
     * result may be the same instance as left or right. An identity left gives a copy of right.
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
     * Computes output = matrix x input with input as a column vector. For example, a diagonal of 2
     * with zeros elsewhere turns (1,2,3) into (2,4,6).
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

    /**
     * Overwrites all nine entries, unlike setDiagonal.
     */
    public final void setIdentity() {
        setValues(1.0d, 0.0d, 0.0d, 0.0d, 1.0d, 0.0d, 0.0d, 0.0d, 1.0d);
    }

    /**
     * Writes only indices 0, 4 and 8, and the off-diagonal entries keep their old values. Call
     * setZero first to get a pure scaled identity.
     */
    public final void setDiagonal(double value) {
        double[] values = (double[]) this.payload;
        values[8] = value;
        values[4] = value;
        values[0] = value;
    }

    public final void setZero() {
        setValues(0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d);
    }

    /**
     * Row i of this matrix becomes column i of target. Every element is read before setValues
     * runs, so target may be this instance.
     */
    public final void transposeInto(TaggedHolder target) {
        target.setValues(getElement(0, 0), getElement(1, 0), getElement(2, 0), getElement(0, 1), getElement(1, 1), getElement(2, 1), getElement(0, 2), getElement(1, 2), getElement(2, 2));
    }

    /**
     * Row and column are not range-checked. For example, (1,2) reads index 5, while (0,3) reads
     * the same cell as (1,0).
     */
    public final double getElement(int row, int column) {
        return ((double[]) this.payload)[(row * 3) + column];
    }

    /**
     * When fadeOut is true, the badge's running animator is cancelled and replaced by the platform
     * fade-out, timed by animationMillis and given a FocusBadgeAnimatorListener. When false, the
     * animator is cancelled and the view is hidden with GONE at once. Both paths call cancel
     * first, so animator must already be non-null.
     */
    public final void animateVisibility(boolean fadeOut) {
        FocusLockBadgeView focusLockBadgeView = (FocusLockBadgeView) this.payload;
        if (fadeOut) {
            focusLockBadgeView.animator.cancel();
            focusLockBadgeView.animator = AnimatorInflater.loadAnimator(focusLockBadgeView.getContext(), android.R.animator.fade_out);
            focusLockBadgeView.animator.setDuration(focusLockBadgeView.animationMillis);
            focusLockBadgeView.animator.setTarget(focusLockBadgeView);
            focusLockBadgeView.animator.addListener(new FocusBadgeAnimatorListener(focusLockBadgeView, 1));
            focusLockBadgeView.animator.start();
            return;
        }
        focusLockBadgeView.animator.cancel();
        focusLockBadgeView.setVisibility(View.GONE);
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            // Kind 17 prints the matrix as three comma-separated rows joined by newlines; every
            // other kind falls back to Object's default form.
            case 17:
                double m00 = getElement(0, 0);
                double m01 = getElement(0, 1);
                double m02 = getElement(0, 2);
                double m10 = getElement(1, 0);
                double m11 = getElement(1, 1);
                double m12 = getElement(1, 2);
                double m20 = getElement(2, 0);
                double m21 = getElement(2, 1);
                double m22 = getElement(2, 2);
                StringBuilder sb = new StringBuilder(64);
                sb.append(m00);
                sb.append(", ");
                sb.append(m01);
                sb.append(", ");
                sb.append(m02);
                sb.append("\n");
                sb.append(m10);
                sb.append(", ");
                sb.append(m11);
                sb.append(", ");
                sb.append(m12);
                sb.append("\n");
                sb.append(m20);
                sb.append(", ");
                sb.append(m21);
                sb.append(", ");
                sb.append(m22);
                return sb.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Payload is another TaggedHolder whose payload is the PhotoSphereController. The failed tile
     * is undone by dropping the last entry of targetQueue, frameRecords and tiles, each only when
     * that list is non-empty. The controller's tileReady flag is cleared at the end.
     */
    public final void onTileCaptureFailed(String reason) {
        TaggedHolder taggedHolder = (TaggedHolder) this.payload;
        Logger2.log(4, CameraUtils2.concatThree("PhotoSphere: tile capture failed: ", reason, " → undo"));
        if (!((PhotoSphereController) taggedHolder.payload).targetQueue.isEmpty()) {
            ArrayList targetQueue = ((PhotoSphereController) taggedHolder.payload).targetQueue;
            targetQueue.remove(targetQueue.size() - 1);
        }
        if (!((PhotoSphereController) taggedHolder.payload).frameRecords.isEmpty()) {
            ArrayList frameRecords = ((PhotoSphereController) taggedHolder.payload).frameRecords;
            frameRecords.remove(frameRecords.size() - 1);
        }
        if (!((PhotoSphereController) taggedHolder.payload).tiles.isEmpty()) {
            ArrayList tiles = ((PhotoSphereController) taggedHolder.payload).tiles;
            tiles.remove(tiles.size() - 1);
        }
        // The native undo runs only while LightCycle.isReady is true, and it is checked and called
        // inside LightCycle.lock.
        synchronized (LightCycle.lock) {
            if (LightCycle.isReady) {
                LightCycleNative.UndoAddImage();
            }
        }
        ((PhotoSphereController) taggedHolder.payload).tileReady = false;
    }

    /**
     * Arguments come in row-major order, so mRC lands at index R*3+C. A payload that is not a
     * double array throws ClassCastException, and one shorter than nine elements throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void setValues(double m00, double m01, double m02, double m10, double m11, double m12, double m20, double m21, double m22) {
        double[] values = (double[]) this.payload;
        values[0] = m00;
        values[1] = m01;
        values[2] = m02;
        values[3] = m10;
        values[4] = m11;
        values[5] = m12;
        values[6] = m20;
        values[7] = m21;
        values[8] = m22;
    }

    /**
     * Writes with the same unchecked row*3+column indexing as getElement.
     */
    public final void setElement(int row, int column, double value) {
        ((double[]) this.payload)[(row * 3) + column] = value;
    }

    /**
     * Copies the nine entries of source in row-major order. All reads finish before any write, so
     * passing this instance leaves the values unchanged.
     */
    public final void copyFrom(TaggedHolder source) {
        setValues(source.getElement(0, 0), source.getElement(0, 1), source.getElement(0, 2), source.getElement(1, 0), source.getElement(1, 1), source.getElement(1, 2), source.getElement(2, 0), source.getElement(2, 1), source.getElement(2, 2));
    }

    /**
     * column is 0 to 2; entries column, column+3 and column+6 form that column.
     */
    public final void setColumn(int column, Vec3 vec3) {
        ((double[]) this.payload)[column + 0] = vec3.x;
        ((double[]) this.payload)[column + 3] = vec3.y;
        ((double[]) this.payload)[column + 6] = vec3.z;
    }

    public TaggedHolder(int kind) {
        // Kind 17 gets nine zeroed doubles, so a new matrix is all zeros, not identity.
        this.kind = kind;
        this.payload = new double[9];
    }

    @Override
    public final void onError(ErrorResult errorResult) {
        Object target = this.payload;
        // Kind 16 clears the LUT selector's busy state, refreshes it and logs the message at level
        // 3. Any other kind treats payload as a SignInSheet, ends its loading state and shows the
        // error message.
        switch (this.kind) {
            case 16:
                LutSelectorView lutSelectorView = (LutSelectorView) target;
                LutSelectorView.clearBusy(lutSelectorView);
                lutSelectorView.refresh();
                Logger2.log(3, "LutSelectorView: browse unavailable: " + errorResult.getMessage());
                return;
            default:
                SignInSheet signInSheet = (SignInSheet) target;
                signInSheet.setLoading(false);
                SignInSheet.showError(signInSheet, errorResult.getMessage());
                return;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        Object target = this.payload;
        // For kind 16, result must be a List: it becomes storeItems, storeLoaded is set and the
        // view is refreshed. Any other kind casts result to Boolean, so a non-Boolean throws
        // ClassCastException, then switches the sheet to mode 1 and shows the reset-done string
        // through showError.
        switch (this.kind) {
            case 16:
                List list = (List) result;
                LutSelectorView lutSelectorView = (LutSelectorView) target;
                LutSelectorView.clearBusy(lutSelectorView);
                lutSelectorView.storeItems = list;
                lutSelectorView.storeLoaded = true;
                lutSelectorView.refresh();
                return;
            default:
                Boolean done = (Boolean) result;
                SignInSheet signInSheet = (SignInSheet) target;
                signInSheet.setLoading(false);
                signInSheet.setMode(1);
                SignInSheet.showError(signInSheet, signInSheet.getString(R.string.account_reset_done));
                return;
        }
    }
}
