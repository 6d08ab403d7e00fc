/*
 * Read-only holder for a teacher's bank card details. There are no setters and no filling
 * constructor, so every getter returns null unless the fields are filled by reflection.
 */
package com.alvalor.teschoolforandroidmobile.vo;

/**
 * 教师的银行卡信息
 */
public class BankCardInfoBean {

	private String shefenzhengno; //身份证号
	private String cardusername; //开户人
	private String cardtype; //开户银行
	private String card_adress; //开户行地址
	private String carid; //银行卡号

	public BankCardInfoBean() {
		super();
	}

	public String getShefenzhengno() {
		return shefenzhengno;
	}

	public String getCardusername() {
		return cardusername;
	}

	public String getCardtype() {
		return cardtype;
	}

	public String getCard_adress() {
		return card_adress;
	}

	public String getCarid() {
		return carid;
	}
}
