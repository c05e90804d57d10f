/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk.app, not served here). There is no Alipay: pay
 * answers as a payment the user left unpaid (resultStatus 6001) unless a test called
 * setNextPayPaid(true) for the next one (resultStatus 9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean nextPayPaid;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes the next pay say paid. */
    public static void setNextPayPaid(boolean paid) {
        nextPayPaid = paid;
    }

    public String pay(String orderInfo, boolean showLoading) {
        boolean paid = nextPayPaid;
        nextPayPaid = false;
        return paid ? "resultStatus={9000};result={" + orderInfo + "};memo={}"
                : "resultStatus={6001};result={};memo={用户中途取消}";
    }
}
