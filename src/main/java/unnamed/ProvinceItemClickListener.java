/*
 * Handles the pick of a province in the registration screen's province list: it closes the dialog,
 * shows a progress message and asks for that province's campuses, in that order.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import la.dxxd.pm.ui.RegisterActivity;

public class ProvinceItemClickListener implements AdapterView.OnItemClickListener {
    final RegisterActivity activity;

    public ProvinceItemClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RegisterActivity.dismissProvinceDialog(activity);
        RegisterActivity.showProgress(activity, "获取中...");
        // The clicked row's position is passed as the province index, so it has to match the order
        // of the list shown in the dialog.
        RegisterActivity.fetchCampusesByProvince(activity, position);
    }
}
