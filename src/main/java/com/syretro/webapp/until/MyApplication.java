/*
 * Application subclass that, as the process starts, configures the image loader, starts the X5 web
 * environment through QbSdk and loads the settings built by Constant. It also holds process-wide
 * mutable values that other components share through its getters and setters: a picture URL, a
 * picture count and an update JSON object.
 */
package com.syretro.webapp.until;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.smtt.sdk.QbSdk;

import org.json.JSONObject;

public class MyApplication extends Application {
	private AppInfo appInfo = null;

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}
	public String getPIC_URL() {
		return PIC_URL;
	}

	public void setPIC_URL(String pIC_URL) {
		PIC_URL = pIC_URL;
	}

	public int getPicno() {
		return picno;
	}

	public void setPicno(int picno) {
		this.picno = picno;
	}

	private String PIC_URL;
	private int picno;

	public JSONObject getUpdateflag() {
		return updateflag;
	}

	public void setUpdateflag(JSONObject updateflag) {
		this.updateflag = updateflag;
	}

	private JSONObject updateflag;

	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader(getApplicationContext());
		// With a null callback, no notice is received when the X5 environment finishes
		// initializing.
		QbSdk.initX5Environment(getApplicationContext(), null);

		// Reading Constant.appInfo runs Constant's static initializer on first access, which
		// builds the AppInfo.
		appInfo = Constant.appInfo;
		
	}

	/**
	 * Targets the same ImageLoader singleton as AlbumConstant.initImageLoader, but keeps the
	 * library defaults for memory cache and pool size and turns on debug logging.
	 */
	private void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}

}
