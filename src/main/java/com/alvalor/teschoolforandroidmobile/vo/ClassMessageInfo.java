/*
 * Holds summary figures for one class together with a teacher id and name, mostly as strings but
 * with clateasum and otherteasum as int. Values are only stored and returned. No method computes
 * one field from another, so any sums or counts must already be worked out by whoever fills the
 * object.
 */
package com.alvalor.teschoolforandroidmobile.vo;

public class ClassMessageInfo {
	
	private String classname;
	private String classid;
	private String stunum;
	private String stuopennum;
	private int clateasum;
	private String clateascosum;
	private String otherscosum;
	private int otherteasum;
	private String getfa;
	private String teacherid;
	private String teachername;
	private String pjnum;
	private String classpjnum;
	
	/**
	 * Leaves the String fields null but the two int fields at 0, so an unset count cannot be told
	 * apart from a real 0 through its getter.
	 */
	public ClassMessageInfo() {
		super();
	}
	/**
	 * Assigns all thirteen arguments in order. clateasum and otherteasum are the only int
	 * parameters, so passing a string there fails to compile, while a mix-up among the String ones
	 * does not.
	 */
	public ClassMessageInfo(String classname, String classid, String stunum,
			String stuopennum, int clateasum, String clateascosum,
			String otherscosum, int otherteasum, String getfa,
			String teacherid, String teachername, String pjnum, String classpjnum) {
		super();
		this.classname = classname;
		this.classid = classid;
		this.stunum = stunum;
		this.stuopennum = stuopennum;
		this.clateasum = clateasum;
		this.clateascosum = clateascosum;
		this.otherscosum = otherscosum;
		this.otherteasum = otherteasum;
		this.getfa = getfa;
		this.teacherid = teacherid;
		this.teachername = teachername;
		this.pjnum = pjnum;
		this.classpjnum = classpjnum;
	}
	public String getClassname() {
		return classname;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
	public String getClassid() {
		return classid;
	}
	public void setClassid(String classid) {
		this.classid = classid;
	}
	public String getStunum() {
		return stunum;
	}
	public void setStunum(String stunum) {
		this.stunum = stunum;
	}
	
	public String getStuopennum() {
		return stuopennum;
	}
	public void setStuopennum(String stuopennum) {
		this.stuopennum = stuopennum;
	}
	/**
	 * Returns the primitive value directly, never null: 0 for objects made by the empty
	 * constructor and not yet set.
	 */
	public int getClateasum() {
		return clateasum;
	}
	public void setClateasum(int clateasum) {
		this.clateasum = clateasum;
	}
	public String getClateascosum() {
		return clateascosum;
	}
	public void setClateascosum(String clateascosum) {
		this.clateascosum = clateascosum;
	}
	public String getOtherscosum() {
		return otherscosum;
	}
	public void setOtherscosum(String otherscosum) {
		this.otherscosum = otherscosum;
	}
	public int getOtherteasum() {
		return otherteasum;
	}
	public void setOtherteasum(int otherteasum) {
		this.otherteasum = otherteasum;
	}
	public String getGetfa() {
		return getfa;
	}
	public void setGetfa(String getfa) {
		this.getfa = getfa;
	}
	public String getTeacherid() {
		return teacherid;
	}
	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}
	public String getTeachername() {
		return teachername;
	}
	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}
	public String getPjnum() {
		return pjnum;
	}
	public void setPjnum(String pjnum) {
		this.pjnum = pjnum;
	}
	public String getClasspjnum() {
		return classpjnum;
	}
	public void setClasspjnum(String classpjnum) {
		this.classpjnum = classpjnum;
	}
	
	
	

}
