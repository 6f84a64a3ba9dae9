/*
 * Bottom sheet that shows the fixed watermark information layout and wires its back control to
 * ActionClickListener with action 0 and this sheet. onCreate sets the dialog style before the
 * dialog exists, and onViewCreated attaches the click handler once the layout is inflated.
 */
package com.lanlaren.gcam.ui.watermark;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlaren.gcam.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import unnamed.ActionClickListener;

public class AboutWatermarkSheet extends BottomSheetDialogFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_about_watermark, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        View back = view.findViewById(R.id.about_watermark_back);
        back.setOnClickListener(new ActionClickListener(0, this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first argument 2 is DialogFragment.STYLE_NO_FRAME, and setStyle must run here,
        // before the dialog is built, to take effect.
        setStyle(2, R.style.ThemeOverlay_GCamAGC_AboutWatermark);
    }

}
