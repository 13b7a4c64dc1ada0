/*
 * Static methods take a tag, and instances take one from the context's simple class name. Every
 * body is empty, so callers still build their arguments but nothing is written.
 */
package com.lib.toolslib;

import android.content.Context;

// 日志输出已关闭，各方法不做任何事
public class LToolLog {
	private String TAG;

	public LToolLog(Context context) {
		TAG = context.getClass().getSimpleName();
	}

	public static void Logd(String tag, String msg) {
	}

	public static void Logi(String tag, String msg) {
	}

	public static void Logw(String tag, String msg) {
	}

	public static void Loge(String tag, String msg) {
	}

	public void Logd(String msg) {
	}

	public void Logi(String msg) {
	}

	public void Logw(String msg) {
	}

	public void Loge(String msg) {
	}
}
