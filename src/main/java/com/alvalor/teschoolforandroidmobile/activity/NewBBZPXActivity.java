/*
 * Lets the user compose a post for one class and send it to the server: it loads the class's
 * students into a checkbox list, collects text, up to five photos or one video, and submits them
 * through Api.sendBBZPXNew. Photos come from the camera or a chooser activity and land in
 * photoPathList, which backs the grid adapter. A video path arrives by broadcast and is passed
 * through the handler, which builds a thumbnail and adds it to the same list. imageUrlTemp links
 * each camera launch to its onActivityResult, and survives recreation through the saved state. The
 * caller reads the outcome from the "result" extra of the activity result.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.ClassAdapter;
import com.alvalor.teschoolforandroidmobile.adapter.PhotoGridviewAdapter;
import com.alvalor.teschoolforandroidmobile.adapter.TBTXListAdapter2;
import com.alvalor.teschoolforandroidmobile.video.VideoPlayerActivity;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.teschoolforandroidmobile.vo.TBTX;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;
import com.alvalor.utils.BitmapUtil;
import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;
import com.learnncode.mediachooser.activity.HomeFragmentActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SensorEventListener so the proximity sensor registered in onResume and released in
 * onPause can switch the audio mode.
 */
public class NewBBZPXActivity extends BaseActivity implements SensorEventListener {
	/**
	 * Request codes for the image slots, one pair per slot: LOAD codes go with the system image
	 * picker and TAKE codes with the camera, and onActivityResult matches on them to know which
	 * slot and which source returned.
	 */
	private static int RESULT_LEFT_LOAD_IMAGE = 1001;
	private static int RESULT_LEFT_TAKE_IMAGE = 1002;
	
	private static int RESULT_MID_LOAD_IMAGE = 2001;
	private static int RESULT_MID_TAKE_IMAGE = 2002;
	
	private static int RESULT_RIGHT_LOAD_IMAGE = 3001;
	private static int RESULT_RIGHT_TAKE_IMAGE = 3002;
	
	private static int RESULT_LEFT_LOAD_IMAGE2 = 1101;
	private static int RESULT_LEFT_TAKE_IMAGE2 = 1102;
	
	private static int RESULT_MID_LOAD_IMAGE2 = 2101;
	private static int RESULT_MID_TAKE_IMAGE2 = 2102;
	
	/**
	 * Every setResult call in this class uses this code, whether the outcome is CANCEL, HALFOK or
	 * OK, so the caller must tell outcomes apart by the "result" extra.
	 */
	public static int NEWBBZPX_RESULT_OK = 101;
	private ImageView leftAddImageButton;
	private ImageView leftAddImageButton2;
	private ImageView midAddImageButton;
	private ImageView midAddImageButton2;
	private ImageView rightAddImageButton;
	/**
	 * Path currently shown in each slot button (1 left, 2 mid, 3 right, 4 left2, 5 mid2); the
	 * empty string means the slot is empty, and tapping a filled slot clears it instead of opening
	 * a picker.
	 */
	private String imageUrl1 = "", imageUrl2 = "", imageUrl3 = "", imageUrl4 = "", imageUrl5 = "";
	/**
	 * Output file chosen for the pending camera capture; it is set before the camera starts and
	 * read when the result comes back, because the camera result carries no path.
	 */
	private String imageUrlTemp;
	private LayoutInflater inflater;
	private String classid,classname;
	private SharedPreferences sp;
	private ImageButton back_button;
	/**
	 * Ordered photo paths shared with the grid adapter; every change must be followed by
	 * notifyDataSetChanged, and the left add button is hidden once it holds five entries.
	 */
	private ArrayList<String> photoPathList = new ArrayList<String>();
	private PhotoGridviewAdapter pga;
	private GridView gridView;
	private ListView listview;
	private ArrayList<TBTX> tbtxArrayList;
	private TBTXListAdapter2 tbtxListAdapter;
	private TextView classTxt;
	private CheckBox allCheck;
	private RelativeLayout videoimage_layout;
	private ImageView videoimage,video_play;
	/**
	 * Screen width in pixels, used to scale the video thumbnail to a square one third of the
	 * screen wide.
	 */
	private int width;
	private String[] item;
	private LinearLayout begin_layout;
	private LinearLayout end_layout;
	private TextView begin_str;
	private TextView end_str;
	private TextView send_str;
	private EditText contentEdit;
	private ImageButton addRecipientsButton;// 添加发送对象
	private ClassAdapter chooseListAdapter;
	
	private Timer timer;

	// 发送对象列表
	private ArrayList<UserClass> recipients = new ArrayList<UserClass>();

	/**
	 * Per-student check flags taken from the list adapter, indexed like tbtxArrayList.
	 */
	ArrayList<Boolean> checkList = new ArrayList<Boolean>();// 存放学生的选择状态
	private String path;
	private String mFileName = null;
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_bbzpx);
		// The launching intent must carry an extras bundle; classname may be missing, since it is
		// null-checked before display.
		Bundle bundle = getIntent().getExtras();
		classid = bundle.getString("classid");
		classname = bundle.getString("classname");
		// The same preferences are written by addIntergral when it stores the new points total.
		sp = getSharedPreferences("ZHYEY_LOGININFO", MODE_PRIVATE);
		
		back_button = (ImageButton) this.findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewBBZPXActivity.this.finish();

			}
		});
		
		// A CANCEL result is set up front so that leaving by the back button or system back
		// reports CANCEL; a successful send replaces it with HALFOK.
		photoPathList.clear();
		Intent i = new Intent();
		i.putExtra("result", "CANCEL");
		setResult(NewBBZPXActivity.this.NEWBBZPX_RESULT_OK, i);
		
		// 注册广播
		IntentFilter videoIntentFilter = new IntentFilter("lNc_videoSelectedAction");
		registerOwnReceiver(videoBroadcastReceiver, videoIntentFilter);
		
		IntentFilter imageIntentFilter = new IntentFilter("lNc_imageSelectedAction");
		registerOwnReceiver(imageBroadcastReceiver, imageIntentFilter);
		
		// 恢复先前的数据
		if (savedInstanceState != null) {
			imageUrlTemp = savedInstanceState.getString("imageUrlTemp");
		}
		// The player is only created here, so after the first onPause resets and drops it the
		// field stays null until the activity is recreated.
		mPlayer = new MediaPlayer();
		classTxt = (TextView) findViewById(R.id.class_txt);
		if(classname != null) {
			classTxt.setText(classname);
		}
		listview = (ListView) findViewById(R.id.stu_list);
		tbtxArrayList = new ArrayList<TBTX>();
		// An empty adapter is attached right away; getData replaces both the list and the adapter
		// when the server answers.
		tbtxListAdapter = new TBTXListAdapter2(this, tbtxArrayList);
		listview.setAdapter(tbtxListAdapter);
		allCheck = (CheckBox) findViewById(R.id.all_check);
		allCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pushes the header box state into every row of the adapter and redraws the list.
				tbtxListAdapter.setCheck(allCheck.isChecked());
				tbtxListAdapter.notifyDataSetChanged();
			}
		});
		// These views stay hidden until a video has been chosen and handler case 7 fills them.
		videoimage_layout=(RelativeLayout)findViewById(R.id.videoimage_layout);
		video_play=(ImageView)findViewById(R.id.video_play);
		videoimage=(ImageView)findViewById(R.id.videoimage);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		inflater = LayoutInflater.from(this);
		chooseListAdapter = new ClassAdapter(this, myApp.getClassList());
		// Asynchronous; until it answers, the student list is empty and a send without the all box
		// checked stops at the error toast.
		getData();
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);  
		mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);   
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY); 
		gridView = (GridView) findViewById(R.id.gridview);
		pga = new PhotoGridviewAdapter(NewBBZPXActivity.this, photoPathList);
		gridView.setAdapter(pga);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the viewer with every attached photo, wrapped as Photo objects, and the
				// tapped index under "count".
				ArrayList<Photo> photoList1 = getPhotoList();
				Intent i = new Intent();
				i.setClass(NewBBZPXActivity.this, ShowPictureActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("photoList", photoList1);
				b.putInt("count", position);
				i.putExtras(b);
				startActivity(i);
			}
		});
		
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press removes that photo; the add button is then shown again below five,
				// for example 5 photos minus 1 leaves 4 and the button reappears.
				photoPathList.remove(position);
				pga.notifyDataSetChanged();
				if(photoPathList.size()>=5){
					leftAddImageButton.setVisibility(View.GONE);
				}else{
					leftAddImageButton.setVisibility(View.VISIBLE);
				}
				return true;
			}
			
		});
		
		leftAddImageButton = (ImageView) findViewById(R.id.leftAddImageButton);
		leftAddImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A filled slot is emptied on tap: the path is reset, the view is cleared by
				// displaying an empty source, and the add-button background comes back.
				if((imageUrl1 != null) & (imageUrl1 != "")){
					imageUrl1 = "";
					BitmapUtils bu = new BitmapUtils(NewBBZPXActivity.this);
					bu.display(leftAddImageButton, "");
					leftAddImageButton.setBackgroundResource(R.drawable.add_image_button_selector);
				}else{
					// The video option is offered only while no photos are attached: with 0 photos
					// the dialog has three items, with 2 photos only the first two, so index 2
					// cannot be reached then.
					item = new String[] { "拍照","从相片中选择","拍摄或上传本地视频"};
					if(photoPathList.size() > 0) {
						item = new String[] { "拍照","从相片中选择"};
					}
					new AlertDialog.Builder(NewBBZPXActivity.this)
							.setTitle("请选择")
							.setItems(item,new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											switch(which) {
											case 0:
												// The left slot's camera result is appended to the
												// photo grid, not stored in imageUrl1.
												doTakePhotoViaCamera(RESULT_LEFT_TAKE_IMAGE);
											break;
											case 1:
												// The chooser is told how many photos are already
												// attached under "count"; its picks return under
												// request code 202 as the "addList" extra.
												Intent i = new Intent(NewBBZPXActivity.this, PhotoFolderAndChooserActivity.class);
												Bundle b = new Bundle();
												b.putInt("count", photoPathList.size());
												i.putExtras(b);
												startActivityForResult(i,202); 
											break;
											case 2:
												// Started without a result; the chosen video arrives
												// instead through the "lNc_videoSelectedAction"
												// broadcast.
												Intent intent = new Intent(NewBBZPXActivity.this, HomeFragmentActivity.class);
												startActivity(intent);
											break;
											}
										}
									}).setNegativeButton("取消", null) .show();
				}

			}

		});
		leftAddImageButton2 = (ImageView) findViewById(R.id.leftAddImageButton2);
		leftAddImageButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if((imageUrl4 != null) & (imageUrl4 != "")){
					imageUrl4 = "";
					BitmapUtils bu = new BitmapUtils(NewBBZPXActivity.this);
					bu.display(leftAddImageButton2, "");
					leftAddImageButton2.setBackgroundResource(R.drawable.add_image_button_selector);
				}else{
					new AlertDialog.Builder(NewBBZPXActivity.this)
					.setTitle("请选择")
					.setItems(new String[] { "拍照","从相片中选择"},
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									switch(which) {
									case 0:
										doTakePhotoViaCamera(RESULT_LEFT_TAKE_IMAGE2);
									break;
									case 1:
										
										// System picker for any image; onActivityResult resolves
										// the returned Uri to a file path before showing it in
										// this slot.
										Intent openAlbumIntent = new Intent(
												Intent.ACTION_GET_CONTENT);
										openAlbumIntent.setType("image/*");
										openAlbumIntent.putExtra("return-data",
												true);
										
										startActivityForResult(openAlbumIntent,
												RESULT_LEFT_LOAD_IMAGE2);
									break;
									}
								}
							}).setNegativeButton("取消", null) .show();
				}
				
			}

		});

		midAddImageButton = (ImageView) findViewById(R.id.midAddImageButton);
		midAddImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if((imageUrl2 != null) & (imageUrl2 != "")){
					imageUrl2 = "";
					BitmapUtils bu = new BitmapUtils(NewBBZPXActivity.this);
					bu.display(midAddImageButton, "");
					midAddImageButton.setBackgroundResource(R.drawable.add_image_button_selector);
				}else{
					new AlertDialog.Builder(NewBBZPXActivity.this)
					.setTitle("请选择")
					.setItems(new String[] { "拍照","从相片中选择"},
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									switch(which) {
									case 0:
										doTakePhotoViaCamera(RESULT_MID_TAKE_IMAGE);
									break;
									case 1:
										
										Intent openAlbumIntent = new Intent(
												Intent.ACTION_GET_CONTENT);
										openAlbumIntent.setType("image/*");
										openAlbumIntent.putExtra("return-data",
												true);
										
										startActivityForResult(openAlbumIntent,
												RESULT_MID_LOAD_IMAGE);
									break;
									}
								}
							}).setNegativeButton("取消", null) .show();
				}
				
			}

		});
		
		midAddImageButton2 = (ImageView) findViewById(R.id.midAddImageButton2);
		midAddImageButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if((imageUrl5 != null) & (imageUrl5 != "")){
					imageUrl5 = "";
					BitmapUtils bu = new BitmapUtils(NewBBZPXActivity.this);
					bu.display(midAddImageButton2, "");
					midAddImageButton2.setBackgroundResource(R.drawable.add_image_button_selector);
				}else{
					new AlertDialog.Builder(NewBBZPXActivity.this)
					.setTitle("请选择")
					.setItems(new String[] { "拍照","从相片中选择"},
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									switch(which) {
									case 0:
										doTakePhotoViaCamera(RESULT_MID_TAKE_IMAGE2);
									break;
									case 1:
										
										Intent openAlbumIntent = new Intent(
												Intent.ACTION_GET_CONTENT);
										openAlbumIntent.setType("image/*");
										openAlbumIntent.putExtra("return-data",
												true);

										startActivityForResult(openAlbumIntent,
												RESULT_MID_LOAD_IMAGE2);
									break;
									}
								}
							}).setNegativeButton("取消", null) .show();
				}
				
			}

		});

		rightAddImageButton = (ImageView) findViewById(R.id.rightAddImageButton);
		rightAddImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if((imageUrl3 != null) & (imageUrl3 != "")){
					imageUrl3 = "";
					BitmapUtils bu = new BitmapUtils(NewBBZPXActivity.this);
					bu.display(rightAddImageButton, "");
					rightAddImageButton.setBackgroundResource(R.drawable.add_image_button_selector);
				}else{
					new AlertDialog.Builder(NewBBZPXActivity.this)
					.setTitle("请选择")
					.setItems(new String[] { "拍照", "从相片中选择" },
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									switch(which) {
									case 0:
										doTakePhotoViaCamera(RESULT_RIGHT_TAKE_IMAGE);
									break;
									case 1:
										Intent openAlbumIntent = new Intent(
												Intent.ACTION_GET_CONTENT);
										openAlbumIntent.setType("image/*");
										openAlbumIntent.putExtra("return-data",
												true);
										
										startActivityForResult(openAlbumIntent,
												RESULT_RIGHT_LOAD_IMAGE);
									break;
									}
								}
							}).setNegativeButton("取消", null) .show();
				}
			}

		});

		contentEdit = (EditText) findViewById(R.id.contentEdit);
		begin_str = (TextView) findViewById(R.id.begin_str);
		end_str = (TextView) findViewById(R.id.end_str);
		begin_layout = (LinearLayout) findViewById(R.id.begin_layout);
		begin_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fragment writes the picked date as text into begin_str; end_layout does the
				// same for end_str.
				DialogFragment newFragment = new DatePickerFragment(
						NewBBZPXActivity.this, begin_str);
				newFragment.show(getSupportFragmentManager(), "timePicker");

			}
		});
		end_layout = (LinearLayout) findViewById(R.id.end_layout);
		end_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new DatePickerFragment(
						NewBBZPXActivity.this, end_str);
				newFragment.show(getSupportFragmentManager(), "timePicker");

			}
		});
		send_str = (TextView) findViewById(R.id.send_str);
		send_str.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unless everyone is selected, at least one student must be checked; an empty flag
				// list means the student list never loaded, so a different error is shown.
				checkList = tbtxListAdapter.getCheck();
				if(!allCheck.isChecked()) {
					if(checkList.size() > 0) {
						int temp = 0;
						for(int i=0;i<checkList.size();i++) {
							if(checkList.get(i) == true) {
								temp++;
							}
						}
						if(temp == 0) {
							Toast.makeText(NewBBZPXActivity.this, "请选择发送对象", Toast.LENGTH_LONG).show();
							return;
						}
					}else {
						Toast.makeText(NewBBZPXActivity.this, "获取信息错误", Toast.LENGTH_LONG).show();
						return;
					}
				}
				// Refuses only when both the trimmed text is empty and no photo is attached: "  "
				// with no photos is refused, empty text with one photo goes ahead.
				if ((contentEdit.getText().toString().trim().length() < 1) & (photoPathList.size() < 1)) {
					Toast.makeText(NewBBZPXActivity.this, "内容、图片不能都为空",
							Toast.LENGTH_LONG).show();
					return;
				}
				// Sends the photos in reverse order of attachment: [a, b, c] is uploaded as [c, b,
				// a].
				ArrayList<String> sendPhotoList = new ArrayList<String>();
				for(int i=photoPathList.size()-1;i>=0;i--) {
					sendPhotoList.add(photoPathList.get(i));
				}
				String Sendto = "";
				checkList = tbtxListAdapter.getCheck();
				Log.i("size", checkList.size() + "/" + tbtxArrayList.size());
				// Joins the jxtcode of each checked student with commas, relying on the flag list
				// being at least as long as the student list; codes "a" and "b" give "a,b," and
				// the trailing comma is then cut to "a,b".
				for(int i=0;i<tbtxArrayList.size();i++) {
					
					if(checkList.get(i)) {
						Sendto += tbtxArrayList.get(i).getJxtcode();
						Sendto += ",";
					}
				}
				if(Sendto.length() > 0 && (",").equals(String.valueOf(Sendto.charAt(Sendto.length()-1)))) {
					Sendto = Sendto.substring(0, Sendto.length()-1);
				}
				String vt;
				// vt is "1" when the all box is checked and "2" otherwise; Sendto is built from
				// the row flags in both cases.
				if(allCheck.isChecked()) {
					vt = "1";
					sendBBZPX(contentEdit.getText().toString().trim(), sendPhotoList, vt, Sendto);
				}else {
					vt = "2";
					sendBBZPX(contentEdit.getText().toString().trim(), sendPhotoList, vt, Sendto);
				}
				
				
			}
		});
	}
	/**
	 * Shows the progress dialog, then posts the content, recipients, photo list and filePath, the
	 * chosen video path, through sendBBZPXNew. filePath is null if no video was ever chosen and ""
	 * after one was removed. Only reCode 0 counts as success: it reports HALFOK and closes the
	 * screen. Any other code, unparsable JSON or a network failure shows the retry toast and
	 * leaves the form as it was.
	 */
	private void sendBBZPX(String content, ArrayList<String> photoList, final String vt, String Sendto) {
		showProgressDialog();
		Log.i("sendto!",Sendto);
		new Api(this, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("test","ResponseInfo = " + arg0.result);
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					if(jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0) {
						Toast.makeText(NewBBZPXActivity.this, "作品发布成功", Toast.LENGTH_SHORT).show();
						Intent i = new Intent();
						i.putExtra("result", "HALFOK");
						setResult(NewBBZPXActivity.this.NEWBBZPX_RESULT_OK, i);
						NewBBZPXActivity.this.finish();
					}else {
						Toast.makeText(NewBBZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(NewBBZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgressDialog();
				Toast.makeText(NewBBZPXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).sendBBZPXNew(
				myApp.getUserSchool().getTeacherid(),
				myApp.getUserSchool().getSchid(),
				classid,
				classname,
				content,
				myApp.getUserSchool().getAreaid(),
				vt,
				Sendto,
				"",photoList,filePath,ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Joins the recipients' class ids (flag "id") or class names (flag "name") with commas and no
	 * trailing separator; two recipients with ids 3 and 5 give "3,5", and any other flag gives an
	 * empty string.
	 */
	private String getRecvList(String flag) {

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < recipients.size(); i++) {
			if (flag.equals("id")) {
				sb.append(recipients.get(i).getClassid());
				if (i < recipients.size() - 1)
					sb.append(",");// 分割符
			}
			if (flag.equals("name")) {
				sb.append(recipients.get(i).getClassname());
				if (i < recipients.size() - 1)
					sb.append(",");// 分割符
			}
		}

		return sb.toString().trim();
	}

	/**
	 * True while no sound file name has been set, either null or empty.
	 */
	protected boolean soundIsEmpty() {
		return mFileName == null || mFileName.isEmpty();
	}
	/**
	 * Wraps each attached path as a Photo, passing the path as both the second and third
	 * constructor arguments and leaving the other fields empty.
	 */
	private ArrayList<Photo> getPhotoList(){
		ArrayList<Photo> list = new ArrayList<Photo>();
		for(int i=0;i<photoPathList.size();i++) {
			Photo p = new Photo("", photoPathList.get(i), photoPathList.get(i), "", "");
			list.add(p);
		}
		return list;
	}
	/**
	 * Builds a unique file name in the upload folder from the current time in milliseconds and
	 * asks the camera to write the full image there through EXTRA_OUTPUT. Because the path lives
	 * in one field, only one capture can be pending; a new launch overwrites the previous path.
	 */
	private void doTakePhotoViaCamera(int result) {

		// 指定调用相机拍照后保存到的路径
		File file = new File(getUploadMediaPath());
		if (!file.exists())
			file.mkdirs();
		imageUrlTemp = file.getAbsolutePath() + "/tmp_upload" + "_"
				+ System.currentTimeMillis() + ".jpg";

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		Uri mImageCaptureUri = Uri.fromFile(new File(imageUrlTemp));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		Log.i("test", "imageUrlTemp=" + imageUrlTemp);
		startActivityForResult(intent, result);
	}
	/**
	 * Folder "eschool/uploadMedia" on external storage, created on first use; it holds camera
	 * captures and the video thumbnail.
	 */
	public String getUploadMediaPath() {
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/eschool/uploadMedia/");
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}
	/**
	 * Each block handles one request code on its own. Picker blocks need a data intent and resolve
	 * its Uri to a path, returning early when that fails, which also skips the visibility update
	 * at the end. Camera blocks ignore data and use imageUrlTemp.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_LEFT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			Log.i("test", "" + picturePath);
			if (picturePath == null) return;
			BitmapUtils bu = new BitmapUtils(NewBBZPXActivity.this);
			bu.display(leftAddImageButton, picturePath);
			imageUrl1 = picturePath;
			leftAddImageButton.setBackgroundResource(0);
		}
		if (requestCode == RESULT_LEFT_TAKE_IMAGE && resultCode == RESULT_OK) {
			Log.i("test", "RESULT_OK=" + imageUrlTemp);

			photoPathList.add(imageUrlTemp);
			pga.notifyDataSetChanged();
		}
		if (requestCode == RESULT_LEFT_LOAD_IMAGE2 && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			Log.i("test", "" + picturePath);
			if (picturePath == null) return;
			BitmapUtils bu = new BitmapUtils(NewBBZPXActivity.this);
			bu.display(leftAddImageButton2, picturePath);
			imageUrl4 = picturePath;
			leftAddImageButton2.setBackgroundResource(0);
		}
		if (requestCode == RESULT_LEFT_TAKE_IMAGE2 && resultCode == RESULT_OK) {
			Log.i("test", "RESULT_OK=" + imageUrlTemp);

			BitmapUtils bu = new BitmapUtils(NewBBZPXActivity.this);
			bu.display(leftAddImageButton2, imageUrlTemp);
			imageUrl4 = imageUrlTemp;
			leftAddImageButton2.setBackgroundResource(0);
		}
		if (requestCode == RESULT_MID_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			Log.i("test", "" + picturePath);
			if (picturePath == null) return;
			BitmapUtils bu = new BitmapUtils(NewBBZPXActivity.this);
			bu.display(midAddImageButton, picturePath);
			imageUrl2 = picturePath;
			midAddImageButton.setBackgroundResource(0);
		}
		if (requestCode == RESULT_MID_TAKE_IMAGE && resultCode == RESULT_OK) {
			Log.i("test", "RESULT_OK=" + imageUrlTemp);

			BitmapUtils bu = new BitmapUtils(NewBBZPXActivity.this);
			bu.display(midAddImageButton, imageUrlTemp);
			imageUrl2 = imageUrlTemp;
			midAddImageButton.setBackgroundResource(0);
		}
		if (requestCode == RESULT_MID_LOAD_IMAGE2 && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			Log.i("test", "" + picturePath);
			if (picturePath == null) return;
			BitmapUtils bu = new BitmapUtils(NewBBZPXActivity.this);
			bu.display(midAddImageButton2, picturePath);
			imageUrl5 = picturePath;
			midAddImageButton2.setBackgroundResource(0);
		}
		if (requestCode == RESULT_MID_TAKE_IMAGE2 && resultCode == RESULT_OK) {
			Log.i("test", "RESULT_OK=" + imageUrlTemp);

			BitmapUtils bu = new BitmapUtils(NewBBZPXActivity.this);
			bu.display(midAddImageButton2, imageUrlTemp);
			imageUrl5 = imageUrlTemp;
			midAddImageButton2.setBackgroundResource(0);
		}
		if (requestCode == RESULT_RIGHT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			Log.i("test", "" + picturePath);
			if (picturePath == null) return;
			BitmapUtils bu = new BitmapUtils(NewBBZPXActivity.this);
			bu.display(rightAddImageButton, picturePath);
			imageUrl3 = picturePath;
			rightAddImageButton.setBackgroundResource(0);
		}
		if (requestCode == RESULT_RIGHT_TAKE_IMAGE && resultCode == RESULT_OK) {
			Log.i("test", "RESULT_OK=" + imageUrlTemp);

			BitmapUtils bu = new BitmapUtils(NewBBZPXActivity.this);
			bu.display(rightAddImageButton, imageUrlTemp);
			imageUrl3 = imageUrlTemp;
			rightAddImageButton.setBackgroundResource(0);
		}
		// Appends the chooser's picks to the grid; on RESULT_OK the chooser is expected to return
		// data holding "addList".
		if(requestCode == 202 && resultCode == RESULT_OK) {
			photoPathList.addAll(data.getStringArrayListExtra("addList"));
			pga.notifyDataSetChanged();
		}
		// Runs after every handled result, canceled ones included, to keep the five-photo limit: 3
		// attached plus 2 returned makes 5 and hides the add button.
		if(photoPathList.size()>=5){
			leftAddImageButton.setVisibility(View.GONE);
		}else{
			leftAddImageButton.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Keeps the pending camera path so a recreation while the camera is open does not lose it.
		savedInstanceState.putString("imageUrlTemp", imageUrlTemp);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Listening only while in the foreground; onPause unregisters the same listener.
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		mSensorManager.unregisterListener(this);
		if (mPlayer != null) {
			mPlayer.reset();
            mPlayer = null;
        }
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	/**
	 * Requests the class's student list with the teacher, class, school and area ids plus the
	 * carrier flag. On reCode 0 it replaces both tbtxArrayList and the adapter together, because
	 * the send handler reads flags from the adapter and codes from the list by the same index.
	 * Other codes and parse errors leave the current list in place without any message.
	 */
	public void getData() {
		// 发送取得学生列表的http请求
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.e("h", response);
				try {
					JSONObject json = new JSONObject(response);

					int reCode = json.getInt("reCode");
					if (reCode == 0) {
						tbtxArrayList = getStudentList(json.getJSONArray("reObj"));
						tbtxListAdapter = new TBTXListAdapter2(NewBBZPXActivity.this, tbtxArrayList);
						listview.setAdapter(tbtxListAdapter);
					}
				} catch (JSONException e) {
				}

			}

			@Override
			public void onFailure(String message) {
				Toast.makeText(NewBBZPXActivity.this, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
				NewBBZPXActivity.this.dismissProgressDialog();
			}
		}).getTBTXList(myApp.getUserSchool().getTeacherid(), classid, myApp.getUserSchool().getSchid(),
						myApp.getUserSchool().getAreaid(),ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	/**
	 * Keeps the server's order, one student per array element; an element that is not an object
	 * throws, and getData swallows that error.
	 */
	protected ArrayList<TBTX> getStudentList(JSONArray jsonArray) throws JSONException {

		ArrayList<TBTX> tbtx = new ArrayList<TBTX>();
		for (int i = 0; i < jsonArray.length(); i++) {
			TBTX t = getStudent(jsonArray.getJSONObject(i));
			tbtx.add(t);

		}
		Log.i("size", tbtx.size() + "");
		return tbtx;
	}
	/**
	 * Missing keys become null instead of throwing: {"userid":"7"} yields a student with only
	 * userid set.
	 */
	private TBTX getStudent(JSONObject jsonObject) throws JSONException {
		String userid = null, username = null, userimg = null, jxtcode = null;
		if (jsonObject.has("userid"))
			userid = jsonObject.getString("userid");
		if (jsonObject.has("username"))
			username = jsonObject.getString("username");
		if (jsonObject.has("userimg"))
			userimg = jsonObject.getString("userimg");
		if (jsonObject.has("jxtcode"))
			jxtcode = jsonObject.getString("jxtcode");
		Log.i("logs", userid + username + userimg + jxtcode);
		return new TBTX(userid, username, userimg, jxtcode);

	}
	private String videoImagePath;
	/**
	 * Path of the chosen video, set by the video receiver, sent with the post and cleared to ""
	 * when the video is removed.
	 */
	private String filePath;
	private MediaPlayer mPlayer = null;
	@Override
	protected void onDestroy() {
		Log.i("test","onDestroy");
		// Undoes both registrations made in onCreate.
		unregisterReceiver(imageBroadcastReceiver);
		unregisterReceiver(videoBroadcastReceiver);
		super.onDestroy();
	}
	
	
	//接收视频广播 
	BroadcastReceiver videoBroadcastReceiver = new BroadcastReceiver() {
		@Override 
		public void onReceive(Context context, Intent intent) { 
			Log.i("test","111111111111111111111111111111111111111");
			// Takes only the first path in the "list" extra and hands the UI work to handler case
			// 7.
			ArrayList<String> list = intent.getStringArrayListExtra("list");
			filePath = list.get(0);
			Log.i("test","filePath = " + filePath);
			Message message = new Message();
			message.what = 7;
			handler.sendMessage(message);
		} 
	};
	
	// 处理选中的视频
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bitmap bitmap;
			switch (msg.what) {
			case 1:
				Log.i("test","11111111");
				break;
			case 2:
				Log.i("test","22222222");
				break;
			case 3:
				Log.i("test","33333333");
				break;
			case 4:
				Log.i("test","11111111");
				break;
			case 5:
				Log.i("test","22222222");
				break;
			case 6:
				Log.i("test","33333333");
				break;
			case 7:
				// The grid is hidden first, so if no thumbnail can be made the grid stays hidden
				// with nothing shown in its place.
				gridView.setVisibility(View.GONE);
				bitmap = ThumbnailUtils.createVideoThumbnail(filePath, 2);
				if(bitmap != null) {
					path = getUploadMediaPath();
					// The thumbnail always goes to the same temp.jpg and is added to
					// photoPathList, so the send check for content passes and the thumbnail is
					// uploaded along with the video.
					videoImagePath = path + "/temp.jpg";
					saveBitmap2file(bitmap, videoImagePath);
					photoPathList.add(videoImagePath);
					// Square at one third of the screen width: on a 1080-pixel-wide screen the
					// tile is 360 by 360.
					bitmap = Bitmap.createScaledBitmap(bitmap, width/3, width/3, false);
					videoimage.setImageBitmap(bitmap);
					videoimage_layout.setVisibility(View.VISIBLE);
					leftAddImageButton.setVisibility(View.GONE);
					// A long press removes the video: filePath is cleared, every attached path,
					// the thumbnail included, is dropped, and the grid and add button come back.
					videoimage_layout.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							videoimage_layout.setVisibility(View.GONE);
							leftAddImageButton.setVisibility(View.VISIBLE);
							filePath = "";
							photoPathList.clear();
							gridView.setVisibility(View.VISIBLE);
							return true;
						}
					});
					video_play.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							playVideo(filePath);
						}
					});
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Receives the image-selection broadcast but only logs it.
	 */
	BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Log.i("test","222222222222222222222222222222222222222222");
		}
	};
	
	/**
	 * Hands the path to the player activity as the intent's data Uri.
	 */
	public void playVideo(String url) {
		Intent mIntent = new Intent(this, VideoPlayerActivity.class);
		Uri pathUri = Uri.parse(url);
		mIntent.setData(pathUri);
		startActivity(mIntent);
	}
	
	private AudioManager audioManager;
	private Sensor mSensor;	
	private SensorManager mSensorManager; 
	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
		
	}
	/**
	 * A reading at the sensor's maximum range means nothing is near, so audio stays in normal
	 * mode; any closer reading switches to in-call mode, for example a reading of 0 on a sensor
	 * whose maximum is 5.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		float range = event.values[0];  
        if (range == mSensor.getMaximumRange()) {  
            audioManager.setMode(AudioManager.MODE_NORMAL); 
        } else {  
            audioManager.setMode(AudioManager.MODE_IN_CALL); 
        } 
	}
	
	/**
	 * Reports a points event and acts only when reCount is "1". It then reads the first reObj
	 * entry: a positive single award stores the new total in preferences and returns OK with
	 * "point" and "sumpoint", otherwise it returns HALFOK, and either way the activity closes.
	 * Other answers and failures leave the activity open.
	 */
	public void addIntergral() {
		new Api(this, new CallBack()  {
			@Override
			public void onSuccess(String response) {
				Log.i("intresponse",response);
				Intent i1 = new Intent();
				try {
					JSONObject object = new JSONObject(response);
					if(object.has("reCount") && object.getString("reCount").equals("1")) {
						JSONObject object2 = object.getJSONArray("reObj").getJSONObject(0);
						int intergralsingle = object2.getInt("intergralsingle");
						String sumIntergral = object2.getString("intergralsum");
						if(intergralsingle > 0) {
							sp.edit().putString("sumintergral", sumIntergral).commit();
							i1.putExtra("point", intergralsingle + "");
							i1.putExtra("sumpoint", sumIntergral);
							i1.putExtra("result", "OK");
						}else {
							i1.putExtra("result", "HALFOK");
						}
						setResult(NewBBZPXActivity.this.NEWBBZPX_RESULT_OK, i1);
						NewBBZPXActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String message) {
				Log.i("message",message);
			}
			}).B_Intergral_Interf(
					myApp.getUserSchool().getIsbzr(),
					"35",
					myApp.getUserSchool().getAreaid(),
					myApp.getUserSchool().getTeacherid(),
					"",
					"",
					myApp.getUserSchool().getSchid(),
					"",
					ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	/**
	 * Date picker that opens on today's date and writes the chosen date as zero-padded
	 * year-month-day text into the view it was given.
	 */
	protected static class DatePickerFragment extends DialogFragment
			implements DatePickerDialog.OnDateSetListener {
		private View v;

		/**
		 * The framework restores fragments through this no-argument constructor, so v is null in
		 * that case.
		 */
		public DatePickerFragment() {
		}

		/**
		 * The context is not kept; the view must be a TextView, because onDateSet casts it.
		 */
		public DatePickerFragment(Context context, View view) {
			v = view;
		}

		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		public void onDateSet(DatePicker view, int year, int month, int day) {
			// DatePicker months start at 0, so month index 0 and day 5 become "01" and "05".
			int i = month + 1;
			String monthStr = i + "";
			String dayStr = day + "";
			if (i < 10) {
				monthStr = "0" + i;
			}
			if (day < 10) {
				dayStr = "0" + day;
			}
			// A picker the framework recreated has no field to write to.
			if (v != null) {
				((TextView) v).setText(year + "-" + monthStr + "-" + dayStr);
			}

		}
	}
	/**
	 * setChecked does not fire the box's OnClickListener, so this updates the header box without
	 * pushing a new state into every row.
	 */
	public void setAllCheck(boolean isCheck) {
		allCheck.setChecked(isCheck);
	}
}
