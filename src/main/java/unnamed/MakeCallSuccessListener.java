/*
 * Supplies "call" and the call-specific success text and failure prefix to
 * SendMessageSuccessListener's shared handling.
 */
package unnamed;

import la.dxxd.pm.ui.SendActivity;

/**
 * Answer of SendActivity's makeCall/ request, handled as SendMessageSuccessListener does.
 */
public class MakeCallSuccessListener extends SendMessageSuccessListener {

    public MakeCallSuccessListener(SendActivity activity, String content) {
        super(activity, content, "call", "电话通知已提交", "电话通知提交失败：");
    }
}
