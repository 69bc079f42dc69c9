// Plain stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which needs the Alipay app and
// servers and is not served here. pay() blocks like the real one and answers with the SDK's result
// string; the answer comes from PayTask.responder, which here always says the order was not paid
// (resultStatus 4000, Alipay not available). Tests may replace the responder.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Gives the result string of pay(). */
    public interface Responder {
        String pay(Activity activity, String orderInfo);
    }

    public static final Responder NOT_PAID = new Responder() {
        @Override
        public String pay(Activity activity, String orderInfo) {
            return "resultStatus={4000};memo={支付宝不可用};result={}";
        }
    };

    /** Answers every pay() call; not paid unless a test sets another. */
    public static volatile Responder responder = NOT_PAID;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Pays the order; returns "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo, boolean showPayLoading) {
        return responder.pay(activity, orderInfo);
    }
}
