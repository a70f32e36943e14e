/*
 * Builds the resend intent for one failed number in a history detail list: the number and the
 * record's template and method go to SendActivity, which is then started from the adapter's
 * activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

import la.dxxd.pm.ui.HistoryDetailActivity;
import la.dxxd.pm.ui.SendActivity;

/**
 * Row button of a failed number: opens the send screen with that number and the record's
 * template.
 */
public class ResendButtonClickListener implements View.OnClickListener {
    /**
     * The adapter is used only to reach its owning activity, which starts the intent and holds the
     * template and method.
     */
    final HistoryDetailActivity.HistoryPhoneListAdapter adapter;
    final String phone;
    final int position;
    final Map phoneMap;

    public ResendButtonClickListener(HistoryDetailActivity.HistoryPhoneListAdapter adapter, String phone,
                                     int position, Map phoneMap) {
        this.adapter = adapter;
        this.phone = phone;
        this.position = position;
        this.phoneMap = phoneMap;
    }

    @Override
    public void onClick(View v) {
        // Even a single number is sent as a list, so "phone" always holds an ArrayList<String>.
        ArrayList<String> phones = new ArrayList<String>();
        phones.add(phone);
        Intent intent = new Intent(adapter.activity, SendActivity.class);
        intent.putExtra("phone", phones);
        // Template and method are read when the button is clicked, not when the row is bound.
        intent.putExtra("content", HistoryDetailActivity.getTemplate(adapter.activity));
        intent.putExtra("method", HistoryDetailActivity.getMethod(adapter.activity));
        adapter.activity.startActivity(intent);
    }
}
