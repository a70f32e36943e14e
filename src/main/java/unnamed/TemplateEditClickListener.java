/*
 * Opens the detail screen of one template. TemplateActivity's method picks which screen, and the
 * row's position is passed along.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import la.dxxd.pm.ui.CallTemplateDetailActivity;
import la.dxxd.pm.ui.TemplateActivity;
import la.dxxd.pm.ui.TemplateDetailsActivity;

/**
 * "编辑" of a row in TemplateActivity: opens the template's detail screen at that position, as a
 * long press on the row does.
 */
public class TemplateEditClickListener implements View.OnClickListener {
    final TemplateActivity.TemplateAdapter adapter;
    final int position;

    public TemplateEditClickListener(TemplateActivity.TemplateAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        TemplateActivity activity = adapter.activity;
        Intent intent;
        // Only "message" selects TemplateDetailsActivity; every other value, null included, opens
        // CallTemplateDetailActivity.
        if ("message".equals(TemplateActivity.getMethod(activity))) {
            intent = new Intent(activity, TemplateDetailsActivity.class);
        } else {
            intent = new Intent(activity, CallTemplateDetailActivity.class);
        }
        // The detail screen receives the list index as "position", not a template id.
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }
}
