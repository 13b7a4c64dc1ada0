/*
 * Downloads an APK while a progress dialog is shown, then hands it to the package installer.
 * startDownload shows the dialog and runs UpdateRun on a new thread, which fetches the file
 * through DownLoadTask.getFile with the dialog, dismisses the dialog and calls install. The
 * Context must be an Activity, since install casts it and finishes it.
 */
package lx.lib.update_lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class DownloadApk {
    private String dPath;//下载地址
    private String sPath;//保存目录，/结尾
    private Context mContext;
    private ProgressDialog pDialog;

    public DownloadApk(Context context, String downloadPath, String savePath, ProgressDialog pDlg) {
        this.mContext = context;
        this.dPath = downloadPath;
        this.sPath = savePath;

        // A caller-supplied dialog is used as is; otherwise a horizontal, non-cancelable one is
        // built so the user cannot dismiss it mid-download.
        if (pDlg != null) {
            pDialog = pDlg;
        } else {
            pDialog = new ProgressDialog(mContext);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setMessage("正在下载...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void startDownload() {
        // sPath is concatenated directly, so it must end with a separator; every download targets
        // the same new.apk path.
        final String apkPath = sPath + "new.apk";
        final UpdateRun task = new UpdateRun(dPath, apkPath);
        pDialog.show();
        new Thread(task).start();
    }

    private void install(File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        Activity activity = (Activity) mContext;
        activity.finish();
        mContext.startActivity(intent);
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
                File file = DownLoadTask.getFile(path, filePath, pDialog);
                pDialog.dismiss();
                install(file);

            } catch (Exception e) {
                // On failure the dialog is closed and nothing is installed.
                e.printStackTrace();
                pDialog.dismiss();
                return;
            }
        }
    }
}
