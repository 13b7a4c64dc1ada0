/*
 * Wraps the app's web page in a MyWeb view and exposes native features to the page through a
 * JavaScript bridge named "MyJS". Page calls open the picture picker or the QR scanner, and
 * onActivityResult pushes their results back into the page with javascript: calls to lcp_setImg
 * and getEwm. Load-status callbacks from MyWeb swap the web view for an error layout, and the
 * refresh button swaps them back. dataList is shared by the bridge, onActivityResult and
 * upHandler, and tUpdate_base is shared by the startup update check and the bridge's update
 * methods.
 */
package com.syretro.webapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syretro.webapp.R;
import com.syretro.webapp.until.AppInfo;
import com.syretro.webapp.until.BaseUtil;
import com.syretro.webapp.until.MyApplication;
import com.syretro.webapp.until.SendMsg;

import java.util.ArrayList;
import java.util.Map;

import lx.lib.mywidgetlib.MWDownloadTask;
import lx.lib.mywidgetlib.MyWeb;
import lx.lib.update_lib.ToolUpdate_base;
import lx.lib.update_lib.UpdateTask;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Request codes that onActivityResult uses to tell a picker result from a scan result.
     */
    private static final int GET_PIC = 1;
    private static final int GET_SCAN = 2;

    private static final String TAG="MainActivity";

    private String MAIN_URL, DL_path;
    private MyWeb myWeb;
    private SharedPreferences sp;
    private BaseUtil baseUtil;
    private LinearLayout errorLayout;
    private ToolUpdate_base tUpdate_base;
    private Button refresh;

    private Button button1;



    private AppInfo appInfo;
    private MyApplication myApplication;
    /**
     * Each map carries the keys "picpath" and "upname" as PicSelectActivity builds them. getpic
     * sends this list to the picker, onActivityResult replaces it, and handler message 3 turns it
     * into a page call.
     */
    private ArrayList<Map<String,String>> dataList=new ArrayList<Map<String,String>>();

    private String XG_TOKEN;


    private SoundPool pool;
    private int soundid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        baseUtil=new BaseUtil(this);
        dataList=new ArrayList<Map<String,String>>();


        myApplication=(MyApplication)getApplication();
        // The SoundPool plays up to 10 streams on the ring stream. The id that load returns is
        // what sound() later plays.
        pool=new SoundPool(10,AudioManager.STREAM_RING, 5);
        soundid=pool.load(MainActivity.this, R.raw.yx, 0);


        appInfo=((MyApplication)getApplicationContext()).getAppInfo();

        BaseUtil.makeRootDirectory(appInfo.getPath()+"/DownLoad");

        refresh=(Button)findViewById(R.id.refresh_bt_web);
        // Undoes the error state set by StaLoad or by handler message 5: shows the page again and
        // reloads it.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                myWeb.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                myWeb.mreload();
            }
        });



        MAIN_URL = appInfo.getMain_url();
        myWeb = (MyWeb) findViewById(R.id.myWeb1);
        // The bridge is registered before the first mloadurl, so the page can call MyJS methods as
        // soon as it loads.
        myWeb.maddJS(new MyjavaScript(),"MyJS");
        myWeb.SetOnWebStaChangeListener(mChangeListener);
        myWeb.setStartInNew(false);
        myWeb.setMAIL_URL(MAIN_URL);
        myWeb.mloadurl(MAIN_URL);
        // With a path of "abc" this becomes "<external storage>/abc/DownLoad/". The same folder is
        // used by MyWeb, the updater and MWDownloadTask.
        DL_path=Environment.getExternalStorageDirectory()+"/"+appInfo.getPath()+"/DownLoad/";
        myWeb.setDL_path(DL_path);
        errorLayout=(LinearLayout) findViewById(R.id.error_layout);
        errorLayout.setVisibility(View.GONE);

        // The updater is built before checkUpdate, because checkUpdate's second branch uses it. It
        // starts in AUTO mode, and the bridge's CheckUpdate switches it to MANUAL.
        tUpdate_base=new ToolUpdate_base(this, ToolUpdate_base.AUTO, DL_path
                , appInfo.getUp_url(), 1, R.mipmap.ic_launcher);
        checkUpdate(appInfo.getUp_url());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always returns true, so it is consumed even when no branch acts. One such case is
        // IN_BACK not equal to 1 while the page is visible and no video is full screen.
        boolean flag=true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Checked in order: first leave full-screen video, then ask to exit if the error
            // layout has replaced the page, and otherwise let the page handle back.
            if (myWeb.isShowVideo()){//全屏时
                myWeb.mHideVideo();
            }else if (myWeb.getVisibility() == View.GONE) {
                showOutDialog();
            } else if (IN_BACK == 1) {
                try{
                    // The page's lcp_baseBack handles navigation. If the call throws, the exit
                    // dialog is shown instead.
                    myWeb.mloadjs("javascript:lcp_baseBack()");
                }catch (Exception e){
                    showOutDialog();
                }
            }
        }else{
            flag=super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void showOutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认退出程序？");
        builder.setTitle("退出");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MainActivity.this.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Updated through StaBack. It starts at 1, so back goes to the page until MyWeb reports
     * another value.
     */
    private int IN_BACK = 1;

    private MyWeb.OnWebStaChangeListener mChangeListener = new MyWeb.OnWebStaChangeListener() {

        @Override
        public void StaLoad(int sta) {
            Log.w(TAG, "StaLoad:"+sta);
            switch (sta){
                // Status 2 has the same effect as handler message 5: the page is hidden and the
                // error layout is shown.
                case 2:
                    myWeb.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void StaChange(int sta) {
            Log.w(TAG, "StaChange:"+sta);
            switch (sta){
                case 0:
                    baseUtil.showToast("网络异常,请检查网络链接");
                    break;
                case 1:
                    // Status 1 is routed through upHandler. That handler was created when the
                    // activity was constructed on the main thread, so the view swap runs on the
                    // main looper.
                    upHandler.sendEmptyMessage(5);
                    break;

            }
        }

        @Override
        public void StaBack(int sta) {
            IN_BACK = sta;
        }

        @Override
        public void FullScreen(int sta) {
            // The status value is passed straight through as an orientation constant.
            setRequestedOrientation(sta);
        }
    };


    private Handler upHandler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    // Two entries with upname "a.jpg" and "b.jpg" give
                    // javascript:lcp_setImg('a.jpg,b.jpg'). An empty list gives lcp_setImg('').
                    StringBuffer info=new StringBuffer();
                    info.append("'");
                    for(int i=0;i<dataList.size();i++){
                        info.append(dataList.get(i).get("upname"));
                        if(i!=dataList.size()-1)info.append(",");
                    }
                    info.append("'");
                    myWeb.mloadjs("javascript:lcp_setImg("+info+")");
                    break;
                case 5:
                    myWeb.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };

    private class MyjavaScript {

        @JavascriptInterface
        public void loadurl(String url) {
            myWeb.mloadurl(url);
        }


        @JavascriptInterface
        public void setinfo(String keys,String info) {
            // Uses the same preferences file that holds "ifopen" and "lastpath", so keys the page
            // stores share space with those entries. getinfo returns "" for a key that was never
            // stored.
            SharedPreferences sp=getSharedPreferences(appInfo.getSp_name(),MODE_PRIVATE);
            sp.edit().putString(keys,info).commit();
        }

        @JavascriptInterface
        public String getinfo(String keys) {
            SharedPreferences sp=getSharedPreferences(appInfo.getSp_name(),MODE_PRIVATE);
            return sp.getString(keys, "");
        }




        // 用js调用本地电话功能：打开拨号界面，由用户确认拨出
        @JavascriptInterface
        public void jsPhoneCall(final String PhoneNo) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+PhoneNo));
            startActivity(intent);
        }

        @JavascriptInterface
        public void sound() {
            // Left and right volume are 1.0, priority is 0, loop is 0 (play once) and the rate is
            // normal.
            pool.play(soundid, 1.0f, 1.0f, 0, 0, 1.0f);
        }

        @JavascriptInterface
        public void FinishApp() {
            showOutDialog();
        }

        @JavascriptInterface
        public void CheckUpdate() {
            // The mode change stays on the shared updater, so later checks also run in MANUAL
            // mode.
            tUpdate_base.setUMODE(ToolUpdate_base.MANUAL);
            checkUpdate(appInfo.getUp_url());
        }

        @JavascriptInterface
        public void CheckUpdate2(String url) {
            // only the update server of the settings may be asked
            Uri up=Uri.parse(appInfo.getUp_url()), to=Uri.parse(url);
            // A url whose scheme and host:port match the configured update URL is checked. Any
            // other url returns without a check.
            if(!up.getScheme().equals(to.getScheme()) || !up.getAuthority().equals(to.getAuthority())){
                return;
            }
            tUpdate_base.setUMODE(ToolUpdate_base.MANUAL);
            checkUpdate(url);
        }

        @JavascriptInterface
        public void showout() {
            showOutDialog();
        }


        @JavascriptInterface
        public void initpic() {
            // Empties the picture list and resets the application's update flag to an empty JSON
            // object, so the next getpic opens the picker with no previous pictures.
            dataList=new ArrayList<Map<String,String>>();

            JSONObject jsonObject = new JSONObject();
            myApplication.setUpdateflag(jsonObject);

            Log.w("init", "init");
        }

        @JavascriptInterface
        public void getpic(int picno,String url) {
            // The count and upload URL are passed through MyApplication, because PicSelectActivity
            // reads getPicno and getPIC_URL in its onCreate. The current list is sent as a
            // serializable extra.
            myApplication.setPicno(picno);
            myApplication.setPIC_URL(url);
            Intent intent=new Intent(MainActivity.this,PicSelectActivity.class);

            intent.putExtra("dataList", dataList);
            startActivityForResult(intent, GET_PIC);
        }

        @JavascriptInterface
        public void scan() {
            Intent i=new Intent(MainActivity.this,ScanActivity.class);
            startActivityForResult(i, GET_SCAN);
            overridePendingTransition(R.anim.in, R.anim.out);
        }

        @JavascriptInterface
        public void ShareLink(String Link) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
            intent.putExtra(Intent.EXTRA_TEXT, Link);
            // The share chooser is titled with this activity's title.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent, getTitle()));
        }

        @JavascriptInterface
        public void SendSMS(final String tel,final String msg) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("发送短信");
            builder.setMessage("是否发送短信给"+tel+"？\n"+msg);
            // The SMS is sent only after the user confirms. An exception from sendSMS is caught
            // and shown as a toast.
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SendMsg sendMsg=new SendMsg(MainActivity.this);

                    try {
                        sendMsg.sendSMS(tel,msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, "短信发送失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.setNegativeButton("取消", null);
            builder.create().show();
        }

        @JavascriptInterface
        public void DownLoadFile(String url) {
            // Each call starts a new download task that saves into DL_path.
            MWDownloadTask task=new MWDownloadTask(DL_path,MainActivity.this);
            task.execute(url);
        }

        @JavascriptInterface
        public void ChangeUserType(int utype) {
            tUpdate_base.setUserType(utype);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other result code leaves dataList unchanged. An example is RESULT_CANCELED from the
        // picker's back button.
        if (resultCode == RESULT_OK){
            if (requestCode == GET_PIC) {
                // Replaces the shared list. Message 3 is then queued, so the page receives the new
                // upload names.
                dataList= (ArrayList<Map<String, String>>) data.getSerializableExtra("dataList");
                Log.d("webdata",dataList.toString());
                upHandler.sendEmptyMessage(3);

            }else if(requestCode == GET_SCAN){
                String info = data.getStringExtra("scan");
                // scanned text is quoted as a JS string literal so it cannot break out of the call
                myWeb.mloadjs("javascript:getEwm("+JSONObject.quote(info)+")");
            }
        }
    }

    private void checkUpdate(String upurl) {
        // Upmode 1 runs an UpdateTask with the download folder and the current version. Any other
        // value points the shared updater at upurl and calls checkVer.
        if(appInfo.getUpmode()==1) {
            UpdateTask upTask = new UpdateTask(Environment.getExternalStorageDirectory() + "/" + appInfo.getPath() + "/DownLoad/", this);
            upTask.execute(upurl,baseUtil.getVersion());
        }else{
            tUpdate_base.setD_path(upurl);
            tUpdate_base.checkVer();
        }
    }

}
