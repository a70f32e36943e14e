package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import la.dxxd.pm.ui.CallTemplateDetailActivity;

/**
 * Keeps CallTemplateDetailActivity's counter "字数统计 （n/90）" in step with the call template
 * text.
 */
public class CharCountWatcher implements TextWatcher {
    final CallTemplateDetailActivity activity;

    public CharCountWatcher(CallTemplateDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        CallTemplateDetailActivity.getCountView(activity).setText(String.format("字数统计 （%d/90）", s.length()));
    }
}
