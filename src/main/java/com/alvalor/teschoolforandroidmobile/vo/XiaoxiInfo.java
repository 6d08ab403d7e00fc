/*
 * Holds one record of fifteen fields plus a block of public int codes. messagetypeid is the only
 * int field and all others are strings. It is Serializable under its own serialVersionUID. The
 * constants cover 1 to 10 and 13 to 20, int values of the same type as messagetypeid.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;

public class XiaoxiInfo implements Serializable {

	private static final long serialVersionUID = 11L;
	
	private String id;
	/**
	 * As a primitive int, messagetypeid is 0 when never set, and 0 matches none of the constants
	 * below, so an unset record falls outside every code.
	 */
	private int messagetypeid;
	private String adduserid;
	private String messagetypename;
	private String schid;
	private String gradetype;
	private String areaid;
	private String classid;
	private String receiveuserid;
	/**
	 * messagenum is stored as a string, so a count must be parsed before arithmetic, and null or
	 * non-numeric text makes Integer.parseInt throw NumberFormatException.
	 */
	private String messagenum;
	private String addtime;
	private String newmessage;
	private String status;
	private String username;
	private String classname;

	public XiaoxiInfo() {
		super();
	}

	/**
	 * messagetypeid is the second argument and the only non-String one, so the compiler catches it
	 * out of place. The remaining fourteen are all strings and can be swapped silently.
	 */
	public XiaoxiInfo(String id, int messagetypeid, String adduserid,
			String messagetypename, String schid, String gradetype,
			String areaid, String classid, String receiveuserid,
			String messagenum, String addtime, String newmessage,
			String status, String username, String classname) {
		super();
		this.id = id;
		this.messagetypeid = messagetypeid;
		this.adduserid = adduserid;
		this.messagetypename = messagetypename;
		this.schid = schid;
		this.gradetype = gradetype;
		this.areaid = areaid;
		this.classid = classid;
		this.receiveuserid = receiveuserid;
		this.messagenum = messagenum;
		this.addtime = addtime;
		this.newmessage = newmessage;
		this.status = status;
		this.username = username;
		this.classname = classname;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getMessagetypeid() {
		return messagetypeid;
	}

	public void setMessagetypeid(int messagetypeid) {
		this.messagetypeid = messagetypeid;
	}

	public String getAdduserid() {
		return adduserid;
	}

	public void setAdduserid(String adduserid) {
		this.adduserid = adduserid;
	}

	public String getMessagetypename() {
		return messagetypename;
	}

	public void setMessagetypename(String messagetypename) {
		this.messagetypename = messagetypename;
	}

	public String getSchid() {
		return schid;
	}

	public void setSchid(String schid) {
		this.schid = schid;
	}

	public String getGradetype() {
		return gradetype;
	}

	public void setGradetype(String gradetype) {
		this.gradetype = gradetype;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getReceiveuserid() {
		return receiveuserid;
	}

	public void setReceiveuserid(String receiveuserid) {
		this.receiveuserid = receiveuserid;
	}

	public String getMessagenum() {
		return messagenum;
	}

	public void setMessagenum(String messagenum) {
		this.messagenum = messagenum;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getNewmessage() {
		return newmessage;
	}

	public void setNewmessage(String newmessage) {
		this.newmessage = newmessage;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	/**
	 * This static accessor returns the serialization constant without needing an instance. It is
	 * the same value the serialization runtime compares against a stored object's version.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	/**
	 * The codes run 1 to 10 and then resume at 13, so 11 and 12 have no constant here. A loop over
	 * the range, or an array indexed by code, must allow for that gap. The largest code, 20, needs
	 * an array of length 21.
	 */
	public static final int HDZX = 1;


	public static final int JYHD = 2;
	
	public static final int QJSQ = 3;

	public static final int BJKJ = 4;
	
	public static final int MZSP = 5;
	
	public static final int FMPD = 6;
	
	public static final int ZPX = 7;
	
	public static final int CZRZ = 8;
	
	public static final int SL = 9;
	
	public static final int TXQ = 10;

	public static final int JSXW = 13;
	
	public static final int JKYZ = 14;
	
	public static final int CZHB = 15;
	
	public static final int YSZX = 16;
	
	public static final int JKBD = 17;
	
	public static final int SPTJ = 18;
	
	public static final int ZJWZ = 19;
	
	public static final int ZJSP = 20;
	
}
