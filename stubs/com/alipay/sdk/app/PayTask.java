// Stand-in for Alipay's PayTask, a billing service that needs Alipay's servers: payV2 answers
// unpaid (resultStatus 6001, cancelled) unless a test has called setResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    /** For tests only. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.i("PayTask", "payV2 " + orderInfo + " showLoading=" + showLoading);
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", resultStatus.equals("9000") ? "paid" : "cancelled");
        return result;
    }
}
