/*
 * Drives the home screen. onCreate wires the message list, the bottom tabs, the publish popup, the
 * settings rows and the feature buttons, then starts a batch of Api requests. Each request's
 * CallBack parses the JSON reply and updates views, fields or the MainInfo singleton. The school
 * spinner is the hub: choosing an entry stores it in MyApplication and reloads classes, avatar,
 * points and messages, and most later requests read that school back through
 * myApp.getUserSchool(). Message rows flow from getXiaoXiList into getJYHDNewList through the
 * shared xiaoxiInfos list. Banners flow from getNewHuodong through getBanner and parseBanner to
 * bannerStart, whose timer task and watcher thread advance the gallery until onDestroy sets
 * isExit.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fancyy.switchview.SwitchView;
import com.fancyy.switchview.SwitchView.OnSwitchChangeListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.child.activity.R;
import com.alvalor.child.activity.guide.ViewPagerActivity;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.client.FileCallBack;
import com.alvalor.teschoolforandroidmobile.adapter.BannerAdapter;
import com.alvalor.teschoolforandroidmobile.adapter.XiaoXiListAdapter;
import com.alvalor.teschoolforandroidmobile.swithcer.GuideGallery;
import com.alvalor.teschoolforandroidmobile.swithcer.ImageAdapter;
import com.alvalor.teschoolforandroidmobile.vo.Article;
import com.alvalor.teschoolforandroidmobile.vo.Banner;
import com.alvalor.teschoolforandroidmobile.vo.MainInfo;
import com.alvalor.teschoolforandroidmobile.vo.MainModleInfo;
import com.alvalor.teschoolforandroidmobile.vo.MsgJyhd;
import com.alvalor.teschoolforandroidmobile.vo.MyApplication;
import com.alvalor.teschoolforandroidmobile.vo.QuickModelInfo;
import com.alvalor.teschoolforandroidmobile.vo.SchoolInfo;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;
import com.alvalor.teschoolforandroidmobile.vo.UserSchool;
import com.alvalor.teschoolforandroidmobile.vo.XiaoxiInfo;
import com.alvalor.utils.Constantstatic;
import com.alvalor.utils.DeviceUuidFactory;
import com.alvalor.utils.ImageLoaderOption;
import com.alvalor.utils.JSONUtils;
import com.alvalor.utils.MyLog;
import com.king.simplephotochoose.widget.CircleFlowIndicator;
import com.king.simplephotochoose.widget.RoundImageView;
import com.king.simplephotochoose.widget.ViewFlow;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the avatar; onClick below handles just that id. USER,
 * USERSCHOOL, showProgressDialog, ISCMCC, getVersionName and desEncode are used unqualified
 * without being declared here, so they come from the BaseActivity chain.
 */
public class MainActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "MainActivity";
	/**
	 * Request code used when launching FBSPActivity from the popup. onActivityResult has no case
	 * for this value, so that result reaches default and nothing is reloaded.
	 */
	private static final int SENDMZSP = 5001;
	/**
	 * Request code for NewYSZXActivity from the popup. Like SENDMZSP, it has no case in
	 * onActivityResult.
	 */
	private static final int NEWYSZX = 5001;
	/**
	 * Local store for SchoolInfo rows. getClassInfo writes to it, and quick module 4 reads the
	 * last stored row back.
	 */
	private FinalDb finalDb;
	/**
	 * One instance reused for every row that getClassInfo saves; its fields are overwritten on
	 * each loop pass before finalDb.save.
	 */
	private SchoolInfo schoolInfo;
	private ImageView newImage;
	Intent intent;
	private PopupWindow popupWindow;
	private View view_popView;
	private Window window;
	private LinearLayout lly_faxiaoxi;
	private LinearLayout lly_fazhaopian;
	private LinearLayout lly_fashipu;
	private LinearLayout lly_fazixun;
	private RelativeLayout rll_close;
	private LinearLayout setting_layout;
	private LinearLayout message_layout;
	private ScrollView body_layout;
	private String filePath;
	private RelativeLayout gywm_layout;
	private LinearLayout bbgx_layout;
	private LinearLayout zxdl_layout;
	private String handSetInfo;
	public RoundImageView main_user_img;
	private MyApplication myApp;
	private LayoutInflater myInflater;
	private SwitchView switchView;

	private ViewFlow mBannerViewFlow;// Banner切换
	private Button main_xiaoxizhongxin_bottom;
	private Button main_zhujiemian_bottom;
	private Button main_shezhi_bottom;
	private Button main_add_bottom;
	private LinearLayout main_button_layout;
	private ImageButton main_jyhd_button;
	private ImageButton main_kaoqin_button;
	private ImageButton main_bjkj_button;
	private ImageButton main_fmpd_button;
	private ImageButton main_czrz_button;
	private ImageButton main_jkyz_button;
	private ImageButton main_txjsq_button;
	private ImageButton main_bbzpx_button;
	private ImageButton main_grzx_button;
	private ImageButton main_wdjf_button;
	private ImageButton main_tj_button;
	private ImageButton main_qylx_button;
	private Spinner title_spinner;
	private ArrayAdapter<UserSchool> spinner_adapter;
	/**
	 * Set by isFirst from the server's login_record; a value of 0 switches the czrz button to its
	 * highlighted selector.
	 */
	private int login_record = 1;
	private SharedPreferences sp;
	private TextView banben_str;
	/**
	 * Static and shared. It is replaced in onCreate, cleared and refilled by getClassInfo, handed
	 * to MyApplication, and read at index 0 when a theme banner is tapped.
	 */
	public static ArrayList<UserClass> CLASSLIST;
	private SharedPreferences sp2;
	private PullToRefreshListView body_list;
	/**
	 * Backing list for xiaoXiListAdapter, so every mutation must be followed by
	 * notifyDataSetChanged. getXiaoXiList clears and refills it, getJYHDNewList appends menu
	 * entries, and delXiaoXiListItem removes by index.
	 */
	private ArrayList<XiaoxiInfo> xiaoxiInfos;
	private XiaoXiListAdapter xiaoXiListAdapter;
	private TextView new_count;
	private ListView listView;
	private ImageLoader imageLoader;
	private TextView myIntergralTxt;
	private LinearLayout intergralRoot;
	/**
	 * Parsed with Integer.parseInt by isShowIntergral; a value above 0 shows the points row and
	 * anything else hides it.
	 */
	private String whethertodisplay = "10";
	private String sumIntergral = "0";
	private int hengfuType;
	/**
	 * Request code for GRZXActivity2 opened from the grzx button; onActivityResult reloads the
	 * avatar for it.
	 */
	private static final int REQUESTCODE = 1004;

	private LinearLayout wtfk_layout;
	private LinearLayout tj_layout;
	private List<View> mListView;
	private ViewPager mMainModelViewPager;
	/**
	 * Eight button slots per page of the main-module pager; this length is why initMainModelLayout
	 * and initMainModelLayoutPage work in groups of 8.
	 */
	private int[] iconID = { R.id.im1, R.id.im2, R.id.im3, R.id.im4, R.id.im5,
			R.id.im6, R.id.im7, R.id.im8 };
	/**
	 * Indexed in parallel with subtitleID, imageID and llyID by the quick module's list position,
	 * so at most six quick modules have a slot.
	 */
	private int[] titleID = { R.id.rll_one_title, R.id.rll_second_title,
			R.id.rll_three_title, R.id.rll_four_title, R.id.rll_five_titlet,
			R.id.rll_six_title };
	private int[] subtitleID = { R.id.rll_one_subtitle,
			R.id.rll_second_subtitle, R.id.rll_three_subtitle,
			R.id.rll_four_subtitle, R.id.rll_five_subtitle,
			R.id.rll_six_subtitle };
	private int[] imageID = { R.id.rll_one_image, R.id.rll_second_image,
			R.id.rll_three_image, R.id.rll_four_image, R.id.rll_five_image,
			R.id.rll_six_image };
	private int[] llyID = { R.id.rll_one_layout, R.id.rll_second_layout,
			R.id.rll_three_layout, R.id.rll_four_layout, R.id.rll_five_layout,
			R.id.rll_six_layout };

	private RelativeLayout rll_one_layout;
	private RelativeLayout rll_second_layout;
	private RelativeLayout rll_three_layout;
	private RelativeLayout rll_four_layout;
	private RelativeLayout rll_five_layout;
	/**
	 * URL of the H5 module (id 99), stored by whichever of initQuickModelLayout or
	 * initMainModelLayoutPage runs last. Both click listeners read it and do nothing while it is
	 * null or empty.
	 */
	private String mXXGXMKString = "";
	private ArrayList<Article> articleList = new ArrayList<Article>();
	private MsgJyhd msgJyhd;
	/**
	 * Index of the currently highlighted gallery dot; changePointView moves the highlight away
	 * from it and then updates it.
	 */
	private int positon = 0;
	/**
	 * Filled by getJTJYInfo and passed as paramKey to ZXZJActivity1. It stays null if that request
	 * has not answered or failed to parse.
	 */
	private String gradeId;
	private Thread timeThread = null;
	/**
	 * Cleared by onResume. The watcher thread in bannerStart checks it every 1.5 s; when it is
	 * false, the thread sets timeTaks.timeCondition and notifies the task, then sets this flag
	 * back to true.
	 */
	public boolean timeFlag = true;
	/**
	 * Volatile because the watcher thread reads it in its loop while the main thread sets it in
	 * onDestroy; bannerStart also refuses to start once it is true.
	 */
	private volatile boolean isExit = false;
	/**
	 * The gallery task scheduled every 5 s; it also serves as the monitor that the watcher thread
	 * and onDestroy lock to wake it.
	 */
	public ImageTimerTask timeTaks = null;
	private List<String> photoPathList;
	public GuideGallery images_ga;
	/**
	 * Written on the Timer thread as the gallery's selected position plus one, then sent to
	 * autoGalleryHandler.
	 */
	int gallerypisition = 0;
	/**
	 * True when parseBanner had to insert placeholder banners; it is passed to ImageAdapter in
	 * init.
	 */
	private boolean isEmpty = false;
	/**
	 * Read from the "isOpen" preferences when the photo entry is tapped; while true, the guide
	 * pager opens instead of the photo editor.
	 */
	private boolean isFrist = true;
	/**
	 * Starts at -1 and becomes getNewHuodong's retCode. At 0, parseBanner puts the activity banner
	 * first and tapping gallery slot 0 opens newUrl.
	 */
	private int shouldShow = -1; // 是否显示活动H5页，0显示
	private String newUrl; // 活动图片地址
	public List<String> urls;

	/**
	 * 未捕获异常时记录堆栈信息并结束进程
	 */
	public Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			// Prints the stack trace into an in-memory buffer so the whole trace can be handed as
			// one string to MyApplication.errorLog and MyLog.
			ByteArrayOutputStream baos = null;
			PrintStream printStream = null;
			try {
				baos = new ByteArrayOutputStream();
				printStream = new PrintStream(baos);
				ex.printStackTrace(printStream);
				byte[] data = baos.toByteArray();
				String info = new String(data);
				((MyApplication) getApplication()).errorLog(info);
				MyLog.log("yzk", info);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (printStream != null) {
						printStream.close();
					}
					if (baos != null) {
						baos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs in finally, so the process is killed even if logging itself throws; the app
				// never continues after an uncaught exception.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed before setContentView, so crashes in layout inflation or in any later thread
		// are also logged and end the process.
		Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
		setContentView(R.layout.activity_main);

		imageLoader = ImageLoader.getInstance();
		Constantstatic.initImageLoader(getApplicationContext(), imageLoader,
				"test");
		myApp = (MyApplication) getApplication();
		xiaoxiInfos = new ArrayList<XiaoxiInfo>();

		// 初始化配置文件
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCacheExtraOptions(300, 300)
				// 即保存的每个缓存文件的最大长宽
				.diskCacheExtraOptions(300, 300, null).threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(4)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(1024 * 1024 * 5))
				.memoryCacheSize(1024 * 1024 * 5).memoryCacheSizePercentage(13)
				.diskCacheSize(1024 * 1024 * 50).diskCacheFileCount(100)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs().build();

		// Applies the configuration built above: three loader threads, LIFO order so the newest
		// request loads first, a 5 MB LRU memory cache (1024*1024*5 = 5,242,880 bytes), and a disk
		// cache capped at 50 MB and 100 files.
		ImageLoader.getInstance().init(config);

		Bundle bundle = getIntent().getExtras();
		// The launching screen may pass a pre-fetched message list under "xiaoxilist". Without it
		// the empty list made above stays, which the toast below reports and setBottomBar uses to
		// open on the home tab.
		if (null != bundle && (Serializable) bundle.getSerializable("xiaoxilist") != null) {
			xiaoxiInfos = (ArrayList<XiaoxiInfo>) bundle.getSerializable("xiaoxilist");
		}
		if (xiaoxiInfos.size() == 0) {
			Toast.makeText(this, "暂无新消息！", Toast.LENGTH_SHORT).show();
		}

		window = this.getWindow();
		view_popView = LayoutInflater.from(this).inflate(R.layout.main_pop,
				null);
		// Alpha 200 of 255 makes the popup background partly see-through.
		view_popView.getBackground().setAlpha(200);
		popupWindow = new PopupWindow(view_popView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		// A background drawable is set so that setOutsideTouchable takes effect, letting a tap
		// outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		finalDb = FinalDb.create(this);
		schoolInfo = new SchoolInfo();

		newImage = (ImageView) findViewById(R.id.new_image);
		lly_faxiaoxi = (LinearLayout) view_popView
				.findViewById(R.id.lly_faxiaoxi);
		lly_faxiaoxi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this,
						SendMessageActivity.class));
				MainActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
				popupWindow.dismiss();
			}
		});
		lly_fazhaopian = (LinearLayout) view_popView
				.findViewById(R.id.lly_fazhaopian);
		lly_fazhaopian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen only reads the "isFrist" flag; while it is still true, the first
				// photo attempt goes to the guide pages.
				sp2 = getSharedPreferences("isOpen", MODE_PRIVATE);
				isFrist = sp2.getBoolean("isFrist", true);
				if (isFrist) {
					Intent intent = new Intent(MainActivity.this,
							ViewPagerActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							EditPhotoActivity.class);
					intent.putExtra("from", "main");
					startActivity(intent);
				}
				popupWindow.dismiss();
			}
		});
		lly_fashipu = (LinearLayout) view_popView
				.findViewById(R.id.lly_fashipu);
		lly_fashipu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						FBSPActivity.class);
				startActivityForResult(intent, SENDMZSP);
				MainActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
				popupWindow.dismiss();
			}
		});
		lly_fazixun = (LinearLayout) view_popView
				.findViewById(R.id.lly_fazixun);
		lly_fazixun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						NewYSZXActivity.class);
				startActivityForResult(intent, NEWYSZX);
				MainActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
				popupWindow.dismiss();
			}
		});
		rll_close = (RelativeLayout) view_popView.findViewById(R.id.rll_close);
		rll_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		main_user_img = (RoundImageView) findViewById(R.id.main_user_img);
		main_user_img.setOnClickListener(this);
		// Login preferences used throughout: isfirst (new badge), isvoice (switch), userpwd
		// (cleared on logout) and sumintergral (points shown on resume).
		sp = getSharedPreferences("ZHYEY_LOGININFO", MainActivity.MODE_PRIVATE);

		switchView = (SwitchView) findViewById(R.id.switchview);
		// The badge stays visible until quick module 1 is opened, because rllClickListener writes
		// isfirst = false at that point.
		if (sp.getBoolean("isfirst", true)) {
			newImage.setVisibility(View.VISIBLE);
		} else {
			newImage.setVisibility(View.GONE);
		}
		if (sp.getBoolean("isvoice", false)) {
			switchView.setSwitchStatus(true);
		} else {
			switchView.setSwitchStatus(false);
		}

		// Persists each toggle straight to isvoice so the switch state survives restarts.
		switchView
				.setOnSwitchChangeListener(new OnSwitchChangeListener() {

					@Override
					public void onSwitchChanged(boolean open) {
						if (open) {
							sp.edit().putBoolean("isvoice", true).commit();
						} else {
							sp.edit().putBoolean("isvoice", false).commit();
						}

					}
				});



		intergralRoot = (LinearLayout) findViewById(R.id.intergral_root);
		myIntergralTxt = (TextView) findViewById(R.id.my_intergral_txt);
		new_count = (TextView) findViewById(R.id.new_count);
		// 新消息数
		if (sumMessCount(xiaoxiInfos) == 0) {
			new_count.setVisibility(View.INVISIBLE);
		} else {
			new_count.setVisibility(View.VISIBLE);
			if (sumMessCount(xiaoxiInfos) <= 99) {
				new_count.setText(String.valueOf(sumMessCount(xiaoxiInfos)));
			} else {
				new_count.setText("99+");
			}
		}

		body_list = (PullToRefreshListView) findViewById(R.id.body_list);
		// Pull-to-refresh reloads the whole list; getXiaoXiList(true) also ends the refresh
		// animation in both callbacks.
		body_list.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getXiaoXiList(true);
			}
		});
		body_list
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					}
				});

		// The refreshable ListView counts the pull header as position 0, so the listeners below
		// use arg2 - 1 as the xiaoxiInfos index. Tapping the first row gives arg2 = 1 and
		// therefore get(0).
		listView = body_list.getRefreshableView();
		xiaoXiListAdapter = new XiaoXiListAdapter(this, xiaoxiInfos);
		body_list.setAdapter(xiaoXiListAdapter);
		// Only message types 3, 9, 10 and 13 can be deleted. Type 9 sends the sender id as
		// receiveuserid, 3 and 13 send the class id, and 10 sends neither. The method returns true
		// for every row, so a long press never falls through to the normal click.
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
										   int arg2, long arg3) {
				switch (xiaoxiInfos.get(arg2 - 1).getMessagetypeid()) {
					case 3:
						showDelXiaoXiItemDialog("3", "", xiaoxiInfos.get(arg2 - 1)
								.getClassid(), arg2 - 1);
						break;
					case 9:
						showDelXiaoXiItemDialog("9", xiaoxiInfos.get(arg2 - 1)
								.getAdduserid(), "", arg2 - 1);
						break;
					case 10:
						showDelXiaoXiItemDialog("10", "", "", arg2 - 1);
						break;
					case 13:
						showDelXiaoXiItemDialog("13", "", xiaoxiInfos.get(arg2 - 1)
								.getClassid(), arg2 - 1);
						break;
				}
				return true;
			}
		});

		// Opens the screen matching the row's messagetypeid. Each request code equals the type, so
		// on return onActivityResult reloads the list. Unlisted types do nothing.
		body_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				Intent intent;
				switch (xiaoxiInfos.get(arg2 - 1).getMessagetypeid()) {
					// 家园互动
					case 2:
						// Types 2, 19 and 20 first send delXiaoxi with the row's gradetype,
						// without waiting for the reply, and then open their screen.
						delXiaoxi(xiaoxiInfos.get(arg2 - 1).getGradetype());
						Intent intentJyhd = new Intent(MainActivity.this,
								InboxInfoActivity.class);
						Bundle bundleJyhd = new Bundle();
						bundleJyhd.putSerializable("sendid",
								xiaoxiInfos.get(arg2 - 1).getAdduserid());
						bundleJyhd.putSerializable("sendname",
								xiaoxiInfos.get(arg2 - 1).getUsername());
						intentJyhd.putExtras(bundleJyhd);
						startActivityForResult(intentJyhd, 2);
						break;

					// 考勤管理
					case 3:
						intent = new Intent(MainActivity.this,
								WaitKaoqinActivity.class);
						startActivityForResult(intent, 3);
						break;

					// 班级课件
					case 4:
						Intent intentB = new Intent(MainActivity.this,
								BJKJActivity.class);
						Bundle bundleB = new Bundle();
						bundleB.putString("mNum", xiaoxiInfos.get(arg2 - 1)
								.getMessagenum());
						bundleB.putString("mFlag", "fromMsg");
						intentB.putExtras(bundleB);
						startActivityForResult(intentB, 4);
						break;

					case 5:
						Intent intentM = new Intent(MainActivity.this,
								JKYZActivity.class);
						Bundle bundleM = new Bundle();
						bundleM.putString("mNum", xiaoxiInfos.get(arg2 - 1)
								.getMessagenum());
						bundleM.putString("mFlag", "fromMsg");
						intentM.putExtras(bundleM);
						startActivityForResult(intentM, 5);
						break;

					case 6:
						intent = new Intent(MainActivity.this,
								FMPDActivity.class);
						startActivityForResult(intent, 6);
						break;

					case 9:
						intent = new Intent(MainActivity.this, SLActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("teacherid", xiaoxiInfos
								.get(arg2 - 1).getAdduserid());
						bundle.putString("teachername", xiaoxiInfos.get(arg2 - 1)
								.getUsername());
						intent.putExtras(bundle);
						startActivityForResult(intent, 9);
						break;

					// 提笔发美圈
					case 10:
						intent = new Intent(MainActivity.this,
								TBFMQActivity.class);
						startActivityForResult(intent, 10);
						break;

					case 13:
						Intent intentJ = new Intent(MainActivity.this,
								JSQKActivity.class);
						Bundle bundleJ = new Bundle();
						bundleJ.putString("mNum", xiaoxiInfos.get(arg2 - 1)
								.getMessagenum());
						bundleJ.putString("mFlag", "fromMsg");
						intentJ.putExtras(bundleJ);
						startActivityForResult(intentJ, 13);
						break;

					case 15:
						intent = new Intent(MainActivity.this,
								CZRZActivity.class);
						startActivityForResult(intent, 15);
						break;

					case 16:
						Intent intentY = new Intent(MainActivity.this,
								YSZXActivity.class);
						Bundle bundleY = new Bundle();
						bundleY.putString("mNum", xiaoxiInfos.get(arg2 - 1)
								.getMessagenum());
						bundleY.putString("mFlag", "fromMsg");
						intentY.putExtras(bundleY);
						startActivityForResult(intentY, 16);
						break;

					case 17:
						intent = new Intent(MainActivity.this,
								JKZNNewActivity.class);
						startActivityForResult(intent, 17);
						break;

					case 18:
						Intent intentS = new Intent(MainActivity.this,
								SPTJListActivity_Z.class);
						Bundle bundleS = new Bundle();
						bundleS.putString("mNum", xiaoxiInfos.get(arg2 - 1)
								.getMessagenum());
						bundleS.putString("mFlag", "fromMsg");
						intentS.putExtras(bundleS);
						startActivityForResult(intentS, 18);
						break;
					case 19:
						// Type 19 opens nothing directly: zjwzTitleId fetches the article and
						// launches the detail screen with request code 19 itself.
						delXiaoxi(xiaoxiInfos.get(arg2 - 1).getGradetype());
						zjwzTitleId(xiaoxiInfos.get(arg2 - 1).getId());
						break;
					case 20:
						delXiaoxi(xiaoxiInfos.get(arg2 - 1).getGradetype());
						Intent intent12 = new Intent(MainActivity.this,
								ZXZJActivity1.class);
						Bundle bundle12 = new Bundle();
						// gradeId is still null here if getJTJYInfo has not answered yet.
						bundle12.putString("paramKey", gradeId);
						bundle12.putString("mNum", xiaoxiInfos.get(arg2 - 1)
								.getMessagenum());
						bundle12.putString("mFlag", "fromMsg");
						intent12.putExtras(bundle12);
						startActivityForResult(intent12, 20);
						break;
				}
			}
		});

		// Horizontal bar from 0 to 100 used only for the APK download. It cannot be cancelled by
		// Back; its button cancels the running HttpHandler instead.
		m_pDialog = new ProgressDialog(this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_pDialog.setTitle("下载进度");
		m_pDialog.setProgress(0);
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(false);
		m_pDialog.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// httpHandler is null until getAppInfo starts a download, so the cancel button
				// does nothing before that.
				if (httpHandler != null) {
					httpHandler.cancel(true);
				}
			}
		});

		banben_str = (TextView) findViewById(R.id.banben_str);
		banben_str.setText("V " + getVersionName(this));
		CLASSLIST = new ArrayList<UserClass>();
		body_layout = (ScrollView) findViewById(R.id.body_layout);
		main_button_layout = (LinearLayout) findViewById(R.id.main_button_layout);
		setting_layout = (LinearLayout) findViewById(R.id.setting_layout);
		message_layout = (LinearLayout) findViewById(R.id.message_layout);
		title_spinner = (Spinner) findViewById(R.id.title_spinner);
		// Lists the logged-in user's schools, so a spinner position is also an index into
		// getUser_2().getSchoolList(). The spinner reports its initial selection through
		// onItemSelected after layout, so the per-school loads below also run once at startup.
		spinner_adapter = new ArrayAdapter<UserSchool>(this,
				R.layout.bjkj_spinner_item, myApp.getUser_2().getSchoolList());
		spinner_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		title_spinner.setAdapter(spinner_adapter);
		title_spinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
											   int arg2, long arg3) {
						// The chosen school is stored in myApp before any request, because
						// getClassInfo, getXiaoXiList and the other requests read it back through
						// myApp.getUserSchool(). The user's password is replaced with that
						// school's pwdistin.
						USERSCHOOL = ((UserSchool) title_spinner
								.getSelectedItem());
						USER.setUser_pw(USERSCHOOL.getPwdistin());
						myApp.setUserSchool(USERSCHOOL);
						myApp.setUser(USER);
						// The spinner position selects the matching school in upload and
						// isShowIntergral. isFirst always uses school 0.
						upload(arg2);
						isShowIntergral(arg2);
						getClassInfo();
						isFirst();
						getXiaoXiList(true);
						Log.i("MainActivity", "-------------------1--------------------------------------");
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		main_jyhd_button = (ImageButton) findViewById(R.id.main_jyhd_button);
		main_jyhd_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this,
						JYHDNewActivity.class));
				MainActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);

			}
		});

		main_kaoqin_button = (ImageButton) findViewById(R.id.main_kaoqin_button);
		main_kaoqin_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendClickamount("1");
				startActivity(new Intent(MainActivity.this,
						KaoqinActivity.class));
				MainActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		main_bjkj_button = (ImageButton) findViewById(R.id.main_bjkj_button);
		main_bjkj_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendClickamount("2");
				startActivity(new Intent(MainActivity.this, BJKJActivity.class));
				MainActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		main_czrz_button = (ImageButton) findViewById(R.id.main_czrz_button);
		main_czrz_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, WDHBActivity.class));
				MainActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
				// Switches back to the normal selector after opening, undoing the highlight that
				// isFirst applies when login_record is 0.
				main_czrz_button
						.setBackgroundResource(R.drawable.main_czrz_button_old_selector);
			}
		});

		main_jkyz_button = (ImageButton) findViewById(R.id.main_jkyz_button);
		main_jkyz_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, JKYZActivity.class));
				MainActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		main_fmpd_button = (ImageButton) findViewById(R.id.main_fmpd_button);
		main_fmpd_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, YSZXActivity.class);
				startActivity(i);
				MainActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		main_txjsq_button = (ImageButton) findViewById(R.id.main_txjsq_button);
		main_txjsq_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendClickamount("10");
				startActivity(new Intent(MainActivity.this, TBFMQActivity.class));
				MainActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		main_bbzpx_button = (ImageButton) findViewById(R.id.main_bbzpx_button);
		main_bbzpx_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendClickamount("9");
				startActivity(new Intent(MainActivity.this, BBZPXActivity.class));
				MainActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		main_grzx_button = (ImageButton) findViewById(R.id.main_grzx_button);
		main_grzx_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MainActivity.this,
						GRZXActivity2.class), REQUESTCODE);
				MainActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		main_wdjf_button = (ImageButton) findViewById(R.id.main_wdjf_button);
		main_wdjf_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this,
						MyScoreActivity.class));
				MainActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		main_tj_button = (ImageButton) findViewById(R.id.main_tj_button);
		main_tj_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, TJActivity.class));
				MainActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		wtfk_layout = (LinearLayout) findViewById(R.id.wtfk_layout);
		wtfk_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, WTFKActivity.class));
				MainActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		tj_layout = (LinearLayout) findViewById(R.id.tj_layout);
		tj_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, TJActivity.class));
				MainActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		gywm_layout = (RelativeLayout) findViewById(R.id.gywm_layout);
		gywm_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				View view = LayoutInflater.from(MainActivity.this).inflate(
						R.layout.about_me, null);
				// show() runs first, so the custom about view set on the dialog's window
				// afterwards replaces the default alert layout.
				final AlertDialog dialog = new Builder(MainActivity.this)
						.setCancelable(false).show();
				dialog.getWindow().setContentView(view);
				dialog.getWindow().setGravity(Gravity.CENTER);// 可以改变对话框显示位置
				TextView name = (TextView) view.findViewById(R.id.name);
				name.setText("智慧幼儿园教师Android");
				TextView version = (TextView) view.findViewById(R.id.version);
				version.setText("版本：" + getVersionName(MainActivity.this));
				ImageView cancle = (ImageView) view.findViewById(R.id.cancle);
				cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});

		bbgx_layout = (LinearLayout) findViewById(R.id.bbgx_layout);
		bbgx_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getAppInfo();

			}
		});

		zxdl_layout = (LinearLayout) findViewById(R.id.zxdl_layout);
		zxdl_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { // 注销
				new Builder(MainActivity.this).setTitle("注销")
						.setMessage("是否注销？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								// Logout wipes only the stored password. CLEAR_TOP plus finish
								// removes this screen so Back cannot return to it.
								sp.edit().putString("userpwd", "").commit();
								Intent i = new Intent();
								i.setClass(MainActivity.this,
										LoginActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								finish();
							}
						}).setNegativeButton("取消", null).show();

			}
		});
		main_qylx_button = (ImageButton) findViewById(R.id.main_qylx_button);
		main_qylx_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, QYLXActivity.class));
				MainActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		// handSetInfo must be built before upload(0), which sends it as the device description.
		handSetInfo = getHandSetInfo();
		upload(0);
		getHuodongImage();
		setBottomBar();

		// Sets the current school synchronously from the spinner's initial item, so the requests
		// started below already have a school before onItemSelected fires.
		USERSCHOOL = ((UserSchool) title_spinner.getSelectedItem());
		myApp.setUserSchool(USERSCHOOL);

		// Banner
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		mBannerViewFlow = (ViewFlow) findViewById(R.id.banner);
		mBannerViewFlow.setAdapter(new BannerAdapter(getApplicationContext()));
		// Side buffer 3 is passed to ViewFlow together with the indicator before the auto-flow
		// timer starts; onDestroy stops that timer.
		mBannerViewFlow.setmSideBuffer(3);
		mBannerViewFlow.setFlowIndicator(indic);
		mBannerViewFlow.startAutoFlowTimer();

		// Four independent requests start in parallel. getNewHuodong then chains getBanner, which
		// builds the gallery.
		getMainModleInfo();

		getQuickModelInfo();

		getJTJYInfo();

		getNewHuodong();
	}

	/**
	 * Always queries with school 0 rather than the spinner choice. Any exception, such as an empty
	 * school list, is swallowed, and a reply with login_record 0 highlights the czrz button.
	 */
	private void isFirst() {
		try {
			Api api = new Api(this, new CallBack() {

				@Override
				public void onSuccess(final String response) {
					Log.i("test", "first_response = " + response);
					try {

						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.has("reCode")) {
							if (jsonObject.getInt("reCode") == 0) {
								JSONObject jObject = jsonObject
										.getJSONArray("reObj").getJSONObject(0);
								login_record = jObject.getInt("login_record");
								if (login_record == 0) {
									main_czrz_button
											.setBackgroundResource(R.drawable.main_czrz_button_selector);
								}
							}
						}

					} catch (JSONException e) {
					}
				}

				@Override
				public void onFailure(String message) {

				}
			});
			String teacherid = myApp.getUser_2().getSchoolList().get(0)
					.getTeacherid();
			String schid = myApp.getUser_2().getSchoolList().get(0).getSchid();
			String areaid = myApp.getUser_2().getSchoolList().get(0)
					.getAreaid();
			api.firstWDHB(teacherid, schid, areaid, false);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取首页广告图片地址集合
	 */
	private void getHuodongImage() {
		// A reply with reCode 0 and reNum above 0 yields a comma-separated image list from
		// reObj[0].imagelist, which is shown as a full-screen pager. Other replies and parse
		// errors show nothing. Uses school 0.
		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.i("test", "huodongImage_response = " + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")) {
						if (jsonObject.getInt("reCode") == 0) {
							if (jsonObject.has("reNum")
									&& jsonObject.getInt("reNum") > 0) {
								String imageListStr = jsonObject
										.getJSONArray("reObj").getJSONObject(0)
										.getString("imagelist");
								showHuodongImage(imageListStr);
							}
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String message) {

			}
		});
		String teacherid = myApp.getUser_2().getSchoolList().get(0)
				.getTeacherid();
		String areaid = myApp.getUser_2().getSchoolList().get(0).getAreaid();
		api.getHuodongImage(teacherid, areaid, false);
	}

	/**
	 * 获取新活动
	 */
	private void getNewHuodong() {
		// Stores retCode in shouldShow and the first imgurl in newUrl. getBanner runs after the
		// try, so banners still load when the activity data fails to parse. If retObj is empty,
		// shouldShow is already set but newUrl stays null. A network failure skips getBanner
		// entirely.
		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.i("huodong", response);
				try {
					JSONObject object = new JSONObject(response);
					shouldShow = object.getInt("retCode");
					JSONArray array = object.getJSONArray("retObj");
					newUrl = array.getJSONObject(0).getString("imgurl");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				getBanner();
			}

			@Override
			public void onFailure(String message) {
			}
		});

		api.getNewHuodong(myApp.getUserSchool().getAreaid(), myApp
				.getUserSchool().getTeacherid(), myApp.getUserSchool()
				.getPwdistin(), myApp.getUserSchool().getSchid(),
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Splits the list on commas into one page per URL; for example, "a.jpg,b.jpg" gives two pages.
	 * The dialog is sized to the whole display and is not cancelable, so the exit button on the
	 * last page is the only way to close it.
	 */
	protected void showHuodongImage(String imageListStr) {
		Log.i("test", "huodongImageStr = " + imageListStr);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		String[] listStr = imageListStr.split(",");
		myInflater = LayoutInflater.from(this);
		View view = myInflater.inflate(R.layout.dialog_huodongimage, null);
		AlertDialog dialog = new Builder(this, R.style.theme_fullScreen)
				.setCancelable(false).show();
		dialog.getWindow().setLayout(width, height);
		dialog.getWindow().setContentView(view);
		ViewPager accountViewPager = (ViewPager) view
				.findViewById(R.id.accountViewPager);
		accountViewPager.setAdapter(new MyPagerAdapter(listStr, dialog));
		OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
			}
		};
		CirclePageIndicator indicator = (CirclePageIndicator) view
				.findViewById(R.id.indicator);
		indicator.setViewPager(accountViewPager);
		indicator.setOnPageChangeListener(onPageChangeListener);
	}

	/**
	 * ViewPager适配器
	 */
	private class MyPagerAdapter extends PagerAdapter {
		/**
		 * URLs shown one per page; the dialog is kept so the exit button can dismiss it.
		 */
		String[] listStr;
		AlertDialog dialog;

		public MyPagerAdapter(String[] listStr, AlertDialog dialog) {
			super();
			this.listStr = listStr;
			this.dialog = dialog;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(MainActivity.this).inflate(
					R.layout.item_huodong_image_page, null);
			ImageView iv = (ImageView) view.findViewById(R.id.image_view);
			imageLoader.displayImage(listStr[position], iv,
					ImageLoaderOption.getOption());
			ImageView exit_view = (ImageView) view
					.findViewById(R.id.exit_button);
			exit_view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// Only the last page shows the exit button. With three URLs, only position 2 shows it.
			if (position == listStr.length - 1) {
				exit_view.setVisibility(View.VISIBLE);
			} else {
				exit_view.setVisibility(View.GONE);
			}
			container.addView(view, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are inflated fresh in instantiateItem, so destroyItem only detaches them from
			// the container.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return listStr.length;
		}

	}

	/**
	 * Sends the device UUID and handSetInfo for the school at position. When the list is shorter,
	 * position 0 falls back to myApp's current school, and any other position sends empty ids. The
	 * reply is only logged, and exceptions are swallowed.
	 */
	private void upload(int position) {
		try {
			DeviceUuidFactory deviceFactory = new DeviceUuidFactory(this);
			String maccode = deviceFactory.getDeviceUuid().toString();
			String Teacherid = "";
			String Areaid = "";
			if (myApp.getUser_2().getSchoolList().size() > position) {
				Teacherid = myApp.getUser_2().getSchoolList().get(position)
						.getTeacherid();
				Areaid = myApp.getUser_2().getSchoolList().get(position)
						.getAreaid();
			} else if (myApp.getUserSchool() != null && position == 0) {
				Teacherid = myApp.getUserSchool().getTeacherid();
				Areaid = myApp.getUserSchool().getAreaid();
			}
			Api api = new Api(this, new CallBack() {

				@Override
				public void onSuccess(String response) {
					Log.i("upload", response);
				}

				@Override
				public void onFailure(String message) {
				}
			});
			api.upload(Teacherid, myApp.getUser_2().getUser_phone(), "智慧幼儿园",
					handSetInfo, Areaid, "2", maccode, false);

		} catch (Exception e) {
		}
	}

	/**
	 * Joins model, SDK level, OS release and app version into one labelled, comma-separated string
	 * for upload.
	 */
	private String getHandSetInfo() {
		String handSetInfo = "手机型号:" + android.os.Build.MODEL + ",SDK版本:"
				+ android.os.Build.VERSION.SDK + ",系统版本:"
				+ android.os.Build.VERSION.RELEASE + ",软件版本:"
				+ getVersionName(this);
		return handSetInfo;
	}

	/**
	 * Shows the progress dialog, which getUserImage dismisses; the success path always chains to
	 * getUserImage, and the failure path dismisses it directly. CLASSLIST is cleared before
	 * parsing, so a bad reply leaves it empty.
	 */
	private void getClassInfo() {
		showProgressDialog();
		final String areaid = myApp.getUserSchool().getAreaid();
		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(final String response) {
				Log.i("classsuccess", response);
				CLASSLIST.clear();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")) {
						if (jsonObject.getInt("reCode") == 0) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("reObj");
							for (int j = 0; j < jsonArray.length(); j++) {
								UserClass uc = new UserClass();
								uc.setAreaid(areaid);
								if (jsonArray.getJSONObject(j).has("rownumber")) {
									uc.setRownumber(jsonArray.getJSONObject(j)
											.getString("rownumber"));
								}
								// A missing or empty schid falls back to the school selected in
								// the spinner, so every UserClass carries a school id.
								if (jsonArray.getJSONObject(j).has("schid")) {
									if (jsonArray.getJSONObject(j)
											.getString("schid").isEmpty()) {
										uc.setSchid(((UserSchool) title_spinner
												.getSelectedItem()).getSchid());
									} else {
										uc.setSchid(jsonArray.getJSONObject(j)
												.getString("schid"));
									}
								} else {
									uc.setSchid(((UserSchool) title_spinner
											.getSelectedItem()).getSchid());
								}
								if (jsonArray.getJSONObject(j).has("classid")) {
									uc.setClassid(jsonArray.getJSONObject(j)
											.getString("classid"));
								}
								if (jsonArray.getJSONObject(j).has("classname")) {
									uc.setClassname(jsonArray.getJSONObject(j)
											.getString("classname"));
								}
								if (jsonArray.getJSONObject(j).has("jxtcode")) {
									uc.setJxtcode(jsonArray.getJSONObject(j)
											.getString("jxtcode"));
								}
								CLASSLIST.add(uc);

								// optString yields an empty string for absent keys, so the stored
								// row never holds null fields, unlike the has-guarded UserClass
								// setters above.
								schoolInfo.setClassid(jsonArray.getJSONObject(j)
										.optString("classid"));
								schoolInfo.setClassname(jsonArray
										.getJSONObject(j).optString("classname"));
								schoolInfo.setSchid(jsonArray.getJSONObject(j)
										.optString("schid"));
								schoolInfo.setRownumber(jsonArray
										.getJSONObject(j).optString("rownumber"));
								schoolInfo.setJxtcode(jsonArray.getJSONObject(j)
										.optString("jxtcode"));

								// Saved on every pass with the same SchoolInfo object; quick
								// module 4 later uses the last row returned by findAll.
								finalDb.save(schoolInfo);
							}
							myApp.setClassList(CLASSLIST);
						}
					}

				} catch (JSONException e) {
				}
				// Reached even after a JSON error, so the progress dialog opened by getClassInfo
				// is still closed by getUserImage.
				getUserImage();
			}

			@Override
			public void onFailure(String message) {
				Log.i("classfail", message);
				dismissProgressDialog();
			}
		});
		api.getClassInfo(((UserSchool) title_spinner.getSelectedItem())
				.getTeacherid(), ((UserSchool) title_spinner.getSelectedItem())
				.getSchid(), ((UserSchool) title_spinner.getSelectedItem())
				.getAreaid(), ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Updates USER and MyApplication with the returned userimg. An empty string shows the default
	 * avatar; otherwise the URL is loaded into the round image.
	 */
	private void getUserImage() {
		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(final String response) {
				Log.i("test", "response = " + response);
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")) {
						if (jsonObject.getInt("reCode") == 0) {
							JSONObject jObject = jsonObject
									.getJSONArray("reObj").getJSONObject(0);
							if (jObject.has("userimg")) {
								USER.setUserimg(jObject.getString("userimg"));
								myApp.setUser(USER);

								if ("".equals(jObject.getString("userimg"))) {
									main_user_img
											.setImageResource(R.drawable.main_avatar_back);
								} else {
									imageLoader.displayImage(
											jObject.getString("userimg"),
											main_user_img);
								}
							}
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		});
		api.getUserInfo(((UserSchool) title_spinner.getSelectedItem())
				.getTeacherid(), ((UserSchool) title_spinner.getSelectedItem())
				.getSchid(), ((UserSchool) title_spinner.getSelectedItem())
				.getAreaid(), ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Three tabs toggle four containers: messages shows only message_layout and reloads the list,
	 * home shows the buttons and scroll body, and settings shows the settings inside the scroll
	 * body. The add button toggles the publish popup at display size.
	 */
	private void setBottomBar() {
		main_xiaoxizhongxin_bottom = (Button) findViewById(R.id.main_xiaoxizhongxin_bottom);
		main_zhujiemian_bottom = (Button) findViewById(R.id.main_zhujiemian_bottom);
		main_shezhi_bottom = (Button) findViewById(R.id.main_shezhi_bottom);
		main_xiaoxizhongxin_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main_xiaoxizhongxin_bottom.setSelected(true);
				main_zhujiemian_bottom.setSelected(false);
				main_shezhi_bottom.setSelected(false);

				message_layout.setVisibility(View.VISIBLE);
				main_button_layout.setVisibility(View.GONE);
				setting_layout.setVisibility(View.GONE);
				body_layout.setVisibility(View.GONE);

				getXiaoXiList(true);
			}
		});
		main_zhujiemian_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main_xiaoxizhongxin_bottom.setSelected(false);
				main_zhujiemian_bottom.setSelected(true);
				main_shezhi_bottom.setSelected(false);

				message_layout.setVisibility(View.GONE);
				main_button_layout.setVisibility(View.VISIBLE);
				setting_layout.setVisibility(View.GONE);
				body_layout.setVisibility(View.VISIBLE);
			}
		});

		main_add_bottom = (Button) findViewById(R.id.main_add_bottom);
		main_add_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					Display mDisplay = getWindowManager().getDefaultDisplay();
					popupWindow.setHeight(mDisplay.getHeight());
					popupWindow.setWidth(mDisplay.getWidth());
					popupWindow.showAtLocation(
							window.getDecorView(),
							Gravity.BOTTOM, 0, 0);
				}
			}
		});

		main_shezhi_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				main_xiaoxizhongxin_bottom.setSelected(false);
				main_zhujiemian_bottom.setSelected(false);
				main_shezhi_bottom.setSelected(true);

				message_layout.setVisibility(View.GONE);
				main_button_layout.setVisibility(View.GONE);
				setting_layout.setVisibility(View.VISIBLE);
				body_layout.setVisibility(View.VISIBLE);
			}
		});
		// Opens on the message tab when messages were passed in; otherwise it opens on home.
		if (xiaoxiInfos.size() > 0) {
			main_xiaoxizhongxin_bottom.setSelected(true);
			message_layout.setVisibility(View.VISIBLE);
			main_button_layout.setVisibility(View.GONE);
			body_layout.setVisibility(View.GONE);
		} else {
			main_zhujiemian_bottom.setSelected(true);
		}
	}

	/**
	 * Adds every row's messagenum parsed as a decimal integer; for example, "2", "0" and "5" give
	 * 7. A non-numeric value throws NumberFormatException to the caller.
	 */
	private int sumMessCount(ArrayList<XiaoxiInfo> xiaoxiInfos) {
		int sum = 0;
		for (int i = 0; i < xiaoxiInfos.size(); i++) {
			Log.e("MainActivity", xiaoxiInfos.get(i).getMessagenum());
			sum += Integer.parseInt(xiaoxiInfos.get(i).getMessagenum());
		}
		return sum;
	}

	/**
	 * On success with isRefresh, the refresh animation stops and the list is emptied before
	 * parsing. Each reObj element becomes an XiaoxiInfo. When reCode is 0, getJYHDNewList then
	 * appends menu entries and updates the badge, so the list is complete only after that second
	 * reply.
	 */
	private void getXiaoXiList(final boolean isRefresh) {
		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(final String response) {
				Log.i("xiaoxiinfo", response);
				dismissProgressDialog();
				if (isRefresh) {
					body_list.onRefreshComplete();
					xiaoxiInfos.clear();
					xiaoXiListAdapter.notifyDataSetChanged();
				}
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")) {
						if (jsonObject.getInt("reCode") == 0) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("reObj");
							for (int i = 0; i < jsonArray.length(); i++) {
								XiaoxiInfo xi = JSONUtils.fromJson(
										jsonArray.getString(i),
										XiaoxiInfo.class);
								xiaoxiInfos.add(xi);
							}
							getJYHDNewList();
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				if (isRefresh) {
					body_list.onRefreshComplete();
				}
			}
		});
		api.getXiaoXiList(myApp.getUserSchool().getTeacherid(), myApp
				.getUserSchool().getSchid(),
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Appends entries whose ishavemsg is 0: menuname "zjarticle" becomes type 19 and "zjsp"
	 * becomes type 20, matching the item-click cases. Afterward it recomputes the badge and
	 * notifies the adapter, even if parsing failed.
	 */
	private void getJYHDNewList() {
		showProgressDialog();
		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(final String response) {
				dismissProgressDialog();
				Log.i("MainActivity", response);
				try {
					String imgtitle = null, menumsgid = null, msg = null, msgcou = null, guid = null;
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("retCode")) {
						if (jsonObject.getInt("retCode") == 0) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("retObj");
							for (int i1 = 0; i1 < jsonArray.length(); i1++) {
								JSONObject jObject = jsonArray.getJSONObject(i1);
								if (jObject.has("ishavemsg")) {
									if (jObject.getInt("ishavemsg") == 0) {
										if (jObject.has("imgtitle")) {
											imgtitle = jObject
													.getString("imgtitle");
										}

										if (jObject.has("menumsgid")) {
											menumsgid = jObject
													.getString("menumsgid");
										}

										if (jObject.has("msg")) {
											msg = jObject.getString("msg");
										}

										if (jObject.has("msgcou")) {
											msgcou = jObject
													.getString("msgcou");
										}

										if (jObject.has("guid")) {
											guid = jObject.getString("guid");
										}

										if (jObject.has("menuname")
												&& "zjarticle"
												.equals(jObject
														.getString("menuname"))) {
											XiaoxiInfo xxi = new XiaoxiInfo(
													menumsgid, 19, "",
													imgtitle, "", guid, "", "",
													"", msgcou, "", msg, "0",
													"", "");
											xiaoxiInfos.add(xxi);
										}

										if (jObject.has("menuname")
												&& "zjsp".equals(jObject
														.getString("menuname"))) {
											XiaoxiInfo xxi = new XiaoxiInfo(
													menumsgid, 20, "",
													imgtitle, "", guid, "", "",
													"", msgcou, "", msg, "0",
													"", "");
											xiaoxiInfos.add(xxi);
										}
									}
								}
							}
						}
					}
				} catch (JSONException e) {
				}
				if (xiaoxiInfos.size() == 0) {
					Toast.makeText(MainActivity.this, "暂无消息",
							Toast.LENGTH_SHORT).show();
				}

				// Same cap as in onCreate: a sum of 0 hides the badge, 1–99 shows the number, and
				// anything above 99 shows "99+".
				if (sumMessCount(xiaoxiInfos) <= 99) {
					if (sumMessCount(xiaoxiInfos) == 0) {
						new_count.setVisibility(View.INVISIBLE);
					} else {
						new_count.setVisibility(View.VISIBLE);
						new_count.setText(String.valueOf(sumMessCount(xiaoxiInfos)));
					}

				} else {
					new_count.setVisibility(View.VISIBLE);
					new_count.setText("99+");
				}

				xiaoXiListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				xiaoXiListAdapter.notifyDataSetChanged();
			}
		});
		api.getJYHDNewList(myApp.getUserSchool().getTeacherid(), myApp
				.getUser_2().getUser_pw(), myApp.getUserSchool().getAreaid(),
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 comes from the avatar. RESULT_OK closes this screen, while MY_RESULT_OK with
		// result "OK" reloads the avatar. Codes 1–20 match message types and refresh the list on
		// return.
		switch (requestCode) {
			case 0:
				if (resultCode == RESULT_OK)
					finish();
				else if (resultCode == GRZXActivity.MY_RESULT_OK
						&& "OK".equals(data.getStringExtra("result")))
					getUserImage();
				break;

			case 1:
				getXiaoXiList(true);
				break;

			case 2:
				getXiaoXiList(true);
				break;

			case 3:
				getXiaoXiList(true);
				break;

			case 4:
				getXiaoXiList(true);
				break;

			case 5:
				getXiaoXiList(true);
				break;

			case 6:
				getXiaoXiList(true);
				break;

			case 7:
				getXiaoXiList(true);
				break;

			case 8:
				getXiaoXiList(true);
				break;

			case 9:
				getXiaoXiList(true);
				break;

			case 10:
				getXiaoXiList(true);
				break;

			case 13:
				getXiaoXiList(true);
				break;

			case 14:
				getXiaoXiList(true);
				break;

			case 15:
				getXiaoXiList(true);
				break;

			case 16:
				getXiaoXiList(true);
				break;

			case 17:
				getXiaoXiList(true);
				break;

			case 18:
				getXiaoXiList(true);
				break;
			case 19:
				getXiaoXiList(true);
				break;
			case 20:
				getXiaoXiList(true);
				break;
			case REQUESTCODE:
				// Request 1004 comes from the grzx button; data may be null when the profile
				// screen returns without an intent.
				String result = data == null ? null : data.getStringExtra("result");
				if (resultCode == GRZXActivity.MY_RESULT_OK
						&& result.equals("OK")) {
					getUserImage();
				}
			default:
				break;
		}
	}

	/**
	 * Download progress dialog built in onCreate and shown only by getAppInfo.
	 */
	private ProgressDialog m_pDialog;
	/**
	 * Handle for the running APK download; the progress dialog's cancel button uses it.
	 */
	private HttpHandler<File> httpHandler;

	/**
	 * Compares the installed version code with reObj[0].varsionnum. A missing value stays -1, so
	 * any install counts as current. For example, installed 12 and server 13 opens the update
	 * dialog, while 13 against 13 only shows a toast. A parse error also reports the app as
	 * current.
	 */
	private void getAppInfo() {
		showProgressDialog();
		Api api = new Api(this, new CallBack() {
			@Override
			public void onSuccess(final String response) {
				dismissProgressDialog();
				try {
					final JSONObject json = new JSONObject(response);
					int reCode = json.getInt("reCode");
					if (reCode == 0) {
						int varsionnum = -1;
						if (json.getJSONArray("reObj").getJSONObject(0)
								.has("varsionnum")) {
							varsionnum = json.getJSONArray("reObj")
									.getJSONObject(0).getInt("varsionnum");
						}
						if (getVersionCode(MainActivity.this) >= varsionnum) {
							Toast.makeText(MainActivity.this, "已是最新版本",
									Toast.LENGTH_SHORT).show();
						} else {
							new AlertDialog.Builder(MainActivity.this)
									.setTitle("软件更新")
									.setMessage("检测到新版本，点击下载")
									.setPositiveButton("下载新版本",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													try {
														String downloadUrl = json
																.getJSONArray(
																		"reObj")
																.getJSONObject(0)
																.getString("url");
														// The APK goes to eschool.apk inside the folder from
														// getUploadMediaPath, overwriting any earlier
														// download at that path.
														File file = new File(
																getUploadMediaPath());
														if (!file.exists()) {
															file.mkdirs();
														}
														filePath = file
																.getAbsolutePath()
																+ "/eschool.apk";

														m_pDialog.show();

														Api api = new Api(
																MainActivity.this,
																new FileCallBack() {
																	@Override
																	public void onSuccess(
																			String response) {
																		if (m_pDialog
																				.isShowing()) {
																			m_pDialog
																					.dismiss();
																		}
																		// When the download finishes, ACTION_VIEW with the
																		// APK MIME type hands the file to the package
																		// installer.
																		Intent intent = new Intent(
																				Intent.ACTION_VIEW);
																		intent.setDataAndType(
																				Uri.fromFile(new File(
																						filePath)),
																				"application/vnd.android.package-archive");
																		startActivity(intent);
																	}

																	@Override
																	public void onLoading(
																			long count,
																			long current) {
																		// Float division keeps the fraction; for example,
																		// 512 of 2048 bytes gives 25. Integer division would
																		// give 0 until the download completed.
																		int progress = (int) ((float) current
																				/ (float) count * 100);
																		m_pDialog
																				.setProgress(progress);
																	}

																	@Override
																	public void onFailure(
																			String message) {
																		Toast.makeText(
																				MainActivity.this,
																				"下载失败，请检查网络后重试",
																				Toast.LENGTH_SHORT)
																				.show();
																		if (m_pDialog
																				.isShowing()) {
																			m_pDialog
																					.dismiss();
																		}
																	}
																});
														httpHandler = api
																.downLoadAPK(
																		downloadUrl,
																		filePath);
													} catch (JSONException e) {
														Toast.makeText(
																MainActivity.this,
																"下载失败，请检查网络后重试",
																Toast.LENGTH_SHORT)
																.show();
													}
												}
											}).show();
						}
					}
				} catch (JSONException e) {
					Toast.makeText(MainActivity.this, "已是最新版本",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		});
		api.getAppInfo(ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Returns external storage plus /preschool and creates the folder if it is missing.
	 */
	public String getUploadMediaPath() {
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/preschool/");
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}

	/**
	 * Confirms before deleting; count is the xiaoxiInfos index captured when the row was
	 * long-pressed.
	 */
	public void showDelXiaoXiItemDialog(final String messgaetype,
										final String receiveuserid, final String classid, final int count) {

		new AlertDialog.Builder(this).setTitle("系统提示")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("您是否要删除该消息？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						delXiaoXiListItem(messgaetype, receiveuserid, classid, count);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * On reCode 0, removes the row at count locally and refreshes the adapter instead of reloading
	 * from the server. Other replies leave the list as it is.
	 */
	private void delXiaoXiListItem(String messgaetype, String receiveuserid,
								   String classid, final int count) {
		showProgressDialog();
		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(final String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")) {
						if (jsonObject.getInt("reCode") == 0) {
							Toast.makeText(MainActivity.this, "删除成功",
									Toast.LENGTH_LONG).show();
							xiaoxiInfos.remove(count);
							xiaoXiListAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		});
		api.delXiaoXiListItem(myApp.getUserSchool().getTeacherid(), messgaetype,
				receiveuserid, classid,
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Sends the request and ignores the reply; callers open their screen immediately without
	 * waiting.
	 */
	private void delXiaoxi(String cenguid) {
		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(final String response) {

			}

			@Override
			public void onFailure(String message) {

			}
		});
		api.delXiaoxi(myApp.getUserSchool().getTeacherid(), myApp.getUser_2()
						.getUser_pw(), myApp.getUserSchool().getAreaid(),
				myApp.getUserSchool().getSchid(), cenguid, false);
	}

	/**
	 * Awards points for the school at position with action code "14". reCount "1" yields the gain
	 * and new total; the total is saved under sumintergral so onResume can show it, and the gain
	 * is animated through IntegralAnim.
	 */
	public void addIntergral(final int position) {
		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.i("iresponse", response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.has("reCount")
							&& object.getString("reCount").equals("1")) {
						JSONObject object2 = object.getJSONArray("reObj")
								.getJSONObject(0);
						int intergralsingle = object2.getInt("intergralsingle");
						String sumIntergral = object2.getString("intergralsum");
						sp.edit().putString("sumintergral", sumIntergral)
								.commit();
						IntegralAnim(intergralsingle + "", sumIntergral);
						myIntergralTxt.setText(sumIntergral);
						Log.i("intergral1", "" + sumIntergral);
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
		api.B_Intergral_Interf(myApp.getUser_2().getSchoolList().get(position)
						.getIsbzr(), "14",
				myApp.getUser_2().getSchoolList().get(position).getAreaid(),
				myApp.getUser_2().getSchoolList().get(position).getTeacherid(),
				"", "",
				myApp.getUser_2().getSchoolList().get(position).getSchid(),
				"", false);
	}

	/**
	 * reCount "1" updates visibility from whethertodisplay and the total from intergralsum, which
	 * is persisted like addIntergral's. An out-of-range position is swallowed by the outer catch.
	 */
	public void isShowIntergral(int position) {
		try {
			Api api = new Api(this, new CallBack() {

				@Override
				public void onSuccess(String response) {
					Log.i("display", response);
					try {
						JSONObject object = new JSONObject(response);
						if (object.has("reCount")
								&& object.getString("reCount").equals("1")) {
							JSONObject object2 = object.getJSONArray("reObj")
									.getJSONObject(0);
							if (object2.has("whethertodisplay")) {
								whethertodisplay = object2
										.getString("whethertodisplay");
								if (Integer.parseInt(whethertodisplay) > 0) {
									intergralRoot.setVisibility(View.VISIBLE);
								} else {
									intergralRoot.setVisibility(View.GONE);
								}
							}
							if (object2.has("intergralsum")) {
								sumIntergral = object2
										.getString("intergralsum");
								sp.edit()
										.putString("sumintergral", sumIntergral)
										.commit();
								myIntergralTxt.setText(sumIntergral);
								Log.i("intergral2", "" + sumIntergral);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(String message) {
					Log.i("isshow", message);
				}
			});
			api.B_Intergral_Whethertodisplay(myApp.getUser_2()
							.getSchoolList().get(position).getIsbzr(),
					myApp.getUser_2().getSchoolList().get(position).getAreaid(),
					myApp.getUser_2().getSchoolList().get(position)
							.getTeacherid());
		} catch (Exception e) {
		}
	}

	/**
	 * Uses the application context. The reply goes to parseBanner, which restarts the gallery; a
	 * failure is only logged.
	 */
	private void getBanner() {
		MyLog.log(TAG, "getBanner");
		try {
			Api api = new Api(getApplicationContext(), new CallBack() {

				@Override
				public void onSuccess(String response) {
					MyLog.log(TAG, "getBanner response = " + response);
					parseBanner(response);
				}

				@Override
				public void onFailure(String message) {
					MyLog.log(TAG, "getBanner message = " + message);
				}
			});
			api.banner(myApp.getUserSchool().getTeacherid(), myApp
							.getUserSchool().getSchid(),
					myApp.getUserSchool().getAreaid());
		} catch (Exception e) {
			MyLog.log(TAG, e.getMessage());
		}
	}

	/**
	 * Parses first so that initMainModelLayout can read the modules from MainInfo. The singleton
	 * is overwritten only with a non-empty list, so a bad reply rebuilds from earlier data, if
	 * any.
	 */
	private void getMainModleInfo() {
		MyLog.log(TAG, "getMainModleInfo");
		try {
			Api api = new Api(getApplicationContext(), new CallBack() {

				@Override
				public void onSuccess(String response) {
					MyLog.log(TAG, "getMainModleInfo response = " + response);
					parseMainModelInfoJson(response);
					initMainModelLayout();
				}

				@Override
				public void onFailure(String message) {
					MyLog.log(TAG, "getMainModleInfo message = " + message);
				}
			});
			api.mainModel(myApp.getUserSchool().getTeacherid(), myApp
					.getUserSchool().getSchid(), myApp.getUserSchool().getAreaid());
		} catch (Exception e) {
			MyLog.log(TAG, e.getMessage());
		}
	}

	private void getQuickModelInfo() {
		MyLog.log(TAG, "getQuickModelInfo");
		try {
			Api api = new Api(getApplicationContext(), new CallBack() {

				@Override
				public void onSuccess(String response) {
					MyLog.log(TAG, "getQuickModelInfo response = " + response);
					parseQuickModelInfoJson(response);
					initQuickModelLayout();
				}

				@Override
				public void onFailure(String message) {
					MyLog.log(TAG, "getQuickModelInfo message = " + message);
				}
			});
			api.quickModel(myApp.getUserSchool().getTeacherid(), myApp
					.getUserSchool().getSchid(), myApp.getUserSchool().getAreaid());
		} catch (Exception e) {
			MyLog.log(TAG, e.getMessage());
		}
	}

	/**
	 * Converts each reObj element with Gson. Empty or unsuccessful replies leave the stored
	 * modules unchanged.
	 */
	private void parseMainModelInfoJson(String response) {
		try {
			Gson gson = new Gson();
			JSONObject object = new JSONObject(response);
			List<MainModleInfo> mainModleInfos = new ArrayList<MainModleInfo>();
			if (object.has("reCode") && object.getInt("reCode") == 0) {
				if (object.has("reObj")) {
					JSONArray mainArray = object.getJSONArray("reObj");
					MainModleInfo mainModleInfo = new MainModleInfo();
					MyLog.log(TAG, "mainArray = " + mainArray.length());
					for (int i = 0; i < mainArray.length(); i++) {
						mainModleInfo = gson.fromJson(mainArray.get(i)
								.toString(), MainModleInfo.class);
						mainModleInfos.add(mainModleInfo);
					}
				}
			}
			if (0 != mainModleInfos.size()) {
				MainInfo.getInstances().setMainModleInfos(mainModleInfos);
			}
		} catch (JSONException e) {
			MyLog.log(TAG, e.getMessage());
		}
	}

	private void parseQuickModelInfoJson(String response) {
		try {
			Gson gson = new Gson();
			JSONObject object = new JSONObject(response);
			List<QuickModelInfo> quickModelInfos = new ArrayList<QuickModelInfo>();
			if (object.has("reCode") && object.getInt("reCode") == 0) {
				if (object.has("reObj")) {
					JSONArray mainArray = object.getJSONArray("reObj");
					QuickModelInfo quciModelInfo = new QuickModelInfo();
					MyLog.log(TAG, "mainArray = " + mainArray.length());
					for (int i = 0; i < mainArray.length(); i++) {
						quciModelInfo = gson.fromJson(mainArray.get(i)
								.toString(), QuickModelInfo.class);
						quickModelInfos.add(quciModelInfo);
					}
				}
			}
			if (0 != quickModelInfos.size()) {
				MainInfo.getInstances().setQuickModelInfos(quickModelInfos);
			}
		} catch (JSONException e) {
			MyLog.log(TAG, e.getMessage());
		}
	}

	/**
	 * Builds the gallery list. With no banners and shouldShow not 0, two blank placeholders are
	 * used and isEmpty is set. When shouldShow is 0, the activity banner is put first. For
	 * example, three banners plus the activity give four slots; zero banners plus the activity
	 * give one slot with isEmpty false.
	 */
	private void parseBanner(String response) {
		try {
			Gson gson = new Gson();
			JSONObject object = new JSONObject(response);
			List<Banner> banners = new ArrayList<Banner>();
			if (object.has("reCode") && object.getInt("reCode") == 0) {
				if (object.has("reObj")) {
					JSONArray mainArray = object.getJSONArray("reObj");
					if ("[]".equals(mainArray.toString())) {

					} else {
						Banner banner = new Banner();
						MyLog.log(TAG, "mainArray = " + mainArray.length());
						for (int i = 0; i < mainArray.length(); i++) {
							banner = gson.fromJson(mainArray.get(i).toString(),
									Banner.class);
							banners.add(banner);
						}
					}
				}
			}
			if (0 == banners.size() && 0 != shouldShow) {
				isEmpty = true;
				Banner banner1 = new Banner("", "", "", "", "", "", "", "", "",
						"", "", "");
				Banner banner2 = new Banner("", "", "", "", "", "", "", "", "",
						"", "", "");
				banners.add(banner1);
				banners.add(banner2);
			} else {
				isEmpty = false;
			}

			if (0 == shouldShow) {
				Banner banner = new Banner("", "", "", "", "", "", "", "", "",
						newUrl, "", "");
				banners.add(0, banner);
			}

			MainInfo.getInstances().setBanners(banners);
			// Restarts the gallery from the list just stored in MainInfo.
			bannerStart();
		} catch (JSONException e) {
			MyLog.log(TAG, e.getMessage());
		}
	}

	/**
	 * Inflates one main_info_layout page per group of eight modules. For example, 8 modules give 1
	 * page, 9 give (9+7)/8 = 2, and 17 give 3. The pages are filled before the pager's adapter is
	 * set.
	 */
	private void initMainModelLayout() {
		List<MainModleInfo> mainModleInfos = MainInfo.getInstances()
				.getMainModleInfos();
		if (null == mainModleInfos || 0 == mainModleInfos.size()) {
			return;
		}

		mListView = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();

		int page = 1;
		if (mainModleInfos.size() > 8) {
			page = (mainModleInfos.size() + 7) / 8;
		}

		for (int i = 0; i < page; i++) {
			mListView.add(mInflater.inflate(R.layout.main_info_layout, null));
		}
		initMainModelLayoutPage();
		mMainModelViewPager = (ViewPager) findViewById(R.id.main_model_viewpager);
		mMainModelViewPager.setAdapter(new MainModelViewPagerAdapter());
	}

	/**
	 * Fills the fixed quick slots in list order. Without imaglist, the icon is chosen from
	 * moduleid, and unknown ids keep the layout's default. With imaglist, the image is loaded from
	 * that URL. The moduleid tag drives rllClickListener.
	 */
	private void initQuickModelLayout() {
		List<QuickModelInfo> quickModelInfos = MainInfo.getInstances()
				.getQuickModelInfos();
		if (null == quickModelInfos || 0 == quickModelInfos.size()) {
			return;
		}
		for (int i = 0; i < quickModelInfos.size(); i++) {
			QuickModelInfo quickModelInfo = quickModelInfos.get(i);
			TextView titleTextView = (TextView) findViewById(titleID[i]);
			TextView subTitleTextView = (TextView) findViewById(subtitleID[i]);
			ImageView imageView = (ImageView) findViewById(imageID[i]);
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(llyID[i]);

			if (null != quickModelInfo.getModulename()) {
				titleTextView.setText(quickModelInfo.getModulename());
			}
			if (null != quickModelInfo.getModuledes()) {
				subTitleTextView.setText(quickModelInfo.getModuledes());
			}

			// Integer.valueOf requires moduleid to be a decimal string; otherwise
			// NumberFormatException ends the loop.
			int moduleId = Integer.valueOf(quickModelInfo.getModuleid());
			if (null == quickModelInfo.getImaglist()
					|| quickModelInfo.getImaglist().equals("")) {
				int iconId = 0;
				switch (moduleId) {
					case 1:
						iconId = R.drawable.main_hb;
						break;
					case 2:
						iconId = R.drawable.main_lt;
						break;
					case 3:
						iconId = R.drawable.main_wz;
						break;
					case 4:
						iconId = R.drawable.main_sp;
						break;
					case 5:
						iconId = R.drawable.main_jk;
						break;
					case 99:
						iconId = R.drawable.main_lt;
						mXXGXMKString = quickModelInfo.getUrl();
						break;
				}
				if (0 != iconId) {
					imageView.setBackgroundResource(iconId);
				}
			} else {
				imageLoader.displayImage(quickModelInfo.getImaglist(),
						imageView);
			}
			relativeLayout.setTag(moduleId);
			relativeLayout.setOnClickListener(rllClickListener);
		}
	}

	/**
	 * Slot j on page i shows module i*8+j. For example, 11 modules fill page 0 with indices 0–7
	 * and page 1 slots 0–2 with indices 8–10; the remaining slots get no tag, so mainmodeListener
	 * ignores them.
	 */
	private void initMainModelLayoutPage() {
		MyLog.log(TAG, "initMainModelLayoutPage");
		List<MainModleInfo> mainModleInfos = MainInfo.getInstances()
				.getMainModleInfos();
		for (int i = 0; i < mListView.size(); i++) {
			View pager = mListView.get(i);
			for (int j = 0; j < 8 && (i * 8 + j) < mainModleInfos.size(); j++) {
				MainModleInfo mainModleInfo = mainModleInfos.get(i * 8 + j);
				int moduleId = Integer.valueOf(mainModleInfo.getModuleid());
				String imageList = mainModleInfo.getImaglist();
				ImageButton imageButton = (ImageButton) pager
						.findViewById(iconID[j]);

				boolean isUseLocalIcon = true;
				if (null != imageList && !imageList.equals("")) {
					isUseLocalIcon = false;
				}
				int iconId = 0;
				switch (moduleId) {
					case 1:
						iconId = R.drawable.main_jyhd_selector;
						break;
					case 2:
						iconId = R.drawable.main_bjkj_selector;
						break;
					case 3:
						iconId = R.drawable.main_kqgl_selector;
						break;
					case 4:
						iconId = R.drawable.main_txq_selector;
						break;
					case 5:
						iconId = R.drawable.main_jkyz_selector;
						break;
					case 6:
						iconId = R.drawable.main_fmpd_selector;
						break;
					case 7:
						iconId = R.drawable.main_tj_selector;
						break;
					case 99:
						iconId = R.drawable.main_wdyey_selector;
						mXXGXMKString = mainModleInfo.getUrl();
						break;
				}

				// A local icon is used only when there is no image URL and the id is known; every
				// other case goes through the image loader.
				if (isUseLocalIcon && 0 != iconId) {
					imageButton.setBackgroundResource(iconId);
				} else {
					imageLoader.displayImage(imageList, imageButton,
							ImageLoaderOption.getOption());
				}

				imageButton.setTag(moduleId);
				imageButton.setOnClickListener(mainmodeListener);
			}
		}
	}

	/**
	 * 首页主模块按钮响应
	 */
	private android.view.View.OnClickListener mainmodeListener = new android.view.View.OnClickListener() {
		// Reads the moduleid tag set in initMainModelLayoutPage. Untagged views and unknown ids
		// return before the slide animation; id 99 opens the stored H5 URL in a new task.
		@Override
		public void onClick(View v) {
			if (null == v.getTag()) {
				return;
			}
			int tag = (Integer) v.getTag();

			switch (tag) {
				case 1:
					startActivity(new Intent(MainActivity.this,
							JYHDNewActivity.class));
					break;
				case 2:
					startActivity(new Intent(MainActivity.this,
							BJKJActivity.class));
					break;
				case 3:
					startActivity(new Intent(MainActivity.this,
							KaoqinActivity.class));
					break;
				case 4:
					startActivity(new Intent(MainActivity.this,
							QunTypeActivity.class));
					break;
				case 5:
					startActivity(new Intent(MainActivity.this,
							JKYZActivity.class));
					break;
				case 6:
					startActivity(new Intent(MainActivity.this,
							YSZXActivity.class));
					break;
				case 7:
					startActivity(new Intent(MainActivity.this,
							TJActivity.class));
					break;
				case 99: // H5网页
					if (null != mXXGXMKString && !mXXGXMKString.equals("")) {
						Intent intent = new Intent(MainActivity.this,
								WebViewActivity.class);
						intent.putExtra("type", "0");
						intent.putExtra("url", mXXGXMKString);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else {
						return;
					}
					break;
				default:
					return;
			}
			MainActivity.this.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		}
	};

	/**
	 * 首页快捷模块按钮响应
	 */
	private android.view.View.OnClickListener rllClickListener = new android.view.View.OnClickListener() {
		// Reads the moduleid tag set in initQuickModelLayout. Module 1 also clears the isfirst
		// flag that shows the new badge. Module 3 forwards gradeId, and module 4 forwards the last
		// SchoolInfo row stored by getClassInfo.
		@Override
		public void onClick(View v) {
			if (null == v.getTag()) {
				return;
			}

			int tag = (Integer) v.getTag();
			switch (tag) {
				case 1:
					startActivity(new Intent(MainActivity.this,
							HuaBaoMainActivity.class));
					sp.edit().putBoolean("isfirst", false).commit(); // 画报
					break;
				case 2:
					startActivity(new Intent(MainActivity.this,
							FMPDActivity.class));
					break;
				case 3:
					Intent i = new Intent(MainActivity.this,
							ZXZJActivity1.class); // 在线直击
					Bundle b = new Bundle();
					b.putString("paramKey", gradeId);
					i.putExtras(b);
					startActivity(i);
					break;
				case 4:
					List<SchoolInfo> schoolInfosList = finalDb
							.findAll(SchoolInfo.class);
					Intent intent = new Intent(MainActivity.this,
							MainThmemAcitivity.class); // 主题空间
					Bundle bundle = new Bundle();
					if (schoolInfosList != null) {
						bundle.putString("classid", schoolInfosList
								.get(schoolInfosList.size() - 1).getClassid());
						bundle.putString("schid", schoolInfosList
								.get(schoolInfosList.size() - 1).getSchid());
						bundle.putString("jxtcode", schoolInfosList
								.get(schoolInfosList.size() - 1).getJxtcode());
						bundle.putString("areaid", myApp.getUserSchool()
								.getAreaid());
						bundle.putString("classname", schoolInfosList
								.get(schoolInfosList.size() - 1).getClassname());
						intent.putExtras(bundle);
						Log.i("uuuoooo",
								schoolInfosList.get(schoolInfosList.size() - 1)
										.getClassid()
										+ "=====");
					}
					startActivity(intent);
					break;
				case 5:
					startActivity(new Intent(MainActivity.this,
							JKZNNewActivity.class)); // 健康指南
					break;
				case 99: // H5网页
					if (null != mXXGXMKString && !mXXGXMKString.equals("")) {
						Intent intent2 = new Intent(MainActivity.this,
								WebViewActivity.class);
						intent2.putExtra("type", "0");
						intent2.putExtra("url", mXXGXMKString);
						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent2);
					} else {
						return;
					}
					break;
			}
			MainActivity.this.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		}
	};

	/**
	 * Fetches the article by id and opens the first result with request code 19, so returning
	 * refreshes the list. An empty result or parse error only closes the progress dialog.
	 */
	private void zjwzTitleId(String artid) {

		showProgressDialog();
		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(final String response) {
				dismissProgressDialog();
				Log.i("MainActivity", response);
				articleList.clear();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("retCode")) {
						if (jsonObject.getInt("retCode") == 0) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("retObj");
							for (int i1 = 0; i1 < jsonArray.length(); i1++) {
								Article article = JSONUtils.fromJson(
										jsonArray.getString(i1), Article.class);
								articleList.add(article);
							}
							Intent i = new Intent(MainActivity.this,
									ArticleDetailActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("Article", (Serializable) articleList.get(0));
							i.putExtras(b);
							startActivityForResult(i, 19);
						}

					}
				} catch (Exception e) {
					dismissProgressDialog();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		});
		api.zjwzTitleId(myApp.getUserSchool().getTeacherid(), myApp.getUser_2()
						.getUser_pw(), artid,
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * The loop keeps only the last retObj element. On retCode 0 it opens the inbox for that sender
	 * with request code 2.
	 */
	private void jydhId(String messageid) {
		showProgressDialog();
		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(final String response) {
				dismissProgressDialog();
				Log.i("MainActivity", response);
				try {
					msgJyhd = new MsgJyhd();
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("retCode")) {
						if (jsonObject.getInt("retCode") == 0) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("retObj");
							for (int i1 = 0; i1 < jsonArray.length(); i1++) {
								msgJyhd = JSONUtils.fromJson(
										jsonArray.getString(i1), MsgJyhd.class);
							}
							Intent intent = new Intent(MainActivity.this,
									InboxInfoActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("sendid", msgJyhd.getSENDID());
							b.putSerializable("sendname", msgJyhd.getSENDNAME());
							intent.putExtras(b);
							startActivityForResult(intent, 2);
						}
					}
				} catch (Exception e) {
					dismissProgressDialog();
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(String message) {
			}
		});
		api.jydhId(myApp.getUserSchool().getTeacherid(), myApp.getUser_2()
						.getUser_pw(), messageid, myApp.getUserSchool()
						.getAreaid(),
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Stores retObj[0].q_gradeid in gradeId for the ZXZJActivity1 launches; failures leave it
	 * unchanged.
	 */
	public void getJTJYInfo() {

		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.i("jtjyinfo", response);
				try {
					JSONObject object = new JSONObject(response);
					gradeId = object.getJSONArray("retObj").getJSONObject(0)
							.getString("q_gradeid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String message) {

			}
		});
		api.getJTJYInfo(myApp.getUserSchool().getTeacherid(), myApp
				.getUserSchool().getSchid(), "famedu", ISCMCC(this, myApp
				.getUserSchool().getMobtype()));
	}

	/**
	 * Restores the last saved points total and clears timeFlag, so the watcher thread wakes the
	 * gallery task on its next tick.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		myIntergralTxt.setText(sp.getString("sumintergral", "0"));
		timeFlag = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * isExit ends the watcher loop within one 1.5 s sleep. The timer is cancelled, and the task is
	 * woken so it cannot stay blocked in wait. autoGallery is created with the activity, so the
	 * cancel also works if bannerStart never ran.
	 */
	@Override
	public void onDestroy() {
		isExit = true;
		autoGallery.cancel();
		mBannerViewFlow.stopAutoFlowTimer();
		if (timeTaks != null) {
			synchronized (timeTaks) {
				timeTaks.timeCondition = true;
				timeTaks.notifyAll();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_user_img:
				Intent intent = new Intent(this, GRZXActivity2.class);
				startActivityForResult(intent, 0);
				MainActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
				break;
		}

	}

	/**
	 * Serves pages that initMainModelLayout pre-inflated into mListView; getCount returns 0 until
	 * that list exists. Pages are added and removed by position rather than inflated on demand.
	 */
	private class MainModelViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return (mListView == null) ? 0 : mListView.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(mListView.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container)
					.addView(mListView.get(position), 0);

			return mListView.get(position);
		}
	}

	/**
	 * Does nothing after onDestroy. It copies each banner's image URL into photoPathList, builds
	 * the gallery and dots, then schedules the task every 5 s after a 5 s delay and starts a
	 * watcher thread that checks timeFlag every 1.5 s.
	 */
	private void bannerStart() {
		if (isExit) {
			return;
		}
		photoPathList = new ArrayList<String>();
		for (int i = 0; i < MainInfo.getInstances().getBanners().size(); i++) {
			photoPathList
					.add(MainInfo.getInstances().getBanners().get(i).getBanner());
		}
		init();
		timeTaks = new ImageTimerTask();
		// 定时自动切换图片
		autoGallery.scheduleAtFixedRate(timeTaks, 5000L, 5000L);
		// 定期检查是否需要唤醒自动切换的计时任务
		timeThread = new Thread() {
			// The flag check and the notify happen inside timeTaks' monitor, as notifyAll
			// requires; timeFlag is then reset so each onResume triggers one wake-up.
			public void run() {
				while (!isExit) {
					try {
						Thread.sleep(1500L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					synchronized (timeTaks) {
						if (!timeFlag) {
							timeTaks.timeCondition = true;
							timeTaks.notifyAll();
						}
					}
					timeFlag = true;
				}
			}
		};
		timeThread.start();
	}

	/**
	 * Builds the gallery from photoPathList and one dot per photo, highlighting the first dot. The
	 * gallery's positions keep growing as the timer advances, so clicks map back with modulo; for
	 * example, with 3 photos, position 7 is banner 1.
	 */
	private void init() {
		BitmapFactory.decodeResource(getResources(), R.drawable.tp);
		images_ga = (GuideGallery) findViewById(R.id.image_wall_gallery);
		images_ga.setImageActivity(this);
		ImageAdapter imageAdapter = new ImageAdapter(photoPathList, this,
				isEmpty);
		images_ga.setAdapter(imageAdapter);
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		for (int i = 0; i < photoPathList.size(); i++) {
			ImageView pointView = new ImageView(this);
			if (i == 0) {
				pointView.setBackgroundResource(R.drawable.feature_point_cur);
			} else {
				pointView.setBackgroundResource(R.drawable.feature_point);
			}
			pointLinear.addView(pointView);
		}
		images_ga.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// With the activity banner active, index 0 opens newUrl as type "1". Flow
				// continues into the flag check below for the same banner.
				if (shouldShow == 0 && arg2 % photoPathList.size() == 0) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, WebViewActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("url", newUrl);
					startActivity(intent);
				}
				// Flag "0" banners either open their h5url with the teacher id and password passed
				// through desEncode plus the area id, or, when h5url is empty, open ZTDTActivity
				// for the first class in CLASSLIST.
				if ("0".equals(MainInfo.getInstances().getBanners()
						.get(arg2 % photoPathList.size()).getFlag())) {
					if (!"".equals(MainInfo.getInstances().getBanners()
							.get(arg2 % photoPathList.size()).getH5url())) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, WebViewActivity.class);
						intent.putExtra("type", "0");
						intent.putExtra(
								"url",
								MainInfo.getInstances().getBanners()
										.get(arg2 % photoPathList.size())
										.getH5url()
										+ "?jxtcode="
										+ desEncode(myApp.getUserSchool()
										.getTeacherid())
										+ "&pwd="
										+ desEncode(myApp.getUser_2()
										.getUser_pw())
										+ "&areaid="
										+ myApp.getUserSchool().getAreaid());
						startActivity(intent);
					} else {
						Intent intent = new Intent(MainActivity.this,
								ZTDTActivity.class);
						intent.putExtra("userid", CLASSLIST.get(0).getJxtcode());
						intent.putExtra("areaid",
								((UserSchool) title_spinner.getSelectedItem())
										.getAreaid());
						intent.putExtra("themeid", MainInfo.getInstances()
								.getBanners().get(arg2 % photoPathList.size())
								.getId());
						intent.putExtra("classid", CLASSLIST.get(0)
								.getClassid());
						intent.putExtra("classname", CLASSLIST.get(0)
								.getClassname());
						intent.putExtra("themetitle", MainInfo.getInstances()
								.getBanners().get(arg2 % photoPathList.size())
								.getThemetitle());
						intent.putExtra("banner", MainInfo.getInstances()
								.getBanners().get(arg2 % photoPathList.size())
								.getBanner());
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Moves the highlight from dot positon to dot cur. If either child does not exist, it returns
	 * without changing positon.
	 */
	public void changePointView(int cur) {
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		View view = pointLinear.getChildAt(positon);
		View curView = pointLinear.getChildAt(cur);
		if (view == null || curView == null) {
			return;
		}

		ImageView pointView = (ImageView) view;
		ImageView curPointView = (ImageView) curView;
		pointView.setBackgroundResource(R.drawable.feature_point);
		curPointView.setBackgroundResource(R.drawable.feature_point_cur);
		positon = cur;
	}

	/**
	 * Runs on the Timer thread: it blocks while timeCondition is false, then sends the next
	 * gallery position to autoGalleryHandler, because the gallery may only be changed on the main
	 * thread.
	 */
	public class ImageTimerTask extends TimerTask {
		// 该变量作为是否跳出循环的条件
		public volatile boolean timeCondition = true;

		@Override
		public void run() {
			synchronized (this) {
				while (!timeCondition) {
					try {
						Thread.sleep(100L);
						wait();
					} catch (InterruptedException e) {
						// Clears the interrupt status; the loop then re-checks timeCondition and
						// waits again if it is still false.
						Thread.interrupted();
					}
				}
			}
			try {
				gallerypisition = images_ga.getSelectedItemPosition() + 1;
				Message msg = new Message();
				Bundle date = new Bundle();
				date.putInt("pos", gallerypisition);
				msg.setData(date);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs there. Message 1 selects
	 * position pos; for example, a selected item of 4 becomes 5.
	 */
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
				case 1:
					images_ga.setSelection(message.getData().getInt("pos"));
			}
		}
	};

	/**
	 * One Timer, with its own background thread, for the lifetime of the activity; bannerStart
	 * schedules on it and onDestroy cancels it.
	 */
	Timer autoGallery = new Timer();
}
