package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay payment SDK (billing). There is no wallet behind it: every payment
 * answers unpaid (resultStatus 4000). Only a test's own call to answerPaidForTest makes it answer
 * paid (9000).
 */
public class PayTask {
    private static boolean paidForTest;

    public PayTask(Activity activity) {
    }

    public static void answerPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Returns at once; Alipay's own pay shows a payment page first.
     */
    public String pay(String orderInfo) {
        if (paidForTest) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={4000};memo={订单支付失败};result={}";
    }
}
