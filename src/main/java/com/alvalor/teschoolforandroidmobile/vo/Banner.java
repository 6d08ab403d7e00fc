/*
 * Holds one banner record as twelve string fields with a getter and setter for each, with no
 * validation and no derived values. An object is built either empty and then filled through
 * setters, or in one call through the full constructor. Any field may stay null, and no value is
 * shared between instances.
 */
package com.alvalor.teschoolforandroidmobile.vo;

public class Banner {

	private String id;
	private String begintime;
	private String endtime;
	private String addtime;
	private String showimg;
	private String themetitle;
	private String themecontent2;
	private String themecontent;
	private String type;
	private String banner;
	private String h5url;
	private String flag;
	
	/**
	 * Leaves every field null, so a caller that fills the object by setters must set each field it
	 * later reads, because getters return null for fields left untouched.
	 */
	public Banner() {
		super();
	}
	
	/**
	 * All arguments are positional Strings, so swapping two neighbours such as themecontent2 and
	 * themecontent, or begintime and endtime, compiles silently and stores each value in the wrong
	 * field.
	 */
	public Banner(String id, String begintime, String endtime, String addtime,
			String showimg, String themetitle, String themecontent2,
			String themecontent, String type, String banner,String h5url,String flag) {
		super();
		this.id = id;
		this.begintime = begintime;
		this.endtime = endtime;
		this.addtime = addtime;
		this.showimg = showimg;
		this.themetitle = themetitle;
		this.themecontent2 = themecontent2;
		this.themecontent = themecontent;
		this.type = type;
		this.banner = banner;
		this.h5url = h5url;
		this.flag = flag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getShowimg() {
		return showimg;
	}

	public void setShowimg(String showimg) {
		this.showimg = showimg;
	}

	public String getThemetitle() {
		return themetitle;
	}

	public void setThemetitle(String themetitle) {
		this.themetitle = themetitle;
	}

	public String getThemecontent2() {
		return themecontent2;
	}

	public void setThemecontent2(String themecontent2) {
		this.themecontent2 = themecontent2;
	}

	public String getThemecontent() {
		return themecontent;
	}

	public void setThemecontent(String themecontent) {
		this.themecontent = themecontent;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
	
}
