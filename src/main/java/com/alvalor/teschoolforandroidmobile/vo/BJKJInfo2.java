/*
 * Serializable bean holding a post with its reply list, built only through the implicit
 * no-argument constructor and setters, so every field is null until set. It overlaps with BJKJInfo
 * but differs in shape: llnum is a String, the image lists and replies sit in plural-named fields
 * behind singular accessors, and getReplist returns null rather than creating a list.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Any change to
 * fields or methods alters it and makes earlier serialized instances unreadable.
 */
public class BJKJInfo2 implements Serializable{
	private String rownumber1;
	private String repcount;
	private String myzannum;
	private String mysharenum;
	private String jxtcode;
	private String msgid;
	private String schid;
	private String recvid;
	private String recvname;
	private String content;
	private String addtime;
	/**
	 * Reached through setImagelist/getImagelist and setLshowimg/getLshowimg, which store and
	 * return the list reference as given.
	 */
	private ArrayList<String> imagelists;
	private ArrayList<String> lshowimgs;
	private String speechsound;
	private String video;
	private String videoimg;
	private String username;
	private String userimg;
	private String reptime;
	/**
	 * Its elements must be Serializable for an instance to serialize.
	 */
	private ArrayList<Replist> replists;
	private String zanlist;
	/**
	 * A String here, unlike the int in BJKJInfo, so moving a value between the two needs parsing,
	 * and a null or non-numeric value would make Integer.parseInt throw.
	 */
	private String llnum;
	public void setRownumber1(String rownumber1){
		this.rownumber1 = rownumber1;
	}
	public String getRownumber1(){
		return this.rownumber1;
	}
	
	public void setRepcount(String repcount){
		this.repcount = repcount;
	}
	public String getRepcount(){
		return this.repcount;
	}
	public void setLlnum(String llnum){
		this.llnum = llnum;
	}
	public String getLlnum(){
		return this.llnum;
	}
	public void setZanlist(String zanlist){
		this.zanlist = zanlist;
	}
	public String getZanlist(){
		return this.zanlist;
	}
	public void setMyzannum(String myzannum){
		this.myzannum = myzannum;
	}
	public String getMyzannum(){
		return this.myzannum;
	}
	public void setMysharenum(String mysharenum){
		this.mysharenum = mysharenum;
	}
	public String getMysharenum(){
		return this.mysharenum;
	}
	public void setJxtcode(String jxtcode){
		this.jxtcode = jxtcode;
	}
	public String getJxtcode(){
		return this.jxtcode;
	}
	public void setMsgid(String msgid){
		this.msgid = msgid;
	}
	public String getMsgid(){
		return this.msgid;
	}
	public void setSchid(String schid){
		this.schid = schid;
	}
	public String getSchid(){
		return this.schid;
	}
	public void setRecvid(String recvid){
		this.recvid = recvid;
	}
	public String getRecvid(){
		return this.recvid;
	}
	public void setRecvname(String recvname){
		this.recvname = recvname;
	}
	public String getRecvname(){
		return this.recvname;
	}
	public void setContent(String content){
		this.content = content;
	}
	public String getContent(){
		return this.content;
	}
	public void setAddtime(String addtime){
		this.addtime = addtime;
	}
	public String getAddtime(){
		return this.addtime;
	}
	public void setImagelist(ArrayList<String> imagelists){
		this.imagelists = imagelists;
	}
	public ArrayList<String> getImagelist(){
		return this.imagelists;
	}
	public void setLshowimg(ArrayList<String> lshowimgs){
		this.lshowimgs = lshowimgs;
	}
	public ArrayList<String> getLshowimg(){
		return this.lshowimgs;
	}
	public void setSpeechsound(String speechsound){
		this.speechsound = speechsound;
	}
	public String getSpeechsound(){
		return this.speechsound;
	}
	public void setVideo(String video){
		this.video = video;
	}
	public String getVideo(){
		return this.video;
	}
	public void setVideoimg(String videoimg){
		this.videoimg = videoimg;
	}
	public String getVideoimg(){
		return this.videoimg;
	}
	public void setUsername(String username){
		this.username = username;
	}
	public String getUsername(){
		return this.username;
	}
	public void setUserimg(String userimg){
		this.userimg = userimg;
	}
	public String getUserimg(){
		return this.userimg;
	}
	public void setReptime(String reptime){
		this.reptime = reptime;
	}
	public String getReptime(){
		return this.reptime;
	}
	public void setReplist(ArrayList<Replist> replist){
		this.replists = replist;
	}
	/**
	 * Returns null until setReplist is called, so callers must check before iterating.
	 */
	public ArrayList<Replist> getReplist(){
		return this.replists;
	}

}
