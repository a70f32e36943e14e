package la.dxxd.pm.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import la.dxxd.pm.R;

//存放View
public class HistoryDetailActivity$HistoryPhoneListAdapter$MyViewHolder
        extends RecyclerView.ViewHolder {
    final HistoryDetailActivity$HistoryPhoneListAdapter adapter;
    TextView phoneText;
    TextView statusText;
    Button actionButton;
    
    public HistoryDetailActivity$HistoryPhoneListAdapter$MyViewHolder(HistoryDetailActivity$HistoryPhoneListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.phoneText = ((TextView) itemView.findViewById(R.id.phone_item));
        // Looked up in the row view, not the activity's resend_button with the same id.
        this.actionButton = ((Button) itemView.findViewById(R.id.resend_button));
        this.statusText = ((TextView) itemView.findViewById(R.id.status_item));
    }
}
