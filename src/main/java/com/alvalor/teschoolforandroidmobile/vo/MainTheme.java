/*
 * Read-only activity theme with id, title, image address and page address, with no setters or
 * filling constructor.
 */
package com.alvalor.teschoolforandroidmobile.vo;

/**
 * 活动专区中的主题活动
 */
public class MainTheme {

	private String id;
	private String themetitle;
	private String banner; //活动图片地址
	private String h5url; //活动网页地址

	public MainTheme() {
		super();
	}

	public String getId() {
		return id;
	}

	public String getThemetitle() {
		return themetitle;
	}

	public String getBanner() {
		return banner;
	}

	public String getH5url() {
		return h5url;
	}
}
