/*
 * Stores one list item as twelve string fields, such as ids, names, a submit time, counts and an
 * image path, each with a getter and setter. Counts such as postcou, memcou and clicknum stay as
 * text, so any arithmetic or ordering by them needs the caller to parse them first. Compared as
 * strings, "10" sorts before "9".
 */
package com.alvalor.teschoolforandroidmobile.vo;

public class FMPD{
	
	/** 主题ID */
	private String q_gradeid;
	/** 主题名称 */
	private String q_gradename;
	/** 关键字 */
	private String q_keyid;
	/** 年级ID */
	private String q_areaid;
	/** 年级名称 */
	private String q_areaname;
	/** 主题时间 */
	private String q_submittime;
	/** 主题帖子数 */
	private String postcou;
	/** 主题帖子展开数 */
	private String postupcou;
	/** 主题参与人数 */
	private String memcou;
	/** 帖子内容 */
	private String title;
	/** 图片路径 */
	private String q_image;
	/** 主题关注数 */
	private String clicknum;

	
	/**
	 * Every field begins null, so a caller filling fields by setter should check for null before
	 * parsing the counts.
	 */
	public FMPD() {
		super();
	}
	/**
	 * Takes twelve String arguments in field order. Because the types all match, passing q_areaid
	 * where q_gradeid belongs, for instance, compiles and silently swaps the two.
	 */
	public FMPD(String q_gradeid, String q_gradename, String q_keyid,
			String q_areaid, String q_areaname, String q_submittime,
			String postcou, String postupcou, String memcou,
			String title, String q_image, String clicknum) {
		super();
		this.q_gradeid = q_gradeid;
		this.q_gradename = q_gradename;
		this.q_keyid = q_keyid;
		this.q_areaid = q_areaid;
		this.q_areaname = q_areaname;
		this.q_submittime = q_submittime;
		this.postcou = postcou;
		this.postupcou = postupcou;
		this.memcou = memcou;
		this.title = title;
		this.q_image = q_image;
		this.clicknum = clicknum;
	}
	public String getQ_gradeid() {
		return q_gradeid;
	}
	public void setQ_gradeid(String q_gradeid) {
		this.q_gradeid = q_gradeid;
	}
	public String getQ_gradename() {
		return q_gradename;
	}
	public void setQ_gradename(String q_gradename) {
		this.q_gradename = q_gradename;
	}
	public String getQ_keyid() {
		return q_keyid;
	}
	public void setQ_keyid(String q_keyid) {
		this.q_keyid = q_keyid;
	}
	public String getQ_areaid() {
		return q_areaid;
	}
	public void setQ_areaid(String q_areaid) {
		this.q_areaid = q_areaid;
	}
	public String getQ_areaname() {
		return q_areaname;
	}
	public void setQ_areaname(String q_areaname) {
		this.q_areaname = q_areaname;
	}
	public String getQ_submittime() {
		return q_submittime;
	}
	public void setQ_submittime(String q_submittime) {
		this.q_submittime = q_submittime;
	}
	public String getPostcou() {
		return postcou;
	}
	public void setPostcou(String postcou) {
		this.postcou = postcou;
	}
	public String getPostupcou() {
		return postupcou;
	}
	public void setPostupcou(String postupcou) {
		this.postupcou = postupcou;
	}
	public String getMemcou() {
		return memcou;
	}
	public void setMemcou(String memcou) {
		this.memcou = memcou;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Returns q_image as stored. Nothing here splits or checks it, so its format is whatever the
	 * setter or constructor received.
	 */
	public String getQ_image() {
		return q_image;
	}
	public void setQ_image(String q_image) {
		this.q_image = q_image;
	}
	public String getClicknum() {
		return clicknum;
	}
	public void setClicknum(String clicknum) {
		this.clicknum = clicknum;
	}

}
