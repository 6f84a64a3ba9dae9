/*
 * Callback that receives one Preference; its single method lets a lambda implement it.
 */
package unnamed;

import androidx.preference.Preference;

public interface PreferenceConsumer {
   void accept(Preference preference);
}
