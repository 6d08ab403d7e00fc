/*
 * Read-only view of one consultation entry: author, text, reply, public flag, author id and submit
 * time. There are no setters, so fields stay null unless they are filled by reflection.
 */
package com.alvalor.teschoolforandroidmobile.vo;

/**
 * 在线咨询(问答)中的一条留言
 */
public class LinWDInfo {

	private String web_name; //留言人
	private String web_cont; //留言内容
	private String web_replay; //回复内容,无回复为""
	private String web_state; //"0"为公开
	private String sendid; //留言人id
	private String submittime;

	public LinWDInfo() {
		super();
	}

	public String getWeb_name() {
		return web_name;
	}

	public String getWeb_cont() {
		return web_cont;
	}

	public String getWeb_replay() {
		return web_replay;
	}

	public String getWeb_state() {
		return web_state;
	}

	public String getSendid() {
		return sendid;
	}

	public String getSubmittime() {
		return submittime;
	}
}
