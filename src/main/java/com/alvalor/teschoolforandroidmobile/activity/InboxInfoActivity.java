/*
 * Shows the thread of messages received from one sender, sends replies to that sender and runs
 * per-message actions. onCreate reads the sender id and name from the launching extras, starts the
 * permission request (getLocation) and the inbox request (getInboxList), then wires the views; the
 * Api callbacks refill myMessages and rebuild the list adapter. A reply is built from the text box
 * plus the shared fields imagePath and mFileName, which the photo results, the hold-to-record
 * button and the delete dialogs set and clear before sendMessage uploads them. A long press stores
 * a row index in position, which the popup buttons read later; a proximity sensor, registered in
 * onResume and unregistered in onPause, switches audio between normal and in-call mode.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.InboxInfoListAdapter;
import com.alvalor.teschoolforandroidmobile.adapter.PhotoGridviewAdapter;
import com.alvalor.teschoolforandroidmobile.vo.Inbox;
import com.alvalor.teschoolforandroidmobile.vo.MyLinearLayout;
import com.alvalor.teschoolforandroidmobile.vo.MyMessage;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.utils.ImageLoaderOption;
import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SensorEventListener so the activity itself receives proximity readings in
 * onSensorChanged once onResume registers it.
 */
public class InboxInfoActivity extends BaseActivity implements SensorEventListener{
	private final static String TAG="InboxInfoActivity";
	private TextView back_str,sound_second,user_name,edit_count,user_date,body_text,body_sound_time,play_sound_image2;
	private LinearLayout body_layout,body_sound_layout;
	private EditText send_edit;
	private ImageButton add_bt,scIButton,deleteIButton,fzIButton,paizhaoIButton,tupianIButton,yuyinIButton,zfIButton;
	private ImageView sound,body_sound_image,playView;
	private ListView body_list;
	private MyLinearLayout play_layout;
	private LinearLayout icon_layout;
	private Button send_button;
	
	/**
	 * Screen width in pixels, set in onCreate; getFile makes each attached image three quarters of
	 * it tall, e.g. 1080 wide gives 810.
	 */
	private int width;
	private ImageLoader imageLoader;

	private InboxInfoListAdapter inboxInfoListAdapter;
	private Inbox inbox;
	private String messageType;
	
	private String sendid;
	private String sendname;
	private String soundUrl;
	private Message message;
	
	private Timer timer;
	private int play_time=1;
	
	private boolean isplaying=false;
	/**
	 * Pageindex and Pagesize go to getInboxList as strings, so one request asks for page 1 with 10
	 * entries. playcount holds the animation frame (1 to 3) that playSound's timer shows next.
	 */
	private int Pageindex=1,Pagesize=10,playcount;
	/**
	 * The list the row adapters are built on. getInboxList clears it and getMessages refills it in
	 * place, so every index read through position points into this list.
	 */
	private List<MyMessage> myMessages=new ArrayList<MyMessage>();
	private MyMessage mm;
	
	/**
	 * Index of the last long-pressed row. The popup buttons read it when tapped, not at the time
	 * of the long press.
	 */
	private int position = 0;
	
	/**
	 * One popup, inflated from the popwindow layout, is reused for every row and shown under
	 * whichever row was long-pressed.
	 */
	private PopupWindow mPopupWindow;
	private View contentView;
	
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private AudioManager audioManager;
	
	private GridView gridView;
	/**
	 * Local paths of the chosen pictures. The same list instance is given to PhotoGridviewAdapter
	 * and is changed in place: cleared, added to and removed from.
	 */
	private ArrayList<String> photoPathList = new ArrayList<String>();
	private PhotoGridviewAdapter pga;
	
	/**
	 * startTime marks the press on the record button. endTime holds the length of the hold in
	 * milliseconds, not an end time.
	 */
	private long startTime;
	private long endTime;
	private int mScreenHeight;
	/**
	 * Y of the press and the latest move, both relative to the record button, used to detect an
	 * upward slide that cancels.
	 */
	private int mLastDownY;
	private int mCurryY;
	private boolean isCancle = false;
	private static final String LOG_TAG = "AudioRecordTest";
    /**
     * Folder for voice clips; startVoice adds a random UUID and ".amr" to make each file name.
     */
    private static final String PATH = "/sdcard/MyVoiceForder/Record/";
	/**
	 * Path of the clip kept for sending. It is null when there is no clip, and "" right after a
	 * successful send; sendMessage passes it as it is.
	 */
	private String mFileName = null;
	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;
	
	/**
	 * Request codes for startActivityForResult. The camera uses 1002, onActivityResult also
	 * handles 1001, and the photo chooser uses the literal 202.
	 */
	private static int RESULT_LEFT_LOAD_IMAGE = 1001;
	private static int RESULT_LEFT_TAKE_IMAGE = 1002;
	/**
	 * Path the camera is told to write to. onActivityResult reads it back from here.
	 */
	private String imageUrlTemp;
	/**
	 * The single picture path passed to sendMessage. Each change to photoPathList sets it to the
	 * last entry, or to "" when the list is empty.
	 */
	private String imagePath = "";
	
	/**
	 * Full URLs of the pictures found by getFile, in the order they appear in the server's file
	 * list.
	 */
	private ArrayList<String> imageUrlList;
	
	/**
	 * Result code returned to the caller with a "result" extra: "CANCEL" after the list loads, and
	 * "OK" from readMessage.
	 */
	public static final int MESSAGEDETAIL_RESULT_OK=101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_inbox_info);
			Bundle bundle=getIntent().getExtras();
			if (bundle!=null && bundle.getSerializable("inbox")!=null) {
				inbox=(Inbox)bundle.getSerializable("inbox");
				sendid=inbox.getSendid();
				sendname=inbox.getSendname();
			}
			// The separate "sendid" and "sendname" extras are checked after the Inbox extra, so
			// they take precedence when both are present.
			if (bundle!=null && bundle.getSerializable("sendid")!=null) {
				sendid=(String)bundle.getSerializable("sendid");
			}
			if (bundle!=null && bundle.getSerializable("sendname")!=null) {
				sendname=(String)bundle.getSerializable("sendname");
			}
			
			imageLoader=ImageLoader.getInstance();
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			
			width = metric.widthPixels;  // 屏幕宽度（像素）
			body_layout=(LinearLayout)findViewById(R.id.body_layout);
			back_str=(TextView)findViewById(R.id.back_str);
			back_str.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			// getLocation and getInboxList both run asynchronously. power stays 2 until the
			// location reply arrives, and each adapter is built with whatever value power has at
			// that moment.
			getLocation();
			user_name=(TextView)findViewById(R.id.user_name);
			// Appends the sender's name to the label text from the layout instead of replacing it.
			user_name.setText(user_name.getText().toString().trim()+sendname);
			
			edit_count=(TextView)findViewById(R.id.edit_count);
			send_edit=(EditText)findViewById(R.id.send_edit);
			// The counter shows the trimmed length, so "  hi " counts as 2. The watcher repeats
			// this on every edit.
			edit_count.setText(send_edit.getText().toString().trim().length()+"");
			send_edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					edit_count.setText(send_edit.getText().toString().trim().length()+"");
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			
			paizhaoIButton=(ImageButton)findViewById(R.id.paizhaoIButton);
			paizhaoIButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doTakePhotoViaCamera(RESULT_LEFT_TAKE_IMAGE);
				}
			});
			
			tupianIButton=(ImageButton)findViewById(R.id.tupianIButton);
			tupianIButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(InboxInfoActivity.this, PhotoFolderAndChooserActivity.class);
					Bundle b = new Bundle();
					// A reply carries one picture (sendMessage's file1), so the chooser is told that
					// four of its five places are taken and lets one photo be chosen.
					b.putInt("count", 4);
					i.putExtras(b);
					startActivityForResult(i, 202);
				}
			});
			
			yuyinIButton=(ImageButton)findViewById(R.id.yuyinIButton);
			yuyinIButton.setOnTouchListener(new View.OnTouchListener() {  //按住录音
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false leaves the button's own touch handling in place. The same
					// listener still sees DOWN, MOVE, UP and CANCEL for the whole gesture.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						Log.i("test", "ACTION_DOWN");
						startTime = System.currentTimeMillis();  //开始计时
						isCancle = false;
						mLastDownY = (int) event.getY();
						startVoice(); //开始录音
						break;
						
					// CANCEL falls through into the UP branch with isCancle set, so an interrupted
					// gesture still stops the recorder and then discards the clip.
					case MotionEvent.ACTION_CANCEL:
						isCancle = true;
					case MotionEvent.ACTION_UP:  //当手指离开按钮时
						// Turns endTime into a duration: a hold from 10000 ms to 13500 ms gives
						// 3500, which stopVoice shows as 3''.
						endTime = System.currentTimeMillis() - startTime;  //结束计时
						stopVoice(); //结束录音
						Log.i("test", "ACTION_UP = " + endTime);
						// stopVoice hides the record button once a kept clip shows its play bar. It
						// only comes back when the clip is deleted by long press or after a successful
						// send, so at most one clip is held at a time.

						break;
					case MotionEvent.ACTION_MOVE: //当手指移动时
						Log.i("test", "ACTION_MOVE");
						mCurryY = (int) event.getY();
						// Moving more than 300 pixels above the press point marks the clip as
						// cancelled; for example, a press at 80 and a move to -250 gives -330.
						// Nothing clears the flag afterwards in the same gesture, so sliding back
						// down does not undo it.
						if (mCurryY - mLastDownY < -300) {  //手指上滑超过300像素时取消发送
							Log.i("test", "up");
							isCancle = true;
						}
						break;

					default:
						break;
					}
					return false;
				}
			});
			
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE); 
			// The proximity sensor found here is registered in onResume and drives
			// onSensorChanged.
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY); //获取Sensor
			
			play_layout=(MyLinearLayout)findViewById(R.id.play_layout);
			// Confirming the dialog drops the kept clip. mFileName becomes null, so the next
			// sendMessage carries no voice file, and the record button appears again.
			play_layout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					new AlertDialog.Builder(InboxInfoActivity.this).setTitle("系统提示").setMessage("是否删除语音？").setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//删除语音
								play_layout.setVisibility(View.GONE);
								play_layout.setOnClickListener(null);
								sound_second.setText("");
								yuyinIButton.setVisibility(View.VISIBLE);
								mFileName = null;  
							}
						}).setNegativeButton("取消",null).show();
					return false;
				}
			});
			sound_second=(TextView)findViewById(R.id.sound_second);
			sound=(ImageView)findViewById(R.id.sound); //声音播放动画

			imageUrlList = new ArrayList<String>();
			photoPathList.clear();
			//已选图片列表
			gridView = (GridView)findViewById(R.id.gridview);
			pga = new PhotoGridviewAdapter(this, photoPathList);
			gridView.setAdapter(pga);
			// Opens the viewer on every selected picture, starting at the tapped index.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					ArrayList<Photo> photoList = getPhotoList();
					Intent i = new Intent();
					i.setClass(InboxInfoActivity.this, ShowPictureActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("photoList", photoList);
					b.putInt("count", arg2);
					i.putExtras(b);
					startActivity(i);
				}
			});
			gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						final int arg2, long arg3) {
					new AlertDialog.Builder(InboxInfoActivity.this).setTitle("系统提示").setMessage("亲，是否删除图片？").setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Removes the pressed entry, and the next line makes the last
							// remaining entry the one to send. For example, [a, b, c] with index 1
							// pressed becomes [a, c], and imagePath becomes c.
							photoPathList.remove(arg2);
							imagePath = photoPathList.isEmpty() ? "" : photoPathList.get(photoPathList.size() - 1);
							pga.notifyDataSetChanged();
							
							// Hiding the grid and showing both add buttons lets another picture be
							// added; this happens after every removal.
							gridView.setVisibility(View.GONE);
							paizhaoIButton.setVisibility(View.VISIBLE);
							tupianIButton.setVisibility(View.VISIBLE);
						}
					}).setNegativeButton("取消", null).show();
					return true;
				}
			
			});
			
			//图标栏
			icon_layout = (LinearLayout)findViewById(R.id.icon_layout);
			add_bt = (ImageButton)findViewById(R.id.add_bt);
			add_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Each tap on add_bt toggles the icon bar and switches the button's background
					// to match.
					if (icon_layout.getVisibility() == View.GONE) {
						icon_layout.setVisibility(View.VISIBLE);
						add_bt.setBackgroundResource(R.drawable.jyhd_add_bg);
					}else{
						icon_layout.setVisibility(View.GONE);
						add_bt.setBackgroundResource(R.drawable.jyhd_add);
					}
					
				}
			});
			
			send_button=(Button)findViewById(R.id.send_button);
			send_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The trimmed text must be non-empty, so a picture or clip cannot be sent
					// without text.
					if (send_edit.getText().toString().trim().isEmpty()) {
						Toast.makeText(InboxInfoActivity.this, "请输入信息内容", Toast.LENGTH_SHORT).show();
					}else {
						new AlertDialog.Builder(InboxInfoActivity.this).setTitle("系统提示").setMessage("是否发送？").setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sendMessage(send_edit.getText().toString().trim(), sendid);
							}
						}).setNegativeButton("取消", null).show();
					}
					
				}
			});
			
			body_list=(ListView)findViewById(R.id.body_list);
			
			contentView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))  
			        .inflate(R.layout.popwindow, null);  
			mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,  
			        ViewGroup.LayoutParams.WRAP_CONTENT);  
			
			// Focus, outside-touch and a background drawable are set together so that a tap
			// outside the popup closes it.
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());  
			mScreenHeight = getScreenHeight();
			
			// The adapter built next starts on the list getInboxList has just cleared. The
			// request's callback replaces it once the reply arrives.
			getInboxList();
			inboxInfoListAdapter=new InboxInfoListAdapter(this, myMessages,power);
			body_list.setAdapter(inboxInfoListAdapter);
			// Selecting the index equal to the count scrolls to the end of the list.
			body_list.setSelection(inboxInfoListAdapter.getCount());
			
			body_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A tap opens the detail screen with that message, the sender name and power
					// as a string under "is".
					Intent intent = new Intent(InboxInfoActivity.this, InboxInfoPicActivity.class);
					Log.i("infopic", "infopic");
					Bundle bundle = new Bundle();
					bundle.putSerializable("myMessage", (Serializable) myMessages.get(position));
					bundle.putSerializable("sendname", sendname);
					bundle.putString("is", power+"");
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
			});
			// Returning false passes every touch on to the list, so scrolling and item clicks keep
			// working.
			body_list.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					return false;
				}
			});
			
			scIButton = (ImageButton) contentView.findViewById(R.id.scIButton);
			// The button's original background is saved once. Each long press restores it, because
			// scIButton's handler may have replaced it.
			final Drawable scBackground = scIButton.getBackground();
			body_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					Log.e("InboxInfoActivity", "message");
					
					// Only the index is kept. The popup buttons look the message up in myMessages
					// again when they are tapped.
					InboxInfoActivity.this.position = position;
					scIButton.setBackgroundDrawable(scBackground);
					scIButton.setClickable(true);
					//PopUpWindow
				
					int[] location = new int[2];
					view.getLocationOnScreen(location);  
					
					mPopupWindow.showAsDropDown(view);  
					
					return true;
				}
			});
			zfIButton = (ImageButton) contentView.findViewById(R.id.zfIButton);
			zfIButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens SendMessageActivity prefilled with the selected message's content,
					// then closes the popup.
					Intent intent = new Intent(InboxInfoActivity.this, SendMessageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("content", myMessages.get(position).getContent());
					intent.putExtras(bundle);
					startActivity(intent);
					mPopupWindow.dismiss();
				}
			});
			scIButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// gotoColl posts the selected message's id, sender, receiver and content. Its
					// reply is shown as a toast.
					gotoColl(myMessages.get(position).getMessageid(),
							myMessages.get(position).getSendid(),
							myMessages.get(position).getSendname(),
							myMessages.get(position).getRecename(),
							myMessages.get(position).getContent());
					// The popup buttons are created once and shared by all rows. Once a collect
					// greys out and disables scIButton, it stays that way until the next long press.
					if (myMessages.get(position).getColstatus().equals("0")) {
						scIButton.setBackgroundResource(R.drawable.col_ed);
						scIButton.setClickable(false);
					}
					mPopupWindow.dismiss();
				}
			});
			
			deleteIButton = (ImageButton) contentView.findViewById(R.id.deleteIButton);
			deleteIButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Asks for confirmation first. A successful delete reloads the whole thread
					// through getInboxList.
					showDelDialog("RECV", myMessages.get(position).getMessageid());
					mPopupWindow.dismiss();
				}
			});
			fzIButton = (ImageButton) contentView.findViewById(R.id.fzIButton);
			fzIButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Copies the trimmed content of the selected message to the clipboard.
					copy(myMessages.get(position).getContent(), getApplicationContext());
					mPopupWindow.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 
	  * 获取屏幕高度(px) 
	  */  
    private int getScreenHeight() {  
        DisplayMetrics displayMetrics = new DisplayMetrics();  
        Display display = getWindowManager().getDefaultDisplay();  
        display.getMetrics(displayMetrics);  
        int height = displayMetrics.heightPixels;  
       
        return height;  
    }  
	
	/**
	 * Reloads the thread. The list is cleared before the request, so it stays empty if the reply
	 * fails or carries a non-zero reCode.
	 */
	private void getInboxList(){
		showProgressDialog();
		
		if (myMessages!=null) {
			myMessages.clear();
		}
		Api api=new Api(InboxInfoActivity.this,new CallBack(){
			@Override
			public void onSuccess(String response) {
				Log.i("InboxInfoActivity", response);
				dismissProgressDialog();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					// This endpoint reports status under "reCode" and data under "reObj". The send
					// and read endpoints use "retCode" instead.
					if (jsonObject.has("reCode") && jsonObject.getInt("reCode")==0) {
						JSONArray jsonArray = jsonObject.getJSONArray("reObj");
						if(jsonArray.length()!=0){
							getMessages(jsonArray);
							// A new adapter is built so that it picks up the current value of
							// power, which getLocation may have changed since onCreate.
							inboxInfoListAdapter=new InboxInfoListAdapter(InboxInfoActivity.this, myMessages,power);
							body_list.setAdapter(inboxInfoListAdapter);
							inboxInfoListAdapter.notifyDataSetChanged();
							body_list.setSelection(inboxInfoListAdapter.getCount());
							
							Intent intent = new Intent();
							intent.putExtra("result", "CANCEL");
							// Tells the caller the thread was opened. readMessage, if it succeeds,
							// overwrites this with "OK".
							setResult(MESSAGEDETAIL_RESULT_OK, intent);
							
							readMessageNew();
						}else{
							// An empty result closes the screen. Deleting the last message
							// therefore ends the activity through delMessage's reload.
							finish();
						}
					}
				} catch (JSONException e) {
				}
			}
			
			@Override
			public void onFailure(String message) {
				Log.i("InboxInfoActivity", message);
				dismissProgressDialog();
			}
		});
		// Asks for received ("RECV") messages from sendid, on page Pageindex of size Pagesize, for
		// the user's area.
		api.getInboxList(myApp.getUserSchool().getTeacherid(), myApp.getUser_2().getUser_pw(), "RECV", sendid, Pageindex+"", Pagesize+"",myApp.getUserSchool().getAreaid(),ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	
	/**
	 * Sends an "add" request through delCollMessage2 with the given message fields and several
	 * fixed values. On reCode 0 it shows the server's reMsg text; otherwise it shows a failure
	 * toast.
	 */
	public void gotoColl(String msgId, String sendId, String sendName, String recName, String msgcontent) {
		
		showProgressDialog();
		Api api = new Api(InboxInfoActivity.this, new CallBack() {
			@Override
			public void onSuccess(String response) {

				dismissProgressDialog();
				Log.i("InboxInfoActivity", "response = " + response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0) {
						Toast.makeText(InboxInfoActivity.this, jsonObject.getString("reMsg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(InboxInfoActivity.this, "收藏失败！", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					Toast.makeText(InboxInfoActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(String message) {

				dismissProgressDialog();
				Log.i("test", "message = " + message);
				Toast.makeText(InboxInfoActivity.this, "收藏失败！", Toast.LENGTH_SHORT).show();
			}
		});

		api.delCollMessage2(USERSCHOOL.getTeacherid(), USER.getUser_pw(), msgId, sendId, sendName, "" 
				, recName, "2", msgcontent, USERSCHOOL.getAreaid(), "add", "Android", "0",ISCMCC(this, myApp.getUserSchool().getMobtype()));
		
	}
	
	/**
	 * Confirms with the user, then hands both arguments to delMessage.
	 */
	public void showDelDialog(final String boxtype,final String messageid) {
		new AlertDialog.Builder(this).setTitle("系统提示")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("您是否要删除该信息？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delMessage(boxtype, messageid);
					}

				}).setNegativeButton("取消", null).show();
	}
	
	/**
	 * Sends the delete with the fixed values "tea" and "RECV" and the given message id. On reCode
	 * 0 it shows a toast and reloads through getInboxList; on any other outcome it shows a failure
	 * toast.
	 */
	public void delMessage(String boxtype,String messageid) {
		showProgressDialog();
		Api api = new Api(InboxInfoActivity.this, new CallBack() {

			@Override
			public void onSuccess(String response) {

				dismissProgressDialog();
				Log.i("InboxInfoActivity", "response = " + response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0) {
						Toast.makeText(InboxInfoActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
						getInboxList();
					} else {
						Toast.makeText(InboxInfoActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					Toast.makeText(InboxInfoActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(String message) {

				dismissProgressDialog();
				Toast.makeText(InboxInfoActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
				Log.i("InboxInfoActivity", "message = " + message);
			}
		});

		api.delMessage("tea", USERSCHOOL.getAreaid(), "RECV", messageid,ISCMCC(this, myApp.getUserSchool().getMobtype()));

	}
	
	/**
	 * Uploads the reply through the xUtils RequestCallBack variant of Api. Success is judged by
	 * "retCode" 0 in the response body.
	 */
	private void sendMessage(String content,String receId){
		showProgressDialog();
		
		Api api=new Api(this,new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				dismissProgressDialog();
				Log.e("sendMessage", info.result);
				JSONObject jsonObject;
				try {
					jsonObject=new JSONObject(info.result);
					if (jsonObject.has("retCode") && jsonObject.getInt("retCode")==0) {
						Toast.makeText(InboxInfoActivity.this, "发送成功，请等待系统发送", Toast.LENGTH_SHORT).show();
						// peekDecorView can return null before the window has a decor view, so the
						// keyboard is hidden only when one exists.
						View v = getWindow().peekDecorView();
						if (v != null) {
							InputMethodManager  inputmanger = (InputMethodManager) getSystemService(
									Context.INPUT_METHOD_SERVICE);
							inputmanger.hideSoftInputFromWindow(v.getWindowToken(),0);
						}
						send_edit.setText("");
						// After a successful send, the text, imagePath, mFileName, the photo list
						// and the play bar are reset, and the camera, picker and record buttons are
						// shown again. mFileName becomes "" here, not null.
						imagePath = "";	
						
						paizhaoIButton.setVisibility(View.VISIBLE);
						tupianIButton.setVisibility(View.VISIBLE);
						mFileName = "";
						yuyinIButton.setVisibility(View.VISIBLE);
						photoPathList.clear();
						pga.notifyDataSetChanged();
						gridView.setVisibility(View.GONE);
						play_layout.setVisibility(View.GONE);
						play_layout.setOnClickListener(null);
						sound_second.setText("");
						
					}else {
						Toast.makeText(InboxInfoActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(InboxInfoActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				Toast.makeText(InboxInfoActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
		// "3" and "" are fixed arguments. imagePath and mFileName are passed as they are, so "" or
		// null means no picture or no clip.
		api.sendMessage(myApp.getUserSchool().getTeacherid(), myApp.getUser_2().getUser_pw(), content, "3",receId, myApp.getUserSchool().getAreaid(), "",imagePath, mFileName,ISCMCC(this, myApp.getUserSchool().getMobtype()));
	} 
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) { // 将要复制的内容复制到剪贴板
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}

	@SuppressWarnings("deprecation")
	public static String paste(Context context) { // 获取剪贴板中的内容
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		return cmb.getText().toString().trim();
	}
	
	/**
	 * Appends each parsed object, then reverses the whole list, so [A, B, C] from the server is
	 * stored as [C, B, A]. This relies on getInboxList clearing myMessages first; otherwise
	 * earlier entries would be reversed as well.
	 */
	private void getMessages(JSONArray jsonArray) throws JSONException {
		MyMessage mm=new MyMessage();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			mm=getMessage(jsonObject);
			myMessages.add(mm);
		}
		Collections.reverse(myMessages);
	}
	
	/**
	 * Each key is optional. A key that is missing leaves that field as MyMessage leaves it.
	 */
	private MyMessage getMessage(JSONObject jsonObject) throws JSONException {
		MyMessage mm=new MyMessage();
		if (jsonObject.has("messageid")) {
			mm.setMessageid(jsonObject.getString("messageid"));
		}
		if (jsonObject.has("content")) {
			// Content arrives URL-encoded and is decoded with the deprecated single-argument form,
			// which uses the platform's default charset. For example, "a%20b+c" becomes "a b c".
			mm.setContent(URLDecoder.decode(jsonObject.getString("content")));
		}
		if (jsonObject.has("sendid")) {
			mm.setSendid(jsonObject.getString("sendid"));
		}
		if (jsonObject.has("sendname")) {
			mm.setSendname(jsonObject.getString("sendname"));
		}
		if (jsonObject.has("submittime")) {
			mm.setSubmittime(jsonObject.getString("submittime"));
		}
		if (jsonObject.has("isread")) {
			mm.setIsread(jsonObject.getString("isread"));
		}
		if (jsonObject.has("msgtype")) {
			mm.setMsgtype(jsonObject.getString("msgtype"));
		}
		if (jsonObject.has("recename")) {
			mm.setRecename(jsonObject.getString("recename"));
		}
		if (jsonObject.has("SerialNumber")) {
			mm.setSerialNumber(jsonObject.getString("SerialNumber"));
		}
		if (jsonObject.has("colstatus")) {
			mm.setColstatus(jsonObject.getString("colstatus"));
		}
		return mm;
	}
	
	/**
	 * Marks messages as read using the id of the last element of myMessages, so the list must not
	 * be empty. On retCode 0 it sets the result extra to "OK".
	 */
	private void readMessage() {
		Api api=new Api(InboxInfoActivity.this,new CallBack(){
			@Override
			public void onSuccess(String response) {
				Log.i("test", "readMessage_response = "+response);
				JSONObject jsonObject;
				try {
					jsonObject=new JSONObject(response);
					if (jsonObject.has("retCode") && jsonObject.getInt("retCode")==0) {
						Intent intent = new Intent();
						intent.putExtra("result", "OK");
						setResult(MESSAGEDETAIL_RESULT_OK, intent);
					}
				} catch (JSONException e) {
				}
			}
			
			@Override
			public void onFailure(String message) {
				Log.i("test", "readMessage_message = "+message);
			}
		});
		api.readMessageBox(myMessages.get(myMessages.size()-1).getMessageid(), USERSCHOOL.getAreaid(),ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	/**
	 * 将与该发送人的消息标为已读
	 */
	private void readMessageNew(){
		Api api=new Api(InboxInfoActivity.this,new CallBack(){
			@Override
			public void onSuccess(String response) {
			}
			
			@Override
			public void onFailure(String message) {
			}
		});
		api.readMessage(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getPwdistin(), sendid, USERSCHOOL.getAreaid(),ISCMCC(this, myApp.getUserSchool().getMobtype()));
		
	}
	
	/**
	 * Wraps each local path in a Photo for ShowPictureActivity, using the path for both path
	 * arguments and "" for the rest.
	 */
	private ArrayList<Photo> getPhotoList() {
		ArrayList<Photo> list = new ArrayList<Photo>();
		for (int i = 0; i < photoPathList.size(); i++) {
			Photo p = new Photo("",photoPathList.get(i),photoPathList.get(i),"","");
			list.add(p);
		}
		
		return list;
	}
	
	private void doTakePhotoViaCamera(int result) {
		// The output folder is created first so the camera has a place to write the file.
		File file = new File(getUploadMediaPath());
		if (!file.exists()) {
			file.mkdirs();
		}
		// The millisecond timestamp makes each file name distinct, in the form
		// tmp_upload_<millis>.jpg.
		imageUrlTemp = file.getAbsolutePath() + "/tmp_" + "upload_" + System.currentTimeMillis() + ".jpg";
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri mImageCaptureUri = Uri.fromFile(new File(imageUrlTemp));
		// With EXTRA_OUTPUT set, the camera writes to that file. onActivityResult reads the path
		// back from imageUrlTemp rather than from the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		Log.i("test", "imageUrlTemp="+imageUrlTemp);
		startActivityForResult(intent, result);
	}
	
	public  String getUploadMediaPath() {
		// Creates the upload folder under external storage if it is missing and returns its
		// absolute path.
		File f = new File(Environment.getExternalStorageDirectory() + "/tschool/uploadMedia/");
		if(!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}
	
	/**获取语音及图片文件*/
	private void getFile(String string) {
		// The first character of the argument is dropped before the lookup, so "X123" queries
		// "123".
		final String strcode=string.substring(1);
		Api api=new Api(InboxInfoActivity.this,new CallBack(){

			@Override
			public void onSuccess(String response) {
				String fileurl="",filesrc="";
				Log.i("test", "response = "+response);
				JSONObject jObject;
				try {
					JSONObject jsonObject=new JSONObject(response);
					if (jsonObject.has("retCode") && jsonObject.getInt("retCode")==0) {
						// Only the first entry of retObj is read.
						jObject=jsonObject.getJSONArray("retObj").getJSONObject(0);
						if (jObject.has("fileurl")) {
							fileurl=jObject.getString("fileurl");
						}
						if (jObject.has("filesrc")) {
							filesrc=jObject.getString("filesrc");
						}
						// filesrc is split on "," and then on "#". Only parts containing
						// "/jxtfile/" are kept, each prefixed with fileurl. For example,
						// "a#/jxtfile/x.amr,/jxtfile/y.jpg" gives the sound
						// fileurl+"/jxtfile/x.amr" and one image, fileurl+"/jxtfile/y.jpg". When
						// there are several audio parts, the last one wins.
						String[] srcs=filesrc.split(",");
						for (int i = 0; i < srcs.length; i++) {
							String[] parts=srcs[i].split("#");
							for (int j = 0; j < parts.length; j++) {
								if (parts[j].contains("/jxtfile/")) {
									if (parts[j].contains(".mp3") || parts[j].contains(".amr")) {
										soundUrl=fileurl+parts[j];
									}
									if (parts[j].contains(".jpg") || parts[j].contains(".png")) {
										imageUrlList.add(fileurl+parts[j]);
									}
								}
							}
						}
						if (soundUrl!=null && !soundUrl.isEmpty()) {
							body_sound_layout.setVisibility(View.VISIBLE);
							mPlayer = new MediaPlayer();
							
							mPlayer.reset();
			                mPlayer.setDataSource(soundUrl);
			                // prepare runs synchronously so the duration can be read. It is shown
			                // in whole seconds, so 4700 ms shows as 4.
			                mPlayer.prepare();
			                body_sound_time.setText((mPlayer.getDuration()/1000)+"");
			                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer arg0) {
									isplaying=false;
									timer.cancel();
									body_sound_image.setBackgroundResource(R.drawable.sound);
								}
							});
						}
						for (int i = 0; i < imageUrlList.size(); i++) {
							LinearLayout itemLayout=(LinearLayout)LayoutInflater.from(InboxInfoActivity.this).inflate(R.layout.item_recv_image, null);
							ImageView imageView=(ImageView)itemLayout.findViewById(R.id.picture);
							// The loop index is copied to a final local so each click handler
							// opens the viewer at its own picture.
							final int count = i;
							itemLayout.setOnClickListener(new View.OnClickListener() {						
								@Override
								public void onClick(View arg0) {
									ArrayList<Photo> photos = new ArrayList<Photo>();
									for (int i = 0; i < imageUrlList.size(); i++) {
										Photo p = new Photo("",imageUrlList.get(i),imageUrlList.get(i),"","");
										photos.add(p);
									}
									Intent intent = new Intent();
									intent.setClass(InboxInfoActivity.this, ShowPictureActivity.class);
									Bundle b = new Bundle();
									b.putSerializable("photoList", photos);
									b.putInt("count", count);
									intent.putExtras(b);
									startActivity(intent);
								}
							});
							imageLoader.displayImage(imageUrlList.get(i), imageView,ImageLoaderOption.getOption());
							ViewGroup.LayoutParams para = imageView.getLayoutParams();
							// Each picture is made three quarters of the screen width tall.
							para.height = width * 3 / 4;
							imageView.setLayoutParams(para);
							body_layout.addView(itemLayout);
						}
					}
				} catch (JSONException e) {
					
				} catch (IllegalArgumentException e) {
					
				} catch (SecurityException e) {
					
				} catch (IllegalStateException e) {
					
				} catch (IOException e) {
					
				}
				
			}
			
			@Override
			public void onFailure(String message) {
				Log.i("test", "message = "+message);
				
			}
		});
		api.getJYHDFile(strcode,ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Paired with the unregister in onPause, so proximity events arrive only while the
		// activity is in the foreground.
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		mSensorManager.unregisterListener(this);
		
		// Leaving the screen stops any playback and cancels the animation timer, so no frames are
		// posted afterwards.
		if (mPlayer != null) {
			mPlayer.reset();
			mPlayer=null;
		}
		if (timer!=null) {
			timer.cancel();
			timer = null;
		}
	}
	
	private void startVoice() {
        // A random UUID keeps each clip's file name distinct under PATH.
        mFileName = PATH+UUID.randomUUID().toString()+".amr";
        
        String state = android.os.Environment.getExternalStorageState();
        // An unmounted card is only logged. Recording still goes ahead, and prepare fails if the
        // folder cannot be written.
        if(!state.equals(android.os.Environment.MEDIA_MOUNTED))  {
        	Log.i(LOG_TAG, "SD Card is not mounted,It is  " + state + ".");
        }
        File directory = new File(mFileName).getParentFile();
        if(!directory.exists() && !directory.mkdirs()){
            Log.i(LOG_TAG, "Path to file could not be created");
        }

		Toast.makeText(getApplicationContext(), "开始录音,向上滑动取消发送", Toast.LENGTH_SHORT).show();

		mRecorder = new MediaRecorder();
        // MediaRecorder requires this order: audio source, then output format, then output file
        // and encoder, and only then prepare and start.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

        try {
        	mRecorder.prepare();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
            mRecorder.release();
            mRecorder = null;
            mFileName = null;
            return;
        }

        mRecorder.start();
	}
	
	private void stopVoice() {
		// A cancelled gesture stops the recorder and forgets the file path, so nothing is kept to
		// send.
		if (isCancle) { //取消发送
			if (mRecorder != null) {
				mRecorder.stop();
				mRecorder.release();
			}
			mRecorder = null;
			mFileName = null;
			Toast.makeText(getApplicationContext(), "录音取消", Toast.LENGTH_SHORT).show();
		} else { //保留录音，显示播放条
			try {
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
			} catch (Exception e) {
				if (mRecorder != null) {
					mRecorder.release();
				}
				mRecorder = null;
				return;
			}
			
			play_layout.setVisibility(View.VISIBLE);
			yuyinIButton.setVisibility(View.GONE);
			// The clip path and type 3 are stored on play_layout. Its click handler reads them
			// back from the view and only plays a clip when the type is 3.
			play_layout.setContent(mFileName);
			play_layout.setType(3);
			play_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyLinearLayout ml = (MyLinearLayout)v;
					if (ml.getType() == 3) {
						playSound(ml.getContent(), sound,"other");
					}
				}
			});
			// The cast applies to endTime before the division, so 3500 ms shows as 3''.
			sound_second.setText((int)endTime/1000+"''");
		}
	}
	
	/**
	 * Created on the main thread, so frame changes that playSound's Timer thread posts are applied
	 * to playView on the UI thread. Codes 1 to 3 select the "me" frames and 4 to 6 the "other"
	 * frames.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Log.i("test", "11111111");
				playView.setBackgroundResource(R.drawable.tbfmq_me_sound1);
				break;
			case 2:
				Log.i("test", "22222222");
				playView.setBackgroundResource(R.drawable.tbfmq_me_sound2);
				break;
			case 3:
				Log.i("test", "33333333");
				playView.setBackgroundResource(R.drawable.tbfmq_me_sound3);
				break;
			case 4:
				Log.i("test", "11111111");
				playView.setBackgroundResource(R.drawable.tbfmq_other_sound1);
				break;
			case 5:
				Log.i("test", "22222222");
				playView.setBackgroundResource(R.drawable.tbfmq_other_sound2);
				break;
			case 6:
				Log.i("test", "33333333");
				playView.setBackgroundResource(R.drawable.tbfmq_other_sound3);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * <p>播放语音，标识与我的聊天记录方向类型，区分语音播放动画效果(从左向右，从右向左)</p>
	 * 
	 * @param soundPath <p>语音位置</p>
	 * @param iv <p>ImageView(播放动画)</p>
	 * @param type <p>聊天记录类型(me：与我的；other：与好友)</p>
	 */
	private void playSound(String soundPath, final ImageView iv,final String type) {
		playView = iv;
		playcount = 1;
		// Releasing any earlier player and timer first means only one clip plays and animates at a
		// time.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		try {
			sound= iv;
			mPlayer = new MediaPlayer();
			mPlayer.reset();
			mPlayer.setDataSource(soundPath);
			mPlayer.prepare();
			Log.i("test", "time="+mPlayer.getDuration());
			mPlayer.start();
			timer=new Timer();
			// The first frame is posted after 50 ms, then one every 500 ms, cycling playcount 1,
			// 2, 3, 1. With "other" the codes are 4, 5, 6, 4, and so on.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					new Message();
					switch (playcount) {
					case 1:
						if (type.equals("me")) {
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}else {
							Message msg = new Message();
							msg.what = 4;
							handler.sendMessage(msg);
						}
						playcount++;
						break;
					case 2:
						if (type.equals("me")) {
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
						}else {
							Message msg = new Message();
							msg.what = 5;
							handler.sendMessage(msg);
						}
						playcount++;
						break;
					case 3:
						if (type.equals("me")) {
							Message msg = new Message();
							msg.what = 3;
							handler.sendMessage(msg);
						}else {
							Message msg = new Message();
							msg.what = 6;
							handler.sendMessage(msg);
						}
						playcount = 1;
						break;
					default:
						break;
					}
				}
			}, 50, 500);
			// On completion the static icon for the given direction is restored and the animation
			// timer is cancelled.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer arg0) {
					if (type.equals("me")) {
						iv.setBackgroundResource(R.drawable.tbfmq_me_sound);
					}else {
						iv.setBackgroundResource(R.drawable.tbfmq_other_sound);
					}
					timer.cancel();
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "播放失败");
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] is the distance reading. Only a reading equal to the maximum range counts as
		// far. For example, with a maximum of 5.0, a reading of 5.0 selects normal mode, while 0.0
		// or 3.0 selects in-call mode.
		float range = event.values[0];
		if (range == mSensor.getMaximumRange()) // 远离距离传感器
		{
			audioManager.setMode(AudioManager.MODE_NORMAL); // 正常模式，就是外放了
		}
		else
		{
			audioManager.setMode(AudioManager.MODE_IN_CALL); // 通话模式，听筒模式
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads the picked image's file path from the MediaStore DATA column of the first cursor
		// row.
		if (requestCode == RESULT_LEFT_LOAD_IMAGE && resultCode == RESULT_OK && data!=null) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			Log.i("test", picturePath);
			cursor.close();
			imagePath = picturePath;
			photoPathList.add(picturePath);
			paizhaoIButton.setVisibility(View.GONE);
			tupianIButton.setVisibility(View.GONE);
			
			gridView.setVisibility(View.VISIBLE);
		}
		// The camera result carries no path, so the path chosen in doTakePhotoViaCamera is used.
		if (requestCode == RESULT_LEFT_TAKE_IMAGE && resultCode == RESULT_OK) {
			Log.i("test", "RESULT_OK="+imageUrlTemp);
			photoPathList.add(imageUrlTemp);
			imagePath = imageUrlTemp;
			pga.notifyDataSetChanged();
			paizhaoIButton.setVisibility(View.GONE);
			tupianIButton.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}
		if (requestCode == 202 && resultCode == RESULT_OK) {
			// The chooser returns its picks under "addList". Only the last path becomes imagePath,
			// because sendMessage takes a single picture.
			photoPathList.addAll(data.getStringArrayListExtra("addList"));
			imagePath = photoPathList.get(photoPathList.size() - 1);
			pga.notifyDataSetChanged();
			paizhaoIButton.setVisibility(View.GONE);
			tupianIButton.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}
    }
	
	/**
	 * Defaults to 2 until getLocation's reply replaces it. It is passed to InboxInfoListAdapter
	 * and to InboxInfoPicActivity.
	 */
	private int power = 2;
	/**
	 * Asks the server for a value that the callback stores in power, taken from the integer
	 * "reCode" of the reply. If the key is missing or parsing fails, power keeps its previous
	 * value.
	 */
	public void getLocation(){
		showProgressDialog();
		Api api=new Api(InboxInfoActivity.this,new CallBack(){
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				Log.i("xsg",response);
				dismissProgressDialog();
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.has("reCode")) {
						power = obj.getInt("reCode");
						Log.i("poewr", power+"");
					}
				} catch (JSONException e) {
					dismissProgressDialog();
				}
			}
			
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		});
		api.isGetLocation(myApp.getUserSchool().getAreaid(), myApp.getUserSchool().getTeacherid(), ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	
}
