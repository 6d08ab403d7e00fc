package com.alvalor.teschoolforandroidmobile.vo;

/**
 * 约见老师中的一条约见
 */
public class LinTeacherYuy {

	private String id; //约见编号
	private String uname; //德育老师
	private String rant; //年级
	private String tel; //手机号
	private String ydate; //约见时间
	private String intro; //留言
	private String reuserid; //约见回复人
	private String reintro; //约见回复内容
	private String retime; //约见回复时间
	private String isopen; //是否公开
	private String submittime; //提交日期
	private String setpass; //登陆密码
	private String stauts; //约见状态

	public LinTeacherYuy(String id, String uname, String rant, String tel, String ydate, String intro, String reuserid, String reintro, String retime, String isopen, String submittime, String setpass, String stauts) {
		super();
		this.id = id;
		this.uname = uname;
		this.rant = rant;
		this.tel = tel;
		this.ydate = ydate;
		this.intro = intro;
		this.reuserid = reuserid;
		this.reintro = reintro;
		this.retime = retime;
		this.isopen = isopen;
		this.submittime = submittime;
		this.setpass = setpass;
		this.stauts = stauts;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getRant() {
		return rant;
	}

	public void setRant(String rant) {
		this.rant = rant;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getYdate() {
		return ydate;
	}

	public void setYdate(String ydate) {
		this.ydate = ydate;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getReuserid() {
		return reuserid;
	}

	public void setReuserid(String reuserid) {
		this.reuserid = reuserid;
	}

	public String getReintro() {
		return reintro;
	}

	public void setReintro(String reintro) {
		this.reintro = reintro;
	}

	public String getRetime() {
		return retime;
	}

	public void setRetime(String retime) {
		this.retime = retime;
	}

	public String getIsopen() {
		return isopen;
	}

	public void setIsopen(String isopen) {
		this.isopen = isopen;
	}

	public String getSubmittime() {
		return submittime;
	}

	public void setSubmittime(String submittime) {
		this.submittime = submittime;
	}

	public String getSetpass() {
		return setpass;
	}

	public void setSetpass(String setpass) {
		this.setpass = setpass;
	}

	public String getStauts() {
		return stauts;
	}

	public void setStauts(String stauts) {
		this.stauts = stauts;
	}

}
