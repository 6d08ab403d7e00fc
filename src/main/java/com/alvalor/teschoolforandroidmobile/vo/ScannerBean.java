/*
 * Read-only name and avatar address of one viewer, with no setters.
 */
package com.alvalor.teschoolforandroidmobile.vo;

/**
 * 浏览过班级动态的人
 */
public class ScannerBean {

	private String username;
	private String userimg; //头像地址

	public ScannerBean() {
		super();
	}

	public String getUsername() {
		return username;
	}

	public String getUserimg() {
		return userimg;
	}
}
