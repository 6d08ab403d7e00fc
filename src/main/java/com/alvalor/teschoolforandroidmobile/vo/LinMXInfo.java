/*
 * Read-only appointment entry: who made it, when, the message, the reply, the public flag and the
 * submit date. There are no setters, so fields stay null unless they are filled by reflection.
 */
package com.alvalor.teschoolforandroidmobile.vo;

/**
 * 约见老师中的一条约见
 */
public class LinMXInfo {

	private String uname; //约见人
	private String ydate; //约见时间
	private String intro; //留言
	private String reintro; //约见回复内容
	private String isopen; //是否公开
	private String submittime; //提交日期

	public LinMXInfo() {
		super();
	}

	public String getUname() {
		return uname;
	}

	public String getYdate() {
		return ydate;
	}

	public String getIntro() {
		return intro;
	}

	public String getReintro() {
		return reintro;
	}

	public String getIsopen() {
		return isopen;
	}

	public String getSubmittime() {
		return submittime;
	}
}
