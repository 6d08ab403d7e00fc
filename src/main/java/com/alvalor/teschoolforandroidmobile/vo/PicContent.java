/*
 * Holds eight strings, each set and read through a setter/getter pair. With no constructor
 * declared, Java supplies the no-argument one, so every field starts as null.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java computes one from the class's fields, methods and
 * interfaces. Changing any of these changes the id, and streams written before the change then
 * fail to deserialize.
 */
public class PicContent implements Serializable{
	private String src;
	private String index;
	private String imgx;
	private String imgy;
	private String zoom;
	private String rotate;
	private String imgwidth;
	private String imgheight;
	public void setSrc(String src){
		this.src = src;	
	}
	public String getSrc(){
		return src;
	}
	public void setIndex(String index){
		this.index = index;	
	}
	public String getIndex(){
		return index;
	}
	public void setImgx(String imgx){
		this.imgx = imgx;	
	}
	public String getImgx(){
		return imgx;
	}
	public void setImgy(String imgy){
		this.imgy = imgy;	
	}
	public String getImgy(){
		return imgy;
	}
	public void setZoom(String zoom){
		this.zoom = zoom;	
	}
	public String getZoom(){
		return zoom;
	}
	public void setRotate(String rotate){
		this.rotate = rotate;	
	}
	public String getRotate(){
		return rotate;
	}
	public void setImgwidth(String imgwidth){
		this.imgwidth = imgwidth;	
	}
	public String getImgwidth(){
		return imgwidth;
	}
	public void setImgheight(String imgheight){
		this.imgheight = imgheight;	
	}
	public String getImgheight(){
		return imgheight;
	}
	
}
