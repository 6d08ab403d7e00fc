/*
 * Holds one detailed record of twenty String values: height, weight, temperature, three
 * is-prefixed values, left and right eye values, plus ids, type, status and three time fields. It
 * is filled by the twenty-argument constructor or by the setters and read back through getters.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;

public class JKDADetailInfo implements Serializable {
	/**
	 * Fixed in the same way as in JKBDInfo, so fields can be added compatibly without breaking
	 * objects already written.
	 */
	private static final long serialVersionUID = 104L;

	private String rownumber;/*序号*/
	private String hid;
	private String guid;
	private String stuid;
	private String jltime;
	/**
	 * Measurements are Strings, so their units and number format are whatever the source supplied.
	 * Parse them with care for null or empty values before computing anything.
	 */
	private String height;
	private String weight;
	private String temperature;
	/**
	 * isasitia, iscold and isallergy are Strings too, so checking them means comparing text, not
	 * testing a boolean.
	 */
	private String isasitia;
	private String iscold;
	private String isallergy;
	private String lefteyes;
	private String righteyes;
	private String note;
	private String recorderid;
	private String retype;
	/**
	 * addtime, jltime and sjltime are three separate time Strings; none of them is derived from
	 * another in this class.
	 */
	private String addtime;
	private String status;
	private String classid;
	private String sjltime; /*纪录时间*/
	/**
	 * 构造方法
	 */
	public JKDADetailInfo() {
		// Leaves all twenty fields null.
		super();
	}

	/**
	 * The arguments follow the field order exactly, with classid and sjltime last. Every parameter
	 * is a String, so swapping two still compiles and silently misplaces data.
	 */
	public JKDADetailInfo(String rownumber, String hid, String guid,
			String stuid, String jltime, String height, String weight,
			String temperature, String isasitia, String iscold,
			String isallergy, String lefteyes, String righteyes, String note,
			String recorderid, String retype, String addtime, String status,
			String classid ,String sjltime) {
		super();
		this.rownumber = rownumber;
		this.hid = hid;
		this.guid = guid;
		this.stuid = stuid;
		this.jltime = jltime;
		this.height = height;
		this.weight = weight;
		this.temperature = temperature;
		this.isasitia = isasitia;
		this.iscold = iscold;
		this.isallergy = isallergy;
		this.lefteyes = lefteyes;
		this.righteyes = righteyes;
		this.note = note;
		this.recorderid = recorderid;
		this.retype = retype;
		this.addtime = addtime;
		this.status = status;
		this.classid=classid;
		this.sjltime = sjltime;
	}

	public String getRownumber() {
		return rownumber;
	}

	public void setRownumber(String rownumber) {
		this.rownumber = rownumber;
	}

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getStuid() {
		return stuid;
	}

	public void setStuid(String stuid) {
		this.stuid = stuid;
	}

	public String getJltime() {
		return jltime;
	}

	public void setJltime(String jltime) {
		this.jltime = jltime;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getIsasitia() {
		return isasitia;
	}

	public void setIsasitia(String isasitia) {
		this.isasitia = isasitia;
	}

	public String getIscold() {
		return iscold;
	}

	public void setIscold(String iscold) {
		this.iscold = iscold;
	}

	public String getIsallergy() {
		return isallergy;
	}

	public void setIsallergy(String isallergy) {
		this.isallergy = isallergy;
	}

	public String getLefteyes() {
		return lefteyes;
	}

	public void setLefteyes(String lefteyes) {
		this.lefteyes = lefteyes;
	}

	public String getRighteyes() {
		return righteyes;
	}

	public void setRighteyes(String righteyes) {
		this.righteyes = righteyes;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getRecorderid() {
		return recorderid;
	}

	public void setRecorderid(String recorderid) {
		this.recorderid = recorderid;
	}

	public String getRetype() {
		return retype;
	}

	public void setRetype(String retype) {
		this.retype = retype;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	/**
	 * Returns sjltime as stored; it is not formatted from jltime here.
	 */
	public String getSjltime() {
		return sjltime;
	}

	public void setSjltime(String sjltime) {
		this.sjltime = sjltime;
	}
}
