/*
 * Runs when a reply row is tapped. It looks up the row's message in the adapter's list, records it
 * as read and hides its unread marker straight away. It then passes the sender, time and reply
 * text to ReplyMsgActivity as the extras mobile, datetime and content.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import la.dxxd.pm.R;
import la.dxxd.pm.ui.ReceivedMsgActivity;
import la.dxxd.pm.ui.ReplyMsgActivity;

/**
 * A reply row: marks it read and opens it in ReplyMsgActivity.
 */
public class MessageClickListener implements View.OnClickListener {
    final ReceivedMsgActivity.MsglistAdapter.ViewHolder holder;
    final ReceivedMsgActivity.MsglistAdapter adapter;

    public MessageClickListener(ReceivedMsgActivity.MsglistAdapter.ViewHolder holder,
                                ReceivedMsgActivity.MsglistAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Uses the adapter position, so the lookup follows the row's current place in the data
        // rather than where it was first bound.
        JSONObject message = adapter.messages.getJSONObject(holder.getAdapterPosition());
        ReceivedMsgActivity.recordRead(adapter.activity, message.getString("time"), message.getString("from_number"));
        // Hides the marker on this one view directly instead of notifying the adapter to rebind
        // the list.
        holder.itemView.findViewById(R.id.msg_read_sign).setVisibility(View.GONE);
        Intent intent = new Intent(adapter.activity, ReplyMsgActivity.class);
        intent.putExtra("mobile", message.getString("from_number"));
        intent.putExtra("datetime", message.getString("time"));
        intent.putExtra("content", message.getString("response"));
        adapter.activity.startActivity(intent);
    }
}
