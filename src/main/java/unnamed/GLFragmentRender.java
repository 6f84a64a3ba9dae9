package unnamed;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLES31;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Fragment-shader render pass.
 *
 * Renders a fullscreen quad with a custom fragment shader into an existing
 * GL texture via an FBO.
 *
 * Usage:
 *   GLFragmentRender r = new GLFragmentRender();
 *   r.init(context);
 *   int prog = r.loadProgram(context, fragmentAssetPath,
 *                            new String[]{"NAME=VALUE"});
 *   r.render(prog, width, height, outputTexture);
 *   r.release();
 *
 * init, loadProgram, render and release must be called on the GL thread
 * (they require an active GL context).
 */
public final class GLFragmentRender {

    /** Shared fullscreen-quad vertex shader. */
    public int vertexShader = 0;

    /** Scratch buffer for FBO handle (avoids per-render allocation). */
    public final int[] tmpFbo = new int[1];

    public boolean initialized = false;

    /**
     * Compiles the shared vertex shader and generates a scratch FBO.
     * Must be called once on the GL thread before any render() call.
     */
    public final void init(Context context) {
        if (initialized) return;

        final String VERTEX_ASSET = "shaders/fullscreen_quad.vert";
        String vsSrc = readAsset(context, VERTEX_ASSET);

        vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vertexShader, vsSrc);
        GLES20.glCompileShader(vertexShader);
        int[] ok = new int[1];
        GLES20.glGetShaderiv(vertexShader, GLES31.GL_COMPILE_STATUS, ok, 0);
        if (ok[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(vertexShader);
            Logger2.log(4, "GLFragmentRender: vertex shader compile failed: " + log);
            throw new RuntimeException("GLFragmentRender: vertex shader compile failed: " + log);
        }

        // Generate a scratch FBO (reused for every render call).
        GLES20.glGenFramebuffers(1, tmpFbo, 0);

        initialized = true;
        Logger2.log(2, "GLFragmentRender: init done (vertexShader=" + vertexShader + ", fbo=" + tmpFbo[0] + ")");
    }

    /** Cache keyed by (EGL context handle + asset path + defines) → program handle. */
    public static final HashMap<String, Integer> sProgramCache = new HashMap<>();

    /**
     * Loads and caches a fragment-shader program for the given asset.
     * Caching prevents repeated compile+link stalls.
     */
    public final int loadProgram(Context context, String fragmentAssetPath, String[] defines) {
        if (!initialized) {
            throw new IllegalStateException("GLFragmentRender: init() not called");
        }

        // Cache key includes the EGL context handle so each EGL context gets its own compiled program.
        long eglCtxHandle = EGL14.eglGetCurrentContext().getNativeHandle();
        String cacheKey = eglCtxHandle + "\u0000" + fragmentAssetPath + "\u0000" + (defines != null ? Arrays.toString(defines) : "");
        Integer cached = sProgramCache.get(cacheKey);
        if (cached != null && cached > 0) {
            return cached;
        }

        String fsSrc = readAsset(context, fragmentAssetPath);

        // Apply #define substitutions
        if (defines != null) {
            for (String define : defines) {
                int eq = define.indexOf('=');
                if (eq <= 0) continue;
                String name = define.substring(0, eq);
                String value = define.substring(eq + 1);
                fsSrc = fsSrc.replaceAll("#define\\s+" + name + "\\s+[^\\n]*",
                        "#define " + name + " " + value);
            }
        }

        int fs = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fs, fsSrc);
        GLES20.glCompileShader(fs);
        int[] ok = new int[1];
        GLES20.glGetShaderiv(fs, GLES31.GL_COMPILE_STATUS, ok, 0);
        if (ok[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(fs);
            Logger2.log(4, "GLFragmentRender: fragment shader '" + fragmentAssetPath + "' compile failed:\n" + log);
            GLES20.glDeleteShader(fs);
            return 0;  // caller must handle program=0 gracefully
        }

        int prog = GLES20.glCreateProgram();
        GLES20.glAttachShader(prog, vertexShader);
        GLES20.glAttachShader(prog, fs);
        GLES20.glLinkProgram(prog);
        GLES20.glGetProgramiv(prog, GLES31.GL_LINK_STATUS, ok, 0);
        if (ok[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(prog);
            Logger2.log(4, "GLFragmentRender: fragment program '" + fragmentAssetPath + "' link failed:\n" + log);
            GLES20.glDeleteProgram(prog);
            GLES20.glDeleteShader(fs);
            return 0;  // caller must handle program=0 gracefully
        }

        // Detach and delete the fragment shader — the program keeps its linked copy.
        GLES20.glDetachShader(prog, vertexShader);
        GLES20.glDetachShader(prog, fs);
        GLES20.glDeleteShader(fs);

        sProgramCache.put(cacheKey, prog);
        Logger2.log(2, "GLFragmentRender: loaded fragment program " + fragmentAssetPath + " → prog=" + prog);
        return prog;
    }

    /**
     * Deletes the vertex shader and scratch FBO.
     * Fragment programs are NOT deleted here — they are reused across calls.
     */
    public final void release() {
        if (vertexShader != 0)  { GLES20.glDeleteShader(vertexShader);               vertexShader = 0; }
        if (tmpFbo[0] != 0)     { GLES20.glDeleteFramebuffers(1, tmpFbo, 0);         tmpFbo[0]    = 0; }
        initialized = false;
    }

    /**
     * Renders a fullscreen quad with the given fragment program into an existing texture.
     *
     * @param program fragment program returned by loadProgram()
     * @param width   output texture width in pixels
     * @param height  output texture height in pixels
     * @param outTex  color-attachment texture; must be GL_TEXTURE_2D
     */
    public final void render(int program, int width, int height, GlTexture2 outTex) {
        if (!initialized) {
            throw new IllegalStateException("GLFragmentRender: init() not called");
        }

        // ── Bind FBO ──────────────────────────────────────────────────────────
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, tmpFbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D,
                outTex.id, 0);
        GLES20.glViewport(0, 0, width, height);

        // ── Disable state that would interfere with a fullscreen blit ─────────
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisable(GLES20.GL_CULL_FACE);

        // ── Draw fullscreen quad ──────────────────────────────────────────────
        GLES20.glUseProgram(program);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // ── Restore default FBO.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // ── Insert memory barrier so the quad's writes are visible to
        //    subsequent framebuffer operations, image loads and texture fetches.
        GLES31.glMemoryBarrier(GLES31.GL_FRAMEBUFFER_BARRIER_BIT
                | GLES31.GL_SHADER_IMAGE_ACCESS_BARRIER_BIT
                | GLES31.GL_TEXTURE_FETCH_BARRIER_BIT);
    }

    public static String readAsset(Context context, String path) {
        try (InputStream is = context.getAssets().open(path);
             BufferedReader r = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException("GLFragmentRender: failed to read asset " + path, e);
        }
    }
}
