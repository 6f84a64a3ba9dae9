/*
 * Builds the data for one notification action: a sanitized title, the PendingIntent to fire, an
 * empty extras Bundle and a fixed icon from R.drawable.common_full_open_on_phone. Generated
 * replies are allowed and showsUserInterface is set to true.
 */
package unnamed;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

import com.lanlaren.gcam.R;

public final class NotificationActionBuilder {
    public final CharSequence title;
    public final PendingIntent actionIntent;
    public IconCompat icon;
    public final Bundle extras;
    public boolean allowGeneratedReplies;
    public final boolean showsUserInterface;
    public int iconResId;

    public NotificationActionBuilder(String str, PendingIntent pendingIntent) {
        IconCompat iconCompat = IconCompat.a(R.drawable.common_full_open_on_phone);
        Bundle bundle = new Bundle();
        this.allowGeneratedReplies = true;
        this.icon = iconCompat;
        if (iconCompat != null) {
            // When the stored type is -1, the platform Icon's getType() decides instead. Only a
            // resource-type icon sets iconResId; otherwise it stays 0.
            int type = iconCompat.a;
            // type 2: resource icon
            if ((type == -1 ? ((Icon) iconCompat.b).getType() : type) == 2) {
                this.iconResId = iconCompat.b();
            }
        }
        this.title = TextSanitizer.sanitize(str);
        this.actionIntent = pendingIntent;
        this.extras = bundle;
        this.showsUserInterface = true;
        this.allowGeneratedReplies = true;
    }
}
