/*
 * One class that fills several unrelated roles, chosen by which constructor is used; each role
 * puts different types in data and extra. The int constructor builds a completion future plus a
 * callback list for complete, then, cancel and getFuture, except mode 4, which stores only a plain
 * object. The boolean constructor builds a matrix list and an identity 4x4 matrix for render. The
 * owner constructor sets up a saved-state controller for registerRestarter, restoreState and
 * saveState. onValueChanged needs a ValueListener in extra. Calling a method from another role
 * fails with ClassCastException.
 */
package unnamed;

import android.opengl.Matrix;
import android.os.Bundle;

import androidx.savedstate.SavedStateRegistryController;
import androidx.savedstate.SavedStateRegistryOwner;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

public final class SavedStateRestarter
        implements ValueListener, FocusAnimation, SizeAdjuster {

    public Object data;
    public Object extra;

    /**
     * Its meaning depends on the role: completed for the future, rotation axis for render,
     * attached for saved state, and value seen for onValueChanged.
     */
    public boolean active = false;

    public SavedStateRestarter(int mode) {
        switch (mode) {
            // Mode 4 leaves extra null and active false.
            case 4:
                this.data = new Object();
                return;
            default:
                this.data = new CompletableFuture<>();
                this.extra = new ArrayList<>(2);
                this.active = false;
                return;
        }
    }

    public SavedStateRestarter(boolean needsCamera) {
        this.data = new ArrayList<>();
        float[] identity = new float[16];
        this.extra = identity;
        this.active = needsCamera;
        // extra already points to this array, so the identity values set here are what render
        // later reads as proj.
        Matrix.setIdentityM(identity, 0);
    }

    /**
     * For saved state, data is the owner and extra is its registry controller.
     */
    public SavedStateRestarter(SavedStateRegistryOwner owner) {
        this.data = owner;
        this.extra = SavedStateRegistryController.create(owner);
    }

    @Override
    public synchronized void onValueChanged(Object newValue) {
        Object prev = this.data;
        // Forwards on the first call, or when the value differs from the last one; null equals
        // null. Example: A, A, B forwards A and then B. synchronized keeps the check and the
        // update together against other calls on this object.
        if (!this.active || !(prev == null ? newValue == null : prev.equals(newValue))) {
            this.data = newValue;
            this.active = true;
            ((ValueListener) this.extra).onValueChanged(newValue);
        }
    }

    public void registerRestarter() {
        ((SavedStateRegistryController) this.extra).performAttach();
        // active is set only after performAttach returns, so it stays false if attaching throws.
        this.active = true;
    }

    @Override
    public CompletableFuture getFuture() {
        return (CompletableFuture) this.data;
    }

    @Override
    public void cancel() {
        // Cancelling is completing with false, so it is ignored once the future is already done.
        this.complete(false);
    }

    public void restoreState(Bundle savedState) {
        ((SavedStateRegistryController) this.extra).performRestore(savedState);
    }

    public void saveState(Bundle outBundle) {
        ((SavedStateRegistryController) this.extra).performSave(outBundle);
    }

    @Override
    public void render(float deltaTime, PanoramaController ctx, float[] projection,
                       int viewportWidth, int viewportHeight) {
        ArrayList<float[]> matrices = (ArrayList<float[]>) this.data;
        if (matrices != null) {
            matrices.clear();
            int idx = 0;
            // rotateM takes degrees. With deltaTime 0.5, spacing is 10 and the four matrices
            // rotate by -20, -10, 10 and 20.
            float spacing = 20.0f * deltaTime;
            // When active, rotate around the Y axis, otherwise around the X axis
            float axisY = this.active ? 1.0f : 0.0f;
            float axisX = this.active ? 0.0f : 1.0f;
            // i = 0 is skipped, so exactly four matrices are added each frame, replacing the
            // previous ones.
            for (int i = -2; i <= 2; i++) {
                if (i != 0) {
                    float[] m = new float[16];
                    Matrix.setIdentityM(m, 0);
                    Matrix.rotateM(m, 0, spacing * (float) i, axisX, axisY, 0.0f);
                    matrices.add(idx, m);
                    idx++;
                }
            }
        }
        if (ctx != null) {
            float[] sumArr = ctx.projectedVector;
            float[] proj = (float[]) this.extra;
            if (matrices != null) {
                OverlayShader fb = ctx.overlayShader;
                if (fb != null && ctx.primarySprite != null) {
                    try {
                        fb.use();
                        ctx.overlayShader.setAlpha(1.0f);
                        for (int j = 0; j < matrices.size(); j++) {
                            float[] m = matrices.get(j);
                            Sprite sprite = ctx.primarySprite;
                            float[] vp = ctx.targetMatrix;
                            // Each matrix is multiplied by proj into targetMatrix, which then
                            // projects forwardVector into projectedVector.
                            Matrix.multiplyMM(vp, 0, proj, 0, m, 0);
                            float[] cp = ctx.projectedVector;
                            float[] pos = ctx.forwardVector;
                            Matrix.multiplyMV(cp, 0, ctx.targetMatrix, 0, pos, 0);
                            // sumArr is the same array as ctx.projectedVector, so this normalizes the
                            // position computed just above.
                            PanoramaController.normalizeHomogeneous(sumArr);
                            float hw = ctx.offsetX;
                            // Maps normalized -1..1 to 0..2·offset. With x 0.5 and offsetX 540,
                            // screenX is 810.
                            float screenX = sumArr[0] * hw + hw;
                            float hh = ctx.offsetY;
                            float screenY = sumArr[1] * hh + hh;
                            if (sprite != null) {
                                sprite.draw(projection, screenX, screenY, 0.4f);
                            }
                        }
                    } catch (OpenGLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void complete(boolean result) {
        ArrayList<?> callbacks = (ArrayList<?>) this.extra;

        // The first complete or cancel wins, and later calls return at once. Callbacks run after
        // the future completes, in the order they were added, and the list is then cleared.
        if (this.active) {
            return;
        }
        this.active = true;
        ((CompletableFuture) this.data).complete(result);

        for (int i = 0; i < callbacks.size(); i++) {
            ((Action) callbacks.get(i)).run();
        }
        callbacks.clear();
    }

    @Override
    public void then(Action callback) {
        Object cbList = this.extra;
        // After completion the callback runs at once on the caller's thread. Before completion it
        // waits in the list for complete.
        if (this.active) {
            callback.run();
        } else {
            ((ArrayList<Action>) cbList).add(callback);
        }
    }

    /**
     * Leaves data and extra null, so every role method fails until they are set.
     */
    public SavedStateRestarter() {
    }
}
