/*
 * Creates folders under external storage, missing parents included, and deletes a single file only
 * when it is present.
 */
package com.garlezo.myalbumlib;

import android.os.Environment;

import java.io.File;

public class ToolFile_MA {
	// 在SD卡下创建目录
	public static void makeRootDirectory(String path) {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static void deleteFile(File file) {
		if (file.exists()) {
			file.delete();
		}
	}
}
