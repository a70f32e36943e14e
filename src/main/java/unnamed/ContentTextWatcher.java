/*
 * Updates the text-to-voice page after each edit, and reads the length from the content field
 * itself rather than from the Editable passed in.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import la.dxxd.pm.ui.fragment.TextConvertVoiceFragment;

/**
 * Tracks the text of the text-to-voice page: the counter shows how many characters are typed, and
 * the hint shows only while the field is empty. Built with the fragment before its views exist, so
 * the views are looked up on each change.
 */
public class ContentTextWatcher implements TextWatcher {

    final TextConvertVoiceFragment fragment;

    public ContentTextWatcher(TextConvertVoiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Both outputs depend only on this length: 0 shows "0 字" and the hint, and 5 shows "5 字"
        // and hides the hint.
        int length = TextConvertVoiceFragment.getContentEditText(fragment).length();
        TextConvertVoiceFragment.getCounterView(fragment).setText(String.format("%d 字", length));
        // GONE rather than INVISIBLE, so the hint takes no space while there is text.
        TextConvertVoiceFragment.getHintView(fragment).setVisibility(length == 0 ? View.VISIBLE : View.GONE);
    }
}
