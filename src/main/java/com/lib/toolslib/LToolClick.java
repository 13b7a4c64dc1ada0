/*
 * Tap debouncer: isClick is true within 500 ms of the last accepted call, and rejected calls don't
 * reset that time.
 */
package com.lib.toolslib;

public class LToolClick {

	private static long lastClickTime;

	// 快速点击屏蔽 500mis内重复
	public synchronized static boolean isClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
