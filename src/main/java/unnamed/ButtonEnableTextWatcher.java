/*
 * Tracks one field for its EnableButtonTextWatcher and asks that shared watcher to refresh the
 * button after every change to this field.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import la.dxxd.pm.utils.EnableButtonTextWatcher;

/**
 * Per-field watcher of an EnableButtonTextWatcher built for a Button: after each change it stores
 * whether the field holds more than minLength characters in the field's tag, then refreshes the
 * button.
 */
public class ButtonEnableTextWatcher implements TextWatcher {
    final EnableButtonTextWatcher watcher;
    /**
     * The field needs strictly more characters than this; with minLength 5, six characters set the
     * tag to true and five set it to false.
     */
    final int minLength;
    final EditText editText;

    public ButtonEnableTextWatcher(EnableButtonTextWatcher watcher, int minLength, EditText editText) {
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
        // The Boolean tag is stored before the refresh is requested, so the refresh runs after
        // this field's new state is recorded.
        editText.setTag(editText.length() > minLength);
        refresh();
    }

    void refresh() {
        EnableButtonTextWatcher.refreshButton(watcher);
    }
}
