package stubs.gl;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowGLES20;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the GPU's program state (test only). OpenGL draws nothing under Robolectric, so this
 * keeps what a program is given instead: its uniforms by name, and the texture bound on each unit;
 * each draw notes what the drawn program had, so a test sees what reached a stage, not its pixels.
 * Robolectric's own GLES20 shadow, extended here, hands out the shader, program and texture names.
 * Use with {@code @Config(shadows = GlStandIn.class)}.
 */
@Implements(GLES20.class)
public class GlStandIn extends ShadowGLES20 {
    /** One draw: the program's uniforms by name, and for a sampler's name the texture on its unit. */
    public static final class Draw {
        public final Map<String, float[]> uniforms = new HashMap<>();
        public final Map<String, Integer> textures = new HashMap<>();
    }

    /** Every draw since the test started, in order. */
    public static final List<Draw> draws = new ArrayList<>();
    // A uniform's location is its index here; each entry is "program/name".
    private static final List<String> locations = new ArrayList<>();
    private static final Map<Integer, float[]> values = new HashMap<>();
    private static final Map<Integer, Integer> bound = new HashMap<>();
    private static int program;
    private static int unit;

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        String key = program + "/" + name;
        if (!locations.contains(key)) {
            locations.add(key);
        }
        return locations.indexOf(key);
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        values.put(location, new float[]{x});
    }

    @Implementation
    protected static void glUniform2f(int location, float x, float y) {
        values.put(location, new float[]{x, y});
    }

    @Implementation
    protected static void glUniform3f(int location, float x, float y, float z) {
        values.put(location, new float[]{x, y, z});
    }

    @Implementation
    protected static void glUniform1i(int location, int x) {
        values.put(location, new float[]{x});
    }

    @Implementation
    protected static void glUniform2i(int location, int x, int y) {
        values.put(location, new float[]{x, y});
    }

    @Implementation
    protected static void glUseProgram(int id) {
        program = id;
    }

    @Implementation
    protected static void glActiveTexture(int texture) {
        unit = texture - GLES20.GL_TEXTURE0;
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        bound.put(unit, texture);
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        Draw draw = new Draw();
        for (Map.Entry<Integer, float[]> value : values.entrySet()) {
            String[] key = locations.get(value.getKey()).split("/", 2);
            if (Integer.parseInt(key[0]) == program) {
                draw.uniforms.put(key[1], value.getValue());
                draw.textures.put(key[1], bound.get((int) value.getValue()[0]));
            }
        }
        draws.add(draw);
    }

    /** The last draw whose program was given this uniform. */
    public static Draw lastWith(String uniform) {
        for (int i = draws.size() - 1; i >= 0; i--) {
            if (draws.get(i).uniforms.containsKey(uniform)) {
                return draws.get(i);
            }
        }
        throw new AssertionError("no draw had " + uniform);
    }

    @Resetter
    public static void reset() {
        draws.clear();
        locations.clear();
        values.clear();
        bound.clear();
        program = 0;
        unit = 0;
    }
}
