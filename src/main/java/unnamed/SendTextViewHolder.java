/*
 * Holder for a text row in the sent list: besides the shared views, it looks up the content text
 * and the type icon in the row.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import la.dxxd.pm.R;
import la.dxxd.pm.adapter.SendListAdapter;

/**
 * Sent-list row of a text notification (sms, voice_text and their wd forms): the content and the
 * type icon.
 */
public class SendTextViewHolder extends SendViewHolder {

    public TextView contentView;
    public ImageView iconView;

    /**
     * The superclass runs first, so the shared views and click wiring exist before these two
     * lookups.
     */
    public SendTextViewHolder(SendListAdapter adapter, View itemView) {
        super(adapter, itemView);
        contentView = (TextView) itemView.findViewById(R.id.tv_content);
        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
    }
}
