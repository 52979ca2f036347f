/*
 * Copies the resultStatus and result entries from the raw map; a null map, or a missing key,
 * leaves that getter returning null.
 */
package com.solritor.user.alipay;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 的返回结果
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() { return resultStatus; }
    public String getResult() { return result; }
}
