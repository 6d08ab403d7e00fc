/*
 * Shows the posts of one class-group member in a pull-to-refresh list, and exposes methods to
 * open, like, unlike, delete and share those posts and to play their voice clips. onCreate reads
 * the member from the intent extras, wires up the list and loads page 1. getData then fills the
 * shared bjkjInfos list, page by page, and the adapter renders it. Liking, deleting and returning
 * from the detail screen all address items by their index in bjkjInfos, so that list and the
 * adapter must stay in step. Voice playback pairs a MediaPlayer with a timer that cycles the
 * speaker icon through a Handler until the clip completes.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.BJKJListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.BJKJInfo;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.teschoolforandroidmobile.vo.QunPeopleInfo;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人动态
 *
 */
public class PeopleDTActivity extends BaseActivity{

	/**
	 * Number of the last requested page; getData resets it to 1 on refresh and moves it forward or
	 * back for load-more.
	 */
	private int page=1;
	/**
	 * Request code for the detail screen; onActivityResult reads changed like and reply counts
	 * back into the item at selectcount.
	 */
	private static final int REQUESTCODE = 1001; //回复、赞跳转  请求码
	/**
	 * Request code whose result makes onActivityResult reload the whole list.
	 */
	private static final int SENDDT=1002; //发送动态 请求码

	private ImageButton back_button; //返回按钮

	private PullToRefreshListView body_list; //动态列表
	private QunPeopleInfo qunPeopleInfo; //群成员信息
	private TextView title_str; //顶部标题
	private ArrayList<BJKJInfo> bjkjInfos; //班级空间集合
	private BJKJListAdapter bjkjListAdapter; //班级空间列表适配器
	/**
	 * Index in bjkjInfos of the item last opened in the detail screen; it is kept until that
	 * screen's result comes back.
	 */
	private int selectcount; //选中的
	private MediaPlayer mPlayer = null; //播放录音对象
	/**
	 * Guards playSound so only one clip plays at a time; releasePlayer clears it.
	 */
	private boolean isPlaying = false; //是否正在播放
	private ImageView play_sound_image; //正在播放的图像
	/**
	 * timer, message and play_time drive the speaker-icon animation; play_time is advanced on the
	 * timer thread and picks the frame posted next.
	 */
	private Timer timer;
	private Message message;
	private int play_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peopel_dt);
		// The member arrives as a Serializable extra named qunPeopleInfo; its ids are sent with
		// every list request.
		Bundle b = this.getIntent().getExtras();
		if(b!=null&&b.getSerializable("qunPeopleInfo")!=null){
			qunPeopleInfo = (QunPeopleInfo) b.getSerializable("qunPeopleInfo");
		}
		back_button = (ImageButton)findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Screen width and height are measured once here and passed to the adapter.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;

		title_str = (TextView)findViewById(R.id.title_str);
		// The member's student name is put in front of whatever title text the layout already
		// holds.
		title_str.setText(qunPeopleInfo.getQ_stuname()
				+title_str.getText().toString().trim());

		bjkjInfos = new ArrayList<BJKJInfo>();
		// The adapter holds the same bjkjInfos list, so later add, remove and clear calls on it
		// appear after notifyDataSetChanged; the class id passed is that of the first class in the
		// app's class list.
		bjkjListAdapter = new BJKJListAdapter(this, bjkjInfos, myApp.getUserSchool().getTeacherid(), qunPeopleInfo.getAreaid(), myApp.getClassList().get(0).getClassid(), width, myApp.getUser_2().getIsadmin(), null, getWindow(), getWindowManager(), null, "0", "0");
		bjkjListAdapter.setXY(width, metric.heightPixels);
		body_list = (PullToRefreshListView)findViewById(R.id.body_list);
		body_list.setAdapter(bjkjListAdapter);
		// Pulling down reloads from page 1, and reaching the last row loads the next page.
		body_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(true);
			}

		});
		body_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				getData(false);
			}
		});
		ListView list_view = body_list.getRefreshableView();
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position runs one ahead of the item index, so position 1 opens
				// bjkjInfos.get(0); the index is kept for onActivityResult.
				selectcount = arg2-1;
				Intent i = new Intent(PeopleDTActivity.this, BJKJDetailActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("bjkjinfo", bjkjInfos.get(selectcount));
				b.putString("areaid", qunPeopleInfo.getAreaid());
				b.putString("fenxiang_classid", myApp.getClassList().get(0).getClassid());
				i.putExtras(b);
				// Started for a result so the detail screen can send back changed counts.
				startActivityForResult(i, REQUESTCODE);
			}
		});
		// Initial load of page 1.
		getData(true);
	}
	/**
	 * 获取班级空间列表信息
	 *
	 */
	private void getData(final boolean isRefresh){
		showProgressDialog();
		// A refresh empties the list and restarts at page 1. A load-more moves to the next page
		// before sending, and back again if the request fails. Page 3 asks for the third block
		// of 20.
		if(isRefresh){
			// Clearing and notifying before the request empties the visible list at once, so only
			// the answer's items are shown afterwards.
			bjkjInfos.clear();
			bjkjListAdapter.notifyDataSetChanged();
			page = 1;
		}else{
			//上拉加载
			page++;
		}
		// Asks the server for 20 items of the current page for this member; the callback below
		// handles the answer.
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				// Only a pull-down refresh puts the list into its refreshing state, so only then
				// is it marked complete.
				if(isRefresh){
					body_list.onRefreshComplete(); //刷新完成
				}
				dismissProgressDialog();
				try {
					// Items are appended only when the answer has reCode 0; any other code or a
					// parse error leaves the list as it was, with the dialog already dismissed.
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("reCode")){
						int reCode = jsonObject.getInt("reCode");
						if(reCode==0){
							JSONArray jsonArray = jsonObject.getJSONArray("reObj");
							for(int i = 0;i<jsonArray.length();i++){
								BJKJInfo bi = new BJKJInfo();
								JSONObject jObject = jsonArray.getJSONObject(i);
								// Each field is copied only when its key is present, so an absent
								// key leaves that BJKJInfo property unset.
								if(jObject.has("username")){
									bi.setUsername(jObject.getString("username"));
								}
								if(jObject.has("userimg")){
									bi.setUserimg(jObject.getString("userimg"));
								}
								if(jObject.has("rownumber")){
									bi.setRownumber(jObject.getString("rownumber"));
								}
								if(jObject.has("rpnum")){
									bi.setRpnum(jObject.getString("rpnum"));
								}
								if(jObject.has("zannum")){
									bi.setZannum(jObject.getString("zannum"));
								}
								if(jObject.has("myzannum")){
									bi.setMyzannum(jObject.getString("myzannum"));
								}
								if(jObject.has("mysharenum")){
									bi.setMysharenum(jObject.getString("mysharenum"));
								}
								if(jObject.has("msgid")){
									bi.setMsgid(jObject.getString("msgid"));
								}
								if(jObject.has("sendid")){
									bi.setSendid(jObject.getString("sendid"));
								}
								if(jObject.has("schid")){
									bi.setSchid(jObject.getString("schid"));
								}
								if(jObject.has("recvid")){
									bi.setRecvid(jObject.getString("recvid"));
								}
								if(jObject.has("recvname")){
									bi.setRecvname(jObject.getString("recvname"));
								}
								if(jObject.has("content")){
									bi.setContent(jObject.getString("content"));
								}
								if(jObject.has("addtime")){
									bi.setAddtime(jObject.getString("addtime"));
								}
								if(jObject.has("status")){
									bi.setStatus(jObject.getString("status"));
								}
								if(jObject.has("ip")){
									bi.setIp(jObject.getString("ip"));
								}
								if(jObject.has("repcount")){
									bi.setRepcount(jObject.getString("repcount"));
								}
								if(jObject.has("laudcount")){
									bi.setLaudcount(jObject.getString("laudcount"));
								}
								if(jObject.has("zanlist")){
									// The like list is URL-decoded with the platform default
									// charset before it is stored.
									bi.setZanlist(URLDecoder.decode(jObject.getString("zanlist")));
								}
								// Only imgURL values are kept; image objects without that key are
								// skipped, so the list can be shorter than the JSON array.
								if(jObject.has("imagelist")){
									JSONArray jArray = jObject.getJSONArray("imagelist");
									ArrayList<String> list = new ArrayList<String>();
									for(int j = 0;j<jArray.length();j++){
										if(jArray.getJSONObject(j).has("imgURL"))
											list.add(jArray.getJSONObject(j).getString("imgURL"));
									}
									bi.setImagelist(list);
								}
								if(jObject.has("lshowimg")){
									JSONArray jArray = jObject.getJSONArray("lshowimg");
									ArrayList<String> list = new ArrayList<String>();
									for(int j = 0;j<jArray.length();j++){
										if(jArray.getJSONObject(j).has("imgURL"))
											list.add(jArray.getJSONObject(j).getString("imgURL"));
									}
									bi.setLshowimg(list);
								}
								if(jObject.has("speechsound")){
									bi.setSpeechsound(jObject.getString("speechsound"));
								}
								if(jObject.has("jxtcode")){
									bi.setJxtcode(jObject.getString("jxtcode"));
								}
								if(jObject.has("themeid")){
									bi.setThemeid(jObject.getString("themeid"));
								}
								bjkjInfos.add(bi);
							}
							// The empty notice shows only when the whole list is empty, so a
							// load-more page that brings nothing after earlier items stays silent.
							if(bjkjInfos.size()==0){
								Toast.makeText(PeopleDTActivity.this, "暂无动态", 0).show();
							}
							bjkjListAdapter.notifyDataSetChanged();
							return;
						}
					}
				} catch (JSONException e) {
				}

			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				if(isRefresh){
					body_list.onRefreshComplete(); //刷新完成
				}else{
					page--;
				}
			}
		}).getPeopleDTList(qunPeopleInfo.getQ_studentid(), qunPeopleInfo.getQ_schid(), qunPeopleInfo.getAreaid(), "20", page+"", ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	/**
	 * 显示图片
	 * @param list 图片集合
	 * @param count 选中第几张
	 */
	public void showPictures(ArrayList<String> list,int count){
		// Each URL is wrapped in a Photo and used for both of its URL fields; the viewer opens at
		// index count of this list.
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for(int i = 0;i<list.size();i++){
			Photo p = new Photo("",list.get(i),list.get(i),"","");
			photos.add(p);
		}
		Intent intent = new Intent();
		intent.setClass(this, ShowPictureActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("photoList", photos);
		b.putInt("count", count);
		intent.putExtras(b);
		startActivity(intent);
	}
	/**
	 * 显示删除班级空间动态对话框
	 * @param msgid
	 * @param count
	 */
	public void showDelBJKJItemDialog(final String msgid,final int count){
		// Only the positive button deletes; the negative button just closes the dialog.
		new AlertDialog.Builder(this).setTitle("系统提示")
				.setIcon(android.R.drawable.ic_dialog_info).setMessage("您是否要删除该信息？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						delBJKJItem(msgid, count);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
	/**
	 * 删除班级空间动态
	 * @param msgid 动态messageid
	 * @param count 选中条目
	 */
	private void delBJKJItem(String msgid,final int count){
		showProgressDialog();
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("reCode")){
						int reCode = jsonObject.getInt("reCode");
						if(reCode==0){
							Toast.makeText(PeopleDTActivity.this, "删除成功", 0).show();
							// count must be the item's current index in bjkjInfos; that position
							// is removed only after the server confirms with reCode 0.
							bjkjInfos.remove(count);
							bjkjListAdapter.notifyDataSetChanged();
						}else{
							Toast.makeText(PeopleDTActivity.this, "操作失败，请重试", 0).show();
						}

					}else{
						Toast.makeText(PeopleDTActivity.this, "操作失败，请重试", 0).show();
					}
				} catch (JSONException e) {
					Toast.makeText(PeopleDTActivity.this, "操作失败，请重试", 0).show();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(PeopleDTActivity.this, "操作失败，请重试", 0).show();
			}
		}).delBJKJItem(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getAreaid(), msgid, ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	/**
	 * 点赞
	 * @param msgid
	 * @param zanView
	 * @param zanNum
	 */
	public void zan(final String msgid,final TextView zanView,final String zanNum,final int count){
		showProgressDialog();
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("reCode")){
						int reCode = jsonObject.getInt("reCode");
						if(reCode==0){
							Toast.makeText(PeopleDTActivity.this, "点赞成功", 0).show();
							// zanNum must be decimal integer text; with zanNum 3, the view shows 4
							// and the item at count stores the new total and marks itself as
							// liked.
							int num = Integer.parseInt(zanNum);
							num++;
							zanView.setText(num+"");
							bjkjInfos.get(count).setMyzannum("1");
							bjkjInfos.get(count).setZannum(num+"");
						}else{
							Toast.makeText(PeopleDTActivity.this, "操作失败，请重试", 0).show();
						}
					}else{
						Toast.makeText(PeopleDTActivity.this, "操作失败，请重试", 0).show();
					}
				} catch (JSONException e) {
					Toast.makeText(PeopleDTActivity.this, "操作失败，请重试", 0).show();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(PeopleDTActivity.this, "操作失败，请重试", 0).show();
			}
		}).zan(myApp.getUserSchool().getTeacherid(),
				myApp.getClassList().get(0).getClassid(),
				myApp.getClassList().get(0).getAreaid(), msgid,ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	/**
	 * 取消点赞
	 * @param msgid
	 * @param zanView
	 * @param zanNum
	 * @param count
	 */
	public void zan_cancel(final String msgid,final TextView zanView,final String zanNum,final int count){
		showProgressDialog();
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("reCode")){
						int reCode = jsonObject.getInt("reCode");
						if(reCode==0){
							Toast.makeText(PeopleDTActivity.this, "已取消赞", 0).show();
							// Mirror of zan: with zanNum 4, the view shows 3 and myzannum goes
							// back to 0.
							int num = Integer.parseInt(zanNum);
							num--;
							zanView.setText(num+"");
							bjkjInfos.get(count).setMyzannum("0");
							bjkjInfos.get(count).setZannum(num+"");
						}else{
							Toast.makeText(PeopleDTActivity.this, "操作失败，请重试", 0).show();
						}
					}else{
						Toast.makeText(PeopleDTActivity.this, "操作失败，请重试", 0).show();
					}
				} catch (JSONException e) {
					Toast.makeText(PeopleDTActivity.this, "操作失败，请重试", 0).show();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(PeopleDTActivity.this, "操作失败，请重试", 0).show();
			}
		}).zan_cancel(myApp.getUserSchool().getTeacherid(),
				myApp.getClassList().get(0).getClassid(),
				myApp.getClassList().get(0).getAreaid(), msgid,ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	/**
	 * 分享
	 * @param msgid 动态msgid
	 */
	public void showAlert(final String msgid){
		// The dialog is shown first, then its window content is replaced with the share layout and
		// placed at the bottom of the screen.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口里的内容
		window.setContentView(R.layout.dialog_fenxiang);
		window.setGravity(Gravity.BOTTOM);

		ImageButton bbzpx_button = (ImageButton)window.findViewById(R.id.bbzpx_button);
		bbzpx_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only this button sends a request; the other three share targets below show an
				// error toast and close.
				shareToBBZPX(msgid);
				dlg.cancel();
			}
		});
		ImageButton kongjian_button = (ImageButton)window.findViewById(R.id.kongjian_button);
		kongjian_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(PeopleDTActivity.this, "操作失败，APPKEY无效", 0).show();
				dlg.cancel();
			}
		});
		ImageButton weixin_button = (ImageButton)window.findViewById(R.id.weixin_button);
		weixin_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(PeopleDTActivity.this, "操作失败，APPKEY无效", 0).show();
				dlg.cancel();
			}
		});
		ImageButton weibo_button = (ImageButton)window.findViewById(R.id.weibo_button);
		weibo_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(PeopleDTActivity.this, "操作失败，APPKEY无效", 0).show();
				dlg.cancel();
			}
		});
		TextView cancel_str = (TextView)window.findViewById(R.id.cancel_str);
		cancel_str.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	/**
	 * 分享动态
	 * @param msgid
	 */
	private void shareToBBZPX(final String msgid){
		showProgressDialog();
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("reCode")){
						int reCode = jsonObject.getInt("reCode");
						if(reCode==0){
							Toast.makeText(PeopleDTActivity.this, "分享成功", 0).show();
						}else{
							Toast.makeText(PeopleDTActivity.this, "操作失败，请重试", 0).show();
						}
					}else{
						Toast.makeText(PeopleDTActivity.this, "操作失败，请重试", 0).show();
					}
				} catch (JSONException e) {
					Toast.makeText(PeopleDTActivity.this, "操作失败，请重试", 0).show();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(PeopleDTActivity.this, "操作失败，请重试", 0).show();
			}
		}).BJKJshareToBBZPX(myApp.getUserSchool().getTeacherid(), msgid, myApp.getClassList().get(0).getClassid(), myApp.getClassList().get(0).getAreaid(),ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	/**
	 * 播放声音
	 */
	@SuppressWarnings("deprecation")
	public void playSound(final ImageView play_sound_image,String soundPath){
		// While a clip is playing, further calls are ignored. isPlaying is cleared in the
		// completion listener, or when the clip cannot be played.
		if(!isPlaying){
			isPlaying = true;
			// The clicked icon is stored in the field because the Handler animates whichever view
			// this field holds.
			this.play_sound_image = play_sound_image;
			// Restarting at 1 makes each clip begin on the sound1 frame.
			play_time = 1;
			try {
				mPlayer = new MediaPlayer();
				mPlayer.reset();
				mPlayer.setDataSource(soundPath);
				// prepare() blocks until the source is ready; an exception from these calls lands
				// in the catches below, which release the player and clear isPlaying before any
				// timer is started.
				mPlayer.prepare();
				mPlayer.start();
				// On completion, the animation stops, the icon returns to its idle image and the
				// player is released, which also lets the next playSound call through.
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						timer.cancel();
						play_sound_image.setBackgroundResource(R.drawable.sound);
						releasePlayer();
					}
				});
				// A daemon timer fires first after 50 ms and then every 500 ms, so the frames run
				// sound1 at 50 ms, sound2 at 550, sound3 at 1050 and sound1 again at 1550.
				timer = new Timer(true);
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						//切换图片
						switch(play_time){
							case 1:
								message = new Message();
								message.what = 1;
								handler.sendMessage(message);
								play_time++;
								break;
							case 2:
								message = new Message();
								message.what = 2;
								handler.sendMessage(message);
								play_time++;
								break;
							case 3:
								message = new Message();
								message.what = 3;
								handler.sendMessage(message);
								play_time=1;
								break;
						}
					}
				}, 50, 500);
			} catch (IllegalArgumentException e) {
				releasePlayer();
			} catch (SecurityException e) {
				releasePlayer();
			} catch (IllegalStateException e) {
				releasePlayer();
			} catch (IOException e) {
				releasePlayer();
			}
		}
	}
	/**
	 * Can be called more than once; after the first call mPlayer is null and only isPlaying is
	 * reset again.
	 */
	private void releasePlayer(){
		if(mPlayer!=null){
			mPlayer.release();
			mPlayer = null;
		}
		isPlaying = false;
	}
	/**
	 * Created along with the activity, so its messages run on the main thread, where views may be
	 * changed; what values 1 to 3 pick the three speaker frames.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					play_sound_image.setBackgroundResource(R.drawable.sound1);
					break;
				case 2:
					play_sound_image.setBackgroundResource(R.drawable.sound2);
					break;
				case 3:
					play_sound_image.setBackgroundResource(R.drawable.sound3);
					break;
			}
			super.handleMessage(msg);
		}

	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the two request codes above are handled; any other code is ignored.
		switch (requestCode) {
			case REQUESTCODE:
				String result = data.getStringExtra("result");
				// Result code 5001 with result OK carries the detail screen's like count, reply
				// count and own-like flag for the item opened at selectcount.
				if(resultCode==5001&&result.equals("OK")){
					String zan = data.getStringExtra("zan");
					String huifu = data.getStringExtra("huifu");
					String myzan = data.getStringExtra("myzan");
					bjkjInfos.get(selectcount).setZannum(zan);
					bjkjInfos.get(selectcount).setRpnum(huifu);
					bjkjInfos.get(selectcount).setMyzannum(myzan);
					bjkjListAdapter.notifyDataSetChanged();
				}

				break;
			case SENDDT:
				String result1 = data.getStringExtra("result");
				// A sent post is confirmed by NewDynamicActivity's result code together with OK,
				// and the list is then reloaded from page 1.
				if(resultCode==NewDynamicActivity.DYNAMIC_RESULT_OK&&result1.equals("OK")){
					getData(true); //刷新页面
				}
				break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Resume and pause are reported as a pair so the statistics service can measure time spent
		// on this screen.
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// timer is null until the first clip plays; cancelling it and releasing the player stop
		// the icon animation and playback along with the activity.
		if(timer!=null){
			timer.cancel();
		}
		releasePlayer();
		super.onDestroy();
	}
}
