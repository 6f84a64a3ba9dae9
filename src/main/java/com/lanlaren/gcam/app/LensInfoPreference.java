package com.lanlaren.gcam.app;

import android.content.Context;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.lanlaren.gcam.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Preference that renders a read-only card of lens capabilities using a Grid.
 * Each grid item is a title/value pair.
 */
public class LensInfoPreference extends Preference {

    /**
     * Rows are kept in insertion order, which is the order the grid shows them in.
     */
    public final ArrayList infoItems = new ArrayList<>();

    public LensInfoPreference(Context context) {
        super(context, null);
        // Layout resource that contains the grid.
        this.setLayoutResource(R.layout.preference_lens_info);
        this.setSelectable(false);
        this.setIconSpaceReserved(false);
    }

    /**
     * Add a row of data (title + value) to the grid.
     * @param title The label (e.g. "Aperture")
     * @param value The value (e.g. "f/1.8")
     */
    public final void addInfoRow(String title, String value) {
        // The "title" and "value" keys must match the from array in m().
        final HashMap item = new HashMap<>();
        item.put("title", title);
        item.put("value", value);
        this.infoItems.add(item);
    }

    @Override
    public final void onBindViewHolder(final PreferenceViewHolder holder)
    {
        super.onBindViewHolder(holder);

        final GridView gridView = (GridView) holder.itemView.findViewById(R.id.agc_view);
        // If the layout has no grid, binding stops here and the rows are not shown.
        if (gridView == null)
            return;

        final String[] from = {"title", "value"};
        final int[] to = {R.id.lens_item_title, R.id.lens_item_summary};

        // Use a SimpleAdapter for GridView
        final SimpleAdapter adapter = new SimpleAdapter(
                this.getContext(),
                this.infoItems,
                R.layout.preference_lens_info_item,
                from,
                to
        );
        gridView.setAdapter(adapter);
    }
}
