/*
 * Reloads the replies for a chosen time span. The tapped position maps to a day count, and the
 * start date goes that many days back with today included. The title, dialog and progress are
 * updated before the fetch starts with the token and both dates.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import org.joda.time.LocalDate;

import la.dxxd.pm.ui.ReceivedMsgActivity;

/**
 * Time choice: 今天, 3天内, 7天内, 30天内 (today counted in) → reload the replies of that span.
 */
public class TimeItemClickListener implements AdapterView.OnItemClickListener {
    private static final int[] DAYS = {1, 3, 7, 30};
    final ReceivedMsgActivity activity;

    public TimeItemClickListener(ReceivedMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocalDate today = LocalDate.now();
        // Today counts as one day: position 1 maps to 3, so the start is two days before today.
        // Joda's toString gives the ISO form yyyy-MM-dd.
        String startDate = today.minusDays(DAYS[position] - 1).toString();
        ReceivedMsgActivity.getTitleView(activity).setText((String) parent.getItemAtPosition(position));
        ReceivedMsgActivity.getTimeDialog(activity).dismiss();
        ReceivedMsgActivity.showProgress(activity, "正在获取...");
        ReceivedMsgActivity.fetchMessages(activity, new String[]{
                ReceivedMsgActivity.getPrefs(activity).getString("token", ""), startDate, today.toString()});
    }
}
