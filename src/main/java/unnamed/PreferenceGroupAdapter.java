/*
 * Presents an androidx PreferenceGroup tree as a flat list for a recycler view. updatePreferences
 * detaches the old entries, then walks the whole tree. It records every preference in previousList
 * and each distinct layout in wrapperList, and hands the adapter to each preference through J.
 * flattenGroup then builds visibleList, keeping only preferences whose z is set, capping the count
 * at the group's V and appending an expand button for the rest. View types are indexes into
 * wrapperList: onCreateViewHolder inflates the layout for a type, and onBindViewHolder restores
 * shared styling before the preference binds itself. Change notifications from preferences go
 * through the main-thread handler and notifyChangedRunnable.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.lanlaren.gcam.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.WeakHashMap;

public final class PreferenceGroupAdapter extends RecyclerAdapter {
    public final PreferenceGroup preferenceGroup;
    public final Handler handler;
    /**
     * Every preference found by the tree walk, shown or not. visibleList holds only the rows
     * actually displayed.
     */
    public ArrayList previousList;
    public final PostedTask notifyChangedRunnable;

    public ArrayList visibleList;
    /**
     * Distinct layouts seen so far. A layout's index here is its view type, so entries are only
     * ever appended.
     */
    public final ArrayList wrapperList;

    public PreferenceGroupAdapter(PreferenceGroup preferenceScreen) {
        this.notifyChangedRunnable = new PostedTask(14, this);
        this.preferenceGroup = preferenceScreen;
        this.handler = new Handler(Looper.getMainLooper());
        // Points the group's J at this adapter. Preferences with J set post notifyChangedRunnable
        // through this adapter's handler, as flattenGroup does for the expand button.
        preferenceScreen.J = this;
        this.previousList = new ArrayList();
        this.visibleList = new ArrayList();
        this.wrapperList = new ArrayList();
        // Stable ids follow the screen's W flag; any other group always uses stable ids. The
        // setting is refused once observers are registered.
        if (preferenceScreen instanceof PreferenceScreen) {
            boolean stableIds = ((PreferenceScreen) preferenceScreen).W;
            if (observable.hasObservers()) {
                throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
            }
            hasStableIds = stableIds;
        } else {
            if (observable.hasObservers()) {
                throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
            }
            hasStableIds = true;
        }
        // Builds the lists right away, so item counts are valid before the adapter is attached.
        updatePreferences();
    }

    @Override
    public final int getItemCount() {
        int size = this.visibleList.size();
        return size;
    }

    @Override
    public final long getItemId(int position) {
        // -1 is RecyclerView's no-id value, returned when ids are not stable.
        if (!hasStableIds) {
            return -1L;
        }
        long id = getItem(position).e();
        return id;
    }

    @Override
    public final int getItemViewType(int position) {
        Preference item = getItem(position);
        PreferenceLayout preferenceLayout = new PreferenceLayout(item);
        ArrayList arrayList = this.wrapperList;
        // Matched with indexOf, which uses PreferenceLayout's equals. An unseen layout is appended
        // and takes the next index; for example, with two known layouts it becomes type 2.
        int indexOf = arrayList.indexOf(preferenceLayout);
        if (indexOf != -1) {
            return indexOf;
        }
        int size = arrayList.size();
        arrayList.add(preferenceLayout);
        return size;
    }

    @Override
    public final void onBindViewHolder(ItemHolder viewHolder, int position) {
        SettingsViewHolder settingsViewHolder = (SettingsViewHolder) viewHolder;
        Preference item = getItem(position);
        ColorStateList colorStateList = settingsViewHolder.titleTextColors;
        View view = settingsViewHolder.itemView;
        // Recycled holders get their stored background and title colors back before item.m binds
        // the preference, and each is reset only when it differs.
        if (view.getBackground() != settingsViewHolder.background) {
            WeakHashMap viewData = ViewSupport.viewData;
            view.setBackground(settingsViewHolder.background);
        }
        TextView textView = (TextView) settingsViewHolder.findCachedView(android.R.id.title);
        if (colorStateList != null && textView != null && !textView.getTextColors().equals(colorStateList)) {
            textView.setTextColor(colorStateList);
        }
        item.m(settingsViewHolder);
    }

    @Override
    public final ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate;
        PreferenceLayout preferenceLayout = (PreferenceLayout) this.wrapperList.get(viewType);
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // The default row background comes from the first attribute of ATTRS_GROUP_A, with
        // list_selector_background as the fallback. It is applied only to layouts that bring no
        // background of their own.
        TypedArray obtainStyledAttributes = viewGroup.getContext().obtainStyledAttributes(null, StyleableAttrs.ATTRS_GROUP_A);
        Drawable drawable = obtainStyledAttributes.getDrawable(0);
        if (drawable == null) {
            drawable = DebugDump.getDrawable(viewGroup.getContext(), android.R.drawable.list_selector_background);
        }
        obtainStyledAttributes.recycle();
        inflate = from.inflate(preferenceLayout.layoutResId, viewGroup, false);
        if (inflate.getBackground() == null) {
            WeakHashMap viewData = ViewSupport.viewData;
            inflate.setBackground(drawable);
        }
        ViewGroup widgetFrame = (ViewGroup) inflate.findViewById(android.R.id.widget_frame);
        if (widgetFrame != null) {
            int widgetLayoutResId = preferenceLayout.widgetLayoutResId;
            // A widget layout id of 0 means no widget, so the frame is hidden instead of left
            // empty.
            if (widgetLayoutResId != 0) {
                from.inflate(widgetLayoutResId, widgetFrame);
            } else {
                widgetFrame.setVisibility(View.GONE);
            }
        }
        SettingsViewHolder settingsViewHolder = new SettingsViewHolder(inflate);
        return settingsViewHolder;
    }

    /**
     * Counts toward the limit V only preferences whose z is set, and only leaves and flattened
     * children; a group row itself does not count. With V = 3 and five visible leaves, the first
     * three are shown, the last two are collapsed, and the expand button is added. A nested group
     * that is not a screen is flattened inline when either its parent or the group itself has no
     * limit. If both have limits, an exception is thrown. Nested screens stay single rows.
     */
    public final ArrayList flattenGroup(PreferenceGroup preferenceGroup) {
        ArrayList visiblePreferences = new ArrayList();
        ArrayList collapsedPreferences = new ArrayList();
        int size = preferenceGroup.R.size();
        int shownCount = 0;
        for (int index = 0; index < size; index++) {
            Preference preference = preferenceGroup.G(index);
            if (preference.z) {
                int limit = preferenceGroup.V;
                // The check runs before the increment, so with limit 3 the items counted 0, 1 and
                // 2 show and the fourth is collapsed.
                if (limit != Integer.MAX_VALUE && shownCount >= limit) {
                    collapsedPreferences.add(preference);
                } else {
                    visiblePreferences.add(preference);
                }
                if (!(preference instanceof PreferenceGroup)) {
                    shownCount++;
                } else {
                    PreferenceGroup childGroup = (PreferenceGroup) preference;
                    if (!(childGroup instanceof PreferenceScreen)) {
                        if (preferenceGroup.V == Integer.MAX_VALUE || childGroup.V == Integer.MAX_VALUE) {
                            ArrayList childPreferences = flattenGroup(childGroup);
                            int childCount = childPreferences.size();
                            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                                Preference child = (Preference) childPreferences.get(childIndex);
                                int childLimit = preferenceGroup.V;
                                if (childLimit != Integer.MAX_VALUE && shownCount >= childLimit) {
                                    collapsedPreferences.add(child);
                                } else {
                                    visiblePreferences.add(child);
                                }
                                shownCount++;
                            }
                        } else {
                            throw new IllegalStateException("Nesting an expandable group inside of another expandable group is not supported!");
                        }
                    }
                }
            }
        }
        int limit = preferenceGroup.V;
        // Preferences past the limit are replaced by an expand button that summarizes them.
        if (limit != Integer.MAX_VALUE && shownCount > limit) {
            Context context = preferenceGroup.c;
            long groupId = preferenceGroup.e;
            CharSequence charSequence = null;
            // The button takes the expand_button layout, an arrow icon and a title on the group's
            // context. If its i changes, a refresh is posted through any adapter already held in
            // its J.
            StableIdPreference stableIdPreference = new StableIdPreference(context, null);
            stableIdPreference.H = R.layout.expand_button;
            stableIdPreference.x(R.drawable.ic_arrow_down_24dp);
            Context context2 = stableIdPreference.c;
            stableIdPreference.B(context2.getString(R.string.expand_button_title));
            if (999 != stableIdPreference.i) {
                stableIdPreference.i = 999;
                PreferenceGroupAdapter preferenceGroupAdapter = stableIdPreference.J;
                if (preferenceGroupAdapter != null) {
                    Handler handler = preferenceGroupAdapter.handler;
                    PostedTask postedTask = preferenceGroupAdapter.notifyChangedRunnable;
                    handler.removeCallbacks(postedTask);
                    handler.post(postedTask);
                }
            }
            // The button's summary joins the summaries of the collapsed rows with
            // summary_collapsed_preference_list. A collapsed group with a summary is recorded, and
            // any row whose L is a recorded group is skipped, so that group's descendants add no
            // text. For example, s1 and s2 become the formatted pair, and s3 is then folded into
            // that result.
            ArrayList parentGroups = new ArrayList();
            int collapsedCount = collapsedPreferences.size();
            for (int index = 0; index < collapsedCount; index++) {
                Preference preference2 = (Preference) collapsedPreferences.get(index);
                CharSequence summaryText = preference2.j;
                boolean isGroup = preference2 instanceof PreferenceGroup;
                if (isGroup && !TextUtils.isEmpty(summaryText)) {
                    parentGroups.add((PreferenceGroup) preference2);
                }
                if (parentGroups.contains(preference2.L)) {
                    if (isGroup) {
                        parentGroups.add((PreferenceGroup) preference2);
                    }
                    continue;
                }
                if (!TextUtils.isEmpty(summaryText)) {
                    if (charSequence == null) {
                        charSequence = summaryText;
                    } else {
                        charSequence = context2.getString(R.string.summary_collapsed_preference_list, charSequence, summaryText);
                    }
                }
            }
            stableIdPreference.A(charSequence);
            // Offsets the group's id so the button's stable id differs from the group's own.
            stableIdPreference.itemId = groupId + 1000000L;
            stableIdPreference.h = new IndexedCallback(3, this, preferenceGroup);
            visiblePreferences.add(stableIdPreference);
        }
        return visiblePreferences;
    }

    public final void addPreferencesRecursive(ArrayList arrayList, PreferenceGroup preferenceGroup) {
        // Sorts the children in place under the group's lock before reading them, so both lists
        // follow the sorted order.
        synchronized (preferenceGroup) {
            Collections.sort(preferenceGroup.R);
        }
        int size = preferenceGroup.R.size();
        for (int index = 0; index < size; index++) {
            Preference preference = preferenceGroup.G(index);
            // Pre-order: each preference is added before its descendants, whether or not it is
            // visible. Nested screens appear but are not descended into.
            arrayList.add(preference);
            PreferenceLayout preferenceLayout = new PreferenceLayout(preference);
            if (!this.wrapperList.contains(preferenceLayout)) {
                this.wrapperList.add(preferenceLayout);
            }
            if (preference instanceof PreferenceGroup) {
                PreferenceGroup childGroup = (PreferenceGroup) preference;
                if (!(childGroup instanceof PreferenceScreen)) {
                    addPreferencesRecursive(arrayList, childGroup);
                }
            }
            preference.J = this;
        }
    }

    public final Preference getItem(int position) {
        // Returns null rather than throwing for positions outside the visible list.
        if (position < 0 || position >= this.visibleList.size()) {
            return null;
        }
        Preference preference = (Preference) this.visibleList.get(position);
        return preference;
    }

    public final void updatePreferences() {
        ArrayList oldList = this.previousList;
        int oldSize = oldList.size();
        // Clears J on every previously tracked preference, so entries dropped from the tree stop
        // routing changes to this adapter.
        for (int index = 0; index < oldSize; index++) {
            ((Preference) oldList.get(index)).J = null;
        }
        // The new list is sized from the old one as a starting capacity only.
        this.previousList = new ArrayList(this.previousList.size());
        PreferenceGroup preferenceGroup = this.preferenceGroup;
        addPreferencesRecursive(this.previousList, preferenceGroup);
        this.visibleList = flattenGroup(preferenceGroup);
        // Observers are notified only after both lists have been rebuilt, so counts and items
        // agree.
        observable.notifyChanged();
        ArrayList newList = this.previousList;
        int newSize = newList.size();
        for (int index = 0; index < newSize; index++) {
            ((Preference) newList.get(index)).getClass();
        }
    }
}
