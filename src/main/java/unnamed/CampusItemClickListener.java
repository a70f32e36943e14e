/*
 * Handles a tap in the campus choice: the tapped position indexes the campus names stored by the
 * last campus answer, the field shows that name, and the dialog closes.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import la.dxxd.pm.ui.RegisterActivity;

public class CampusItemClickListener implements AdapterView.OnItemClickListener {
    final RegisterActivity activity;

    public CampusItemClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RegisterActivity.getCampusView(activity).setText(RegisterActivity.getCampusNames(activity)[position]);
        RegisterActivity.dismissCampusDialog(activity);
    }
}
