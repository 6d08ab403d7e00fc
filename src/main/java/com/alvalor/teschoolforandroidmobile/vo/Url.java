/*
 * Holds a single private image URL field with no accessor.
 */
package com.alvalor.teschoolforandroidmobile.vo;

/**
 * 图片地址(服务器返回的 imagelist / lshowimg 数组元素)
 */
public class Url {

	private String imgURL;
}
