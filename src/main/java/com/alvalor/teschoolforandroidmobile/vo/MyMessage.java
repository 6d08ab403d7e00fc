/*
 * Holds one private message as strings and is Serializable, so it can be written to a stream and
 * read back as a whole object. The fixed serialVersionUID ties saved forms to this class: changing
 * it makes objects written before the change fail to deserialise.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;

/**
 * 我的私信
 */
public class MyMessage implements Serializable {
	/**
	 * Fixed at 3 and exposed through getSerialversionuid; it keeps older serialized messages
	 * readable as long as it is left unchanged.
	 */
	private static final long serialVersionUID = 3L;
	private String messageid;// 短信主健
	private String content;// 短信内容
	private String sendid;// 发送人
	private String sendname;// 发送姓名(非查看已发短信)
	private String submittime;// 发送时间
	/**
	 * Read state, type, source and colstatus are kept as text codes, so callers compare strings,
	 * and null means the server sent no value.
	 */
	private String isread;// 是否已读
	private String msgtype;// 消息头
	private String recename;// 接收姓名
	private String SerialNumber;
	private String source;// 状态 0待批 1已批（发件箱）
	private String colstatus;// 手机用(1:收藏 )(机构通知用 1:收藏 0:未收藏)

	public MyMessage() {

	}

	/**
	 * Eleven String parameters are matched only by position. Keeping the call order identical to
	 * this list is the only guard against swapped values.
	 */
	public MyMessage(String messageid, String content, String sendid,
			String sendname, String submittime, String isread, String msgtype,
			String recename, String serialNumber, String source,
			String colstatus) {
		super();
		this.messageid = messageid;
		this.content = content;
		this.sendid = sendid;
		this.sendname = sendname;
		this.submittime = submittime;
		this.isread = isread;
		this.msgtype = msgtype;
		this.recename = recename;
		// Assigned without "this." because the parameter name differs from the field only in its
		// first letter's case.
		SerialNumber = serialNumber;
		this.source = source;
		this.colstatus = colstatus;
	}

	public String getColstatus() {
		return colstatus;
	}

	public void setColstatus(String colstatus) {
		this.colstatus = colstatus;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getContent() {
		return content;
	}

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

	/**
	 * A static accessor that returns the constant, not per-object state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getRecename() {
		return recename;
	}

	public void setRecename(String recename) {
		this.recename = recename;
	}

	public String getSerialNumber() {
		return SerialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		SerialNumber = serialNumber;
	}

}
