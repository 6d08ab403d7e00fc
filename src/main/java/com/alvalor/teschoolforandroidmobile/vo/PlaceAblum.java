/*
 * Holds five strings, set through the constructor or the setters and returned unchanged by the
 * getters; the empty constructor leaves all five null.
 */
package com.alvalor.teschoolforandroidmobile.vo;

public class PlaceAblum {
	private String scenename;
	private String scenetype;
	/**
	 * A single String, not a collection; splitting it into separate entries, if needed, is left to
	 * the caller.
	 */
	private String imglist;
	/**
	 * Both are strings, so reading them as counts needs parsing, and Integer.parseInt throws
	 * NumberFormatException when given null.
	 */
	private String num;
	private String stypeallnum;
	
	public PlaceAblum() {
		super();
	}
	
	public PlaceAblum(String scenename, String scenetype, String imglist,
			String num, String stypeallnum) {
		super();
		this.scenename = scenename;
		this.scenetype = scenetype;
		this.imglist = imglist;
		this.num = num;
		this.stypeallnum = stypeallnum;
	}

	public void setScenename(String scenename) {
		this.scenename = scenename;
	}
	public String getScenename() {
		return scenename;
	}
	public void setScenetype(String scenetype) {
		this.scenetype = scenetype;
	}
	public String getScenetype() {
		return scenetype;
	}
	public void setImglist(String imglist) {
		this.imglist = imglist;
	}
	public String getImglist() {
		return imglist;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getNum() {
		return num;
	}
	public void setStypeallnum(String stypeallnum) {
		this.stypeallnum = stypeallnum;
	}
	public String getStypeallnum() {
		return stypeallnum;
	}
	
	
}
