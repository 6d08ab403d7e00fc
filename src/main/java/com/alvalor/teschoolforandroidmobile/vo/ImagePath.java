/*
 * Serializable wrapper around one image URL string that can be read but has no setter.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;

/**
 * 图片地址(服务器返回的 imagelist / lshowimg 数组元素)
 */
public class ImagePath implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgURL;

	public String getImgURL() {
		return imgURL;
	}
}
