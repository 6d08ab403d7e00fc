/*
 * Serializable weekly-menu post filled through setters after the no-argument constructor. The two
 * image lists are stored as the exact list references passed in, with no copy. Any later change
 * the caller makes to those lists is therefore visible through the getters and is included when
 * the object is serialized.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 每周食谱
 */
public class MZSPInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rownumber;
	private String themname;
	private String msgid;
	private String content;
	private String recvid;
	private String recvname;
	private String addtime;
	private ArrayList<String> imagelist; //缩略图地址
	private ArrayList<String> lshowimg; //大图地址
	private String username;
	private String userimg;
	private String jxtcode;

	public MZSPInfo() {
		super();
	}

	/**
	 * rownumber, recvid, recvname, username, userimg and jxtcode have setters only. They travel
	 * with the object, including through serialization, but cannot be read back from it.
	 */
	public void setRownumber(String rownumber) {
		this.rownumber = rownumber;
	}

	public String getThemname() {
		return themname;
	}

	public void setThemname(String themname) {
		this.themname = themname;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setRecvid(String recvid) {
		this.recvid = recvid;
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

	public ArrayList<String> getImagelist() {
		return imagelist;
	}

	/**
	 * Keeps the caller's list object itself; passing null makes getImagelist return null.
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

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public void setJxtcode(String jxtcode) {
		this.jxtcode = jxtcode;
	}
}
