package unnamed;

import android.view.Surface;

/**
 * One session output: a stream's use case and its surface.
 */
public final class GyroListener {
    public final StreamUseCase useCase;
    public final Surface surface;

    public GyroListener(StreamUseCase useCase, Surface surface) {
        this.useCase = useCase;
        this.surface = surface;
    }
}
