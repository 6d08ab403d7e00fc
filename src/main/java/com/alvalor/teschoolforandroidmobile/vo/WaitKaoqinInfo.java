/*
 * Holds ten string fields of one record, all kept as raw text. That includes qjdate, which is not
 * parsed into a date type, so any date comparison needs parsing first. Unset fields stay null. The
 * class does not implement Serializable.
 */
package com.alvalor.teschoolforandroidmobile.vo;

public class WaitKaoqinInfo {

	private String status;
	private String applyuserid;
	private String id;
	private String stuname;
	private String mobile;
	private String classname;
	private String qjdate;
	private String shiyou;
	private String pizhunremark;
	private String gotypename;

	public WaitKaoqinInfo() {
		super();
	}

	/**
	 * The arguments follow field order, so status comes first and id third rather than the key
	 * leading. All ten are strings, so a call with positions mixed up still compiles and fills the
	 * wrong fields.
	 */
	public WaitKaoqinInfo(String status, String applyuserid, String id,
						  String stuname, String mobile, String classname, String qjdate,
						  String shiyou, String pizhunremark, String gotypename) {
		super();
		this.status = status;
		this.applyuserid = applyuserid;
		this.id = id;
		this.stuname = stuname;
		this.mobile = mobile;
		this.classname = classname;
		this.qjdate = qjdate;
		this.shiyou = shiyou;
		this.pizhunremark = pizhunremark;
		this.gotypename = gotypename;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * The setters do no validation: status accepts any string, including null or empty.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getApplyuserid() {
		return applyuserid;
	}

	public void setApplyuserid(String applyuserid) {
		this.applyuserid = applyuserid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStuname() {
		return stuname;
	}

	public void setStuname(String stuname) {
		this.stuname = stuname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getQjdate() {
		return qjdate;
	}

	public void setQjdate(String qjdate) {
		this.qjdate = qjdate;
	}

	public String getShiyou() {
		return shiyou;
	}

	public void setShiyou(String shiyou) {
		this.shiyou = shiyou;
	}

	public String getPizhunremark() {
		return pizhunremark;
	}

	public void setPizhunremark(String pizhunremark) {
		this.pizhunremark = pizhunremark;
	}

	public String getGotypename() {
		return gotypename;
	}

	public void setGotypename(String gotypename) {
		this.gotypename = gotypename;
	}

	
}
