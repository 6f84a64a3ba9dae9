/*
 * Models one entry of a TabLayout, holding its position, icon, text and optional custom view, and
 * keeps its TabItemView in step when the text changes.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

public final class Tab {
    public TabItemView view;
    public TabLayout tabLayout;
    public int position;
    public Drawable icon;
    public CharSequence text;
    public View customView;

    /**
     * Throws IllegalArgumentException when the tab has not been attached to a layout.
     */
    public final void select() {
        TabLayout tabLayout = this.tabLayout;
        if (tabLayout == null) {
            throw new IllegalArgumentException("Tab not attached to a TabLayout");
        }
        tabLayout.selectTab(this, true);
    }

    public final void setText(CharSequence text) {
        if (TextUtils.isEmpty(null) && !TextUtils.isEmpty(text)) {
            this.view.setContentDescription(text);
        }

        this.text = text;
        TabItemView view = this.view;
        if (view != null) {
            // After the view is rebuilt, its selected state is recomputed from the layout: it is
            // selected only when the layout's selected position is not -1 and equals this tab's
            // position.
            view.update();
            Tab tab = view.tab;
            boolean selected = false;
            if (tab != null) {
                TabLayout tabLayout = tab.tabLayout;
                if (tabLayout == null) {
                    throw new IllegalArgumentException("Tab not attached to a TabLayout");
                }
                int selectedTabPosition = tabLayout.getSelectedTabPosition();
                if (selectedTabPosition != -1 && selectedTabPosition == tab.position) {
                    selected = true;
                }
            }
            view.setSelected(selected);
        }
    }
}
