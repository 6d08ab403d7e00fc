/*
 * Holds one list row as six string fields, with a getter and setter each. imagelist and lshowimg
 * are single strings here, so any splitting into several paths is done outside this class.
 */
package com.alvalor.teschoolforandroidmobile.vo;

public class HBListItem {
	
	private String rownumber;  
	private String username;  
	private String imagelist;
	private String lshowimg;
	private String addtime; 
	private String jxtcode;  
	
	/**
	 * Starts with all six fields null.
	 */
	public HBListItem() {
		super();
	}
	
	/**
	 * Arguments go into fields in declared order. Because all are Strings, swapped arguments
	 * compile unnoticed.
	 */
	public HBListItem(String rownumber, String username, String imagelist,
			String lshowimg, String addtime, String jxtcode) {
		super();
		this.rownumber = rownumber;
		this.username = username;
		this.imagelist = imagelist;
		this.lshowimg = lshowimg;
		this.addtime = addtime;
		this.jxtcode = jxtcode;
	}
	public String getRownumber() {
		return rownumber;
	}
	public void setRownumber(String rownumber) {
		this.rownumber = rownumber;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getImagelist() {
		return imagelist;
	}
	public void setImagelist(String imagelist) {
		this.imagelist = imagelist;
	}
	public String getLshowimg() {
		return lshowimg;
	}
	public void setLshowimg(String lshowimg) {
		this.lshowimg = lshowimg;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getJxtcode() {
		return jxtcode;
	}
	public void setJxtcode(String jxtcode) {
		this.jxtcode = jxtcode;
	}

}
