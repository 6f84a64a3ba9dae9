package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.DialogFragment;

import com.lanlaren.gcam.ui.FaceRetouchAdvancedSheet;

/**
 * Click actions by kind: 0 closes a sheet, 6 runs a task (the LUT panel's sign-in), 7 goes back in the settings screens, 4 resets the face retouch sheet's values to their
 * defaults.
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
            case 6:
                // The LUT panel's sign-in button runs its task.
                ((Runnable) target).run();
                break;
            case 7:
                // Settings back arrow: pops a sub-screen, or leaves from the root screen.
                ((ComponentActivity) target).getOnBackPressedDispatcher().onBackPressed();
                break;
            case 4: {
                FaceRetouchAdvancedSheet sheet = (FaceRetouchAdvancedSheet) target;
                SharedPreferences.Editor editor = CameraPrefs.prefs.edit();
                for (NumericSetting spec : FaceRetouchAdvancedSheet.SPECS) {
                    editor.remove(spec.key);
                }
                editor.apply();
                for (Runnable bind : sheet.sliderBindings) {
                    bind.run();
                }
                Logger2.log(2, "FaceRetouchAdv: reset to defaults");
                break;
            }
        }
    }
}
