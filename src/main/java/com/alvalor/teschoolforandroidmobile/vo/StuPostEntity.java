/*
 * Holds one photo post: who posted it, where it went, scene details, times and an encoded JSON
 * payload. Most members are plain accessors, but getXmlcontent, getMbName and getPhotoList decode
 * the payload again on every call rather than caching it, and none of them writes the stored field
 * back.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import android.util.Log;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: StuPostEntity 
 * @Description: 学生端e照片中主界面岗位展示实体
 */

public class StuPostEntity implements Serializable {

	private String utype;// 发照片人的账号类型 学生 家长 老师
	private String jxtcode;//account表中的usercode
	private String recvid;//加入岗位的id
	private String recvname;//加入岗位的名称
	private String msgid;// 记录id
	private String hbxxname;// XX级，年级
	private String hbxsname;// XX班
	private String hbbjname;// XX班
	private String scenename;// (班级名称)岗位名
	private String scenetype;// 情景类型
	private String mbname;//模板名字
	private String addtime;// 时间
	private String xmlcontent;// URL编码的JSON，含模板名字(mbname)和图片列表(piccontent)
	private String lshimg;// 图片的缩略图
	private String imglist;
	public void setScenename(String scenename) {
		this.scenename = scenename;
	}

	public String getScenename() {
		return this.scenename;
	}

	public void setScenetype(String scenetype) {
		this.scenetype = scenetype;
	}

	public String getScenetype() {
		return this.scenetype;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getMsgid() {
		return this.msgid;
	}

	public void setRecvid(String recvid) {
		this.recvid = recvid;
	}

	public String getRecvid() {
		return this.recvid;
	}

	public void setRecvname(String recvname) {
		this.recvname = recvname;
	}

	public String getRecvname() {
		return this.recvname;
	}

	public void setImglist(String imglist) {
		this.imglist = imglist;
	}

	public String getImglist() {
		return this.imglist;
	}

	public void setLshimg(String lshimg) {
		this.lshimg = lshimg;
	}

	public String getLshimg() {
		return this.lshimg;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getAddtime() {
		return this.addtime;
	}

	public void setJxtcode(String jxtcode) {
		this.jxtcode = jxtcode;
	}

	public String getJxtcode() {
		return this.jxtcode;
	}

	/**
	 * Stores the text exactly as given, still encoded; only the getters decode it.
	 */
	public void setXmlcontent(String xmlcontent) {
		this.xmlcontent = xmlcontent;
	}

	/**
	 * Returns the decoded payload rather than the stored text, so get and set are not symmetric:
	 * storing the result again makes the next call decode it a second time, turning any literal
	 * '+' into a space.
	 */
	public String getXmlcontent() {
		String xml = "";
		try {
			xml = URLDecoder.decode(xmlcontent, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return xml;
	}

	public void setMbname(String mbname) {
		this.mbname = mbname;
	}

	public String getHbxxname() {
		return hbxxname;
	}

	public void setHbxxname(String hbxxname) {
		this.hbxxname = hbxxname;
	}

	public String getHbxsname() {
		return hbxsname;
	}

	public void setHbxsname(String hbxsname) {
		this.hbxsname = hbxsname;
	}

	public String getHbbjname() {
		return hbbjname;
	}

	public void setHbbjname(String hbbjname) {
		this.hbbjname = hbbjname;
	}

	public String getUtype() {
		return utype;
	}

	public void setUtype(String utype) {
		this.utype = utype;
	}

	public String getMbName() {
		String mbName = "";
		// Falls back to the payload only while mbname is null; an empty string set through
		// setMbname is returned as it is.
		if (mbname == null) {
			String xml = xmlcontent;
			try {
				// Decodes into a local copy, leaving the field as stored.
				xml = URLDecoder.decode(xmlcontent, "UTF-8").replace(
						"\\", "");
			} catch (UnsupportedEncodingException e1) {
				// If decoding fails, xml keeps the raw stored text and the JSON parse below runs
				// on that.
				e1.printStackTrace();
			}
			Log.i("xmlcontent", xml);
			JSONObject jo;
			try {
				// An escaped payload such as {\"mbname\":\"Spring\"} arrives here as
				// {"mbname":"Spring"} and yields Spring; a parse error or a missing key is caught
				// and leaves the empty string.
				jo = new JSONObject(xml);
				mbName = jo.getString("mbname");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			mbName = mbname;
		}
		return mbName;
	}

	/**
	 * 返回照片的url 单张照片列表
	 * 
	 * @return
	 */
	public ArrayList<String> getPhotoList() {
		ArrayList<String> photoList = new ArrayList<String>();
		// The one-argument decode uses the platform default charset; the field is left as stored.
		String xml = URLDecoder.decode(xmlcontent);
		// Strips backslashes so that escaped quotes parse as JSON:
		// {\"piccontent\":[{\"src\":\"a.jpg\"}]} yields the list [a.jpg].
		xml = xml.replace("\\", "");
		try {
			JSONObject jo = new JSONObject(xml);
			JSONArray arrays = jo.getJSONArray("piccontent");
			// If an entry lacks src, the exception ends the loop and the list keeps only the URLs
			// added before it; a missing piccontent key returns an empty list.
			for (int i = 0; i < arrays.length(); i++) {
				photoList.add(arrays.getJSONObject(i).getString("src"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return photoList;
	}

}
