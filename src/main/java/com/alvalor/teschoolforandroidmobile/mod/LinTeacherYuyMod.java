/*
 * Parses a JSON response into a list of LinTeacherYuy records, with the same envelope rules as the
 * teacher list parser: retCode must be 1001, retMsg a positive integer, and retObj an array.
 * getLinTeacherYuyList validates the envelope and loops over the array, while getLinTeacher maps
 * the thirteen optional keys of each element onto the constructor. Failures end in a returned list
 * that is empty or partly filled, never in an exception.
 */
package com.alvalor.teschoolforandroidmobile.mod;

import com.alvalor.teschoolforandroidmobile.vo.LinTeacherYuy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinTeacherYuyMod {

	/**
	 * If the element at index k fails to parse, the loop stops and the k records parsed before it
	 * are returned.
	 */
	public ArrayList<LinTeacherYuy> getLinTeacherYuyList(String response){
		ArrayList<LinTeacherYuy> linTeacherYuyList = new ArrayList<LinTeacherYuy>();
		JSONObject objJson = null;
		//解析json对象
		try {
			objJson = new JSONObject(response);
		} catch (JSONException e1) {
			return linTeacherYuyList;
		}

		try {
			if (objJson == null) {
				return linTeacherYuyList;
			}
			if (!objJson.has("retCode")) {
				return linTeacherYuyList;
			}
			if(objJson.getInt("retCode") != 1001){
				return linTeacherYuyList;
			}
			if(!objJson.has("retMsg")){
				return linTeacherYuyList;
			}
			// A non-positive retMsg is treated like a failed reply even when retCode is 1001.
			int retMsg = objJson.getInt("retMsg");
			if(retMsg <= 0){
				return linTeacherYuyList;
			}
			if(!objJson.has("retObj")){
				return linTeacherYuyList;
			}
			JSONArray objArray = objJson.getJSONArray("retObj");
			for( int i=0;i<objArray.length();i++){
				LinTeacherYuy le = getLinTeacher(objArray.getJSONObject(i));
				linTeacherYuyList.add(le);
			}
		} catch (JSONException e) {
			return linTeacherYuyList;
		}
		return linTeacherYuyList;
	}
	 
	/**
	 * Keys are matched exactly as written; any key absent from the element leaves its constructor
	 * argument null.
	 */
	private LinTeacherYuy getLinTeacher(JSONObject objJson) throws JSONException {
		
		String id = null;               //	约见编号
		String uname = null;            //	德育老师
		String rant = null;             //	年级
		String tel = null;              //	手机号
		String ydate = null;            //	约见时间
		String intro = null;            //	留言
		String reuserid = null;         //	约见回复人
		String reintro = null;          //	约见回复内容
		String retime = null;           //	约见回复时间
		String isopen = null;           //	是否公开
		String submittime = null;       //	提交日期
		String setpass = null;          //	登陆密码
		String stauts = null;           //	约见状态
		
		if(objJson.has("id")){
			 id = objJson.getString("id");
		}
		if(objJson.has("uname")){
			uname = objJson.getString("uname");
		}
		if(objJson.has("rant")){
			rant = objJson.getString("rant");
		}
		if(objJson.has("tel")){
			tel = objJson.getString("tel");
		}
		if(objJson.has("ydate")){
			ydate = objJson.getString("ydate");
		}
		if(objJson.has("intro")){
			intro = objJson.getString("intro");
		}
		if(objJson.has("reuserid")){
			reuserid = objJson.getString("reuserid");
		}
		if(objJson.has("reintro")){
			reintro = objJson.getString("reintro");
		}
		if(objJson.has("retime")){
			retime = objJson.getString("retime");
		}
		if(objJson.has("isopen")){
			isopen = objJson.getString("isopen");
		}
		if(objJson.has("submittime")){
			submittime = objJson.getString("submittime");
		}
		if(objJson.has("setpass")){
			setpass = objJson.getString("setpass");
		}
		if(objJson.has("stauts")){
			stauts = objJson.getString("stauts");
		}
		
		// The thirteen String arguments go in by position, so their order must match the
		// LinTeacherYuy constructor exactly.
		LinTeacherYuy linTeacher = new LinTeacherYuy(
				id,
				uname,
				rant,
				tel,
				ydate,
				intro,
				reuserid,
				reintro,
				retime,
				isopen,
				submittime,
				setpass,
				stauts
				);
		return linTeacher;
	}
}
