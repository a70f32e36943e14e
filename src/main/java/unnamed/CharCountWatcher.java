/*
 * Rewrites the counter after every edit with the text length and the limit; e.g. 12 characters
 * against 90 show 字数统计 （12/90）. The first constructor ties it to a CallTemplateDetailActivity with
 * the limit fixed at 90, and the second takes the counter view and the limit directly.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import la.dxxd.pm.ui.CallTemplateDetailActivity;

/**
 * Keeps a template screen's counter "字数统计 （n/max）" in step with the template text: the call
 * template's (max 90) or, with the second constructor, the message template's.
 */
public class CharCountWatcher implements TextWatcher {
    final CallTemplateDetailActivity activity;
    private final TextView countView;
    /**
     * Only displayed; this watcher does not cut the text, so the count can go past max.
     */
    private final int max;

    public CharCountWatcher(CallTemplateDetailActivity activity) {
        this.activity = activity;
        this.countView = null;
        this.max = 90;
    }

    public CharCountWatcher(TextView countView, int max) {
        this.activity = null;
        this.countView = countView;
        this.max = max;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // CallTemplateDetailActivity builds its watcher before onCreate has found the counter
        TextView view = activity != null ? CallTemplateDetailActivity.getCountView(activity) : countView;
        // s.length() counts UTF-16 units, so a character outside the Basic Multilingual Plane
        // counts as two.
        view.setText(String.format("字数统计 （%d/%d）", s.length(), max));
    }
}
