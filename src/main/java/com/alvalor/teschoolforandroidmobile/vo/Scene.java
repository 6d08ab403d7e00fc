/*
 * Describes one scene entry with six String fields set and read through plain accessors; there is
 * no constructor that takes arguments, so a new instance starts with every field null.
 */
package com.alvalor.teschoolforandroidmobile.vo;

/**
 * @Description  情景模式
 *
 */
public class Scene {
	private String scenename;
	private String scenetype;
	/**
	 * imglist is a single String, not a collection, and this class does no splitting of it.
	 */
	private String imglist;
	private String lsimg;
	private String num;
	private String utype;
	public String getScenename() {
		return scenename;
	}
	public void setScenename(String scenename) {
		this.scenename = scenename;
	}
	public String getScenetype() {
		return scenetype;
	}
	public void setScenetype(String scenetype) {
		this.scenetype = scenetype;
	}
	public String getImglist() {
		return imglist;
	}
	public void setImglist(String imglist) {
		this.imglist = imglist;
	}
	public String getLsimg() {
		return lsimg;
	}
	public void setLsimg(String lsimg) {
		this.lsimg = lsimg;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getUtype() {
		return utype;
	}
	public void setUtype(String utype) {
		this.utype = utype;
	}
	
	
}
