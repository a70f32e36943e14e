/*
 * Tells the user with a toast that a number still being sent has no result yet. The tap does
 * nothing else.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import la.dxxd.pm.ui.HistoryDetailActivity;

public class WaitingItemClickListener implements View.OnClickListener {
    final HistoryDetailActivity.HistoryPhoneListAdapter adapter;

    public WaitingItemClickListener(HistoryDetailActivity.HistoryPhoneListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(adapter.activity, "该号码正在发送中，请稍后查看发送结果", Toast.LENGTH_SHORT).show();
    }
}
