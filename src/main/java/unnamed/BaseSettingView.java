/*
 * Builds a horizontally scrolling row of chips from two lists: fixedItems, which callers add,
 * followed by items, which setItems replaces after a background PanelJob. Every change removes all
 * chips and redraws them from both lists. Subclasses supply loading, the placeholder item, the
 * selected key and the select, delete and secondary actions, and ItemList sends taps and
 * long-presses to them. The selection is tracked by key string, while the entry marked for
 * deletion is tracked by object identity in pendingItem.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Selector strip over the shutter bar (presets, LUTs, composition): fixed entries, then the
 * entries loaded by a PanelJob, one of them selected. A tap chooses an entry; a long-press marks
 * a deletable entry, and a tap on the marked entry deletes it.
 */
public abstract class BaseSettingView extends LinearLayout {

    public final ItemList list;
    public PanelJob job;
    public final ArrayList<SettingItem> fixedItems = new ArrayList<>();
    public final ArrayList<SettingItem> items = new ArrayList<>();
    /** Thumbnails for the entries that have one (the LUT panel's files). */
    public LutThumbnailCache cache;

    public BaseSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The row sits in a HorizontalScrollView, so a row wider than the strip scrolls instead of
        // being clipped.
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        list = new ItemList(context);
        scroll.addView(list);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public abstract ArrayList loadItems();

    public abstract SettingItem createItem();

    public abstract String getSelectedKey();

    public abstract int getEmptyTextResId();

    public abstract void onItemSecondaryAction(SettingItem item);

    public abstract void onItemDelete(SettingItem item);

    public abstract void onItemSelected(SettingItem item);

    public abstract SettingItem getCurrentItem();

    public final void attachCache(LutThumbnailCache cache) {
        this.cache = cache;
    }

    /** Shows or hides the strip's account button; the LUT panel offers sign-in on its store tabs. */
    public void refreshAccountButton(boolean showIfHidden) {
    }

    /** The icon of an entry drawn by the strip itself; null shows the entry's iconRes. */
    public Bitmap thumbnailOf(SettingItem item) {
        return null;
    }

    public final void addItem(SettingItem item) {
        fixedItems.add(item);
        list.render();
    }

    public final boolean isOpen() {
        return getVisibility() == VISIBLE;
    }

    public final void show() {
        refresh();
        // refresh starts the reload before the strip becomes visible, and the entries arrive later
        // through setItems.
        refreshAccountButton(true);
        setVisibility(VISIBLE);
    }

    /** Reloads the entries in the background; the strip shows them when the job delivers. */
    public final void refresh() {
        // Cancels any earlier job before a new one is made, so an older load is not left running
        // beside the newest.
        if (job != null) job.cancel();
        job = new PanelJob(this);
    }

    public final void refreshItems() {
        refresh();
    }

    public final void refreshSelection() {
        SettingItem current = getCurrentItem();
        // The subclass's current item wins, and getSelectedKey is only the fallback. A null key
        // highlights nothing, because render compares each item.key against selectedKey.
        list.selectedKey = current != null ? current.key : getSelectedKey();
        list.render();
    }

    public final void setItems(ArrayList loaded) {
        items.clear();
        for (Object o : loaded) items.add((SettingItem) o);
        if (items.isEmpty()) {
            // The empty strip shows one placeholder entry with the empty text.
            SettingItem empty = createItem();
            empty.label = getContext().getString(getEmptyTextResId());
            // A null key makes the placeholder inert: render never highlights it and attaches no
            // listeners to it.
            empty.key = null;
            items.add(empty);
        }
        refreshSelection();
    }

    /** The row of entry chips. */
    public final class ItemList extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

        public String selectedKey = "";
        public SettingItem pendingItem;

        public ItemList(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }

        public final void setSelected(String key) {
            selectedKey = key;
            render();
        }

        public final void setSelectedItem(SettingItem item) {
            pendingItem = item;
            render();
        }

        public final void render() {
            removeAllViews();
            // Fixed entries always come first. Copying into a new list leaves fixedItems and items
            // themselves unchanged.
            ArrayList<SettingItem> all = new ArrayList<>(fixedItems);
            all.addAll(items);
            // Converts the 12/8/4 dp paddings and margins to pixels. For example, at density 3 the
            // 12 dp side padding becomes 36 px.
            float dp = getResources().getDisplayMetrics().density;
            for (SettingItem item : all) {
                TextView chip = new TextView(getContext());
                chip.setTag(item);
                chip.setGravity(Gravity.CENTER);
                chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                chip.setPadding(Math.round(12 * dp), Math.round(8 * dp), Math.round(12 * dp), Math.round(8 * dp));
                // Once a cache is attached, it alone supplies thumbnails and the strip's own
                // thumbnailOf is skipped. A null bitmap from either falls back to the item's
                // iconRes.
                Bitmap thumb = cache != null ? cache.thumbnailOf(item) : thumbnailOf(item);
                if (thumb != null) {
                    chip.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), thumb), null, null, null);
                } else {
                    chip.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
                }
                boolean selected = item.key != null && item.key.equals(selectedKey);
                chip.setText(item == pendingItem ? "\u2715 " + item.label : item.label);
                chip.setTextColor(selected ? Color.BLACK : Color.WHITE);
                // Colour priority: the entry marked for deletion is red, then the selected entry
                // is amber, then the item's own color, then dark grey when color is 0.
                chip.setBackgroundColor(item == pendingItem ? 0xFFC62828
                        : selected ? 0xFFFFC107 : (item.color != 0 ? item.color : 0xFF424242));
                if (item.key != null) {
                    chip.setOnClickListener(this);
                    chip.setOnLongClickListener(this);
                }
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(Math.round(4 * dp), Math.round(4 * dp), Math.round(4 * dp), Math.round(4 * dp));
                addView(chip, lp);
            }
        }

        @Override
        public final void onClick(View v) {
            SettingItem item = (SettingItem) v.getTag();
            // This is an identity check, so only a tap on the same object marked by a long-press
            // deletes it. Any other tap selects, and this method leaves pendingItem as it is.
            if (item == pendingItem) {
                onItemDelete(item);
            } else {
                onItemSelected(item);
            }
        }

        @Override
        public final boolean onLongClick(View v) {
            SettingItem item = (SettingItem) v.getTag();
            // Returning true consumes the long-press, so Android does not also fire a click on
            // release.
            if (item.deletable) {
                setSelectedItem(item);
            } else {
                onItemSecondaryAction(item);
            }
            return true;
        }
    }
}
