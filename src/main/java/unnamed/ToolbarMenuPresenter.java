/*
 * Swaps a Toolbar's content for one menu item's action view and back again. expandItemView
 * attaches toolbar.j and the item's action view, which it keeps in toolbar.k. It parks the other
 * children in toolbar.G and marks the item expanded. collapseItemView undoes each step and re-adds
 * the parked children. expandedItem is the shared state: it is set on expand, cleared on collapse,
 * and updateMenuView collapses the item when the current menu no longer holds it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

public final class ToolbarMenuPresenter implements MenuPresenter {
   public final Toolbar toolbar;
   public MenuBuilder menu;
   public MenuItemHost expandedItem;

   public ToolbarMenuPresenter(Toolbar toolbar) {
      this.toolbar = toolbar;
   }

   @Override
   public final boolean collapseItemView(MenuItemHost menuItemHost) {
      Toolbar toolbar = this.toolbar;
      // If the action view is an ActionViewWrapper, it is told about the collapse before it is
      // detached.
      View expandedView = toolbar.k;
      if (expandedView instanceof ActionViewWrapper) {
         ((ActionProviderHolder)((ActionViewWrapper)expandedView)).actionView.onActionViewCollapsed();
      }

      toolbar.removeView(toolbar.k);
      toolbar.removeView(toolbar.j);
      toolbar.k = null;
      // Restore the views hidden while the action view was expanded
      ArrayList arrayList = toolbar.G;
      // Walking G backwards restores the original child order, because expand filled G from the
      // last child to the first. For example, children A, B, C are parked as [C, B, A] and
      // re-added as A, B, C.
      for (int i = arrayList.size() - 1; i >= 0; --i) {
         toolbar.addView((View)arrayList.get(i));
      }

      // Clearing G stops a later collapse from adding these views a second time.
      arrayList.clear();
      this.expandedItem = null;
      toolbar.requestLayout();
      menuItemHost.actionViewExpanded = false;
      menuItemHost.menu.p(false);
      toolbar.t();
      return true;
   }

   @Override
   public final boolean expandItemView(MenuItemHost item) {
      Toolbar toolbar = this.toolbar;
      toolbar.c();
      ViewParent parent = toolbar.j.getParent();
      // toolbar.j is detached from any other parent first, because a View has one parent and
      // addView throws IllegalStateException otherwise.
      if (parent != toolbar) {
         if (parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(toolbar.j);
         }

         toolbar.addView(toolbar.j);
      }

      View actionView = toolbar.k = item.getActionView();
      this.expandedItem = item;
      ViewParent actionParent = actionView.getParent();
      if (actionParent != toolbar) {
         if (actionParent instanceof ViewGroup) {
            ((ViewGroup)actionParent).removeView(toolbar.k);
         }

         ToolbarLayoutParams params = Toolbar.h();
         // Keeps only the vertical gravity bits of toolbar.p (mask 112) and adds start gravity
         // (8388611). For example, p = 17 (center) becomes 16 | 8388611.
         params.gravity = toolbar.p & 112 | 8388611;
         // The hiding loop below keeps children with viewType 2, so this keeps the action view
         // attached.
         params.viewType = 2;
         toolbar.k.setLayoutParams(params);
         toolbar.addView(toolbar.k);
      }

      // Hide every other child except the menu view while the action view is expanded
      for (int i = toolbar.getChildCount() - 1; i >= 0; --i) {
         // The walk runs from the last index down, so removeViewAt(i) never shifts a child that
         // still has to be checked.
         View child = toolbar.getChildAt(i);
         if (((ToolbarLayoutParams)child.getLayoutParams()).viewType != 2 && child != toolbar.c) {
            toolbar.removeViewAt(i);
            toolbar.G.add(child);
         }
      }

      toolbar.requestLayout();
      item.actionViewExpanded = true;
      item.menu.p(false);
      View expandedView = toolbar.k;
      if (expandedView instanceof ActionViewWrapper) {
         ((ActionProviderHolder)((ActionViewWrapper)expandedView)).actionView.onActionViewExpanded();
      }

      toolbar.t();
      return true;
   }

   @Override
   public final boolean flagActionItems() {
      return false;
   }

   @Override
   public final void initForMenu(Context context, MenuBuilder menuBuilder) {
      // If an item is still expanded, it is passed to the previous menu's d() before the new menu
      // replaces it. expandedItem itself stays set.
      MenuBuilder previousMenu = this.menu;
      if (previousMenu != null) {
         MenuItemHost menuItemHost = this.expandedItem;
         if (menuItemHost != null) {
            previousMenu.d(menuItemHost);
         }
      }

      this.menu = menuBuilder;
   }

   @Override
   public final void onCloseMenu(MenuBuilder menuBuilder, boolean z) {
   }

   @Override
   public final boolean onSubMenuSelected(SubMenuBuilder subMenuBuilder) {
      return false;
   }

   @Override
   public final void updateMenuView() {
      // The expansion is kept only while the current menu still lists expandedItem, compared by
      // identity across menu.f.size() items. It is collapsed when no menu is set or the item is
      // missing.
      if (this.expandedItem != null) {
         MenuBuilder menu = this.menu;
         if (menu != null) {
            int size = menu.f.size();

            for(int i = 0; i < size; ++i) {
               if (this.menu.getItem(i) == this.expandedItem) {
                  return;
               }
            }
         }

         this.collapseItemView(this.expandedItem);
      }

   }
}
