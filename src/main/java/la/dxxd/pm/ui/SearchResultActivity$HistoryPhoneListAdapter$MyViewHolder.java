package la.dxxd.pm.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import la.dxxd.pm.R;

/**
 * Looks up the row's four text views once per holder, so binding only has to set text. It also
 * keeps the adapter that created it.
 */
public class SearchResultActivity$HistoryPhoneListAdapter$MyViewHolder  extends RecyclerView.ViewHolder {
    TextView contentView;
    TextView timeView;
    TextView statusView;
    TextView trackingNumberView;

    final SearchResultActivity$HistoryPhoneListAdapter adapter;

    public SearchResultActivity$HistoryPhoneListAdapter$MyViewHolder(SearchResultActivity$HistoryPhoneListAdapter adapter,
                                                                     View view){
        super(view);
        this.adapter=adapter;

        contentView = (TextView)view.findViewById(R.id.tv_sms_content);
        timeView = (TextView)view.findViewById(R.id.tv_time);
        statusView = (TextView)view.findViewById(R.id.tv_status);
        trackingNumberView = (TextView)view.findViewById(R.id.tv_tracking_number);
    }
}
