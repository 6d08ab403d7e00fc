/*
 * Serializable news list item carrying a guid, title, content, author, time, author jxtcode and
 * five thumbnail/full-size image pairs. Only title and content have setters, so these two can be
 * replaced after loading, while every other field can only be read.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;

/**
 * 园所资讯列表中的一条
 */
public class YSZXInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String guid;
	private String title; //URL解码后的标题
	private String content; //URL解码后的内容
	private String username; //发布人
	private String addtime;
	private String jxtcode; //发布人jxtcode
	private String thumbnail1; //缩略图地址,无图为""
	private String thumbnail2; //缩略图地址,无图为""
	private String thumbnail3; //缩略图地址,无图为""
	private String thumbnail4; //缩略图地址,无图为""
	private String thumbnail5; //缩略图地址,无图为""
	private String imgurl1; //原图地址,与缩略图一一对应
	private String imgurl2; //原图地址,与缩略图一一对应
	private String imgurl3; //原图地址,与缩略图一一对应
	private String imgurl4; //原图地址,与缩略图一一对应
	private String imgurl5; //原图地址,与缩略图一一对应

	public YSZXInfo() {
		super();
	}

	public String getGuid() {
		return guid;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Stores the value unchanged; the decoding described on the field must already have been done
	 * by the caller.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUsername() {
		return username;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getJxtcode() {
		return jxtcode;
	}

	/**
	 * Thumbnail N pairs with getImgurlN, and there are exactly five slots.
	 */
	public String getThumbnail1() {
		return thumbnail1;
	}

	public String getThumbnail2() {
		return thumbnail2;
	}

	public String getThumbnail3() {
		return thumbnail3;
	}

	public String getThumbnail4() {
		return thumbnail4;
	}

	public String getThumbnail5() {
		return thumbnail5;
	}

	public String getImgurl1() {
		return imgurl1;
	}

	public String getImgurl2() {
		return imgurl2;
	}

	public String getImgurl3() {
		return imgurl3;
	}

	public String getImgurl4() {
		return imgurl4;
	}

	public String getImgurl5() {
		return imgurl5;
	}
}
