/*
 * Question-and-answer pair with getters only. probid is held but never exposed, and nothing in the
 * class sets any field.
 */
package com.alvalor.teschoolforandroidmobile.vo;

/**
 * 常见问题(问题与解答)
 */
public class CommonQuestion {

	private String probid;
	private String probcontext; //问题
	private String resultcontext; //解答

	public CommonQuestion() {
		super();
	}

	public String getProbcontext() {
		return probcontext;
	}

	public String getResultcontext() {
		return resultcontext;
	}
}
