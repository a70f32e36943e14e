package la.dxxd.pm.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import la.dxxd.pm.R;
import la.dxxd.pm.model.Event;
import la.dxxd.pm.model.logistic.Logistic;
import la.dxxd.pm.utils.Constants;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.ProgressDialogFragment;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.SearchSelectCloseListener;
import unnamed.SearchSelectErrorListener;
import unnamed.SearchSelectResponseListener;

/**
 * 搜索选择列表. Started with extra "from" = "logistic" it loads the express companies; the typed
 * keyword narrows the list, and a tap posts the pick as an OnItemSelectedEvent and closes.
 */
public class SearchSelectActivity extends AppCompatActivity
        implements AdapterView.OnItemClickListener, TextWatcher {

    private Toolbar toolbar;
    private EditText searchEdit;
    private ListView listView;
    private List<Logistic> items = new ArrayList<>();
    private SearchSelectAdapter adapter;
    private ProgressDialogFragment progressDialog;
    private RequestQueue requestQueue;

    /**
     * Static accessors let the response and error listeners reach the private members.
     */
    public static Toolbar getToolbar(SearchSelectActivity activity) {
        return activity.toolbar;
    }

    public static ProgressDialogFragment getProgressDialog(SearchSelectActivity activity) {
        return activity.progressDialog;
    }

    public static List<Logistic> getItems(SearchSelectActivity activity) {
        return activity.items;
    }

    public static SearchSelectAdapter getAdapter(SearchSelectActivity activity) {
        return activity.adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_select);
        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("选择快递公司");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new SearchSelectCloseListener(this));
        searchEdit = (EditText) findViewById(R.id.search_select_edit);
        listView = (ListView) findViewById(R.id.search_select_list);
        adapter = new SearchSelectAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        searchEdit.addTextChangedListener(this);
        if ("logistic".equals(getIntent().getStringExtra("from"))) {
            requestLogistics();
        }
    }

    private void requestLogistics() {
        progressDialog = ProgressDialogFragment.showDialog(this, "正在加载...");
        JSONObjectRequest request = new JSONObjectRequest(this, Constants.AUTHLOGISTICS, null,
                new SearchSelectResponseListener(this), new SearchSelectErrorListener(this));
        requestQueue.add(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventBus.getDefault().post(new Event.OnItemSelectedEvent(adapter.getItem(position)));
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Shows the items whose name contains the typed keyword (all of them while it is empty). The
     * shown list is rebuilt on every notifyDataSetChanged.
     */
    public static class SearchSelectAdapter extends BaseAdapter {
        private final SearchSelectActivity activity;
        private final List<Logistic> shown = new ArrayList<>();

        SearchSelectAdapter(SearchSelectActivity activity) {
            this.activity = activity;
        }

        @Override
        public void notifyDataSetChanged() {
            String keyword = activity.searchEdit.getText().toString().trim();
            shown.clear();
            for (Logistic logistic : activity.items) {
                if (logistic.getName().contains(keyword)) {
                    shown.add(logistic);
                }
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Logistic getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return shown.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_search_select, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.search_select_name)).setText(getItem(position).getName());
            return convertView;
        }
    }
}
