/*
 * Serializable student record holding id, name, avatar address and jxtcode, filled through setters
 * after the no-argument constructor. The id has a setter but no getter, so it is carried along but
 * cannot be read back through this class.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;

/**
 * 健康档案中的学生信息
 */
public class StuInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String username;
	private String userimg; //头像地址
	private String jxtcode;

	public StuInfo() {
		super();
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public String getJxtcode() {
		return jxtcode;
	}

	public void setJxtcode(String jxtcode) {
		this.jxtcode = jxtcode;
	}
}
