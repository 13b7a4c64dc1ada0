/*
 * Exercises the update check and download flow. Setup serves version files in JSON and XML plus a
 * 9-byte apk. Each test fakes the network type or update mode, opens MainActivity to trigger a
 * check, answers the dialogs and runs DownloadService by hand. Outcomes are read from the latest
 * dialog, toast, started activity or service, and notifications. Background work is awaited with
 * waitFor, or with a short sleep followed by idling the main looper. Constant.appInfo holds the
 * update URL and mode that MainActivity reads, so openMain sets the URL before building it.
 */
package com.syretro.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.syretro.webapp.activity.MainActivity;
import com.syretro.webapp.until.Constant;

import java.io.File;
import java.util.concurrent.Callable;

import lx.lib.update_lib.CheckVer;
import lx.lib.update_lib.DownloadService;
import lx.lib.update_lib.UpdateInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Folder the tests expect downloaded apks to be saved in.
     */
    private final String dlPath = Environment.getExternalStorageDirectory() + "/gxapp/DownLoad/";

    @Before
    public void serveUpdates() throws Exception {
        // version.json offers 1.0.4 with beta 1.0.5, and same.json reports 1.0.3, which a manual
        // check answers as already the latest. slash.json carries a version containing a path
        // segment. app.apk serves the 9 bytes of "apk-bytes".
        serve("version.json", json("1.0.4", "1.0.5", "app.apk"));
        serve("same.json", json("1.0.3", "1.0.5", "app.apk"));
        serve("slash.json", json("../1.0.4", "1.0.5", "app.apk"));
        serve("update.xml", "<info><version>1.0.4</version><description>fixes</description><apkurl>"
                + url("app.apk") + "</apkurl></info>");
        serve("same.xml", "<info><version>1.0.3</version></info>");
        serve("app.apk", "apk-bytes");
    }

    private static String json(String ver, String betaver, String apk) {
        // Builds the android object with normal and beta entries, and both download URLs point at
        // the given file through url.
        return "{\"android\":{\"ver\":\"" + ver + "\",\"info\":\"fixes\",\"url\":\"" + url(apk)
                + "\",\"betaver\":\"" + betaver + "\",\"betainfo\":\"beta\",\"betaurl\":\"" + url(apk) + "\"}}";
    }

    private void network(int type) {
        // Makes the active network a connected one of the given type. On Wi-Fi the download starts
        // right after the offer, while on mobile data a second dialog asks first.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private MainActivity openMain(String upUrl) {
        // Set before the activity is built, because the check starts as MainActivity starts.
        Constant.appInfo.setUp_url(upUrl);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static AlertDialog dialogTitled(final String title) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until a dialog is showing with exactly this title, then returns it.
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && title.equals(shadowOf(d).getTitle().toString());
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private Intent installIntent() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Peeks so the intent stays queued for getNextStartedActivity below.
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent startedService() {
        // Idling runs the click's posted work, which starts the service.
        shadowOf(app.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        return service;
    }

    @Test
    public void newerJsonVersionDownloadsOnWifiAndInstalls() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        openMain(url("version.json"));
        dialogTitled("发现新版本 1.0.4").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent service = startedService();

        // Robolectric does not run a started service by itself, so the service is built with the
        // captured intent and its start command is run.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        Intent install = installIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is named new plus the version plus .apk, and its length of 9 is the length of
        // "apk-bytes".
        assertEquals(new File(dlPath + "new1.0.4.apk").getPath(), install.getData().getPath());
        assertEquals(9, new File(dlPath + "new1.0.4.apk").length());
    }

    @Test
    public void offWifiAsksBeforeDownloading() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        openMain(url("version.json"));
        dialogTitled("发现新版本 1.0.4").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(app.getMainLooper()).idle();
        // On mobile data no service starts until the second dialog is confirmed.
        assertNull(shadowOf(app).peekNextStartedService());
        dialogTitled("提示 ").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        startedService();
    }

    @Test
    public void manualCheckSaysLatestThenBetaUserIsOfferedBeta() throws Exception {
        MainActivity main = openMain(url("same.json"));
        Object myJS = web((lx.lib.mywidgetlib.MyWeb) main.findViewById(R.id.myWeb1)).getJavascriptInterface("MyJS");
        // same.json reports 1.0.3, so a manual check finds nothing newer and says so with a toast.
        js(myJS, "CheckUpdate");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After ChangeUserType(0), checking through CheckUpdate2 offers beta 1.0.5, with its beta
        // info as the message.
        js(myJS, "ChangeUserType", 0);
        js(myJS, "CheckUpdate2", url("same.json"));
        assertEquals("beta", shadowOf(dialogTitled("发现新版本 1.0.5")).getMessage().toString());
    }

    @Test
    public void pageCanNeitherPickAnotherUpdateServerNorCrashItWithoutBetaFields() throws Exception {
        serve("nobeta.json", "{\"android\":{\"ver\":\"1.0.3\",\"info\":\"fixes\",\"url\":\"" + url("app.apk") + "\"}}");
        MainActivity main = openMain(url("nobeta.json"));
        Object myJS = web((lx.lib.mywidgetlib.MyWeb) main.findViewById(R.id.myWeb1)).getJavascriptInterface("MyJS");
        // The page passes a different host name for version.json, which would offer 1.0.4. No
        // dialog must appear, which shows the URL set at start is kept. nobeta.json also lacks the
        // beta fields, and the check must still complete without a dialog.
        js(myJS, "CheckUpdate2", url("version.json").replace("127.0.0.1", "localhost"));
        js(myJS, "ChangeUserType", 0);
        js(myJS, "CheckUpdate");
        // One second lets the background checks finish before their posted work is run.
        Thread.sleep(1000);
        shadowOf(app.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedDownloadOrRestartWithoutIntentInstallsNothing() throws Exception {
        // A URL the server has no file for, handed directly to the service.
        Intent missing = new Intent(app, DownloadService.class).putExtra("url", url("missing.apk"))
                .putExtra("savepath", dlPath).putExtra("version", "2.0");
        Robolectric.buildService(DownloadService.class, missing).create().startCommand(0, 1);
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The service reports under notification id 12. A failure must leave no install
                // activity started.
                return shadowOf(nm).getNotification(12) != null;
            }
        });
        assertEquals("升级失败", shadowOf(nm).getNotification(12).extras.getString(Notification.EXTRA_TEXT));
        assertNull(shadowOf(app).peekNextStartedActivity());

        DownloadService restarted = Robolectric.buildService(DownloadService.class).create().get();
        // A restart with a null intent makes the service stop itself.
        restarted.onStartCommand(null, 0, 2);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    @Test
    public void versionNameWithSlashFailsWithNotification() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        openMain(url("slash.json"));
        // A version containing ../ ends in the failure notification instead of a download.
        dialogTitled("发现新版本 ../1.0.4").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Robolectric.buildService(DownloadService.class, startedService()).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(12);
        assertEquals("升级失败", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void xmlModeOffersNewerVersionAndDownloadsWithDownloadApk() throws Exception {
        // Upmode 1 switches the check to the XML file. The install intent then comes from
        // MainActivity, and the file is new.apk with no version in its name.
        Constant.appInfo.setUpmode(1);
        MainActivity main = openMain(url("update.xml"));
        dialogTitled("发现新版本 1.0.4").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(new File(dlPath + "new.apk").getPath(), install.getData().getPath());
        assertEquals(9, new File(dlPath + "new.apk").length());
    }

    @Test
    public void xmlModeSameVersionOrUnreachableOffersNothing() throws Exception {
        Constant.appInfo.setUpmode(1);
        openMain(url("same.xml"));
        // Neither a file reporting the current version nor an address where nothing answers may
        // produce a dialog.
        openMain("http://127.0.0.1:1/update.xml");
        Thread.sleep(500);
        shadowOf(app.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void checkVerHandsParsedInfoOrNullToItsCallback() throws Exception {
        // Slot i holds the result of the i-th callback, so the second run's null is not confused
        // with the first run's info.
        final UpdateInfo[] got = new UpdateInfo[2];
        final int[] calls = {0};
        CheckVer.CheckVerReturn back = new CheckVer.CheckVerReturn() {
            public void VerInfo(UpdateInfo info) {
                got[calls[0]++] = info;
            }
        };
        // checkRun is a Runnable started on a separate thread. The callback then receives the
        // parsed version, description and apk URL.
        new Thread(new CheckVer(app, url("update.xml"), back).checkRun).start();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return calls[0] == 1;
            }
        });
        assertEquals("1.0.4", got[0].getVersion());
        assertEquals("fixes", got[0].getUpdateinfo());
        assertEquals(url("app.apk"), got[0].getUrl());

        // A string that is not a usable URL makes the callback receive null.
        new Thread(new CheckVer(app, "no such url", back).checkRun).start();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return calls[0] == 2;
            }
        });
        assertNull(got[1]);
    }
}
