/*
 * LinearLayout that also carries a string payload and an integer kind. Both are plain fields and
 * have no effect on layout or drawing.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可携带内容的LinearLayout：content 保存内容(如录音文件路径)，type 表示内容类型(3为语音)，
 * 点击时由调用方根据 type 处理 content。
 */
public class MyLinearLayout extends LinearLayout {

	private String content;
	/**
	 * Stays 0 until setType is called.
	 */
	private int type;

	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
