package unnamed;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.DialogFragment;

import com.lanlaren.gcam.ui.common.SpeedSlider;

/**
 * Click actions by kind: 0 closes a sheet, 4 and 6 run a task (the face retouch sheet's reset,
 * the LUT panel's sign-in), 7 goes back in the settings screens, 8 picks a speed slider option.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                ((DialogFragment) target).dismiss();
                break;
            case 4:
            case 6:
                // The face retouch sheet's reset, and the LUT panel's sign-in button, run their
                // task.
                ((Runnable) target).run();
                break;
            case 7:
                // Settings back arrow: pops a sub-screen, or leaves from the root screen.
                ((ComponentActivity) target).getOnBackPressedDispatcher().onBackPressed();
                break;
            case 8:
                // A speed slider option: the tapped cell's tag is its value, chosen by the user.
                ((SpeedSlider) target).selectValue((Integer) v.getTag(), true);
                break;
        }
    }
}
