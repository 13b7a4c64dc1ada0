/*
 * Holds the data for one row of the folder list: the cover photo path, the folder name and the
 * photo count, each with a plain getter and setter.
 */
package com.garlezo.myalbumlib;

/**	此类实现功能：存储一个文件夹信息，文件夹列表中一项的数据信息  */
public class PhotoPathInfo_MA {

	private String toppath;// 封面照片的路径

	private String foldername;// 文件夹名

	private int piccounts;// 文件夹中照片数量

	public String getToppath() {
		return toppath;
	}

	public void setToppath(String toppath) {
		this.toppath = toppath;
	}

	public String getFoldername() {
		return foldername;
	}

	public void setFoldername(String foldername) {
		this.foldername = foldername;
	}

	public int getPiccounts() {
		return piccounts;
	}

	public void setPiccounts(int piccounts) {
		this.piccounts = piccounts;
	}

}
