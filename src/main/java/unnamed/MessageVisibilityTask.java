package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * Shows (kind 0) or hides (kind 1) the photo sphere's short info message.
 */
public final class MessageVisibilityTask implements Runnable {
    public final TextView view;
    public final int kind;

    public MessageVisibilityTask(TextView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.view.setVisibility(this.kind == 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
