package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanlaren.gcam.app.SettingsActivity;
import com.lanlaren.gcam.ui.SettingsBottomSheet;

/**
 * Clicks in the camera's settings sheet; kind 2 is "More settings": closes the sheet and opens
 * SettingsActivity.
 */
public final class ClickSettingListener implements View.OnClickListener {
    public final SettingsBottomSheet sheet;
    public final int kind;

    public ClickSettingListener(SettingsBottomSheet sheet, int kind) {
        this.sheet = sheet;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Context context = sheet.requireContext();
        Logger2.log(2, "Settings: open more settings");
        context.startActivity(new Intent(context, SettingsActivity.class));
        sheet.dismiss();
    }
}
