/*
 * Screen for composing a post made of text, photos and one voice clip, which is submitted through
 * Api.sendDT. Photo buttons start the camera or a picker with distinct request codes, and
 * onActivityResult routes each result either into the grid list photoPathList or into one of five
 * fixed image slots. Holding the record button drives startVoice and stopVoice through touch
 * events, and a completed clip is shown in play_layout, where playSound animates its icon from a
 * Timer via the Handler. The proximity sensor switches the audio mode while the screen is in
 * front. Paths and clip state are written in onSaveInstanceState and read back in onCreate so a
 * recreated screen keeps the draft.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.teschoolforandroidmobile.adapter.PhotoGridviewAdapter;
import com.alvalor.teschoolforandroidmobile.vo.MyLinearLayout;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.utils.ImageLoaderOption;
import com.alvalor.utils.BitmapUtil;
import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SensorEventListener so the proximity readings arrive in onSensorChanged; registration
 * is tied to onResume and onPause.
 */
public class NewDynamic1Activity extends BaseActivity implements SensorEventListener{

	private ImageLoader  imageLoader;

	/**
	 * Each image slot has a gallery code and a camera code, and onActivityResult matches on them;
	 * the left slot's gallery choice uses request code 202 instead of its load code.
	 */
	private static int RESULT_LEFT_LOAD_IMAGE = 1001; // 相册选择
	private static int RESULT_LEFT_TAKE_IMAGE = 1002; // 拍照选择

	private static int RESULT_MID_LOAD_IMAGE = 2001; // 相册选择
	private static int RESULT_MID_TAKE_IMAGE = 2002; // 拍照选择

	private static int RESULT_RIGHT_LOAD_IMAGE = 3001; // 相册选择
	private static int RESULT_RIGHT_TAKE_IMAGE = 3002; // 拍照选择

	private static int RESULT_LEFT_LOAD_IMAGE2 = 1101; // 相册选择
	private static int RESULT_LEFT_TAKE_IMAGE2 = 1102; // 拍照选择

	private static int RESULT_MID_LOAD_IMAGE2 = 2101; // 相册选择
	private static int RESULT_MID_TAKE_IMAGE2 = 2102; // 拍照选择
	private static final String LOG_TAG = "AudioRecordTest";
	/**
	 * Root folder for voice clips; startVoice creates it on demand and puts a random UUID file
	 * name under it.
	 */
	private static final String PATH = "/sdcard/MyVoiceForder/Record/";

	/**
	 * Returned as the result code for both outcomes; callers tell them apart by the "result"
	 * extra, "CANCEL" or "OK".
	 */
	public static int DYNAMIC_RESULT_OK = 101;
	private ImageButton sendButton, cancelButton,back_button;
	private LinearLayout back_button_layout;
	private GridView gridView;
	private ImageView leftAddImageButton, rightAddImageButton,
			midAddImageButton,leftAddImageButton2,midAddImageButton2;
	private EditText contentEdit;
	/**
	 * Empty string marks an empty slot; a slot's click handler clears a filled slot instead of
	 * offering to pick a new image.
	 */
	private String imageUrl1 = "", imageUrl2 = "", imageUrl3 = "",imageUrl4 = "",imageUrl5 = "";
	/**
	 * Path the camera is told to write to; it is saved in the instance state because the camera
	 * screen may cause this activity to be recreated before the result arrives.
	 */
	private String imageUrlTemp;
	/**
	 * Grid photos; once it holds five or more, the left add button is hidden so no further photos
	 * are added through it.
	 */
	private ArrayList<String> photoPathList = new ArrayList<String>();
	private ImageButton recording_button;
	private TextView redioText;
	private TextView send_str,sound_second;
	private MyLinearLayout play_layout;
	private AudioManager audioManager;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	/**
	 * Set when the finger slides far enough up during recording; stopVoice reads it to discard the
	 * clip.
	 */
	private boolean isCancle = false;
	private ImageView sound;
	/**
	 * Path of the current voice clip; null or empty means no clip, which soundIsEmpty checks and
	 * sendDT uploads as is.
	 */
	private String mFileName = null;
	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;
	/**
	 * Animation frame counter for the Timer in playSound, cycling 1, 2, 3 and back to 1.
	 */
	private int playcount;
	private ImageView playView;
	private Timer timer;
	/**
	 * startTime holds the press time; after release endTime holds the press length in
	 * milliseconds, not a timestamp.
	 */
	private long startTime, endTime;
	private SharedPreferences sp;
	private String themid = "";

	private int mLastDownY,mCurryY;

	private PhotoGridviewAdapter pga;

	// 在主线程里面处理消息
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				Log.i("test", "11111111");
				playView.setBackgroundResource(R.drawable.tbfmq_me_sound1);
				break;
			}
			case 2: {
				Log.i("test", "22222222");
				playView.setBackgroundResource(R.drawable.tbfmq_me_sound2);
				break;
			}
			case 3: {
				Log.i("test", "33333333");
				playView.setBackgroundResource(R.drawable.tbfmq_me_sound3);
				break;
			}
			case 4: {
				Log.i("test", "11111111");
				playView.setBackgroundResource(R.drawable.tbfmq_other_sound1);
				break;
			}
			case 5: {
				Log.i("test", "22222222");
				playView.setBackgroundResource(R.drawable.tbfmq_other_sound2);
				break;
			}
			case 6: {
				Log.i("test", "33333333");
				playView.setBackgroundResource(R.drawable.tbfmq_other_sound3);
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_dynamic1);
		// The returned extras are discarded here; the theme id is read from them again below.
		getIntent().getExtras();

		imageLoader = ImageLoader.getInstance();
		// The loader must be initialised before any displayImage call in the click handlers and
		// restore code.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		try {
			sp = getSharedPreferences("ThemeId", 0);
			// The "themeid" extra wins; without it the value stored under "themid" in the
			// "ThemeId" preferences is used, else "".
			themid = getIntent().getExtras().getString("themeid", sp.getString("themid", ""));
			back_button = (ImageButton) findViewById(R.id.back_button);
			back_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Sets the default result to "CANCEL" so leaving by back or the back button reports no
			// post; a successful send in sendDT replaces it with "OK".
			photoPathList.clear();
			Intent i = new Intent();
			i.putExtra("result", "CANCEL");
			setResult(NewDynamic1Activity.DYNAMIC_RESULT_OK, i);
			// Only data is restored here because the views are not bound yet; images and the clip
			// are shown in the second restore block at the end.
			if (savedInstanceState != null) {
				imageUrlTemp = savedInstanceState.getString("imageUrlTemp");
				ArrayList<String> savedPhotos = savedInstanceState.getStringArrayList("photoPathList");
				if (savedPhotos != null) {
					photoPathList.addAll(savedPhotos);
				}
				imageUrl1 = restoredUrl(savedInstanceState, "imageUrl1");
				imageUrl2 = restoredUrl(savedInstanceState, "imageUrl2");
				imageUrl3 = restoredUrl(savedInstanceState, "imageUrl3");
				imageUrl4 = restoredUrl(savedInstanceState, "imageUrl4");
				imageUrl5 = restoredUrl(savedInstanceState, "imageUrl5");
				mFileName = savedInstanceState.getString("mFileName");
			}

			mPlayer = new MediaPlayer();
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			// Proximity sensor that onSensorChanged uses to choose between speaker and in-call
			// audio mode.
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

			play_layout = (MyLinearLayout) findViewById(R.id.play_layout);
			// A long press deletes the clip: hiding the layout also makes keptClip return null,
			// and clearing mFileName keeps it out of the upload.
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
			pga= new PhotoGridviewAdapter(this,photoPathList);
			gridView.setAdapter(pga);
			// Tapping a grid photo opens the viewer with the whole list and the tapped position
			// under "count".
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


				public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
					ArrayList<Photo> photoList = getPhotoList();
					Intent i = new Intent();
					i.setClass(NewDynamic1Activity.this, ShowPictureActivity.class);
					Bundle b =new Bundle();
					b.putSerializable("photoList", photoList);
					b.putInt("count", arg2);
					i.putExtras(b);
					startActivity(i);
				}
			});
			gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
											   int arg2, long arg3) {
					// A long press removes that photo, then the five-photo limit is re-checked so
					// the add button can reappear.
					photoPathList.remove(arg2);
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
					// Tapping a filled slot empties it: an empty URI clears the loaded image and
					// the add placeholder background returns.
					if(imageUrl1!=null&imageUrl1!=""){
						imageUrl1 = "";
						imageLoader.displayImage("",leftAddImageButton, ImageLoaderOption.getOption());
						leftAddImageButton.setBackgroundResource(R.drawable.add_image_button_selector);
					}else{
						new AlertDialog.Builder(NewDynamic1Activity.this).setTitle("请选择")
								.setItems(new String[] { "拍照","从相片中选择"}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										switch (which) {

											case 0:
												// Unlike the other slots, a left-slot camera result
												// is appended to photoPathList and shown in the
												// grid.
												doTakePhotoViaCamera(RESULT_LEFT_TAKE_IMAGE);
												break;
											case 1:
												// Multi-photo chooser is told how many photos are
												// already chosen; its selection comes back under
												// "addList" for request 202.
												Intent i = new Intent(NewDynamic1Activity.this,PhotoFolderAndChooserActivity.class);
												Bundle b = new Bundle();
												b.putInt("count", photoPathList.size());
												i.putExtras(b);
												startActivityForResult(i, 202);
												break;
											default:
												break;
										}
									}
								}).setNegativeButton("取消", null).show();
					}
				}
			});
			leftAddImageButton2 = (ImageView) findViewById(R.id.leftAddImageButton2);
			leftAddImageButton2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (imageUrl4 != null &imageUrl4 != "") {
						imageUrl4 = "";
						imageLoader.displayImage("",leftAddImageButton2, ImageLoaderOption.getOption());
						leftAddImageButton2.setBackgroundResource(R.drawable.add_image_button_selector);
					} else {
						new AlertDialog.Builder(NewDynamic1Activity.this).setTitle("请选择").setItems(new String[] { "拍照",
								"从相片中选择" }, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								switch (which) {

									case 0:
										doTakePhotoViaCamera(RESULT_LEFT_TAKE_IMAGE2);
										break;
									case 1:
										// The system content picker returns a content URI that
										// onActivityResult turns into a file path.
										Intent openAlbumIntent = new Intent(
												Intent.ACTION_GET_CONTENT);
										openAlbumIntent.setType("image/*");
										openAlbumIntent.putExtra("return-data", true);
										startActivityForResult(openAlbumIntent,
												RESULT_LEFT_LOAD_IMAGE2);
										break;
									default:
										break;
								}
							}
						}).setNegativeButton("取消", null).show();
					}
				}
			});

			midAddImageButton = (ImageView) findViewById(R.id.midAddImageButton);
			midAddImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (imageUrl2 != null &imageUrl2 != "") {
						imageUrl2 = "";
						imageLoader.displayImage("",midAddImageButton, ImageLoaderOption.getOption());
						midAddImageButton.setBackgroundResource(R.drawable.add_image_button_selector);
					} else {
						new AlertDialog.Builder(NewDynamic1Activity.this).setTitle("请选择").setItems(new String[] { "拍照",
								"从相片中选择" }, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								switch (which) {

									case 0:
										doTakePhotoViaCamera(RESULT_MID_TAKE_IMAGE);
										break;
									case 1:
										Intent openAlbumIntent = new Intent(
												Intent.ACTION_GET_CONTENT);
										openAlbumIntent.setType("image/*");
										openAlbumIntent.putExtra("return-data", true);
										startActivityForResult(openAlbumIntent,
												RESULT_MID_LOAD_IMAGE);

										break;
									default:
										break;
								}
							}
						}).setNegativeButton("取消", null).show();
					}
				}
			});
			midAddImageButton2 = (ImageView) findViewById(R.id.midAddImageButton2);
			midAddImageButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (imageUrl5 != null &imageUrl5 != "") {
						imageUrl5 = "";
						imageLoader.displayImage("",midAddImageButton2, ImageLoaderOption.getOption());
						midAddImageButton2.setBackgroundResource(R.drawable.add_image_button_selector);
					} else {
						new AlertDialog.Builder(NewDynamic1Activity.this).setTitle("请选择").setItems(new String[] { "拍照",
								"从相片中选择" }, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								switch (which) {
									case 0:
										doTakePhotoViaCamera(RESULT_MID_TAKE_IMAGE2);
										break;
									case 1:
										Intent openAlbumIntent = new Intent(
												Intent.ACTION_GET_CONTENT);
										openAlbumIntent.setType("image/*");
										openAlbumIntent.putExtra("return-data", true);
										startActivityForResult(openAlbumIntent,
												RESULT_MID_LOAD_IMAGE2);
										break;
									default:
										break;
								}
							}
						}).setNegativeButton("取消", null).show();
					}
				}
			});

			rightAddImageButton = (ImageView) findViewById(R.id.rightAddImageButton);
			rightAddImageButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(imageUrl3!=null&imageUrl3!=""){
						imageUrl3 = "";
						imageLoader.displayImage("",rightAddImageButton, ImageLoaderOption.getOption());
						rightAddImageButton.setBackgroundResource(R.drawable.add_image_button_selector);
					}else{
						new AlertDialog.Builder(NewDynamic1Activity.this).setTitle("请选择").setItems(new String[] { "拍照",
								"从相片中选择" }, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								switch (which) {
									case 0:
										doTakePhotoViaCamera(RESULT_RIGHT_TAKE_IMAGE);
										break;
									case 1:
										Intent openAlbumIntent = new Intent(
												Intent.ACTION_GET_CONTENT);
										openAlbumIntent.setType("image/*");
										openAlbumIntent.putExtra("return-data", true);
										startActivityForResult(openAlbumIntent,
												RESULT_RIGHT_LOAD_IMAGE);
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
			redioText = (TextView) findViewById(R.id.redio_text);
			recording_button.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Down starts recording, move watches for the cancel swipe, up stops; other
					// actions are ignored.
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							Log.i("test", "ACTION_DOWN");
							startTime = System.currentTimeMillis();
							isCancle = false;
							mLastDownY = (int) event.getY();
							redioText.setText("松开发送");
							startVoice();
							break;
						case MotionEvent.ACTION_MOVE:
							Log.i("test", "ACTION_MOVE");
							mCurryY = (int) event.getY();
							// 向上滑动超过 300 像素即取消录音
							if(mCurryY-mLastDownY<-300){
								Log.i("test", "up");
								isCancle = true;
							}
							break;
						case MotionEvent.ACTION_UP:
							// Press length for the seconds label; e.g. pressed at 10000 and
							// released at 13700 gives 3700.
							endTime = System.currentTimeMillis() - startTime;
							stopVoice();
							Log.i("test", "ACTION_UP = " + endTime);
							break;
					}

					// Returning false leaves the event unconsumed for further handling by the
					// button.
					return false;
				}
			});

			send_str = (TextView) findViewById(R.id.send_str);
			send_str.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// 判断当前内容是否为空
					if (contentEdit.getText().toString().trim().length() < 1
							& photoPathList.size() < 1 & soundIsEmpty()) {
						Toast.makeText(NewDynamic1Activity.this, "内容、图片或语音不能都为空",
								Toast.LENGTH_LONG).show();
					} else {
						ArrayList<String> sendPhotoList = new ArrayList<String>();
						// Sends the grid photos in reverse order, e.g. [a, b, c] is sent as [c, b,
						// a].
						for(int i=photoPathList.size()-1;i>=0;i--){
							sendPhotoList.add(photoPathList.get(i));
						}
						sendDT(contentEdit.getText().toString().trim(),sendPhotoList);
					}
				}
			});
			// Views exist now, so restored slot images, the photo limit and the clip row can be
			// shown again.
			if (savedInstanceState != null) {
				showRestoredImage(imageUrl1, leftAddImageButton);
				showRestoredImage(imageUrl2, midAddImageButton);
				showRestoredImage(imageUrl3, rightAddImageButton);
				showRestoredImage(imageUrl4, leftAddImageButton2);
				showRestoredImage(imageUrl5, midAddImageButton2);
				if (photoPathList.size() >= 5) {
					leftAddImageButton.setVisibility(View.GONE);
				}
				if (!soundIsEmpty()) {
					play_layout.setVisibility(View.VISIBLE);
					play_layout.setContent(mFileName);
					play_layout.setType(3);
					play_layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MyLinearLayout ml = (MyLinearLayout) v;
							if(ml.getType() == 3){
								playSound(ml.getContent(), sound,"other");
							}
						}
					});
					// Restores the seconds label saved in onSaveInstanceState, since the press
					// time is not saved.
					sound_second.setText(savedInstanceState.getString("soundSecond"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Shows a progress dialog and posts through Api with the theme id, user school ids, text,
	 * photo paths and clip path; on a reCode of 0 it sets the "OK" result and finishes, otherwise
	 * it shows a failure toast.
	 */
	private void sendDT(String content,ArrayList<String> photoPathList) {
		showProgressDialog();
		new Api(this, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String returnInfo = arg0.result;
				Log.i("test", "send_responseinfo = " + returnInfo);
				dismissProgressDialog();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(arg0.result);

					// A reply without reCode, a nonzero reCode and unparsable JSON all end in the
					// same failure toast.
					if (jsonObject.has("reCode") && 0 == jsonObject.getInt("reCode")) {
						Toast.makeText(NewDynamic1Activity.this, "动态发布成功",
								Toast.LENGTH_LONG).show();
						Intent i = new Intent();
						i.putExtra("result", "OK");
						setResult(
								NewDynamic1Activity.DYNAMIC_RESULT_OK, i);
						NewDynamic1Activity.this.finish();
					} else {
						Toast.makeText(NewDynamic1Activity.this, "操作失败，请重试",
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					Toast.makeText(NewDynamic1Activity.this, "操作失败，请重试",
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgressDialog();
				Toast.makeText(NewDynamic1Activity.this, "操作失败，请重试",
						Toast.LENGTH_LONG).show();
			}
		}).sendDT(themid, myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getSchid(), "", "", myApp.getUserSchool().getAreaid(), content, photoPathList, mFileName, "", ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * True for null or "", so a clip removed by long press or reverted by keptClip counts as
	 * absent.
	 */
	protected boolean soundIsEmpty() {
		if (mFileName == null || mFileName.isEmpty())
			return true;
		else
			return false;
	}
	private ArrayList<Photo> getPhotoList(){
		ArrayList<Photo> list = new ArrayList<Photo>();
		for(int i=0;i<photoPathList.size();i++){
			// The same path is passed twice, presumably as both display sources the viewer reads.
			Photo p = new Photo("", photoPathList.get(i), photoPathList.get(i), "", "");
			list.add(p);
		}
		return list;
	}
	/**
	 * Builds a unique target such as <upload dir>/tmp_upload_1700000000000.jpg, keeps it in
	 * imageUrlTemp and asks the camera to write there, so the result intent carries no image and
	 * the path is read back from the field.
	 */
	private void doTakePhotoViaCamera(int result) {
		File file = new File(getUploadMediaPath());
		if (!file.exists()) {
			file.mkdirs();
		}
		imageUrlTemp = new StringBuilder(file.getAbsolutePath())
				.append("/tmp_upload_")
				.append(System.currentTimeMillis())
				.append(".jpg")
				.toString();

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri mImageCaptureUri = Uri.fromFile(new File(imageUrlTemp));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		Log.i("test", "imageUrlTemp=" + imageUrlTemp);
		startActivityForResult(intent, result);
	}

	public String getUploadMediaPath() {
		// Folder on external storage for camera output; it is created when missing.
		File f = new File(Environment.getExternalStorageDirectory() + "/eschool/uploadMedia/");
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The checks are independent ifs, so one result is matched by at most one branch through
		// its request code; gallery branches return early when no file path is found, which also
		// skips the visibility check at the end.
		if (requestCode == RESULT_LEFT_LOAD_IMAGE
				&& resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath == null) {
				return;
			}
			Log.i("test", "picturePath=" + picturePath);
			imageLoader.displayImage(picturePath,leftAddImageButton, ImageLoaderOption.getOption());
			imageUrl1 = picturePath;
			// Removing the placeholder background leaves only the loaded image visible.
			leftAddImageButton.setBackgroundResource(0);
		}

		if (requestCode == RESULT_LEFT_TAKE_IMAGE
				&& resultCode == RESULT_OK) {
			Log.i("test", "RESULT_OK=" + imageUrlTemp);
			// Camera result for the left button goes to the grid list, not to imageUrl1.
			photoPathList.add(imageUrlTemp);
			pga.notifyDataSetChanged();
		}

		if (requestCode == RESULT_LEFT_LOAD_IMAGE2
				&& resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath == null) {
				return;
			}
			Log.i("test", "picturePath=" + picturePath);
			imageLoader.displayImage(picturePath, leftAddImageButton2, ImageLoaderOption.getOption());
			imageUrl4 = picturePath;
			leftAddImageButton2.setBackgroundResource(0);
		}

		// Camera branches need no data intent because the file was written to imageUrlTemp.
		if (requestCode == RESULT_LEFT_TAKE_IMAGE2
				&& resultCode == RESULT_OK) {
			Log.i("test", "RESULT_OK=" + imageUrlTemp);
			imageLoader.displayImage(imageUrlTemp, leftAddImageButton2, ImageLoaderOption.getOption());
			imageUrl4 = imageUrlTemp;
			leftAddImageButton2.setBackgroundResource(0);
		}

		if (requestCode == RESULT_MID_LOAD_IMAGE
				&& resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath == null) {
				return;
			}
			Log.i("test", "picturePath=" + picturePath);
			imageLoader.displayImage(picturePath, midAddImageButton, ImageLoaderOption.getOption());
			imageUrl2 = picturePath;
			midAddImageButton.setBackgroundResource(0);
		}

		if (requestCode == RESULT_MID_TAKE_IMAGE
				&& resultCode == RESULT_OK) {
			Log.i("test", "RESULT_OK=" + imageUrlTemp);
			imageLoader.displayImage(imageUrlTemp, midAddImageButton, ImageLoaderOption.getOption());
			imageUrl2 = imageUrlTemp;
			midAddImageButton.setBackgroundResource(0);
		}
		if (requestCode == RESULT_MID_LOAD_IMAGE2
				&& resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath == null) {
				return;
			}
			Log.i("test", "picturePath=" + picturePath);
			imageLoader.displayImage(picturePath, midAddImageButton2, ImageLoaderOption.getOption());
			imageUrl5 = picturePath;
			midAddImageButton2.setBackgroundResource(0);
		}
		if (requestCode == RESULT_MID_TAKE_IMAGE2
				&& resultCode == RESULT_OK) {
			Log.i("test", "RESULT_OK=" + imageUrlTemp);
			imageLoader.displayImage(imageUrlTemp, midAddImageButton2, ImageLoaderOption.getOption());
			imageUrl5 = imageUrlTemp;
			midAddImageButton2.setBackgroundResource(0);
		}
		if (requestCode == RESULT_RIGHT_LOAD_IMAGE
				&& resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath == null) {
				return;
			}
			Log.i("test", "picturePath=" + picturePath);

			imageLoader.displayImage(picturePath, rightAddImageButton, ImageLoaderOption.getOption());
			imageUrl3 = picturePath;
			rightAddImageButton.setBackgroundResource(0);
		}

		if (requestCode == RESULT_RIGHT_TAKE_IMAGE
				&& resultCode == RESULT_OK) {
			Log.i("test", "RESULT_OK=" + imageUrlTemp);
			imageLoader.displayImage(imageUrlTemp,rightAddImageButton, ImageLoaderOption.getOption());
			imageUrl3 = imageUrlTemp;
			rightAddImageButton.setBackgroundResource(0);
		}
		// Appends all photos chosen in the multi-chooser to the grid.
		if(requestCode ==202 && resultCode == RESULT_OK){
			photoPathList.addAll(data.getStringArrayListExtra("addList"));
			pga.notifyDataSetChanged();
		}
		// Runs after every result, including cancelled ones, so button visibility always matches
		// the list size here.
		if(photoPathList.size()>=5){
			leftAddImageButton.setVisibility(View.GONE);
		}else{
			leftAddImageButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("imageUrlTemp", imageUrlTemp);
		savedInstanceState.putStringArrayList("photoPathList", photoPathList);
		savedInstanceState.putString("imageUrl1", imageUrl1);
		savedInstanceState.putString("imageUrl2", imageUrl2);
		savedInstanceState.putString("imageUrl3", imageUrl3);
		savedInstanceState.putString("imageUrl4", imageUrl4);
		savedInstanceState.putString("imageUrl5", imageUrl5);
		savedInstanceState.putString("mFileName", mFileName);
		savedInstanceState.putString("soundSecond", sound_second.getText().toString());
	}

	/**
	 * Turns a missing key into "" so a restored slot is treated as empty.
	 */
	private String restoredUrl(Bundle b, String key) {
		String url = b.getString(key);
		return (url == null || url.isEmpty()) ? "" : url;
	}

	/**
	 * Empty slots keep their add placeholder; filled ones get the image and lose the background.
	 */
	private void showRestoredImage(String url, ImageView view) {
		if (url != null && !url.isEmpty()) {
			imageLoader.displayImage(url, view, ImageLoaderOption.getOption());
			view.setBackgroundResource(0);
		}
	}

	/**
	 * Clip currently on screen, or null when the row is hidden; used to restore mFileName when a
	 * new recording fails or is cancelled.
	 */
	private String keptClip() {
		return play_layout.getVisibility() == View.VISIBLE ? play_layout.getContent() : null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * mFileName is replaced with a new UUID path before recording starts, which is why failure
	 * paths restore it through keptClip.
	 */
	private void startVoice() {
		mFileName = PATH + UUID.randomUUID().toString() + ".mp3";
		String state = Environment.getExternalStorageState();
		// An unmounted card is only logged; recording is still attempted.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Log.i(LOG_TAG, "SD Card is not mounted,It is  " + state + ".");
		}
		File directory = new File(mFileName).getParentFile();
		if (!directory.exists() && !directory.mkdirs()) {
			Log.i(LOG_TAG, "Path to file could not be created");
		}
		Toast.makeText(getApplicationContext(), "开始录音,向上滑动取消发送",
				Toast.LENGTH_SHORT).show();
		mRecorder = new MediaRecorder();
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
			mFileName = keptClip();
			return;
		}

		// Only reached after a successful prepare, so mRecorder is non-null until stopVoice.
		mRecorder.start();
	}

	private void stopVoice() {
		// Recorder is null when prepare failed in startVoice, so only the label is reset.
		if (mRecorder == null) {
			redioText.setText("按住说话");
			return;
		}
		if (isCancle) {
			// stop can throw for a cancelled very short take; the error is ignored because the
			// recorder is released and the clip dropped anyway.
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
			}
			mRecorder.release();
			mRecorder = null;
			mFileName = keptClip();
			Toast.makeText(getApplicationContext(), "录音取消", Toast.LENGTH_SHORT)
					.show();
			redioText.setText("按住说话");
		} else {
			// MediaRecorder.stop() throws a RuntimeException when no valid audio was captured, as
			// with a very short press. In that case the recorder is released and no new clip is shown.
			try {
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
			} catch (Exception e) {
				mRecorder.release();
				mRecorder = null;
				mFileName = keptClip();
				return;
			}
			// Shows the new clip as type 3; tapping plays it with the "other" icon set.
			play_layout.setVisibility(View.VISIBLE);
			play_layout.setContent(mFileName);
			play_layout.setType(3);
			play_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyLinearLayout ml = (MyLinearLayout) v;
					if(ml.getType() == 3){
						playSound(ml.getContent(), sound,"other");
					}
				}
			});
			// Cast binds before the division, so 3700 ms becomes 3700 / 1000 = 3 and the label
			// reads 3''.
			sound_second.setText(((int)endTime/1000)+"''");
			redioText.setText("按住说话");

		}
	}

	/**
	 * Releases any earlier player and cancels its timer so one clip plays at a time, then starts
	 * playback and a Timer that fires after 50 ms and then every 500 ms to send the next frame
	 * message; completion restores the idle icon and stops the timer.
	 */
	private void playSound(String soundPath, final ImageView iv,final String type) {
		playView = iv;
		playcount = 1;
		try {
			// The played view becomes the current sound view and the target of the handler's frame
			// changes.
			sound = iv;
			if (mPlayer != null) {
				mPlayer.release();
			}
			if (timer != null) {
				timer.cancel();
			}
			mPlayer = new MediaPlayer();
			mPlayer.reset();
			mPlayer.setDataSource(soundPath);// 设置录音文件地址
			mPlayer.prepare();
			Log.i("test", "time=" + mPlayer.getDuration());
			mPlayer.start();

			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					Message msg = new Message();
					// Cycles frames 1, 2, 3 and wraps; "me" sends codes 1 to 3, anything else 4 to
					// 6.
					switch (playcount) {
						case 1: {
							if(type.equals("me")){
								Message msg1 = new Message();
								msg1.what = 1;
								handler.sendMessage(msg1);
							}else{
								Message msg1 = new Message();
								msg1.what = 4;
								handler.sendMessage(msg1);
							}

							playcount++;
							break;
						}
						case 2: {
							if(type.equals("me")){
								Message msg1 = new Message();
								msg1.what = 2;
								handler.sendMessage(msg1);
							}else{
								Message msg1 = new Message();
								msg1.what = 5;
								handler.sendMessage(msg1);
							}
							playcount++;
							break;
						}
						case 3: {
							if(type.equals("me")){
								Message msg1 = new Message();
								msg1.what = 3;
								handler.sendMessage(msg1);
							}else{
								Message msg1 = new Message();
								msg1.what = 6;
								handler.sendMessage(msg1);
							}
							playcount = 1;
							break;
						}
					}
				}
			}, 50, 500);

			// Chooses the idle icon by type and stops the frame timer.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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
			Log.e(LOG_TAG, "播放失败");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the unregister in onPause so proximity events arrive only while the screen
		// is in front.
		mSensorManager.registerListener(this, mSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops the sensor, returns audio to normal mode, discards the player and stops the frame
		// timer; playSound creates a new player when needed.
		mSensorManager.unregisterListener(this);
		audioManager.setMode(AudioManager.MODE_NORMAL);
		if (mPlayer != null) {
			mPlayer.reset();
			mPlayer = null;
		}
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		float distance = event.values[0];
		// A reading equal to the sensor's maximum range is taken as nothing near the phone; any
		// smaller value switches to in-call mode.
		if (distance == mSensor.getMaximumRange()) {// 扬声器模式
			audioManager.setMode(AudioManager.MODE_NORMAL);
		} else {// 听筒模式
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

}
