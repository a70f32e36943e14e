/*
 * Reuses GeneratorTextWatcher by passing the EditText along, so the id of that view decides which
 * setter afterTextChanged calls.
 */
package unnamed;

import android.widget.EditText;

import la.dxxd.pm.ui.GeneratorTemplateActivity;

/**
 * Pickup place, code, contact and remark fields of GeneratorTemplateActivity (see
 * GeneratorTextWatcher).
 */
public class FieldTextWatcher extends GeneratorTextWatcher {

    public FieldTextWatcher(GeneratorTemplateActivity activity, EditText editText) {
        super(activity, editText);
    }
}
