/*
 * A Preference whose list id is whatever itemId holds, and whose binding always clears the
 * holder's highlight.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public final class StableIdPreference extends Preference {
    public long itemId;

    @Override
    public final long getId() {
        return this.itemId;
    }

    @Override
    public final void onBindViewHolder(SettingsViewHolder holder) {
        super.onBindViewHolder(holder);
        // Set after the super call so nothing done there can leave the highlight on.
        holder.highlighted = false;
    }

    public StableIdPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
