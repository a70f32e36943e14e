package la.dxxd.pm.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import la.dxxd.pm.R;
import la.dxxd.pm.model.Constant;
import la.dxxd.pm.service.GetReceivedMsgService;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.util.ReadListDBManager;
import la.dxxd.pm.util.ToMD5;
import la.dxxd.pm.utils.VolleySingleton;

import org.joda.time.LocalDate;

import unnamed.CallServiceClickListener;
import unnamed.LoginDialogCancelListener;
import unnamed.LoginDialogClickListener;
import unnamed.LoginResponseListener;
import unnamed.LogoutConfirmListener;
import unnamed.SettingBroadcastReceiver;
import unnamed.SettingErrorListener;
import unnamed.SettingServiceConnection;
import unnamed.UsageResponseListener;
import unnamed.VersionItemClickListener;

public class SettingFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout bindPhoneLayout;
    private RelativeLayout receivedMsgLayout;
    private RelativeLayout loggedInLayout;
    private RelativeLayout chargeLayout;
    private TextView usernameText;
    private TextView subText;
    private TextView infoText;
    private TextView loginHintText;
    private TextView msgCountText;
    private RelativeLayout msgBadgeLayout;
    private RelativeLayout contactLayout;
    private RelativeLayout logoutLayout;
    private Button loginButton;
    private SharedPreferences userPrefs;
    private static SettingFragment instance;
    private Response.ErrorListener errorListener;
    private OnSwitchVisiableListener visibleListener;
    private GetReceivedMsgService.MyBinder binder;
    private ReadListDBManager readListDb;
    private boolean paymentPending = false;
    private LocalDate today = LocalDate.now();
    private Map<String, Set<String>> readRecords = new HashMap<>();
    private ServiceConnection serviceConnection = new SettingServiceConnection(this);
    private BroadcastReceiver refreshReceiver = new SettingBroadcastReceiver(this);

    public static TextView getInfoText(SettingFragment fragment) {
        return fragment.infoText;
    }

    public static GetReceivedMsgService.MyBinder setBinder(SettingFragment fragment,
                                                         GetReceivedMsgService.MyBinder binder) {
        fragment.binder = binder;
        return binder;
    }

    public static void requestUsage(SettingFragment fragment, String token) {
        fragment.fetchUsage(token);
    }

    public static void requestLogin(SettingFragment fragment, String username, String rawPwd,
                                    String clientVersion) {
        fragment.login(username, rawPwd, clientVersion);
    }

    public static boolean setPaymentPending(SettingFragment fragment, boolean pending) {
        fragment.paymentPending = pending;
        return pending;
    }

    public static TextView getSubText(SettingFragment fragment) {
        return fragment.subText;
    }

    public static SharedPreferences getUserPrefs(SettingFragment fragment) {
        return fragment.userPrefs;
    }

    public static OnSwitchVisiableListener getVisibleListener(SettingFragment fragment) {
        return fragment.visibleListener;
    }

    public static void startMessageService(SettingFragment fragment) {
        fragment.bindMessageService();
    }

    public static void applyLoggedInState(SettingFragment fragment) {
        fragment.showLoggedIn();
    }

    public static String clientVersionOf(SettingFragment fragment) {
        return fragment.getClientVersion();
    }

    public static void openLoginDialog(SettingFragment fragment) {
        fragment.showLoginDialog();
    }

    public static void performLogout(SettingFragment fragment) {
        fragment.logout();
    }

    public static boolean isMessageServiceRunning(SettingFragment fragment) {
        return fragment.isServiceRunning();
    }

    public static ServiceConnection getServiceConnection(SettingFragment fragment) {
        return fragment.serviceConnection;
    }

    public static TextView getMsgCountText(SettingFragment fragment) {
        return fragment.msgCountText;
    }

    public static void refreshMsgBadge(SettingFragment fragment) {
        fragment.updateMsgBadge();
    }

    private void bindMessageService() {
        Intent intent = new Intent(getActivity(), GetReceivedMsgService.class);
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    private void fetchUsage(String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        JSONObjectRequest request = new JSONObjectRequest("https://server.example/api/1/getUsage/",
                params,
                new UsageResponseListener(this),
                errorListener
        );
        VolleySingleton.getInstance(getActivity().getApplicationContext()).addToRequsetQueue(request);
    }

    private void login(String username, String rawPwd, String clientVersion) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("pwd", ToMD5.toMd5(rawPwd));
        params.put("client_version", clientVersion);
        JSONObjectRequest request = new JSONObjectRequest("https://server.example/login/",
                params,
                new LoginResponseListener(this, username, rawPwd),
                errorListener);
        VolleySingleton.getInstance(getActivity().getApplicationContext()).addToRequsetQueue(request);
    }

    public SettingFragment() {

    }

    public static SettingFragment newInstance() {
        if (instance == null) {
            synchronized (SettingFragment.class) {
                if (instance == null) {
                    instance = new SettingFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("setting", "create");
        userPrefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);

        if (!userPrefs.getString("token", "").equals("")) {
            bindMessageService();
        }

        errorListener = new SettingErrorListener(this);
        readListDb = new ReadListDBManager(getActivity());
        readRecords = readListDb.select(today.minusMonths(1).toString());
        getActivity().registerReceiver(refreshReceiver, buildRefreshFilter());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        Log.e("setting", "createview");
        usernameText = (TextView) view.findViewById(R.id.username_text);
        infoText = (TextView) view.findViewById(R.id.info_text);
        subText = (TextView) view.findViewById(R.id.subText);
        loginHintText = (TextView) view.findViewById(R.id.login_hint_text);

        bindPhoneLayout = (RelativeLayout) view.findViewById(R.id.bind_phone_layout);
        chargeLayout = (RelativeLayout) view.findViewById(R.id.message_charge);
        msgCountText = (TextView) view.findViewById(R.id.msg_count_text);
        contactLayout = (RelativeLayout) view.findViewById(R.id.contact_customer_service);
        logoutLayout = (RelativeLayout) view.findViewById(R.id.logout);
        loginButton = (Button) view.findViewById(R.id.button_login);

        receivedMsgLayout = (RelativeLayout) view.findViewById(R.id.received_msg);
        loggedInLayout = (RelativeLayout) view.findViewById(R.id.loggedin_layout);
        msgBadgeLayout = (RelativeLayout) view.findViewById(R.id.msg_count_badge);

        Log.e("Share", String.valueOf(userPrefs.getInt("balance", 1)));
        if (userPrefs.getBoolean("login", false)) {
            loginButton.setVisibility(View.GONE);
            loginHintText.setVisibility(View.GONE);
            loggedInLayout.setVisibility(View.VISIBLE);
            usernameText.setText(userPrefs.getString("username", ""));
            fetchUsage(userPrefs.getString("token", ""));
        }
        loginButton.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        receivedMsgLayout.setOnClickListener(this);
        return view;
    }

    private void showLoginDialog() {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_old_login,
                (ViewGroup) getActivity().findViewById(R.id.drawer_layout), false);
        EditText usernameInput = (EditText) dialogView.findViewById(R.id.username_input);
        EditText pwdInput = (EditText) dialogView.findViewById(R.id.pwd_input);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        builder.setPositiveButton("登录", new LoginDialogClickListener(this, usernameInput, pwdInput));
        builder.setNegativeButton("取消", new LoginDialogCancelListener(this));
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_login:
            /*
                Open a dialog to let the user choose between login and register.
             */
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View dialogView = inflater.inflate(R.layout.fragment_choose_version, null);
                ListView clientListView = (ListView) dialogView.findViewById(R.id.listViewClient);
                String[] clientList = {"登录", "注册"};
                clientListView.setAdapter(new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_list_item_1, clientList));
                builder.setView(dialogView);
                AlertDialog dialog = builder.create();
                clientListView.setOnItemClickListener(new VersionItemClickListener(this, dialog));
                dialog.show();
                break;
            case R.id.bind_phone_layout:
                if (userPrefs.getBoolean("login", false)) {
                    startActivity(new Intent(getActivity(), BindPhoneActivity.class));
                } else {
                    Toast.makeText(getActivity(), "请先登陆", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.message_charge:
                if (userPrefs.getBoolean("login", false)) {
                    startActivity(new Intent(getActivity(), MessageChargeActivity.class));
                } else {
                    Toast.makeText(getActivity(), "请先登陆", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.contact_customer_service:
                AlertDialog.Builder contactBuilder = new AlertDialog.Builder(getActivity());
                contactBuilder.setTitle("联系客服");
                contactBuilder.setMessage("大学小递-快递员助手v4.2" + "\n\n" + "联系电话：000-00000000" + "\n" + "示例企业");
                contactBuilder.setNegativeButton("取消", null);
                contactBuilder.setPositiveButton("拨打电话", new CallServiceClickListener(this));
                contactBuilder.create().show();
                break;
            case R.id.logout:
                AlertDialog.Builder exitBuilder = new AlertDialog.Builder(getActivity());
                exitBuilder.setMessage("是否确认退出登录？");
                exitBuilder.setNegativeButton("取消", null);
                exitBuilder.setPositiveButton("确定", new LogoutConfirmListener(this));
                exitBuilder.create().show();
                break;
            case R.id.received_msg:
                startActivity(new Intent(getActivity(), ReceivedMsgActivity.class));
                break;
        }
    }

    private void showLoggedIn() {
        usernameText.setText(userPrefs.getString("username", ""));
        loginButton.setVisibility(View.GONE);
        loginHintText.setVisibility(View.GONE);
        loggedInLayout.setVisibility(View.VISIBLE);
    }

    private void logout() {
        visibleListener.onSetVisible(Constant.INVISIBLE);
        userPrefs.edit().clear().commit();
        loginButton.setVisibility(View.VISIBLE);
        loginHintText.setVisibility(View.VISIBLE);
        loggedInLayout.setVisibility(View.GONE);
    }

    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(
                Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if ("la.dxxd.pm.service.GetReceivedMsgService".equals(
                    service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("setting", "destroy");
        instance = null;
        readListDb.close();
        if (isServiceRunning()) {
            getActivity().unbindService(serviceConnection);
        }
        getActivity().unregisterReceiver(refreshReceiver);

    }

    private void updateMsgBadge() {
        int count = 0;
        if (binder.getCount() != 0) {
            JSONArray msgList = binder.getArray();

            for (JSONObject msg : (Iterable<JSONObject>) (Iterable) msgList) {
                if (readRecords.size() == 0) {
                    count = msgList.size();
                    break;
                }
                String strDate = msg.getString("time").split(" ")[0];
                if (readRecords.get(strDate) != null) {
                    if (!readRecords.get(strDate).contains(
                            ToMD5.toMd5(msg.getString("time") + msg.getString("from_number")))) {
                        count++;
                    }
                } else {
                    count++;
                }
            }
            if (count == 0) {
                if (msgBadgeLayout.getVisibility() != View.GONE) {
                    msgBadgeLayout.setVisibility(View.GONE);
                }
            } else if (count < 100) {
                if (msgBadgeLayout.getVisibility() != View.VISIBLE) {
                    msgBadgeLayout.setVisibility(View.VISIBLE);
                }
                msgCountText.setText(String.valueOf(count));
            } else {
                if (msgBadgeLayout.getVisibility() != View.VISIBLE) {
                    msgBadgeLayout.setVisibility(View.VISIBLE);
                }
                msgCountText.setText("99+");
            }
        } else {
            if (msgBadgeLayout.getVisibility() != View.GONE) {
                msgBadgeLayout.setVisibility(View.GONE);
            }
        }
    }

    private IntentFilter buildRefreshFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.refresh.fragment");
        filter.addAction("la.dxxd.pm.todayMsgCount");
        filter.addAction("la.dxxd.pm.getUsage");
        return filter;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("setting", "pause");
        MobclickAgent.onPageEnd("SettingsFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("setting", "resume");
        readRecords = readListDb.select(today.minusMonths(1).toString());
        try {
            updateMsgBadge();
        } catch (NullPointerException e) {
            //Service may not be binded at the moment when this method runs.
        }

        if (paymentPending) {
            paymentPending = false;
            if (getActivity() instanceof ProgressDialogInterface) {
                ((ProgressDialogInterface) getActivity()).showDialog("正在获取用户信息...");
            }
            fetchUsage(getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", ""));
            Snackbar.make(getView(), "支付成功", Snackbar.LENGTH_SHORT).show();
        }

        MobclickAgent.onPageStart("SettingsFragment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("test", "request " + requestCode + " result " + resultCode);
        if (requestCode == 1024 && resultCode == 1024) {
            if (getActivity() instanceof ProgressDialogInterface) {
                ((ProgressDialogInterface) getActivity()).showDialog("正在登录...");
            }
            login(data.getStringExtra("username"), data.getStringExtra("pwd"), getClientVersion());
        }
    }

    private String getClientVersion() {
        PackageManager pm = getActivity().getPackageManager();
        PackageInfo pi;
        String clientVersion;
        try {
            pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            Log.e("version_name", getActivity().getPackageName());
            Log.e("version_code", pi.versionCode + "");
            int version = pi.versionCode;
            if (version == 1) {
                clientVersion = Constant.CLIENT_VERSION;
            } else {
                clientVersion = "android-" + version;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            clientVersion = Constant.CLIENT_VERSION;
        }
        return clientVersion;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            visibleListener = (OnSwitchVisiableListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }

    public interface OnSwitchVisiableListener {
        // Container Activity must implement this interface
        public void onSetVisible(int visibility);
    }

    /**
     * 此接口意在用来显示或关闭加载框
     */
    public interface ProgressDialogInterface {

        void showDialog(String message);

        void dismissDialog();
    }
}
