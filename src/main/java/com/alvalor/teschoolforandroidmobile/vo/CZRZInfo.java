/*
 * Describes one entry with text fields for times, content, receiver and publisher, counters and
 * the current user's flags, all kept as strings, plus two lists of image paths. It implements
 * Serializable, so a whole entry, lists included, can be written to a stream and read back. The
 * lists are held by reference and shared with whoever passed or fetched them. Nothing here keeps
 * counts such as zannum in step with myzannum.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every field type here, String and ArrayList<String>, is itself serializable, so default Java
 * serialization covers the whole object. A field of a non-serializable type added later would make
 * writing an instance fail with NotSerializableException.
 */
public class CZRZInfo implements Serializable{
	
	/** 类标识 */
	private static final long serialVersionUID = 8L;

	/** 行号 */
	private String rownumber;
	
	/** 主题信息 */
	private String msgid;
	
	/** 主题名称 */
	private String themname;
	
	/** 活动开始时间 */
	private String begintime;
	
	/** 活动结束时间 */
	private String endtime;
	
	/** 活动主要内容 */
	private String content;
	
	/** 接收者id(班级id) */
	private String recvid;
	
	/** 接收者名称(班级名称） */
	private String recvname;
	
	/** 添加时间（发布时间）  时间格式：yyyy-MM-dd HH:mm:ss */
	private String addtime;
	
	/** 活动图片列表 */
	private ArrayList<String> imagelist;
	
	/** 活动列表缩略图 */
	private ArrayList<String> lshowimg;
	
	/** app赞数量 */
	private String zannum;
	
	/** 用户是否已经赞 1：已经赞  0：未赞 */
	private String myzannum;
	
	/** app分享数量 */
	private String sharenum;
	
	/** 用户多次分享 */
	private String mysharenum;
	
	/** 发布人 */
	private String username;
	
	/** 发布人头像 */
	private String userimg;
	
	/** 视频路径列表 */
	private String video;

	/** 视频略缩图路径列表 */
	private String videoimg;

	/**
	 * Leaves both lists null as well as the strings, so callers must null-check getImagelist and
	 * getLshowimg before iterating.
	 */
	public CZRZInfo() {
		super();
	}

	/**
	 * Stores each argument by plain assignment, so imagelist and lshowimg are the very lists
	 * passed in. Later adds or removes on the caller's list show up in this object.
	 */
	public CZRZInfo(String rownumber, String msgid, String themname,
			String begintime, String endtime, String content, String recvid,
			String recvname, String addtime, ArrayList<String> imagelist,
			ArrayList<String> lshowimg, String zannum, String myzannum,
			String sharenum, String mysharenum, String username,
			String userimg,String video,String videoimg) {
		super();
		this.rownumber = rownumber;
		this.msgid = msgid;
		this.themname = themname;
		this.begintime = begintime;
		this.endtime = endtime;
		this.content = content;
		this.recvid = recvid;
		this.recvname = recvname;
		this.addtime = addtime;
		this.imagelist = imagelist;
		this.lshowimg = lshowimg;
		this.zannum = zannum;
		this.myzannum = myzannum;
		this.sharenum = sharenum;
		this.mysharenum = mysharenum;
		this.username = username;
		this.userimg = userimg;
		this.video = video;
		this.videoimg = videoimg;
	}

	public String getRownumber() {
		return rownumber;
	}

	public void setRownumber(String rownumber) {
		this.rownumber = rownumber;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getThemname() {
		return themname;
	}

	public void setThemname(String themname) {
		this.themname = themname;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRecvid() {
		return recvid;
	}

	public void setRecvid(String recvid) {
		this.recvid = recvid;
	}

	public String getRecvname() {
		return recvname;
	}

	public void setRecvname(String recvname) {
		this.recvname = recvname;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	/**
	 * Returns the stored list itself rather than a copy. Changes made through it alter this entry
	 * and also any other holder of the same list.
	 */
	public ArrayList<String> getImagelist() {
		return imagelist;
	}

	/**
	 * Replaces the reference only: the previous list is not cleared, and the new one is not
	 * copied.
	 */
	public void setImagelist(ArrayList<String> imagelist) {
		this.imagelist = imagelist;
	}

	public ArrayList<String> getLshowimg() {
		return lshowimg;
	}

	public void setLshowimg(ArrayList<String> lshowimg) {
		this.lshowimg = lshowimg;
	}

	public String getZannum() {
		return zannum;
	}

	public void setZannum(String zannum) {
		this.zannum = zannum;
	}

	public String getMyzannum() {
		return myzannum;
	}

	public void setMyzannum(String myzannum) {
		this.myzannum = myzannum;
	}

	public String getSharenum() {
		return sharenum;
	}

	public void setSharenum(String sharenum) {
		this.sharenum = sharenum;
	}

	public String getMysharenum() {
		return mysharenum;
	}

	public void setMysharenum(String mysharenum) {
		this.mysharenum = mysharenum;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getVideoimg() {
		return videoimg;
	}

	public void setVideoimg(String videoimg) {
		this.videoimg = videoimg;
	}
}
