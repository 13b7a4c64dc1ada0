/*
 * Fetches and parses a JSON version file with the same threading as the callback flow: checkRun
 * does a GET on the check address, reads the whole body as UTF-8, parses it as a JSONObject and
 * wraps it in UpdateInfo. It then posts to rHandler, which passes info to the callback on the
 * constructing thread's Looper. A network error, or a body that is not a JSON object, leaves info
 * null.
 */
package lx.lib.update_lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 版本检测类，通过模拟get访问指定地址，读取数据，处理版本数据，最后结果存储到实体内并返回接口
 *
 */
public class CheckVerJson {
    private Context mContext;
    private String CheckPath;
    private CheckVerReturnJson mReturn;
    private UpdateInfo info;

    /**
     * 构造方法
     *
     * @param context                当前app的Context
     * @param path                   检测版本的地址请求地址
     * @param checkVerReturninstance 返回数据的playload
     */
    public CheckVerJson(Context context, String path, CheckVerReturnJson checkVerReturninstance) {
        mContext = context;
        CheckPath = path;
        mReturn = checkVerReturninstance;
    }

    //检测方法
    public Runnable checkRun = new Runnable() {

        @Override
        public void run() {

            info = null;
            try {
                // If getJsonInfo throws, the UpdateInfo is never built and info stays null; a JSON
                // object with missing keys still yields a non-null UpdateInfo with some null
                // fields.
                info = new UpdateInfo(getJsonInfo(CheckPath));
            } catch (Exception e) {
            }
            rHandler.sendEmptyMessage(0);
        }
    };


    private Handler rHandler = new Handler() {
        public void handleMessage(Message msg) {

            mReturn.VerInfo(info);
        }
    };

    private static JSONObject getJsonInfo(String posturl) throws Exception {

        URL mUrl = new URL(posturl);
        HttpURLConnection huc = (HttpURLConnection) mUrl.openConnection();
        huc.setConnectTimeout(5000);
        huc.setRequestMethod("GET");
        InputStream in = huc.getInputStream();
        return new JSONObject(changeInputStream(in, "utf-8"));
    }

    private static String changeInputStream(InputStream inputStream,
                                            String encode) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(data)) != -1) {
            outputStream.write(data, 0, len);
        }

        // Decoding once after all chunks are collected keeps a multi-byte UTF-8 character that is
        // split across two 1024-byte reads intact.
        String result = new String(outputStream.toByteArray(), encode);
        inputStream.close();
        return result;
    }

    //事件反馈接口
    public interface CheckVerReturnJson {
        /**
         * 对象方法
         * @param info 检测到的升级信息
         */
        public void VerInfo(UpdateInfo info);
    }
}
