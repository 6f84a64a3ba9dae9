/*
 * Supplies the pages of a settings sheet as RecyclerView items, one per entry of the sheet's
 * tabIndices array, where each entry picks a page type: 1 is pro, 2 is developer tools, 3 is
 * video, and 0 or any other value is the general page. onCreateViewHolder inflates the layout for
 * that type. onBindViewHolder then stores the page root back on the sheet, reads current values
 * from CameraPrefs and camera state, and hands each row to the sheet's bindClickableChoiceRow or
 * bindFloatSeekBar helpers along with a listener built from the sheet and an integer. Rows that
 * depend on hardware (in-sensor zoom, max-resolution RAW, remosaic lens, aperture, HDR) are shown,
 * hidden or dimmed from static state in QcomSensorMode, CameraController, RemosaicLensFinder and
 * AuroraDeviceQuirks. Binding runs again each time RecyclerView rebinds a page, so the rows
 * reflect the stored preferences at that moment.
 */
package unnamed;

import android.graphics.ImageFormat;
import android.graphics.Typeface;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.camera.CameraController;
import com.lanlaren.gcam.ui.SettingsBottomSheet;

import java.util.ArrayList;
import java.util.Map;

/**
 * Item count and view types both come from sheet.tabIndices, so the page order follows that array;
 * the sheet must have tabIndices set before RecyclerView queries the adapter.
 */
public final class Page extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owning sheet. It supplies tabIndices and the binding helpers, and it receives each bound
     * page root in jpegView, devView, videoView or photoView so its own code can reach those rows
     * later.
     */
    public final SettingsBottomSheet sheet;

    public Page(SettingsBottomSheet sheet) {
        this.sheet = sheet;
    }

    /**
     * One page per tabIndices entry; an empty array gives no pages at all.
     */
    @Override public final int getItemCount() { return sheet.tabIndices.length; }
    /**
     * The view type is the tab value itself, so RecyclerView only reuses a holder at a position
     * with the same tab value. onCreateViewHolder and onBindViewHolder switch on the same number,
     * so layout and binding always agree.
     */
    @Override public final int getItemViewType(int position) { return sheet.tabIndices[position]; }

    @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        int layout;
        // Type 0 and any value without its own case both inflate the general layout; this matches
        // the default branch in onBindViewHolder, so an unknown tab value still gets a consistent
        // layout and binding.
        switch (type) {
            case 1: layout = R.layout.settings_page_pro; break;
            case 2: layout = R.layout.settings_page_dev; break;
            case 3: layout = R.layout.settings_page_video; break;
            case 0:
            default: layout = R.layout.settings_page_general; break;
        }
        // attachToRoot is false because RecyclerView adds the item view to the parent itself; the
        // parent is still passed so the layout's own root layout parameters are resolved against
        // it.
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // The holder only wraps the view; all row lookups happen later in onBindViewHolder through
        // findViewById on that view.
        return new PlainViewHolder(v);
    }

    /**
     * Re-reads tabIndices[position] instead of asking the holder for its type; the two agree
     * because getItemViewType returns the same element. Each branch first publishes the page root
     * on the sheet and then binds rows. Most optional rows are looked up by id and skipped when
     * absent, so a layout without them still binds.
     */
    @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = sheet.tabIndices[position];
        View v = holder.itemView;
        switch (type) {
            case 1: // Pro settings
                // The whole pro page is bound by the static bindProRows helper, after jpegView
                // already points at this page.
                sheet.jpegView = v;
                SettingsBottomSheet.bindProRows(sheet, v);
                break;
            case 2: // Dev Tools
                sheet.devView = v;
                {
                    // One flag gates both the in-sensor zoom toggle and the sensitivity block
                    // below. When QcomSensorMode reports the dual row as hidden, both rows are set
                    // GONE and none of their listeners are attached.
                    boolean isQcomPlugin = QcomSensorMode.isDualRowVisible();
                    View iszRow = v.findViewById(R.id.dev_isz_row);
                    if (iszRow != null) {
                        iszRow.setVisibility(isQcomPlugin ? View.VISIBLE : View.GONE);
                        if (isQcomPlugin) {
                            // Index 1 selects the on row and index 0 the off row, matching the id
                            // order; a tap goes to SettingsChangeListener2 with 8.
                            sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_isz_off, R.id.dev_isz_on},
                                    sheet.getOnOffLabels(),
                                    R.id.dev_isz_value,
                                    CameraPrefs.isInsensorZoomEnabled() ? 1 : 0,
                                    new SettingsChangeListener2(sheet, 8),
                                    R.drawable.setting_icon_selected,
                                    R.drawable.setting_icon_bg);
                        }
                    }

                    // ISZ Sensitivity
                    View modeRow = v.findViewById(R.id.dev_isz_mode_row);
                    TextView modeVal = v.findViewById(R.id.dev_isz_mode_value);
                    View modeScroll = v.findViewById(R.id.dev_isz_mode_buttons_scroll);
                    LinearLayout modeButtons = v.findViewById(R.id.dev_isz_mode_buttons);
                    View modeInputLayout = v.findViewById(R.id.dev_isz_mode_input_layout);
                    EditText modeInput = v.findViewById(R.id.dev_isz_mode_input);
                    // The sensitivity block needs both its row and its value label; if either id
                    // is missing from the layout, the whole block, including the pills and the
                    // input field, is skipped.
                    if (modeRow != null && modeVal != null) {
                        modeRow.setVisibility(isQcomPlugin ? View.VISIBLE : View.GONE);
                        if (isQcomPlugin) {
                            // Modes are first looked up by pendingProfile. A cache entry that
                            // exists but is empty still counts as found here, so the fallback scan
                            // below is skipped and the block later shows the input field instead
                            // of pills.
                            int[] modes = null;
                            if (CameraPrefs.pendingProfile != null) {
                                modes = QcomSensorMode.cameraCache.get(CameraPrefs.pendingProfile);
                            }
                            // Fallback when pendingProfile is null or has no entry: the first
                            // cached array with at least one element wins, in the map's iteration
                            // order, so which camera's modes appear then depends on that order.
                            if (modes == null) {
                                for (int[] cachedModes : QcomSensorMode.cameraCache.values()) {
                                    if (cachedModes != null && cachedModes.length > 0) {
                                        modes = cachedModes;
                                        break;
                                    }
                                }
                            }
                            // Pills need both the scroll view and the button container; if either
                            // view is missing, the page falls back to the numeric input field even
                            // when cached modes exist.
                            boolean hasModes = modes != null && modes.length > 0 && modeScroll != null && modeButtons != null;

                            // The pill scroll and the text input are shown as alternatives: when
                            // both views exist, exactly one of them is visible.
                            if (modeScroll != null) modeScroll.setVisibility(hasModes ? View.VISIBLE : View.GONE);
                            if (modeInputLayout != null) modeInputLayout.setVisibility(hasModes ? View.GONE : View.VISIBLE);

                            if (hasModes) {
                                // Clears pills from any earlier bind; without this, each rebind of
                                // a recycled page would append another full set of pills next to
                                // the old ones.
                                modeButtons.removeAllViews();
                                int currentZoom = CameraPrefs.getInsensorZoomMode();
                                // Display list: -1 first as the automatic choice, then the cached
                                // modes in first-seen order with duplicates dropped, then the
                                // stored mode if it is non-negative and not yet listed. This keeps
                                // a saved mode selectable even when the cache lacks it. Example:
                                // modes {2, 0, 2} with a stored 5 gives [-1, 2, 0, 5].
                                ArrayList<Integer> displayModes = new ArrayList<>();
                                displayModes.add(-1);
                                for (int m : modes) {
                                    if (!displayModes.contains(m)) displayModes.add(m);
                                }
                                if (currentZoom >= 0 && !displayModes.contains(currentZoom)) {
                                    displayModes.add(currentZoom);
                                }

                                // Converts 40 dp and 8 dp to pixels; at a density of 2.75 the pill
                                // is 110 px square with a 22 px end margin, with Math.round giving
                                // whole pixels.
                                float density = v.getResources().getDisplayMetrics().density;
                                int size = Math.round(40f * density);
                                int margin = Math.round(8f * density);

                                int[] pillIds = new int[displayModes.size()];
                                String[] pillLabels = new String[displayModes.size()];
                                // Stays 0, the automatic pill, when no entry matches. That happens
                                // only for a stored mode below -1, because -1 and every
                                // non-negative stored value are always in the list.
                                int currentIndex = 0;

                                // Since displayModes holds no duplicates, at most one index
                                // matches currentZoom. In the example [-1, 2, 0, 5] with stored 5,
                                // currentIndex becomes 3.
                                for (int i = 0; i < displayModes.size(); i++) {
                                    int val = displayModes.get(i);
                                    if (val == currentZoom) currentIndex = i;
                                    // pillLabels carries the long text for the value label, while
                                    // the pill itself only shows the short number.
                                    pillLabels[i] = SettingsBottomSheet.formatSensorMode(val);
                                    // Pills are created with the container's context so they pick
                                    // up its theme; each is a square TextView with the mode
                                    // number, or "A" for the automatic entry.
                                    TextView pill = new TextView(modeButtons.getContext());
                                    // Each pill gets a generated id so it can be passed to
                                    // bindClickableChoiceRow alongside the XML-defined rows.
                                    pill.setId(View.generateViewId());
                                    pill.setText(val < 0 ? "A" : String.valueOf(val));
                                    pill.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
                                    pill.setTypeface(pill.getTypeface(), Typeface.BOLD);
                                    pill.setGravity(Gravity.CENTER);
                                    // Width and height are both the 40 dp size, so every pill is
                                    // square whatever its text.
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                                    lp.setMarginEnd(margin);
                                    pill.setLayoutParams(lp);
                                    modeButtons.addView(pill);
                                    // The generated id is recorded at the same index as the pill's
                                    // label and mode value.
                                    pillIds[i] = pill.getId();
                                }

                                // pillIds, pillLabels and displayModes share one index.
                                // SettingsChoiceListener2 receives displayModes, so a tapped index maps
                                // back to the actual mode value.
                                sheet.bindClickableChoiceRow(v, pillIds, pillLabels, R.id.dev_isz_mode_value, currentIndex,
                                        new SettingsChoiceListener2(sheet, displayModes, 0),
                                        R.drawable.setting_icon_selected,
                                        R.drawable.setting_icon_bg);

                                // Shows the selected pill's label. currentIndex is always a valid
                                // index because the list holds at least the -1 entry.
                                modeVal.setText(pillLabels[currentIndex]);
                            } else if (modeInput != null) {
                                // Input-field path, used when no pills are built. Any negative
                                // stored mode is written as "-1" in the field, so a stored -3
                                // shows "-1", while the value label is formatted from the raw
                                // stored number.
                                int currentZoom = CameraPrefs.getInsensorZoomMode();
                                modeInput.setText(currentZoom >= 0 ? String.valueOf(currentZoom) : "-1");
                                modeVal.setText(SettingsBottomSheet.formatSensorMode(currentZoom));
                                // Listeners are attached for both the keyboard editor action and
                                // focus changes, each given the same input and label views.
                                modeInput.setOnEditorActionListener(new SettingsEditorActionListener(sheet, modeInput, modeVal));
                                modeInput.setOnFocusChangeListener(new SensitivityFocusAction(sheet, modeInput, modeVal));
                            }
                        }
                    }

                    // Quad Bayer Mode
                    View quadBayerRow = v.findViewById(R.id.dev_quad_bayer_row);
                    // The quad Bayer choice is bound only when its row exists in this layout.
                    if (quadBayerRow != null) {
                        String[] qbLabels = new String[]{"Auto", "Forced: standard bayer", "Forced: quad bayer"};
                        // A stored value of -1, 0 or 1 maps to index 0, 1 or 2 by adding one, with
                        // -1 being the default Auto. The clamp on the next line keeps out-of-range
                        // stores usable: a stored 4 becomes index 2 and a stored -5 becomes index
                        // 0.
                        int qbIndex = CameraPrefs.prefs.getInt("pref_quad_bayer_mode_key", -1) + 1;
                        qbIndex = Math.max(0, Math.min(2, qbIndex));
                        // The three ids follow the label order Auto, standard, quad;
                        // DevOptionAction with 0 receives the tap.
                        sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_quad_bayer_auto, R.id.dev_quad_bayer_std, R.id.dev_quad_bayer_quad},
                                qbLabels,
                                R.id.dev_quad_bayer_value,
                                qbIndex,
                                new DevOptionAction(sheet, 0),
                                R.drawable.setting_icon_selected,
                                R.drawable.setting_icon_bg);
                    }

                    // MAXRES RAW probe toggle (Off / On)
                    View maxresRawRow = v.findViewById(R.id.dev_maxres_raw_row);
                    if (maxresRawRow != null) {
                        // Hidden unless proven otherwise. The maximum-resolution configuration key
                        // exists only from Android 12 (API level S), so older releases and a null
                        // activeCharacteristics skip the query entirely.
                        boolean supportsMaxres = false;
                        if (CameraController.activeCharacteristics != null
                                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            StreamConfigurationMap m = CameraController.activeCharacteristics
                                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP_MAXIMUM_RESOLUTION);
                            if (m != null) {
                                // Check for RAW10 (37) and RAW_SENSOR (32)
                                int[] rawFormats = {ImageFormat.RAW10, ImageFormat.RAW_SENSOR};
                                // The first format that both reports output support and lists at
                                // least one size turns the row on. A supported format with a null
                                // or empty size list does not count.
                                for (int f : rawFormats) {
                                    if (m.isOutputSupportedFor(f)) {
                                        Size[] sizes = m.getOutputSizes(f);
                                        if (sizes != null && sizes.length > 0) {
                                            supportsMaxres = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Without max-resolution RAW support the row is hidden and no listener is
                        // bound.
                        maxresRawRow.setVisibility(supportsMaxres ? View.VISIBLE : View.GONE);

                        if (supportsMaxres) {
                            String[] mrLabels = new String[]{
                                    "Multi-frame HDR+",
                                    "Hardware Single-Shot RAW"
                            };
                            // Index 1 (single-shot RAW label) when the probe preference is
                            // enabled, otherwise index 0 (multi-frame label);
                            // SettingsChangeListener2 with 6 receives the tap.
                            int mrIndex = CameraPrefs.isMaxresRawProbeEnabled() ? 1 : 0;
                            sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_maxres_raw_off, R.id.dev_maxres_raw_on},
                                    mrLabels,
                                    R.id.dev_maxres_raw_value,
                                    mrIndex,
                                    new SettingsChangeListener2(sheet, 6),
                                    R.drawable.setting_icon_selected,
                                    R.drawable.setting_icon_bg);
                        }
                    }

                    // Remosaic Side-Lens Toggle (Off / On)
                    View remosaicRow = v.findViewById(R.id.dev_remosaic_lens_row);
                    if (remosaicRow != null) {
                        // Visible only when lensPairs holds at least one entry; a null map and an
                        // empty map both hide the row and skip binding.
                        Map<?, ?> remosaicLenses = RemosaicLensFinder.lensPairs;
                        boolean hasRemosaic = remosaicLenses != null && !remosaicLenses.isEmpty();
                        remosaicRow.setVisibility(hasRemosaic ? View.VISIBLE : View.GONE);
                        if (hasRemosaic) {
                            String[] remLabels = new String[]{
                                    "Off",
                                    "On — native 2x from the HAL's remosaic lens"
                            };
                            // Same two-state pattern: enabled maps to index 1, and a tap goes to
                            // SettingsChangeListener2 with 7.
                            int remIndex = CameraPrefs.isRemosaicLensEnabled() ? 1 : 0;
                            sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_remosaic_lens_off, R.id.dev_remosaic_lens_on},
                                    remLabels,
                                    R.id.dev_remosaic_lens_value,
                                    remIndex,
                                    new SettingsChangeListener2(sheet, 7),
                                    R.drawable.setting_icon_selected,
                                    R.drawable.setting_icon_bg);
                        }
                    }

                    // Tone-curve base layer toggle
                    sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_tonecurve_off, R.id.dev_tonecurve_on},
                            sheet.getOnOffLabels(),
                            R.id.dev_tonecurve_value,
                            CameraPrefs.isToneCurveBaseEnabled() ? 1 : 0,
                            new PageOptionAction(sheet, v, 5),
                            R.drawable.setting_icon_selected,
                            R.drawable.setting_icon_bg);

                    // Tone-curve base strength
                    sheet.bindFloatSeekBar(v, R.id.dev_tonecurve_base_strength_seek,
                            R.id.dev_tonecurve_base_strength_value,
                            CameraPrefs.getFloatPref("pref_tonecurve_base_strength_key", 0.0f),
                            0.0f, 1.0f, 100, 100,
                            new PageOptionAction(sheet, v, 1));

                    // The integers passed to each listener class on this page are distinct within
                    // that class (DevOptionAction uses 0 to 29 except 9), so a new row should take
                    // an unused number rather than one already used here.
                    sheet.bindFloatSeekBar(v, R.id.dev_curve_preset_seek, R.id.dev_curve_preset_value, CameraPrefs.getFloatPref("pref_curve_preset_key", 0.0f), 0.0f, 1.0f, 100, 100, new DevOptionAction(sheet, 20));
                    // The range -1 to 1 spans 2.0; divided over the 200 count, that is 0.01 per
                    // count, the same spacing as the preset bar above (1.0 over 100).
                    sheet.bindFloatSeekBar(v, R.id.dev_curve_highlights_seek, R.id.dev_curve_highlights_value, CameraPrefs.getFloatPref("pref_curve_highlights_key", 0.0f), -1.0f, 1.0f, 200, 100, new SettingsChangeListener(sheet, 2));
                    sheet.bindFloatSeekBar(v, R.id.dev_curve_lights_seek, R.id.dev_curve_lights_value, CameraPrefs.getFloatPref("pref_curve_lights_key", 0.0f), -1.0f, 1.0f, 200, 100, new SettingsChangeListener(sheet, 13));

                    // Initial colour matrix / Reinhard / ExposureFusion / AdaptiveNoiseMask / ABLC toggles
                    sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_init_matrix_off, R.id.dev_init_matrix_on},
                        sheet.getOnOffLabels(), R.id.dev_init_matrix_value,
                        CameraPrefs.prefs.getBoolean("pref_initial_color_matrix_enabled_key", true) ? 1 : 0,
                        new SettingsChangeListener(sheet, 17), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
                    // These pipeline toggles default to on (true, index 1) when their preference
                    // has never been written.
                    sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_init_reinhard_off, R.id.dev_init_reinhard_on},
                        sheet.getOnOffLabels(), R.id.dev_init_reinhard_value,
                        CameraPrefs.prefs.getBoolean("pref_initial_reinhard_enabled_key", true) ? 1 : 0,
                        new SettingsChangeListener(sheet, 18), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
                    sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_fusion_enable_off, R.id.dev_fusion_enable_on},
                        sheet.getOnOffLabels(), R.id.dev_fusion_enable_value,
                        CameraPrefs.prefs.getBoolean("pref_exposure_fusion_enable_key", true) ? 1 : 0,
                        new SettingsChangeListener(sheet, 19), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
                    sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_adaptive_noise_off, R.id.dev_adaptive_noise_on},
                        sheet.getOnOffLabels(), R.id.dev_adaptive_noise_value,
                        CameraPrefs.prefs.getBoolean("pref_adaptive_noise_enable_key", true) ? 1 : 0,
                        new SettingsChangeListener(sheet, 20), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
                    sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_ablc_off, R.id.dev_ablc_on},
                        sheet.getOnOffLabels(), R.id.dev_ablc_value,
                        CameraPrefs.prefs.getBoolean("pref_ablc_enable_key", true) ? 1 : 0,
                        new SettingsChangeListener(sheet, 21), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);

                    // Post-Processing Pipeline Tunings
                    sheet.bindFloatSeekBar(v, R.id.dev_pc_sharpness_seek, R.id.dev_pc_sharpness_value,
                            CameraPrefs.prefs.getFloat("pref_gcam_sharpness_key", 0.2f),
                            -0.2f, 1.0f, 120, 1,
                            new SettingsChangeListener2(sheet, 9));

                    // Noise reduction spans -6 to 4, a width of 10, over 100 counts, which is 0.1
                    // per count.
                    sheet.bindFloatSeekBar(v, R.id.dev_pc_nr_strength_seek, R.id.dev_pc_nr_strength_value,
                            CameraPrefs.prefs.getFloat("pref_gcam_nr_strength_key", 0.0f),
                            -6.0f, 4.0f, 100, 1,
                            new DevOptionAction(sheet, 1));

                    // Merge strength spans -4 to 8, a width of 12, over 120 counts, which is 0.1
                    // per count; unlike its neighbours it is read through getFloatPref.
                    sheet.bindFloatSeekBar(v, R.id.dev_pc_merge_strength_seek, R.id.dev_pc_merge_strength_value,
                            CameraPrefs.getFloatPref("pref_gcam_merge_strength_key", 0.0f),
                            -4.0f, 8.0f, 120, 1,
                            new DevOptionAction(sheet, 2));

                    // Contrast 0 to 3 over 30 counts and, on the next bar, shadows -1 to 2 over 30
                    // counts both come to 0.1 per count.
                    sheet.bindFloatSeekBar(v, R.id.dev_pc_contrast_seek, R.id.dev_pc_contrast_value,
                            CameraPrefs.prefs.getFloat("pref_gcam_contrast_key", 0.0f),
                            0.0f, 3.0f, 30, 1,
                            new DevOptionAction(sheet, 3));

                    sheet.bindFloatSeekBar(v, R.id.dev_pc_shadows_seek, R.id.dev_pc_shadows_value,
                            CameraPrefs.prefs.getFloat("pref_gcam_shadows_key", 0.0f),
                            -1.0f, 2.0f, 30, 1,
                            new DevOptionAction(sheet, 4));

                    // Capture sharpening defaults to on when unset; DevOptionAction with 5
                    // receives the tap.
                    sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_capture_sharpening_off, R.id.dev_capture_sharpening_on},
                            sheet.getOnOffLabels(), R.id.dev_capture_sharpening_value,
                            CameraPrefs.prefs.getBoolean("pref_capture_sharpening_enable_key", true) ? 1 : 0,
                            new DevOptionAction(sheet, 5), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);

                    // Ultra HDR Headroom Source + Mapper Tunings
                    sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_ultra_hdr_src_measured, R.id.dev_ultra_hdr_src_heuristic},
                            new String[]{"Measured", "Heuristic"},
                            R.id.dev_ultra_hdr_src_value,
                            CameraPrefs.prefs.getInt("pref_ultra_hdr_source_key", 0),
                            new PageOptionAction(sheet, v, 0), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);

                    // Runs after the source choice row is bound, using the page view to update the
                    // Ultra HDR groups.
                    SettingsBottomSheet.updateUltraHdrGroups(v);

                    // Headroom spans 1 to 8 over 70 counts, which is 0.1 per count; its default of
                    // 4.0 lies inside the range.
                    sheet.bindFloatSeekBar(v, R.id.dev_ultra_hdr_headroom_seek, R.id.dev_ultra_hdr_headroom_value,
                            CameraPrefs.prefs.getFloat("pref_ultra_hdr_headroom_key", 4.0f),
                            1.0f, 8.0f, 70, 2,
                            new DevOptionAction(sheet, 6));

                    // Knee and threshold both span 0 to 0.95 over 95 counts, which is 0.01 per
                    // count; their defaults are 0.5 and 0.85.
                    sheet.bindFloatSeekBar(v, R.id.dev_ultra_hdr_knee_seek, R.id.dev_ultra_hdr_knee_value,
                            CameraPrefs.prefs.getFloat("pref_ultra_hdr_knee_key", 0.5f),
                            0.0f, 0.95f, 95, 2,
                            new DevOptionAction(sheet, 7));

                    sheet.bindFloatSeekBar(v, R.id.dev_ultra_hdr_threshold_seek, R.id.dev_ultra_hdr_threshold_value,
                            CameraPrefs.prefs.getFloat("pref_ultra_hdr_threshold_key", 0.85f),
                            0.0f, 0.95f, 95, 2,
                            new DevOptionAction(sheet, 8));

                    // Max boost uses the same 1 to 8 range and 70 counts as headroom, with a
                    // default of 2.0.
                    sheet.bindFloatSeekBar(v, R.id.dev_ultra_hdr_max_boost_seek, R.id.dev_ultra_hdr_max_boost_value,
                            CameraPrefs.prefs.getFloat("pref_ultra_hdr_max_boost_key", 2.0f),
                            1.0f, 8.0f, 70, 2,
                            new DevOptionAction(sheet, 10));

                    // Gamma spans 0.5 to 4, a width of 3.5, over 35 counts, which is 0.1 per
                    // count.
                    sheet.bindFloatSeekBar(v, R.id.dev_ultra_hdr_gamma_seek, R.id.dev_ultra_hdr_gamma_value,
                            CameraPrefs.prefs.getFloat("pref_ultra_hdr_gamma_key", 1.5f),
                            0.5f, 4.0f, 35, 2,
                            new DevOptionAction(sheet, 11));

                    // A stored blur budget below 0.5, such as 0.2, is shown as 0.5, the bottom of
                    // the 0.5 to 8 range (75 counts, 0.1 each).
                    sheet.bindFloatSeekBar(v, R.id.dev_ns_blur_budget_seek, R.id.dev_ns_blur_budget_value,
                            Math.max(0.5f, CameraPrefs.prefs.getFloat("pref_night_sight_blur_budget_pix_key", 3.0f)),
                            0.5f, 8.0f, 75, 1,
                            new DevOptionAction(sheet, 12));
                    // The stored value is clamped into the same 0.05 to 1.0 range the bar uses; a
                    // stored 1.4 shows as 1.0 and a stored 0.01 as 0.05.
                    sheet.bindFloatSeekBar(v, R.id.dev_ns_ois_suppress_seek, R.id.dev_ns_ois_suppress_value,
                            Math.max(0.05f, Math.min(1.0f, CameraPrefs.prefs.getFloat("pref_night_sight_ois_suppress_key", 0.3f))),
                            0.05f, 1.0f, 95, 2,
                            new DevOptionAction(sheet, 13));
                    // Noise tolerance is clamped to 0.05 to 0.4; the width 0.35 over 35 counts is
                    // 0.01 per count.
                    sheet.bindFloatSeekBar(v, R.id.dev_ns_noise_tol_seek, R.id.dev_ns_noise_tol_value,
                            Math.max(0.05f, Math.min(0.4f, CameraPrefs.prefs.getFloat("pref_night_sight_noise_tol_key", 0.3f))),
                            0.05f, 0.4f, 35, 2,
                            new DevOptionAction(sheet, 14));
                    // Shadow lift is clamped to 0 to 1.5 and spread over 150 counts, which is 0.01
                    // per count.
                    sheet.bindFloatSeekBar(v, R.id.dev_ns_shadow_lift_seek, R.id.dev_ns_shadow_lift_value,
                            Math.max(0.0f, Math.min(1.5f, CameraPrefs.prefs.getFloat("pref_night_sight_shadow_lift_key", 0.5f))),
                            0.0f, 1.5f, 150, 2,
                            new DevOptionAction(sheet, 15));
                    // Denoise scale cap is clamped to 1 to 4 over 30 counts, which is 0.1 per
                    // count; a stored 5 shows as 4.
                    sheet.bindFloatSeekBar(v, R.id.dev_ns_denoise_scale_seek, R.id.dev_ns_denoise_scale_value,
                            Math.max(1.0f, Math.min(4.0f, CameraPrefs.prefs.getFloat("pref_night_sight_denoise_scale_cap_key", 3.0f))),
                            1.0f, 4.0f, 30, 1,
                            new DevOptionAction(sheet, 16));
                    // Detail restore is clamped to 0 to 1, with a default of 0.60 when unset.
                    sheet.bindFloatSeekBar(v, R.id.dev_ns_detail_restore_seek, R.id.dev_ns_detail_restore_value,
                            Math.max(0.0f, Math.min(1.0f, CameraPrefs.prefs.getFloat("pref_night_sight_detail_restore_key", 0.60f))),
                            0.0f, 1.0f, 100, 2,
                            new DevOptionAction(sheet, 17));
                    // Maximum exposure spans 30 to 1000 ms with 970 counts, which is one count per
                    // millisecond of the span.
                    sheet.bindFloatSeekBar(v, R.id.dev_ns_max_exposure_seek, R.id.dev_ns_max_exposure_value,
                            Math.max(0f, CameraPrefs.prefs.getFloat("pref_night_sight_max_exposure_ms_key", 333f)),
                            30f, 1000f, 970, 1, new DevOptionAction(sheet, 18));
                    // The total capture budget is raised to at least 500 ms; 500 to 6000 over 55
                    // counts is 100 ms per count.
                    sheet.bindFloatSeekBar(v, R.id.dev_ns_total_budget_seek, R.id.dev_ns_total_budget_value,
                            Math.max(500f, CameraPrefs.prefs.getFloat("pref_night_sight_total_capture_budget_ms_key", 2500f)),
                            500f, 6000f, 55, 1, new DevOptionAction(sheet, 19));
                    // The frame count is an int preference, raised to at least 3 and passed on as
                    // a float; 3 to 24 over 21 counts is one frame per count.
                    sheet.bindFloatSeekBar(v, R.id.dev_ns_max_frames_seek, R.id.dev_ns_max_frames_value,
                            Math.max(3, CameraPrefs.prefs.getInt("pref_night_sight_max_payload_frames_key", 16)),
                            3f, 24f, 21, 1, new DevOptionAction(sheet, 21));

                    // The debug HUD and composition debug toggles default to off (index 0) when
                    // never set, unlike the pipeline toggles above.
                    sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_debug_hud_off, R.id.dev_debug_hud_on},
                        sheet.getOnOffLabels(), R.id.dev_debug_hud_value,
                        CameraPrefs.prefs.getBoolean("pref_debug_hud_key", false) ? 1 : 0,
                        new DevOptionAction(sheet, 22), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);

                    sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_composition_debug_off, R.id.dev_composition_debug_on},
                        sheet.getOnOffLabels(), R.id.dev_composition_debug_value,
                        CameraPrefs.prefs.getBoolean("pref_composition_debug_key", false) ? 1 : 0,
                        new DevOptionAction(sheet, 23), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);

                    // NS Brightness Boost + LTM Boost
                    sheet.bindFloatSeekBar(v, R.id.dev_ns_bright_boost_seek, R.id.dev_ns_bright_boost_value,
                            Math.max(1.0f, CameraPrefs.prefs.getFloat("pref_night_sight_brightness_boost_key", 1.0f)),
                            1.0f, 2.0f, 100, 1,
                            new DevOptionAction(sheet, 24));
                    // LTM boost spans 0 to 4 over 80 counts, which is 0.05 per count; negative
                    // stored values show as 0.
                    sheet.bindFloatSeekBar(v, R.id.dev_ns_ltm_boost_seek, R.id.dev_ns_ltm_boost_value,
                            Math.max(0.0f, CameraPrefs.prefs.getFloat("pref_night_sight_ltm_boost_key", 0.0f)),
                            0.0f, 4.0f, 80, 1,
                            new DevOptionAction(sheet, 25));

                    // The merge factor comes from CameraPrefs.getMergeBlFactor rather than a
                    // direct preference read, over 0 to 1 with 100 counts.
                    sheet.bindFloatSeekBar(v, R.id.dev_merge_bl_factor_seek, R.id.dev_merge_bl_factor_value,
                            CameraPrefs.getMergeBlFactor(),
                            0.0f, 1.0f, 100, 2,
                            new DevOptionAction(sheet, 26));

                    // Pipeline Hook Passes
                    sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_denoise_off, R.id.dev_denoise_on},
                        sheet.getOnOffLabels(), R.id.dev_denoise_value,
                        CameraPrefs.prefs.getBoolean("pref_denoise_enable_key", true) ? 1 : 0,
                        new DevOptionAction(sheet, 27), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
                    // The hook-pass toggles default to on; each uses its own DevOptionAction
                    // number, 27 to 29.
                    sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_esd3d_off, R.id.dev_esd3d_on},
                        sheet.getOnOffLabels(), R.id.dev_esd3d_value,
                        CameraPrefs.prefs.getBoolean("pref_esd3d_enable_key", true) ? 1 : 0,
                        new DevOptionAction(sheet, 28), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
                    sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_sharpen_post_off, R.id.dev_sharpen_post_on},
                        sheet.getOnOffLabels(), R.id.dev_sharpen_post_value,
                        CameraPrefs.prefs.getBoolean("pref_sharpen_post_enable_key", true) ? 1 : 0,
                        new DevOptionAction(sheet, 29), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);

                    // The compressor spans -1 to 8, a width of 9, over 90 counts, which is 0.1 per
                    // count.
                    sheet.bindFloatSeekBar(v, R.id.dev_compressor_seek, R.id.dev_compressor_value, CameraPrefs.prefs.getFloat("pref_gcam_compressor_key", 0.0f), -1.0f, 8.0f, 90, 10, new SettingsChangeListener(sheet, 1));
                    sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_ae_enable_off, R.id.dev_ae_enable_on}, sheet.getOnOffLabels(), R.id.dev_ae_enable_value, CameraPrefs.prefs.getBoolean("pref_ae_enable_key", true) ? 1 : 0, new SettingsChangeListener(sheet, 3), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
                    // The AE target spans 0 to 255 with 255 counts, one per unit, and defaults to
                    // 128 mid-scale.
                    sheet.bindFloatSeekBar(v, R.id.dev_ae_target_seek, R.id.dev_ae_target_value, CameraPrefs.prefs.getFloat("pref_ae_target_key", 128.0f), 0.0f, 255.0f, 255, 1, new SettingsChangeListener(sheet, 4));
                    sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_init_tonemap_off, R.id.dev_init_tonemap_on}, sheet.getOnOffLabels(), R.id.dev_init_tonemap_value, CameraPrefs.prefs.getBoolean("pref_initial_tonemap_enable_key", true) ? 1 : 0, new SettingsChangeListener(sheet, 5), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
                    sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_init_scurve_off, R.id.dev_init_scurve_on}, sheet.getOnOffLabels(), R.id.dev_init_scurve_value, CameraPrefs.prefs.getBoolean("pref_initial_scurve_enable_key", true) ? 1 : 0, new SettingsChangeListener(sheet, 6), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
                    sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_init_saturate_off, R.id.dev_init_saturate_on}, sheet.getOnOffLabels(), R.id.dev_init_saturate_value, CameraPrefs.prefs.getBoolean("pref_initial_saturate_enable_key", true) ? 1 : 0, new SettingsChangeListener(sheet, 7), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
                    sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_init_contrastsin_off, R.id.dev_init_contrastsin_on}, sheet.getOnOffLabels(), R.id.dev_init_contrastsin_value, CameraPrefs.prefs.getBoolean("pref_initial_contrastsin_enable_key", true) ? 1 : 0, new SettingsChangeListener(sheet, 8), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);

                    // Minimal mode uses its own labels instead of the shared on/off pair and
                    // defaults to the full pass (index 0).
                    sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_init_minimal_off, R.id.dev_init_minimal_on},
                        new String[]{"Off (Full)", "On (only gamma)"}, R.id.dev_init_minimal_value,
                        CameraPrefs.prefs.getBoolean("pref_initial_minimal_mode_key", false) ? 1 : 0,
                        new SettingsChangeListener(sheet, 9), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);

                    // "Pipeline Stop After": stops the pipeline after the chosen hook pass.
                    sheet.bindClickableChoiceRow(v, new int[]{R.id.dev_pipestop_all, R.id.dev_pipestop_demosaic, R.id.dev_pipestop_initial,
                            R.id.dev_pipestop_ae, R.id.dev_pipestop_raw, R.id.dev_pipestop_dbgraw, R.id.dev_pipestop_dbgm00},
                        new String[]{"0 All", "1 Demosaic", "2 Initial", "3 AE", "4 Raw", "5 DbgRaw", "6 DbgM00"},
                        R.id.dev_pipestop_value,
                        CameraPrefs.prefs.getInt("pref_pipeline_stop_stage_key", 0),
                        new SettingsChangeListener(sheet, 10), R.drawable.setting_pill_selected, R.drawable.setting_pill_bg);

                    // The remaining curve bars share the -1 to 1 range over 200 counts, 0.01 per
                    // count, each with its own SettingsChangeListener number.
                    sheet.bindFloatSeekBar(v, R.id.dev_curve_shadows_seek, R.id.dev_curve_shadows_value, CameraPrefs.getFloatPref("pref_curve_shadows_key", 0.0f), -1.0f, 1.0f, 200, 100, new SettingsChangeListener(sheet, 11));
                    sheet.bindFloatSeekBar(v, R.id.dev_curve_darks_seek, R.id.dev_curve_darks_value, CameraPrefs.getFloatPref("pref_curve_darks_key", 0.0f), -1.0f, 1.0f, 200, 100, new SettingsChangeListener(sheet, 12));
                    sheet.bindFloatSeekBar(v, R.id.dev_curve_red_seek, R.id.dev_curve_red_value, CameraPrefs.getFloatPref("pref_curve_red_key", 0.0f), -1.0f, 1.0f, 200, 100, new SettingsChangeListener(sheet, 14));
                    sheet.bindFloatSeekBar(v, R.id.dev_curve_green_seek, R.id.dev_curve_green_value, CameraPrefs.getFloatPref("pref_curve_green_key", 0.0f), -1.0f, 1.0f, 200, 100, new SettingsChangeListener(sheet, 15));
                    sheet.bindFloatSeekBar(v, R.id.dev_curve_blue_seek, R.id.dev_curve_blue_value, CameraPrefs.getFloatPref("pref_curve_blue_key", 0.0f), -1.0f, 1.0f, 200, 100, new SettingsChangeListener(sheet, 16));
                    // The reset button is optional; when present, a click goes to SheetClickAction
                    // with 0.
                    View btnReset = v.findViewById(R.id.dev_btn_reset);
                    if (btnReset != null) btnReset.setOnClickListener(new SheetClickAction(sheet, 0));

                    // The static tone-curve helper runs after every curve seek bar on this page
                    // has been bound.
                    SettingsBottomSheet.bindToneCurveSeeks(v);

                    // Each group's visibility comes from its own show preference, defaulting to
                    // visible, and a group missing from the layout is skipped. These lines run
                    // after all the binding above, so hidden groups still have their listeners
                    // attached.
                    View toneCurveBase = v.findViewById(R.id.dev_group_tonecurve_base);
                    if (toneCurveBase != null) toneCurveBase.setVisibility(CameraPrefs.prefs.getBoolean("pref_show_tonecurve_base_key", true) ? View.VISIBLE : View.GONE);
                    View initialPassDebug = v.findViewById(R.id.dev_group_initial_pass_debug);
                    if (initialPassDebug != null) initialPassDebug.setVisibility(CameraPrefs.prefs.getBoolean("pref_show_initial_pass_debug_key", true) ? View.VISIBLE : View.GONE);
                    View mergeFusion = v.findViewById(R.id.dev_group_merge_fusion);
                    if (mergeFusion != null) mergeFusion.setVisibility(CameraPrefs.prefs.getBoolean("pref_show_merge_fusion_key", true) ? View.VISIBLE : View.GONE);
                    View aeSharpen = v.findViewById(R.id.dev_group_ae_sharpen);
                    if (aeSharpen != null) aeSharpen.setVisibility(CameraPrefs.prefs.getBoolean("pref_show_ae_sharpen_key", true) ? View.VISIBLE : View.GONE);
                    View pipelineStopAfter = v.findViewById(R.id.dev_group_pipeline_stop_after);
                    if (pipelineStopAfter != null) pipelineStopAfter.setVisibility(CameraPrefs.prefs.getBoolean("pref_show_pipeline_stop_after_key", true) ? View.VISIBLE : View.GONE);
                }
                break;
            case 3: // Video
                // The video page is bound entirely by the sheet once videoView points at it.
                sheet.videoView = v;
                sheet.bindVideoSettings(v);
                break;
            default:
                // Type 0 and any unmatched value reach this branch, so photoView receives every
                // page bound here.
                sheet.photoView = v;
                // The stored flash_mode is used directly as the index into the off, auto and on
                // rows.
                sheet.bindClickableChoiceRow(v, new int[]{R.id.flash_off, R.id.flash_auto, R.id.flash_on}, sheet.getTriStateLabels(), R.id.flash_value, CameraPrefs.prefs.getInt("flash_mode", 0), new SettingsChangeListener2(sheet, 0), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);

                // APERTURE
                View apertureRow = v.findViewById(R.id.aperture_row);
                // The aperture row is shown and bound only in Aurora main mode; otherwise it is
                // hidden with no listener attached.
                if (apertureRow != null) {
                    if (AuroraDeviceQuirks.isAuroraMainMode()) {
                        apertureRow.setVisibility(View.VISIBLE);

                        float initialAperture = CameraPrefs.prefs.getFloat("pref_xiaomi_aperture_key", 2.0f);
                        int apIdx = 3; // Default f/4.0
                        // Thresholds map the stored f-number onto the four rows: 1.63 gives 0, 2.0
                        // gives 1, 3.0 gives 2, and 3.4 or above gives 3, since 3.4 fails the last
                        // strict comparison.
                        if (initialAperture <= 1.7f) apIdx = 0;
                        else if (initialAperture < 2.4f) apIdx = 1; // f/2.0 grouping
                        else if (initialAperture < 3.4f) apIdx = 2;

                        // The float array is parallel to the ids and labels, so index i stands for
                        // f/1.63, f/2.0, f/2.8 or f/4.0 in IndexedAction with 7.
                        sheet.bindClickableChoiceRow(v, new int[]{R.id.aperture_163, R.id.aperture_20, R.id.aperture_28, R.id.aperture_40},
                            new String[]{"1.63", "2.0", "2.8", "4.0"}, R.id.aperture_value, apIdx,
                            new IndexedAction(7, sheet, new float[]{1.63f, 2.0f, 2.8f, 4.0f}),
                            R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
                    } else {
                        apertureRow.setVisibility(View.GONE);
                    }
                }
                // HDR needs a RAW stream (RAW16 or RAW10). Without one, the row is bound at index 0
                // whatever getHdrMode returns.
                boolean hdrOn = CameraController.hasRawSensorOutput() || CameraController.hasRaw10Output();
                // With RAW output, the stored HDR mode indexes the off, on and enhanced rows;
                // PageOptionAction with 4 handles taps and also receives the page view.
                sheet.bindClickableChoiceRow(v, new int[]{R.id.hdr_off, R.id.hdr_on, R.id.hdr_enhanced}, new String[]{sheet.getString(R.string.ui_off), sheet.getString(R.string.ui_on), sheet.getString(R.string.ui_enhanced)}, R.id.hdr_value, hdrOn ? CameraPrefs.getHdrMode() : 0, new PageOptionAction(sheet, v, 4), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
                boolean modeIsOff = !hdrOn;
                // With HDR off, the On and Enhanced rows are dimmed to 40% and made non-clickable.
                // This must stay after bindClickableChoiceRow, because View.setOnClickListener makes a view
                // clickable again.
                if (modeIsOff) {
                    int[] hdrGated = {R.id.hdr_on, R.id.hdr_enhanced};
                    for (final int id : hdrGated) {
                        View row = v.findViewById(id); if (row != null) { row.setAlpha(0.4f); row.setClickable(false); }
                    }
                }
                // Only a stored 1 selects the Old row; 0 and any other number fall back to Auto,
                // so a stored 2 shows Auto.
                sheet.bindClickableChoiceRow(v, new int[]{R.id.ns_mode_auto, R.id.ns_mode_old}, new String[]{sheet.getString(R.string.ui_auto), sheet.getString(R.string.ui_old)}, R.id.ns_mode_value, (CameraPrefs.prefs.getInt("pref_ns_mode_key", 0) == 1) ? 1 : 0, new SettingsChangeListener2(sheet, 1), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
                // The stored beauty level indexes the off, low and high rows directly, with low
                // (1) as the default when unset.
                sheet.bindClickableChoiceRow(v, new int[]{R.id.beauty_off, R.id.beauty_low, R.id.beauty_high}, new String[]{sheet.getString(R.string.ui_off), sheet.getString(R.string.ui_beauty_low), sheet.getString(R.string.ui_beauty_high)}, R.id.beauty_value, CameraPrefs.prefs.getInt("pref_beautification_level_key", 1), new SettingsChangeListener2(sheet, 2), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
                View helpBtn = v.findViewById(R.id.beauty_help);
                // The help button is optional; a click goes to SheetClickAction with 1.
                if (helpBtn != null) helpBtn.setOnClickListener(new SheetClickAction(sheet, 1));
                sheet.updateModeRows(v);

                // TIMER
                sheet.bindClickableChoiceRow(v, new int[]{R.id.timer_off, R.id.timer_3s, R.id.timer_10s}, new String[]{sheet.getString(R.string.ui_off), "3s", "10s"}, R.id.timer_value, CameraPrefs.prefs.getInt("timer_seconds", 0) == 3 ? 1 : (CameraPrefs.prefs.getInt("timer_seconds", 0) == 10 ? 2 : 0), new SettingsChangeListener2(sheet, 3), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);

                // RATIO
                String ratio = CameraPrefs.prefs.getString("aspect_ratio", "4:3");
                // Unrecognised strings, including the default "4:3", map to index 0, while "16:9"
                // gives 1 and "1:1" gives 2. The timer row above uses the same pattern with
                // seconds: 3 gives 1, 10 gives 2, and any other count gives 0.
                int ratioIdx = "16:9".equals(ratio) ? 1 : ("1:1".equals(ratio) ? 2 : 0);
                sheet.bindClickableChoiceRow(v, new int[]{R.id.ratio_4_3, R.id.ratio_16_9, R.id.ratio_1_1}, new String[]{sheet.getString(R.string.ui_full_image_4_3), sheet.getString(R.string.ui_wide_16_9), sheet.getString(R.string.ui_square_1_1)}, R.id.ratio_value, ratioIdx, new SettingsChangeListener2(sheet, 4), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);

                // BURST
                final View burstAuto = v.findViewById(R.id.burst_auto);
                final View burstSet = v.findViewById(R.id.burst_set);
                final TextView burstVal = (TextView) v.findViewById(R.id.burst_value);
                v.findViewById(R.id.burst_seekbar_container);
                final SeekBar burstSeek = v.findViewById(R.id.seek_burst_count);
                final TextView burstLabel = v.findViewById(R.id.label_burst_count);
                // The burst block needs both the Auto and Set rows; the seek bar and its label are
                // optional and are set up only when both exist.
                if (burstAuto != null && burstSet != null) {
                    // A stored burst count of 0 means automatic, and the value shown then comes
                    // from getAutoBurstMax for the current HDR mode. Example: stored 0 with an
                    // automatic maximum of 8 gives 8 and isAuto true; stored 12 gives 12 and
                    // isAuto false.
                    int currentHdrIdx = CameraPrefs.getHdrMode();
                    int rawBurstConfig = CameraPrefs.getBurstCount(currentHdrIdx);
                    boolean isAuto = (rawBurstConfig == 0);
                    int burstToApply = isAuto ? CameraPrefs.getAutoBurstMax(currentHdrIdx) : rawBurstConfig;
                    sheet.updateBurstRow(burstToApply, v, isAuto);

                    // Auto and Set share the same seek bar and label views, either of which may be
                    // null here, and are told apart by their last argument, 0 or 1.
                    burstAuto.setOnClickListener(new BurstCountClickListener(sheet, v, burstSeek, burstLabel, 0));
                    burstSet.setOnClickListener(new BurstCountClickListener(sheet, v, burstSeek, burstLabel, 1));

                    if (burstSeek != null && burstLabel != null) {
                        // SeekBar clamps the progress to its own range, while the label shows the
                        // unclamped burst value.
                        burstSeek.setProgress(burstToApply);
                        burstLabel.setText(String.valueOf(burstToApply));
                        // The listener is attached after setProgress, so the initial progress set
                        // during binding does not reach BurstSeekAction.
                        burstSeek.setOnSeekBarChangeListener(new BurstSeekAction(sheet, burstLabel, burstVal));
                    }
                }

                // Same gating as the HDR row: without RAW output, the burst section is updated for
                // mode 0 whatever HDR mode is stored.
                int hdrIdx = hdrOn ? CameraPrefs.getHdrMode() : 0;
                sheet.updateBurstSection(v, hdrIdx);

                // Reset buttons on this page are bound with the "General" section name.
                sheet.bindResetButtons(v, "General");
                break;
        }
    }
}
