/*
 * Serializable inbox message built with the no-argument constructor and then filled field by field
 * through setters. Only the content, sender id and name, submit time and read flag can be read
 * back. The message id and the receiver and status fields have setters only, so code using this
 * class can store them but cannot read them.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;

/**
 * 收件箱中的一条消息
 */
public class Inbox implements Serializable {

	private static final long serialVersionUID = 1L;

	private String messageid;
	private String content; //已URL解码的内容
	private String sendid;
	private String sendname;
	private String submittime;
	private String isread; //"0"未读
	private String msgtype;
	private String receid;
	private String recetype;
	private String recedetail;
	private String serialnumber;
	private String colstatus;
	private String recename;

	public Inbox() {
		super();
	}

	/**
	 * The id is stored but never returned, so it cannot be used to find the message again from
	 * this object.
	 */
	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Stores the value exactly as given; any decoding described on the field has to happen before
	 * this call.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public String getSendid() {
		return sendid;
	}

	public void setSendid(String sendid) {
		this.sendid = sendid;
	}

	public String getSendname() {
		return sendname;
	}

	public void setSendname(String sendname) {
		this.sendname = sendname;
	}

	public String getSubmittime() {
		return submittime;
	}

	public void setSubmittime(String submittime) {
		this.submittime = submittime;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public void setReceid(String receid) {
		this.receid = receid;
	}

	public void setRecetype(String recetype) {
		this.recetype = recetype;
	}

	public void setRecedetail(String recedetail) {
		this.recedetail = recedetail;
	}

	public void setSerialnumber(String serialnumber) {
		this.serialnumber = serialnumber;
	}

	public void setColstatus(String colstatus) {
		this.colstatus = colstatus;
	}

	public void setRecename(String recename) {
		this.recename = recename;
	}
}
