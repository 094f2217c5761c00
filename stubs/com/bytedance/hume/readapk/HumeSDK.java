// Stand-in for ByteDance's HumeSDK: reads the channel that the packaging step writes into the APK
// as the zip comment of the installed APK.
package com.bytedance.hume.readapk;

import android.content.Context;
import android.util.Log;

import java.util.zip.ZipFile;

public class HumeSDK {
    public static String getChannel(Context context) {
        String channel = "";
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            if (apk.getComment() != null) {
                channel = apk.getComment();
            }
        } catch (Exception e) {
            Log.i("HumeSDK", "no channel: " + e);
        }
        Log.i("HumeSDK", "getChannel " + channel);
        return channel;
    }
}
