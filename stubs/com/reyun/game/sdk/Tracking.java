// Stand-in for ReYun's game tracking SDK, which reports to ReYun's servers: each call logs what it
// received. isAppOnForeground answers from the activities that the app has started and stopped.
package com.reyun.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public class Tracking {
    public enum QuestStatus { a, c, f }

    public enum Gender { M, F, O, UNKNOWN }

    private static final String TAG = "Tracking";
    private static int startedActivities;

    public static void initWithKeyAndChannelId(Application app, String appKey, String channelId) {
        Log.i(TAG, "initWithKeyAndChannelId " + appKey + " " + channelId);
        // Init runs from the game's activity, which is started at that time.
        startedActivities = 1;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) { startedActivities++; }
            public void onActivityStopped(Activity activity) { startedActivities--; }
            public void onActivityCreated(Activity activity, Bundle state) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    public static boolean isAppOnForeground() {
        return startedActivities > 0;
    }

    public static void startHeartBeat(Context context) {
        Log.i(TAG, "startHeartBeat");
    }

    public static void exitSdk() {
        Log.i(TAG, "exitSdk");
    }

    public static void setEvent(String eventName, Map<String, Object> params) {
        Log.i(TAG, "setEvent " + eventName + " " + params);
    }

    public static void setQuest(String questId, QuestStatus status, String questType, int level) {
        Log.i(TAG, "setQuest " + questId + " " + status + " " + questType + " " + level);
    }

    public static void setEconomy(String itemName, int itemAmount, float itemTotalPrice, int level) {
        Log.i(TAG, "setEconomy " + itemName + " " + itemAmount + " " + itemTotalPrice + " " + level);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType,
            float currencyAmount, float virtualCoinAmount, String iapName, int level, int iapAmount) {
        Log.i(TAG, "setPayment " + transactionId + " " + paymentType + " " + currencyType + " "
                + currencyAmount + " " + virtualCoinAmount + " " + iapName + " " + level + " " + iapAmount);
    }

    public static void setRegisterWithAccountID(String accountId, String accountType, Gender gender,
            String age, String serverName, String roleName) {
        Log.i(TAG, "setRegisterWithAccountID " + accountId + " " + accountType + " " + gender + " "
                + age + " " + serverName + " " + roleName);
    }

    public static void setLoginWithAccountID(String accountId, int level, String serverName,
            String roleName, Gender gender, String age) {
        Log.i(TAG, "setLoginWithAccountID " + accountId + " " + level + " " + serverName + " "
                + roleName + " " + gender + " " + age);
    }
}
