/*
 * Registers the device for AVOS push and reports its push token to the server. setAVOSPushService
 * sets MainActivity as the default push target and saves the current installation in the
 * background, with a callback that receives this manager. updatePushInfo, reached from outside
 * through the static requestPushInfoUpdate, posts the platform, device token, stored login token
 * and app version to the personal.update_push_info endpoint through the shared Volley queue. The
 * process keeps one instance, holding the Context from the first getInstance call, and contextOf
 * exposes it to helpers.
 */
package la.dxxd.pm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;

import java.util.HashMap;
import java.util.Map;

import la.dxxd.pm.ui.activity.MainActivity;

import unnamed.PushInstallationSaveCallback;
import unnamed.PushInfoResponseListener;
import unnamed.PushInfoErrorListener;

public class PushManager
{
    private static PushManager instance = null;
    private Context context;

    public static Context contextOf(PushManager manager)
    {
        return manager.context;
    }

    public static void requestPushInfoUpdate(PushManager manager, String pushToken)
    {
        manager.updatePushInfo(pushToken);
    }

    private PushManager(Context context)
    {
        this.context = context;
    }

    /**
     * Calls after the first ignore their context argument and return the existing instance.
     */
    public static PushManager getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (PushManager.class)
            {
                if (instance == null)
                {
                    instance = new PushManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * 初始化AVOS推送
     */
    public void setAVOSPushService()
    {
        PushService.setDefaultPushCallback(context, MainActivity.class);
        final AVInstallation installation = AVInstallation.getCurrentInstallation();
        installation.saveInBackground(new PushInstallationSaveCallback(this));
    }

    /**
     * 更新本地设备的Push信息
     * @param pushToken  推送的Token
     */
    private void updatePushInfo(String pushToken)
    {
        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("device_token", pushToken);
        // 从本地的存储查询Token
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.USERPREFERENCE, Context.MODE_PRIVATE);
        // The token goes in the form parameters because this request is built without a Context,
        // so JSONObjectRequest adds no Authorization header.
        params.put("token", sharedPreferences.getString(Constants.USERPREFERENCETOKEN, ""));
        params.put("app_version", getAppVersion(context));

        JSONObjectRequest request = new JSONObjectRequest(
                Constants.DOMAIN + "personal.update_push_info", params,
                new PushInfoResponseListener(this), new PushInfoErrorListener(this));
        VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * 获取App的版本信息
     * @param context  上下文信息
     * @return  版本信息 字符串
     */
    private String getAppVersion(Context context)
    {
        // Stays null when the package lookup fails, and that null is returned as the app_version
        // value.
        String appVersion = null;
        PackageManager manager = context.getPackageManager();
        try
        {
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            // The result reads versionName(versionCode); for example, name 1.2 and code 12 give
            // 1.2(12).
            appVersion = String.format("%s(%d)", packageInfo.versionName, packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e)
        {
            Log.e("package_info", "没找到相应的包");
        }
        Log.e("appVersion", appVersion);
        return appVersion;
    }
}
