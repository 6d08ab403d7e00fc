/*
 * Holds one record of ten String values (record id, card number, class id and name, status, time,
 * remark and three further values), filled by the constructor or the setters.
 */
package com.alvalor.teschoolforandroidmobile.vo;

/**
 * Does not implement Serializable.
 */
public class KaoQinDetail {
	private String id;/*记录ID*/
	private String cardid;/*记录卡号*/
	/**
	 * column1, utypeflag and uflag carry no comment and no logic here; they are passed through
	 * unchanged.
	 */
	private String column1 ;
	private String applyclass;/*班级ID*/
	private String classname;/*班级名称*/
	private String utypeflag;
	private String uflag ;
	/**
	 * kqstatus and kqtime are Strings, so sorting or comparing times is text-based unless the
	 * caller parses them.
	 */
	private String kqstatus;/*考勤状态*/
	private String kqtime;/*考勤时间*/
	private String remark;
	
	/**
	 * Leaves all ten fields null.
	 */
	public KaoQinDetail() {
		super();
	}

	/**
	 * Takes ten String parameters in field order, with remark last; a wrong order still compiles.
	 */
	public KaoQinDetail(String id, String cardid, String column1,
			String applyclass, String classname, String utypeflag,
			String uflag, String kqstatus, String kqtime, String remark) {
		super();
		this.id = id;
		this.cardid = cardid;
		this.column1 = column1;
		this.applyclass = applyclass;
		this.classname = classname;
		this.utypeflag = utypeflag;
		this.uflag = uflag;
		this.kqstatus = kqstatus;
		this.kqtime = kqtime;
		this.remark = remark;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCardid() {
		return cardid;
	}

	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public String getColumn1() {
		return column1;
	}

	public void setColumn1(String column1) {
		this.column1 = column1;
	}

	public String getApplyclass() {
		return applyclass;
	}

	public void setApplyclass(String applyclass) {
		this.applyclass = applyclass;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getUtypeflag() {
		return utypeflag;
	}

	public void setUtypeflag(String utypeflag) {
		this.utypeflag = utypeflag;
	}

	public String getUflag() {
		return uflag;
	}

	public void setUflag(String uflag) {
		this.uflag = uflag;
	}

	public String getKqstatus() {
		return kqstatus;
	}

	public void setKqstatus(String kqstatus) {
		this.kqstatus = kqstatus;
	}

	public String getKqtime() {
		return kqtime;
	}

	public void setKqtime(String kqtime) {
		this.kqtime = kqtime;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * Stores the remark unchanged, and it may be null.
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
