/*
 * Drives the update flow from the app side: checkVer starts a CheckVerJson check on a new thread
 * unless DownloadService is already running. The result comes back to VerInfo, which picks the
 * stable or beta fields by userType and shows the upgrade dialog when the offered version string
 * differs from the installed versionName. Confirming checks the network type and asks again when
 * not on WIFI. startDownload then passes icon, url, save path and version to DownloadService.
 * uInfo holds the last result between VerInfo and startDownload, so a download can start only
 * after a successful check.
 */
package lx.lib.update_lib;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.lib.toolslib.LToolNetwork;

import java.util.List;

/**
 * 升级类。默认提供对话框提示，用户点击升级后检测网络，有wifi直接下载，无wifi时提示是否下载<br>
 * 下载采用后台服务形式，保存路径可自定义，文件名为 new+版本号，已下载的同版本文件直接安装。<br>
 * 自动完成安装，下载完成后自动调起安装界面<br><br/>
 * 使用条件：<br>
 * 外部应用提供升级服务配置文件，json访问，编码方式utf-8。<br>
 * 必须在AndroidManifest.xml文件中添加权限
 * <uses-permission android:name="android.permission.INTERNET"></uses-permission>
 * 必须在AndroidManifest.xml文件中注册服务
 *<service android:name="lx.lib.update_lib.DownloadService"></service>
 */
public class ToolUpdate_base implements CheckVerJson.CheckVerReturnJson {
    private Context mContext;
    private String S_path;
    private String D_path;
    /**
     * With AUTO nothing is shown when the app is up to date; with MANUAL a toast is shown then.
     */
    private int UMODE = AUTO;
    /**
     * 0 selects the beta fields (versionb, updateinfob, urlb); any other value selects the stable
     * ones.
     */
    private int userType=1;
    private int Icon = R.drawable.ic_launcher;
    public static int AUTO = 0;
    public static int MANUAL = 1;
    private AlertDialog updateDialog;
    private AlertDialog updateDialog2;
    private UpdateInfo uInfo;
    private CheckVerJson cVerj;

    /**
     * 升级检测方式，AUTO为自动检测，MANUAL为手动检测
     */
    public ToolUpdate_base (Context context, int mode, String save_path, String down_path, int user_type, int icon){
        mContext = context;
        UMODE = mode;
        S_path = save_path;
        userType = user_type;
        D_path = down_path;
        Icon = icon;
        // Both dialogs are built once with the constructor's Context and reused for every check.
        initDialog();
    }

    public String getS_path() {
        return S_path;
    }

    public void setS_path(String s_path) {
        S_path = s_path;
    }

    public String getD_path() {
        return D_path;
    }

    public void setD_path(String d_path) {
        D_path = d_path;
    }

    public int getUMODE() {
        return UMODE;
    }

    public void setUMODE(int UMODE) {
        this.UMODE = UMODE;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getIcon() {
        return Icon;
    }

    public void setIcon(int icon) {
        Icon = icon;
    }

    private void initDialog() {
        updateDialog = new AlertDialog.Builder(mContext).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        }).setPositiveButton("升级", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                updateDialog.dismiss();
                LToolNetwork.getInstance().init(mContext);
                // Network state is refreshed on each click before the type is read; only the exact
                // string "WIFI" starts the download at once, and anything else asks through
                // updateDialog2.
                if (LToolNetwork.getInstance().getNetworkType().equals("WIFI")) {
                    startDownload();
                } else {
                    updateDialog2.show();
                }
            }
        }).create();
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog2 = new AlertDialog.Builder(mContext)
                .setTitle("提示 ")
                .setMessage("检测到您当前未连接WIFI，是否继续下载更新？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        startDownload();
                    }
                }).create();
        updateDialog2.setCanceledOnTouchOutside(false);
    }

    /**
     * 版本检测方法
     */
    public void checkVer(){
        // Skips the check while a download is running, so a second dialog and a second download
        // cannot start from it.
        if (!isServiceWork(mContext,"lx.lib.update_lib.DownloadService")) {
            cVerj = new CheckVerJson(mContext, D_path, this);
            new Thread(cVerj.checkRun).start();
        }

    }
    @Override
    public void VerInfo(UpdateInfo info) {
        // A null info, from any fetch or parse failure, is ignored even in MANUAL mode, so no
        // message is shown.
        if(info!=null){
            uInfo=info;
            String newVer=userType==0?info.getVersionb():info.getVersion();
            String newInfo=userType==0?info.getUpdateinfob():info.getUpdateinfo();
            // a config without the chosen fields offers nothing, like one that could not be read
            if(newVer==null){
                return;
            }
            // Plain string inequality, not an ordering: any offered version that differs from
            // versionName shows the dialog, e.g. installed "1.2" with offered "1.1"; a failed
            // lookup returns "error", which differs from every normal version.
            if(!newVer.equals(getVersion())){
                updateDialog.setTitle("发现新版本 "+newVer);
                updateDialog.setMessage(newInfo);
                updateDialog.show();
            }else {
                if(UMODE==MANUAL){
                    Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void startDownload(){
        Intent i=new Intent(mContext, DownloadService.class);
        i.putExtra("icon",Icon);
        // The url and version sent come from the same field set as in VerInfo, so the service
        // saves and later finds the file under the version the user was shown.
        i.putExtra("url",userType==0?uInfo.getUrlb():uInfo.getUrl());
        i.putExtra("savepath",S_path);
        i.putExtra("version", userType==0?uInfo.getVersionb():uInfo.getVersion());
        mContext.startService(i);
    }
    public String getVersion() {
        String myver="";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            myver= packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to "error" so a missing package yields a string rather than an exception.
            myver="error";
        }
        return myver;
    }

    public boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 40 running services are inspected, and the name must match
        // DownloadService's full class name exactly.
        List<ActivityManager.RunningServiceInfo> myList = myManager.getRunningServices(40);
        if (myList.size() > 0) {
            for (int i = 0; i < myList.size(); i++) {
                String mName = myList.get(i).service.getClassName();
                if (mName.equals(serviceName)) {
                    isWork = true;
                    break;
                }
            }
            return isWork;
        } else {
            return false;
        }
    }
}
