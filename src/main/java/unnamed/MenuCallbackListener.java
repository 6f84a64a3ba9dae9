/*
 * Callback through which a MenuModel reports an item selection and a change to one MenuEntry.
 */
package unnamed;

import android.view.MenuItem;

public interface MenuCallbackListener {
    void onMenuItemSelected(MenuModel menu, MenuItem menuItem);

    void onItemChanged(MenuModel menu, MenuEntry item);
}
