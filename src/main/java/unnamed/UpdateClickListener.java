package unnamed;

import android.view.View;

/**
 * The update dialog's Update button: opens the download page. An optional update's dialog
 * closes; a required one stays until the app is updated.
 */
public final class UpdateClickListener implements View.OnClickListener {
    public final SheetController controller;
    public final boolean required;

    public UpdateClickListener(SheetController controller, boolean required) {
        this.controller = controller;
        this.required = required;
    }

    @Override
    public void onClick(View v) {
        UpdateEvent info = controller.updater.updateInfo;
        String url = info != null && !info.downloadUrl.trim().isEmpty() ? info.downloadUrl.trim()
                : CameraPrefs.prefs.getString("pref_update_download_url", "");
        if (url.isEmpty()) {
            Logger2.log(3, "AppUpdate: no download url");
        } else {
            controller.updater.openUrl(url);
        }
        if (!required && controller.dialog != null) {
            controller.dialog.dismiss();
        }
    }
}
