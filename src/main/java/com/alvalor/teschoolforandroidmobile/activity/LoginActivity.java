/*
 * Runs the login screen: it fills the phone and password fields from saved accounts and
 * preferences, sends the login request, and on success stores the account and user data. It then
 * makes two further requests in a fixed chain and opens MainActivity with the collected message
 * list. popList and pwdList hold the saved accounts, index-aligned, and are shared by the text
 * watcher, the drop-down popup, setInfo and the post-login save step. A Handler registers a
 * one-shot SMS receiver when the user goes to password recovery and copies the received text into
 * the password field.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.client.SMSReceiver;
import com.alvalor.sqlite.AccountOptions;
import com.alvalor.teschoolforandroidmobile.adapter.PopAdapter;
import com.alvalor.teschoolforandroidmobile.vo.MyApplication;
import com.alvalor.teschoolforandroidmobile.vo.UserSchool;
import com.alvalor.teschoolforandroidmobile.vo.XiaoxiInfo;
import com.alvalor.utils.DES;
import com.alvalor.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen that keeps saved accounts in two parallel lists and chains three network calls
 * before handing off to MainActivity.
 */
@SuppressLint("NewApi")
public class LoginActivity extends BaseActivity {

	private EditText user_phone_edit;
	private EditText user_pw_edit;

	private Button login_button;

	private CheckBox remember_pw;

	private String userName;

	private SharedPreferences sp;

	private LinearLayout loginExpand;

	private PopAdapter popAdapter;

	/**
	 * Parallel lists: popList.get(i) is a saved phone number and pwdList.get(i) is the password
	 * saved with it, so both must always grow and be read together.
	 */
	private ArrayList<String> popList;
	private ArrayList<String> pwdList;

	private ListView popListView;

	private PopupWindow popupWindow;

	private ImageView loginExpandImg;

	private AccountOptions ao;
	private ArrayList<XiaoxiInfo> xiaoxiInfos;

	private TextView getPW_str;
	
	/**
	 * Used by onTouchEvent to hide the soft keyboard on a tap outside the input fields.
	 */
	InputMethodManager manager;
	
	/**
	 * Non-null only while a receiver is registered, from handler message 3 until message 4
	 * unregisters it.
	 */
	private SMSReceiver smsReceiver;

	private static final String TAG = "LoginActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// This preference file holds "username", "remember_pwd" and the DES-encoded "userpwd"
		// written by setAccountInSharedPreference.
		sp = getSharedPreferences("ZHYEY_LOGININFO", MODE_PRIVATE);
		manager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		userName = sp.getString("username", "");		
		
		xiaoxiInfos = new ArrayList<XiaoxiInfo>();
		user_phone_edit = (EditText) findViewById(R.id.user_phone_edit);
		user_pw_edit = (EditText) findViewById(R.id.user_pw_edit);
		loginExpandImg = (ImageView) findViewById(R.id.login_expand_image);
		popList = new ArrayList<String>();
		pwdList = new ArrayList<String>();
		ao = new AccountOptions(this);

		// Every saved account is read into memory once here, and the database is closed again at
		// once; later saves reopen it only for each write.
		ao.open();
		Cursor c = ao.getAllContacts();
		// Column 0 of each row goes to popList and column 1 to pwdList, so one row gives one index
		// in both lists.
		if (c.moveToFirst()) {

			do {
				popList.add(c.getString(0));
				pwdList.add(c.getString(1));
			} while (c.moveToNext());
		}
		ao.close();

		user_phone_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A saved password is filled in only once at least 11 characters are typed and the
				// text equals a stored number. Any shorter text clears the password field, so
				// deleting one digit of "13800000000" empties it. Longer text with no match leaves
				// the field unchanged.
				if (s.length() >= 11) {
					Log.i("username",s.toString());
					for (int i = 0; i < popList.size(); i++) {
						if (popList.get(i).equals(s.toString())) {
							Log.i("username", s+"/"+popList.get(i));
							user_pw_edit.setText(pwdList.get(i));
						}
					}
				} else {
					user_pw_edit.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Setting the remembered name here fires the watcher above, which also fills the matching
		// saved password.
		if (userName != null && ! userName.isEmpty()) {
			user_phone_edit.setText(userName);

		}

		login_button = (Button) findViewById(R.id.login_button);

		remember_pw = (CheckBox) findViewById(R.id.remember_pw);
		// The checkbox is ticked unless a previous login saved false.
		remember_pw.setChecked(sp.getBoolean("remember_pwd", true));
		
		
		login_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The phone is checked before the password, so only one toast shows per tap.
				if(user_phone_edit.getText().toString().trim().isEmpty()){
					Toast.makeText(LoginActivity.this, "请输入手机号码", Toast.LENGTH_SHORT)
					.show();
				}else if(user_pw_edit.getText().toString().trim().isEmpty()){
					Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT)
					.show();
				}else{
					
					showProgressDialog();

					// Both callbacks dismiss the dialog opened just above. Only onSuccess with
					// reCode 0 goes on to the rest of the login chain.
					new Api(LoginActivity.this, new CallBack() {

						@Override
						public void onSuccess(String response) {
							Log.i("response", "response = " + response);
							dismissProgressDialog();
							try {
								JSONObject json = new JSONObject(response);
								String retMsg = "";
								if (json.has("reMsg")) {
									retMsg = json.getString("reMsg");
								}
								// reCode 0 means the login succeeded. A missing reCode or a
								// different value takes the branches below.
								if (json.has("reCode") && json.getInt("reCode") == 0) {

									// When the box is unticked, the preferences get null values,
									// which clears the remembered name.
									if (remember_pw.isChecked()) {
										setAccountInSharedPreference(
												user_phone_edit.getText().toString()
														.trim(), user_pw_edit.getText()
														.toString().trim());
									} else {
										setAccountInSharedPreference(null, null);	
									}
									// When remembering is off, the account is still saved locally,
									// but with an empty password.
									String pwd = "";
									if (remember_pw.isChecked()) {
										pwd = user_pw_edit.getText().toString()
												.trim();
									}									
									// 0 means the number is not in popList, 1 means it is there
									// with a different password, and 2 means it is there with the
									// same one. For example, a saved "13800000000" with "abc"
									// logged in again with "abc" gives 2 and writes nothing.
									int hasSaved = 0;
									for (int i = 0; i < popList.size(); i++) {
										if (popList
												.get(i)
												.equals(user_phone_edit.getText()
														.toString().trim())) {
											if (pwdList.get(i).equals(pwd)) {
												hasSaved = 2;
											} else {
												hasSaved = 1;
											}
											break;
										}
									}
									// Only the database is updated here. popList and pwdList stay
									// as they were loaded in onCreate, which is harmless because
									// this activity finishes after the chain.
									if (hasSaved == 1) {

										ao.open();										
										ao.updateContact(user_phone_edit
												.getText().toString().trim(), pwd);
										ao.close();
									} else if (hasSaved == 0) {
										ao.open();
										ao.insertContact(user_phone_edit.getText()
												.toString().trim(), pwd);
										ao.close();
									}

									// init must run first because getXiaoXiList reads the first
									// school entry of the user data.
									init(json);
									getXiaoXiList();
								} else if (json.has("reCode")) {
									// Only these three codes show the server's reMsg text. Any
									// other non-zero code closes the dialog without a message.
									if (json.getInt("reCode") == 2004
											|| json.getInt("reCode") == 2006
											|| json.getInt("reCode") == 2005) {
										Toast.makeText(LoginActivity.this, retMsg,
												Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(LoginActivity.this, "登录失败",
											Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								// The same message covers malformed JSON and a missing "reObj"
								// array thrown from init.
								Toast.makeText(LoginActivity.this, "登录失败",
										Toast.LENGTH_LONG).show();
							} catch (SQLException e) {
								// A database error here is only logged, so the chain to
								// MainActivity does not start.
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(String message) {
							dismissProgressDialog();
							Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
						}
					}).login(user_phone_edit.getText().toString().trim(), user_pw_edit.getText().toString().trim(), true);
				}
			}

		});
		
		getPW_str = (TextView) findViewById(R.id.getPW_str);
		getPW_str.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {			
				// Password recovery opens in another activity while this one arms the SMS receiver
				// through message 3.
				Intent intent = new Intent(LoginActivity.this,
						GetPWDActivity.class);
				startActivity(intent);
				handler.sendEmptyMessage(3);
			}
		});

		loginExpand = (LinearLayout) findViewById(R.id.login_expand);

		loginExpand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				user_phone_edit.clearFocus();
				// One listener toggles between three states: the first click builds and shows the
				// popup, a later click hides it if it is showing, and another shows it again. The
				// arrow image follows each state.
				if (null == popupWindow) {
					View view = LayoutInflater.from(LoginActivity.this)
							.inflate(R.layout.popup_item, null);
					popListView = (ListView) view.findViewById(R.id.popup_list);
					popAdapter = new PopAdapter(LoginActivity.this, popList,
							pwdList);
					popListView.setAdapter(popAdapter);
					popListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

								}
							});
					// The popup is as wide as the phone field. It is built not focusable, so the
					// field keeps keyboard focus, and setOutsideTouchable lets outside touches
					// reach the window.
					popupWindow = new PopupWindow(view,
							user_phone_edit.getWidth(),
							ViewGroup.LayoutParams.WRAP_CONTENT, false);
					popupWindow.setFocusable(false);
					popupWindow.showAsDropDown(user_phone_edit);
					loginExpandImg
							.setBackgroundResource(R.drawable.login_expand2);
					popupWindow.setOutsideTouchable(true);
				} else if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					user_phone_edit.setCursorVisible(true);
					loginExpandImg
							.setBackgroundResource(R.drawable.login_expand);
				} else {
					popupWindow.showAsDropDown(user_phone_edit);
					user_phone_edit.setCursorVisible(false);
					loginExpandImg
							.setBackgroundResource(R.drawable.login_expand2);
				}
			}
		});
	}

	/**
	 * Copies the login response into USER: the typed phone and password, plus one UserSchool per
	 * element of the "reObj" array. USER is then set on the application object. It throws
	 * JSONException if "reObj" is missing.
	 */
	private void init(JSONObject json) throws JSONException {

		JSONArray jsonArray = json.getJSONArray("reObj");
		USER.setUser_phone(user_phone_edit.getText().toString().trim());
		USER.setUser_pw(user_pw_edit.getText().toString().trim());

		ArrayList<UserSchool> list = new ArrayList<UserSchool>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jObject = jsonArray.getJSONObject(i);
			
			// These flags are set on USER itself, so with several entries the last one that has
			// the key wins.
			if(jObject.has("isadmin")){
				 USER.setIsadmin(jObject.getString("isadmin"));
			}
			
			if(jObject.has("isleader")){
				USER.setIsleader(jObject.getString("isleader"));
			}
			// A key that is absent in an entry leaves that UserSchool field untouched rather than
			// set to an empty value.
			UserSchool uClass = new UserSchool();
			
			if(jObject.has("areaid")){
				uClass.setAreaid(jObject.getString("areaid"));
			}
			
			if(jObject.has("areaname")){
				uClass.setAreaname(jObject.getString("areaname"));
			}
			
			if(jObject.has("schid")){
				uClass.setSchid(jObject.getString("schid"));
			}
			
			if(jObject.has("schname")){
				uClass.setSchname(jObject.getString("schname"));
			}
			
			if(jObject.has("teacherid")){
				uClass.setTeacherid(jObject.getString("teacherid"));
			}
			
			
			if(jObject.has("teachername")){
				uClass.setTeachername(jObject.getString("teachername"));
			}
			
			if(jObject.has("mobile")){
				uClass.setMobile(jObject.getString("mobile"));
			}
			
			if(jObject.has("pwdistin")){
				uClass.setPwdistin(jObject.getString("pwdistin"));
			}
			
			if(jObject.has("mobtype")){
				uClass.setMobtype(jObject.getString("mobtype"));
			}
			if(jObject.has("isbzr")){
				uClass.setIsbzr(jObject.getString("isbzr"));
				Log.i("isbzr",jObject.getString("isbzr"));
			}
			list.add(uClass);
		}
		// List order matches the response array, and later requests use index 0.
		USER.setSchoolList(list);
		MyApplication myApp = (MyApplication) getApplication();
		myApp.setUser(USER);
	}

	/**
	 * Writes the name, the checkbox state and the encoded password as three separate commits, in
	 * that order.
	 */
	private void setAccountInSharedPreference(String username, String userpwd) {
		sp.edit().putString("username", username).commit();
		sp.edit().putBoolean("remember_pwd", remember_pw.isChecked()).commit();
		try {
			// The password is DES-encoded with a fixed key. Because encoding failures are caught
			// here, the name and checkbox state are already stored even when the password is not.
			String encodePwd = DES.encode("12345678", userpwd);
			sp.edit().putString("userpwd", encodePwd).commit();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Second step of the chain. It fetches the message list for the first school entry's teacher
	 * and school ids. Success and failure both move on to getJYHDNewList, so it is always the
	 * third step.
	 */
	private void getXiaoXiList() {

		showProgressDialog();

		new Api(LoginActivity.this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.i("LoginActivity", "response1=" + response);
				dismissProgressDialog();
				// The list is cleared before parsing. A JSONException stops parsing silently,
				// leaving whatever items were added before it.
				xiaoxiInfos.clear();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {

						JSONArray jsonArray = jsonObject.getJSONArray("reObj");

						for (int i = 0; i < jsonArray.length(); i++) {
							xiaoxiInfos
									.add((XiaoxiInfo) JSONUtils.fromJson(
											jsonArray.getString(i),
											XiaoxiInfo.class));
						}

					}
				} catch (JSONException e) {
				}

				// The chain continues whatever the parse outcome was.
				getJYHDNewList();
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				getJYHDNewList();
			}
		}).getXiaoXiList(
				myApp.getUser_2().getSchoolList().get(0).getTeacherid(),
				myApp.getUser_2().getSchoolList().get(0).getSchid(), false);

	}

	/**
	 * Last step of the chain. It appends entries from a second request to xiaoxiInfos and then
	 * always opens MainActivity, even when the request fails.
	 */
	private void getJYHDNewList() {

		showProgressDialog();

		new Api(LoginActivity.this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.i("LoginActivity", "response2= " + response);
				dismissProgressDialog();

				try {
					String imgtitle = null;
					String menumsgid = null;
					String msg = null;
					String msgcou = null;
					String guid = null;
					JSONObject jsonObject = new JSONObject(response);
					// This response uses "retCode"/"retObj", unlike the "reCode"/"reObj" keys of
					// the other two calls.
					if (jsonObject.has("retCode")
							&& jsonObject.getInt("retCode") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("retObj");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jObject = jsonArray.getJSONObject(i);
							// Only elements whose "ishavemsg" equals 0 are turned into list
							// entries.
							if (jObject.has("ishavemsg")
									&& jObject.getInt("ishavemsg") == 0) {

								if (jObject.has("imgtitle")) {
									imgtitle = jObject.getString("imgtitle");
								}

								if (jObject.has("menumsgid")) {
									menumsgid = jObject.getString("menumsgid");
								}

								if (jObject.has("msg")) {
									msg = jObject.getString("msg");
								}

								if (jObject.has("msgcou")) {
									msgcou = jObject.getString("msgcou");
								}

								if (jObject.has("guid")) {
									guid = jObject.getString("guid");
								}

								// "zjarticle" entries are added with type 19 and "zjsp" entries
								// with type 20. Other menu names are skipped.
								if (jObject.has("menuname")
										&& "zjarticle".equals(jObject
												.getString("menuname"))) {

									XiaoxiInfo xxi = new XiaoxiInfo(menumsgid,
											19, "", imgtitle, "",
											guid, "", "", "", msgcou, "", msg,
											"0", "", "");
									xiaoxiInfos.add(xxi);
								}

								if (jObject.has("menuname")
										&& "zjsp".equals(jObject
												.getString("menuname"))) {
									XiaoxiInfo xxi = new XiaoxiInfo(menumsgid,
											20, "", imgtitle, "",
											guid, "", "", "", msgcou, "", msg,
											"0", "", "");
									xiaoxiInfos.add(xxi);
								}
							}

						}
					}

				} catch (JSONException e) {
				}

				// finish() removes the login screen, so Back from MainActivity does not return
				// here.
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("xiaoxilist", xiaoxiInfos);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();

			}

			@Override
			public void onFailure(String message) {
				Log.i("test", "message = " + message);
				dismissProgressDialog();
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("xiaoxilist", xiaoxiInfos);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		}).getJYHDNewList(myApp.getUser_2().getSchoolList().get(0)
				.getTeacherid(), myApp.getUser_2().getUser_pw(), myApp
				.getUser_2().getSchoolList().get(0).getAreaid(), false);

	}
	 
	 /**
	  * Message 3 (re)registers an SMS receiver. The receiver posts message 4 with the SMS text,
	  * which fills the password field and unregisters it.
	  */
	 @SuppressWarnings("incomplete-switch")
	 Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3:
					// The previous receiver is unregistered first, so repeated taps on the
					// recovery link leave only one receiver registered.
					if(smsReceiver!=null){
						unregisterReceiver(smsReceiver);					
					}
					smsReceiver = new SMSReceiver();
					smsReceiver.setOnReceivedMessageListener(new SMSReceiver.MessageListener() {				
						@Override
						public void OnReceived(String message) {
							Message msgToSend=new Message();
							msgToSend.what=4;
							msgToSend.obj=message;
							handler.sendMessage(msgToSend);
						}
					});
					
					IntentFilter filter = new IntentFilter();
					
					filter.addAction("android.provider.Telephony.SMS_RECEIVED");
				
					registerReceiver(smsReceiver, filter);
	
					break;
				
					
				// The whole SMS text goes into the password field unchanged.
				case 4:
					user_pw_edit.setText(""+msg.obj);
					unregisterReceiver(smsReceiver);
					smsReceiver=null;
					break;
			}
			super.handleMessage(msg);
		}
	 };
	 
	 @Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch-down that reaches the activity closes the account popup, restores the cursor
		// and hides the soft keyboard.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				user_phone_edit.setCursorVisible(true);
				loginExpandImg.setBackgroundResource(R.drawable.login_expand);

			}
			
			if(this.getCurrentFocus()!=null && 
					this.getCurrentFocus().getWindowToken()!=null){
				manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Fills both fields from the same index of the parallel lists. position must be a valid index
	 * and popupWindow must already exist, since it is dereferenced.
	 */
	public void setInfo(int position) {
		user_phone_edit.setText(popList.get(position));
		user_pw_edit.setText(pwdList.get(position));
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			loginExpandImg.setBackgroundResource(R.drawable.login_expand);
			user_phone_edit.setCursorVisible(true);
		}
	}
	 
	 @Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
