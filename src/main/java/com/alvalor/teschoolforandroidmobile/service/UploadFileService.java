/*
 * Runs as an Android Service that uploads photos one at a time in the background and then sends
 * one publication built from their results. A bound client calls uploadSinglePhoto for each photo
 * and later either bjkjPost1 to publish or stopOwn to leave without publishing. Upload results are
 * stored per group in six parallel lists indexed by currentNum, and each start, or the first bind,
 * opens a new group. uploadNum counts uploads still in flight; handler messages start waiter
 * threads that poll it every second before posting or stopping, and useUpStart stops the service
 * once the last start is used up.
 */
package com.alvalor.teschoolforandroidmobile.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alvalor.client.Api;
import com.alvalor.teschoolforandroidmobile.fragment.EditPhotoFragment;
import com.alvalor.teschoolforandroidmobile.vo.MyApplication;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台上传图片服务Service
 */
@SuppressLint("ShowToast")
public class UploadFileService extends Service{

	// 标识是否退出服务自身
	private boolean flag = true;
	// 表明uploadSinglePhoto方法还在执行（也表明后台上传照片还未完成）
	private int uploadNum = 0;
	// 表明后台是否有上传失败（照片）
	private int failNum = 0; 
	/**
	 * Set by bjkjPost1; the value "ztdt" selects which toasts the handler shows.
	 */
	private String from ;
	// 缩略图路径
	private ArrayList<ArrayList<String>> successList = new ArrayList<ArrayList<String>>();
	// 原图路径
	private ArrayList<ArrayList<String>> successLargeList = new ArrayList<ArrayList<String>>();
	// 本地图片路径
	private ArrayList<ArrayList<String>> localPathList = new ArrayList<ArrayList<String>>();
	// 上传失败(照片)列表
	private ArrayList<String> failList = new ArrayList<String>();
	
	/**
	 * 每组上传对应的班级id、班级名称和发送对象，按组保存在二维数组中
	 */
	private ArrayList<ArrayList<String>> classidList = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<String>> classnameList = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<String>> sendToList = new ArrayList<ArrayList<String>>();
	/**
	 * startNum启动Service次数（区别于onrestart）
	 */
	private int startNum;
	/**
	 * currentNum用来表示正在操作着哪一组数组
	 */
	private int currentNum = -1;
	private final String flags = "POST_SUCCESS";
	/**
	 * Assigned in onCreate; the upload and post calls read the user's school mobtype from it.
	 */
	MyApplication myApp;
	@Override
	public void onCreate() {
		super.onCreate();
		this.myApp = (MyApplication)getApplication();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start appends a fresh group to all six lists and moves currentNum onto it, so later
		// uploads and posts use the new group.
		classnameList.add(new ArrayList<String>());
		classidList.add(new ArrayList<String>());
		successList.add(new ArrayList<String>());
		localPathList.add(new ArrayList<String>());
		successLargeList.add(new ArrayList<String>());
		sendToList.add(new ArrayList<String>());
		// startNum counts starts that useUpStart has not yet used up.
		startNum++;
		currentNum++;
		Log.i("startNum",startNum+"");
		return super.onStartCommand(intent, flags, startId);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing flag ends the logging loop started by message 1.
		flag = false;
		Log.i("flag", "flag");
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 没用（模拟正在执行服务）
			case 1:
				new Thread(){
					public void run()
					{
						
						try {
							while(flag)
							{
								Thread.sleep(3000);
								Log.i("myservice", "myservice");
							}
									
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();
			break;
			// 完成上传并执行回调返回之后
			case 2:
				/**
				 * 判断uploadNum是否等于0，当uploadNum等于0时，表明uploadSinglePhoto方法已经全部执行完
				 * 此时才能执行发布接口
				 */
				new Thread(){
					public void run()
					{
						// Polls once a second until every in-flight upload has called back.
						while(uploadNum>0)
						{
							try
							{
								Thread.sleep(1000);
							}
							catch(InterruptedException e)
							{
								e.printStackTrace();
							}
						}
						if(uploadNum == 0)
						{
							Message msg = new Message();
							msg.what = 3;
							handler.sendMessage(msg);
						}else if(uploadNum ==0 && failNum >0)
						{
							Message msg = new Message();
							msg.what = 4 ;
							handler.sendMessage(msg);
						}
					}
				}.start();
				
				break;
			// Sent by stopOwn: waits for pending uploads, then uses up one start, which stops the
			// service when it is the last one.
			case 7:
				new Thread(){
					@Override
					public void run() {
						while(uploadNum>0)
						{
							try
							{
								Thread.sleep(1000);
							}
							catch(InterruptedException e)
							{
								e.printStackTrace();
							}
						}
						useUpStart();
						
					}
					
				}.start();
				break;
			case 4:
				Toast.makeText(UploadFileService.this, "有图片上传失败！", Toast.LENGTH_SHORT).show();
				stopSelf();
				break;
			/**
			 * 此时启动其他线程等待uploadSinglePhoto执行完成情况，之后才执行接口
			 */
			case 5:
				// These locals are never reassigned, so the anonymous waiter thread below can
				// capture them.
				Bundle b = msg.getData();
				String userid = b.getString("userid");
				String schid = b.getString("schid");
				String content = b.getString("content");
				String ispublic = b.getString("ispublic");
				String Sendto = b.getString("Sendto");
				String areaid = b.getString("areaid");
				String soundPath = b.getString("soundPath");
				String videoPath = b.getString("videoPath");
				String recvid = b.getString("recvid");
				String recvname = b.getString("recvname");
				String videoImagePath = b.getString("videoImagePath");
				
				// Only the toast depends on this branch: with uploads still running, message 6
				// shows the "still uploading" toasts; otherwise a "ztdt" origin or a non-empty
				// videoImagePath picks a toast. The waiter thread below starts in every case.
				if(uploadNum > 0)
				{
					Message msg5 = new Message();
					msg5.what = 6;
					handler.sendMessage(msg5);
				}else if(UploadFileService.this.from!=null&&UploadFileService.this.from.equals("ztdt"))
				{
					Toast.makeText(UploadFileService.this, "发布成功，请至班级空间查看", Toast.LENGTH_LONG).show();
				}else if(videoImagePath!=null&&videoImagePath.length()>0){
					Toast.makeText(UploadFileService.this, "发布成功，正在上传视频", Toast.LENGTH_LONG).show();
				}
				Log.i("post", "post");
				new Thread(){
					@Override
					public void run() {
						while(uploadNum>0)
						{
							try {
								Thread.sleep(1000);
								Log.i("waiting",uploadNum +"");
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// Runs on the waiter thread once uploadNum reaches zero, so the post
						// includes every photo that finished uploading.
						bjkjPost(userid, 
								schid, 
								content, 
								ispublic, 
								Sendto, 
								areaid, 
								soundPath, 
								videoPath, 
								recvid, 
								recvname, 
								videoImagePath
								);
					}
					
				}.start();

				break;
			
			// 发布时照片仍在后台上传
			case 6 :
				// When from is "ztdt", two toasts are queued one after the other; otherwise only
				// the second one is shown.
				if(UploadFileService.this.from!=null&&UploadFileService.this.from.equals("ztdt"))
				{
					Toast.makeText(UploadFileService.this, "发布成功，图片上传完成之后将在班级空间显示", Toast.LENGTH_LONG).show();
				}
				Toast.makeText(UploadFileService.this, "照片正在后台上传，稍后将显示在班级空间中", Toast.LENGTH_LONG).show();
				 
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Returned by onBind; MyBinder.getService hands bound clients this service instance so they
	 * can call its methods directly.
	 */
	IBinder binder = new MyBinder();
	
	public class MyBinder extends Binder{
		public UploadFileService getService(){
			return UploadFileService.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		/**
		 *  初始化（首次数组无数据）
		 */
		if(this.startNum==0)
		{
			classnameList.add(new ArrayList<String>());
			classidList.add(new ArrayList<String>());
			successList.add(new ArrayList<String>());
			localPathList.add(new ArrayList<String>());
			successLargeList.add(new ArrayList<String>());
			sendToList.add(new ArrayList<String>());
			this.startNum++;
			this.currentNum++;
		}
		return binder;
	}
	



	public void startUploading()
	{
	}
	/**
	 * 开始上传图片
	 */
	public void uploadSinglePhoto(final String Photoguid ,final String photoPath,final String userid,final String schid,final String recvid,final String recvname,final String Scenetype,final String sendtype,final String sendto,final String Areaid)
	{

			// Both counters go up before the request and down in either callback, so waiter
			// threads treat this photo as pending until its reply arrives.
			uploadNum++;
			EditPhotoFragment.uploadingNum++;
			Api api = new Api(this, new RequestCallBack<String>(){

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.i("arg0", arg0.result);
					uploadNum--;
					EditPhotoFragment.uploadingNum--;
					try {
						JSONObject object = new JSONObject(arg0.result);
						// Success needs reCode 0; the six values are appended at the same index of
						// the current group so they stay aligned, e.g. the third good upload fills
						// index 2 of every list.
						if(object.has("reCode") && object.getInt("reCode")==0)
						{
							String path = object.getString("imagelist");
							String path2 = object.getString("lshowimg");
							// Covers use without any start or bind that opened a group: group 0 is
							// created and startNum set to 1.
							if(successLargeList.size()==0)
							{
								classnameList.add(new ArrayList<String>());
								classidList.add(new ArrayList<String>());
								successList.add(new ArrayList<String>());
								localPathList.add(new ArrayList<String>());
								successLargeList.add(new ArrayList<String>());
								sendToList.add(new ArrayList<String>());
								startNum =1;
								currentNum =0;
							}
							successList.get(currentNum).add(path);
							successLargeList.get(currentNum).add(path2);
							localPathList.get(currentNum).add(photoPath);
							classidList.get(currentNum).add(recvid);
							classnameList.get(currentNum).add(recvname);
							sendToList.get(currentNum).add(sendto);
				
						}
						else{
							failList.add(Photoguid);
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON, or lacks imagelist or lshowimg, is only
						// logged and lands in neither list.
						e.printStackTrace();
					}

					
				}
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Log.i("arg0", arg1.toString());
					// failNum rises only on transport failures; a reply with a non-zero reCode
					// adds to failList alone.
					failList.add(Photoguid);
					failNum ++;
					uploadNum--;
					EditPhotoFragment.uploadingNum--;
				}
				
			});
			// The last argument is true only when the device is off Wi-Fi and the school's mobtype
			// is YD or LT.
			api.uploadSinglePhoto(Photoguid, photoPath, userid, schid, recvid, recvname,Scenetype, sendtype, sendto, Areaid,ISCMCC(this, myApp.getUserSchool().getMobtype()));
			
		
	}

	
	/**
	 * Uses recvid and recvname when non-empty, and otherwise the current group's deduplicated
	 * class ids and names; images and send-to always come from the current group. Success
	 * broadcasts action POST_SUCCESS. Either outcome uses up one start. Example: stored class ids
	 * "3","3","5" with an empty recvid post classid "3,5".
	 */
	public void bjkjPost(final String userid,
			final String schid, 
			final String content, 
			final String ispublic, 
			final String Sendto, 
			final String areaid, 
			final String soundPath,
			final String videoPath, 
			final String recvid, 
			final String recvname, 
			final String videoImagePath
			) {
		Log.i("post", "bjkjpost");
		String classid = recvid;
		String classname = recvname;
		if(classid==null||classid.equals(""))
		{
			classid = getClassidStr();
		}
		if(classname == null||classname.equals(""))
		{
			classname = getClassnameStr();
		}
		Log.i("classes",classid+"/"+classname);
		Api api = new Api(UploadFileService.this,new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("fail", arg1);
				Toast.makeText(UploadFileService.this, "发布失败，请重试", Toast.LENGTH_SHORT).show();
				// A failed post uses up its start as a successful one does.
				useUpStart();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("bjkjPost", arg0.result);
				Intent intent = new Intent();
				intent.setAction("POST_SUCCESS");
				sendBroadcast(intent);
				useUpStart();
			}
			
		});
		api.bjkjPost(userid, schid,
				classid, classname, content, ispublic,
				getSendTo(),
				getImageString(),
				getLImageString(),
				areaid, soundPath, videoPath, videoImagePath,ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	/**
	 * Set once a post has been requested and never cleared, so stopOwn does nothing after that for
	 * the rest of this instance's life.
	 */
	private boolean clickPost = false ;
	/**
	 * Packs the arguments into message 5 so the toast choice and the wait for uploads start on the
	 * handler's thread; from is stored on the service for those toasts.
	 */
	public void bjkjPost1(String userid, String schid, String content, String ispublic, String Sendto, String areaid,
			String soundPath, String videoPath, String recvid, String recvname, String from, String videoImagePath
			) {
		clickPost = true;
		Message msg = new Message();
		msg.what = 5;
		Bundle b = new Bundle();
		b.putString("userid", userid);
		b.putString("schid", schid);
		b.putString("content", content);
		b.putString("ispublic", ispublic);
		b.putString("Sendto", Sendto);
		b.putString("areaid", areaid);
		b.putString("soundPath", soundPath);
		b.putString("videoPath", videoPath);
		b.putString("recvid", recvid);
		b.putString("recvname", recvname);
		b.putString("videoImagePath", videoImagePath);
		this.from = from;
		msg.setData(b);
		handler.sendMessage(msg);
	}
	
	/**
	 * Lets a client leave without posting: message 7 waits for uploads in flight and then uses up
	 * one start.
	 */
	public void stopOwn()
	{
		if(!clickPost)
		{
			Message msg = new Message();
			msg.what = 7;
			handler.sendMessage(msg);
		}
	}
	
	public void stopUpload() 
	{

	}

	/**
	 * Uses up one start; the last one stops the service.
	 */
	private void useUpStart()
	{
		// Example: after two starts startNum is 2; the first call lowers it to 1 and the second
		// stops the service.
		if(startNum>1)
		{
			startNum--;
		}else
		{
			stopSelf();
		}
	}
	
	//传值图片
	private String getImageString(){
		// Joins the current group's thumbnails with commas and keeps duplicates, so entries a and
		// b give "a,b" and an empty group gives "".
		String imageStr = "";
		for(int i=0;i <successList.get(currentNum).size();i++){
			if(!imageStr.equals("")){
				imageStr += ",";
			}
			imageStr += successList.get(currentNum).get(i);
		}
		return imageStr;
	}
	//原图
	private String getLImageString(){
		String imageStr = "";
		for(int i=0;i <successLargeList.get(currentNum).size();i++){
			if(!imageStr.equals("")){
				imageStr += ",";
			}
			imageStr += successLargeList.get(currentNum).get(i);
		}
		return imageStr;
	}

	/**
	 * Drops repeats and keeps first-seen order before joining, so ids 3,5,3 give "3,5".
	 */
	public String getClassidStr() {
		ArrayList<String> tempList = new ArrayList<String>();
		for (int i = 0; i < classidList.get(currentNum).size(); i++) {
			if (!tempList.contains(classidList.get(currentNum).get(i))) {
				tempList.add(classidList.get(currentNum).get(i));
			}
		}
		String classidStr = "";
		for (int i = 0; i < tempList.size(); i++) {
			if (!classidStr.equals("")) {
				classidStr += ",";
			}
			classidStr += tempList.get(i);
		}
		return classidStr;
	}

	public String getClassnameStr() {
		ArrayList<String> tempList = new ArrayList<String>();
		for (int i = 0; i < classnameList.get(currentNum).size(); i++) {
			if (!tempList.contains(classnameList.get(currentNum).get(i))) {
				tempList.add(classnameList.get(currentNum).get(i));
			}
		}
		String classNameStr = "";
		for (int i = 0; i < tempList.size(); i++) {
			if (!classNameStr.equals("")) {
				classNameStr += ",";
			}
			classNameStr += tempList.get(i);
		}
		return classNameStr;
	}

	/**
	 * Each stored entry may itself be a comma list; all entries are split, merged without repeats
	 * and re-joined, so "1,2" and "2,3" give "1,2,3".
	 */
	public String getSendTo()
	{
		ArrayList<String> allList = new ArrayList<String>();
		for(int i=0;i<sendToList.get(currentNum).size();i++)
		{
			String[] tempList = sendToList.get(currentNum).get(i).split(",");
			for(int j=0;j<tempList.length;j++)
			{
				if(!allList.contains(tempList[j]))
				{
					allList.add(tempList[j]);
				}
			}
		}
		String sendTo = "";
		for(int i=0;i<allList.size();i++)
		{
			if (!sendTo.equals("")) {
				sendTo += ",";
			}
			sendTo += allList.get(i);
		}
		Log.i("sendto", sendTo);
		return sendTo;
	}
	
	/**
	 * Removes the entry at the matching index from the path, thumbnail, large-image, class id,
	 * class name and send-to lists of the current group.
	 */
	public  void removePictureFromPath(String path)
	{
		// The matching index is removed from all six lists together, which keeps them aligned for
		// the string builders above.
		if(localPathList.get(currentNum).contains(path))
		{
			for(int i=0;i<localPathList.get(currentNum).size();i++)
			{
				if(localPathList.get(currentNum).get(i).equals(path))
				{
					localPathList.get(currentNum).remove(i);
					successList.get(currentNum).remove(i);
					successLargeList.get(currentNum).remove(i);
					classidList.get(currentNum).remove(i);
					classnameList.get(currentNum).remove(i);
					sendToList.get(currentNum).remove(i);
				}
			}
		}
	}
	/**
	 * 未使用WiFi时，判断是否为移动或联通用户
	 */
	protected static boolean ISCMCC(Context mContext, String mobtype) {
		// An active Wi-Fi connection always gives false; otherwise, including when no network is
		// active, the result is true only for mobtype YD or LT in any letter case, such as "yd".
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return false;
        }
		return ("YD".equals(mobtype.toUpperCase()) || "LT".equals(mobtype.toUpperCase())) ? true : false;
	}
}
