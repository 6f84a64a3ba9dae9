package unnamed;

import android.view.View;

/** Click on the exposure compensation toggle (kind 3): shows or hides the knobs. */
public final class EvCompToggleListener implements View.OnClickListener {
    public final int kind;
    public final EvCompController controller;

    public EvCompToggleListener(int kind, EvCompController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        controller.toggle();
    }
}
