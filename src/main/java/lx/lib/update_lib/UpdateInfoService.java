/*
 * Fetches the XML update description with a GET and a 5000 ms connect timeout and returns what
 * UpdateInfoParser reads from the response stream; network and parse errors propagate to the
 * caller.
 */
package lx.lib.update_lib;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//升级信息服务

public class UpdateInfoService {
    private Context context;

    //通过构造方法传入Context
    public UpdateInfoService(Context context) {
        this.context = context;
    }

    //获取升级服务的升级信息
    public UpdateInfo getUpdateInfo(String url) throws Exception {
        if (BuildConfig.DEBUG) {
            Log.w("url", "update url: " + url);
        }
        URL mUrl = new URL(url);
        HttpURLConnection huc = (HttpURLConnection) mUrl.openConnection();
        huc.setConnectTimeout(5000);
        huc.setRequestMethod("GET");
        InputStream iStream = huc.getInputStream();

        return UpdateInfoParser.getUpdateInfo(iStream);
    }
}
