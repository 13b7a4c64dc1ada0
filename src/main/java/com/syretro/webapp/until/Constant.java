/*
 * Creates the app-wide AppInfo once, when the class is first used, deriving the path, the update
 * JSON file name and the startup action from sp_name.
 */
package com.syretro.webapp.until;

public class Constant {
	public static AppInfo appInfo = getAppInfos();
	private static AppInfo getAppInfos(){
		String sp_name = "gxapp";
		String path = sp_name;
		String main_url = "http://203.0.113.10:8091/gx_zndt_app/app/index";
		String up_url = "http://203.0.113.11:8887/krtAppCenter/upload/json/version-"+sp_name+".json";
		int upmode = 2;
		String main_action = "krt."+sp_name+".main";
		boolean hasyd = false;
		return new AppInfo(sp_name, path, main_url, up_url, upmode, main_action, hasyd);
	}
}
