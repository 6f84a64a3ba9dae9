package unnamed;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class ComputeShaderLoader {

    // Keyed by the current EGL context handle and the final shader source.
    public static final HashMap<String, Integer> programCache = new HashMap<>();

    public static int compileComputeProgram(final String source, final String name) {
        final int shader = GLES20.glCreateShader(37305);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        final int[] status = new int[1];
        GLES20.glGetShaderiv(shader, 35713, status, 0);
        if (status[0] == 0) {
            Logger2.log(4, "Compute shader compile failed [" + name + "]: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        final int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader);
        GLES20.glLinkProgram(program);
        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, 35714, linkStatus, 0);
        if (linkStatus[0] == 0) {
            Logger2.log(4, "Compute program link failed [" + name + "]: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            GLES20.glDeleteShader(shader);
            return 0;
        }
        GLES20.glDeleteShader(shader);
        Logger2.log(0, "Compute shader compiled: " + name + " (id=" + program + ")");
        return program;
    }

    public static void deleteProgram(int programId) {
        if (programId > 0) {
            GLES20.glDeleteProgram(programId);
            programCache.values().remove(programId);
        }
    }

    /**
     * Loads a compute shader from assets. Each entry of {@code defines} is either a full
     * "#define ..." line inserted after the #version line, or "NAME=value" replacing an
     * existing #define of NAME.
     */
    public static int loadComputeProgram(final Context context, final String assetPath, final String[] defines) {
        String shaderSource = null;
        try {
            final InputStream inputStream = context.getAssets().open(assetPath);
            final InputStreamReader inputreader = new InputStreamReader(inputStream);
            final BufferedReader buffreader = new BufferedReader(inputreader);
            final StringBuilder textbuilder = new StringBuilder();
            String line;
            while ((line = buffreader.readLine()) != null) {
                textbuilder.append(line).append('\n');
            }
            buffreader.close();
            shaderSource = textbuilder.toString();
        } catch (final IOException exception) {
            Logger2.log(4, "Cannot read asset: " + assetPath, exception);
        }
        if (shaderSource == null) {
            Logger2.log(4, "Failed to read compute shader: " + assetPath);
            return 0;
        }
        if (defines != null && defines.length > 0 && defines.length != 0) {
            final HashMap<String, String> substMap = new HashMap<>();
            final ArrayList<String> defineLines = new ArrayList<>();
            for (final String d : defines) {
                if (d == null) {
                    continue;
                }
                if (d.startsWith("#define ")) {
                    defineLines.add(d);
                } else {
                    final int eq = d.indexOf('=');
                    if (eq > 0) {
                        substMap.put(d.substring(0, eq).trim(), d.substring(eq + 1));
                    } else {
                        Logger2.log(3, "injectDefines: ignoring malformed define '" + d + "'");
                    }
                }
            }
            final StringBuilder sb = new StringBuilder(shaderSource.length() + defines.length * 80);
            final String[] lines = shaderSource.split("\n", -1);
            boolean injected = false;
            boolean sawVersion = false;
            for (String line : lines) {
                if (!substMap.isEmpty()) {
                    if (line.startsWith("#define ")) {
                        for (final Map.Entry<String, String> e : substMap.entrySet()) {
                            if (line.contains(" " + e.getKey() + " ")) {
                                line = "#define " + e.getKey() + " " + e.getValue();
                                break;
                            }
                        }
                    }
                }
                sb.append(line).append('\n');
                if (!injected && !sawVersion && line.contains("#version")) {
                    sawVersion = true;
                    for (final String def : defineLines) {
                        sb.append(def).append('\n');
                    }
                    injected = true;
                }
            }
            if (!injected && !defineLines.isEmpty()) {
                final StringBuilder defBlock = new StringBuilder();
                for (final String def : defineLines) {
                    defBlock.append(def).append('\n');
                }
                shaderSource = defBlock.toString() + sb.toString();
            } else {
                shaderSource = sb.toString();
            }
        }
        final String cacheKey = EGL14.eglGetCurrentContext().getNativeHandle() + "\u0000" + shaderSource;
        final Integer cachedProgram = programCache.get(cacheKey);
        if (cachedProgram != null && cachedProgram != 0) {
            Logger2.log(0, "Shader cache hit: " + assetPath + " (id=" + cachedProgram + ")");
            return cachedProgram;
        }
        final int program = compileComputeProgram(shaderSource, assetPath);
        if (program != 0) {
            programCache.put(cacheKey, program);
        }
        return program;
    }

    public static int loadComputeProgramDefault(final Context context, final String assetPath) {
        return loadComputeProgram(context, assetPath, new String[]{"LAYOUT=layout(local_size_x = 8, local_size_y = 8, local_size_z = 1) in;"});
    }
}
