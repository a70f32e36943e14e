package la.dxxd.pm.ui;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

import la.dxxd.pm.R;

import unnamed.ResendButtonClickListener;
import unnamed.WaitingItemClickListener;

//展示发送状态的适配器
public class HistoryDetailActivity$HistoryPhoneListAdapter
        extends RecyclerView.Adapter<HistoryDetailActivity$HistoryPhoneListAdapter$MyViewHolder>
        implements View.OnClickListener {
    public final HistoryDetailActivity activity;
    
    /**
     * The list becomes the activity's statusList. Both the resend-all loop and this adapter read
     * it.
     */
    public HistoryDetailActivity$HistoryPhoneListAdapter(HistoryDetailActivity activity, List list) {
        this.activity = activity;
        this.activity.statusList = list;
    }
    
    public void onClick(View view) {
    }
    
    /**
     * The id is the position, so ids change if entries move.
     */
    public long getItemId(int position) {
        return position;
    }
    
    public HistoryDetailActivity$HistoryPhoneListAdapter$MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.history_detail_item, parent, false);
        return new HistoryDetailActivity$HistoryPhoneListAdapter$MyViewHolder(this, view);
    }
    
    public void onBindViewHolder(HistoryDetailActivity$HistoryPhoneListAdapter$MyViewHolder holder, int position) {
        Map phoneMap = (Map) HistoryDetailActivity.getStatusList(this.activity).get(position);
        String phone = (String) phoneMap.get("phone");
        String status = (String) phoneMap.get("status");
        holder.phoneText.setText((CharSequence) phoneMap.get("phone"));
        // The status must be non-null. Any other value sets nothing, so a recycled row keeps the
        // previous row's text, color, button visibility and listener.
        if (status.equals("wc_delivered")) {
            // 4 is INVISIBLE, which keeps the button's space. 0 is VISIBLE.
            holder.actionButton.setVisibility(4);
            holder.statusText.setText("（微信送达）");
            holder.statusText.setTextColor(this.activity.getResources().getColor(android.R.color.holo_green_dark));
            // Holders are reused, so a click listener from an earlier waiting row is cleared.
            holder.itemView.setOnClickListener(null);
        } else if (status.equals("waiting")) {
            holder.actionButton.setVisibility(4);
            Log.e("waiting---", "" + status.equals("waiting"));
            holder.statusText.setText("（发送中…）");
            holder.statusText.setTextColor(this.activity.getResources().getColor(android.R.color.black));
            holder.itemView.setOnClickListener(new WaitingItemClickListener(this));
        } else if (status.equals("failed")) {
            // 发送失败
            holder.actionButton.setVisibility(0);
            holder.itemView.setOnClickListener(null);
            holder.statusText.setText("（发送失败）");
            holder.statusText.setTextColor(this.activity.getResources().getColor(android.R.color.holo_red_dark));
            holder.actionButton.setOnClickListener(new ResendButtonClickListener(this, phone, position, phoneMap));
        } else if (status.equals("wc_viewed")) {
            holder.actionButton.setVisibility(4);
            holder.statusText.setText("（微信已阅）");
            holder.statusText.setTextColor(this.activity.getResources().getColor(android.R.color.holo_blue_bright));
            holder.itemView.setOnClickListener(null);
        } else if (status.equals("delivered")) {
            holder.actionButton.setVisibility(4);
            holder.statusText.setText("（短信送达）");
            holder.statusText.setTextColor(this.activity.getResources().getColor(android.R.color.holo_green_dark));
            holder.itemView.setOnClickListener(null);
        }
        // withdraw_number must be non-null, and an empty string means there is none. For example,
        // "123" adds a second line "取货号：123" after the status.
        if (!((String) phoneMap.get("withdraw_number")).equals("")) {
            holder.statusText.append("\n  取货号：" + (String) phoneMap.get("withdraw_number"));
        }
    }
    
    public int getItemCount() {
        return HistoryDetailActivity.getStatusList(this.activity).size();
    }
}
