/*
 * Carries one message with its sender details and the list of replies attached to it, each reply
 * being a Replist. The constructor and setReplist both keep the caller's list object itself rather
 * than a copy, so later changes the caller makes to that list show through getReplist.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class ReplayListNew implements Serializable {
	private String rownumber1;
	private String username;
	private String userimg;
	private String content;
	private String addtime;
	private String msgid;
	private String repgroupid;//回复汇集的组ID
	private String reptime;
	private String sendid;
	/**
	 * The no-argument constructor leaves every field, replist included, null until a setter runs,
	 * so readers of getReplist must allow for null.
	 */
	public ReplayListNew() {
	}
	public ReplayListNew(String rownumber1, String username, String userimg,
			String content, String addtime, String msgid, String repgroupid, String reptime, String sendid,
			ArrayList<Replist> replist) {
		this.rownumber1 = rownumber1;
		this.username = username;
		this.userimg = userimg;
		this.content = content;
		this.addtime = addtime;
		this.msgid = msgid;
		this.repgroupid = repgroupid;
		this.reptime = reptime;this.sendid = sendid;
		this.replist = replist;
	}

	/**
	 * Serializing an instance also writes this list and every Replist in it, which works because
	 * ArrayList and Replist both implement Serializable.
	 */
	private ArrayList<Replist> replist;
	
	
	public void setRownumber1(String rownumber1) {
		this.rownumber1 = rownumber1;
	}
	public String getRownumber1() {
		return rownumber1;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUsername() {
		return username;
	}
	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}
	public String getUserimg() {
		return userimg;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	public String getMsgid() {
		return msgid;
	}
	/**
	 * Alias accessors that read and write the same repgroupid field as getRepgroupid and
	 * setRepgroupid, so setting through either pair overwrites the value seen by the other.
	 */
	public void setReptorepmsgid(String reptorepmsgid) {
		this.repgroupid = reptorepmsgid;
	}
	public String getReptorepmsgid() {
		return repgroupid;
	}
	public void setReptime(String reptime) {
		this.reptime = reptime;
	}
	public String getReptime() {
		return reptime;
	}
	public void setReplist(ArrayList<Replist> replist) {
		this.replist = replist;
	}
	public ArrayList<Replist> getReplist() {
		return replist;
	}

	public String getRepgroupid() {
		return repgroupid;
	}

	public void setRepgroupid(String repgroupid) {
		this.repgroupid = repgroupid;
	}

	public String getSendid() {
		return sendid;
	}

	public void setSendid(String sendid) {
		this.sendid = sendid;
	}


	
	
}
