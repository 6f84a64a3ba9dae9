/*
 * Shows the camera settings as a bottom sheet with tabbed pages. onViewCreated picks the pages
 * from captureMode and the developer-panel preference, sets up the pager and tabs, and wires
 * pull-down-to-close onto the pager's inner list. The static and instance bind helpers read
 * CameraPrefs and draw each page's choice rows, seek bars and file pickers, attaching listener
 * objects to the controls. applySettingChanges compares current preferences with prefSnapshot and
 * either reopens the camera, rebuilds nothing or just refreshes preview parameters, then refreshes
 * the activity's overlays. The snapshot arrays are updated in place, so each call compares against
 * the values last applied.
 */
package com.lanlaren.gcam.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Bundle;
import android.util.Size;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.camera.CameraController;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Supplier;

import unnamed.AwbCalibrationClickListener;
import unnamed.Breadcrumbs;
import unnamed.BracketingChangeListener;
import unnamed.CameraMode;
import unnamed.CameraPrefs;
import unnamed.CameraSettings;
import unnamed.DeviceSpecificConfig;
import unnamed.CalibrationClickListener;
import unnamed.ChoiceClickListener;
import unnamed.SettingsChangeListener;
import unnamed.ClickSettingListener;
import unnamed.EmptyListSupplier;
import unnamed.FileSelectionListener;
import unnamed.LensInfo;
import unnamed.Logger2;
import unnamed.MessageCallback;
import unnamed.Page;
import unnamed.PageScrollListener;
import unnamed.PullDownTouchListener;
import unnamed.QcomSensorMode;
import unnamed.ResetClickListener;
import unnamed.SeekChangeListener;
import unnamed.FloatChangeListener;
import unnamed.SettingChangeListener;
import unnamed.SettingsChangeListener2;
import unnamed.SettingsChoiceListener;
import unnamed.SettingsChoiceListener2;
import unnamed.SettingsPageListener;
import unnamed.SizeComparatorFactory;
import unnamed.CameraUtils2;
import unnamed.SupportedSizesSupplier;
import unnamed.ValueLabelUpdater;
import unnamed.PageOptionAction;

/**
 * Settings sheet fragment. Its public fields must be filled in before the view is created, because
 * onViewCreated and the page binders read them directly.
 */
public class SettingsBottomSheet extends BaseBottomSheetFragment {

    private static final String TAG = "PhotoSettings";

    /**
     * Read by onViewCreated to choose the pages and the title, by updateModeRows to show the HDR,
     * night and beauty rows, and by bindVideoSettings to show the frame-rate row only in VIDEO
     * mode.
     */
    public CameraMode captureMode = CameraMode.PHOTO;

    /**
     * Page indices passed to the pager, replaced in onViewCreated: any video mode gets {3}, other
     * modes get {0, 1}, plus 2 when the developer panel is on. The length decides whether the tab
     * strip shows and caps the initial page.
     */
    public int[] tabIndices = {0, 1};

    /** 打开设置 sheet 时选中的页索引 */
    public static int initialTabIndex = 0;

    // viewPager 三个 page 的根视图
    public View photoView, jpegView, devView;

    /** 录像模式下视频 page 的根视图 */
    public View videoView;

    /**
     * Holds one-element arrays that applySettingChanges reads and overwrites in place, so each
     * later call compares against the last applied values. While it is null, applySettingChanges
     * does nothing at all.
     */
    public CameraSettings prefSnapshot;
    /**
     * bindVideoSettings calls this for the supported resolution keys; a null result is treated as
     * an empty list, which dims and disables every resolution button.
     */
    public Supplier videoResolutionSupplier = new EmptyListSupplier();
    /**
     * Frame-rate keys that stay clickable on the video page; with the default empty list every
     * frame-rate button is dimmed and unclickable.
     */
    public List fpsAllowed = Collections.EMPTY_LIST;
    /**
     * When null, bindAnalysisSizeRow uses an empty list, so the row offers only "auto" and the
     * currently stored size.
     */
    public SupportedSizesSupplier analysisSizeSupplier; // AE 分析尺寸候选尺寸

    @Override
    public final String getLogTag() {
        return TAG;
    }

    @Override
    public final int getScrollViewId() {
        return R.id.view_pager;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        ViewPager2 viewPager = view.findViewById(R.id.view_pager);

        // Without either view the sheet shows no pages and none of the listeners below are
        // attached.
        if (tabLayout == null || viewPager == null) {
            return;
        }

        SharedPreferences prefs = CameraPrefs.prefs;
        // The developer page (index 2) is offered only when this preference is true; it defaults
        // to false.
        boolean showDebug = prefs.getBoolean("pref_show_developer_panel_key", false);

        // Video modes get one page only, so the tab strip below is hidden for them.
        if (captureMode.video) {
            tabIndices = new int[]{3};
        } else {
            tabIndices = showDebug ? new int[]{0, 1, 2} : new int[]{0, 1};
        }

        TextView titleView = view.findViewById(R.id.settings_title);
        if (titleView != null) {
            // TIME_LAPSE and SLO_MO are tested before the general video flag, so those two modes
            // keep their own titles even if their video flag is set.
            titleView.setText(captureMode == CameraMode.TIME_LAPSE ? R.string.ui_timelapse_settings : captureMode == CameraMode.SLO_MO ? R.string.ui_slomo_settings : captureMode.video ? R.string.ui_video_settings : R.string.ui_photo_settings);
        }

        // With a single page the tab strip would hold one tab, so it is removed from layout
        // instead.
        tabLayout.setVisibility(tabIndices.length > 1 ? View.VISIBLE : View.GONE);

        // The adapter must be set before the mediator below, which throws if the pager has no
        // adapter yet.
        viewPager.setAdapter(new Page(this));
        // Keeps one page on each side of the current one built, so neighbouring pages stay bound
        // while the user swipes.
        viewPager.setOffscreenPageLimit(1);

        // The mediator throws if the pager has no adapter yet; it keeps the tabs in step with the
        // adapter and the pager.
        new TabLayoutMediator(tabLayout, viewPager, new SettingChangeListener(this, 9)).attach();
        // 按 initialTabIndex 选初始页，不超出 tabIndices 范围
        int initialIdx = Math.min(initialTabIndex, tabIndices.length - 1);
        // Page 0 is the pager's default, so no call is needed for it; false jumps without the
        // smooth-scroll animation. Example: initialTabIndex 2 in a video mode with tabIndices {3}
        // gives min(2, 0) = 0, so the pager stays on its only page.
        if (initialIdx > 0) viewPager.setCurrentItem(initialIdx, false);

        // Registered before the RecyclerView check, so this callback is attached even when the
        // pull-down wiring below is skipped.
        SettingsPageListener pageCb = new SettingsPageListener(1);
        viewPager.registerOnPageChangeCallback(pageCb);

        // 在 ViewPager2 内层 RecyclerView 上挂滚动与触摸监听，用于下拉关闭 sheet
        View child = viewPager.getChildCount() > 0 ? viewPager.getChildAt(0) : null;
        // Relies on ViewPager2 keeping its RecyclerView as the first child; anything else is
        // logged and the method returns with pull-down-to-close not wired.
        if (!(child instanceof RecyclerView)) {
            Logger2.log(4, CameraUtils2.appendTwoStrings(new StringBuilder("PhotoSettings: ViewPager2 内层不是 RecyclerView（"),
                    child == null ? "null" : child.getClass().getName(),
                    "）—— viewpager2 内部结构变了，下拉关闭 sheet 会失效"));
            return;
        }

        RecyclerView rv = (RecyclerView) child;
        // Stops the inner list from passing its scrolls to a nested-scrolling parent, leaving the
        // drag handling to the listeners attached next.
        rv.setNestedScrollingEnabled(false);

        // The same RecyclerView is handed to both the page-change callback and the touch listener,
        // so both act on the pager's real scrolling list.
        PageScrollListener onChildPageScroll = new PageScrollListener(this, rv);
        viewPager.registerOnPageChangeCallback(onChildPageScroll);

        PullDownTouchListener pullDownListener = new PullDownTouchListener(this, rv, viewPager);
        rv.addOnItemTouchListener(pullDownListener);
    }

    /**
     * Redraws the tone-curve seek bars from preferences. When the tone-curve base is on, the three
     * values are shown as 0 and all nine curve bars are disabled and faded to 0.6; otherwise they
     * are enabled and show stored values. Only three bars get new values here; the other six keep
     * their progress and just change enabled state.
     */
    public static void bindToneCurveSeeks(View pageView) {
        boolean manual = CameraPrefs.isToneCurveBaseEnabled();
        float baseStrength = manual ? 0f : CameraPrefs.getFloatPref("pref_tonecurve_base_strength_key", 0f);
        float preset       = manual ? 0f : CameraPrefs.getFloatPref("pref_curve_shadows_key", 0f);
        float darks        = manual ? 0f : CameraPrefs.getFloatPref("pref_curve_darks_key", 0f);
        // Base strength maps 0..1 onto 100 steps, while shadows and darks map -1..1 onto 200
        // steps, so 0 sits mid-bar for those two.
        bindSeekBar(pageView, R.id.dev_tonecurve_base_strength_seek, R.id.dev_tonecurve_base_strength_value, baseStrength, 0f, 100);
        bindSeekBar(pageView, R.id.dev_curve_shadows_seek, R.id.dev_curve_shadows_value, preset,      -1f, 200);
        bindSeekBar(pageView, R.id.dev_curve_darks_seek,   R.id.dev_curve_darks_value,   darks,       -1f, 200);
        int[] curveSeekIds = {R.id.dev_tonecurve_base_strength_seek, R.id.dev_curve_shadows_seek, R.id.dev_curve_darks_seek, R.id.dev_curve_preset_seek, R.id.dev_curve_highlights_seek, R.id.dev_curve_lights_seek, R.id.dev_curve_red_seek, R.id.dev_curve_green_seek, R.id.dev_curve_blue_seek};
        for (int id : curveSeekIds) {
            SeekBar sb = pageView.findViewById(id);
            if (sb != null) { sb.setEnabled(!manual); sb.setAlpha(manual ? 0.6f : 1f); }
        }
    }

    /**
     * Maps a value in [lo, 1] onto 0..maxProgress and shows it with three decimals. Example: value
     * 0, lo -1, maxProgress 200 gives (0 + 1) / 2 * 200 = 100; a value of 1.5 would give 250 and
     * is clamped to 200. The bar's max is not set here, so the layout must already give it
     * maxProgress. Missing views leave the page untouched.
     */
    public static void bindSeekBar(View pageView, int seekId, int valueId, float value, float lo, int maxProgress) {
        SeekBar sb = pageView.findViewById(seekId);
        TextView tv = pageView.findViewById(valueId);
        if (sb != null && tv != null) {
            int progress = Math.round((value - lo) / (1f - lo) * maxProgress);
            progress = Math.max(0, Math.min(maxProgress, progress));
            sb.setProgress(progress);
            setFloatText(tv, value);
        }
    }

    /**
     * Binds the "Pro" page from preferences and camera characteristics: the capture-resolution
     * row, JPEG quality, grid, RAW, histogram, bracketing, RAW depth, colour space, Ultra HDR,
     * chroma restore, analysis stream and size, JPEG stream, per-lens header and three
     * calibration-file rows, then the reset buttons.
     */
    public static void bindProRows(SettingsBottomSheet sheet, View view) {
        View resolutionRow = view.findViewById(R.id.pro_resolution_row);
        if (resolutionRow != null) {
            CameraCharacteristics characteristics = CameraController.activeCharacteristics;
            int gone = View.GONE;
            // 默认档与高分辨率档的百万像素数；没有更高分辨率时为 null
            int[] megapixels;
            // Without active characteristics there is nothing to measure, so the resolution row is
            // hidden.
            if (characteristics != null) {
                StreamConfigurationMap map = CameraController.activeCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                Size defaultSize;
                // The labelled block lets a found size break out past the null assignment at its
                // end, so defaultSize is null only when no listed format has sizes.
                findDefaultSize: {
                    if (map != null) {
                        // Formats are tried in the listed order. The largest size, as ranked by
                        // SizeComparatorFactory, of the first format that has any sizes becomes the default.
                        int[] formats = {32, 37, 38};
                        for (int f = 0; f < 3; f++) {
                            Size[] outputSizes = map.getOutputSizes(formats[f]);
                            if (outputSizes != null && outputSizes.length > 0) {
                                defaultSize = Collections.max(Arrays.asList(outputSizes), Comparator.comparingInt(new SizeComparatorFactory(7)));
                                break findDefaultSize;
                            }
                        }
                    }
                    defaultSize = null;
                }
                // Finds a higher-resolution size by trying four sources in order, stopping at the
                // first hit: the maximum-resolution map (API 31+), the regular map's
                // high-resolution sizes above 30 MP, a full pixel size from QcomSensorMode above 30 MP,
                // then a fixed size chosen by device fingerprint.
                if (defaultSize != null) {
                    Size maxResSize;
                    // Same pattern as above: breaking out keeps the found size, falling through
                    // sets null so the later sources are tried.
                    findMaxResSize: {
                        if (Build.VERSION.SDK_INT >= 31) {
                            StreamConfigurationMap maxResMap = CameraController.activeCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP_MAXIMUM_RESOLUTION);
                            if (maxResMap != null) {
                                int[] formats = {37, 32};
                                for (int f = 0; f < 2; f++) {
                                    int format = formats[f];
                                    // Each format is checked for support before its sizes are
                                    // asked for; the first format with any sizes wins.
                                    if (maxResMap.isOutputSupportedFor(format)) {
                                        Size[] outputSizes = maxResMap.getOutputSizes(format);
                                        if (outputSizes != null && outputSizes.length != 0) {
                                            maxResSize = Collections.max(Arrays.asList(outputSizes), Comparator.comparingInt(new SizeComparatorFactory(8)));
                                            break findMaxResSize;
                                        }
                                    }
                                }
                            }
                        }
                        maxResSize = null;
                    }
                    // Only a high-resolution size above 30,000,000 pixels counts. Example:
                    // 8000×6000 = 48,000,000 is taken; 5000×4000 = 20,000,000 is skipped and the
                    // next format is tried.
                    if (maxResSize == null && map != null) {
                        int[] formats = {37, 32};
                        for (int f = 0; f < 2; f++) {
                            Size[] highResSizes = map.getHighResolutionOutputSizes(formats[f]);
                            if (highResSizes != null && highResSizes.length > 0) {
                                Size largest = Collections.max(Arrays.asList(highResSizes), Comparator.comparingInt(new SizeComparatorFactory(9)));
                                int width = largest.getWidth();
                                if (largest.getHeight() * width > 30000000) {
                                    maxResSize = largest;
                                    break;
                                }
                            }
                        }
                    }
                    if (maxResSize == null) {
                        int[] pixelSize;
                        // Reuses the cached full pixel size only when it was cached for camera
                        // "2"; otherwise it is looked up. If camera "2" yields nothing, the same
                        // cache-or-lookup is tried for camera "0".
                        if (QcomSensorMode.cachedFullPixelSize != null && "2".equals(QcomSensorMode.cachedFullPixelCamera)) {
                            pixelSize = QcomSensorMode.cachedFullPixelSize;
                        } else {
                            pixelSize = QcomSensorMode.findFullPixelSize("2");
                        }
                        if (pixelSize == null) {
                            if (QcomSensorMode.cachedFullPixelSize != null && "0".equals(QcomSensorMode.cachedFullPixelCamera)) {
                                pixelSize = QcomSensorMode.cachedFullPixelSize;
                            } else {
                                pixelSize = QcomSensorMode.findFullPixelSize("0");
                            }
                        }
                        // The product is computed in long so large sensors cannot overflow int,
                        // and the array must hold exactly width and height.
                        if (pixelSize != null && pixelSize.length == 2 && (long) pixelSize[0] * pixelSize[1] > 30000000L) {
                            maxResSize = new Size(pixelSize[0], pixelSize[1]);
                        }
                    }
                    // Last source: devices whose key has this prefix get a fixed 8192×6144 size
                    // when nothing else was found.
                    if (maxResSize == null && DeviceSpecificConfig.getDeviceKey().startsWith("xiaomi/")) {
                        maxResSize = new Size(8192, 6144);
                    }
                    // The row appears only when the candidate has strictly more pixels than the
                    // default. Megapixels are truncated: 4000×3000 gives 12 and 8192×6144 =
                    // 50,331,648 gives 50, so the buttons read "12" and "50".
                    if (maxResSize != null
                            && (long) maxResSize.getWidth() * maxResSize.getHeight() > (long) defaultSize.getWidth() * defaultSize.getHeight()) {
                        megapixels = new int[]{(int) ((long) defaultSize.getWidth() * defaultSize.getHeight() / 1000000L),
                                (int) ((long) maxResSize.getWidth() * maxResSize.getHeight() / 1000000L)};
                    } else {
                        megapixels = null;
                    }
                } else {
                    megapixels = null;
                }
            } else {
                megapixels = null;
            }
            // Hidden in every case where megapixels stayed null, including missing
            // characteristics, no default size, or no larger size.
            resolutionRow.setVisibility(megapixels != null ? View.VISIBLE : gone);
            if (megapixels != null) {
                int[] resolutionIds = {R.id.pro_resolution_default, R.id.pro_resolution_hires};
                String[] resolutionLabels = new String[2];
                for (int i = 0; i < 2; i++) {
                    // The value label gets "12MP"-style text while the buttons themselves show
                    // only the bare number.
                    resolutionLabels[i] = CameraUtils2.appendIntAndString(new StringBuilder(), megapixels[i], "MP");
                    TextView button = view.findViewById(resolutionIds[i]);
                    if (button != null) {
                        button.setText(String.valueOf(megapixels[i]));
                    }
                }
                // Only a stored capture resolution of exactly 1 selects the second button; any
                // other value selects the default one.
                sheet.bindClickableChoiceRow(view, resolutionIds, resolutionLabels, R.id.pro_resolution_value, CameraPrefs.getCaptureResolution() == 1 ? 1 : 0, new SettingsChangeListener2(sheet, 5),
                        R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
            }
        }
        int quality = CameraPrefs.getJpegQuality();
        // Quality 100 or more selects "100", 97 to 99 selects "97", anything lower selects "95".
        // Example: 98 gives index 1; 90 gives index 0.
        int qualityIdx = quality >= 100 ? 2 : quality >= 97 ? 1 : 0;
        sheet.bindClickableChoiceRow(view, new int[]{R.id.jpeg_95, R.id.jpeg_97, R.id.jpeg_100},
                new String[]{"95", "97", "100"}, R.id.jpeg_quality_value, qualityIdx, new SettingsChangeListener(sheet, 22),
                R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
        String grid = CameraPrefs.getGridMode();
        // 旧版网格取值映射到当前选项
        if ("thirds".equals(grid)) {
            grid = "3x3";
        }
        if ("diagonal".equals(grid) || "crosshair".equals(grid)) {
            grid = "off";
        }
        // Keys and labels are parallel arrays; the index found in gridKeys selects the label and
        // button at the same position.
        String[] gridKeys = {"off", "3x3", "4x4", "golden"};
        String[] gridLabels = {"Off", "3×3", "4×4", "Golden"};
        int gridIdx = 0;
        // Scans the four keys; a value matching none (for example an unknown stored string) falls
        // back to index 0, "off".
        while (true) {
            if (gridIdx >= 4) {
                gridIdx = 0;
                break;
            }
            if (gridKeys[gridIdx].equals(grid)) {
                break;
            }
            gridIdx++;
        }
        sheet.bindClickableChoiceRow(view,
                new int[]{R.id.grid_off, R.id.grid_3x3, R.id.grid_4x4, R.id.grid_golden}, gridLabels, R.id.grid_mode_value, gridIdx,
                new SettingsChoiceListener(sheet, gridKeys, 1), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
        // Two-state RAW row: the stored boolean gives index 1 for "JPEG + DNG", else 0.
        sheet.bindClickableChoiceRow(view, new int[]{R.id.raw_off, R.id.raw_on},
                new String[]{sheet.getString(R.string.ui_off), "JPEG + DNG"}, R.id.raw_dng_value,
                CameraPrefs.prefs.getBoolean("pref_save_raw_key", false) ? 1 : 0, new SettingsChangeListener(sheet, 24),
                R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
        sheet.bindClickableChoiceRow(view, new int[]{R.id.histogram_off, R.id.histogram_on}, sheet.getOnOffLabels(),
                R.id.histogram_value, CameraPrefs.prefs.getBoolean("pref_histogram_enabled_key", false) ? 1 : 0,
                new SettingsChangeListener(sheet, 25), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
        MaterialButtonToggleGroup bracketingGroup = view.findViewById(R.id.pro_bracketing_group);
        if (bracketingGroup != null) {
            int[] bracketingIds = {R.id.pro_bracketing_off, R.id.pro_bracketing_normal, R.id.pro_bracketing_high};
            int bracketingMode = CameraPrefs.prefs.getInt("pref_bracketing_mode_key", 0);
            // A stored mode outside 0..2 checks the first button; the check happens before the
            // listener is added, so this initial selection does not reach the listener.
            bracketingGroup.check(bracketingIds[bracketingMode < 0 || bracketingMode > 2 ? 0 : bracketingMode]);
            BracketingChangeListener bracketingListener = new BracketingChangeListener(sheet, bracketingIds, 1);
            bracketingGroup.addOnButtonCheckedListener(bracketingListener);
        }
        // The mapping is inverted against the button order: a stored format of 1 selects the first
        // ("10") button, every other value selects "16".
        int rawFormatIdx = CameraPrefs.getRawFormat() == 1 ? 0 : 1;
        sheet.bindClickableChoiceRow(view, new int[]{R.id.pro_raw_format_10, R.id.pro_raw_format_16},
                new String[]{"10", "16"}, R.id.pro_raw_format_value, rawFormatIdx, new SettingsChangeListener(sheet, 26),
                R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
        boolean raw10Supported = CameraController.hasRaw10Output();
        boolean raw16Supported = CameraController.hasRawSensorOutput();
        View raw10Button = view.findViewById(R.id.pro_raw_format_10);
        View raw16Button = view.findViewById(R.id.pro_raw_format_16);
        // Must run after bindClickableChoiceRow, because setting a click listener makes a view
        // clickable again; an unsupported format is dimmed to 0.4 and made unclickable while the
        // selection still shows the stored value.
        if (raw10Button != null) {
            raw10Button.setAlpha(raw10Supported ? 1f : 0.4f);
            raw10Button.setClickable(raw10Supported);
        }
        if (raw16Button != null) {
            raw16Button.setAlpha(raw16Supported ? 1f : 0.4f);
            raw16Button.setClickable(raw16Supported);
        }
        // The colour-space row uses pill backgrounds rather than the icon backgrounds used by the
        // other rows.
        int colorSpaceIdx = CameraPrefs.prefs.getBoolean("pref_p3_key", false) ? 1 : 0;
        sheet.bindClickableChoiceRow(view, new int[]{R.id.pro_color_space_srgb, R.id.pro_color_space_p3},
                new String[]{"sRGB", "Display P3"}, R.id.pro_color_space_value, colorSpaceIdx, new SettingsChangeListener(sheet, 27),
                R.drawable.setting_pill_selected, R.drawable.setting_pill_bg);
        // Ultra HDR 需要 Android 14 及以上
        boolean ultraHdrSupported = Build.VERSION.SDK_INT >= 34;
        // Below SDK 34 the row always shows "off", whatever the stored preference says.
        int ultraHdrIdx = ultraHdrSupported && CameraPrefs.prefs.getBoolean("pref_ultra_hdr_key", false) ? 1 : 0;
        sheet.bindClickableChoiceRow(view, new int[]{R.id.pro_ultra_hdr_off, R.id.pro_ultra_hdr_on}, sheet.getOnOffLabels(),
                R.id.pro_ultra_hdr_value, ultraHdrIdx, new SettingsChangeListener(sheet, 28),
                R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
        // Done after the row is bound, since the click listener set there would otherwise leave
        // the "on" button clickable.
        if (!ultraHdrSupported) {
            View ultraHdrOn = view.findViewById(R.id.pro_ultra_hdr_on);
            if (ultraHdrOn != null) {
                ultraHdrOn.setAlpha(0.4f);
                ultraHdrOn.setClickable(false);
            }
        }
        // Chroma restore spans 0..1 over 100 steps and is shown with two-decimal precision by the
        // listener. Example: 0.35 puts the bar at 35.
        sheet.bindFloatSeekBar(view, R.id.pro_ae_chroma_restore_seek, R.id.pro_ae_chroma_restore_value,
                CameraPrefs.getAeChromaRestore(), 0f, 1f, 100, 2, new SettingsChangeListener(sheet, 29));
        // The stored tri-state value is used as the index directly; a value of 3 or more leaves
        // the value label as it was and highlights no button.
        sheet.bindClickableChoiceRow(view,
                new int[]{R.id.pro_analysis_yuv_off, R.id.pro_analysis_yuv_auto, R.id.pro_analysis_yuv_on},
                sheet.getTriStateLabels(), R.id.pro_analysis_yuv_value, CameraPrefs.getAnalysisYuv(),
                new PageOptionAction(sheet, view, 3), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
        // Bound after the analysis stream row because its visibility depends on that stream
        // preference being 2.
        sheet.bindAnalysisSizeRow(view);
        int[] jpegStreamIds = {R.id.pro_jpeg_stream_off, R.id.pro_jpeg_stream_auto, R.id.pro_jpeg_stream_on};
        String[] jpegStreamLabels = sheet.getTriStateLabels();
        int jpegStream = CameraPrefs.prefs.getInt("pref_jpeg_stream_key", 1);
        // A stored value outside 0..2 shows the middle ("auto") option, the same normalisation
        // applySettingChanges uses before comparing.
        sheet.bindClickableChoiceRow(view, jpegStreamIds, jpegStreamLabels, R.id.pro_jpeg_stream_value,
                jpegStream != 0 && jpegStream != 1 && jpegStream != 2 ? 1 : jpegStream,
                new SettingsChangeListener(sheet, 23), R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
        TextView perLensHeader = view.findViewById(R.id.pro_perlens_header);
        if (perLensHeader != null) {
            // An empty profile shows "Main". A "_isz" suffix is stripped, the base mapped and "
            // (ISZ)" appended: "tele_isz" becomes "Tele (ISZ)" and "main_isz" keeps the default
            // "Main (ISZ)". Unknown keys are shown unchanged, for example "macro".
            String lensKey = CameraPrefs.profile;
            boolean empty = lensKey.isEmpty();
            String lensName = "Main";
            if (!empty) {
                if (lensKey.endsWith("_isz")) {
                    String baseKey = lensKey.substring(0, lensKey.length() - 4);
                    switch (baseKey) {
                        case "supertele":
                            lensName = "Super-tele";
                            break;
                        case "main":
                            break;
                        case "tele":
                            lensName = "Tele";
                            break;
                        case "front":
                            lensName = "Front";
                            break;
                        case "ultrawide":
                            lensName = "Ultra-wide";
                            break;
                        default:
                            lensName = baseKey;
                            break;
                    }
                    lensName = lensName.concat(" (ISZ)");
                } else {
                    switch (lensKey) {
                        case "supertele":
                            lensName = "Super-tele";
                            break;
                        case "main":
                            lensName = "Main";
                            break;
                        case "tele":
                            lensName = "Tele";
                            break;
                        case "front":
                            lensName = "Front";
                            break;
                        case "ultrawide":
                            lensName = "Ultra-wide";
                            break;
                        default:
                            lensName = lensKey;
                            break;
                    }
                }
            }
            perLensHeader.setText(sheet.getString(R.string.ui_per_lens_files_header, lensName));
        }
        TextView noiseModelName = view.findViewById(R.id.pro_noise_model_name);
        MaterialButton noiseModelPick = view.findViewById(R.id.pro_noise_model_pick);
        MaterialButton noiseModelClear = view.findViewById(R.id.pro_noise_model_clear);
        // Each calibration row is wired only when its name label and both buttons exist. The
        // updater is run once so the label shows the current file now, and the same updater is
        // handed to the pick and clear listeners.
        if (noiseModelName != null && noiseModelPick != null && noiseModelClear != null) {
            ValueLabelUpdater updater = new ValueLabelUpdater(noiseModelName, 1);
            updater.run();
            noiseModelPick.setOnClickListener(new CalibrationClickListener(sheet, updater, 2, 0));
            noiseModelClear.setOnClickListener(new CalibrationClickListener(sheet, updater, 2, 1));
        }
        TextView cctName = view.findViewById(R.id.pro_cct_name);
        MaterialButton cctPick = view.findViewById(R.id.pro_cct_pick);
        MaterialButton cctClear = view.findViewById(R.id.pro_cct_clear);
        if (cctName != null && cctPick != null && cctClear != null) {
            ValueLabelUpdater updater = new ValueLabelUpdater(cctName, 2);
            updater.run();
            cctPick.setOnClickListener(new CalibrationClickListener(sheet, updater, 1, 0));
            cctClear.setOnClickListener(new CalibrationClickListener(sheet, updater, 1, 1));
        }
        TextView awbName = view.findViewById(R.id.pro_awb_name);
        MaterialButton awbPick = view.findViewById(R.id.pro_awb_pick);
        MaterialButton awbClear = view.findViewById(R.id.pro_awb_clear);
        if (awbName != null && awbPick != null && awbClear != null) {
            ValueLabelUpdater updater = new ValueLabelUpdater(awbName, 0);
            updater.run();
            awbPick.setOnClickListener(new AwbCalibrationClickListener(sheet, updater, 0));
            awbClear.setOnClickListener(new AwbCalibrationClickListener(sheet, updater, 1));
        }
        // The page name passed here is given to the reset listener alongside the sheet.
        sheet.bindResetButtons(view, "Pro");
    }

    /**
     * A source preference of 0 shows the measured group and hides the heuristic one; any other
     * value does the reverse, so exactly one group is visible when both exist. A null view does
     * nothing.
     */
    public static void updateUltraHdrGroups(View view) {
        if (view != null) {
            SharedPreferences prefs = CameraPrefs.prefs;
            boolean measured = prefs.getInt("pref_ultra_hdr_source_key", 0) == 0;
            View measuredGroup = view.findViewById(R.id.dev_group_ultra_hdr_measured);
            if (measuredGroup != null) {
                measuredGroup.setVisibility(measured ? View.VISIBLE : View.GONE);
            }
            View heuristicGroup = view.findViewById(R.id.dev_group_ultra_hdr_heuristic);
            if (heuristicGroup != null) {
                heuristicGroup.setVisibility(measured ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Locale.US keeps a dot as the decimal separator on every device; three decimals are always
     * shown, so 0.5 becomes "0.500".
     */
    public static void setFloatText(TextView view, float value) {
        view.setText(String.format(Locale.US, "%.3f", Float.valueOf(value)));
    }

    /**
     * Non-negative modes are shown as their number. A negative mode means automatic: the mode
     * table is looked up for the opened camera, giving "Auto (4)" when it returns 4, or "Auto
     * (none)" when it returns a negative value.
     */
    public static String formatSensorMode(int mode) {
        if (mode >= 0) {
            return String.valueOf(mode);
        }
        CaptureRequest.Key sensorModeKey = QcomSensorMode.sensorModeKey;
        int autoMode = QcomSensorMode.lookupModeFromTable(Breadcrumbs.openedCameraId);
        if (autoMode >= 0) {
            return CameraUtils2.concatWithInt(autoMode, "Auto (", ")");
        }
        return "Auto (none)";
    }

    /**
     * ids and keys are parallel arrays; a button stays fully opaque and clickable only if its key
     * is in the allowed list, otherwise it is faded to 0.4 and unclickable. Call it after click
     * listeners are set, since setting a listener makes a view clickable again.
     */
    public static void applyAllowedOptions(View view, int[] ids, String[] keys, List allowed) {
        for (int i = 0; i < ids.length; i++) {
            View button = view.findViewById(ids[i]);
            if (button != null) {
                boolean contains = allowed.contains(keys[i]);
                button.setAlpha(contains ? 1f : 0.4f);
                button.setClickable(contains);
            }
        }
    }

    /**
     * Matches on file name only and returns the absolute path of the first match; a null or empty
     * name, or no match, gives an empty string. Each list element is cast to File.
     */
    public static String findFilePath(String name, ArrayList files) {
        if (name != null && !name.isEmpty()) {
            int size = files.size();
            int i = 0;
            while (i < size) {
                Object item = files.get(i);
                i++;
                File file = (File) item;
                if (file.getName().equals(name)) {
                    return file.getAbsolutePath();
                }
            }
        }
        return "";
    }

    @Override
    public final void applyBottomInset(View sheetView, int height) {
        BottomSheetBehavior behavior = BottomSheetBehavior.from(sheetView);
        behavior.setState(3);
        behavior.setSkipCollapsed(true);
    }

    /**
     * HDR shows in PHOTO and PORTRAIT, the night row only in NIGHT and the beauty row only in
     * PORTRAIT; every other mode hides all three.
     */
    public final void updateModeRows(View view) {
        if (view != null) {
            CameraMode mode = this.captureMode;
            boolean night = mode == CameraMode.NIGHT;
            boolean portrait = mode == CameraMode.PORTRAIT;
            boolean hdrVisible = mode == CameraMode.PHOTO || mode == CameraMode.PORTRAIT;
            View hdrRow = view.findViewById(R.id.hdr_row);
            View nightRow = view.findViewById(R.id.ns_mode_row);
            View beautyRow = view.findViewById(R.id.beauty_row);
            if (hdrRow != null) {
                hdrRow.setVisibility(hdrVisible ? View.VISIBLE : View.GONE);
            }
            if (nightRow != null) {
                nightRow.setVisibility(night ? View.VISIBLE : View.GONE);
            }
            if (beautyRow != null) {
                beautyRow.setVisibility(portrait ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Empty, non-numeric or negative input all become -1, meaning automatic. Example: " 3 " stores
     * 3, while "-2" and "abc" store -1. The label always updates, but the preference is written
     * and applySettingChanges run only when the mode differs from the stored one, which then
     * triggers a camera reopen through the in-sensor-zoom comparison.
     */
    public final void applySensorModeInput(EditText input, TextView label) {
        int mode = -1;
        int parsed = -1;
        try {
            parsed = Integer.parseInt(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            // 非数字输入按自动处理
        }
        if (parsed >= 0) {
            mode = parsed;
        }
        label.setText(formatSensorMode(mode));
        if (mode == CameraPrefs.getInsensorZoomMode()) {
            return;
        }
        CameraPrefs.prefs.edit().putInt("pref_insensor_zoom_mode_key", mode).apply();
        Logger2.log(2, "Settings: isz_sensor_mode = " + formatSensorMode(mode) + "（手填）");
        applySettingChanges();
    }

    /**
     * Resolves a theme attribute, following references, and returns its raw data, which the choice
     * rows use as a colour.
     */
    public final int resolveThemeColor(int attr) {
        TypedValue value = new TypedValue();
        requireContext().getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /** 与打开 sheet 时的快照比较，决定重开相机、重建会话或仅刷新预览参数 */
    public final void applySettingChanges() {
        // With no snapshot the method returns without touching the camera or any of the overlay
        // refreshes at the end.
        CameraSettings snapshot = this.prefSnapshot;
        if (snapshot != null) {
            CameraActivity activity = snapshot.activity;
            String[] aspectRatio = snapshot.aspectRatio;
            int[] rawFormat = snapshot.rawFormat;
            int[] analysisYuv = snapshot.analysisYuv;
            String[] analysisSize = snapshot.analysisSize;
            int[] jpegStream = snapshot.jpegStream;
            boolean[] inSensorZoom = snapshot.inSensorZoom;
            int[] iszMode = snapshot.iszMode;
            boolean[] maxResProbe = snapshot.maxResProbe;
            int[] captureResolution = snapshot.captureResolution;
            boolean[] remosaicLens = snapshot.remosaicLens;
            String[] videoResolution = snapshot.videoResolution;
            boolean[] videoLut = snapshot.videoLut;
            String[] videoFps = snapshot.videoFps;
            int[] hdrMode = snapshot.hdrMode;
            int modeIndex = CameraActivity.DEFAULT_FLAGS;
            int newHdrMode = CameraPrefs.getHdrMode();
            String newRatio = CameraPrefs.prefs.getString("aspect_ratio", "4:3");
            int newRawFormat = CameraPrefs.getRawFormat();
            int newAnalysisYuv = CameraPrefs.getAnalysisYuv();
            int newJpegStream = CameraPrefs.prefs.getInt("pref_jpeg_stream_key", 1);
            // Out-of-range JPEG stream values are treated as 1, so a bad stored value compares
            // equal to a snapshot of 1 and does not force a reopen.
            if (newJpegStream != 0 && newJpegStream != 1 && newJpegStream != 2) {
                newJpegStream = 1;
            }
            boolean ratioSame = newRatio.equals(aspectRatio[0]);
            boolean rawFormatChanged = newRawFormat != rawFormat[0];
            // The analysis stream counts as changed when either its mode or its size string
            // differs from the snapshot.
            boolean analysisChanged = !(newAnalysisYuv == analysisYuv[0] && CameraPrefs.getAnalysisSize().equals(analysisSize[0]));
            boolean jpegStreamChanged = newJpegStream != jpegStream[0];
            boolean iszChanged = !(CameraPrefs.isInsensorZoomEnabled() == inSensorZoom[0] && CameraPrefs.getInsensorZoomMode() == iszMode[0]);
            boolean maxResChanged = CameraPrefs.isMaxresRawProbeEnabled() != maxResProbe[0];
            boolean captureResChanged = CameraPrefs.getCaptureResolution() != captureResolution[0];
            boolean remosaicChanged = CameraPrefs.isRemosaicLensEnabled() != remosaicLens[0];
            String newVideoRes = CameraPrefs.getVideoResolution();
            boolean videoChanged = !newVideoRes.equals(videoResolution[0]);
            // A LUT toggle updates the snapshot at once and is treated as a video change. The
            // preview's LUT is suppressed only while the current mode is a video mode and the LUT
            // is now off.
            if (CameraPrefs.isVideoLutEnabled() != videoLut[0]) {
                videoLut[0] = CameraPrefs.isVideoLutEnabled();
                Logger2.log(2, "Video LUT 开关变了 → 重开相机");
                if (activity.previewSurfaceView != null) {
                    CameraMode currentMode = activity.currentMode;
                    if (currentMode != null) {
                        boolean suppressed = currentMode.video && !CameraPrefs.isVideoLutEnabled();
                        activity.previewSurfaceView.setLutSuppressed(suppressed);
                    }
                }
                videoChanged = true;
            }
            String newFps = CameraPrefs.prefs.getString("pref_video_fps", "FPS_AUTO");
            // A frame-rate change is also written to the snapshot immediately and folded into
            // videoChanged.
            if (!newFps.equals(videoFps[0])) {
                Logger2.log(2, "Video fps changed: " + videoFps[0] + " → " + newFps);
                videoFps[0] = newFps;
                videoChanged = true;
            }
            // Only slo-mo reopens through this call; because videoChanged also fails the no-change
            // test below, slo-mo gets both this reopen and the general close-and-open path.
            if (videoChanged) {
                videoResolution[0] = newVideoRes;
                Logger2.log(2, "Video resolution changed → ".concat(newVideoRes));
                if (activity.currentMode == CameraMode.SLO_MO) {
                    activity.reopenSlomoCamera();
                }
            }
            // The lens selector is rebuilt before the reopen decision whenever in-sensor zoom or
            // the remosaic lens setting changed.
            if (iszChanged || remosaicChanged) {
                activity.setupLensSelector();
            }
            // Reached only when none of the session-affecting values changed. An HDR-only change
            // is just recorded; otherwise the AWB preference is mapped (1→5, 2→6, 3→2, 4→3,
            // anything else →1) and preview parameters are reapplied without a reopen.
            if (ratioSame && !rawFormatChanged && !analysisChanged && !jpegStreamChanged && !videoChanged && !iszChanged
                    && !maxResChanged && !captureResChanged && !remosaicChanged) {
                // When the HDR mode changed, preview parameters are not reapplied on this call;
                // only the snapshot is updated.
                if (newHdrMode != hdrMode[0]) {
                    Logger2.log(2, "HDR mode changed: " + hdrMode[0] + " → " + newHdrMode);
                    hdrMode[0] = newHdrMode;
                    Logger2.log(1, "rebuildPreviewSession: no-op (HDR mode " + CameraPrefs.getHdrMode()
                            + " 不需要重建 session — captureBurst 会按当前 Pref 自动选路径)");
                } else {
                    CameraController controller = activity.camera;
                    int awb = CameraPrefs.prefs.getInt("pref_awb_mode_key", 0);
                    controller.awbMode = awb != 1 ? awb != 2 ? awb != 3 ? awb != 4 ? 1 : 3 : 2 : 6 : 5;
                    controller.applyPreviewParams();
                }
            } else {
                // Logs only the values that changed, each as old → new, so the log shows why the
                // camera was reopened.
                Logger2.log(2, new StringBuilder("Camera reopen triggered:")
                        .append(!ratioSame ? " ratio " + aspectRatio[0] + " → " + newRatio : "")
                        .append(rawFormatChanged ? " rawFormat " + rawFormat[0] + " → " + newRawFormat : "")
                        .append(analysisChanged ? " analysisYuv " + analysisYuv[0] + " → " + newAnalysisYuv + " size=" + CameraPrefs.getAnalysisSize() : "")
                        .append(jpegStreamChanged ? " jpegStream " + jpegStream[0] + " → " + newJpegStream : "")
                        .append(videoChanged ? " videoRes → ".concat(newVideoRes) : "")
                        .append(iszChanged ? " ISZ " + inSensorZoom[0] + "/mode " + iszMode[0] + " → " + CameraPrefs.isInsensorZoomEnabled() + "/mode " + CameraPrefs.getInsensorZoomMode()
                        : "").append(maxResChanged ? " maxResProbe " + maxResProbe[0] + " → " + CameraPrefs.isMaxresRawProbeEnabled() : "")
                        .append(remosaicChanged ? " remosaicLens " + remosaicLens[0] + " → " + CameraPrefs.isRemosaicLensEnabled() : "")
                        .append(captureResChanged ? " captureResolution " + captureResolution[0] + " → " + CameraPrefs.getCaptureResolution() : "").toString());
                // The snapshot is updated before the reopen, so the next call compares against
                // these values. hdrMode is not written here, so an HDR change made together with a
                // reopen still counts as changed on the next call.
                aspectRatio[0] = newRatio;
                rawFormat[0] = newRawFormat;
                analysisYuv[0] = newAnalysisYuv;
                analysisSize[0] = CameraPrefs.getAnalysisSize();
                jpegStream[0] = newJpegStream;
                inSensorZoom[0] = CameraPrefs.isInsensorZoomEnabled();
                iszMode[0] = CameraPrefs.getInsensorZoomMode();
                maxResProbe[0] = CameraPrefs.isMaxresRawProbeEnabled();
                remosaicLens[0] = CameraPrefs.isRemosaicLensEnabled();
                captureResolution[0] = CameraPrefs.getCaptureResolution();
                CameraController controller = activity.camera;
                // Sets slomoReopenPending only when the controller's session is in state 1. In every
                // other state the close and open below run without the flag.
                if (controller.sessionState == 1) {
                    activity.slomoReopenPending = true;
                }
                // The default lens replaces the current one and digital zoom returns to 1 before
                // the camera reopens; with no default lens both are left as they were.
                LensInfo defaultLens = activity.getDefaultLens();
                if (defaultLens != null) {
                    activity.currentLens = defaultLens;
                    activity.savedDigitalZoom = 1f;
                }
                // The open flag is cleared before closing so nothing treats the camera as usable
                // between close and open.
                activity.cameraOpening = false;
                activity.captureSettled = false;
                Breadcrumbs.cameraOpen = false;
                // Close then open: tryOpenCamera runs right after the close call, with the open
                // and settled flags already cleared.
                controller.closeCamera();
                activity.tryOpenCamera();
            }
            // These refreshes run after either branch, so grid, histogram, zoom controls, debug
            // display and composition always reflect the new preferences.
            activity.updateGridMode();
            activity.updateHistogram();
            activity.updateZoomControlVisibility();
            activity.updateDebugHud();
            activity.updateCompositionSettings();
        }
    }

    /**
     * Index order off, auto, on matches the 0, 1, 2 values of the tri-state preferences.
     */
    public final String[] getTriStateLabels() {
        return new String[]{getString(R.string.ui_off), getString(R.string.ui_auto), getString(R.string.ui_on)};
    }

    /**
     * Index 0 is off and 1 is on, matching the boolean-to-index mapping used by the two-state
     * rows.
     */
    public final String[] getOnOffLabels() {
        return new String[]{getString(R.string.ui_off), getString(R.string.ui_on)};
    }

    /**
     * Mode 0 hides the burst section. A stored count of 0 means automatic and shows the automatic
     * maximum instead; example: count 0 with an automatic maximum of 8 sets the bar to 8 while
     * updateBurstRow hides it. Unlike updateBurstRow, the bar and label here are set even in
     * automatic mode.
     */
    public final void updateBurstSection(View view, int mode) {
        View burstSection = view.findViewById(R.id.burst_section);
        if (burstSection != null) {
            if (mode == 0) {
                burstSection.setVisibility(View.GONE);
                return;
            }
            boolean auto = false;
            burstSection.setVisibility(View.VISIBLE);
            if (CameraPrefs.getBurstCount(mode) == 0) {
                auto = true;
            }
            int count;
            if (auto) {
                count = CameraPrefs.getAutoBurstMax(mode);
            } else {
                count = CameraPrefs.getBurstCount(mode);
            }
            updateBurstRow(count, view, auto);
            SeekBar seekBar = view.findViewById(R.id.seek_burst_count);
            TextView countLabel = view.findViewById(R.id.label_burst_count);
            if (seekBar != null) {
                seekBar.setProgress(count);
            }
            if (countLabel != null) {
                countLabel.setText(String.valueOf(count));
            }
        }
    }

    /** 把各页控件恢复为默认选项 */
    public final void resetToDefaults() {
        // Redraws the photo page with fixed default selections (flash off, HDR on, timer off,
        // 4:3); no preferences are written and existing click listeners are left in place.
        if (photoView != null) {
            updateBurstRow(0, photoView, true);
            bindChoiceRow(photoView, new int[]{R.id.flash_off, R.id.flash_auto, R.id.flash_on}, getTriStateLabels(), R.id.flash_value, 0);
            bindChoiceRow(photoView, new int[]{R.id.hdr_off, R.id.hdr_on, R.id.hdr_enhanced}, new String[]{getString(R.string.ui_off), getString(R.string.ui_on), getString(R.string.ui_enhanced)}, R.id.hdr_value, 1);
            bindChoiceRow(photoView, new int[]{R.id.timer_off, R.id.timer_3s, R.id.timer_10s}, new String[]{getString(R.string.ui_off), "3s", "10s"}, R.id.timer_value, 0);
            bindChoiceRow(photoView, new int[]{R.id.ratio_4_3, R.id.ratio_16_9, R.id.ratio_1_1}, new String[]{getString(R.string.ui_full_image_4_3), getString(R.string.ui_wide_16_9), getString(R.string.ui_square_1_1)}, R.id.ratio_value, 0);
        }
        if (jpegView != null) {
            // Only the JPEG quality row is redrawn on this page, with "95" selected.
            setupChoiceRow(jpegView, new int[]{R.id.jpeg_95, R.id.jpeg_97, R.id.jpeg_100}, new String[]{"95", "97", "100"}, R.id.jpeg_quality_value, 0, R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
        }
        if (devView != null) {
            // The tone-curve row reflects the current preference rather than a fixed default, and
            // the pipeline-stop row returns to "0 All".
            setupChoiceRow(devView, new int[]{R.id.dev_tonecurve_off, R.id.dev_tonecurve_on}, getOnOffLabels(), R.id.dev_tonecurve_value, CameraPrefs.isToneCurveBaseEnabled() ? 1 : 0, R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
            setupChoiceRow(devView,
                    new int[]{R.id.dev_pipestop_all, R.id.dev_pipestop_demosaic, R.id.dev_pipestop_initial, R.id.dev_pipestop_ae, R.id.dev_pipestop_raw, R.id.dev_pipestop_dbgraw, R.id.dev_pipestop_dbgm00},
                    new String[]{"0 All", "1 Demosaic", "2 Initial", "3 AE", "4 Raw", "5 DbgRaw", "6 DbgM00"},
                    R.id.dev_pipestop_value, 0, R.drawable.setting_pill_selected, R.drawable.setting_pill_bg);
            bindChoiceRow(devView, new int[]{R.id.dev_init_minimal_off, R.id.dev_init_minimal_on}, getOnOffLabels(), R.id.dev_init_minimal_value, 0);
            bindChoiceRow(devView, new int[]{R.id.dev_init_matrix_off, R.id.dev_init_matrix_on}, getOnOffLabels(), R.id.dev_init_matrix_value, 1);
            bindChoiceRow(devView, new int[]{R.id.dev_init_reinhard_off, R.id.dev_init_reinhard_on}, getOnOffLabels(), R.id.dev_init_reinhard_value, 1);
            bindChoiceRow(devView, new int[]{R.id.dev_init_tonemap_off, R.id.dev_init_tonemap_on}, getOnOffLabels(), R.id.dev_init_tonemap_value, 1);
            bindChoiceRow(devView, new int[]{R.id.dev_init_scurve_off, R.id.dev_init_scurve_on}, getOnOffLabels(), R.id.dev_init_scurve_value, 1);
            bindChoiceRow(devView, new int[]{R.id.dev_init_saturate_off, R.id.dev_init_saturate_on}, getOnOffLabels(), R.id.dev_init_saturate_value, 1);
            bindChoiceRow(devView, new int[]{R.id.dev_init_contrastsin_off, R.id.dev_init_contrastsin_on}, getOnOffLabels(), R.id.dev_init_contrastsin_value, 1);
            bindChoiceRow(devView, new int[]{R.id.dev_fusion_enable_off, R.id.dev_fusion_enable_on}, getOnOffLabels(), R.id.dev_fusion_enable_value, 1);
            bindChoiceRow(devView, new int[]{R.id.dev_adaptive_noise_off, R.id.dev_adaptive_noise_on}, getOnOffLabels(), R.id.dev_adaptive_noise_value, 1);
            bindChoiceRow(devView, new int[]{R.id.dev_ablc_off, R.id.dev_ablc_on}, getOnOffLabels(), R.id.dev_ablc_value, 1);
            bindChoiceRow(devView, new int[]{R.id.dev_capture_sharpening_off, R.id.dev_capture_sharpening_on}, getOnOffLabels(), R.id.dev_capture_sharpening_value, 1);
            bindChoiceRow(devView, new int[]{R.id.dev_ae_enable_off, R.id.dev_ae_enable_on}, getOnOffLabels(), R.id.dev_ae_enable_value, 1);
            // Base strength is redrawn from its stored value while the other curve bars go to 0;
            // bindToneCurveSeeks runs last so, when the tone-curve base is on, it zeroes and
            // disables these bars again.
            bindSeekBar(devView, R.id.dev_tonecurve_base_strength_seek, R.id.dev_tonecurve_base_strength_value, CameraPrefs.getFloatPref("pref_tonecurve_base_strength_key", 0f), 0f, 100);
            bindSeekBar(devView, R.id.dev_curve_preset_seek, R.id.dev_curve_preset_value, 0f, 0f, 100);
            bindSeekBar(devView, R.id.dev_curve_highlights_seek, R.id.dev_curve_highlights_value, 0f, -1f, 200);
            bindSeekBar(devView, R.id.dev_curve_lights_seek, R.id.dev_curve_lights_value, 0f, -1f, 200);
            bindSeekBar(devView, R.id.dev_curve_shadows_seek, R.id.dev_curve_shadows_value, 0f, -1f, 200);
            bindSeekBar(devView, R.id.dev_curve_darks_seek, R.id.dev_curve_darks_value, 0f, -1f, 200);
            bindSeekBar(devView, R.id.dev_curve_red_seek, R.id.dev_curve_red_value, 0f, -1f, 200);
            bindSeekBar(devView, R.id.dev_curve_green_seek, R.id.dev_curve_green_value, 0f, -1f, 200);
            bindSeekBar(devView, R.id.dev_curve_blue_seek, R.id.dev_curve_blue_value, 0f, -1f, 200);
            bindToneCurveSeeks(devView);
        }
        if (videoView != null) {
            // The video page is simply rebound from current preferences, which also reattaches its
            // click listeners.
            bindVideoSettings(videoView);
        }
    }

    /**
     * Shorthand for setupChoiceRow with the icon-style backgrounds used by most rows.
     */
    public final void bindChoiceRow(View view, int[] ids, String[] labels, int valueId, int selected) {
        setupChoiceRow(view, ids, labels, valueId, selected, R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
    }

    /**
     * Highlights the selected button and sets the value label without attaching click listeners. A
     * selected index at or beyond the label count leaves the label as it was and highlights
     * nothing; missing buttons are skipped.
     */
    public final void setupChoiceRow(View view, int[] ids, String[] labels, int valueId, int selected, int selectedBg, int normalBg) {
        TextView valueLabel = view.findViewById(valueId);
        if (valueLabel != null && selected < labels.length) {
            valueLabel.setText(labels[selected]);
        }
        for (int i = 0; i < ids.length; i++) {
            View button = view.findViewById(ids[i]);
            if (button != null) {
                boolean isSelected = i == selected;
                button.setBackgroundResource(isSelected ? selectedBg : normalBg);
                if (button instanceof TextView) {
                    ((TextView) button).setTextColor(isSelected ? resolveThemeColor(R.attr.colorOnPrimary) : resolveThemeColor(R.attr.colorOnSurfaceVariant));
                }
                if (button instanceof ImageView) {
                    ((ImageView) button).setColorFilter(isSelected ? resolveThemeColor(R.attr.colorOnPrimary) : resolveThemeColor(R.attr.colorOnSurfaceVariant));
                }
            }
        }
    }

    /**
     * Automatic mode highlights the auto button, shows "Auto" and hides the seek bar container;
     * manual mode highlights the set button and shows the plural frame count, with the bar and
     * label set to count. In automatic mode the bar and label are left untouched.
     */
    public final void updateBurstRow(int count, View view, boolean auto) {
        View autoButton = view.findViewById(R.id.burst_auto);
        View setButton = view.findViewById(R.id.burst_set);
        TextView burstValue = view.findViewById(R.id.burst_value);
        View seekbarContainer = view.findViewById(R.id.burst_seekbar_container);
        SeekBar seekBar = view.findViewById(R.id.seek_burst_count);
        TextView countLabel = view.findViewById(R.id.label_burst_count);
        if (autoButton != null) {
            autoButton.setBackgroundResource(auto ? R.drawable.setting_icon_selected : R.drawable.setting_icon_bg);
            if (autoButton instanceof ImageView) {
                ((ImageView) autoButton).setColorFilter(auto ? resolveThemeColor(R.attr.colorOnPrimary) : resolveThemeColor(R.attr.colorOnSurfaceVariant));
            }
        }
        if (setButton != null) {
            setButton.setBackgroundResource(!auto ? R.drawable.setting_icon_selected : R.drawable.setting_icon_bg);
            if (setButton instanceof ImageView) {
                ((ImageView) setButton).setColorFilter(!auto ? resolveThemeColor(R.attr.colorOnPrimary) : resolveThemeColor(R.attr.colorOnSurfaceVariant));
            }
        }
        if (burstValue != null) {
            burstValue.setText(auto ? getString(R.string.ui_auto)
                    : getResources().getQuantityString(R.plurals.ui_burst_frames_count, count, Integer.valueOf(count)));
        }
        if (seekbarContainer != null) {
            seekbarContainer.setVisibility(auto ? View.GONE : View.VISIBLE);
        }
        if (!auto && seekBar != null) {
            seekBar.setProgress(count);
        }
        if (!auto && countLabel != null) {
            countLabel.setText(String.valueOf(count));
        }
    }

    /**
     * Sets the bar's max, maps value from [min, max] onto 0..maxProgress with clamping, and
     * installs a listener that converts back using the same min, range and step count. Example:
     * 0.35 on 0..1 with 100 steps gives progress 35. Missing views mean no listener is installed.
     */
    public final void bindFloatSeekBar(View view, int seekId, int valueId, float value, float min, float max, int maxProgress, int precision, FloatChangeListener callback) {
        SeekBar seekBar = view.findViewById(seekId);
        TextView valueLabel = view.findViewById(valueId);
        if (seekBar != null && valueLabel != null) {
            seekBar.setMax(maxProgress);
            float range = max - min;
            seekBar.setProgress(Math.max(0, Math.min(maxProgress, Math.round((value - min) / range * maxProgress))));
            setFloatText(valueLabel, value);
            // 由资源名推出设置项名，例如 pro_ae_chroma_restore_seek → ae_chroma_restore
            String settingName = view.getResources().getResourceEntryName(seekId).replaceFirst("^(dev|pro)_", "")
                    .replaceFirst("_seek$", "");
            seekBar.setOnSeekBarChangeListener(new SeekChangeListener(this, min, maxProgress, range, valueLabel, precision, callback, settingName));
        }
    }

    /**
     * Same highlighting as setupChoiceRow, plus a click listener per button that receives its
     * index, the whole row and the callback. Calling it again on the same views replaces the
     * earlier listeners.
     */
    public final void bindClickableChoiceRow(View view, int[] ids, String[] labels, int valueId, int selected, MessageCallback callback, int selectedBg, int normalBg) {
        TextView valueLabel = view.findViewById(valueId);
        if (valueLabel != null && selected < labels.length) {
            valueLabel.setText(labels[selected]);
        }
        for (int i = 0; i < ids.length; i++) {
            View button = view.findViewById(ids[i]);
            if (button != null) {
                boolean isSelected = i == selected;
                button.setBackgroundResource(isSelected ? selectedBg : normalBg);
                if (button instanceof TextView) {
                    ((TextView) button).setTextColor(isSelected ? resolveThemeColor(R.attr.colorOnPrimary) : resolveThemeColor(R.attr.colorOnSurfaceVariant));
                }
                if (button instanceof ImageView) {
                    ((ImageView) button).setColorFilter(isSelected ? resolveThemeColor(R.attr.colorOnPrimary) : resolveThemeColor(R.attr.colorOnSurfaceVariant));
                }
                button.setOnClickListener(new ChoiceClickListener(this, ids, view, i, selectedBg, normalBg, valueLabel, labels, callback));
            }
        }
    }

    /**
     * Binds the video page: a stored flash mode of 2 shows "on", everything else "off". The LUT
     * row appears only when a LUT path exists, and an unknown stored resolution or frame rate
     * selects the first option.
     */
    public final void bindVideoSettings(View view) {
        int flashMode = CameraPrefs.prefs.getInt("flash_mode", 0);
        int flashIdx = flashMode == 2 ? 1 : 0;
        bindClickableChoiceRow(view, new int[]{R.id.video_flash_off, R.id.video_flash_on},
                new String[]{getString(R.string.ui_off), getString(R.string.ui_on)},
                R.id.video_flash_value, flashIdx, new SettingsChangeListener(this, 0),
                R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
        View lutRow = view.findViewById(R.id.video_lut_row);
        boolean lutSupported = CameraPrefs.hasLutPath();
        if (lutRow != null) {
            lutRow.setVisibility(lutSupported ? View.VISIBLE : View.GONE);
        }
        if (lutSupported) {
            bindClickableChoiceRow(view, new int[]{R.id.video_lut_off, R.id.video_lut_on},
                    new String[]{getString(R.string.ui_off), getString(R.string.ui_on)},
                    R.id.video_lut_value, CameraPrefs.isVideoLutEnabled() ? 1 : 0, new PageOptionAction(this, view, 2),
                    R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
        }
        String[] resolutionKeys = {"RES_1080P", "RES_2160P", "RES_4320P"};
        int[] resolutionIds = {R.id.video_res_fhd, R.id.video_res_4k, R.id.video_res_8k};
        int resolutionIdx = Arrays.asList(resolutionKeys).indexOf(CameraPrefs.getVideoResolution());
        bindClickableChoiceRow(view, resolutionIds,
                new String[]{getString(R.string.ui_resolution_fhd), getString(R.string.ui_resolution_4k), getString(R.string.ui_resolution_8k)},
                R.id.video_res_value, resolutionIdx < 0 ? 0 : resolutionIdx, new SettingsChoiceListener(this, resolutionKeys, 0),
                R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
        List supported = (List) videoResolutionSupplier.get();
        // Runs after the row is bound so the disabled state is not undone by the click listeners
        // just attached.
        applyAllowedOptions(view, resolutionIds, resolutionKeys, supported == null ? Collections.EMPTY_LIST : supported);
        View fpsRow = view.findViewById(R.id.video_fps_row);
        // Only plain VIDEO mode shows frame rates; time-lapse, slo-mo and other modes hide the row
        // and skip its binding.
        boolean fpsVisible = captureMode == CameraMode.VIDEO;
        if (fpsRow != null) {
            fpsRow.setVisibility(fpsVisible ? View.VISIBLE : View.GONE);
        }
        if (fpsVisible) {
            String[] fpsKeys = {"FPS_AUTO", "FPS_24", "FPS_30", "FPS_60"};
            int[] fpsIds = {R.id.video_fps_auto, R.id.video_fps_24, R.id.video_fps_30, R.id.video_fps_60};
            int fpsIdx = Arrays.asList(fpsKeys).indexOf(CameraPrefs.prefs.getString("pref_video_fps", "FPS_AUTO"));
            bindClickableChoiceRow(view, fpsIds,
                    new String[]{getString(R.string.ui_auto), getString(R.string.ui_fps_24), getString(R.string.ui_fps_30), getString(R.string.ui_fps_60)},
                    R.id.video_fps_value, fpsIdx < 0 ? 0 : fpsIdx, new SettingsChoiceListener(this, fpsKeys, 2),
                    R.drawable.setting_icon_selected, R.drawable.setting_icon_bg);
            applyAllowedOptions(view, fpsIds, fpsKeys, fpsAllowed);
        }
        bindResetButtons(view, "Video");
    }

    /**
     * Lists the files as radio buttons in a scrolling dialog with only a cancel button. The button
     * matching selectedPath by absolute path starts checked; with no match none is checked. The
     * dialog is built before the selection listener because that listener is given the dialog.
     */
    public final void showFilePicker(String title, ArrayList files, String selectedPath, Consumer callback) {
        Context context = requireContext();
        float density = context.getResources().getDisplayMetrics().density;
        RadioGroup group = new RadioGroup(context);
        // Paddings are 24 dp horizontally and 8 dp vertically, converted with the screen density;
        // each button also gets 8 dp of extra left padding.
        int horizontalPadding = (int) (24f * density);
        int verticalPadding = (int) (density * 8f);
        group.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        for (int i = 0; i < files.size(); i++) {
            RadioButton button = new RadioButton(context);
            // id 从 1 开始，对应 files 中的下标 + 1
            button.setId(i + 1);
            button.setText(((File) files.get(i)).getName());
            button.setPadding(button.getPaddingLeft() + verticalPadding, verticalPadding, 0, verticalPadding);
            if (selectedPath != null && ((File) files.get(i)).getAbsolutePath().equals(selectedPath)) {
                button.setChecked(true);
            }
            group.addView(button);
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(group);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(scrollView)
                .setNegativeButton(context.getString(R.string.ui_cancel), null)
                .create();
        group.setOnCheckedChangeListener(new FileSelectionListener(files, callback, dialog));
        dialog.show();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_settings, container, false);
    }

    /**
     * Shown only when the analysis stream preference is 2. Options are "auto", then each distinct
     * supplied size as "WxH", then the stored size if still missing, so the current value is
     * always selectable. Example: sizes 640x480, 640x480, 1280x720 with stored "800x600" give four
     * buttons with index 3 selected.
     */
    public final void bindAnalysisSizeRow(View view) {
        View sizeRow = view.findViewById(R.id.pro_analysis_size_row);
        LinearLayout sizeButtons = view.findViewById(R.id.pro_analysis_size_buttons);
        if (sizeRow != null && sizeButtons != null) {
            boolean visible = CameraPrefs.getAnalysisYuv() == 2;
            sizeRow.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                SupportedSizesSupplier supplier = this.analysisSizeSupplier;
                List sizes = supplier != null ? (List) supplier.get() : Collections.EMPTY_LIST;
                String current = CameraPrefs.getAnalysisSize();
                ArrayList options = new ArrayList<>();
                options.add("auto");
                for (Size size : (List<Size>) sizes) {
                    String option = size.getWidth() + "x" + size.getHeight();
                    if (!options.contains(option)) {
                        options.add(option);
                    }
                }
                if (!options.contains(current)) {
                    options.add(current);
                }
                // Old buttons are removed first so rebinding the row does not add duplicates.
                sizeButtons.removeAllViews();
                float density = view.getResources().getDisplayMetrics().density;
                // Buttons are 40 dp high with 12 dp side padding and an 8 dp end margin, each
                // given a generated id so bindClickableChoiceRow can find it.
                int buttonHeight = Math.round(40f * density);
                int horizontalPadding = Math.round(12f * density);
                int marginEnd = Math.round(density * 8f);
                int[] ids = new int[options.size()];
                String[] labels = new String[options.size()];
                int selected = 0;
                for (int i = 0; i < options.size(); i++) {
                    String option = (String) options.get(i);
                    if (option.equals(current)) {
                        selected = i;
                    }
                    boolean isAuto = "auto".equals(option);
                    // Labels show "×" in place of "x", while the options list keeps the "x" form
                    // that is compared with the stored size.
                    labels[i] = isAuto ? getString(R.string.ui_auto) : option.replace("x", "×");
                    TextView button = new TextView(sizeButtons.getContext());
                    button.setId(View.generateViewId());
                    button.setText(isAuto ? getString(R.string.ui_auto) : option.replace("x", "×"));
                    button.setTextSize(2, 11f);
                    button.setTypeface(button.getTypeface(), 1);
                    button.setGravity(17);
                    button.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                    ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-2, buttonHeight);
                    params.setMarginEnd(marginEnd);
                    button.setLayoutParams(params);
                    sizeButtons.addView(button);
                    ids[i] = button.getId();
                }
                bindClickableChoiceRow(view, ids, labels, R.id.pro_analysis_size_value, selected, new SettingsChoiceListener2(this, options, 1),
                        R.drawable.setting_pill_selected, R.drawable.setting_pill_bg);
            }
        }
    }

    /**
     * Either button is wired only when present; the reset listener receives the page name so it
     * knows which page asked.
     */
    public final void bindResetButtons(View view, String page) {
        View resetButton = view.findViewById(R.id.btn_reset);
        if (resetButton != null) {
            resetButton.setOnClickListener(new ResetClickListener(1, this, page));
        }
        View moreButton = view.findViewById(R.id.btn_more_settings);
        if (moreButton != null) {
            moreButton.setOnClickListener(new ClickSettingListener(this, 2));
        }
    }
}
