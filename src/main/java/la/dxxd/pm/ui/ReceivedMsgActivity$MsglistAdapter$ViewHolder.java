package la.dxxd.pm.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import la.dxxd.pm.R;

import unnamed.MessageClickListener;

public class ReceivedMsgActivity$MsglistAdapter$ViewHolder extends RecyclerView.ViewHolder {
    public final ReceivedMsgActivity$MsglistAdapter adapter;
    ImageView statusIcon;
    TextView numberView;
    TextView timeView;
    TextView contentView;

    public ReceivedMsgActivity$MsglistAdapter$ViewHolder(ReceivedMsgActivity$MsglistAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        statusIcon = (ImageView)itemView.findViewById(R.id.msg_read_sign);
        numberView = (TextView)itemView.findViewById(R.id.msg_host_number);
        timeView = (TextView)itemView.findViewById(R.id.msg_time);
        contentView = (TextView)itemView.findViewById(R.id.msg_content);

        itemView.setOnClickListener(new MessageClickListener(this,adapter));
    }

}
