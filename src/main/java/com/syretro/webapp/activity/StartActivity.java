/*
 * Picks the first screen at launch and then closes itself, so it does not stay in the back stack.
 * The guide screen is shown only when AppInfo enables it and "ifopen" is still 0, which is also
 * the default when the key is missing. Otherwise WelcomeActivity is opened.
 */
package com.syretro.webapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syretro.webapp.until.AppInfo;
import com.syretro.webapp.until.MyApplication;

public class StartActivity extends AppCompatActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppInfo appInfo=((MyApplication)getApplicationContext()).getAppInfo();

		int i=getSharedPreferences(appInfo.getSp_name(),MODE_PRIVATE).getInt("ifopen", 0);
		Intent intent=new Intent();
		if(appInfo.getHasyd()){
			if(i==0){
				intent.setClass(this, YDActivity.class);
				// NO_HISTORY keeps the guide out of the back stack once the user leaves it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			}else{
				intent.setClass(this, WelcomeActivity.class);
			}
		}else{
			intent.setClass(this, WelcomeActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
