/*
 * Drives MainActivity against the stub server: the first load with the MyJS bridge, the error
 * layout and its reload button, back-key handling, values stored through the bridge, dialing,
 * sharing, SMS with confirmation, sound and the quit prompt, downloads into gxapp/DownLoad on
 * external storage, link following, the no-network toast and full-screen video. Each test opens a
 * fresh activity with open and calls the bridge's methods through AppTest.js, as page script
 * would.
 */
package com.syretro.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;

import com.syretro.webapp.activity.MainActivity;

import java.io.File;
import java.util.concurrent.Callable;

import lx.lib.mywidgetlib.MyWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    private MainActivity main;
    private MyWeb web;
    /**
     * Set by open at the start of each test; myJS is the object the activity registered on the
     * inner web view under the name MyJS.
     */
    private Object myJS;

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // myWeb1 is the MyWeb in MainActivity's layout.
        web = (MyWeb) main.findViewById(R.id.myWeb1);
        myJS = web(web).getJavascriptInterface("MyJS");
    }

    @Test
    public void loadsMainUrlWithTheBridge() {
        open();
        // The first load is the main URL that AppTest pointed at index.html on the stub server.
        assertEquals(url("index.html"), web(web).getLastLoadedUrl());
        assertNotNull(myJS);
    }

    @Test
    public void loadErrorShowsErrorLayoutWhoseButtonReloads() throws Exception {
        open();
        // Loading other.html first makes it the latest URL, then an error for it is reported by
        // calling the client directly.
        js(myJS, "loadurl", url("other.html"));
        web(web).getWebViewClient().onReceivedError(inner(web), -2, "failed", url("other.html"));
        View error = main.findViewById(R.id.error_layout);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());

        // A javascript: URL is requested next, so it becomes the latest URL; the last assertion
        // shows that refresh reloads this latest request, not the URL that failed.
        js(myJS, "loadurl", "javascript:void(0)");
        web(web).getWebViewClient().onReceivedError(inner(web), -2, "failed", url("other.html"));
        // Pressing refresh brings the web view back and hides the error layout before reloading.
        main.findViewById(R.id.refresh_bt_web).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("javascript:void(0)", web(web).getLastLoadedUrl());
    }

    @Test
    public void backAsksThePageOnceLoadedElseOffersToQuit() {
        open();
        // Once onPageFinished has run, back goes to the page's lcp_baseBack function instead of
        // leaving.
        web(web).getWebViewClient().onPageFinished(inner(web), url("index.html"));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:lcp_baseBack()", web(web).getLastLoadedUrl());

        // After a load error the same key opens the quit confirmation instead.
        web(web).getWebViewClient().onReceivedError(inner(web), -2, "failed", url("index.html"));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出程序？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posts, after which the activity is finishing.
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void bridgeKeepsInfoCallsSharesSendsAndSounds() throws Exception {
        open();
        // Two keys are stored and read back separately, so each key keeps its own value and the
        // second set does not overwrite the first.
        js(myJS, "setinfo", "a", "1");
        js(myJS, "setinfo", "b", "2");
        assertEquals("1", js(myJS, "getinfo", "a"));
        assertEquals("2", js(myJS, "getinfo", "b"));

        // Dialing opens the dialer with a tel: URI rather than placing the call.
        js(myJS, "jsPhoneCall", "10086");
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        // The link is carried as EXTRA_TEXT of the intent wrapped inside the chooser.
        js(myJS, "ShareLink", "http://127.0.0.1/share");
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("http://127.0.0.1/share",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        js(myJS, "SendSMS", "10086", "hello");
        ShadowSmsManager smsManager = shadowOf(android.telephony.SmsManager.getDefault());
        // Nothing is sent until the confirmation dialog's positive button is pressed.
        assertNull(smsManager.getLastSentTextMessageParams());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        ShadowSmsManager.TextSmsParams sms = smsManager.getLastSentTextMessageParams();
        assertEquals("10086", sms.getDestinationAddress());
        assertEquals("hello", sms.getText());
        // a device hands the receiver the activity it was registered on; Robolectric would hand it the base context
        for (ShadowApplication.Wrapper w : shadowOf(main.getApplication()).getRegisteredReceivers()) {
            if (w.intentFilter.getAction(0).startsWith("SENT_SMS_ACTION")) {
                w.broadcastReceiver.setPendingResult(new BroadcastReceiver.PendingResult(
                        Activity.RESULT_OK, null, null, 0, true, false, null, 0, 0));
                w.broadcastReceiver.onReceive(main, new Intent(w.intentFilter.getAction(0)));
            }
        }
        assertEquals("短信发送成功！", ShadowToast.getTextOfLatestToast());

        // sound plays the yx raw resource through the activity's private SoundPool, read here by
        // reflection.
        js(myJS, "sound");
        assertTrue(shadowOf(getSoundPool()).wasResourcePlayed(R.raw.yx));

        // showout opens the same quit confirmation as the back key.
        js(myJS, "showout");
        assertEquals("确认退出程序？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private android.media.SoundPool getSoundPool() throws Exception {
        // Reads the private field named pool, so renaming that field in MainActivity breaks this
        // helper.
        java.lang.reflect.Field f = MainActivity.class.getDeclaredField("pool");
        f.setAccessible(true);
        return (android.media.SoundPool) f.get(main);
    }

    @Test
    public void filesFromTheBridgeAndThePageAreSavedIntoTheDownLoadFolder() throws Exception {
        // Files are served before the activity opens; their lengths, 6 and 3 bytes, are what the
        // wait below checks to know each download finished.
        serve("report.txt", "report");
        serve("page.pdf", "pdf");
        open();
        // One download comes from the bridge and one from the page's own download event; each is
        // saved in gxapp/DownLoad under external storage, named after the last segment of its URL
        // path.
        js(myJS, "DownLoadFile", url("report.txt"));
        web(web).getDownloadListener().onDownloadStart(url("page.pdf"), "", "", "application/pdf", 3);
        final File folder = new File(Environment.getExternalStorageDirectory(), "gxapp/DownLoad");
        // Downloads finish on background threads, so the test polls, idling the main looper, until
        // both files reach full size or ten seconds pass.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new File(folder, "report.txt").length() == 6 && new File(folder, "page.pdf").length() == 3;
            }
        });
    }

    @Test
    public void webViewFollowsLinksWarnsOfNoNetworkAndShowsVideoFullScreen() throws Exception {
        open();
        // With startInNew off, a followed link is loaded in the same view through mloadurl.
        web(web).getWebViewClient().shouldOverrideUrlLoading(inner(web), url("link.html"));
        assertEquals(url("link.html"), web(web).getLastLoadedUrl());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next load makes the activity show the no-network toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        js(myJS, "loadurl", url("index.html"));
        assertEquals("网络异常,请检查网络链接", ShadowToast.getTextOfLatestToast());

        final boolean[] hidden = {false};
        // Showing a custom view marks a video as shown and requests landscape through the
        // FullScreen callback.
        web(web).getWebChromeClient().onShowCustomView(new View(main), new WebChromeClient.CustomViewCallback() {
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        assertTrue(web.isShowVideo());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        // Back while a video shows hides it instead of leaving: the view is removed, the callback
        // fires and portrait is requested.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(web.isShowVideo());
        assertTrue(hidden[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
    }
}
