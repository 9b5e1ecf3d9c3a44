// Billing stand-in for the Alipay SDK's PayTask: it answers unpaid (resultStatus 6001) unless a test's own
// call to answerPaid(true) made it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** Test-only switch: true makes pay answer paid, false (the default) unpaid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /** Takes the signed order string and returns the result as "resultStatus={..};result={..};memo={..}". */
    public String pay(String payInfo) {
        if (paid) {
            return "resultStatus={9000};result={" + payInfo + "&success=\"true\"};memo={}";
        }
        return "resultStatus={6001};result={};memo={用户取消}";
    }
}
