/*
 * Static configuration the guide fragment reads; every field must be set before the fragment
 * builds its views.
 */
package com.viewpagerindicator;

public class GFConstant {
	// 引导页图片
	public static int[] PIC_LIST;
	// 指示器填充色、边框色
	public static int F_COLOR;
	public static int S_COLOR;
	// 最后一页按钮图片
	public static int BT_PIC;
}
