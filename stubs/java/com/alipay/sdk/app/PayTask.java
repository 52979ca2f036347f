// Stands in for Alipay's SDK (com.alipay.sdk:alipaysdk-android): PayTask hands an order string to
// Alipay's service, which is not here. A plain billing stand-in: it answers unpaid (6001) unless a
// test's own call to answer() makes it answer another status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String status = "6001";
    private static String lastOrder;

    public PayTask(Activity activity) {
    }

    /** For tests: the status the next payments answer ("6001" unpaid, "9000" paid). */
    public static void answer(String resultStatus) {
        status = resultStatus;
    }

    /** For tests: the order string of the latest payment. */
    public static String lastOrder() {
        return lastOrder;
    }

    /**
     * Answers at once with the answer() status and shows nothing; Alipay's payV2 runs its payment
     * flow and blocks until it ends.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrder = orderInfo;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        return result;
    }
}
