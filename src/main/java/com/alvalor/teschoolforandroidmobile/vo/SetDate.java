/*
 * Holds one message's ids, text, time, sender and receiver names and a stored position, all as
 * Strings, filled through the constructor or the setters and returned unchanged.
 */
package com.alvalor.teschoolforandroidmobile.vo;

/**
 *@Description 消息详情界面，回复消息及查询消息对应的实体类
 */
public class SetDate {
	private String msgid;//消息ID
	private String sendid;//发送消息的人的用户ID
	private String receid;//接收消息的人的用户ID
	private String content;//消息内容
	private String settime;//消息发送的时间
	private String teachername;//e语音发送人
	private String recename;//e语音接收人
	/**
	 * Although the field name is capitalised, its accessors are getSerialNumber and
	 * setSerialNumber; the setter assigns it without this because its lowercase parameter does not
	 * shadow the field.
	 */
	private String SerialNumber;//保存当前消息的位置
	
	
   public SetDate(){
	   
   }
	/**
	 * Takes eight Strings in field order: msgid, sendid, receid, content, settime, teachername,
	 * recename, SerialNumber. A swap still compiles, so callers must keep this order.
	 */
	public SetDate(String msgid, String sendid, String receid, String content,
			String settime,String teachername, String recename,String SerialNumber) {
		this.msgid = msgid;
		this.sendid = sendid;
		this.receid = receid;
		this.content = content;
		this.settime = settime;
		this.teachername = teachername;
		this.recename = recename;
		this.SerialNumber=SerialNumber; 
	}
	public String getMsgid() {
		return msgid;
	}
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	public String getSendid() {
		return sendid;
	}
	public void setSendid(String sendid) {
		this.sendid = sendid;
	}
	public String getReceid() {
		return receid;
	}
	public void setReceid(String receid) {
		this.receid = receid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSettime() {
		return settime;
	}
	public void setSettime(String settime) {
		this.settime = settime;
	}
	public String getTeachername() {
		return teachername;
	}
	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}
	public String getRecename() {
		return recename;
	}
	public void setRecename(String recename) {
		this.recename = recename;
	}
	public String getSerialNumber() {
		return SerialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		SerialNumber = serialNumber;
	}
	
}
