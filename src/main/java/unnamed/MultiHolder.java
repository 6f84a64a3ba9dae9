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

/**
 * One class plays many unrelated roles chosen by kind. Each method casts payload to the type its
 * role needs, so calling a method meant for another role fails with ClassCastException.
 */
public class MultiHolder implements SizeAdjuster, ResultCallback5 {
    /**
     * GRID_X and GRID_Y pair by index into a 3x3 grid of offsets in half-radius units. Index 4 is
     * the centre (0,0).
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

    public MultiHolder(int i, Object obj) {
        this.kind = i;
        this.payload = obj;
    }

    /**
     * The boolean is ignored and payload stays null.
     */
    public MultiHolder(int i, boolean z) {
        this.kind = i;
    }

    public MultiHolder(int i) {
        this.kind = i;
        switch (i) {
            case 13:
                // 3x3 matrix, row-major
                this.payload = new double[9];
                return;
            case 23:
                this.payload = new CountDownLatch(1);
                return;
            default:
                this.payload = new ArrayList();
                return;
        }
    }

    public MultiHolder(CameraActivity cameraActivity) {
        this.kind = 2;
        this.payload = (AccessibilityManager) cameraActivity.getSystemService("accessibility");
    }

    /**
     * Stores matrix × matrix2 in matrix3, row-major. Every input entry is read into a local before
     * setValues writes, so matrix3 may be the same object as either operand.
     */
    public static void multiplyMatrices(MultiHolder matrix, MultiHolder matrix2, MultiHolder matrix3) {
        double d = ((double[]) matrix.payload)[0];
        double d2 = ((double[]) matrix2.payload)[0];
        double d3 = ((double[]) matrix.payload)[1];
        double d4 = ((double[]) matrix2.payload)[3];
        double d5 = ((double[]) matrix.payload)[2];
        double d6 = ((double[]) matrix2.payload)[6];
        double d7 = ((double[]) matrix2.payload)[1];
        double d8 = ((double[]) matrix2.payload)[4];
        double d9 = ((double[]) matrix2.payload)[7];
        double d10 = ((double[]) matrix2.payload)[2];
        double d11 = ((double[]) matrix2.payload)[5];
        double d12 = ((double[]) matrix2.payload)[8];
        double d13 = ((double[]) matrix.payload)[3];
        double d14 = ((double[]) matrix.payload)[4];
        double d15 = ((double[]) matrix.payload)[5];
        double d16 = ((double[]) matrix.payload)[6];
        double d17 = ((double[]) matrix.payload)[7];
        double d18 = ((double[]) matrix.payload)[8];
        matrix3.setValues((d6 * d5) + ((d4 * d3) + (d2 * d)), (d9 * d5) + ((d8 * d3) + (d7 * d)), (d12 * d5) + ((d11 * d3) + (d10 * d)), (d6 * d15) + ((d4 * d14) + (d2 * d13)), (d9 * d15) + ((d8 * d14) + (d7 * d13)), (d12 * d15) + ((d11 * d14) + (d10 * d13)), (d18 * d6) + ((d4 * d17) + (d2 * d16)), (d18 * d9) + ((d17 * d8) + (d7 * d16)), (d18 * d12) + ((d17 * d11) + (d16 * d10)));
    }

    /**
     * Computes vec32 = matrix × vec3. All components of vec3 are read before vec32 is written, so
     * both vectors may be the same object.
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
     * Column index i must be 0..2. It writes entries i, i+3 and i+6.
     */
    public void setColumn(int i, Vec3 vec3) {
        ((double[]) this.payload)[i] = vec3.x;
        ((double[]) this.payload)[i + 3] = vec3.y;
        ((double[]) this.payload)[i + 6] = vec3.z;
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
    public void setDiagonal(double d) {
        ((double[]) this.payload)[8] = d;
        ((double[]) this.payload)[4] = d;
        ((double[]) this.payload)[0] = d;
    }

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
     * Does nothing outside video mode. With no camera handler, the task runs synchronously on the
     * calling thread.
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

    public void stopRecording() {
        ((CameraController) this.payload).recording = false;
        ((CameraController) this.payload).detachHighSpeedSession("recordOff");
    }

    /**
     * Entries 1, 2 and 5 are saved before any write, so muHoldr may be this object and the
     * transpose still works in place.
     */
    public void transposeInto(MultiHolder muHoldr) {
        double d = ((double[]) this.payload)[1];
        double d2 = ((double[]) this.payload)[2];
        double d3 = ((double[]) this.payload)[5];
        ((double[]) muHoldr.payload)[0] = ((double[]) this.payload)[0];
        ((double[]) muHoldr.payload)[1] = ((double[]) this.payload)[3];
        ((double[]) muHoldr.payload)[2] = ((double[]) this.payload)[6];
        ((double[]) muHoldr.payload)[3] = d;
        ((double[]) muHoldr.payload)[4] = ((double[]) this.payload)[4];
        ((double[]) muHoldr.payload)[5] = ((double[]) this.payload)[7];
        ((double[]) muHoldr.payload)[6] = d2;
        ((double[]) muHoldr.payload)[7] = d3;
        ((double[]) muHoldr.payload)[8] = ((double[]) this.payload)[8];
    }

    /**
     * Chooses the CamcorderProfile quality from the preview height. Below 2160 it uses
     * QUALITY_1080P (6), from 2160 to 4319 QUALITY_2160P (8), and from 4320 up QUALITY_8KUHD (13).
     * The preferred id is tried before cameraId, and the first numeric id that has the profile
     * wins. A non-numeric id is logged and skipped. If no id matches, the fixed fallback of 16, 48
     * or 100 Mbps is returned. Example: a 2160-high size whose profile gives 40 Mbps returns
     * max(40M, 48M) = 48 Mbps.
     */
    public int getVideoBitRate() {
        Size previewSize = getPreviewSize();
        CameraController cc = (CameraController) this.payload;
        int height = previewSize.getHeight();
        int i;
        if (height < 4320) {
            if (height < 2160) {
                i = 6;
            } else {
                i = 8;
            }
        } else {
            i = 13;
        }
        int i2;
        int i4;
        if (height < 4320) {
            if (height < 2160) {
                i2 = 16000000;
            } else {
                i2 = 48000000;
            }
        } else {
            i2 = 100000000;
        }
        // Minimum bit rate applied on top of the profile value; only set for 4K.
        int i3;
        if (height < 4320) {
            if (height < 2160) {
                i3 = 0;
            } else {
                i3 = 48000000;
            }
        } else {
            i3 = 0;
        }
        String[] strArr = new String[]{cc.physicalCameraId, cc.cameraId};
        for (i4 = 0; i4 < 2; i4++) {
            String str = strArr[i4];
            if (str != null) {
                try {
                    int parsedInt = Integer.parseInt(str);
                    if (CamcorderProfile.hasProfile(parsedInt, i)) {
                        int videoBitRate = CamcorderProfile.get(parsedInt, i).videoBitRate;
                        int max = Math.max(videoBitRate, i3);
                        Logger2.log(1, "videoBitRateFor " + previewSize + " → " + (max / 1000000) + " Mbps (CamcorderProfile cam" + parsedInt + " " + (videoBitRate / 1000000) + "M" + (max != videoBitRate ? "，被地板 " + (i3 / 1000000) + "M 抬上来" : "") + ")");
                        return max;
                    }
                } catch (Exception e) {
                    Logger2.log(3,  "videoBitRateFor: 查 cam" + str + " 的 CamcorderProfile 失败（" + e + "）");
                }
            }
        }
        Logger2.log(1, "videoBitRateFor " + previewSize + " → " + (i2 / 1000000) + " Mbps (平台无该档 profile，用兜底值)");
        return i2;
    }

    public Size getPreviewSize() {
        if (((CameraController) this.payload).videoMode) {
            return CameraController.resolutionFromPref(((CameraController) this.payload).resolveVideoResolution());
        }
        return ((CameraController) this.payload).previewSize;
    }

    @Override
    public void onError(ErrorResult errorResult) {
        SignInSheet signInSheet = (SignInSheet) this.payload;
        signInSheet.sendCodeButton.setEnabled(true);
        SignInSheet.showError((SignInSheet) signInSheet, errorResult.getMessage());
    }

    @Override
    public void render(float f, PanoramaController stitcher, float[] fArr, int i, int i2) {
        float min = ((float) Math.min(((float) i) / 2.0f, ((float) i2) / 2.0f)) * 0.95f;
        float f2 = ((float) i) / 2.0f;
        float f3 = ((float) i2) / 2.0f;
        ArrayList<PointF> points = (ArrayList) payload;
        points.clear();
        float f4 = i > i2 ? 1.3333334f : 1.0f;
        float f5 = i > i2 ? 1.0f : 1.3333334f;
        for (int i3 = 0; i3 < 9; i3++) {
            points.add(new PointF((GRID_X[i3] * f * min * f4) + f2, (GRID_Y[i3] * f * min * f5) + f3));
        }
        if (points != null && stitcher.overlayShader != null && stitcher.primarySprite != null) {
            try {
                stitcher.overlayShader.use();
                stitcher.overlayShader.setAlpha(1.0f);
                for (int i4 = 0; i4 < points.size(); i4++) {
                    PointF pointF = points.get(i4);
                    if (stitcher.primarySprite != null) {
                        stitcher.primarySprite.draw(fArr, pointF.x, pointF.y, 0.4f);
                    }
                }
            } catch (OpenGLException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    @Override
    public void onSuccess(Object obj) {
        String phoneNumber = (String) obj;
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

                previewView.queueEvent(new FrameTask(previewView, surface, width, height, presentationTimeUs));
                previewView.requestRender();
            }
        }
    }

    /**
     * Row-major lookup, so (1,2) reads index 5.
     */
    public double getElement(int i, int i2) {
        return ((double[]) this.payload)[(i * 3) + i2];
    }

    /**
     * Does nothing when payload is null.
     */
    public void hideKeyboard() {
        View view = (View) this.payload;
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void setValues(double d, double d2, double d3, double d4, double d5, double d6, double d7, double d8, double d9) {
        ((double[]) this.payload)[0] = d;
        ((double[]) this.payload)[1] = d2;
        ((double[]) this.payload)[2] = d3;
        ((double[]) this.payload)[3] = d4;
        ((double[]) this.payload)[4] = d5;
        ((double[]) this.payload)[5] = d6;
        ((double[]) this.payload)[6] = d7;
        ((double[]) this.payload)[7] = d8;
        ((double[]) this.payload)[8] = d9;
    }

    public void setElement(int i, int i2, double d) {
        ((double[]) this.payload)[(i * 3) + i2] = d;
    }

    /**
     * Both holders must carry 9-element double arrays.
     */
    public void copyFrom(MultiHolder muHoldr) {
        ((double[]) this.payload)[0] = ((double[]) muHoldr.payload)[0];
        ((double[]) this.payload)[1] = ((double[]) muHoldr.payload)[1];
        ((double[]) this.payload)[2] = ((double[]) muHoldr.payload)[2];
        ((double[]) this.payload)[3] = ((double[]) muHoldr.payload)[3];
        ((double[]) this.payload)[4] = ((double[]) muHoldr.payload)[4];
        ((double[]) this.payload)[5] = ((double[]) muHoldr.payload)[5];
        ((double[]) this.payload)[6] = ((double[]) muHoldr.payload)[6];
        ((double[]) this.payload)[7] = ((double[]) muHoldr.payload)[7];
        ((double[]) this.payload)[8] = ((double[]) muHoldr.payload)[8];
    }
}
