/*
 * Lets the user pick and upload up to a set number of pictures through the library's
 * PicsFragment_MA, then returns the uploaded list to MainActivity. The picture count and upload
 * URL come from MyApplication, as set by MainActivity.getpic. The previous selection arrives as
 * the "dataList" extra. The update button starts the upload, and the fragment reports the outcome
 * through updateComplet. On success, each picture's local path and uploaded name are paired into a
 * map and returned with RESULT_OK. Album browsing goes through goAlbum to AlbumsActivity, and that
 * result is passed to the fragment.
 */
package com.syretro.webapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.syretro.webapp.R;
import com.syretro.webapp.until.AppInfo;
import com.syretro.webapp.until.MyApplication;
import com.garlezo.myalbumlib.AlbumConstant;
import com.garlezo.myalbumlib.PicsFragment_MA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PicSelectActivity extends AppCompatActivity implements PicsFragment_MA.pfListener, View.OnClickListener {
    private PicsFragment_MA pf;
    private Button update_bt,return_bt;
    private ArrayList<String> dataList=new ArrayList<String>();
    private ArrayList<String> urlList=new ArrayList<String>();
    private ArrayList<Map<String,String>> updateList=new ArrayList<Map<String,String>>();

    private int PICNO;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_select);

        myApplication=(MyApplication)getApplication();

        PICNO=myApplication.getPicno();

        AppInfo appInfo=((MyApplication)getApplicationContext()).getAppInfo();

        // These static fields configure the album library: placeholder image, main color, storage
        // path and upload URL.
        AlbumConstant.DEFAULT_PHOTO=R.mipmap.camera_default;
        AlbumConstant.MAIN_COLOR=R.color.colorPrimary;
        AlbumConstant.PATH=appInfo.getPath();
        AlbumConstant.UPDATA_URL=myApplication.getPIC_URL();

        FragmentManager fm=getSupportFragmentManager();
        if (savedInstanceState==null){
            pf=new PicsFragment_MA();
            fm.beginTransaction().add(R.id.f1,pf,"pf").commit();
        }else{
            pf=(PicsFragment_MA)fm.findFragmentByTag("pf");
        }
        // Applied to both a new and a restored fragment, so both get the current count, file key,
        // camera mode and listener.
        pf.setPicNum(PICNO);
        pf.setFileKey("img");
        pf.setCamera_mode(PicsFragment_MA.CAMERA_IN);
        pf.setpListener(this);

        updateList= (ArrayList<Map<String,String>>)getIntent().getSerializableExtra("dataList");
        if(updateList.size()!=0) {
            // The lists are filled by index, so dataList.get(i) and urlList.get(i) describe the
            // same picture.
            for (int i = 0; i < updateList.size(); i++) {
                dataList.add(updateList.get(i).get("picpath"));
                urlList.add(updateList.get(i).get("upname"));
            }
        }
        pf.setPicpaths(dataList);
        pf.setUrls(urlList);
        Log.w("tt","onCreate");

        update_bt=(Button)findViewById(R.id.update_button);
        update_bt.setOnClickListener(this);
        return_bt=(Button)findViewById(R.id.mback_bt);
        return_bt.setOnClickListener(this);
    }



    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Passes every result to the fragment, including the AlbumConstant.Album.XC result from
        // AlbumsActivity.
        pf.onActivityResult(arg0, arg1, arg2);
    }

    @Override
    public void updateComplet(int state) {
        if(state==PicsFragment_MA.SUCCESS){
            dataList=pf.getPicpaths();
            urlList=pf.getUrls();
            updateList=new ArrayList<Map<String,String>>();
            // Pairs paths and upload names by index, so getUrls needs at least as many entries as
            // getPicpaths. With two paths and two names, two maps are returned.
            for(int i=0;i<dataList.size();i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("picpath", dataList.get(i));
                map.put("upname",urlList.get(i));
                updateList.add(map);
            }
            Intent intent=new Intent();
            intent.putExtra("dataList", updateList);
            setResult(RESULT_OK, intent);
            finish();
        }else{			//提示上传失败
            Toast.makeText(this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void goAlbum(Intent i) {
        i.setClass(this, AlbumsActivity.class);
        startActivityForResult(i, AlbumConstant.Album.XC);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.update_button:
                pf.updatePics();
                break;
            case R.id.mback_bt:
                // MainActivity ignores this code and keeps its earlier list.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
