/*
 * Screen for composing and submitting a post: a required title, optional text, a grid of picked or
 * captured photos, two date labels and five single-image slots. The photo list, the slot paths and
 * the pending capture path are kept through recreation. Photos reach the grid by camera capture or
 * a multi-select chooser, both routed back through onActivityResult by request code, and
 * long-pressing a grid cell removes it. The send button validates input, reverses the grid order
 * and hands title, text and paths to sendFMPDZT, which finishes the screen with a "HALFOK" result
 * when the server answers retCode 0. A proximity listener registered in onResume switches the
 * audio mode between normal and in-call, and onPause undoes it.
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
import android.widget.AdapterView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class FBFMPDZTActivity extends BaseActivity implements
		SensorEventListener {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. LOAD codes
	 * pair with album picks and TAKE codes with camera captures, and all are distinct from each
	 * other and from the literal 202 used for the multi-photo chooser.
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
	 * Result code used by every setResult here, whether cancelled or successful; callers tell
	 * outcomes apart by the "result" extra (CANCEL, HALFOK or OK), not by this code.
	 */
	public static int FMPDZT_RESULT_OK = 101;

	private ImageView leftAddImageButton;
	private ImageView leftAddImageButton2;
	private ImageView midAddImageButton;
	private ImageView midAddImageButton2;
	private ImageView rightAddImageButton;
	private ImageButton back_button;

	private EditText contentEdit;
	private EditText titleEdit;

	/**
	 * Paths for the five single-image slots: 1 backs leftAddImageButton, 2 midAddImageButton, 3
	 * rightAddImageButton, 4 leftAddImageButton2 and 5 midAddImageButton2. Empty means the slot
	 * shows the add drawable, and a click on a non-empty slot clears it rather than opening the
	 * picker.
	 */
	private String imageUrl1 = "";

	private String imageUrl2 = "";

	private String imageUrl3 = "";

	private String imageUrl4 = "";

	private String imageUrl5 = "";

	/**
	 * Login-info preferences; in this class only addIntergral writes to them, storing the running
	 * point total.
	 */
	private SharedPreferences sp;

	/**
	 * Cancelled and cleared in onPause when non-null.
	 */
	private Timer timer;

	/**
	 * Destination file for the pending camera capture, chosen before the camera starts. The TAKE
	 * branches of onActivityResult read this instead of the returned intent, so it is saved in
	 * onSaveInstanceState to survive the activity being recreated while the camera is in front.
	 */
	private String imageUrlTemp;

	private LinearLayout end_layout;
	private LinearLayout begin_layout;

	private TextView begin_str;
	private TextView end_str;

	private TextView send_str;

	private GridView gridView;

	private PhotoGridviewAdapter pga;

	/**
	 * Paths of grid photos in the order added; pga is built over this list and notified after each
	 * change, and leftAddImageButton is hidden once it holds five or more entries.
	 */
	private ArrayList<String> photoPathList = new ArrayList<String>();

	/**
	 * Grade id from the launching intent, sent unchanged with each post.
	 */
	private String q_gradeid;

	/**
	 * Sound file path; soundIsEmpty treats null and empty alike.
	 */
	private String mFileName = null;
	/**
	 * Created in onCreate, then reset and set to null in onPause.
	 */
	private MediaPlayer mPlayer = null;

	/**
	 * Proximity sensor feeding onSensorChanged, which flips audioManager between normal and
	 * in-call modes.
	 */
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private AudioManager audioManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fbfmpdzt);

		// The launching intent must carry extras, since getExtras() is dereferenced directly here.
		q_gradeid = getIntent().getExtras().getString("q_gradeid");

		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Cleared before any restore so the list holds only saved paths or nothing.
		photoPathList.clear();
		// Default result, so leaving by the back button or any finish() without a successful post
		// reports CANCEL; sendFMPDZT and addIntergral replace it on success.
		Intent i = new Intent();
		i.putExtra("result", "CANCEL");
		setResult(FMPDZT_RESULT_OK, i);
		// On recreation, restore the pending capture path, grid photos and slot paths;
		// restoredPath turns a missing key into an empty string so later checks see an empty slot.
		if (savedInstanceState != null) {
			imageUrlTemp = savedInstanceState.getString("imageUrlTemp");
			ArrayList<String> savedPhotos = savedInstanceState
					.getStringArrayList("photoPathList");
			if (savedPhotos != null) {
				photoPathList.addAll(savedPhotos);
			}
			imageUrl1 = restoredPath(savedInstanceState, "imageUrl1");
			imageUrl2 = restoredPath(savedInstanceState, "imageUrl2");
			imageUrl3 = restoredPath(savedInstanceState, "imageUrl3");
			imageUrl4 = restoredPath(savedInstanceState, "imageUrl4");
			imageUrl5 = restoredPath(savedInstanceState, "imageUrl5");
		}

		mPlayer = new MediaPlayer();

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		// Mode 0 is Context.MODE_PRIVATE.
		sp = getSharedPreferences("ZHYEY_LOGININFO", 0);

		gridView = (GridView) findViewById(R.id.gridview);
		// The adapter is created after the restore above, so its first draw already includes
		// restored photos.
		pga = new PhotoGridviewAdapter(this, photoPathList);
		gridView.setAdapter(pga);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The viewer receives the whole grid as Photo objects plus the tapped index under
				// "count", so it can open at that picture.
				ArrayList<Photo> photoList = getPhotoList();
				Intent i = new Intent();
				i.setClass(FBFMPDZTActivity.this, ShowPictureActivity.class);

				Bundle b = new Bundle();
				b.putSerializable("photoList", photoList);
				b.putInt("count", position);

				i.putExtras(b);

				startActivity(i);

			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Deletes the photo at that cell and re-shows the add button once the count falls
				// below five; e.g. removing one of five photos leaves four and makes it VISIBLE
				// again. Returning true consumes the press so onItemClick does not also fire.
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

		// Although laid out among the slots, this button feeds the grid: it clears imageUrl1 if
		// set, otherwise a camera capture is appended to photoPathList and the album choice opens
		// the multi-photo chooser.
		leftAddImageButton = (ImageView) findViewById(R.id.leftAddImageButton);
		leftAddImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((imageUrl1 != null) & (imageUrl1 != "")) {
					imageUrl1 = "";
					BitmapUtils bu = new BitmapUtils(FBFMPDZTActivity.this);
					bu.display(leftAddImageButton, "");
					leftAddImageButton
							.setBackgroundResource(R.drawable.add_image_button_selector);
				} else {
					// The first item starts the camera with RESULT_LEFT_TAKE_IMAGE; the second
					// opens PhotoFolderAndChooserActivity with the current photo count under
					// "count" and request code 202, whose reply carries an "addList" of paths.
					AlertDialog.Builder choseImageDialog = new AlertDialog.Builder(
							FBFMPDZTActivity.this).setTitle("请选择").setItems(
							new String[] { "拍照", "从相片中选择" },
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										doTakePhotoViaCamera(RESULT_LEFT_TAKE_IMAGE);
										break;
									case 1:
										Intent i = new Intent(
												FBFMPDZTActivity.this,
												PhotoFolderAndChooserActivity.class);
										Bundle b = new Bundle();
										b.putInt("count", photoPathList.size());
										i.putExtras(b);
										startActivityForResult(i, 202);
										break;
									}
								}
							});
					// A null listener lets the negative button simply close the dialog.
					choseImageDialog.setNegativeButton("取消", null);
					choseImageDialog.show();
				}

			}
		});

		// Single-image slot 4: a filled slot is cleared back to the add drawable; an empty one
		// offers camera capture (RESULT_LEFT_TAKE_IMAGE2) or a system image pick
		// (RESULT_LEFT_LOAD_IMAGE2), and onActivityResult stores the resulting path in imageUrl4.
		leftAddImageButton2 = (ImageView) findViewById(R.id.leftAddImageButton2);
		leftAddImageButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((imageUrl4 != null) & (imageUrl4 != "")) {
					// Clearing the field first means the next click on this slot opens the chooser
					// again.
					imageUrl4 = "";
					BitmapUtils bu = new BitmapUtils(FBFMPDZTActivity.this);
					bu.display(leftAddImageButton2, "");
					leftAddImageButton2
							.setBackgroundResource(R.drawable.add_image_button_selector);
				} else {
					AlertDialog.Builder choseImageDialog = new AlertDialog.Builder(
							FBFMPDZTActivity.this).setTitle("请选择").setItems(
							new String[] { "拍照", "从相片中选择" },
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										doTakePhotoViaCamera(RESULT_LEFT_TAKE_IMAGE2);
										break;
									case 1:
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
							});
					choseImageDialog.setNegativeButton("取消", null);
					choseImageDialog.show();
				}
			}
		});

		// Slot 2, same pattern as slot 4, using RESULT_MID_TAKE_IMAGE and RESULT_MID_LOAD_IMAGE
		// and storing into imageUrl2.
		midAddImageButton = (ImageView) findViewById(R.id.midAddImageButton);
		midAddImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((imageUrl2 != null) & (imageUrl2 != "")) {
					imageUrl2 = "";
					BitmapUtils bu = new BitmapUtils(FBFMPDZTActivity.this);
					bu.display(midAddImageButton, "");
					midAddImageButton
							.setBackgroundResource(R.drawable.add_image_button_selector);
				} else {
					AlertDialog.Builder choseImageDialog = new AlertDialog.Builder(
							FBFMPDZTActivity.this).setTitle("请选择").setItems(
							new String[] { "拍照", "从相片中选择" },
							new DialogInterface.OnClickListener() {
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
										openAlbumIntent.putExtra("return-data",
												true);
										startActivityForResult(openAlbumIntent,
												RESULT_MID_LOAD_IMAGE);
										break;
									}
								}
							});
					choseImageDialog.setNegativeButton("取消", null);
					choseImageDialog.show();
				}

			}
		});

		// Slot 5, same pattern, using the MID ...2 request codes and storing into imageUrl5.
		midAddImageButton2 = (ImageView) findViewById(R.id.midAddImageButton2);
		midAddImageButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((imageUrl5 != null) & (imageUrl5 != "")) {
					imageUrl5 = "";
					BitmapUtils bu = new BitmapUtils(FBFMPDZTActivity.this);
					bu.display(midAddImageButton2, "");
					midAddImageButton2
							.setBackgroundResource(R.drawable.add_image_button_selector);
				} else {
					AlertDialog.Builder choseImageDialog = new AlertDialog.Builder(
							FBFMPDZTActivity.this).setTitle("请选择").setItems(
							new String[] { "拍照", "从相片中选择" },
							new DialogInterface.OnClickListener() {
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
										openAlbumIntent.putExtra("return-data",
												true);
										startActivityForResult(openAlbumIntent,
												RESULT_MID_LOAD_IMAGE2);
										break;
									}
								}
							});
					choseImageDialog.setNegativeButton("取消", null);
					choseImageDialog.show();
				}

			}
		});

		// Slot 3, same pattern, using the RIGHT request codes and storing into imageUrl3.
		rightAddImageButton = (ImageView) findViewById(R.id.rightAddImageButton);
		rightAddImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((imageUrl3 != null) & (imageUrl3 != "")) {
					imageUrl3 = "";
					BitmapUtils bu = new BitmapUtils(FBFMPDZTActivity.this);
					bu.display(rightAddImageButton, "");
					rightAddImageButton
							.setBackgroundResource(R.drawable.add_image_button_selector);
				} else {
					AlertDialog.Builder choseImageDialog = new AlertDialog.Builder(
							FBFMPDZTActivity.this).setTitle("请选择").setItems(
							new String[] { "拍照", "从相片中选择" },
							new DialogInterface.OnClickListener() {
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
										openAlbumIntent.putExtra("return-data",
												true);
										startActivityForResult(openAlbumIntent,
												RESULT_RIGHT_LOAD_IMAGE);
										break;
									}
								}
							});
					choseImageDialog.setNegativeButton("取消", null);
					choseImageDialog.show();
				}

			}
		});

		contentEdit = (EditText) findViewById(R.id.contentEdit);
		titleEdit = (EditText) findViewById(R.id.titleEdit);

		begin_str = (TextView) findViewById(R.id.begin_str);
		end_str = (TextView) findViewById(R.id.end_str);

		begin_layout = (LinearLayout) findViewById(R.id.begin_layout);
		// Each date row opens a DatePickerFragment bound to its own label, which receives the
		// chosen date as text.
		begin_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new DatePickerFragment(
						FBFMPDZTActivity.this, begin_str);
				newFragment.show(getSupportFragmentManager(), "timePicker");
			}
		});

		end_layout = (LinearLayout) findViewById(R.id.end_layout);
		end_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new DatePickerFragment(
						FBFMPDZTActivity.this, end_str);
				newFragment.show(getSupportFragmentManager(), "timePicker");
			}
		});

		send_str = (TextView) findViewById(R.id.send_str);
		send_str.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title is required after trimming, so one of only spaces is rejected; the
				// literal duration 1 equals Toast.LENGTH_LONG.
				if (titleEdit.getText().toString().trim().length() < 1) {
					Toast.makeText(FBFMPDZTActivity.this, "标题不能为空", 1).show();
					return;
				}

				// At least one of text or photos must be present: blank text with two photos
				// passes, blank text with zero photos is rejected.
				if ((contentEdit.getText().toString().trim().length() < 1)
						& (photoPathList.size() < 1)) {
					Toast.makeText(FBFMPDZTActivity.this, "内容、图片不能都为空",
							Toast.LENGTH_LONG).show();
					return;
				}
				// Copy the grid in reverse, so [a, b, c] is sent as [c, b, a]; photoPathList
				// itself keeps its order.
				ArrayList<String> sendPhotoList = new ArrayList<String>();

				for (int i = photoPathList.size() - 1; i >= 0; i--) {
					sendPhotoList.add(photoPathList.get(i));
				}

				sendFMPDZT(titleEdit.getText().toString().trim(), contentEdit
						.getText().toString().trim(), sendPhotoList);

			}
		});

		// Paint restored slot paths now that all five views exist; empty paths leave the add
		// drawable, and the add button hides at five or more grid photos.
		showSlot(leftAddImageButton, imageUrl1);
		showSlot(midAddImageButton, imageUrl2);
		showSlot(rightAddImageButton, imageUrl3);
		showSlot(leftAddImageButton2, imageUrl4);
		showSlot(midAddImageButton2, imageUrl5);
		leftAddImageButton.setVisibility(photoPathList.size() >= 5 ? View.GONE
				: View.VISIBLE);
	}

	/**
	 * Date dialog that writes its pick into the view given at construction.
	 */
	static protected class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		private View v;

		/**
		 * Used when the framework re-creates the fragment; v then stays null and onDateSet writes
		 * nothing.
		 */
		public DatePickerFragment() {
		}

		/**
		 * The context argument is not kept; only the target view is stored.
		 */
		public DatePickerFragment(Context context, View view) {
			this.v = view;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			// The picker opens on today's date each time, not on the date already shown in the
			// label.
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		public void onDateSet(DatePicker view, int year, int month, int day) {
			// DatePicker months are zero-based, so month index 8 becomes 9 and is padded to "09";
			// a day of 5 is padded to "05", giving year-09-05.
			month += 1;
			String monthstr = month + "";
			String daystr = day + "";
			if (month < 10) {
				monthstr = "0" + month;
			}

			if (day < 10) {
				daystr = "0" + day;
			}

			// The stored view is cast to TextView, so callers must pass a TextView.
			if (v != null) {
				((TextView) v).setText(year + "-" + monthstr + "-" + daystr);
			}

		}
	}

	/**
	 * Posts title, text and photo paths through Api, showing a progress dialog until either
	 * callback dismisses it.
	 */
	protected void sendFMPDZT(String title, String postcontent,
			ArrayList<String> photoList) {
		showProgressDialog();
		Api api = new Api(FBFMPDZTActivity.this, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Success needs a retCode key equal to 0; any other retCode, a missing key or
					// unparseable JSON shows the same failure toast and leaves the screen open to
					// try again.
					if (jsonObject.has("retCode")
							&& (jsonObject.getInt("retCode") == 0)) {
						Toast.makeText(FBFMPDZTActivity.this, "帖子发布成功",
								Toast.LENGTH_SHORT).show();

						// The caller reads "HALFOK" from this intent, replacing the CANCEL default
						// set in onCreate.
						Intent i = new Intent(FBFMPDZTActivity.this,
								FMPDDetailActivity.class);
						i.putExtra("result", "HALFOK");
						setResult(FMPDZT_RESULT_OK, i);
						// 直接结束本界面
						FBFMPDZTActivity.this.finish();
					} else {
						Toast.makeText(FBFMPDZTActivity.this, "操作失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(FBFMPDZTActivity.this, "操作失败，请重试",
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				Toast.makeText(FBFMPDZTActivity.this, "操作失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		});
		// Teacher and area ids come from the logged-in user's school record, and the last argument
		// is ISCMCC applied to its mobtype.
		api.sendFMPDZT(
				myApp.getUserSchool().getTeacherid(),
				myApp.getUserSchool().getAreaid(),
				q_gradeid,
				title,
				postcontent,
				photoList,
				ISCMCC(FBFMPDZTActivity.this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * True when no sound path is set, treating null and empty the same.
	 */
	protected boolean soundIsEmpty() {
		return ((mFileName == null) || mFileName.isEmpty()) ? true : false;
	}

	/**
	 * Wraps each grid path as a Photo in grid order, passing the path as both the second and third
	 * constructor arguments and empty strings elsewhere.
	 */
	private ArrayList<Photo> getPhotoList() {
		ArrayList<Photo> list = new ArrayList<Photo>();
		for (int i = 0; i < photoPathList.size(); i++) {
			Photo p = new Photo("", photoPathList.get(i), photoPathList.get(i),
					"", "");
			list.add(p);
		}
		return list;
	}

	// 拍照获得图片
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
	 * Upload folder on external storage, created on demand; returns its absolute path.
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
	 * Maps a missing or empty saved value to the empty string.
	 */
	private String restoredPath(Bundle b, String key) {
		String path = b.getString(key);
		return (path == null || path.isEmpty()) ? "" : path;
	}

	/**
	 * Shows the image at path in the slot and removes the add-button background; null or empty
	 * paths leave the slot untouched.
	 */
	private void showSlot(ImageView slot, String path) {
		if (path != null && !path.isEmpty()) {
			new BitmapUtils(this).display(slot, path);
			slot.setBackgroundResource(0);
		}
	}

	/**
	 * Each request code has its own check and all codes differ, so at most one branch acts per
	 * result. Every branch requires RESULT_OK, so a cancelled pick or capture changes nothing but
	 * the visibility update at the end.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Album result for slot 1: the returned Uri is resolved to a path, and a null path leaves
		// the slot as it was.
		if ((requestCode == RESULT_LEFT_LOAD_IMAGE) && (resultCode == RESULT_OK)
				&& (null != data)) {
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath != null) {
				BitmapUtils bu = new BitmapUtils(FBFMPDZTActivity.this);
				bu.display(leftAddImageButton, picturePath);
				imageUrl1 = picturePath;
				leftAddImageButton.setBackgroundResource(0);
			}
		}
		// Camera capture for the grid appends the path chosen in doTakePhotoViaCamera; data is not
		// read because the camera wrote to that file.
		if (requestCode == RESULT_LEFT_TAKE_IMAGE && resultCode == RESULT_OK) {
			photoPathList.add(imageUrlTemp);
			pga.notifyDataSetChanged();
		}
		if (requestCode == RESULT_LEFT_LOAD_IMAGE2 && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath != null) {
				BitmapUtils bu = new BitmapUtils(FBFMPDZTActivity.this);
				bu.display(leftAddImageButton2, picturePath);
				imageUrl4 = picturePath;
				leftAddImageButton2.setBackgroundResource(0);
			}
		}
		// Slot camera results also use imageUrlTemp rather than the returned intent.
		if (requestCode == RESULT_LEFT_TAKE_IMAGE2 && resultCode == RESULT_OK) {
			BitmapUtils bu = new BitmapUtils(FBFMPDZTActivity.this);
			bu.display(leftAddImageButton2, imageUrlTemp);
			imageUrl4 = imageUrlTemp;
			leftAddImageButton2.setBackgroundResource(0);
		}
		if ((requestCode == RESULT_MID_LOAD_IMAGE) && (resultCode == RESULT_OK)
				&& (null != data)) {
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath != null) {
				BitmapUtils bu = new BitmapUtils(FBFMPDZTActivity.this);
				bu.display(midAddImageButton, picturePath);
				imageUrl2 = picturePath;
				midAddImageButton.setBackgroundResource(0);
			}
		}
		if (requestCode == RESULT_MID_TAKE_IMAGE && resultCode == RESULT_OK) {
			BitmapUtils bu = new BitmapUtils(FBFMPDZTActivity.this);
			bu.display(midAddImageButton, imageUrlTemp);
			imageUrl2 = imageUrlTemp;
			midAddImageButton.setBackgroundResource(0);
		}
		if (requestCode == RESULT_MID_LOAD_IMAGE2 && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath != null) {
				BitmapUtils bu = new BitmapUtils(FBFMPDZTActivity.this);
				bu.display(midAddImageButton2, picturePath);
				imageUrl5 = picturePath;
				midAddImageButton2.setBackgroundResource(0);
			}
		}
		if (requestCode == RESULT_MID_TAKE_IMAGE2 && resultCode == RESULT_OK) {
			BitmapUtils bu = new BitmapUtils(FBFMPDZTActivity.this);
			bu.display(midAddImageButton2, imageUrlTemp);
			imageUrl5 = imageUrlTemp;
			midAddImageButton2.setBackgroundResource(0);
		}
		if ((requestCode == RESULT_RIGHT_LOAD_IMAGE)
				&& (resultCode == RESULT_OK) && (null != data)) {
			Uri selectedImage = data.getData();
			String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
			if (picturePath != null) {
				BitmapUtils bu = new BitmapUtils(FBFMPDZTActivity.this);
				bu.display(rightAddImageButton, picturePath);
				imageUrl3 = picturePath;
				rightAddImageButton.setBackgroundResource(0);
			}
		}
		if (requestCode == RESULT_RIGHT_TAKE_IMAGE && resultCode == RESULT_OK) {
			BitmapUtils bu = new BitmapUtils(FBFMPDZTActivity.this);
			bu.display(rightAddImageButton, imageUrlTemp);
			imageUrl3 = imageUrlTemp;
			rightAddImageButton.setBackgroundResource(0);
		} 
		// 多图片选择
		if (requestCode == 202 && resultCode == RESULT_OK) {
			// Appends the chosen paths from the "addList" extra after the existing ones.
			photoPathList.addAll(data.getStringArrayListExtra("addList"));
			pga.notifyDataSetChanged();
		}
		// Runs after every result, cancelled ones included; e.g. 3 existing photos plus 2 chosen
		// gives 5 and hides the add button.
		if (photoPathList.size() >= 5) {
			leftAddImageButton.setVisibility(View.GONE);
		} else {
			leftAddImageButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Saves exactly what onCreate restores; imageUrlTemp belongs here because this activity may be
	 * destroyed while the camera is open and recreated before its result arrives.
	 */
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
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Starts statistics tracking and begins receiving proximity readings; onPause stops both.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(FBFMPDZTActivity.this);
		mSensorManager.registerListener(this, mSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(FBFMPDZTActivity.this);
		mSensorManager.unregisterListener(this);
		// Restores normal audio mode in case the sensor left it in in-call mode, then releases the
		// player and timer references.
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
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// An exact match with the sensor's maximum range selects normal mode, and any other
		// reading selects in-call mode; e.g. with a range of 5, a reading of 0 switches to
		// in-call.
		float range = event.values[0];
		if (range == mSensor.getMaximumRange()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
		} else {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}
	}

	/**
	 * Requests points for action type "40" and, when the reply reports one record, finishes with
	 * result OK plus point and sumpoint extras if points were awarded, or HALFOK otherwise.
	 */
	public void addIntergral() {
		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.i("intresponse", response);
				Intent resultIntent = new Intent();
				try {
					JSONObject object = new JSONObject(response);
					// Nothing happens unless reCount is the string "1"; then the first reObj
					// element supplies the points earned and the new total.
					if (object.has("reCount")) {
						if (object.getString("reCount").equals("1")) {
							JSONObject object2 = object
									.getJSONArray("reObj").getJSONObject(0);
							int intergralsingle = object2
									.getInt("intergralsingle");
							String sumIntergral = object2
									.getString("intergralsum");
							// Only a positive award updates the stored total; e.g. intergralsingle
							// 5 with intergralsum "120" saves "120" and returns point "5".
							if (intergralsingle > 0) {
								sp.edit()
										.putString("sumintergral", sumIntergral)
										.commit();
								resultIntent.putExtra("point", intergralsingle
										+ "");
								resultIntent.putExtra("sumpoint", sumIntergral);
								resultIntent.putExtra("result", "OK");
							} else {
								resultIntent.putExtra("result", "HALFOK");
							}
							setResult(FMPDZT_RESULT_OK, resultIntent);
							// 直接结束本界面
							finish();
						}
					}
				} catch (JSONException e) {
					// Parse errors are only printed, and the screen stays open.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String message) {
				// Failures are only logged; no result is set and the screen stays open.
				Log.i("message", message);
			}
		});
		api.B_Intergral_Interf(myApp.getUserSchool().getIsbzr(), "40", myApp
				.getUserSchool().getAreaid(), myApp.getUserSchool()
				.getTeacherid(), "", "", myApp.getUserSchool().getSchid(), "",
				ISCMCC(FBFMPDZTActivity.this, myApp.getUserSchool()
						.getMobtype()));
	}
}
