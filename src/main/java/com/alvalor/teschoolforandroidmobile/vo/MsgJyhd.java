/*
 * Holds a message sender's id and name, read through getters that keep the upper-case field names.
 */
package com.alvalor.teschoolforandroidmobile.vo;

/**
 * 家园互动消息详情(发送人)
 */
public class MsgJyhd {

	private String SENDID;
	private String SENDNAME;

	public MsgJyhd() {
		super();
	}

	public String getSENDID() {
		return SENDID;
	}

	public String getSENDNAME() {
		return SENDNAME;
	}
}
