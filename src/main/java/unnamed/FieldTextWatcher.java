package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import la.dxxd.pm.R;
import la.dxxd.pm.ui.GeneratorTemplateActivity;

/**
 * Pickup place, code, contact and remark fields of GeneratorTemplateActivity: stores the field
 * the watcher belongs to and rebuilds the template (see GeneratorTextWatcher).
 */
public class FieldTextWatcher implements TextWatcher {
    final GeneratorTemplateActivity activity;
    final EditText editText;

    public FieldTextWatcher(GeneratorTemplateActivity activity, EditText editText) {
        this.activity = activity;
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
        int id = editText.getId();
        if (id == R.id.et_pick_up) {
            GeneratorTemplateActivity.setPickupPlace(activity, s.toString());
        } else if (id == R.id.et_courier_code) {
            GeneratorTemplateActivity.setPickupCode(activity, s.toString());
        } else if (id == R.id.et_remark) {
            GeneratorTemplateActivity.setRemark(activity, s.toString());
        }
        GeneratorTextWatcher.rebuild(activity);
    }
}
