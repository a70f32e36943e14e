/*
 * Handles the server answer to binding or unbinding a phone on BindPhoneActivity. It dismisses the
 * progress dialog first. On errCode 0 it adds or removes the number in the activity's phone list,
 * refreshes the list view and toasts doneText, and any other errCode toasts the server's errMsg.
 * The add flag and the success text come from the constructor, so one class serves both
 * directions.
 */
package unnamed;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import java.util.List;

import la.dxxd.pm.ui.BindPhoneActivity;

/**
 * Answer of addPosterPhone/ (and, as DelPosterPhoneListener, delPosterPhone/): on errCode 0 the
 * number joins (or leaves) the list, otherwise the server's errMsg shows.
 */
public class AddPosterPhoneListener implements Response.Listener<JSONObject> {
    final BindPhoneActivity activity;
    final String phone;
    /**
     * true appends the phone; false removes the first entry equal to it.
     */
    final boolean add;
    final String doneText;

    public AddPosterPhoneListener(BindPhoneActivity activity, String phone) {
        this(activity, phone, true, "绑定成功");
    }

    AddPosterPhoneListener(BindPhoneActivity activity, String phone, boolean add, String doneText) {
        this.activity = activity;
        this.phone = phone;
        this.add = add;
        this.doneText = doneText;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Dismissed before the outcome is checked, so both success and error close it.
        if (BindPhoneActivity.getProgressDialog(activity) != null) {
            BindPhoneActivity.getProgressDialog(activity).dismiss();
        }
        if (response.getIntValue("errCode") == 0) {
            List<String> phones = BindPhoneActivity.getPhones(activity);
            if (add) {
                phones.add(phone);
            } else {
                phones.remove(phone);
            }
            // The first successful change creates the adapter over the activity's phones list,
            // stores it and attaches it to the list view; later changes only notify the existing
            // adapter.
            if (BindPhoneActivity.getAdapter(activity) == null) {
                BindPhoneActivity.getPhoneList(activity).setAdapter(BindPhoneActivity.setAdapter(activity,
                        new BindPhoneActivity.BindPhoneAdapter(activity, phones)));
            } else {
                BindPhoneActivity.getAdapter(activity).notifyDataSetChanged();
            }
            Toast.makeText(activity, doneText, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, response.getString("errMsg"), Toast.LENGTH_SHORT).show();
        }
    }
}
