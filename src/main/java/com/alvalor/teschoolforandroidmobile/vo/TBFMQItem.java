/*
 * Holds one record of twelve string fields, built either empty through the no-argument constructor
 * and filled through the setters, or all at once through the twelve-argument constructor. Nothing
 * is checked or converted: every value, including submittime, status and soundlength, is kept as
 * the raw string given, and any field not set stays null. The class does not implement
 * Serializable, unlike several other classes in this package, so as it stands it cannot be written
 * to a serialized stream or bundle.
 */
package com.alvalor.teschoolforandroidmobile.vo;

public class TBFMQItem {

	private String id;
	private String q_classid;
	private String q_schid;
	private String q_sendid;
	private String q_content;
	private String submittime;
	private String status;
	private String delid;
	private String q_content_type;
	private String q_stuname;
	private String userimg;
	private String soundlength;
	
	public TBFMQItem() {
		super();
	}

	/**
	 * Arguments are assigned to the fields of the same name in declaration order. All twelve are
	 * strings, so two adjacent arguments swapped by a caller still compile but land in each
	 * other's fields.
	 */
	public TBFMQItem(String id, String q_classid, String q_schid,
			String q_sendid, String q_content, String submittime,
			String status, String delid, String q_content_type,
			String q_stuname, String userimg, String soundlength) {
		super();
		this.id = id;
		this.q_classid = q_classid;
		this.q_schid = q_schid;
		this.q_sendid = q_sendid;
		this.q_content = q_content;
		this.submittime = submittime;
		this.status = status;
		this.delid = delid;
		this.q_content_type = q_content_type;
		this.q_stuname = q_stuname;
		this.userimg = userimg;
		this.soundlength = soundlength;
	}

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
	public String getQ_schid() {
		return q_schid;
	}
	public void setQ_schid(String q_schid) {
		this.q_schid = q_schid;
	}
	public String getQ_sendid() {
		return q_sendid;
	}
	public void setQ_sendid(String q_sendid) {
		this.q_sendid = q_sendid;
	}
	public String getQ_content() {
		return q_content;
	}
	public void setQ_content(String q_content) {
		this.q_content = q_content;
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
	public String getDelid() {
		return delid;
	}
	public void setDelid(String delid) {
		this.delid = delid;
	}
	public String getQ_content_type() {
		return q_content_type;
	}
	public void setQ_content_type(String q_content_type) {
		this.q_content_type = q_content_type;
	}
	public String getQ_stuname() {
		return q_stuname;
	}
	public void setQ_stuname(String q_stuname) {
		this.q_stuname = q_stuname;
	}
	public String getUserimg() {
		return userimg;
	}
	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	/**
	 * soundlength is a string, so a caller doing arithmetic on it must parse it first, and
	 * Integer.parseInt throws NumberFormatException for null or non-numeric text.
	 */
	public String getSoundlength() {
		return soundlength;
	}

	public void setSoundlength(String soundlength) {
		this.soundlength = soundlength;
	}
	
	
}
