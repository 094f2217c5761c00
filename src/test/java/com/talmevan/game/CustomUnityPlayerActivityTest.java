/*
 * Robolectric tests that run CustomUnityPlayerActivity and check what it does by reading the log
 * lines that the SDK classes on the test classpath write under their tags, and the Umeng calls
 * that ShadowMobclickAgent records. start() builds a fresh activity before each test. Some state
 * is static and lives across tests: ShadowMobclickAgent.calls, CustomApplication.IsReyunActive and
 * PayTask's result status. Tests that change it put it back in @Before or in a finally block.
 */
package com.talmevan.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.talmevan.game.sdk.CustomApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

/**
 * Swaps in ShadowMobclickAgent for MobclickAgent's static methods, so tests can assert on the
 * Umeng calls and their order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class CustomUnityPlayerActivityTest {
    /**
     * Kept so the lifecycle tests can drive pause, stop, restart and destroy on the same activity
     * that start() set up.
     */
    private ActivityController<CustomUnityPlayerActivity> controller;
    private CustomUnityPlayerActivity activity;

    /** A game whose PackageInfo.json has no ReYun key. */
    public static class WithoutReyunKey extends CustomUnityPlayerActivity {
        @Override
        public String getJson(String path) {
            // Only Umeng's key and channel are present, so the agreement test expects neither a
            // Tracking nor a Juliang init line.
            return "{\"umKey\":\"k\",\"umChannel\":\"c\"}";
        }
    }

    @Before
    public void start() {
        // The list is static, so it is emptied before each setup. lastParams is not reset here and
        // keeps the last test's value.
        ShadowMobclickAgent.calls.clear();
        // setup() takes the activity through create, start and resume. Its onCreate stores it as
        // the main activity and inits Ipaynow.
        controller = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    private static String log(String tag) {
        // Joins every message under the tag with newlines. It gives "" when the tag never logged,
        // which tests use to prove an SDK was not reached.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    private static int count(String tag, String text) {
        // Substring match: a message counts once if it contains the text anywhere.
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    /**
     * Each of the three SDK inits must appear exactly times times. The keys are the ones the
     * activity's default configuration yields; the WithoutReyunKey test gives k and c instead.
     */
    private static void assertStarted(int times) {
        assertEquals(times, count("htsy", "InitUmeng: appKey: your-umeng-app-key"));
        assertEquals(times, count("Tracking", "initWithKeyAndChannelId your-reyun-app-key your-reyun-channel"));
        assertEquals(times, count("巨量日志：", "AppLog init appId=your-juliang-app-id"));
    }

    /** Waits for the pay thread, which posts its result to the main thread. */
    private static void awaitPayResults(int results) throws InterruptedException {
        // At most 100 rounds of 20 ms, about 2 s. Each round idles the main looper so a result
        // posted by the pay thread gets logged. The loop ends once the success and failure lines
        // together reach results, and the asserts that follow catch a timeout.
        for (int i = 0; i < 100 && count("Alipay", "支付失败") + count("Alipay", "支付成功") < results; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startRunsTheGameActivityInItsApplicationWithIpaynow() {
        assertTrue(activity.getApplication() instanceof CustomApplication);
        assertEquals("com.valtetia.mengtu3", activity.getPackageName());
        assertSame(activity, CustomUnityPlayerActivity.GetMainActivity());
        assertEquals("init com.talmevan.game.CustomUnityPlayerActivity", log("IpaynowPlugin"));
    }

    @Test
    public void startTakesReyunActiveSoReyunIsNotStartedAgain() {
        // The flag is static and is set back to false in finally, so later activities still start
        // ReYun.
        CustomApplication.IsReyunActive = true;
        try {
            Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().get().InitAnalysisSDK();
        } finally {
            CustomApplication.IsReyunActive = false;
        }
        // Umeng starts once for this second activity while Tracking logs nothing, not even an
        // init.
        assertEquals(1, count("htsy", "InitUmeng"));
        assertEquals("", log("Tracking"));
    }

    @Test
    public void agreementAsksForPhoneStateAndStartsTheSdksAfterTheAnswer() {
        // With the phone-state permission not yet granted, "1" asks for it and holds the SDK start
        // until the answer comes.
        activity.OnAgreementFinish("1");
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        assertStarted(0);
        // A denial still starts the SDKs, exactly once.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertStarted(1);
    }

    @Test
    public void agreementStartsTheSdksAtOnceWhenGrantedOrNotAskedAndOnlyOnce() {
        // With the permission already granted, no request is made and the SDKs start at once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.OnAgreementFinish("1");
        assertStarted(1);
        // The second agreement and the direct InitAnalysisSDK call find the SDKs already started,
        // so the counts stay at one.
        activity.OnAgreementFinish("0");
        activity.InitAnalysisSDK();
        assertStarted(1);
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void agreementWithoutReyunKeyStartsUmengAlone() {
        Robolectric.buildActivity(WithoutReyunKey.class).setup().get().OnAgreementFinish("0");
        // The two spaces before "channel" match the text the activity logs.
        assertEquals(1, count("htsy", "InitUmeng: appKey: k  channel: c"));
        assertEquals("", log("Tracking"));
        assertEquals("", log("巨量日志："));
    }

    @Test
    public void packIdIsTheChannelInTheApksComment() throws Exception {
        // A one-entry zip whose comment is the channel. The activity's sourceDir is pointed at it,
        // and GetSDKPackID reads the comment back.
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.setComment("channel_7");
        }
        activity.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("channel_7", activity.GetSDKPackID(""));
    }

    @Test
    public void umengEventIsDroppedBeforeInitThenSentWithStringValues() {
        // The data holds a number and a nested object, to show how values are turned into strings.
        String event = "{\"eventId\":\"win\",\"data\":{\"n\":3,\"o\":{\"a\":1}}}";
        activity.SetUmengEventEx(event);
        // Before OnAgreementFinish, Umeng is not initialised and the event never reaches
        // MobclickAgent.
        assertTrue(ShadowMobclickAgent.calls.isEmpty());
        activity.OnAgreementFinish("0");
        activity.SetUmengEventEx(event);
        assertEquals(List.of("onEvent win"), ShadowMobclickAgent.calls);
        // Every value reaches Umeng as a String: 3 becomes "3", and the object becomes its JSON
        // text.
        assertEquals(Map.of("n", "3", "o", "{\"a\":1}"), ShadowMobclickAgent.lastParams);
    }

    @Test
    public void reyunEventKeepsItsValueTypes() {
        // Runs with no agreement and still reaches Tracking. The value stays an Integer, shown
        // here in Map.toString form as {n=3}.
        activity.SetReyunEvent("{\"func\":\"setEvent\",\"eventId\":\"win\",\"data\":{\"n\":3}}");
        assertEquals("setEvent win {n=3}", log("Tracking"));
    }

    @Test
    public void reyunNumbersAndNamesFallBackToDefaultsAndAMissingKeySkipsTheCall() {
        // The expected line is "setEconomy sword 1 0.0 0": amount "x" falls back to 1, and the
        // price "9.5" and level "7" come out as 0.0 and 0.
        activity.SetReyunEvent("{\"func\":\"setEconomy\",\"itemName\":\"sword\",\"itemAmount\":\"x\","
                + "\"itemTotalPrice\":\"9.5\",\"level\":\"7\"}");
        // The unknown status "x" becomes f, and level "5" is passed through as 5.
        activity.SetReyunEvent("{\"func\":\"setQuest\",\"questId\":\"q1\",\"questStatus\":\"x\","
                + "\"questType\":\"main\",\"level\":\"5\"}");
        // "male" matches none of the Gender names M, F, O or UNKNOWN, so it becomes UNKNOWN.
        activity.SetReyunEvent("{\"func\":\"setRegisterWithAccountID\",\"accountId\":\"u1\",\"accountType\":\"guest\","
                + "\"gender\":\"male\",\"age\":\"20\",\"serverName\":\"s1\",\"roleName\":\"hero\"}");
        // Has no level or the other fields, so no Tracking call is made and no line is logged for
        // it.
        activity.SetReyunEvent("{\"func\":\"setLoginWithAccountID\",\"accountId\":\"u1\"}");
        activity.SetReyunEvent("{\"func\":\"setLoginWithAccountID\",\"accountId\":\"u1\",\"level\":\"3\","
                + "\"gender\":\"male\",\"age\":\"20\",\"serverName\":\"s1\",\"roleName\":\"hero\"}");
        assertEquals("setEconomy sword 1 0.0 0\n"
                + "setQuest q1 f main 5\n"
                + "setRegisterWithAccountID u1 guest UNKNOWN 20 s1 hero\n"
                + "setLoginWithAccountID u1 3 s1 hero UNKNOWN 20", log("Tracking"));
    }

    @Test
    public void juliangEventIsDroppedBeforeInitThenReported() {
        String event = "{\"func\":\"onEventV3\",\"eventId\":\"win\",\"data\":{\"n\":3}}";
        // Dropped because Juliang is not yet initialised. Only the call after the agreement is
        // counted.
        activity.SetJuliangEvent(event);
        activity.OnAgreementFinish("0");
        activity.SetJuliangEvent(event);
        assertEquals(1, count("巨量日志：", "onEventV3 win {\"n\":3}"));
    }

    @Test
    public void juliangPurchaseSucceedsOnlyForOneAndABadLevelIsDropped() {
        activity.OnAgreementFinish("0");
        String purchase = "{\"func\":\"onEventPurchase\",\"itemType\":\"gem\",\"item\":\"gems\",\"itemID\":\"g\","
                + "\"itemNumber\":\"2\",\"payType\":\"alipay\",\"currencyType\":\"CNY\",\"currencyNum\":\"6\",";
        // Only "1" counts as success: "true" reports is_success false and "1" reports true. The
        // strings "2" and "6" reach the event as the numbers 2 and 6.
        activity.SetJuliangEvent(purchase + "\"success\":\"true\"}");
        activity.SetJuliangEvent(purchase + "\"success\":\"1\"}");
        assertEquals(1, count("巨量日志：", "\"content_num\":2,\"payment_channel\":\"alipay\",\"currency\":\"CNY\","
                + "\"is_success\":false,\"currency_amount\":6"));
        assertEquals(1, count("巨量日志：", "\"is_success\":true"));
        // The level "x" can't be parsed, so no update_level event is sent.
        activity.SetJuliangEvent("{\"func\":\"levelUp\",\"level\":\"x\"}");
        assertEquals(0, count("巨量日志：", "update_level"));
    }

    @Test
    public void alipayRejectsAPairWithoutEqualsSign() {
        // Decoded, the order is a=1&b&channelidOfMTWebService=19. The pair "b" has no '=', so the
        // whole order is refused before any channel is picked.
        activity.CallExternalMethod_Alipay("a%3D1%26b%26channelidOfMTWebService%3D19");
        assertEquals(0, count("IpaynowPlugin", "pay "));
        assertEquals(1, count("Alipay", "当前订单非法"));
    }

    @Test
    public void alipayOnChannel19PaysThroughIpaynowWithoutTheChannelPair() {
        // Channel 19 goes to Ipaynow, which gets the decoded order with the
        // channelidOfMTWebService pair removed.
        activity.CallExternalMethod_Alipay("subject%3Dgems%26channelidOfMTWebService%3D19%26total%3D6");
        assertEquals(1, count("IpaynowPlugin", "pay subject=gems&total=6: not paid"));
    }

    @Test
    public void alipayOnOtherChannelsPaysThroughPayTaskAndLogsItsAnswer() throws Exception {
        // Any other channel goes to Alipay's PayTask on a separate thread, again without the
        // channel pair. The default status 6001 is logged as a failure.
        activity.CallExternalMethod_Alipay("subject%3Dgems%26channelidOfMTWebService%3D2");
        awaitPayResults(1);
        assertEquals(1, count("PayTask", "payV2 subject=gems showLoading=true"));
        assertEquals(1, count("Alipay", "支付失败：6001"));
        // The status is static and is set back to 6001 in finally. An order with no channel pair
        // also takes the PayTask path.
        PayTask.setResultStatus("9000");
        try {
            activity.CallExternalMethod_Alipay("subject%3Dgems");
            awaitPayResults(2);
        } finally {
            PayTask.setResultStatus("6001");
        }
        assertEquals(1, count("Alipay", "支付成功"));
    }

    @Test
    public void wechatpayPaysChannel19ThroughIpaynowAndOnlyLogsOthers() {
        // For WeChat, only channel 19 pays, through Ipaynow. Channel 5 is just logged as an
        // unknown platform.
        activity.CallExternalMethod_Wechatpay("subject%3Dgems%26channelidOfMTWebService%3D5");
        assertEquals(1, count("Wechatpay", "不可知的平台类型：5"));
        assertEquals(0, count("IpaynowPlugin", "pay "));
        activity.CallExternalMethod_Wechatpay("subject%3Dgems%26channelidOfMTWebService%3D19");
        assertEquals(1, count("IpaynowPlugin", "pay subject=gems: not paid"));
    }

    @Test
    public void callbackSendsStatusAndDataToTheListener() {
        // Status and data are joined with ':', and null data leaves nothing after it, giving "1:".
        activity.sendCallback("1", null);
        assertEquals("UnitySendMessage SDKListener.SDKCallback(1:)", log("UnityPlayer"));
    }

    @Test
    public void lifecycleReachesTheSdksAndRestartsTheHeartbeatOnlyAfterBackground() {
        activity.OnAgreementFinish("0");
        // Pause and resume without stop leave the app in the foreground, so there is no new
        // heartbeat.
        controller.pause().resume();
        assertEquals(0, count("Tracking", "startHeartBeat"));
        // The stop takes Tracking's started-activity count to 0, so the resume that follows
        // restarts the heartbeat once.
        controller.pause().stop().restart().resume();
        assertEquals(1, count("Tracking", "startHeartBeat"));
        // Only the calls after the agreement appear. The resume during setup came before Umeng was
        // initialised.
        assertEquals(List.of("onPause", "onResume", "onPause", "onResume"), ShadowMobclickAgent.calls);
        assertEquals(2, count("巨量日志：", "AppLog onPause"));
        assertEquals(2, count("巨量日志：", "AppLog onResume"));
        controller.pause().stop().destroy();
        assertEquals(1, count("IpaynowPlugin", "onActivityDestroy"));
    }

    @Test
    public void finishStopsUmengAndReyunThenExits() {
        activity.OnAgreementFinish("0");
        SecurityManager old = System.getSecurityManager();
        // Allows every permission except exit, which throws with the status. System.exit(0) in
        // finish then shows up as an exception instead of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.finish();
            // Reached only if finish returns without trying to exit.
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so later tests run under the old manager.
            System.setSecurityManager(old);
        }
        // Umeng hears only onKillProcess, and ReYun's exitSdk runs once, both before the exit.
        assertEquals(List.of("onKillProcess"), ShadowMobclickAgent.calls);
        assertEquals(1, count("Tracking", "exitSdk"));
    }
}
