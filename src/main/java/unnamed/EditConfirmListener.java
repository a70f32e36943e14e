/*
 * Checks the edited number, then writes it back to the adapter's list at the dialog's position,
 * saves the list and posts the change over EventBus. An invalid entry only shows a toast and
 * leaves the list unchanged.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.util.List;

import la.dxxd.pm.adapter.TelephoneAdapter;
import la.dxxd.pm.model.event.PhoneListChangeEvent;

/**
 * "确定" of the number edit dialog: a complete mobile number in 3-4-4 form (the form the keyboard
 * adds, e.g. "138 1234 5678") replaces the number at the position; its wd number stays.
 */
public class EditConfirmListener implements DialogInterface.OnClickListener {

    final TelephoneAdapter adapter;
    final EditText editText;
    final int position;

    public EditConfirmListener(TelephoneAdapter adapter, EditText editText, int position) {
        this.adapter = adapter;
        this.editText = editText;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String phone = editText.getText().toString();
        // The second digit must be 3, 4, 5, 7 or 8 and both spaces are required, so "13812345678"
        // without spaces is rejected.
        if (phone.matches("^1(3|4|5|7|8)\\d \\d{4} \\d{4}$")) {
            List<String> phoneList = TelephoneAdapter.getPhoneList(adapter);
            phoneList.set(position, phone);
            // The whole list is saved under liststring as its toString form, e.g. "[138 1234 5678,
            // 139 0000 0000]"; commit writes synchronously before the event is posted.
            TelephoneAdapter.getSavedPrefs(adapter).edit().putString("liststring", phoneList.toString()).commit();
            adapter.notifyItemChanged(position);
            // Posted after the save, so a subscriber that reads the preference sees the new list.
            EventBus.getDefault().post(new PhoneListChangeEvent(phoneList));
        } else {
            Toast.makeText(editText.getContext(), "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
        }
    }
}
