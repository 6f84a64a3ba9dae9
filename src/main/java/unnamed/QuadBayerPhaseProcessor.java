package unnamed;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Quad-Bayer 相位处理器：加载 split fragment 着色器
 * （shaders/merge/quadbayer_phase_split.glsl）和 interleave compute 着色器
 * （shaders/merge/quadbayer_phase_interleave.glsl），并把输入纹理按相位拆成
 * 半分辨率纹理。
 */
public final class QuadBayerPhaseProcessor implements AutoCloseable {

    public final GlRenderer source;
    public final Context context;

    /** 两个 4-phase 着色器程序的句柄（split fragment 与 interleave compute） */
    public int splitProgram = 0;
    /**
     * A handle of 0 means not loaded; close() relies on this to skip deletion.
     */
    public int interleaveProgram = 0;

    public GLFragmentRender shaderPipeline;

    public QuadBayerPhaseProcessor(GlRenderer source, Context context) {
        this.source = source;
        this.context = context;
    }

    /**
     * 复制一份 RawFrame：宽高取自新纹理，其余字段照搬，并挂接该纹理。
     */
    public static RawFrame copyWithDescriptor(RawFrame src, GlTexture2 texture) {
        // Width and height come from the new texture and every other field from src. The split
        // phases are a standard Bayer mosaic, so quadBayerResult is 0.
        RawFrame rawFrame = new RawFrame(src.format, texture.width, texture.height, src.blackLevels, src.whiteLevel, src.cfaPattern, src.rawGains, src.rawOffsets, src.channelGains, src.gainMap, src.mapColumns, src.mapRows, src.exposureTime, src.iso, src.exposure, src.captureResult);
        rawFrame.rawTexU16 = texture;
        rawFrame.quadBayerResult = 0;
        return rawFrame;
    }

    /**
     * 加载 split fragment 程序和 interleave compute 程序。
     */
    public final void initialize() {
        // Needs a current GL context and must run before splitPhases, which uses both the program
        // handle and shaderPipeline.
        GLFragmentRender pipeline = new GLFragmentRender();
        this.shaderPipeline = pipeline;
        Context context = this.context;
        pipeline.init(context);

        this.splitProgram = pipeline.loadProgram(context, "shaders/merge/quadbayer_phase_split.glsl", null);
        this.interleaveProgram = ComputeShaderLoader.loadComputeProgramDefault(context, "shaders/merge/quadbayer_phase_interleave.glsl");
        Logger2.log(2, "QuadBayerPhase: initialized (split fragment + interleave compute)");
    }

    /**
     * 用 fragment shader 把对应相位的像素复制到半宽半高的纹理中。
     */
    public final GlTexture2 splitPhases(GlTexture2 glTexture2, int[] iArr) {
        // Odd sizes round down. Example: a 4001×3001 input gives a 2000×1500 output.
        int i = glTexture2.width / 2;
        int i2 = glTexture2.height / 2;
        GlTexture2 createNearest = GlTexture2.createNearest(i, i2);
        GLES20.glUseProgram(this.splitProgram);
        int glGetUniformLocation = GLES20.glGetUniformLocation(this.splitProgram, "inTexture");
        int glGetUniformLocation2 = GLES20.glGetUniformLocation(this.splitProgram, "uPhase");
        // A location of -1 means the program has no active uniform of that name, so the binding is
        // skipped.
        if (glGetUniformLocation >= 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, glTexture2.id);
            GLES20.glUniform1i(glGetUniformLocation, 0);
        }
        if (glGetUniformLocation2 >= 0) {
            // iArr needs at least two entries, x then y, as in the rows of PHASE_OFFSETS.
            GLES20.glUniform2i(glGetUniformLocation2, iArr[0], iArr[1]);
        }
        // The returned texture is new, and the caller is responsible for it.
        this.shaderPipeline.render(this.splitProgram, i, i2, createNearest);
        return createNearest;
    }

    /**
     * The four merged phases (in PHASE_OFFSETS order) put back by the interleave compute program
     * into one standard Bayer mosaic of twice their width and height, the sensor's.
     */
    public final GlTexture2 interleavePhases(GlTexture2[] phases) {
        int i = phases[0].width * 2;
        int i2 = phases[0].height * 2;
        GlTexture2 out = GlTexture2.createWithFormat(i, i2, false);
        this.source.useProgram(this.interleaveProgram);
        for (int p = 0; p < phases.length; p++) {
            this.source.setTexture("phase" + p, phases[p]);
        }
        this.source.setInt("outputSize", i, i2);
        GlRenderer.bindOutput(out);
        this.source.dispatch(i, i2);
        return out;
    }

    /* close — 关闭并释放持有的资源 */
    @Override
    public final void close() {
        // A second call finds null and 0 and does nothing.
        GLFragmentRender pipeline = this.shaderPipeline;
        if (pipeline != null) {
            pipeline.release();
            this.shaderPipeline = null;
        }
        int i = this.splitProgram;
        if (i != 0) {
            GLES20.glDeleteProgram(i);
            this.splitProgram = 0;
        }
        int i2 = this.interleaveProgram;
        if (i2 != 0) {
            GLES20.glDeleteProgram(i2);
            this.interleaveProgram = 0;
        }
    }

    /**
     * 4 个相位的 (x, y) 偏移：
     * phase 0 = (0,0)，phase 1 = (1,0)，phase 2 = (0,1)，phase 3 = (1,1)
     */
    public static final int[][] PHASE_OFFSETS = {
            {0, 0}, {1, 0}, {0, 1}, {1, 1}
    };
}
