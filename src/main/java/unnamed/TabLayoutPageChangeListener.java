/*
 * Feeds page-scroll events to a TabLayout held through a WeakReference, so the listener does not
 * keep the layout alive, and each callback does nothing once it is cleared. a records the new
 * scroll state and the previous one, b passes scroll progress to layout.k, and c selects tab g(i)
 * through j.
 */
package unnamed;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

public final class TabLayoutPageChangeListener extends OnPageChangeCallback {
    public final WeakReference layoutRef;
    public int scrollState;
    public int previousScrollState;

    public TabLayoutPageChangeListener(TabLayout layout) {
        this.layoutRef = new WeakReference(layout);
        this.scrollState = 0;
        this.previousScrollState = 0;
    }

    @Override
    public final void a(int state) {
        this.previousScrollState = this.scrollState;
        this.scrollState = state;
        TabLayout layout = (TabLayout) this.layoutRef.get();
        if (layout != null) {
            layout.Q = this.scrollState;
        }
    }

    @Override
    public final void b(int position, float positionOffset, int positionOffsetPixels) {
        TabLayout layout = (TabLayout) this.layoutRef.get();
        if (layout != null) {
            boolean updateIndicator = true;
            // Example: previous 0 with current 2 makes both flags false; previous 1 with current 2
            // makes both true.
            boolean updateTextSelection = this.scrollState != 2 || this.previousScrollState == 1;
            if (this.scrollState == 2 && this.previousScrollState == 0) {
                updateIndicator = false;
            }
            layout.k(position, positionOffset, updateTextSelection, updateIndicator, false);
        }
    }

    @Override
    public final void c(int i) {
        TabLayout tabLayout = (TabLayout) this.layoutRef.get();
        if (tabLayout != null && tabLayout.getSelectedTabPosition() != i && i < tabLayout.getTabCount()) {
            int i2 = this.scrollState;
            // True when scrollState is 0, or when it is 2 after coming straight from 0.
            boolean z = i2 == 0 || (i2 == 2 && this.previousScrollState == 0);
            tabLayout.j(tabLayout.g(i), z);
        }
    }
}
