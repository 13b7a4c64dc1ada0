/*
 * Fetches update info off the calling thread and hands it back: checkRun has UpdateInfoService
 * read the check address, stores the result in info and posts an empty message, whose handler
 * passes info to the callback; a failure reports null.
 */
package lx.lib.update_lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 版本检测类，通过get访问指定地址，读取数据，处理版本数据，最后结果存储到实体内并返回接口
 */
public class CheckVer {
    private Context mContext;
    private String CheckPath;
    private CheckVerReturn mReturn;
    private UpdateInfo info;

    /**
     * 构造方法
     *
     * @param context                当前app的Context
     * @param path                   检测版本的地址请求地址
     * @param checkVerReturninstance 返回数据的playload
     */
    public CheckVer(Context context, String path, CheckVerReturn checkVerReturninstance) {
        mContext = context;
        CheckPath = path;
        mReturn = checkVerReturninstance;
    }

    //检测方法
    public Runnable checkRun = new Runnable() {

        @Override
        public void run() {
            UpdateInfoService uis = new UpdateInfoService(mContext);
            // Cleared first so a failed run reports null, not an earlier result.
            info = null;
            try {
                info = uis.getUpdateInfo(CheckPath);
            } catch (Exception e) {
            }
            rHandler.sendEmptyMessage(0);
        }
    };


    /**
     * Built during construction, so it posts to the constructing thread's Looper and the callback
     * runs there, not on the worker.
     */
    private Handler rHandler = new Handler() {
        public void handleMessage(Message msg) {

            mReturn.VerInfo(info);
        }
    };

    //事件反馈接口
    public interface CheckVerReturn {
        /**
         * 对象方法
         * @param info 检测到的升级信息
         */
        public void VerInfo(UpdateInfo info);
    }
}
