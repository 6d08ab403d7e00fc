/*
 * Turns a JSON response string into a list of LinTeacher values. getLinTeacherList checks the
 * reply envelope (retCode must be 1001, retMsg a positive integer, retObj present) and then hands
 * each element of the retObj array to getLinTeacher, which copies up to nineteen optional string
 * fields into the LinTeacher constructor. Every parse failure or failed check ends in a returned
 * list rather than an exception, so callers always get a list, possibly empty.
 */
package com.alvalor.teschoolforandroidmobile.mod;

import com.alvalor.teschoolforandroidmobile.vo.LinTeacher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinTeacherMod {

	/**
	 * An empty list comes back for malformed JSON, a retCode other than 1001, a missing or
	 * non-positive retMsg, or a missing retObj; a JSONException partway through the array keeps
	 * the elements already added, so a bad fifth element yields a list of four.
	 */
	public ArrayList<LinTeacher> getLinTeacherList(String response){
		ArrayList<LinTeacher> linTeacherList = new ArrayList<LinTeacher>();
		JSONObject objJson = null;
		//解析json对象
		try {
			objJson = new JSONObject(response);
		} catch (JSONException e1) {
			return linTeacherList;
		}

		try {
			if (objJson == null) {
				return linTeacherList;
			}
			if (!objJson.has("retCode")) {
				return linTeacherList;
			}
			if(objJson.getInt("retCode") != 1001){
				return linTeacherList;
			}
			if(!objJson.has("retMsg")){
				return linTeacherList;
			}
			// A retMsg that cannot be read as an int throws here and lands in the catch below,
			// returning the still-empty list.
			int retMsg = objJson.getInt("retMsg");
			if(retMsg <= 0){
				return linTeacherList;
			}
			if(!objJson.has("retObj")){
				return linTeacherList;
			}
			// getJSONArray throws when retObj is not an array, for example an object, which also
			// returns the empty list.
			JSONArray objArray = objJson.getJSONArray("retObj");
			for( int i=0;i<objArray.length();i++){
				LinTeacher lt = getLinTeacher(objArray.getJSONObject(i));
				linTeacherList.add(lt);
			}
		} catch (JSONException e) {
			return linTeacherList;
		}
		return linTeacherList;
	}
	 
	/**
	 * Every key is optional: a key missing from the element leaves that argument null, so code
	 * using the resulting LinTeacher must accept null for any of its nineteen values.
	 */
	private LinTeacher getLinTeacher(JSONObject objJson) throws JSONException {
		String id = null;             
		String web_name = null;       
		String web_mantype = null;    
		String web_mobile = null;     
		String web_phone = null;      
		String web_cont = null;       
		String web_replay = null;     
		String repexpid = null;       
		String exstate = null;        
		String web_state = null;      
		String sendid = null;         
		String exppub = null;         
		String submittime = null;     
		String reptime = null;        
		String ismob = null;          
		String isjxt = null;          
		String turn_time = null;      
		String last_expid = null;     
		String ipaddress = null;      
		
		if(objJson.has("id")){
			 id = objJson.getString("id");        
		}
		if(objJson.has("web_name")){
			web_name = objJson.getString("web_name");  
		}
		if(objJson.has("web_mantype")){
			web_mantype = objJson.getString("web_mantype");
		}
		if(objJson.has("web_mobile")){
			web_mobile = objJson.getString("web_mobile"); 
		}
		if(objJson.has("web_phone")){
			web_phone = objJson.getString("web_phone");
		}
		if(objJson.has("web_cont")){
			web_cont = objJson.getString("web_cont");
		}
		if(objJson.has("web_replay")){
			web_replay = objJson.getString("web_replay");
		}
		if(objJson.has("repexpid")){
			repexpid = objJson.getString("repexpid");
		}
		if(objJson.has("exstate")){
			exstate = objJson.getString("exstate");
		}
		if(objJson.has("web_state")){
			web_state = objJson.getString("web_state");
		}
		if(objJson.has("sendid")){
			sendid = objJson.getString("sendid");
		}
		if(objJson.has("exppub")){
			exppub = objJson.getString("exppub");
		}
		if(objJson.has("submittime")){
			submittime = objJson.getString("submittime");
		}
		if(objJson.has("reptime")){
			reptime = objJson.getString("reptime");
		}
		if(objJson.has("ismob")){
			ismob = objJson.getString("ismob");
		}
		if(objJson.has("isjxt")){
			isjxt = objJson.getString("isjxt");
		}
		if(objJson.has("turn_time")){
			turn_time = objJson.getString("turn_time");
		}
		if(objJson.has("last_expid")){
			last_expid = objJson.getString("last_expid");
		}
		if(objJson.has("ipaddress")){
			ipaddress = objJson.getString("ipaddress");
		}
		
		// All arguments are Strings passed by position, so swapping two would still compile and
		// silently put a value into the wrong field.
		LinTeacher linTeacher = new LinTeacher(
				id,
				web_name,
				web_mantype,
				web_mobile,
				web_phone,
				web_cont,
				web_replay,
				repexpid,
				exstate,
				web_state,
				sendid,
				exppub,
				submittime,
				reptime,
				ismob,
				isjxt,
				turn_time,
				last_expid,
				ipaddress
				);
		return linTeacher;
	}
	
}
