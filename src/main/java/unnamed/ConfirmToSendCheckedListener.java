/*
 * Reacts to the schedule switch of the confirm-to-send fragment. When on, it shows the schedule
 * layout and timing image with an "on" title; when off, it hides both with an "off" title. The
 * button text is rewritten only when it carries the other prefix, so repeated events with the same
 * state leave it unchanged.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import la.dxxd.pm.ui.fragment.ConfirmToSendFragment;

/**
 * Switches the send button between its 立即 and 定时 prefixes and shows or hides the schedule options.
 */
public class ConfirmToSendCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final ConfirmToSendFragment fragment;

    public ConfirmToSendCheckedListener(ConfirmToSendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The text is read once before either branch, so the prefix check sees the button as it
        // was before this change.
        String buttonText = ConfirmToSendFragment.getSendButton(fragment).getText().toString();
        if (isChecked) {
            ConfirmToSendFragment.getScheduleLayout(fragment).setVisibility(View.VISIBLE);
            ConfirmToSendFragment.getTimingImage(fragment).setVisibility(View.VISIBLE);
            ConfirmToSendFragment.getTemplateTitleView(fragment).setText("当前为开启。打开后，将在指定时间发送");
            if (buttonText.startsWith("立即")) {
                // Change default text.
                String[] temp = buttonText.split("立即", 2);
                // With limit 2 the split happens only at the leading 立即. For 立即发送, temp is ["",
                // "发送"], giving 定时发送, and any later 立即 in the text is kept.
                ConfirmToSendFragment.getSendButton(fragment).setText(String.format("定时%s", temp[1]));
            }
        } else {
            ConfirmToSendFragment.getScheduleLayout(fragment).setVisibility(View.GONE);
            ConfirmToSendFragment.getTimingImage(fragment).setVisibility(View.GONE);
            ConfirmToSendFragment.getTemplateTitleView(fragment).setText("当前为关闭。");
            if (buttonText.startsWith("定时")) {
                // The same rewrite the other way: 定时发送 splits into ["", "发送"] and becomes 立即发送.
                String[] temp = buttonText.split("定时", 2);
                ConfirmToSendFragment.getSendButton(fragment).setText(String.format("立即%s", temp[1]));
            }
        }
    }
}
