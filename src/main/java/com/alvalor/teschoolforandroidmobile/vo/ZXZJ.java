/*
 * Serializable online expert with id, midid, name and avatar address, exposed through getters
 * only, so values stay null unless they are filled by reflection.
 */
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

	public String getMidid() {
		return midid;
	}

	public String getName() {
		return name;
	}

	public String getUserimg() {
		return userimg;
	}
}
