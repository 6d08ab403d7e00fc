/*
 * Records one class within a school: an int id plus row number, school id, class id, class name
 * and code as Strings, with getters, setters and a toString for logging.
 */
package com.alvalor.teschoolforandroidmobile.vo;

public class SchoolInfo {
	/**
	 * Being an int, id is 0 after the no-argument constructor, while the String fields start as
	 * null.
	 */
	private int id;
	private String rownumber,schid,classid,classname,jxtcode;

	public SchoolInfo() {
	}

	public SchoolInfo(int id, String rownumber, String schid, String classid,String classname, String jxtcode) {
		this.id = id;
		this.rownumber = rownumber;
		this.schid = schid;
		this.classid = classid;
		this.classname = classname;
		this.jxtcode = jxtcode;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRownumber() {
		return rownumber;
	}

	public void setRownumber(String rownumber) {
		this.rownumber = rownumber;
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
	 * Prints all six fields, for example SchoolInfo [id=3, rownumber=1, ...]; unset Strings appear
	 * as null.
	 */
	@Override
	public String toString() {
		return "SchoolInfo [id=" + id + ", rownumber=" + rownumber + ", schid="
				+ schid + ", classid=" + classid + ", classname=" + classname + ", jxtcode=" + jxtcode + "]";
	}

	
}
