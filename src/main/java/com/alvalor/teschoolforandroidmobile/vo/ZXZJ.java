package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;

/**
 * 在线专家
 */
public class ZXZJ implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String midid;
	private String name;
	private String userimg; //头像地址

	public ZXZJ() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMidid() {
		return midid;
	}

	public void setMidid(String midid) {
		this.midid = midid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

}
