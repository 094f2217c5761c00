package com.talmevan.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays Unity's and Android's part. It launches the game's activity and calls its
 * public methods by name, as the game's C# scripts do, from the calls file named by -Dcalls.
 * Each line is "MethodName argument"; lines starting with '@' play Android's part.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<CustomUnityPlayerActivity> controller =
                Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println(">>> " + line);
            try {
                play(controller, line);
            } catch (Exception e) {
                System.out.println("<<< threw " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
            // Runs what was posted to the main thread, also by threads such as Alipay's pay thread.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(30);
            }
        }
    }

    /** Plays one line: Android's part for a line starting with '@', else a call of the game's. */
    private static void play(ActivityController<CustomUnityPlayerActivity> controller, String line)
            throws Exception {
        CustomUnityPlayerActivity activity = controller.get();
        if (line.equals("@allow") || line.equals("@deny")) {
            PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            int answer = PackageManager.PERMISSION_DENIED;
            if (line.equals("@allow")) {
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                answer = PackageManager.PERMISSION_GRANTED;
            }
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {answer});
        } else if (line.equals("@background")) {
            controller.pause().stop();
        } else if (line.equals("@foreground")) {
            controller.restart().resume();
        } else if (line.equals("@destroy")) {
            controller.pause().stop().destroy();
        } else {
            call(activity, line);
        }
    }

    /** Invokes the named public method, handing the rest of the line to its String parameters. */
    private static void call(CustomUnityPlayerActivity activity, String line) throws Exception {
        String[] parts = line.split(" ", 2);
        for (Method method : activity.getClass().getMethods()) {
            if (method.getName().equals(parts[0])) {
                int count = method.getParameterCount();
                Object[] args = parts.length < 2 ? new String[count] : parts[1].split(" ", count);
                Object result = method.invoke(activity, args);
                System.out.println("<<< " + (method.getReturnType() == void.class ? "done" : result));
                return;
            }
        }
        System.out.println("<<< no such method: " + parts[0]);
    }
}
