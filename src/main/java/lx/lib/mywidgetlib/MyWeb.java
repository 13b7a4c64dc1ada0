/*
 * Web view that reports its load life cycle to one OnWebStaChangeListener: start, finish and
 * error, a no-network warning before loading, a timeout when a page has not finished within
 * TIMEOUT, and landscape or portrait requests around full-screen video. Followed links are loaded
 * in place through mloadurl, or handed to another app when startInNew is set. Downloads go to
 * MWDownloadTask with DL_path. The listener must be set before the first load, because every load
 * callback calls it.
 */
package lx.lib.mywidgetlib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lib.toolslib.LToolNetwork;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Timer;
import java.util.TimerTask;

/**
 * X5 网页控件：加载状态、超时、无网络、全屏视频通过 OnWebStaChangeListener 回调
 */
public class MyWeb extends WebView {
	// 页面加载超时，毫秒
	private static final int TIMEOUT = 20000;

	private OnWebStaChangeListener mListener;
	/**
	 * False by default, so followed links stay inside this view.
	 */
	private boolean startInNew = false;
	/**
	 * MAIL_URL is the fallback for mreload before anything has loaded; lastUrl holds the latest
	 * mloadurl target.
	 */
	private String MAIL_URL, lastUrl, DL_path;
	private Timer timer;
	private View videoView;
	private IX5WebChromeClient.CustomViewCallback videoCallback;

	public interface OnWebStaChangeListener {
		// 0 开始加载，1 加载完成，2 加载出错
		void StaLoad(int sta);

		// 0 无网络，1 加载超时
		void StaChange(int sta);

		// 0 加载中，1 加载完成（可交给页面处理返回键）
		void StaBack(int sta);

		// 全屏视频时的屏幕方向
		void FullScreen(int sta);
	}

	public MyWeb(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings ws = getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		// The client fields are initialised before the constructor body runs, so they are already
		// set when passed here.
		setWebViewClient(client);
		setWebChromeClient(chromeClient);
		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				// DL_path is read when a download starts, not when this listener is made, so
				// setting it later still applies.
				new MWDownloadTask(DL_path, getContext()).execute(url);
			}
		});
	}

	public void SetOnWebStaChangeListener(OnWebStaChangeListener listener) {
		mListener = listener;
	}

	public void setStartInNew(boolean startInNew) {
		this.startInNew = startInNew;
	}

	public void setMAIL_URL(String url) {
		MAIL_URL = url;
	}

	public void setDL_path(String path) {
		DL_path = path;
	}

	public void maddJS(Object js, String name) {
		addJavascriptInterface(js, name);
	}

	public void mloadurl(String url) {
		// init runs on every load so the singleton holds a connectivity manager even if nothing
		// else initialised it.
		LToolNetwork.getInstance().init(getContext());
		// No network only raises the warning; the load below still goes ahead.
		if (LToolNetwork.getInstance().getNetworkType().equals("NONE")) {
			mListener.StaChange(0);
		}
		lastUrl = url;
		loadUrl(url);
	}

	public void mreload() {
		// Reloads the latest requested URL, or MAIL_URL when nothing has loaded yet.
		mloadurl(lastUrl == null ? MAIL_URL : lastUrl);
	}

	public void mloadjs(String js) {
		// A javascript: URL runs script in the current page without changing lastUrl, so mreload
		// still returns to the real page.
		loadUrl(js);
	}

	public boolean isShowVideo() {
		return videoView != null;
	}

	public void mHideVideo() {
		chromeClient.onHideCustomView();
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private WebViewClient client = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (startInNew) {
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} else {
				mloadurl(url);
			}
			// Always returning true keeps the web view from following the link itself; either
			// mloadurl loads it or another activity opens it.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mListener.StaLoad(0);
			mListener.StaBack(0);
			// Any earlier timer is cancelled first, so a page that starts again, as on a redirect,
			// leaves only one timeout running.
			stopTimer();
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer's own thread, not the UI thread, 20 s after the start
					// unless onPageFinished or onReceivedError cancels it.
					mListener.StaChange(1);
				}
			}, TIMEOUT);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			stopTimer();
			mListener.StaLoad(1);
			mListener.StaBack(1);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			stopTimer();
			mListener.StaLoad(2);
		}
	};

	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
			videoView = view;
			// The callback is kept so the page can be told when the video view goes away.
			videoCallback = callback;
			((ViewGroup) getParent()).addView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mListener.FullScreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		@Override
		public void onHideCustomView() {
			// The check on videoView makes a repeated hide, such as back pressed twice, do nothing
			// after the first.
			if (videoView != null) {
				((ViewGroup) getParent()).removeView(videoView);
				videoView = null;
				// videoView is cleared before the callback, so isShowVideo already reports false
				// while it runs.
				videoCallback.onCustomViewHidden();
				mListener.FullScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	};
}
