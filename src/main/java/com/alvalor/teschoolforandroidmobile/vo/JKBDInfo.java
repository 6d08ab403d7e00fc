/*
 * Holds one listing entry of four String values (row number, theme name, add time and message id),
 * set through the constructor or the setters.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;

public class JKBDInfo implements Serializable {
	/**
	 * A fixed version keeps serialized objects readable after compatible field changes; the value
	 * has to be changed by hand when a change is incompatible.
	 */
	private static final long serialVersionUID = 103L;

	private String rownumber;/*序号*/
	private String themname;/*本期主题*/
	private String addtime;/*发布日期*/
	/**
	 * msgid is stored and returned unchanged; it is never derived from rownumber.
	 */
	private String msgid;
	
	public JKBDInfo() {
		super();
	}

	public JKBDInfo(String rownumber, String themname, String addtime,
			String msgid) {
		super();
		this.rownumber = rownumber;
		this.themname = themname;
		this.addtime = addtime;
		this.msgid = msgid;
	}

	public String getRownumber() {
		return rownumber;
	}

	public void setRownumber(String rownumber) {
		this.rownumber = rownumber;
	}

	public String getThemname() {
		return themname;
	}

	public void setThemname(String themname) {
		this.themname = themname;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	
}
