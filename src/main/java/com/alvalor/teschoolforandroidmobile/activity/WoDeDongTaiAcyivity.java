/*
 * Shows one class's posts, fetched page by page through Api, in a pull-to-refresh list, and lets
 * the user open, delete, zan, share and reply to them, play their sound or video, edit an intro
 * text and upload a photo taken with the camera or picked and cropped. onCreate reads classid,
 * classname and index from the intent, builds the full-screen popup and a BJKJListAdapter around
 * bjkjInfos, then starts getGRDTData(true) and getIntro. Several public methods take a "count"
 * that indexes bjkjInfos, and selectcount carries the opened row from onItemClick to
 * onActivityResult. mBi, mReplist and mMsgId carry a reply target from mCommendCallable to
 * addPinglun. picFile and photoUri carry the image file from the camera or picker to cropping and
 * upload.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WoDeDongTaiAcyivity extends BaseActivity{
	
	/**
	 * Result code for this screen's caller. onCreate sets it with result "CANCEL" and uploadPhoto
	 * sets it again with "OK", so only the "result" extra tells the two cases apart.
	 */
	public static int MY_RESULT_OK = 101;
	
	private final static int REQUESTCODE = 1001; // 详情界面的请求码
	/**
	 * Request code for NewDynamicActivity, which is started from the popup in showPopupWindow.
	 */
	private static final int SENDDT = 1002;
	/**
	 * TAKE_PHOTO and CORP_IMAGE route camera and crop results in onActivityResult, where they are
	 * handled before the null-data check.
	 */
	private final static int TAKE_PHOTO = 1007;
	private final static int CORP_IMAGE = 1006;
	
	private RelativeLayout title_layout;
	private ImageButton back_button;
	private LinearLayout sendLayout;
	private PullToRefreshListView body_list;
	private ListView  listview;
	/**
	 * The list given to BJKJListAdapter. This class clears, appends, removes and edits its entries
	 * and then calls notifyDataSetChanged, or for zan counts updates the row's TextView directly.
	 */
	private ArrayList<BJKJInfo> bjkjInfos;
	private BJKJListAdapter bjkjListAdapter;
	
	private ArrayAdapter<UserClass> spinner_adapter;
	private String classid;
	private String classname;
	/**
	 * Int extra from the starting intent, passed on unchanged to MyPhotoAlbumActivity.
	 */
	private int index;

	/**
	 * timer, message and play_time drive the three-frame sound animation. play_time cycles 1, 2, 3
	 * and back to 1 on each timer tick.
	 */
	private Timer timer;
	private Message message;
	private MediaPlayer mPlayer = null;
	private int play_time;
	private ImageView play_sound_image;// 正在播放的音频ImageView
	
	private int screenHeight, screenWidth;
	private Window window;
	private WindowManager wm_new;
	/**
	 * Full-screen popup built by initpopView and handed to the adapter together with view_popView.
	 * It is separate from the local popup that showPopupWindow creates on each tap.
	 */
	public PopupWindow popupWindow;
	public View view_popView;
	private LayoutInflater myInflater = null;
	
	/**
	 * mBi, mReplist and mMsgId are written by mCommendCallable when a reply is started and read by
	 * addPinglun when it is sent.
	 */
	private BJKJInfo mBi;
	
	private SharedPreferences sp;
	
	/**
	 * 1-based page number sent with every list request. A refresh resets it to 1, a load-more
	 * increments it before the request, and a failed load-more decrements it again.
	 */
	private int page=1;
	private final int pageSize=20;

	RelativeLayout pinlun_edit_layout;
	EditText pinlun_edit;
	Button submit_button,cancel_button;
	
	/**
	 * Passed to the adapter constructor as they stand; nothing in this class reassigns them.
	 */
	private String mFlag = "0";
	private String mNum = "0";
	
	private TextView user_name,sch_name;
	private Button mydt_button,myjs_button;
	private TextView intro_text;
	private EditText intro_edit;
	private TextView edit_str;
	private ScrollView body_layout;
	
	/**
	 * Target file for camera and crop output. It is written to the saved state and restored in
	 * onCreate so the path survives the activity being recreated while the camera or crop screen
	 * is in front.
	 */
	private File picFile;
	private Uri photoUri;
	private String mMsgId = "";
	private int mPostion;
	
	private Replist mReplist;
	
	/**
	 * Requires the starting intent to carry extras, because getExtras() returns null otherwise and
	 * the next line would throw. initpopView has to run before the adapter is built, since
	 * popupWindow and view_popView are passed into its constructor. The adapter has to exist
	 * before the first getGRDTData call, whose callback notifies it. The closing setResult makes
	 * "CANCEL" the default answer until an upload succeeds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wodedongtai_new);
		Bundle bundle = getIntent().getExtras();
		classid = bundle.getString("classid");
		classname = bundle.getString("classname");
		index = bundle.getInt("index");
		//获取屏幕高度
        WindowManager wm = this.getWindowManager();
        Display dp = wm.getDefaultDisplay();
        // Raw display size in pixels, used for the adapter's setXY and as the x offset of the
        // release popup.
        screenHeight = dp.getHeight();
        screenWidth = dp.getWidth();
		
		// addIntergral writes the running total "sumintergral" into this preferences file.
		sp = getSharedPreferences("ZHYEY_LOGININFO", MODE_PRIVATE);
		
        wm_new = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
        window = getWindow();
        
        myInflater = LayoutInflater.from(this);
		initpopView();
		
		title_layout=(RelativeLayout) findViewById(R.id.title_layout);
		
		// Restores the camera/crop target after recreation so a pending TAKE_PHOTO or CORP_IMAGE
		// result can still find it.
		if(savedInstanceState!=null){
			picFile = (File) savedInstanceState.getSerializable("picFile");
		}
		
		bjkjInfos = new ArrayList<BJKJInfo>();
		
		back_button=(ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WoDeDongTaiAcyivity.this.finish();
			}
		});
		
		sendLayout=(LinearLayout) findViewById(R.id.send_layout);
		
		pinlun_edit_layout=(RelativeLayout) findViewById(R.id.pinlun_edit_layout);
		pinlun_edit=(EditText) findViewById(R.id.pinlun_edit);
		submit_button=(Button) findViewById(R.id.submit_button);
		submit_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Input that is empty after trimming is refused with a toast. Otherwise the
				// trimmed text is sent as the reply.
				if (pinlun_edit.getText().toString().trim().isEmpty()) {
					Toast.makeText(WoDeDongTaiAcyivity.this, "请先输入内容", Toast.LENGTH_SHORT).show();
				}else {
					addPinglun(pinlun_edit.getText().toString().trim());
				}
				
			}
		});
		
		cancel_button=(Button) findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing the reply box also clears the draft and hides the keyboard, but only
				// when the decor view exists, since hideSoftInputFromWindow needs its window
				// token.
				pinlun_edit_layout.setVisibility(View.GONE);
				pinlun_edit.setText("");
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		});
		
		/* Get the width of the phone screen for the list adapter. */
		DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  
		
		bjkjListAdapter = new BJKJListAdapter(WoDeDongTaiAcyivity.this, bjkjInfos, 
				myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getAreaid(),
				"",width, myApp.getUser_2().getIsadmin(),
				popupWindow, window, wm, view_popView, mFlag, mNum);
		// Full screen size for the adapter, separate from the width passed in the constructor,
		// which comes from DisplayMetrics.
		bjkjListAdapter.setXY(screenWidth, screenHeight);
		
		// The adapter reports a tap on a reply through this callable, which opens the reply box
		// aimed at that reply.
		bjkjListAdapter.setCommendCallable(mCommendCallable);
		
		body_list=(PullToRefreshListView) findViewById(R.id.body_list);
		body_list.setAdapter(bjkjListAdapter);
		// Pulling down reloads from page 1 and replaces the list. Reaching the last visible item
		// appends the next page.
		body_list.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getGRDTData(true);
			}
		});
		body_list.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				getGRDTData(false);
			}
		});
		
		// Inner ListView. Item positions it reports include the header row that
		// PullToRefreshListView adds, so position 1 is bjkjInfos index 0.
		listview = body_list.getRefreshableView();
		
		getGRDTData(true);
		
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Saved so onActivityResult can write the detail screen's counts back into the
				// same entry, e.g. tapping position 3 edits bjkjInfos.get(2).
				selectcount = position-1;
				Intent i = new Intent(WoDeDongTaiAcyivity.this,BJKJDetailNewActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("bjkjinfo", bjkjInfos.get(selectcount));
				b.putString("areaid",  myApp.getUserSchool().getAreaid());
				b.putString("fenxiang_classid", classid);
				i.putExtras(b); 
				startActivityForResult(i, REQUESTCODE);
			}
		});
		
		
		
		intro_text=(TextView) findViewById(R.id.intro_text);
		intro_edit=(EditText) findViewById(R.id.intro_edit);
		// Fills intro_text asynchronously; until the answer arrives, the text from the layout
		// stays.
		getIntro();
		edit_str=(TextView) findViewById(R.id.edit_str);
		edit_str.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label itself holds the mode. The first tap switches to editing and copies
				// the trimmed text, which drops the leading spaces getIntro adds. Later taps
				// submit non-empty text. The label and views switch back only when editIntro
				// succeeds, so a failed save stays in edit mode.
				if(edit_str.getText().toString().trim().equals("编辑介绍")){
					edit_str.setText("完成编辑");
					intro_text.setVisibility(View.GONE);
					intro_edit.setText(intro_text.getText().toString().trim());
					intro_edit.setVisibility(View.VISIBLE);
				}else{
					if(intro_edit.getText().toString().trim().isEmpty()){
						Toast.makeText(WoDeDongTaiAcyivity.this, "介绍内容不能为空", Toast.LENGTH_SHORT).show();
					}else{
						editIntro(intro_edit.getText().toString().trim());
					}
				}
			}
		});
		body_layout = (ScrollView) findViewById(R.id.body_layout);
		sendLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
		
		setBottomBar();
		
		// Default result, replaced with "OK" by a successful photo upload.
		Intent i = new Intent();
		i.putExtra("result", "CANCEL");
		this.setResult(MY_RESULT_OK, i);
	}
	
// 我的动态弹出界面	
	private void showPopupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.release_dynamics, null);  
		TextView tvReleaseDynamics = (TextView) view.findViewById(R.id.tvReleaseDynamics);
		TextView tvMyPhoto = (TextView) view.findViewById(R.id.tvMyPhoto);
		final PopupWindow	popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);  
		popupWindow.setTouchable(true); 
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set because, on older platform versions, a PopupWindow without
		// one ignores setOutsideTouchable and is not dismissed by outside touches.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(title_layout, screenWidth, 0);
		tvReleaseDynamics.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A NullPointerException anywhere in this block shows the class-data toast instead
				// of crashing. Other exceptions are only printed.
				try {
					popupWindow.dismiss();
					Intent intent = new Intent(WoDeDongTaiAcyivity.this,NewDynamicActivity.class);
					intent.putExtra("from", "WDDT");
					intent.putExtra("classid", classid);
					intent.putExtra("classname", classname);
					startActivityForResult(intent,SENDDT);
				} catch (NullPointerException e) {
					Toast.makeText(WoDeDongTaiAcyivity.this, "未获取到班级数据，无法发布动态！", Toast.LENGTH_LONG).show();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		tvMyPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent i = new Intent(WoDeDongTaiAcyivity.this, MyPhotoAlbumActivity.class);
				i.putExtra("index", index);
				startActivity(i);
			}
		});
	}
	
	/**
	 * Index into bjkjInfos of the post last opened in the detail screen.
	 */
	private int selectcount;
	/**
	 * The page number is adjusted before the request, so the request carries the new value. For
	 * example, two load-mores after a refresh send page 3, and the next refresh sends page 1
	 * again. On success each object in reObj is copied key by key into a BJKJInfo, and only keys
	 * that are present are set. Some text fields are URL-decoded. Entries are appended in server
	 * order and the adapter is notified once per batch.
	 */
	public void getGRDTData(final boolean isRefresh) {
		showProgressDialog();
		if(isRefresh){
			page=1;
		}else{
			page++;
		}
		new Api(WoDeDongTaiAcyivity.this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				Log.i("success", response);
				dismissProgressDialog();
				
				// Clearing only for a refresh is what makes a load-more append to the rows already
				// shown.
				if (isRefresh) {
					bjkjInfos.clear();
					bjkjListAdapter.notifyDataSetChanged();
					body_list.onRefreshComplete();
				}
				
				try {
					// Any JSONException aborts the whole batch, for example a non-numeric llnum in
					// getInt. Entries added before the failing one stay in bjkjInfos, and the
					// catch below notifies the adapter.
					JSONObject object = new JSONObject(response);
					// Without reObj nothing is added. After a refresh the empty list was already
					// notified above, so the screen shows no rows.
					if(object.has("reObj")){
						JSONArray jsonArray = object.getJSONArray("reObj");
						for (int i = 0; i < jsonArray.length(); i++) {
							// A Gson instance is created per post and used only to parse that
							// post's replist entries.
							Gson gson = new Gson();
							BJKJInfo bi = new BJKJInfo();
							JSONObject jObject = jsonArray.getJSONObject(i);
							{	
								// The one-argument URLDecoder.decode uses the platform default
								// charset, unlike the replist parsing below, which decodes
								// explicitly as UTF-8.
								if(jObject.has("username"))
									bi.setUsername(URLDecoder.decode(jObject.getString("username")));
								if(jObject.has("userimg"))
									bi.setUserimg(URLDecoder.decode(jObject.getString("userimg")));
								if(jObject.has("rownumber1"))
									bi.setRownumber(jObject.getString("rownumber1"));
								if(jObject.has("rpnum"))
									bi.setRpnum(URLDecoder.decode(jObject.getString("rpnum")));
								if(jObject.has("zannum"))
									bi.setZannum(jObject.getString("zannum"));
								if(jObject.has("myzannum"))
									bi.setMyzannum(jObject.getString("myzannum"));
								if(jObject.has("mysharenum"))
									bi.setMysharenum(jObject.getString("mysharenum"));
								if(jObject.has("msgid"))
									bi.setMsgid(jObject.getString("msgid"));
								if(jObject.has("sendid"))
									bi.setSendid(jObject.getString("sendid"));
								if(jObject.has("schid"))
									bi.setSchid(jObject.getString("schid"));
								if(jObject.has("recvid"))
									bi.setRecvid(jObject.getString("recvid"));
								if(jObject.has("recvname"))
									bi.setRecvname(jObject.getString("recvname"));
								if(jObject.has("content"))
									bi.setContent(URLDecoder.decode(jObject.getString("content")));
								
								if(jObject.has("addtime"))
									bi.setAddtime(URLDecoder.decode(jObject.getString("addtime")));
								
								if(jObject.has("status"))
									bi.setStatus(jObject.getString("status"));
								if(jObject.has("ip"))
									bi.setIp(jObject.getString("ip"));
								if(jObject.has("repcount"))
									bi.setRepcount(jObject.getString("repcount"));
								if(jObject.has("laudcount"))
									bi.setLaudcount(jObject.getString("laudcount"));
								if(jObject.has("video"))
									bi.setVideo(jObject.getString("video"));
								if (jObject.has("videoimg")) {
									bi.setVideoimg(jObject.getString("videoimg"));
								}
								if(jObject.has("zanlist"))
									bi.setZanlist(URLDecoder.decode(jObject.getString("zanlist")));
								if(jObject.has("llnum"))
									bi.setLlnum(jObject.getInt("llnum"));
								// Each imagelist element must be a JSON object, or getJSONObject
								// throws and the rest of the batch is dropped. Objects without
								// imgURL are skipped, so the list can be shorter than the array.
								if(jObject.has("imagelist")){
									JSONArray jArray = jObject.getJSONArray("imagelist");
									ArrayList<String> list = new ArrayList<String>();
									for(int j=0;j<jArray.length();j++){
										if(jArray.getJSONObject(j).has("imgURL"))
											list.add(jArray.getJSONObject(j).getString("imgURL"));
									}
									bi.setImagelist(list);
								}
								if(jObject.has("lshowimg")){
									JSONArray jArray = jObject.getJSONArray("lshowimg");
									ArrayList<String> list = new ArrayList<String>();
									for(int j=0;j<jArray.length();j++){
										if(jArray.getJSONObject(j).has("imgURL"))
											list.add(jArray.getJSONObject(j).getString("imgURL"));
									}
									bi.setLshowimg(list);
								}
								if(jObject.has("speechsound"))
									bi.setSpeechsound(jObject.getString("speechsound"));
									
								if(jObject.has("jxtcode"))
									bi.setJxtcode(jObject.getString("jxtcode"));
								if (jObject.has("themeid")) {
									bi.setThemeid(jObject.getString("themeid"));
								}
								
								// Each replist element is turned into text, URL-decoded as UTF-8
								// and parsed by Gson into a Replist. Null results are not added to
								// the post's reply list.
								if (jObject.has("replist")) {
									JSONArray  jArray=jObject.getJSONArray("replist");	
									Replist repList = new Replist();
									for (int j = 0; j < jArray.length(); j++) {
										try {
											 repList = gson.fromJson(URLDecoder.decode(jArray.get(j).toString(),"UTF-8"),Replist.class);
										} catch (JsonSyntaxException e) {
											e.printStackTrace();
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										if(repList!=null)
											bi.getReplistsList().add(repList);
									}
								}
							}
							// The post is added even when most keys are missing, leaving those
							// BJKJInfo fields at their defaults.
							bjkjInfos.add(bi);
						}
						bjkjListAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					bjkjListAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(String msg) {
				// Stops the pull indicator and undoes a load-more's increment. For example, page 3
				// fails and drops back to 2, so the next load-more asks for 3 again.
				dismissProgressDialog();
				body_list.onRefreshComplete();
				if(!isRefresh){
					page--;
				}
			}
		}).getGRDTListNew(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getSchid(), 
				classid,myApp.getUserSchool().getAreaid(), pageSize+"", page+"",
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	
	/**
	 * Wraps each URL in a Photo that uses it for two of its fields. count is forwarded unchanged
	 * as the "count" extra of ShowPictureActivity.
	 */
	public void showPictures(ArrayList<String> list,int count) {
		// 展示实际的图片
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for (int j = 0; j < list.size(); j++) {
			Photo p = new Photo("", list.get(j),list.get(j), "", "");
			photos.add(p);
		}

		Intent intent = new Intent();
		intent.setClass(this, ShowPictureActivity.class);
		final Bundle b = new Bundle();
		b.putSerializable("photoList", photos);
		b.putInt("count", count);
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * Asks for confirmation; only the positive button calls delBJKJItem. count is the post's
	 * position in bjkjInfos.
	 */
	public void showDelBJKJItemDialog(final String msgid, final int count){
		new AlertDialog.Builder(this)
		.setTitle("系统提示")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setMessage("您是否要删除该信息？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delBJKJItem(msgid,count);
			}
		})
		.setNegativeButton("取消", null)
		.show();
	}

	/**
	 * On reCode 0 the row at count is removed locally instead of reloading. count must still point
	 * to the deleted post, so a reload between the dialog and the reply would shift the row that
	 * gets removed.
	 */
	private void delBJKJItem(final String msgid, final int count) {
		showProgressDialog();
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")&& jsonObject.getInt("reCode") == 0) {
						Toast.makeText(WoDeDongTaiAcyivity.this, "删除成功",Toast.LENGTH_SHORT).show();
						bjkjInfos.remove(count);
						bjkjListAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(String msg) {
				dismissProgressDialog();
				Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
			}
		}).delBJKJItem(myApp.getUserSchool().getTeacherid(),
				myApp.getUserSchool().getAreaid(), msgid,
				ISCMCC(WoDeDongTaiAcyivity.this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * The new count is derived from zanNum, the number the caller passes in, not from a server
	 * value. For example, "4" becomes 5, which is shown in zanView and stored with myzannum "1".
	 * The row's view is written directly, so no notifyDataSetChanged is needed.
	 */
	public void zan(final String msgid, final TextView zanView, final String zanNum, final int count) {
		showProgressDialog();
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")&& jsonObject.getInt("reCode") == 0) {
						Toast.makeText(WoDeDongTaiAcyivity.this, "点赞成功",Toast.LENGTH_SHORT).show();
						int num = Integer.parseInt(zanNum);
						num++;
						zanView.setText(num+"");
						bjkjInfos.get(count).setMyzannum("1");
						bjkjInfos.get(count).setZannum(num+"");
					} else {
						Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String msg) {
				dismissProgressDialog();
				Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
			}
		}).zan(myApp.getUserSchool().getTeacherid(), classid, myApp
				.getUserSchool().getAreaid(), msgid,
				ISCMCC(WoDeDongTaiAcyivity.this, myApp.getUserSchool().getMobtype()));
	}
	
	/**
	 * Mirror of zan: on reCode 0, "5" becomes 4 in zanView and in the entry at count, and myzannum
	 * is set to "0".
	 */
	public void zan_cancel(final String msgid, final TextView zanView, final String zanNum, final int count) {
		showProgressDialog();
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")&& jsonObject.getInt("reCode") == 0) {
						Toast.makeText(WoDeDongTaiAcyivity.this, "已取消赞",Toast.LENGTH_SHORT).show();
						int num = Integer.parseInt(zanNum);
						num--;
						zanView.setText(num+"");
						bjkjInfos.get(count).setMyzannum("0");
						bjkjInfos.get(count).setZannum(num+"");
					} else {
						Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String msg) {
				dismissProgressDialog();
				Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
			}
		}).zan_cancel(myApp.getUserSchool().getTeacherid(),classid,myApp.getUserSchool().getAreaid(),
				msgid,ISCMCC(WoDeDongTaiAcyivity.this, myApp.getUserSchool().getMobtype()));
	}
	
	/**
	 * The dialog is shown first and its window content is then replaced with the share layout at
	 * the bottom, so the buttons are looked up in that window. Only bbzpx_button sends a request;
	 * the other three buttons just toast and close.
	 */
	public void showAlert(final String msgid) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		final Window window = dlg.getWindow();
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
				Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，APPKEY无效", Toast.LENGTH_SHORT).show();
				dlg.cancel();
			}
		});

		ImageButton weixin_button = (ImageButton) window
				.findViewById(R.id.weixin_button);
		weixin_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，APPKEY无效", Toast.LENGTH_SHORT).show();
				dlg.cancel();
			}
		});

		ImageButton weibo_button = (ImageButton) window
				.findViewById(R.id.weibo_button);
		weibo_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，APPKEY无效", Toast.LENGTH_SHORT).show();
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
	 * Only reports the outcome with a toast; the list and its counts are not changed.
	 */
	private void shareToBBZPX(final String msgid) {
		showProgressDialog();
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")&& jsonObject.getInt("reCode") == 0) {
						Toast.makeText(WoDeDongTaiAcyivity.this, "分享成功",Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String msg) {
				dismissProgressDialog();
				Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
			}
		}).BJKJshareToBBZPX(myApp.getUserSchool().getTeacherid(), msgid, classid,
				myApp.getUserSchool().getAreaid(),ISCMCC(this,myApp.getUserSchool().getMobtype()));
	}

	/**
	 * 播放声音的方法
	 * @param play_sound_image 播放时显示动画的ImageView
	 * @param soundPath 链接的路径地址
	 */
	public void playSound(ImageView play_sound_image,String soundPath) {
		stopSound();
		// Assigned after stopSound, so stopSound resets the previous icon and not the new one.
		this.play_sound_image = play_sound_image;
		play_time=1;
		try {
			mPlayer = new MediaPlayer();
			mPlayer.reset();
			mPlayer.setDataSource(soundPath);
			mPlayer.prepare();
			mPlayer.start();
			mPlayer.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					// On completion the running timer is stopped and the icon goes back to its
					// idle image.
					timer.cancel();
					play_sound_image.setBackgroundResource(R.drawable.soundnew);
				}
			});
			// The daemon timer runs on its own thread, so it only posts Messages and the handler
			// changes the ImageView on the main thread.
			timer = new Timer(true);
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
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
						play_time=1;
						break;

					default:
						break;
					}
				}
			}, 50, 500);
		} catch (IllegalArgumentException e) {
		} catch (SecurityException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
	}
	
	/**
	 * Can be called repeatedly: each field is nulled after release, so later calls skip it.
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
		if (play_sound_image != null) {
			play_sound_image.setBackgroundResource(R.drawable.soundnew);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and crop results are handled even when data is null, because both write to the
		// output file. Every other result is ignored when data is null.
		if(requestCode==TAKE_PHOTO||requestCode==CORP_IMAGE){
			if(resultCode==RESULT_OK){
				if(requestCode==TAKE_PHOTO){
					cropImageUriByTakePhoto();
				}else if(picFile!=null){
					uploadPhoto(picFile.getAbsolutePath());
				}
			}
			return;
		}
		if(data!=null){
			switch (requestCode) {
			case REQUESTCODE:
				String result = data.getStringExtra("result");
				// resultCode 5001 with result "OK" means the detail screen sent back counts. huifu
				// is stored both as rpnum and as repcount.
				if(resultCode==5001&&result.equals("OK")){
					String zan = data.getStringExtra("zan");
					String huifu = data.getStringExtra("huifu");
					String myzan =data.getStringExtra("myzan");
					bjkjInfos.get(selectcount).setZannum(zan);
					bjkjInfos.get(selectcount).setRpnum(huifu);
					bjkjInfos.get(selectcount).setRepcount(huifu);
					bjkjInfos.get(selectcount).setMyzannum(myzan);
					
					bjkjListAdapter.notifyDataSetChanged();
				}
				break;
			case SENDDT:
				result = data.getStringExtra("result");
				if(resultCode==NewDynamicActivity.DYNAMIC_RESULT_OK&&!result.equals("OK")){
					result.equals("HALFOK");
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Created as a field while the activity is constructed, so it is bound to the main thread's
	 * looper. Message codes 1 to 3 pick the matching animation frame.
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
	 * Remembers the post and reply being answered, shows the reply box, focuses it and opens the
	 * keyboard. The hint reads replist's username, so replist must be non-null whenever bi is.
	 */
	private BJKJListAdapter.commendCallable mCommendCallable = new BJKJListAdapter.commendCallable() {
		
		@Override
		public void onClick(BJKJInfo bi, Replist replist) {
			if(bi!=null){
				mBi = bi;
				mReplist = replist;
				mMsgId = mBi.getMsgid();
				pinlun_edit_layout.setVisibility(View.VISIBLE);
				pinlun_edit.setFocusable(true);
				pinlun_edit.requestFocus();
				pinlun_edit.requestFocusFromTouch();
				
				pinlun_edit.setHint("回复"+mReplist.getRepusername()+":");
				InputMethodManager inputManager = (InputMethodManager) pinlun_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(pinlun_edit,0);
			}
		}
	};
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Alpha 100 out of 255 makes the popup background about 39% opaque. The popup fills the
	 * screen, is focusable and ignores outside touches.
	 */
	private void initpopView() {
		view_popView = myInflater.inflate(R.layout.bjkj_fenxiang_dibu, null);
		view_popView.getBackground().setAlpha(100);
		popupWindow = new PopupWindow(view_popView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
	}
	
	/** 跳转至拍照界面 */
	protected void doTakePhoto() {
		try {
			File uploadFileDir = new File(getUploadMediaPath());
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			picFile = new File(uploadFileDir, "upload_" + System.currentTimeMillis() + ".jpeg");
			picFile.exists();
			if (!picFile.exists()) {
				picFile.createNewFile();
			}

			photoUri = Uri.fromFile(picFile);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(cameraIntent, TAKE_PHOTO);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 跳转至裁剪界面 */
	protected void doCropPhoto() {
		try {
			File pictureFileDir = new File(getUploadMediaPath());
			picFile = new File(pictureFileDir, "upload_" + System.currentTimeMillis() + ".jpeg");
			if (picFile.exists()) {
				picFile.delete();
			}
			if (!picFile.exists()) {
				picFile.createNewFile();
			}
			photoUri = Uri.fromFile(picFile);
			Intent intent = getCropImageIntent();
			startActivityForResult(intent, CORP_IMAGE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates external-storage/eschool/uploadMedia on first use. The path is returned even if
	 * mkdirs fails.
	 */
	public String getUploadMediaPath() {
		File f = new File(Environment.getExternalStorageDirectory() + "/eschool/" + "uploadMedia/");
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}
	
	/**
	 * Lets the user pick any image and crop it 1:1 to 75×75. return-data false with EXTRA_OUTPUT
	 * means the cropped JPEG is written to photoUri rather than returned as a Bitmap.
	 */
	public Intent getCropImageIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 75);
		intent.putExtra("outputY", 75);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false); // 是否返回bitmap对象
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); // bitmap为null,将截取的图像保存到指定的位置
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}

	/**
	 * Crops the camera photo in place: input and output are both photoUri, so picFile holds the
	 * 75×75 result when CORP_IMAGE returns.
	 */
	public void cropImageUriByTakePhoto() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX , aspectY :截图框的宽和高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputX", 75);
		intent.putExtra("outputY", 75);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CORP_IMAGE);
	}
	
	/**
	 * Uses the xUtils RequestCallBack instead of CallBack, so the body comes from
	 * responseInfo.result. Success marks the screen's result "OK" and reloads the list from page
	 * 1.
	 */
	private void uploadPhoto(final String picturePath) {
		showProgressDialog();
		new Api(this, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if (json.has("reCode") && json.getInt("reCode") == 0) {
						Toast.makeText(WoDeDongTaiAcyivity.this, "修改头像成功",Toast.LENGTH_SHORT).show();
						Intent i = new Intent();
						i.putExtra("result", "OK");
						WoDeDongTaiAcyivity.this.setResult(MY_RESULT_OK, i);
						getGRDTData(true);
					} else {
						Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				dismissProgressDialog();
				Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
			}
		}).editMyImage(myApp.getUserSchool().getTeacherid(), picturePath,ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	
	/**
	 * On success the keyboard is hidden and the label, editor and text views switch back to
	 * display mode. On failure edit mode stays open with the draft kept.
	 */
	private void editIntro(String remark) {
		showProgressDialog();
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")&& jsonObject.getInt("reCode") == 0) {
						Toast.makeText(WoDeDongTaiAcyivity.this, "编辑成功",Toast.LENGTH_SHORT).show();
						View view = getWindow().peekDecorView();
						if (view != null) {
							InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
						}
						edit_str.setText("编辑介绍");
						intro_edit.setVisibility(View.GONE);
						// Eight leading spaces indent the displayed text; trimming when editing
						// resumes removes them again.
						intro_text.setText("        "+intro_edit.getText().toString().trim());
						intro_text.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(String msg) {
				dismissProgressDialog();
				Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
			}
		}).editIntro(myApp.getUserSchool().getTeacherid(), 
				myApp.getUserSchool().getAreaid(), remark, ISCMCC(this, myApp.getUserSchool().getMobtype()));
		
	}
	
	/**
	 * Reads remark from the first element of reObj. Parse errors and failures are ignored, leaving
	 * the current text in place.
	 */
	private void getIntro() {
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")&& jsonObject.getInt("reCode") == 0) {
						JSONObject jObject = jsonObject.getJSONArray("reObj").getJSONObject(0);
						if(jObject.has("remark"))
							intro_text.setText("        "+jObject.getString("remark"));
					}
				} catch (JSONException e) {
				}
			}
			@Override
			public void onFailure(String msg) {
			}
		}).getIntro(myApp.getUserSchool().getTeacherid(), 
				myApp.getUserSchool().getAreaid(), ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	
	/**
	 * reCount is compared as the string "1". Only a positive intergralsingle stores intergralsum
	 * under "sumintergral" and runs IntegralAnim; a value of 0 changes nothing.
	 */
	public void addIntergral(String integralId) {
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				Log.i("intresponse", response);
				try {
					JSONObject object = new JSONObject(response);
					if(object.has("reCount")&&object.getString("reCount").equals("1")){
						JSONObject object2 = object.getJSONArray("reObj").getJSONObject(0);
						int intergralsingle = object2.getInt("intergralsingle");
						String sumIntergral = object2.getString("intergralsum");
						if (intergralsingle>0) {
							sp.edit().putString("sumintergral", sumIntergral).commit();
							IntegralAnim(intergralsingle+"",sumIntergral);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String msg) {
				Log.i("message",msg);
			}
		}).B_Intergral_Interf(myApp.getUserSchool().getIsbzr(), integralId, myApp.getUserSchool().getAreaid(), myApp.getUserSchool().getTeacherid()
				, "", "", myApp.getUserSchool().getSchid(), "", ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	
	/** 播放视频 */
	public void playVideo(String url) {
		Intent mIntent = new Intent(WoDeDongTaiAcyivity.this, VideoPlayerActivity.class);
		Uri pathUri = Uri.parse(url);
		mIntent.setData(pathUri);
		startActivity(mIntent);
	}
	
	private Button bjkj_bottom_bjdt_button,bjkj_bottom_zthd_button;
	
	/**
	 * bjdt is marked selected as the current tab. Tapping it opens BJKJActivity and finishes this
	 * screen, so the two do not stack.
	 */
	private void setBottomBar(){
		bjkj_bottom_bjdt_button=(Button) findViewById(R.id.bjkj_bottom_bjdt_button);
		bjkj_bottom_bjdt_button.setSelected(true);
		bjkj_bottom_zthd_button=(Button) findViewById(R.id.bjkj_bottom_zthd_button);
		
		bjkj_bottom_bjdt_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (WoDeDongTaiAcyivity.this,BJKJActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	/**
	 * mReplist is dereferenced for the reply target, so a reply must first be started through
	 * mCommendCallable. On success the box closes and the whole list reloads from page 1 to pick
	 * up the new reply.
	 */
	private void addPinglun(String content) {
		showProgressDialog();
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						Toast.makeText(WoDeDongTaiAcyivity.this,
								"评论成功", Toast.LENGTH_SHORT)
								.show();
						pinlun_edit_layout.setVisibility(View.GONE);
						pinlun_edit.setText("");
						View view = getWindow().peekDecorView();
						if (view != null) {
							InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputmanger.hideSoftInputFromWindow(
									view.getWindowToken(), 0);
						}
						getGRDTData(true);
					} else {
						Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String msg) {
				dismissProgressDialog();
				Toast.makeText(WoDeDongTaiAcyivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
			}
		}).addPinlun(myApp.getUserSchool().getTeacherid(), mMsgId,
				content, myApp.getUserSchool().getAreaid(),
				ISCMCC(WoDeDongTaiAcyivity.this, myApp.getUserSchool().getMobtype())
				, mReplist.getRepuserid(), mReplist.getReptorepmsgid());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// StatService onResume and onPause are paired so page time can be recorded.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	public void onDestroy() {
		// Releasing the player and cancelling the timer here stops further animation frames from
		// being posted once the activity is gone.
		stopSound();
		super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);
	    // File is Serializable, so the camera/crop target is restored by onCreate after
	    // recreation.
	    savedInstanceState.putSerializable("picFile", picFile);
	}
}
