/*
 * Per-student album summary inside a scene, filled through setters after the no-argument
 * constructor.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.util.ArrayList;

/**
 * 场景相册下按学生分的相册
 */
public class SceneSecond {

	private String rownumber;
	private String sencetype;
	private String recvid;
	private String studentid;
	private String stuname;
	private String num; //照片数
	private ArrayList<String> imagelist; //缩略图地址
	private ArrayList<String> lshowimg; //大图地址

	public SceneSecond() {
		super();
	}

	/**
	 * rownumber, sencetype, recvid and lshowimg have setters only and cannot be read back from
	 * this class.
	 */
	public void setRownumber(String rownumber) {
		this.rownumber = rownumber;
	}

	public void setSencetype(String sencetype) {
		this.sencetype = sencetype;
	}

	public void setRecvid(String recvid) {
		this.recvid = recvid;
	}

	public String getStudentid() {
		return studentid;
	}

	public void setStudentid(String studentid) {
		this.studentid = studentid;
	}

	public String getStuname() {
		return stuname;
	}

	public void setStuname(String stuname) {
		this.stuname = stuname;
	}

	public String getNum() {
		return num;
	}

	/**
	 * The photo count is kept as the String it was given. Parse it before doing arithmetic, and
	 * expect parsing to throw on null or non-numeric text.
	 */
	public void setNum(String num) {
		this.num = num;
	}

	public ArrayList<String> getImagelist() {
		return imagelist;
	}

	/**
	 * Stores the caller's list object, not a copy.
	 */
	public void setImagelist(ArrayList<String> imagelist) {
		this.imagelist = imagelist;
	}

	public void setLshowimg(ArrayList<String> lshowimg) {
		this.lshowimg = lshowimg;
	}
}
