/*
 * Reports whether the GPS provider is enabled in the system location settings; it does not tell
 * whether a position fix is available.
 */
package com.lib.toolslib;

import android.content.Context;
import android.location.LocationManager;

public class LToolGPS {
	/**
	 * 判断GPS是否开启
	 * 
	 * @param context
	 * @return true 表示开启
	 */
	public static boolean isOpenGPS(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		// 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
