/*
 * Checks for an update in the background, fetching update info from the URL in the first argument
 * and keeping the second argument as the installed version. Back on the main thread, a failed
 * fetch or an equal version ends quietly. Any other version, older or newer, opens a dialog whose
 * upgrade button starts DownloadApk with the info's URL and savePath.
 */
package lx.lib.update_lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * xml方式升级：execute(检测地址, 当前版本)，版本不同时提示升级，下载后安装
 */
public class UpdateTask extends AsyncTask<String, Void, UpdateInfo> {
    private String savePath;
    private Context mContext;
    private String curVersion;

    public UpdateTask(String savePath, Context context) {
        this.savePath = savePath;
        this.mContext = context;
    }

    @Override
    protected UpdateInfo doInBackground(String... params) {
        curVersion = params[1];
        try {
            return new UpdateInfoService(mContext).getUpdateInfo(params[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(final UpdateInfo info) {
        // Versions are compared as plain strings, so 1.0 and 1.0.0 count as different.
        if (info == null || curVersion.equals(info.getVersion())) {
            return;
        }
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本 " + info.getVersion())
                .setMessage(info.getUpdateinfo())
                .setNegativeButton("取消", null)
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DownloadApk(mContext, info.getUrl(), savePath, null).startDownload();
                    }
                }).show();
    }
}
