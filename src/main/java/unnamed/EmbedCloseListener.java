/*
 * Click listener that closes the embedded browser by finishing the EmbedBrowserActivity passed in
 * at construction.
 */
package unnamed;

import android.view.View;

import la.dxxd.pm.ui.activity.EmbedBrowserActivity;

/**
 * 关闭当前界面。
 */
public class EmbedCloseListener implements View.OnClickListener {

    final EmbedBrowserActivity activity;

    public EmbedCloseListener(EmbedBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
