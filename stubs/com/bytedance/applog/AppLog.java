// Stand-in for Juliang's (ByteDance AppLog) SDK, which reports to ByteDance's servers: each call
// writes what it received through the logger that the init config set.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AppLog {
    private static InitConfig config;

    private static void log(String msg) {
        if (config != null && config.logger != null) {
            config.logger.log("AppLog " + msg, null);
        } else {
            Log.i("AppLog", msg);
        }
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init " + initConfig);
    }

    public static void onEventV3(String event, JSONObject params) {
        log("onEventV3 " + event + " " + params);
    }

    public static void setUserUniqueID(String id) {
        log("setUserUniqueID " + id);
    }

    public static void onResume(Context context) {
        log("onResume");
    }

    public static void onPause(Context context) {
        log("onPause");
    }
}
