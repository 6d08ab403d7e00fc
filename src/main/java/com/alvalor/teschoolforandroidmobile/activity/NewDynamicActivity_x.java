/*
 * Builds the screen for writing and posting a class update made of text, photos, an optional
 * hold-to-record voice clip and an optional video. Photo paths collect in photoPathList, which the
 * grid adapter, the camera and chooser results, the video handler and the saved state all share as
 * the same list instance. The voice path lives in mFileName, which the recorder writes, the play
 * bar shows and the send call reads. Sending calls Api.sendDT, and only a success reply triggers
 * addIntergral, which stores the returned points, sets the result and closes the screen. A Timer
 * posts animation frames through the Handler during playback, and the proximity sensor switches
 * the audio routing.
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

/**
 * 发布动态
 *
 */
public class NewDynamicActivity_x extends BaseActivity implements SensorEventListener{
	/**
	 * Each slot other than leftAddImageButton holds one picture in its own imageUrl field:
	 * leftAddImageButton2 uses imageUrl4, midAddImageButton imageUrl2, midAddImageButton2
	 * imageUrl5 and rightAddImageButton imageUrl3. leftAddImageButton feeds the grid list instead.
	 */
	private ImageView leftAddImageButton,leftAddImageButton2,midAddImageButton
	,midAddImageButton2,rightAddImageButton;
	private EditText contentEdit;
	private CheckBox allCheck;
	private String classid,classname;
	private TextView classTxt;
	private ImageView videoimage;
	private ListView listview;
	private TBTXListAdapter tbtxListAdapter;
	private ArrayList<TBTX> tbtxArrayList;
	private ImageButton back_button,recording_button;
	private AudioManager audioManager;
	private SensorManager mSensorManager;
	private ImageView sound,video_play;
	private TextView sound_second,redioText;
	private Sensor mSensor;
	private MyLinearLayout play_layout;


	private String videoImagePath;
	private String[] item;
	private GridView gridView;
	/**
	 * Set by the video broadcast, reset to "" when the video thumbnail is long-pressed, and passed
	 * to sendDT as it stands, so it may still be null if no video was picked.
	 */
	private String filePath;//视频路径
	

	/**
	 * LOAD codes belong to gallery picks and TAKE codes to camera shots, one pair per slot;
	 * onActivityResult matches on them. The grid chooser uses the literal code 202 instead.
	 */
	private static int RESULT_LEFT_LOAD_IMAGE = 1001;//相册获取
	private static int RESULT_LEFT_TAKE_IMAGE = 1002;//拍照获取
	private static int RESULT_MID_LOAD_IMAGE = 2001;
	private static int RESULT_MID_TAKE_IMAGE = 2002;
	private static int RESULT_RIGHT_LOAD_IMAGE = 3001;
	private static int RESULT_RIGHT_TAKE_IMAGE = 3002;
	private static int RESULT_LEFT_LOAD_IMAGE2 = 1101;//相册获取
	private static int RESULT_LEFT_TAKE_IMAGE2 = 1102;//拍照获取
	private static int RESULT_MID_LOAD_IMAGE2 = 2101;
	private static int RESULT_MID_TAKE_IMAGE2 = 2102;
	private TextView send_str;
	/**
	 * Used as the result code in every outcome; the "result" extra (CANCEL, OK or HALFOK) is what
	 * tells the caller what happened.
	 */
	public static int DYNAMIC_RESULT_OK = 101;
	
	private RelativeLayout videoimage_layout;
	ArrayList<Boolean> checkList = new ArrayList<Boolean>();
	/**
	 * An empty string marks an empty slot. After a picture is set, the next tap on that slot
	 * clears it instead of opening the picker.
	 */
	private String imageUrl1 = "";
	private String imageUrl2 = "";
	private String imageUrl3 = "";
	private String imageUrl4 = "";
	private String imageUrl5 = "";
	/**
	 * Ordered paths shown in the grid. Once it holds 5 or more entries, leftAddImageButton is
	 * hidden so no more can be added.
	 */
	private ArrayList<String> photoPathList = new ArrayList<String>();
	private ArrayList<String> sendList = new ArrayList<String>();
	private ImageView playView;
	
	/**
	 * Drive the three-frame playback animation; playcount cycles 1, 2, 3 and back to 1 on each
	 * timer tick.
	 */
	private Timer timer;
	private int playcount;
	/**
	 * Output path handed to the camera. It is saved in onSaveInstanceState so the path survives if
	 * the activity is recreated while the camera app is in front.
	 */
	private String imageUrlTemp;
	private ImageLoader imageLoader;
	private String path;
	/**
	 * Screen width in pixels; the video thumbnail is scaled to a width/3 square, so 1080 gives 360
	 * by 360.
	 */
	private int width;
	
	private PhotoGridviewAdapter pga;
	/**
	 * Login-info preferences where addIntergral stores the running points total.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_dynamic1);
		// Initialises the shared ImageLoader with a default configuration on every create, before
		// any slot displays an image.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(NewDynamicActivity_x.this));
		// The launching intent must carry extras; getExtras returning null would stop onCreate
		// here.
		Bundle bundle = getIntent().getExtras();
		classid = bundle.getString("classid");
		classname = bundle.getString("classname");
		// themeid keeps its "" default unless the caller supplies one.
		if(bundle.getString("themeid")!=null){
			themeid = bundle.getString("themeid");
		}
		sp = getSharedPreferences("ZHYEY_LOGININFO", MODE_PRIVATE);
		// Video picks from the media chooser arrive as this broadcast rather than as an activity
		// result. Both receivers are unregistered in onDestroy.
		IntentFilter videoIntentFilter = new IntentFilter("lNc_videoSelectedAction");
		registerOwnReceiver(videoBroadcastReceiver, videoIntentFilter);
		
		IntentFilter imageIntentFilter = new IntentFilter("lNc_imageSelectedAction");
		registerOwnReceiver(imageBroadcastReceiver, imageIntentFilter);
		
		redioText = (TextView)findViewById(R.id.redio_text);
		
		
		
		back_button = (ImageButton)findViewById(R.id.back_button);
		back_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The default result is CANCEL, so leaving without a confirmed post reports a cancel.
		// addIntergral later overwrites it on success.
		photoPathList.clear();
		Intent i = new Intent();
		i.putExtra("result", "CANCEL");
		setResult(DYNAMIC_RESULT_OK,i);
		

		// Restores the camera path and the grid paths before the adapter is built, so the grid
		// shows them straight away.
		if(savedInstanceState!=null){
			imageUrlTemp = savedInstanceState.getString("imageUrlTemp");
			photoPathList.addAll(savedInstanceState.getStringArrayList("photoPathList"));
			
		}
		
		mPlayer = new MediaPlayer();
		videoimage_layout = (RelativeLayout)findViewById(R.id.videoimage_layout);
		video_play = (ImageView)findViewById(R.id.video_play);
		videoimage = (ImageView)findViewById(R.id.videoimage);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width =  metric.widthPixels;     // 屏幕宽度（像素）
		audioManager=(AudioManager)getSystemService(AUDIO_SERVICE);
		mSensorManager=(SensorManager)getSystemService(SENSOR_SERVICE);
		// The proximity sensor is registered in onResume and read in onSensorChanged.
		mSensor=mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		play_layout = (MyLinearLayout)findViewById(R.id.play_layout);
		// A long press on the play bar discards the clip. mFileName becomes null, so soundIsEmpty
		// returns true and no audio path is sent.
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
		sound_second = (TextView)findViewById(R.id.sound_second);
		sound = (ImageView)findViewById(R.id.sound);

		gridView = (GridView)findViewById(R.id.gridview);
		pga = new PhotoGridviewAdapter(NewDynamicActivity_x.this, photoPathList);
		gridView.setAdapter(pga);
		// Opens the picture viewer with every grid path and the index of the tapped cell.
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int count, long id) {
				ArrayList<Photo> photoList = getPhotoList();
				Intent i = new Intent();
				i.setClass(NewDynamicActivity_x.this, ShowPictureActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("photoList", photoList);
				b.putInt("count", count);
				i.putExtras(b);
				startActivity(i);
			}
			
		});
		// A long press removes that photo and re-checks the 5-photo cap. leftAddImageButton is
		// assigned further down, but this listener only runs after onCreate has finished.
		gridView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(
					AdapterView<?> arg0,View arg1, int count, long id) {
				photoPathList.remove(count);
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
		leftAddImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("which","1");
				// A filled slot is cleared and its add background restored; an empty slot opens
				// the source dialog.
				if ((imageUrl1 != null) & (imageUrl1 != "")) {
					imageUrl1 = "";
					imageLoader.displayImage(imageUrl1, leftAddImageButton,
							ImageLoaderOption.getOption());
					leftAddImageButton
							.setBackgroundResource(R.drawable.add_image_button_selector);
				} else {
					// The video option appears only while the grid is empty. With 0 photos the
					// dialog has three items; with 1 or more it has two, so which can never be 2.
					item = new String[]{"拍照", "从相片中选择" ,"拍摄或上传本地视频"};
					if(photoPathList.size()>0){
						item = new String[]{"拍照", "从相片中选择"};
					}
					new AlertDialog.Builder(NewDynamicActivity_x.this)
							.setTitle("请选择")
							.setItems(
									item,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											switch (which) {
											case 0:
												doTakePhotoViaCamera(RESULT_LEFT_TAKE_IMAGE);/*拍照*/
												break;
											case 1:
												// The chooser gets the current count so it knows how
												// many photos are already present. Its picks come
												// back under request code 202 as "addList".
												Intent i = new Intent(NewDynamicActivity_x.this,PhotoFolderAndChooserActivity.class);
												Bundle b = new Bundle();
												b.putInt("count", photoPathList.size());
												i.putExtras(b);
												startActivityForResult(i,202);
												break;
											case 2:
												Log.i("test", "start");
												// Started without a result; the chosen video comes
												// back through videoBroadcastReceiver.
												Intent intent = new Intent(NewDynamicActivity_x.this,HomeFragmentActivity.class);
												startActivity(intent);
												break;
											}
										}
									}).setNegativeButton("取消", null).show();
				}
			}
		});
		leftAddImageButton2 = (ImageView) findViewById(R.id.leftAddImageButton2);
		leftAddImageButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("which","2");
				if ((imageUrl4 != null) & (imageUrl4 != "")) {
					imageUrl4 = "";
					imageLoader.displayImage(imageUrl4, leftAddImageButton2,
							ImageLoaderOption.getOption());
					leftAddImageButton2
							.setBackgroundResource(R.drawable.add_image_button_selector);
				} else {
					new AlertDialog.Builder(NewDynamicActivity_x.this)
							.setTitle("请选择")
							.setItems(
									new String[] { "拍照", "从相片中选择" },
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											switch (which) {
											case 0:
												doTakePhotoViaCamera(RESULT_LEFT_TAKE_IMAGE2);/*拍照*/
												break;
											case 1:
												// A gallery pick of any image type; onActivityResult
												// turns the returned content Uri into a file path.
												Intent openAlbumIntent = new Intent(
														Intent.ACTION_GET_CONTENT);
												openAlbumIntent.setType("image/*");
												openAlbumIntent.putExtra(
														"return-data", true);
												startActivityForResult(
														openAlbumIntent,
														RESULT_LEFT_LOAD_IMAGE2);/*从相片中选择*/
												break;
											}
										}
									}).setNegativeButton("取消", null).show();
				}
			}
		});
		midAddImageButton = (ImageView) findViewById(R.id.midAddImageButton);
		midAddImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("which","3");
				if ((imageUrl2 != null) & (imageUrl2 != "")) {
					imageUrl2 = "";
					imageLoader.displayImage(imageUrl2, midAddImageButton,
							ImageLoaderOption.getOption());
					midAddImageButton
							.setBackgroundResource(R.drawable.add_image_button_selector);
				} else {
					new AlertDialog.Builder(NewDynamicActivity_x.this)
							.setTitle("请选择")
							.setItems(
									new String[] { "拍照", "从相片中选择" },
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											switch (which) {
											case 0:
												doTakePhotoViaCamera(RESULT_MID_TAKE_IMAGE);/*拍照*/
												break;
											case 1:
												Intent openAlbumIntent = new Intent(
														Intent.ACTION_GET_CONTENT);
												openAlbumIntent.setType("image/*");
												openAlbumIntent.putExtra(
														"return-data", true);
												startActivityForResult(
														openAlbumIntent,
														RESULT_MID_LOAD_IMAGE);/*从相片中选择*/
												break;
											}
										}
									}).setNegativeButton("取消", null).show();
				}
			}
		});
		midAddImageButton2 = (ImageView) findViewById(R.id.midAddImageButton2);
		midAddImageButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("which","4");
				if ((imageUrl5 != null) & (imageUrl5 != "")) {
					imageUrl5 = "";
					imageLoader.displayImage(imageUrl5, midAddImageButton2,
							ImageLoaderOption.getOption());
					midAddImageButton2
							.setBackgroundResource(R.drawable.add_image_button_selector);
				} else {
					new AlertDialog.Builder(NewDynamicActivity_x.this)
							.setTitle("请选择")
							.setItems(
									new String[] { "拍照", "从相片中选择" },
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											switch (which) {
											case 0:
												doTakePhotoViaCamera(RESULT_MID_TAKE_IMAGE2);/*拍照*/
												break;
											case 1:
												Intent openAlbumIntent = new Intent(
														Intent.ACTION_GET_CONTENT);
												openAlbumIntent.setType("image/*");
												openAlbumIntent.putExtra(
														"return-data", true);
												startActivityForResult(
														openAlbumIntent,
														RESULT_MID_LOAD_IMAGE2);/*从相片中选择*/
												break;
											}
										}
									}).setNegativeButton("取消", null).show();
				}
			}
		});
		rightAddImageButton = (ImageView) findViewById(R.id.rightAddImageButton);
		rightAddImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("which","5");
				if ((imageUrl3 != null) & (imageUrl3 != "")) {
					imageUrl3 = "";
					imageLoader.displayImage(imageUrl3, rightAddImageButton,
							ImageLoaderOption.getOption());
					rightAddImageButton
							.setBackgroundResource(R.drawable.add_image_button_selector);
				} else {
					new AlertDialog.Builder(NewDynamicActivity_x.this)
							.setTitle("请选择")
							.setItems(
									new String[] { "拍照", "从相片中选择" },
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											switch (which) {
											case 0:
												doTakePhotoViaCamera(RESULT_RIGHT_TAKE_IMAGE);/*拍照*/
												break;
											case 1:
												Intent openAlbumIntent = new Intent(
														Intent.ACTION_GET_CONTENT);
												openAlbumIntent.setType("image/*");
												openAlbumIntent.putExtra(
														"return-data", true);
												startActivityForResult(
														openAlbumIntent,
														RESULT_RIGHT_LOAD_IMAGE);/*从相片中选择*/
												break;
											}
										}
									}).setNegativeButton("取消", null).show();
				}
			}
		});

		contentEdit = (EditText) findViewById(R.id.contentEdit);
		recording_button = (ImageButton) findViewById(R.id.recording_button);
		// Push-to-talk. Press starts recording, sliding up marks a cancel and release stops. For
		// example, pressing at y=800 and moving to y=450 gives 450-800=-350, which is below -300,
		// so the clip is cancelled. Moving back down does not undo this; only the next press
		// resets isCancle.
		recording_button.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startTime = System.currentTimeMillis();
					isCancle = false;
					mLastDownY = (int) event.getY();
					redioText.setText("松开发送");
					startVoice();
					break;
				case MotionEvent.ACTION_MOVE:
					mCurryY = (int) event.getY();
					if (mCurryY - mLastDownY < -300) {
						isCancle = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					Log.i("actionup", "actionup");
					// endTime holds the length of the recording in milliseconds, not a timestamp.
					endTime = System.currentTimeMillis() - startTime;
					stopVoice();
					break;
				}
				return false;
			}
		});

		send_str = (TextView)findViewById(R.id.send_str);
		send_str.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("uuiii",String.valueOf(myApp.getUserSchool().getTeacherid())+myApp.getUserSchool().getSchid()+classid+classname+contentEdit.getText().toString().trim());
				
				// Sends unless the trimmed text is empty, the grid is empty and there is no voice
				// clip, all at once. Any one of the three is enough to send.
				if(!(contentEdit.getText().toString().trim().length()<1&photoPathList.size()<1&soundIsEmpty())){
					ArrayList<String> sendPhotoList=new ArrayList<String>();
					// Copies the paths in reverse order, so the most recently added photo goes
					// first.
					for(int i=photoPathList.size()-1;i>=0;i--){
						sendPhotoList.add(photoPathList.get(i));
					}
					// Sendto starts empty here, so an empty recipient string is what reaches
					// sendDT.
					String Sendto = "";
					if(Sendto.length()>0 && ",".equals(Sendto.charAt(Sendto.length() - 1))){
						Sendto = Sendto.substring(0, Sendto.length()-1);
					}
					sendDT(contentEdit.getText().toString().trim(),sendPhotoList,"2",Sendto);
				}else{
					Toast.makeText(NewDynamicActivity_x.this, "内容、图片或语音不能都为空", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Shows the progress dialog, which both callbacks dismiss. A reply with reCode 0 counts as
	 * success and hands over to addIntergral. Any other reCode, unparsable JSON or a network
	 * failure only shows a toast, and the screen stays open so the user can try again.
	 */
	private void sendDT(final String content,ArrayList<String> sendPhotoList,String sendtype,String Sendto){
		showProgressDialog();
		new Api(this, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0) {
						Toast.makeText(NewDynamicActivity_x.this, "动态发布成功", Toast.LENGTH_SHORT).show();
						addIntergral();
					} else {
						Toast.makeText(NewDynamicActivity_x.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(NewDynamicActivity_x.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("test", "onFailure = " + msg);
				dismissProgressDialog();
				Toast.makeText(NewDynamicActivity_x.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).sendDT(themeid, myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getSchid(), classid, classname, myApp.getUserSchool().getAreaid(), content, sendPhotoList, mFileName, filePath, ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	
	/**
	 * A null or "" path both mean no voice clip is attached.
	 */
	protected boolean soundIsEmpty() {
		return mFileName == null || mFileName.isEmpty();
	}

	/**
	 * Returns the path of the clip the play bar is currently showing, or null if the bar is
	 * hidden. A failed or cancelled recording uses it to put back the previously kept clip,
	 * because startVoice has already overwritten mFileName.
	 */
	private String keptClip() {
		return play_layout.getVisibility() == View.VISIBLE ? play_layout.getContent() : null;
	}

	/**
	 * Wraps each grid path in a Photo, passing the path as both the second and third arguments and
	 * "" for the rest, in grid order.
	 */
	private ArrayList<Photo> getPhotoList(){
		ArrayList<Photo> list = new ArrayList<Photo>();
		for(int i = 0 ; i < photoPathList.size() ; i++){
			Photo p = new Photo("", photoPathList.get(i), photoPathList.get(i), "", "");
			list.add(p);
		}
		return list;
	}
	/**
	 * 用户点击了拍照
	 */
	private void doTakePhotoViaCamera(int result) {
		// The file name is timestamped so each shot gets its own file.
		File file = new File(getUploadMediaPath());
	    if( !file.exists()){
	    	file.mkdirs(); 
	    }
	   
	    imageUrlTemp = file.getAbsolutePath()
				+ "/tmp_upload_" + System.currentTimeMillis()
				+ ".jpg";
	    
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    Uri mImageCaptureUri = Uri.fromFile(new File(imageUrlTemp));
	    // Because EXTRA_OUTPUT is set, the camera writes the image to imageUrlTemp. The result
	    // handling therefore reads that field instead of the returned intent. The request code
	    // decides which slot receives the image.
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
	    startActivityForResult(intent, result );      /*选中的从相机中拍照的图片*/
	}

	/**
	 * Returns the upload directory on external storage, creating it if missing. getAbsolutePath
	 * drops the trailing slash, so callers must add their own separator.
	 */
	public String getUploadMediaPath() {
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/preschool/uploadMedia/");
		if (!f.exists()){
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}

	/**
	 * Each block is an independent if that matches one request code. Gallery blocks need non-null
	 * data and return early, skipping the cap check at the end, when the Uri cannot be resolved to
	 * a path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("requestCode", requestCode+"");
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_LEFT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {/*选中的从相册获取图片*/
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath == null) {
				return;
			}
			imageLoader.displayImage(picturePath,
					leftAddImageButton, ImageLoaderOption.getOption());
			imageUrl1 = picturePath;
			leftAddImageButton.setBackgroundResource(0);
		}
		// A camera shot from leftAddImageButton is appended to the grid list rather than shown in
		// the button.
		if (requestCode == RESULT_LEFT_TAKE_IMAGE && resultCode == RESULT_OK) {/*拍照暂存*/
			photoPathList.add(imageUrlTemp);
			Log.i("many", ""+photoPathList.size());
			pga.notifyDataSetChanged();
		}
		if (requestCode == RESULT_LEFT_LOAD_IMAGE2 && resultCode == RESULT_OK
				&& null != data) {/*选中的从相册获取图片*/
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath == null) {
				return;
			}
			imageLoader.displayImage(picturePath,
					leftAddImageButton2, ImageLoaderOption.getOption());
			imageUrl4 = picturePath;
			leftAddImageButton2.setBackgroundResource(0);
		}
		// Camera results do not check data, because the image is already in the file at
		// imageUrlTemp.
		if (requestCode == RESULT_LEFT_TAKE_IMAGE2 && resultCode == RESULT_OK ) {/*拍照暂存*/
			imageLoader.displayImage(imageUrlTemp,
					leftAddImageButton2, ImageLoaderOption.getOption());
			imageUrl4 = imageUrlTemp;
			leftAddImageButton2.setBackgroundResource(0);
		}
		if (requestCode == RESULT_MID_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {/*选中的从相册获取图片*/
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath == null) {
				return;
			}
			imageLoader.displayImage(picturePath,
					midAddImageButton, ImageLoaderOption.getOption());
			imageUrl2 = picturePath;
			midAddImageButton.setBackgroundResource(0);
		}
		if (requestCode == RESULT_MID_TAKE_IMAGE && resultCode == RESULT_OK ) {/*拍照暂存*/
			imageLoader.displayImage(imageUrlTemp,
					midAddImageButton, ImageLoaderOption.getOption());
			imageUrl2 = imageUrlTemp;
			midAddImageButton.setBackgroundResource(0);
		}
		if (requestCode == RESULT_MID_LOAD_IMAGE2 && resultCode == RESULT_OK
				&& null != data) {/*选中的从相册获取图片*/
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath == null) {
				return;
			}
			imageLoader.displayImage(picturePath,
					midAddImageButton2, ImageLoaderOption.getOption());
			imageUrl5 = picturePath;
			midAddImageButton2.setBackgroundResource(0);
		}
		if (requestCode == RESULT_MID_TAKE_IMAGE2 && resultCode == RESULT_OK ) {/*拍照暂存*/
			imageLoader.displayImage(imageUrlTemp,
					midAddImageButton2, ImageLoaderOption.getOption());
			imageUrl5 = imageUrlTemp;
			midAddImageButton2.setBackgroundResource(0);
		}
		if (requestCode == RESULT_RIGHT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {/*选中的从相册获取图片*/
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath == null) {
				return;
			}
			imageLoader.displayImage(picturePath,
					rightAddImageButton, ImageLoaderOption.getOption());
			imageUrl3 = picturePath;
			rightAddImageButton.setBackgroundResource(0);
		}
		if (requestCode == RESULT_RIGHT_TAKE_IMAGE && resultCode == RESULT_OK ) {/*拍照暂存*/
			imageLoader.displayImage(imageUrlTemp,
					rightAddImageButton, ImageLoaderOption.getOption());
			imageUrl3 = imageUrlTemp;
			rightAddImageButton.setBackgroundResource(0);
		}
		// Appends every path the chooser returns. For example, 3 existing photos plus 2 chosen
		// makes 5, and the check below then hides leftAddImageButton.
		if (requestCode == 202 && resultCode == RESULT_OK) {
			photoPathList.addAll(data.getStringArrayListExtra("addList"));
			pga.notifyDataSetChanged();
		}
		// Runs after every result, including cancelled ones, so the add button always matches the
		// current list size.
		if(photoPathList.size()>=5){
			leftAddImageButton.setVisibility(View.GONE);
		}else{
			leftAddImageButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Only the camera path and the grid list are written here, beyond what super saves.
		savedInstanceState.putString("imageUrlTemp", imageUrlTemp);
		savedInstanceState.putStringArrayList("photoPathList", photoPathList);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {//横竖屏切换使用
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * 百度统计
	 */
	@Override
	public void onResume() {
		// Pairs with onPause. Statistics tracking and the proximity listener are active only while
		// the screen is in front.
		super.onResume();
		StatService.onResume(this);
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		// Returns audio to normal routing, drops the player and cancels the animation timer, so no
		// frames are posted while paused. playSound creates a fresh player next time.
		mSensorManager.unregisterListener(this);
		audioManager.setMode(AudioManager.MODE_NORMAL);
		if(mPlayer!=null){
			mPlayer.reset();
			mPlayer = null;
		}
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}
	
	@Override
	protected void onDestroy() {
		Log.i("test", "onDestroy");
		// Matches the two registrations made in onCreate.
		unregisterReceiver(imageBroadcastReceiver);
		unregisterReceiver(videoBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Set by the touch handler when the finger slides far enough up, and read by stopVoice on
	 * release.
	 */
	private boolean isCancle=false;
    /**
     * Path of the current voice clip; null means none.
     */
    private String mFileName = null;
    private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;

    private long startTime;
	private long endTime;
	private int mLastDownY;
	private int mCurryY;
	private String themeid = "";
	
	/**
	 * Gives each recording a fresh UUID name. Since the directory path has no trailing slash, the
	 * file becomes uploadMedia<uuid>.amr inside the preschool directory, which the parent check
	 * below makes sure exists.
	 */
	private void startVoice(){
		path = getUploadMediaPath();
		mFileName =path+UUID.randomUUID().toString()+".amr";
        String state = Environment.getExternalStorageState();  
        if(!state.equals(Environment.MEDIA_MOUNTED))  {  
        }  
        File directory = new File(mFileName).getParentFile();  
        if(!directory.exists()){  
            directory.mkdirs();  
        }
		Toast.makeText(getApplicationContext(), "开始录音,向上滑动取消发送", Toast.LENGTH_SHORT).show();
        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, then prepare, then start.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            mRecorder.release();
            mRecorder = null;
            mFileName = keptClip();
            return;
        }
        mRecorder.start();
	}
	/**
	 * A cancel stops and releases the recorder, ignoring the RuntimeException that stop throws
	 * when too little audio was captured. It then restores the previously kept clip.
	 */
	private void stopVoice(){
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
			// This also catches the case where startVoice left mRecorder null, and the case where
			// stop fails on a very short press. In both, the new path is dropped in favour of the
			// kept clip.
			try{
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
			}catch(Exception e){
				if(mRecorder != null){
					mRecorder.release();
				}
				mRecorder = null;
				mFileName = keptClip();
				redioText.setText("按住说话");
				return;
			}
			// On success the new clip replaces the old one in the play bar. Type 3 is what the
			// click listener checks before playing.
			play_layout.setVisibility(View.VISIBLE);
			play_layout.setContent(mFileName);
			play_layout.setType(3);
			play_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MyLinearLayout ml = (MyLinearLayout)v;
					if(ml.getType() == 3){
						playSound(ml.getContent(), sound,"other");
					}
				}
			});
			// Whole seconds, rounded down: 2500 ms shows as 2''.
			sound_second.setText((int)endTime/1000+"''");
			redioText.setText("按住说话");
		}
	}
	/**
	 * Replaces any running playback and timer, then prepares the file synchronously and starts it.
	 * Every 500 ms after a 50 ms delay, the timer posts frame 1, 2 or 3 for type "me", or 4, 5 or
	 * 6 for any other type, to the Handler. This is needed because the timer thread may not touch
	 * views. On completion the static icon comes back and the timer stops.
	 */
	private void playSound(String soundPath,final ImageView iv,final String type){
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
						playcount=1;
						break;
					default:
						break;
					}
				}
			}, 50, 500);
			// The listener is added after start, so it relies on the clip lasting beyond this
			// call.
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
	 * 接收图片/视频选择后的值的广播接收器
	 */
	BroadcastReceiver videoBroadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("test", "111111111111111111111111111111111111111");
			filePath = intent.getStringArrayListExtra("list").get(0);
			Log.i("test", "filePath = " + filePath);
			Message msg = new Message();
			msg.what = 7;
			handler.sendMessage(msg);
		}
		
	};

	/**
	 * Receives image picks from the media chooser but only logs them.
	 */
	BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("test", "222222222222222222222222222222222222222222");
		}
		
	};
	
	/**
	 * Messages 1 to 6 set the playback animation frame on playView. Message 7 sets up the chosen
	 * video.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1: playView.setBackgroundResource(R.drawable.tbfmq_me_sound1);break;
			case 2:	playView.setBackgroundResource(R.drawable.tbfmq_me_sound2);break;
			case 3:	playView.setBackgroundResource(R.drawable.tbfmq_me_sound3);break;
			case 4:	playView.setBackgroundResource(R.drawable.tbfmq_other_sound1);break;
			case 5:	playView.setBackgroundResource(R.drawable.tbfmq_other_sound2);break;
			case 6:	playView.setBackgroundResource(R.drawable.tbfmq_other_sound3);break;
			case 7:
				// The grid is hidden first and stays hidden even if no thumbnail can be made.
				gridView.setVisibility(View.GONE);
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
				if(bitmap != null){
					path = getUploadMediaPath();
					// The thumbnail is passed to saveBitmap2file with a fixed temp.jpg path, and
					// that path joins photoPathList, so it is sent with the photos alongside the
					// video path.
					videoImagePath = path + "/temp.jpg";
					saveBitmap2file(bitmap,videoImagePath);
					photoPathList.add(videoImagePath);
					bitmap = Bitmap.createScaledBitmap(bitmap,width/3,  width/3, false);
					videoimage.setImageBitmap(bitmap);
					videoimage_layout.setVisibility(View.VISIBLE);
					leftAddImageButton.setVisibility(View.GONE);
					// A long press on the video removes it by clearing filePath and the whole
					// photo list, and brings back the grid and the add button.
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
					video_play.setOnClickListener(new View.OnClickListener() {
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
	
	/**
	 * Passes the path to the player screen as intent data through Uri.parse.
	 */
	public void playVideo(final String url) {
		Intent mIntent = new Intent(this, VideoPlayerActivity.class);
		Uri path = Uri.parse(url);
		mIntent.setData(path);
		startActivity(mIntent);
	}

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { 
       
    } 
    @Override
    public void onSensorChanged(SensorEvent event) { 
        // A reading equal to the sensor's maximum range counts as nothing near the phone and keeps
        // normal routing. Any smaller value switches to in-call mode. For example, with a maximum
        // of 5.0, a reading of 0 means the phone is at the ear.
        float range = event.values[0];
        if (range == mSensor.getMaximumRange()) { 
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else { 
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        } 
    }
    
    /**
     * Runs only after a successful post. When reCount is "1", the first reObj entry decides the
     * result: a positive intergralsingle stores intergralsum in the preferences and returns OK
     * with both values, while zero or less returns HALFOK. Either way the screen then finishes.
     * Any other reply, a JSON error or a failure leaves the screen open with the CANCEL result set
     * in onCreate.
     */
    public void addIntergral(){//发布成功后增加积分
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				Log.i("intresponse", response);
				Intent resultIntent = new Intent();
				try {
					JSONObject object = new JSONObject(response);
					if(object.has("reCount")){
						if(object.getString("reCount").equals("1")){
							JSONArray array = object.getJSONArray("reObj");
							JSONObject obj = array.getJSONObject(0);
							int intergralsingle = obj.getInt("intergralsingle");	//积分值
							String sumIntergral = obj.getString("intergralsum");	//总积分值
							if(intergralsingle>0){
								sp.edit().putString("sumintergral", sumIntergral).commit();
								resultIntent.putExtra("point", intergralsingle+"");
								resultIntent.putExtra("sumpoint", sumIntergral);
								resultIntent.putExtra("result", "OK");
							}else{
								resultIntent.putExtra("result", "HALFOK");
							}
							setResult(DYNAMIC_RESULT_OK,resultIntent);
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String message) {
				Log.i("message", message);
			}
		}).B_Intergral_Interf(myApp.getUserSchool().getIsbzr(), "33", myApp.getUserSchool().getAreaid(), myApp.getUserSchool().getTeacherid(),"","", myApp.getUserSchool().getSchid(),"",ISCMCC(this, myApp.getUserSchool().getMobtype()));
		
	}
}
