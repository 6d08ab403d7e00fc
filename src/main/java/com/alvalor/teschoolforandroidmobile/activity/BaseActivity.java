/*
 * Base activity for the app's screens: it mirrors the signed-in user, chosen school and class list
 * between the shared application object and the saved-instance bundle, so a screen rebuilt by the
 * system gets them back. It also holds one reusable progress dialog that showProgressDialog,
 * dismissProgressDialog and onPause share. Other helpers cover version info, network and SIM
 * checks, keyboard hiding, DES encoding, saving bitmaps and usage counting. IntegralAnim shows a
 * points dialog with a counting wheel, and a Timer closes it after four seconds through the
 * main-thread handler.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.vo.MyApplication;
import com.alvalor.teschoolforandroidmobile.vo.User;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;
import com.alvalor.teschoolforandroidmobile.vo.UserSchool;
import com.alvalor.utils.DES;
import com.alvalor.utils.NumberWheel;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends FragmentActivity {
	/**
	 * Shared application object; subclasses read user, school and class list from it, and this
	 * class saves and restores those values.
	 */
	protected MyApplication myApp;//Application全局变量
	protected static UserSchool USERSCHOOL;//选择的门户
	protected static User USER;//用户信息
	static {//初始化user
		// Runs once when the class loads, so USER is non-null for every subclass before any
		// instance exists; being static, it is shared by all screens.
		if (USER == null) {
			USER = new User();
		}
	}
	/**
	 * Single dialog instance per activity, created lazily and then re-shown rather than recreated.
	 */
	protected ProgressDialog dialog;//加载框
	/**
	 * Used by onTouchEvent to hide the soft keyboard.
	 */
	InputMethodManager manager;
	protected int mScreenHeight;
	protected int mScreenWidth;
	protected float mDensity;// 屏幕密度
	private SharedPreferences sp;
	private AudioManager audioManager;
	private Drawable[] resources;
	private AlertDialog dlg;
	private RelativeLayout dialog_relayout;
	private TextView insertStr;
	private ImageView image_view;
	private ImageView exit_button;
	private Timer timer;
	private MyTimerTask task;
	protected long pauseTime;
	private MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException unless the manifest's application class is MyApplication.
		myApp = (MyApplication) getApplication();
		// 判断输入键盘
		manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		// 当页面出现异常的时候重新给数据赋值
		if (savedInstanceState != null) {
			// Subclasses call super.onCreate first, so these values are back in myApp before they
			// read, for example, getClassList; the keys must match those written in
			// onSaveInstanceState.
			myApp.setUser((User) savedInstanceState.getSerializable("user"));
			myApp.setUserSchool((UserSchool) savedInstanceState.getSerializable("userSchool"));
			myApp.setClassList((ArrayList<UserClass>) savedInstanceState.getSerializable("classList"));
		}
		
	}

	
	/**
	 * Registers a receiver for a broadcast that only this app sends, such as the media picker's, so
	 * that no other app can deliver to it: not exported from Android 13, and before that open only
	 * to senders that hold this app's own signature permission.
	 */
	protected void registerOwnReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, getPackageName() + ".permission.OWN_BROADCAST", null);
		}
	}

	/**
	 * 加载框显示
	 */
	public void showProgressDialog() {
		try {
			// show is called with cancelable true, then both cancel flags are turned off, so the
			// back key and outside taps can't close it; only dismissProgressDialog or onPause do.
			if (dialog == null) {
				dialog = ProgressDialog.show(this, "", "数据加载中，请稍等", true, true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
			} else {
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
		} catch (WindowManager.BadTokenException e) {
			// Thrown when the activity's window token is no longer valid, for example if called
			// after the screen has finished; it is logged and the dialog is not shown.
			e.printStackTrace();
		}
	}

	/**
	 * 加载框取消
	 */
	public void dismissProgressDialog() {
		try {
			// Does nothing if the dialog was never created or is hidden; any exception from
			// dismiss is swallowed.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The reference is kept after cancel, so a later showProgressDialog re-shows this same
		// dialog instead of building a new one.
		if(dialog != null) {
			if(dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog.cancel();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/** 
	 * 保存当前页面参数以便把当前页面退出后回到此页面
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Writes under the same three keys that onCreate reads back.
		savedInstanceState.putSerializable("user", myApp.getUser_2());
		savedInstanceState.putSerializable("userSchool", myApp.getUserSchool());
		savedInstanceState.putSerializable("classList", myApp.getClassList());
	}
	
	/**
	 * 获取客户端版本信息
	 * 
	 * @return 版本号
	 */
	protected static String getVersionName(Context context) {
		String version = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Falls back to "1.0.0" when the package can't be found.
			version = "1.0.0";
		}
		return version;
	}

	/**
	 * 获取客户端版本信息
	 * 
	 * @return build版本号
	 */
	protected static int getVersionCode(Context context) {
		int build = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			build = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns 0 when the package can't be found.
			e.printStackTrace();
		}
		return build;
	}

	/**
	 * 判断是否打开WIFI或者GPRS
	 */
	protected boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this returns false; otherwise it returns whether that network is
		// available.
		return connManager.getActiveNetworkInfo() != null ? connManager.getActiveNetworkInfo().isAvailable() : false;
	}
	
	/**
	 * 关闭软键盘
	 */
	protected void closeKeyboard() {
		// peekDecorView returns null before the window's views exist, in which case there is no
		// keyboard to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	public String desEncode(String sc) {
		try {
			// On any failure the result is an empty string, so callers get "" rather than an
			// exception.
			sc = DES.encode("DES_KEY_PLACEHOLDER", sc);
		} catch (Exception e) {
			e.printStackTrace();
			sc = "";
		}
		return sc;
	}

	/**
	 * 判断手机是否有SIM卡
	 * @return true：有SIM卡 false：无SIM卡
	 */
	protected boolean hasSimCard() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		int state = tm.getSimState();
		// 0 and 1 are TelephonyManager's unknown and absent SIM states; any other state, such as
		// locked, counts as having a card.
		if (1 == state || 0 == state) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 保存图片到本地
	 * @param bmp	bitmap对象
	 * @param filename	保存路径
	 * @return	是否保存成功
	 */
	protected boolean saveBitmap2file(Bitmap bmp, String filename) {
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		int quality = 100;
		OutputStream stream = null;
		try {
			// filename is a full file path; if it can't be opened the method returns false before
			// compressing.
			stream = new FileOutputStream(filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		// Writes JPEG at quality 100 and returns compress's own success flag.
		return bmp.compress(format, quality, stream);
	}
	
	/**
	 * 统计功能点调用次数
	 * @param clicktype	统计功能名称
	 */
	protected void sendClickamount(String clicktype){
		// The call's result is ignored because both callbacks are empty; it needs getUserSchool to
		// be non-null.
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String result) {
			}
			
			@Override
			public void onFailure(String errorMsg) {
			}
		}).sendClickamount(
				myApp.getUserSchool().getTeacherid(), 
				myApp.getUserSchool().getAreaid(), 
				clicktype, 
				ISCMCC(this,myApp.getUserSchool().getMobtype()));
	}
	
	protected static boolean ISCMCC(Context mContext,String mobtype){
		ConnectivityManager connectivityManager=(ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo =connectivityManager.getActiveNetworkInfo();		
		// On Wi-Fi the answer is false whatever mobtype holds. Otherwise mobtype is upper-cased,
		// so "yd" or "Lt" also give true. A null mobtype throws when not on Wi-Fi.
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return false;
		}else if("YD".equals(mobtype.toUpperCase())||"LT".equals(mobtype.toUpperCase())){
			return true;
		}else {
			return false;
		}
	}

	/**积分动画
	 * @param point 本次获得的积分
	 * @param mpoint 积分总数
	 */
	public void IntegralAnim(String point,String mpoint) {
		
		try {
			DisplayMetrics metric = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metric);
			// Stored in protected fields so subclasses can use the latest screen size and density.
			mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
			mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
			mDensity = metric.density; // 屏幕密度
			sp = (this.getSharedPreferences("ZHYEY_LOGININFO", 0));
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			
			int cxWeixin = this.getWindowManager().getDefaultDisplay().getWidth();
	        int cyWeixin = this.getWindowManager().getDefaultDisplay().getHeight();
			 LayoutInflater inflater = LayoutInflater.from(this);
			 View rootView = inflater.inflate(R.layout.part, null);
			dlg = new AlertDialog.Builder(this, R.style.theme_fullScreen2).setCancelable(false).show();
			Log.i("dialog", "new");
			// The dialog is 100 px narrower than the screen and a third of its height, e.g. 980 x
			// 640 on a 1080 x 1920 display.
			dlg.getWindow().setLayout(cxWeixin-100, cyWeixin/3);
			dlg.getWindow().setContentView(rootView);
			dlg.getWindow().setGravity(Gravity.CENTER);
				
				TextView num_str = (TextView)rootView.findViewById(R.id.txt_point);
				num_str.setText(point);
				RelativeLayout relayout=(RelativeLayout) rootView.findViewById(R.id.relayout);
				// 获取当前控件的布局对象 
				ViewGroup.LayoutParams rl = relayout.getLayoutParams();
				// The counter area gets a fixed pixel size only for these exact screen sizes, e.g.
				// 720 x 1280 gives 500 wide by 110 high. Any other size, including rotated ones,
				// falls to the last branch, 600 by 160.
				if(cxWeixin==720&&cyWeixin==1280){
					// 设置控件的高度 
					rl.height = 110;
					// 设置控件的宽度 
					rl.width = 500;
				}else if(cxWeixin==480&&cyWeixin==800){
					rl.height = 90;
					// 设置控件的宽度 
					rl.width = 300;
				}else if (cxWeixin==1200&&cyWeixin==1824) {
					rl.height = 140;
					// 设置控件的宽度 
					rl.width = 560;
				}else if (cxWeixin==1080&&cyWeixin==1920) {
					rl.height = 170;
					// 设置控件的宽度 
					rl.width = 600;
				}else if (cxWeixin==720&&cyWeixin==1208) {
					rl.height = 85;
					// 设置控件的宽度 
					rl.width = 305;
				}else{
					rl.height = 160;
					// 设置控件的宽度 
					rl.width = 600;
				}
				
				
				NumberWheel.NumberBean nBean = new NumberWheel.NumberBean();
				// mpoint must be an integer string; otherwise NumberFormatException reaches the
				// catch below, which closes the dialog.
				final int myPoint = Integer.parseInt(mpoint); //设置数字的最终 数值 

				/*
				 * 一个自定义的view 在程序中动态添加
				 */
				final NumberWheel nw = new NumberWheel(this, nBean,rl,200);    
				 
				 /*
				  * 将view添加在父层的布局上面  一般是相对布局RlativeLayout,即可判断位置
				  */
				((RelativeLayout)rootView).addView(nw);  
				 
				// Each time a wheel run ends, it restarts toward myPoint one second later, so the
				// count keeps replaying until the dialog closes.
				nw.setCallBackListener(new NumberWheel.CallBackListener() { 
				 
				@Override 
				public void start() { 
				 
				} 
				 
				@Override 
				public void end() { 
					nw.postDelayed(new Runnable() {  
					    @Override  
					    public void run() {  
					    	// 数字变化  
					    	
					    	nw.restart(myPoint);
					    }  
					}, 1000);  
				} 
				 
				});     
				timer = new Timer(); 
				if(timer == null){
					timer = new Timer(); 
				}
				// A one-shot task that fires after 4000 ms and closes the dialog through the
				// handler.
				task = new MyTimerTask(); 
				timer.schedule(task,4000); 
				} catch (Exception e) {
					// Any failure, such as a bad mpoint, closes the dialog if it was already
					// shown.
					if (dlg != null) {
						dlg.cancel();
					}
				}
	}
	
	/**
	 * Runs on the Timer's background thread, so it only posts message 1 and leaves the dialog to
	 * the handler.
	 */
	class MyTimerTask extends TimerTask { 
		@Override 
		public void run() { 
		Message msg = new Message(); 
		msg.what = 1; 
		handler.sendMessage(msg); 
				 } 
	} 
	 
	/**
	 * Created in a field initializer, so it binds to the Looper of the thread that built the
	 * activity, the main thread, and dlg.cancel runs on the UI thread; 1 is the only code handled.
	 */
	Handler handler = new Handler() { 
			public void handleMessage(Message msg) { 
					switch (msg.what) { 
						case 1: 
							dlg.cancel();
							Log.i("cancel", "cancel");
						
							break;  
					}
			}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached for touches that no view consumed; on touch-down it hides the keyboard for the
		// focused view, and flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
			}
		}
		return super.onTouchEvent(event);
	}
}
