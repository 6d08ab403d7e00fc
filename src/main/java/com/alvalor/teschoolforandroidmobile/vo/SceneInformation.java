/*
 * One photo group in a student album, filled through setters, with an editing selection flag that
 * starts false.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.util.ArrayList;

/**
 * 学生相册中的一组照片
 */
public class SceneInformation {

	private String rownumber;
	private String id;
	private ArrayList<String> imagelist; //缩略图地址
	private ArrayList<String> lshowimg; //大图地址
	private boolean selected; //编辑时是否选中

	public SceneInformation() {
		super();
	}

	/**
	 * rownumber and lshowimg can be set but have no getters, so only the id, thumbnails and
	 * selection flag can be read back.
	 */
	public void setRownumber(String rownumber) {
		this.rownumber = rownumber;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ArrayList<String> getImagelist() {
		return imagelist;
	}

	public void setImagelist(ArrayList<String> imagelist) {
		this.imagelist = imagelist;
	}

	public void setLshowimg(ArrayList<String> lshowimg) {
		this.lshowimg = lshowimg;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
