/*
 * Shows the guide pages: three images, indicator colors and a button image, handed to
 * GuideFragment through GFConstant static fields. When the user presses the guide's button,
 * btClick stores "ifopen" as 1 so that StartActivity skips the guide on later launches, then opens
 * MainActivity. This activity does not call finish itself. It relies on the NO_HISTORY flag set by
 * StartActivity to leave the back stack.
 */
package com.syretro.webapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.syretro.webapp.R;
import com.syretro.webapp.until.AppInfo;
import com.syretro.webapp.until.MyApplication;
import com.viewpagerindicator.GFConstant;
import com.viewpagerindicator.GuideFragment;

public class YDActivity extends FragmentActivity implements GuideFragment.guidePageListener {
    private GuideFragment gf;
    private AppInfo appInfo=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yd);
        appInfo=((MyApplication)getApplicationContext()).getAppInfo();

        // The library reads these static fields, so they are set before the fragment is created or
        // looked up.
        int[] pics={R.mipmap.bg1,R.mipmap.bg2,R.mipmap.bg3};
        GFConstant.PIC_LIST=pics;
        GFConstant.F_COLOR=R.color.indicator_blue;
        GFConstant.S_COLOR=R.color.indicator_blue;
        GFConstant.BT_PIC=R.mipmap.btn2;
        FragmentManager fm=getSupportFragmentManager();
        // A new fragment is added only on first creation. After recreation the restored one is
        // found by the tag "gf", and the listener is set again either way.
        if(savedInstanceState==null){
            gf = new GuideFragment();
            fm.beginTransaction().add(R.id.frame, gf, "gf").commit();
        }else{
            gf=(GuideFragment)fm.findFragmentByTag("gf");
        }
        gf.setListener(this);


    }

    @Override
    public void btClick() {
        SharedPreferences sPreferences=getSharedPreferences(appInfo.getSp_name(), MODE_PRIVATE);
        // commit() stores the flag before MainActivity starts, so the next launch goes straight to
        // WelcomeActivity.
        sPreferences.edit().putInt("ifopen", 1).commit();
        Intent i=new Intent();
        i.setClass(this, MainActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.in, R.anim.out);
    }
}
