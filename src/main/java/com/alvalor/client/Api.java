/*
 * Builds POST requests for a remote service and hands each one to Client together with the stored
 * Context and one of the shared callback objects. Plain requests are AjaxParams sent by
 * Client.post_all through the handler field, which forwards results to mCallBack. Uploads are
 * RequestParams with File parts sent by Client.post_file directly to rFileCallBack. Downloads go
 * through Client.download and fileHandler to mFileCallBack. Nearly every request method takes a
 * boolean that picks between two URLs with the same handler path: true selects the first URL
 * written in the method, false the second. Identity fields usually pass through desEncode first.
 * An instance must hold the callback its methods rely on before any response is delivered.
 */
package com.alvalor.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.alvalor.utils.DES;
import com.alvalor.utils.MyLog;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

/**
 * Lint's NewApi check is suppressed for the whole class, so calls above the project's minimum API
 * level are not flagged anywhere in this file.
 */
@SuppressLint("NewApi")
public class Api {
	String TAG = "test";
	static final String TOKEN = "YOUR_API_TOKEN";

	/**
	 * Target of every post_all response, reached through handler. Only the CallBack constructor
	 * and setCallBack assign it; the other three constructors leave it null.
	 */
	public CallBack mCallBack;
	/**
	 * Receives progress, completion and failure for downloads started by downLoadAPK and
	 * downImage, via fileHandler. Only the FileCallBack constructor assigns it.
	 */
	public FileCallBack mFileCallBack;
	/**
	 * Handed unchanged to Client.post_file by every multipart upload method, so upload results
	 * bypass handler and mCallBack entirely. It is declared as a raw RequestCallBack even though
	 * its constructor takes RequestCallBack<String>.
	 */
	public RequestCallBack rFileCallBack;
	/**
	 * Assigned by every constructor and passed with every request and download this class starts.
	 */
	public Context mContext;

	/**
	 * Use this form for the post_all methods. rFileCallBack and mFileCallBack stay null, so upload
	 * and download methods called on this instance give Client a null callback.
	 */
	public Api(Context context, CallBack callBack) {
		this.mCallBack = callBack;
		this.mContext = context;
	}

	/**
	 * Use this form for downLoadAPK and downImage: fileHandler forwards to the callback given
	 * here. mCallBack stays null until setCallBack is called.
	 */
	public Api(Context context, FileCallBack callBack) {
		this.mFileCallBack = callBack;
		this.mContext = context;
	}

	/**
	 * Use this form for the multipart upload methods. The callback is passed to post_file as
	 * given, with no adapter in between.
	 */
	public Api(Context context, RequestCallBack<String> callBack) {
		this.rFileCallBack = callBack;
		this.mContext = context;
	}

	/**
	 * Sets only the context. Before any post_all response arrives, setCallBack must supply
	 * mCallBack.
	 */
	public Api(Context context) {
		this.mContext = context;
	}

	/**
	 * handler reads mCallBack when a response is delivered, not when the request is sent.
	 * Replacing it while requests are still in flight therefore sends their results to the new
	 * callback.
	 */
	public void setCallBack(CallBack callBack) {
		this.mCallBack = callBack;
	}

	/**
	 * Encodes a value with DES.encode under a fixed key before it goes into a request. If
	 * DES.encode throws, the stack trace is printed and the empty string set on the next line is
	 * returned, so the request is still sent, with an empty field, instead of the caller failing.
	 */
	public String desEncode(String str) {
		String finalStr = "";

		try {
			finalStr = DES.encode("YOUR_DES_KEY", str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return finalStr;
	}

	/**
	 * Shared adapter for every post_all request. onSuccess passes the response body through
	 * unchanged. onFailure keeps only the throwable's message and drops errorNo and strMsg. Both
	 * methods read mCallBack at delivery time.
	 */
	public AjaxCallBack<?> handler = new AjaxCallBack<String>() {
		public void onSuccess(String t) {
			mCallBack.onSuccess(t);
		}

		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// Throwable.getMessage() can return null, in which case the callback receives null as
			// its failure text.
			mCallBack.onFailure(t.getMessage());
		}
	};

	/**
	 * Adapter passed to Client.download by both download methods. onLoading forwards count and
	 * current unchanged, so progress can be computed as current divided by count.
	 */
	public AjaxCallBack<File> fileHandler = new AjaxCallBack<File>() {

		public void onLoading(long count, long current) {
			mFileCallBack.onLoading(count, current);
		}

		@Override
		public void onSuccess(File t) {
			// The downloaded File is not passed on; the callback receives only the fixed text
			// "done". The caller must therefore already know the target path it requested.
			mFileCallBack.onSuccess("done");
		}

		public void onFailure(Throwable t, int errorNo, String strMsg) {
			mFileCallBack.onFailure(t.getMessage());
		}
	};

	/**
	 * Posts a client record to the youerbk handler. userid carries the DES-encoded username while
	 * jxtcode carries the same username unencoded. The params are logged before sending.
	 */
	public void upload(String username, String phone, String appname,
			String infomation, String areaid, String apptype, String maccode,
			boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "PT_LOGIN_LOG_INFOBK");
		params.put("userid", desEncode(username));
		params.put("token", "YOUR_API_TOKEN");
		params.put("infomation", infomation);
		params.put("phone", phone);
		params.put("areaid", areaid);
		params.put("apptype", apptype);
		params.put("appname", appname);
		params.put("jxtcode", username);
		Log.i("params", params.toString());
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/youerbk.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/youerbk.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Posts to the MobileLogin handler with both the user id and the password DES-encoded.
	 * Logintype and Source are fixed, and the raw response string reaches mCallBack.
	 */
	public void login(String userid, String userpwd, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "fun_userlogin");
		params.put("Username", desEncode(userid));
		params.put("Userpwd", desEncode(userpwd));
		params.put("Logintype", "1");
		params.put("Source", "Android");
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/MobileLogin.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/MobileLogin.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Sends a password request keyed by phone number. The phone is DES-encoded, and source and
	 * usertype are fixed values sent on every call.
	 */
	public void getPW(String phone, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "fun_user_pwdget");
		params.put("mobile", desEncode(phone));
		params.put("source", "yr");
		params.put("usertype", "B");
		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Requests one page of a box. boxtype, pageindex and pagesize are sent as given, Msgtype is
	 * always "0", and both credentials are encoded.
	 */
	public void getMessageBox(String userid, String userpwd, String boxtype,
			String pageindex, String pagesize, String areaid, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "fun_teamessage");
		params.put("Username", desEncode(userid));
		params.put("Userpwd", desEncode(userpwd));
		params.put("Msgtype", "0");
		params.put("Boxtype", boxtype);
		params.put("Pageindex", pageindex);
		params.put("Pagesize", pagesize);
		params.put("Areaid", areaid);
		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/JxlltTeaservice.ashx", mContext,
					params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Same shape as getMessageBox, but the caller supplies the operation name, so one method can
	 * serve several list operations on the MessageBox handler. The page index goes out under the
	 * key pageno.
	 */
	public void getInboxSendList(String requestmethod_opera, String userid,
			String userpwd, String boxtype, String pageindex, String pagesize,
			String areaid, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", requestmethod_opera);
		params.put("username", desEncode(userid));
		params.put("userpwd", desEncode(userpwd));
		params.put("boxtype", boxtype);
		params.put("pageno", pageindex);
		params.put("pagesize", pagesize);
		params.put("areaid", areaid);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/MessageBox.ashx", mContext,
					params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/MessageBox.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Marks one message read. mtype, dotype and boxtype are fixed, so only the RECV box is
	 * addressed. No credentials are sent; the request carries only the message id and areaid.
	 */
	public void readMessageBox(String messageid, String areaid,
			boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "fun_UpdateMessage");
		params.put("msgid", messageid);
		params.put("mtype", "tea");
		params.put("dotype", "read");
		params.put("boxtype", "RECV");
		params.put("areaid", areaid);
		// The logged URL always names the second host, whichever branch is then taken.
		Log.i("messageread", "http://school.example/yerapi/info/MessageBox.ashx?"
				+ params.toString());
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/MessageBox.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/MessageBox.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Sends a read update keyed by sendid instead of a message id, with both credentials
	 * DES-encoded. The sqlID argument goes out under the key areaid.
	 */
	public void readMessage(String userid, String userpwd, String sendid,
			String sqlID, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "fun_UpdateallTeaNew");
		params.put("username", desEncode(userid));
		params.put("userpwd", desEncode(userpwd));
		params.put("dotype", "read");
		params.put("boxtype", "RECV");
		params.put("sendid", sendid);
		params.put("areaid", sqlID);
		Log.i("messageread", "http://school.example/yerapi/info/MessageBox.ashx?"
				+ params.toString());
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/MessageBox.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/MessageBox.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Fetches the caller's groups from JxlltTeaInterface. The only fields are the operation and
	 * the two encoded credentials.
	 */
	public void getXNList(String userid, String userpwd, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "teagroup");
		params.put("username", desEncode(userid));
		params.put("userpwd", desEncode(userpwd));
		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/JxlltTeaInterface.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/JxlltTeaInterface.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Fetches the members of group xnid. pageindex and splitcount are fixed literals, so the
	 * caller cannot choose a page.
	 */
	public void getXNPeople(String userid, String userpwd, String xnid,
			boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "groupmem");
		params.put("username", desEncode(userid));
		params.put("userpwd", desEncode(userpwd));
		params.put("groupid", xnid);
		params.put("pageindex", "1");
		params.put("splitcount", "100000");
		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/JxlltTeaInterface.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/JxlltTeaInterface.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Submits a problem record to youerbk. phone is always sent empty, and appname carries a fixed
	 * Chinese label instead of a caller value.
	 */
	public void addQuestion(String userid, String content, String areaid,
			boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "PT_PROBLEM_INFOBK");
		params.put("userid", desEncode(userid));
		params.put("contents", content);
		params.put("phone", "");
		params.put("appname", "安卓客户端");
		params.put("areaid", areaid);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/youerbk.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/youerbk.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Builds a multipart body: text fields first, then one File part per usable path, sent by
	 * post_file to rFileCallBack. The jguide_teacher argument fills protype, and the userid
	 * argument fills appname.
	 */
	public void addQuestionNew(String areaid, String teacherid,
			String probcontext, String jguide_teacher, String userid,
			ArrayList<String> photoList, boolean ISCMCC) {

		RequestParams params = new RequestParams();

		params.addBodyParameter("requestmethod_opera", "jxt_problem_add");
		params.addBodyParameter("areaid", areaid);
		params.addBodyParameter("teacherid", desEncode(teacherid));
		params.addBodyParameter("probcontext", probcontext);
		params.addBodyParameter("protype", jguide_teacher);
		params.addBodyParameter("appname", userid);

		// Part names follow list positions, not a running count. For ["a.jpg", "", null, "b.jpg"]
		// the parts are file0 and file3, and positions 1 and 2 are skipped. The path is not
		// checked for existence. photoList must not be null, because size() is called on it.
		for (int i = 0; i < photoList.size(); i++) {
			if (photoList.get(i) != null && photoList.get(i).length() > 0) {
				File picture = new File(photoList.get(i));
				params.addBodyParameter("file" + i, picture);
			}
		}

		// The log rebuilds the query by hand and calls desEncode a second time for teacherid.
		Log.i("params",
				"requestmethod_opera=jxt_problem_add&areaid=" + areaid
						+ "&teacherid=" + desEncode(teacherid) + "&probcontext="
						+ probcontext + "&protype=" + jguide_teacher
						+ "&appname=" + userid);
		if (ISCMCC) {
			Client.post_file("http://mobile.example/famapi/JxlltTeaservice.ashx",
					mContext, params, rFileCallBack);
		} else {
			Client.post_file(
					"http://schoolapi.example/famapi/JxlltTeaservice.ashx",
					mContext, params, rFileCallBack);
		}
	}

	/**
	 * flag selects the server method. "1" requests the common list and also sends flag; any other
	 * value requests the history list and sends no flag field at all. flag must be non-null,
	 * because equals is called on it.
	 */
	public void getQuestionList(String userName, String schID, String sqlID,
			String flag, String pageSize, String pageIndex, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		if (flag.equals("1")) {
			params.put("method", "A_T_GET_Common_Problem_List");
			params.put("flag", flag);
		} else {
			params.put("method", "A_T_GET_History_Problem_List");
		}

		params.put("areaid", sqlID);
		params.put("userid", desEncode(userName));
		params.put("schid", schID);
		params.put("recvid", "");
		params.put("PageSize", pageSize);
		params.put("CurrentPage", pageIndex);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerCommon.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerCommon.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Carries no user data: only the operation name and a fixed Applycode are posted.
	 */
	public void getCommonQuestion(boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "fun_problem_applist");
		params.put("Applycode", "b");
		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Requests the class list for a user code, with capitalised Userid and Schid keys and a
	 * lower-case areaid.
	 */
	public void getClassInfo(String userName, String schID, String sqlID,
			boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "A_T_GET_ClassList_ByJXTcode");
		params.put("Userid", desEncode(userName));
		params.put("Schid", schID);
		params.put("areaid", sqlID);
		Log.i("class", params.toString());
		// userName must be non-null here, because Android's Log rejects a null message.
		Log.i("tid", userName);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerbjdt.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerbjdt.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Differs from getBJDTForPersonal only in sending recvid empty instead of a class id. flag is
	 * fixed at "0".
	 */
	public void getPeopleDTList(String userName, String schID, String sqlID,
			String pageSize, String pageIndex, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "A_T_GET_QZT_PersonalCenter_BYJxtcode");
		params.put("userid", desEncode(userName));
		params.put("schid", schID);
		params.put("recvid", "");
		params.put("flag", "0");
		params.put("areaid", sqlID);
		params.put("PageSize", pageSize);
		params.put("CurrentPage", pageIndex);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerbjdt.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerbjdt.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Queries version data with type "2" and an empty versionnum. userid is the encoding of an
	 * empty string, so no user identity is passed.
	 */
	public void getAppInfo(boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "T_GET_VERSION");
		params.put("userid", desEncode(""));
		params.put("type", "2");
		params.put("versionnum", "");
		params.put("token", "YOUR_API_TOKEN");
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/youerbk.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/youerbk.ashx",
					mContext, params, handler);
		}

	}

	/**
	 * Pages entries for one class. classID is sent as recvid, flag is fixed at "0", and paging
	 * uses PageSize and CurrentPage.
	 */
	public void getBJDTForPersonal(String userName, String schID,
			String classID, String sqlID, String pageSize, String pageIndex,
			boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "A_T_GET_QZT_PersonalCenter_BYJxtcode");
		params.put("userid", desEncode(userName));
		params.put("schid", schID);
		params.put("recvid", classID);
		params.put("areaid", sqlID);
		params.put("flag", "0");
		params.put("PageSize", pageSize);
		params.put("CurrentPage", pageIndex);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerbjdt.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerbjdt.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Sends the same field set as getBJDTForPersonal, but under the B_ server method and to the
	 * B_youerztdt handler.
	 */
	public void getBJDTForPersonalNew(String userName, String schID,
			String classID, String sqlID, String pageSize, String pageIndex,
			boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "B_T_GET_QZT_PersonalCenter_BYJxtcode_Tea");
		params.put("userid", desEncode(userName));
		params.put("schid", schID);
		params.put("recvid", classID);
		params.put("areaid", sqlID);
		params.put("flag", "0");
		params.put("PageSize", pageSize);
		params.put("CurrentPage", pageIndex);
		Log.i("params", "" + params.toString());
		// userName must be non-null, because Android's Log rejects a null message.
		Log.i("userid", userName);

		Client.post_all("http://school.example/yerapi/info/B_youerztdt.ashx",
				mContext, params, handler);

	}

	/**
	 * Pages one class for one month. month goes under date, and paging uses lower-case pageno and
	 * pagesize instead of the PageSize/CurrentPage pair used by most list calls.
	 */
	public void getKaoqinList(String userName, String classID, String schID,
			String sqlID, String month, String pageNo, String pageSize,
			boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "B_T_Get_Attendance_ByClassID");
		params.put("userid", desEncode(userName));
		params.put("recvid", classID);
		params.put("schid", schID);
		params.put("areaid", sqlID);
		params.put("date", month);
		params.put("pageno", pageNo);
		params.put("pagesize", pageSize);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/B_youer_Attendance.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/B_youer_Attendance.ashx",
					mContext, params, handler);
		}

	}

	/**
	 * Sends class, school and area with the encoded user code to the attendance handler. No paging
	 * fields are included.
	 */
	public void waitKaoQin(String userName, String classID, String schID,
			String sqlID, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "B_PT_QZT_AKL_LIST");
		params.put("userid", desEncode(userName));
		params.put("recvid", classID);
		params.put("schid", schID);
		params.put("areaid", sqlID);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/B_youer_Attendance.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/B_youer_Attendance.ashx",
					mContext, params, handler);
		}

	}

	/**
	 * Fetches one record: day is sent as date, type as apm and recid as id.
	 */
	public void getKaoQinDetail(String userName, String schID, String sqlID,
			String day, String type, String recid, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "B_T_Get_AttendanceRecord_detail");
		params.put("userid", desEncode(userName));
		params.put("schid", schID);
		params.put("areaid", sqlID);
		params.put("date", day);
		params.put("apm", type);
		params.put("id", recid);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/B_youer_Attendance.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/B_youer_Attendance.ashx",
					mContext, params, handler);
		}

	}

	/**
	 * Updates one student's record. The user code goes out under teacherid without desEncode, and
	 * the arguments map one to one: kqID to id, kqType to apm, kaoqinType to kqstatus, stuID to
	 * stuid and state to shiyou.
	 */
	public void kaoQinForDay(String userName, String classID, String schID,
			String sqlID, String day, String kqID, String kqType,
			String kaoqinType, String stuID, String state, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "B_PT_QZT_UpdateKQRecord");
		params.put("teacherid", userName);
		params.put("recvid", classID);
		params.put("schid", schID);
		params.put("areaid", sqlID);
		params.put("date", day);
		params.put("id", kqID);
		params.put("apm", kqType);
		params.put("kqstatus", kaoqinType);
		params.put("stuid", stuID);
		params.put("shiyou", state);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/B_youer_Attendance.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/B_youer_Attendance.ashx",
					mContext, params, handler);
		}

	}

	/**
	 * Sends only schid and areaid to the attendance handler, with no user identity.
	 */
	public void isKaoQin(String schID, String sqlID, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "B_T_Get_IsAttendanceschid");
		params.put("schid", schID);
		params.put("areaid", sqlID);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/B_youer_Attendance.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/B_youer_Attendance.ashx",
					mContext, params, handler);
		}

	}

	/**
	 * Modifies the item kaoqinID, with content sent as remark. Note the argument order (sqlID
	 * before schID) when calling.
	 */
	public void AgreeKaoqin(String userName, String kaoqinID, String sqlID,
			String schID, String content, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "B_PT_QZT_AKL_MODIFY");
		params.put("userid", desEncode(userName));
		params.put("aklid", kaoqinID);
		params.put("remark", content);
		params.put("areaid", sqlID);
		params.put("schid", schID);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/B_youer_Attendance.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/B_youer_Attendance.ashx",
					mContext, params, handler);
		}

	}

	/**
	 * Sends mouth_year as date and classID as classid to the youerbkjs handler. No paging fields
	 * are included.
	 */
	public void getKaoQinForDay(String userName, String classID,
			String mouth_year, String sqlID, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "T_GET_NEWKQ");
		params.put("userid", desEncode(userName));
		params.put("classid", classID);
		params.put("date", mouth_year);
		params.put("areaid", sqlID);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/youerbkjs.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/youerbkjs.ashx",
					mContext, params, handler);
		}

	}

	/**
	 * Pages one student's records. The youerbk handler also receives the fixed token field on this
	 * call.
	 */
	public void getJKDAForStu(String userName, String stuID, String pageSize,
			String pageIndex, String sqlID, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "T_GET_JKDA_BYSTUD");
		params.put("userid", desEncode(userName));
		params.put("stuid", stuID);
		params.put("PageSize", pageSize);
		params.put("CurrentPage", pageIndex);
		params.put("areaid", sqlID);
		params.put("token", "YOUR_API_TOKEN");
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/youerbk.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/youerbk.ashx",
					mContext, params, handler);
		}

	}

	/**
	 * Saves one record. The arguments map to differently named keys: stuheight to height,
	 * stuweight to weight, bodytemp to temperature, iscoldasmt to iscold, isrepmsgontent to note,
	 * jiankangtype to flag and jkid to guid. sendtype is fixed at "0". The argument order does not
	 * follow the key order, so check each position when calling.
	 */
	public void editJKDA(String userid, String stuid, String classid,
			String areaid, String jkid, String jiankangtype, String stuheight,
			String stuweight, String bodytemp, String leftvision,
			String rightvision, String isasitai, String iscoldasmt,
			String isallergy, String isrepmsgontent, String jltime,
			boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "PT_JKDA_INFOBK");
		params.put("userid", desEncode(userid));
		params.put("stuid", stuid);
		params.put("jltime", jltime);
		params.put("height", stuheight);
		params.put("weight", stuweight);
		params.put("temperature", bodytemp);
		params.put("isasitia", isasitai);
		params.put("iscold", iscoldasmt);
		params.put("isallergy", isallergy);
		params.put("flag", jiankangtype);
		params.put("note", isrepmsgontent);
		params.put("sendtype", "0");
		params.put("lefteye", leftvision);
		params.put("righteye", rightvision);
		params.put("guid", jkid);
		params.put("classid", classid);
		params.put("areaid", areaid);
		params.put("token", "YOUR_API_TOKEN");
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/youerbk.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/youerbk.ashx",
					mContext, params, handler);
		}

	}

	/**
	 * Deletes the record whose id is jkID, sent under guid, the same key editJKDA uses for that
	 * id.
	 */
	public void delJKDA(String userName, String sqlID, String jkID,
			boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "PT_DELETE_JKDA");
		params.put("userid", desEncode(userName));
		params.put("guid", jkID);
		params.put("areaid", sqlID);
		params.put("token", "YOUR_API_TOKEN");
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/youerbk.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/youerbk.ashx",
					mContext, params, handler);
		}

	}

	/**
	 * Lists items for one class from the A_messagecenter handler and logs the params first.
	 */
	public void getAskKaoqinList(String userName, String schID, String classID,
			String sqlID, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "A_PT_QZT_AKL_LIST");
		params.put("userid", desEncode(userName));
		params.put("schid", schID);
		params.put("classid", classID);
		params.put("areaid", sqlID);
		Log.i("params", params.toString());
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_messagecenter.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_messagecenter.ashx",
					mContext, params, handler);
		}

	}

	/**
	 * Pages entries for one class, sent under classid rather than recvid, with flag fixed at "0".
	 */
	public void getBJDTList(String userName, String schID, String classID,
			String sqlID, String pageSize, String pageIndex, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "A_T_GET_THEMEDYN_BYClassId");
		params.put("userid", desEncode(userName));
		params.put("schid", schID);
		params.put("classid", classID);
		params.put("flag", "0");
		params.put("areaid", sqlID);
		params.put("PageSize", pageSize);
		params.put("CurrentPage", pageIndex);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerztdt.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerztdt.ashx",
					mContext, params, handler);
		}

	}

	/**
	 * Same fields as getBJDTList, but with the C_ server method and the C_youerztdt handler.
	 */
	public void getBJDTListNew(String userName, String schID, String classID,
			String sqlID, String pageSize, String pageIndex, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "C_T_GET_THEMEDYN_BYClassId_Tea");
		params.put("userid", desEncode(userName));
		params.put("schid", schID);
		params.put("classid", classID);
		params.put("flag", "0");
		params.put("areaid", sqlID);
		params.put("PageSize", pageSize);
		params.put("CurrentPage", pageIndex);
		Log.i("params", params.toString());
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/C_youerztdt.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/C_youerztdt.ashx",
					mContext, params, handler);
		}

	}

	/**
	 * scenetype is sent under the key flag, and no paging fields are included.
	 */
	public void getMyPhoto(String userName, String schID, String recvid,
			String scenetype, String sqlID, boolean isCmcc) {
		AjaxParams params = new AjaxParams();
		params.put("method", "C_T_GET_Photo_Scene_LIST");
		params.put("userid", desEncode(userName));
		params.put("schid", schID);
		params.put("recvid", recvid);
		params.put("flag", scenetype);
		params.put("areaid", sqlID);

		Log.i("params", params.toString());
		if (isCmcc) {
			Client.post_all("http://mobile1.example/yerapi/info/C_youer_Photo_Scene.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/C_youer_Photo_Scene.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Unlike getMyPhoto, scenetype and flag travel as separate fields here, and paging uses
	 * PageSize and CurrentPage.
	 */
	public void getMyPhotoSecond(String userName, String schID, String recvid,
			String scenetype, String flag, String sqlID, String pageSize,
			String pageIndex, boolean isCmcc) {
		AjaxParams params = new AjaxParams();
		params.put("method", "C_T_GET_Photo_Scene_LIST_BySceneType");
		params.put("userid", desEncode(userName));
		params.put("schid", schID);
		params.put("recvid", recvid);
		params.put("scenetype", scenetype);
		params.put("flag", flag);
		params.put("areaid", sqlID);
		params.put("PageSize", pageSize);
		params.put("CurrentPage", pageIndex);
		Log.i("params", params.toString());
		if (isCmcc) {
			Client.post_all("http://mobile1.example/yerapi/info/C_youer_Photo_Scene.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/C_youer_Photo_Scene.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Extends the getMyPhotoSecond fields with Stujxtcode and uses a different server method, so
	 * results are limited to that code.
	 */
	public void getMyPhotoInformation(String userName, String schID,
			String recvid, String scenetype, String Stujxtcode, String sqlID,
			String flag, String pageSize, String pageIndex, boolean isCmcc) {
		AjaxParams params = new AjaxParams();
		params.put("method", "C_T_GET_Photo_Detail_byStuid");
		params.put("userid", desEncode(userName));
		params.put("schid", schID);
		params.put("recvid", recvid);
		params.put("scenetype", scenetype);
		params.put("Stujxtcode", Stujxtcode);
		params.put("flag", flag);
		params.put("areaid", sqlID);
		params.put("PageSize", pageSize);
		params.put("CurrentPage", pageIndex);
		Log.i("params", params.toString());
		if (isCmcc) {
			Client.post_all("http://mobile1.example/yerapi/info/C_youer_Photo_Scene.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/C_youer_Photo_Scene.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Mirrors getBJDTForPersonalNew with the C_ method and handler, but flag is "1" instead of
	 * "0". classID travels as recvid.
	 */
	public void getGRDTListNew(String userName, String schID, String classID,
			String sqlID, String pageSize, String pageIndex, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "C_T_GET_QZT_PersonalCenter_BYJxtcode_Tea");
		params.put("userid", desEncode(userName));
		params.put("schid", schID);
		params.put("recvid", classID);
		params.put("flag", "1");
		params.put("areaid", sqlID);
		params.put("PageSize", pageSize);
		params.put("CurrentPage", pageIndex);
		Log.i("params", params.toString());
		Client.post_all("http://school.example/yerapi/info/C_youerztdt.ashx",
				mContext, params, handler);

	}

	/**
	 * Pages entries of one theme with guid empty and flag "0". getPinlun uses the same server
	 * method with flag "1" and a guid.
	 */
	public void getZTDTList(String userName, String themeID, String sqlID,
			String pageSize, String pageIndex, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "A_T_GET_THEMEDYN_BYTHEMEID");
		params.put("userid", desEncode(userName));
		params.put("themeid", themeID);
		params.put("flag", "0");
		params.put("guid", "");
		params.put("areaid", sqlID);
		params.put("PageSize", pageSize);
		params.put("CurrentPage", pageIndex);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerztdt.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerztdt.ashx",
					mContext, params, handler);
		}

	}

	/**
	 * Deletes a whole theme by themeid. delBJKJItem removes a single entry by msgid instead.
	 */
	public void delZTHD(String userName, String themeID, String sqlID,
			boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "A_PT_DELETE_THEME");
		params.put("userid", desEncode(userName));
		params.put("themeid", themeID);
		params.put("areaid", sqlID);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerztdt.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerztdt.ashx",
					mContext, params, handler);
		}

	}

	/**
	 * Shares entry statusID, sent as msgid, from class classID, sent as recvid, through
	 * A_PT_QZT_Bjdt_SHARE_ToBabyShow. flag is fixed at "1".
	 */
	public void BJKJshareToBBZPX(String userName, String statusID,
			String classID, String sqlID, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "A_PT_QZT_Bjdt_SHARE_ToBabyShow");
		params.put("userid", desEncode(userName));
		params.put("msgid", statusID);
		params.put("flag", "1");
		params.put("recvid", classID);
		params.put("areaid", sqlID);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerbjdt.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerbjdt.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Deletes one entry by msgid through A_youerztdt, the same handler that delZTHD uses for whole
	 * themes.
	 */
	public void delBJKJItem(String userName, String sqlID, String statusID,
			boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "A_PT_DELETE_THEME_DYN");
		params.put("userid", desEncode(userName));
		params.put("msgid", statusID);
		params.put("areaid", sqlID);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerztdt.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerztdt.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Same server method as getZTDTList, but flag is "1" and huifuID is passed as Guid. Keys on
	 * this call are capitalised: Userid, Themeid, Guid.
	 */
	public void getPinlun(String userName, String statusID, String huifuID,
			String pageSize, String pageIndex, String sqlID, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "A_T_GET_THEMEDYN_BYTHEMEID");
		params.put("Userid", desEncode(userName));
		params.put("Themeid", statusID);
		params.put("Guid", huifuID);
		params.put("flag", "1");
		params.put("areaid", sqlID);
		params.put("PageSize", pageSize);
		params.put("CurrentPage", pageIndex);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerztdt.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerztdt.ashx",
					mContext, params, handler);
		}

	}

	/**
	 * Posts a reply through the C_ server method with lower-case keys. reptouserid and
	 * reptorepmsgid are passed as given, and ip is always the literal "123". The params are
	 * written to both MyLog and Log.
	 */
	public void addPinlun(String userName, String statusID, String content,
			String sqlID, boolean isCMCC, String reptouserid, String reptorepmsgid) {
		AjaxParams params = new AjaxParams();
		params.put("method", "C_PT_QZT_THEME_Dt_REP");
		params.put("userid", desEncode(userName));
		params.put("msgid", statusID);
		params.put("content", content);
		params.put("areaid", sqlID);
		params.put("reptouserid", reptouserid);
		params.put("reptorepmsgid", reptorepmsgid);
		params.put("ip", "123");
		MyLog.log("addPinlun", params.toString());
		Log.i("params", params.toString());
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/B_youerztdt.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/B_youerztdt.ashx",
					mContext, params, handler);
		}

	}

	// 评论
	public void addPinlun(String userName, String statusID, String content,
			String sqlID, boolean isCMCC) {
		// The overload without the reply fields uses the A_ server method and handler with
		// capitalised Userid, Msgid and Content. Which endpoint a caller reaches therefore depends
		// on which overload, by argument count, it calls.
		AjaxParams params = new AjaxParams();
		params.put("method", "A_PT_QZT_THEME_Dt_REP");
		params.put("Userid", desEncode(userName));
		params.put("Msgid", statusID);
		params.put("Content", content);
		params.put("areaid", sqlID);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerztdt.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerztdt.ashx",
					mContext, params, handler);
		}

	}

	// 删除评论
	public void delPinglun(String userName, String plID, String statusID,
			String sqlID, boolean isCMCC) {
		// plID is sent as Plmsgid and statusID as Dtmsgid. Both are plain strings, so swapping
		// them at a call site still compiles.
		AjaxParams params = new AjaxParams();
		params.put("method", "A_PT_DELETE_THEME_DYN_Rep");
		params.put("Userid", desEncode(userName));
		params.put("Plmsgid", plID);
		params.put("Dtmsgid", statusID);
		params.put("areaid", sqlID);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerztdt.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerztdt.ashx",
					mContext, params, handler);
		}

	}

	/**
	 * Lists themes for a class with type fixed at "3", paging with lower-case pagesize and pageno.
	 */
	public void getZTHDList(String userName, String schID, String classID,
			String sqlID, String pageSize, String pageIndex, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "A_T_GET_THEME_List");
		params.put("userid", desEncode(userName));
		params.put("schid", schID);
		params.put("classid", classID);
		params.put("areaid", sqlID);
		params.put("type", "3");
		params.put("pagesize", pageSize);
		params.put("pageno", pageIndex);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerztdt.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerztdt.ashx",
					mContext, params, handler);
		}

	}

	/**
	 * A non-null, non-empty statusID selects the method that posts into that theme; a null or
	 * empty one selects the class-entry method. themeid is added in both cases.
	 */
	public void sendDT(String statusID, String userName, String schID,
			String classID, String whichBanji, String sqlID, String content,
			ArrayList<String> photoList, String yuyinPath, String videoPath,
			boolean isCMCC) {

		RequestParams params = new RequestParams();

		if (statusID != null && !statusID.isEmpty()) {
			params.addBodyParameter("method", "A_PT_QZT_ThemDt_FB");
		} else {
			params.addBodyParameter("method", "A_PT_QZT_ThemDt_bjdt_FB");
		}

		params.addBodyParameter("Userid", desEncode(userName));
		params.addBodyParameter("themeid", statusID);
		params.addBodyParameter("schid", schID);
		params.addBodyParameter("recvid", classID);
		params.addBodyParameter("recvname", whichBanji);
		params.addBodyParameter("areaid", sqlID);
		params.addBodyParameter("content", content);
		params.addBodyParameter("ip", "");

		// Photos become file0, file1 and so on by list position, with empty entries skipped. A
		// sound part and a video part are added under fixed names only when their paths are
		// non-empty.
		for (int i = 0; i < photoList.size(); i++) {
			if (photoList.get(i) != null && photoList.get(i).length() > 0) {
				File picture = new File(photoList.get(i));
				params.addBodyParameter("file" + i, picture);
			}
		}
		if (yuyinPath != null && yuyinPath.length() > 0) {
			File sound = new File(yuyinPath);
			params.addBodyParameter("soundfile", sound);
		}
		if (videoPath != null && videoPath.length() > 0) {
			File video = new File(videoPath);
			params.addBodyParameter("videofile", video);
		}
		if (isCMCC) {
			Client.post_file("http://mobile1.example/yerapi/info/A_youerztdt.ashx",
					mContext, params, rFileCallBack);
		} else {
			Client.post_file("http://school.example/yerapi/info/A_youerztdt.ashx",
					mContext, params, rFileCallBack);
		}

	}

	/**
	 * Adds sendtype, Sendto and Stujxtcode to the sendDT fields, with ip supplied by the caller,
	 * and posts to B_youerztdt. Attachments follow the same rules as sendDT.
	 */
	public void sendDTNew(String userName, String schID, String classID,
			String whichBanji, String content, String ip, String areaid,
			ArrayList<String> photoList, String yuyinPath, String videoPath,
			String sendtype, String Sendto, String Stujxtcode, boolean isCmcc) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("method", "B_PT_QZT_ThemDt_bjdt_Tea_FB");
		params.addBodyParameter("userid", desEncode(userName));
		params.addBodyParameter("schid", schID);
		params.addBodyParameter("recvid", classID);
		params.addBodyParameter("recvname", whichBanji);
		params.addBodyParameter("content", content);
		params.addBodyParameter("ip", ip);
		params.addBodyParameter("areaid", areaid);
		params.addBodyParameter("sendtype", sendtype);
		params.addBodyParameter("Sendto", Sendto);
		params.addBodyParameter("Stujxtcode", Stujxtcode);

		for (int i = 0; i < photoList.size(); i++) {
			if (photoList.get(i) != null && photoList.get(i).length() > 0) {
				File picture = new File(photoList.get(i));
				params.addBodyParameter("file" + i, picture);
			}
		}
		if (yuyinPath != null && yuyinPath.length() > 0) {
			File sound = new File(yuyinPath);
			params.addBodyParameter("soundfile", sound);
		}
		if (videoPath != null && videoPath.length() > 0) {
			File video = new File(videoPath);
			params.addBodyParameter("videofile", video);
		}
		// The log joins each key and value with no separator, so it is only for reading.
		Log.i("new", "?userid" + userName + "&schid" + schID + "&recvid"
				+ classID + "&recvname" + whichBanji + "&content" + content
				+ "&ip" + ip + "&areaid" + areaid + "&sendtype" + sendtype
				+ "&Sendto" + Sendto + "&Stujxtcode" + Stujxtcode);
		Client.post_file(
				"http://school.example/yerapi/info/B_youerztdt.ashx", mContext,
				params, rFileCallBack);

	}

	/**
	 * Creates a theme with title, content and start and end dates. themeid is always the fixed
	 * literal, and photos become index-named parts.
	 */
	public void sendZT(String userName, String title, String content,
			String schID, String classID, String sqlID, String beginTime,
			String endTime, ArrayList<String> photoList, boolean isCMCC) {
		RequestParams params = new RequestParams();

		params.addBodyParameter("method", "A_PT_THEME_INFO");
		params.addBodyParameter("userid", desEncode(userName));
		params.addBodyParameter("title", title);
		params.addBodyParameter("content", content);
		params.addBodyParameter("schid", schID);
		params.addBodyParameter("classid", classID);
		params.addBodyParameter("areaid", sqlID);
		params.addBodyParameter("date", beginTime);
		params.addBodyParameter("enddate", endTime);
		params.addBodyParameter("themeid", "2233");

		for (int i = 0; i < photoList.size(); i++) {
			if (photoList.get(i) != null && photoList.get(i).length() > 0) {
				File picture = new File(photoList.get(i));
				params.addBodyParameter("file" + i, picture);
			}
		}

		if (isCMCC) {
			Client.post_file("http://mobile1.example/yerapi/info/A_youerztdt.ashx",
					mContext, params, rFileCallBack);
		} else {
			Client.post_file("http://school.example/yerapi/info/A_youerztdt.ashx",
					mContext, params, rFileCallBack);
		}
	}

	/**
	 * Posts a click on entry statusID in class banJI. zan_cancel sends identical fields, so the
	 * two calls differ only in method name.
	 */
	public void zan(String userName, String banJI, String sqlID,
			String statusID, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "A_PT_ZanOrShare_Click");
		params.put("userid", desEncode(userName));
		params.put("msgid", statusID);
		params.put("areaid", sqlID);
		params.put("recvid", banJI);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerbjdt.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerbjdt.ashx",
					mContext, params, handler);
		}

	}

	/**
	 * Mirror of zan; only the method name changes.
	 */
	public void zan_cancel(String userName, String banJI, String sqlID,
			String statusID, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "A_PT_ZanOrShare_Cancel");
		params.put("userid", desEncode(userName));
		params.put("msgid", statusID);
		params.put("areaid", sqlID);
		params.put("recvid", banJI);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerbjdt.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerbjdt.ashx",
					mContext, params, handler);
		}

	}

	/**
	 * Pages one class (recvid) with flag fixed at "1". pageNo is sent as CurrentPage.
	 */
	public void getCZRZList(String userid, String schID, String classid,
			String pageSize, String pageNo, String areaid, boolean ISCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "A_T_GET_GrowthLog_LIST");
		params.put("userid", desEncode(userid));
		params.put("schid", schID);
		params.put("recvid", classid);
		params.put("flag", "1");
		params.put("PageSize", pageSize);
		params.put("CurrentPage", pageNo);
		params.put("areaid", areaid);
		if (ISCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerGrowthlog.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerGrowthlog.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Same request shape as getCZRZList, with the weekly-recipes server method on A_youerJkzn.
	 */
	public void getMZSPList(String userid, String schID, String classid,
			String areaid, String pageSize, String pageNo, boolean ISCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "A_T_GET_WeeklyRecipes_LIST");
		params.put("userid", desEncode(userid));
		params.put("areaid", areaid);
		params.put("schid", schID);
		params.put("recvid", classid);
		params.put("flag", "1");
		params.put("PageSize", pageSize);
		params.put("CurrentPage", pageNo);
		if (ISCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerJkzn.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerJkzn.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Pages the school's list with recvid empty and flag "0".
	 */
	public void getJSQKList(String userid, String schID, String areaid,
			String pageSize, String pageNo, boolean ISCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "A_PT_QZT_Babydiet_Ask_list");
		params.put("userid", desEncode(userid));
		params.put("areaid", areaid);
		params.put("schid", schID);
		params.put("recvid", "");
		params.put("flag", "0");
		params.put("recvid", "");
		params.put("PageSize", pageSize);
		params.put("CurrentPage", pageNo);
		if (ISCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerJkzn.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerJkzn.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Replies to entry statusID (msgid), with replayContent sent as content.
	 */
	public void answerJSQKList(String userid, String areaid, String statusID,
			String replayContent, boolean ISCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("method", "A_PT_QZT_Babydiet_Rep");
		params.put("userid", desEncode(userid));
		params.put("areaid", areaid);
		params.put("msgid", statusID);
		params.put("content", replayContent);
		if (ISCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerJkzn.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerJkzn.ashx",
					mContext, params, handler);
		}
	}

	// 获取保健

	public void getJKBDList(String userid, String areaid, String pageSize,
			String pageNo, boolean ISCMCC) {

		// Pages the list using only user and area; no school or class is sent.
		AjaxParams params = new AjaxParams();
		params.put("method", "A_T_GET_Jkyz_Jkbd_List");
		params.put("userid", desEncode(userid));
		params.put("areaid", areaid);
		params.put("PageSize", pageSize);
		params.put("CurrentPage", pageNo);
		if (ISCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerJkzn.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerJkzn.ashx",
					mContext, params, handler);
		}
	}

	public void getJKBDDetail(String userid, String areaid, String msgid,
			boolean ISCMCC) {
		// Fetches one item by msgid from A_youerJkzn.
		AjaxParams params = new AjaxParams();
		params.put("method", "B_T_Get_Jkyz_jkbd_Detail");
		params.put("userid", desEncode(userid));
		params.put("areaid", areaid);
		params.put("msgid", msgid);

		if (ISCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerJkzn.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerJkzn.ashx",
					mContext, params, handler);
		}

	}

	public void getSPTJList(String userid, String schID, String recvid,
			String areaid, String pageSize, String pageNo, boolean ISCMCC) {
		// Pages one class (recvid) with flag fixed at "1".
		AjaxParams params = new AjaxParams();
		params.put("method", "B_T_GET_JKYZ_SPTJ_LIST");
		params.put("userid", desEncode(userid));
		params.put("schid", schID);
		params.put("recvid", recvid);
		params.put("areaid", areaid);
		params.put("PageSize", pageSize);
		params.put("CurrentPage", pageNo);
		params.put("flag", "1");
		if (ISCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerJkzn.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerJkzn.ashx",
					mContext, params, handler);
		}
	}

	public void sendMZSP(String userName, String schID, String classID,
			String areaid, String sendcontent, String sendinfo,
			ArrayList<String> photoList, boolean ISCMCC) {

		// Multipart post with capitalised keys (Userid, Schid, Recvid, Themname, Content, Ip),
		// except areaid. sendcontent fills Themname and sendinfo fills Content, and photos become
		// index-named parts.
		RequestParams params = new RequestParams();

		params.addBodyParameter("method", "A_PT_QZT_WeeklyRecipes_FB");
		params.addBodyParameter("Userid", desEncode(userName));
		params.addBodyParameter("areaid", areaid);
		params.addBodyParameter("Schid", schID);
		params.addBodyParameter("Recvid", classID);
		params.addBodyParameter("Themname", sendcontent);
		params.addBodyParameter("Content", sendinfo);
		params.addBodyParameter("Ip", "");

		for (int i = 0; i < photoList.size(); i++) {
			if (photoList.get(i) != null && photoList.get(i).length() > 0) {
				File picture = new File(photoList.get(i));
				params.addBodyParameter("file" + i, picture);
			}
		}

		if (ISCMCC) {
			Client.post_file("http://mobile1.example/yerapi/info/A_youerJkzn.ashx",
					mContext, params, rFileCallBack);
		} else {
			Client.post_file("http://school.example/yerapi/info/A_youerJkzn.ashx",
					mContext, params, rFileCallBack);
		}

	}

	public void delMZSP(String userid, String msgid, String areaid,
			boolean ISCMCC) {
		// Deletes one item by Msgid with the encoded Userid.
		AjaxParams params = new AjaxParams();
		params.put("method", "A_PT_DELETE_WeeklyRecipes");
		params.put("Userid", desEncode(userid));
		params.put("Msgid", msgid);
		params.put("areaid", areaid);

		if (ISCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerJkzn.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerJkzn.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * The fmpd handler is addressed with request_method instead of method. The user code goes
	 * unencoded as Studentid, and jfIndex as Paramkey.
	 */
	public void getFMPDList(String userName, String schID, String jfIndex,
			boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("request_method", "fmpd_getgrade");
		params.put("Studentid", userName);
		params.put("Schid", schID);
		params.put("Paramkey", jfIndex);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://kidsapi.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * userName is sent unencoded as userid, and jiFenGuiZe as type.
	 */
	public void editFMPDQD(String userName, String jiFenGuiZe, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("request_method", "fmpd_qiandao2");
		params.put("userid", userName);
		params.put("type", jiFenGuiZe);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://kidsapi.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Pages posts: nextpageindex becomes Pageno and showcount becomes Pagesize, while paramMethod
	 * and jiFenGuiZe fill Parammethod and Paramkey.
	 */
	public void getFMPDItemDetail(String areaid, String paramMethod,
			String jiFenGuiZe, String repSource, String nextpageindex,
			String showcount, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("request_method", "fmpd_getpost");
		params.put("Parammethod", paramMethod);
		params.put("Paramkey", jiFenGuiZe);
		params.put("Pageno", nextpageindex);
		params.put("Pagesize", showcount);
		params.put("Repsource", repSource);
		params.put("Areaid", areaid);

		Log.i("params", params.toString());
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://kidsapi.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Adds jxtcode and uses the _new server method. getFMPDPostNum builds exactly this request.
	 */
	public void getFMPDItemDetailNew(String areaid, String paramMethod,
			String jiFenGuiZe, String repSource, String nextpageindex,
			String showcount, String jxtcode, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("request_method", "fmpd_getpostinfo_new");
		params.put("Parammethod", paramMethod);
		params.put("Paramkey", jiFenGuiZe);
		params.put("Pageno", nextpageindex);
		params.put("Pagesize", showcount);
		params.put("Repsource", repSource);
		params.put("Areaid", areaid);
		params.put("jxtcode", jxtcode);

		Log.i("params", params.toString());
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://kidsapi.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * The user code goes unencoded as sendid, jiFenGuiZe fills Areaid and tijiaoID fills
	 * q_gradeid. Argument names therefore do not match the fields they set.
	 */
	public void sendFMPDZT(String userName, String jiFenGuiZe,
			String tijiaoID, String title, String content,
			ArrayList<String> photoList, boolean isCMCC) {
		RequestParams params = new RequestParams();

		params.addBodyParameter("request_method", "fmpd_postadd");
		params.addBodyParameter("sendid", userName);
		params.addBodyParameter("Areaid", jiFenGuiZe);
		params.addBodyParameter("q_gradeid", tijiaoID);
		params.addBodyParameter("title", title);
		params.addBodyParameter("postcontent", content);
		for (int i = 0; i < photoList.size(); i++) {
			if (photoList.get(i) != null && photoList.get(i).length() > 0) {
				File picture = new File(photoList.get(i));
				params.addBodyParameter("file" + i, picture);
			}
		}

		if (isCMCC) {
			Client.post_file("http://mobile1.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, rFileCallBack);
		} else {
			Client.post_file(
					"http://kidsapi.example/yerftinfobk/ashx/fmpd.ashx", mContext,
					params, rFileCallBack);
		}
	}

	/**
	 * Deletes one reply by replyid. No user identity is sent.
	 */
	public void delPostDetailHuiFu(String replayid, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("request_method", "fmpd_delreply");
		params.put("replyid", replayid);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://kidsapi.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * bumen is sent as Themid, and the request carries no user identity.
	 */
	public void fmpdSendReplay(String postid, String replayid,
			String replayContent, String replayType, String bumen,
			String repsource, String repversion, boolean isCMCC) {
		AjaxParams params = new AjaxParams();
		params.put("request_method", "fmpd_postreplayadd");
		params.put("Postid", postid);
		params.put("Replayid", replayid);
		params.put("Recontent", replayContent);
		params.put("Reptype", replayType);
		params.put("Themid", bumen);
		params.put("Repsource", repsource);
		params.put("Repversion", repversion);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://kidsapi.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		}
	}

	// 获取填报妇教群聊天记录
	public void getTBFMQChatList(String userName, String schID, String type,
			String statusID, boolean ISCMCC) {
		// Reads the group chat. classid is always empty, the user code goes unencoded as
		// studentid, and statusID fills c_id.
		AjaxParams params = new AjaxParams();
		params.put("request_method", "chat_sel_teacher");
		params.put("classid", "");
		params.put("schid", schID);
		params.put("studentid", userName);
		params.put("Type", type);
		params.put("c_id", statusID);

		if (ISCMCC) {
			Client.post_all("http://mobile1.example/yerftinfobk/ashx/Q_Chat_Teacher.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://kidsapi.example/yerftinfobk/ashx/Q_Chat_Teacher.ashx",
					mContext, params, handler);
		}

	}

	public void getSLChatList(String userName, String schID, String type,
			String statusID, String sendid, boolean ISCMCC) {
		// Same fields as getTBFMQChatList plus sendtoid, sent to Q_Chat_persional.
		AjaxParams params = new AjaxParams();
		params.put("request_method", "chat_sel_persional");
		params.put("classid", "");
		params.put("schid", schID);
		params.put("studentid", userName);
		params.put("Type", type);
		params.put("c_id", statusID);
		params.put("sendtoid", sendid);
		if (ISCMCC) {
			Client.post_all("http://mobile1.example/yerftinfobk/ashx/Q_Chat_persional.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://kidsapi.example/yerftinfobk/ashx/Q_Chat_persional.ashx",
					mContext, params, handler);
		}

	}

	public void sendTBFMQWoldChat(String userName, String schID,
			String content, boolean ISCMCC) {
		// Text message to Q_Chat_Teacher. No content_type field is sent, unlike the file variants.
		AjaxParams params = new AjaxParams();
		params.put("request_method", "chat_add_teacher");
		params.put("classid", "");
		params.put("schid", schID);
		params.put("studentid", userName);
		params.put("content", content);

		if (ISCMCC) {
			Client.post_all("http://mobile1.example/yerftinfobk/ashx/Q_Chat_Teacher.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://kidsapi.example/yerftinfobk/ashx/Q_Chat_Teacher.ashx",
					mContext, params, handler);
		}

	}

	public void sendSLWoldChat(String userName, String schid, String content,
			String sendid, boolean ISCMCC) {
		// Text message to Q_Chat_persional with the recipient in sendtoid.
		AjaxParams params = new AjaxParams();
		params.put("request_method", "chat_add_persional");
		params.put("classid", "");
		params.put("schid", schid);
		params.put("studentid", userName);
		params.put("content", content);
		params.put("sendtoid", sendid);
		if (ISCMCC) {
			Client.post_all("http://mobile1.example/yerftinfobk/ashx/Q_Chat_persional.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://kidsapi.example/yerftinfobk/ashx/Q_Chat_persional.ashx",
					mContext, params, handler);
		}

	}

	public void sendTBFMQPictureChat(String userName, String classID,
			String photoPath, boolean ISCMCC) {

		// Image message: content is empty and content_type is "1". The classID argument fills
		// schid.
		RequestParams params = new RequestParams();

		params.addBodyParameter("request_method", "chat_add_file_teacher");
		params.addBodyParameter("classid", "");
		params.addBodyParameter("schid", classID);
		params.addBodyParameter("studentid", userName);
		params.addBodyParameter("content", "");
		params.addBodyParameter("content_type", "1");

		// The file part is added only for a non-null, non-empty path. An exception while adding it
		// is printed, and the text fields are still posted without a file.
		if (photoPath != null && !photoPath.isEmpty()) {
			File picture = new File(photoPath);
			try {
				params.addBodyParameter("file", picture);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		if (ISCMCC) {
			Client.post_file("http://mobile1.example/yerftinfobk/ashx/Q_Chat_Teacher.ashx",
					mContext, params, rFileCallBack);
		} else {
			Client.post_file("http://kidsapi.example/yerftinfobk/ashx/Q_Chat_Teacher.ashx",
					mContext, params, rFileCallBack);
		}

	}

	public void sendSLPictureChat(String userName, String classid,
			String photoPath, String sendid, boolean ISCMCC) {
		// Image message to Q_Chat_persional with sendtoid. An exception while attaching the file
		// is caught, and the fields are posted without it.
		RequestParams params = new RequestParams();

		params.addBodyParameter("request_method", "chat_add_file_persional");
		params.addBodyParameter("classid", "");
		params.addBodyParameter("schid", classid);
		params.addBodyParameter("studentid", userName);
		params.addBodyParameter("content", "");
		params.addBodyParameter("content_type", "1");
		params.addBodyParameter("sendtoid", sendid);

		if (photoPath != null && !photoPath.isEmpty()) {
			File picture = new File(photoPath);
			try {
				params.addBodyParameter("file", picture);
			} catch (Exception e) {
			}
		}
		if (ISCMCC) {
			Client.post_file("http://mobile1.example/yerftinfobk/ashx/Q_Chat_persional.ashx",
					mContext, params, rFileCallBack);
		} else {
			Client.post_file("http://kidsapi.example/yerftinfobk/ashx/Q_Chat_persional.ashx",
					mContext, params, rFileCallBack);
		}
	}

	public void sendTBFMQSoundChat(String userName, String classID,
			String yuyinPath, String yuyinTime, boolean ISCMCC) {
		// Voice message: content_type is "2", and yuyinTime goes as soundlength. The classID
		// argument fills schid.
		RequestParams params = new RequestParams();

		params.addBodyParameter("request_method", "chat_add_file_teacher");
		params.addBodyParameter("classid", "");
		params.addBodyParameter("schid", classID);
		params.addBodyParameter("studentid", userName);
		params.addBodyParameter("content", "");
		params.addBodyParameter("content_type", "2");
		params.addBodyParameter("soundlength", yuyinTime);

		if (yuyinPath != null && !yuyinPath.isEmpty()) {
			File sound = new File(yuyinPath);
			try {
				params.addBodyParameter("file", sound);
			} catch (Exception e) {
			}
		}
		if (ISCMCC) {
			Client.post_file("http://mobile1.example/yerftinfobk/ashx/Q_Chat_Teacher.ashx",
					mContext, params, rFileCallBack);
		} else {
			Client.post_file("http://kidsapi.example/yerftinfobk/ashx/Q_Chat_Teacher.ashx",
					mContext, params, rFileCallBack);
		}
	}

	public void sendSLSoundChat(String userName, String classid,
			String yuyinPath, String yuyinTime, String sendid, boolean ISCMCC) {
		// Voice message to Q_Chat_persional with sendtoid. Attachment failures are caught as in
		// the image variant.
		RequestParams params = new RequestParams();

		params.addBodyParameter("request_method", "chat_add_file_persional");
		params.addBodyParameter("classid", "");
		params.addBodyParameter("schid", classid);
		params.addBodyParameter("studentid", userName);
		params.addBodyParameter("content", "");
		params.addBodyParameter("content_type", "2");
		params.addBodyParameter("soundlength", yuyinTime);
		params.addBodyParameter("sendtoid", sendid);

		if (yuyinPath != null && !yuyinPath.isEmpty()) {
			File sound = new File(yuyinPath);
			try {
				params.addBodyParameter("file", sound);
			} catch (Exception e) {
			}
		}
		if (ISCMCC) {
			Client.post_file("http://mobile1.example/yerftinfobk/ashx/Q_Chat_persional.ashx",
					mContext, params, rFileCallBack);
		} else {
			Client.post_file("http://kidsapi.example/yerftinfobk/ashx/Q_Chat_persional.ashx",
					mContext, params, rFileCallBack);
		}
	}

	// 宝宝照片墙
	public void getBBZPXForClass(String userName, String banjiID,
			String areaid, String schid, String pageSize, String pageIndex,
			boolean isCMCC) {
		// Pages the list for class banjiID (recvid) from A_youerbabyshow.
		AjaxParams params = new AjaxParams();
		params.put("method", "A_T_GET_BabyShow_LIST_ByClassid");
		params.put("recvid", banjiID);
		params.put("userid", desEncode(userName));
		params.put("areaid", areaid);
		params.put("schid", schid);
		params.put("PageSize", pageSize);
		params.put("CurrentPage", pageIndex);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerbabyshow.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerbabyshow.ashx",
					mContext, params, handler);
		}
	}

	public void getBBZPXForClassNew(String userName, String banjiID,
			String areaid, String schid, String pageSize, String pageIndex,
			boolean isCMCC) {
		// Same fields as getBBZPXForClass, with the _Tea method and the B_youerbabyshow handler.
		AjaxParams params = new AjaxParams();
		params.put("method", "B_T_GET_BabyShow_LIST_ByClassid_Tea");
		params.put("recvid", banjiID);
		params.put("userid", desEncode(userName));
		params.put("areaid", areaid);
		params.put("schid", schid);
		params.put("PageSize", pageSize);
		params.put("CurrentPage", pageIndex);
		Client.post_all("http://school.example/yerapi/info/B_youerbabyshow.ashx",
				mContext, params, handler);
	}

	public void getBBZPXForSchool(String userName, String areaid, String schid,
			String pageSize, String pageIndex, boolean isCMCC) {
		// School-wide list: recvid is sent empty instead of a class id.
		AjaxParams params = new AjaxParams();
		params.put("method", "A_T_GET_BabyShow_LIST_BySchid");
		params.put("recvid", "");
		params.put("userid", desEncode(userName));
		params.put("areaid", areaid);
		params.put("schid", schid);
		params.put("PageSize", pageSize);
		params.put("CurrentPage", pageIndex);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerbabyshow.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerbabyshow.ashx",
					mContext, params, handler);
		}
	}

	public void getBBZPXForSchoolNew(String userName, String areaid,
			String schid, String pageSize, String pageIndex, boolean isCMCC) {
		// Same fields as getBBZPXForSchool, with the _Tea method and the B_ handler.
		AjaxParams params = new AjaxParams();
		params.put("method", "B_T_GET_BabyShow_LIST_BySchid_Tea");
		params.put("recvid", "");
		params.put("userid", desEncode(userName));
		params.put("areaid", areaid);
		params.put("schid", schid);
		params.put("PageSize", pageSize);
		params.put("CurrentPage", pageIndex);
		Client.post_all("http://school.example/yerapi/info/B_youerbabyshow.ashx",
				mContext, params, handler);
	}

	public void delBBZPX(String userName, String statusID, String sqlID,
			boolean isCMCC) {
		// Deletes entry statusID (msgid) from A_youerbabyshow.
		AjaxParams params = new AjaxParams();
		params.put("method", "A_PT_DELETE_BabyShow");
		params.put("msgid", statusID);
		params.put("userid", desEncode(userName));
		params.put("areaid", sqlID);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerbabyshow.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerbabyshow.ashx",
					mContext, params, handler);
		}
	}

	public void sendBBZPX(String userid, String schid, String recvid,
			String recvname, String content, ArrayList<String> photoList,
			String videoPath, boolean isCMCC) {
		// recvname fills both themName and recvname. Photos become index-named parts, at most one
		// video is attached, and no areaid is sent.
		RequestParams params = new RequestParams();

		params.addBodyParameter("method", "A_PT_QZT_BabyShow_FBV");
		params.addBodyParameter("userid", desEncode(userid));
		params.addBodyParameter("themName", recvname);
		params.addBodyParameter("recvid", recvid);
		params.addBodyParameter("recvname", recvname);
		params.addBodyParameter("schid", schid);
		params.addBodyParameter("content", content);
		params.addBodyParameter("ip", "");

		for (int i = 0; i < photoList.size(); i++) {
			if (photoList.get(i) != null && photoList.get(i).length() > 0) {
				File picture = new File(photoList.get(i));
				params.addBodyParameter("file" + i, picture);
			}
		}
		if (videoPath != null && videoPath.length() > 0) {
			File video = new File(videoPath);
			params.addBodyParameter("videofile", video);
		}
		if (isCMCC) {
			Client.post_file("http://mobile1.example/yerapi/info/A_youerbabyshow.ashx",
					mContext, params, rFileCallBack);
		} else {
			Client.post_file("http://school.example/yerapi/info/A_youerbabyshow.ashx",
					mContext, params, rFileCallBack);
		}
	}

	public void sendBBZPXNew(String userid, String schid, String recvid,
			String recvname, String content, String areaid, String sendtype,
			String Sendto, String Stujxtcode, ArrayList<String> photoList,
			String videoPath, boolean isCMCC) {

		// Extends sendBBZPX with areaid, sendtype, Sendto and Stujxtcode, and posts to
		// B_youerbabyshow.
		RequestParams params = new RequestParams();

		params.addBodyParameter("method", "B_PT_QZT_BabyShow_FB_Tea");
		params.addBodyParameter("userid", desEncode(userid));
		params.addBodyParameter("themName", recvname);
		params.addBodyParameter("recvid", recvid);
		params.addBodyParameter("recvname", recvname);
		params.addBodyParameter("schid", schid);
		params.addBodyParameter("content", content);
		params.addBodyParameter("ip", "");
		params.addBodyParameter("areaid", areaid);
		params.addBodyParameter("sendtype", sendtype);
		params.addBodyParameter("Sendto", Sendto);
		params.addBodyParameter("Stujxtcode", Stujxtcode);
		// Sendto must be non-null here, because Android's Log rejects a null message.
		Log.i("sendapi", Sendto);
		Log.i("work", "userid=" + desEncode(userid) + "themName="
				+ recvname + "recvid=" + recvid + "recvname=" + recvname
				+ "schid=" + schid + "content=" + content + "areaid=" + areaid
				+ "sendtype=" + sendtype + "Sendto=" + Sendto + "Stujxtcode="
				+ Stujxtcode);
		for (int i = 0; i < photoList.size(); i++) {
			if (photoList.get(i) != null && photoList.get(i).length() > 0) {
				File picture = new File(photoList.get(i));
				params.addBodyParameter("file" + i, picture);
			}
		}
		if (videoPath != null && videoPath.length() > 0) {
			File video = new File(videoPath);
			params.addBodyParameter("videofile", video);
		}
		Client.post_file("http://school.example/yerapi/info/B_youerbabyshow.ashx",
				mContext, params, rFileCallBack);
	}

	// 获取用户信息
	public void getUserInfo(String userid, String schid, String areaid,
			boolean ISCMCC) {

		// Fetches user data with capitalised Userid and Schid keys from A_youerCommon.
		AjaxParams params = new AjaxParams();
		params.put("method", "A_T_GET_PersonalInfo_ByJXTcode");
		params.put("Userid", desEncode(userid));
		params.put("Schid", schid);
		params.put("areaid", areaid);
		if (ISCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_youerCommon.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_youerCommon.ashx",
					mContext, params, handler);
		}

	}

	public void getJYHDFile(String strcode, boolean isCMCC) {

		// Sends the unencoded strcode to fun_tea_msgurl_getcode.
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "fun_tea_msgurl_getcode");
		params.put("strcode", strcode);

		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		}

	}

	public void sendMessage(String userid, String userpwd, String sendContent,
			String Sendtype, String Receid, String Areaid, String Settime,
			String imagePath, String voicePath, boolean isCMCC) {

		// Multipart send with both credentials encoded. Recetype, Msgtype and Token are fixed, and
		// Settime is added only when non-empty.
		RequestParams params = new RequestParams();

		params.addBodyParameter("requestmethod_opera", "fun_msgsend");
		params.addBodyParameter("Username", desEncode(userid));
		params.addBodyParameter("Userpwd", desEncode(userpwd));
		Log.i("test", "Username = " + userid);
		params.addBodyParameter("Content", sendContent);
		params.addBodyParameter("Sendtype", Sendtype);
		params.addBodyParameter("Receid", Receid);
		params.addBodyParameter("Recetype", "1");
		params.addBodyParameter("Msgtype", "0");
		params.addBodyParameter("Areaid", Areaid);
		params.addBodyParameter("Token", "123456");
		params.addBodyParameter("ip", "");
		if (Settime != null && Settime.length() > 0) {
			params.addBodyParameter("Settime", Settime);
		}

		// The image goes in as file1 and the voice recording as file2. Either may be missing, and
		// the part names never shift.
		if (imagePath != null && imagePath.length() > 0) {
			File picture = new File(imagePath);
			Log.i("file", imagePath);
			Log.i("file", picture.getAbsolutePath());
			params.addBodyParameter("file1", picture);
		}

		if (voicePath != null && voicePath.length() > 0) {
			File picture = new File(voicePath);
			params.addBodyParameter("file2", picture);
		}

		// The password is left out of the log.
		Log.i("test", "requestmethod_opera =fun_msgsend&Username="
				+ desEncode(userid)
				+ "&Content=" + sendContent + "&Sendtype=" + Sendtype
				+ "&Receid=" + Receid + "&Recetype=1&Msgtype=0&Areaid="
				+ Areaid + "&Token=123456");
		if (isCMCC) {
			Client.post_file("http://mobile.example/famapi/JxlltTeaservice.ashx",
					mContext, params, rFileCallBack);
		} else {
			Client.post_file(
					"http://schoolapi.example/famapi/JxlltTeaservice.ashx",
					mContext, params, rFileCallBack);
		}

	}

	public void getCollList(String userid, String userpwd, String areaid,
			String pagesize, String pageindex, boolean isCMCC) {

		// Pages saved items with capitalised Pagesize and Pageindex and encoded credentials.
		AjaxParams params = new AjaxParams();

		params.put("requestmethod_opera", "fun_tea_colmsg_list");
		params.put("Username", desEncode(userid));
		params.put("Userpwd", desEncode(userpwd));
		params.put("Areaid", areaid);
		params.put("Pagesize", pagesize);
		params.put("Pageindex", pageindex);

		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		}
	}

	public void getPersonalInfo(String userid, String schid, String areaid,
			boolean isCMCC) {

		// userpwd is a fixed literal rather than an encoded password, so only the encoded user
		// code identifies the caller.
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "fun_tea_studentmoblist");
		params.put("username", desEncode(userid));
		params.put("userpwd", "123456");
		params.put("schid", schid);
		params.put("areaid", areaid);

		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		}
	}

	public void gotoColl(String userName, String userpwd, String areaid,
			String SendID, String Msgcontent, boolean isCMCC) {

		// Saves one message: SendID goes as Sendid, Msgcontent as given, Note empty and Coltypeid
		// "0".
		AjaxParams params = new AjaxParams();

		params.put("requestmethod_opera", "fun_tea_col");
		params.put("Username", desEncode(userName));
		params.put("Userpwd", desEncode(userpwd));
		params.put("Areaid", areaid);
		params.put("Sendid", SendID);
		params.put("Msgcontent", Msgcontent);
		params.put("Note", "");
		params.put("Coltypeid", "0");

		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		}
	}

	public void delMessage(String Mtype, String Areaid, String boxType,
			String messageid, boolean isCMCC) {
		// Sends no credentials. The message is identified only by messageid together with Mtype,
		// boxType and Areaid.
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "fun_DeleteMessage");
		params.put("msgid", messageid);
		params.put("mtype", Mtype);
		params.put("boxtype", boxType);
		params.put("areaid", Areaid);

		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/MessageBox.ashx", mContext,
					params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/MessageBox.ashx",
					mContext, params, handler);
		}
	}

	public void delNameMessage(String userid, String userpwd, String Areaid,
			String boxType, String sendid, boolean isCMCC) {
		// Deletes by sender (sendid) with encoded credentials, and logs the params, including the
		// encoded credentials.
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "fun_DeleteallTea");
		params.put("username", desEncode(userid));
		params.put("userpwd", desEncode(userpwd));
		params.put("boxtype", boxType);
		params.put("areaid", Areaid);
		params.put("sendid", sendid);

		Log.i("params", params.toString());
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/MessageBox.ashx", mContext,
					params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/MessageBox.ashx",
					mContext, params, handler);
		}
	}

	public void delCollMessage(String userName, String userpwd, String areaid,
			String colid, boolean isCMCC) {
		// Deletes saved item colid with encoded credentials.
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "fun_tea_col_del");
		params.put("Username", desEncode(userName));
		params.put("Userpwd", desEncode(userpwd));
		params.put("Areaid", areaid);
		params.put("Colid", colid);

		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		}
	}

	public void getMemList(String userName, String userpwd, String Areaid,
			boolean isCMCC) {
		// Fetches the member list with only the encoded credentials and Areaid.
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "fun_msgsend_memlist");
		params.put("Username", desEncode(userName));
		params.put("Userpwd", desEncode(userpwd));
		params.put("Areaid", Areaid);

		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		}
	}

	public void getStuList(String userName, String userpwd, String Areaid,
			String Classid, String Classtype, boolean isCMCC) {
		// Fetches students for Classid and Classtype with encoded credentials.
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "fun_tea_stulist_get");
		params.put("Username", desEncode(userName));
		params.put("Userpwd", desEncode(userpwd));
		params.put("Areaid", Areaid);
		params.put("Classid", Classid);
		params.put("Classtype", Classtype);

		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		}
	}

	public void getMsgResource(String userid, String userpwd, String Areaid,
			String Msgtype, String Pagesize, String Pageindex, boolean isCMCC) {
		// Pages resources by Msgtype with capitalised paging keys.
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "fun_tea_msg_resource_list");
		params.put("Username", desEncode(userid));
		params.put("Userpwd", desEncode(userpwd));
		params.put("Areaid", Areaid);
		params.put("Msgtype", Msgtype);
		params.put("Pageindex", Pageindex);
		params.put("Pagesize", Pagesize);

		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		}
	}

	public void getStuForJKDA(String userName, String schID, String classID,
			String areaid, boolean isCMCC) {
		// Lists students of a class from the classwebinfo handler, with the token field included.
		AjaxParams params = new AjaxParams();
		params.put("method", "T_GETCS_BYCLASSID");
		params.put("userid", desEncode(userName));
		params.put("areaid", areaid);
		params.put("schid", schID);
		params.put("classid", classID);
		params.put("token", "YOUR_API_TOKEN");

		if (isCMCC) {
			Client.post_all("http://mobile1.example/classwebinfo/info20140620.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/classwebinfo/info20140620.ashx",
					mContext, params, handler);
		}

	}

	public void getYSZXList(String userName, String sqlID, String pageSize,
			String pageIndex, boolean isCMCC) {
		// Uses T_SCHOOL_NEWS_LIST with flag "2" and an empty guid. getYSZXDetail and delYSZX send
		// the same method, differing only in flag, guid and paging values.
		AjaxParams params = new AjaxParams();
		params.put("method", "T_SCHOOL_NEWS_LIST");
		params.put("userid", desEncode(userName));
		params.put("guid", "");
		params.put("title", "");
		params.put("flag", "2");
		params.put("areaid", sqlID);
		params.put("PageSize", pageSize);
		params.put("CurrentPage", pageIndex);
		params.put("token", "YOUR_API_TOKEN");

		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_messagecenter.ashx",
					mContext, params, handler);
			// The markers logged after posting show only which branch was taken.
			Log.e("2222", "------------1-------------");
		} else {
			Client.post_all("http://school.example/yerapi/info/A_messagecenter.ashx",
					mContext, params, handler);
			Log.e("2222", "------------2-------------");
		}

	}

	public void getYSZXDetail(String userName, String sqlID, String statusID,
			boolean isCMCC) {
		// Sends the guid with flag "1" and fixed paging of 1000 per page, page 1.
		AjaxParams params = new AjaxParams();
		params.put("method", "T_SCHOOL_NEWS_LIST");
		params.put("userid", desEncode(userName));
		params.put("guid", statusID);
		params.put("title", "");
		params.put("flag", "1");
		params.put("areaid", sqlID);
		params.put("PageSize", "1000");
		params.put("CurrentPage", "1");
		params.put("token", "YOUR_API_TOKEN");

		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_messagecenter.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_messagecenter.ashx",
					mContext, params, handler);
		}
	}

	public void delYSZX(String userName, String sqlID, String statusID,
			boolean isCMCC) {
		// Sends the guid with flag "3", and PageSize and CurrentPage both "0".
		AjaxParams params = new AjaxParams();
		params.put("method", "T_SCHOOL_NEWS_LIST");
		params.put("userid", desEncode(userName));
		params.put("guid", statusID);
		params.put("title", "");
		params.put("flag", "3");
		params.put("areaid", sqlID);
		params.put("PageSize", "0");
		params.put("CurrentPage", "0");
		params.put("token", "YOUR_API_TOKEN");

		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_messagecenter.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_messagecenter.ashx",
					mContext, params, handler);
		}
	}

	public void addYSZX(String userName, String schID, String title,
			String sendContent, String sqlID, ArrayList<String> photoList,
			String TAG, boolean isCMCC) {
		// The TAG parameter shadows the TAG field and is sent as istbattend. Photos become
		// index-named parts.
		RequestParams params = new RequestParams();
		params.addBodyParameter("method", "PT_SCHOOLE_NEWS");
		params.addBodyParameter("userid", desEncode(userName));
		params.addBodyParameter("areaid", sqlID);
		params.addBodyParameter("schid", schID);
		params.addBodyParameter("title", title);
		params.addBodyParameter("content", sendContent);
		params.addBodyParameter("ip", "");
		params.addBodyParameter("istbattend", TAG);
		Log.i("myparam", "userid" + userName + "areaid" + sqlID + "schid"
				+ schID + "title" + title + "content" + sendContent + "ip");
		for (int i = 0; i < photoList.size(); i++) {
			if (photoList.get(i) != null && photoList.get(i).length() > 0) {
				File picture = new File(photoList.get(i));
				params.addBodyParameter("file" + i, picture);
			}
		}

		if (isCMCC) {
			Client.post_file("http://mobile1.example/yerapi/info/A_messagecenter.ashx",
					mContext, params, rFileCallBack);
		} else {
			Client.post_file("http://school.example/yerapi/info/A_messagecenter.ashx",
					mContext, params, rFileCallBack);
		}
	}

	public void editMyImage(String userName, String photoUrl, boolean isCMCC) {

		// Uploads one image as the part named file. With a null or empty photoUrl, the request
		// still goes out with only method and userid.
		RequestParams params = new RequestParams();

		params.addBodyParameter("method", "PT_USER_SHOWIMG");
		params.addBodyParameter("userid", desEncode(userName));

		if (photoUrl != null && photoUrl.length() > 0) {
			File picture = new File(photoUrl);
			params.addBodyParameter("file", picture);
		}

		if (isCMCC) {
			Client.post_file("http://mobile1.example/classwebinfo/info20140620.ashx",
					mContext, params, rFileCallBack);
		} else {
			Client.post_file("http://school.example/classwebinfo/info20140620.ashx",
					mContext, params, rFileCallBack);
		}

	}

	public void getIntro(String userName, String sqlID, boolean isCMCC) {
		// Reads user data from the classwebinfo handler, with the token field included.
		AjaxParams params = new AjaxParams();
		params.put("method", "T_GET_USER_INFO");
		params.put("userid", desEncode(userName));
		params.put("areaid", sqlID);
		params.put("token", "YOUR_API_TOKEN");

		if (isCMCC) {
			Client.post_all("http://mobile1.example/classwebinfo/info20140620.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/classwebinfo/info20140620.ashx",
					mContext, params, handler);
		}

	}

	public void editIntro(String userName, String sqlID, String jieshao,
			boolean isCMCC) {
		// Saves jieshao as remark for the encoded user code.
		AjaxParams params = new AjaxParams();
		params.put("method", "PT_USER_INFO_REMARK");
		params.put("userid", desEncode(userName));
		params.put("areaid", sqlID);
		params.put("remark", jieshao);
		params.put("token", "YOUR_API_TOKEN");
		if (isCMCC) {
			Client.post_all("http://mobile1.example/classwebinfo/info20140620.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/classwebinfo/info20140620.ashx",
					mContext, params, handler);
		}

	}

	public void getMessageCount(String userName, String schID,
			String beginDate, String endDate, String sqlID, int classIndex,
			boolean isCMCC) {
		// classIndex 0 selects jxt_count_schoolteamsg; any other value, such as 1 or -1, selects
		// jxt_count_schoolclassmsg. The dates are sent unchanged as begintime and endtime.
		AjaxParams params = new AjaxParams();

		if (classIndex == 0) {
			params.put("requestmethod_opera", "jxt_count_schoolteamsg");
		} else {
			params.put("requestmethod_opera", "jxt_count_schoolclassmsg");
		}

		params.put("teacherid", desEncode(userName));
		params.put("schid", schID);
		params.put("begintime", beginDate);
		params.put("endtime", endDate);
		params.put("areaid", sqlID);

		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		}

	}

	public void getMessagePJCount(String schID, String beginDate,
			String endDate, String sqlID, boolean isCMCC) {
		// Same date range fields as getMessageCount, but with no user identity, only schid and
		// areaid.
		AjaxParams params = new AjaxParams();

		params.put("requestmethod_opera", "jxt_count_schoolavgmsg");

		params.put("schid", schID);
		params.put("begintime", beginDate);
		params.put("endtime", endDate);
		params.put("areaid", sqlID);

		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		}
	}

	public void getSendUserList(String username, String userpwd, String groupid,
			boolean isCMCC) {
		// Lists recipients for groupid with encoded credentials.
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "famsenduserlist");
		params.put("username", desEncode(username));
		params.put("userpwd", desEncode(userpwd));
		params.put("groupid", groupid);

		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		}

	}

	public void getMessageInfo(String userid, String userpwd, String boxtype,
			String messageid, boolean isCMCC) {
		// Fetches one message by messageid within boxtype.
		AjaxParams params = new AjaxParams();

		params.put("requestmethod_opera", "fammessage_info");
		params.put("username", desEncode(userid));
		params.put("userpwd", desEncode(userpwd));
		params.put("boxtype", boxtype);
		params.put("messageid", messageid);

		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		}

	}

	public void getMsgSetTime(String username, String userpwd, String Areaid,
			String pagesize, String pageindex, boolean isCMCC) {
		// Pages items through fun_tea_msgsettime_list with encoded credentials.
		AjaxParams params = new AjaxParams();

		params.put("requestmethod_opera", "fun_tea_msgsettime_list");
		params.put("username", desEncode(username));
		params.put("userpwd", desEncode(userpwd));
		params.put("Areaid", Areaid);
		params.put("Pageindex", pageindex);
		params.put("Pagesize", pagesize);

		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		}
	}

	public void delMsgSetTime(String username, String userpwd, String Areaid,
			String id, boolean isCMCC) {
		// Deletes one item, whose id is sent as Msgid.
		AjaxParams params = new AjaxParams();

		params.put("requestmethod_opera", "fun_tea_msgsettime_del");
		params.put("username", desEncode(username));
		params.put("userpwd", desEncode(userpwd));
		params.put("Areaid", Areaid);
		params.put("Msgid", id);

		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Returns the library's HttpHandler so the caller can keep a reference to the running
	 * download. Progress and the fixed completion text reach mFileCallBack through fileHandler.
	 */
	public HttpHandler<File> downLoadAPK(String downLoadPath, String tarPath) {
		return Client.download(mContext, downLoadPath, tarPath, fileHandler);
	}

	public void getXiaoXiList(String userid, String schid, boolean isCMCC) {
		// classid is sent empty, and gradeid carries the fixed literal "Android".
		AjaxParams params = new AjaxParams();
		params.put("method", "A_PT_QZT_MessageCenter");
		params.put("userid", desEncode(userid));
		params.put("schid", schid);
		params.put("classid", "");
		params.put("gradeid", "Android");
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_messagecenter.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_messagecenter.ashx",
					mContext, params, handler);
		}
	}

	public void delXiaoXiListItem(String userid, String messgaetype,
			String receiveuserid, String classid, boolean isCMCC) {
		// Removes one entry identified by messgaetype, receiveuserid and classid, keys sent
		// exactly as spelled here.
		AjaxParams params = new AjaxParams();
		params.put("method", "A_PT_DelMessageCenter");
		params.put("userid", desEncode(userid));
		params.put("messgaetype", messgaetype);
		params.put("receiveuserid", receiveuserid);
		params.put("classid", classid);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_messagecenter.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_messagecenter.ashx",
					mContext, params, handler);
		}
	}

	public void getJYHDNewList(String userid, String userpwd, String areaid,
			boolean isCMCC) {
		// Fetches the list with encoded credentials and areaid only.
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "fun_msgcenter_msgget");
		params.put("username", desEncode(userid));
		params.put("userpwd", desEncode(userpwd));
		params.put("areaid", areaid);
		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		}
	}

	public void delXiaoxi(String userid, String userpwd, String areaid,
			String schID, String cenguid, boolean isCMCC) {
		// Sends cenguid with operastatus fixed at "1" to fun_msgcenter_timeup.
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "fun_msgcenter_timeup");
		params.put("username", desEncode(userid));
		params.put("userpwd", desEncode(userpwd));
		params.put("areaid", areaid);
		params.put("schid", schID);
		params.put("cenguid", cenguid);
		params.put("operastatus", "1");
		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		}
	}

	public void delFMPDDetailItem(String q_gradeid, String postid, boolean isCMCC) {
		AjaxParams params = new AjaxParams();

		params.put("request_method", "fmpd_postopera");
		params.put("q_gradeid", q_gradeid);
		params.put("postid", postid);
		params.put("opera", "postdel");
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://kidsapi.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		}
	}

	public void getWXAddLinYuyue(String username, String userpwd, String name,
			String rant, String tel, String date, String instro,
			String isopen, String setpass, boolean isCMCC) {

		// Only the two credentials are encoded; the seven other fields go to jxlltfamInterface as
		// given.
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "famwx_mes_adduu");
		params.put("username", desEncode(username));
		params.put("userpwd", desEncode(userpwd));
		params.put("name", name);
		params.put("rant", rant);
		params.put("tel", tel);
		params.put("date", date);
		params.put("instro", instro);
		params.put("isopen", isopen);
		params.put("setpass", setpass);

		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/jxlltfamInterface.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/jxlltfamInterface.ashx",
					mContext, params, handler);
		}
	}

	public void getWXLin_YuyueOrZixunList(String username, String userpwd,
			String pageindex, String splitcount, String type, boolean isCMCC) {
		// Pages the list selected by type with encoded credentials.
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "famwx_linlist");
		params.put("username", desEncode(username));
		params.put("userpwd", desEncode(userpwd));
		params.put("pageindex", pageindex);
		params.put("splitcount", splitcount);
		params.put("type", type);

		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/jxlltfamInterface.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/jxlltfamInterface.ashx",
					mContext, params, handler);
		}
	}

	public void getZXZJList(String userName, String userid, String bbnl,
			String jxnl, String pageSize, String pageIndex, String flag,
			boolean isCMCC) {
		// The first argument is encoded as userid, while the second, also named userid, goes
		// unencoded as teacherid. bbnl and jxnl fill titleid and midid.
		AjaxParams params = new AjaxParams();
		params.put("method", "T_TEACHERLIN_INFOBK");
		params.put("userid", desEncode(userName));
		params.put("token", "YOUR_API_TOKEN");
		params.put("PageSize", pageSize);
		params.put("CurrentPage", pageIndex);
		params.put("teacherid", userid);
		params.put("titleid", bbnl);
		params.put("midid", jxnl);
		params.put("flag", flag);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/youerbk.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/youerbk.ashx",
					mContext, params, handler);
		}

	}

	public void getInboxList(String userid, String userpwd, String boxtype,
			String sendid, String pageindex, String pagesize, String Areaid,
			boolean isCMCC) {

		// Pages messages from one sender (sendid) within boxtype, with encoded credentials.
		AjaxParams params = new AjaxParams();

		params.put("requestmethod_opera", "fun_teamessageBySendID");
		params.put("username", desEncode(userid));
		params.put("userpwd", desEncode(userpwd));
		params.put("Boxtype", boxtype);
		params.put("areaid", Areaid);
		params.put("sendid", sendid);
		params.put("Pageindex", pageindex);
		params.put("Pagesize", pagesize);

		// The logged URL always names the second host, whichever branch is taken.
		Log.i("message", "http://school.example/yerapi/info/MessageBox.ashx?"
				+ params.toString());
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/MessageBox.ashx", mContext,
					params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/MessageBox.ashx",
					mContext, params, handler);
		}
	}

	public void getWXVideo(String name, String pass, String splitcout,
			String index, boolean isCMCC) {
		// name and pass are sent as given, without desEncode.
		AjaxParams params = new AjaxParams();
		params.put("request_method", "famwx_videolist");
		params.put("username", name);
		params.put("userpwd", pass);
		params.put("splitcount", splitcout);
		params.put("pageindex", index);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://kidsapi.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		}
	}

	public void getVideo(String username, String userpwd, String splitcount,
			String pageindex, boolean isCMCC) {

		// Credentials are sent unencoded. The two hosts use different handler paths on this call.
		AjaxParams params = new AjaxParams();

		params.put("request_method", "famwx_videolist_zj");
		params.put("username", username);
		params.put("userpwd", userpwd);
		params.put("splitcount", splitcount);
		params.put("pageindex", pageindex);

		if (isCMCC) {
			Client.post_all("http://mobile.example/jxtfamwebhtm5/ashx/fmpd.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolh5.example/ashx/fmpd.ashx", mContext,
					params, handler);
		}

	}

	public void getQunPeopleList(String schID, String sqlID, boolean isCMCC) {
		// Requests the group member list with classid always empty.
		AjaxParams params = new AjaxParams();
		params.put("request_method", "Chatinfo_teacher_new");
		params.put("classid", "");
		params.put("schid", schID);
		params.put("areaid", sqlID);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerftinfobk/ashx/Q_Chat_Teacher.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://kidsapi.example/yerftinfobk/ashx/Q_Chat_Teacher.ashx",
					mContext, params, handler);
		}
	}

	public void yaoqing(String userName, String userid, String areaid,
			boolean ISCMCC) {
		// Both the caller's code and the invited user's code are DES-encoded.
		AjaxParams params = new AjaxParams();

		params.put("method", "B_T_App_Invite");
		params.put("userid", desEncode(userName));
		params.put("areaid", areaid);
		params.put("beinviteuserid", desEncode(userid));

		if (ISCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_messagecenter.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_messagecenter.ashx",
					mContext, params, handler);
		}

	}

	// 发送点击量统计
	public void sendClickamount(String userName, String areaid,
			String clicktype, boolean ISCMCC) {
		// Reports a click with clickapp fixed at "3" and the caller's clicktype.
		AjaxParams params = new AjaxParams();

		params.put("method", "A_PT_Clickamount");
		params.put("userid", desEncode(userName));
		params.put("areaid", areaid);
		params.put("clickapp", "3");
		params.put("clicktype", clicktype);

		if (ISCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_messagecenter.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_messagecenter.ashx",
					mContext, params, handler);
		}

	}

	// 学生宝贝，获取相册
	public void getStuHB(String userid, String recvid, String recvname,
			String schid, String areaid, boolean isCMCC) {
		// The single userid argument is encoded into both userid and stuserid. flag "1" and themid
		// "10" are fixed.
		AjaxParams params = new AjaxParams();
		params.put("method", "B_T_GET_Albums_List");
		params.put("userid", desEncode(userid));
		params.put("stuserid", desEncode(userid));
		params.put("recvid", recvid);
		params.put("recvname", recvname);
		params.put("schid", schid);
		params.put("flag", "1");
		params.put("themid", "10");
		params.put("areaid", areaid);

		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/B_youer_Albums.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/B_youer_Albums.ashx",
					mContext, params, handler);
		}

	}

	// 我的宝贝，点击文件夹获取
	public void getStuHBDetail(String userid, String stuserid,
			String recvid, String recvname, String schid,
			String areaid, String CurrentPage, String PageSize, boolean isCMCC) {
		// Same method as getStuHB, but with a separate stuserid, flag "0" and paging fields.
		AjaxParams params = new AjaxParams();
		params.put("method", "B_T_GET_Albums_List");
		params.put("userid", desEncode(userid));
		params.put("stuserid", desEncode(stuserid));
		params.put("recvid", recvid);
		params.put("recvname", recvname);
		params.put("schid", schid);
		params.put("flag", "0");
		params.put("themid", "10");
		params.put("areaid", areaid);
		params.put("CurrentPage", CurrentPage);
		params.put("PageSize", PageSize);

		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/B_youer_Albums.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/B_youer_Albums.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * Shares fileHandler with downLoadAPK, so concurrent downloads report to the same
	 * mFileCallBack with no way to tell them apart.
	 */
	public HttpHandler<File> downImage(String url, String fileName) {
		return Client.download(mContext, url, fileName, fileHandler);
	}

	public void getHuodongImage(String userid, String areaid, boolean isCMCC) {
		// Requests items with apptype fixed at "2".
		AjaxParams params = new AjaxParams();
		params.put("method", "B_PT_ActivityCenter");
		params.put("userid", desEncode(userid));
		params.put("areaid", areaid);
		params.put("apptype", "2");
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/A_messagecenter.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/A_messagecenter.ashx",
					mContext, params, handler);
		}
	}

	public void getNewHuodong(String areaid, String userid, String userpwd,
			String schid, boolean isCMCC) {
		// Unlike the other calls, areaid and schid are DES-encoded too. The token is a fixed
		// literal, and the target is the familymobile handler.
		AjaxParams params = new AjaxParams();
		params.put("method", "teafamilymob_login");
		params.put("Areaid", desEncode(areaid));
		params.put("Userid", desEncode(userid));
		params.put("Source", "android");
		params.put("userpwd", desEncode(userpwd));
		params.put("schid", desEncode(schid));
		params.put("token", "999999");
		if (isCMCC) {
			Client.post_all("http://mobile.example/famapi/familymobile.ashx", mContext,
					params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/familymobile.ashx",
					mContext, params, handler);
		}
	}

	public void firstWDHB(String userName, String schID, String sqlID,
			boolean isCMCC) {
		// Queries the record for this user and school from B_youer_Albums.
		AjaxParams params = new AjaxParams();

		params.put("method", "B_T_GET_NewModules_LoginRecord");
		params.put("userid", desEncode(userName));
		params.put("schid", schID);
		params.put("areaid", sqlID);

		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/B_youer_Albums.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/B_youer_Albums.ashx",
					mContext, params, handler);
		}

	}

	public void sendFirstWDHB(String userName, String schID, String sqlID,
			boolean ISCMCC) {
		// Records the same user and school with ModulesType fixed at "HB".
		AjaxParams params = new AjaxParams();

		params.put("method", "B_QZT_NewModules_LoginRecord_FB");
		params.put("userid", desEncode(userName));
		params.put("schid", schID);
		params.put("areaid", sqlID);
		params.put("ModulesType", "HB");

		if (ISCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/B_youer_Albums.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/B_youer_Albums.ashx",
					mContext, params, handler);
		}

	}

	public void getPhotoTJ(String jxtcode, String schid, String sqlID,
			String begintime, String endtime) {
		// Takes no host flag and always posts to one endpoint, with the date range sent as
		// begintime and endtime.
		AjaxParams params = new AjaxParams();
		params.put("method", "B_T_GET_ImageNumber_JL");
		params.put("userid", desEncode(jxtcode));
		params.put("schid", schid);
		params.put("areaid", sqlID);
		params.put("begintime", begintime);
		params.put("endtime", endtime);
		Client.post_all("http://school.example/yerapi/info/A_youerCommon.ashx",
				mContext, params, handler);
	}

	// 可转换积分接口
	public void B_Intergral_Exchange(String jxtcode, String sqlID,
			String intergralvalue, String intergralproid, boolean isCMCC) {
		// The user code goes unencoded as userid on all IntergralSys calls shown here.
		AjaxParams params = new AjaxParams();
		params.put("method", "B_Intergral_Exchange");
		params.put("userid", jxtcode);
		params.put("areaid", sqlID);
		params.put("intergralvalue", intergralvalue);
		params.put("intergralproid", intergralproid);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/IntergralSys.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/IntergralSys.ashx",
					mContext, params, handler);
		}

	}

	// 可转换积分说明
	public void B_Intergral_Infomation(String jxtcode, String sqlID,
			String intergralproid, boolean isCMCC) {
		// Sends the code, area and intergralproid only.
		AjaxParams params = new AjaxParams();
		params.put("method", "B_Intergral_Infomation");
		params.put("userid", jxtcode);
		params.put("areaid", sqlID);
		params.put("intergralproid", intergralproid);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/IntergralSys.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/IntergralSys.ashx",
					mContext, params, handler);
		}

	}

	// 积分转换记录
	public void B_Intergral_ExchangeList(String startTime, String endTime,
			String type, String intergralproid, String jxtcode, String sqlID,
			String pageSize, String pageIndex, boolean isCMCC) {
		// startTime and endTime go as begindate and enddate. Paging uses lower-case pagesize and
		// currentpage.
		AjaxParams params = new AjaxParams();
		params.put("method", "B_Intergral_ExchangeList");
		params.put("begindate", startTime);
		params.put("enddate", endTime);
		params.put("type", type);
		params.put("intergralproid", intergralproid);
		params.put("userid", jxtcode);
		params.put("areaid", sqlID);
		params.put("pagesize", pageSize);
		params.put("currentpage", pageIndex);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/IntergralSys.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/IntergralSys.ashx",
					mContext, params, handler);
		}
	}

	// 积分管理规则说明
	public void B_Intergral_RuleDescription(String sqlID, boolean isCMCC) {
		// Sends only areaid.
		AjaxParams params = new AjaxParams();
		params.put("method", "B_Intergral_RuleDescription");
		params.put("areaid", sqlID);
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/IntergralSys.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/IntergralSys.ashx",
					mContext, params, handler);
		}

	}

	// 积分操作接口
	public void B_Intergral_Interf(String utype, String jifenid, String areaid,
			String jxtcode, String jifen, String beiyong1, String schid,
			String classid, boolean isCMCC) {

		// jifenid becomes intergralid, jifen becomes count and beiyong1 becomes arraycode. src is
		// fixed at "3".
		AjaxParams params = new AjaxParams();
		params.put("method", "B_Intergral_Interf");
		params.put("intergralid", jifenid);
		params.put("areaid", areaid);
		params.put("userid", jxtcode);
		params.put("count", jifen);
		params.put("arraycode", beiyong1);
		params.put("schid", schid);
		params.put("classid", classid);
		params.put("utype", utype);
		params.put("src", "3");
		// The "*" prefix keeps an empty utype visible in the log.
		Log.i("utype", "*" + utype);
		Log.i("params", params.toString());
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/IntergralSys.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/IntergralSys.ashx",
					mContext, params, handler);
		}

	}

	// 加分判断教师是否已经参与积分
	public void B_Intergral_Whethertodisplay(String utype, String areaid,
			String jxtcode) {
		// intergralproid is fixed at "2". There is no host flag, so this always posts to one
		// endpoint.
		AjaxParams params = new AjaxParams();
		params.put("method", "B_Intergral_Whethertodisplay");
		params.put("utype", utype);
		params.put("areaid", areaid);
		params.put("userid", jxtcode);
		params.put("intergralproid", "2");

		Log.i("paramsb", params.toString());
		Client.post_all("http://school.example/yerapi/info/IntergralSys.ashx",
				mContext, params, handler);
	}

	public void getTBTXList(String jxtcode, String classid, String schid,
			String areaid, boolean isCMCC) {
		// Lists entries for classid from B_interf20150120 and logs the params.
		AjaxParams params = new AjaxParams();
		params.put("method", "B_t_get_classmate");
		params.put("userid", desEncode(jxtcode));
		params.put("classid", classid);
		params.put("schid", schid);
		params.put("areaid", areaid);
		Log.i("params", "" + params.toString());
		if (isCMCC) {
			Client.post_all(
					"http://mobile1.example/classwebinfo/B_interf20150120.ashx",
					mContext, params, handler);
		} else {
			Client.post_all(
					"http://school.example/classwebinfo/B_interf20150120.ashx",
					mContext, params, handler);
		}

	}

	public void mainTheme(String classid, String schid, String yemian,
			String yeshu, String type, String areaid, String jxtcode,
			boolean isCMCC) {
		// yemian becomes pageno and yeshu becomes pagesize. type is passed through to
		// B_Get_Theme_list.
		AjaxParams params = new AjaxParams();
		params.put("classid", classid);
		params.put("schid", schid);
		params.put("pageno", yemian);
		params.put("pagesize", yeshu);
		params.put("type", type);
		params.put("areaid", areaid);
		params.put("userid", desEncode(jxtcode));
		params.put("method", "B_Get_Theme_list");
		Log.i("lkj", params.toString());
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/B_youerTheme.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/B_youerTheme.ashx",
					mContext, params, handler);
		}

	}

	public void mainThemeDetail(String userName, String sqlID, String themeid,
			boolean isCMCC) {
		// Fetches one theme by themeid.
		AjaxParams params = new AjaxParams();
		params.put("userid", desEncode(userName));
		params.put("areaid", sqlID);
		params.put("themeid", themeid);
		params.put("method", "B_Get_Theme_Detail");
		Log.i("lkj22", params.toString());
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/B_youerTheme.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/B_youerTheme.ashx",
					mContext, params, handler);
		}
	}

	public void collection(String userName, String sqlID, String themeid,
			String type, boolean isCMCC) {
		// Sends the theme and the caller's type to B_Shoucang_Theme.
		AjaxParams params = new AjaxParams();
		params.put("userid", desEncode(userName));
		params.put("areaid", sqlID);
		params.put("themeid", themeid);
		params.put("type", type);
		params.put("method", "B_Shoucang_Theme");
		Log.i("lkj33", params.toString());
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/B_youerTheme.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/B_youerTheme.ashx",
					mContext, params, handler);
		}
	}

	public void zan_list(String userName, String sqlID, String themeid,
			String type, boolean isCMCC) {
		// Sends the theme and type to B_Parise_Theme.
		AjaxParams params = new AjaxParams();
		params.put("userid", desEncode(userName));
		params.put("areaid", sqlID);
		params.put("themeid", themeid);
		params.put("type", type);
		params.put("method", "B_Parise_Theme");
		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/B_youerTheme.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/B_youerTheme.ashx",
					mContext, params, handler);
		}
	}

	public void mainModel(String username, String schid, String areaid) {
		// Has no host flag. flag is fixed at "1".
		AjaxParams params = new AjaxParams();
		params.put("method", "B_T_Get_MainModule");
		params.put("userid", desEncode(username));
		params.put("schid", schid);
		params.put("flag", "1");
		params.put("areaid", areaid);
		Client.post_all("http://school.example/yerapi/info/B_Maininterface.ashx",
				mContext, params, handler);
	}

	public void quickModel(String username, String schid, String areaid) {
		// Same fields as mainModel with the fast-module method.
		AjaxParams params = new AjaxParams();
		params.put("method", "B_T_Get_FastModule");
		params.put("userid", desEncode(username));
		params.put("schid", schid);
		params.put("flag", "1");
		params.put("areaid", areaid);
		Client.post_all("http://school.example/yerapi/info/B_Maininterface.ashx",
				mContext, params, handler);
	}

	public void banner(String username, String schid, String areaid) {
		// Reuses B_Get_Theme_list with type "1" and no paging fields, unlike mainTheme.
		AjaxParams params = new AjaxParams();
		params.put("method", "B_Get_Theme_list");
		params.put("userid", desEncode(username));
		params.put("schid", schid);
		params.put("type", "1");
		params.put("areaid", areaid);
		Client.post_all("http://school.example/yerapi/info/B_youerTheme.ashx",
				mContext, params, handler);

	}

	public void errorLog(String appid, String projectid, String moduleid,
			String remark, String errorinfo, boolean ISCMCC) {
		// Sends the five fields unencoded with no user identity.
		AjaxParams params = new AjaxParams();
		params.put("method", "B_Exception_Record");
		params.put("appid", appid);
		params.put("projectid", projectid);
		params.put("moduleid", moduleid);
		params.put("remark", remark);
		params.put("errorinfo", errorinfo);
		if (ISCMCC) {
			Client.post_all("http://mobile.example:9067/yerapi/info/ExceptionRecord.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/ExceptionRecord.ashx",
					mContext, params, handler);
		}

	}

	public void scanner(String jxtcode, String areaid, String magid) {
		// The magid argument is sent as msgid.
		AjaxParams params = new AjaxParams();
		params.put("method", "C_T_Get_LiulanList");
		params.put("userid", desEncode(jxtcode));
		params.put("areaid", areaid);
		params.put("msgid", magid);
		Client.post_all("http://school.example/yerapi/info/B_youerztdt.ashx",
				mContext, params, handler);
	}

	// 获取问题列表
	public void questionNew(String areaid, String teacherid, String c_probid,
			String sizecount, boolean ISCMCC) {
		// Sends c_probid and sizecount with the encoded teacherid.
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "jxt_problem_sel");
		params.put("areaid", areaid);
		params.put("teacherid", desEncode(teacherid));
		params.put("c_probid", c_probid);
		params.put("sizecount", sizecount);
		if (ISCMCC) {
			Client.post_all("http://mobile.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		}

	}

	public void zjwzTitleId(String username, String userpwd, String messageid,
			boolean ISCMCC) {
		// Fetches item messageid as artid with artsource fixed at "wx".
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "famwxart_detail");
		params.put("UserName", desEncode(username));
		params.put("Userpwd", desEncode(userpwd));
		params.put("artsource", "wx");
		params.put("artid", messageid);

		if (ISCMCC) {
			Client.post_all("http://mobile.example/famapi/jxlltfamInterface.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/jxlltfamInterface.ashx",
					mContext, params, handler);
		}
	}

	public void jydhId(String UserName, String Userpwd, String messageid,
			String areaid, boolean ISCMCC) {
		// Boxtype is fixed at RECV, so only received messages are addressed.
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "fun_teamessage_msginfo");
		params.put("UserName", desEncode(UserName));
		params.put("Userpwd", desEncode(Userpwd));
		params.put("Boxtype", "RECV");
		params.put("messageid", messageid);
		params.put("Areaid", areaid);

		if (ISCMCC) {
			Client.post_all("http://mobile.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://schoolapi.example/famapi/JxlltTeaservice.ashx",
					mContext, params, handler);
		}

	}

	// 二次回复
	public void getDoubleReplayList(String jxtcode, String statusID,
			String sqlID, boolean ISCMCC) {
		// Fetches replies for entry statusID (msgid) with the encoded user code.
		AjaxParams params = new AjaxParams();
		params.put("method", "C_T_GET_THEMEDYN_REPLIST");
		params.put("userid", desEncode(jxtcode));
		params.put("msgid", statusID);
		params.put("areaid", sqlID);
		if (ISCMCC) {
			Client.post_all("http://mobile1.example/classwebinfo/B_youerztdt.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/B_youerztdt.ashx",
					mContext, params, handler);
		}
	}

	// 获取发布专题列表
	public void getFMPDPostNum(String areaid, String parammethod,
			String paramKey, String repsource, String pageno, String pagesize,
			String jxtcode, boolean ISCMCC) {
		// Builds exactly the request of getFMPDItemDetailNew, with the arguments in a different
		// order.
		AjaxParams params = new AjaxParams();
		params.put("request_method", "fmpd_getpostinfo_new");
		params.put("Parammethod", parammethod);
		params.put("Paramkey", paramKey);
		params.put("Pageno", pageno);
		params.put("Pagesize", pagesize);
		params.put("Repsource", repsource);
		params.put("Areaid", areaid);
		params.put("jxtcode", jxtcode);

		Log.i("params", params.toString());
		if (ISCMCC) {
			Client.post_all("http://mobile1.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://kidsapi.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		}
	}

	/**
	 * 收藏，赞
	 */
	public void zanAndCol(String q_gradeid, String userid, String opera,
			String coltype, boolean isCmcc) {
		// colversion is fixed at "4". opera and coltype from the caller select what is done to
		// q_gradeid.
		AjaxParams params = new AjaxParams();
		params.put("request_method", "fun_fmpdopera");
		params.put("q_gradeid", q_gradeid);
		params.put("userid", userid);
		params.put("colversion", "4");
		params.put("opera", opera);
		params.put("coltype", coltype);
		Log.i("params", params.toString());
		if (isCmcc) {
			Client.post_all("http://mobile1.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://kidsapi.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		}
	}

	public void myCollection(String Userid, String requestParam,
			String pageIndex, String pageSize, boolean isCmcc) {
		// Pages through fmpd_colpostlist. The list returned depends on requestParam.
		AjaxParams params = new AjaxParams();
		params.put("request_method", "fmpd_colpostlist");
		params.put("Userid", Userid);
		params.put("Requestparam", requestParam);
		params.put("Pageindex", pageIndex);
		params.put("Pagesize", pageSize);
		Log.i("params", params.toString());
		if (isCmcc) {
			Client.post_all("http://mobile1.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://kidsapi.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		}
	}

	public void myPost(String Userid, String requestParam, String pageIndex,
			String pageSize, boolean isCmcc) {
		// Builds the same request as myCollection; only the caller's requestParam tells the two
		// lists apart.
		AjaxParams params = new AjaxParams();
		params.put("request_method", "fmpd_colpostlist");
		params.put("Userid", Userid);
		params.put("Requestparam", requestParam);
		params.put("Pageindex", pageIndex);
		params.put("Pagesize", pageSize);
		Log.i("params", params.toString());
		if (isCmcc) {
			Client.post_all("http://mobile1.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://kidsapi.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		}
	}

	public void getJTJYInfo(String jxtcode, String schid, String paramKey,
			boolean ISCMCC) {
		// Builds the same request as getFMPDList and also logs the params.
		AjaxParams params = new AjaxParams();
		params.put("request_method", "fmpd_getgrade");
		params.put("Studentid", jxtcode);
		params.put("Schid", schid);
		params.put("Paramkey", paramKey);
		Log.i("params", params.toString());
		if (ISCMCC) {
			Client.post_all("http://mobile1.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://kidsapi.example/yerftinfobk/ashx/fmpd.ashx",
					mContext, params, handler);
		}

	}

	// 上传单个图片
	public void uploadSinglePhoto(String Photoguid, String photoPath,
			String userid, String schid, String recvid, String recvname,
			String Scenetype, String sendtype, String sendto, String Areaid,
			boolean ISCMCC) {

		// The photo goes in as file0 only for a non-null, non-empty path. Flag is fixed at "1",
		// and Photoguid is sent as given.
		RequestParams params = new RequestParams();

		params.addBodyParameter("method", "C_PT_QZT_Photo_Scene_upload");
		params.addBodyParameter("Photoguid", Photoguid);
		params.addBodyParameter("userid", desEncode(userid));
		params.addBodyParameter("schid", schid);
		params.addBodyParameter("recvid", recvid);
		params.addBodyParameter("recvname", recvname);
		params.addBodyParameter("Scenetype", Scenetype);
		params.addBodyParameter("sendtype", sendtype);
		params.addBodyParameter("sendto", sendto);
		params.addBodyParameter("Flag", "1");
		params.addBodyParameter("Areaid", Areaid);

		if (photoPath != null && !photoPath.equals("")) {
			File picture = new File(photoPath);
			params.addBodyParameter("file0", picture);
		}

		// The log includes the encoded user code, the local photo path and the host flag.
		Log.i("Photoguid", "\nPhotoguid=" + Photoguid + "\nuserid="
				+ desEncode(userid) + "\nschid=" + schid + "\nrecvid="
				+ recvid + "\nrecvname=" + recvname + "\nScenetype="
				+ Scenetype + "\nsendtype=" + sendtype + "\nsendto=" + sendto
				+ "\nphotoPath=" + photoPath + "\nAreaid=" + Areaid + "\nISCMCC"
				+ ISCMCC);
		if (ISCMCC) {
			Client.post_file("http://mobile1.example/yerapi/info/C_youer_Photo_Scene.ashx",
					mContext, params, rFileCallBack);
		} else {
			Client.post_file("http://school.example/yerapi/info/C_youer_Photo_Scene.ashx",
					mContext, params, rFileCallBack);
		}

	}

	// 班级空间教师端POST接口
	public void bjkjPost(String userid, String schID, String banji,
			String chiName, String content, String ispublic, String Sendto,
			String imgArray, String lshowimg, String areaid, String yuyinPath,
			String videoPath, String videoImagePath, boolean ISCMCC) {
		// Photos are not attached as files here. They travel as the imgArray string under imglist,
		// with lshowimg beside it, while sound, video and a video image are attached as files.
		RequestParams params = new RequestParams();
		params.addBodyParameter("method", "C_PT_QZT_ThemDt_bjdt_Tea_FB");
		params.addBodyParameter("userid", desEncode(userid));
		params.addBodyParameter("schid", schID);
		params.addBodyParameter("recvid", banji);
		params.addBodyParameter("recvname", chiName);
		params.addBodyParameter("content", content);
		params.addBodyParameter("ispublic", ispublic);
		params.addBodyParameter("Sendto", Sendto);
		params.addBodyParameter("imglist", imgArray);
		params.addBodyParameter("lshowimg", lshowimg);
		params.addBodyParameter("areaid", areaid);
		Log.i("paramss", "?method=C_PT_QZT_ThemDt_bjdt_Tea_FB&userid="
				+ desEncode(userid) + "&schid=" + schID + "&recvid=" + banji
				+ "&recvname=" + chiName + "&content=" + content + "&ispublic="
				+ ispublic + "&Sendto=" + Sendto + "&imglist=" + imgArray
				+ "&lshowimg=" + lshowimg + "&areaid=" + areaid);
		if (yuyinPath != null && yuyinPath.length() > 0) {
			File sound = new File(yuyinPath);
			params.addBodyParameter("soundfile", sound);
		}
		if (videoPath != null && videoPath.length() > 0) {
			File video = new File(videoPath);
			params.addBodyParameter("videofile", video);
		}

		if (videoImagePath != null && videoImagePath.length() > 0) {
			File videoImage = new File(videoImagePath);
			params.addBodyParameter("videoImage", videoImage);
		}
		if (ISCMCC) {
			Client.post_file("http://mobile1.example/yerapi/info/B_youerztdt.ashx",
					mContext, params, rFileCallBack);
		} else {
			Client.post_file("http://school.example/yerapi/info/B_youerztdt.ashx",
					mContext, params, rFileCallBack);
		}
	}

	// 教师端查看银行卡信息
	public void teaAccount(String sqlID, String userid, String areaid,
			boolean isCmcc) {
		// sqlID is sent as schid here, while areaid comes from its own argument.
		AjaxParams params = new AjaxParams();
		params.put("method", "C_T_Get_QZT_Bank_Card_detail");
		params.put("schid", sqlID);
		params.put("userid", desEncode(userid));
		params.put("areaid", areaid);
		if (isCmcc) {
			Client.post_all("http://mobile1.example/yerapi/info/C_youer_Photo_Scene.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/C_youer_Photo_Scene.ashx",
					mContext, params, handler);
		}
	}

	// 获取银行卡类型
	public void BankName(String sqlID, String userid, String areaid,
			boolean isCmcc) {
		// Same fields as teaAccount, with the card-type method.
		AjaxParams params = new AjaxParams();
		params.put("method", "C_T_Get_QZT_Bank_Card_Type");
		params.put("schid", sqlID);
		params.put("userid", desEncode(userid));
		params.put("areaid", areaid);
		if (isCmcc) {
			Client.post_all("http://mobile1.example/yerapi/info/C_youer_Photo_Scene.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/C_youer_Photo_Scene.ashx",
					mContext, params, handler);
		}
	}

	// 教师端提交银行卡信息
	public void personInfo(String sqlID, String userid, String areaid,
			String student, String shefenzhengNo, String cardtype,
			String card_adress, String carid, String flag, String mobile,
			boolean isCmcc) {
		// student becomes cardusername. The other card fields keep their argument names, and the
		// params are logged before sending.
		AjaxParams params = new AjaxParams();
		params.put("method", "C_PT_QZT_Bank_Card_add");
		params.put("schid", sqlID);
		params.put("userid", desEncode(userid));
		params.put("areaid", areaid);
		params.put("cardusername", student);
		params.put("shefenzhengNo", shefenzhengNo);
		params.put("cardtype", cardtype);
		params.put("card_adress", card_adress);
		params.put("carid", carid);
		params.put("flag", flag);
		params.put("mobile", mobile);
		Log.i("myparams", params.toString());
		if (isCmcc) {
			Client.post_all("http://mobile1.example/yerapi/info/C_youer_Photo_Scene.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/C_youer_Photo_Scene.ashx",
					mContext, params, handler);
		}
	}

	// 获取园所下班级列表
	public void getAllPosts(String schid, String recvid, String areaid,
			boolean isCmcc) {
		// Sends schid, recvid and areaid only, with no user identity.
		AjaxParams params = new AjaxParams();
		params.put("method", "C_T_GetAlbumsListByClass");
		params.put("schid", schid);
		params.put("recvid", recvid);
		params.put("areaid", areaid);
		if (isCmcc) {
			Client.post_all("http://mobile1.example/yerapi/info/C_youer_Albums.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/C_youer_Albums.ashx",
					mContext, params, handler);
		}

	}

	// 教师端根据学监码动态获取班级列表
	public void getStudentPosts(String userid, String areaid, boolean isCmcc) {
		// Sends only the encoded user code and areaid.
		AjaxParams params = new AjaxParams();
		params.put("method", "C_T_GetAlbumsListByJxtCode");
		params.put("userid", desEncode(userid));
		params.put("areaid", areaid);
		if (isCmcc) {
			Client.post_all("http://mobile1.example/yerapi/info/C_youer_Albums.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/C_youer_Albums.ashx",
					mContext, params, handler);
		}

	}

	// 为学生的相册新建场景名字
	public void sendAblumToService(String currentstuid, String userid,
			String schid, String recvid, String recvname, String xmlcontent,
			String scenetype, String alljxtcode, String areaid,
			String stuname, String classname, String schname, boolean isCmcc) {
		// Both currentstuid and userid are DES-encoded. xmlcontent and alljxtcode are sent as
		// given.
		AjaxParams params = new AjaxParams();
		params.put("method", "C_T_MakeAlbums_ForTea");
		params.put("currentstuid", desEncode(currentstuid));
		params.put("userid", desEncode(userid));
		params.put("schid", schid);
		params.put("recvid", recvid);
		params.put("recvname", recvname);
		params.put("xmlcontent", xmlcontent);
		params.put("scenetype", scenetype);
		params.put("alljxtcode", alljxtcode);
		params.put("areaid", areaid);
		params.put("stuname", stuname);
		params.put("classname", classname);
		params.put("schname", schname);

		if (isCmcc) {
			Client.post_all("http://mobile1.example/yerapi/info/C_youer_Albums.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/C_youer_Albums.ashx",
					mContext, params, handler);
		}

	}

	// 修改相册
	public void alterAblumToService(String msgid, String userid, String schid,
			String recvid, String recvname, String xmlcontent,
			String scenetype, String alljxtcode, String areaid,
			String stuname, String classname, String schname, boolean isCmcc) {
		// Uses msgid where sendAblumToService sends currentstuid. The remaining fields are the
		// same.
		AjaxParams params = new AjaxParams();
		params.put("method", "C_T_UpdateAlbums_ForTea");
		params.put("msgid", msgid);
		params.put("userid", desEncode(userid));
		params.put("schid", schid);
		params.put("recvid", recvid);
		params.put("recvname", recvname);
		params.put("xmlcontent", xmlcontent);
		params.put("scenetype", scenetype);
		params.put("alljxtcode", alljxtcode);
		params.put("areaid", areaid);
		params.put("stuname", stuname);
		params.put("classname", classname);
		params.put("schname", schname);

		if (isCmcc) {
			Client.post_all("http://mobile1.example/yerapi/info/C_youer_Albums.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/C_youer_Albums.ashx",
					mContext, params, handler);
		}

	}

	// 教师端动态获取园所内所有相册
	public void getAllAblums(String userid, String areaid, boolean isCmcc) {
		// Sends only the encoded user code and areaid.
		AjaxParams params = new AjaxParams();
		params.put("method", "C_T_GetAlbumsByJxtCode");
		params.put("userid", desEncode(userid));
		params.put("areaid", areaid);

		if (isCmcc) {
			Client.post_all("http://mobile1.example/yerapi/info/C_youer_Albums.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/C_youer_Albums.ashx",
					mContext, params, handler);
		}

	}

	// 获取一个相册的信息
	public void getScenePost(String msgid, String areaid, boolean isCmcc) {
		// Fetches one album by msgid, sent under the capitalised key Msgid.
		AjaxParams params = new AjaxParams();
		params.put("method", "C_T_GetAlbumsByMsgid");
		params.put("Msgid", msgid);
		params.put("areaid", areaid);

		if (isCmcc) {
			Client.post_all("http://mobile1.example/yerapi/info/C_youer_Albums.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/C_youer_Albums.ashx",
					mContext, params, handler);
		}
	}

	// 根据场景类型获取教师端相册模板对象
	public void getModels(String scenetype, String areaid, boolean isCmcc) {
		// Sends capitalised Scenetype and Areaid keys.
		AjaxParams params = new AjaxParams();
		params.put("method", "C_GetAlbumsMBByScenetype");
		params.put("Scenetype", scenetype);
		params.put("Areaid", areaid);

		if (isCmcc) {
			Client.post_all("http://mobile1.example/yerapi/info/C_youer_Albums.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/C_youer_Albums.ashx",
					mContext, params, handler);
		}

	}

	// 教师端相册点击右上角获取这条相册对应的班级对象
	public void getJXTCodeList(String msgid, String areaid, boolean isCmcc) {
		// Fetches codes linked to msgid, with no user identity.
		AjaxParams params = new AjaxParams();
		params.put("method", "C_T_GetThisJxtcode");
		params.put("msgid", msgid);
		params.put("areaid", areaid);

		if (isCmcc) {
			Client.post_all("http://mobile1.example/yerapi/info/C_youer_Albums.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/C_youer_Albums.ashx",
					mContext, params, handler);
		}
	}

	// 获取相册照片
	public void getScenePhoto(String PageSize, String CurrentPage,
			String schid, String recvid, String userid, String scenetype,
			String jxtcode, String areaid, boolean isCmcc) {
		// userid is encoded, but jxtcode is sent as given. PageSize and CurrentPage handle paging.
		AjaxParams params = new AjaxParams();
		params.put("method", "C_GetPhotoByjxt");
		params.put("PageSize", PageSize);
		params.put("CurrentPage", CurrentPage);
		params.put("schid", schid);
		params.put("recvid", recvid);
		params.put("userid", desEncode(userid));
		params.put("scenetype", scenetype);
		params.put("jxtcode", jxtcode);
		params.put("areaid", areaid);

		if (isCmcc) {
			Client.post_all("http://mobile1.example/yerapi/info/C_youer_Albums.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/C_youer_Albums.ashx",
					mContext, params, handler);
		}

	}

	// 批量删除相册照片
	public void deletePhotosById(String split, String strAreaId, boolean isCmcc) {
		// split is one string holding the ids, sent under ID.
		AjaxParams params = new AjaxParams();
		params.put("method", "C_T_Get_DeletePhoto");
		params.put("ID", split);
		params.put("Areaid", strAreaId);
		Log.i("params", params.toString());
		if (isCmcc) {
			Client.post_all("http://mobile1.example/yerapi/info/C_youer_Photo_Scene.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/C_youer_Photo_Scene.ashx",
					mContext, params, handler);
		}
	}

	// 照片迁移
	public void movePhotos(String ids, String movetotype,
			String movetojxtcode, String schid, String recvid, String recvname,
			String strAreaId, boolean isCmcc) {
		// ids goes under ID. movetotype and movetojxtcode name the destination together with
		// schid, recvid and recvname.
		AjaxParams params = new AjaxParams();
		params.put("method", "C_T_Get_MovePhoto");
		params.put("ID", ids);
		params.put("movetotype", movetotype);
		params.put("movetojxtcode", movetojxtcode);
		params.put("schid", schid);
		params.put("recvid", recvid);
		params.put("recvname", recvname);
		params.put("Areaid", strAreaId);
		Log.i("params", params.toString());
		if (isCmcc) {
			Client.post_all("http://mobile1.example/yerapi/info/C_youer_Photo_Scene.ashx",
					mContext, params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/C_youer_Photo_Scene.ashx",
					mContext, params, handler);
		}

	}

	public void delCollMessage2(String username, String userpwd, String msgid,
			String sendid, String sendname, String receid, String recename,
			String source, String msgcontent, String Areaid, String opera,
			String appsource, String coltypeid, boolean isCMCC) {
		// opera and coltypeid from the caller decide the action on MessageBoxCol. The full message
		// details travel with the encoded credentials.
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "Fampwd_msgcol_opera_1");
		params.put("Username", desEncode(username));
		params.put("Userpwd", desEncode(userpwd));
		params.put("Msgid", msgid);
		params.put("Sendid", sendid);
		params.put("Sendname", sendname);
		params.put("Receid", receid);
		params.put("recename", recename);
		params.put("Source", source);
		params.put("Msgcontent", msgcontent);
		params.put("Areaid", Areaid);
		params.put("opera", opera);
		params.put("Appsource", appsource);
		params.put("Coltypeid", coltypeid);
		if (isCMCC) {
			Client.post_all("http://mobile.example/yerapi/info/MessageBoxCol.ashx", mContext,
					params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/MessageBoxCol.ashx",
					mContext, params, handler);
		}
	}

	public void getCollList2(String username, String userpwd,
			String pageindex, String splitcount, String areaid,
			String coltypeid, boolean isCMCC) {
		// Pages saved items by Coltypeid, with Splitcount as the page size.
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "Fam_stumsgcol_list_1");
		params.put("Username", desEncode(username));
		params.put("Userpwd", desEncode(userpwd));
		params.put("Pageindex", pageindex);
		params.put("Splitcount", splitcount);
		params.put("Areaid", areaid);
		params.put("Coltypeid", coltypeid);

		if (isCMCC) {
			Client.post_all("http://mobile.example/yerapi/info/MessageBoxCol.ashx", mContext,
					params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/MessageBoxCol.ashx",
					mContext, params, handler);
		}
	}

	public void isGetLocation(String areaid, String userid, boolean isCMCC) {
		// Sends Rant fixed at "0" with the encoded Username to MobileLogin.
		AjaxParams params = new AjaxParams();
		params.put("requestmethod_opera", "fun_address_userrant");
		params.put("Areaid", areaid);
		params.put("Username", desEncode(userid));
		params.put("Rant", "0");

		if (isCMCC) {
			Client.post_all("http://mobile1.example/yerapi/info/MobileLogin.ashx", mContext,
					params, handler);
		} else {
			Client.post_all("http://school.example/yerapi/info/MobileLogin.ashx",
					mContext, params, handler);
		}

	}
}
