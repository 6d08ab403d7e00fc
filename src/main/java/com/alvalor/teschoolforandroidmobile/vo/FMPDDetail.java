/*
 * Holds one post detail as seventeen strings: ids and names for the post, its group and its
 * sender, text, a submit time, counters and two yes/no flags. It implements Serializable with a
 * fixed serialVersionUID, so instances can be written out and read back while that number and the
 * field set stay compatible. Fields are filled by the no-arg constructor plus setters, or by the
 * seventeen-argument constructor.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;

/**
 * Changing serialVersionUID from 555 makes data written under the old number fail to deserialize
 * with InvalidClassException.
 */
public class FMPDDetail implements Serializable{
	/** 类标识 */
	private static final long serialVersionUID = 555L;
	/** 帖子是否赞[1:是 0：否] */
	private String iszan;
	/** 帖子是否收藏[1:是 0：否] */
	private String iscol;
	/** 帖子赞数量 */
	private String zannum;
	/** 帖子阅读数量 */
	private String ydnum;
	/** 帖子图片 */
	private String imagestr;
	/** 帖子id */
	private String postid;
	/** 分组id */
	private String pid_gradeid;
	/** 分组名称 */
	private String pid_gradename;
	/** 发送人id */
	private String sendid;
	/** 发送人姓名 */
	private String sendname;
	/** 主题内容 */
	private String title;
	/** 帖子内容 */
	private String postcontent;
	/** 发布时间 */
	private String submittime;
	/** 回复人数 */
	private String replaycou;
	/** 头像 */
	private String userimg;
	/** 已欲回复数或已欲赞数 */
	private String q_gradetype;
	/** 序列号 */
	private String SerialNumber;
	
	
	public FMPDDetail() {
		super();
	}

	/**
	 * The last parameter is named serialNumber while the field is SerialNumber. Java names are
	 * case-sensitive, so the two are distinct and the field is set by the explicit
	 * this.SerialNumber assignment.
	 */
	public FMPDDetail(String iszan, String iscol, String zannum, String ydnum,
			String imagestr, String postid, String pid_gradeid,
			String pid_gradename, String sendid, String sendname,
			String title, String postcontent, String submittime,
			String replaycou, String userimg, String q_gradetype, String serialNumber) {
		super();
		this.iszan = iszan;
		this.iscol = iscol;
		this.zannum = zannum;
		this.ydnum = ydnum;
		this.imagestr = imagestr;
		this.postid = postid;
		this.pid_gradeid = pid_gradeid;
		this.pid_gradename = pid_gradename;
		this.sendid = sendid;
		this.sendname = sendname;
		this.title = title;
		this.postcontent = postcontent;
		this.submittime = submittime;
		this.replaycou = replaycou;
		this.userimg = userimg;
		this.q_gradetype = q_gradetype;
		this.SerialNumber = serialNumber;
	}

	public String getIszan() {
		return iszan;
	}

	/**
	 * Stores any string. Nothing limits it to the two values the field's comment lists, so readers
	 * comparing it must handle other text and null.
	 */
	public void setIszan(String iszan) {
		this.iszan = iszan;
	}

	public String getIscol() {
		return iscol;
	}

	public void setIscol(String iscol) {
		this.iscol = iscol;
	}

	public String getZannum() {
		return zannum;
	}

	public void setZannum(String zannum) {
		this.zannum = zannum;
	}

	public String getYdnum() {
		return ydnum;
	}

	public void setYdnum(String ydnum) {
		this.ydnum = ydnum;
	}

	public String getImagestr() {
		return imagestr;
	}

	public void setImagestr(String imagestr) {
		this.imagestr = imagestr;
	}

	public String getPostid() {
		return postid;
	}

	public void setPostid(String postid) {
		this.postid = postid;
	}

	public String getPid_gradeid() {
		return pid_gradeid;
	}

	public void setPid_gradeid(String pid_gradeid) {
		this.pid_gradeid = pid_gradeid;
	}

	public String getPid_gradename() {
		return pid_gradename;
	}

	public void setPid_gradename(String pid_gradename) {
		this.pid_gradename = pid_gradename;
	}

	public String getSendid() {
		return sendid;
	}

	public void setSendid(String sendid) {
		this.sendid = sendid;
	}

	public String getSendname() {
		return sendname;
	}

	public void setSendname(String sendname) {
		this.sendname = sendname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPostcontent() {
		return postcontent;
	}

	public void setPostcontent(String postcontent) {
		this.postcontent = postcontent;
	}

	public String getSubmittime() {
		return submittime;
	}

	public void setSubmittime(String submittime) {
		this.submittime = submittime;
	}

	public String getReplaycou() {
		return replaycou;
	}

	public void setReplaycou(String replaycou) {
		this.replaycou = replaycou;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public String getQ_gradetype() {
		return q_gradetype;
	}

	public void setQ_gradetype(String q_gradetype) {
		this.q_gradetype = q_gradetype;
	}

	public String getSerialNumber() {
		return SerialNumber;
	}

	/**
	 * The field starts with a capital letter and the parameter with a lowercase one, so the bare
	 * name on the left already refers to the field without this.
	 */
	public void setSerialNumber(String serialNumber) {
		SerialNumber = serialNumber;
	}

	/**
	 * Static, so it can be called on the class without an instance. It only returns the constant
	 * 555.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
