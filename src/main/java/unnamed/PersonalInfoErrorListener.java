/*
 * Volley error handler for the personal-info request. It logs the stack trace and shows a long
 * snackbar with code -2 on the main content view, leaving any stored info as it was.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.activity.MainActivity;

public class PersonalInfoErrorListener implements Response.ErrorListener {

  final MainActivity mainActivity;

  public PersonalInfoErrorListener(MainActivity mainActivity) {
    this.mainActivity = mainActivity;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    volleyError.printStackTrace();
    Snackbar.make(MainActivity.getContentView(mainActivity), "获取个人信息出错：-2", Snackbar.LENGTH_LONG).show();
  }
}
