package unnamed;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * One knob on the exposure compensation track; value runs from 0 (bottom) to 1 (top), and the tag
 * holds its EvCompKnobType.
 */
public final class EvCompKnob extends AppCompatImageView {
    public float value;

    public EvCompKnob(Context context) {
        super(context);
    }
}
