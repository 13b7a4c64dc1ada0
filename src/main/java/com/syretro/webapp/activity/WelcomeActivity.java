/*
 * Splash step with no layout of its own: it reads the main action string from the application's
 * AppInfo, starts whatever activity answers that action, and finishes so that back does not return
 * here.
 */
package com.syretro.webapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syretro.webapp.until.AppInfo;
import com.syretro.webapp.until.MyApplication;

public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppInfo appInfo=((MyApplication)getApplicationContext()).getAppInfo();
        startActivity(new Intent(appInfo.getMain_action()));
        finish();
    }
}
