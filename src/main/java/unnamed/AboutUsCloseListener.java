/*
 * Click listener for the about-us screen's close control; a click finishes the AboutUsActivity it
 * was built with, closing that screen.
 */
package unnamed;

import android.view.View;

import la.dxxd.pm.ui.activity.AboutUsActivity;

/**
 * 关闭按钮。
 */
public class AboutUsCloseListener implements View.OnClickListener {

    final AboutUsActivity activity;

    public AboutUsCloseListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
