/*
 * Stores nine string attributes with a setter and a getter for each. No constructor is declared,
 * so objects start empty and every field stays null until it is set.
 */
package com.alvalor.teschoolforandroidmobile.vo;

public class Parts {
	private String mbname;
	private String mbtype;
	/**
	 * This is one String, not a list, so any splitting into several items is left to the caller.
	 */
	private String mbimagelist;
	private String mblshowimg;
	private String mbindex;
	/**
	 * Position and size values are kept as strings, so a caller must parse them before using them
	 * in any layout arithmetic, and a null or non-numeric value fails at that point rather than
	 * here.
	 */
	private String mbx;
	private String mby;
	private String mbwidth;
	private String mbheight;
	public void setMbname(String mbname) {
		this.mbname = mbname;
	}
	public String getMbname() {
		return mbname;
	}
	public void setMbtype(String mbtype) {
		this.mbtype = mbtype;
	}
	public String getMbtype() {
		return mbtype;
	}
	public void setMbimagelist(String mbimagelist) {
		this.mbimagelist = mbimagelist;
	}
	public String getMbimagelist() {
		return mbimagelist;
	}
	public void setMblshowimg(String mblshowimg) {
		this.mblshowimg = mblshowimg;
	}
	public String getMblshowimg() {
		return mblshowimg;
	}
	public void setMbindex(String mbindex) {
		this.mbindex = mbindex;
	}
	public String getMbindex() {
		return mbindex;
	}
	public void setMbx(String mbx) {
		this.mbx = mbx;
	}
	public String getMbx() {
		return mbx;
	}
	public void setMby(String mby) {
		this.mby = mby;
	}
	public String getMby() {
		return mby;
	}
	public void setMbwidth(String mbwidth) {
		this.mbwidth = mbwidth;
	}
	public String getMbwidth() {
		return mbwidth;
	}
	public void setMbheight(String mbheight) {
		this.mbheight = mbheight;
	}
	public String getMbheight() {
		return mbheight;
	}
}
