/*
 * Holds five strings for one image entry and implements Serializable with a fixed serialVersionUID
 * of 2, so a stream written by this class is read back only by a class declaring the same id.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;

public class Photo implements Serializable {
	
	private static final long serialVersionUID = 2L;
	private String aid;
	private String showimg;
	private String lshowimg;
	private String remark;
	private String jxtcode;

	
	
	public Photo() {
		super();
	}

	public Photo(String aid, String showimg, String lshowimg, String remark,
			String jxtcode) {
		super();
		this.aid = aid;
		this.showimg = showimg;
		this.lshowimg = lshowimg;
		this.remark = remark;
		this.jxtcode = jxtcode;
	}

	/**
	 * Static accessor returning that same constant 2. It is not part of any instance's serialized
	 * state, because serialization skips static fields.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
	public String getShowimg() {
		return showimg;
	}

	public void setShowimg(String showimg) {
		this.showimg = showimg;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getLshowimg() {
		return lshowimg;
	}

	public void setLshowimg(String lshowimg) {
		this.lshowimg = lshowimg;
	}
	
	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}
	
	public String getJxtcode() {
		return jxtcode;
	}

	public void setJxtcode(String jxtcode) {
		this.jxtcode = jxtcode;
	}

	
}
