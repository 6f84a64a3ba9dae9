/*
 * Bundles unrelated roles in one class, where kind and the type stored in payload decide which
 * methods apply. With a double[9] payload it acts as a row-major 3x3 matrix with multiplication,
 * vector transform, transpose and element access. With a CameraController payload it picks video
 * bit rates, stops recording and hands frames to the preview view. A SignInSheet payload handles
 * send-code results, a View hides the keyboard, and a PointF list draws a nine-point grid. Each
 * method casts payload to the type it needs, so calling one on a holder with another payload
 * throws ClassCastException.
 */
package unnamed;

import android.graphics.PointF;
import android.media.CamcorderProfile;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;


import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.camera.CameraController;
import com.lanlaren.gcam.ui.account.SignInSheet;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class MultiHolder implements SizeAdjuster, ResultCallback5 {
    /**
     * Nine grid offsets paired by index with GRID_Y and ordered row by row from the top-left.
     * render multiplies them by progress, radius and an aspect factor, so index 0 at (-0.5, -0.5)
     * lands up and to the left of the center.
     */
    public static final float[] GRID_X = {-0.5f, 0, 0.5f, -0.5f, 0, 0.5f, -0.5f, 0, 0.5f};
    public static final float[] GRID_Y = {-0.5f, -0.5f, -0.5f, 0, 0, 0, 0.5f, 0.5f, 0.5f};
    // Selects the role of this instance; the type of payload depends on it.
    public final int kind;
    /**
     * Type depends on kind. The int constructor gives double[9] for 13, a CountDownLatch for 23
     * and an ArrayList for any other kind. Kind 2 holds an AccessibilityManager.
     */
    public Object payload;

    /**
     * Stores payload as given with no type check, so the caller must pick a payload that matches
     * the methods it will call.
     */
    public MultiHolder(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * The boolean is never read, and payload stays null until a caller assigns the public field.
     */
    public MultiHolder(int kind, boolean ignored) {
        this.kind = kind;
    }

    /**
     * Allocates a fresh payload per kind; a kind 13 holder starts as the all-zero matrix, not the
     * identity.
     */
    public MultiHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 13:
                // 3x3 matrix, row-major
                this.payload = new double[9];
                return;
            case 23:
                this.payload = new CountDownLatch(1);
                return;
            default:
                // Every kind other than 13 and 23 gets an empty raw list, which render fills with
                // PointF values.
                this.payload = new ArrayList();
                return;
        }
    }

    /**
     * Sets kind 2 and stores the service looked up under the accessibility service name.
     */
    public MultiHolder(CameraActivity cameraActivity) {
        this.kind = 2;
        this.payload = (AccessibilityManager) cameraActivity.getSystemService("accessibility");
    }

    /**
     * Stores left × right in result, row-major. Every input entry is read into a local before
     * setValues writes, so result may be the same object as either operand.
     */
    public static void multiplyMatrices(MultiHolder left, MultiHolder right, MultiHolder result) {
        double a00 = ((double[]) left.payload)[0];
        double b00 = ((double[]) right.payload)[0];
        double a01 = ((double[]) left.payload)[1];
        double b10 = ((double[]) right.payload)[3];
        double a02 = ((double[]) left.payload)[2];
        double b20 = ((double[]) right.payload)[6];
        double b01 = ((double[]) right.payload)[1];
        double b11 = ((double[]) right.payload)[4];
        double b21 = ((double[]) right.payload)[7];
        double b02 = ((double[]) right.payload)[2];
        double b12 = ((double[]) right.payload)[5];
        double b22 = ((double[]) right.payload)[8];
        double a10 = ((double[]) left.payload)[3];
        double a11 = ((double[]) left.payload)[4];
        double a12 = ((double[]) left.payload)[5];
        double a20 = ((double[]) left.payload)[6];
        double a21 = ((double[]) left.payload)[7];
        double a22 = ((double[]) left.payload)[8];
        // Entry (i, j) is the dot product of left row i and right column j; for example, left = 2
        // × identity and right = identity gives 2 on the diagonal and 0 elsewhere.
        result.setValues((b20 * a02) + ((b10 * a01) + (b00 * a00)), (b21 * a02) + ((b11 * a01) + (b01 * a00)), (b22 * a02) + ((b12 * a01) + (b02 * a00)), (b20 * a12) + ((b10 * a11) + (b00 * a10)), (b21 * a12) + ((b11 * a11) + (b01 * a10)), (b22 * a12) + ((b12 * a11) + (b02 * a10)), (a22 * b20) + ((b10 * a21) + (b00 * a20)), (a22 * b21) + ((a21 * b11) + (b01 * a20)), (a22 * b22) + ((a21 * b12) + (a20 * b02)));
    }

    /**
     * Writes matrix × vec3 into vec32, treating vec3 as a column vector. Every read of vec3
     * finishes before vec32 is written, so the two may be one object; with the identity matrix,
     * vec32 ends equal to vec3.
     */
    public static void multiplyVector(MultiHolder matrix, Vec3 vec3, Vec3 vec32) {
        double d = ((double[]) matrix.payload)[0];
        double x = vec3.x;
        double d2 = ((double[]) matrix.payload)[1];
        double d3 = vec3.y;
        double d4 = ((double[]) matrix.payload)[2] * vec3.z;
        double d5 = ((double[]) matrix.payload)[3];
        double d6 = vec3.x;
        double d7 = ((double[]) matrix.payload)[4];
        double d8 = vec3.y;
        double d9 = ((double[]) matrix.payload)[5] * vec3.z;
        double d10 = ((double[]) matrix.payload)[6];
        double d11 = vec3.x;
        double d12 = ((double[]) matrix.payload)[7];
        double d13 = vec3.y;
        double d14 = ((double[]) matrix.payload)[8] * vec3.z;
        vec32.x = d4 + ((d3 * d2) + (x * d));
        vec32.y = d9 + ((d8 * d7) + (d6 * d5));
        vec32.z = d14 + ((d13 * d12) + (d11 * d10));
    }

    /**
     * The column index must be 0..2. It writes entries column, column+3 and column+6.
     */
    public void setColumn(int column, Vec3 vec3) {
        ((double[]) this.payload)[column] = vec3.x;
        ((double[]) this.payload)[column + 3] = vec3.y;
        ((double[]) this.payload)[column + 6] = vec3.z;
    }

    public void setIdentity() {
        ((double[]) this.payload)[6] = 0.0d;
        ((double[]) this.payload)[7] = 0.0d;
        ((double[]) this.payload)[8] = 1.0d;
        ((double[]) this.payload)[3] = 0.0d;
        ((double[]) this.payload)[4] = 1.0d;
        ((double[]) this.payload)[5] = 0.0d;
        ((double[]) this.payload)[0] = 1.0d;
        ((double[]) this.payload)[1] = 0.0d;
        ((double[]) this.payload)[2] = 0.0d;
    }

    // Sets only the diagonal entries; the others are left unchanged.
    public void setDiagonal(double value) {
        ((double[]) this.payload)[8] = value;
        ((double[]) this.payload)[4] = value;
        ((double[]) this.payload)[0] = value;
    }

    /**
     * Clears all nine entries, so a following setDiagonal call yields a scaled identity.
     */
    public void setZero() {
        ((double[]) this.payload)[0] = 0.0d;
        ((double[]) this.payload)[1] = 0.0d;
        ((double[]) this.payload)[2] = 0.0d;
        ((double[]) this.payload)[3] = 0.0d;
        ((double[]) this.payload)[4] = 0.0d;
        ((double[]) this.payload)[5] = 0.0d;
        ((double[]) this.payload)[6] = 0.0d;
        ((double[]) this.payload)[7] = 0.0d;
        ((double[]) this.payload)[8] = 0.0d;
    }

    /**
     * Does nothing unless the controller is in video mode. The task is posted to the camera
     * handler when one exists; otherwise it runs at once on the calling thread.
     */
    public void runOnCameraThread() {
        if (!((CameraController) this.payload).videoMode) {
            return;
        }
        Handler handler = ((CameraController) this.payload).cameraHandler;
        TaggedRunnable task = new TaggedRunnable(4, this);
        if (handler != null) {
            handler.post(task);
        } else {
            task.run();
        }
    }

    /**
     * Clears the recording flag before detaching the high-speed session, passing the tag
     * recordOff.
     */
    public void stopRecording() {
        ((CameraController) this.payload).recording = false;
        ((CameraController) this.payload).detachHighSpeedSession("recordOff");
    }

    /**
     * Entries 1, 2 and 5 are saved before any write, so target may be this object and the
     * transpose still works in place.
     */
    public void transposeInto(MultiHolder target) {
        double m01 = ((double[]) this.payload)[1];
        double m02 = ((double[]) this.payload)[2];
        double m12 = ((double[]) this.payload)[5];
        ((double[]) target.payload)[0] = ((double[]) this.payload)[0];
        ((double[]) target.payload)[1] = ((double[]) this.payload)[3];
        ((double[]) target.payload)[2] = ((double[]) this.payload)[6];
        ((double[]) target.payload)[3] = m01;
        ((double[]) target.payload)[4] = ((double[]) this.payload)[4];
        ((double[]) target.payload)[5] = ((double[]) this.payload)[7];
        ((double[]) target.payload)[6] = m02;
        ((double[]) target.payload)[7] = m12;
        ((double[]) target.payload)[8] = ((double[]) this.payload)[8];
    }

    /**
     * Picks a CamcorderProfile quality from the preview height: below 2160 gives 1080P, 2160 to
     * 4319 gives 2160P, and 4320 or more gives 8K UHD. For a height of 2160 the quality is 2160P,
     * the fallback is 48 Mbps and the floor is 48 Mbps.
     */
    public int getVideoBitRate() {
        Size previewSize = getPreviewSize();
        CameraController cc = (CameraController) this.payload;
        int height = previewSize.getHeight();
        int quality;
        if (height < 4320) {
            if (height < 2160) {
                quality = CamcorderProfile.QUALITY_1080P;
            } else {
                quality = CamcorderProfile.QUALITY_2160P;
            }
        } else {
            quality = CamcorderProfile.QUALITY_8KUHD;
        }
        // Rates in bits per second, used only when no camera id yields a profile: 16, 48 or 100
        // Mbps by the same height bands.
        int fallbackBitRate;
        int index;
        if (height < 4320) {
            if (height < 2160) {
                fallbackBitRate = 16000000;
            } else {
                fallbackBitRate = 48000000;
            }
        } else {
            fallbackBitRate = 100000000;
        }
        // Minimum bit rate applied on top of the profile value; only set for 4K.
        int minBitRate;
        if (height < 4320) {
            if (height < 2160) {
                minBitRate = 0;
            } else {
                minBitRate = 48000000;
            }
        } else {
            minBitRate = 0;
        }
        // Tries the physical camera id before the logical one and skips null ids. The first id
        // that parses as an integer and has a profile for the chosen quality decides the result.
        String[] ids = new String[]{cc.physicalCameraId, cc.cameraId};
        for (index = 0; index < 2; index++) {
            String id = ids[index];
            if (id != null) {
                try {
                    // A non-numeric id throws NumberFormatException, which the catch below logs at
                    // level 3 before the loop moves on to the next id.
                    int parsedInt = Integer.parseInt(id);
                    if (CamcorderProfile.hasProfile(parsedInt, quality)) {
                        int videoBitRate = CamcorderProfile.get(parsedInt, quality).videoBitRate;
                        // The floor only raises the profile value: at 4K a 40 Mbps profile returns
                        // 48 Mbps, while a 60 Mbps profile is returned as is.
                        int max = Math.max(videoBitRate, minBitRate);
                        // Mbps figures in the log use integer division, so 47,999,999 bps is
                        // logged as 47. The floor note is added only when max differs from the
                        // profile rate.
                        Logger2.log(1, "videoBitRateFor " + previewSize + " → " + (max / 1000000) + " Mbps (CamcorderProfile cam" + parsedInt + " " + (videoBitRate / 1000000) + "M" + (max != videoBitRate ? "，被地板 " + (minBitRate / 1000000) + "M 抬上来" : "") + ")");
                        return max;
                    }
                } catch (Exception e) {
                    Logger2.log(3,  "videoBitRateFor: 查 cam" + id + " 的 CamcorderProfile 失败（" + e + "）");
                }
            }
        }
        // Reached when both ids are null, cannot be parsed, or lack the profile.
        Logger2.log(1, "videoBitRateFor " + previewSize + " → " + (fallbackBitRate / 1000000) + " Mbps (平台无该档 profile，用兜底值)");
        return fallbackBitRate;
    }

    /**
     * In video mode the size comes from the video resolution preference through
     * resolutionFromPref. Otherwise it returns the controller's stored preview size, and
     * getVideoBitRate takes its height from either one.
     */
    public Size getPreviewSize() {
        if (((CameraController) this.payload).videoMode) {
            return CameraController.resolutionFromPref(((CameraController) this.payload).resolveVideoResolution());
        }
        return ((CameraController) this.payload).previewSize;
    }

    /**
     * Re-enables the send-code button, then shows the error's message through showError.
     */
    @Override
    public void onError(ErrorResult errorResult) {
        SignInSheet signInSheet = (SignInSheet) this.payload;
        signInSheet.sendCodeButton.setEnabled(true);
        SignInSheet.showError(signInSheet, errorResult.getMessage());
    }

    /**
     * Spreads nine points around the view center, with a radius of 95% of half the shorter side,
     * stretched 4/3 along the longer axis. Example: width 1200, height 800 and progress 1 give
     * radius 380 and scaleX 4/3, so point 0 lands at (346.7, 210).
     */
    @Override
    public void render(float progress, PanoramaController stitcher, float[] projection, int width, int height) {
        float radius = ((float) Math.min(((float) width) / 2.0f, ((float) height) / 2.0f)) * 0.95f;
        float centerX = ((float) width) / 2.0f;
        float centerY = ((float) height) / 2.0f;
        ArrayList<PointF> points = (ArrayList) payload;
        // The list is reused across calls, and clearing it first keeps it at exactly nine points
        // instead of growing every frame.
        points.clear();
        float scaleX = width > height ? 1.3333334f : 1.0f;
        float scaleY = width > height ? 1.0f : 1.3333334f;
        for (int index = 0; index < 9; index++) {
            points.add(new PointF((GRID_X[index] * progress * radius * scaleX) + centerX, (GRID_Y[index] * progress * radius * scaleY) + centerY));
        }
        // Points are computed even when the shader or sprite is missing; only the drawing is
        // skipped then.
        if (points != null && stitcher.overlayShader != null && stitcher.primarySprite != null) {
            try {
                stitcher.overlayShader.use();
                stitcher.overlayShader.setAlpha(1.0f);
                for (int index = 0; index < points.size(); index++) {
                    PointF pointF = points.get(index);
                    if (stitcher.primarySprite != null) {
                        stitcher.primarySprite.draw(projection, pointF.x, pointF.y, 0.4f);
                    }
                }
            } catch (OpenGLException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * result must be a String holding the phone number. After the button is re-enabled, the
     * account_code_sent message is formatted with that number and shown through the same showError
     * path that failures use.
     */
    @Override
    public void onSuccess(Object result) {
        String phoneNumber = (String) result;
        SignInSheet signInSheet = (SignInSheet) this.payload;
        signInSheet.sendCodeButton.setEnabled(true);
        SignInSheet.showError(signInSheet, signInSheet.getString(R.string.account_code_sent, phoneNumber));
    }

    /**
     * Throws when no frame sink is set. Frames are dropped silently when there is no preview view
     * or renderer. A null surface clears encoderActive before the frame task is queued.
     */
    public void queueVideoFrame(Surface surface, int width, int height, long presentationTimeUs) {
        PanoramaProcessor sink = ((CameraController) this.payload).frameSink;
        if (sink == null) {
            throw new IllegalStateException("VideoFrameSink 未设置 —— CameraActivity 必须把 GLPreviewView 接进来");
        }

        GlPreviewView previewView = sink.activity.previewSurfaceView;
        if (previewView != null) {
            PreviewRenderer2 renderer = previewView.renderer;
            if (renderer != null) {
                if (surface == null) {
                    renderer.encoderActive = false;
                }

                // The task gets the view, surface, size and timestamp, and requestRender is called
                // only after the task is queued.
                previewView.queueEvent(new FrameTask(previewView, surface, width, height, presentationTimeUs));
                previewView.requestRender();
            }
        }
    }

    /**
     * Row-major index row*3 + column, so (1, 2) reads entry 5. Only the array bound is checked, so
     * (0, 3) reads entry 3, which is (1, 0).
     */
    public double getElement(int row, int column) {
        return ((double[]) this.payload)[(row * 3) + column];
    }

    /**
     * A null view is skipped; otherwise the keyboard is hidden for the view's window token with
     * flags 0.
     */
    public void hideKeyboard() {
        View view = (View) this.payload;
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Arguments run row by row, so m10 lands at index 3 and m22 at index 8. multiplyMatrices
     * stores its product through this method.
     */
    public void setValues(double m00, double m01, double m02, double m10, double m11, double m12, double m20, double m21, double m22) {
        ((double[]) this.payload)[0] = m00;
        ((double[]) this.payload)[1] = m01;
        ((double[]) this.payload)[2] = m02;
        ((double[]) this.payload)[3] = m10;
        ((double[]) this.payload)[4] = m11;
        ((double[]) this.payload)[5] = m12;
        ((double[]) this.payload)[6] = m20;
        ((double[]) this.payload)[7] = m21;
        ((double[]) this.payload)[8] = m22;
    }

    /**
     * Uses the same row*3 + column index as getElement; for example, (2, 0) writes entry 6.
     */
    public void setElement(int row, int column, double value) {
        ((double[]) this.payload)[(row * 3) + column] = value;
    }

    /**
     * Copies values into this holder's own array, so the two holders do not share storage
     * afterwards. Copying from itself leaves the values unchanged.
     */
    public void copyFrom(MultiHolder source) {
        ((double[]) this.payload)[0] = ((double[]) source.payload)[0];
        ((double[]) this.payload)[1] = ((double[]) source.payload)[1];
        ((double[]) this.payload)[2] = ((double[]) source.payload)[2];
        ((double[]) this.payload)[3] = ((double[]) source.payload)[3];
        ((double[]) this.payload)[4] = ((double[]) source.payload)[4];
        ((double[]) this.payload)[5] = ((double[]) source.payload)[5];
        ((double[]) this.payload)[6] = ((double[]) source.payload)[6];
        ((double[]) this.payload)[7] = ((double[]) source.payload)[7];
        ((double[]) this.payload)[8] = ((double[]) source.payload)[8];
    }
}
