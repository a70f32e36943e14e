/*
 * Watches the SMS template text field and, after each change, updates the word-count view, caps
 * the text length, stores on the activity how many SMS messages the text needs, and sets a prompt
 * naming that number. onTextChanged saves the current text so afterTextChanged, which the platform
 * calls next, can measure it.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

import la.dxxd.pm.ui.activity.EditSMSTemplateActivity;

/**
 * 跟踪输入文本。
 */
public class SmsTemplateTextWatcher implements TextWatcher {

    final EditSMSTemplateActivity activity;

    private CharSequence input;

    private int selectionStart;
    private int selectionEnd;


    public SmsTemplateTextWatcher(EditSMSTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int changeCount) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.input = s;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        selectionStart = EditSMSTemplateActivity.getEditText(this.activity).getSelectionStart();
        selectionEnd = EditSMSTemplateActivity.getEditText(this.activity).getSelectionEnd();

        // The counter tops out at 50/50; for example, 30 characters shows 30/50 and 75 shows
        // 50/50.
        if (input.length() <= 50) {
            EditSMSTemplateActivity.getWordCountView(this.activity).setText(String.format("%d/50", input.length()));
        } else {
            EditSMSTemplateActivity.getWordCountView(this.activity).setText("50/50");
        }

        if (input.length() > 240) {
            // Over 240 characters, this removes from one character before the selection start up
            // to the selection end; changing the Editable here calls this watcher again.
            editable.delete(selectionStart - 1, selectionEnd);
        }

        // Counts one SMS for each started block of 50 characters: 120 characters gives ceil(2.4) =
        // 3, and 0 characters gives 0.
        EditSMSTemplateActivity.setSmsCount(this.activity, (int) (Math.ceil(input.length() / 50.0)));

        String tip = String.format("你已输入 %d 个字，每次发送将扣除 %d 条短信条数", input.length(),
                EditSMSTemplateActivity.getSmsCount(this.activity));

        if (EditSMSTemplateActivity.getSmsCount(this.activity) > 1) {
            SpannableStringBuilder style = new SpannableStringBuilder(tip);
            // The search starts at 10 to skip the first number; for 120 characters " 3 " is at 19,
            // so the red span covers 17 to 23, the words around the count.
            int start = tip.indexOf(String.format(" %d ", EditSMSTemplateActivity.getSmsCount(this.activity)), 10);

            style.setSpan(new ForegroundColorSpan(Color.RED), start - 2, start + 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            EditSMSTemplateActivity.getPromptView(this.activity).setText(style);
        } else {
            EditSMSTemplateActivity.getPromptView(this.activity).setText(tip);
        }
    }
}
