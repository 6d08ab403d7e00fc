/*
 * Holds one group-chat member record as fourteen String fields, filled all at once through the
 * positional constructor or one at a time through the setters, and read back through matching
 * getters. No value is parsed, checked or derived, so each getter returns exactly what was stored,
 * and Serializable lets whole instances be written and restored with Java serialization.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;

/**
 * @Description  群聊成员
 *
 */
public class QunPeopleInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the stream identity the same across builds, so adding a field
	 * later does not stop older serialized copies from loading; fields absent from the stream come
	 * back null.
	 */
	private static final long serialVersionUID = 105L;


	public QunPeopleInfo() {
	}

	/**
	 * All fourteen parameters are Strings, so two swapped arguments still compile; the order is
	 * id, class id, class name, school id, student id, student name, submit time, status, area id,
	 * grade id, image, mobile, sex, invited flag.
	 */
	public QunPeopleInfo(String id, String q_classid, String q_classname, String q_schid,
			String q_studentid, String q_stuname, String submittime,
			String status, String areaid, String q_gradeid, String userimg,
			String mobile, String sex,String isbeinvited) {
		super();
		this.id = id;
		this.q_classid = q_classid;
		this.q_classname = q_classname;
		this.q_schid = q_schid;
		this.q_studentid = q_studentid;
		this.q_stuname = q_stuname;
		this.submittime = submittime;
		this.status = status;
		this.areaid = areaid;
		this.q_gradeid = q_gradeid;
		this.userimg = userimg;
		this.mobile = mobile;
		Sex = sex;
		this.isbeinvited = isbeinvited;
	}



	private String id;
	private String q_classid;
	private String q_classname;
	private String q_schid;
	private String q_studentid;
	private String q_stuname;
	private String submittime;
	private String status;
	private String areaid;
	private String q_gradeid;
	private String userimg;
	private String mobile;
	/**
	 * Although the field is capitalised, its accessors are getSex and setSex, so bean-style tools
	 * see the property as sex.
	 */
	private String Sex;
	private String isbeinvited;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQ_classid() {
		return q_classid;
	}

	public void setQ_classid(String q_classid) {
		this.q_classid = q_classid;
	}

	public String getQ_classname() {
		return q_classname;
	}

	public void setQ_classname(String q_classname) {
		this.q_classname = q_classname;
	}

	public String getQ_schid() {
		return q_schid;
	}

	public void setQ_schid(String q_schid) {
		this.q_schid = q_schid;
	}

	public String getQ_studentid() {
		return q_studentid;
	}

	public void setQ_studentid(String q_studentid) {
		this.q_studentid = q_studentid;
	}

	public String getQ_stuname() {
		return q_stuname;
	}

	public void setQ_stuname(String q_stuname) {
		this.q_stuname = q_stuname;
	}

	public String getSubmittime() {
		return submittime;
	}

	public void setSubmittime(String submittime) {
		this.submittime = submittime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getQ_gradeid() {
		return q_gradeid;
	}

	public void setQ_gradeid(String q_gradeid) {
		this.q_gradeid = q_gradeid;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getIsbeinvited() {
		return isbeinvited;
	}

	public void setIsbeinvited(String isbeinvited) {
		this.isbeinvited = isbeinvited;
	}


}
