/*
 * Blocking download helper for the update flow: it copies a URL to filePath while moving the
 * progress dialog. It throws on any non-200 status or I/O failure, so it has to run off the main
 * thread and the caller handles the errors.
 */
package lx.lib.update_lib;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadTask {

    //下载文件到 filePath，进度显示在 pd 上
    public static File getFile(String path, String filePath, ProgressDialog pd) throws Exception {
        URL url = new URL(path);
        HttpURLConnection huc = (HttpURLConnection) url.openConnection();
        huc.setConnectTimeout(5000);
        if (huc.getResponseCode() != 200) {
            throw new IOException("HTTP " + huc.getResponseCode());
        }
        // The maximum is the response's Content-Length, so progress counts bytes: after two full
        // chunks the dialog shows 2048.
        pd.setMax(huc.getContentLength());
        InputStream is = huc.getInputStream();
        File file = new File(filePath);
        FileOutputStream fos = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int len;
        int total = 0;
        while ((len = is.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
            total += len;
            pd.setProgress(total);
        }
        fos.close();
        is.close();
        return file;
    }
}
