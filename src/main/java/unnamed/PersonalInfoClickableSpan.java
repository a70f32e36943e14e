package unnamed;

import android.text.style.ClickableSpan;
import android.view.View;

import la.dxxd.pm.ui.activity.PersonalInfomationActivity;

/**
 * Span for one key/value entry. The pair is fixed at construction and passed unchanged to
 * handleSpanClick.
 */
public class PersonalInfoClickableSpan extends ClickableSpan {

    final PersonalInfomationActivity activity;
    final String key;
    final String value;

    public PersonalInfoClickableSpan(PersonalInfomationActivity activity, String key, String value) {
        this.activity = activity;
        this.key = key;
        this.value = value;
    }

    @Override
    public void onClick(View widget) {
        PersonalInfomationActivity.handleSpanClick(activity, key, value);
    }
}
