/*
 * A feedback screen with two tabs: a form that submits question text with up to five attached
 * photos, and a list of common questions fetched from the server. Photos arrive through
 * onActivityResult, either from the camera (doTakePhotoViaCamera picks a temp file path first) or
 * from a multi-photo picker launched with request code 202. photoPathList is shared by the grid
 * adapter, the add button's visibility and the upload in addQuestion. imageUrlTemp is written to
 * the saved-instance bundle and read back in onCreate, so the camera result can still find its
 * file after the activity is recreated.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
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
import com.alvalor.teschoolforandroidmobile.adapter.CJQListAdapter;
import com.alvalor.teschoolforandroidmobile.adapter.PhotoGridviewAdapter;
import com.alvalor.teschoolforandroidmobile.vo.CommonQuestion;
import com.alvalor.utils.Constantstatic;
import com.alvalor.utils.JSONUtils;
import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题反馈
 */
public class WTFKActivity extends BaseActivity {

	 /** 左边取本地 **/
	private static int RESULT_LEFT_LOAD_IMAGE = 1001;
	/** 左边拍照 **/
	private static int RESULT_LEFT_TAKE_IMAGE = 1002;
	/** 中间取本地 **/
	private static int RESULT_MID_LOAD_IMAGE = 2001;
	/** 中间拍照 **/
	private static int RESULT_MID_TAKE_IMAGE = 2002;
	/** 右边取本地 **/
	private static int RESULT_RIGHT_LOAD_IMAGE = 3001;
	/** 右边拍照 **/
	private static int RESULT_RIGHT_TAKE_IMAGE = 3002;
	
	/** 左边取本地 **/
	private static int RESULT_LEFT_LOAD_IMAGE2 = 1101;
	/** 左边拍照 **/
	private static int RESULT_LEFT_TAKE_IMAGE2 = 1102;
	/** 中间取本地 **/
	private static int RESULT_MID_LOAD_IMAGE2 = 2101;
	/** 中间拍照 **/
	private static int RESULT_MID_TAKE_IMAGE2 = 2102;
	
	/**
	 * Target file path set by doTakePhotoViaCamera just before launching the camera. The
	 * *_TAKE_IMAGE branches of onActivityResult read it back, since the camera result intent
	 * carries no path here.
	 */
	private String imageUrlTemp; // 暂时存图的URL;
	/**
	 * An empty string means no image for that slot. A non-empty imageUrl1 makes a tap on the left
	 * button clear the image instead of opening the chooser dialog.
	 */
	private String imageUrl1 = "";
	private String imageUrl2 = "";
	private String imageUrl3 = "";
	private String imageUrl4 = "";
	private String imageUrl5 = "";
	
	private EditText wenti_edit ;
	private Button myquestion_button;
	private Button question_button;
	private LinearLayout tijiao_button_layout;
	private LinearLayout tijiao_layout;
	private ListView body_list;
	
	/**
	 * Dialog labels. The index order (0 camera, 1 gallery) must match the switch in the left
	 * button's dialog listener.
	 */
	private String[] item;
	private ImageButton back_button;
	private LinearLayout back_button_layout;
	
	private ImageView leftAddImageButton;
	private ImageView midAddImageButton;
	private ImageView rightAddImageButton;
	
	private ImageView leftAddImageButton2;
	private ImageView midAddImageButton2;
	
	private TextView title_str;
	private TextView send_str;
	
	/**
	 * Backing list for cjqListAdapter. getQusetion fetches only while it is empty, so it is filled
	 * at most once per successful load.
	 */
	private ArrayList<CommonQuestion> cjqInfos;
	private CJQListAdapter cjqListAdapter;
	
	private GridView gridView;
	private PhotoGridviewAdapter pga;
	private String filePath;
	/**
	 * Chosen photo paths, shared by reference with pga and sent as-is by addQuestion. The limit of
	 * five is kept only by hiding leftAddImageButton, not by refusing adds.
	 */
	private ArrayList<String> photoPathList = new ArrayList<String>();
	private RelativeLayout grid_relative;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending camera path when the activity was recreated while the camera app
		// was in front.
		if (savedInstanceState != null) {
			imageUrlTemp = savedInstanceState.getString("imageUrlTemp");
		}
		setContentView(R.layout.activity_wtfk);
		
		title_str = (TextView) findViewById(R.id.title_str);
		
		cjqInfos = new ArrayList<CommonQuestion>();
		// The adapter holds the same list object, so appending to cjqInfos and calling
		// notifyDataSetChanged is enough to refresh the list view.
		cjqListAdapter = new CJQListAdapter(WTFKActivity.this, cjqInfos);
		body_list = (ListView)findViewById(R.id.body_list);
		body_list.setAdapter(cjqListAdapter);
		
		grid_relative = (RelativeLayout)findViewById(R.id.grid_relative);
		gridView = (GridView) findViewById(R.id.gridview);
		pga = new PhotoGridviewAdapter(WTFKActivity.this, photoPathList);
		gridView.setAdapter(pga);
		// Long-press removes the photo at that grid position. Example: with 5 photos, removing one
		// leaves 4, which is below 5, so the add button becomes visible again. Returning true
		// consumes the event so no normal click follows.
		gridView.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 删除图片
					photoPathList.remove(position);
					pga.notifyDataSetChanged();
					if(photoPathList.size()<5){
						leftAddImageButton.setVisibility(View.VISIBLE);
					}
					return true;
				}
			});
		leftAddImageButton = (ImageView)findViewById(R.id.leftAddImageButton);
		midAddImageButton = (ImageView)findViewById(R.id.midAddImageButton);
		rightAddImageButton = (ImageView)findViewById(R.id.rightAddImageButton);

		leftAddImageButton2 = (ImageView)findViewById(R.id.leftAddImageButton2);
		midAddImageButton2 = (ImageView)findViewById(R.id.midAddImageButton2);

		leftAddImageButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// A set image is cleared on tap: displaying "" and restoring the selector
				// background puts the button back to its empty look.
				if(imageUrl1!=null&&imageUrl1!=""){
					imageUrl1="";
					BitmapUtils bu=new BitmapUtils(WTFKActivity.this);
					bu.display(leftAddImageButton, "");
					leftAddImageButton.setBackgroundResource(R.drawable.add_image_button_selector);
				}else{
					item = new String[] { "拍照","从相片中选择" };
					new AlertDialog.Builder(WTFKActivity.this)
						.setTitle("请选择")
						.setItems(item, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									doTakePhotoViaCamera(RESULT_LEFT_TAKE_IMAGE);
									break;
								case 1:
									// The picker receives the current photo count under "count".
									// Its result comes back as request 202 with an "addList"
									// extra.
									Intent i = new Intent(WTFKActivity.this,
											PhotoFolderAndChooserActivity.class);
									Bundle b = new Bundle();
									b.putInt("count", photoPathList.size());
									i.putExtras(b);
									startActivityForResult(i, 202);
									break;
								}
							}
						}).setNegativeButton("取消", null).show() ;
				}
			}
		});
		
		back_button = (ImageButton)findViewById(R.id.back_button);
		back_button.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tijiao_button_layout = (LinearLayout)findViewById(R.id.tijiao_button_layout);
		wenti_edit = (EditText) findViewById(R.id.wenti_edit);
		tijiao_layout = (LinearLayout)findViewById(R.id.tijiao_layout);
		// Submit is refused with a toast when the text is blank after trimming. Otherwise the
		// trimmed text is sent, e.g. "  hi  " becomes "hi".
		tijiao_layout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(wenti_edit.getText().toString().trim().isEmpty()){
					Toast.makeText(WTFKActivity.this,"请先输入问题内容",Toast.LENGTH_SHORT).show();
				}else{
					addQuestion(wenti_edit.getText().toString().trim());
				}
				
			}
		});
		
		send_str = (TextView)findViewById(R.id.send_str);
		send_str.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				startActivity(new Intent(WTFKActivity.this,HistroyQuestionActivity.class));
				
			}
		});
		setBottomBar();
		
	}
	/**
	 * Wires the two tab buttons. The "my feedback" tab starts selected, so the form is visible at
	 * first. Each click sets one button selected and the other not, then swaps which sections are
	 * visible.
	 */
	private void setBottomBar(){
		myquestion_button = (Button)findViewById(R.id.myquestion_button);
		myquestion_button.setSelected(true);
		myquestion_button.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				myquestion_button.setSelected(true);
				question_button.setSelected(false);
				tijiao_button_layout.setVisibility(View.VISIBLE);
				wenti_edit.setVisibility(View.VISIBLE);
				body_list.setVisibility(View.GONE);
				title_str.setText("我要反馈");
				grid_relative.setVisibility(View.VISIBLE);
			}
		});
		question_button = (Button)findViewById(R.id.question_button);
		question_button.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				myquestion_button.setSelected(false);
				question_button.setSelected(true);
				// Called on every switch to this tab, but getQusetion itself skips the request
				// once questions are loaded.
				getQusetion();
				tijiao_button_layout.setVisibility(View.GONE);
				wenti_edit.setVisibility(View.GONE);
				body_list.setVisibility(View.VISIBLE);
				title_str.setText("常见问题");
				grid_relative.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Shows a progress dialog and requests the common questions. On retCode 0 each element of
	 * retObj is parsed into a CommonQuestion and appended. A nonzero retCode, a JSON error or a
	 * failure leaves the list empty, so the next tab switch requests again. Either way the
	 * progress dialog is dismissed.
	 */
	protected void getQusetion() {
		if(cjqInfos.size()==0){
			showProgressDialog();
			new Api(this, new CallBack() {
				@Override
				public void onSuccess(String response) {
					dismissProgressDialog();
					Log.i("common",response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						if(jsonObject.has("retCode")&&jsonObject.getInt("retCode")==0){
							JSONArray jsonArray = jsonObject.getJSONArray("retObj");
							for(int i=0;i<jsonArray.length();i++){
								CommonQuestion cji = JSONUtils.fromJson(jsonArray.getString(i), CommonQuestion.class);
								cjqInfos.add(cji);
							}
							cjqListAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
					}
				}
				@Override
				public void onFailure(String message) {
					dismissProgressDialog();
				}
			}).getCommonQuestion(ISCMCC(this, myApp.getUserSchool().getMobtype()));
		}
		
	}
	/**
	 * Uploads the question with the user's area and teacher ids, the text, "0", the device model
	 * plus a client label, the photo paths and the ISCMCC flag. Only retCode 0 clears the form.
	 * Any other outcome shows a retry toast and keeps the text and photos so the user can resend.
	 */
	private void addQuestion(String probcontext){
		showProgressDialog();
		new Api(this, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				Log.i("asuccess",responseInfo.result);
				try{
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if(jsonObject.has("retCode")&&jsonObject.getInt("retCode")==0){
						Toast.makeText(WTFKActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						wenti_edit.setText("");
						// peekDecorView returns null if the window has no decor view yet. The
						// check avoids using a null view for the window token.
						View view = WTFKActivity.this.getWindow().peekDecorView();
					    if (view != null) {
					        InputMethodManager inputmanger = (InputMethodManager) WTFKActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					        inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
					    }
						// Clears the shared list and notifies pga. The add button is shown
						// directly because onActivityResult, which normally re-checks the limit,
						// does not run here.
						photoPathList.clear();
						leftAddImageButton.setVisibility(View.VISIBLE);
						pga.notifyDataSetChanged();
					}else{
						Toast.makeText(WTFKActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					}
				}catch(JSONException e){
					Toast.makeText(WTFKActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				dismissProgressDialog();
				Toast.makeText(WTFKActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).addQuestionNew(myApp.getUserSchool().getAreaid(), myApp.getUserSchool()
				.getTeacherid(), probcontext, "0", Build.MODEL +"智慧幼儿园教师客户端",photoPathList, ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each block below is independent and matches one request code with RESULT_OK. Load
		// branches also require a non-null intent, because a gallery result carries its URI in it.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_LEFT_LOAD_IMAGE
				&& resultCode == RESULT_OK && null != data) {
			// Resolves the returned content URI to a file path by reading the MediaStore DATA
			// column of the first row. The path is then both displayed in the button and kept in
			// the slot's imageUrl field.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			BitmapUtils bu=new BitmapUtils(this);
	        bu.display(leftAddImageButton, picturePath);
			imageUrl1 = picturePath;
			leftAddImageButton.setBackgroundResource(0);
		}
		// Camera result for the left button: the image at imageUrlTemp is loaded by
		// Constantstatic.getimage and saved under the current time in milliseconds. That saved
		// file's path is added to photoPathList. Example: s = 1234 adds
		// Constantstatic.getUploadMediaPath() + "1234.jpg".
		if (requestCode == RESULT_LEFT_TAKE_IMAGE && resultCode == RESULT_OK) {
			long s = System.currentTimeMillis();
			Constantstatic.saveBitmapToSD(Constantstatic.getimage(imageUrlTemp), s+"");
			photoPathList.add(Constantstatic.getUploadMediaPath()+s+".jpg");
			pga.notifyDataSetChanged();
		}
		
		if (requestCode == RESULT_LEFT_LOAD_IMAGE2
				&& resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			BitmapUtils bu=new BitmapUtils(this);
	        bu.display(leftAddImageButton2, picturePath);
			imageUrl4 = picturePath;
			leftAddImageButton2.setBackgroundResource(0);
		}
		// The camera-result branches for the other buttons skip copying: each shows the captured
		// file at imageUrlTemp directly and records that path in its own imageUrl field.
		if (requestCode == RESULT_LEFT_TAKE_IMAGE2 && resultCode == RESULT_OK) {
			BitmapUtils bu=new BitmapUtils(this);
	        bu.display(leftAddImageButton2, imageUrlTemp);
			imageUrl4 = imageUrlTemp;
			leftAddImageButton2.setBackgroundResource(0);
		}
		
		if (requestCode == RESULT_MID_LOAD_IMAGE
				&& resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			BitmapUtils bu=new BitmapUtils(this);
	        bu.display(midAddImageButton, picturePath);
			imageUrl2 = picturePath;
			midAddImageButton.setBackgroundResource(0);
		}
		if (requestCode == RESULT_MID_TAKE_IMAGE && resultCode == RESULT_OK) {
			BitmapUtils bu=new BitmapUtils(this);
	        bu.display(midAddImageButton, imageUrlTemp);
			imageUrl2 = imageUrlTemp;
			midAddImageButton.setBackgroundResource(0);
		}
		
		if (requestCode == RESULT_MID_LOAD_IMAGE2
				&& resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			BitmapUtils bu=new BitmapUtils(this);
	        bu.display(midAddImageButton2, picturePath);
			imageUrl5 = picturePath;
			midAddImageButton2.setBackgroundResource(0);
		}
		if (requestCode == RESULT_MID_TAKE_IMAGE2 && resultCode == RESULT_OK) {
			BitmapUtils bu=new BitmapUtils(this);
	        bu.display(midAddImageButton2, imageUrlTemp);
			imageUrl5 = imageUrlTemp;
			midAddImageButton2.setBackgroundResource(0);
		}
		

		if (requestCode == RESULT_RIGHT_LOAD_IMAGE
				&& resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			BitmapUtils bu=new BitmapUtils(this);
	        bu.display(rightAddImageButton, picturePath);
			imageUrl3 = picturePath;
			rightAddImageButton.setBackgroundResource(0);
		}
		if (requestCode == RESULT_RIGHT_TAKE_IMAGE && resultCode == RESULT_OK) {
			BitmapUtils bu=new BitmapUtils(this);
	        bu.display(rightAddImageButton, imageUrlTemp);
			imageUrl3 = imageUrlTemp;
			rightAddImageButton.setBackgroundResource(0);
		}

		// Appends every path the picker returned under "addList" to the shared list, then
		// refreshes the grid.
		if(requestCode == 202 && resultCode == RESULT_OK) {
			photoPathList.addAll(data.getStringArrayListExtra("addList"));
			pga.notifyDataSetChanged();
		}
		// This runs after every result, cancelled ones included. For example, 3 photos plus 2
		// chosen makes 5 and hides the add button. A long-press removal or a successful submit
		// shows it again.
		if(photoPathList.size()>=5){
			leftAddImageButton.setVisibility(View.GONE);
		}else{
			leftAddImageButton.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Ensures the upload directory exists and builds a timestamped temp path such as
	 * ".../tmp_upload_1234.jpg". The path is passed to the camera as an EXTRA_OUTPUT file URI, so
	 * the camera writes the image to that file. The given request code tells onActivityResult
	 * which branch handles the result.
	 */
	private void doTakePhotoViaCamera(int result) {
		File file = new File(getUploadMediaPath());
		if (!file.exists()) {
			file.mkdirs();
		}
		imageUrlTemp = file.getAbsolutePath() + "/" + "tmp_upload_"
				+ System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri mImageCaptureUri = Uri.fromFile(new File(imageUrlTemp));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		startActivityForResult(intent, result);
	}
	/**
	 * Returns the external-storage folder preschool/uploadMedia as an absolute path, creating it
	 * if missing. The directory check in doTakePhotoViaCamera repeats this creation step.
	 */
	public String getUploadMediaPath() {
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/preschool/uploadMedia/");// 上传目录初始化
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}
	/**
	 * Persists the pending camera path that onCreate restores. Without it a recreated activity
	 * would get a camera result with a null imageUrlTemp.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imageUrlTemp", imageUrlTemp);
	}
	/**
	 * Reports page start to the StatService analytics library. It is paired with
	 * StatService.onPause in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
