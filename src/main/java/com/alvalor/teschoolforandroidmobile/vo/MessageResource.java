/*
 * Carries a message's content, a note and a serial number as three strings, set through the
 * constructor or the setters.
 */
package com.alvalor.teschoolforandroidmobile.vo;

/**
 * 信息资源
 * 
 */
public class MessageResource {

	private String msgcontent;
	private String note;
	/**
	 * The capitalised name means the constructor and setter can assign it without "this.", because
	 * the parameter differs only in case.
	 */
	private String SerialNumber;

	public MessageResource() {
		super();
	}

	public MessageResource(String msgcontent, String note, String serialNumber) {
		super();
		this.msgcontent = msgcontent;
		this.note = note;
		SerialNumber = serialNumber;
	}

	public String getMsgcontent() {
		return msgcontent;
	}

	public void setMsgcontent(String msgcontent) {
		this.msgcontent = msgcontent;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getSerialNumber() {
		return SerialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		SerialNumber = serialNumber;
	}

}
