/*
 * Holds one record of eleven string fields and two string lists, and is Serializable. ArrayList is
 * serializable, so the whole object can be written as it is. The no-argument constructor leaves
 * both lists null, unlike User, which starts its lists empty.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class ZTHDInfo implements Serializable {
	
	private static final long serialVersionUID = 9L;
	
	private String rownumber;
	private String createid;
	private String id;
	private String begintime;
	private String endtime;
	private String addtime;
	/**
	 * The constructor and setter store the caller's list itself and the getter returns that same
	 * list, so a change made through any of these references is seen through all of them.
	 */
	private ArrayList<String> imagelist;
	private ArrayList<String> lshowimg;
	private String themetitle;
	private String themecontent2;
	private String themecontent;
	private String type;
	private String dyncount;
	
	public ZTHDInfo() {
		super();
	}

	/**
	 * imagelist and lshowimg are adjacent ArrayList<String> arguments, and themecontent2 and
	 * themecontent are adjacent strings. Swapping either pair compiles and stores each value in
	 * the other field.
	 */
	public ZTHDInfo(String rownumber, String createid, String id,
					String begintime, String endtime, String addtime,
					ArrayList<String> imagelist, ArrayList<String> lshowimg,
					String themetitle, String themecontent2,
					String themecontent, String type,
					String dyncount) {
		super();
		this.rownumber = rownumber;
		this.createid = createid;
		this.id = id;
		this.begintime = begintime;
		this.endtime = endtime;
		this.addtime = addtime;
		this.imagelist = imagelist;
		this.lshowimg = lshowimg;
		this.themetitle = themetitle;
		this.themecontent2 = themecontent2;
		this.themecontent = themecontent;
		this.type = type;
		this.dyncount = dyncount;
	}

	public String getRownumber() {
		return rownumber;
	}

	public void setRownumber(String rownumber) {
		this.rownumber = rownumber;
	}

	public String getCreateid() {
		return createid;
	}

	public void setCreateid(String createid) {
		this.createid = createid;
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

	/**
	 * Returns null for an object built with the no-argument constructor and never given a list, so
	 * callers must check before calling size or iterating.
	 */
	public ArrayList<String> getImagelist() {
		return imagelist;
	}

	public void setImagelist(ArrayList<String> imagelist) {
		this.imagelist = imagelist;
	}

	public ArrayList<String> getLshowimg() {
		return lshowimg;
	}

	public void setLshowimg(ArrayList<String> lshowimg) {
		this.lshowimg = lshowimg;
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

	public String getDyncount() {
		return dyncount;
	}

	public void setDyncount(String dyncount) {
		this.dyncount = dyncount;
	}

	/**
	 * Static accessor for serialVersionUID, callable without an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
