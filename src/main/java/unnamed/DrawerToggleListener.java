/*
 * Passes the activity, drawer, toolbar and the two accessibility description resources straight to
 * ActionBarDrawerToggle, which animates the toolbar icon and opens and closes the drawer; apart
 * from keeping the MainActivity in a field, this class adds nothing of its own.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;

import la.dxxd.pm.ui.activity.MainActivity;

/**
 * The drawer toggle of the main screen: ties the toolbar's hamburger to the drawer.
 */
public class DrawerToggleListener extends ActionBarDrawerToggle {
    final MainActivity mainActivity;

    public DrawerToggleListener(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout,
                                Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.mainActivity = mainActivity;
    }
}
