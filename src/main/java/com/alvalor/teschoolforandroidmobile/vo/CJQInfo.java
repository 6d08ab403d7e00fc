/*
 * Carries one record as eighteen string fields, among them ids, text content, two file paths,
 * times, a status, a score and a reason, with plain getters and setters. No method reads or
 * changes another field, so the class keeps no invariants. Times, flags such as havefile, and
 * score stay raw strings, and any parsing or comparison falls to the caller. An object is built
 * empty and filled by setters, or filled at once by the eighteen-argument constructor.
 */
package com.alvalor.teschoolforandroidmobile.vo;

public class CJQInfo {
	
	private String rownumber;
	private String msgfrom;
	private String probid;
	private String userid;
	private String probcontext;
	private String havefile;
	private String filepath;
	private String filepath2;
	private String protype;
	private String submittime;
	private String resultcontext;
	private String responsetime;
	private String status;
	private String reuserid;
	private String score;
	private String scorereason;
	private String appname;
	private String type;//下级求助用于区分老师或学校
	
	/**
	 * Every field starts null, including type, so code that branches on type must handle the unset
	 * case.
	 */
	public CJQInfo() {
		super();
	}

	/**
	 * Copies each argument into the field of the same name, in declared order. With eighteen
	 * adjacent String parameters, an argument in the wrong slot compiles and goes unnoticed, for
	 * example submittime and responsetime, or userid and reuserid.
	 */
	public CJQInfo(String rownumber, String msgfrom, String probid,
			String userid, String probcontext, String havefile,
			String filepath, String filepath2, String protype,
			String submittime, String resultcontext, String responsetime,
			String status, String reuserid, String score, String scorereason,
			String appname, String type) {
		super();
		this.rownumber = rownumber;
		this.msgfrom = msgfrom;
		this.probid = probid;
		this.userid = userid;
		this.probcontext = probcontext;
		this.havefile = havefile;
		this.filepath = filepath;
		this.filepath2 = filepath2;
		this.protype = protype;
		this.submittime = submittime;
		this.resultcontext = resultcontext;
		this.responsetime = responsetime;
		this.status = status;
		this.reuserid = reuserid;
		this.score = score;
		this.scorereason = scorereason;
		this.appname = appname;
		this.type = type;
	}

	public String getRownumber() {
		return rownumber;
	}

	public void setRownumber(String rownumber) {
		this.rownumber = rownumber;
	}

	public String getMsgfrom() {
		return msgfrom;
	}

	public void setMsgfrom(String msgfrom) {
		this.msgfrom = msgfrom;
	}

	public String getProbid() {
		return probid;
	}

	public void setProbid(String probid) {
		this.probid = probid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getProbcontext() {
		return probcontext;
	}

	public void setProbcontext(String probcontext) {
		this.probcontext = probcontext;
	}

	/**
	 * Returns havefile unchanged. No code here ties it to filepath or filepath2, so either path
	 * may be set whatever this field holds.
	 */
	public String getHavefile() {
		return havefile;
	}

	public void setHavefile(String havefile) {
		this.havefile = havefile;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getFilepath2() {
		return filepath2;
	}

	public void setFilepath2(String filepath2) {
		this.filepath2 = filepath2;
	}

	public String getProtype() {
		return protype;
	}

	public void setProtype(String protype) {
		this.protype = protype;
	}

	public String getSubmittime() {
		return submittime;
	}

	public void setSubmittime(String submittime) {
		this.submittime = submittime;
	}

	public String getResultcontext() {
		return resultcontext;
	}

	public void setResultcontext(String resultcontext) {
		this.resultcontext = resultcontext;
	}

	public String getResponsetime() {
		return responsetime;
	}

	public void setResponsetime(String responsetime) {
		this.responsetime = responsetime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReuserid() {
		return reuserid;
	}

	public void setReuserid(String reuserid) {
		this.reuserid = reuserid;
	}

	/**
	 * Returns the score as the string it was given. A caller that needs a number must parse it and
	 * handle null or non-numeric text itself.
	 */
	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScorereason() {
		return scorereason;
	}

	public void setScorereason(String scorereason) {
		this.scorereason = scorereason;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
