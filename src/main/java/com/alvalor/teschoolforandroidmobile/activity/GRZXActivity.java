/*
 * Shows the signed-in teacher's own page: a list of their posted items for the class picked in a
 * spinner, and a second panel with their photo, name, school and an editable introduction, swapped
 * by two bottom buttons. Picking a class runs getData, which refills the shared bjkjInfos list
 * from the server and redraws the list, and also loads the introduction text. The public like,
 * unlike, delete, share, picture and audio methods take a row position and change the matching
 * bjkjInfos entry only after the server answers with reCode 0. A new profile photo is taken or
 * picked, cropped into the file held in picFile, shown and uploaded, and a successful upload
 * changes the result handed back to the caller. Audio playback cycles three icon frames, driven by
 * a Timer thread and a main-thread Handler.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.BJKJListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.BJKJInfo;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GRZXActivity extends BaseActivity {
	
	/**
	 * Result code used for both outcomes; the "result" extra tells them apart: "CANCEL" is set in
	 * onCreate and replaced by "OK" after a successful photo upload.
	 */
	public static int MY_RESULT_OK = 101;
	
	private ImageButton back_button;
	private Spinner class_spinner;
	private ArrayAdapter<UserClass> spinner_adapter;
	private TextView send_str;
	private ListView body_list;
	private BJKJListAdapter bjkjListAdapter;//班级空间适配器
	private ArrayList<BJKJInfo> bjkjInfos;//班级空间集合
	
	private TextView edit_str;
	
	private Button mydt_button;
	private Button myjs_button;
	
	private ScrollView body_layout;
	private TextView user_name;
	private ImageView user_image;
	private TextView intro_text;
	
	private EditText intro_edit;
	private TextView sch_name;
	
	/**
	 * Read back in onActivityResult to update the same row the detail screen was opened for.
	 */
	private int selectcount;//点击空间操作的Position
	private static final int REQUESTCODE = 1001;//空间操作请求号
	
	/**
	 * Kept in the saved-instance bundle because the activity can be recreated while the camera or
	 * picker is in front.
	 */
	private File picFile;//拍照上传时的头像文件
	
	private MediaPlayer mPlayer = null;
	private Timer timer;
	/**
	 * Next animation frame to show, cycling 1, 2, 3; advanced on the timer thread and reset to 1
	 * by playSound.
	 */
	private int play_time;
	/**
	 * The view currently animated; the Handler draws frames into whichever view the last playSound
	 * call stored here.
	 */
	private ImageView play_sound_image;
	
	/**
	 * Preferences file where addIntergral saves the running points total.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grzx);
		
		// Mode 0 is private mode, so only this app reads the file.
		sp=getSharedPreferences("ZHYEY_LOGININFO", 0);
		
		// Restores the pending photo file so a crop result arriving after recreation still finds
		// it.
		if (savedInstanceState != null) {//获取拍照时的文件对象
			picFile = (File) savedInstanceState.getSerializable("picFile");
		}

		bjkjInfos=new ArrayList<BJKJInfo>();
		
		back_button=(ImageButton)findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The pixel width is handed to the list adapter below.
		int width_screen = metric.widthPixels; // 屏幕宽度（像素）
		
		//我的动态列表
		body_list=(ListView)findViewById(R.id.body_list);
		// bjkjInfos is only ever changed in place and followed by notifyDataSetChanged, so this
		// adapter keeps drawing the current rows.
		bjkjListAdapter = new BJKJListAdapter(this, bjkjInfos, myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getAreaid(), "", width_screen, myApp.getUser_2().getIsadmin(), null, getWindow(), getWindowManager(), null, "0", "0");
		body_list.setAdapter(bjkjListAdapter);
		
		class_spinner=(Spinner)findViewById(R.id.class_spinner);
		// Giving the spinner a non-empty adapter makes it select the first class and fire
		// onItemSelected, which is what loads the list the first time; onCreate never calls
		// getData itself.
		spinner_adapter = new ArrayAdapter<UserClass>(this, android.R.layout.simple_spinner_item,myApp.getClassList());
		spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		class_spinner.setAdapter(spinner_adapter);
		class_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Every selection, including the first automatic one, reloads both the posts and
				// the introduction.
				getData();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		body_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Saved before launching so the returned like and reply counts land on this row.
				selectcount=arg2;
				Intent i = new Intent(GRZXActivity.this,BJKJDetailActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("bjkjinfo", bjkjInfos.get(selectcount));
				// The detail screen gets the class and area of the class currently selected in the
				// spinner, not of the item itself.
				b.putString("areaid", ((UserClass)class_spinner.getSelectedItem()).getAreaid());
				b.putString("fenxiang_classid", ((UserClass)class_spinner.getSelectedItem()).getClassid());
				i.putExtras(b);
				startActivityForResult(i, REQUESTCODE);
			}
		});
		
		user_image=(ImageView)findViewById(R.id.user_image);
		Log.i("test", "userimg = "+myApp.getUser_2().getUserimg());
		// The avatar is fetched only for a non-null, non-empty URL; otherwise the layout's default
		// image stays.
		if(myApp.getUser_2().getUserimg()!=null && !myApp.getUser_2().getUserimg().isEmpty()){
			BitmapUtils bu=new BitmapUtils(this);
			bu.display(user_image, myApp.getUser_2().getUserimg());
		}
		
		intro_text=(TextView)findViewById(R.id.intro_text);
		intro_edit=(EditText)findViewById(R.id.intro_edit);
		edit_str=(TextView)findViewById(R.id.edit_str);
		edit_str.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				// The label text is the mode flag: on the first tap it switches to edit mode and
				// copies the shown text, trimmed so the eight-space indent from getData is
				// dropped; on the second tap an empty box only shows a warning, and the switch
				// back to view mode happens inside editIntro after the server accepts.
				if(edit_str.getText().toString().trim().equals("编辑介绍")){
					edit_str.setText("完成编辑");
					intro_text.setVisibility(View.GONE);
					intro_edit.setText(intro_text.getText().toString().trim());
					intro_edit.setVisibility(View.VISIBLE);
				}else{
					if(intro_edit.getText().toString().trim().isEmpty()){
						Toast.makeText(GRZXActivity.this, "介绍内容不能为空", Toast.LENGTH_SHORT).show();
					}else{
						editIntro(intro_edit.getText().toString().trim());
					}
				}
			}
		});
		
		body_layout=(ScrollView)findViewById(R.id.body_layout);
		
		user_name=(TextView)findViewById(R.id.user_name);
		user_name.setText(myApp.getUserSchool().getTeachername());

		sch_name=(TextView)findViewById(R.id.sch_name);
		sch_name.setText(myApp.getUserSchool().getSchname());

		send_str=(TextView)findViewById(R.id.send_str);
		send_str.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(GRZXActivity.this).setTitle("请选择")
				.setItems(new String[] { "拍照", "从相片中选择" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog1,
									int which) {
								// Item 0 opens the camera and item 1 opens the picker; both paths
								// end in CORP_IMAGE handling in onActivityResult.
								switch (which) {
								case 0: // 拍照
									doTakePhoto();
									break;
								case 1: // 从相片中选择
									doCropPhoto();
									break;
								}
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		
		setBottomBar();
		
		// Sets "CANCEL" up front so that leaving without changing the photo still returns a
		// result; uploadPhoto overwrites it with "OK".
		Intent i = new Intent();
		i.putExtra("result", "CANCEL");
		setResult(MY_RESULT_OK, i);
	}

	//底部导航
	private void setBottomBar(){
		// The posts tab starts selected; each button flips both selected states and swaps which
		// panel and which header action is visible.
		mydt_button=(Button)findViewById(R.id.mydt_button);
		mydt_button.setSelected(true);
		mydt_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mydt_button.setSelected(true);
				myjs_button.setSelected(false);
				body_list.setVisibility(View.VISIBLE);
				send_str.setVisibility(View.VISIBLE);
				body_layout.setVisibility(View.GONE);
				edit_str.setVisibility(View.GONE);
			}
		});
		
		myjs_button=(Button)findViewById(R.id.myjs_button);
		myjs_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mydt_button.setSelected(false);
				myjs_button.setSelected(true);
				body_list.setVisibility(View.GONE);
				send_str.setVisibility(View.GONE);
				body_layout.setVisibility(View.VISIBLE);
				edit_str.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * 获取数据
	 */
	protected void getData() {
		// Two independent requests run here; only the posts request drives the progress dialog,
		// which is dismissed on its success or failure.
		showProgressDialog();
		new Api(this, new CallBack() {
			
			@Override
			public void onSuccess(String response) {
				// Clearing at the start of every success makes a reload replace the rows rather
				// than append to them, even when reCode is not 0.
				bjkjInfos.clear();
				bjkjListAdapter.notifyDataSetChanged();
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// reCode 0 means success in every handler of this class; any other code leaves
					// the list empty with no message.
					if(jsonObject.has("reCode") && jsonObject.getInt("reCode")==0){
						
						JSONArray jsonArray = jsonObject.getJSONArray("reObj");
						for(int i=0;i<jsonArray.length();i++){
							BJKJInfo bi = new BJKJInfo();
							JSONObject jObject = jsonArray.getJSONObject(i);
							
							
							// Each field is copied only when its key is present, so absent keys
							// leave the BJKJInfo default untouched.
							if(jObject.has("username"))bi.setUsername(jObject.getString("username"));
							if(jObject.has("userimg"))bi.setUserimg(jObject.getString("userimg"));
							if(jObject.has("rownumber"))bi.setRownumber(jObject.getString("rownumber"));
							if(jObject.has("rpnum"))bi.setRpnum(jObject.getString("rpnum"));
							if(jObject.has("zannum"))bi.setZannum(jObject.getString("zannum"));
							if(jObject.has("myzannum"))bi.setMyzannum(jObject.getString("myzannum"));
							if(jObject.has("mysharenum"))bi.setMysharenum(jObject.getString("mysharenum"));
							if(jObject.has("msgid"))bi.setMsgid(jObject.getString("msgid"));
							if(jObject.has("sendid"))bi.setSendid(jObject.getString("sendid"));
							if(jObject.has("schid"))bi.setSchid(jObject.getString("schid"));
							if(jObject.has("recvid"))bi.setRecvid(jObject.getString("recvid"));
							if(jObject.has("recvname"))bi.setRecvname(jObject.getString("recvname"));
							if(jObject.has("content"))bi.setContent(jObject.getString("content"));
							if(jObject.has("addtime"))bi.setAddtime(jObject.getString("addtime"));
							if(jObject.has("status"))bi.setStatus(jObject.getString("status"));
							if(jObject.has("ip"))bi.setIp(jObject.getString("ip"));
							if(jObject.has("repcount"))bi.setRepcount(jObject.getString("repcount"));
							if(jObject.has("laudcount"))bi.setLaudcount(jObject.getString("laudcount"));
							
							// Image entries without an imgURL key are skipped; when the array is
							// absent the setter is not called at all.
							if(jObject.has("imagelist")){
								JSONArray jArray=jObject.getJSONArray("imagelist");
								ArrayList<String> list=new ArrayList<String>();
								for(int j=0;j<jArray.length();j++){
									if(jArray.getJSONObject(j).has("imgURL")){
										list.add(jArray.getJSONObject(j).getString("imgURL"));
									}
								}
								bi.setImagelist(list);
							}
							
							if(jObject.has("lshowimg")){
								JSONArray jArray=jObject.getJSONArray("lshowimg");
								ArrayList<String> list=new ArrayList<String>();
								for(int j=0;j<jArray.length();j++){
									if(jArray.getJSONObject(j).has("imgURL")){
										list.add(jArray.getJSONObject(j).getString("imgURL"));
									}
								}
								bi.setLshowimg(list);
							}
							
							
							if(jObject.has("speechsound"))bi.setSpeechsound(jObject.getString("speechsound"));
							if(jObject.has("jxtcode"))bi.setJxtcode(jObject.getString("jxtcode"));
							if(jObject.has("themeid"))bi.setThemeid(jObject.getString("themeid"));
							
							bjkjInfos.add(bi);
						}
						// An empty but successful reply shows a no-posts message instead of a
						// blank list.
						if(bjkjInfos.size()==0){
							Toast.makeText(GRZXActivity.this, "暂无个人动态", Toast.LENGTH_SHORT).show();
						}
						// Only this notify shows the parsed rows; the earlier one just redraws the
						// cleared list.
						bjkjListAdapter.notifyDataSetChanged();
						
					}
				} catch (JSONException e) {
					
				}
			}
			
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		}).getBJDTForPersonalNew(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getSchid(), ((UserClass)class_spinner.getSelectedItem()).getClassid(), ((UserClass)class_spinner.getSelectedItem()).getAreaid(), "1000", "1",ISCMCC(this,myApp.getUserSchool().getMobtype()));
		
		
		new Api(this, new CallBack() {
			
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("reCode") && jsonObject.getInt("reCode")==0){
						
						JSONArray jsonArray = jsonObject.getJSONArray("reObj");
						// Only the first element of reObj is read; the eight leading spaces indent
						// the paragraph, which is why the edit toggle trims before copying.
						JSONObject jObject = jsonArray.getJSONObject(0);
						
						if(jObject.has("remark")){
							intro_text.setText("        "+jObject.getString("remark"));
						}
					}
				} catch (JSONException e) {
					
				}
			}
			
			@Override
			public void onFailure(String message) {
			}
		}).getIntro(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getAreaid(), ISCMCC(this,myApp.getUserSchool().getMobtype()));
		
	}
	
	/**
	 * 展示图片时候使用
	 * @param list
	 * @param count
	 */
	public void showPictures(ArrayList<String> list,int count){
		// Each URL fills both URL slots of a Photo; count is forwarded unchanged to the picture
		// screen.
		ArrayList<Photo> photos=new ArrayList<Photo>();
		for(int j=0;j<list.size();j++){
			Photo p = new Photo("", list.get(j), list.get(j), "", "");
			photos.add(p);
		}
		Intent intent=new Intent();
		intent.setClass(GRZXActivity.this, ShowPictureActivity.class);
		Bundle b=new Bundle();
		b.putSerializable("photoList", photos);
		b.putInt("count", count);
		intent.putExtras(b);
		startActivity(intent);
	}
	
	/**
	 * 弹出删除Dialog
	 */
	public void showDelBJKJItemDialog(final String msgid,final int count) {
		// Only the positive button sends the delete; cancel just closes the dialog.
		new AlertDialog.Builder(GRZXActivity.this)
				.setTitle("系统提示")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("您是否要删除该信息？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								delBJKJItem(msgid,count);
							}
						}).setNegativeButton("取消", null).show();

	}
	
	/**
	 * 删除班级空间某项
	 * msgid：班级空间某项的id
	 */
	private void delBJKJItem(final String msgid,final int count) {
		showProgressDialog();
		new Api(this, new CallBack() {
			
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("reCode") && jsonObject.getInt("reCode")==0){
						Toast.makeText(GRZXActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						
						// The row is removed by the position given when the dialog was opened, and
						// only after the server confirms.
						bjkjInfos.remove(count);
						bjkjListAdapter.notifyDataSetChanged();
					}else{
						Toast.makeText(GRZXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(GRZXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(GRZXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).delBJKJItem(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getAreaid(), msgid, ISCMCC(this,myApp.getUserSchool().getMobtype()));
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
					if(jsonObject.has("reCode") && jsonObject.getInt("reCode")==0){
						Toast.makeText(GRZXActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
						// The new count is computed locally from the caller's zanNum, not read
						// from the reply: "4" becomes 5, shown in zanView and stored on the row
						// with myzannum "1".
						int num=Integer.parseInt(zanNum);
						num++;
						zanView.setText(num+"");
						
						bjkjInfos.get(count).setMyzannum("1");
						bjkjInfos.get(count).setZannum(num+"");
					}else{
						Toast.makeText(GRZXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(GRZXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(GRZXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).zan(myApp.getUserSchool().getTeacherid(), ((UserClass)class_spinner.getSelectedItem()).getClassid(), ((UserClass)class_spinner.getSelectedItem()).getAreaid(), msgid,ISCMCC(this,myApp.getUserSchool().getMobtype()));
	}
	
	/**
	 * 取消点赞
	 * @param msgid
	 * @param zanView
	 * @param zanNum
	 */
	public void zan_cancel(final String msgid,final TextView zanView,final String zanNum,final int count){
		showProgressDialog();
		new Api(this, new CallBack() {
			
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("reCode") && jsonObject.getInt("reCode")==0){
						Toast.makeText(GRZXActivity.this, "已取消赞", Toast.LENGTH_SHORT).show();
						// Mirrors zan: "4" becomes 3 and the row's myzannum is set to "0".
						int num=Integer.parseInt(zanNum);
						num--;
						zanView.setText(num+"");
						
						bjkjInfos.get(count).setMyzannum("0");
						bjkjInfos.get(count).setZannum(num+"");
					}else{
						Toast.makeText(GRZXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(GRZXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(GRZXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).zan_cancel(myApp.getUserSchool().getTeacherid(), ((UserClass)class_spinner.getSelectedItem()).getClassid(), ((UserClass)class_spinner.getSelectedItem()).getAreaid(), msgid,ISCMCC(this,myApp.getUserSchool().getMobtype()));
	}

	/**
	 * 分享对话框
	 * msgid：被分享信息的id
	 */
	public void showAlert(final String msgid){
		// show() comes before setContentView because the dialog builds its own content when shown
		// and would otherwise replace the custom layout; gravity then pins it to the bottom of the
		// screen.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show(); 
		Window window = dlg.getWindow();	
		window.setContentView(R.layout.dialog_fenxiang);
		window.setGravity(Gravity.BOTTOM);
		
		// Only this button sends a request; each button closes the dialog after its action.
		ImageButton bbzpx_button=(ImageButton)window.findViewById(R.id.bbzpx_button);
		bbzpx_button.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				shareToBBZPX(msgid);
				dlg.cancel();
			}
		});
		
		ImageButton kongjian_button=(ImageButton)window.findViewById(R.id.kongjian_button);
		kongjian_button.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Toast.makeText(GRZXActivity.this, "操作失败，APPKEY无效", Toast.LENGTH_SHORT).show();
				dlg.cancel();
			}
		});
		
		ImageButton weixin_button=(ImageButton)window.findViewById(R.id.weixin_button);
		weixin_button.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Toast.makeText(GRZXActivity.this, "操作失败，APPKEY无效", Toast.LENGTH_SHORT).show();
				dlg.cancel();
			}
		});
		
		ImageButton weibo_button=(ImageButton)window.findViewById(R.id.weibo_button);
		weibo_button.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Toast.makeText(GRZXActivity.this, "操作失败，APPKEY无效", Toast.LENGTH_SHORT).show();
				dlg.cancel();
			}
		});
		
		TextView cancel_str=(TextView)window.findViewById(R.id.cancel_str);
		cancel_str.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	
	/**
	 * 分享班级空间信息
	 * msgid：被分享信息的id
	 */
	private void shareToBBZPX(final String msgid){
		// The share request targets the class currently selected in the spinner.
		showProgressDialog();
		new Api(this, new CallBack() {
			
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("reCode") && jsonObject.getInt("reCode")==0){
						Toast.makeText(GRZXActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(GRZXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(GRZXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(GRZXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).BJKJshareToBBZPX(myApp.getUserSchool().getTeacherid(), msgid, ((UserClass)class_spinner.getSelectedItem()).getClassid(), ((UserClass)class_spinner.getSelectedItem()).getAreaid(), ISCMCC(this,myApp.getUserSchool().getMobtype()));
	}
	
	/**
	 * 播放语音
	 * @param play_sound_image 播放时显示动画的图片控件
	 * @param soundPath 音频路径
	 */
	public void playSound(final ImageView play_sound_image,String soundPath) {
    	// The view is stored in a field so the Handler, which has no other reference, can draw
    	// frames into it.
    	this.play_sound_image = play_sound_image;
    	play_time=1;
        try {
        	// Releases any earlier player and stops its timer first, so starting a second clip
        	// ends the first one.
        	stopSound();
        	mPlayer = new MediaPlayer();
        	mPlayer.reset();
        	mPlayer.setDataSource(soundPath);
        	// prepare() is synchronous, so start runs only once the source is ready; any exception
        	// below skips both playback and the animation.
        	mPlayer.prepare();
        	mPlayer.start();
        	mPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// On completion the frame timer stops and the static icon is restored.
					timer.cancel();
					play_sound_image.setBackgroundResource(R.drawable.sound);
				}
			});
        	
        	
        	// A daemon timer, so it does not keep the process alive on its own.
        	timer=new Timer(true);
        	TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer thread, so it only posts frame numbers; the Handler
					// changes the view on the main thread.
					switch(play_time) {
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
		            default:
		            	break;
		            }
				}
			};
			
	        // First frame after 50 ms, then every 500 ms: at 50, 550 and 1050 ms frames 1, 2 and 3
	        // are shown, and at 1550 ms frame 1 again.
	        timer.schedule(task, 50, 500);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e1) {}
    }
	/**
	 * One field reused for each tick; a fresh Message is created before every send.
	 */
	private Message message;
	/**
	 * 处理动画的handler
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
				play_sound_image.setBackgroundResource(R.drawable.sound1);
				break;
			case 2:
				play_sound_image.setBackgroundResource(R.drawable.sound2);
				break;
			case 3:
				play_sound_image.setBackgroundResource(R.drawable.sound3);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Three flows return here: the detail screen, the camera, and the crop step that both
		// photo paths share.
		switch (requestCode) {
		case REQUESTCODE:
			String result = data.getStringExtra("result");
			// Only resultCode 5001 together with "OK" copies the like count, reply count and
			// own-like flag back onto the row saved in selectcount.
			if (resultCode == 5001 && result.equals("OK")) {
				String zan = data.getStringExtra("zan");
				String huifu = data.getStringExtra("huifu");
				String myzan = data.getStringExtra("myzan");
				
				bjkjInfos.get(selectcount).setZannum(zan);
				bjkjInfos.get(selectcount).setRpnum(huifu);
				bjkjInfos.get(selectcount).setMyzannum(myzan);
				
				bjkjListAdapter.notifyDataSetChanged();
			}
			break;
		case CORP_IMAGE:
			if (resultCode == RESULT_OK) {
				// The cropped image has already been written to photoUri, which points at picFile.
				callbackFromActivity();
			}
			break;
		case TAKE_PHOTO:
			if (resultCode == RESULT_OK) {
				// A camera shot is not used directly; it is first sent through the crop step,
				// whose result comes back as CORP_IMAGE.
				cropImageUriByTakePhoto();
			}
			break;
		}
	}
	
	/**
	 * Request codes must differ from REQUESTCODE and from each other, since onActivityResult
	 * switches on them.
	 */
	private static final int CORP_IMAGE = 1006;
	/** 拍照 */
	private static final int TAKE_PHOTO = 1007;
	/**
	 * Output target for both the camera and the crop step; it always points at the current
	 * picFile.
	 */
	private Uri photoUri;
	
	/**
	 * 拍照获取头像
	 */
	protected void doTakePhoto() {
		try {
			File uploadFileDir = new File(getUploadMediaPath());
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// A timestamped name gives each capture a new file, created empty before the camera
			// writes into it.
			picFile = new File(uploadFileDir, "upload_" + System.currentTimeMillis() + ".jpeg");
			picFile.exists();
			if (!picFile.exists()) {
				picFile.createNewFile();
			}

			photoUri = Uri.fromFile(picFile);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);

			startActivityForResult(cameraIntent, TAKE_PHOTO);

		} catch (Exception e) {
			// On any failure nothing is launched and the user sees no message.
			e.printStackTrace();
		}
	}
	
	/**
	 * 照片截图
	 */
	protected void doCropPhoto() {
		try {
			File pictureFileDir = new File(getUploadMediaPath());
			// Deleting an existing file of the same name means the picker's output never mixes
			// with an older image.
			picFile = new File(pictureFileDir, "upload_" + System.currentTimeMillis() + ".jpeg");
			if (picFile.exists()) {
				picFile.delete();
			}
			if (!picFile.exists()) {
				picFile.createNewFile();
			}

			photoUri = Uri.fromFile(picFile);
			Intent intent = getCropImageIntent();

			startActivityForResult(intent, CORP_IMAGE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取文件目录
	 * 
	 * @return
	 */
	public String getUploadMediaPath() {
		// A fixed folder on external storage, created on first use.
		File f = new File(Environment.getExternalStorageDirectory()+ "/eschool/uploadMedia/");
		if (!f.exists())
			f.mkdirs();
		return f.getAbsolutePath();
	}
	
	/**
	 * 截图的参数设置
	 * 
	 * @return
	 */
	public Intent getCropImageIntent() {
		// Asks a picker for an image cropped to a 1:1, 75 by 75 JPEG, written to photoUri instead
		// of returned as a bitmap in the result intent (return-data false).
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 75);
		intent.putExtra("outputY", 75);
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());

		return intent;
	}
	
	/**
	 * 对刚刚拍照的图片进行裁剪
	 */
	public void cropImageUriByTakePhoto() {
		// Data and output are the same URI, so the cropped 75 by 75 image overwrites the full
		// camera shot in picFile.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 75); // 输出图片大小
		intent.putExtra("outputY", 75);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString()); // 返回格式
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, CORP_IMAGE);
	}
	
	/**
	 * Shows the local file right away, then uploads it; with no picFile, for example after an
	 * unsaved recreation, nothing happens.
	 */
	public void callbackFromActivity() {
		try {
			if (picFile != null) {

				String filePath = picFile.getAbsolutePath();
				
				BitmapUtils bu=new BitmapUtils(this);
				bu.display(user_image, filePath);
				
				uploadPhoto(filePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 上传头像
	 * @param picturePath
	 */
	private void uploadPhoto(String picturePath){
		showProgressDialog();
		// This request takes the library's RequestCallBack instead of CallBack, so the body
		// arrives in arg0.result.
		new Api(this, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissProgressDialog();
				try {
					JSONObject json = new JSONObject(arg0.result);
					if(json.has("reCode") && json.getInt("reCode")==0){
						Toast.makeText(GRZXActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
						
						Intent i = new Intent();
						i.putExtra("result", "OK");
						// Switches the result from "CANCEL" to "OK" so the caller knows the photo
						// changed.
						setResult(MY_RESULT_OK, i);
						
						
						// Reloads the posts and introduction after the change.
						getData();
					}else{
						Toast.makeText(GRZXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(GRZXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgressDialog();
				Toast.makeText(GRZXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).editMyImage(myApp.getUserSchool().getTeacherid(), picturePath, ISCMCC(this,myApp.getUserSchool().getMobtype()));
	}
	
	/**
	 * 编辑我的简介
	 * remark：简介内容
	 */
	private void editIntro(String remark){
		showProgressDialog();
		new Api(this, new CallBack() {
			
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("reCode") && jsonObject.getInt("reCode")==0){
						Toast.makeText(GRZXActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
						// After success the keyboard is hidden before switching back, using the
						// window's decor view when it exists.
						View view = GRZXActivity.this.getWindow().peekDecorView();
						if (null != view) {
							InputMethodManager inputmanger = (InputMethodManager) GRZXActivity.this
									.getSystemService(INPUT_METHOD_SERVICE);
							inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
						}
						edit_str.setText("编辑介绍");
						intro_edit.setVisibility(View.GONE);
						// The edit box still holds the sent text, so it is reused with the same
						// indent getData adds.
						intro_text.setText("        "+intro_edit.getText().toString().trim());
						intro_text.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(GRZXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(GRZXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(GRZXActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).editIntro(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getAreaid(), remark, ISCMCC(this,myApp.getUserSchool().getMobtype()));
	}
	
	/**
	 * 保存一个积分点赞项的积分
	 * @param integralId
	 */
	public void addIntergral(String integralId){
		// Runs without a progress dialog; the reply is checked by reCount "1" rather than reCode.
		new Api(this, new CallBack() {
			
			@Override
			public void onSuccess(String response) {
				Log.i("intresponse", response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.has("reCount")
							&& object.getString("reCount").equals("1")) {
						JSONObject object2 = object.getJSONArray("reObj").getJSONObject(0);
						// A missing key throws JSONException, which is only printed; nothing is
						// saved then.
						int intergralsingle = object2.getInt("intergralsingle");
						String sumIntergral = object2
								.getString("intergralsum");
						// Only a positive award updates the stored total and plays the points
						// animation; a zero or negative value is ignored.
						if (intergralsingle > 0) {
							sp.edit()
									.putString("sumintergral", sumIntergral).commit();
							
							IntegralAnim(intergralsingle+"", sumIntergral);
						} 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String message) {
				Log.i("message", message);
			}
		}).B_Intergral_Interf(myApp.getUserSchool().getIsbzr(), integralId, myApp.getUserSchool().getAreaid(),
				myApp.getUserSchool().getTeacherid(), "", "", myApp.getUserSchool().getSchid(), "", ISCMCC(this,myApp.getUserSchool().getMobtype()));
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Adds nothing to the default handling.
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resume and pause are reported in pairs to the statistics service.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Releases the player and stops the timer before the activity is torn down, so no frame
		// update arrives afterwards.
		stopSound();
		super.onDestroy();
	}
	
	/**
	 * Safe to call repeatedly: mPlayer is set to null after release, and cancelling an already
	 * cancelled Timer has no effect.
	 */
	private void stopSound() {
		if (timer != null) {
			timer.cancel();
		}
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Pairs with the restore in onCreate; a null picFile is stored as null.
		savedInstanceState.putSerializable("picFile", picFile);
	}
}
