/*
 * Holds ten strings, each with a setter and a getter, and declares no constructor. Instances
 * therefore start with every field null and are filled one setter at a time. It implements
 * Serializable without a serialVersionUID, so Java derives one from the class structure, and any
 * change to its fields or methods changes that id.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;

public class PostEntity implements Serializable {
	private String scenename;
	private String scenetype;
	private String msgid;
	private String recvid;
	private String recvname;
	/**
	 * imglist and lshimg are single Strings here, unlike the list-typed image fields in
	 * PersonCenter, so moving data between the two classes needs an explicit conversion.
	 */
	private String imglist;
	private String lshimg;
	private String addtime;
	private String jxtcode;
	private String mbname;

	public void setScenename(String scenename) {
		this.scenename = scenename;
	}

	public String getScenename() {
		return scenename;
	}

	public void setScenetype(String scenetype) {
		this.scenetype = scenetype;
	}

	public String getScenetype() {
		return scenetype;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setRecvid(String recvid) {
		this.recvid = recvid;
	}

	public String getRecvid() {
		return recvid;
	}

	public void setRecvname(String recvname) {
		this.recvname = recvname;
	}

	public String getRecvname() {
		return recvname;
	}

	public void setImglist(String imglist) {
		this.imglist = imglist;
	}

	public String getImglist() {
		return imglist;
	}

	public void setLshimg(String lshimg) {
		this.lshimg = lshimg;
	}

	public String getLshimg() {
		return lshimg;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setJxtcode(String jxtcode) {
		this.jxtcode = jxtcode;
	}

	public String getJxtcode() {
		return jxtcode;
	}

	public void setMbname(String mbname) {
		this.mbname = mbname;
	}

	public String getMbname() {
		return mbname;
	}
}
