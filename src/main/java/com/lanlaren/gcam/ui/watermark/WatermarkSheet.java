/*
 * Dialog fragment for choosing the watermark style from a row of tabs. onViewCreated stores the
 * option views in fields and adds one tab per label. It registers the tab listener, then selects
 * the tab whose value matches the stored CameraPrefs style. After that it wires the back, info and
 * text-row clicks. onStart then gives the dialog window its background, width and centred gravity,
 * which depends on the fragment being shown as a dialog.
 */
package com.lanlaren.gcam.ui.watermark;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lanlaren.gcam.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;

import unnamed.CameraPrefs;
import unnamed.CameraTask;
import unnamed.LayoutChangeListener2;
import unnamed.SwitchToggleListener;
import unnamed.TabSelectListener;
import unnamed.TextRowClickListener;
import unnamed.WatermarkClickListener;

/**
 * Dialog for choosing the watermark style and its options. The style tabs are
 * Off, Leica, Hasselblad, Art, Date and Frame, stored as values 1..6.
 */
public class WatermarkSheet extends BottomSheetDialogFragment {

    public CameraTask watermarkHost;

    /**
     * Filled in onViewCreated and null until the view has been created.
     */
    public View optionsView;
    public SwitchMaterial showTimeSwitch;
    public SwitchMaterial showModelSwitch;
    public View textRowView;
    public TextView textLabelView;
    public TextView textValueView;

    public final SwitchToggleListener showTimeToggleListener = new SwitchToggleListener(0);
    public final SwitchToggleListener showModelToggleListener = new SwitchToggleListener(1);
    public final TextRowClickListener textRowClickListener = new TextRowClickListener(this);


    @Override
    public final void onStart() {
        super.onStart();
        // requireDialog fails fast when this fragment is not shown as a dialog, since the sizing
        // below cannot work then.
        Dialog dialog = requireDialog();
        Window window = dialog.getWindow();
        // Without a window there is nothing to size, so the dialog keeps its default layout.
        if (window == null) return;
        window.setBackgroundDrawableResource(R.drawable.watermark_dialog_bg);
        // 343dp cap, but never wider than the screen minus 32dp.
        int maxWidth = Math.round(343 * getResources().getDisplayMetrics().density);
        int margin = Math.round(32 * getResources().getDisplayMetrics().density);
        int availableWidth = getResources().getDisplayMetrics().widthPixels - margin;
        // For example, at density 3 on a 1080px-wide screen: the cap is 1029px and the space is
        // 1080 - 96 = 984px, so the width is 984px.
        int width = Math.min(maxWidth, availableWidth);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_watermark, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        optionsView = view.findViewById(R.id.watermark_options);
        showTimeSwitch = view.findViewById(R.id.watermark_show_time);
        showModelSwitch = view.findViewById(R.id.watermark_show_model);
        textRowView = view.findViewById(R.id.watermark_text_row);
        textLabelView = view.findViewById(R.id.watermark_text_label);
        textValueView = view.findViewById(R.id.watermark_text_value);


        TabLayout tabs = view.findViewById(R.id.watermark_tabs);
        // Tabs are added unselected (false), so no tab is active until the stored style is matched
        // below.
        for (int labelResId : tabLabelResIds) {
            TabLayout.Tab tabObject = tabs.newTab();
            tabObject.setText(labelResId);
            tabs.addTab(tabObject, false);
        }
        // Registered before the saved tab is selected, so the listener also receives that initial
        // selection.
        tabs.addOnTabSelectedListener(new TabSelectListener(2, this));

        int currentView = CameraPrefs.getWatermarkStyle();
        // Falls back to the first tab (value 1) when the stored style matches no entry in
        // tabValues.
        int targetTabIndex = 0;
        for (int i = 0; i < tabValues.length; i++) {
            if (tabValues[i] == currentView) {
                targetTabIndex = i;
                break;
            }
        }

        TabLayout.Tab selected = tabs.getTabAt(targetTabIndex);
        if (selected != null) {
            selected.select();
        }

        tabs.addOnLayoutChangeListener(new LayoutChangeListener2(2, tabs));

        view.findViewById(R.id.watermark_back).setOnClickListener(new WatermarkClickListener(this, 0));
        view.findViewById(R.id.watermark_info).setOnClickListener(new WatermarkClickListener(this, 1));

        textRowView.setOnClickListener(new WatermarkClickListener(this, 2));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first argument 1 is DialogFragment.STYLE_NO_TITLE, set in onCreate so it applies
        // when the dialog is built.
        setStyle(1, R.style.ThemeOverlay_GCamAGC_Watermark);
    }

    /**
     * Parallel to tabLabelResIds: index i holds the stored value for the tab labelled by index i,
     * so both arrays must keep the same length and order.
     */
    public static final int[] tabValues = {1, 2, 3, 4, 5, 6};
    public static final int[] tabLabelResIds = {
            R.string.watermark_style_off, R.string.watermark_style_leica, R.string.watermark_style_hasselblad,
            R.string.watermark_style_art, R.string.watermark_style_date, R.string.watermark_style_frame
    };
}
