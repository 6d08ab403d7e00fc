/*
 * Builds a post from typed text plus either picked photos or one video, optionally with a
 * held-to-record voice clip, and hands it to UploadFileService to send. onCreate wires the views,
 * registers two broadcast receivers, and binds the service. Photo picks return through
 * onActivityResult into photoPathList, which backs the grid adapter; a video pick arrives by
 * broadcast and is processed on handler message 7. Touches on recording_button drive startVoice
 * and stopVoice, which keep the clip path in mFileName. Sending calls myService.bjkjPost1, then
 * addIntergral, which sets the activity result and finishes only when the reply reports reCount
 * "1".
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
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
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.child.activity.guide.ViewPagerActivity;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.ClassAdapter;
import com.alvalor.teschoolforandroidmobile.adapter.PhotoGridviewAdapterBjkj;
import com.alvalor.teschoolforandroidmobile.service.UploadFileService;
import com.alvalor.teschoolforandroidmobile.service.UploadFileService.MyBinder;
import com.alvalor.teschoolforandroidmobile.video.VideoPlayerActivity;
import com.alvalor.teschoolforandroidmobile.vo.MyLinearLayout;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.teschoolforandroidmobile.vo.TBTX;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;
import com.alvalor.utils.ImageLoaderOption;
import com.alvalor.utils.BitmapUtil;
import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;
import com.learnncode.mediachooser.activity.HomeFragmentActivity;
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
 * Implements SensorEventListener so the proximity sensor registered in onResume reports here and
 * switches the audio mode used for clip playback.
 */
public class NewDynamicActivity extends BaseActivity implements
		SensorEventListener {
	/**
	 * Request code for EditPhotoActivity after a gallery pick (request 202); its result appends
	 * the edited paths to photoPathList and shows rg.
	 */
	private static final int REQUEST_EDIT = 203;

	/**
	 * 左边的图片的Selected标识位置
	 */
	private static int RESULT_LEFT_LOAD_IMAGE = 1001;

	/**
	 * Request code for the first dialog option, whether ViewPagerActivity or EditPhotoActivity is
	 * opened; its result appends "editPhotoList" paths.
	 */
	private static int RESULT_LEFT_TAKE_IMAGE = 1002;

	/**
	 * Result code for every setResult call here; the "result" extra (CANCEL, OK or HALFOK) is what
	 * tells the caller the outcome.
	 */
	public static int DYNAMIC_RESULT_OK = 101;

	private ImageButton back_button, recording_button;
	private TextView send_str, classTxt;
	private ImageView sound;
	/** 左边的添加图片按钮 **/
	private ImageView leftAddImageButton;
	/**
	 * Path shown in leftAddImageButton after a load-image result; while it is non-empty, tapping
	 * the button clears it instead of opening the pick menu.
	 */
	private String imageUrl1 = "";
	/** 拍照图片的临时文件 **/
	private String imageUrlTemp;
	private TextView redioText;

	private MyLinearLayout play_layout;
	private long startTime;
	/**
	 * Holds the recording duration in milliseconds, not a timestamp; it is computed on ACTION_UP
	 * and shown in whole seconds by stopVoice.
	 */
	private long endTime;
	/**
	 * Path of the accepted voice clip; null or empty means no clip (see soundIsEmpty). Every
	 * bjkjPost1 call passes it as is.
	 */
	private String mFileName = null;
	private String path;
	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;
	/**
	 * mLastDownY and mCurryY are touch Y positions on the record button; dragging far enough
	 * upward sets isCancle so the release discards the take.
	 */
	private int mLastDownY;
	private int mCurryY;
	private boolean isCancle = false;
	private UploadFileService myService;
	private TextView sound_second;
	/**
	 * Backs the grid adapter pga. Any reassignment, from the "editPhotoList" extra or from saved
	 * state, happens in onCreate before pga is built, because the adapter holds this list
	 * instance. A video thumbnail path is also added here.
	 */
	private ArrayList<String> photoPathList = new ArrayList<String>();
	/**
	 * Staging list for gallery picks; it is cleared on each gallery result and passed to
	 * EditPhotoActivity.open.
	 */
	private ArrayList<String> editList = new ArrayList<String>();
	private ArrayList<String> sendList = new ArrayList<String>();
	private PhotoGridviewAdapterBjkj pga;
	private EditText contentEdit;
	private GridView gridView;
	private SharedPreferences sp;
	private SharedPreferences sp2;
	/**
	 * Animation frame counter used by the playSound timer; it cycles 1, 2, 3 and back to 1.
	 */
	private int playcount;
	private Timer timer;
	private ImageView playView;
	private ImageLoader imageLoader;

	private String[] item;
	private String from;
	/**
	 * Read from the "isOpen" preferences when the first menu option is chosen; true sends the user
	 * to ViewPagerActivity, false straight to EditPhotoActivity.
	 */
	private boolean isFrist = true;
	/**
	 * Target class passed in by the caller; when it is missing and a class is required, sending
	 * opens the class chooser dialog instead.
	 */
	private String classid;
	private String classname;
	private AlertDialog classDialog;
	private ListView listview;
	private ClassAdapter adapter;
	/**
	 * Receives "lNc_videoSelectedAction", takes the first entry of the "list" extra as the video
	 * path, and posts message 7 so the thumbnail and view work run through the handler.
	 */
	BroadcastReceiver videoBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("test", "111111111111111111111111111111111111111");
			ArrayList<String> listName = intent
					.getStringArrayListExtra("list");
			filePath = listName.get(0);
			Log.i("test", "filePath = " + filePath);
			Message message = new Message();
			message.what = 7;
			handler.sendMessage(message);
		}
	};

	/**
	 * Registered for "lNc_imageSelectedAction" but only logs; photos arrive through
	 * onActivityResult instead.
	 */
	BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("test", "222222222222222222222222222222222222222222");
		}
	};

	/**
	 * Messages 1 to 3 set the "me" playback frames and 4 to 6 the "other" frames on playView; the
	 * playSound timer sends them from its background thread. Message 7 builds the video preview.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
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
			case 7: {
				gridView.setVisibility(View.GONE);
				Bitmap b = ThumbnailUtils.createVideoThumbnail(filePath, 2);
				if (b != null) {
					// The thumbnail is written to a fixed temp.jpg in the upload directory, so
					// each new video overwrites the previous one. It is added to photoPathList so
					// the post carries a preview image.
					path = getUploadMediaPath();
					videoImagePath = path + "/temp.jpg";
					saveBitmap2file(b, videoImagePath);
					photoPathList.add(videoImagePath);
					// Scales the thumbnail to a square one third of the screen width; for example,
					// width 1080 gives 360 by 360.
					b = Bitmap.createScaledBitmap(b, width / 3, width / 3,
							false);
					videoimage.setImageBitmap(b);
					videoimage_layout.setVisibility(View.VISIBLE);
					leftAddImageButton.setVisibility(View.GONE);
					// A long press removes the video: it clears filePath and the whole
					// photoPathList, which holds only the thumbnail at this point, and restores
					// the grid and the add button.
					videoimage_layout
							.setOnLongClickListener(new View.OnLongClickListener() {

								@Override
								public boolean onLongClick(View v) {
									videoimage_layout.setVisibility(View.GONE);
									leftAddImageButton
											.setVisibility(View.VISIBLE);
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

			}
			super.handleMessage(msg);
		}
	};

	private String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_new_dynamic);

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getSerializable("editPhotoList") != null) {
				photoPathList = (ArrayList<String>) extras
						.getSerializable("editPhotoList");
				Log.i("photoPathList", photoPathList.size() + "");
			}

		}
		// Login preferences; addIntergral stores the returned point total here under
		// "sumintergral".
		sp = getSharedPreferences("ZHYEY_LOGININFO", MODE_PRIVATE);
		// The class chooser list is built once from the app's class list; tapping a row passes its
		// position to dismissClassDialog, which posts with that class.
		listview = new ListView(this);
		classList = myApp.getClassList();
		adapter = new ClassAdapter(this, classList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				dismissClassDialog(arg2);
			}
		});
		IntentFilter videoIntentFilter = new IntentFilter(
				"lNc_videoSelectedAction");
		registerOwnReceiver(videoBroadcastReceiver, videoIntentFilter);
		IntentFilter imageIntentFilter = new IntentFilter(
				"lNc_imageSelectedAction");
		registerOwnReceiver(imageBroadcastReceiver, imageIntentFilter);
		// The service is started only when "from" is "bjkj" or "ztdt" but is always bound with
		// BIND_AUTO_CREATE. myService stays null until onServiceConnected runs.
		Intent intent3 = new Intent(this, UploadFileService.class);
		from = getIntent().getStringExtra("from");
		classid = getIntent().getStringExtra("classid");
		classname = getIntent().getStringExtra("classname");
		if (from != null && (from.equals("bjkj") || from.equals("ztdt"))) {
			startService(intent3);
		}
		sc = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				myService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				NewDynamicActivity.this.myService = ((MyBinder) service)
						.getService();
			}
		};
		bindService(intent3, sc, Context.BIND_AUTO_CREATE);
		classTxt = (TextView) findViewById(R.id.class_txt);
		rg = (RadioGroup) findViewById(R.id.rg_main);
		rb1 = (RadioButton) findViewById(R.id.button1);
		rb2 = (RadioButton) findViewById(R.id.button2);
		redioText = (TextView) findViewById(R.id.redio_text);
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		// Sets CANCEL as the default result up front, so backing out reports CANCEL unless
		// addIntergral later replaces it.
		Intent i1 = new Intent();
		i1.putExtra("result", "CANCEL");
		setResult(DYNAMIC_RESULT_OK, i1);
		// Restored state replaces any list read from the extras, because it is assigned later.
		if (savedInstanceState != null) {
			imageUrlTemp = savedInstanceState.getString("imageUrlTemp");
			photoPathList = savedInstanceState.getStringArrayList("photoPathList");
		}
		// The player is reset and set to null in onPause; playSound always creates a fresh one.
		mPlayer = new MediaPlayer();
		videoimage_layout = (RelativeLayout) findViewById(R.id.videoimage_layout);
		video_play = (ImageView) findViewById(R.id.video_play);
		videoimage = (ImageView) findViewById(R.id.videoimage);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Screen width in pixels, used only to size the video thumbnail.
		width = metric.widthPixels;
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Proximity sensor whose readings switch playback between the speaker and the earpiece
		// mode in onSensorChanged.
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		play_layout = (MyLinearLayout) findViewById(R.id.play_layout);
		// A long press discards the shown clip: it hides play_layout and clears mFileName, so
		// keptClip then returns null.
		play_layout.setOnLongClickListener(new View.OnLongClickListener() {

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
		gridView = (GridView) findViewById(R.id.gridview);
		pga = new PhotoGridviewAdapterBjkj(this, photoPathList);
		gridView.setAdapter(pga);
		// A tap opens ShowPictureActivity with every selected path wrapped as a Photo and the
		// tapped index as "count".
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ArrayList<Photo> photoList = getPhotoList();
				Intent i = new Intent();
				i.setClass(NewDynamicActivity.this, ShowPictureActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("photoList", photoList);
				b.putInt("count", arg2);
				i.putExtras(b);
				startActivity(i);
			}
		});
		leftAddImageButton = (ImageView) findViewById(R.id.leftAddImageButton);
		leftAddImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("which", "1");
				if (imageUrl1 != null & imageUrl1 != "") {
					imageUrl1 = "";
					imageLoader.displayImage(imageUrl1, leftAddImageButton,
							ImageLoaderOption.getOption());
					leftAddImageButton
							.setBackgroundResource(R.drawable.add_image_button_selector);
				} else {
					// The video option is offered only when no photos are chosen, so a post never
					// mixes photos with a video. With the shorter list, "which" can only be 0 or
					// 1.
					item = new String[] { "拍照", "从相片中选择", "拍摄或上传本地视频" };
					if (photoPathList.size() > 0) {
						item = new String[] { "拍照", "从相片中选择" };
					}
					new AlertDialog.Builder(NewDynamicActivity.this)
							.setTitle("请选择")
							.setItems(item,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											switch (which) {
											case 0:
												sp2 = getSharedPreferences(
														"isOpen", MODE_PRIVATE);

												isFrist = sp2.getBoolean(
														"isFrist", true);
												if (isFrist) {
													Intent intent = new Intent(
															NewDynamicActivity.this,
															ViewPagerActivity.class);

													startActivityForResult(intent, RESULT_LEFT_TAKE_IMAGE);
												} else {
													startActivityForResult(
															new Intent(
																	NewDynamicActivity.this,
																	EditPhotoActivity.class),
															RESULT_LEFT_TAKE_IMAGE);
												}
												break;

											case 1:
												// The gallery chooser is told how many photos are
												// already chosen and answers with request code 202
												// and an "addList" extra.
												Intent i = new Intent(
														NewDynamicActivity.this,
														PhotoFolderAndChooserActivity.class);
												Bundle b = new Bundle();
												b.putInt("count",
														photoPathList.size());
												b.putString("from", "bjkj");
												i.putExtras(b);
												startActivityForResult(i, 202);
												break;
											case 2:
												// The video chooser is not started for a result; its
												// choice comes back through videoBroadcastReceiver.
												Log.i("test", "start");
												Intent intent = new Intent(
														NewDynamicActivity.this,
														HomeFragmentActivity.class);
												startActivity(intent);
												break;
											default:
												break;
											}
										}
									}).setNegativeButton("取消", null).show();
				}
			}
		});
		contentEdit = (EditText) findViewById(R.id.contentEdit);
		recording_button = (ImageButton) findViewById(R.id.recording_button);
		// Down starts recording, move checks for an upward drag, and up stops. Returning false
		// leaves the event unconsumed.
		recording_button.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("ontouch", "recording");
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
					// For example, down at y=800 and moved to y=450 gives -350, below -300, so the
					// take is cancelled; a drag of 300 px or less keeps it.
					if ((mCurryY - mLastDownY) < -300) {
						isCancle = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					Log.i("actionup", "actionup");
					endTime = System.currentTimeMillis() - startTime;
					stopVoice();
					break;
				}
				return false;
			}
		});
		send_str = (TextView) findViewById(R.id.send_str);
		send_str.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refuses to send only when the trimmed text is empty, there are no photos, and
				// there is no clip; any one of these is enough to proceed.
				if ((contentEdit.getText().toString().trim().length() < 1 & photoPathList
						.size() < 1)
						& soundIsEmpty()) {
					Toast.makeText(NewDynamicActivity.this, "请添加您的内容", Toast.LENGTH_LONG).show();
				} else {
					// Photos without a video post with no class. The flag is "1" when rg is hidden
					// or rb1 is checked, otherwise "0".
					if (photoPathList.size() >= 1
							&& (filePath == null || filePath.equals(""))) {
						boolean b = false;
						if (rg.getVisibility() == View.GONE) {
							b = true;
						} else {
							if (rb1.isChecked()) {
								b = true;
							}
						}
						myService.bjkjPost1(myApp.getUserSchool()
								.getTeacherid(), myApp.getUserSchool()
								.getSchid(), contentEdit.getText().toString()
								.trim(), b ? "1" : "0", "", myApp
								.getUserSchool().getAreaid(), mFileName,
								filePath, "", "", from, videoImagePath);
						addIntergral();
					} else {
						// Text only, a clip only, or a video all need a class: the caller's
						// classid is used if present, else the chooser dialog decides it.
						if (classid == null || classid.isEmpty()) {
							showClassDialog();
						} else {
							myService.bjkjPost1(myApp.getUserSchool()
									.getTeacherid(), myApp.getUserSchool()
									.getSchid(), contentEdit.getText()
									.toString().trim(), "1", "", myApp
									.getUserSchool().getAreaid(), mFileName,
									filePath, classid, classname, from,
									videoImagePath);
							addIntergral();
						}
					}
				}
			}

		});
	}

	protected boolean soundIsEmpty() {
		return mFileName == null || mFileName.isEmpty();
	}

	/**
	 * Returns the path of the clip currently shown in play_layout, or null when none is shown.
	 * Failed or cancelled recordings fall back to it, so an earlier accepted clip is still the one
	 * sent.
	 */
	private String keptClip() {
		return play_layout.getVisibility() == View.VISIBLE ? play_layout.getContent() : null;
	}

	/**
	 * Wraps each path as a Photo, with the path as both the second and third arguments and the
	 * other fields empty.
	 */
	private ArrayList<Photo> getPhotoList() {
		ArrayList<Photo> list = new ArrayList<Photo>();
		for (int i = 0; i < photoPathList.size(); i++) {
			Photo p = new Photo("", photoPathList.get(i),
					photoPathList.get(i), "", "");
			list.add(p);
		}
		return list;
	}

	/**
	 * Builds a timestamped jpg path in the upload directory and passes it as EXTRA_OUTPUT, so the
	 * camera writes the full image there; imageUrlTemp keeps the path.
	 */
	private void doTakePhotoViaCamera(int result) {
		File file = new File(getUploadMediaPath());
		if (!file.exists()) {
			file.mkdirs();
		}
		imageUrlTemp = file.getAbsolutePath() + "/tmp_upload_"
				+ System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri mImageCaptureUri = Uri.fromFile(new File(imageUrlTemp));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		startActivityForResult(intent, result);
	}

	/**
	 * Creates the upload directory on external storage if needed and returns its absolute path,
	 * which has no trailing separator.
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
	 * The index must be valid for photoPathList. The service is told to drop the path before it is
	 * removed locally, and rg is hidden once the list is empty.
	 */
	public void removePicture(int i) {
		myService.removePictureFromPath(photoPathList.get(i));
		photoPathList.remove(i);
		pga.notifyDataSetChanged();
		if (photoPathList.size() == 0) {
			rg.setVisibility(View.GONE);
		}
	}

	/**
	 * 照相，选择本地图片之后的回调方法
	 * 
	 * @param requestCode
	 *            请求的code码
	 * @param resultCode
	 *            结果的code码
	 * @param data
	 *            回调返回的数据
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("requestCode", requestCode + "");

		super.onActivityResult(requestCode, resultCode, data);
		// 选择本地的相片作为左边图片的回调
		if (requestCode == RESULT_LEFT_LOAD_IMAGE && resultCode == RESULT_OK
				&& data != null) {

			// Resolves the returned content Uri to a file path; a null path returns from the whole
			// method.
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
		// Unlike the other branches, this one does not check resultCode; any returned data is
		// appended.
		if (requestCode == RESULT_LEFT_TAKE_IMAGE) {
			Log.e("TAG", "----------------------1-----------------------");
			if (data != null) {
				Log.e("TAG", "----------------------2-----------------------");
				photoPathList.addAll(data.getStringArrayListExtra("editPhotoList"));
				pga.notifyDataSetChanged();
			}
		}
		// Gallery picks are not added directly: they go through EditPhotoActivity, and only its
		// REQUEST_EDIT result fills photoPathList.
		if(requestCode == 202 && resultCode == RESULT_OK){
			editList.clear();
			editList.addAll(data.getStringArrayListExtra("addList"));
			if (editList.size() > 0) {
				EditPhotoActivity.open(this, editList, true, REQUEST_EDIT);
			}
		}
		// Edited photos are appended to the existing ones, and the visibility choice is shown now
		// that photos exist.
		if (requestCode == REQUEST_EDIT && data != null) {
			photoPathList.addAll(data.getStringArrayListExtra("editPhotoList"));
			pga.notifyDataSetChanged();
			if(photoPathList.size() > 0){
				rg.setVisibility(View.VISIBLE);
			}
		}
		

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);
		// Saves the camera path and the selection so onCreate can restore them.
		savedInstanceState.putString("imageUrlTemp", imageUrlTemp);
		savedInstanceState.putStringArrayList("photoPathList", photoPathList);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onResume() {
		// Registers the sensor only while the activity is visible. rg shows only when there are
		// photos and no video thumbnail has been made.
		super.onResume();
		StatService.onResume(this);
		mSensorManager.registerListener(this, mSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		if (photoPathList.size() > 0 && videoImagePath == null) {
			rg.setVisibility(View.VISIBLE);
		} else {
			rg.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		// Undoes onResume's registration and returns audio to normal mode. It also drops the
		// player and the animation timer, so playback never continues in the background.
		mSensorManager.unregisterListener(this);
		audioManager.setMode(AudioManager.MODE_NORMAL);
		if (mPlayer != null) {
			mPlayer.reset();
			mPlayer = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onDestroy() {
		Log.i("test", "onDestroy");
		// Both receivers registered in onCreate are released, then the service is unbound and told
		// to stop; this needs myService to be connected.
		unregisterReceiver(imageBroadcastReceiver);
		unregisterReceiver(videoBroadcastReceiver);
		unbindService(sc);
		myService.stopOwn();
		super.onDestroy();
	}

	/**
	 * A new UUID name is used for every take, so retakes never overwrite an older file.
	 */
	private void startVoice() {
		path = getUploadMediaPath();
		mFileName = path + UUID.randomUUID().toString() + ".mp3";
		Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		File f = new File(mFileName);
		File directory = f.getParentFile();
		if (!directory.exists()) {
			directory.mkdirs();
		}
		Toast.makeText(getApplicationContext(), "开始录音,向上滑动取消发送", Toast.LENGTH_SHORT)
				.show();
		mRecorder = new MediaRecorder();

		// MediaRecorder needs this order: source, then format, then output file and encoder, and
		// only then prepare and start.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		mRecorder.setOutputFile(mFileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			mRecorder.release();
			mRecorder = null;
			mFileName = keptClip();
		}
	}

	private void stopVoice() {
		// MediaRecorder.stop throws a RuntimeException when too little was recorded; it is ignored
		// here because the take is discarded anyway.
		if (isCancle) {
			if (mRecorder != null) {
				try {
					mRecorder.stop();
				} catch (RuntimeException ex) {
				}
				mRecorder.release();
			}
			mRecorder = null;
			mFileName = keptClip();
			Toast.makeText(getApplicationContext(), "录音取消", Toast.LENGTH_SHORT)
					.show();
			redioText.setText("按住说话");

		} else {
			// Any failure, including a null recorder left by a failed startVoice, discards the
			// take and keeps the previously shown clip.
			try {
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
			} catch (Exception ex) {
				if (mRecorder != null) {
					mRecorder.release();
				}
				mRecorder = null;
				mFileName = keptClip();
				redioText.setText("按住说话");
				return;
			}

			play_layout.setVisibility(View.VISIBLE);
			play_layout.setContent(mFileName);
			// Type 3 marks the layout as a playable clip; the click handler plays only that type,
			// using the "other" frames.
			play_layout.setType(3);
			play_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MyLinearLayout ml = (MyLinearLayout) v;
					if (ml.getType() == 3) {
						playSound(ml.getContent(), sound, "other");
					}
				}
			});
			// The cast happens before the division, so whole seconds are truncated; for example,
			// endTime 4700 shows "4''".
			sound_second.setText((int) endTime / 1000 + "''");
			redioText.setText("按住说话");
		}

	}

	/**
	 * Replaces any current playback: the old player is released and the old timer cancelled before
	 * a new player is prepared synchronously. The timer then sends frame messages every 500 ms
	 * after a 50 ms delay, and completion restores the idle icon. An IOException leaves no
	 * playback and no timer.
	 */
	private void playSound(String soundPath, final ImageView iv, final String type) {
		playView = iv;
		playcount = 1;
		try {
			sound = iv;
			if (mPlayer != null) {
				mPlayer.release();
			}
			if (timer != null) {
				timer.cancel();
			}
			mPlayer = new MediaPlayer();
			mPlayer.reset();
			mPlayer.setDataSource(soundPath);
			mPlayer.prepare();
			mPlayer.start();
			timer = new Timer();
			// 每500毫秒切换一次播放动画
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					new Message();
					// "me" maps frames 1 to 3 to messages 1 to 3, anything else to messages 4 to
					// 6; frame 3 resets the counter to 1.
					switch (playcount) {
					case 1:
						if (type.equals("me")) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = 4;
							handler.sendMessage(message);
						}
						++playcount;
						break;
					case 2:
						if (type.equals("me")) {
							Message message = new Message();
							message.what = 2;
							handler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = 5;
							handler.sendMessage(message);
						}
						++playcount;
						break;
					case 3:
						if (type.equals("me")) {
							Message message = new Message();
							message.what = 3;
							handler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = 6;
							handler.sendMessage(message);
						}
						playcount = 1;
						break;
					default:
						break;
					}

				}
			}, 50, 500);
			mPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					if (type.equals("me")) {
						iv.setBackgroundResource(R.drawable.tbfmq_me_sound);
					} else {
						iv.setBackgroundResource(R.drawable.tbfmq_other_sound);
					}

					timer.cancel();
				}
			});
		} catch (IOException e) {

		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// A reading equal to the sensor's maximum range means nothing is near, so normal mode is
		// used; anything closer, for example 0.0 with a maximum of 5.0, switches to in-call mode.
		float range = event.values[0];
		if (range == mSensor.getMaximumRange()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);

		} else {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}

	}

	private SensorManager mSensorManager;
	private Sensor mSensor;
	private AudioManager audioManager;

	private ServiceConnection sc;

	/**
	 * Set once a video thumbnail is made; while it is non-null, onResume keeps rg hidden. Every
	 * post passes it.
	 */
	private String videoImagePath;

	private RelativeLayout videoimage_layout;

	private ImageView videoimage;

	private ImageView video_play;

	private int width;

	/**
	 * Both its visibility and rb1 decide the "1" or "0" flag sent with a photo-only post.
	 */
	private RadioGroup rg;

	private RadioButton rb1, rb2;

	/**
	 * Parses the path into a Uri and hands it to VideoPlayerActivity as the intent data.
	 */
	public void playVideo(String s) {
		Intent mIntent = new Intent(this, VideoPlayerActivity.class);
		Uri pathUri = Uri.parse(s);
		mIntent.setData(pathUri);
		startActivity(mIntent);
	}

	/**
	 * Converts each array element, in order, with getStudent; a non-object element makes the
	 * JSONException propagate.
	 */
	protected ArrayList<TBTX> getStudentList(JSONArray jsonArray)
			throws JSONException {
		ArrayList<TBTX> tbtx = new ArrayList<TBTX>();
		for (int i = 0; i < jsonArray.length(); i++) {
			TBTX t = getStudent(jsonArray.getJSONObject(i));
			tbtx.add(t);
		}
		Log.i("size", tbtx.size() + "");
		return tbtx;
	}

	/**
	 * Each field stays null when its key is absent; present keys are read as strings.
	 */
	private TBTX getStudent(JSONObject jsonObject) throws JSONException {
		String userid = null;
		String username = null;
		String userimg = null;
		String jxtcode = null;
		if (jsonObject.has("userid")) {
			userid = jsonObject.getString("userid");
		}
		if (jsonObject.has("username")) {
			username = jsonObject.getString("username");
		}
		if (jsonObject.has("userimg")) {
			userimg = jsonObject.getString("userimg");
		}
		if (jsonObject.has("jxtcode")) {
			jxtcode = jsonObject.getString("jxtcode");
		}
		Log.i("logs", "" + userid + username + userimg + jxtcode);
		return new TBTX(userid, username, userimg, jxtcode);
	}

	public void setAllCheck(boolean isCheck) {

	}

	public void addIntergral() {
		String intergralId = "82";
		int number = 0;
		if (number > 1) {
			intergralId = "83";
		}
		Log.i("intergralId", intergralId);
		// Only a reply with reCount "1" sets a result and finishes; the first reObj entry decides
		// between OK, which carries the points and stores the total, and HALFOK when
		// intergralsingle is 0 or less. Any other reply or failure leaves the activity open with
		// the CANCEL result.
		Api api = new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				Log.i("intresponse", response);
				try {
					final Intent i1 = new Intent();
					JSONObject object = new JSONObject(response);
					if (object.has("reCount")) {
						if (object.getString("reCount").equals("1")) {
							JSONObject object2 = object.getJSONArray("reObj")
									.getJSONObject(0);
							int intergralsingle = object2
									.getInt("intergralsingle");
							String sumIntergral = object2
									.getString("intergralsum");
							if (intergralsingle > 0) {
								sp.edit()
										.putString("sumintergral", sumIntergral)
										.commit();
								i1.putExtra("point", intergralsingle
										+ "");
								i1.putExtra("sumpoint", sumIntergral);
								i1.putExtra("result", "OK");
							} else {
								i1.putExtra("result", "HALFOK");
							}
							setResult(DYNAMIC_RESULT_OK, i1);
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
		});
		// The photo count is sent as a string; for example, 3 photos sends "3".
		api.B_Intergral_Interf(myApp.getUserSchool().getIsbzr(),
				intergralId, myApp.getUserSchool().getAreaid(), myApp
						.getUserSchool().getTeacherid(), photoPathList.size()
						+ "", "", myApp.getUserSchool().getSchid(), "",
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * The dialog is built once and reused, so listview stays attached to a single dialog.
	 */
	private void showClassDialog() {
		if (classDialog == null) {
			classDialog = new AlertDialog.Builder(this)
					.setView(listview)
					.create();
		}
		classDialog.show();
	}

	/**
	 * Acts only while the dialog is showing. It posts with the chosen row's class id and name and
	 * the flag "1", then requests points.
	 */
	private void dismissClassDialog(int position) {
		if (classDialog != null && classDialog.isShowing()) {
			classDialog.dismiss();
			myService
					.bjkjPost1(myApp.getUserSchool()
							.getTeacherid(), myApp.getUserSchool()
							.getSchid(), contentEdit.getText()
							.toString().trim(), "1", "", myApp
							.getUserSchool().getAreaid(),
							mFileName, filePath, classList.get(position).getClassid(), classList.get(position).getClassname(),
							from, videoImagePath);
			addIntergral();
		}
	}

	/**
	 * Shared with the chooser adapter; dismissClassDialog indexes it by the tapped row position.
	 */
	private ArrayList<UserClass> classList;
}
