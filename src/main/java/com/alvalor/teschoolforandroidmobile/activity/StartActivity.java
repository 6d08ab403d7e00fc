/*
 * Runs the start screen. Two seconds after creation it asks the server for the app version and may
 * download and launch an update package. It then either opens the login screen or logs in silently
 * with stored credentials, fetches message lists and opens the main screen. Each stage is posted
 * as a numbered message to one main-thread Handler: 4 checks the version, 3 logs in, 2 loads
 * messages and 1 goes to login. The fields userName, password, forceUpdate, filePath and
 * xiaoxiInfos carry state from one stage to the next.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.client.FileCallBack;
import com.alvalor.teschoolforandroidmobile.vo.MyApplication;
import com.alvalor.teschoolforandroidmobile.vo.UserSchool;
import com.alvalor.teschoolforandroidmobile.vo.XiaoxiInfo;
import com.alvalor.utils.DES;
import com.alvalor.utils.JSONUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActivity {

	/**
	 * Key passed to DES.decodeValue for the stored "userpwd" preference, so whatever wrote that
	 * preference must have used the same key.
	 */
	private static final String DES_KEY = "12345678";

	//判断版本更新下载安装包用
	private  HttpHandler<File> httpHandler;
	/**
	 * Set just before each download starts and read again in that download's success callback to
	 * build the install Intent.
	 */
	private String filePath;//下载到本地的安装包路径
	private ProgressDialog m_pDialog;//下载进度条

	private SharedPreferences sp;

	private String userName, password;
	private String isbzr;

	private Timer timer;
	/**
	 * Set only when the server marks the update mandatory; then cancelling the download does not
	 * fall through to login.
	 */
	private boolean forceUpdate;//强制更新，取消下载后不进行登录

	/**
	 * Filled by getXiaoXiList, extended by getJYHDNewList, and handed whole to MainActivity.
	 */
	private ArrayList<XiaoxiInfo> xiaoxiInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		// Credentials persist in this private preferences file; missing keys read as empty
		// strings, which later routes to the login screen instead of a silent login.
		sp = this.getSharedPreferences("ZHYEY_LOGININFO", Context.MODE_PRIVATE);
		xiaoxiInfos = new ArrayList<XiaoxiInfo>();

		//获得用户信息
		userName=sp.getString("username","");
		String pwd =sp.getString("userpwd","");
		// The stored password is kept encoded; it is decoded once here and held in memory for
		// login and init.
		password = DES.decodeValue(DES_KEY, pwd);

		//实例化进度条（版本更新）
		m_pDialog = new ProgressDialog(StartActivity.this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_pDialog.setTitle("下载进度");
		m_pDialog.setProgress(0);
		m_pDialog.setIndeterminate(false);
		// Not cancellable, so the only way out of a running download is the button below.
		m_pDialog.setCancelable(false);
		// 监听ProgressDialog下的button
		m_pDialog.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// httpHandler stays null until a download has been started.
				if(httpHandler != null){
					// 当按下cancel按钮时 取消下载
					httpHandler.cancel(true);
				}
				// With a mandatory update, cancelling leaves the user on this screen instead of
				// continuing.
				if(!forceUpdate){
					goOnToLogin();
				}
			}
		});

		//两秒后检查版本更新
		timer = new Timer(true);
		// The daemon timer runs on its own thread, so it only posts message 4; the handler then
		// runs checkVersion on the main thread after 2000 ms.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 4;
				handler.sendMessage(message);
			}
		}, 2000);

	}

	private void setUser() {
		sp.edit().putString("username", "13800000000").commit();
		try {
			String encodePwd = DES.encode(DES_KEY, "PASSWORD_PLACEHOLDER");
			sp.edit().putString("userpwd", encodePwd).commit();
		} catch (Exception e) {
		}
	}

	public void checkVersion() {
		Log.i("checkversion","1");
		new Api(this, new CallBack() {
			public void onSuccess(String t) {
				Log.i("checkversion","2");
				try {
					JSONObject json = new JSONObject(t);
					Log.i("test", "response = "+t);
					int reCode = json.getInt("reCode");
					if(reCode == 0) {
						// Defaults to -1 when reObj is empty or lacks varsionnum, so an installed
						// version code of, say, 5 passes 5 >= -1 and the flow goes on to login.
						int varsionnum = -1;
						if (json.getJSONArray("reObj").length() > 0
								&& json.getJSONArray("reObj").getJSONObject(0).has("varsionnum")) {
							varsionnum = json.getJSONArray("reObj").getJSONObject(0).getInt("varsionnum");
						}
						// An update is offered only when the server number is strictly greater,
						// e.g. installed 7 against server 8; equal numbers count as current.
						if (getVersionCode(StartActivity.this) >= varsionnum) {
							// 已是最新版本，进行登录操作
							if (userName == null || userName.equals("")
									|| password == null || password.equals("")) {
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}else {
								Message message = new Message();
								message.what = 3;
								handler.sendMessage(message);
							}
						}else {
							//需要更新
							if ( json.getJSONArray("reObj").length() > 0 && json.getJSONArray("reObj").getJSONObject(0).has("status")) {
								int status = json.getJSONArray("reObj").getJSONObject(0).getInt("status");
								// Status 0 offers an optional update that the user may skip;
								// status 1 below makes it mandatory.
								if ( status == 0) {
									//不需要强制更新
									new AlertDialog.Builder(StartActivity.this)
											.setTitle("软件更新")
											.setMessage("检测到新版本，点击下载")
											.setPositiveButton("下载新版本", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {

													try {
														// A missing "url" throws JSONException, caught
														// below, which falls back to login.
														String downloadUrl = json.getJSONArray("reObj").getJSONObject(0).getString("url");
															/* 取得SDCard */
														File file = new File(getUploadMediaPath());
														if (!file.exists()) {
															file.mkdirs();
														}
														// The package is always saved under the fixed name
														// eschool.apk in the folder from getUploadMediaPath.
														filePath = file.getAbsolutePath() + "/eschool.apk";
														m_pDialog.show(); //开始更新

														// The returned handler is kept so the progress
														// dialog's cancel button can abort this download.
														httpHandler = new Api(StartActivity.this, new FileCallBack() {
															@Override
															public void onSuccess(String t) {
																if(m_pDialog.isShowing()){
																	m_pDialog.dismiss();
																}

																// Hands the downloaded package to the system
																// installer, then finishes this activity and exits
																// the process.
																Intent intent = new Intent(Intent.ACTION_VIEW);
																intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
																startActivity(intent);
																finish();
																System.exit(0);
															}

															//下载进度
															public void onLoading(long count, long current) {
																// Percentage of bytes received: 512 of 2048 gives
																// (512 / 2048f) * 100 = 25; the float cast keeps the
																// division from truncating to 0.
																int process = (int) ((current / (float) count) * 100);
																m_pDialog.setProgress(process);
															}

															@Override
															public void onFailure(String message) {
																Toast.makeText(StartActivity.this, "下载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
																if(m_pDialog.isShowing()){
																	m_pDialog.dismiss();
																}
																// On the optional path a failed download still
																// continues to login.
																goOnToLogin();
															}
														}).downLoadAPK(downloadUrl, filePath);
													} catch (JSONException e) {
														Toast.makeText(StartActivity.this, "下载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
														goOnToLogin();
													}
												}
											}) .setNegativeButton("取消", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// 用户不选择更新，进行登陆操作。
													if (userName == null || userName.equals("")
															|| password == null || password.equals("")) {
														Message message = new Message();
														message.what = 1;
														handler.sendMessage(message);

													} else {
														Message message = new Message();
														message.what = 3;
														handler.sendMessage(message);
													}
												}
											}). setCancelable(false).show();
								}
								//强制更新
								if (status == 1) {
									// Marks the update mandatory, so the progress dialog's cancel
									// button skips login.
									forceUpdate = true;
									new AlertDialog.Builder(StartActivity.this)
											.setTitle("软件更新")
											.setMessage("检测到重要版本更新，请先下载更新！")
											.setPositiveButton("下载新版本", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													try {
														String downloadUrl = json.getJSONArray("reObj").getJSONObject(0).getString("url");
														/* 取得SDCard */
														File file = new File(getUploadMediaPath());
														if (!file.exists()) {
															file.mkdirs();
														}
														filePath = file.getAbsolutePath() + "/eschool.apk";
														m_pDialog.show(); //开始更新

														httpHandler = new Api(StartActivity.this, new FileCallBack() {
															@Override
															public void onSuccess(String t) {
																if(m_pDialog.isShowing()){
																	m_pDialog.dismiss();
																}
																Intent intent = new Intent(Intent.ACTION_VIEW);
																intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
																startActivity(intent);
																finish();
																System.exit(0);
															}

															//下载进度
															public void onLoading(long count, long current) {
																int process = (int) ((current / (float) count) * 100);
																m_pDialog.setProgress(process);
															}

															@Override
															public void onFailure(String message) {
																// Here a failure only shows the toast and closes the
																// progress dialog; it does not go on to login.
																Toast.makeText(StartActivity.this, "下载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
																if(m_pDialog.isShowing()){
																	m_pDialog.dismiss();
																}
															}
														}).downLoadAPK(downloadUrl, filePath);
													} catch (JSONException e) {
														Toast.makeText(StartActivity.this, "下载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
													}
												}
											}). setNegativeButton("退出", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Declining a mandatory update closes the activity
													// and ends the process.
													StartActivity.this.finish();
													System.exit(0);
												}
											}).setCancelable(false).show();
								}
							}

						}
					} else {
						// A non-zero reCode, or a response that cannot be parsed, skips the update
						// logic and goes straight to the login screen.
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}
			public void onFailure(String message) {
				Toast.makeText(StartActivity.this, "获取数据失败，请检查网络", Toast.LENGTH_LONG).show();

				// After a network failure the login screen is opened 4 seconds later from the
				// timer's thread; this activity is not finished here.
				Timer t = new Timer(true);
				t.schedule(new TimerTask() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setClass(StartActivity.this, LoginActivity.class);
						StartActivity.this.startActivity(intent);
					}
				}, 4000);
			}
		}).getAppInfo(false);
	}

	//不更新，继续登录
	private void goOnToLogin() {
		// Same credential test as in checkVersion: a null or empty user name or password yields 1
		// (login screen), otherwise 3 (silent login).
		Message message = new Message();
		message.what = (userName == null || userName.equals("")
				|| password == null || password.equals("")) ? 1 : 3;
		handler.sendMessage(message);
	}

	/**
	 * Created during construction on the main thread, so it is bound to the main looper. Every
	 * stage change passes through it, including the message posted from the timer thread.
	 */
	Handler handler =  new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					//直接跳转到登录界面
					startActivity(new Intent(StartActivity.this,LoginActivity.class));
					StartActivity.this.finish();
					break;
				case 2:
					getXiaoXiList();
					break;
				case 3:
					login();
					break;
				case 4:
					//版本更新
					checkVersion();
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Logs in with the decoded stored credentials. On success it stores the user via init and
	 * posts 2 to load messages; any failure shows a toast and posts 1 for the login screen.
	 */
	private void login(){

		Log.i("login", "1");
		new Api(this, new CallBack() {
			public void onSuccess(String t) {
				Log.i("login", "2");
				dismissProgressDialog();
				Log.i("response", "response = " + t);
				try {
					JSONObject json = new JSONObject(t);
					if (json.has("reCode") && json.getInt("reCode") == 0) {

						init(json);

						Message message = new Message();
						message.what = 2;
						handler.sendMessage(message);
					} else {

						// A reCode of 2004 or 1 is reported as a wrong user name or password. A
						// response without reCode throws here and lands in the catch with the
						// generic message.
						if(json.getInt("reCode") == 2004 || json.getInt("reCode") == 1)
							Toast.makeText(StartActivity.this, "登录失败,用户名或密码错误", Toast.LENGTH_LONG).show();
						else
							Toast.makeText(StartActivity.this, "登录失败", Toast.LENGTH_LONG).show();

						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					Toast.makeText(StartActivity.this, "登录失败", Toast.LENGTH_LONG).show();
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(StartActivity.this, "登录失败", Toast.LENGTH_LONG).show();
				Message message1 = new Message();
				message1.what = 1;
				handler.sendMessage(message1);
			}
		}).login(userName, password, false);
	}

	/**
	 * Copies the login response into USER and the application object. Each reObj entry becomes one
	 * UserSchool in order, with only the keys present being set. isadmin and isleader apply to the
	 * whole user, so the last entry that carries them wins.
	 */
	private void init(JSONObject json) throws JSONException {
		JSONArray jsonArray = json.getJSONArray("reObj");
		USER.setUser_phone(userName);
		USER.setUser_pw(password);

		ArrayList<UserSchool> list = new ArrayList<UserSchool>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jObject = jsonArray.getJSONObject(i);
			if (jObject.has("isadmin"))
				USER.setIsadmin(jObject.getString("isadmin"));
			if (jObject.has("isleader"))
				USER.setIsleader(jObject.getString("isleader"));
			UserSchool uClass = new UserSchool();
			if (jObject.has("areaid"))
				uClass.setAreaid(jObject.getString("areaid"));
			if (jObject.has("areaname"))
				uClass.setAreaname(jObject.getString("areaname"));
			if (jObject.has("schid"))
				uClass.setSchid(jObject.getString("schid"));
			if (jObject.has("schname"))
				uClass.setSchname(jObject.getString("schname"));
			if (jObject.has("teacherid"))
				uClass.setTeacherid(jObject.getString("teacherid"));
			if (jObject.has("teachername"))
				uClass.setTeachername(jObject.getString("teachername"));
			if (jObject.has("mobile"))
				uClass.setMobile(jObject.getString("mobile"));
			if (jObject.has("pwdistin"))
				uClass.setPwdistin(jObject.getString("pwdistin"));
			if (jObject.has("mobtype"))
				uClass.setMobtype(jObject.getString("mobtype"));
			if (jObject.has("isbzr")) {
				uClass.setIsbzr(jObject.getString("isbzr"));
				Log.i("isbzr", jObject.getString("isbzr"));
			}
			list.add(uClass);
		}
		// USER is published to MyApplication, from which the later requests read the first
		// school's ids.
		USER.setSchoolList(list);
		MyApplication myApp = (MyApplication) getApplication();
		myApp.setUser(USER);
	}

	/**
	 * Requires the stored user to have at least one school, because entry 0 supplies the teacher
	 * and school ids for the request. The null checks below only log.
	 */
	private void getXiaoXiList() {

		showProgressDialog();

		if (myApp.getUser_2().getSchoolList().get(0).getTeacherid() != null) {
			Log.i("null", "1");
		}

		if (myApp.getUser_2().getSchoolList().get(0).getSchid() != null) {
			Log.i("null", "2");
		}

		if (myApp.getUserSchool() != null) {
			Log.i("null", "3");
		}

		Log.i("getxiaoxi", "1");
		new Api(this, new CallBack() {
			public void onSuccess(String t) {
				Log.i("getxiaoxi", "2");
				dismissProgressDialog();
				// The list is cleared first. A failed or unparsable response still proceeds to
				// getJYHDNewList, so the main screen opens with whatever this step collected,
				// possibly nothing.
				xiaoxiInfos.clear();
				try {
					JSONObject jsonObject = new JSONObject(t);
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("reObj");
						for (int i = 0; i < jsonArray.length(); i++)
							xiaoxiInfos.add((XiaoxiInfo) JSONUtils
									.fromJson(jsonArray.getString(i),
											XiaoxiInfo.class));
					}
				} catch (JSONException e) {
				}
				getJYHDNewList();
			}

			public void onFailure(String message) {
				dismissProgressDialog();
				getJYHDNewList();
			}
		}).getXiaoXiList(myApp.getUser_2().getSchoolList().get(0).getTeacherid(),
				myApp.getUser_2().getSchoolList().get(0).getSchid(), false);
	}

	/**
	 * Last loading step: it appends entries from this response and always opens MainActivity with
	 * the combined list, whether the request succeeds, fails or cannot be parsed.
	 */
	private void getJYHDNewList() {

		showProgressDialog();

		new Api(this, new CallBack() {
			public void onSuccess(String t) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(t);
					// This request's response uses retCode and retObj rather than reCode and
					// reObj.
					if (jsonObject.has("retCode")
							&& jsonObject.getInt("retCode") == 0) {

						// Declared outside the loop, so an entry lacking a key reuses the value
						// from the previous matching entry.
						String imgtitle = null, menumsgid = null, msg = null, msgcou = null, guid = null;

						JSONArray jsonArray = jsonObject.getJSONArray("retObj");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jObject = jsonArray.getJSONObject(i);
							// Only entries whose ishavemsg is 0 are used; menuname then selects
							// type 19 or 20, and other names add nothing.
							if (jObject.has("ishavemsg") && jObject.getInt("ishavemsg") == 0) {
								if (jObject.has("imgtitle"))
									imgtitle = jObject.getString("imgtitle");
								if (jObject.has("menumsgid"))
									menumsgid = jObject.getString("menumsgid");
								if (jObject.has("msg"))
									msg = jObject.getString("msg");
								if (jObject.has("msgcou"))
									msgcou = jObject.getString("msgcou");
								if (jObject.has("guid"))
									guid = jObject.getString("guid");
								if (jObject.has("menuname") && "zjarticle".equals(jObject.getString("menuname"))) {
									XiaoxiInfo xxi = new XiaoxiInfo(menumsgid, 19, "", imgtitle, "", guid, "", "", "", msgcou, "", msg, "0", "", "");
									xiaoxiInfos.add(xxi);
								}
								if (jObject.has("menuname")	&& "zjsp".equals(jObject.getString("menuname"))) {
									XiaoxiInfo xxi = new XiaoxiInfo(menumsgid, 20, "", imgtitle, "", guid, "", "", "", msgcou, "", msg, "0", "", "");
									xiaoxiInfos.add(xxi);
								}
							}
						}
					}
				} catch (JSONException e) {
				}
				Intent intent = new Intent(StartActivity.this, MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("xiaoxilist", xiaoxiInfos);
				intent.putExtras(bundle);
				startActivity(intent);
				StartActivity.this.finish();
			}

			public void onFailure(String message) {
				dismissProgressDialog();
				Intent intent = new Intent(StartActivity.this, MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("xiaoxilist", xiaoxiInfos);
				intent.putExtras(bundle);
				startActivity(intent);
				StartActivity.this.finish();
			}
		}).getJYHDNewList(myApp.getUser_2().getSchoolList().get(0).getTeacherid(),
				myApp.getUser_2().getUser_pw(), myApp.getUser_2().getSchoolList().get(0).getAreaid(), false);
	}



	/**
	 * Returns the absolute path of a preschool folder on external storage, creating the folder
	 * first if it is missing.
	 */
	public String getUploadMediaPath() {
		File f = new File(Environment.getExternalStorageDirectory() + "/preschool/");
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports activity resume and pause to the statistics service.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
