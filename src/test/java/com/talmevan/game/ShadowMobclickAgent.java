/*
 * Robolectric shadow of Umeng's MobclickAgent. Each @Implementation method adds its own name to
 * the static calls list and then runs MobclickAgent's real method through the Real reflector, so
 * Umeng's code still executes. onEvent also keeps the params map it was given. The test class
 * clears calls before each test.
 */
package com.talmevan.game;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/** Records the calls that reach Umeng's MobclickAgent, then makes the real call. */
@Implements(MobclickAgent.class)
public class ShadowMobclickAgent {
    static final List<String> calls = new ArrayList<>();
    /**
     * Holds the map object passed to the last onEvent, not a copy. It is never reset between
     * tests.
     */
    static Map<String, String> lastParams;

    @Implementation
    protected static void onEvent(Context context, String event, Map<String, String> params) {
        calls.add("onEvent " + event);
        lastParams = params;
        // @Direct calls MobclickAgent's own code rather than this shadow again, so the call does
        // not loop back here.
        reflector(Real.class).onEvent(context, event, params);
    }

    @Implementation
    protected static void onResume(Context context) {
        calls.add("onResume");
        reflector(Real.class).onResume(context);
    }

    @Implementation
    protected static void onPause(Context context) {
        calls.add("onPause");
        reflector(Real.class).onPause(context);
    }

    @Implementation
    protected static void onKillProcess(Context context) {
        calls.add("onKillProcess");
        reflector(Real.class).onKillProcess(context);
    }

    @ForType(MobclickAgent.class)
    interface Real {
        @Static @Direct void onEvent(Context context, String event, Map<String, String> params);

        @Static @Direct void onResume(Context context);

        @Static @Direct void onPause(Context context);

        @Static @Direct void onKillProcess(Context context);
    }
}
