/*
 * Holds one ask-and-reply exchange (who asked, what and when; who replied, with what and when),
 * plus a status, all as String properties set by the constructor or the setters.
 */
package com.alvalor.teschoolforandroidmobile.vo;

/**
 * Unlike JKBDInfo and JKDADetailInfo, this class does not implement Serializable.
 */
public class JSQKInfo {
	/**
	 * rownumber is set only through the constructor or setRownumber; this class never computes it.
	 */
	private String rownumber;
	private String msgid;/*主键*/
	private String schid;/*学校ID*/
	private String recvid;/*班主任编码*/
	private String pname;/*家长姓名*/
	private String pjxtcode;/*家讯通编号*/
	private String askcontent;/*提问内容*/
	private String askdate;/*提问日期*/
	private String tjxtcode;/*回复人编码*/
	private String repcontent;/*回复内容*/
	/**
	 * The status is free text here. Nothing ties it to repcontent or repdate, so a record can hold
	 * a reply together with any status value.
	 */
	private String status;/*状态*/
	private String repdate;/*回复时间*/
	
	public JSQKInfo() {
		super();
	}

	/**
	 * Takes twelve String parameters in field order, so a swapped pair such as askdate and repdate
	 * still compiles.
	 */
	public JSQKInfo(String rownumber, String msgid, String schid,
			String recvid, String pname, String pjxtcode, String askcontent,
			String askdate, String tjxtcode, String repcontent, String status,
			String repdate) {
		super();
		this.rownumber = rownumber;
		this.msgid = msgid;
		this.schid = schid;
		this.recvid = recvid;
		this.pname = pname;
		this.pjxtcode = pjxtcode;
		this.askcontent = askcontent;
		this.askdate = askdate;
		this.tjxtcode = tjxtcode;
		this.repcontent = repcontent;
		this.status = status;
		this.repdate = repdate;
	}
	
	public String getRownumber() {
		return rownumber;
	}

	public void setRownumber(String rownumber) {
		this.rownumber = rownumber;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getSchid() {
		return schid;
	}

	public void setSchid(String schid) {
		this.schid = schid;
	}

	public String getRecvid() {
		return recvid;
	}

	public void setRecvid(String recvid) {
		this.recvid = recvid;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getPjxtcode() {
		return pjxtcode;
	}

	public void setPjxtcode(String pjxtcode) {
		this.pjxtcode = pjxtcode;
	}

	public String getAskcontent() {
		return askcontent;
	}

	public void setAskcontent(String askcontent) {
		this.askcontent = askcontent;
	}

	public String getAskdate() {
		return askdate;
	}

	public void setAskdate(String askdate) {
		this.askdate = askdate;
	}

	public String getTjxtcode() {
		return tjxtcode;
	}

	public void setTjxtcode(String tjxtcode) {
		this.tjxtcode = tjxtcode;
	}

	public String getRepcontent() {
		return repcontent;
	}

	public void setRepcontent(String repcontent) {
		this.repcontent = repcontent;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRepdate() {
		return repdate;
	}

	/**
	 * Stores the value as is, with no check that it falls after askdate.
	 */
	public void setRepdate(String repdate) {
		this.repdate = repdate;
	}
}
