/*
 * Base holder for the sent list's rows. The constructor looks up the shared views in the row
 * layout and makes the holder itself the row's click and long-click listener. Both events are
 * forwarded to the adapter's item listeners with the row's layout position. Subclasses add their
 * own views after calling this constructor.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import la.dxxd.pm.R;
import la.dxxd.pm.adapter.SendListAdapter;

/**
 * Views shared by both rows of the sent list: counts, icon text, reply badge, send status and
 * time. A click or long press on the row goes to the adapter's listeners with the row position.
 */
public abstract class SendViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Kept so each event can fetch the adapter's current item listeners.
     */
    final SendListAdapter adapter;
    public TextView phonesCount;
    public TextView repliesCount;
    public TextView iconText;
    public ImageView replyBadge;
    public TextView statusText;
    public View statusBackground;
    public View statusIcon;
    /**
     * All the lookups go through findViewById, so a layout without one of these ids leaves that
     * field null.
     */
    public TextView timeView;

    public SendViewHolder(SendListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        phonesCount = (TextView) itemView.findViewById(R.id.tv_phones_count);
        repliesCount = (TextView) itemView.findViewById(R.id.tv_reply_counts);
        iconText = (TextView) itemView.findViewById(R.id.tv_icon_text);
        replyBadge = (ImageView) itemView.findViewById(R.id.iv_reply_badge);
        statusText = (TextView) itemView.findViewById(R.id.tv_send_status);
        statusBackground = itemView.findViewById(R.id.ll_send_status);
        statusIcon = itemView.findViewById(R.id.iv_send_status);
        timeView = (TextView) itemView.findViewById(R.id.tv_time);
        // The holder itself is the listener, so no extra object is made per row.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is fetched when the click happens, so a listener set on the adapter later
        // is still used; getLayoutPosition gives the row's place in the laid-out list.
        SendListAdapter.getOnItemClickListener(adapter).onItemClick(v, getLayoutPosition());
    }

    @Override
    public boolean onLongClick(View v) {
        SendListAdapter.getOnItemLongClickListener(adapter).onItemLongClick(v, getLayoutPosition());
        // True consumes the long press, so a plain click does not also fire.
        return true;
    }
}
