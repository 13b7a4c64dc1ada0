/*
 * Process-wide holder of the connectivity service that reports the active network as one of three
 * strings. init must run before getNetworkType, which reads the stored manager.
 */
package com.lib.toolslib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class LToolNetwork {
	private static LToolNetwork instance = new LToolNetwork();
	private ConnectivityManager cm;

	public static LToolNetwork getInstance() {
		return instance;
	}

	public void init(Context context) {
		cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	// WIFI 为"WIFI"，其他网络为"MOBILE"，无网络时为"NONE"
	public String getNetworkType() {
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		// Every connected type that is not Wi-Fi, such as Ethernet, falls under MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
	}
}
