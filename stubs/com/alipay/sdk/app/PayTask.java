// Stand-in for Alipay's PayTask (com.alipay.sdk.app): a billing service that answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** How the payment ends; the stand-in's own answer is unpaid (user cancelled). */
    public interface Answer {
        String pay(String orderInfo);
    }

    /** Tests may replace this; nothing outside the tests does. */
    public static Answer answer = new Answer() {
        @Override
        public String pay(String orderInfo) {
            return "resultStatus={6001};memo={用户取消};result={}";
        }
    };

    public PayTask(Activity activity) {
    }

    /** Blocks like the real call (run it off the main thread) and returns Alipay's result string. */
    public String pay(String orderInfo, boolean showLoading) {
        return answer.pay(orderInfo);
    }
}
