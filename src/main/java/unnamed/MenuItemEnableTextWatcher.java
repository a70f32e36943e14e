/*
 * Overrides only the refresh step, so whatever the parent decides from minLength is applied by
 * refreshing the watcher's menu item rather than a button.
 */
package unnamed;

import android.widget.EditText;

import la.dxxd.pm.utils.EnableButtonTextWatcher;

/**
 * ButtonEnableTextWatcher for an EnableButtonTextWatcher built for a MenuItem: it refreshes the
 * menu item.
 */
public class MenuItemEnableTextWatcher extends ButtonEnableTextWatcher {

    public MenuItemEnableTextWatcher(EnableButtonTextWatcher watcher, int minLength, EditText editText) {
        super(watcher, minLength, editText);
    }

    @Override
    void refresh() {
        EnableButtonTextWatcher.refreshMenuItem(watcher);
    }
}
