/*
 * Gathers the server endpoint addresses the app calls, plus three static helpers that start HTTP
 * work on them. Most endpoints come in pairs: a plain constant and a _YD twin on a different host.
 * The helpers never read these constants themselves, so the caller picks which one to pass as the
 * url argument. Downloads and form posts share one FinalHttp instance, and file uploads share one
 * xUtils HttpUtils instance; each helper sets a timeout of 50,000 milliseconds on its instance
 * just before it starts the request. All three helpers return at once, and the outcome arrives
 * only through the callback the caller supplies.
 */
package com.alvalor.client;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

/**
 * 网络处理
 */
public class Client {
	/**
	 * Built once when the class is loaded and shared by download and post_all. A timeout set on it
	 * therefore applies to every later request through it, not just the one that set it.
	 */
	private static FinalHttp finalHttp = new FinalHttp();
	/**
	 * Separate client used only by post_file. It takes RequestParams and RequestCallBack, which
	 * come from a different library than the AjaxParams and AjaxCallBack used with finalHttp.
	 */
	private static HttpUtils httpUtils = new HttpUtils();
	/** 头像获取地址，拼接用户id */
	public static final String BASE_ASP_URL = "http://service.example/famapi/AppTeaservice.ashx";
	/** 电信版头像获取地址，拼接用户id */
	public static final String BASE_ASP_URL_YD = "http://alt.example/famapi/AppTeaservice.ashx";
	
	/** 班级动态获取地址 */
	public static final String BASE_ASP_URL1 = "http://main.example/yerapi/info/A_youerbjdt.ashx";
	/** 电信版班级动态获取地址 */
	public static final String BASE_ASP_URL1_YD = "http://alt1.example/yerapi/info/A_youerbjdt.ashx";
	/** 新-班级动态获取地址 */
	public static final String BASE_ASP_URL2 = "http://main.example/yerapi/info/A_youerztdt.ashx";
	/** 电信版新-班级动态获取地址 */
	public static final String BASE_ASP_URL2_YD = "http://alt1.example/yerapi/info/A_youerztdt.ashx";
	
	
	/** 新-班级动态获取地址-最新 */
	public static final String BASE_ASP_URL2_NEW = "http://main.example/yerapi/info/B_youerztdt.ashx";
	/** 电信版新-班级动态获取地址-最新 */
	public static final String BASE_ASP_URL2_YD_NEW = "http://alt1.example/yerapi/info/B_youerztdt.ashx";
	
	/** 成长记录获取地址 */
	public static final String BASE_ASP_URL3 = "http://main.example/yerapi/info/A_youerGrowthlog.ashx";
	/** 电信版成长记录获取地址 */
	public static final String BASE_ASP_URL3_YD = "http://alt1.example/yerapi/info/A_youerGrowthlog.ashx";
	/** 健康指南获取地址 */
	public static final String BASE_ASP_URL4 = "http://main.example/yerapi/info/A_youerJkzn.ashx";
	/** 电信版健康指南获取地址 */
	public static final String BASE_ASP_URL4_YD = "http://alt1.example/yerapi/info/A_youerJkzn.ashx";
	/** 父母频道图片地址 */
	public static final String BASE_ASP_URL5 = "http://content.example/yerftinfobk/ashx/fmpd.ashx";
	/** 电信版父母频道图片地址 */
	public static final String BASE_ASP_URL5_YD = "http://alt1.example/yerftinfobk/ashx/fmpd.ashx";
	/** 宝贝秀获取地址 */
	public static final String BASE_ASP_URL6 = "http://main.example/yerapi/info/A_youerbabyshow.ashx";
	/**
	 * Message box endpoint, in the same style as the constants above. The line below is its _YD
	 * twin with the same path on the other host.
	 */
	public static final String NEW_MESSAGE_BASE = "http://main.example/yerapi/info/MessageBox.ashx";
	/**
	 * Keeps the same path as NEW_MESSAGE_BASE, so a change to one path usually needs the same
	 * change here.
	 */
	public static final String NEW_MESSAGE_BASE_YD = "http://alt1.example/yerapi/info/MessageBox.ashx";
	/** 电信版宝贝秀获取地址 */
	public static final String BASE_ASP_URL6_YD = "http://alt1.example/yerapi/info/A_youerbabyshow.ashx";
	/** 读取配置信息地址 */
	public static final String BASE_ASP_URL7 = "http://main.example/yerapi/info/A_youerCommon.ashx";
	/** 电信版读取配置信息地址 */
	public static final String BASE_ASP_URL7_YD = "http://alt1.example/yerapi/info/A_youerCommon.ashx";
	/** 读取育儿百科分类 */
	public static final String BASE_ASP_URL8 = "http://main.example/yerapi/info/youerbkjs.ashx";
	/** 电信版读取育儿百科分类 */
	public static final String BASE_ASP_URL8_YD = "http://alt1.example/yerapi/info/youerbkjs.ashx";
	/** 读取育儿百科具体内容 */
	public static final String BASE_ASP_URL9 = "http://main.example/yerapi/info/youerbk.ashx";
	/** 电信版读取育儿百科具体内容 */
	public static final String BASE_ASP_URL9_YD = "http://alt1.example/yerapi/info/youerbk.ashx";
	/** 消息分类地址 */
	public static final String BASE_ASP_URL10 = "http://main.example/yerapi/info/A_messagecenter.ashx";
	/** 消息分类电信地址 */
	public static final String BASE_ASP_URL10_YD = "http://alt1.example/yerapi/info/A_messagecenter.ashx";	
	/** 消息分类地址 */
	public static final String BASE_ASP_URL11 = "http://main.example/yerapi/info/A_messagecenter.ashx";
	/** 消息分类电信地址 */
	public static final String BASE_ASP_URL11_YD = "http://alt1.example/yerapi/info/A_messagecenter.ashx";		
	/** 旧的消息分类地址 */
	public static final String BASE_ASP_URL11_OLD = "http://main.example/classwebinfo/info20140620.ashx";
	/** 旧的消息分类电信地址 */
	public static final String BASE_ASP_URL11_YD_OLD = "http://alt1.example/classwebinfo/info20140620.ashx";	
	/** 我的收藏地址 */
	public static final String BASE_ASP_URL12 = "http://service.example/famapi/appfamInterface.ashx";
	/** 电信版我的收藏地址 */
	public static final String BASE_ASP_URL12_YD = "http://alt.example/famapi/appfamInterface.ashx";
	/** 我的回复地址 */
	public static final String BASE_ASP_URL13 = "http://content.example/yerftinfobk/ashx/Q_Chat_Teacher.ashx";
	/** 电信版我的回复地址 */
	public static final String BASE_ASP_URL13_YD = "http://alt1.example/yerftinfobk/ashx/Q_Chat_Teacher.ashx";
	/** 我回复的地址 */
	public static final String BASE_ASP_URL14 = "http://content.example/yerftinfobk/ashx/Q_Chat_persional.ashx";
	/** 电信版我回复的地址 */
	public static final String BASE_ASP_URL14_YD = "http://alt1.example/yerftinfobk/ashx/Q_Chat_persional.ashx";
	/** 开发者联系地址 */
	public static final String BASE_ASP_URL16 = "http://service.example/famapi/AppTeaInterface.ashx";
	/** 电信版开发者联系地址 */
	public static final String BASE_ASP_URL16_YD = "http://alt.example/famapi/AppTeaInterface.ashx";
	/** 联系我们(图片) */
	public static final String BASE_ASP_URL17 = "http://main.example/yerapi/info/B_youer_Albums.ashx";
	/** 联系我们(图片) */
	public static final String BASE_ASP_URL17_YD = "http://alt1.example/yerapi/info/B_youer_Albums.ashx";
	/** 积分系统-个人积分查询 */
	public static final String BASE_ASP_URL20 = "http://main.example/yerapi/info/IntergralSys.ashx";
	/** 电信积分系统-个人积分查询 */
	public static final String BASE_ASP_URL20_YD = "http://alt1.example/yerapi/info/IntergralSys.ashx";
	/** 每日分享-不包含大小图-班级动态推送 */
	public static final String BASE_ASP_URL21 = "http://main.example/yerapi/info/B_youerztdt.ashx";
	/** 电信 每日分享-不包含大小图-班级动态推送 */
	public static final String BASE_ASP_URL21_YD = "http://alt1.example/classwebinfo/B_youerztdt.ashx";
	/** 宝贝秀分类 */
	public static final String BASE_ASP_URL22 = "http://main.example/yerapi/info/B_youerbabyshow.ashx";
	/** 校讯通接口+最新通知 */
	public static final String BASE_ASP_URL23 = "http://main.example/classwebinfo/B_interf20150120.ashx";
	/** 电文 校讯通接口+最新通知 */
	public static final String BASE_ASP_URL23_YD = "http://alt1.example/classwebinfo/B_interf20150120.ashx";
	/** 积分系统-积分排行 */
	public static final String BASE_ASP_URL24 = "http://main.example/yerapi/info/IntergralSys.ashx";
	/** 电信积分系统-积分排行 */
	public static final String BASE_ASP_URL24_YD = "http://alt1.example/yerapi/info/IntergralSys.ashx";
	/** 图表分析地址 */
	public static final String BASE_ASP_URL25 = "http://mobile.example/ashx/fmpd.ashx";
	/** 电信版图表分析地址 */
	public static final String BASE_ASP_URL25_YD = "http://alt.example/jxtfamwebhtm5/ashx/fmpd.ashx";
	
	/** 每日分享-大中小-班级动态推送 */
	public static final String BASE_ASP_URL28 = "http://main.example/yerapi/info/C_youerztdt.ashx";
	/** 电信 每日分享-大中小-班级动态推送 */
	public static final String BASE_ASP_URL28_YD = "http://alt1.example/yerapi/info/C_youerztdt.ashx";
	
	/** 育儿系统 主页面信息 */
	public static final String BASE_ASP_MAINTHEME_GET = "http://main.example/yerapi/info/B_youerTheme.ashx";
	/** 电信育儿系统 主页面信息 */
	public static final String BASE_ASP_MAINTHEME_GET_YD = "http://alt1.example/yerapi/info/B_youerTheme.ashx";
	/** 育儿报错信息发送地址 */
	public static final String BASE_ASP_ERROR = "http://main.example/yerapi/info/ExceptionRecord.ashx";
	/** 电信育儿报错信息发送地址 */
	public static final String BASE_ASP_ERROR_YD = "http://alt.example:9067/yerapi/info/ExceptionRecord.ashx";
	/** 育儿返回至尼采图应用TBFMQ中间地址 */
	public static final String BASE_ASP_URL_TBFMQ_IP = "http://files.example/jxtfile/jxtfamwebhtm5/";
	/** 电信版育儿返回至尼采图应用TBFMQ中间地址 */
	public static final String BASE_ASP_URL_TBFMQ_IP_YD = "http://altfiles.example/jxtfile/jxtfamwebhtm5/";
	
	/** 照片管理(/我的照片)读取宝贝数量 */
	public static final String PERSON_COUNT_URL = "http://main.example/yerapi/info/C_youer_Photo_Scene.ashx";
	/** 电信 照片管理(/我的照片)读取宝贝数量 */
	public static final String PERSON_COUNT_URL_YD = "http://alt1.example/yerapi/info/C_youer_Photo_Scene.ashx";
	/** 照片管理(/上传照片)上传照片 */
	public static final String PHOTO_UPLOAD_URL = "http://main.example/yerapi/info/C_youer_Photo_Scene.ashx";
	/** 电信 照片管理(/上传照片)上传照片 */
	public static final String PHOTO_UPLOAD_URL_YD = "http://alt1.example/yerapi/info/C_youer_Photo_Scene.ashx";
	
	/** 图片下载地址 */
	public static final String BASE_ASP_URL_FMPD_IMAGE = "http://content.example/yerftinfobk/html/images/fmpdimg/";
	/** 电信图片下载地址 */
	public static final String BASE_ASP_URL_FMPD_IMAGE_YD = "http://alt1.example/yerftinfobk/html/images/fmpdimg/";
	/* 新收藏地址 */
	public static final String BASE_SHOUCANG_URL = "http://main.example/yerapi/info/MessageBoxCol.ashx";
	/** 电信 新收藏地址 */
	public static final String BASE_SHOUCANG_URL_YD = "http://alt.example/yerapi/info/MessageBoxCol.ashx";
	
	/** 班级空间班级动态推送 */
	public static final String BJKJ_POST_URL = "http://main.example/yerapi/info/B_youerztdt.ashx";
	/** 电信班级空间班级动态推送 */
	public static final String BJKJ_POST_URL_YD = "http://alt1.example/yerapi/info/B_youerztdt.ashx";
	
	/** 新-花报信息获取地址 */
	public static final String NEW_HUABAO_URL = "http://main.example/yerapi/info/C_youer_Albums.ashx";
	/** 电信新-花报信息获取地址 */
	public static final String NEW_HUABAO_URL_YD = "http://alt1.example/yerapi/info/C_youer_Albums.ashx";
	/** 考勤接口 */
	public static final String KAOQIN = "http://main.example/yerapi/info/B_youer_Attendance.ashx";
	/** 电信版考勤接口 */
	public static final String KAOQIN_YD = "http://alt1.example/yerapi/info/B_youer_Attendance.ashx";

	/** 视频频道 */
	public static final String VIEDO_URL = "www.media.example/2011/xinling/flv/";
	
	/** 新家校互动 */
	public static final String NEW_LOGIN_BASE = "http://main.example/yerapi/info/MobileLogin.ashx";
	/**
	 * Login endpoint on the other host. Its path matches NEW_LOGIN_BASE exactly, so the two differ
	 * only in host.
	 */
	public static final String NEW_LOGIN_BASE_YD = "http://alt1.example/yerapi/info/MobileLogin.ashx";
	
	/** 测试平台搜索老师等接口 */
	public static final String NEW_ACTIVITY_URL = "http://service.example/famapi/familymobile.ashx";
	/** 电信 测试平台搜索老师等接口 */
	public static final String NEW_ACTIVITY_URL_YD = "http://alt.example/famapi/familymobile.ashx";
	
	/**
	 * 宝贝头像管理，获取宝贝头像地址
	 */
	public static final String PHOTO_MANAGER_BASE = "http://main.example/yerapi/info/C_youer_Photo_Scene.ashx";
	/**
	 * Holds the same address as PERSON_COUNT_URL_YD and PHOTO_UPLOAD_URL_YD. Editing only one of
	 * these three constants would split callers that now reach the same endpoint.
	 */
	public static final String PHOTO_MANAGER_BASE_YD = "http://alt1.example/yerapi/info/C_youer_Photo_Scene.ashx";
	/**
	 * Holds exactly the same address as QUICK_MODEL_GET_URL below. Neither of them, nor
	 * BANNER_GET_URl, has a _YD twin, so callers get the same host whichever variant they would
	 * otherwise choose.
	 */
	public static final String MAIN_MODEL_GET_URL = "http://main.example/yerapi/info/B_Maininterface.ashx";
	/**
	 * Holds the same address as BASE_ASP_MAINTHEME_GET. Changing the theme endpoint there does not
	 * update this constant, so both must be edited together.
	 */
	public static final String BANNER_GET_URl = "http://main.example/yerapi/info/B_youerTheme.ashx";
	/**
	 * Holds the same string as MAIN_MODEL_GET_URL. The two are separate constants, so callers of
	 * either stay in step only while both strings are kept equal.
	 */
	public static final String QUICK_MODEL_GET_URL = "http://main.example/yerapi/info/B_Maininterface.ashx";
	
	/**
	 * 下载文件</br>
	 * 
	 * @param url
	 *            文件url地址
	 * @param filePath
	 *            文件保存地址
	 * @param callback
	 *            下载回调类
	 */
	public static HttpHandler<File> download(Context context, String url,
			String filePath, AjaxCallBack<File> callback) {
		// Logs under the tag "test" with a fixed message. The url and filePath are not logged
		// here, unlike in the other two helpers.
		Log.i("test", "download");
		// The timeout is set on the shared instance on every call rather than once. That way the
		// 50-second value holds whatever order download and post_all run in.
		finalHttp.configTimeout(50000);
		// Starts the download without waiting for it and saves to filePath. Progress, success and
		// failure reach the caller only through callback. The returned handler is the caller's
		// only reference to the transfer once it is running.
		return finalHttp.download(url, filePath, callback);
	}

	/**
	 * 发送Post请求，参数为AjaxParams</br>
	 * 
	 * @param url
	 *            请求url地址
	 * @param context
	 *            当前上下文
	 * @param params
	 *            请求参数
	 * @param callback
	 *            回调函数
	 */
	public static void post_all(String url, Context context,
			AjaxParams params, AjaxCallBack<?> callback) {

		// Calls toString on params before anything else. A null params therefore throws
		// NullPointerException here, and no request is ever sent.
		Log.i("test", "params=" + params.toString());
		// Sets the same 50-second value as download, because both share finalHttp and a later call
		// must not inherit some other setting.
		finalHttp.configTimeout(50000);
		// Sends the form as a POST and returns void. The caller gets no handle to the request, and
		// learns the result only through callback.
		finalHttp.post(url, params, callback);
	}

	/**
	 * 以Post方式上传文件</br>
	 * 
	 * @param url
	 *            请求url地址
	 * @param context
	 *            当前上下文
	 * @param params
	 *            请求参数,包含要上传的文件
	 * @param callback
	 *            回调函数
	 */

	public static com.lidroid.xutils.http.HttpHandler<Object> post_file(
			String url, Context context, RequestParams params,
			RequestCallBack<Object> callback) {
		// Sets the timeout on the xUtils client before the request, matching the 50,000 used on
		// finalHttp, so uploads and plain posts wait equally long.
		httpUtils.configTimeout(50000);

		// Only the url is logged here; params are not, unlike in post_all.
		Log.i("test", "url = " + url);
		// Sends a POST with params, which carry the file parts, and returns at once. The return
		// type is written with its full package because HttpHandler in this class's imports refers
		// to the afinal type used by download.
		return httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);

	}
}
