/*
 * Holds one class entry of six string fields. It is Serializable, so it can be serialized inside
 * User's class list. toString returns only classname, so any view that renders items through
 * toString shows just that name.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;

public class UserClass implements Serializable {

	private static final long serialVersionUID = 4L;

	private String rownumber;
	private String areaid;
	private String schid;
	private String classid;
	private String classname;
	private String jxtcode;

	public UserClass() {
	}

	public UserClass(String rownumber, String areaid, String schid,
			String classid, String classname, String jxtcode) {
		super();
		this.rownumber = rownumber;
		this.areaid = areaid;
		this.schid = schid;
		this.classid = classid;
		this.classname = classname;
		this.jxtcode = jxtcode;
	}

	public String getRownumber() {
		return rownumber;
	}

	public void setRownumber(String rownumber) {
		this.rownumber = rownumber;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getSchid() {
		return schid;
	}

	public void setSchid(String schid) {
		this.schid = schid;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getJxtcode() {
		return jxtcode;
	}

	public void setJxtcode(String jxtcode) {
		this.jxtcode = jxtcode;
	}

	/**
	 * Returns null when classname was never set. String concatenation then prints "null", and a
	 * caller dereferencing the result throws NullPointerException.
	 */
	@Override
	public String toString() {
		return classname;
	}

}
