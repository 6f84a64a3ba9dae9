package unnamed;

/**
 * Deferred task; kind picks the job. Kind 1 hides a ViewfinderFace marker: it stops counting as
 * shown, so a later face can pop it in again, and fades out (the fade's end marks it hidden).
 */
public final class ComponentInitTask implements Runnable {
    public final int kind;
    public final Object target;

    public ComponentInitTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                ViewfinderFace face = (ViewfinderFace) this.target;
                face.animating = false;
                face.alphaAnimator.start();
                return;
        }
    }
}
