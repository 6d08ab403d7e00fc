/*
 * Serializable record of one school a teacher belongs to. It holds area, school, teacher identity,
 * phone, a per-school password, carrier type and a head-teacher flag, all as strings set through
 * setters. toString returns only the school name, so a dropdown adapter that renders items with
 * toString lists schools by name.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;

/**
 * 登录返回的教师所在学校(一个教师可在多个学校任职),toString()作为学校下拉框的显示文字
 */
public class UserSchool implements Serializable {

	private static final long serialVersionUID = 1L;

	private String areaid; //地区id
	private String areaname; //地区名称
	private String schid; //学校id
	private String schname; //学校名称
	private String teacherid; //教师jxtcode
	private String teachername; //教师姓名
	private String mobile; //手机号
	private String pwdistin; //该学校下的密码
	private String mobtype; //号码类型(YD/LT/DX)
	/**
	 * Kept as a string rather than a boolean, so compare it as text.
	 */
	private String isbzr; //是否班主任

	public UserSchool() {
		super();
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getSchid() {
		return schid;
	}

	public void setSchid(String schid) {
		this.schid = schid;
	}

	public String getSchname() {
		return schname;
	}

	public void setSchname(String schname) {
		this.schname = schname;
	}

	public String getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}

	public String getTeachername() {
		return teachername;
	}

	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPwdistin() {
		return pwdistin;
	}

	public void setPwdistin(String pwdistin) {
		this.pwdistin = pwdistin;
	}

	public String getMobtype() {
		return mobtype;
	}

	public void setMobtype(String mobtype) {
		this.mobtype = mobtype;
	}

	public String getIsbzr() {
		return isbzr;
	}

	public void setIsbzr(String isbzr) {
		this.isbzr = isbzr;
	}

	/**
	 * Returns schname directly, which is null until setSchname has been called.
	 */
	@Override
	public String toString() {
		return schname;
	}
}
