/*
 * Holds one person's attendance summary: an image, a name, a code, two sign-in times each with its
 * own status, and a record id, filled by the constructor or the setters.
 */
package com.alvalor.teschoolforandroidmobile.vo;

/**
 * Does not implement Serializable.
 */
public class KaoQinStuInfo {
	private String userimg;/*学生头像*/
	private String username;/*学生姓名*/
	private String jxtcode;/*家讯通编号*/
	private String morningtime ;/*上午签到时间*/
	private String nighttime;/*下午签到时间*/
	/**
	 * kqstatus and nkqstatus are kept separate, one for each sign-in time. Nothing here keeps them
	 * consistent with morningtime or nighttime.
	 */
	private String kqstatus;/*考勤状态*/
	private String nkqstatus;/*下午考勤状态*/
	/**
	 * recordid is stored and returned unchanged; this class does no lookup with it.
	 */
	private String recordid;/*考勤记录ID*/
	
	public KaoQinStuInfo(){
		super();
	}

	/**
	 * Takes eight String parameters in field order, with recordid last; a misordered call still
	 * compiles.
	 */
	public KaoQinStuInfo(String userimg, String username, String jxtcode,
			String morningtime, String nighttime, String kqstatus,
			String nkqstatus, String recordid) {
		super();
		this.userimg = userimg;
		this.username = username;
		this.jxtcode = jxtcode;
		this.morningtime = morningtime;
		this.nighttime = nighttime;
		this.kqstatus = kqstatus;
		this.nkqstatus = nkqstatus;
		this.recordid = recordid;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getJxtcode() {
		return jxtcode;
	}

	public void setJxtcode(String jxtcode) {
		this.jxtcode = jxtcode;
	}

	public String getMorningtime() {
		return morningtime;
	}

	public void setMorningtime(String morningtime) {
		this.morningtime = morningtime;
	}

	public String getNighttime() {
		return nighttime;
	}

	public void setNighttime(String nighttime) {
		this.nighttime = nighttime;
	}

	public String getKqstatus() {
		return kqstatus;
	}

	public void setKqstatus(String kqstatus) {
		this.kqstatus = kqstatus;
	}

	public String getNkqstatus() {
		return nkqstatus;
	}

	public void setNkqstatus(String nkqstatus) {
		this.nkqstatus = nkqstatus;
	}

	public String getRecordid() {
		return recordid;
	}

	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}
	
}
