/*
 * Reports the horizontal scroll offset of a carousel layout manager. Mode 0 always gives 0. Any
 * other mode gives the manager's n field when its G0() returns true, and 0 otherwise.
 */
package unnamed;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselOffsetHelper {
    public int mode;
    public final int variant;
    public CarouselLayoutManager manager;

    public CarouselOffsetHelper(int variant) {
        this.variant = variant;
    }

    public CarouselOffsetHelper(CarouselLayoutManager carouselLayoutManager, int mode) {
        // Derives variant from mode: 0 when mode is 1, otherwise 1. For example, mode 0 gives
        // variant 1.
        this(mode != 1 ? 1 : 0);
        this.mode = mode;
        this.manager = carouselLayoutManager;
    }

    /**
     * Reads the manager afresh on each call, so the result follows its current state.
     */
    public final int getScrollOffset() {
        switch (this.mode) {
            case 0:
                return 0;
            default:
                CarouselLayoutManager carouselLayoutManager = this.manager;
                return carouselLayoutManager.G0() ? carouselLayoutManager.n : 0;
        }
    }
}
