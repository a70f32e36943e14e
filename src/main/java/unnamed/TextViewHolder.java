/*
 * Search result row for text notifications. BaseViewHolder sets up the shared parts, then the
 * content view is found once. Because the field is private, it is reached through a static
 * accessor.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import la.dxxd.pm.R;
import la.dxxd.pm.adapter.SearchPhoneRecyclerViewAdapter;

/**
 * Search result row of a text notification (sms, voice_text and their wd forms).
 */
public class TextViewHolder extends BaseViewHolder {

    private TextView contentText;

    public TextViewHolder(SearchPhoneRecyclerViewAdapter adapter, View itemView) {
        super(adapter, itemView);
        contentText = (TextView) itemView.findViewById(R.id.tv_content);
    }

    public static TextView getContentView(TextViewHolder holder) {
        return holder.contentText;
    }
}
