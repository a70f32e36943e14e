/*
 * Binds one list of notification details into RecyclerView rows. The layout and binding are chosen
 * by the adapter-wide type field, not by per-row view types, so every row of one adapter uses the
 * same holder class. Receiver lists are cast to ReceiverStatus and reply lists to Reply, so the
 * list passed in must hold the class that matches type. Reply rows register themselves as their
 * own click listener and pass their current position to the OnReplyClickListener set through
 * setOnReplyClickListener.
 */
package la.dxxd.pm.adapter;

import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import la.dxxd.pm.R;
import la.dxxd.pm.model.notification.ReceiverStatus;
import la.dxxd.pm.model.notification.Reply;
import la.dxxd.pm.utils.TimeFormatter;

/**
 * One list of a notification's details. Type 0 lists the receivers that got it, type 1 those that
 * failed (with the reason), type 2 the replies; a reply row tap goes to the OnReplyClickListener.
 */
public class NotificationDetailRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Same values as NotificationDetailFragment.SUCCESSRECEIVER / FAILEDRECEIVER / REPLIES.
    private static final int FAILEDRECEIVER = 1;
    /**
     * REPLIES picks the reply layout and binding; any other value, including 0, is treated as a
     * receiver list.
     */
    private static final int REPLIES = 2;

    /**
     * Typed as Parcelable so one field holds either ReceiverStatus or Reply items;
     * onBindViewHolder casts each item back according to type.
     */
    private List<? extends Parcelable> list;
    private int type;
    /**
     * Set only by the reply constructor; with the other constructor it stays 0.
     */
    private int viewedCount;
    private OnReplyClickListener onReplyClickListener;

    /**
     * For receiver lists; viewedCount is left at 0.
     */
    public NotificationDetailRecyclerViewAdapter(List<? extends Parcelable> list, int type) {
        this.list = list;
        this.type = type;
    }

    /**
     * Replies come in the order they arrived; those after the first viewedCount are new.
     */
    public NotificationDetailRecyclerViewAdapter(List<Reply> replies, int viewedCount, int type) {
        this.list = replies;
        this.viewedCount = viewedCount;
        this.type = type;
    }

    public void setOnReplyClickListener(OnReplyClickListener listener) {
        this.onReplyClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is ignored; the holder class depends on type alone, so one list cannot mix
        // replies and receivers.
        if (type == REPLIES) {
            return new ReplyViewHolder(inflater.inflate(R.layout.item_notification_reply, parent, false));
        }
        return new ReceiverViewHolder(inflater.inflate(R.layout.item_notification_receiver, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (type == REPLIES) {
            Reply reply = (Reply) list.get(position);
            ReplyViewHolder replyHolder = (ReplyViewHolder) holder;
            replyHolder.phoneText.setText(reply.getPhone());
            replyHolder.contentText.setText(reply.getContent());
            // Formats created_at as month-day hour:minute; the year is not shown.
            replyHolder.timeText.setText(TimeFormatter.format(reply.getCreated_at(), "MM-dd HH:mm"));
            // Example: with viewedCount 3 and five replies, positions 3 and 4 show the new tag and
            // positions 0 to 2 hide it. With viewedCount 0 every reply is tagged.
            replyHolder.newTag.setVisibility(position >= viewedCount ? View.VISIBLE : View.GONE);
        } else {
            ReceiverStatus receiver = (ReceiverStatus) list.get(position);
            ReceiverViewHolder receiverHolder = (ReceiverViewHolder) holder;
            receiverHolder.phoneText.setText(receiver.getPhone());
            // Shows the pickup-number label only when has_wd_number is true. Otherwise the text is
            // set to blank, so a recycled row never keeps a previous receiver's number.
            receiverHolder.wdNumberText.setText(receiver.isHas_wd_number() ? "取货号：" + receiver.getWd_number() : "");
            // Failed receivers show the server's failure reason. Type 0, and any other non-reply
            // type, shows the fixed "sent" label.
            if (type == FAILEDRECEIVER) {
                receiverHolder.statusText.setText(receiver.getFailed_reason());
            } else {
                receiverHolder.statusText.setText("已发送");
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnReplyClickListener {
        void onReplyClick(int position);
    }

    /**
     * Static because it needs nothing from the adapter, unlike ReplyViewHolder.
     */
    static class ReceiverViewHolder extends RecyclerView.ViewHolder {
        TextView phoneText;
        TextView wdNumberText;
        TextView statusText;

        ReceiverViewHolder(View itemView) {
            super(itemView);
            phoneText = (TextView) itemView.findViewById(R.id.tv_phone);
            wdNumberText = (TextView) itemView.findViewById(R.id.tv_wd_number);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }

    /**
     * An inner, non-static class so that onClick can reach the enclosing adapter's
     * onReplyClickListener.
     */
    class ReplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView phoneText;
        TextView contentText;
        TextView timeText;
        TextView newTag;

        ReplyViewHolder(View itemView) {
            super(itemView);
            phoneText = (TextView) itemView.findViewById(R.id.tv_phone);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            newTag = (TextView) itemView.findViewById(R.id.tv_new_tag);
            // One listener is set per holder for its whole life. The position is read at click
            // time, so a holder recycled for another row still reports the right index.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getPosition gives the holder's current adapter position, which is the index into
            // list that the listener receives.
            onReplyClickListener.onReplyClick(getPosition());
        }
    }
}
