/*
 * Holds one reply to a message: who replied, their name, the reply text, the reply group id and
 * the id of the person addressed, all as Strings set one at a time through setters.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;

public class Replist implements Serializable {
	private String repuserid;
	private String repusername;// 回复人的姓名
	private String repcontent;// 回复的内容
	private String reptorepmsgid, repto;// 回复的组ID和指定回复人的ID

	public String getRepuserid() {
		return repuserid;
	}
	public void setRepuserid(String repuserid) {
		this.repuserid = repuserid;
	}
	public String getRepusername() {
		return repusername;
	}
	public void setRepusername(String repusername) {
		this.repusername = repusername;
	}
	public String getRepcontent() {
		return repcontent;
	}
	public void setRepcontent(String repcontent) {
		this.repcontent = repcontent;
	}
	public String getReptorepmsgid() {
		return reptorepmsgid;
	}
	public void setReptorepmsgid(String reptorepmsgid) {
		this.reptorepmsgid = reptorepmsgid;
	}
	public String getRepto() {
		return repto;
	}
	public void setRepto(String repto) {
		this.repto = repto;
	}
	/**
	 * Lists all five fields on one line for logging; a field that was never set prints as null.
	 */
	@Override
	public String toString() {
		return "Replist [repuserid=" + repuserid + ", repusername="
				+ repusername + ", repcontent=" + repcontent
				+ ", reptorepmsgid=" + reptorepmsgid + ", repto=" + repto + "]";
	}


}
