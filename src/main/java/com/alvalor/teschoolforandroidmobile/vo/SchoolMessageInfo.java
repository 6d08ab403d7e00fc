/*
 * Holds one teacher's messaging record as nine Strings, set through the constructor or the
 * individual setters and returned unchanged by the getters. Unlike several neighbouring value
 * types it does not implement Serializable, so it cannot go where Java serialization is required.
 */
package com.alvalor.teschoolforandroidmobile.vo;

public class SchoolMessageInfo {

	/**
	 * Leaves all nine fields null, so each getter returns null until its setter or the full
	 * constructor has run.
	 */
	public SchoolMessageInfo() {
	}
	/**
	 * Parameters follow the field declaration order teacherid, teachername, tofamob, getfa, tostu,
	 * getstu, sendsco, receschnotice, sendschnotice; all are Strings, so misplaced arguments
	 * compile without warning.
	 */
	public SchoolMessageInfo(String teacherid, String teachername, String tofamob, String getfa, 
			 String tostu, String getstu, String sendsco,String receschnotice,String sendschnotice) {
		this.teacherid = teacherid;
		this.teachername = teachername;
		this.tofamob = tofamob;
		this.getfa = getfa;
		this.tostu = tostu;
		this.getstu = getstu;
		this.sendsco = sendsco;
		this.receschnotice = receschnotice;
		this.sendschnotice = sendschnotice;
	}
	/**
	 * teacherid  教师用户id
	 * teachername   教师姓名
	 * tofamob       教师到家长音频
	 * getfa         教师得到家长回复音频
	 * tostu         教师到学生音频
	 * getstu        教师得到学生回复音频
	 * sendsco       教师发送的成绩通知
	 * receschnotice 接收学校通知
	 * sendschnotice 发学校通知**/
	private String teacherid,teachername,tofamob,getfa,tostu,getstu, sendsco,receschnotice,sendschnotice;

	public String getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}

	public String getTeachername() {
		return teachername;
	}

	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}

	public String getTofamob() {
		return tofamob;
	}

	public void setTofamob(String tofamob) {
		this.tofamob = tofamob;
	}

	public String getGetfa() {
		return getfa;
	}

	public void setGetfa(String getfa) {
		this.getfa = getfa;
	}

	public String getTostu() {
		return tostu;
	}

	public void setTostu(String tostu) {
		this.tostu = tostu;
	}

	public String getGetstu() {
		return getstu;
	}

	public void setGetstu(String getstu) {
		this.getstu = getstu;
	}

	public String getSendsco() {
		return sendsco;
	}

	public void setSendsco(String sendsco) {
		this.sendsco = sendsco;
	}

	public String getReceschnotice() {
		return receschnotice;
	}

	public void setReceschnotice(String receschnotice) {
		this.receschnotice = receschnotice;
	}

	public String getSendschnotice() {
		return sendschnotice;
	}

	public void setSendschnotice(String sendschnotice) {
		this.sendschnotice = sendschnotice;
	}

	
	
	
}
