/*
 * Holds one question record, with its attachment, reply and rating details, as String properties.
 * They are filled either all at once by the full constructor or one by one through setters, and
 * read back through matching getters.
 */
package com.alvalor.teschoolforandroidmobile.vo;

/**
 * Unlike HQInfoNew in the same package, this class does not implement Serializable, so an
 * ObjectOutputStream cannot write it as it stands.
 */
public class HQInfo {
	private String rownumber;/*序号*/
	private String msgfrom;/*问题来源（家长）*/
	private String probid;/*问题编码*/
	private String userid;/*家长家讯通编码*/
	private String probcontext;/*问题描述*/
	/**
	 * This flag is stored as text, so a check must compare strings, for example
	 * "1".equals(getHavefile()), rather than a number or a boolean.
	 */
	private String havefile;/*是否包含附件，1包含，0不包含*/
	private String filepath;/*附件地址*/
	/**
	 * The constructor and its own setter fill this next to filepath; nothing in this class links
	 * the two paths or requires one when the other is set.
	 */
	private String filepath2;
	private String protype;/*问题类型：0为宝贝杂志内容、1为宝贝功能使用*/
	private String submittime;/*提交日期*/
	private String resultcontext;/*问题回复*/
	private String responsetime;/*回复时间*/
	private String status;/*状态，1为已回复，0为未回复*/
	private String reuserid;/*回复问题人员家讯通编码*/
	/**
	 * The score is text as well, so any arithmetic on it must parse it first and must handle a
	 * null or non-numeric value.
	 */
	private String score;/*评分*/
	private String scorereason;/*评分原因*/
	/**
	 * Both appname and fileserver are stored exactly as given, including null; nothing here checks
	 * or combines them.
	 */
	private String appname;
	private String fileserver;
	
	/**
	 * Leaves every field null, so each getter returns null until its setter has been called.
	 */
	public HQInfo() {
		super();
	}

	/**
	 * Takes all eighteen values in the same order as the field declarations, with filepath2 right
	 * after filepath and appname and fileserver last. Every parameter is a String, so swapping two
	 * arguments still compiles and silently puts values into the wrong fields.
	 */
	public HQInfo(String rownumber, String msgfrom, String probid,
			String userid, String probcontext, String havefile, String filepath,String filepath2,
			String protype, String submittime, String resultcontext,
			String responsetime, String status, String reuserid, String score, String scorereason,String appname,String fileserver) {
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
		this.appname=appname;
		this.fileserver=fileserver;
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

	/**
	 * Stores the value unchecked; a value other than the two documented codes is kept exactly as
	 * passed.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getReuserid() {
		return reuserid;
	}

	public void setReuserid(String reuserid) {
		this.reuserid = reuserid;
	}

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

	/**
	 * Returns the stored value as is; it is never joined with filepath or filepath2 inside this
	 * class.
	 */
	public String getFileserver() {
		return fileserver;
	}

	public void setFileserver(String fileserver) {
		this.fileserver = fileserver;
	}
	
}
