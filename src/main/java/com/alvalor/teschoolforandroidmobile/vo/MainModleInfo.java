/*
 * Read-only entry for one main home-page module with its id, icon address and web address, and no
 * setters.
 */
package com.alvalor.teschoolforandroidmobile.vo;

/**
 * 首页主模块(服务器下发,每页8个)
 */
public class MainModleInfo {

	private String moduleid; //模块id,数字字符串
	private String imaglist; //图标地址,为空时用本地图标
	private String url; //moduleid为99时打开的网页

	public MainModleInfo() {
		super();
	}

	public String getModuleid() {
		return moduleid;
	}

	public String getImaglist() {
		return imaglist;
	}

	public String getUrl() {
		return url;
	}
}
