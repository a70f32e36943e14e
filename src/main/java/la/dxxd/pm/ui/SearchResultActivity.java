/*
 * Lets the user look up message replies by submitting a 4- or 11-character query, which is posted
 * through the shared Volley queue, and lists the returned records in a RecyclerView. onCreate
 * wires the views and reads the saved token. onQueryTextSubmit checks the query, clears old
 * records, shows the refresh spinner, queues a fresh SearchRequest and schedules a
 * SearchTimeoutTask 20 seconds later. The request, its listeners and the timeout task are all
 * given the activity itself, and the static accessors expose its token, query, records, views and
 * adapter to code outside the class. Editing the query clears shown results, and onDestroy cancels
 * pending timeout tasks.
 */
package la.dxxd.pm.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.util.DividerItemDecoration;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.SearchErrorListener;
import unnamed.SearchRequest;
import unnamed.SearchResponseListener;
import unnamed.SearchTimeoutTask;

/**
 * 查询短信回复内容
 */

public class SearchResultActivity extends AppCompatActivity implements View.OnClickListener,SearchView.OnQueryTextListener{
    private Button mBtnBack;
    private SharedPreferences prefs;

    private RecyclerView recyclerView;
    private SearchView searchView;
    private TextView resultLabel;
    private SwipeRefreshLayout refreshLayout;
    private HistoryPhoneListAdapter adapter;
    private static String searchUrl="https://api.example/api/1/searchSMS/";
    private String loginUrl="https://api.example/login/";
    private RequestQueue requestQueue;
    private String requestTag="Volley";
    private String token=null;
    private String query;
    /**
     * The live result list: it is cleared before each search and on query edits, and getRecords
     * returns this same object rather than a copy.
     */
    private ArrayList<Map<String,String>> records=new ArrayList<Map<String,String>>();

    /**
     * Created during field initialisation and used only to delay SearchTimeoutTask; onDestroy
     * removes everything still queued on it.
     */
    private Handler handler=new Handler();

    /**
     * Built during field initialisation with this activity, before onCreate has read the token or
     * any query is set. Volley drops a request's listeners once it finishes, so every submit
     * queues a fresh instance (onQueryTextSubmit).
     */
    private StringRequest searchRequest=new SearchRequest(this, Request.Method.POST,searchUrl,new SearchResponseListener(this),new SearchErrorListener(this));

    // Static accessors to the activity's state
    public static String getRequestTag(SearchResultActivity activity){
        return activity.requestTag;
    }

    /**
     * Stores the adapter in the activity and returns the same instance, so a caller can assign and
     * use it in one expression. onQueryTextChange only notifies an adapter once one has been set
     * here.
     */
    public static HistoryPhoneListAdapter setAdapter(SearchResultActivity activity,
            HistoryPhoneListAdapter adapter){
        activity.adapter=adapter;
        return adapter;
    }

    public static TextView getResultLabel(SearchResultActivity activity){
        return activity.resultLabel;
    }

    /**
     * Returns the raw live list, so a caller that adds or clears entries changes what an adapter
     * built on it shows after it is notified.
     */
    public static ArrayList getRecords(SearchResultActivity activity){
        return activity.records;
    }

    public static SwipeRefreshLayout getRefreshLayout(SearchResultActivity activity){
        return activity.refreshLayout;
    }

    public static HistoryPhoneListAdapter getAdapter(SearchResultActivity activity){
        return activity.adapter;
    }

    public static RecyclerView getRecyclerView(SearchResultActivity activity){
        return activity.recyclerView;
    }

    /**
     * Null when nothing is saved under "token" in the "user" preferences; onQueryTextSubmit
     * refuses to search in that case.
     */
    public static String getToken(SearchResultActivity activity){
        return activity.token;
    }

    public static String getQuery(SearchResultActivity activity){
        return activity.query;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);


        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        searchView=(SearchView)findViewById(R.id.sv_search_widget);
        resultLabel=(TextView)findViewById(R.id.tv_result_label);
        mBtnBack=(Button)findViewById(R.id.btn_search_return);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.search_swipe_refresh);

        mBtnBack.setOnClickListener(this);
        // Swipe-to-refresh is turned off, so the layout serves only to show its spinner while a
        // search is running.
        refreshLayout.setEnabled(false);
        prefs=getSharedPreferences("user",MODE_PRIVATE);

        // The token is read only here, so a token saved to preferences later is not seen until the
        // activity is created again.
        token=prefs.getString("token",null);
        //设置RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL));

        requestQueue=VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();

        searchView.setOnQueryTextListener(this);

    }

    @Override
    public boolean onQueryTextSubmit(String query){
        resultLabel.setText("查询结果：");
        // Only lengths 4 and 11 are accepted: "1234" passes, while "12345" shows the error toast
        // and sends nothing.
        int len=query.length();
        if(len!=4&&len!=11){
            Toast.makeText(this,"您的输入不正确，请重新输入",Toast.LENGTH_SHORT).show();
            // Returning false leaves the submit unhandled, so the SearchView applies its default
            // behaviour.
            return false;
        }
        if(token==null){
            Toast.makeText(this,"您的请求已失效，请重新登录",Toast.LENGTH_SHORT).show();
            return false;
        }else{
            // Old rows are dropped before the new request so results from two searches never mix
            // in the shared list.
            if(records.size()!=0){
                records.clear();
            }
            refreshLayout.setRefreshing(true);
            // Set before the request is built and queued, so getQuery returns the submitted text
            // from this point on.
            this.query=query;
            searchRequest=new SearchRequest(this, Request.Method.POST,searchUrl,new SearchResponseListener(this),new SearchErrorListener(this));
            requestQueue.add(searchRequest);
            searchView.clearFocus();

            // 20000 ms is 20 seconds. Each submit posts another task, and earlier tasks stay
            // pending until they run or onDestroy removes them.
            handler.postDelayed(new SearchTimeoutTask(this),20000);
            // Returning true marks the submit as handled, so the SearchView does not run its
            // default action.
            return true;
        }

    }
    @Override
    public boolean onQueryTextChange(String newText){
        resultLabel.setText("查询结果：");
        // Any edit, including clearing the field, empties earlier results. The method returns true
        // only when there were records and an adapter to notify, for example when typing after a
        // search that filled the list. With no prior rows it returns false.
        if(records.size()!=0){
            records.clear();

            if(adapter!=null) {
                adapter.notifyDataSetChanged();
                return true;
            }

        }
        return false;
    }


    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_search_return:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_result, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle){
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Passing null removes every pending runnable and message, so a SearchTimeoutTask that has
        // not run yet never runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Renders each record map as a row showing content, pickup number, time and a coloured status.
     * The list passed in is stored by reference, not copied, so the rows follow later clears or
     * fills of the activity's records once notifyDataSetChanged is called.
     */
    public static class HistoryPhoneListAdapter extends RecyclerView.Adapter<HistoryPhoneListAdapter.MyViewHolder> implements View.OnClickListener{
        private List<Map<String,String>> records;

        final SearchResultActivity activity;

        public HistoryPhoneListAdapter(SearchResultActivity activity,
                                       List records){
            this.activity=activity;

            this.records=records;
        }

        @Override
        public HistoryPhoneListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
            // Inflating with the parent but attachToRoot false takes the parent's layout params,
            // while leaving the attaching to RecyclerView.
            View view= LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.search_result_item,parent,false);
            HistoryPhoneListAdapter.MyViewHolder holder=new HistoryPhoneListAdapter.MyViewHolder(this,view);

            return holder;
        }
        @Override
        public void onBindViewHolder(HistoryPhoneListAdapter.MyViewHolder holder,int position){
            // Each record is read by the keys "content", "wd_number", "time" and "status"; the
            // rest of this method uses only those four.
            Map<String,String> item= records.get(position);
            Log.e("item",item.toString());
            String status=item.get("status");
            String trackingNumber=item.get("wd_number");
            holder.contentView.setText("内容：" + item.get("content"));

            // An empty "wd_number" is shown as "无" (none) rather than a blank value after the
            // label.
            if(trackingNumber.equals("")){
                holder.trackingNumberView.setText("取货号：无");
            }else{
                holder.trackingNumberView.setText("取货号：" + trackingNumber);
            }
            holder.timeView.setText("时间：" + item.get("time"));

            // Five status values each map to their own label and colour. For example, "failed"
            // shows "发送失败" in dark red, while both "wc_delivered" and "delivered" use dark green
            // with different labels.
            if(status.equals("wc_delivered")) {
                holder.statusView.setText("状态：微信送达");
                holder.statusView.setTextColor(activity.getResources().getColor(android.R.color.holo_green_dark));
            }else if(status.equals("waiting")){
                holder.statusView.setText("状态：发送中……");
                holder.statusView.setTextColor(activity.getResources().getColor(android.R.color.black));
            }else if(status.equals("failed")) {
                holder.statusView.setText("状态：发送失败");
                holder.statusView.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
            }else if(status.equals("wc_viewed")){
                holder.statusView.setText("状态：微信已阅");
                holder.statusView.setTextColor(activity.getResources().getColor(android.R.color.holo_blue_bright));
            }else if(status.equals("delivered")){
                holder.statusView.setText("状态：短信送达");
                holder.statusView.setTextColor(activity.getResources().getColor(android.R.color.holo_green_dark));
            }
        }
        @Override
        public int getItemCount(){
            return records.size();
        }

        @Override
        public void onClick(View view){

        }

        /**
         * Looks up the four TextViews once when a row is inflated, so that onBindViewHolder only
         * sets text and colour on recycled rows.
         */
        public static class MyViewHolder  extends RecyclerView.ViewHolder {
            TextView contentView;
            TextView timeView;
            TextView statusView;
            TextView trackingNumberView;

            final HistoryPhoneListAdapter adapter;

            public MyViewHolder(HistoryPhoneListAdapter adapter,
                                                                             View view){
                super(view);
                this.adapter=adapter;

                contentView = (TextView)view.findViewById(R.id.tv_sms_content);
                timeView = (TextView)view.findViewById(R.id.tv_time);
                statusView = (TextView)view.findViewById(R.id.tv_status);
                trackingNumberView = (TextView)view.findViewById(R.id.tv_tracking_number);
            }
        }
    }
}
