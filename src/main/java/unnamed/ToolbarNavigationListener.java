/*
 * Turns a click on the view it listens to into an options-panel menu selection sent to the
 * toolbar's window callback. The menu item it sends is built once in the constructor from the
 * toolbar's context and title.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.Window;

public final class ToolbarNavigationListener implements View.OnClickListener {

  public final ToolbarDecorWrapper toolbar;
  public final MenuItem2 menuItem;

  public ToolbarNavigationListener(ToolbarDecorWrapper toolbar) {
    this.toolbar = toolbar;
    Context context = toolbar.toolbar.getContext();
    CharSequence title = toolbar.title;
    // The title is copied at construction, so later title changes on the toolbar do not reach this
    // item.
    MenuItem2 item = new MenuItem2();
    item.numericModifiers = 4096;
    item.alphabeticModifiers = 4096;
    item.iconTintList = null;
    item.iconTintMode = null;
    item.hasIconTint = false;
    item.hasIconTintMode = false;
    item.flags = 16;
    item.context = context;
    item.title = title;
    menuItem = item;
  }

  @Override
  public final void onClick(View v) {
    Window.Callback callback = toolbar.windowCallback;
    // Clicks are ignored when no window callback is set or the toolbar has not marked its menu as
    // prepared.
    if (callback != null && toolbar.menuPrepared) {
      callback.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem);
    }
  }
}
