package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import la.dxxd.pm.utils.EnableButtonTextWatcher;

/**
 * Per-field watcher of an EnableButtonTextWatcher built for a MenuItem: after each change it stores
 * whether the field holds more than minLength characters in the field's tag, then refreshes the
 * menu item.
 */
public class MenuItemEnableTextWatcher implements TextWatcher {
    final EnableButtonTextWatcher watcher;
    final int minLength;
    final EditText editText;

    public MenuItemEnableTextWatcher(EnableButtonTextWatcher watcher, int minLength, EditText editText) {
        this.watcher = watcher;
        this.minLength = minLength;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        editText.setTag(editText.length() > minLength);
        EnableButtonTextWatcher.refreshMenuItem(watcher);
    }
}
