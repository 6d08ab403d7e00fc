/*
 * Target-student option holding name, id and a selection flag that starts false. Unlike the scene
 * option, it is not Serializable.
 */
package com.alvalor.teschoolforandroidmobile.vo;

/**
 * 移动照片时可选的目标学生
 */
public class MoveStuInfo {

	private String stuName;
	private String stuId;
	private boolean select; //是否选中

	public MoveStuInfo() {
		super();
	}

	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	public String getStuId() {
		return stuId;
	}

	public void setStuId(String stuId) {
		this.stuId = stuId;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
