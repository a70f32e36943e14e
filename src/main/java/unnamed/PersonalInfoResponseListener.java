/*
 * Volley success handler for personal info. On status "ok" it converts the result object into a
 * PersonalInfo, stores it on the activity and builds the personal view from the stored copy.
 * Otherwise it shows the server's error, or a -1 fallback.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.model.personal.PersonalInfo;
import la.dxxd.pm.ui.activity.MainActivity;

public class PersonalInfoResponseListener implements Response.Listener {

  final MainActivity mainActivity;

  public PersonalInfoResponseListener(MainActivity mainActivity) {
    this.mainActivity = mainActivity;
  }

  @Override
  public void onResponse(Object response) {
    handleResponse((JSONObject)response);
  }

  public void handleResponse(JSONObject jsonObject) {
    if (jsonObject != null && jsonObject.getString("status").equals("ok")) {
      // The result is serialised and parsed again so that fastjson maps its fields onto
      // PersonalInfo.
      MainActivity.setPersonalInfo(mainActivity, JSON.parseObject(jsonObject.getJSONObject("result").toJSONString(), PersonalInfo.class));
      MainActivity.setupPersonalView(mainActivity, MainActivity.getPersonalInfo(mainActivity));
    } else {
      try {
        // With a null body, getString throws here and the catch shows the fallback.
        Snackbar.make(MainActivity.getContentView(mainActivity), jsonObject.getString("error"), Snackbar.LENGTH_LONG).show();
      } catch (Exception e) {
        Snackbar.make(MainActivity.getContentView(mainActivity), "获取个人信息出错：-1", Snackbar.LENGTH_LONG).show();
      }
    }
  }
}
