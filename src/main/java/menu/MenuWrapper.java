/*
 * Swaps support menu items and sub-menus for wrapper objects, memoizing one wrapper per wrapped
 * object in two ArrayMaps created on first use, so repeated calls with the same object return the
 * same wrapper; any other value is returned as passed.
 */
package menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import collection.ArrayMap;
import supportmenu.SupportMenuItem;
import supportmenu.SupportSubMenu;

/**
 * Base for menu wrappers: wraps support menu items and sub-menus, keeping one wrapper per
 * wrapped object.
 */
public abstract class MenuWrapper {
    public final Context context;
    /**
     * Null until the first support item is wrapped; code reading this field directly must allow
     * for that.
     */
    public ArrayMap<SupportMenuItem, MenuItem> menuItemCache;
    public ArrayMap<SupportSubMenu, SubMenu> subMenuCache;

    public MenuWrapper(Context context) { this.context = context; }

    public final MenuItem wrapMenuItem(final MenuItem menuItem) {
        if(menuItem instanceof SupportMenuItem) {
            final SupportMenuItem supportMenuItem = (SupportMenuItem) menuItem;
            // create and memoize menu item wrapper
            if(menuItemCache == null) menuItemCache = new ArrayMap<>();
            // Looks up by menuItem, which is the same object as supportMenuItem; a null result
            // counts as a miss and leads to a new wrapper.
            MenuItem menuItemWrapper = menuItemCache.getOrDefault(menuItem, null);
            if(menuItemWrapper == null) {
                menuItemWrapper = new MenuItemWrapper(context, supportMenuItem);
                menuItemCache.put(supportMenuItem, menuItemWrapper);
            }
            return menuItemWrapper;
        }
        // Plain items, and null since instanceof is false for it, pass through unwrapped.
        return menuItem;
    }

    public final SubMenu wrapSubMenu(final SubMenu subMenu) {
        if(subMenu instanceof SupportSubMenu) {
            final SupportSubMenu supportSubMenu = (SupportSubMenu) subMenu;
            // create and memoize sub-menu wrapper
            if(subMenuCache == null) subMenuCache = new ArrayMap<>();
            SubMenu subMenuWrapper = subMenuCache.getOrDefault(supportSubMenu, null);
            if(subMenuWrapper == null) {
                subMenuWrapper = new SubMenuWrapper(context, supportSubMenu);
                subMenuCache.put(supportSubMenu, subMenuWrapper);
            }
            return subMenuWrapper;
        }
        return subMenu;
    }
}
