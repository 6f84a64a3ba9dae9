package unnamed;

import android.content.Context;

/**
 * The strip's fixed first entry, "Default": choosing it resets the adjustments (kind 2).
 */
public final class DefaultPresetItem extends PresetItem {

    public DefaultPresetItem(Context context, BaseSettingView owner, int labelRes, int iconRes) {
        this.kind = 2;
        this.label = context.getString(labelRes);
        this.iconRes = iconRes;
    }
}
