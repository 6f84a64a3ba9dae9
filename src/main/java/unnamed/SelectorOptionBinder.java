package unnamed;

import android.content.Context;

/**
 * A selector strip's fixed entry that also draws the icons of the strip's other entries.
 */
public abstract class SelectorOptionBinder extends SettingItem {

    public SelectorOptionBinder(Context context, BaseSettingView owner, int labelRes, int iconRes) {
        this.label = context.getString(labelRes);
        this.iconRes = iconRes;
    }

    /** Shows the icon of option in holder. */
    public abstract void bindHolder(SelectorViewHolder holder, SettingItem option);
}
