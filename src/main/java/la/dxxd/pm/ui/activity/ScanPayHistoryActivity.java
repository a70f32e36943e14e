package la.dxxd.pm.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import la.dxxd.pm.R;
import la.dxxd.pm.model.quickpay.PayDetail;
import la.dxxd.pm.utils.Constants;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.ProgressDialogFragment;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.ScanPayHistoryCloseListener;
import unnamed.ScanPayHistoryErrorListener;
import unnamed.ScanPayHistoryResponseListener;

/**
 * 收款记录: lists the quick-pay orders from quickpay.details.
 */
public class ScanPayHistoryActivity extends AppCompatActivity {

    private View rootView;
    private List<PayDetail> historyList = new ArrayList<>();
    private HistoryAdapter adapter;
    private ProgressDialogFragment progressDialog;
    private RequestQueue requestQueue;

    /**
     * Static accessors let the listeners built with this activity reach its private members.
     */
    public static List<PayDetail> getHistoryList(ScanPayHistoryActivity activity) {
        return activity.historyList;
    }

    public static RecyclerView.Adapter getAdapter(ScanPayHistoryActivity activity) {
        return activity.adapter;
    }

    public static View getRootView(ScanPayHistoryActivity activity) {
        return activity.rootView;
    }

    public static ProgressDialogFragment getProgressDialog(ScanPayHistoryActivity activity) {
        return activity.progressDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_pay_history);
        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        rootView = findViewById(R.id.scan_pay_history_root);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("收款记录");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new ScanPayHistoryCloseListener(this));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HistoryAdapter(historyList);
        recyclerView.setAdapter(adapter);
        requestHistory();
    }

    private void requestHistory() {
        progressDialog = ProgressDialogFragment.showDialog(this, "正在加载...");
        JSONObjectRequest request = new JSONObjectRequest(this, Constants.QUICKPAYDETAILS, null,
                new ScanPayHistoryResponseListener(this), new ScanPayHistoryErrorListener(this));
        requestQueue.add(request);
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
     * One row per PayDetail: amount, time and note.
     */
    static class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

        private final List<PayDetail> list;

        HistoryAdapter(List<PayDetail> list) {
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_scan_pay_history, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            PayDetail payDetail = list.get(position);
            holder.amountText.setText("¥" + payDetail.getAmount());
            holder.timeText.setText(payDetail.getCreated_at());
            holder.noteText.setText(payDetail.getNote());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView amountText;
            final TextView timeText;
            final TextView noteText;

            ViewHolder(View itemView) {
                super(itemView);
                amountText = (TextView) itemView.findViewById(R.id.tv_history_amount);
                timeText = (TextView) itemView.findViewById(R.id.tv_history_time);
                noteText = (TextView) itemView.findViewById(R.id.tv_history_note);
            }
        }
    }
}
