/*
 * Mutable bean for one app's settings: short name, project path, home page URL, update-check URL,
 * update mode, startup action string and the hasyd flag. Constant builds the instance the
 * application reads.
 */
package com.syretro.webapp.until;

public class AppInfo {
    /**
     * Leaves the strings null, upmode at 2 and hasyd true, from the field initializers.
     */
    public AppInfo(){

    }
	// 应用apk名称
	private String sp_name;
	// 工程路径
	private String path;
	// 应用主页网址
	private String main_url;
	// apk更新网址
	private String up_url;
	// 更新模式
	private int upmode = 2;
	// 启动加载方法
	private String main_action;
	// 是否有应用管理
	private boolean hasyd = true;

    /**
     * Sets every field, so none of the field initializers' defaults survive this constructor.
     */
    public AppInfo(String sp_name, String path, String main_url, String up_url, int upmode, String main_action, boolean hasyd) {
        this.sp_name = sp_name;
        this.path = path;
        this.main_action = main_action;
        this.main_url = main_url;
        this.up_url = up_url;
        this.upmode = upmode;
        this.hasyd = hasyd;
    }

    public String getSp_name() {
		return sp_name;
	}

	public void setSp_name(String sp_name) {
		this.sp_name = sp_name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getMain_url() {
		return main_url;
	}

	public void setMain_url(String main_url) {
		this.main_url = main_url;
	}

	public String getUp_url() {
		return up_url;
	}

	public void setUp_url(String up_url) {
		this.up_url = up_url;
	}

	public int getUpmode() {
		return upmode;
	}

	public void setUpmode(int upmode) {
		this.upmode = upmode;
	}

	public String getMain_action() {
		return main_action;
	}

	public void setMain_action(String main_action) {
		this.main_action = main_action;
	}

    public boolean getHasyd() {
        return hasyd;
    }

    public void setHasyd(boolean hasyd) {
        this.hasyd = hasyd;
    }
}
