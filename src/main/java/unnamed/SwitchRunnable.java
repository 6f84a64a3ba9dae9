/*
 * Runnable whose kind selects one of four jobs. It can reload the sliders of an adjustments sheet
 * page, deliver an update-check result to the update dialog controller, stop a panorama capture
 * and hand the result to the monitor's handler, or refresh which settings-sheet child scrolls.
 * Target and payload are untyped, so each branch casts them to the types it needs.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;
import com.lanlaren.gcam.ui.SettingsBottomSheet;

import java.util.ArrayList;

public final class SwitchRunnable implements Runnable {
    /**
     * Kinds 0, 1 and 5 have their own cases. Every other value takes the settings-sheet branch, so
     * target and payload must then be a SettingsBottomSheet and a RecyclerView.
     */
    public final int kind;
    public final int index;
    public final Object payload;
    public final Object target;

    /**
     * Both constructors store the same four fields; only the order of the parameters differs.
     * Callers must put the int and object arguments where the signature they call expects them.
     */
    public SwitchRunnable(Object target, int index, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.payload = payload;
    }

    public SwitchRunnable(Object target, Object payload, int index, int kind) {
        this.target = target;
        this.payload = payload;
        this.index = index;
        this.kind = kind;
    }


    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // The page index picks which group of sliders is reloaded from CameraPrefs.
                // Indices outside 2 to 5 do nothing.
                AdjustmentsBottomSheet sheet = (AdjustmentsBottomSheet) this.target;
                View root = (View) this.payload;
                int selectedIndex = this.index;
                ArrayList updaters = sheet.updaters;
                switch (selectedIndex) {
                    // Tone page. Each slider gets its stored value, a range and a count. Most
                    // sliders pass 100 per unit of range: -1 to 1 gets 200. Exposure passes 200
                    // across its 10-unit span of -5 to 5.
                    case 2:
                        AdjustmentsBottomSheet.setRangedSlider(root, R.id.seek_exposure_gpu, R.id.label_exposure_gpu, CameraPrefs.getExposureEv(), -5.0F, 5.0F, 200);
                        AdjustmentsBottomSheet.setRangedSlider(root, R.id.seek_contrast, R.id.label_contrast, CameraPrefs.getContrast(), -1.0F, 1.0F, 200);
                        AdjustmentsBottomSheet.setRangedSlider(root, R.id.seek_highlights, R.id.label_highlights, CameraPrefs.getFloatPref("pref_highlights_key", 0.0F), -1.0F, 1.0F, 200);
                        AdjustmentsBottomSheet.setRangedSlider(root, R.id.seek_shadows, R.id.label_shadows, CameraPrefs.getShadows(), -1.0F, 1.0F, 200);
                        AdjustmentsBottomSheet.setRangedSlider(root, R.id.seek_whites, R.id.label_whites, CameraPrefs.getFloatPref("pref_whites_key", 0.0F), -1.0F, 1.0F, 200);
                        AdjustmentsBottomSheet.setRangedSlider(root, R.id.seek_blacks, R.id.label_blacks, CameraPrefs.getFloatPref("pref_blacks_key", 0.0F), -1.0F, 1.0F, 200);
                        break;
                    case 3:
                        // Color page. Tint uses the wider -1.5 to 1.5 range with 300, and the
                        // three saturation sliders use the signed-percent form. Colour balance and
                        // the white-balance buttons are then synced, and two tasks are handed to
                        // CameraPrefs.runAsTunable.
                        AdjustmentsBottomSheet.setRangedSlider(root, R.id.seek_temp, R.id.label_temp, CameraPrefs.getFloatPref("pref_color_temp_key", 0.0F), -1.0F, 1.0F, 200);
                        AdjustmentsBottomSheet.setRangedSlider(root, R.id.seek_tint, R.id.label_tint, CameraPrefs.getFloatPref("pref_color_tint_key", 0.0F), -1.5F, 1.5F, 300);
                        AdjustmentsBottomSheet.setRangedSlider(root, R.id.seek_vibrance, R.id.label_vibrance, CameraPrefs.getFloatPref("pref_color_vibrance_key", 0.0F), -1.0F, 1.0F, 200);
                        AdjustmentsBottomSheet.setSignedPercentSlider(root, R.id.seek_saturation, R.id.label_saturation, CameraPrefs.getSaturation());
                        AdjustmentsBottomSheet.setSignedPercentSlider(root, R.id.seek_saturation_bright, R.id.label_saturation_bright, CameraPrefs.getFloatPref("pref_saturation_bright_key", 0.0F));
                        AdjustmentsBottomSheet.setSignedPercentSlider(root, R.id.seek_saturation_dark, R.id.label_saturation_dark, CameraPrefs.getFloatPref("pref_saturation_dark_key", 0.0F));
                        sheet.syncColorBalance(root);
                        sheet.updateWhiteBalanceButtons(root);
                        CameraPrefs.runAsTunable(new AdjustmentsBindTask(1, root, sheet));
                        CameraPrefs.runAsTunable(new TaggedRunnable(sheet, root));
                        break;
                    case 4:
                        // Detail page. Denoise and color denoise pass 100 across 0 to 2, and
                        // sharpen passes 150 across 0 to 1.5.
                        AdjustmentsBottomSheet.setRangedSlider(root, R.id.seek_denoise, R.id.label_denoise, CameraPrefs.getDenoise(), 0.0F, 2.0F, 100);
                        AdjustmentsBottomSheet.setRangedSlider(root, R.id.seek_color_denoise, R.id.label_color_denoise, CameraPrefs.getFloatPref("pref_color_denoise_strength_key", 0.0F), 0.0F, 2.0F, 100);
                        AdjustmentsBottomSheet.setRangedSlider(root, R.id.seek_sharpen, R.id.label_sharpen, CameraPrefs.getSharpenStrength(), 0.0F, 1.5F, 150);

                        // The updaters list is split by position. This page runs entries 0 to 5,
                        // or fewer when the list is shorter, and the effects page runs entry 6
                        // onward. For example, with 8 updaters this page runs 0 to 5 and page 5
                        // runs 6 and 7. With 4, this page runs all four and page 5 runs none.
                        for (int i = 0; i < Math.min(6, updaters.size()); ++i) {
                            ((Runnable) updaters.get(i)).run();
                        }

                        return;
                    case 5:
                        AdjustmentsBottomSheet.setRangedSlider(root, R.id.seek_texture, R.id.label_texture, CameraPrefs.getFloatPref("pref_effect_texture_key", 0.0F), -1.0F, 1.0F, 200);
                        AdjustmentsBottomSheet.setRangedSlider(root, R.id.seek_clarity, R.id.label_clarity, CameraPrefs.getFloatPref("pref_effect_clarity_key", 0.0F), -1.0F, 1.0F, 200);
                        AdjustmentsBottomSheet.setRangedSlider(root, R.id.seek_dehaze, R.id.label_dehaze, CameraPrefs.getFloatPref("pref_effect_dehaze_key", 0.0F), -1.0F, 1.0F, 200);
                        // Vignette spans only -1 to 0 and grain only 0 to 1, each with 100.
                        AdjustmentsBottomSheet.setRangedSlider(root, R.id.seek_vignette, R.id.label_vignette, CameraPrefs.getFloatPref("pref_effect_vignette_key", 0.0F), -1.0F, 0.0F, 100);
                        AdjustmentsBottomSheet.setRangedSlider(root, R.id.seek_grain, R.id.label_grain, CameraPrefs.getFloatPref("pref_effect_grain_key", 0.0F), 0.0F, 1.0F, 100);

                        for (int i = 6; i < updaters.size(); ++i) {
                            ((Runnable) updaters.get(i)).run();
                        }

                        return;
                    default:

                }

                return;
            }
            case 1: {
                // The index carries the update status, which CameraUtils2.minusOne maps to the
                // case value. Nothing happens when no controller is attached or its activity is
                // finishing or destroyed.
                AppUpdater runner = (AppUpdater) this.target;
                int itag = this.index;
                UpdateEvent info = (UpdateEvent) this.payload;
                SheetController cb = runner.callback;
                if (cb != null) {
                    Activity host = cb.host;
                    if (!host.isFinishing() && !host.isDestroyed()) {
                        switch (CameraUtils2.minusOne(itag)) {
                            // Up-to-date result. A toast is shown only when the controller's
                            // verbose flag is set.
                            case 2:
                                cb.clearPending();
                                if (cb.verbose) {
                                    Toast.makeText(cb.host, R.string.update_up_to_date, 0).show();
                                }
                                break;
                            // Results 3 and 4 share the dialog path. It is skipped while a dialog
                            // is already showing or when no UpdateEvent was passed.
                            case 3:
                            case 4: {
                                cb.clearPending();
                                Dialog current = cb.dialog;
                                if ((current == null || !current.isShowing()) && info != null) {
                                    String notes = (String) info.releaseNotes;
                                    if (!host.isFinishing()) {
                                        boolean required = info.required;
                                        View view = LayoutInflater.from(host).inflate(R.layout.dialog_app_update, null);
                                        cb.messageView = (TextView) view.findViewById(R.id.update_message);
                                        cb.versionView = (TextView) view.findViewById(R.id.update_version_line);
                                        // Null, empty or whitespace-only notes fall back to the
                                        // default notes string. A null latest version is shown as
                                        // ?.
                                        String message = notes == null || notes.trim().isEmpty()
                                                ? host.getString(R.string.update_default_notes) : notes;
                                        cb.messageView.setText(message);
                                        TextView versionView = cb.versionView;
                                        String currentVersion = (String) info.currentVersion;
                                        String latestVersion = (String) info.latestVersion;
                                        versionView.setText(host.getString(R.string.update_version_line, currentVersion, latestVersion == null ? "?" : latestVersion));
                                        AlertDialog.Builder builder = new AlertDialog.Builder(host);
                                        // A required update gets a dialog that cannot be cancelled
                                        // and has only an update-now button. An optional one adds
                                        // a later button and a skip button, whose
                                        // DialogClickListener action 2 stores the skipped version.
                                        builder.setTitle(required ? R.string.update_required_title : R.string.update_available_title);
                                        builder.setIcon(R.drawable.ic_system_update_24);
                                        builder.setView(view);
                                        builder.setCancelable(!required);
                                        if (required) {
                                            builder.setPositiveButton(R.string.update_now, null);
                                        } else {
                                            builder.setPositiveButton(R.string.update_update, null);
                                            builder.setNegativeButton(R.string.update_later, null);
                                            DialogClickListener skipListener = new DialogClickListener(2, cb);
                                            builder.setNeutralButton(R.string.update_skip, skipListener);
                                        }
                                        // The dialog is kept on the controller so a later result
                                        // can see that one is already showing.
                                        AlertDialog dialog = cb.dialog = builder.create();
                                        if (required) {
                                            dialog.setCanceledOnTouchOutside(false);
                                        }
                                        cb.dialog.setOnDismissListener(new SheetDismissListener(cb));
                                        cb.dialog.show();
                                        // The dialog's buttons exist only after show(), so the
                                        // positive listener is attached afterwards. Setting it on
                                        // the button itself replaces the default click handling,
                                        // which would dismiss the dialog.
                                        View positiveButton = cb.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                        if (positiveButton != null) {
                                            positiveButton.setOnClickListener(new UpdateClickListener(cb, required));
                                        }
                                    }
                                }
                                break;
                            }
                            // Failed check. A toast is shown again only when verbose is set.
                            case 5:
                                cb.clearPending();
                                if (cb.verbose) {
                                    Toast.makeText(cb.host, R.string.update_check_failed, 0).show();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }

                return;
            }
            case 5: {
                // Here the index is the killed value, which is passed on unchanged. The preview
                // bitmap is read before recording is stopped at the manager's full path. The log
                // line reports success, whether a preview exists and the dataset path.
                CaptureMonitor monitor = (CaptureMonitor) this.target;
                MultiRoleHolder manager = (MultiRoleHolder) this.payload;
                int killed = this.index;
                CaptureController controller = monitor.controller;
                Bitmap preview = controller.nativeCapture.getPreview(2);
                boolean stopped = controller.stopRecording(manager.getFullPath());
                Logger2.log(2, new StringBuilder("ImaxPanoramaSession: stopCapture ok=").append(stopped).append(" preview=")
                        .append(preview != null).append(" dataset=").append(manager.getFullPath()).toString());
                // The outcome is posted to the monitor's handler, so the follow-up work runs on
                // that handler's thread rather than on the thread running this stop.
                monitor.handler.post(new PanoCaptureStopTask(monitor, stopped, preview, manager, killed));
                return;
            }
            default: {
                // Enables nested scrolling only on the attached child whose adapter position
                // equals the index, and disables it on every other child. withScrolling stays -1
                // when no such child is laid out.
                SettingsBottomSheet host2 = (SettingsBottomSheet) this.target;
                RecyclerView recycler = (RecyclerView) this.payload;
                int selectedIndex2 = this.index;
                int withScrolling = -1;

                for (int i = 0; i < recycler.getChildCount(); ++i) {
                    View childAt = recycler.getChildAt(i);
                    int position = recycler.getChildAdapterPosition(childAt);
                    boolean selected = (position == selectedIndex2);
                    childAt.setNestedScrollingEnabled(selected);
                    if (selected) {
                        withScrolling = i;
                    }
                }

                // The bottom sheet view is asked to relayout so it can pick up the new scrolling
                // child. When the dialog or the sheet view is missing, only a warning is logged.
                if (withScrolling >= 0) {
                    View sheetView;
                    Dialog dialog = host2.getDialog();
                    if (dialog == null) {
                        sheetView = null;
                    } else {
                        sheetView = dialog.findViewById(R.id.design_bottom_sheet);
                    }

                    if (sheetView == null) {
                        Logger2.log(3, "PhotoSettings: design_bottom_sheet 取不到，scrolling child 不会刷新");
                    } else {
                        sheetView.requestLayout();
                    }
                }
            }
        }
    }
}
