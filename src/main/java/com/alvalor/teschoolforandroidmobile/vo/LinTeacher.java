/*
 * Holds one consultation message with its reply, contact details, state flags and timestamps, all
 * as strings. Every field is set once by the constructor and none has a getter, so the object
 * carries data but offers no way to read it.
 */
package com.alvalor.teschoolforandroidmobile.vo;

/**
 * 在线咨询(问答)中的一条留言
 */
public class LinTeacher {

	private String id;
	private String web_name; //留言人
	private String web_mantype;
	private String web_mobile;
	private String web_phone;
	private String web_cont; //留言内容
	private String web_replay; //回复内容
	private String repexpid;
	private String exstate;
	private String web_state; //"0"为公开
	private String sendid;
	private String exppub;
	private String submittime;
	private String reptime;
	private String ismob;
	private String isjxt;
	private String turn_time;
	private String last_expid;
	private String ipaddress;

	/**
	 * Arguments are assigned in the same order as the fields are declared. Because every parameter
	 * is a String, passing them out of order compiles and silently swaps values.
	 */
	public LinTeacher(String id, String web_name, String web_mantype, String web_mobile, String web_phone, String web_cont, String web_replay, String repexpid, String exstate, String web_state, String sendid, String exppub, String submittime, String reptime, String ismob, String isjxt, String turn_time, String last_expid, String ipaddress) {
		super();
		this.id = id;
		this.web_name = web_name;
		this.web_mantype = web_mantype;
		this.web_mobile = web_mobile;
		this.web_phone = web_phone;
		this.web_cont = web_cont;
		this.web_replay = web_replay;
		this.repexpid = repexpid;
		this.exstate = exstate;
		this.web_state = web_state;
		this.sendid = sendid;
		this.exppub = exppub;
		this.submittime = submittime;
		this.reptime = reptime;
		this.ismob = ismob;
		this.isjxt = isjxt;
		this.turn_time = turn_time;
		this.last_expid = last_expid;
		this.ipaddress = ipaddress;
	}
}
