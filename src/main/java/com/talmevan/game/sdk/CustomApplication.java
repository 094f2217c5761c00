package com.talmevan.game.sdk;

import android.app.Application;

/**
 * The game's Application, named in the manifest. SDKActivity.onCreate reads IsReyunActive, which
 * is false until something sets it.
 */
public class CustomApplication extends Application {
    public static boolean IsReyunActive = false;
}
