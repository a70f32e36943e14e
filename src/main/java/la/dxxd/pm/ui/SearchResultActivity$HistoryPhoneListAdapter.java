package la.dxxd.pm.ui;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

import la.dxxd.pm.R;

/**
 * Shows one search record per row. Each record is a string map read by the keys "content", "time",
 * "status" and "wd_number".
 */
public class SearchResultActivity$HistoryPhoneListAdapter extends RecyclerView.Adapter<SearchResultActivity$HistoryPhoneListAdapter$MyViewHolder> implements View.OnClickListener{
    private List<Map<String,String>> records;

    final SearchResultActivity activity;

    public SearchResultActivity$HistoryPhoneListAdapter(SearchResultActivity activity,
                                   List records){
        this.activity=activity;

        // The list is kept as given, not copied, so changes the caller makes to it appear after
        // notifyDataSetChanged.
        this.records=records;
    }

    @Override
    public SearchResultActivity$HistoryPhoneListAdapter$MyViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the row's layout params are applied.
        View view= LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.search_result_item,parent,false);
        SearchResultActivity$HistoryPhoneListAdapter$MyViewHolder holder=new SearchResultActivity$HistoryPhoneListAdapter$MyViewHolder(this,view);

        return holder;
    }
    @Override
    public void onBindViewHolder(SearchResultActivity$HistoryPhoneListAdapter$MyViewHolder holder,int position){
        Map<String,String> item= (Map<String, String>) records.get(position);
        Log.e("item",item.toString());
        String status=item.get("status");
        String trackingNumber=item.get("wd_number");
        holder.contentView.setText("内容：" + item.get("content"));

        // An empty "wd_number" shows "none" as the pickup number instead of a blank.
        if(trackingNumber.equals("")){
            holder.trackingNumberView.setText("取货号：无");
        }else{
            holder.trackingNumberView.setText("取货号：" + trackingNumber);
        }
        holder.timeView.setText("时间：" + item.get("time"));

        // Only these five status values set a label and colour. The two delivered states share the
        // same green.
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

}
