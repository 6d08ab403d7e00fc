/*
 * Groups two descriptive Strings, two image-related Strings and three lists (partsList, pathList
 * and pcList), all reachable through getters and setters.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Declares no serialVersionUID. Writing an instance also requires every element in partsList and
 * pcList to be serializable; otherwise ObjectOutputStream throws NotSerializableException.
 */
public class HuabaoModel implements Serializable{
	private String mbname;
	private String mbtype;
	private String mbimagelist;
	private String mblshowimg;
	private ArrayList<Parts> partsList;
	private ArrayList<String> pathList;
	private ArrayList<PicContent> pcList;
	
	public HuabaoModel() {
		super();
	}

	/**
	 * Sets only the four Strings and partsList. pathList and pcList stay null until their setters
	 * run, so readers must check them for null.
	 */
	public HuabaoModel(String mbname, String mbtype, String mbimagelist,
			String mblshowimg, ArrayList<Parts> partsList) {
		super();
		this.mbname = mbname;
		this.mbtype = mbtype;
		this.mbimagelist = mbimagelist;
		this.mblshowimg = mblshowimg;
		this.partsList = partsList;
	}
	
	public void setMbname(String mbname){
		this.mbname=mbname;
	}
	public String getMbname(){
		return mbname;
	}
	
	public void setMbtype(String mbtype){
		this.mbtype=mbtype;
	}
	public String getMbtype(){
		return mbtype;
	}
	
	public void setMbimagelist(String mbimagelist){
		this.mbimagelist=mbimagelist;
	}
	public String getMbimagelist(){
		return mbimagelist;
	}
	
	public void setMblshowimg(String mblshowimg){
		this.mblshowimg=mblshowimg;
	}
	public String getMblshowimg(){
		return mblshowimg;
	}
	
	/**
	 * Returns the stored list itself, not a copy, so changes the caller makes appear in this
	 * model. The setters likewise keep the caller's list reference.
	 */
	public ArrayList<Parts> getPartsList() {
		return partsList;
	}

	public void setPartsList(ArrayList<Parts> partsList) {
		this.partsList = partsList;
	}

	public ArrayList<String> getPathList() {
		return pathList;
	}

	public void setPathList(ArrayList<String> pathList) {
		this.pathList = pathList;
	}

	public ArrayList<PicContent> getPcList() {
		return pcList;
	}

	public void setPcList(ArrayList<PicContent> pcList) {
		this.pcList = pcList;
	}
}
