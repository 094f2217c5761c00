// Stand-in for the Ipaynow payment plugin, a billing service that can't be had here: pay logs the
// order and that it was not paid.
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.util.Log;

public class IpaynowPlugin {
    private static final IpaynowPlugin instance = new IpaynowPlugin();

    public static IpaynowPlugin getInstance() {
        return instance;
    }

    public IpaynowPlugin init(Activity activity) {
        Log.i("IpaynowPlugin", "init " + activity.getClass().getName());
        return this;
    }

    public void pay(String order) {
        Log.i("IpaynowPlugin", "pay " + order + ": not paid");
    }

    public void onActivityDestroy() {
        Log.i("IpaynowPlugin", "onActivityDestroy");
    }
}
