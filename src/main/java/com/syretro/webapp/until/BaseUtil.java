/*
 * Context-bound helpers: a short toast on the stored context, the build's version name, and a
 * static folder creation passed on to the album library's file helper.
 */
package com.syretro.webapp.until;

import android.content.Context;
import android.widget.Toast;

import com.garlezo.myalbumlib.ToolFile_MA;
import com.syretro.webapp.BuildConfig;

public class BaseUtil {
	private Context context;

	public BaseUtil(Context context) {
		this.context = context;
	}

	// 在SD卡下创建目录
	public static void makeRootDirectory(String path) {
		ToolFile_MA.makeRootDirectory(path);
	}

	public void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public String getVersion() {
		return BuildConfig.VERSION_NAME;
	}
}
