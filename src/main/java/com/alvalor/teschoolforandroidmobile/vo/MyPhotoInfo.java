/*
 * Stores a class name and four count strings for photo statistics. toString returns only the class
 * name, so any display that relies on toString shows that name alone.
 */
package com.alvalor.teschoolforandroidmobile.vo;

/**
 * 我的图片信息的实体类
 * 
 */
public class MyPhotoInfo {

	private String classname;
	/**
	 * The counts are strings, so summing or comparing them needs parsing first.
	 */
	private String mydtnum;
	private String myshownum;
	private String classdtnum;
	private String classbabyshownum;

	public MyPhotoInfo() {
		super();
	}

	public MyPhotoInfo(String classname, String mydtnum, String myshownum,
			String classdtnum, String classbabyshownum) {
		super();
		this.classname = classname;
		this.mydtnum = mydtnum;
		this.myshownum = myshownum;
		this.classdtnum = classdtnum;
		this.classbabyshownum = classbabyshownum;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getMydtnum() {
		return mydtnum;
	}

	public void setMydtnum(String mydtnum) {
		this.mydtnum = mydtnum;
	}

	public String getMyshownum() {
		return myshownum;
	}

	public void setMyshownum(String myshownum) {
		this.myshownum = myshownum;
	}

	public String getClassdtnum() {
		return classdtnum;
	}

	public void setClassdtnum(String classdtnum) {
		this.classdtnum = classdtnum;
	}

	public String getClassbabyshownum() {
		return classbabyshownum;
	}

	public void setClassbabyshownum(String classbabyshownum) {
		this.classbabyshownum = classbabyshownum;
	}

	@Override
	public String toString() {
		// Returns null when classname was never set, so concatenating it prints "null".
		return this.classname;
	}

}
