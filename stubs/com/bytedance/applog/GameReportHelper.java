// Stand-in for Juliang's (ByteDance AppLog) game events: each hands its values to
// AppLog.onEventV3 as one event.
package com.bytedance.applog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onEventUpdateLevel(5), for example, reaches AppLog.onEventV3 as event update_level with params
 * {"lev":5}, which the stub AppLog logs rather than sends.
 */
public class GameReportHelper {
    private static void report(String event, Object... keysAndValues) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                params.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        AppLog.onEventV3(event, params);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        report("register", "method", method, "is_success", isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId,
            int contentNumber, String paymentChannel, String currency, boolean isSuccess,
            int currencyAmount) {
        report("purchase", "content_type", contentType, "content_name", contentName,
                "content_id", contentId, "content_num", contentNumber,
                "payment_channel", paymentChannel, "currency", currency,
                "is_success", isSuccess, "currency_amount", currencyAmount);
    }

    public static void onEventUpdateLevel(int level) {
        report("update_level", "lev", level);
    }
}
