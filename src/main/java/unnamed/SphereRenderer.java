package unnamed;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.google.android.apps.camera.legacy.lightcycle.panorama.LightCycle;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Renderer of the photo sphere session; started on the GL thread by the first shutter tap. */
public final class SphereRenderer implements GLSurfaceView.Renderer {
    public final Context context;
    public volatile boolean started;
    public CameraCallbacks stateListener;
    public DispatchTask2 errorListener;
    /** The photo sphere view that TaggedRunnable kind 23 starts capturing; work still pending blocks the start. */
    public ActivityRenderer session;
    public int pendingCount;
    /** In the GL view: the frame quad that each captured photo is drawn with. */
    public LineMeshRenderer frame;
    /** One slot per captured photo: its texture, the inverse of its pose, and whether it is shown. */
    public final Vector slots = new Vector();
    public final float[] slotMvp = new float[16];

    public SphereRenderer(Context context) {
        this.context = context;
    }

    public SphereRenderer(LineMeshRenderer frame) {
        this.context = null;
        this.frame = frame;
    }

    public final void stop() {
        started = false;
    }

    /** The GL view's calls go to the photo sphere view once there is one. */
    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (session != null) {
            session.onSurfaceCreated(gl, config);
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        if (session != null) {
            session.onSurfaceChanged(gl, width, height);
        }
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        if (session != null) {
            session.onDrawFrame(gl);
        }
    }

    /** The frame size the stitching session began with; CameraGlTask sets it on the GL thread. */
    public int outputWidth;
    public int outputHeight;

    /**
     * Runs on the GL thread when a new stitching session begins: the photos of an earlier session
     * and their textures are dropped.
     */
    public final void initialize() {
        for (int i = 0; i < this.slots.size(); i++) {
            GlTexture photo = ((ViewState) this.slots.get(i)).primary;
            if (photo != null) {
                GLES20.glDeleteTextures(1, new int[]{photo.textureId}, 0);
            }
        }
        this.slots.clear();
    }

    /**
     * Adds a slot for a photo taken at pose (a column-major rotation) holding the latest camera
     * frame, and returns the index of the target in range. Runs on the GL thread.
     */
    public final int getTargetIndex(float[] pose) {
        ViewState slot = new ViewState();
        // The transpose undoes the pose, so the photo shows where the camera pointed.
        Matrix.transposeM(slot.transformMatrix, 0, pose, 0);
        slot.primary = new GlTexture(0);
        LightCycle.updateFrameTexture(slot.primary.textureId);
        this.slots.add(slot);
        return LightCycle.getTargetInRange();
    }

    /** Draws each shown photo with the frame quad and the frame's texture shader. */
    public final void draw(float[] mvpMatrix) throws OpenGLException {
        LineMeshRenderer frame = this.frame;
        Framebuffer shader = frame.texture;
        if (shader == null || frame.vertexBuffer == null) {
            return;
        }
        shader.use();
        shader.setVertices(frame.vertexBuffer);
        shader.setTexCoords(frame.textureBuffer);
        for (int i = 0; i < this.slots.size(); i++) {
            ViewState slot = (ViewState) this.slots.get(i);
            if (slot.visible && slot.primary != null) {
                Matrix.multiplyMM(this.slotMvp, 0, mvpMatrix, 0, slot.transformMatrix, 0);
                shader.setMvpMatrix(this.slotMvp);
                slot.primary.bind();
                frame.indexBuffer.position(0);
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, frame.indexCount, GLES20.GL_UNSIGNED_SHORT, frame.indexBuffer);
            }
        }
    }
}
