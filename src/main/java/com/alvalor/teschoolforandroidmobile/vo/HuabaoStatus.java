/*
 * Carries six String values, including class and school ids, an image list and a count, set by the
 * constructor or the setters and read back through getters.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so any change to its fields changes the version the JVM derives
 * for it.
 */
public class HuabaoStatus implements Serializable{
	private String stuname;
	private String jxtcode;
	private String classid;
	private String schid;
	/**
	 * imglist is one String, not a list. This class does no splitting, so any separator format is
	 * up to the code that builds and reads it.
	 */
	private String imglist;
	/**
	 * num is text, not an int, so any arithmetic on it needs parsing that handles null.
	 */
	private String num;

	public HuabaoStatus() {
		super();
	}
	
	public HuabaoStatus(String stuname, String jxtcode, String classid,
			String schid, String imglist, String num) {
		super();
		this.stuname = stuname;
		this.jxtcode = jxtcode;
		this.classid = classid;
		this.schid = schid;
		this.imglist = imglist;
		this.num = num;
	}
	
	public void setStuname(String stuname){
		this.stuname=stuname;
	}
	public String getStuname(){
		return stuname;
	}
	
	public void setJxtcode(String jxtcode){
		this.jxtcode=jxtcode;
	}
	public String getJxtcode(){
		return jxtcode;
	}
	
	public void setClassid(String classid){
		this.classid=classid;
	}
	public String getClassid(){
		return classid;
	}
	
	public void setSchid(String schid){
		this.schid=schid;
	}
	public String getSchid(){
		return schid;
	}
	
	public void setImglist(String imglist){
		this.imglist=imglist;
	}
	public String getImglist(){
		return imglist;
	}
	
	public void setNum(String num){
		this.num=num;
	}
	public String getNum(){
		return num;
	}
}
