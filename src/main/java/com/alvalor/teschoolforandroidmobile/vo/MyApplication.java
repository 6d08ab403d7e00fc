/*
 * On start, this application object publishes itself in a static field, initialises MyLog,
 * installs a process-wide crash handler and gives ImageLoader its default configuration. Other
 * code reads the shared login user, school and class list from this single instance. The crash
 * handler turns the stack trace into text, logs it through MyLog and then ends the process.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import android.app.Application;

import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.utils.MyLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

public class MyApplication extends Application {

	public static MyApplication myApp;//获取实例
	
	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run, so code must not call it before
		// onCreate.
		myApp = this;
		MyLog.init();
		// The handler field is set by its initializer when the object is built, so it is already
		// non-null here.
		Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
		// 初始化图片加载类
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(this);
		ImageLoader.getInstance().init(config);
	}
	

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static MyApplication getInstance() {
		return myApp;
	}
	
	private User user;// 登录用户
	private UserSchool userSchool;// 用户学校
	private ArrayList<UserClass> classList;// 用户班级

	/**
	 * The odd getter name is what callers must use; it pairs with setUser.
	 */
	public User getUser_2() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public UserSchool getUserSchool() {
		return userSchool;
	}

	public void setUserSchool(UserSchool userSchool) {
		this.userSchool = userSchool;
	}

	public ArrayList<UserClass> getClassList() {
		return classList;
	}

	public void setClassList(ArrayList<UserClass> classList) {
		this.classList = classList;
	}

	public Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			ByteArrayOutputStream baos = null;
			PrintStream ps = null;
			try {
				baos = new ByteArrayOutputStream();
				ps = new PrintStream(baos);

				// The trace goes into an in-memory buffer and is decoded with the platform's
				// default charset.
				ex.printStackTrace(ps);
				byte[] data = baos.toByteArray();
				String errorInfo = new String(data);
				MyLog.log("yzk", errorInfo);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (ps != null) {
						ps.close();
					}
					if (baos != null) {
						baos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This sits in finally, so the process is killed even when logging or closing
				// throws.
				android.os.Process.killProcess(android.os.Process.myPid());
			}

		}
	};
	
	public void errorLog(String errorInfo) {
		CallBack callback = new CallBack() {

			@Override
			public void onSuccess(String json) {
			}

			@Override
			public void onFailure(String error) {
			}
		};
		// Both callbacks are empty, so neither the result nor a failure of this upload is reported
		// anywhere.
		new Api(this,callback).errorLog("2", "4", "", "", errorInfo, false);

	}
}
