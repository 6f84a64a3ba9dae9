package unnamed;

import android.view.View;

/** Puts the knobs back at their values whenever the exposure compensation view is laid out anew. */
public final class EvCompLayoutListener implements View.OnLayoutChangeListener {
    public final EvCompController controller;
    public final UiOptions options;

    public EvCompLayoutListener(EvCompController controller, UiOptions options) {
        this.controller = controller;
        this.options = options;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (bottom - top != oldBottom - oldTop) {
            controller.model.refresh();
        }
    }
}
