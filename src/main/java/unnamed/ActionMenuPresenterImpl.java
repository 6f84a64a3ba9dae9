/*
 * Chooses which menu items appear as buttons in an ActionMenuView and which go to an overflow
 * popup, and keeps the view's children in step with that choice. initForMenu must run before the
 * rest, because it stores the menu, sets a button cap from the screen size and sets the width
 * budget. flagActionItems spends that cap and budget on items. updateMenuView then binds each
 * visible item whose flags carry bit 32 to a child view through getItemView, and adds or removes
 * the overflow button. showOverflowMenu and onSubMenuSelected open popups, and dismissPopups and
 * onCloseMenu close them.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;

import com.lanlaren.gcam.R;

import java.util.ArrayList;

public final class ActionMenuPresenterImpl implements MenuPresenterContract {

    public final LayoutInflater inflater;

    public final Context context;

    /**
     * Receives the close and open-sub-menu events from onCloseMenu and onSubMenuSelected; while it
     * is null, nothing is forwarded.
     */
    public PresenterCallback callback;

    /**
     * Context given to initForMenu; the popups built here use it, while the overflow button is
     * built with the constructor's context.
     */
    public Context menuContext;

    public MenuModel menu;

    /**
     * Created on demand by initForMenu or updateMenuView; initForMenu sets it back to null when no
     * overflow space is reserved.
     */
    public OverflowButton overflowButton;

    /**
     * Checked by isOverflowMenuShowing and dismissed by dismissPopups.
     */
    public PopupHelper overflowPopup;

    /**
     * Replaced by a new helper each time onSubMenuSelected opens a sub-menu; onCloseMenu dismisses
     * it if it is showing.
     */
    public PopupHelper subMenuPopup;

    /**
     * Pending task that opens the overflow popup. It is set when showOverflowMenu posts the task
     * and cleared when dismissPopups cancels it; while it is set, showOverflowMenu posts no second
     * task.
     */
    public DispatchTask postedOpenRunnable;

    /**
     * One instance shared by every item button; getItemView creates it on first use.
     */
    public PopupCallback popupCallback;

    public final TaggedHolder actionRunnable;

    public MenuViewContract menuView;

    /**
     * Icon held until the overflow button exists; initForMenu puts it on a newly made button and
     * then clears both this field and hasOverflowIcon.
     */
    public Drawable overflowIcon;

    public final int itemLayoutRes;

    public final int menuLayoutRes;

    public boolean hasOverflowIcon;

    /**
     * When true, one button slot and the overflow button's measured width are held back for the
     * overflow button.
     */
    public boolean reserveOverflow;

    public boolean expandedActionViews;

    /**
     * While this is false, initForMenu forces reserveOverflow to true.
     */
    public boolean reserveSpaceSet;

    /**
     * Half the display width in pixels, set by initForMenu.
     */
    public int maxWidthForItems;

    /**
     * Starting width budget for flagActionItems. It is maxWidthForItems minus the overflow
     * button's width when overflow is reserved; for example, a 1080 px display gives 540, and a 48
     * px button leaves 492.
     */
    public int availableWidth;

    /**
     * Cap on action buttons, from 2 to 5, chosen from the screen size in initForMenu.
     */
    public int maxActionItemsCount;

    /**
     * Scratch map from group id to whether that group currently has an action button; cleared at
     * the start of each flagActionItems pass.
     */
    public final SparseBooleanArray requestedItems;

    /**
     * Fixes the layouts used here: getItemView inflates item buttons from itemLayoutRes.
     */
    public ActionMenuPresenterImpl(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.menuLayoutRes = R.layout.abc_action_menu_layout;
        this.itemLayoutRes = R.layout.abc_action_menu_item_layout;
        this.requestedItems = new SparseBooleanArray();
        this.actionRunnable = new TaggedHolder(3, this);
    }

    /**
     * Closes the overflow popup (or cancels its pending open) and then the sub-menu popup, so both
     * are gone before the callback hears of the close.
     */
    @Override
    public final void onCloseMenu(MenuModel menu, boolean allMenusAreClosing) {
        this.dismissPopups();
        PopupHelperBase popup = this.subMenuPopup;
        if (popup != null && popup.isShowing()) {
            popup.popup.dismiss();
        }

        PresenterCallback callback = this.callback;
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }

    }

    /**
     * Returns the view for item in the menu view. An item's own action view is used directly
     * unless it is collapsible. Otherwise convertView is reused when it is already an item view;
     * if not, a button is inflated from itemLayoutRes without being attached to parent. With the
     * null convertView that flagActionItems passes, each call inflates a fresh button unless the
     * item has a non-collapsible action view.
     */
    public final View getItemView(MenuItemData item, View convertView, ViewGroup parent) {
        View actionView = item.getActionView();
        if (actionView == null || item.hasCollapsibleActionView()) {
            ItemViewContract itemView;
            if (convertView instanceof ItemViewContract) {
                itemView = (ItemViewContract) convertView;
            } else {
                itemView = (ItemViewContract) this.inflater.inflate(this.itemLayoutRes, parent, false);
            }

            // Reused views are bound again, so a recycled button shows the new item's data.
            itemView.initialize(item);
            // These casts require menuView to be an ActionMenuView and the inflated layout to be
            // an ActionMenuItemView; any other type throws ClassCastException.
            ActionMenuView invoker = (ActionMenuView) this.menuView;
            ActionMenuItemView itemButton = (ActionMenuItemView) itemView;
            itemButton.setItemInvoker(invoker);
            if (this.popupCallback == null) {
                this.popupCallback = new PopupCallback(this);
            }

            itemButton.setPopupCallback(this.popupCallback);
            actionView = (View) itemView;
        }

        int visibility;
        // An expanded action view hides the slot. 8 is View.GONE and 0 is View.VISIBLE.
        if (item.actionViewExpanded) {
            visibility = 8;
        } else {
            visibility = 0;
        }

        actionView.setVisibility(visibility);
        ViewGroup.LayoutParams layoutParams = actionView.getLayoutParams();
        // Params that are already ActionMenuLayoutParams are kept; any others are replaced with
        // what ActionMenuView.j returns for them.
        if (!(layoutParams instanceof ActionMenuLayoutParams)) {
            actionView.setLayoutParams(ActionMenuView.j(layoutParams));
        }

        return actionView;
    }

    /**
     * Returns false, so no action view is collapsed by this presenter.
     */
    @Override
    public final boolean collapseItemActionView(MenuItemData item) {
        return false;
    }

    /**
     * Returns true when it cancelled a pending open or found an overflow popup helper. Cancelling
     * a pending open ends the call, so the overflow popup itself is left alone on that path. An
     * existing helper returns true even if it was not showing.
     */
    public final boolean dismissPopups() {
        DispatchTask task = this.postedOpenRunnable;
        if (task != null) {
            MenuViewContract menuView = this.menuView;
            if (menuView != null) {
                ((View) menuView).removeCallbacks(task);
                // Clearing the field lets showOverflowMenu post a new task later.
                this.postedOpenRunnable = null;
                return true;
            }
        }

        PopupHelperBase popup = this.overflowPopup;
        if (popup != null) {
            if (popup.isShowing()) {
                popup.popup.dismiss();
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void setCallback(PresenterCallback callback) {
        throw null;
    }

    /**
     * Returns false, so no action view is expanded by this presenter.
     */
    @Override
    public final boolean expandItemActionView(MenuItemData item) {
        return false;
    }

    /**
     * Rebuilds the menu view's children. The k-th visible item whose flags carry bit 32 goes to
     * child index k, and the child already there is kept when getItemView hands it back. Children
     * left over after those slots are removed, except the overflow button. The overflow button is
     * then added or removed to match whether any items are left out of the bar.
     */
    @Override
    public final void updateMenuView() {
        ViewGroup parent = (ViewGroup) this.menuView;
        ArrayList nonActionItems = null;
        boolean hasOverflow = false;
        if (parent != null) {
            MenuModel menu = this.menu;
            int childIndex;
            if (menu != null) {
                menu.flagActionItems();
                ArrayList visibleItems = this.menu.getVisibleItems();
                int count = visibleItems.size();
                childIndex = 0;

                for (int itemIndex = 0; itemIndex < count; ++itemIndex) {
                    MenuItemData item = (MenuItemData) visibleItems.get(itemIndex);
                    // Only items with bit 32 in their flags take a child slot; childIndex advances
                    // only for them, so it counts the slots filled so far.
                    if ((item.flags & 32) == 32) {
                        View convertView = parent.getChildAt(childIndex);
                        MenuItemData oldItem;
                        if (convertView instanceof ItemViewContract) {
                            oldItem = ((ItemViewContract) convertView).getItemData();
                        } else {
                            oldItem = null;
                        }

                        View itemView = this.getItemView(item, convertView, parent);
                        // A view that now shows a different item loses its pressed state and skips
                        // drawable animations, so the previous item's touch feedback does not
                        // carry over.
                        if (item != oldItem) {
                            itemView.setPressed(false);
                            itemView.jumpDrawablesToCurrentState();
                        }

                        // A view taken from elsewhere, such as an item's own action view, is first
                        // detached from its old parent, because addView throws for a child that
                        // already has a parent.
                        if (itemView != convertView) {
                            ViewGroup currentParent = (ViewGroup) itemView.getParent();
                            if (currentParent != null) {
                                currentParent.removeView(itemView);
                            }

                            ((ViewGroup) this.menuView).addView(itemView, childIndex);
                        }

                        ++childIndex;
                    }
                }
            } else {
                childIndex = 0;
            }

            // Removing at childIndex shifts later children down, so the index advances only past
            // the overflow button. Example: children [A, B, overflow, C] with two slots filled
            // become [A, B, overflow].
            while (childIndex < parent.getChildCount()) {
                if (parent.getChildAt(childIndex) == this.overflowButton) {
                    ++childIndex;
                } else {
                    parent.removeViewAt(childIndex);
                }
            }
        }

        ((View) this.menuView).requestLayout();
        MenuModel menu = this.menu;
        if (menu != null) {
            menu.flagActionItems();
            ArrayList actionItems = menu.actionItems;
            int count = actionItems.size();

            for (int index = 0; index < count; ++index) {
                ProviderVisibilityBridge provider = ((MenuItemData) actionItems.get(index)).actionProvider;
            }
        }

        MenuModel currentMenu = this.menu;
        if (currentMenu != null) {
            currentMenu.flagActionItems();
            nonActionItems = currentMenu.nonActionItems;
        }

        // Overflow is needed for two or more non-action items, or for exactly one whose action
        // view is not expanded. With no such items, or with reserveOverflow off, it stays false.
        if (this.reserveOverflow && nonActionItems != null) {
            int count = nonActionItems.size();
            if (count == 1) {
                hasOverflow = !((MenuItemData) nonActionItems.get(0)).actionViewExpanded;
            } else if (count > 0) {
                hasOverflow = true;
            }
        }

        if (hasOverflow) {
            if (this.overflowButton == null) {
                this.overflowButton = new OverflowButton(this, this.context);
            }

            ViewGroup buttonParent = (ViewGroup) this.overflowButton.getParent();
            // The button is added only when it is not already a child of menuView; it is first
            // detached from any other parent, and its params are marked isOverflowButton.
            if (buttonParent != this.menuView) {
                if (buttonParent != null) {
                    buttonParent.removeView(this.overflowButton);
                }

                ActionMenuView menuView = (ActionMenuView) this.menuView;
                OverflowButton button = this.overflowButton;
                ActionMenuLayoutParams params = ActionMenuView.i();
                params.isOverflowButton = true;
                menuView.addView(button, params);
            }
        } else {
            View button = this.overflowButton;
            if (button != null) {
                ViewParent buttonParent = button.getParent();
                MenuViewContract menuView = this.menuView;
                if (buttonParent == menuView) {
                    ((ViewGroup) menuView).removeView(this.overflowButton);
                }
            }
        }

        ((ActionMenuView) this.menuView).setOverflowReserved(this.reserveOverflow);
    }

    public final boolean isOverflowMenuShowing() {
        PopupHelperBase popup = this.overflowPopup;
        return popup != null && popup.isShowing();
    }

    /**
     * Stores the context and menu, sets the cap on action buttons from the screen configuration,
     * and sets the width budget that flagActionItems spends.
     */
    @Override
    public final void initForMenu(Context menuContext, MenuModel menu) {
        this.menuContext = menuContext;
        LayoutInflater.from(menuContext);
        this.menu = menu;
        Resources resources = menuContext.getResources();
        boolean reserveSet = this.reserveSpaceSet;
        if (!reserveSet) {
            this.reserveOverflow = true;
        }

        int widthPixels = menuContext.getResources().getDisplayMetrics().widthPixels;
        this.maxWidthForItems = widthPixels / 2;
        Configuration configuration = menuContext.getResources().getConfiguration();
        int screenWidthDp = configuration.screenWidthDp;
        int screenHeightDp = configuration.screenHeightDp;
        byte maxItems;
        // Checked case by case: a width or smallest width above 600 dp gives 5. A width of 500 to
        // 600 dp, or of 481 to 499 dp with a height above 640, gives 4. Otherwise the result is 3
        // at 360 dp wide or more, and 2 below that. Example: 400 x 800 dp with smallest width 400
        // passes both tests, and 400 >= 360 gives 3.
        if (configuration.smallestScreenWidthDp <= 600 && screenWidthDp <= 600
                && (screenWidthDp <= 960 || screenHeightDp <= 720)
                && (screenWidthDp <= 720 || screenHeightDp <= 960)) {
            if (screenWidthDp < 500 && (screenWidthDp <= 640 || screenHeightDp <= 480)
                    && (screenWidthDp <= 480 || screenHeightDp <= 640)) {
                if (screenWidthDp >= 360) {
                    maxItems = 3;
                } else {
                    maxItems = 2;
                }
            } else {
                maxItems = 4;
            }
        } else {
            maxItems = 5;
        }

        this.maxActionItemsCount = maxItems;
        int width = this.maxWidthForItems;
        if (this.reserveOverflow) {
            if (this.overflowButton == null) {
                OverflowButton button = new OverflowButton(this, this.context);
                this.overflowButton = button;
                if (this.hasOverflowIcon) {
                    button.setImageDrawable(this.overflowIcon);
                    this.overflowIcon = null;
                    this.hasOverflowIcon = false;
                }

                // A size of 0 in mode 0 (UNSPECIFIED) lets the button take its natural size, which
                // is then taken off the budget.
                int measureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                this.overflowButton.measure(measureSpec, measureSpec);
            }

            // The measured width is subtracted even when the button came from an earlier call.
            width -= this.overflowButton.getMeasuredWidth();
        } else {
            // Without reserved overflow the button is dropped, and the whole half-width stays
            // available.
            this.overflowButton = null;
        }

        this.availableWidth = width;
        float density = resources.getDisplayMetrics().density;
    }

    /**
     * Opens a popup for subMenu, anchored to the button of its top-level item. It returns false
     * and opens nothing when the sub-menu has no visible items or when that item has no view in
     * the menu view.
     */
    @Override
    public final boolean onSubMenuSelected(SubMenuModel subMenu) {
        if (!subMenu.hasVisibleItems()) {
            return false;
        } else {
            SubMenuModel topSubMenu = subMenu;
            // Climbs through nested sub-menus until the parent is this presenter's menu, so a
            // deeply nested sub-menu is anchored to the button in the bar. The cast throws if a
            // parent below the top is not a SubMenuModel.
            while (true) {
                MenuModel parentMenu = topSubMenu.parentMenu;
                if (parentMenu == this.menu) {
                    break;
                }
                topSubMenu = (SubMenuModel) parentMenu;
            }

            MenuItemData item = topSubMenu.item;
            // Menu item view
            View anchor = null;

            ViewGroup menuView = (ViewGroup) this.menuView;
            if (menuView != null) {
                int childCount = menuView.getChildCount();

                for (int index = 0; index < childCount; ++index) {
                    View child = menuView.getChildAt(index);
                    if (child instanceof ItemViewContract && ((ItemViewContract) child).getItemData() == item) {
                        anchor = child;
                        break;
                    }
                }
            }

            if (anchor == null) {
                return false;
            } else {
                int count = subMenu.items.size();
                int index = 0;

                boolean forceShowIcon;
                // forceShowIcon becomes true as soon as one visible sub-item has an icon; an empty
                // sub-menu leaves it false.
                while (true) {
                    if (index >= count) {
                        forceShowIcon = false;
                        break;
                    }

                    MenuItem subItem = subMenu.getItem(index);
                    if (subItem.isVisible() && subItem.getIcon() != null) {
                        forceShowIcon = true;
                        break;
                    }

                    ++index;
                }

                PopupHelper popupHelper = new PopupHelper(this, this.menuContext, subMenu, anchor);
                this.subMenuPopup = popupHelper;
                popupHelper.forceShowIcon = forceShowIcon;
                MenuPopupBase popup = popupHelper.popup;
                if (popup != null) {
                    popup.setForceShowIcon(forceShowIcon);
                }

                // Opens the popup at offset 0, 0 unless it is already showing; a helper with no
                // anchor throws instead.
                PopupHelperBase helper = this.subMenuPopup;
                if (!helper.isShowing()) {
                    if (helper.anchor == null) {
                        throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
                    }

                    helper.showPopup(0, 0, false, false);
                }

                // The callback hears of the sub-menu only after its popup has been asked to show.
                PresenterCallback callback = this.callback;
                if (callback != null) {
                    callback.onOpenSubMenu(subMenu);
                }

                return true;
            }
        }
    }

    /**
     * Marks each visible item as an action button or not, and returns true in every case. The
     * first pass counts items shown always (MenuItem.SHOW_AS_ACTION_ALWAYS, bit 2) and if room
     * (SHOW_AS_ACTION_IF_ROOM, bit 1). The second pass places them: always-items are placed
     * regardless of width. If-room items need a spare slot, or a group already in the bar, plus
     * remaining width.
     */
    @Override
    public final boolean flagActionItems() {
        MenuModel menu = this.menu;
        ArrayList visibleItems;
        int count;
        if (menu != null) {
            visibleItems = menu.getVisibleItems();
            count = visibleItems.size();
        } else {
            count = 0;
            visibleItems = null;
        }

        // Max item action count
        int maxActions = this.maxActionItemsCount;
        // Max width for items
        int widthLimit = this.availableWidth;
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        ViewGroup parent = (ViewGroup) this.menuView;
        boolean hasOverflow = false;
        int requiredCount = 0;
        int requestedCount = 0;

        for (int index = 0; index < count; ++index) {
            MenuItemData item = (MenuItemData) visibleItems.get(index);
            int showAsAction = item.showAsAction;
            if ((showAsAction & 2) == 2) {
                ++requiredCount;
            } else if ((showAsAction & 1) == 1) {
                ++requestedCount;
            } else {
                hasOverflow = true;
            }

            // When expandedActionViews is set, any expanded action view cuts the slot budget to
            // zero, so only always-items stay in the bar.
            if (this.expandedActionViews && item.actionViewExpanded) {
                maxActions = 0;
            }
        }

        // Keep one slot for the overflow button
        if (this.reserveOverflow && (hasOverflow || requestedCount + requiredCount > maxActions)) {
            // Example: with a cap of 3, one always-item and three if-room items, 4 > 3, so the cap
            // drops to 2 and remainingActions below starts at 1.
            maxActions = maxActions + -1;
        }

        // Can start negative when always-items exceed the cap; if-room items can then only get in
        // through a group already in the bar.
        int remainingActions = maxActions - requiredCount;
        SparseBooleanArray seenGroups = this.requestedItems;
        seenGroups.clear();
        // Width of the first button measured; the last if-room item may overrun the budget by up
        // to this much.
        int firstActionWidth = 0;

        // Iterate over the menu items
        for (int index = 0; index < count; ++index) {
            MenuItemData item = (MenuItemData) visibleItems.get(index);
            int showAsAction = item.showAsAction;
            boolean isAction = (showAsAction & 2) == 2;
            int groupId = item.groupId;
            // If item is action
            if (isAction) {
                // Always-items are measured and charged to the budget but never refused, so the
                // budget can go negative here.
                View view = this.getItemView(item, null, parent);
                view.measure(measureSpec, measureSpec);
                int measuredWidth = view.getMeasuredWidth();
                widthLimit -= measuredWidth;
                if (firstActionWidth == 0) {
                    firstActionWidth = measuredWidth;
                }

                if (groupId != 0) {
                    seenGroups.put(groupId, true);
                }

                item.setIsActionButton(true);
            } else if ((showAsAction & 1) == 1) {
                // Items in group
                boolean inGroup = seenGroups.get(groupId);
                boolean fits;
                // An if-room item is tried when a slot is free or its group is already in the bar,
                // and only while some budget remains.
                if (remainingActions <= 0 && !inGroup || widthLimit <= 0) {
                    fits = false;
                } else {
                    fits = true;
                }

                if (fits) {
                    View view = this.getItemView(item, null, parent);
                    view.measure(measureSpec, measureSpec);
                    int measuredWidth = view.getMeasuredWidth();
                    widthLimit -= measuredWidth;
                    if (firstActionWidth == 0) {
                        firstActionWidth = measuredWidth;
                    }

                    // The width is charged even if the item is then refused. Example: with a
                    // budget of 380 and a first width of 120, a 150-wide item leaves 230 and fits.
                    // A 450-wide item leaves -70, and -70 + 120 > 0, so it still fits. A 520-wide
                    // item leaves -140 and is refused.
                    fits &= widthLimit + firstActionWidth > 0;
                }

                if (fits && groupId != 0) {
                    seenGroups.put(groupId, true);
                } else if (inGroup) {
                    // A refused item whose group was already in the bar takes the whole group out.
                    // Earlier members lose action status, and each one whose flags carry bit 32
                    // gives its slot back.
                    seenGroups.put(groupId, false);
                    for (int previous = 0; previous < index; previous++) {
                        MenuItemData other = (MenuItemData) visibleItems.get(previous);
                        if (other.groupId == groupId) {
                            if ((other.flags & 32) == 32) {
                                remainingActions++;
                            }

                            other.setIsActionButton(false);
                        }
                    }
                }

                // Only placed if-room items use a slot; always-items were already taken off when
                // remainingActions was set.
                if (fits) {
                    remainingActions--;
                }

                item.setIsActionButton(fits);
            } else {
                item.setIsActionButton(false);
            }
        }

        return true;
    }

    /**
     * Schedules the overflow popup instead of showing it at once. The task is posted to the menu
     * view's message queue and kept in postedOpenRunnable, so dismissPopups can cancel it. Returns
     * true only when a task was posted. That needs reserved overflow, no popup showing or pending,
     * a menu and a menu view, and at least one non-action item.
     */
    public final boolean showOverflowMenu() {
        if (this.reserveOverflow && !this.isOverflowMenuShowing()) {
            MenuModel menu = this.menu;
            if (menu != null && this.menuView != null && this.postedOpenRunnable == null) {
                menu.flagActionItems();
                if (!menu.nonActionItems.isEmpty()) {
                    // The popup is anchored to the overflow button.
                    PopupHelper popupHelper = new PopupHelper(this, this.menuContext, this.menu, this.overflowButton);
                    DispatchTask task = new DispatchTask(0, this, popupHelper);
                    this.postedOpenRunnable = task;
                    ((View) this.menuView).post(task);
                    return true;
                }
            }
        }

        return false;
    }
}
