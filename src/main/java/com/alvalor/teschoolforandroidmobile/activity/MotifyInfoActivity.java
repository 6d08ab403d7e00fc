/*
 * A profile-editing screen that shows the signed-in user's name, school, first class name, avatar
 * and self-introduction, and lets the user change the introduction and the avatar. The
 * introduction is fetched from the server on start and saved through the save button. A new avatar
 * comes either from the camera, then a square crop, or from a gallery pick cropped in one step;
 * both paths end in callbackFromActivity, which shows the image and uploads it. The fields picFile
 * and photoUri carry the target file from the moment an external activity is launched until its
 * result arrives, and are kept in the saved instance state so they outlive recreation.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.vo.MyApplication;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;
import com.king.simplephotochoose.widget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MotifyInfoActivity extends BaseActivity{
	private TextView mNameTextView;
	private TextView mSchoolNameTextView;
	private TextView mClassNameTextView;
	private ImageButton mReturnButton;
	private RoundImageView mHeadImageView;
	private EditText mInfoEditText;
	private TextView mSaveTextView;
	private MyApplication mApp;
	private SharedPreferences sp;
    /**
     * File that receives the camera picture and the cropped avatar; set just before each external
     * activity is started and read in callbackFromActivity.
     */
    private File picFile;
    /**
     * File URI of picFile, handed to the camera and crop activities as their output location.
     */
    private Uri photoUri;
    /**
     * Result code passed to setResult after a successful avatar upload.
     */
    public static int MY_RESULT_OK = 101;
    /**
     * Request code for both crop flows, so a gallery crop and a post-camera crop are handled by
     * the same branch in onActivityResult.
     */
    private static final int CORP_IMAGE = 1006;
    private static final int TAKE_PHOTO = 1007;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motify_info_layout);
        // When the activity is recreated while the camera or gallery is open, the restored file
        // and URI let onActivityResult still find the picture; without this picFile would be null
        // and callbackFromActivity would do nothing.
        if(savedInstanceState!=null){
			picFile=(File) savedInstanceState.getSerializable("picFile");
			photoUri=savedInstanceState.getParcelable("photoUri");
		}
		// initData must run first because initView reads mApp.
		initData();
		initView();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
	}
	private void initData(){
		mApp=(MyApplication) getApplication();
		// Shared preferences where addIntergral stores the latest points total under
		// "sumintergral".
		sp=getSharedPreferences("ZHYEY_LOGININFO",MODE_PRIVATE);
	}
	private void initView() {
        mNameTextView=(TextView)findViewById(R.id.name);
        mSchoolNameTextView=(TextView)findViewById(R.id.school_name);
        mClassNameTextView=(TextView)findViewById(R.id.class_name);
		mReturnButton=(ImageButton)findViewById(R.id.back_button);
		mReturnButton.setOnClickListener(returnButtonListener);
		mHeadImageView=(RoundImageView)findViewById(R.id.head_image);
		mHeadImageView.setOnClickListener(changeHeadImageClickListener);
		mInfoEditText=(EditText)findViewById(R.id.intro_edit);
		mSaveTextView=(TextView)findViewById(R.id.save);
		mSaveTextView.setOnClickListener(saveTextListener);
		
		// The avatar is only loaded when the stored image address is neither null nor empty;
		// otherwise the layout's default image stays.
		if(myApp.getUser_2().getUserimg()!=null &&  !myApp.getUser_2().getUserimg().equals("")){
			BitmapUtils bu=new BitmapUtils(getApplicationContext());
			bu.display(mHeadImageView, myApp.getUser_2().getUserimg());
		}		
		if(mApp.getUserSchool().getTeachername()!=null){
			mNameTextView.setText(mApp.getUserSchool().getTeachername());
		}
		if(mApp.getUserSchool().getSchname()!=null){
			mSchoolNameTextView.setText(mApp.getUserSchool().getSchname());
		}
		// Only the first class in the list is shown; the size check keeps get(0) from failing when
		// the list is empty.
		if(mApp.getClassList().size()!=0 && mApp.getClassList().get(0)!=null && ((UserClass) mApp.getClassList().get(0)).getClassname()!=null){
			mClassNameTextView.setText(((UserClass) mApp.getClassList().get(0)).getClassname());
		}
		// The introduction arrives asynchronously, so the edit box may be filled after the screen
		// is already visible.
		getUserInfo();		
	}
	private void getUserInfo(){
		new Api(MotifyInfoActivity.this, new CallBack() {
			
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject=new JSONObject(t);
					// A reCode of 0 means success, and the remark comes from the first element of
					// reObj; parse errors and failures leave the box unchanged without any
					// message.
					if(jsonObject.has("reCode") && jsonObject.getInt("reCode")==0){
						JSONObject jObject=jsonObject.getJSONArray("reObj").getJSONObject(0);
						if(jObject.has("remark")){
							// Eight leading spaces indent the text, but the save listener trims
							// them off, so "        hello" is sent back as "hello".
							mInfoEditText.setText("        "+jObject.getString("remark"));
						}
					}
				} catch (JSONException e) {
				}
			}
			
			@Override
			public void onFailure(String strMsg) {
				
			}
		}).getIntro(myApp.getUserSchool().getTeacherid(), 
				myApp.getUserSchool().getAreaid(),ISCMCC(MotifyInfoActivity.this,myApp.getUserSchool().getMobtype()));
	}
	private void editIntro(final String remark){
		// The progress dialog opened here is dismissed in both onSuccess and onFailure.
		showProgressDialog();
		new Api(MotifyInfoActivity.this, new CallBack() {
			
			@Override
			public void onSuccess(String t) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject=new JSONObject(t);
					if(jsonObject.has("reCode") && jsonObject.getInt("reCode")==0){
						Toast.makeText(MotifyInfoActivity.this, "编辑成功",Toast.LENGTH_SHORT).show();
						// peekDecorView returns null when no window view exists yet, so the
						// keyboard is hidden only when there is a window token to use.
						View v=getWindow().peekDecorView();
						if(v!=null){//如果已经打开了，则隐藏
							InputMethodManager mInputManager=  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			                mInputManager.hideSoftInputFromWindow(v.getWindowToken(),0);
						}
					}else{
						Toast.makeText(MotifyInfoActivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(MotifyInfoActivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(String strMsg) {
				dismissProgressDialog();
				Toast.makeText(MotifyInfoActivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
			}
		}).editIntro(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getAreaid(), remark,
				ISCMCC(MotifyInfoActivity.this,myApp.getUserSchool().getMobtype()));
	}
	/**
	 * Grants points for the given integral id; three arguments are passed as empty strings.
	 */
	public void addIntergral(String integralId){
		new Api(MotifyInfoActivity.this, new CallBack() {
			
			@Override
			public void onSuccess(String t) {
				Log.i("intresponse", t);
				try {
					JSONObject object = new JSONObject(t);
					// Only a reCount of exactly "1" is processed; with intergralsingle 2 and
					// intergralsum "30", "30" is saved to preferences and IntegralAnim("2", "30")
					// runs, while a single value of 0 changes nothing.
					if(object.has("reCount")){
						if(object.getString("reCount").equals("1")){
							JSONObject object2 = object.getJSONArray("reObj").getJSONObject(0);
						int intergralsingle = object2.getInt("intergralsingle");
						String sumIntergral = object2.getString("intergralsum");
						if(intergralsingle>0){
							sp.edit().putString("sumintergral", sumIntergral).commit();
							IntegralAnim(intergralsingle+"",sumIntergral);
						}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String strMsg) {
				Log.i("message", strMsg);
			}
		}).B_Intergral_Interf(
				myApp.getUserSchool().getIsbzr(),integralId,
				myApp.getUserSchool().getAreaid(),myApp.getUserSchool().getTeacherid(),
				"", "", myApp.getUserSchool().getSchid(), "",ISCMCC(this,myApp.getUserSchool().getMobtype()));
	}
	private void changeHeadImage(){
		new AlertDialog.Builder(this)
		.setTitle("请选择")
		.setItems(new String[]{"拍照","从相片中选择"}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 is the camera option, item 1 the gallery option.
				switch (which) {
				case 0:
					doTakePhoto();
					break;
				case 1:
					doCropPhoto();
					break;

				default:
					break;
				}
			}
		})
		.setNegativeButton("取消", null)
		.show();
	}
	protected void doTakePhoto() {
        try {
            // getUploadMediaPath creates the folder if it does not exist yet.
            File uploadFileDir = new File(getUploadMediaPath());

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The millisecond timestamp gives each capture its own file name.
            picFile = new File(uploadFileDir, "upload_" + System.currentTimeMillis() + ".jpeg");
            if (!picFile.exists()) {
            	picFile.createNewFile();
            }
            photoUri = Uri.fromFile(picFile);
            // Passing the file URI as EXTRA_OUTPUT makes the camera write the picture into
            // picFile, which cropImageUriByTakePhoto then crops in place.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
            startActivityForResult(cameraIntent, TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	protected void doCropPhoto() {
		try {
            File pictureFileDir = new File(getUploadMediaPath());
            picFile = new File(pictureFileDir, "upload_" + System.currentTimeMillis() + ".jpeg");
            // Deleting and recreating leaves an empty file for the crop activity to write into.
            if (picFile.exists()) {
                picFile.delete();
            }
            if (!picFile.exists()) {
                picFile.createNewFile();
            }
            photoUri = Uri.fromFile(picFile);
            // getCropImageIntent reads photoUri, so photoUri must be assigned before this call.
            Intent intent = getCropImageIntent();
            startActivityForResult(intent, CORP_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	public void callbackFromActivity() {
        try {
            // If no file was prepared the method does nothing, and any exception is only printed.
            if (picFile != null) {
                String filePath = picFile.getAbsolutePath();
                BitmapUtils bu=new BitmapUtils(MotifyInfoActivity.this);
                bu.display(mHeadImageView, filePath);//显示头像
                // The shared user object is updated with a file URI to the new image before the
                // upload result is known.
                mApp.getUser_2().setUserimg("file://" + filePath);
                uploadPhoto(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        Log.d("debug", "onActivityResult requestCode " + requestCode + " requestCode " + resultCode);
	        // Any result other than RESULT_OK is ignored, so a cancelled camera or crop leaves
	        // picFile set but uploads nothing; a finished photo is sent on to cropping, which
	        // comes back under CORP_IMAGE.
	        switch (requestCode) {
	            case CORP_IMAGE:
	                if (resultCode == RESULT_OK) {
	                    callbackFromActivity();
	                }
	                break;
	            case TAKE_PHOTO:
	                if (resultCode == RESULT_OK) {
	                    cropImageUriByTakePhoto();
	                }
	                break;
	        }
	    }

	    public String getUploadMediaPath() {
	        // The folder sits on external storage; the result of mkdirs is not checked.
	        File f = new File(Environment.getExternalStorageDirectory() + "/eschool/uploadMedia/");
	        if (!f.exists()) {
	            f.mkdirs();
	        }
	        return f.getAbsolutePath();
	    }

	    public Intent getCropImageIntent() {
	        // A content picker with crop extras: a 1:1 aspect ratio and a 75 by 75 pixel output,
	        // written as JPEG to photoUri because return-data is false.
	        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
	        intent.setType("image/*");
	        intent.putExtra("crop", "true");
	        intent.putExtra("aspectX", 1);
	        intent.putExtra("aspectY", 1);
	        intent.putExtra("outputX", 75);//设置裁剪后的宽度
	        intent.putExtra("outputY", 75);//设置裁剪后的高度
	        intent.putExtra("noFaceDetection", true); //no face detection
	        intent.putExtra("scale", true);
	        intent.putExtra("return-data", false);
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
	        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

	        return intent;
	    }

	    public void cropImageUriByTakePhoto() {
	        // Crops the camera picture using the same URI as input and output, so the 75 by 75
	        // crop overwrites the full photo in picFile.
	        Intent intent = new Intent("com.android.camera.action.CROP");
	        intent.setDataAndType(photoUri, "image/*");
	        intent.putExtra("crop", "true");
	        intent.putExtra("aspectX", 1);
	        intent.putExtra("aspectY", 1);
	        intent.putExtra("outputX", 75);
	        intent.putExtra("outputY", 75);
	        intent.putExtra("scale", true);
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
	        intent.putExtra("return-data", false);
	        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	        intent.putExtra("noFaceDetection", true);
	        startActivityForResult(intent, CORP_IMAGE);
	    }
	    
	private void uploadPhoto(String picturePath){
		showProgressDialog();
		// Unlike the other requests, this one uses a RequestCallBack that receives a ResponseInfo,
		// whose result string holds the JSON.
		new Api(MotifyInfoActivity.this, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if(json.has("reCode") && json.getInt("reCode")==0){
						Toast.makeText(MotifyInfoActivity.this, "修改头像成功",Toast.LENGTH_SHORT).show();
						Intent i=new Intent();
						i.putExtra("result", "OK");
						// The activity reports MY_RESULT_OK with the extra "result" set to "OK" to
						// its caller but stays open.
						setResult(MY_RESULT_OK,i);
					}else{
						Toast.makeText(MotifyInfoActivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(MotifyInfoActivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				Toast.makeText(MotifyInfoActivity.this, "操作失败，请重试",Toast.LENGTH_SHORT).show();
			}
		}).editMyImage(myApp.getUserSchool().getTeacherid(), picturePath,ISCMCC(this,myApp.getUserSchool().getMobtype()));
		}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Stored here so onCreate can restore them after recreation.
		savedInstanceState.putSerializable("picFile", picFile);
		savedInstanceState.putParcelable("photoUri", photoUri);
	}
    /**
     * Closes the screen with the same slide-out animation as the system back key.
     */
    View.OnClickListener returnButtonListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
		}
	};
    View.OnClickListener saveTextListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Text made only of spaces trims to empty and is rejected, and the trimmed text is
			// what gets saved.
			if(mInfoEditText.getText().toString().trim().isEmpty()){
				Toast.makeText(MotifyInfoActivity.this, "介绍内容不能为空",Toast.LENGTH_SHORT).show();
			}else{
				editIntro(mInfoEditText.getText().toString().trim());
			}
		}
	};
	/**
	 * Opens the dialog for choosing between the camera and the gallery.
	 */
	View.OnClickListener changeHeadImageClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			changeHeadImage();
		}
	}; 
}
