/*
 * Mirrors a compound button's checked state into one of three two-state preference types, chosen
 * by kind at construction.
 */
package unnamed;

import android.widget.CompoundButton;

import androidx.preference.CheckBoxPreference;
import androidx.preference.SwitchPreference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;

public final class PreferenceCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * 0 means CheckBoxPreference, 1 means SwitchPreference, and any other value means
     * SwitchPreferenceCompat. The stored preference must be of that class, or the cast fails on
     * the first change.
     */
    public final int kind;
    public final TwoStatePreference preference;

    public PreferenceCheckListener(TwoStatePreference twoStatePreference, int i) {
        this.kind = i;
        this.preference = twoStatePreference;
    }

    /**
     * The button argument is not read. The new state is passed to the preference's a and E
     * methods, in that order.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = this.kind;
        TwoStatePreference twoStatePreference = this.preference;
        if (i == 0) {
            CheckBoxPreference checkBoxPreference = (CheckBoxPreference) twoStatePreference;
            checkBoxPreference.a(z);
            checkBoxPreference.E(z);
        } else if (i == 1) {
            SwitchPreference switchPreference = (SwitchPreference) twoStatePreference;
            switchPreference.a(z);
            switchPreference.E(z);
        } else {
            SwitchPreferenceCompat switchPreferenceCompat = (SwitchPreferenceCompat) twoStatePreference;
            switchPreferenceCompat.a(z);
            switchPreferenceCompat.E(z);
        }
    }
}
