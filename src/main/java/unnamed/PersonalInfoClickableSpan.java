package unnamed;

import android.text.style.ClickableSpan;
import android.view.View;

import la.dxxd.pm.ui.activity.PersonalInfomationActivity;

/**
 * Span for one link: a page title and its url. The pair is fixed at construction and passed
 * unchanged to handleSpanClick.
 */
public class PersonalInfoClickableSpan extends ClickableSpan {

    final PersonalInfomationActivity activity;
    final String title;
    final String url;

    public PersonalInfoClickableSpan(PersonalInfomationActivity activity, String title, String url) {
        this.activity = activity;
        this.title = title;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        PersonalInfomationActivity.handleSpanClick(activity, title, url);
    }
}
