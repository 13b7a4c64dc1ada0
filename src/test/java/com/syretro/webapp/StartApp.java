/*
 * Runs the app's start-up chain off a device and reports where it ends. main sets system
 * properties before JUnit builds the runner, then runs start. start follows each started intent to
 * its activity until an activity starts nothing. The exit status is 0 only when the run succeeded.
 */
package com.syretro.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.syretro.webapp.activity.MainActivity;
import com.syretro.webapp.activity.StartActivity;
import com.syretro.webapp.until.AppInfo;
import com.syretro.webapp.until.MyApplication;

import lx.lib.mywidgetlib.MyWeb;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's host here: Robolectric builds MyApplication, then StartActivity and each activity
 * that one starts, printing each screen reached and the url MainActivity loads.
 * -Dmain.url and -Dup.url point the settings at this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // Set before runClasses, because Robolectric reads this setting when its runner starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Java's HTTP client sends other hosts through a proxy at port 9 on this machine.
        // localhost and 127.* addresses bypass a proxy by default, so the local server is still
        // reached directly.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo appInfo = ((MyApplication) app).getAppInfo();
        // Without the properties, both URLs point at a server on port 8080 of this machine.
        appInfo.setMain_url(System.getProperty("main.url", "http://127.0.0.1:8080/index.html"));
        appInfo.setUp_url(System.getProperty("up.url", "http://127.0.0.1:8080/version.json"));
        Intent intent = new Intent(app, StartActivity.class);
        while (intent != null) {
            // The intent may name its target explicitly or implicitly. Resolving it through the
            // package manager gives the class to build either way.
            String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                    .setup().get();
            System.out.println("screen: " + name);
            if (activity instanceof MainActivity) {
                MyWeb web = (MyWeb) activity.findViewById(R.id.myWeb1);
                System.out.println("url: " + shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
            }
            // This is null once the activity has started nothing, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
