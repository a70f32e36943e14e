/*
 * Reaches ReceivedMsgActivity's state only through its static accessors.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import la.dxxd.pm.ui.ReceivedMsgActivity;

/**
 * Filter menu: 0 "筛选时段" opens the time choice, 1 "全部标记为已读" marks every shown reply read.
 */
public class FilterItemClickListener implements AdapterView.OnItemClickListener {
    final ReceivedMsgActivity activity;

    public FilterItemClickListener(ReceivedMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            ReceivedMsgActivity.showTimeDialog(activity);
        } else if (position == 1) {
            JSONArray messages = ReceivedMsgActivity.getMessages(activity);
            // Records each loaded reply under its time and sender number, the same key that
            // MessageClickListener uses for a single row.
            for (int i = 0; i < messages.size(); i++) {
                JSONObject message = messages.getJSONObject(i);
                ReceivedMsgActivity.recordRead(activity, message.getString("time"), message.getString("from_number"));
            }
            // Skips the refresh while no adapter is attached; otherwise the rows redraw with their
            // new read state.
            if (ReceivedMsgActivity.getRecyclerView(activity).getAdapter() != null) {
                ReceivedMsgActivity.getRecyclerView(activity).getAdapter().notifyDataSetChanged();
            }
            Toast.makeText(activity, "已全部标记为已读", Toast.LENGTH_SHORT).show();
        }
        // Runs for every position, including positions past 1, so any tap closes the menu.
        ReceivedMsgActivity.getFilterDialog(activity).dismiss();
    }
}
