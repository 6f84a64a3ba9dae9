/*
 * Closes any open cascading submenu, then opens the given item's submenu if the item is enabled
 * and has one. The wrapped popup's closingSubMenu flag is raised only around the close call.
 */
package unnamed;

public final class SubMenuRunnable implements Runnable {

	public final ContentInfoWrapper wrapper;
	public final CascadingMenuItem cascading;
	public final MenuItemHost menuItem;
	public final PopupMenuModel menuBuilder;

	public SubMenuRunnable(ContentInfoWrapper wrapper, CascadingMenuItem cascading, MenuItemHost menuItem, PopupMenuModel menuBuilder) {
		this.wrapper = wrapper;
		this.cascading = cascading;
		this.menuItem = menuItem;
		this.menuBuilder = menuBuilder;
	}

	@Override
	public final void run() {
		ListPopupMenuBase menuBase = (ListPopupMenuBase) wrapper.target;

		if (cascading != null) {
			menuBase.closingSubMenu = true;
			cascading.menu.close(false);
			menuBase.closingSubMenu = false;
		}

		MenuItemHost item = menuItem;

		if (item.isEnabled() && item.hasSubMenu()) {
			menuBuilder.performItemAction(item, null, 4);
		}
	}
}
