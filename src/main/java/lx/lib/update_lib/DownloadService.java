/*
 * Runs as a foreground service that downloads one APK version and opens the installer.
 * onStartCommand reads icon, url, savepath and version from the intent and rejects an empty url or
 * a version containing a path separator. startDownload then either installs an existing
 * new<version>.apk directly or starts UpdateRun. UpdateRun streams the file to new<version>.temp
 * while updating the ongoing notification, renames it to .apk and installs it. Any failure posts a
 * "升级失败" notice and stops the service.
 */
package lx.lib.update_lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class DownloadService extends Service {
    private String TAG = "DownloadService";
    /**
     * Created in startDownload before getFile uses it; formats megabyte sizes with two decimals.
     */
    private DecimalFormat df;
    private int micon = R.drawable.ic_launcher;
    private String urlpath = "";
    private String savepath = "";
    private String version = "";
    /**
     * Kept so updateNoti can change its RemoteViews and re-post the same object under NOID.
     */
    private Notification dowloadNotification;
    private int NOID = 12312;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // a sticky restart after the process was killed brings no intent, so nothing to download
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        micon = intent.getIntExtra("icon", R.drawable.ic_launcher);
        urlpath = intent.getStringExtra("url");
        savepath = intent.getStringExtra("savepath");
        version = intent.getStringExtra("version");
        // A missing url fails at once with the failure notice instead of starting a download.
        if (urlpath == null || urlpath.equals("") || !isPlainName(version)) {
            ShowNf("升级失败");
            stopSelf();
        } else {
            startDownload();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * True for null or for a name with neither '/' nor File.separatorChar, e.g. "2.1" passes and
     * "../x" fails, so the version cannot add directories to the file name built from savepath.
     */
    private static boolean isPlainName(String name) {
        return name == null
                || (name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0);
    }

    private void startDownload() {
        // Downloads go to a .temp name and only the final rename produces .apk, so the exists()
        // check below never mistakes a partial file for a finished one.
        final String apkPath = savepath + "new" + version + ".temp";
        File cur_srcapk = new File(savepath + "new" + version + ".apk");
        df = new DecimalFormat("######0.00");
        if (cur_srcapk.exists()) {
            install(cur_srcapk);
        } else {
            dowloadNotification = MyNoti();
            startForeground(NOID, dowloadNotification);
            final UpdateRun task = new UpdateRun(urlpath, apkPath);
            new Thread(task).start();
        }

    }


    private void install(File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        // Needed because the installer activity is started from a Service context, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        stopSelf();
        startActivity(intent);

    }


    private void getFile(String path, String filePath) throws Exception {
        URL url = new URL(path);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setConnectTimeout(2 * 1000);
        httpURLConnection.setRequestMethod("GET");
        // Any status other than 200 throws with that code, which UpdateRun turns into the failure
        // notice.
        if (httpURLConnection.getResponseCode() == 200) {
            // Sizes are bytes divided by 1048576: a Content-Length of 3145728 gives maxd "3.00".
            String maxd = df.format(Double.valueOf(httpURLConnection.getContentLength()) / 1048576);
            long length = httpURLConnection.getContentLength();
            InputStream is = httpURLConnection.getInputStream();
            File file = new File(filePath);
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            int pb = 0;
            long process = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                process += len;
                // The notification is re-posted only when the whole-number percent changes; e.g.
                // with length 2097152, after 1048576 bytes percent is 50 and the text reads
                // "1.00M/2.00M".
                int percent = (int) ((process * 100) / length);
                if (pb != percent) {
                    pb = percent;
                    updateNoti(pb, df.format(Double.valueOf(process) / 1048576), maxd);
                }
            }
            fos.flush();
            fos.close();
            is.close();
            // A failed rename throws, leaving the .temp file and no .apk.
            if (!file.renameTo(
                    new File(savepath + "new" + version + ".apk"))) {
                throw new Exception("rename failed: " + filePath);
            }
        } else {
            throw new Exception("download failed: " + httpURLConnection.getResponseCode());
        }
    }

    private Notification MyNoti() {
        Notification n = new Notification(micon,
                "下载新版本" + version,
                System.currentTimeMillis());// 大的图标界面
        n.contentView = new RemoteViews(getPackageName(),
                R.layout.downloadlayout);// 自定义的view视图
        n.contentView.setTextViewText(R.id.textView1, "下载新版本" + version);
        n.contentView.setImageViewResource(R.id.imageView1, micon);
        // Starts indeterminate until the first updateNoti call sets a real percentage;
        // FLAG_NO_CLEAR keeps the user from clearing it.
        n.contentView.setProgressBar(R.id.progressBar1, 100, 0, true);
        n.flags = Notification.FLAG_NO_CLEAR;
        return n;
    }

    private void updateNoti(int pb, String ns, String ms) {
        dowloadNotification.contentView.setTextViewText(R.id.size_tv, ns + "M/" + ms + "M");
        dowloadNotification.contentView.setProgressBar(R.id.progressBar1, 100, pb, false);
        // Calling startForeground again with the same id re-posts the changed notification.
        startForeground(NOID, dowloadNotification);
    }


    private void ShowNf(String msg) {
        NotificationManager nManager = ((NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE));
        Notification.Builder ntb = new Notification.Builder(this.getApplicationContext())
                .setAutoCancel(true)
                .setContentTitle("提示")
                .setContentText(msg)
                .setContentIntent(null)
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true);
        Notification nf = ntb.getNotification();
        // Uses a fixed id, so a newer failure notice replaces the previous one instead of
        // stacking.
        nManager.notify(12, nf);
    }

    //下载线程
    class UpdateRun implements Runnable {
        private String path;
        private String filePath;

        public UpdateRun(String path, String filePath) {
            super();
            this.path = path;
            this.filePath = filePath;
        }

        public void run() {
            try {
                getFile(path, filePath);
                // Rebuilds the final .apk name that getFile renamed the download to.
                File file = new File(savepath + "new" + version + ".apk");
                install(file);
            } catch (Exception e) {
                e.printStackTrace();
                ShowNf("升级失败");
                stopSelf();
                return;
            }
        }
    }
}
