package la.dxxd.pm.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Set;

import la.dxxd.pm.R;
import la.dxxd.pm.util.ToMD5;

public class ReceivedMsgActivity$MsglistAdapter extends RecyclerView.Adapter<ReceivedMsgActivity$MsglistAdapter$ViewHolder> {
    public final ReceivedMsgActivity activity;
    public JSONArray messages;


    public ReceivedMsgActivity$MsglistAdapter(ReceivedMsgActivity activity, JSONArray messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public ReceivedMsgActivity$MsglistAdapter$ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.message_item, parent, false);
        ReceivedMsgActivity$MsglistAdapter$ViewHolder holder = new ReceivedMsgActivity$MsglistAdapter$ViewHolder(this, v);
        return holder;
    }

    public void bindItem(ReceivedMsgActivity$MsglistAdapter$ViewHolder viewHolder, int position) {
        JSONObject message = (JSONObject) messages.get(position);


        viewHolder.timeView.setText(activity.formatTime(message.getString("time")));
        viewHolder.numberView.setText(message.getString("from_number"));
        viewHolder.contentView.setText(message.getString("response"));

        String date = message.getString("time").split(" ")[0];
        viewHolder.setIsRecyclable(false);

        if (activity.readMarks.containsKey(date)) {
            Set<String> dates = activity.readMarks.get(date);

            String md5 = ToMD5.toMd5(message.getString("time") + message.getString("from_number"));
            if (dates.contains(md5)) {
                viewHolder.statusIcon.setVisibility(View.GONE);
            } else {
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBindViewHolder(ReceivedMsgActivity$MsglistAdapter$ViewHolder viewHolder, int i) {
        bindItem(viewHolder,i);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
