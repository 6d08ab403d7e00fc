/*
 * Drives a compose screen where the user enters a title and body, may pick begin and end dates,
 * toggles a checkbox flag and gathers photos, then the send button validates the text and uploads
 * it through Api.addYSZX. Photos come back through onActivityResult. The left slot appends camera
 * shots or multi-picked gallery paths to photoPathList, which backs the grid adapter. The other
 * slots each hold one path in an imageUrl field. On creation isKaoQin asks the server whether the
 * checkbox should be shown, and a proximity sensor registered in onResume and released in onPause
 * switches the audio mode between speaker and earpiece. Every setResult call uses
 * NEWYSZX_RESULT_OK, and the outcome travels in the "result" extra.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.PhotoGridviewAdapter;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.utils.BitmapUtil;
import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;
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
 * Implements SensorEventListener itself so the activity can be registered directly with the
 * proximity sensor in onResume and removed in onPause.
 */
public class NewYSZXActivity extends BaseActivity implements
		SensorEventListener {

	private static final String TAG = NewYSZXActivity.class.getSimpleName();// 输出日志时的标记

	/**
	 * Request codes come in gallery (LOAD) and camera (TAKE) pairs, one pair per add-image slot,
	 * so the single onActivityResult can tell which slot a returning result belongs to.
	 */
	private static int RESULT_LEFT_LOAD_IMAGE = 1001;// 图库取图标识符
	private static int RESULT_LEFT_TAKE_IMAGE = 1002;// 拍照图片标识符
	private static int RESULT_MID_LOAD_IMAGE = 2001;// 图库取图标识符
	private static int RESULT_MID_TAKE_IMAGE = 2002;// 拍照图片标识符
	private static int RESULT_RIGHT_LOAD_IMAGE = 3001;// 图库取图标识符
	private static int RESULT_RIGHT_TAKE_IMAGE = 3002;// 拍照图片标识符
	private static int RESULT_LEFT_LOAD_IMAGE2 = 1101;// 图库取图标识符
	private static int RESULT_LEFT_TAKE_IMAGE2 = 1102;// 拍照图片标识符
	private static int RESULT_MID_LOAD_IMAGE2 = 2101;// 图库取图标识符
	private static int RESULT_MID_TAKE_IMAGE2 = 2102;// 拍照图片标识符

	/**
	 * Shared result code for every setResult call in this class; callers tell outcomes apart by
	 * the "result" extra (CANCEL, HALFOK or OK), not by this code.
	 */
	public static int NEWYSZX_RESULT_OK = 101;

	private ImageButton back_button;// 返回按钮
	private ImageView leftAddImageButton;
	private ImageView leftAddImageButton2;
	private ImageView midAddImageButton;
	private ImageView midAddImageButton2;
	private ImageView rightAddImageButton;
	private EditText contentEdit;
	private EditText titleEdit;
	private TextView begin_str;// 初始时间
	private TextView end_str;// 结束时间
	private LinearLayout begin_layout;// 选择时间控件
	private LinearLayout end_layout;// 选择时间控件
	private CheckBox yszx_checkbox;

	/**
	 * Single-image slots hold their picked path here. An empty string marks an empty slot, and
	 * clicking a filled slot clears it instead of opening the chooser again.
	 */
	private String imageUrl1 = "";
	private String imageUrl2 = "";
	private String imageUrl3 = "";
	private String imageUrl4 = "";
	private String imageUrl5 = "";
	/**
	 * Written by doTakePhotoViaCamera just before the camera starts and read by the TAKE branches
	 * when the camera returns, so only one camera request can be pending at a time.
	 */
	private String imageUrlTemp;// 拍照图片的临时路径

	private TextView send_str;// 发布按钮
	private SharedPreferences sp;
	private PhotoGridviewAdapter pga;
	private GridView gridView;
	/**
	 * The grid adapter is built over this same list object, so every add or remove must be
	 * followed by pga.notifyDataSetChanged(). Its size also decides whether the left add button
	 * shows: it is hidden at five or more.
	 */
	private ArrayList<String> photoPathList = new ArrayList<String>();

	private String mFileName = null;

	private MediaPlayer mPlayer = null;
	private AudioManager audioManager;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private Timer timer;
	/**
	 * Mirrors the checkbox as 0 or 1, starting at 0, and is sent to addYSZX as a string.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_yszx);
		// Kept so addIntergral can store the running points total after a send.
		sp = getSharedPreferences("ZHYEY_LOGININFO",
				Context.MODE_PRIVATE);
		yszx_checkbox = (CheckBox) findViewById(R.id.yszx_checkbox);
		yszx_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
				flag=1;
				}else{
				flag=0;
				}
				
			}
		});
		
		// The server reply is handled asynchronously and only touches yszx_checkbox, which is
		// already looked up above.
		isKaoQin();
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NewYSZXActivity.this.finish();
			}
		});
		photoPathList.clear();
		// Presets a CANCEL result so that leaving by back or the back button still reports to the
		// caller. A successful send or points reply overwrites it.
		Intent i = new Intent();
		i.putExtra("result", "CANCEL");
		setResult(NEWYSZX_RESULT_OK, i);
		// The camera app can cause this activity to be recreated. The path the camera was told to
		// write to must survive that, or the TAKE branches in onActivityResult would read null;
		// so must the grid's photos, which are the ones sent.
		if (savedInstanceState != null) {
			imageUrlTemp = savedInstanceState.getString("imageUrlTemp");
			photoPathList.addAll(savedInstanceState.getStringArrayList("photoPathList"));
		}

		// 初始化
		mPlayer = new MediaPlayer();

		// 听筒模式
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		gridView = (GridView) findViewById(R.id.gridview);
		// The adapter reads photoPathList directly rather than a copy, which is why restored paths
		// added above appear without further work.
		pga = new PhotoGridviewAdapter(this, photoPathList);
		gridView.setAdapter(pga);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Hands the viewer the whole list plus the tapped index, so it opens on that photo
				// and can page through the rest.
				ArrayList<Photo> photoList = getPhotoList();
				Intent i = new Intent();
				i.setClass(NewYSZXActivity.this, ShowPictureActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("photoList", photoList);
				b.putInt("count", position);
				i.putExtras(b);
				startActivity(i);
			}
		});

		gridView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press deletes the photo. Returning true consumes the event so the click
				// handler does not also open the viewer. The visibility rule repeats the one at
				// the end of onActivityResult.
				photoPathList.remove(position);
				pga.notifyDataSetChanged();
				if (photoPathList.size() >= 5) {
					leftAddImageButton.setVisibility(View.GONE);
				} else {
					leftAddImageButton.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});
		leftAddImageButton = (ImageView) findViewById(R.id.leftAddImageButton);
		leftAddImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A filled slot is cleared on click by blanking the image and restoring the add
				// background. An empty slot offers camera or gallery instead.
				if ((imageUrl1 != null) & (imageUrl1 != "")) {
					imageUrl1 = "";
					BitmapUtils bu = new BitmapUtils(NewYSZXActivity.this);
					bu.display(leftAddImageButton, "");
					leftAddImageButton
							.setBackgroundResource(R.drawable.add_image_button_selector);
				} else {
					new AlertDialog.Builder(NewYSZXActivity.this)
							.setTitle("请选择")
							.setItems(new String[] { "拍照", "从相片中选择" },
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											switch (which) {
											case 0:
												// For this slot a camera shot is appended to the
												// grid list rather than shown in the button itself.
												doTakePhotoViaCamera(RESULT_LEFT_TAKE_IMAGE);
												break;
											case 1:
												Intent i = new Intent(
														NewYSZXActivity.this,
														PhotoFolderAndChooserActivity.class);
												Bundle b = new Bundle();
												// Passes the current grid count to the chooser. The
												// paths it returns under "addList" are appended by
												// the request-202 branch of onActivityResult.
												b.putInt("count",
														photoPathList.size());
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
		leftAddImageButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same clear-or-choose pattern as the left slot, but this slot keeps one image in
				// imageUrl4. Its gallery option uses the system ACTION_GET_CONTENT picker instead
				// of the multi-chooser.
				if ((imageUrl4 != null) & (imageUrl4 != "")) {
					imageUrl4 = "";
					BitmapUtils bu = new BitmapUtils(NewYSZXActivity.this);
					bu.display(leftAddImageButton2, "");
					leftAddImageButton2
							.setBackgroundResource(R.drawable.add_image_button_selector);
				} else {
					new AlertDialog.Builder(NewYSZXActivity.this)
							.setTitle("请选择")
							.setItems(new String[] { "拍照", "从相片中选择" },
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											switch (which) {
											case 0:
												doTakePhotoViaCamera(RESULT_LEFT_TAKE_IMAGE2);
												break;
											case 1:
												Intent i = new Intent(
														Intent.ACTION_GET_CONTENT);
												i.setType("image/*");
												i.putExtra("return-data", true);
												startActivityForResult(i,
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
		midAddImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((imageUrl2 != null) & (imageUrl2 != "")) {
					imageUrl2 = "";
					BitmapUtils bu = new BitmapUtils(NewYSZXActivity.this);
					bu.display(midAddImageButton, "");
					midAddImageButton
							.setBackgroundResource(R.drawable.add_image_button_selector);
				} else {
					new AlertDialog.Builder(NewYSZXActivity.this)
							.setTitle("请选择")
							.setItems(new String[] { "拍照", "从相片中选择" },
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											switch (which) {
											case 0:
												doTakePhotoViaCamera(RESULT_MID_TAKE_IMAGE);
												break;
											case 1:
												Intent i = new Intent(
														Intent.ACTION_GET_CONTENT);
												i.setType("image/*");
												i.putExtra("return-data", true);
												startActivityForResult(i,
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
		midAddImageButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((imageUrl5 != null) & (imageUrl5 != "")) {
					imageUrl5 = "";
					BitmapUtils bu = new BitmapUtils(NewYSZXActivity.this);
					bu.display(midAddImageButton2, "");
					midAddImageButton2
							.setBackgroundResource(R.drawable.add_image_button_selector);
				} else {
					new AlertDialog.Builder(NewYSZXActivity.this)
							.setTitle("请选择")
							.setItems(new String[] { "拍照", "从相片中选择" },
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											switch (which) {
											case 0:
												doTakePhotoViaCamera(RESULT_MID_TAKE_IMAGE2);
												break;
											case 1:
												Intent i = new Intent(
														Intent.ACTION_GET_CONTENT);
												i.setType("image/*");
												i.putExtra("return-data", true);
												startActivityForResult(i,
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
		rightAddImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((imageUrl3 != null) & (imageUrl3 != "")) {
					imageUrl3 = "";
					BitmapUtils bu = new BitmapUtils(NewYSZXActivity.this);
					bu.display(rightAddImageButton, "");
					rightAddImageButton
							.setBackgroundResource(R.drawable.add_image_button_selector);
				} else {
					new AlertDialog.Builder(NewYSZXActivity.this)
							.setTitle("请选择")
							.setItems(new String[] { "拍照", "从相片中选择" },
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											switch (which) {
											case 0:
												doTakePhotoViaCamera(RESULT_RIGHT_TAKE_IMAGE);
												break;
											case 1:
												Intent i = new Intent(
														Intent.ACTION_GET_CONTENT);
												i.setType("image/*");
												i.putExtra("return-data", true);
												startActivityForResult(i,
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
		titleEdit = (EditText) findViewById(R.id.titleEdit);
		begin_str = (TextView) findViewById(R.id.begin_str);
		end_str = (TextView) findViewById(R.id.end_str);

		begin_layout = (LinearLayout) findViewById(R.id.begin_layout);
		begin_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The fragment writes the chosen date straight into the TextView it is given,
				// formatted as year-MM-dd.
				DialogFragment newFragment = new DatePickerFragment(
						NewYSZXActivity.this, begin_str);
				newFragment.show(getSupportFragmentManager(), "timePicker");
			}
		});

		end_layout = (LinearLayout) findViewById(R.id.end_layout);
		end_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new DatePickerFragment(
						NewYSZXActivity.this, end_str);
				newFragment.show(getSupportFragmentManager(), "timePicker");

			}
		});

		send_str = (TextView) findViewById(R.id.send_str);
		send_str.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Title is required. Body and photos may each be empty, but not both. Trimming
				// means text made only of whitespace counts as empty.
				if (titleEdit.getText().toString().trim().length() < 1) {
					Toast.makeText(NewYSZXActivity.this, "标题不能为空",
							Toast.LENGTH_LONG).show();
				} else if (contentEdit.getText().toString().trim().length() < 1
						& photoPathList.size() < 1) {
					Toast.makeText(NewYSZXActivity.this, "内容、图片不能都为空",
							Toast.LENGTH_LONG).show();
				} else {
					// Copies the photos in reverse, so the most recently added path is sent first;
					// a grid of [a, b, c] is sent as [c, b, a].
					ArrayList<String> sendPhotoList = new ArrayList<String>();
					for (int i = photoPathList.size() - 1; i >= 0; i--) {
						sendPhotoList.add(photoPathList.get(i));
					}
					sendYSZX(titleEdit.getText().toString().trim(), contentEdit
							.getText().toString().trim(), sendPhotoList);
				}
			}
		});

	}

	// 根据学校设置显示或隐藏勾选框
	private void isKaoQin() {
		// Each callback path dismisses the progress dialog. The checkbox changes only when reCode
		// is 0 and isattschid is "0" (hide) or "1" (show). A missing key, another value, an empty
		// reObj array (which throws JSONException) or a failure leaves it as inflated.
		showProgressDialog();
		Api api = new Api(NewYSZXActivity.this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.i("isKaoQin", response);
				dismissProgressDialog();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")) {
						int reCode = jsonObject.getInt("reCode");
						if (reCode == 0) {
							  JSONArray jsonArrays=  jsonObject.getJSONArray("reObj");
							   JSONObject json=jsonArrays.getJSONObject(0);
							   if(json.has("isattschid")){
								   if(json.getString("isattschid").equals("0")){
									   yszx_checkbox.setVisibility(View.GONE);
								   }else if(json.getString("isattschid").equals("1")){
									   yszx_checkbox.setVisibility(View.VISIBLE);
								   }
							   }
						}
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
		// All arguments come from the user's school held by myApp; ISCMCC is applied to its
		// mobtype.
		api.isKaoQin(myApp.getUserSchool().getSchid(), myApp.getUserSchool()
				.getAreaid(), ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Uses the Api constructor that takes a RequestCallBack, unlike isKaoQin's CallBack. On reCode
	 * 0 it sets HALFOK and finishes. Any other code, a parse error or an HTTP failure shows a
	 * retry toast and keeps the screen open, so the user can send again.
	 */
	private void sendYSZX(String title, String content,
			ArrayList<String> photoList) {
		showProgressDialog();
		Api api = new Api(this, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				Log.i("response", responseInfo.result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						Toast.makeText(NewYSZXActivity.this, "园所资讯发布成功",
								Toast.LENGTH_SHORT).show();
						Intent i = new Intent();
						i.putExtra("result", "HALFOK");
						setResult(NEWYSZX_RESULT_OK, i);
						finish();
					} else {
						// error
						Toast.makeText(NewYSZXActivity.this, "操作失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(NewYSZXActivity.this, "操作失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				dismissProgressDialog();
				Toast.makeText(NewYSZXActivity.this, "操作失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		});
		// flag goes as "0" or "1", and the photo list is the reversed copy built by the send
		// button.
		api.addYSZX(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool()
				.getSchid(), title, content, myApp.getUserSchool().getAreaid(),
				photoList, String.valueOf(flag), ISCMCC(this, myApp
						.getUserSchool().getMobtype()));

	}

	/**
	 * True when mFileName is null or has zero length.
	 */
	protected boolean soundIsEmpty() {
		return (mFileName == null || mFileName.isEmpty());
	}

	/**
	 * 将已选图片路径转换为Photo列表
	 */
	private ArrayList<Photo> getPhotoList() {
		// Each path fills both the second and third Photo constructor arguments, and the remaining
		// fields are empty strings.
		ArrayList<Photo> list = new ArrayList<Photo>();

		for (int i = 0; i < photoPathList.size(); i++) {
			Photo p = new Photo("", photoPathList.get(i),
					photoPathList.get(i), "", "");
			list.add(p);
		}
		return list;
	}

	/**
	 * The file name is "tmp_upload_" plus the current time in milliseconds plus ".jpg", so
	 * successive shots get distinct files. The camera is told to write to that file through
	 * EXTRA_OUTPUT, which is why the TAKE branches read imageUrlTemp rather than the returned
	 * Intent.
	 */
	private void doTakePhotoViaCamera(int result) {
		File file = new File(getUploadMediaPath());
		if (!file.exists()) {
			file.mkdirs();
		}
		// The separator is added by hand because getAbsolutePath returns the directory without a
		// trailing slash.
		imageUrlTemp = file.getAbsolutePath() + "/tmp_upload_"
				+ System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		Uri mImageCaptureUri = Uri.fromFile(new File(imageUrlTemp));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		startActivityForResult(intent, result);
	}

	/**
	 * Creates the upload folder under external storage if needed and returns its absolute path.
	 * java.io.File drops the trailing separator, so callers must add their own.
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
	 * Uses independent ifs rather than else-if, so after one branch matches, the visibility check
	 * at the end still runs. A LOAD branch whose path lookup yields null returns early and skips
	 * that check.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_LEFT_LOAD_IMAGE
				&& resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			// Resolves the returned content Uri to a file path. When that fails, the slot is left
			// unchanged.
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath == null) {
				return;
			}
			BitmapUtils bu = new BitmapUtils(NewYSZXActivity.this);
			bu.display(leftAddImageButton, picturePath);
			imageUrl1 = picturePath;
			leftAddImageButton.setBackgroundResource(0);

		}
		// No null check on data is needed here because the photo was written to imageUrlTemp, not
		// returned in the Intent.
		if (requestCode == RESULT_LEFT_TAKE_IMAGE && resultCode == RESULT_OK) {
			photoPathList.add(imageUrlTemp);
			pga.notifyDataSetChanged();
		}

		if (requestCode == RESULT_LEFT_LOAD_IMAGE2
				&& resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath == null) {
				return;
			}
			BitmapUtils bu = new BitmapUtils(NewYSZXActivity.this);
			bu.display(leftAddImageButton2, picturePath);
			imageUrl4 = picturePath;
			leftAddImageButton2.setBackgroundResource(0);

		}
		// The camera path is shown in this slot and stored as its single image; the grid is
		// untouched.
		if (requestCode == RESULT_LEFT_TAKE_IMAGE2 && resultCode == RESULT_OK) {
			BitmapUtils bu = new BitmapUtils(NewYSZXActivity.this);
			bu.display(leftAddImageButton2, imageUrlTemp);
			imageUrl4 = imageUrlTemp;
			leftAddImageButton2.setBackgroundResource(0);
		}

		if (requestCode == RESULT_MID_LOAD_IMAGE
				&& resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath == null) {
				return;
			}
			BitmapUtils bu = new BitmapUtils(NewYSZXActivity.this);
			bu.display(midAddImageButton, picturePath);
			imageUrl2 = picturePath;
			midAddImageButton.setBackgroundResource(0);
		}

		if (requestCode == RESULT_MID_TAKE_IMAGE && resultCode == RESULT_OK) {
			BitmapUtils bu = new BitmapUtils(NewYSZXActivity.this);
			bu.display(midAddImageButton, imageUrlTemp);
			imageUrl2 = imageUrlTemp;
			midAddImageButton.setBackgroundResource(0);
		}

		if (requestCode == RESULT_MID_LOAD_IMAGE2
				&& resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath == null) {
				return;
			}
			BitmapUtils bu = new BitmapUtils(NewYSZXActivity.this);
			bu.display(midAddImageButton2, picturePath);
			imageUrl5 = picturePath;
			midAddImageButton2.setBackgroundResource(0);
		}

		if (requestCode == RESULT_MID_TAKE_IMAGE2 && resultCode == RESULT_OK) {
			BitmapUtils bu = new BitmapUtils(NewYSZXActivity.this);
			bu.display(midAddImageButton2, imageUrlTemp);
			imageUrl5 = imageUrlTemp;
			midAddImageButton2.setBackgroundResource(0);
		}
		if (requestCode == RESULT_RIGHT_LOAD_IMAGE
				&& resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath == null) {
				return;
			}
			BitmapUtils bu = new BitmapUtils(NewYSZXActivity.this);
			bu.display(rightAddImageButton, picturePath);
			imageUrl3 = picturePath;
			rightAddImageButton.setBackgroundResource(0);
		}
		if (requestCode == RESULT_RIGHT_TAKE_IMAGE && resultCode == RESULT_OK) {
			BitmapUtils bu = new BitmapUtils(NewYSZXActivity.this);
			bu.display(rightAddImageButton, imageUrlTemp);
			imageUrl3 = imageUrlTemp;
			rightAddImageButton.setBackgroundResource(0);
		}

		// Appends every path the multi-chooser returns under "addList" to the grid list.
		if (requestCode == 202 && resultCode == RESULT_OK) {
			photoPathList.addAll(data.getStringArrayListExtra("addList"));
			pga.notifyDataSetChanged();
		}
		// With four photos, picking two more makes six and hides the button. Removing one by long
		// press leaves five, still hidden, and removing another shows it again.
		if (photoPathList.size() >= 5) {
			leftAddImageButton.setVisibility(View.GONE);
		} else {
			leftAddImageButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Saves the pending camera path and the grid's photos so onCreate can restore them if the
		// activity is recreated while the camera is open.
		savedInstanceState.putString("imageUrlTemp", imageUrlTemp);
		savedInstanceState.putStringArrayList("photoPathList", photoPathList);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Registers the proximity listener each time the screen is shown; onPause unregisters it, so
	 * the sensor only runs while the screen is visible.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		mSensorManager.registerListener(this, mSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onPause() {
		// Returns the audio mode to normal so leaving the screen never leaves the device in call
		// mode, then resets and drops the player and cancels any timer.
		super.onPause();
		StatService.onPause(this);
		mSensorManager.unregisterListener(this);
		audioManager.setMode(AudioManager.MODE_NORMAL);
		if (mPlayer != null) {
			mPlayer.reset();
			mPlayer = null;
		}

		if (timer != null) {
			timer.cancel(); // 退出计时器
			timer = null;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor s, int accuracy) {
	}

	/**
	 * A reading equal to the sensor's maximum range is treated as nothing near, so sound goes to
	 * the speaker. Any smaller reading switches to MODE_IN_CALL, routing sound to the earpiece.
	 * The test is an exact float comparison.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		float range = event.values[0];
		if (range == mSensor.getMaximumRange()) {
			// 调整为外放模式
			audioManager.setMode(AudioManager.MODE_NORMAL);
		} else {
			// 调整为听筒模式
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}
	}

	/**
	 * A static nested class, so it holds no reference to the activity; the target TextView is kept
	 * in v instead. The empty constructor lets the framework re-create the fragment, and in that
	 * case v is null, which is why onDateSet checks it.
	 */
	protected static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		private View v;

		public DatePickerFragment() {
		}

		public DatePickerFragment(Context context, View view) {
			this.v = view;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The dialog opens on today's date.
			final Calendar c = Calendar.getInstance();

			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months are zero-based, so one is added before padding to two digits:
			// monthOfYear 2 and dayOfMonth 5 give "03" and "05".
			String month = (monthOfYear + 1) + "";
			String day = dayOfMonth + "";
			if ((monthOfYear + 1) < 10) {
				month = "0" + (monthOfYear + 1);
			}
			if (dayOfMonth < 10) {
				day = "0" + dayOfMonth;
			}
			if (v != null) {
				((TextView) v).setText(year + "-" + month + "-" + day);
			}
		}
	}

	/**
	 * Acts only when reCount is "1". A positive intergralsingle stores intergralsum under
	 * "sumintergral" and returns OK with point and sumpoint extras; zero or less returns HALFOK.
	 * Both cases finish the screen. Any other reCount, a parse error or a failure leaves it open
	 * with the earlier result.
	 */
	public void addIntergral() {

		Api info = new Api(NewYSZXActivity.this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.i("intresponse", response);
				Intent i = new Intent();
				try {
					JSONObject object = new JSONObject(response);
					if (object.has("reCount")) {
						String reCount = object.getString("reCount");
						if (reCount.equals("1")) {
						JSONArray	array = object.getJSONArray("reObj");
						JSONObject object2 = array.getJSONObject(0);
						int intergralsingle=object2.getInt("intergralsingle");
						String sumIntergral = object2.getString("intergralsum");
						if(intergralsingle>0){
							// commit writes synchronously, so the new total is on disk before the
							// screen finishes.
							sp.edit().putString("sumintergral", sumIntergral).commit();
							i.putExtra("point", intergralsingle+"");
							i.putExtra("sumpoint", sumIntergral);
							i.putExtra("result", "OK");	
						}else{
							i.putExtra("result", "HALFOK");
						}
						setResult(NEWYSZX_RESULT_OK,
								i);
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
		info.B_Intergral_Interf(myApp.getUserSchool().getIsbzr(), "37",
				myApp.getUserSchool().getAreaid(), myApp.getUserSchool()
						.getTeacherid(), "", "", myApp.getUserSchool()
						.getSchid(), "", ISCMCC(this, myApp.getUserSchool()
						.getMobtype()));

	}
}
