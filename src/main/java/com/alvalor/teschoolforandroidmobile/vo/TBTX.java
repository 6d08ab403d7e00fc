/*
 * Serializable classmate record set entirely by its four-argument constructor. Name, avatar
 * address and jxtcode have getters, while userid is stored without one.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;

/**
 * 班级学生(同班同学)信息
 */
public class TBTX implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String username;
	private String userimg; //头像地址
	private String jxtcode;

	/**
	 * Parameter order is userid, username, userimg, jxtcode; all are Strings, so a swap still
	 * compiles.
	 */
	public TBTX(String userid, String username, String userimg, String jxtcode) {
		super();
		this.userid = userid;
		this.username = username;
		this.userimg = userimg;
		this.jxtcode = jxtcode;
	}

	public String getUsername() {
		return username;
	}

	public String getUserimg() {
		return userimg;
	}

	public String getJxtcode() {
		return jxtcode;
	}
}
