package unnamed;

/**
 * Kind 20: the photo sphere's pass of the viewfinder mode transition, the one target straight
 * ahead at the middle of the screen, faded in with the transition's progress.
 */
public final class PhotoStreamConfigModule implements SizeAdjuster {
    public final int kind;
    /** Kind 11: how far the panorama processing has got, 0 to 1. */
    public volatile float progress;

    public PhotoStreamConfigModule(int kind) {
        this.kind = kind;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public void render(float progress, PanoramaController controller, float[] projection, int width, int height) {
        OverlayShader shader = controller.overlayShader;
        Sprite target = controller.primarySprite;
        if (shader == null || target == null) {
            return;
        }
        try {
            shader.use();
            shader.setAlpha(progress);
            target.draw(projection, width / 2.0F, height / 2.0F, 0.4F);
        } catch (OpenGLException e) {
            e.printStackTrace();
        }
    }
}
