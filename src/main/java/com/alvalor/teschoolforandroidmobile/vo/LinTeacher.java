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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWeb_name() {
		return web_name;
	}

	public void setWeb_name(String web_name) {
		this.web_name = web_name;
	}

	public String getWeb_mantype() {
		return web_mantype;
	}

	public void setWeb_mantype(String web_mantype) {
		this.web_mantype = web_mantype;
	}

	public String getWeb_mobile() {
		return web_mobile;
	}

	public void setWeb_mobile(String web_mobile) {
		this.web_mobile = web_mobile;
	}

	public String getWeb_phone() {
		return web_phone;
	}

	public void setWeb_phone(String web_phone) {
		this.web_phone = web_phone;
	}

	public String getWeb_cont() {
		return web_cont;
	}

	public void setWeb_cont(String web_cont) {
		this.web_cont = web_cont;
	}

	public String getWeb_replay() {
		return web_replay;
	}

	public void setWeb_replay(String web_replay) {
		this.web_replay = web_replay;
	}

	public String getRepexpid() {
		return repexpid;
	}

	public void setRepexpid(String repexpid) {
		this.repexpid = repexpid;
	}

	public String getExstate() {
		return exstate;
	}

	public void setExstate(String exstate) {
		this.exstate = exstate;
	}

	public String getWeb_state() {
		return web_state;
	}

	public void setWeb_state(String web_state) {
		this.web_state = web_state;
	}

	public String getSendid() {
		return sendid;
	}

	public void setSendid(String sendid) {
		this.sendid = sendid;
	}

	public String getExppub() {
		return exppub;
	}

	public void setExppub(String exppub) {
		this.exppub = exppub;
	}

	public String getSubmittime() {
		return submittime;
	}

	public void setSubmittime(String submittime) {
		this.submittime = submittime;
	}

	public String getReptime() {
		return reptime;
	}

	public void setReptime(String reptime) {
		this.reptime = reptime;
	}

	public String getIsmob() {
		return ismob;
	}

	public void setIsmob(String ismob) {
		this.ismob = ismob;
	}

	public String getIsjxt() {
		return isjxt;
	}

	public void setIsjxt(String isjxt) {
		this.isjxt = isjxt;
	}

	public String getTurn_time() {
		return turn_time;
	}

	public void setTurn_time(String turn_time) {
		this.turn_time = turn_time;
	}

	public String getLast_expid() {
		return last_expid;
	}

	public void setLast_expid(String last_expid) {
		this.last_expid = last_expid;
	}

	public String getIpaddress() {
		return ipaddress;
	}

	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}

}
