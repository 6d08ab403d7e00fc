/*
 * Lets a teacher compose a class post from text, photos or one video, and a voice clip recorded by
 * holding a button, and send it to chosen recipients. onCreate wires every view, restores the
 * photo list after recreation and requests the class's recipient list. Camera and picker results
 * arrive through onActivityResult, and the video pick arrives through a broadcast. They land in
 * photoPathList, filePath or the single-picture slot fields. The send button checks recipients and
 * content, then sendDT uploads everything; on success addIntergral requests points and finishes
 * with result extras. The Handler brings background events onto the UI thread: timer ticks animate
 * the voice icon, and the video broadcast triggers the thumbnail setup.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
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
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.PhotoGridviewAdapter;
import com.alvalor.teschoolforandroidmobile.adapter.TBTXListAdapter;
import com.alvalor.teschoolforandroidmobile.video.VideoPlayerActivity;
import com.alvalor.teschoolforandroidmobile.vo.MyLinearLayout;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.teschoolforandroidmobile.vo.TBTX;
import com.alvalor.utils.ImageLoaderOption;
import com.alvalor.utils.BitmapUtil;
import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;
import com.learnncode.mediachooser.activity.HomeFragmentActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewDynamicActivity2 extends BaseActivity implements SensorEventListener{
	
	
	/**
	 * Result code used for every outcome, including leaving without sending; callers tell outcomes
	 * apart by the "result" extra, which onCreate sets to CANCEL and addIntergral replaces with OK
	 * or HALFOK.
	 */
	public static int DYNAMIC_RESULT_OK = 101;
	/**
	 * One flag per recipient row, refreshed from the adapter at send time; entry i is read
	 * together with tbtxArrayList entry i.
	 */
	ArrayList<Boolean> checkList = new ArrayList<Boolean>();
	/**
	 * Paths held by the single-picture slots (1 left, 2 mid, 3 right, 4 second left, 5 second
	 * mid); a non-empty value means the slot shows a picture and its next tap clears it instead of
	 * opening a chooser.
	 */
	private  String imageUrl1 = "";
	private  String imageUrl2 = "";
	private  String imageUrl3 = "";
	private  String imageUrl4 = "";
	private  String imageUrl5 = "";
	
	/**
	 * Where the video thumbnail is written as temp.jpg; the same path is also added to
	 * photoPathList.
	 */
	private String videoImagePath;
	
	/**
	 * Upload folder most recently resolved by getUploadMediaPath, reused to build the thumbnail
	 * and voice file names.
	 */
	private String path;
	
	/**
	 * Request codes for startActivityForResult, each pairing a slot with the gallery (LOAD) or the
	 * camera (TAKE), so onActivityResult knows which view and field receive the picture. Camera
	 * results take the path from imageUrlTemp, not from the returned Intent.
	 */
	private static int RESULT_LEFT_LOAD_IMAGE = 1001;
	private static int RESULT_LEFT_TAKE_IMAGE = 1002;
	private static int RESULT_MID_LOAD_IMAGE = 2001;
	private static int RESULT_MID_TAKE_IMAGE = 2002;
	private static int RESULT_RIGHT_LOAD_IMAGE = 3001;
	private static int RESULT_RIGHT_TAKE_IMAGE = 3002;
	
	
	/**
	 * Request codes for the second-row slots, kept distinct from the first row so each result
	 * reaches leftAddImageButton2 or midAddImageButton2.
	 */
	private static int RESULT_LEFT_LOAD_IMAGE2 = 1101;
	private static int RESULT_LEFT_TAKE_IMAGE2 = 1102;
	private static int RESULT_MID_LOAD_IMAGE2 = 2101;
	private static int RESULT_MID_TAKE_IMAGE2 = 2102;
	
	
	/**
	 * Also holds the video thumbnail path while a video is chosen; saved and restored across
	 * recreation, and uploaded in reverse order on send.
	 */
	private ArrayList<String> photoPathList = new ArrayList<String>();//图片路径的数组
	private ImageButton back_button;
	private ImageButton recording_button;
	private TextView redioText;
	private ImageView leftAddImageButton, leftAddImageButton2;
	private ImageView midAddImageButton, midAddImageButton2;
	private ImageView rightAddImageButton;
	private GridView gridView;
	private EditText contentEdit;
	private TextView send_str;
	private ArrayList<String> sendList = new ArrayList<String>();
	/**
	 * Choices of the left add button's dialog, rebuilt on each tap because the video option is
	 * offered only while photoPathList is empty.
	 */
	private String[] item ;
	/**
	 * Target file of the pending camera capture, set before the camera launches and read back in
	 * onActivityResult; it is kept in the instance state so it survives a recreation in between.
	 */
	private String imageUrlTemp;
	private PhotoGridviewAdapter pga;
	private ImageLoader imageLoader;
	private ImageView videoimage;//视频截图
	private RelativeLayout videoimage_layout;
	private ImageView video_play;
	/**
	 * Screen width in pixels; the video thumbnail is scaled to a third of it.
	 */
	private int width;
	/**
	 * Chosen video file from the chooser broadcast, set to an empty string when the video is
	 * removed, and passed to the upload as is.
	 */
	private String filePath;
	
	private ListView listview;
	/**
	 * Recipient rows shown in listview; replaced wholesale when getData succeeds.
	 */
	private ArrayList<TBTX> tbtxArrayList;
	private TBTXListAdapter tbtxListAdapter;
	private String classid;
	private String classname;
	private TextView classTxt;
	
	//录音、语音
	private boolean isCancle = false;
	/**
	 * Voice clip to send. It is set to a new file name when recording starts, then either kept or
	 * reset to keptClip(), so it matches the clip shown in play_layout or is null.
	 */
	private String mFileName = null;
	/**
	 * A rise of more than 300 pixels from the press point marks the recording as cancelled.
	 */
	private int mCurryY, mLastDownY;//y滑动坐标
	private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;
    /**
     * startTime is the press time; on release endTime is overwritten with the hold duration in
     * milliseconds, not a clock time.
     */
    private long startTime, endTime;
    private TextView sound_second; // 当前时间
    private ImageView sound;// 语音长度图标
    /**
     * Drives the voice icon animation during playback; cancelled on completion, on a new playback
     * and in onPause.
     */
    private Timer timer;
    private MyLinearLayout play_layout;
    private String themeid = "";//主题id
    private SensorManager mSensorManager;//距离传感器管理器
    private Sensor mSensor;//距离传感器
 	private AudioManager audioManager;//音频管理器
 	/**
 	 * Cycles through 1, 2 and 3, one value per animation frame, and restarts at 1 on each
 	 * playback.
 	 */
 	private int playcount;//播放图片的计数器
 	/**
 	 * Icon that the handler animates; playSound sets it before the timer starts.
 	 */
 	private ImageView playView;
 	private CheckBox allCheck;
 	
 	/**
 	 * Login preferences; addIntergral writes the updated points total here.
 	 */
 	private SharedPreferences sp;
	/**
	 * Receives the pick from the video chooser started by the left add button. It takes the first
	 * entry of the "list" extra, which must be non-empty, as filePath and posts message 7 to build
	 * the thumbnail.
	 */
	BroadcastReceiver videoBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("test", "111111111111111111111111111111111111111");
			filePath = intent.getStringArrayListExtra("list").get(0);
			Log.i("test", "filePath = "+filePath);
			Message message = new Message();
			message.what = 7;
			handler.sendMessage(message);
		}
	};
	
	/**
	 * Registered alongside the video receiver and released with it in onDestroy; on receipt it
	 * only logs.
	 */
	BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("test", "222222222222222222222222222222222222222222");
		}
	};
	
	//处理消息
	Handler handler = new Handler(){
		// Runs on the main thread, where the handler was created. Codes 1 to 3 and 4 to 6 are the
		// three frames of the "me" and "other" voice icons posted by the playSound timer, and 7
		// shows the chosen video.
		public void handleMessage(android.os.Message msg){
			switch(msg.what){
			case 1:
				playView.setBackgroundResource(R.drawable.tbfmq_me_sound1);
				break;
			case 2:
				playView.setBackgroundResource(R.drawable.tbfmq_me_sound2);
				break;
			case 3:
				playView.setBackgroundResource(R.drawable.tbfmq_me_sound3);
				break;
			case 4:
				playView.setBackgroundResource(R.drawable.tbfmq_other_sound1);
				break;
			case 5:
				playView.setBackgroundResource(R.drawable.tbfmq_other_sound2);
				break;
			case 6:
				playView.setBackgroundResource(R.drawable.tbfmq_other_sound3);
				break;
				// Video chosen: the grid is hidden, and the thumbnail is saved to temp.jpg, added
				// to photoPathList and shown as a square width/3 on a side, e.g. 360 by 360 on a
				// 1080-pixel-wide screen. If no thumbnail can be made, only the grid is hidden.
				case 7://设置图片
					gridView.setVisibility(View.GONE);
					Bitmap image = ThumbnailUtils.createVideoThumbnail(filePath, 2);
					if(image != null){
						path = getUploadMediaPath();
						videoImagePath = path + "/temp.jpg";
						// Saved at full size before scaling, so the file sent with photoPathList
						// is not the small preview.
						saveBitmap2file(image, videoImagePath);
						photoPathList.add(videoImagePath);
						image = Bitmap.createScaledBitmap(image, (int)(width/3), (int)(width/3), false);
						videoimage.setImageBitmap(image);
						videoimage_layout.setVisibility(View.VISIBLE);
						// With the add button hidden, no photos can be added while a video is
						// attached.
						leftAddImageButton.setVisibility(View.GONE);
						videoimage_layout.setOnLongClickListener(new OnLongClickListener() {
							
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
						
						video_play.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								playVideo(filePath);
							}
						});
					}
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_dynamic1);
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		// The caller must pass extras with classid and classname; themeid is optional and stays
		// empty when absent.
		Bundle b = getIntent().getExtras();
		if(b.getString("themeid")!=null){
			themeid = b.getString("themeid");//传过来的主题ID
		}
		classid = b.getString("classid");
		classname = b.getString("classname");
		sp = getSharedPreferences("ZHYEY_LOGININFO",
				MODE_PRIVATE);
		
		// The video chooser reports its pick by broadcast rather than by a result, so these
		// receivers are registered here before any chooser can run and released in onDestroy.
		IntentFilter videoIntentFilter = new IntentFilter("lNc_videoSelectedAction");
		registerOwnReceiver(videoBroadcastReceiver, videoIntentFilter);
		
		IntentFilter imageIntentFilter = new IntentFilter("lNc_imageSelectedAction");
		registerOwnReceiver(imageBroadcastReceiver, imageIntentFilter);
		
		classTxt = (TextView) findViewById(R.id.class_txt);
		if( classname != null){
			classTxt.setText(classname);
		}
		
		allCheck = (CheckBox) findViewById(R.id.all_check);
		allCheck.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the field, so the tap reaches whichever adapter getData has installed, not
				// only this first empty one.
				tbtxListAdapter.setCheck(allCheck.isChecked());
				tbtxListAdapter.notifyDataSetChanged();
			}
		});
		
		listview = (ListView) findViewById(R.id.stu_list);
		tbtxArrayList = new ArrayList<TBTX>();
		
		// Empty adapter until the reply from getData replaces it.
		tbtxListAdapter = new TBTXListAdapter(this, tbtxArrayList);
		listview.setAdapter(tbtxListAdapter);
		
		redioText = (TextView) findViewById(R.id.redio_text);
		
		back_button = (ImageButton)findViewById(R.id.back_button);
		back_button.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				finish();
				
			}
		});
		
				// Default outcome if the screen is left without sending: an empty photo list and a
				// CANCEL result. addIntergral overwrites the result after a successful post.
				photoPathList.clear();
				Intent i = new Intent();
				i.putExtra("result", "CANCEL");
				setResult(DYNAMIC_RESULT_OK, i);
				
		// Restores the pending camera path and the photo list saved by onSaveInstanceState. This
		// runs before the grid adapter is built over photoPathList, so restored photos show at
		// once.
		if(savedInstanceState!=null){
			imageUrlTemp = savedInstanceState.getString("imageUrlTemp");
			photoPathList.addAll(savedInstanceState.getStringArrayList("photoPathList"));
		}
		
		// A player exists from the start; onPause resets and drops it, and playSound always builds
		// a new one.
		mPlayer = new MediaPlayer();
		videoimage_layout = (RelativeLayout) findViewById(R.id.videoimage_layout);
		
		video_play = (ImageView) findViewById(R.id.video_play);
		videoimage = (ImageView) findViewById(R.id.videoimage);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; 
		
		// The proximity sensor and audio manager switch voice playback between speaker and
		// earpiece; the sensor listener is registered in onResume.
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		mSensorManager = ((SensorManager) getSystemService(SENSOR_SERVICE));
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		
		// Starts the recipient request now; listview is already bound, so the reply can replace
		// its adapter.
		getData();
		
		play_layout = (MyLinearLayout) findViewById(R.id.play_layout);
		// Discards the kept voice clip: mFileName becomes null, so the send no longer includes
		// voice. Returning false leaves the long press unconsumed, and the click listener is
		// removed first so a following click plays nothing.
		play_layout.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				play_layout.setVisibility(View.GONE);
				play_layout.setOnClickListener(null);
				sound_second.setText("");
				mFileName = null;
				return false;
			}
		});
		sound_second = (TextView) findViewById(R.id.sound_second);
		sound = (ImageView) findViewById(R.id.sound);
		
		gridView = (GridView)findViewById(R.id.gridview);
		pga = new PhotoGridviewAdapter(this, photoPathList);
		gridView.setAdapter(pga);
		
		// Opens the full-screen viewer on the tapped photo; getPhotoList keeps grid order, so
		// position arg2 is the right index.
		gridView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ArrayList<Photo> photoList = getPhotoList();
				Intent i = new Intent();
				i.setClass(NewDynamicActivity2.this, ShowPictureActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("photoList", photoList);
				b.putInt("count", arg2);
				i.putExtras(b);
				startActivity(i);
			}
		});
		
		// Deletes the pressed photo. The add button is shown again below five photos; removing one
		// of five leaves four and brings it back.
		gridView.setOnItemLongClickListener(new OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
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
		
		leftAddImageButton = (ImageView)findViewById(R.id.leftAddImageButton);
		// Adds photos to photoPathList through the camera or the multi-picker, or picks a video.
		// When imageUrl1 holds a picture, the tap clears it instead.
		leftAddImageButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Log.i("which", "1");
				if(imageUrl1!=null&imageUrl1!=""){
					imageUrl1 = "";
					// Displaying an empty path clears the shown picture before the add-button
					// background is restored.
					imageLoader.displayImage(imageUrl1, leftAddImageButton, ImageLoaderOption.getOption());
					leftAddImageButton.setBackgroundResource(R.drawable.add_image_button_selector);
				}else{
					item = new String[] { "拍照" , "从相片中选择" , "拍摄或上传本地视频"};
					// The video option is dropped once any photo exists, so photos and a video are
					// not both attached from here.
					if(photoPathList.size()>0){
						item = new String[] { "拍照" , "从相片中选择" };
					}
					new AlertDialog.Builder(NewDynamicActivity2.this)
					.setTitle("请选择")
					.setItems(item, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							switch(which){
							case 0:
								// The shot is appended to photoPathList when
								// RESULT_LEFT_TAKE_IMAGE returns.
								doTakePhotoViaCamera(RESULT_LEFT_TAKE_IMAGE);
								break;
							case 1:
								Intent i = new Intent(NewDynamicActivity2.this,PhotoFolderAndChooserActivity.class);
								Bundle b = new Bundle(); 
								// The picker is told how many photos are already chosen; its picks
								// come back under request 202 as addList.
								b.putInt("count", photoPathList.size());
								i.putExtras(b);
								startActivityForResult(i, 202);
								break;
							case 2:
								Log.i("test", "start");
								// Started without a result request; the pick comes back through
								// videoBroadcastReceiver.
								Intent intent = new Intent(NewDynamicActivity2.this, HomeFragmentActivity.class);
								startActivity(intent);
								
								break;
							}
						}
					}).setNegativeButton("取消", null).show();
				}
			}
		});
		
		
		leftAddImageButton2 = (ImageView)findViewById(R.id.leftAddImageButton2);
		// Second-row left slot holding one picture in imageUrl4: a tap clears a filled slot,
		// otherwise it offers the camera or the system image picker with this slot's request
		// codes.
		leftAddImageButton2.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Log.i("which", "2");
				if(imageUrl4!=null&imageUrl4!=""){
					imageUrl4 = "";
					imageLoader.displayImage(imageUrl4, leftAddImageButton2, ImageLoaderOption.getOption());
					leftAddImageButton2.setBackgroundResource(R.drawable.add_image_button_selector);
				}else{
					new AlertDialog.Builder(NewDynamicActivity2.this)
					.setTitle("请选择")
					.setItems(new String[] { "拍照" , "从相片中选择" }, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							switch(which){
							case 0:
								doTakePhotoViaCamera(RESULT_LEFT_TAKE_IMAGE2);
								break;
							case 1:
								Intent openAlbumIntent = new Intent(
										Intent.ACTION_GET_CONTENT);
								openAlbumIntent.setType("image/*");
								openAlbumIntent.putExtra("return-data", true);// 是否包含图片信息
								startActivityForResult(openAlbumIntent,
										RESULT_LEFT_LOAD_IMAGE2);
								break;
							}
						}
					}).setNegativeButton("取消", null).show();
				}
			}
		});
		
		
		midAddImageButton = (ImageView)findViewById(R.id.midAddImageButton);
		// Middle slot holding one picture in imageUrl2; it clears when filled, otherwise it offers
		// the camera or the image picker under the MID codes.
		midAddImageButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Log.i("which", "3");
				if(imageUrl2!=null&imageUrl2!=""){
					imageUrl2 = "";
					imageLoader.displayImage(imageUrl2, midAddImageButton, ImageLoaderOption.getOption());
					midAddImageButton.setBackgroundResource(R.drawable.add_image_button_selector);
				}else{
					new AlertDialog.Builder(NewDynamicActivity2.this)
					.setTitle("请选择")
					.setItems(new String[] { "拍照" , "从相片中选择" }, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							switch(which){
							case 0:
								doTakePhotoViaCamera(RESULT_MID_TAKE_IMAGE);
								break;
							case 1:
								Intent openAlbumIntent = new Intent(
										Intent.ACTION_GET_CONTENT);
								openAlbumIntent.setType("image/*");
								openAlbumIntent.putExtra("return-data", true);// 是否包含图片信息
								startActivityForResult(openAlbumIntent,
										RESULT_MID_LOAD_IMAGE);
								break;
							}
						}
					}).setNegativeButton("取消", null).show();
				}
			}
		});
		
		midAddImageButton2 = (ImageView)findViewById(R.id.midAddImageButton2);
		// Second-row middle slot holding one picture in imageUrl5, with the same clear-or-choose
		// behaviour under the MID…2 codes.
		midAddImageButton2.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Log.i("which", "4");
				if(imageUrl5!=null&imageUrl5!=""){
					imageUrl5 = "";
					imageLoader.displayImage(imageUrl5, midAddImageButton2, ImageLoaderOption.getOption());
					midAddImageButton2.setBackgroundResource(R.drawable.add_image_button_selector);
				}else{
					new AlertDialog.Builder(NewDynamicActivity2.this)
					.setTitle("请选择")
					.setItems(new String[] { "拍照" , "从相片中选择" }, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							switch(which){
							case 0:
								doTakePhotoViaCamera(RESULT_MID_TAKE_IMAGE2);
								break;
							case 1:
								Intent openAlbumIntent = new Intent(
										Intent.ACTION_GET_CONTENT);
								openAlbumIntent.setType("image/*");
								openAlbumIntent.putExtra("return-data", true);// 是否包含图片信息
								startActivityForResult(openAlbumIntent,
										RESULT_MID_LOAD_IMAGE2);
								break;
							}
						}
					}).setNegativeButton("取消", null).show();
				}
			}
		});
		
		rightAddImageButton = (ImageView)findViewById(R.id.rightAddImageButton);
		// Right slot holding one picture in imageUrl3, with the same clear-or-choose behaviour
		// under the RIGHT codes.
		rightAddImageButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Log.i("which", "5");
				if(imageUrl3!=null&imageUrl3!=""){
					imageUrl3 = "";
					imageLoader.displayImage(imageUrl3, rightAddImageButton, ImageLoaderOption.getOption());
					rightAddImageButton.setBackgroundResource(R.drawable.add_image_button_selector);
				}else{
					new AlertDialog.Builder(NewDynamicActivity2.this)
					.setTitle("请选择")
					.setItems(new String[] { "拍照" , "从相片中选择" }, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							switch(which){
							case 0:
								doTakePhotoViaCamera(RESULT_RIGHT_TAKE_IMAGE);
								break;
							case 1:
								Intent openAlbumIntent = new Intent(
										Intent.ACTION_GET_CONTENT);
								openAlbumIntent.setType("image/*");
								openAlbumIntent.putExtra("return-data", true);// 是否包含图片信息
								startActivityForResult(openAlbumIntent,
										RESULT_RIGHT_LOAD_IMAGE);
								break;
							}
						}
					}).setNegativeButton("取消", null).show();
				}
			}
		});
		
		contentEdit = (EditText)findViewById(R.id.contentEdit);
		
		recording_button = (ImageButton)findViewById(R.id.recording_button);
		// Hold to record: pressing starts recording, sliding up marks a cancel, and releasing
		// stops and then keeps or discards the clip according to isCancle.
		recording_button.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					startTime = System.currentTimeMillis();
					isCancle = false;
					mLastDownY = (int) event.getY();
					redioText.setText("松开发送");
					startVoice();
					break;
				case MotionEvent.ACTION_UP:
					Log.i("actionup", "actionup");
					// Turns endTime into the hold duration; pressing at 10000 ms and releasing at
					// 14700 ms gives 4700.
					endTime = System.currentTimeMillis() - startTime;
					stopVoice();
					break;
				case MotionEvent.ACTION_MOVE:
					mCurryY = (int) event.getY();
					// y grows downward, so an upward slide gives a negative difference. Pressed at
					// 800 and moved to 450 gives -350, past -300, so the clip will be discarded;
					// sliding back down does not undo this.
					if(mCurryY - mLastDownY < -300){
						isCancle = true;
					}
					break;
				}
				// Returning false leaves the button's own touch handling in place.
				return false;
			}
		});
		
		send_str = (TextView)findViewById(R.id.send_str);
		send_str.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				// Fresh flags from the adapter, in the same order as tbtxArrayList.
				checkList = tbtxListAdapter.getCheck();
				
				// With select-all off, at least one row must be ticked; an empty flag list stops
				// the send with an information-error toast.
				if(!allCheck.isChecked()){
					if(checkList.size()>0){
						int temp = 0;
						for(int i = 0;i<checkList.size();i++){
							if(checkList.get(i)){
								temp++;
							}
						}
						if(temp == 0){
							Toast.makeText(NewDynamicActivity2.this, "请选择发送对象", Toast.LENGTH_LONG).show();
							return;
						}
					}else{
						Toast.makeText(NewDynamicActivity2.this, "获取信息错误", Toast.LENGTH_LONG).show();
						return;
					}
				}
				
				// Refuses only when text, photos and voice are all empty; any one of them is
				// enough. A video alone passes, because its thumbnail sits in photoPathList.
				if(contentEdit.getText().toString().trim().length()<1&photoPathList.size()<1&soundIsEmpty()){
					Toast.makeText(NewDynamicActivity2.this, "内容、图片或语音不能都为空", Toast.LENGTH_LONG).show();
				}else{
					ArrayList<String> sendPhotoList = new ArrayList<String>();
					// Photos are sent newest first: a grid of A, B, C is uploaded as C, B, A.
					for(int i = photoPathList.size()-1;i>=0;i--){
						sendPhotoList.add(photoPathList.get(i));
					}
					String Sendto = "";
					// Joins the codes of the ticked rows; ticked codes x and y give "x,y," and the
					// trailing comma is then cut to leave "x,y". The loop runs with select-all on
					// as well.
					for(int i = 0;i<tbtxArrayList.size();i++){
						if(checkList.get(i)){
							Sendto += tbtxArrayList.get(i).getJxtcode();
							Sendto += ",";
						}
					}
					// 去掉末尾多余的逗号
					if (Sendto.length() > 0 && ',' == Sendto.charAt(Sendto.length() - 1)) {    
					    Sendto = Sendto.substring(0, Sendto.length() - 1);    
					} 
					
					// Send type "1" goes with select-all checked and "2" with individually ticked
					// rows; Sendto is passed in both cases.
					if(allCheck.isChecked()){
						sendDT(contentEdit.getText().toString().trim(), sendPhotoList, "1", Sendto);
					}else{
						sendDT(contentEdit.getText().toString().trim(), sendPhotoList, "2", Sendto);
					}
				}
			}
		});

	}
	
	/**
	 * 发布异步加载
	 * @param content
	 * @param sendPhotoList
	 * @param sendtype
	 * @param Sendto
	 */
	private void sendDT(String content,ArrayList<String> sendPhotoList,String sendtype,String Sendto){
		// The progress dialog is dismissed on both success and failure. Only reCode 0 counts as
		// posted and calls addIntergral, which sets the result and finishes. Any other reply or an
		// unparsable body shows a retry toast and keeps the screen open.
		showProgressDialog();
		// The upload receives the photo list, the voice file name (null when none) and filePath,
		// which is null, empty or the chosen video.
		new Api(
				NewDynamicActivity2.this,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							 if(jsonObject.has("reCode")&&jsonObject.getInt("reCode")==0){
								Toast.makeText(NewDynamicActivity2.this, "动态发布成功", Toast.LENGTH_SHORT).show();
								 addIntergral();
							 }else{
								 Toast.makeText(NewDynamicActivity2.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
							 }
							
						} catch (JSONException e) {
							Toast.makeText(NewDynamicActivity2.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
							
						}
					}

					@Override
					public void onFailure(HttpException exception, String s) {
						Log.i("test", "onFailure = "+s);
						dismissProgressDialog();
						Toast.makeText(NewDynamicActivity2.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					}
				}).sendDTNew(myApp.getUserSchool().getTeacherid(),
						myApp.getUserSchool().getSchid(), classid , classname,
						content, "", myApp.getUserSchool().getAreaid()
						, sendPhotoList, mFileName, filePath, sendtype, Sendto, "" ,
						  ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * True when no voice clip is attached, either null or an empty name.
	 */
	protected boolean soundIsEmpty() {
		if(mFileName == null||mFileName.isEmpty()){
			return true;
		}
			return false;
	}

	/**
	 * Voice clip still shown in play_layout, or null when it is hidden. When a new recording fails
	 * or is cancelled, mFileName falls back to this, so it keeps pointing at the clip the user can
	 * see.
	 */
	private String keptClip() {
		return play_layout.getVisibility() == View.VISIBLE ? play_layout.getContent() : null;
	}


	/**
	 * Wraps each path in a Photo for the viewer, one per entry and in grid order; the path is
	 * passed twice to the constructor.
	 */
	private ArrayList<Photo> getPhotoList() {
		ArrayList<Photo> list = new ArrayList<Photo>();
		Photo p;
		for(int i = 0;i<photoPathList.size();i++){
			p = new Photo("", photoPathList.get(i), photoPathList.get(i), "", "");
			list.add(p);
		}
		return list;
	}


	/**
	 * Each capture gets a new file, e.g. tmp_upload_123.jpg in the upload folder for a clock
	 * reading of 123. The camera writes to it through EXTRA_OUTPUT, and the passed request code
	 * decides on return which slot receives imageUrlTemp.
	 */
	private void doTakePhotoViaCamera(int result) {
		//调用手机的照相机拍照
		File file = new File(getUploadMediaPath());
		if (!file.exists()) {
			file.mkdirs();
		}
		imageUrlTemp = (new StringBuilder(file.getAbsolutePath()))
				.append("/").append("tmp_upload_").append(
						System.currentTimeMillis()).append(".jpg").toString();

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		Uri mImageCaptureUri = Uri.fromFile(new File(imageUrlTemp));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		startActivityForResult(intent, result);
	}
	
	/**
	 * Upload folder under external storage, created when missing; camera captures, the video
	 * thumbnail and voice recordings all use it.
	 */
	public String getUploadMediaPath() {
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/preschool/uploadMedia/");
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}



	/**
	 * Each request code is tested in turn, and since all codes differ at most one branch matches.
	 * Gallery branches resolve the returned URI to a file path and return early when that fails,
	 * which skips the button update at the end. Camera branches rely on imageUrlTemp, set before
	 * launch.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("requestCode", ""+requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		// 如果是直接从相册获取
		// 判断请求码和返回码是不是匹配的
		if (requestCode == RESULT_LEFT_LOAD_IMAGE&& resultCode == RESULT_OK
				&& null != data) {

			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath == null) {
				return;
			}
			
			imageLoader.displayImage(picturePath, leftAddImageButton, ImageLoaderOption.getOption());
			imageUrl1 = picturePath;
			leftAddImageButton.setBackgroundResource(0);
		}
		// 如果是调用相机拍照时
		if (requestCode == RESULT_LEFT_TAKE_IMAGE && resultCode == RESULT_OK) {
			// Left camera shots join the grid list rather than a single slot.
			photoPathList.add(imageUrlTemp);
			Log.i("many", ""+photoPathList.size());
			pga.notifyDataSetChanged();
		}
		
		
		if (requestCode == RESULT_LEFT_LOAD_IMAGE2&& resultCode == RESULT_OK
				&& null != data) {

			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath == null) {
				return;
			}

			imageLoader.displayImage(picturePath, leftAddImageButton2, ImageLoaderOption.getOption());
			imageUrl4 = picturePath;
			leftAddImageButton2.setBackgroundResource(0);
		}
		if (requestCode == RESULT_LEFT_TAKE_IMAGE2 && resultCode == RESULT_OK) {
			imageLoader.displayImage(imageUrlTemp, leftAddImageButton2, ImageLoaderOption.getOption());
			imageUrl4 = imageUrlTemp;
			leftAddImageButton2.setBackgroundResource(0);
		}

		if (requestCode == RESULT_MID_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {

			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath == null) {
				return;
			}

			imageLoader.displayImage(picturePath, midAddImageButton, ImageLoaderOption.getOption());
			imageUrl2 = picturePath;
			midAddImageButton.setBackgroundResource(0);
		}
		if (requestCode == RESULT_MID_TAKE_IMAGE && resultCode == RESULT_OK) {
			imageLoader.displayImage(imageUrlTemp, midAddImageButton, ImageLoaderOption.getOption());
			imageUrl2 = imageUrlTemp;
			midAddImageButton.setBackgroundResource(0);
		}
		
		if (requestCode == RESULT_MID_LOAD_IMAGE2 && resultCode == RESULT_OK
				&& null != data) {

			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath == null) {
				return;
			}

			imageLoader.displayImage(picturePath, midAddImageButton2, ImageLoaderOption.getOption());
			imageUrl5 = picturePath;
			midAddImageButton2.setBackgroundResource(0);
		}
		if (requestCode == RESULT_MID_TAKE_IMAGE2 && resultCode == RESULT_OK) {
			imageLoader.displayImage(imageUrlTemp, midAddImageButton2, ImageLoaderOption.getOption());
			imageUrl5 = imageUrlTemp;
			midAddImageButton2.setBackgroundResource(0);
		}

		if (requestCode == RESULT_RIGHT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {

			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath == null) {
				return;
			}

			imageLoader.displayImage(picturePath, rightAddImageButton, ImageLoaderOption.getOption());
			imageUrl3 = picturePath;
			rightAddImageButton.setBackgroundResource(0);
		}
		if (requestCode == RESULT_RIGHT_TAKE_IMAGE && resultCode == RESULT_OK) {
			imageLoader.displayImage(imageUrlTemp, rightAddImageButton, ImageLoaderOption.getOption());
			imageUrl3 = imageUrlTemp;
			rightAddImageButton.setBackgroundResource(0);
		}
		// Multi-picker result: its addList is appended to the grid, so the returned Intent must
		// carry that extra.
		if(requestCode == 202&&resultCode==RESULT_OK){
			photoPathList .addAll(data.getStringArrayListExtra("addList"));
			pga.notifyDataSetChanged();
		}
		// Hides the left add button at five or more photos; three in the grid plus two picked
		// gives five. It runs after every result, including cancelled ones.
		if(photoPathList.size()>=5){
			leftAddImageButton.setVisibility(View.GONE);
		}else{
			leftAddImageButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Pairs with the restore in onCreate.
		savedInstanceState.putString("imageUrlTemp", imageUrlTemp);
		savedInstanceState.putStringArrayList("photoPathList", photoPathList);
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		 super.onConfigurationChanged(newConfig);
		}
	
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// The sensor is listened to only while the screen is in front; onPause unregisters it and
		// restores normal audio mode.
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		mSensorManager.unregisterListener(this);
		// Stops playback and the icon animation on leaving; mPlayer is nulled, and playSound
		// builds a fresh player.
		audioManager.setMode(AudioManager.MODE_NORMAL);
		if(mPlayer != null){
			mPlayer.reset();
			mPlayer = null;
		}
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		Log.i("test", "onDestroy");
		// Both receivers were registered in onCreate, so both are released here.
		unregisterReceiver(imageBroadcastReceiver);
		unregisterReceiver(videoBroadcastReceiver);
		super.onDestroy();
	}
	
	//开始录音
	private void startVoice() {
		path = getUploadMediaPath();
		// A random name for each recording, so earlier clips are not overwritten.
		mFileName = path + UUID.randomUUID().toString() + ".amr";
  		
		if(Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)){
			
		}
		// The clip's folder must exist before the recorder opens the file.
		File directory = new File(mFileName).getParentFile();
		if(!directory.exists()){
			directory.mkdirs();
		}
		Toast.makeText(getApplicationContext(), "开始录音,向上滑动取消发送", Toast.LENGTH_SHORT).show();
		
		
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//音频输入源
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);//设置输出格式
        mRecorder.setOutputFile(mFileName);//设置输出文件
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);//设置音频编码
        
        // If prepare fails, the recorder is dropped and mFileName falls back to the kept clip.
        // mRecorder stays null, and the catch in stopVoice handles that.
        try {
        	mRecorder.prepare();
        } catch(IOException e) {
        	mRecorder.release();
        	mRecorder = null;
        	mFileName = keptClip();
        	return;
        }
        mRecorder.start();
	}
	
	/**停止录音*/
	private void stopVoice(){
		// Cancelled by the upward slide: the recorder is stopped and released, and mFileName
		// reverts to the shown clip. stop() can throw RuntimeException when too little was
		// recorded; it is ignored so that release still runs.
		if(isCancle){
			if(mRecorder != null){
				try {
					mRecorder.stop();
				} catch (RuntimeException e) {
				}
				mRecorder.release();
			}
			mRecorder = null;
			mFileName = keptClip();
			Toast.makeText(getApplicationContext(), "录音取消", Toast.LENGTH_SHORT).show();
			redioText.setText("按住说话");
		}else{
			// Kept take: any failure, including a null recorder after a failed prepare, discards
			// the take and restores the kept clip.
			try {
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
			} catch (Exception e) {
				if(mRecorder != null){
					mRecorder.release();
				}
				mRecorder = null;
				mFileName = keptClip();
				redioText.setText("按住说话");
				return;
			}
			// Replaces any earlier clip in play_layout; type 3 is what the click listener checks
			// before playing.
			play_layout.setVisibility(View.VISIBLE);
			play_layout.setContent(mFileName);
			play_layout.setType(3);
			play_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					MyLinearLayout ml = (MyLinearLayout)v;
					if(ml.getType() == 3){
						playSound(ml.getContent(), sound, "other");
					}
				}
			});
			// Whole seconds of the hold, truncated: 4700 ms shows 4''.
			sound_second.setText((((int)endTime)/1000) + "''");
			redioText.setText("按住说话");
		}
	}
	
	//播放语音
		private void playSound(String soundPath, ImageView iv, final String type){
			// Releases any current player and stops the old animation first, so only one clip
			// plays at a time. A "me" type uses frame codes 1 to 3 and anything else 4 to 6. An
			// IOException while loading the file is swallowed, and no new animation starts.
			playView = iv;
			
			playcount = 1;
			
			try {
				sound = iv;
				if(mPlayer != null){
					mPlayer.release();
				}
				if(timer != null){
					timer.cancel();
				}
				mPlayer = new MediaPlayer();
				mPlayer.reset();
				mPlayer.setDataSource(soundPath);
				mPlayer.prepare();
				mPlayer.start();
				
				timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						Message msg = new Message();
						// playcount goes 1, 2, 3 and back to 1, so the frames loop: ticks at 50,
						// 550 and 1050 ms show frames 1, 2, 3, and the tick at 1550 ms shows frame
						// 1 again.
						switch(playcount){
						case 1:
							if(type.equals("me")){
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}else{
								Message message = new Message();
								message.what = 4;
								handler.sendMessage(message);
							}
							playcount++;
							break;
						case 2:
							if(type.equals("me")){
								Message message = new Message();
								message.what = 2;
								handler.sendMessage(message);
							}else{
								Message message = new Message();
								message.what = 5;
								handler.sendMessage(message);
							}
							playcount++;
							break;
						case 3:
							if(type.equals("me")){
								Message message = new Message();
								message.what = 3;
								handler.sendMessage(message);
							}else{
								Message message = new Message();
								message.what = 6;
								handler.sendMessage(message);
							}
							playcount = 1;
							break;
						}
					}
				}, 50, 500);
				
				// On completion the still icon matching the type is restored and the animation
				// timer stops.
				mPlayer.setOnCompletionListener(new OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						if(type.equals("me")){
							iv.setBackgroundResource(R.drawable.tbfmq_me_sound);
						}else{
							iv.setBackgroundResource(R.drawable.tbfmq_other_sound);
						}
						timer.cancel();
					}
				});
			} catch (IOException e) {
				
			}
		}
		
		/**
		 * Passes the video path as the Intent data to the player screen.
		 */
		public void playVideo(String url){
			Intent mIntent = new Intent(this, VideoPlayerActivity.class);
			Uri pathUri = Uri.parse(url);
			mIntent.setData(pathUri);
			startActivity(mIntent);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// A reading equal to the sensor's maximum range means nothing is near, so audio uses
			// normal mode. Any closer reading, such as the phone held to the ear, switches to
			// in-call mode.
			float range = event.values[0];
			if(range == mSensor.getMaximumRange()){
				audioManager.setMode(AudioManager.MODE_NORMAL);
			}else{
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			}
		}
		
		
		/**
		 * Loads the class's recipients. On reCode 0 a new adapter replaces the old one, so rows
		 * ticked before the reply are lost. Other codes and bad JSON leave the list as it was, and
		 * a failure shows a network toast.
		 */
		public void getData(){
			new Api(this, new CallBack() {
				
				@Override
				public void onSuccess(String response) {
		
					Log.e("h", response);
					
					try {
						JSONObject json = new JSONObject(response);
						int reCode = json.getInt("reCode");
						if (reCode == 0) {
							tbtxArrayList = getStudentList(json.getJSONArray("reObj"));
							tbtxListAdapter = new TBTXListAdapter(NewDynamicActivity2.this, tbtxArrayList);
							listview.setAdapter(tbtxListAdapter);
						}
					} catch (JSONException e) {
						
					}
				}

				@Override
				public void onFailure(String message) {
					Toast.makeText(NewDynamicActivity2.this, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
					dismissProgressDialog();
				}
			}).getTBTXList(myApp.getUserSchool().getTeacherid(),classid,
					myApp.getUserSchool().getSchid(), myApp.getUserSchool()
					.getAreaid(), ISCMCC(this, myApp.getUserSchool().getMobtype()) );
		}
		
		/**
		 * One TBTX per array element, in order, so row positions follow the server's order.
		 */
		protected ArrayList<TBTX> getStudentList(JSONArray jsonArray)
				throws JSONException {
			ArrayList<TBTX> tbtx = new ArrayList<TBTX>();
			for (int i = 0; i < jsonArray.length(); i++) {
				TBTX t = getStudent(jsonArray.getJSONObject(i));
				tbtx.add(t);
			}
			Log.i("size", ""+tbtx.size());
			return tbtx;
		}
		
		/**
		 * A missing key leaves that field null rather than failing.
		 */
		private TBTX getStudent(JSONObject jsonObject) throws JSONException {
			String userid = null;
			String username = null;
			String userimg = null;
			String jxtcode = null;
			if(jsonObject.has("userid")){
				userid = jsonObject.getString("userid");
			}
			if(jsonObject.has("username")){
				username = jsonObject.getString("username");
			}
			if(jsonObject.has("userimg")){
				userimg = jsonObject.getString("userimg");
			}
			if(jsonObject.has("jxtcode")){
				jxtcode = jsonObject.getString("jxtcode");
			}
			Log.i("logs", ""+userid+username+userimg+jxtcode);
			return new TBTX(userid, username, userimg, jxtcode);
		}
		
		/**
		 * setChecked does not fire the box's click listener, so this changes the box without
		 * pushing the state back to every row.
		 */
		public void setAllCheck(boolean isCheck){
			allCheck.setChecked(isCheck);
		}
	
		/**
		 * 增加积分
		 */
		public void addIntergral(){
			// Requests points after a post. Only when reCount is "1": a positive intergralsingle
			// saves the new total under sumintergral and returns OK with point and sumpoint
			// extras, and otherwise HALFOK; in both cases the activity finishes. Any other reply,
			// bad JSON or a failure keeps the CANCEL result and leaves the screen open.
			new Api(this, new CallBack() {

				@Override
				public void onSuccess(String response) {
					Log.i("intresponse", response);
					Intent i = new Intent();
					try {
						JSONObject object = new JSONObject(response);
						if (object.has("reCount")
								&& object.getString("reCount").equals("1")) {
							JSONObject object2 = object.getJSONArray("reObj").getJSONObject(0);
							int  intergralsingle =  object2.getInt("intergralsingle");
							String sumIntergral = object2.getString("intergralsum");
							if(intergralsingle>0){
								sp.edit().putString("sumintergral", sumIntergral)
								.commit();
								i.putExtra("point", ""+intergralsingle);
								i.putExtra("sumpoint", sumIntergral);
								i.putExtra("result", "OK");
							}else{
								i.putExtra("result", "HALFOK");
							}
							setResult(DYNAMIC_RESULT_OK, i);
							finish();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}

				@Override
				public void onFailure(String message) {
					Log.i("message", message);
				}
			}).B_Intergral_Interf(myApp.getUserSchool().getIsbzr(), "33", myApp
					.getUserSchool().getAreaid(), myApp.getUserSchool()
					.getTeacherid(), "", "", myApp.getUserSchool().getSchid(),
					"", ISCMCC(this, myApp.getUserSchool().getMobtype()));
		}

}
