/*
 * Builds a screen for composing and posting a themed entry: a title, body text, start and end
 * dates picked in a date dialog, a photo grid and four single-picture slots. Pictures come from
 * the camera, which writes to a timestamped file whose path is held in imageUrlTemp, or from a
 * gallery or multi-photo chooser. onActivityResult routes each result by request code either into
 * the shared grid list or into one slot field. onSaveInstanceState and onCreate work as a pair to
 * carry the pending camera path, the grid list and four of the slots across recreation. The send
 * button validates the form and passes the title, content, dates and grid paths to Api.sendZT.
 * Between onResume and onPause the activity also listens to the proximity sensor and switches the
 * audio mode.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.alvalor.teschoolforandroidmobile.adapter.PhotoGridviewAdapter;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.utils.BitmapUtil;
import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SensorEventListener so onSensorChanged can be registered directly against the
 * proximity sensor in onResume.
 */
public class NewZTActivity extends BaseActivity implements SensorEventListener {
	
	/**
	 * Request codes for the slot pickers, one load/take pair per slot. Each value is distinct, so
	 * in onActivityResult exactly one branch can match a returning result. The grid's multi-photo
	 * chooser uses the literal 202 instead of one of these.
	 */
	private static int RESULT_LEFT_LOAD_IMAGE = 1001;
    private static int RESULT_LEFT_TAKE_IMAGE = 1002;
    private static int RESULT_MID_LOAD_IMAGE = 2001;
    private static int RESULT_MID_TAKE_IMAGE = 2002;
    private static int RESULT_RIGHT_LOAD_IMAGE = 3001;
    private static int RESULT_RIGHT_TAKE_IMAGE = 3002;
    
    /**
     * Codes for the second-row slots, which follow the same pattern with a 1 in the hundreds digit
     * (for example 1101 and 1102 for the second left slot).
     */
    private static int RESULT_LEFT_LOAD_IMAGE2 = 1101;
    private static int RESULT_LEFT_TAKE_IMAGE2 = 1102;
    private static int RESULT_MID_LOAD_IMAGE2 = 2101;
    private static int RESULT_MID_TAKE_IMAGE2 = 2102;
    
    /**
     * Result code passed to setResult both when the screen opens (with "CANCEL") and after a
     * successful post (with "OK"), so the caller tells the outcomes apart by the "result" extra,
     * not by this code.
     */
    public static int DYNAMIC_RESULT_OK = 101;
    
    private ImageButton back_button;//返回
    
    private EditText contentEdit;//内容
    
    private ImageView leftAddImageButton;//左图片
    
    private ImageView leftAddImageButton2;//左图片2
    
    private ImageView midAddImageButton;//中图片
    
    private ImageView rightAddImageButton;//右图片
    //选择图片的路径
    private String imageUrlTemp;
    /**
     * Slot picture paths, where "" means the slot is empty: imageUrl1 is the left slot, imageUrl4
     * the second left, imageUrl2 the middle, imageUrl5 the second middle and imageUrl3 the right.
     * Only imageUrl2 to imageUrl5 are saved and restored across recreation.
     */
    private String imageUrl1="";
    private String imageUrl2="";
    private String imageUrl3="";
    private String imageUrl4="";
    private String imageUrl5="";
    
    private GridView gridView;//图片集合
    
    /**
     * Backs the photo grid. The adapter is built on this same list instance, so every add or
     * remove must be followed by pga.notifyDataSetChanged() for the grid to show it. New photos
     * are appended at the end.
     */
    private ArrayList<String> photoPathList = new ArrayList<String>();
    
    private TextView begin_str;//主题开始时间
    
    private TextView end_str;//主题结束时间
    
    private LinearLayout begin_layout;
    
    private LinearLayout end_layout;
    
    private TextView send_str;//发送
    
    private EditText titleEdit;//主题标题
    
    private PhotoGridviewAdapter pga;
    
    /**
     * Class id taken from the launching intent's "classid" extra and sent with the post.
     */
    private String classid;
    
    private ImageView midAddImageButton2;//中图片2
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_zt);
		// The activity must be started with an extras bundle holding "classid"; without an extras
		// bundle, getExtras returns null and the next line fails.
		Bundle bundle= this.getIntent().getExtras();
		classid=bundle.getString("classid");
		
		//返回
		back_button=(ImageButton)findViewById(R.id.back_button);
		// Closing through this button leaves the "CANCEL" result set below in place.
		back_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		//清空已选图片路径
		photoPathList.clear();
		
		// Sets a default result first, so any exit other than a successful post reports "CANCEL";
		// only sendDT's success path overwrites it with "OK".
		Intent intent=new Intent();
		intent.putExtra("result", "CANCEL");
		setResult(DYNAMIC_RESULT_OK, intent);
		
		// Restores the pending camera path and the grid list before the adapter is created, so a
		// recreated screen shows the earlier photos at once. The clear() above keeps entries from
		// being added twice to the list.
		if (savedInstanceState != null) {
            imageUrlTemp = savedInstanceState.getString("imageUrlTemp"); 
            if (savedInstanceState.getStringArrayList("photoPathList") != null) photoPathList.addAll(savedInstanceState.getStringArrayList("photoPathList"));
        }
		
		//录音 传感器
		mPlayer = new MediaPlayer();
		// Audio and sensor services are looked up once here; the sensor listener is registered in
		// onResume and removed in onPause.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The proximity sensor's maximum range is compared against each reading in
        // onSensorChanged.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		
		//主题图片
		gridView=(GridView)this.findViewById(R.id.gridview);
		//获得数据
		pga=new PhotoGridviewAdapter(this, photoPathList);
		//绑定适配器
		gridView.setAdapter(pga);
		//图片点击
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Builds the viewer's list from the current grid paths in grid order, so arg2, the
				// tapped position, indexes the same photo when it is passed as "count".
				ArrayList<Photo> photoList = getPhotoList();
				
				Intent intent = new Intent();
				intent.setClass(NewZTActivity.this, ShowPictureActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("photoList", photoList);
				bundle.putInt("count",arg2);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		});
		
		//图片长按
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				 // Long press deletes the photo at that position, then re-applies the five-photo
				 // cap. Example: with 5 photos the left add button is hidden; removing one leaves
				 // 4 and shows it again.
				 photoPathList.remove(arg2);
				 pga.notifyDataSetChanged();
				 if (photoPathList.size() >= 5){
					 leftAddImageButton.setVisibility(View.GONE);
				 }
		            else{
		            	leftAddImageButton.setVisibility(View.VISIBLE);
		            }
				return true;
			}
			
		});
		
		//左图片*************************************************************************
		 leftAddImageButton=(ImageView)findViewById(R.id.leftAddImageButton);
		 // The left button adds to the grid, not to its own slot. When imageUrl1 holds a path, a
		 // click only clears it; otherwise the user chooses between the camera and the multi-photo
		 // chooser.
		 leftAddImageButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				boolean isReal = (imageUrl1 != null) & (imageUrl1 != "");//判断是否含有照片
				
				if(isReal)//有照片
				{
					// Clearing sets the path to "", displays that empty path and restores the
					// add-button background, so the slot looks empty again.
					imageUrl1="";
	            	BitmapUtils bu = new BitmapUtils(NewZTActivity.this);
	                   bu.display(leftAddImageButton,imageUrl1);  
	                   
	                   leftAddImageButton.setBackgroundResource(R.drawable.add_image_button_selector);
				}
				else//没有照片
				{
					new AlertDialog.Builder(NewZTActivity.this)
	                .setTitle("请选择")
	                .setItems(new String[]{"拍照", "从相片中选择"},
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int which) {
	                                switch (which) {
	                                    case 0:
	                                        // The result for RESULT_LEFT_TAKE_IMAGE is appended to
	                                        // photoPathList in onActivityResult, not shown in this
	                                        // button.
	                                        doTakePhotoViaCamera(RESULT_LEFT_TAKE_IMAGE);
	                                        break;
	                                    case 1:
	                                    	Intent intent = new Intent(NewZTActivity.this,PhotoFolderAndChooserActivity.class);
	                                        Bundle bundle = new Bundle();
	                          		     	// Tells the chooser how many photos the grid already
	                          		     	// holds.
	                          		     	bundle.putInt("count",photoPathList.size());
	                          		     	intent.putExtras(bundle);
                              	  	     // Request 202 is matched in onActivityResult, which
                              	  	     // appends the returned "addList" paths to the grid.
                              	  	     startActivityForResult(intent,202); 
	                                        break;
	                                }
	                            }
	                        })
	                .setNegativeButton("取消", null)
	                .show();
				}
			}
			 
		 });
		 
		 
		 //左图片2***********************************************************************************************
		 leftAddImageButton2=(ImageView)findViewById(R.id.leftAddImageButton2);
		 // Same clear-or-pick pattern as the other slots, filling imageUrl4 from either the camera
		 // (RESULT_LEFT_TAKE_IMAGE2) or the gallery (RESULT_LEFT_LOAD_IMAGE2).
		 leftAddImageButton2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				boolean isReal = (imageUrl4 != null) & (imageUrl4 != "");//判断是否含有照片
				
				if(isReal)//有照片
				{
					 imageUrl4="";
	            	BitmapUtils bu = new BitmapUtils(NewZTActivity.this);
	                   bu.display(leftAddImageButton2,imageUrl4);  
	                   
	                   leftAddImageButton2.setBackgroundResource(R.drawable.add_image_button_selector);
				}
				else//没有照片
				{
					new AlertDialog.Builder(NewZTActivity.this)
	                .setTitle("请选择")
	                .setItems(new String[]{"拍照", "从相片中选择"},
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int which) {
	                                switch (which) {
	                                    case 0:
	                                        doTakePhotoViaCamera(RESULT_LEFT_TAKE_IMAGE2);
	                                        break;
	                                    case 1:
	                                    	
	                                        Intent loadAlbum = new Intent(Intent.ACTION_GET_CONTENT);
	                                        loadAlbum.setType("image/*");
	                                        loadAlbum.putExtra("return-data", true);
	                                        startActivityForResult(loadAlbum, RESULT_LEFT_LOAD_IMAGE2);
	                                        break;
	                                }
	                            }
	                        })
	                .setNegativeButton("取消", null)
	                .show();
				}
			}
			 
		 });
		 
		 //中图片****************************************************************************************
		  midAddImageButton=(ImageView)findViewById(R.id.midAddImageButton);
		  // Middle slot: the camera result goes to imageUrl2 via RESULT_MID_TAKE_IMAGE, and the
		  // gallery result via RESULT_MID_LOAD_IMAGE.
		  midAddImageButton.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
					boolean isReal = (imageUrl2 != null) & (imageUrl2 != "");//判断是否含有照片
					
					if(isReal)//有照片
					{
						 imageUrl2="";
		            	BitmapUtils bu = new BitmapUtils(NewZTActivity.this);
		                   bu.display(midAddImageButton,imageUrl2);  
	                   
		                   midAddImageButton.setBackgroundResource(R.drawable.add_image_button_selector);
					}
					else//没有照片
					{
						new AlertDialog.Builder(NewZTActivity.this)
		                .setTitle("请选择")
		                .setItems(new String[]{"拍照", "从相片中选择"},
		                        new DialogInterface.OnClickListener() {
		                            public void onClick(DialogInterface dialog, int which) {
		                                switch (which) {
		                                    case 0:
		                                        doTakePhotoViaCamera(RESULT_MID_TAKE_IMAGE);
		                                        break;
		                                    case 1:
		                                    	
		                                        Intent loadAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		                                        loadAlbum.setType("image/*");
		                                        loadAlbum.putExtra("return-data", true);
		                                        startActivityForResult(loadAlbum, RESULT_MID_LOAD_IMAGE);
		                                        break;
		                                }
		                            }
		                        })
		                .setNegativeButton("取消", null)
		                .show();
					}
				}
				 
			 });
		  
		  //中图片2*****************************************************************************
		 midAddImageButton2=(ImageView)findViewById(R.id.midAddImageButton2);
		 // Second middle slot: the results land in imageUrl5 through RESULT_MID_TAKE_IMAGE2 and
		 // RESULT_MID_LOAD_IMAGE2.
		 midAddImageButton2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				boolean isReal = (imageUrl5 != null) & (imageUrl5 != "");//判断是否含有照片
				
				if(isReal)//有照片
				{
					 imageUrl5="";
	            	BitmapUtils bu = new BitmapUtils(NewZTActivity.this);
	                   bu.display(midAddImageButton2,imageUrl5);  
	                   
	                   midAddImageButton2.setBackgroundResource(R.drawable.add_image_button_selector);
				}
				else//没有照片
				{
					new AlertDialog.Builder(NewZTActivity.this)
	                .setTitle("请选择")
	                .setItems(new String[]{"拍照", "从相片中选择"},
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int which) {
	                                switch (which) {
	                                    case 0:
	                                        doTakePhotoViaCamera(RESULT_MID_TAKE_IMAGE2);
	                                        break;
	                                    case 1:
	                                    	
	                                        Intent loadAlbum = new Intent(Intent.ACTION_GET_CONTENT);
	                                        loadAlbum.setType("image/*");
	                                        loadAlbum.putExtra("return-data", true);
	                                        startActivityForResult(loadAlbum, RESULT_MID_LOAD_IMAGE2);
	                                        break;
	                                }
	                            }
	                        })
	                .setNegativeButton("取消", null)
	                .show();
				}
			}
			 
		 });
		 
		  //右图片***************************************************************************************
		  rightAddImageButton=(ImageView)findViewById(R.id.rightAddImageButton);
		  // Right slot: the results land in imageUrl3 through RESULT_RIGHT_TAKE_IMAGE and
		  // RESULT_RIGHT_LOAD_IMAGE.
		  rightAddImageButton.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
					boolean isReal = (imageUrl3 != null) & (imageUrl3 != "");//判断是否含有照片
					
					if(isReal)//有照片
					{
						imageUrl3="";
		            	BitmapUtils bu = new BitmapUtils(NewZTActivity.this);
		                   bu.display(rightAddImageButton,imageUrl3);  
	                   
		                   rightAddImageButton.setBackgroundResource(R.drawable.add_image_button_selector);
					}
					else//没有照片
					{
						new AlertDialog.Builder(NewZTActivity.this)
		                .setTitle("请选择")
		                .setItems(new String[]{"拍照", "从相片中选择"},
		                        new DialogInterface.OnClickListener() {
		                            public void onClick(DialogInterface dialog, int which) {
		                                switch (which) {
		                                    case 0:
		                                        doTakePhotoViaCamera(RESULT_RIGHT_TAKE_IMAGE);
		                                        break;
		                                    case 1:
		                                    	
		                                        Intent loadAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		                                        loadAlbum.setType("image/*");
		                                        loadAlbum.putExtra("return-data", true);
		                                        startActivityForResult(loadAlbum, RESULT_RIGHT_LOAD_IMAGE);
		                                        break;
		                                }
		                            }
		                        })
		                .setNegativeButton("取消", null)
		                .show();
					}
				}
				 
			 });
		  
		  //内容
		  contentEdit=(EditText)this.findViewById(R.id.contentEdit);
		  //标题
		  titleEdit=(EditText)this.findViewById(R.id.titleEdit);
		  //开始时间
		  begin_str=(TextView)this.findViewById(R.id.begin_str);
		  //结束时间
		  end_str=(TextView)this.findViewById(R.id.end_str);
		  
		  //开始
		  begin_layout=(LinearLayout)this.findViewById(R.id.begin_layout);
		  begin_layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			    // Passes the start TextView as the field to fill, plus snapshots of both current
			    // date strings taken at click time; flag 0 tells the fragment the start date is
			    // being edited.
			    DialogFragment newFragment = new DatePickerFragment(NewZTActivity.this,begin_str,begin_str.getText().toString().trim(),end_str.getText().toString().trim(),0);
			    newFragment.show(getSupportFragmentManager(), "timePicker");
			}
			  
		  });
		  
		  //结束
		  end_layout=(LinearLayout)this.findViewById(R.id.end_layout);
		  end_layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Same as the start picker, but targets end_str with flag 1, so the chosen date is
				// checked against the start date instead.
				DialogFragment newFragment = new DatePickerFragment(NewZTActivity.this,end_str,begin_str.getText().toString().trim(),end_str.getText().toString().trim(),1);
			    newFragment.show(getSupportFragmentManager(), "timePicker");
			}
			  
		  });
		  
		  //发送
		  send_str=(TextView)this.findViewById(R.id.send_str);
		  // Checks the form in a fixed order: title, then content or grid photos, then start date,
		  // then end date. The first check that fails shows a toast and nothing is sent.
		  send_str.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Only the grid counts as pictures for the "content or photos" rule; slot pictures
				// do not satisfy it.
				if(titleEdit.getText().toString().trim().length()<1)//标题为空
				{
					Toast.makeText(NewZTActivity.this, "标题不能为空", Toast.LENGTH_LONG).show();
				}
				else if(contentEdit.getText().toString().trim().length()<1&photoPathList.size()<1)//内容、图片至少有一项
				{
					Toast.makeText(NewZTActivity.this, "内容、图片不能都为空", Toast.LENGTH_LONG).show();
				}
				else if(begin_str.getText().toString().trim().length()<1)
				{
					Toast.makeText(NewZTActivity.this, "请选择主题开始时间", Toast.LENGTH_LONG).show();
				}
				else if(end_str.getText().toString().trim().length()<1)
				{
					Toast.makeText(NewZTActivity.this, "请选择主题结束时间", Toast.LENGTH_LONG).show();
				}
				else
				{
					// Sends the grid paths newest first: a grid of [a, b, c] goes out as [c, b,
					// a].
					ArrayList<String> sendPhotoList=new ArrayList<String>();
					for(int i=photoPathList.size()-1;i>=0;i--)
					{
						sendPhotoList.add(photoPathList.get(i));
					}
					
					sendDT(titleEdit.getText().toString().trim(),contentEdit.getText().toString().trim(),begin_str.getText().toString().trim(),end_str.getText().toString().trim(),sendPhotoList);
				}
			}
			
		  });
		  
		  // Slot restoration runs here, after the slot views are found, because showSlot needs the
		  // ImageView. imageUrl1 is not saved, so the left slot always starts empty.
		  if (savedInstanceState != null) {
			  imageUrl2 = showSlot(midAddImageButton, savedInstanceState.getString("imageUrl2"));
			  imageUrl3 = showSlot(rightAddImageButton, savedInstanceState.getString("imageUrl3"));
			  imageUrl4 = showSlot(leftAddImageButton2, savedInstanceState.getString("imageUrl4"));
			  imageUrl5 = showSlot(midAddImageButton2, savedInstanceState.getString("imageUrl5"));
		  }
		  // Applies the five-photo cap to the restored grid; onActivityResult and the long-press
		  // handler re-apply it after later changes.
		  if (photoPathList.size() >= 5) leftAddImageButton.setVisibility(View.GONE);
	}
	
	// Shows a restored slot picture; an empty path leaves the slot empty ("").
	private String showSlot(ImageView slot, String path) {
		if (path == null || path.isEmpty()) return "";
		new BitmapUtils(this).display(slot, path);
		// Resource 0 removes the add-button background so only the restored picture shows.
		slot.setBackgroundResource(0);
		return path;
	}
	
	//发表主题
	private void sendDT(String title,String content,String date,String enddate,ArrayList<String> sendPhotoList){
		// The progress dialog is dismissed first in both callbacks, so it closes whatever the
		// outcome.
		showProgressDialog();
		
		// A response counts as success only when its body parses as JSON with reCode equal to 0. A
		// missing reCode, any other value or an unparsable body all show the retry toast and leave
		// the screen open with its input intact. sendDT forwards only the grid list as pictures;
		// the slot paths are not among its arguments.
		new Api(this, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String content) {
				dismissProgressDialog();
				Toast.makeText(NewZTActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.has("reCode")){
						if (jsonObject.getInt("reCode")==0){
							Toast.makeText(NewZTActivity.this, "主题发布成功", Toast.LENGTH_SHORT).show();
							
							Intent intent=new Intent();
							intent.putExtra("result", "OK");
							// Replaces the "CANCEL" result set in onCreate, so the caller learns
							// that the post was published.
							setResult(DYNAMIC_RESULT_OK, intent);
							finish();
						}else{
							Toast.makeText(NewZTActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(NewZTActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					Toast.makeText(NewZTActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}).sendZT(
				myApp.getUserSchool().getTeacherid(), 
				title, 
				content, 
                myApp.getUserSchool().getSchid(), 
                classid,
				myApp.getUserSchool().getAreaid(), 
				date,
				enddate,
				sendPhotoList,
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	
	//开始、结束时间选择器
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		/**
		 * v is the TextView the picked date is written into; flag 0 means the start date and 1 the
		 * end date; beginStr and endStr are the yyyy-MM-dd strings shown at click time, or "" when
		 * not yet chosen.
		 */
		private View v;
		private Context context;
		private int flag;
		private String beginStr;
		private String endStr;
        
        /**
         * Lets the fragment manager re-create the fragment on its own; such an instance has no
         * target view, context or date strings.
         */
        public DatePickerFragment(){
        }
        
        /**
         * The usual way to open the picker, with the fields filled as described above.
         */
        public DatePickerFragment(Context _context,View _v,String beginS,String endS,int flag){
        	v=_v;
        	context=_context;
        	this.flag=flag;
        	beginStr=beginS;
        	endStr=endS;
        }
	
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current time as the default values for the picker
			final Calendar c = Calendar.getInstance();
			// The dialog always opens on today's date, even when the field already holds a date.
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
		
			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}
		
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// A picker the framework recreated has no field to write to.
			if(v==null)return;
			// Uses the same yyyy-MM-dd pattern as the strings written into the fields, so earlier
			// choices parse back for the range check.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			Date beginDate=null;
			Date endDate=null;
			Calendar calendar = Calendar.getInstance();
	        calendar.add(Calendar.DATE, -1);
	        
	        // DatePicker months are 0-based, so 1 is added and single digits are zero-padded:
	        // month 2 and day 5 become "03" and "05".
	        String monthStr=(month+1)+"";
	        String dayStr=day+"";
	        
	        if((month+1)<10)monthStr="0"+(month+1);
	        if(day<10)dayStr="0"+day;
	        
			String selectStr=year + "-" + monthStr + "-" + dayStr;
			
			// An empty string skips its parse and its check. Comparisons use strict after/before,
			// so a start equal to the end is accepted. If parsing throws, the checks are skipped
			// and the date is still written.
			try {
				if(!beginStr.isEmpty())beginDate=sdf.parse(beginStr);
				if(!endStr.isEmpty())endDate=sdf.parse(endStr);
				
				Date selectDate=sdf.parse(selectStr);
				
				// When editing the start (flag 0), a date later than the chosen end is refused and
				// the field keeps its old value. When editing the end (flag 1), a date earlier
				// than the start is refused.
				if(!endStr.isEmpty()&&flag==0&&selectDate.after(endDate))
				{
					Toast.makeText(context, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
					return;
				}
				else if(!beginStr.isEmpty()&&flag==1&&selectDate.before(beginDate))
				{
					Toast.makeText(context, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			catch (ParseException e) {
			}
			((TextView)v).setText(selectStr);
		}
	}
	
	//声音管理*****************************************************************************
	private MediaPlayer mPlayer = null;
	
	/**
	 * The audio manager's mode is switched by proximity readings and reset to normal in onPause.
	 */
	private AudioManager audioManager;
	private SensorManager mSensorManager;// 传感器管理对象
    private Sensor mSensor;// 传感器对象
    
	/**
	 * Path of a voice recording; null or "" means none.
	 */
	private String mFileName = null;// 语音文件保存路径
	
 	/**
 	 * Returns true when no recording path is held, that is when mFileName is null or empty.
 	 */
 	protected boolean soundIsEmpty()
 	{
 		if(mFileName == null || mFileName.isEmpty())return true;
 		else return false;
 	}

	// 获取图片列表
	private ArrayList<Photo> getPhotoList() {
		// Wraps each grid path in a Photo, using the path for both of its path arguments and ""
		// for the rest. The order is the grid's, so viewer indexes match grid positions.
		ArrayList<Photo> list = new ArrayList<Photo>();
		for (int i = 0; i < photoPathList.size(); i++) {
			Photo p = new Photo("", photoPathList.get(i), photoPathList.get(i),
					"", "");
			list.add(p);
		}
		return list;
	}

	// 拍照
	private void doTakePhotoViaCamera(int result) {
			// Makes sure the target folder exists before the camera is asked to write into it.
			File file = new File(getUploadMediaPath());
			if (!file.exists()) {
				file.mkdirs();
			}
			// The millisecond timestamp gives each shot its own file name; the path is kept in
			// imageUrlTemp because the capture result comes back later in onActivityResult.
			imageUrlTemp = file.getAbsolutePath() + "/tmp_upload_" + System.currentTimeMillis() + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full image to this file, which is why the
			// capture branches read imageUrlTemp and do not check data.
			Uri mImageCaptureUri = Uri.fromFile(new File(imageUrlTemp));
			intent.
			putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			startActivityForResult(intent, result);
	}

	/**
	 * Returns the absolute path of the eschool/uploadMedia folder on external storage, creating it
	 * first if it is missing. The path has no trailing slash, so callers append "/" before a file
	 * name.
	 */
	public String getUploadMediaPath() {
		File f = new File(Environment.getExternalStorageDirectory() + "/eschool/uploadMedia/");
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every branch also requires RESULT_OK, so a cancelled pick or capture leaves all state as
		// it was. The branches are separate ifs, but at most one can match because the request
		// codes are distinct.
		super.onActivityResult(requestCode, resultCode, data);
		
			// The first load branch fills imageUrl1 and the left button's image from the picked
			// content URI.
			if (requestCode == RESULT_LEFT_LOAD_IMAGE && resultCode == RESULT_OK && null != data)//左load
            {
				// Resolves the picked content URI to a file path through the MediaStore DATA
				// column. When a path is found, the slot shows it, and its add background is removed.
				Uri selectedImage = data.getData();
				String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
	
			    if (picturePath != null) {
			    BitmapUtils bu = new BitmapUtils(NewZTActivity.this);
	            bu.display(leftAddImageButton,picturePath);
	            imageUrl1=picturePath;
	            leftAddImageButton.setBackgroundResource(0);
			    }
	            
            }
			
			//左 照相
            if (requestCode == RESULT_LEFT_TAKE_IMAGE && resultCode == RESULT_OK){
            	
            	// A camera shot from the left button is added to the grid rather than to a slot.
            	photoPathList.add(imageUrlTemp);
            	pga.notifyDataSetChanged();
            }
			
			//左load 2
			if (requestCode == RESULT_LEFT_LOAD_IMAGE2 && resultCode == RESULT_OK && null != data)//左load
            {
				Uri selectedImage = data.getData();
				String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
	
			    if (picturePath != null) {
			    BitmapUtils bu = new BitmapUtils(NewZTActivity.this);
	            bu.display(leftAddImageButton2,picturePath);
	            imageUrl4=picturePath;
	            leftAddImageButton2.setBackgroundResource(0);
			    }
	            
            }
			
			//左 照相 2
            if (requestCode == RESULT_LEFT_TAKE_IMAGE2 && resultCode == RESULT_OK){
            	// Slot captures display the file the camera wrote, store its path in the slot
            	// field and drop the add background.
            	BitmapUtils bu = new BitmapUtils(NewZTActivity.this);
                bu.display(leftAddImageButton2,imageUrlTemp);
                imageUrl4=imageUrlTemp;
                leftAddImageButton2.setBackgroundResource(0);
            }
            
            //中 加载 1
            if (requestCode == RESULT_MID_LOAD_IMAGE && resultCode == RESULT_OK && null != data)//中load
            {
				// The remaining load branches follow the first one: each resolves the URI and
				// fills its own slot only when a path is found.
				Uri selectedImage = data.getData();
				String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
	
			    if (picturePath != null) {
			    BitmapUtils bu = new BitmapUtils(NewZTActivity.this);
	            bu.display(midAddImageButton,picturePath);
	            imageUrl2=picturePath;
	            midAddImageButton.setBackgroundResource(0);
			    }
	            
            }
            
            
          //中 照相 1
            if (requestCode == RESULT_MID_TAKE_IMAGE && resultCode == RESULT_OK){
            	// Middle slot capture result.
            	BitmapUtils bu = new BitmapUtils(NewZTActivity.this);
                bu.display(midAddImageButton,imageUrlTemp);
                imageUrl2=imageUrlTemp;
                midAddImageButton.setBackgroundResource(0);
            }
            
          //中 加载 2*************************************************************************************
            if (requestCode == RESULT_MID_LOAD_IMAGE2 && resultCode == RESULT_OK && null != data)//中load
            {
				Uri selectedImage = data.getData();
				String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
	
			    if (picturePath != null) {
			    BitmapUtils bu = new BitmapUtils(NewZTActivity.this);
	            bu.display(midAddImageButton2,picturePath);
	            imageUrl5=picturePath;
	            midAddImageButton2.setBackgroundResource(0);
			    }
	            
            }
            
          //中 照相 2
            if (requestCode == RESULT_MID_TAKE_IMAGE2 && resultCode == RESULT_OK){
            	// Second middle slot capture result.
            	BitmapUtils bu = new BitmapUtils(NewZTActivity.this);
                bu.display(midAddImageButton2,imageUrlTemp);
                imageUrl5=imageUrlTemp;
                midAddImageButton2.setBackgroundResource(0);
            }
            
      //右 加载
            if (requestCode == RESULT_RIGHT_LOAD_IMAGE && resultCode == RESULT_OK && null != data)//右load
            {
				Uri selectedImage = data.getData();
				String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
	
			    if (picturePath != null) {
			    BitmapUtils bu = new BitmapUtils(NewZTActivity.this);
	            bu.display(rightAddImageButton,picturePath);
	            imageUrl3=picturePath;
	            rightAddImageButton.setBackgroundResource(0);
			    }
	            
            }
            
          //右 照相
            if (requestCode == RESULT_RIGHT_TAKE_IMAGE && resultCode == RESULT_OK){
            	// Right slot capture result.
            	BitmapUtils bu = new BitmapUtils(NewZTActivity.this);
                bu.display(rightAddImageButton,imageUrlTemp);
                imageUrl3=imageUrlTemp;
                rightAddImageButton.setBackgroundResource(0);
            }
			
            //相册多选返回
            if (requestCode == 202 && resultCode == RESULT_OK){
				 // "addList" is the list of paths chosen in the multi-photo chooser; they are
				 // appended after the existing grid photos.
				 photoPathList.addAll(data.getStringArrayListExtra("addList"));
				 pga.notifyDataSetChanged();
			 }
            
			// Runs after every result, whatever its code, so the left add button is hidden while
			// the grid holds 5 or more photos and shown otherwise.
			if (photoPathList.size() >= 5){
				leftAddImageButton.setVisibility(View.GONE);
			 }
			
	         else{
	        	 leftAddImageButton.setVisibility(View.VISIBLE);
	         }
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Keeps the pending camera file path, the grid photos and the slot pictures across
		// recreation; they are read back in onCreate.
		savedInstanceState.putString("imageUrlTemp", imageUrlTemp);
		savedInstanceState.putStringArrayList("photoPathList", photoPathList);
		savedInstanceState.putString("imageUrl2", imageUrl2);
		savedInstanceState.putString("imageUrl3", imageUrl3);
		savedInstanceState.putString("imageUrl4", imageUrl4);
		savedInstanceState.putString("imageUrl5", imageUrl5);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// StatService.onResume here is paired with StatService.onPause in onPause.
		StatService.onResume(this);
		// Listening only while the screen is in the foreground; onPause removes this listener.
		mSensorManager.registerListener(this, mSensor,SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	@Override
	public void onPause() {
		// Undoes onResume's work and resets the audio mode to normal, so an in-call mode set by
		// the sensor does not outlast the screen.
		super.onPause();
		StatService.onPause(this);
		mSensorManager.unregisterListener(this);
		audioManager.setMode(AudioManager.MODE_NORMAL);
		// The player is reset and its reference dropped, so it is not reused after a pause.
		if (mPlayer != null) {
			  mPlayer.reset();
			  mPlayer = null;
		  }
		
		  // Cancels any running timer and clears the field, so a later pause finds null and skips
		  // this step.
		  if(timer!=null)
		  {
			timer.cancel();
		    timer=null;
		  }
	}
	
	/**
	 * Held only so onPause can cancel it.
	 */
	private Timer timer;
	
	// 传感器值变化方法
	@Override
    public void onSensorChanged(SensorEvent event) 
	{
        // The first value of a proximity event is the measured distance. A reading equal to the
        // sensor's maximum range means nothing is near.
        float range = event.values[0];
        // Any reading below the maximum range switches to in-call mode; a reading at the maximum
        // range switches back to normal mode.
        if (range == mSensor.getMaximumRange()) 
        {// 离开手机
        	 audioManager.setMode(AudioManager.MODE_NORMAL);
        	 
        } 
        else 
        { // 靠近手机
        	audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

	// 传感器精确度变化时
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
}
