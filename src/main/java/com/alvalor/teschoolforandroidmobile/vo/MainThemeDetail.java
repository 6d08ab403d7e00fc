/*
 * Holds one theme's detail record as plain strings and two string lists. The fields are filled
 * either through the all-argument constructor or through the setters after the empty constructor.
 * No field is parsed or checked here, so counts, dates and flags stay text, and callers must
 * convert them themselves.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.util.ArrayList;

/**
 * 获取我的主题详情
 *
 */
public class MainThemeDetail {
	
	/**
	 * The counts are kept as strings, so numeric work such as adding one after a like needs a
	 * parse and a write back through the setter.
	 */
	private String dynnum;// --动态数
	private String zannum;// --赞数
	private String ydnum;// --阅读数
	private String id;// --主题id
	private String showimg;//--截图地址
	private String themetitle;//--主题标题
	private String begintime;//--开始时间(yyyy-MM-dd)
	private String endtime;//--结束时间(yyyy-MM-dd)
	private String createid;//--创建者（老师定时教学id，即tertimetable主键）
	private String classid;//--所属班级
	private String schid;//--所属学校
	private String addtime;//--创建时间
	private String themecontent;//--主题简介(可以为空)
	private String banner;//--主题海报
	/**
	 * The two lists are stored by reference: the constructor, setters and getters hand out the
	 * same ArrayList, so changes made by a caller show up in this object.
	 */
	private ArrayList<String> lshowimg;//--背景地址
	private ArrayList<String> imagelist;//--宝贝展示地址
	private String starttime;//--开始时间
	private String overtime;//--截止时间(当前时间小于开始时间，显示开始时间，如果大于开始时间，则显示结束时间)
	/**
	 * This flag and iscollect are compared as text, so "0" and 0 are not interchangeable, and a
	 * null value falls into the "other" case the field comments describe.
	 */
	private String iszan;//--是否点赞（0已点赞，其他未点赞）
	private String iscollect;//--是否已收藏(1已收藏，其他的未收藏)
	
	/**
	 * Leaves every field null until setters fill it, so getters can return null on a partly built
	 * object.
	 */
	public MainThemeDetail(){}
	
	/**
	 * Arguments are matched by position, not by name. With twenty mostly String parameters,
	 * swapping two of them compiles silently, so keep the call order the same as this list.
	 */
	public MainThemeDetail(String dynnum, String zannum, String ydnum,
			String id, String showimg, String themetitle, String begintime,
			String endtime, String createid, String classid, String schid,
			String addtime, String themecontent, String banner,
			ArrayList<String> lshowimg, ArrayList<String> imagelist,
			String starttime, String overtime, String iszan,String iscollect) {
		super();
		this.dynnum = dynnum;
		this.zannum = zannum;
		this.ydnum = ydnum;
		this.id = id;
		this.showimg = showimg;
		this.themetitle = themetitle;
		this.begintime = begintime;
		this.endtime = endtime;
		this.createid = createid;
		this.classid = classid;
		this.schid = schid;
		this.addtime = addtime;
		this.themecontent = themecontent;
		this.banner = banner;
		this.lshowimg = lshowimg;
		this.imagelist = imagelist;
		this.starttime = starttime;
		this.overtime = overtime;
		this.iszan = iszan;
		this.iscollect=iscollect;
	}

	public String getDynnum() {
		return dynnum;
	}

	public String getIszan() {
		return iszan;
	}

	public void setIszan(String iszan) {
		this.iszan = iszan;
	}

	public String getIscollect() {
		return iscollect;
	}

	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	/**
	 * Returns the live list, not a copy, and it may be null.
	 */
	public ArrayList<String> getLshowimg() {
		return lshowimg;
	}

	public void setLshowimg(ArrayList<String> lshowimg) {
		this.lshowimg = lshowimg;
	}

	public ArrayList<String> getImagelist() {
		return imagelist;
	}

	public void setImagelist(ArrayList<String> imagelist) {
		this.imagelist = imagelist;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getOvertime() {
		return overtime;
	}

	public void setOvertime(String overtime) {
		this.overtime = overtime;
	}

	public void setDynnum(String dynnum) {
		this.dynnum = dynnum;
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShowimg() {
		return showimg;
	}

	public void setShowimg(String showimg) {
		this.showimg = showimg;
	}

	public String getThemetitle() {
		return themetitle;
	}

	public void setThemetitle(String themetitle) {
		this.themetitle = themetitle;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getCreateid() {
		return createid;
	}

	public void setCreateid(String createid) {
		this.createid = createid;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getSchid() {
		return schid;
	}

	public void setSchid(String schid) {
		this.schid = schid;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getThemecontent() {
		return themecontent;
	}

	public void setThemecontent(String themecontent) {
		this.themecontent = themecontent;
	}

	@Override
	public String toString() {
		// Concatenates every field in declaration order. Null fields print as "null", and the
		// lists print through ArrayList's own toString, such as "[a, b]".
		return "MainThemeDetail [dynnum=" + dynnum + ", zannum=" + zannum
				+ ", ydnum=" + ydnum + ", id=" + id + ", showimg=" + showimg
				+ ", themetitle=" + themetitle + ", begintime=" + begintime
				+ ", endtime=" + endtime + ", createid=" + createid
				+ ", classid=" + classid + ", schid=" + schid + ", addtime="
				+ addtime + ", themecontent=" + themecontent + ", banner="
				+ banner + ", lshowimg=" + lshowimg + ", imagelist="
				+ imagelist + ", starttime=" + starttime + ", overtime="
				+ overtime + ", iszan=" + iszan + ", iscollect="+iscollect+"]";
	}

}
