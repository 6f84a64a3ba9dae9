package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.graphics.PointF;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Size;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.camera.CameraController;
import com.lanlaren.gcam.ui.account.SignInSheet;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * One class plays many unrelated roles chosen by kind. Each method casts payload to the type its
 * role needs, so calling a method meant for another role fails with ClassCastException.
 */
public class MultiHolder implements SizeAdjuster, PopupListener, ViewCommand, InsetsListener, ValueListener, ContentBuilder, StatusCallback, FrameSink, ResultCallback5, c1 {

    public static MultiHolder instance;
    public static final LayoutConfig DEFAULT_CONFIG = new LayoutConfig(0, false, false, 0, 0);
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
     * and an ArrayList for any other kind. Kind 2 holds an AccessibilityManager and kind 17 an
     * AttributeHolder.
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

    public MultiHolder(Context context) {
        this.kind = 17;
        ComponentRegistry.initialize(context.getApplicationContext());
        ComponentRegistry instance2 = ComponentRegistry.getInstance();
        DestinationConfig config = DestinationConfig.DEFAULT;
        instance2.getClass();
        Set emptyList = config != null ? Collections.unmodifiableSet(DestinationConfig.ENCODINGS) : Collections.singleton(new EncodingName("proto"));
        AttributeHolder a2 = BackendContext.builder();
        config.getClass();
        a2.backendName = "cct";
        String str = config.primaryValue;
        String str2 = config.secondaryValue;
        // Extras are the UTF-8 bytes of "1$" + primary + "\" + secondary, and null when both
        // values are null. A null secondary becomes empty. A null primary is concatenated as the
        // text "null".
        a2.extras = (str2 != null || str != null) ? ("1$" + str + "\\" + (str2 == null ? "" : str2)).getBytes(Charset.forName("UTF-8")) : null;
        BackendContext b = a2.build();
        EncodingName encoding = new EncodingName("proto");
        SettingsChangeListener3 settingsChangeListener3 = new SettingsChangeListener3(6);
        // Fails construction unless the supported encodings include "proto".
        if (!emptyList.contains(encoding)) {
            throw new IllegalArgumentException(String.format("%s is not supported byt this factory. Supported encodings are: %s.", encoding, emptyList));
        }
        this.payload = new AttributeHolder(b, encoding, settingsChangeListener3, instance2);
    }

    public MultiHolder(ClipData clipData, int i) {
        this.kind = 7;
        this.payload = ContentInfoBuilders.create(clipData, i);
    }

    /**
     * A static synchronized method already holds the MultiHolder.class monitor, so the inner block
     * re-enters that same lock.
     */
    public static synchronized MultiHolder getInstance() {
        MultiHolder matrix;
        synchronized (MultiHolder.class) {
            if (instance == null) {
                instance = new MultiHolder(0, false);
            }
            matrix = instance;
        }
        return matrix;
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
        ((CameraController) this.payload).sendEvent("recordOff");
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
    public boolean onMenuItemSelected(t80 menuBuilder, MenuItem menuItem) {
        switch (this.kind) {
            case 3:
                MenuClickListener listener = ((ActionMenuView) this.payload).B;
                if (listener != null) {
                    Toolbar toolbar = (Toolbar) ((TaggedHolder) listener).value;
                    for (MenuEntry entry : (CopyOnWriteArrayList<MenuEntry>) toolbar.I.f) {
                        if (entry.handler.onItemSelected()) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            default:
                ((Toolbar) this.payload).getClass();
                return false;
        }
    }

    @Override
    public void onMenuClosed(t80 menuBuilder) {
        switch (this.kind) {
            case 3:
                MultiHolder callback = ((ActionMenuView) this.payload).w;
                if (callback != null) {
                    callback.onMenuClosed(menuBuilder);
                }
                return;
            default:
                Toolbar toolbar = (Toolbar) this.payload;
                OverflowPresenter presenter = toolbar.c.v;
                if (presenter == null || !presenter.isShowing()) {
                    for (MenuEntry entry : (CopyOnWriteArrayList<MenuEntry>) toolbar.I.f) {
                        entry.handler.onPrepare();
                    }
                }
                return;
        }
    }

    @Override
    public ContentInfo2 build() {
        return new ContentInfo2(new ContentInfoWrapper(((ContentInfo.Builder) this.payload).build()));
    }

    @Override
    public boolean performAction(View view) {
        ViewPager2 viewPager2 = (ViewPager2)view;
        ActionModeHelper f = (ActionModeHelper) this.payload;
        int currentItem = viewPager2.getCurrentItem() -1;
        ViewPager2 viewpager = (ViewPager2) f.host;
        if (viewpager.t) {
            viewpager.d(currentItem, true);
        }
        return true;
    }

    @Override
    public void onError(ErrorResult errorResult) {
        SignInSheet signInSheet = (SignInSheet) this.payload;
        signInSheet.sendCodeButton.setEnabled(true);
        SignInSheet.showError((SignInSheet) signInSheet, errorResult.getMessage());
    }

    @Override
    public void onResult(Object obj) {
        ResultPayload remoteResult = (ResultPayload) obj;
        wv manager = (wv) this.payload;
        PendingResultEntry fragmentStateManager = (PendingResultEntry) manager.F.pollFirst();
        if (fragmentStateManager != null) {
            String c = fragmentStateManager.key;
            int i = fragmentStateManager.requestCode;
            gv j = manager.c.h(c);
            if (j != null) {
                j.v(i, remoteResult.resultCode, remoteResult.data);
                return;
            }
        }
    }

    @Override
    public void onFrame(float f, PanoramaController stitcher, float[] fArr, int i, int i2) {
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
        if (points != null && stitcher.camera != null && stitcher.viewMatrix != null) {
            stitcher.camera.reset();
            stitcher.camera.setScale(1.0f);
            for (int i4 = 0; i4 < points.size(); i4++) {
                try {
                    PointF pointF = points.get(i4);
                    if (stitcher.viewMatrix != null) {
                        stitcher.viewMatrix.draw(fArr, pointF.x, pointF.y, 0.4f);
                    }
                } catch (OpenGLException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    @Override
    public void setData(Uri uri) {
        ContentInfoBuilders.setLinkUri((ContentInfo.Builder) this.payload, uri);
    }

    @Override
    public void setFlags(int i) {
        ContentInfoBuilders.setFlags((ContentInfo.Builder) this.payload, i);
    }

    @Override
    public void onSuccess(Object obj) {
        String phoneNumber = (String) obj;
        SignInSheet signInSheet = (SignInSheet) this.payload;
        signInSheet.sendCodeButton.setEnabled(true);
        SignInSheet.showError(signInSheet, signInSheet.getString(R.string.account_code_sent, phoneNumber));
    }

    /**
     * Requires a Context payload and throws IllegalStateException without one. A single
     * animationProvider instance is shared by several of the graph's consumers.
     */
    public ComponentHolder createGraph() {
        Context context = (Context) this.payload;
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        ComponentHolder graph = new ComponentHolder();
        graph.defaultsProvider = ScopedProvider.wrap(LutUtil.INSTANCE);
        ValueSupplier supplier = new ValueSupplier(context);
        graph.contextSupplier = supplier;
        TaggedHolder tag = new TaggedHolder(10, supplier);

        graph.contextValueProvider = ScopedProvider.wrap(new MultiRoleHolder(supplier, tag, 29, false));

        ValueSupplier sourceProvider = graph.contextSupplier;
        ContentInfoWrapper wrapper = new ContentInfoWrapper(17, sourceProvider);
        TypedHolder accessibilityProvider = new TypedHolder(8, sourceProvider);

        lg0 animationProvider =
                ScopedProvider.wrap(new AnimationBounds(wrapper, accessibilityProvider, 4, false));
        graph.boundsProvider = animationProvider;

        PhotoStreamConfigModule photoStreamConfigModule = new PhotoStreamConfigModule(28);
        ValueSupplier source = graph.contextSupplier;

        AttributeHolder firestoreHolder = new AttributeHolder(source, animationProvider, photoStreamConfigModule, 13, false);

        lg0 defaults = graph.defaultsProvider;
        lg0 multiRoleProvider = graph.contextValueProvider;
        RequestFactory repositoryFactory =
                new RequestFactory(defaults, multiRoleProvider, firestoreHolder, animationProvider, animationProvider);

        ResourceSet clientsRegistry = new ResourceSet();
        clientsRegistry.contextSupplier = source;
        clientsRegistry.contextValueProvider = multiRoleProvider;
        clientsRegistry.boundsProvider = animationProvider;
        clientsRegistry.attributes = firestoreHolder;
        clientsRegistry.defaultsProvider = defaults;
        clientsRegistry.secondBoundsProvider = animationProvider;
        clientsRegistry.thirdBoundsProvider = animationProvider;

        ActionModeHelper quoteDao = new ActionModeHelper(defaults, animationProvider, firestoreHolder, animationProvider);

        graph.rootProvider = ScopedProvider.wrap(new AttributeHolder(repositoryFactory, clientsRegistry, quoteDao, 18, false));

        return graph;
    }

    @Override
    public b11 applyInsets(View view, b11 windowInsetsCompat) {
        DismissibleHost dragDismissLayout = ((DismissibleHost) this.payload);
        dragDismissLayout.leftInset = windowInsetsCompat.a();
        dragDismissLayout.topInset = windowInsetsCompat.b();
        dragDismissLayout.rightInset = windowInsetsCompat.c();
        dragDismissLayout.updateInsets();
        return windowInsetsCompat;
    }

    @Override
    public void onErrorCode(int i, Object obj) {
        if (i == 6 || i == 7 || i == 8) {
            Throwable cause = (Throwable) obj;
        }
        ((ProfileInstallReceiver) this.payload).setResultCode(i);
    }

    /**
     * Command codes 1, 2, 4 and 8 each map to a different layout-manager call. Any other code is
     * ignored.
     */
    public void dispatchUpdate(RecyclerUpdate gVar) {
        RecyclerView recyclerView = (RecyclerView) this.payload;
        int i = gVar.command;
        if (i != 1) {
            if (i != 2) {
                if (i != 4) {
                    if (i == 8) {
                        recyclerView.p.a0(gVar.positionStart, gVar.itemCount);
                        return;
                    }
                    return;
                }
                recyclerView.p.c0(gVar.positionStart, gVar.itemCount);
                return;
            }
            recyclerView.p.b0(gVar.positionStart, gVar.itemCount);
            return;
        }
        recyclerView.p.Y(gVar.positionStart, gVar.itemCount);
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
     * Searches attached children for a holder at adapter position i that h() does not exclude. The
     * loop stops at the first one not listed in h.e. A listed match is only remembered while the
     * search continues.
     */
    public li0 findViewHolderForPosition(int i) {
        RecyclerView recyclerView = (RecyclerView) this.payload;
        int i2 = recyclerView.h.i();
        li0 dVar = null;
        for (int i3 = 0; i3 < i2; i3++) {
            li0 M = RecyclerView.M(recyclerView.h.h(i3));
            if (M != null && !M.h() && M.c == i) {
                if (!((ArrayList) recyclerView.h.e).contains(M.a)) {
                    dVar = M;
                    break;
                }
                dVar = M;
            }
        }
        if (dVar == null) {
            return null;
        }
        // A holder whose view is hidden is not returned.
        if (((ArrayList) recyclerView.h.e).contains(dVar.a)) {
            boolean z = RecyclerView.E0;
            return null;
        }
        return dVar;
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

    /**
     * Marks holders in the half-open range [i, i+i2) as changed. Example: i=3, i2=2 touches
     * positions 3 and 4. A null obj sets flag 1024. Otherwise obj is appended to the holder's
     * payload list, but only while flag 1024 is clear.
     */
    public void markItemsChanged(int i, int i2, Object obj) {
        RecyclerView recyclerView = (RecyclerView) this.payload;
        int childCount = recyclerView.h.i();
        int i3 = i + i2;
        for (int i4 = 0; i4 < childCount; i4++) {
            View h = recyclerView.h.h(i4);
            li0 M = RecyclerView.M(h);
            if (M != null && !M.o()) {
                int i5 = M.c;
                if (i5 >= i && i5 < i3) {
                    M.a(2);
                    if (obj == null) {
                        M.a(1024);
                    } else if ((1024 & M.j) == 0) {
                        if (M.k == null) {
                            M.k = new ArrayList();
                            M.l = Collections.unmodifiableList(M.k);
                        }
                        M.k.add(obj);
                    }
                    ((ChildLayoutParams) h.getLayoutParams()).dirty = true;
                }
            }
        }
        ArrayList<li0> arrayList = recyclerView.e.c;
        // Iterates backwards because e.h(size) removes the entry from the cache, and counting down
        // keeps the unvisited indices stable.
        for (int size = arrayList.size() - 1; size >= 0; size--) {
            li0 dVar = arrayList.get(size);
            if (dVar != null) {
                int i6 = dVar.c;
                if (i6 >= i && i6 < i3) {
                    dVar.a(2);
                    recyclerView.e.h(size);
                }
            }
        }
        recyclerView.n0 = true;
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoBuilders.setExtras((ContentInfo.Builder) this.payload, bundle);
    }

    /**
     * Shifts every attached and cached holder at position i or later by i2. The shift is applied
     * through l(i2, false).
     */
    public void offsetPositions(int i, int i2) {
        RecyclerView recyclerView = (RecyclerView) this.payload;
        int i3 = recyclerView.h.i();
        for (int i4 = 0; i4 < i3; i4++) {
            li0 M = RecyclerView.M(recyclerView.h.h(i4));
            if (M != null && !M.o() && M.c >= i) {
                if (RecyclerView.F0) {
                    M.toString();
                }
                M.l(i2, false);
                recyclerView.j0.f = true;
            }
        }
        ArrayList<li0> arrayList = recyclerView.e.c;
        int size = arrayList.size();
        for (int i5 = 0; i5 < size; i5++) {
            li0 dVar = arrayList.get(i5);
            if (dVar != null && dVar.c >= i) {
                if (RecyclerView.F0) {
                    dVar.toString();
                }
                dVar.l(i2, false);
            }
        }
        recyclerView.requestLayout();
        recyclerView.m0 = true;
    }

    /**
     * Moves the holder at position i to i2 and shifts every holder between them one step into the
     * vacated slot. The shift is -1 when i < i2 and +1 otherwise. Example: i=2, i2=5 sends 2 to 5
     * and 3..5 to 2..4. Attached and cached holders are updated the same way.
     */
    public void movePositions(int i, int i2) {
        int start;
        int end;
        int offset;
        RecyclerView recyclerView = (RecyclerView) this.payload;
        int i5 = recyclerView.h.i();
        int cachedOffset = -1;
        if (i < i2) {
            start = i;
            end = i2;
            offset = -1;
        } else {
            end = i;
            start = i2;
            offset = 1;
        }
        for (int i6 = 0; i6 < i5; i6++) {
            li0 M = RecyclerView.M(recyclerView.h.h(i6));
            if (M != null) {
                int i7 = M.c;
                if (i7 >= start && i7 <= end) {
                    if (RecyclerView.F0) {
                        M.toString();
                    }
                    if (M.c == i) {
                        M.l(i2 - i, false);
                    } else {
                        M.l(offset, false);
                    }
                    recyclerView.j0.f = true;
                }
            }
        }
        ArrayList<li0> arrayList = recyclerView.e.c;
        int cachedStart;
        int cachedEnd;
        if (i < i2) {
            cachedStart = i;
            cachedEnd = i2;
        } else {
            cachedEnd = i;
            cachedStart = i2;
            cachedOffset = 1;
        }
        int size = arrayList.size();
        for (int i8 = 0; i8 < size; i8++) {
            li0 dVar = arrayList.get(i8);
            if (dVar != null) {
                int i9 = dVar.c;
                if (i9 >= cachedStart && i9 <= cachedEnd) {
                    if (i9 == i) {
                        dVar.l(i2 - i, false);
                    } else {
                        dVar.l(cachedOffset, false);
                    }
                    if (RecyclerView.F0) {
                        dVar.toString();
                    }
                }
            }
        }
        recyclerView.requestLayout();
        recyclerView.m0 = true;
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
