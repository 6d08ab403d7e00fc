/*
 * Shows a class feed of posts fetched from the server in pages of twenty. A spinner switches the
 * class, and each post offers actions such as liking, deleting, replying, sharing, viewing
 * pictures, playing a voice clip and opening a video. onCreate wires the views and listeners, and
 * every reload goes through getData, which parses the JSON reply into BJKJInfo objects in
 * bjkjInfos and then notifies bjkjListAdapter. The spinner's selected UserClass supplies the
 * class, school and area ids for most requests, so those calls need a selected item. Like, unlike
 * and reply reload page one on success, as does a "POST_SUCCESS" broadcast; voice playback shares
 * mPlayer, timer and play_time with a Handler that animates the play icon.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.BJKJListAdapter;
import com.alvalor.teschoolforandroidmobile.video.VideoPlayerActivity;
import com.alvalor.teschoolforandroidmobile.vo.BJKJInfo;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.teschoolforandroidmobile.vo.Replist;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BJKJActivity extends BaseActivity {
	// 控件
	private ImageButton back_button;
	/**
	 * The selected UserClass is read at request time by getData, zan, zan_cancel, shareToBBZPX,
	 * addPinglun and the item click, so the spinner must hold a selection before any of these run.
	 */
	private Spinner title_spinner;
	private LinearLayout sendLayout;
	private PullToRefreshListView body_list;
	private Button bjkj_bottom_bjdt_button;
	private Button bjkj_bottom_zthd_button;

	// List
	private ArrayList<BJKJInfo> bjkjInfos;
	private ArrayAdapter<UserClass> spinner_adapter;
	private BJKJListAdapter bjkjListAdapter;

	// 变量
	private int page = 1;
	/**
	 * mPlayer and timer are null when nothing plays; stopSound releases both and resets them to
	 * null before a new clip starts.
	 */
	private MediaPlayer mPlayer = null;
	private ImageView play_sound_image;
	/**
	 * Animation frame counter that cycles 1, 2, 3 and back to 1; it is written by the timer
	 * thread.
	 */
	private int play_time;
	private Message message;
	private Timer timer;
	RelativeLayout pinlun_edit_layout;
	EditText pinlun_edit;
	Button submit_button, cancel_button;
	private RelativeLayout title_layout;

	/**
	 * Request codes for startActivityForResult: REQUESTCODE for the detail screen, SENDDT for the
	 * new-post screen; onActivityResult branches on them.
	 */
	private static final int REQUESTCODE = 1001;
	private static final int SENDDT = 1002;

	/**
	 * Index into bjkjInfos of the last clicked post, kept so onActivityResult can write the detail
	 * screen's counts back to the same item.
	 */
	private int selectcount;
	/**
	 * Action that the receiver registered in onCreate listens for; each such broadcast reloads
	 * page one.
	 */
	private final String flags = "POST_SUCCESS";
	PostSuccessReceiver myReceiver;

	/**
	 * Built in onCreate and handed to the adapter together with window and the window manager;
	 * this class never shows this popup itself.
	 */
	public PopupWindow popupWindow;
	public View view_popView;
	private Window window;
	private WindowManager wm_new;
	private TextView send_str;
	private boolean isPlaying = false;
	/**
	 * Set when a page returns fewer than twenty items; it blocks load-more until a refresh resets
	 * it.
	 */
	private boolean isLastPage = false;
	private int screenW;
	private int screenH;
	private LayoutInflater myInflater = null;
	/**
	 * mMsgId, mReplist and mBi hold the post and reply chosen through mCommendCallable; addPinglun
	 * sends its reply against them.
	 */
	private String mMsgId = "";
	private Replist mReplist;
	private BJKJInfo mBi;
	private int mPostion;
	/**
	 * Given a post and one of its replies, this stores them, opens the reply box with a hint
	 * naming the reply's author and raises the soft keyboard. A null post is ignored, but replist
	 * is dereferenced for the hint, so it must be non-null whenever bi is.
	 */
	private BJKJListAdapter.commendCallable mCommendCallable = new BJKJListAdapter.commendCallable() {

		@Override
		public void onClick(BJKJInfo bi, Replist replist) {
			if (bi != null) {
				mBi = bi;
				mReplist = replist;
				mMsgId = mBi.getMsgid();
				pinlun_edit_layout.setVisibility(View.VISIBLE);
				pinlun_edit.setFocusable(true);
				pinlun_edit.requestFocus();
				pinlun_edit.requestFocusFromTouch();
				pinlun_edit.setHint("回复" + mReplist.getRepusername() + ":");
				InputMethodManager inputManager = (InputMethodManager) pinlun_edit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(pinlun_edit, 0);
			}
		}
	};
	/**
	 * Defaults used when the launching intent has no mFlag or mNum extra; both values are only
	 * forwarded to the adapter's constructor.
	 */
	private String mFlag = "0";
	private String mNum = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm = getWindowManager();
		// Screen size in pixels, passed to the adapter through setXY and used as the x offset of
		// the menu popup.
		screenW = wm.getDefaultDisplay().getWidth();
		screenH = wm.getDefaultDisplay().getHeight();
		setContentView(R.layout.activity_bjkj);
		// Extras are optional; a missing bundle or a missing key keeps the "0" defaults.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("mFlag") != null) {
				mFlag = bundle.getString("mFlag");
			}
		}
		if (bundle != null) {
			if (bundle.getString("mNum") != null) {
				mNum = bundle.getString("mNum");
			}
		}
		// 注册一个监听器
		myReceiver = new PostSuccessReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(flags);
		// Registered here and unregistered in onDestroy, so broadcasts are received only while
		// this activity exists.
		registerReceiver(myReceiver, filter); // 注冊一個廣播接收器接收广播

		// 初始化控件
		sendLayout = (LinearLayout) findViewById(R.id.send_layout);
		wm_new = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		window = BJKJActivity.this.getWindow();

		myInflater = LayoutInflater.from(BJKJActivity.this);
		view_popView = myInflater.inflate(R.layout.bjkj_fenxiang_dibu, null);
		// setAlpha takes 0 to 255, so 100 makes the popup's backdrop about 39% opaque.
		view_popView.getBackground().setAlpha(100);
		popupWindow = new PopupWindow(view_popView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		// 透明要加
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);

		pinlun_edit_layout = (RelativeLayout) findViewById(R.id.pinlun_edit_layout);
		pinlun_edit = (EditText) findViewById(R.id.pinlun_edit);
		submit_button = (Button) findViewById(R.id.submit_button);
		submit_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input is trimmed before the empty check and before sending, so text made only of
				// spaces is rejected with a toast.
				if (pinlun_edit.getText().toString().trim().isEmpty()) {
					Toast.makeText(BJKJActivity.this, "请先输入内容",
							Toast.LENGTH_SHORT).show();
				} else {
					addPinglun(pinlun_edit.getText().toString().trim());
				}

			}
		});
		cancel_button = (Button) findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling hides and clears the reply box and closes the keyboard; mReplist and
				// mMsgId keep their last values until the next reply is chosen.
				pinlun_edit_layout.setVisibility(View.GONE);
				pinlun_edit.setText("");
				// peekDecorView returns null when the window has no decor view yet, and then there
				// is no token to hide the keyboard from.
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(BJKJActivity.this.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(
							view.getWindowToken(), 0);
				}
			}
		});

		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;

		bjkjInfos = new ArrayList<BJKJInfo>();
		// bjkjInfos is passed in here; the activity later changes that list and then calls
		// notifyDataSetChanged so the list view redraws.
		bjkjListAdapter = new BJKJListAdapter(this, bjkjInfos,
				myApp.getUserSchool().getTeacherid(), myApp.getUserSchool()
						.getAreaid(), "", width, myApp.getUser_2().getIsadmin(), popupWindow,
				window, wm, view_popView, mFlag, mNum);
		bjkjListAdapter.setXY(screenW, screenH);
		bjkjListAdapter.setCommendCallable(mCommendCallable);
		body_list = (PullToRefreshListView) findViewById(R.id.body_list);
		
		body_list.setAdapter(bjkjListAdapter);
		body_list.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-to-refresh reloads page one only when the app has at least one class,
				// because the request is built from the spinner's selected class.
				if (myApp.getClassList().size() != 0) {
					getData(true);
				}
			}
		});
		body_list.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Load-more asks for the next page unless the previous reply was short, with the
				// same class-list guard as refresh.
				if (isLastPage == false && myApp.getClassList().size() != 0) {
					getData(false);
				}
			}

		});
		final ListView list_view = body_list.getRefreshableView();

		list_view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is shifted down by one to index bjkjInfos: tapping list position 1
				// opens bjkjInfos.get(0).
				selectcount = position - 1;
				bjkjListAdapter.updateOne(list_view, position);

				// 查看详情
				Intent i = new Intent(BJKJActivity.this,
						BJKJDetailNewActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("bjkjinfo", (Serializable) bjkjInfos.get(selectcount));
				b.putString("areaid", ((UserClass) title_spinner
						.getSelectedItem()).getAreaid());
				b.putString("fenxiang_classid",
						((UserClass) title_spinner.getSelectedItem())
								.getClassid());
				i.putExtras(b);
				// Started for a result so that onActivityResult can copy the detail screen's like
				// and reply counts back into bjkjInfos at selectcount.
				startActivityForResult(i, REQUESTCODE);
			}
		});

		// 初始化下拉框
		title_spinner = (Spinner) findViewById(R.id.title_spinner);
		// The spinner lists myApp's class list directly; ArrayAdapter shows each UserClass by its
		// toString.
		spinner_adapter = new ArrayAdapter<UserClass>(this,
				R.layout.bjkj_spinner_item, myApp.getClassList());
		spinner_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		title_spinner.setAdapter(spinner_adapter);
		// Android reports the initial spinner selection once the spinner is laid out, so this
		// listener also loads the first page. Each later change of class reloads page one for the
		// new class and stores its position in index.
		title_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (myApp.getClassList().size() != 0) {
					getData(true);
				}
				index = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		send_str = (TextView) findViewById(R.id.send_str);
		sendLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
		// 设置底部栏
		setBottomBar();
	}

	/**
	 * Spinner position of the selected class, sent as the index extra to the photo album screen
	 * and the own-posts screen.
	 */
	private int index=0; 
	/**
	 * Builds a new drop-down menu on each call with two entries, posting to the selected class and
	 * opening the photo album. The local popupWindow shadows the field of the same name.
	 */
	private void showPopupWindow() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.release_dynamics, null);
		TextView tvReleaseDynamics = (TextView) view
				.findViewById(R.id.tvReleaseDynamics);
		TextView tvMyPhoto = (TextView) view.findViewById(R.id.tvMyPhoto);
		final PopupWindow popupWindow = new PopupWindow(view,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The menu is anchored below title_layout with an x offset equal to the screen width.
		popupWindow.showAsDropDown(title_layout, screenW, 0);
		tvReleaseDynamics.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With an empty class list getSelectedItem returns null, and calling getClassid on
				// it throws NullPointerException, which is turned into a toast saying no class
				// data was loaded.
				try {
					popupWindow.dismiss();
					Intent i = new Intent(BJKJActivity.this,
							NewDynamicActivity.class);
					i.putExtra("from", "bjkj");
					i.putExtra("classid", ((UserClass) title_spinner
							.getSelectedItem()).getClassid());
					i.putExtra("classname", ((UserClass) title_spinner
							.getSelectedItem()).getClassname());
					startActivityForResult(i, SENDDT);
				} catch (NullPointerException e) {
					Toast.makeText(BJKJActivity.this, "未获取到班级数据，无法发布动态！",
							Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		tvMyPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent i = new Intent(BJKJActivity.this,
						MyPhotoAlbumActivity.class);
				i.putExtra("index",index);
				startActivity(i);
			}
		});
	}

	/**
	 * Marks the class-feed tab as selected and wires the other tab. That tab opens
	 * WoDeDongTaiAcyivity with the selected class's id, name and spinner index, then finishes this
	 * activity.
	 */
	private void setBottomBar() {
		bjkj_bottom_bjdt_button = (Button) findViewById(R.id.bjkj_bottom_bjdt_button);
		bjkj_bottom_bjdt_button.setSelected(true);
		bjkj_bottom_zthd_button = (Button) findViewById(R.id.bjkj_bottom_zthd_button);

		// 查看自己的动态
		bjkj_bottom_zthd_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no class selected, the tab does nothing.
				if (title_spinner.getSelectedItem() == null) {
					return;
				}
				Intent intent = new Intent(BJKJActivity.this,
						WoDeDongTaiAcyivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("classid",
						((UserClass) title_spinner.getSelectedItem())
								.getClassid());
				bundle.putString("classname",
						((UserClass) title_spinner.getSelectedItem())
								.getClassname());
				bundle.putInt("index",index);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});

	}

	/**
	 * Loads one page of posts for the selected class. A refresh restarts at page one; otherwise
	 * page is raised first, so page 2 follows page 1. A failed load-more lowers page again (3 back
	 * to 2), so the same page is retried next time. The progress dialog stays up until either
	 * callback runs.
	 */
	public void getData(final boolean isRefresh) {
		showProgressDialog();
		if (isRefresh) {
			// A refresh empties the list and resets the paging state before the request goes out.
			// The adapter is told at once, so the list view shows the cleared list.
			bjkjInfos.clear();
			bjkjListAdapter.notifyDataSetChanged();
			page = 1;
			isLastPage = false;
		} else {
			page++;
		}
		// The request arguments are evaluated when this line runs, after page was updated above,
		// so they carry the new page number; the reply arrives later in onSuccess or onFailure.
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.i("response", response);
				// The list's refresh indicator is completed only for refreshes; load-more leaves
				// it alone.
				if (isRefresh) {
					body_list.onRefreshComplete();
				}
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Any reply other than reCode 0, including one without reCode, adds nothing
					// and leaves bjkjInfos as it was (empty after a refresh), with no message to
					// the user.
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("reObj");
						// Twenty matches the page size sent in the request. A page of 12 items
						// marks the last page, while exactly 20 allows another load-more, which
						// may then return an empty array.
						if (jsonArray.length() < 20) {
							isLastPage = true;
						}
						Log.i("xsg", jsonArray.length() + "");
						for (int i = 0; i < jsonArray.length(); i++) {
							BJKJInfo bi = null;
							Gson gson = new Gson();
							bi = new BJKJInfo();
							JSONObject jObject = jsonArray.getJSONObject(i);
							// 用户名称
							if (jObject.has("username")) {
								// Each text field is URL-decoded with the platform default
								// charset; a missing key just skips its setter.
								bi.setUsername(URLDecoder.decode(jObject
										.getString("username")));
							}
							// 用户头像
							if (jObject.has("userimg")) {
								bi.setUserimg(URLDecoder.decode(jObject
										.getString("userimg")));
							}
							if (jObject.has("rownumber1")) {
								bi.setRownumber1(URLDecoder.decode(jObject
										.getString("rownumber1")));
							}
							if (jObject.has("rpnum")) {
								bi.setRpnum(URLDecoder.decode(jObject
										.getString("rpnum")));
							}
							if (jObject.has("zannum")) {
								bi.setZannum(URLDecoder.decode(jObject
										.getString("zannum")));
							}
							// 点赞数量
							if (jObject.has("myzannum")) {
								bi.setMyzannum(URLDecoder.decode(jObject
										.getString("myzannum")));
							}
							if (jObject.has("mysharenum")) {
								bi.setMysharenum(URLDecoder.decode(jObject
										.getString("mysharenum")));
							}
							// 动态主键
							if (jObject.has("msgid")) {
								bi.setMsgid(URLDecoder.decode(jObject
										.getString("msgid")));
							}
							// 发送者
							if (jObject.has("sendid")) {
								bi.setSendid(URLDecoder.decode(jObject
										.getString("sendid")));
							}
							// 学校编码
							if (jObject.has("schid")) {
								bi.setSchid(URLDecoder.decode(jObject
										.getString("schid")));
							}
							// 班级编码
							if (jObject.has("recvid")) {
								bi.setRecvid(URLDecoder.decode(jObject
										.getString("recvid")));
							}
							// 班级名称
							if (jObject.has("recvname")) {
								bi.setRecvname(URLDecoder.decode(jObject
										.getString("recvname")));
							}
							// 动态内容
							if (jObject.has("content")) {
								bi.setContent(URLDecoder.decode(jObject
										.getString("content")));
							}
							// 发表时间
							if (jObject.has("addtime")) {
								bi.setAddtime(URLDecoder.decode(jObject
										.getString("addtime")));
							}
							if (jObject.has("status")) {
								bi.setStatus(URLDecoder.decode(jObject
										.getString("status")));
							}
							// IP
							if (jObject.has("ip")) {
								bi.setIp(URLDecoder
										.decode(jObject.getString("ip")));
							}

							// 已评论数量
							if (jObject.has("repcount")) {
								bi.setRepcount(URLDecoder.decode(jObject
										.getString("repcount")));
							}
							// 点赞数
							if (jObject.has("laudcount")) {
								bi.setLaudcount(URLDecoder.decode(jObject
										.getString("laudcount")));
							}
							// 视频路径
							if (jObject.has("video")) {
								bi.setVideo(URLDecoder.decode(jObject
										.getString("video")));
							}
							// 视频图片
							if (jObject.has("videoimg")) {
								bi.setVideoimg(URLDecoder.decode(jObject
										.getString("videoimg")));
							}
							// 点赞用户列表
							if (jObject.has("zanlist")) {
								bi.setZanlist(URLDecoder.decode(jObject
										.getString("zanlist")));
							}
							if (jObject.has("llnum")) {
								// llnum is read as an int without URL decoding. A JSONException
								// from any field stops the loop: items added so far stay in
								// bjkjInfos, and the catch below notifies the adapter.
								bi.setLlnum(jObject.getInt("llnum"));
							}

							// 图片列表
							if (jObject.has("imagelist")) {
								// Image URLs are stored as sent, without URL decoding, and entries
								// lacking imgURL are skipped: an array of three objects with one
								// lacking imgURL yields two URLs.
								JSONArray jArray = jObject
										.getJSONArray("imagelist");
								ArrayList<String> list = new ArrayList<String>();
								for (int j = 0; j < jArray.length(); j++) {
									if (jArray.getJSONObject(j).has("imgURL")) {
										list.add(jArray.getJSONObject(j)
												.getString("imgURL"));
									}
								}
								bi.setImagelist(list);
							}

							// 展示图片列表
							if (jObject.has("lshowimg")) {
								JSONArray jArray = jObject
										.getJSONArray("lshowimg");
								ArrayList<String> list = new ArrayList<String>();
								for (int j = 0; j < jArray.length(); j++) {
									if (jArray.getJSONObject(j).has("imgURL")) {
										list.add(jArray.getJSONObject(j)
												.getString("imgURL"));
									}
								}
								bi.setLshowimg(list);
							}

							// 语音
							if (jObject.has("speechsound")) {
								bi.setSpeechsound(URLDecoder.decode(jObject
										.getString("speechsound")));
							}

							if (jObject.has("jxtcode")) {
								bi.setJxtcode(URLDecoder.decode(jObject
										.getString("jxtcode")));
							}
							if (jObject.has("themeid")) {
								bi.setThemeid(URLDecoder.decode(jObject
										.getString("themeid")));
							}
							// Each reply object becomes a Replist appended to the post's reply
							// list in the order the server sent them; absent keys skip their
							// setters.
							if (jObject.has("replist")) {
								JSONArray jArray = jObject
										.getJSONArray("replist");
								for (int j = 0; j < jArray.length(); j++) {
									JSONObject obj = jArray.getJSONObject(j);
									Replist replist = new Replist();
									if (obj.has("repuserid")) {
										replist.setRepuserid(URLDecoder
												.decode(obj
														.getString("repuserid")));
									}
									if (obj.has("repusername")) {
										replist.setRepusername(URLDecoder
												.decode(obj
														.getString("repusername")));
									}
									if (obj.has("repcontent")) {
										replist.setRepcontent(URLDecoder
												.decode(obj
														.getString("repcontent")));
									}
									if (obj.has("reptorepmsgid")) {
										replist.setReptorepmsgid(URLDecoder
												.decode(obj
														.getString("reptorepmsgid")));
									}
									if (obj.has("repto")) {
										replist.setRepto(URLDecoder.decode(obj
												.getString("repto")));
									}
									if (replist != null) {
										bi.getReplistsList().add(replist);
									}

								}
							}

							// 添加
							bjkjInfos.add(bi);
						}
						// The adapter is notified once after the whole page is parsed, so the list
						// redraws once per reply.
						bjkjListAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					bjkjListAdapter.notifyDataSetChanged();
				}
				Log.e("bjkjInfos", String.valueOf(bjkjInfos.size()));
			}

			@Override
			public void onFailure(String message) {
				Log.i("test", "message = " + message);
				dismissProgressDialog();
				if (isRefresh)
					body_list.onRefreshComplete();
				else
					page--;
			}
		}).getBJDTListNew(myApp.getUserSchool().getTeacherid(),
				((UserClass) title_spinner.getSelectedItem()).getSchid(),
				((UserClass) title_spinner.getSelectedItem()).getClassid(),
				((UserClass) title_spinner.getSelectedItem()).getAreaid(),
				"20", page + "",ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Wraps each image URL in a Photo, using the URL for both of its middle fields, and opens
	 * ShowPictureActivity with that list and count; an empty list still starts the activity.
	 */
	public void showPictures(ArrayList<String> list, int count) {
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for (int j = 0; j < list.size(); j++) {
			Photo p = new Photo("", list.get(j), list.get(j), "", "");
			photos.add(p);
		}
		Intent intent = new Intent();
		intent.setClass(this, ShowPictureActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("photoList", photos);
		b.putInt("count", count);
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * Asks for confirmation first; only the confirm button calls delBJKJItem, and the cancel
	 * button just closes the dialog.
	 */
	public void showDelBJKJItemDialog(final String msgid, final int count) {
		new AlertDialog.Builder(BJKJActivity.this)
				.setTitle("系统提示")
				.setIcon(android.R.drawable.ic_dialog_info).setMessage("您是否要删除该信息？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						delBJKJItem(msgid, count);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Deletes a post on the server, then removes entry count from bjkjInfos without reloading.
	 * count must still be the post's index when the reply arrives; the server identifies the post
	 * by msgid alone.
	 */
	private void delBJKJItem(final String msgid, final int count) {
		showProgressDialog();
		new Api(BJKJActivity.this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.i("test", "response = " + response);
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						Toast.makeText(BJKJActivity.this, "删除成功",
								Toast.LENGTH_SHORT).show();
						bjkjInfos.remove(count);
						bjkjListAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(BJKJActivity.this, "操作失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(BJKJActivity.this, "操作失败，请重试",
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(String message) {
				Log.i("test", "message = " + message);
				dismissProgressDialog();
				Toast.makeText(BJKJActivity.this, "操作失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}).delBJKJItem(myApp.getUserSchool().getTeacherid(),
				myApp.getUserSchool().getAreaid(), msgid,ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Likes a post. On success it adds one to zanNum and shows the result in zanView ("3" becomes
	 * "4"), then marks the item as liked. Next it calls getData(true), which clears bjkjInfos and
	 * refetches page one, so the server's counts replace these. zanNum must parse as an int, since
	 * only JSONException is caught.
	 */
	public void zan(final String msgid, final TextView zanView,
			final String zanNum, final int count) {
		showProgressDialog();
		new Api(BJKJActivity.this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.i("test", "response = " + response);
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						Toast.makeText(BJKJActivity.this, "点赞成功",
								Toast.LENGTH_SHORT).show();
						int num = Integer.parseInt(zanNum);
						num++;
						zanView.setText(num + "");
						bjkjInfos.get(count).setMyzannum("1");
						bjkjInfos.get(count).setZannum(num + "");
						getData(true);
					} else {
						Toast.makeText(BJKJActivity.this, "操作失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(BJKJActivity.this, "操作失败，请重试",
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(String message) {
				Log.i("test", "message = " + message);
				dismissProgressDialog();
				Toast.makeText(BJKJActivity.this, "操作失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}).zan(myApp.getUserSchool().getTeacherid(),
				((UserClass) title_spinner.getSelectedItem()).getClassid(),
				((UserClass) title_spinner.getSelectedItem()).getAreaid(),
				msgid,ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Mirror of zan: it subtracts one ("4" becomes "3"), sets the liked flag to "0" and reloads
	 * page one; zanNum must parse as an int here too.
	 */
	public void zan_cancel(final String msgid, final TextView zanView,
			final String zanNum, final int count) {
		showProgressDialog();
		new Api(BJKJActivity.this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.i("test", "response = " + response);
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						Toast.makeText(BJKJActivity.this, "已取消赞",
								Toast.LENGTH_SHORT).show();
						int num = Integer.parseInt(zanNum);
						num--;
						zanView.setText(num + "");
						bjkjInfos.get(count).setMyzannum("0");
						bjkjInfos.get(count).setZannum(num + "");
						getData(true);
					} else {
						Toast.makeText(BJKJActivity.this, "操作失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(BJKJActivity.this, "操作失败，请重试",
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(String message) {
				Log.i("test", "message = " + message);
				dismissProgressDialog();
				Toast.makeText(BJKJActivity.this, "操作失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}).zan_cancel(myApp.getUserSchool().getTeacherid(),
				((UserClass) title_spinner.getSelectedItem()).getClassid(),
				((UserClass) title_spinner.getSelectedItem()).getAreaid(),
				msgid,ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Bottom share sheet for one post. The dialog is shown before setContentView because its
	 * content is set up when it is first shown and would replace a layout set earlier. Only
	 * bbzpx_button sends a request; the other three buttons show a toast and close.
	 */
	public void showAlert(final String msgid) {
		final AlertDialog dlg = new AlertDialog.Builder(BJKJActivity.this)
		.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_fenxiang);
		window.setGravity(Gravity.BOTTOM);
		ImageButton bbzpx_button = (ImageButton) window
				.findViewById(R.id.bbzpx_button);
		bbzpx_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareToBBZPX(msgid);
				dlg.cancel();
			}
		});
		ImageButton kongjian_button = (ImageButton) window
				.findViewById(R.id.kongjian_button);
		kongjian_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(BJKJActivity.this, "操作失败，APPKEY无效",
						Toast.LENGTH_SHORT).show();
				dlg.cancel();
			}
		});
		ImageButton weixin_button = (ImageButton) window
				.findViewById(R.id.weixin_button);
		weixin_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(BJKJActivity.this, "操作失败，APPKEY无效",
						Toast.LENGTH_SHORT).show();
				dlg.cancel();
			}
		});
		ImageButton weibo_button = (ImageButton) window
				.findViewById(R.id.weibo_button);
		weibo_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(BJKJActivity.this, "操作失败，APPKEY无效",
						Toast.LENGTH_SHORT).show();
				dlg.cancel();
			}
		});
		TextView cancel_str = (TextView) window.findViewById(R.id.cancel_str);
		cancel_str.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * The outcome is reported only as a toast; the list is not reloaded.
	 */
	private void shareToBBZPX(final String msgid) {
		showProgressDialog();
		new Api(BJKJActivity.this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						Toast.makeText(BJKJActivity.this, "分享成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(BJKJActivity.this, "操作失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(BJKJActivity.this, "操作失败，请重试",
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Log.i("test", "message = " + message);
				Toast.makeText(BJKJActivity.this, "操作失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}).BJKJshareToBBZPX(
				myApp.getUserSchool().getTeacherid(),
				msgid,
				((UserClass) title_spinner.getSelectedItem()).getClassid(),
				((UserClass) title_spinner.getSelectedItem()).getAreaid(),ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Plays a voice clip from soundPath and animates play_sound_image. Any previous clip and timer
	 * are released first, so one clip plays at a time. prepare() blocks until the source is ready.
	 * Completion cancels the timer and restores the idle icon. Setup exceptions are swallowed and
	 * leave no clip playing.
	 */
	public void playSound(final ImageView play_sound_image, String soundPath) {
		stopSound();
		// Kept in the field so that handler, which runs later, updates the icon of the clip now
		// playing.
		this.play_sound_image = play_sound_image;
		play_time = 1;
		try {
			mPlayer = new MediaPlayer();
			mPlayer.reset();
			Log.i("testuutt", "response = " + soundPath);
			mPlayer.setDataSource(soundPath);
			mPlayer.prepare();
			mPlayer.start();
			mPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.i("testuu", "response = ");
					timer.cancel();
					play_sound_image
							.setBackgroundResource(R.drawable.soundnew);
				}
			});
			// 循环切换播放动画帧
			timer = new Timer(true);
			// A daemon timer that fires after 50 ms and then every 500 ms, posting frames 1, 2, 3,
			// 1 and so on, so each icon changes twice a second.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// Runs on the timer thread, so it never touches views; it only posts the frame
					// number to handler.
					switch (play_time) {
					case 1:
						message = new Message();
						message.what = 1;
						handler.sendMessage(message);
						play_time++;
						break;
					case 2:
						message = new Message();
						message.what = 2;
						handler.sendMessage(message);
						play_time++;
						break;
					case 3:
						message = new Message();
						message.what = 3;
						handler.sendMessage(message);
						play_time = 1;
						break;
					}

				}
			}, 50, 500);
		} catch (IllegalArgumentException e) {
		} catch (SecurityException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each field is released once and then nulled, so a second call does nothing; it runs before
	 * each new clip and from onDestroy.
	 */
	private void stopSound() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Created in a field initializer on the thread that constructs the activity, so the timer's
	 * messages are handled on that thread's looper. Codes 1 to 3 pick a frame and other codes are
	 * ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				play_sound_image.setBackgroundResource(R.drawable.sound1);
				break;
			case 2:
				play_sound_image.setBackgroundResource(R.drawable.sound2);
				break;
			case 3:
				play_sound_image.setBackgroundResource(R.drawable.sound3);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Results without data are ignored. From the detail screen, result code 5001 with result "OK"
	 * copies the like count, reply count, liked flag and like list into the item at selectcount
	 * and redraws; any other result leaves the list unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (requestCode) {
			case REQUESTCODE:
				String result = data.getStringExtra("result");
				// Skipped when the list is empty, for example after a refresh cleared it while the
				// detail screen was open.
				if (bjkjInfos.size() != 0) {
					if (resultCode == 5001 && result.equals("OK")) {
						String zan = data.getStringExtra("zan");
						String huifu = data.getStringExtra("huifu");
						String myzan = data.getStringExtra("myzan");
						String zanlist = data.getStringExtra("zanlist");
						bjkjInfos.get(selectcount).setZannum(zan);
						bjkjInfos.get(selectcount).setRepcount(huifu);
						bjkjInfos.get(selectcount).setMyzannum(myzan);
						bjkjInfos.get(selectcount).setZanlist(zanlist);
						bjkjListAdapter.notifyDataSetChanged();
					}
				}
				break;
			case SENDDT:
				String result_receiver = data.getStringExtra("result");
				if ((resultCode == NewDynamicActivity.DYNAMIC_RESULT_OK && result_receiver
						.equals("OK"))
						|| resultCode != NewDynamicActivity.DYNAMIC_RESULT_OK) {
					break;
				}
				result_receiver.equals("HALFOK");
				break;
			}
		}
	}

	/**
	 * Reloads page one whenever the POST_SUCCESS broadcast arrives, without the class-list check
	 * that the list listeners use.
	 */
	public class PostSuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getData(true);
		}
	}

	/**
	 * Hands the URL to VideoPlayerActivity as the intent's data Uri.
	 */
	public void playVideo(String url) {
		Intent mIntent = new Intent(BJKJActivity.this,
				VideoPlayerActivity.class);
		Uri pathUri = Uri.parse(url);
		mIntent.setData(pathUri);
		BJKJActivity.this.startActivity(mIntent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService is told about each resume here and each pause below, for page statistics.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Back first closes and clears an open reply box; only when the box is not shown does it leave
	 * the activity. Unlike the cancel button, it does not hide the keyboard here.
	 */
	@Override
	public void onBackPressed() {
		if (pinlun_edit_layout != null && pinlun_edit_layout.isShown()) {
			pinlun_edit_layout.setVisibility(View.GONE);
			pinlun_edit.setText("");
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Sends a reply to post mMsgId, addressed by mReplist's user id and reply message id, so
	 * mReplist must have been set through mCommendCallable before this runs. On success the box is
	 * closed, the keyboard hidden and page one reloaded; on failure the text stays so it can be
	 * sent again.
	 */
	private void addPinglun(String content) {
		showProgressDialog();
		new Api(BJKJActivity.this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					// 获取数据
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						Toast.makeText(BJKJActivity.this, "评论成功",
								Toast.LENGTH_SHORT).show();
						pinlun_edit_layout.setVisibility(View.GONE);
						pinlun_edit.setText("");
						View view = getWindow().peekDecorView();
						if (view != null) {
							InputMethodManager inputmanger = (InputMethodManager) getSystemService(BJKJActivity.this.INPUT_METHOD_SERVICE);
							inputmanger.hideSoftInputFromWindow(
									view.getWindowToken(), 0);
						}
						getData(true);
					} else {
						Toast.makeText(BJKJActivity.this, "操作失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(BJKJActivity.this, "操作失败，请重试",
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(BJKJActivity.this, "操作失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}).addPinlun(
				myApp.getUserSchool().getTeacherid(),
				mMsgId,
				content,
				((UserClass) title_spinner.getSelectedItem()).getAreaid(),
				ISCMCC(this, myApp.getUserSchool().getMobtype()),
				mReplist.getRepuserid(), mReplist.getReptorepmsgid());
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver from onCreate and releases any playing clip and its timer
		// before the activity goes away.
		unregisterReceiver(myReceiver);
		stopSound();
		super.onDestroy();
	}

}
