/*
 * Click listener that closes the factory screen by finishing the FactoryActivity it holds.
 */
package unnamed;

import android.view.View;

import la.dxxd.pm.ui.activity.FactoryActivity;

/**
 * 关闭窗口。
 */
public class FactoryCloseListener implements View.OnClickListener {

    final FactoryActivity activity;

    public FactoryCloseListener(FactoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
