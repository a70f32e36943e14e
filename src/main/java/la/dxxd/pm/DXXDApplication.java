/*
 * Sets up the application process: initializes Fresco, opens the private "user" preferences, and
 * logs in on its own when both a stored username and password are non-empty. Login posts the
 * username and an MD5 digest of the password through the shared Volley request queue, and hands
 * this application to LoginSuccessListener and LoginErrorListener for the reply.
 */
package la.dxxd.pm;

import android.app.Application;
import android.content.SharedPreferences;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.HashMap;
import java.util.Map;

import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.util.ToMD5;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.LoginErrorListener;
import unnamed.LoginSuccessListener;

public class DXXDApplication extends Application {

    private SharedPreferences preferences;

    /**
     * Static accessor so other classes can reach the preferences field; it returns null until
     * onCreate has run.
     */
    public static SharedPreferences getPreferences(DXXDApplication application) {
        return application.preferences;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        // Log in automatically when stored credentials exist
        if (preferences != null && preferences.getString("username","").equals("") == false && preferences.getString("pwd","").equals("") == false) {
            login(preferences.getString("username",""), preferences.getString("pwd",""));
        }
    }



    private void login(String username, String pwd) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        // Only the digest goes into the request parameters, so the stored password is hashed again
        // on every start.
        params.put("pwd", ToMD5.toMd5(pwd));
        String url = "https://sf.service.example/login/";
        JSONObjectRequest jsonObjectRequest = new JSONObjectRequest(url, params, new LoginSuccessListener(DXXDApplication.this), new LoginErrorListener(DXXDApplication.this));
        VolleySingleton.getInstance(getApplicationContext()).addToRequsetQueue(jsonObjectRequest);
    }


}
