/*
 * Passes true so that the shared handler treats results as campus names and opens the campus
 * choice.
 */
package unnamed;

import la.dxxd.pm.ui.RegisterActivity;

/**
 * getCampus/ with province_id, handled by CampusListResponseListener.
 */
public class CampusByProvinceResponseListener extends CampusListResponseListener {

    public CampusByProvinceResponseListener(RegisterActivity activity) {
        super(activity, true);
    }
}
