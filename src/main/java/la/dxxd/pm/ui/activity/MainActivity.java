/*
 * Runs the courier's home screen: a drawer header showing the profile and a paged notification
 * list in a RecyclerView. Pages are fetched over Volley by requestNotificationList. Their JSON is
 * fed to updateNotifications, which replaces the list on a fresh load and appends while
 * loadingMore is set. On start, the list is filled from a disk cache and a refresh is posted. On
 * destroy, the head of the list is written back unless the saved token is empty. EventBus events
 * from other screens trigger profile reloads or a full reload from page 1.
 */
package la.dxxd.pm.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.adapter.SendListAdapter;
import la.dxxd.pm.model.Event;
import la.dxxd.pm.model.event.ClearEvent;
import la.dxxd.pm.model.notification.Notification;
import la.dxxd.pm.model.personal.PersonalInfo;
import la.dxxd.pm.utils.ACache;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.ProgressDialogFragment;
import la.dxxd.pm.utils.PushManager;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.MainUpdateReceiver;
import unnamed.MessageListResponseListener;
import unnamed.MessageListErrorListener;
import unnamed.NotificationDeleteResponseListener;
import unnamed.NotificationDeleteErrorListener;
import unnamed.NotificationDeleteDialogListener;
import unnamed.MainRefreshStartRunnable;
import unnamed.MainLoadPageRunnable;
import unnamed.OpenNewNotificationClickListener;
import unnamed.MainRefreshAndLoadRunnable;
import unnamed.MainLoadMoreScrollListener;
import unnamed.MainRefreshListener;
import unnamed.MainNavigationItemListener;
import unnamed.DrawerToggleListener;
import unnamed.PersonalInfoResponseListener;
import unnamed.PersonalInfoErrorListener;

/**
 * The activity is its own click, item-click and item-long-click listener, so the more-menu button
 * and the adapter call straight back into it.
 */
public class MainActivity extends AppCompatActivity implements
        View.OnClickListener, SendListAdapter.OnItemClickListener, SendListAdapter.OnItemLongClickListener {

    private Toolbar toolbar;
    private TextView nameView;
    private TextView expressNameView;
    private SimpleDraweeView avatarView;
    private TextView todaySendView;
    private TextView restView;
    private RecyclerView recyclerView;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Built at field initialisation, so it exists before onCreate, and getRefreshTask hands out
     * this same instance on every call.
     */
    private Runnable reloadTask = new MainLoadPageRunnable(this);
    private SwipeRefreshLayout swipeRefreshLayout;
    private RequestQueue requestQueue;
    private LinearLayoutManager layoutManager;
    /**
     * When true, the next updateNotifications call appends and then clears it; when false, that
     * call replaces the whole list.
     */
    private boolean loadingMore;
    /**
     * Starts at 1 in onCreate and changes only through resetPage and incrementPage.
     */
    private int page;
    /**
     * Assigned only in onCreate and handed by reference to the adapter, so it is always cleared
     * and refilled in place rather than replaced.
     */
    private List<Notification> notifications;
    private SendListAdapter adapter;
    /**
     * Set by deleteNotification so getProgressDialog can hand out the dialog currently shown.
     */
    private ProgressDialogFragment progressDialog;
    private ACache cache;
    private PersonalInfo personalInfo;
    /**
     * Listens for the la.dxxd.pm.UPDATE_MESSAGE action between onCreate and onDestroy.
     */
    private BroadcastReceiver updateReceiver = new MainUpdateReceiver(this);
    /**
     * Starts false; a ClearEvent sets it, onDestroy clears it, and outside code reads it through
     * isAutoRefresh.
     */
    private boolean autoRefresh;

    /**
     * Static accessors let the glue classes in package unnamed reach the private members.
     */
    public static View getContentView(MainActivity activity) {
        return activity.findViewById(R.id.main_content);
    }

    public static SwipeRefreshLayout getSwipeRefreshLayout(MainActivity activity) {
        return activity.swipeRefreshLayout;
    }

    public static void loadPage(MainActivity activity, int page) {
        activity.requestNotificationList(page);
    }

    /**
     * Sets rather than resets: the caller chooses the new page number.
     */
    public static void resetPage(MainActivity activity, int page) {
        activity.page = page;
    }

    public static int getPage(MainActivity activity) {
        return activity.page;
    }

    /**
     * Only moves the counter; fetching that page is a separate loadPage call.
     */
    public static void incrementPage(MainActivity activity) {
        activity.page++;
    }

    public static boolean isLoading(MainActivity activity) {
        return activity.loadingMore;
    }

    public static void setLoading(MainActivity activity, boolean loading) {
        activity.loadingMore = loading;
    }

    public static void setLoadingMore(MainActivity activity, boolean loadingMore) {
        activity.loadingMore = loadingMore;
    }

    public static LinearLayoutManager getLayoutManager(MainActivity activity) {
        return activity.layoutManager;
    }

    /**
     * Follows the same replace-or-append rule as updateNotifications.
     */
    public static void updateMessages(MainActivity activity, JSONArray jsonArray) {
        activity.updateNotifications(jsonArray);
    }

    public static boolean isAutoRefresh(MainActivity activity) {
        return activity.autoRefresh;
    }

    public static Runnable getRefreshTask(MainActivity activity) {
        return activity.reloadTask;
    }

    public static DrawerLayout getDrawerLayout(MainActivity activity) {
        return activity.drawerLayout;
    }

    public static boolean navigateTo(MainActivity activity, Class cls) {
        return activity.openActivity(cls);
    }

    /**
     * Only shows the progress dialog and sends the request; this method removes nothing from the
     * list.
     */
    public static void deleteNotification(MainActivity activity, long notificationId, int position) {
        activity.deleteNotification(notificationId, position);
    }

    /**
     * Returns the live list, not a copy, so changes made through it appear only after the adapter
     * is notified.
     */
    public static List<Notification> getMessageList(MainActivity activity) {
        return activity.notifications;
    }

    public static SendListAdapter getMessageAdapter(MainActivity activity) {
        return activity.adapter;
    }

    public static ProgressDialogFragment getProgressDialog(MainActivity activity) {
        return activity.progressDialog;
    }

    public static void setPersonalInfo(MainActivity activity, PersonalInfo personalInfo) {
        activity.personalInfo = personalInfo;
    }

    public static PersonalInfo getPersonalInfo(MainActivity activity) {
        return activity.personalInfo;
    }

    public static void setupPersonalView(MainActivity activity, PersonalInfo personalInfo) {
        activity.showPersonalInfo(personalInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered first so the onEventMainThread handlers receive events for the whole life of
        // the screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Must be balanced by unregisterReceiver in onDestroy, or Android reports a leaked
        // receiver.
        registerReceiver(updateReceiver, new IntentFilter("la.dxxd.pm.UPDATE_MESSAGE"));
        // The list must exist before initViews, which passes this same reference to the adapter.
        notifications = new ArrayList<>();
        page = 1;
        // The cache and request queue are set before loadInitialData, which may read the cache and
        // send a profile request.
        cache = ACache.get(this, "notification_list");
        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        // Views come before data because showPersonalInfo and updateNotifications write into views
        // and the adapter that initViews creates.
        initViews();
        loadInitialData();
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new OpenNewNotificationClickListener(this));
        PushManager.getInstance(this).setAVOSPushService();
    }

    private void loadInitialData() {
        try {
            // Without a "personal" extra this yields null, and showPersonalInfo then throws on its
            // first getter; the catch turns that into a network request.
            personalInfo = (PersonalInfo) getIntent().getSerializableExtra("personal");
            showPersonalInfo(personalInfo);
        } catch (Exception e) {
            requestPersonalInfo();
        }
        // A null result means nothing has been cached yet, and the list is left empty.
        JSONArray jsonArray = cache.getAsJSONArray("notification_list");
        if (jsonArray != null) {
            updateNotifications(jsonArray);
        }
        // View.post queues the runnable on the UI thread, so it runs only after onCreate has
        // returned.
        swipeRefreshLayout.post(new MainRefreshAndLoadRunnable(this));
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        nameView = (TextView) findViewById(R.id.tv_name);
        expressNameView = (TextView) findViewById(R.id.tv_express_name);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_head);
        todaySendView = (TextView) findViewById(R.id.tv_today_send);
        restView = (TextView) findViewById(R.id.tv_rest);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        setupToolbar();
        setupDrawer();
        setupNavigation();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Every later update changes this list in place and calls notifyDataSetChanged, so the
        // adapter never needs a new list.
        adapter = new SendListAdapter(this, notifications);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new MainLoadMoreScrollListener(this));
        findViewById(R.id.ib_menu_more).setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new MainRefreshListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar button enabled in setupToolbar, and here it opens the
        // drawer; every case still reaches the super call.
        switch (item.getItemId()) {
            case R.id.action_scan_code:
                openActivity(ScanPayActivity.class);
                break;
            case android.R.id.home:
                drawerLayout.openDrawer(Gravity.START);
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showPersonalInfo(PersonalInfo personalInfo) {
        // Expects a non-null PersonalInfo, and loadInitialData relies on the exception thrown for
        // null.
        nameView.setText(personalInfo.getNickname());
        expressNameView.setText(personalInfo.getLogistics());
        // String.valueOf matters here: an int passed straight to setText would be read as a string
        // resource id.
        todaySendView.setText(String.valueOf(personalInfo.getToday_sent()));
        restView.setText(String.valueOf(personalInfo.getSms_credit()));
        avatarView.setImageURI(Uri.parse(personalInfo.getAvatar_url()));
    }

    private void setupToolbar() {
        toolbar.setTitle("小递快递员");
        setSupportActionBar(toolbar);
        // The home button this shows is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupNavigation() {
        navigationView.setNavigationItemSelectedListener(new MainNavigationItemListener(this));
    }

    /**
     * Always returns true, so navigateTo can pass it on as a handled result.
     */
    private boolean openActivity(Class cls) {
        startActivity(new Intent(this, cls));
        return true;
    }

    private void setupDrawer() {
        ActionBarDrawerToggle actionBarDrawerToggle =
                new DrawerToggleListener(this, this, drawerLayout, toolbar,
                        R.string.openDrawerContentDescRes, R.string.closeDrawerContentDescRes);
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
    }

    private void requestPersonalInfo() {
        // The parameter map is null, so no form values are sent; the reply goes to the two
        // listener objects.
        JSONObjectRequest request = new JSONObjectRequest(this, "https://api.courier-service.example/api/v1/personal.info", null,
                new PersonalInfoResponseListener(this), new PersonalInfoErrorListener(this));
        requestQueue.add(request);
    }

    private void requestNotificationList(int page) {
        Map<String, String> map = new HashMap<>();
        // The page travels as a string form value; page 2 is sent as "2".
        map.put("page", String.valueOf(page));
        JSONObjectRequest request = new JSONObjectRequest(this, "https://api.courier-service.example/api/v1/notification.list",
                map, new MessageListResponseListener(this),
                new MessageListErrorListener(this));
        requestQueue.add(request);
    }

    private void deleteNotification(long notificationId, int position) {
        // The dialog is kept in progressDialog so it stays reachable after this method returns,
        // and the item position goes with the response listener.
        progressDialog = ProgressDialogFragment.showDialog(this, "正在删除...");
        Map<String, String> map = new HashMap<>();
        map.put("notification_id", String.valueOf(notificationId));
        JSONObjectRequest request = new JSONObjectRequest(this,
                "https://api.courier-service.example/api/v1/notification.delete", map, new NotificationDeleteResponseListener
                (this, position), new NotificationDeleteErrorListener(this));
        requestQueue.add(request);
    }

    private void updateNotifications(JSONArray jsonArray) {
        // Example: with 20 items shown, a fresh page of 20 leaves 20; the same page with
        // loadingMore true leaves 40 and clears the flag, so the next call replaces again.
        if (!loadingMore) {
            notifications.clear();
        } else {
            loadingMore = false;
        }
        for (int i = 0, n = jsonArray.size(); i < n; i++) {
            // Each element must be a JSON object or the cast throws; it is turned back into text
            // and parsed as a Notification.
            JSONObject object = (JSONObject) jsonArray.get(i);
            Notification notification = JSON.parseObject(object.toJSONString(), Notification.class);
            notifications.add(notification);
        }
        // An empty result hides the RecyclerView entirely instead of leaving an empty list on
        // screen.
        if (notifications.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else if (notifications.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    private void saveNotificationCache(String value) {
        // This is the same key loadInitialData reads, so the next launch starts from this
        // snapshot.
        cache.put("notification_list", value);
    }

    private void markNotificationViewed(int position) {
        Notification notification = notifications.get(position);
        // Equalising the two counts leaves no gap between replies and viewed replies; for example,
        // 5 replies with 3 viewed become 5 and 5.
        notification.setLast_viewed_replies_count(notification.getReplies_count());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The item is marked before the detail screen opens, so the list already shows the new
        // counts on return.
        markNotificationViewed(position);
        Intent intent = new Intent(this, NotificationDetailActivity.class);
        intent.putExtra("id", notifications.get(position).getId());
        intent.putExtra("type", notifications.get(position).getMessage_type());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_menu_more:
                Intent intent = new Intent(this, PersonalInfomationActivity.class);
                // Passes whatever profile is held so far, which is null if neither the intent nor
                // a request has supplied one.
                intent.putExtra("personal", personalInfo);
                startActivity(intent);
                drawerLayout.closeDrawers();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除通知");
        builder.setMessage("你确定要删除这条通知吗?");
        // The negative button has no listener and only dismisses the dialog; the positive one
        // carries the long-pressed position.
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new NotificationDeleteDialogListener(this, position));
        builder.create().show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.pause();
        // Paired with MobclickAgent.onResume below for analytics session tracking.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both registrations made in onCreate are undone here, before the cache is written.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(updateReceiver);
        adapter.release();
        // The 5-second poll ends with the screen.
        autoRefresh = false;
        // After a logout the login is gone, and the old login's list is not written back.
        if (getSharedPreferences("user_nb", MODE_PRIVATE).getString("token", "").equals("")) {
            return;
        }
        // Cache the first 25 notifications; with fewer, subList throws and the whole list is cached.
        try {
            saveNotificationCache(new Gson().toJson(notifications.subList(0, 25)));
        } catch (Exception e) {
            saveNotificationCache(new Gson().toJson(notifications));
        }
    }


    /**
     * EventBus delivers onEventMainThread methods on the UI thread, so these handlers can touch
     * views directly; this one shows a profile updated on another screen.
     */
    public void onEventMainThread(Event.UpdatePersonalInforEvent updatePersonalInfo) {
        personalInfo = updatePersonalInfo.getPersonalInfo();
        showPersonalInfo(personalInfo);
    }

    /**
     * Reloads from the top: the view scrolls to the first item, and page 1 is requested directly
     * without changing the page field.
     */
    public void onEventMainThread(ClearEvent clearEvent) {
        autoRefresh = true;
        swipeRefreshLayout.post(new MainRefreshStartRunnable(this));
        layoutManager.scrollToPosition(0);
        requestNotificationList(1);
        requestPersonalInfo();
    }

    public void onEventMainThread(Event.RefreshPersonalInforEvent refreshEvent) {
        // MessageChargeActivity.paySuccess posts this event, so the header figures are fetched
        // again after a payment.
        requestPersonalInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
