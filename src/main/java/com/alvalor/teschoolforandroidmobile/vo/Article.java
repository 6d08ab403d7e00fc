/*
 * Serializable expert article holding id, publish time and title, set only by the three-argument
 * constructor because there are no setters.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;

/**
 * 专家文章
 */
public class Article implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String subtime; //发布时间
	private String title;

	public Article() {
		super();
	}

	public Article(String id, String subtime, String title) {
		super();
		this.id = id;
		this.subtime = subtime;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getSubtime() {
		return subtime;
	}

	public String getTitle() {
		return title;
	}
}
