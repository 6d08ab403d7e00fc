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

	public void setId(String id) {
		this.id = id;
	}

	public String getThemetitle() {
		return themetitle;
	}

	public void setThemetitle(String themetitle) {
		this.themetitle = themetitle;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getH5url() {
		return h5url;
	}

	public void setH5url(String h5url) {
		this.h5url = h5url;
	}

}
