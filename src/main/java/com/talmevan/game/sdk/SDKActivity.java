/*
 * Connects a Unity game activity to three analytics SDKs and two payment plugins. Unity calls the
 * public string-taking methods, and each one parses a JSON or URL-encoded string and passes the
 * fields to MobclickAgent, Tracking, AppLog/GameReportHelper, PayTask or IpaynowPlugin. The
 * analytics SDKs start only in InitAnalysisSDK, which reads their keys from a bundled asset; it is
 * reached from OnAgreementFinish, either directly or after the phone-state permission prompt
 * answers. Three flags record which SDKs started, and the lifecycle overrides check them before
 * calling an SDK. PayTask results come back from a worker thread through a main-thread Handler
 * that only logs them.
 */
package com.talmevan.game.sdk;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.view.IpaynowLoading;
import com.reyun.game.sdk.Tracking;
import com.talmevan.game.CustomUnityPlayerActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SDKActivity extends UnityPlayerActivity {
    /**
     * msg.what values that mHandler switches on to decide how to read the result map in msg.obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;


    /**
     * Name of the Unity GameObject that sendCallback targets; UnitySendMessage calls its
     * SDKCallback method.
     */
    private String gameObjName = "SDKListener";
    private IpaynowPlugin mIpaynowplugin;
    /**
     * Starts true, so onResume restarts the Tracking heartbeat only after onStop has cleared this
     * because the app left the foreground.
     */
    private boolean isActive = true;
    /**
     * Seeded in onCreate from CustomApplication.IsReyunActive, so InitAnalysisSDK does not start
     * Tracking again when the application already did.
     */
    private boolean isReyunSDKActive = false;
    /**
     * Set only after AppLog.init has run; it gates SetJuliangEvent and the AppLog pause and resume
     * calls.
     */
    private boolean isJuLiangInit = false;


    private IpaynowLoading mLoadingDialog;

    /**
     * Returns whatever HumeSDK.getChannel reports for this activity and logs it; the argument is
     * not read.
     */
    public String GetSDKPackID(String str){
        String ret = HumeSDK.getChannel(this);
        Log.d("htsy","GetSDKPackID:"+ret);
        return ret;
    }

    /**
     * Becomes true only in InitAnalysisSDK after UMConfigure.init; SetUmengEventEx, onResume,
     * onPause and exitGame check it first.
     */
    private boolean isUmengInit = false;

    /**
     * The body is empty; the real setup with umKey and umChannel happens in InitAnalysisSDK.
     */
    public void InitUmengConfig(String str){

    }

    /*************************Umeng start******************************/
    public void SetUmengEventEx(String jsonStr){
        // Expects {"eventId": ..., "data": {...}}. Events that arrive before initialisation are
        // dropped, not queued.
        Log.d("htsy","SetUmengEventEx:" + jsonStr);
        if(!isUmengInit){
            Log.d("htsy","友盟还未初始化");
            return;
        }
        try {
            JSONObject json  =  new JSONObject(jsonStr);
            String event = json.getString("eventId");
            JSONObject jsonParam = json.getJSONObject("data");
            Map<String,String> param = new HashMap<String,String>();
            Iterator iterator = jsonParam.keys();
            while (iterator.hasNext()) {
                // Every value is turned into text with toString, so a number 3 is sent as "3" and
                // a nested object as its JSON text.
                String key = String.valueOf(iterator.next());
                param.put(key, jsonParam.get(key).toString());
            }
            MobclickAgent.onEvent(this,event,param);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("htsy","友盟参数异常");
        }
    }
    /*************************Umeng end******************************/


    /*************************ReYun start******************************/
    public void SetReyunEvent(String jsonStr){
        // Dispatches on the "func" field to exactly one Tracking call; a func value that matches
        // no branch does nothing.
        Log.d("htsy","SetReyunEvent:"+ jsonStr);
        try {
            JSONObject json  =  new JSONObject(jsonStr);
            String func = json.getString("func");
            if(func.equals("setEvent")) {
                String event = json.getString("eventId");
                JSONObject jsonParam = json.getJSONObject("data");
                // Values keep their JSON types here, unlike SetUmengEventEx, which turns them into
                // strings.
                Map<String,Object> param = new HashMap<String,Object>();
                Iterator iterator = jsonParam.keys();
                while (iterator.hasNext()) {
                    String key = String.valueOf(iterator.next());
                    param.put(key, jsonParam.get(key));
                }
                Tracking.setEvent(event,param);
                Log.d("htsy","上报自定义事件："+ event);
            }else if(func.equals("setQuest")){
                String questId = json.getString("questId");
                String questStatus = json.getString("questStatus");
                String questType = json.getString("questType");
                String level = json.getString("level");
                // These are the fallbacks used when parsing fails. Both parses share one try and
                // level is parsed first, so a bad level also leaves status at f even if
                // questStatus is valid. For example, level "abc" gives level 0 and status f.
                int iLevel = 0;
                Tracking.QuestStatus status = Tracking.QuestStatus.f;
                try {
                    iLevel = Integer.parseInt(level);
                    status = Tracking.QuestStatus.valueOf(questStatus);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                Tracking.setQuest(questId, status, questType, iLevel);
                Log.d("htsy","上报任务："+ questId);
            }else if(func.equals("setEconomy")){
                String itemName = json.getString("itemName");
                String itemAmount = json.getString("itemAmount");
                String itemTotalPrice = json.getString("itemTotalPrice");
                String level = json.getString("level");
                // Fallbacks are amount 1, price 0 and level 0. Parsing stops at the first failure:
                // amount "2", price "x" and level "5" report amount 2, price 0.0 and level 0.
                int iLevel = 0;
                int iAmount = 1;
                float iTotalPrice = 0.0f;
                try {
                    iAmount = Integer.parseInt(itemAmount);
                    iTotalPrice = Float.parseFloat(itemTotalPrice);
                    iLevel = Integer.parseInt(level);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                Tracking.setEconomy(itemName, iAmount, iTotalPrice, iLevel);
                Log.d("htsy","上报游戏内消费："+ itemName);
            }else if(func.equals("setPayment")){
                String transactionId = json.getString("transactionId");
                String paymentType = json.getString("paymentType");
                String currencyType = json.getString("currencyType");
                String currencyAmount = json.getString("currencyAmount");
                String virtualCoinAmount = json.getString("virtualCoinAmount");
                String iapName = json.getString("iapName");
                String level = json.getString("level");
                String iapAmount = json.getString("iapAmount");
                // The parse order is currency amount, virtual coin amount, level, then purchase
                // amount, and the first bad value leaves it and every later value at 0.
                int iLevel = 0;
                int iAmount = 0;
                float iCurrencyAmount = 0.0f;
                float iVirtualCoinAmount = 0.0f;
                try {
                    iCurrencyAmount = Float.parseFloat(currencyAmount);
                    iVirtualCoinAmount = Float.parseFloat(virtualCoinAmount);
                    iLevel = Integer.parseInt(level);
                    iAmount = Integer.parseInt(iapAmount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                Tracking.setPayment(transactionId,paymentType,currencyType,
                        iCurrencyAmount,iVirtualCoinAmount,iapName,iLevel,iAmount);
                Log.d("htsy","上报充值："+ iapName);
            }else if(func.equals("setRegisterWithAccountID")){
                String accountId = json.getString("accountId");
                String accountType = json.getString("accountType");
                String gender = json.getString("gender");
                // Age is passed to Tracking as the raw string, without parsing.
                String age = json.getString("age");
                String serverName = json.getString("serverName");
                String roleName = json.getString("roleName");
                Tracking.Gender g = Tracking.Gender.UNKNOWN;
                try {
                    // The string must match a Gender constant name exactly, case included;
                    // any other name reports UNKNOWN.
                    g = Tracking.Gender.valueOf(gender);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                Tracking.setRegisterWithAccountID(accountId, accountType, g,age,serverName,roleName);
                Log.d("htsy","上报注册事件："+ accountId);
            }else if(func.equals("setLoginWithAccountID")){
                String accountId = json.getString("accountId");
                String level = json.getString("level");
                String gender = json.getString("gender");
                String age = json.getString("age");
                String serverName = json.getString("serverName");
                String roleName = json.getString("roleName");
                int iLevel = 0;
                Tracking.Gender g = Tracking.Gender.UNKNOWN;
                // Level is parsed before gender, so a non-numeric level also leaves gender as
                // UNKNOWN.
                try {
                    iLevel = Integer.parseInt(level);
                    g = Tracking.Gender.valueOf(gender);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                Tracking.setLoginWithAccountID(accountId,iLevel,serverName,roleName,g,age);
                Log.d("htsy","上报登录事件："+ accountId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("htsy","热云参数异常");
        }
    }
    /*************************ReYun end******************************/


    /*************************Juliang start******************************/
    public void SetJuliangEvent(String jsonStr){
        Log.d("htsy","SetJuliangEvent:"+ jsonStr);
        // Events sent before AppLog.init are dropped, not queued.
        if(!isJuLiangInit){
            Log.d("htsy","巨量SDK还未初始化");
            return;
        }
        try {
            JSONObject json  =  new JSONObject(jsonStr);
            String func = json.getString("func");
            if(func.equals("onEventV3")){
                String event = json.getString("eventId");
                JSONObject jsonParam = json.getJSONObject("data");
                // The data object is passed through as it is, without being copied into a map.
                AppLog.onEventV3(event, jsonParam);
                Log.d("htsy","巨量上报自定义事件："+ event);
            }else if(func.equals("onEventRegister")){
                String registerType = json.getString("registerType");
                // Registration is always reported with success set to true.
                GameReportHelper.onEventRegister(registerType, true);
                Log.d("htsy","巨量上报注册："+ registerType);
            }else if(func.equals("onEventPurchase")){
                String itemType = json.getString("itemType");
                String item = json.getString("item");
                String itemID = json.getString("itemID");
                String itemNumber = json.getString("itemNumber");
                String payType = json.getString("payType");
                String currencyType = json.getString("currencyType");
                String success = json.getString("success");
                String currencyNum = json.getString("currencyNum");
                // Fallbacks are one item and zero currency; itemNumber is parsed first, so if it
                // fails, currencyNum stays 0 as well.
                int iNumber = 1;
                int iCurrencyNum = 0;
                try {
                    iNumber = Integer.parseInt(itemNumber);
                    iCurrencyNum =  Integer.parseInt(currencyNum);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                Log.d("htsy","巨量上报购买物品："+ item + " 金额: "+iCurrencyNum);
                // Only the exact string "1" counts as success; "true" or "0" report a failed
                // purchase.
                GameReportHelper.onEventPurchase(itemType,item,itemID,iNumber,payType,currencyType,success.equals("1"),iCurrencyNum);
            }else if(func.equals("levelUp")){
                String level = json.getString("level");
                // A non-numeric level is caught below with the parameter errors; nothing is reported.
                GameReportHelper.onEventUpdateLevel(Integer.parseInt(level));
                Log.d("htsy","巨量上报升级："+ level);
            }else if(func.equals("gameInitInfo")){
                String name = json.getString("name");
                // The "name" field becomes the AppLog user unique ID.
                AppLog.setUserUniqueID(name);
                Log.d("htsy","巨量上报初始化："+ name);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            Log.d("htsy","巨量参数异常");
        }
    }
    /*************************Juliang end******************************/


    public void OnAgreementFinish(String val){
        // "1" asks for READ_PHONE_STATE first. If it is already granted, initialisation runs now;
        // otherwise it waits for onRequestPermissionsResult. Any other value initialises at once
        // without asking.
        if(val.equals("1")){
            if(requestPermission(Manifest.permission.READ_PHONE_STATE,MY_PERMISSIONS_READ_PHONE_STATE)){
                InitAnalysisSDK();
            }
        }else{
            InitAnalysisSDK();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied before any InitAnalysisSDK call can run, so Tracking is not started twice.
        isReyunSDKActive = CustomApplication.IsReyunActive;
        // The plugin keeps this activity and is released in onDestroy; both payment methods use it
        // for channel 19.
        mIpaynowplugin = IpaynowPlugin.getInstance().init(this);
    }

    /**
     * Request code matched in onRequestPermissionsResult. It shares the value 1 with SDK_PAY_FLAG,
     * but the two are never compared with each other.
     */
    private static final int MY_PERMISSIONS_READ_PHONE_STATE = 1 ;
    /**
     * Returns true only when the permission is already granted. False means a request was issued
     * and the answer will arrive later in onRequestPermissionsResult. The second branch always
     * asks for READ_PHONE_STATE, the only permission this class passes in.
     */
    private boolean requestPermission(String permission, int requestCode) {
        Log.i("htsy", "requestPermission");
        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i("htsy", "checkSelfPermission");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {
                Log.i("htsy", "shouldShowRequestPermissionRationale");
                ActivityCompat.requestPermissions(this,
                        new String[]{permission}, requestCode);
            } else {
                Log.i("htsy", "requestPermissions");
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        requestCode);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Both the granted and the denied branch call InitAnalysisSDK, so the analytics SDKs start
        // either way; only the log line differs. Other request codes are ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_READ_PHONE_STATE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("htsy", "onRequestPermissionsResult granted");
                    InitAnalysisSDK();
                } else {
                    InitAnalysisSDK();
                    Log.i("htsy", "onRequestPermissionsResult denied");
                }
                return;
            }
        }
    }

    /**
     * Lines are joined with no separator, which is fine for JSON. A missing asset or a read error
     * returns whatever was read so far, possibly an empty string, which InitAnalysisSDK then
     * cannot turn into a JSONObject.
     */
    public String getJson(String path) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = this.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(path)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public void InitAnalysisSDK(){
        // getString throws for any missing key, and the single catch then skips every SDK after
        // that point. A file without reyunKey still starts the first SDK but leaves Tracking and
        // AppLog unstarted. An empty key skips only its own SDK, and the flag checks make repeated
        // calls start each SDK once.
        try {
            String jsonStr = getJson("Config/Setting/PackageInfo.json");
            Log.d("htsy","InitAnalysisSDK: jsonStr: "+jsonStr);
            JSONTokener jsonTokener = new JSONTokener(jsonStr);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            String umKey = jsonObject.getString("umKey");
            String umChannel = jsonObject.getString("umChannel");
            if(!isUmengInit && umKey!=null && !umKey.equals("")) {
                Log.d("htsy","InitUmeng: appKey: "+umKey+"  channel: "+umChannel);
                // preInit is called before init with the same key and channel.
                UMConfigure.preInit(this, umKey, umChannel);
                UMConfigure.init(this,umKey,umChannel,UMConfigure.DEVICE_TYPE_PHONE,"");
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
                isUmengInit = true;
            }


            String reyunKey = jsonObject.getString("reyunKey");
            String reyunChannel = jsonObject.getString("reyunChannel");
            if(!isReyunSDKActive && reyunKey!=null && !reyunKey.equals("")) {
                isReyunSDKActive = true;
                Tracking.initWithKeyAndChannelId(getApplication(),reyunKey,reyunChannel);
                Log.d("htsy","InitReyun: appKey: "+reyunKey+"  channel: "+reyunChannel);
            }

            String appId = jsonObject.getString("byteDanceAppId");
            String cid = jsonObject.getString("byteDanceAppChannel");
            String name = jsonObject.getString("byteDanceAppName");
            if(!isJuLiangInit && appId!=null && !appId.equals("")) {
                Log.d("htsy","InitJuliang: appKey: "+appId+"  channel: "+cid);
                InitConfig config = new InitConfig(appId,cid);
                // Disables A/B tests, turns on play tracking and auto start, and routes the SDK's
                // own log lines to logcat under a fixed tag.
                config.setUriConfig(0);
                config.setLogger((log, throwable) ->
                        Log.d("巨量日志：", log, throwable));
                config.setEnablePlay(true);
                config.setAbEnable(false);
                config.setAutoStart(true);
                AppLog.init(this,config);
                // Set after AppLog.init returns; if init throws, the flag stays false and the
                // Juliang events stay blocked.
                isJuLiangInit = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with the no-argument Handler constructor while the activity is being created, so
     * messages are handled on that thread's looper, not on the PayTask worker thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> resMap = (Map<String, String>) msg.obj;
                    String resultInfo = "";

                    String resultStatus = "";
                    // Reads only the resultStatus and result keys; a missing key leaves its value
                    // as "".
                    for (String key : resMap.keySet()) {
                        if (key.equals("resultStatus")) {
                            resultStatus = resMap.get(key);
                        } else if (key.equals("result")) {
                            resultInfo = resMap.get(key);
                        }
                    }
                    // Only the status string "9000" is logged as success; any other status,
                    // including "", goes to the failure log.
                    if (resultStatus.equals("9000")) {
                        Log.i("Alipay","支付成功");
                    } else{
                        Log.i("Alipay","支付失败："+resultStatus);
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> resMap = (Map<String, String>) msg.obj;
                    String resultInfo = "";

                    String resultStatus = "";
                    for (String key : resMap.keySet()) {
                        if (key.equals("resultStatus")) {
                            resultStatus = resMap.get(key);
                        } else if (key.equals("result")) {
                            resultInfo = resMap.get(key);
                        }
                    }
                    String result_code = "";
                    String result = "";
                    // The auth result is an &-separated list of key=value pairs with quoted
                    // values. For example, result_code="200"&auth_code="x1" gives result_code 200
                    // and result x1.
                    String[] resArray = resultInfo.split("&");
                    for (String res :resArray){
                        // This is a prefix match, so any piece that starts with auth_code is
                        // taken, and the last such piece wins.
                        if (res.startsWith("auth_code")) {
                            result= removeQuotes(getValue("auth_code=", res),true);
                        } else if (res.startsWith("result_code")) {
                            result_code = removeQuotes(getValue("result_code=", res),true);
                        }
                    }
                    // Both checks must pass: resultStatus "9000" and result_code "200".
                    if (resultStatus.equals("9000") && result_code.equals("200")){
                        Log.i("Alipay","授权成功："+result);
                    }else {
                        Log.i("Alipay","授权失败："+result);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Strips one leading and one trailing double quote: "\"200\"" becomes "200". A lone "\""
     * becomes "" at the first step, so the second step changes nothing. With needRemove false the
     * string comes back unchanged.
     */
    private String removeQuotes(String str,boolean needRemove){
        if (needRemove){
            if (!str.isEmpty()) {
                if (str.startsWith("\"")) {
                    str = str.replaceFirst("\"", "");
                }
                if (str.endsWith("\"")) {
                    str = str.substring(0, str.length() - 1);
                }
            }
        }
        return str;
    }
    /**
     * Assumes val starts with key and returns the rest. A piece that is exactly auth_code with no
     * = is shorter than the key, so substring throws.
     */
    private String getValue(String key, String val) {
        return val.substring(key.length(), val.length());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guard for the case where onDestroy runs without the plugin having been created.
        if (mIpaynowplugin != null) {
            mIpaynowplugin.onActivityDestroy();
        }
    }

    public void CallExternalMethod_Alipay(final String orderInfo) {
        Log.i("Alipay","调用Java支付宝程序");
        try {
            // The whole string is URL-decoded before splitting, so a value that contained %26 or
            // %3D becomes an extra separator. Every pair needs a non-empty key before "=", or the
            // whole order is rejected and nothing is paid.
            String _OrderInfo = URLDecoder.decode(orderInfo,"UTF-8");
            String[] pairs = _OrderInfo.split("&");
            String channelid = "";
            for (int i = 0; i < pairs.length; i++) {
                int idx = pairs[i].indexOf("=");
                if (idx <= 0 || idx >= pairs[i].length()) {
                    Log.i("Alipay", "当前订单非法，orderInfo ： " + _OrderInfo);
                    return;
                }
                String key = pairs[i].substring(0,idx);
                String value = pairs[i].substring(idx+1,pairs[i].length());
                if(key.equals("channelidOfMTWebService")){
                    channelid = value;
                }
            }
            Log.i("Alipay","channelid:"+channelid);
            if(channelid.length()>0){
                // The pattern is a regular expression that needs a leading &, so the channel pair
                // is removed only when it is not the first pair. For example,
                // "a=1&channelidOfMTWebService=19" becomes "a=1".
                _OrderInfo = _OrderInfo.replaceFirst("&channelidOfMTWebService="+channelid, "");
            }
            // channel 19 is paid through the Ipaynow plugin, everything else through Alipay
            if(channelid.equals("19")){
                final String _PostOrderInfo = _OrderInfo;
                // The plugin is called on the UI thread because this method can be called from
                // another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIpaynowplugin.pay(_PostOrderInfo);
                    }
                });
            }else {
                final String _PostOrderInfo = _OrderInfo;
                // payV2 blocks until the payment flow ends, so it runs on a new thread, and its
                // result map goes to mHandler to be handled on the main looper.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // PayTask gets the activity from
                        // CustomUnityPlayerActivity.GetMainActivity, not this one.
                        PayTask alipay = new PayTask(CustomUnityPlayerActivity.GetMainActivity());
                        Map<String, String> result = alipay.payV2(_PostOrderInfo, true);
                        Log.i("msp", result.toString());

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        }catch (Exception e){
            Log.i("Alipay",e.toString());
        }
    }

    public void CallExternalMethod_Wechatpay(final String orderInfo){
        Log.i("Wechatpay","调用Java微信程序");
        try {
            // Parses the order the same way as the Alipay path; there is no other provider here,
            // so only channel 19 leads to a payment.
            String _OrderInfo = URLDecoder.decode(orderInfo,"UTF-8");
            String[] pairs = _OrderInfo.split("&");
            Map<String, String> param = new HashMap<String, String>();
            String channelid = "";
            for (int i = 0; i < pairs.length; i++) {
                int idx = pairs[i].indexOf("=");
                if (idx <= 0 || idx >= pairs[i].length()) {
                    Log.i("Wechatpay", "当前订单非法，orderInfo ： " + _OrderInfo);
                    return;
                }
                String key = pairs[i].substring(0,idx);
                String value = pairs[i].substring(idx+1,pairs[i].length());
                if(key.equals("channelidOfMTWebService")){
                    channelid = value;
                }else {
                    param.put(key, value);
                }
            }
            Log.i("Wechatpay","channelid:"+channelid);
            if(channelid.length()>0){
                _OrderInfo = _OrderInfo.replaceFirst("&channelidOfMTWebService="+channelid, "");
            }
            final String _PostOrderInfo = _OrderInfo;
            Log.i("Wechatpay","orderInfo:"+_PostOrderInfo);
            if(channelid.equals("19")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       mIpaynowplugin.pay(_PostOrderInfo);
                    }
                });
            }else{
                // Any other channel, including none at all, is only logged; Unity is not told
                // about it.
                Log.i("Wechatpay","调起支付失败！不可知的平台类型："+channelid);
            }

        }catch (Exception e){
            Log.i("Wechatpay",e.toString());
        }
    }

    //游戏返回回调，退出游戏
    @Override
    public void finish() {
        // System.exit ends the process right afterwards, so the SDK shutdown in exitGame has to
        // run before it.
        super.finish();
        //游戏退出
        exitGame();
        System.exit(0);
    }

    //游戏退出接口
    private void exitGame() {
        // Only SDKs whose flags show they were started are told about the exit.
        if(isUmengInit) {
            MobclickAgent.onKillProcess(this);
        }
        if(isReyunSDKActive){
            Tracking.exitSdk();
        }
    }

    //回调Unity接口
    public void sendCallback(String status,String data){
        // A null data value is sent as empty text. The message is "status:data", so status "1"
        // with null data arrives as "1:", and colons inside data are not escaped.
        String _data = data;
        if(_data == null){
            _data = "";
        }
        UnityPlayer.UnitySendMessage(gameObjName, "SDKCallback",status+":" + _data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each SDK's resume hook runs only if that SDK was started.
        if (isUmengInit) {
            MobclickAgent.onResume(this);
        }
        if (isReyunSDKActive) {
            // The heartbeat is restarted only after onStop has set isActive to false, not on every
            // resume.
            if (!isActive) {
                Tracking.startHeartBeat(this);
                isActive = true;
            }
        }
        if(isJuLiangInit){
            AppLog.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause hooks for MobclickAgent and AppLog, mirroring onResume; Tracking has none here.
        if(isUmengInit) {
            MobclickAgent.onPause(this);
        }
        if(isJuLiangInit){
            AppLog.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(isReyunSDKActive) {
            // isActive is cleared only when Tracking reports the app is no longer in the
            // foreground, so a stop while it is still in the foreground does not restart the
            // heartbeat later.
            if (!Tracking.isAppOnForeground()) {
                isActive = false;
            }
        }
    }

}
