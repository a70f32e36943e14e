/*
 * Reuses the shared answer handler with add set to false, so a success removes the number and
 * toasts 已解除绑定.
 */
package unnamed;

import la.dxxd.pm.ui.BindPhoneActivity;

/**
 * Answer of delPosterPhone/, handled as AddPosterPhoneListener does.
 */
public class DelPosterPhoneListener extends AddPosterPhoneListener {

    public DelPosterPhoneListener(BindPhoneActivity activity, String phone) {
        super(activity, phone, false, "已解除绑定");
    }
}
