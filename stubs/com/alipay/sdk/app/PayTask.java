// Stand-in for Alipay's PayTask (com.alipay.sdk.app), a payment service that can't be had here:
// payV2 answers unpaid (resultStatus 6001, the user left the payment); only a test's own call to
// PayTask.answerPaid(true) makes it answer paid (resultStatus 9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** for tests only: whether payV2 answers paid (default false: unpaid) */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paid ? "支付成功" : "用户中途取消");
        return result;
    }
}
