package com.talmevan.game;

import android.app.Activity;
import android.os.Bundle;

import com.talmevan.game.sdk.SDKActivity;

/**
 * The game's launcher activity. It keeps itself as the main activity, which SDKActivity hands to
 * Alipay's PayTask.
 */
public class CustomUnityPlayerActivity extends SDKActivity {
    private static Activity mainActivity;

    public static Activity GetMainActivity(){
        return mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
    }
}
