/*
 * One teacher appointment record with contact, schedule, reply and status data, filled entirely by
 * the thirteen-argument constructor and exposing no getters.
 */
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

	/**
	 * All thirteen parameters are Strings, so the compiler cannot catch a swapped argument; keep
	 * the call order the same as the field list.
	 */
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
}
