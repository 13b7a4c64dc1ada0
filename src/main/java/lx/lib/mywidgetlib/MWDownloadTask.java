/*
 * Downloads the first URL argument in the background into savePath, naming the file after the last
 * segment of the URL path, then shows a toast on the main thread with the saved path or a failure
 * text. A non-200 status or any exception gives null and the failure toast; an existing file with
 * the same name is overwritten.
 */
package lx.lib.mywidgetlib;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到 savePath，文件名取自地址，结果以 Toast 提示
 */
public class MWDownloadTask extends AsyncTask<String, Void, File> {
	private String savePath;
	private Context context;

	public MWDownloadTask(String savePath, Context context) {
		this.savePath = savePath;
		this.context = context;
	}

	@Override
	protected File doInBackground(String... params) {
		try {
			URL url = new URL(params[0]);
			HttpURLConnection huc = (HttpURLConnection) url.openConnection();
			huc.setConnectTimeout(5000);
			if (huc.getResponseCode() != 200) {
				return null;
			}
			// For a URL path ending in /files/page.pdf the file is savePath/page.pdf; getPath
			// leaves out the query string, so it never reaches the name.
			File file = new File(savePath, new File(url.getPath()).getName());
			InputStream is = huc.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		Toast.makeText(context, file == null ? "下载失败" : "已下载到" + file.getPath(),
				Toast.LENGTH_SHORT).show();
	}
}
