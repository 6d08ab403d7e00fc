/*
 * Shows picked or taken photos one at a time and queues each for upload with a chosen class,
 * students and scene, then hands the list of queued paths to NewDynamicActivity. onCreateView
 * inflates the layout, initViews finds the views, ensureUi binds UploadFileService and loads
 * state, and bindListener wires the controls; bindListener must run after ensureUi, which creates
 * the spinner and adapters. Photo paths come from the intent, or arrive later through handler
 * messages posted by getBitmapByte, getBitmapByte2 and getBitmapByte3. currentPic, checkList,
 * choosenStuList and mode are shared by the click handlers, the adapter callbacks (addStuName and
 * its variants) and the saved-state bundle. A background MyThread and the handler together animate
 * the upload indicator while uploadingNum is above zero.
 */
package com.alvalor.teschoolforandroidmobile.fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.activity.EditPhotoActivity;
import com.alvalor.teschoolforandroidmobile.activity.NewDynamicActivity;
import com.alvalor.teschoolforandroidmobile.adapter.ClassMateAdapter;
import com.alvalor.teschoolforandroidmobile.adapter.PlaceAdapter;
import com.alvalor.teschoolforandroidmobile.service.UploadFileService;
import com.alvalor.teschoolforandroidmobile.vo.MyApplication;
import com.alvalor.teschoolforandroidmobile.vo.TBTX;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;
import com.alvalor.utils.BitmapUtil;
import com.alvalor.utils.MultiDirectionSlidingDrawer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment behind the photo editing screen; its adapters call back into the public methods below
 * to keep the chosen-student list and the name tags in step with the list rows.
 */
public class EditPhotoFragment extends BaseFragment {
	private ImageView bodyImage;
	private TextView sendTV;
	private ImageView ensureIV;
	private ImageView cancelIV;
	private LinearLayout studentLayout;
	private LinearLayout placeLayout;
	private ListView listview;
	private ListView listview2;
	private LinearLayout stuNameLayout;	
	private LinearLayout choosePlaceLayout;	
	private TextView placeTv;
	private RelativeLayout listviewLayout;
	private CheckBox allCheckBox;
	private RelativeLayout rightBar;
	MultiDirectionSlidingDrawer drawer;
	private ImageView handle;
	private RelativeLayout content;
	private HorizontalScrollView hScroll;
	private LinearLayout inLayout;
	private LinearLayout scrollLayout;
	private TextView numTv;
	private TextView uploadTv;
	private RelativeLayout uploadlayout;
	
	private int screenWidth;
	private int screenHeight;
	/**
	 * One name TextView per cell of the horizontal strip built by showStudents, in cell order;
	 * index 0 and the last index are blank spacer cells.
	 */
	private ArrayList<TextView> tvList;//布置管理
	/**
	 * Layout of each strip cell, parallel to tvList, so the same index addresses the same cell in
	 * both lists.
	 */
	private ArrayList<LinearLayout> linearList;//布置管理
	
	/**
	 * Index into photoPathList of the photo on screen; the cancel and ensure buttons advance it,
	 * and it is saved across recreation.
	 */
	private int currentPic = 0;//当前正在编辑的图片，默认为第零个
	/**
	 * Paths of photos already queued for upload, passed to NewDynamicActivity under the key
	 * "editPhotoList".
	 */
	private ArrayList<String> editPhotoList;
	
	private Spinner title_spinner;//顶部班级选择Spinner
	/**
	 * 是拍照发布还是图片上传发布的判断
	 */
	private boolean isTaking = false;
	/**
	 * Lets only the first successful student load expand the drawer, through handler message 2.
	 */
	private boolean isFirst = true;
	/**
	 * Index into tvList of the enlarged strip cell; showStudents resets it to 1, the first real
	 * student.
	 */
	private int currentNum = 0;
	
	private View fragView;
	
	private ClassMateAdapter tbtxListAdapter;//同班同学Adapter
	private ArrayAdapter<UserClass> spinner_adapter;//班级Adapter
	private PlaceAdapter placeadapter;

	/**
	 * Students currently chosen; getSendTo joins their jxtcode values, and the state bundle keeps
	 * the list across recreation.
	 */
	private ArrayList<TBTX> choosenStuList;
	
	private ImageLoader imageLoader;
	private MyApplication myApp;
	private Bitmap bitmap;
	private UploadFileService myService;
	
	/**
	 * One check flag per student, handed to tbtxListAdapter; the send and ensure handlers test it
	 * for any true entry in multi-select mode.
	 */
	private ArrayList<Boolean> checkList;
	private ArrayList<Boolean> checkList2;//存放checkbox的状态值
	/**
	 * Maps a student's jxtcode to the name tag shown for that student in stuNameLayout; a key is
	 * present exactly while its tag is shown.
	 */
	private HashMap<String, TextView> tvMapList;
	
	private ArrayList<TBTX> tbtxArrayList;
	private ArrayList<String> placeList;
	/**
	 * Same order as placeList, so the scene index chosen in placeadapter selects the code sent
	 * with each upload.
	 */
	private ArrayList<String> placeIdList;//弹窗场景标识列表
	private String classid;//班级id
	private String classname;//班级名字
	private String from;
	private int mode = 0;//默认为多选模式，1为单选模式
	/**
	 * Position handed in through handler message 3; it is read as currentStu - 1 into
	 * tbtxArrayList, so it counts from 1.
	 */
	private int currentStu;
	/**
	 * Not read or written in the methods of this class.
	 */
	private int currentPlace;
	private int orientation;
	
	/**
	 * Result code set on the activity whenever it returns queued paths instead of starting
	 * NewDynamicActivity.
	 */
	private static final int RESULT_SEND = 123;
	/**
	 * Intent extra key that holds the paths of pictures to upload; when the extra is missing the
	 * screen runs in photo-taking mode.
	 */
	private static final String KImagePath = "photoPahtList";
	
	/**
	 * Count of uploads in progress, shared through a static field; this class only reads it, to
	 * start the indicator and to stop MyThread.
	 */
	public static  int uploadingNum = 0;//上传中的数量
	
	/**
	 * Four indicator frames cycled by handler message 6 as num % 4.
	 */
	private int[] uploadPics = 
		{R.drawable.sendbox_upload_0,R.drawable.sendbox_upload_1,R.drawable.sendbox_upload_2,R.drawable.sendbox_upload_3};
	
	private ArrayList<String> photoPathList;	
	/**
	 * Flag sent with each upload: "1" while the select-all box is checked, "0" otherwise, kept in
	 * step by the checked-change listener.
	 */
	private String sendType = "0";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ensureUi reads the screen size again before using it for layout.
		Display dp = getActivity().getWindowManager().getDefaultDisplay();
		screenHeight = dp.getHeight();
		screenWidth = dp.getWidth();
		// The view must be inflated before initViews, which looks every control up on fragView.
		fragView = inflater.inflate(R.layout.fragment_edit_photo, container, false);
		initViews();
		ensureUi(savedInstanceState);
		bindListener();
		return fragView;
	}
	/**
	 * Only looks views up; sizes and rules are applied later in ensureUi and
	 * onConfigurationChanged.
	 */
	private void initViews() {
		bodyImage = (ImageView) fragView.findViewById(R.id.body_image);
		sendTV = (TextView) fragView.findViewById(R.id.send_tv);
		ensureIV = (ImageView) fragView.findViewById(R.id.upload_iv);
		cancelIV = (ImageView) fragView.findViewById(R.id.cancel_iv);
		studentLayout = (LinearLayout) fragView.findViewById(R.id.student_layout);
		placeLayout = (LinearLayout) fragView.findViewById(R.id.place_layout);
		listview = (ListView) fragView.findViewById(R.id.body_list);
		listview2 = (ListView) fragView.findViewById(R.id.body_list2);
		stuNameLayout = (LinearLayout) fragView.findViewById(R.id.stu_name_layout);
		choosePlaceLayout = (LinearLayout) fragView.findViewById(R.id.choose_place_layout);
		placeTv = (TextView) fragView.findViewById(R.id.place_tv);
		listviewLayout = (RelativeLayout) fragView.findViewById(R.id.listview_layout);
		allCheckBox = (CheckBox) fragView.findViewById(R.id.all_check_box);
		rightBar = (RelativeLayout) fragView.findViewById(R.id.right_bar);
		drawer = (MultiDirectionSlidingDrawer) fragView.findViewById(R.id.drawer);
		handle = (ImageView) fragView.findViewById(R.id.handle);
		content = (RelativeLayout) fragView.findViewById(R.id.content);//横线条
		hScroll = (HorizontalScrollView) fragView.findViewById(R.id.h_scroll);
		inLayout = (LinearLayout) fragView.findViewById(R.id.in_layout);
		scrollLayout = (LinearLayout) fragView.findViewById(R.id.scroll_layout);
		numTv = (TextView) fragView.findViewById(R.id.num_tv);
		uploadTv = (TextView) fragView.findViewById(R.id.upload_tv);
		uploadlayout = (RelativeLayout) fragView.findViewById(R.id.upload_layout);
	}
	/**
	 * Binds the upload service, lays controls out for the current orientation, reads the intent
	 * and saved state, creates the adapters and loads the first photo and student list.
	 */
	private void ensureUi(Bundle savedInstanceState){
		imageLoader = ImageLoader.getInstance();
		Intent intent = new Intent(getActivity(),UploadFileService.class);
		// myService stays null until the system calls onServiceConnected, which happens after this
		// method returns.
		sc = new ServiceConnection(){

			@Override
			//服务绑定丢失时触发，一般发生于崩溃时..
			public void onServiceDisconnected(ComponentName name) {
				myService = null;
			}

			//服务绑定成功后，获取服务对应的Binder对象..
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The binder is cast to UploadFileService.MyBinder, so the service must hand out
				// that type.
				myService = ((UploadFileService.MyBinder) service).getService();
				// The service is told to start working as soon as the connection exists.
				myService.startUploading();
			}
		};
		
		// BIND_AUTO_CREATE creates the service if it is not running; onDestroy unbinds this same
		// connection.
		getActivity().bindService(intent, sc, Context.BIND_AUTO_CREATE);
		
		tvList = new ArrayList<TextView>();
		linearList = new ArrayList<LinearLayout>();
		
//		截取屏幕宽高
		Display dp = getActivity().getWindowManager().getDefaultDisplay();
		screenHeight = dp.getHeight();
		screenWidth = dp.getWidth();
//		根据屏幕截取信息设置控件
		if(screenWidth > screenHeight){
			RelativeLayout.LayoutParams params = 
					(android.widget.RelativeLayout.LayoutParams) rightBar.getLayoutParams();
			params.width = (int) getActivity().getResources().getDimension(R.dimen.px273);
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rightBar.setLayoutParams(params);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams
					((int) getActivity().getResources().getDimension(R.dimen.px150),
					(int) getActivity().getResources().getDimension(R.dimen.px150));
			params2.setMargins(0, (int) getActivity().getResources().getDimension(R.dimen.px60), 0, 0);
			params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			cancelIV.setLayoutParams(params2);
			
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams
					((int) getActivity().getResources().getDimension(R.dimen.px150),
					(int) getActivity().getResources().getDimension(R.dimen.px150));
			params3.setMargins(0, 0, 0, (int) getActivity().getResources().getDimension(R.dimen.px60));
			params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ensureIV.setLayoutParams(params3);
		
			RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams
					((int) getActivity().getResources().getDimension(R.dimen.px584),
					ViewGroup.LayoutParams.MATCH_PARENT);
			params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			drawer.setOrientation(2);
			drawer.setLayoutParams(params4);
			RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams
					((int) getActivity().getResources().getDimension(R.dimen.px76),
					(int) getActivity().getResources().getDimension(R.dimen.px161));
			params5.addRule(RelativeLayout.CENTER_VERTICAL);
			handle.setLayoutParams(params5);
			handle.setBackgroundResource(R.drawable.camera_photo15);
		}else{//竖屏
			// Portrait: the bar runs along the bottom with cancel on the left and ensure on the
			// right, and the drawer hangs from the top with a wider-than-tall handle.
			RelativeLayout.LayoutParams params = 
					(android.widget.RelativeLayout.LayoutParams) rightBar.getLayoutParams();
			params.height = (int) getActivity().getResources().getDimension(R.dimen.px270);
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rightBar.setLayoutParams(params);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams
					((int) getActivity().getResources().getDimension(R.dimen.px150),
					(int) getActivity().getResources().getDimension(R.dimen.px150));
			params2.setMargins((int) getActivity().getResources().getDimension(R.dimen.px65), 0, 0, 0);
			params2.addRule(RelativeLayout.CENTER_VERTICAL);
			cancelIV.setLayoutParams(params2);
			
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams
					((int) getActivity().getResources().getDimension(R.dimen.px150),
					(int) getActivity().getResources().getDimension(R.dimen.px150));
			params3.setMargins(0, 0, (int) getActivity().getResources().getDimension(R.dimen.px60), 0);
			params3.addRule(RelativeLayout.CENTER_VERTICAL);
			params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ensureIV.setLayoutParams(params3);
			
			RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams
					((int) getActivity().getResources().getDimension(R.dimen.px647),
					(int) getActivity().getResources().getDimension(R.dimen.px968));
			params4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
			drawer.setOrientation(3);
			drawer.setLayoutParams(params4);
			RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams
					((int) getActivity().getResources().getDimension(R.dimen.px161),
					(int) getActivity().getResources().getDimension(R.dimen.px76));
			handle.setLayoutParams(params5);
			handle.setBackgroundResource(R.drawable.camera_photo35);
		}
				
		// Fresh empty lists; the saved-state branch below may replace them.
		editPhotoList = new ArrayList<String>();
		photoPathList = new ArrayList<String>();
		choosenStuList = new ArrayList<TBTX>();
		myApp = (MyApplication) getActivity().getApplication();
		//拍照发布则取下列表，图片上传发布则取上级传递图片路径
		if((ArrayList<String>) getActivity().getIntent().getSerializableExtra(KImagePath) != null){
			photoPathList = (ArrayList<String>) getActivity().getIntent().getSerializableExtra(KImagePath);
			isTaking = false;
		}else{
			isTaking = true;
		}
		
		// "main" makes the finish paths start NewDynamicActivity; any other value, or none,
		// returns the paths as an activity result.
		from = getActivity().getIntent().getStringExtra("from");
		
		title_spinner = (Spinner) fragView.findViewById(R.id.title_spinner);
		// The spinner shows myApp.getClassList() directly, so a spinner position is also an index
		// into that list.
		spinner_adapter = new ArrayAdapter<UserClass>(getActivity(),
				R.layout.edit_photo_spinner_item,myApp.getClassList());
		spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		title_spinner.setAdapter(spinner_adapter);
		
		checkList = new ArrayList<Boolean>();
		checkList2 = new ArrayList<Boolean>();
		tbtxArrayList = new ArrayList<TBTX>();	
		
//		添加弹窗名字及标识列表
		placeList = new ArrayList<String>();
		// Scene labels in display order; the index chosen in placeadapter must match placeIdList
		// below.
		placeList.add("上课表现");
		placeList.add("午餐点心");
		placeList.add("课间游戏");
		placeList.add("精彩表演");
		placeList.add("郊游活动");
		placeList.add("节日庆典");
		placeList.add("午间休息");
		placeList.add("宝贝作品");
		placeList.add("其他");
		placeIdList =  new ArrayList<String>();
		placeIdList.add("SKBX");
		placeIdList.add("WCDX");
		placeIdList.add("KJYX");
		placeIdList.add("JCBY");
		placeIdList.add("JYHD");
		placeIdList.add("JRQD");
		placeIdList.add("WJXX");
		placeIdList.add("BBZP");
		placeIdList.add("QT");
		
		tvMapList = new HashMap<String, TextView>();
		
		placeadapter = new PlaceAdapter(getActivity(), placeList);
		placeadapter.setFragment(this);
		tbtxListAdapter = new ClassMateAdapter(getActivity(),tbtxArrayList);
		tbtxListAdapter.setFragment(this);//传递当前Fragment
		listview.setAdapter(tbtxListAdapter);//背景：同班同学Adapter用在同班同学的ListView
		listview2.setAdapter(placeadapter);//背景：场景的Adapter用在场景的ListView
			
		// Values come from onSaveInstanceState under the same keys; getData(true) makes the
		// adapter take the restored checkList and keeps the restored choosenStuList.
		if(savedInstanceState != null){
			if(savedInstanceState.getString("classid") != null){
				classid = savedInstanceState.getString("classid");
			}
			if(savedInstanceState.getString("classname") != null){
				classname = savedInstanceState.getString("classname");
			}
			currentPic = savedInstanceState.getInt("currentPic");
			if(savedInstanceState.getSerializable("checkList") != null){
				checkList = (ArrayList<Boolean>) savedInstanceState.getSerializable("checkList");//获取同班同学的状态
			}
//			用来在Screen发生变化时候保存学生列表
			if(savedInstanceState.getSerializable("choosenStuList") != null){
				choosenStuList = (ArrayList<TBTX>) savedInstanceState.getSerializable("choosenStuList");
			}
			if(savedInstanceState.getSerializable("editPhotoList") != null){
				editPhotoList = (ArrayList<String>) savedInstanceState.getSerializable("editPhotoList");
			}
			// -1 means no scene is chosen; the send and ensure handlers refuse to upload in that
			// case.
			placeadapter.setChoosen(savedInstanceState.getInt("choosenPlace"));
			getData(true);//true	代表有checkList  false 代表没有checkList
		}else{
			// Fresh start uses the first class, so the class list must hold at least one entry or
			// get(0) throws IndexOutOfBoundsException.
			classname = myApp.getClassList().get(0).getClassname();
			classid = myApp.getClassList().get(0).getClassid();
			getData(false);
		}
		
		Log.i("currentPic", currentPic + "");
		//加载图片
		if (photoPathList != null && photoPathList.size() > 0) {
			bitmap = BitmapUtil.loadBitmap(
					photoPathList.get(currentPic),
					Math.max(screenWidth, screenHeight));
			bodyImage.setImageBitmap(bitmap);
		}
	}
	private void bindListener(){
		// Choosing a class reloads its students with fresh checks and clears the select-all box,
		// which also sets sendType back to "0".
		title_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {	
				if (classid != (myApp.getClassList().get(position).getClassid())) {
					classid = myApp.getClassList().get(position).getClassid();
					classname = myApp.getClassList().get(position).getClassname();
					getData(false);
					allCheckBox.setChecked(false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		// Runs only on a user click, not on setChecked, so setAllCheckStatus can sync the box
		// without rewriting checkList.
		allCheckBox.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {//根据全选框状态全选或全不选
				if(allCheckBox.isChecked()){
					// Marks every student and reports the full count both to the adapter and to
					// the number label.
					for(int i = 0; i < checkList.size(); i++){
						checkList.set(i, true);
					}
					tbtxListAdapter.setChooseNum(checkList.size());
					setStuNum(checkList.size());	
					// clone gives a separate shallow copy, so later removals from choosenStuList
					// leave tbtxArrayList intact.
					choosenStuList = (ArrayList<TBTX>) tbtxArrayList.clone();
				}else{
					for(int i = 0; i < checkList.size(); i++){
						checkList.set(i, false);
					}
					choosenStuList.clear();
					tbtxListAdapter.setChooseNum(0);
					setStuNum(0);
				}
				tbtxListAdapter.notifyDataSetChanged();
			}
		});
		// Fires on both user clicks and setChecked calls, so sendType always follows the box's
		// state.
		allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					sendType = "1";
				}else{
					sendType = "0";
				}
				Log.i("sendtype", sendType);				
			}
		});
		
		
		// Snaps the horizontal student strip to whole cells once scrolling stops and enlarges the
		// cell at the snapped position.
		hScroll.setOnTouchListener(new View.OnTouchListener() {
			private int lastX = 0;
			// Message code that marks this listener's polling messages, so handleMessage ignores
			// anything else.
			private int touchEventId = -9983761;
			// Polls every 5 ms after the finger lifts; when two polls in a row see the same
			// scrollX, the fling has ended and the strip is snapped.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						if (lastX == scroller.getScrollX()) {
							handleStop(scroller);
						} else {
							handler.sendMessageDelayed(
									handler.obtainMessage(touchEventId, scroller),
									5);
							lastX = scroller.getScrollX();
						}

					}
				}
			};

			public boolean onTouch(View v, MotionEvent event) {
				// Action 1 is MotionEvent.ACTION_UP; polling starts only when the finger lifts.
				if (event.getAction() == 1) {
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId,  v), 5);
				}
				// Returning false lets the scroll view handle the touch itself, so normal
				// scrolling and flinging still happen.
				return false;
			}

			// Rounds scrollX to the nearest multiple of the px247 cell width and highlights the
			// second visible cell. With a width of 247 and scrollX 300: remainder 53, 106 < 247,
			// so it snaps back to 247 and next is 2. With scrollX 400: remainder 153, 306 >= 247,
			// so it snaps forward to 494 and next becomes 3.
			private void handleStop(Object view) {
				int width = (int) getActivity().getResources().getDimension(R.dimen.px247);
				int i = (int) getActivity().getResources().getDimension(R.dimen.px18);
				HorizontalScrollView scroller = (HorizontalScrollView) view;
				int endX = scroller.getScrollX();
				int temp = endX % width;
				int next = endX / width + 1;
				//对齐到最近的一格
				if (temp * 2 < width) {
					endX -= temp;
				} else {
					endX += (width - temp);
					next ++;
				}

				// Jumps straight to the snapped offset, then issues a smooth scroll to the same
				// place.
				scroller.scrollTo(endX, 0);
				scroller.smoothScrollTo(endX, 0);
				Log.i("endX", scroller.getWidth() + "");
				// When the highlight moves, the old cell returns to the normal px212 by px81 size
				// with its padding, and the new one gets the enlarged px229 by px95 size, matching
				// what showStudents gives each kind of cell.
				if(currentNum != next){
					LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams
							((int) getActivity().getResources().getDimension(R.dimen.px212),
							(int) getActivity().getResources().getDimension(R.dimen.px81));
					tvList.get(currentNum).setLayoutParams(param2);
					linearList.get(currentNum).setPadding(
							(int) getActivity().getResources().getDimension(R.dimen.px17), 0,
							(int) getActivity().getResources().getDimension(R.dimen.px18), 0);
					currentNum = next;
					LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams
							((int) getActivity().getResources().getDimension(R.dimen.px229),
							(int) getActivity().getResources().getDimension(R.dimen.px95));
					tvList.get(currentNum).setLayoutParams(param3);
					linearList.get(currentNum).setPadding(
							(int) getActivity().getResources().getDimension(R.dimen.px9), 0,
							(int) getActivity().getResources().getDimension(R.dimen.px9), 0);
				}
			}
		});
		
		// Skips the current photo without queueing it.
		cancelIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In photo-taking mode, skipping the last photo moves currentPic one past the end
				// and tells the activity editing is over; otherwise the next photo is shown.
				if(isTaking){//拍照发布的处理
					if(currentPic == photoPathList.size() - 1){
						currentPic++;
						((EditPhotoActivity) getActivity()).editPhotoOver();
					}else{
						currentPic++;
						bitmap = BitmapUtil.loadBitmap(photoPathList.get(currentPic), Math.max(screenWidth, screenHeight));
						bodyImage.setImageBitmap(bitmap);
					}
				}else{//按顺序上传等
					// In upload mode, skipping the last photo stops the service and returns only
					// the photos queued so far.
					if(currentPic < photoPathList.size() - 1){
						currentPic++;
						bitmap = BitmapUtil.loadBitmap(photoPathList.get(currentPic), Math.max(screenWidth, screenHeight));
						bodyImage.setImageBitmap(bitmap);
					}else if(currentPic == photoPathList.size() - 1){
						myService.stopUpload();
						Intent intent = new Intent(getActivity(),NewDynamicActivity.class);
						intent.putExtra("editPhotoList", editPhotoList);
						getActivity().setResult(RESULT_SEND, intent);
						getActivity().finish();	
					}
				}
			}
		});
		// Publishes and leaves the screen; a scene is always required, and at least one checked
		// student is required in multi-select mode only.
		sendTV.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// getChoosen returns -1 until a scene is picked; it is also the index into
				// placeIdList below.
				if(placeadapter.getChoosen() == -1){//未选择场景
					Toast.makeText(getActivity(), "请选择场景", Toast.LENGTH_SHORT).show();
				}else if(!checkList.contains(true) && mode == 0){//多选且未选择学生
					Toast.makeText(getActivity(), "请选择学生", Toast.LENGTH_SHORT).show();
				}else{//其余情况选择发布
					// In photo-taking mode with single-student mode, the photo goes only to the
					// student at currentStu - 1 instead of the chosen list.
					if(isTaking){
						if(mode == 0){
							if(currentPic >= photoPathList.size() - 1)
							myService.uploadSinglePhoto(
									photoPathList.get(currentPic), photoPathList.get(currentPic), 
									myApp.getUserSchool().getTeacherid(), 
									myApp.getUserSchool().getSchid(), 
									classid,classname,
									placeIdList.get(placeadapter.getChoosen()), 
									sendType, 
									getSendTo(), 
									myApp.getUserSchool().getAreaid());						
						}else{
							myService.uploadSinglePhoto(
									photoPathList.get(currentPic), photoPathList.get(currentPic), 
									myApp.getUserSchool().getTeacherid(), 
									myApp.getUserSchool().getSchid(), 
									classid,classname,
									placeIdList.get(placeadapter.getChoosen()), 
									sendType, 
									tbtxArrayList.get(currentStu - 1).getJxtcode(), 
									myApp.getUserSchool().getAreaid());	
						}
						// In multi-select mode with photos still left, the current photo is
						// not queued above. Confirming queues it through the dialog
						// before finishing.
						if(mode == 0 && currentPic < photoPathList.size() - 1){
							new AlertDialog.Builder(getActivity()).setMessage("您还有照片没上传哦,确认发布吗")
									.setNegativeButton("取消", null)
									.setPositiveButton("直接发布", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											myService.uploadSinglePhoto(
													photoPathList.get(currentPic), photoPathList.get(currentPic), 
													myApp.getUserSchool().getTeacherid(), 
													myApp.getUserSchool().getSchid(), 
													classid,classname,
													placeIdList.get(placeadapter.getChoosen()), 
													sendType, 
													getSendTo(), 
													myApp.getUserSchool().getAreaid());
											editPhotoList.add(photoPathList.get(currentPic));	
											myService.stopUpload();												
											if(from != null && from.equals("main")){
												Intent intent = new Intent(getActivity(),NewDynamicActivity.class);
												Bundle bundle = new Bundle();
												bundle.putSerializable("editPhotoList", editPhotoList);
												intent.putExtras(bundle);
												startActivity(intent);
												getActivity().finish();
											}else{
												Log.e("Edit", "----------------------3-----------------------");			
												Intent intent = new Intent(getActivity(),NewDynamicActivity.class);
												intent.putExtra("editPhotoList", editPhotoList);
												getActivity().setResult(RESULT_SEND, intent);
												getActivity().finish();
											}
										}
									})
									.create().show();
						}else{
							// The current path is recorded before finishing, so NewDynamicActivity
							// receives it with the photos queued earlier.
							editPhotoList.add(photoPathList.get(currentPic));	
							myService.stopUpload();												
							// "main" starts NewDynamicActivity with the list in a bundle; other
							// callers get the list back as the activity result with RESULT_SEND.
							if(from != null && from.equals("main")){
								Intent intent = new Intent(getActivity(),NewDynamicActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("editPhotoList", editPhotoList);
								intent.putExtras(bundle);
								startActivity(intent);
								getActivity().finish();
							}else{
								Log.e("Edit", "----------------------3-----------------------");			
								Intent intent = new Intent(getActivity(),NewDynamicActivity.class);
								intent.putExtra("editPhotoList", editPhotoList);
								getActivity().setResult(RESULT_SEND, intent);
								getActivity().finish();
							}
						}
					}else{ 
						// Upload mode: when photos remain after the current one, the user must
						// confirm; confirming queues only the current photo and leaves the later
						// ones unqueued, and cancelling leaves everything as it is.
						if(currentPic < photoPathList.size() - 1){ 
							new AlertDialog.Builder(getActivity()).setMessage("您还有照片没上传哦,确认发布吗")
										.setNegativeButton("取消", null)
										.setPositiveButton("直接发布", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												myService.uploadSinglePhoto(
														photoPathList.get(currentPic), photoPathList.get(currentPic), 
														myApp.getUserSchool().getTeacherid(), 
														myApp.getUserSchool().getSchid(), 
														classid,classname,
														placeIdList.get(placeadapter.getChoosen()), 
														sendType, 
														getSendTo(), 
														myApp.getUserSchool().getAreaid());
												editPhotoList.add(photoPathList.get(currentPic));	
												myService.stopUpload();												
												Intent intent = new Intent(getActivity(),NewDynamicActivity.class);
												intent.putExtra("editPhotoList", editPhotoList);
												getActivity().setResult(RESULT_SEND, intent);
												getActivity().finish();
											}
										})
										.create().show();
						}else{
							// Last photo in upload mode: queue it, record it, stop the service and
							// return the list.
							myService.uploadSinglePhoto(
									photoPathList.get(currentPic), photoPathList.get(currentPic), 
									myApp.getUserSchool().getTeacherid(), 
									myApp.getUserSchool().getSchid(), 
									classid,classname,
									placeIdList.get(placeadapter.getChoosen()), 
									sendType, 
									getSendTo(), 
									myApp.getUserSchool().getAreaid());
							editPhotoList.add(photoPathList.get(currentPic));	
							myService.stopUpload();												
							Intent intent = new Intent(getActivity(),NewDynamicActivity.class);
							intent.putExtra("editPhotoList", editPhotoList);
							getActivity().setResult(RESULT_SEND, intent);
							getActivity().finish();
						}
					}
				}
			}
		});
		// Queues the current photo and moves to the next one, with the same scene and student
		// checks as the send button.
		ensureIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//未选择场景
				if(placeadapter.getChoosen() == -1){
					Toast.makeText(getActivity(), "请选择场景", Toast.LENGTH_SHORT).show();
				}else if(!checkList.contains(true) && mode == 0){//多选且未选择学生
					Toast.makeText(getActivity(), "请选择学生", Toast.LENGTH_SHORT).show();
				}else{
					// In photo-taking mode on the last photo received so far, the photo is queued,
					// the activity is notified (editPhotoOver2 in single-student mode,
					// editPhotoOver otherwise) and currentPic moves one past the end, ready for
					// the next path added through the handler.
					if(isTaking && currentPic == photoPathList.size() - 1){//拍照发布末张
						if(mode == 1){//单选模式
							myService.uploadSinglePhoto(
									photoPathList.get(currentPic), photoPathList.get(currentPic), 
									myApp.getUserSchool().getTeacherid(), 
									myApp.getUserSchool().getSchid(), 
									classid,classname,
									placeIdList.get(placeadapter.getChoosen()), 
									sendType, 
									tbtxArrayList.get(currentStu - 1).getJxtcode(), 
									myApp.getUserSchool().getAreaid());
							if(currentPic == photoPathList.size() - 1){//至最后
								((EditPhotoActivity) getActivity()).editPhotoOver2();
							}
							editPhotoList.add(photoPathList.get(currentPic));
							currentPic++;
						}else{
							myService.uploadSinglePhoto(
									photoPathList.get(currentPic), photoPathList.get(currentPic), 
									myApp.getUserSchool().getTeacherid(), 
									myApp.getUserSchool().getSchid(), 
									classid,classname,
									placeIdList.get(placeadapter.getChoosen()), 
									sendType, 
									getSendTo(), 
									myApp.getUserSchool().getAreaid());
							if(currentPic == photoPathList.size() - 1){
								((EditPhotoActivity) getActivity()).editPhotoOver();
							}
							editPhotoList.add(photoPathList.get(currentPic));	
							currentPic++;
						}
					}else{
						// Every other case queues for the chosen students, then either shows the
						// next photo or, on the last one, stops the service and returns the queued
						// paths.
						myService.uploadSinglePhoto(photoPathList.get(currentPic), photoPathList.get(currentPic), 
								myApp.getUserSchool().getTeacherid(), 
								myApp.getUserSchool().getSchid(), 
								classid,classname,
								placeIdList.get(placeadapter.getChoosen()), 
								sendType, 
								getSendTo(), 
								myApp.getUserSchool().getAreaid());
						if(currentPic < photoPathList.size() - 1){
							editPhotoList.add(photoPathList.get(currentPic));	
							currentPic++;
							bitmap = BitmapUtil.loadBitmap(photoPathList.get(currentPic), Math.max(screenWidth, screenHeight));
							bodyImage.setImageBitmap(bitmap);
						}else if(currentPic == photoPathList.size() - 1){
							myService.stopUpload();	
							editPhotoList.add(photoPathList.get(currentPic));						
							Intent intent = new Intent(getActivity(),NewDynamicActivity.class);
							intent.putExtra("editPhotoList", editPhotoList);
							getActivity().setResult(RESULT_SEND, intent);
							getActivity().finish();
						}
					}
					// When this upload makes the in-progress count 1, message 5 shows the
					// indicator and starts MyThread; later uploads find the indicator already
					// running.
					if(uploadingNum== 1){//定义“正在上传”动画
						Message msg = new Message();
						msg.what = 5;
						handler.sendMessage(msg);
						
						if(isTaking){
							((EditPhotoActivity)getActivity()).showAnimation();
						}
					}
				
				}
			}
		});
		
		// Shows the student list and hides the scene list; the two backgrounds mark which tab is
		// active.
		studentLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				listviewLayout.setVisibility(View.VISIBLE);//ListView显示
				listview2.setVisibility(View.GONE);//listview2消失																		
				studentLayout.setBackgroundResource(R.drawable.camera_photo19);//左色右灰，选择学生
				placeLayout.setBackgroundResource(R.drawable.camera_photo18);
			}
		});
		// The opposite of the student tab: shows the scene list and hides the student list.
		placeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listviewLayout.setVisibility(View.GONE);
				listview2.setVisibility(View.VISIBLE);
				studentLayout.setBackgroundResource(R.drawable.camera_photo18);
				placeLayout.setBackgroundResource(R.drawable.camera_photo19);
			}
		});
	}
	/**
	 * Shows the number of chosen students in the label.
	 */
	public void setStuNum(int num){
		numTv.setText(num + "");
	}
	
	/**
	 *  获取同班同学的数据
	 */
	public void getData(final boolean hasCheckList){
		// Logging a null classid throws, so classid must already be set by ensureUi, the spinner
		// or handler message 3.
		Log.i("classid", classid);
		showProgressDialog();
		// Asks the server for the students of classid and rebuilds the list, adapter and strip in
		// the callback.
		new Api(getActivity(), new CallBack() {
			
			@Override
			public void onSuccess(String response) {
				Log.e("h", response);			
				dismissProgressDialog();
				
				try {
					// The old students are dropped before parsing, so a reply with a nonzero
					// reCode leaves an empty list and a strip with only the two blank cells.
					tbtxArrayList.clear();
					
					JSONObject json = new JSONObject(response);
					int reCode = json.getInt("reCode");
					if (reCode == 0) {
						getStudentList(json.getJSONArray("reObj"));
						// A restored load hands the adapter the checkList read from the saved
						// state through setList2; a fresh load passes it through setList.
						if (hasCheckList) {	
							tbtxListAdapter.setList2(checkList);
						} else {
							tbtxListAdapter.setList(checkList);
						}	
						tbtxListAdapter.notifyDataSetChanged();
					}
					// Chosen students always belong to one class, so every fresh load starts
					// with an empty choice. A restored load keeps the saved choice.
					if (!hasCheckList) {
						choosenStuList.clear();
					}
					if(isFirst){
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
						isFirst = false;
					}		
					
					// Rebuilds the strip from the new tbtxArrayList even when reCode is nonzero.
					showStudents();
				} catch (JSONException e) {
				}
			}
	
			// The progress dialog is closed on failure too, and the previous student list stays on
			// screen.
			@Override
			public void onFailure(String message) {
				Toast.makeText(getActivity(), "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}
		}).getTBTXList(myApp.getUserSchool().getTeacherid(), classid, 
				myApp.getUserSchool().getSchid(), 
				myApp.getUserSchool().getAreaid(),
				ISCMCC(getActivity(), myApp.getUserSchool().getMobtype()));
	}
		/**
		 * 将拿到的学生列表加入进ArrayList
		 * @param jsonArray
		 * @throws JSONException
		 */
		protected void getStudentList(JSONArray jsonArray) throws JSONException {
			for (int i = 0; i < jsonArray.length(); i++) {
				TBTX t = getStudent(jsonArray.getJSONObject(i));
				tbtxArrayList.add(t);
			}
		}
		/**
		 * Any key missing from the object leaves that field null in the new TBTX.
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
			
			Log.i("logs", userid + username + userimg + jxtcode);
			
			return new TBTX(userid, username, userimg, jxtcode);
		}
	
	/**
	 * 非WiFi网络且运营商类型为YD或LT时返回true
	 */
	protected static boolean ISCMCC(Context mContext, String mobtype) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return false;
		}
		if ("YD".equals(mobtype.toUpperCase())
				|| "LT".equals(mobtype.toUpperCase())) {
			return true;
		}
		return false;
	}
	/**
	 * 根据参数同步全选checkbox的状态
	 * @param isChecked
	 */
	public void setAllCheckStatus(boolean isChecked){
		if(isChecked && !allCheckBox.isChecked()){
			allCheckBox.setChecked(true);
		}else if(!isChecked && allCheckBox.isChecked()){
			allCheckBox.setChecked(false);
		}	
	}
	/**
	 * Toggles a student keyed by jxtcode: the first call adds a name tag and appends to
	 * choosenStuList, the next call removes the tag and the matching list entries. A new tag is
	 * inflated on every call, even when it is then discarded.
	 */
	public void addStuName(TBTX stu){
		LayoutInflater inflater;
		inflater = LayoutInflater.from(getActivity());
		View nameTvLayout = inflater.inflate(R.layout.name_tv, null);
		TextView nameTv = (TextView) nameTvLayout.findViewById(R.id.name_tv);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
								(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.height = (int) getActivity().getResources().getDimension(R.dimen.px83);
		params.width = (int) getActivity().getResources().getDimension(R.dimen.px212);
		params.setMargins(0, 0, (int) getActivity().getResources().getDimension(R.dimen.px25), 0);
		nameTv.setLayoutParams(params);
		nameTv.setText(stu.getUsername());
		// tvMapList decides the direction of the toggle, so the tag map and choosenStuList must
		// change together.
		if(!tvMapList.containsKey(stu.getJxtcode())){
			tvMapList.put(stu.getJxtcode(), nameTv);
			stuNameLayout.addView(nameTv);	
			choosenStuList.add(stu);
		}else{
//			如果是“选择->取消”分两步，去除
			stuNameLayout.removeView(tvMapList.get(stu.getJxtcode()));
			tvMapList.remove(stu.getJxtcode());
			//			同时在choosenStuList中删除
			for(int i = 0; i < choosenStuList.size(); i++){
				if(choosenStuList.get(i).getJxtcode().equals(stu.getJxtcode())){
					choosenStuList.remove(i);
				}
			}
		}
	}
	/**
	 * 只切换名字标签的显示，不改动choosenStuList
	 * @param stu
	 */
	public void addStuName2(TBTX stu){
		LayoutInflater inflater;
		inflater = LayoutInflater.from(getActivity());
		View nameTvLayout = inflater.inflate(R.layout.name_tv, null);
		TextView nameTv = (TextView) nameTvLayout.findViewById(R.id.name_tv);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
								(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.height = (int) getActivity().getResources().getDimension(R.dimen.px83);
		params.width = (int) getActivity().getResources().getDimension(R.dimen.px212);
		params.setMargins(0, 0, (int) getActivity().getResources().getDimension(R.dimen.px25), 0);
		nameTv.setLayoutParams(params);
		nameTv.setText(stu.getUsername());
		if(!tvMapList.containsKey(stu.getJxtcode())){
			tvMapList.put(stu.getJxtcode(), nameTv);
			stuNameLayout.addView(nameTv);	
		}else{
//			如果是“选择->取消”分两步，去除
			stuNameLayout.removeView(tvMapList.get(stu.getJxtcode()));
			tvMapList.remove(stu.getJxtcode());
		}
	}
	/**
	 * Removes the first entry whose jxtcode matches, or appends the student when none matches,
	 * leaving the name tags alone.
	 */
	public void addStuName3(TBTX stu){
//		同时在choosenStuList中删除
		boolean isRemove = false;
		for(int i = 0; i < choosenStuList.size(); i++){
			if(choosenStuList.get(i).getJxtcode().equals(stu.getJxtcode())){
				choosenStuList.remove(i);
				isRemove = true;
				break;
			}
		}
		if(!isRemove){
			choosenStuList.add(stu);
		}	
	}
	public void addPlace(String name, boolean isShow){
	}
	/**
	 * Joins the chosen students' jxtcode values with commas in list order, so codes "a", "b", "c"
	 * give "a,b,c"; the result is empty when no student is chosen.
	 */
	public String getSendTo(){
		String sendto = "";
		for(int i = 0; i < choosenStuList.size(); i++){
			if(!sendto.equals("")){
				sendto += ",";
			}
			sendto += choosenStuList.get(i).getJxtcode();
		}
		return sendto;
	}
	/**
	 * Posts message 1 so the path is added and the photo shown on the handler's thread.
	 */
	public void getBitmapByte(String filePath){
		Message msg = new Message();
		msg.what = 1;
		Bundle b = new Bundle();
		b.putString("filePath", filePath);
		msg.setData(b);
		handler.sendMessage(msg);
	}

	/**
	 * Posts message 3 with the photo path, the class position, the student position and the scene
	 * position for single-student mode.
	 */
	public void getBitmapByte2(String filePath, int position, int stuPos, int placePos){
		Message msg = new Message();
		msg.what = 3;
		Bundle b = new Bundle();
		
		b.putString("filePath", filePath);
		b.putInt("position",position);
		b.putInt("stuPos", stuPos);
		b.putInt("placePos", placePos);
		
		msg.setData(b);
		handler.sendMessage(msg);
	}
	/**
	 * Posts message 4 so a whole batch of paths is appended at once.
	 */
	public void getBitmapByte3(ArrayList<String> list){
		Message msg = new Message();
		msg.what = 4;
		Bundle b = new Bundle();
		b.putSerializable("list", list);
		msg.setData(b);
		handler.sendMessage(msg);
	}
	
	/**
	 * Handles photo arrival, drawer opening and the upload indicator, all on the thread whose
	 * looper created the fragment.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// After appending, it shows photoPathList[currentPic], so it relies on currentPic
			// already pointing at the new or current entry.
			case 1://加入photoPathList并刷新视图
				String filePath =  msg.getData().getString("filePath");
				photoPathList.add(filePath);
				bitmap = BitmapUtil.loadBitmap(photoPathList.get(currentPic), Math.max(screenWidth, screenHeight));
				//		加载图片
				Log.i("bitmap", bitmap.getWidth() + "/" + bitmap.getHeight());
				bodyImage.setImageBitmap(bitmap);
				break;
			case 2:
				drawer.setExpand(true);//默认滑条是打开的
				break;
			// Switches to single-student mode: appends the photo, selects the class at position,
			// reloads its students, preselects the scene, hides the drawer and stores stuPos for
			// the send and ensure handlers.
			case 3:
				int position;
				Bundle b = new Bundle();
				b = msg.getData();
				String filePath1 =  b.getString("filePath");
				position = b.getInt("position");
				int stuPos = b.getInt("stuPos");
				int placePos = b.getInt("placePos");
				photoPathList.add(filePath1);
			//		加载图片
				bitmap = BitmapUtil.loadBitmap(photoPathList.get(currentPic), Math.max(screenWidth, screenHeight));
				bodyImage.setImageBitmap(bitmap);
				mode = 1;
				classid = myApp.getClassList().get(position).getClassid();
				classname = myApp.getClassList().get(position).getClassname();
				// The reload is asynchronous; tbtxArrayList is refilled later in the callback,
				// before the student at currentStu - 1 can be read.
				getData(false);
				placeadapter.setChoosen(placePos);
				drawer.setVisibility(View.GONE);
				currentStu = stuPos;
				break;
			case 4:
				ArrayList<String> list = new ArrayList<String>();
				Bundle b2 = msg.getData();
				list = (ArrayList<String>) b2.getSerializable("list");
				photoPathList.addAll(list);
				bitmap = BitmapUtil.loadBitmap(photoPathList.get(currentPic), Math.max(screenWidth, screenHeight));
				bodyImage.setImageBitmap(bitmap);
				break;
			// Shows the indicator and starts the polling thread that drives messages 6 and 7.
			case 5:
				uploadlayout.setVisibility(View.VISIBLE);
				new MyThread().start();
				break;
			// Picks frame num % 4, so num 6 shows frame 2, and shows the current in-progress
			// count.
			case 6:
				Bundle mb = msg.getData();
				int num = mb.getInt("num");
				uploadlayout.setBackgroundResource(uploadPics[num % 4]);
				uploadTv.setText(uploadingNum + "");
				break;
			// Resets to the first frame and hides the indicator once MyThread sees no uploads
			// left.
			case 7:
				uploadlayout.setBackgroundResource(uploadPics[0]);
				uploadlayout.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	/**
	 * Rebuilds the strip with a blank cell at each end, so 3 students give 5 cells: tvList 0 and 4
	 * are blank and 1 to 3 hold names. The cell for i == 0 (tvList index 1) starts enlarged,
	 * matching currentNum = 1 and scroll offset 0.
	 */
	private void showStudents() {		
		inLayout.removeAllViews();
		tvList.clear();
		linearList.clear();
		currentNum = 1;
		hScroll.scrollTo(0, 0);
		for (int i = -1; i <= tbtxArrayList.size(); i++) {
			LinearLayout.LayoutParams param2;
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.students_item, null);
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.layout);
			// Each cell is px247 wide, the same width handleStop snaps to, so the two must change
			// together.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					(int) getActivity().getResources().getDimension(R.dimen.px247),
					(int) getActivity().getResources().getDimension(R.dimen.px100));
			layout.setLayoutParams(param);
			if (i == 0) {
				param2 = new LinearLayout.LayoutParams
						((int) getActivity().getResources().getDimension(R.dimen.px229),
								(int) getActivity().getResources().getDimension(R.dimen.px95));
				layout.setPadding(
						(int) getActivity().getResources().getDimension(R.dimen.px9), 0,
						(int) getActivity().getResources().getDimension(R.dimen.px9), 0);
			} else {
				param2 = new LinearLayout.LayoutParams
						((int) getActivity().getResources().getDimension(R.dimen.px212),
								(int) getActivity().getResources().getDimension(R.dimen.px81));
			}
			TextView tv = (TextView) view.findViewById(R.id.stu_name);
			if(i == -1 || i == tbtxArrayList.size()){//将-1和size()的Background去掉，变成透明色块
				// setBackground exists from API 16; older versions need setBackgroundDrawable.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
					tv.setBackground( null ); 
		        } else {
		        	tv.setBackgroundDrawable(null);
		        }
			}else{
				tv.setText(tbtxArrayList.get(i).getUsername());
			}
			tv.setLayoutParams(param2);
			tvList.add(tv);//新建的TextView
			linearList.add(layout);//新建的Layout
			inLayout.addView(view);
		}
	}
	
	/**
	 * Returns true only when the service was connected and has been asked to stop; false when no
	 * connection exists yet.
	 */
	public boolean stopMyService(){
		boolean z = false;
		if(myService != null){
			myService.stopOwn();
			z = true;
		}
		return z;
	}
	/**
	 * Created in ensureUi and unbound in onDestroy.
	 */
	ServiceConnection sc;
	
	/**
	 * Finish path that does not upload the current photo: "main" callers with nothing queued just
	 * close, "main" callers with queued photos open NewDynamicActivity, and all other callers get
	 * the queued list as the result.
	 */
	public void whatToDo(){
		if(from != null && from.equals("main")){
			if(editPhotoList.size() == 0){
				getActivity().finish();
			}else{
				Intent intent = new Intent(getActivity(),NewDynamicActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("editPhotoList", editPhotoList);
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().finish();
			}
		}else{
						
			Intent intent = new Intent(getActivity(),NewDynamicActivity.class);
			intent.putExtra("editPhotoList", editPhotoList);
			getActivity().setResult(RESULT_SEND, intent);
			getActivity().finish();
		}
	}
	
	/**
	 * 切回多选模式并显示滑条
	 */
	public void changeMode(){
		mode = 0;
		drawer.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Runs only when the hosting activity handles configuration changes itself; then it re-applies
	 * the ensureUi layout for the new orientation and also moves scrollLayout and
	 * choosePlaceLayout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		//截取屏幕宽高
			Display dp = getActivity().getWindowManager().getDefaultDisplay();
			screenHeight = dp.getHeight();
			screenWidth = dp.getWidth();
//			截取信息(下面的布局)
			if(screenWidth > screenHeight){
			//根据屏幕截取信息设置控件
				RelativeLayout.LayoutParams params = 
						(android.widget.RelativeLayout.LayoutParams) rightBar.getLayoutParams();
				params.width = (int) getActivity().getResources().getDimension(R.dimen.px273);
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rightBar.setLayoutParams(params);
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams
						((int) getActivity().getResources().getDimension(R.dimen.px150),
						(int) getActivity().getResources().getDimension(R.dimen.px150));
				params2.setMargins(0, (int) getActivity().getResources().getDimension(R.dimen.px60), 0, 0);
				params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
				cancelIV.setLayoutParams(params2);
				
				RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams
						((int) getActivity().getResources().getDimension(R.dimen.px150),
						(int) getActivity().getResources().getDimension(R.dimen.px150));
				params3.setMargins(0, 0, 0, (int) getActivity().getResources().getDimension(R.dimen.px60));
				params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				ensureIV.setLayoutParams(params3);
			
				RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams
						((int) getActivity().getResources().getDimension(R.dimen.px584),
						ViewGroup.LayoutParams.MATCH_PARENT);
				params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				drawer.setOrientation(2);
				drawer.setLayoutParams(params4);
				RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams
						((int) getActivity().getResources().getDimension(R.dimen.px76),
						(int) getActivity().getResources().getDimension(R.dimen.px161));
				params5.addRule(RelativeLayout.CENTER_VERTICAL);
				handle.setLayoutParams(params5);
				handle.setBackgroundResource(R.drawable.camera_photo15);
				
				RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams
						((int) getActivity().getResources().getDimension(R.dimen.px776),
						(int) getActivity().getResources().getDimension(R.dimen.px100));
				params8.setMargins(0, (int) getActivity().getResources().getDimension(R.dimen.px33), (int) getActivity().getResources().getDimension(R.dimen.px330), 0);
				params8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);		
				scrollLayout.setLayoutParams(params8);
				
				RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams
						((int) getActivity().getResources().getDimension(R.dimen.px260),
						(int) getActivity().getResources().getDimension(R.dimen.px90));
				params9.setMargins(0, 0, (int) getActivity().getResources().getDimension(R.dimen.px360), (int) getActivity().getResources().getDimension(R.dimen.px33));
				params9.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);		
				params9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);		
				choosePlaceLayout.setLayoutParams(params9);
			}else{//竖屏
				RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams
						((int) getActivity().getResources().getDimension(R.dimen.px260),
						(int) getActivity().getResources().getDimension(R.dimen.px90));
				params9.setMargins(0, 0, (int) getActivity().getResources().getDimension(R.dimen.px40), (int) getActivity().getResources().getDimension(R.dimen.px355));
				params9.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);		
				params9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);		
				choosePlaceLayout.setLayoutParams(params9);
				
				RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams
						((int) getActivity().getResources().getDimension(R.dimen.px776),
						(int) getActivity().getResources().getDimension(R.dimen.px100));
				params8.setMargins(0, 0, 0, (int) getActivity().getResources().getDimension(R.dimen.px350));
				params8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);		
				scrollLayout.setLayoutParams(params8);
				
				RelativeLayout.LayoutParams params = 
						(android.widget.RelativeLayout.LayoutParams) rightBar.getLayoutParams();
				params.height = (int) getActivity().getResources().getDimension(R.dimen.px270);
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				rightBar.setLayoutParams(params);
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams
						((int) getActivity().getResources().getDimension(R.dimen.px150),
						(int) getActivity().getResources().getDimension(R.dimen.px150));
				params2.setMargins((int) getActivity().getResources().getDimension(R.dimen.px65), 0, 0, 0);
				params2.addRule(RelativeLayout.CENTER_VERTICAL);
				cancelIV.setLayoutParams(params2);
				
				RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams
						((int) getActivity().getResources().getDimension(R.dimen.px150),
						(int) getActivity().getResources().getDimension(R.dimen.px150));
				params3.setMargins(0, 0, (int) getActivity().getResources().getDimension(R.dimen.px60), 0);
				params3.addRule(RelativeLayout.CENTER_VERTICAL);
				params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				ensureIV.setLayoutParams(params3);
				
				RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams
						((int) getActivity().getResources().getDimension(R.dimen.px647),
						(int) getActivity().getResources().getDimension(R.dimen.px968));
				params4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
				drawer.setOrientation(3);
				drawer.setLayoutParams(params4);
				RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams
						((int) getActivity().getResources().getDimension(R.dimen.px161),
						(int) getActivity().getResources().getDimension(R.dimen.px76));
				handle.setLayoutParams(params5);
				handle.setBackgroundResource(R.drawable.camera_photo35);
			}
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * The keys written here are the ones ensureUi reads back when savedInstanceState is not null.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.i("onSaveInstanceState", "onSaveInstanceState");
		outState.putString("classid", classid);
		outState.putString("classname", classname);
		outState.putInt("currentPic", currentPic);
		outState.putInt("choosenPlace", placeadapter.getChoosen());
		outState.putSerializable("checkList", checkList);
//		保存学生列表，方便做屏幕变化的重绘制
		outState.putSerializable("choosenStuList", choosenStuList);
		outState.putSerializable("editPhotoList", editPhotoList);
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onDestroy() {
		// Pairs with bindService in ensureUi; without it the fragment would leak the connection.
		getActivity().unbindService(sc);
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Inner thread that polls uploadingNum every 100 ms and posts message 6 with a growing frame
	 * counter; it posts message 7 once the count reaches zero.
	 */
	public  class MyThread extends Thread{
		@Override
		public void run() {
			int num = 0;
			// If the count is already zero when the thread starts, only message 7 is posted and
			// the indicator hides at once.
			while(uploadingNum > 0){
				try {
					Thread.sleep(100);
					num++;
					Message msg = new Message();
					msg.what = 6;
					Bundle b = new Bundle();
					b.putInt("num", num);
					msg.setData(b);
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Message msg = new Message();
			msg.what = 7;
			handler.sendMessage(msg);
		}
	}
}
