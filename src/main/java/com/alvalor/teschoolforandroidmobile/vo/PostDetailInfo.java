/*
 * Holds fourteen strings for one entry. Values are set through the positional constructor or
 * through setters after the empty constructor, and the getters return them unchanged. Nothing is
 * validated or converted, and the class is not Serializable. It defines no toString, so logging an
 * instance prints only the class name and hash code from Object.toString.
 */
package com.alvalor.teschoolforandroidmobile.vo;

public class PostDetailInfo {
	private String sendid;//回复人编号
	private String firstpostid;//帖子编号
	private String postid;
	private String posttitle;//帖子标题
	private String postcontent;//帖子内容
	private String replayid;
	private String replayname;//回复用户
	private String replaytime;//回复时间
	private String recontent;//回复内容
	private String userimg;//回复人照片
	private String reptype;//回复类型
	private String lastcontent;//最终回复信息
	private String repsource;//回复来源（PC、Android、Ios）
	/**
	 * Capitalized, unlike the other fields. Its accessors are still named getSerialNumber and
	 * setSerialNumber, so tools that read fields directly see the name SerialNumber, while tools
	 * that follow JavaBeans getters see the property serialNumber.
	 */
	private String SerialNumber;
	
	/**
	 * Leaves all fourteen fields null until their setters run.
	 */
	public PostDetailInfo() {
		super();
	}
	/**
	 * The parameters follow the field order and all fourteen are String, so swapped arguments,
	 * such as replayname and replaytime, compile without warning and end up in each other's
	 * fields.
	 */
	public PostDetailInfo(String sendid, String firstpostid, String postid,
			String posttitle, String postcontent, String replayid,
			String replayname, String replaytime, String recontent,
			String userimg, String reptype, String lastcontent,
			String repsource, String serialNumber) {
		super();
		this.sendid = sendid;
		this.firstpostid = firstpostid;
		this.postid = postid;
		this.posttitle = posttitle;
		this.postcontent = postcontent;
		this.replayid = replayid;
		this.replayname = replayname;
		this.replaytime = replaytime;
		this.recontent = recontent;
		this.userimg = userimg;
		this.reptype = reptype;
		this.lastcontent = lastcontent;
		this.repsource = repsource;
		// Needs no this. prefix because Java names are case-sensitive: the parameter serialNumber
		// and the field SerialNumber are different names, so the parameter does not shadow the
		// field.
		SerialNumber = serialNumber;
	}
	public String getSendid() {
		return sendid;
	}
	public void setSendid(String sendid) {
		this.sendid = sendid;
	}
	public String getFirstpostid() {
		return firstpostid;
	}
	public void setFirstpostid(String firstpostid) {
		this.firstpostid = firstpostid;
	}
	public String getPostid() {
		return postid;
	}
	public void setPostid(String postid) {
		this.postid = postid;
	}
	public String getPosttitle() {
		return posttitle;
	}
	public void setPosttitle(String posttitle) {
		this.posttitle = posttitle;
	}
	public String getPostcontent() {
		return postcontent;
	}
	public void setPostcontent(String postcontent) {
		this.postcontent = postcontent;
	}
	public String getReplayid() {
		return replayid;
	}
	public void setReplayid(String replayid) {
		this.replayid = replayid;
	}
	public String getReplayname() {
		return replayname;
	}
	public void setReplayname(String replayname) {
		this.replayname = replayname;
	}
	public String getReplaytime() {
		return replaytime;
	}
	public void setReplaytime(String replaytime) {
		this.replaytime = replaytime;
	}
	public String getRecontent() {
		return recontent;
	}
	public void setRecontent(String recontent) {
		this.recontent = recontent;
	}
	public String getUserimg() {
		return userimg;
	}
	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}
	public String getReptype() {
		return reptype;
	}
	public void setReptype(String reptype) {
		this.reptype = reptype;
	}
	public String getLastcontent() {
		return lastcontent;
	}
	public void setLastcontent(String lastcontent) {
		this.lastcontent = lastcontent;
	}
	public String getRepsource() {
		return repsource;
	}
	public void setRepsource(String repsource) {
		this.repsource = repsource;
	}
	public String getSerialNumber() {
		return SerialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		SerialNumber = serialNumber;
	}
}
