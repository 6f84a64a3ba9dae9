/*
 * Returns one texture id from a PostProcessPipeline, chosen by the index fixed at construction.
 * The field is read on every getAsInt call, so later changes to the pipeline's ids are seen.
 */
package unnamed;

import com.lanlaren.gcam.processing.gl.PostProcessPipeline;

import java.util.function.IntSupplier;

public final class PipelineIntSupplier implements IntSupplier {
    public final int index;
    public final PostProcessPipeline pipeline;

    public PipelineIntSupplier(PostProcessPipeline pipeline, int index) {
        this.index = index;
        this.pipeline = pipeline;
    }

    @Override
    public final int getAsInt() {
        int resultId;
        PostProcessPipeline pipeline = this.pipeline;

        // Indices 0 to 7 map to the input, output, history, lut, noise, grain, vignette and
        // overlay ids in that order. Any other value, such as 8 or -1, falls to maskTextureId.
        switch (this.index) {
            case 0: {
                resultId = pipeline.inputTextureId;
                break;
            }
            case 1: {
                resultId = pipeline.outputTextureId;
                break;
            }
            case 2: {
                resultId = pipeline.historyTextureId;
                break;
            }
            case 3: {
                resultId = pipeline.lutTextureId;
                break;
            }
            case 4: {
                resultId = pipeline.noiseTextureId;
                break;
            }
            case 5: {
                resultId = pipeline.grainTextureId;
                break;
            }
            case 6: {
                resultId = pipeline.vignetteTextureId;
                break;
            }
            case 7: {
                resultId = pipeline.overlayTextureId;
                break;
            }
            default: {
                resultId = pipeline.maskTextureId;
                break;
            }
        }
        return resultId;
    }
}
