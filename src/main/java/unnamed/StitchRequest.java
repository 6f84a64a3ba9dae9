package unnamed;

/**
 * One stereo panorama stitch (ImaxPanoramaTask kind 22, MultiTaskRunnable kind 10): the recorded
 * dataset to stitch and the settings handed to the stereo renderer.
 */
public final class StitchRequest {
    public final MultiRoleHolder config;
    public boolean swapEyes;
    public float outerRadius;
    public float innerRadius;

    public StitchRequest(MultiRoleHolder config) {
        this.config = config;
    }
}
