/*
 * Read-only quick-module entry with id, title, subtitle, icon address and web address. There are
 * no setters, so values stay null unless they are filled by reflection.
 */
package com.alvalor.teschoolforandroidmobile.vo;

/**
 * 首页快捷模块(最多6个)
 */
public class QuickModelInfo {

	private String moduleid; //模块id,数字字符串
	private String modulename; //标题
	private String moduledes; //副标题
	private String imaglist; //图标地址,为空时用本地图标
	private String url; //moduleid为99时打开的网页

	public QuickModelInfo() {
		super();
	}

	public String getModuleid() {
		return moduleid;
	}

	public String getModulename() {
		return modulename;
	}

	public String getModuledes() {
		return moduledes;
	}

	public String getImaglist() {
		return imaglist;
	}

	public String getUrl() {
		return url;
	}
}
