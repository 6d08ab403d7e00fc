/*
 * Lets a teacher write a message, pick recipients from a two-level list of groups and their
 * students, optionally attach one photo and one voice recording, optionally schedule a date, and
 * send it through Api. onCreate wires the views and starts getMemList, which loads the groups and
 * then fires one getStuList request per group to fill that group's children. On send,
 * getStuNumList gathers the checked students into sendList, allSendList keeps a full copy, and
 * sendMessage sends in batches of at most 100 while getReceId trims sendList. imagePath and
 * soundPath are shared by the attachment handlers and every send request, with an empty string
 * meaning no attachment; a successful send clears them and resets the form.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.MessageResourceListAdapter;
import com.alvalor.teschoolforandroidmobile.adapter.TreeViewAdapter;
import com.alvalor.teschoolforandroidmobile.vo.MessageResource;
import com.alvalor.teschoolforandroidmobile.vo.SendClassInfo;
import com.alvalor.teschoolforandroidmobile.vo.SendStuInfo;
import com.alvalor.utils.BitmapUtil;
import com.alvalor.utils.Constantstatic;
import com.alvalor.utils.DateTimeButton;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送消息的Activity
 */
public class SendMessageActivity extends BaseActivity {
	private TextView all_str, choice_date_str;
	private ImageButton back_button;
	private EditText send_edit;
	private ListView popup_list;
	/**
	 * Templates shown in popup_list, refilled by getMsgResource; tapping one copies its text into
	 * the editor.
	 */
	private ArrayList<MessageResource> messageResources;
	private TextView edit_count;
	private MessageResourceListAdapter messageResourceListAdapter;
	private ExpandableListView expandableList;
	private TreeViewAdapter adapter;
	/**
	 * One entry per group from getMemList, in server order; the select-all toggle and the
	 * post-send reset walk this list.
	 */
	private ArrayList<SendClassInfo> sendClassInfos;
	/**
	 * Scratch list reused by every getStuList response: each response clears it, refills it and
	 * copies its entries into its own tree node.
	 */
	private ArrayList<SendStuInfo> sendStuInfos;
	/**
	 * Ids of checked students, rebuilt by getStuNumList on each send press; getReceId removes ids
	 * from its end while batching.
	 */
	private ArrayList<String> sendList;
	// Every recipient id of the current send, which batching does not trim.
	private ArrayList<String> allSendList;
	/**
	 * Names of the same checked students at matching positions; addIntergral sends only its size.
	 */
	private ArrayList<String> sendNameList;
	private Button send_button, zyxx_button,jqxx_button;
	//发送定时发送的日期
	private String setDate = "";
	private ImageView choice_date,has_picture,has_sound;
	private DateTimeButton dsfs_button;
	private SharedPreferences sp;
	//拍照功能
	private static final int RESULT_LOAD_IMAGE = 1001;
	private static final int RESULT_TAKE_IMAGE = 1002;
	/**
	 * Path of the attached image, sent with each batch request; empty means no image.
	 */
	private String imagePath = "";
	/**
	 * File the camera app is asked to write into; onActivityResult reads it after a capture.
	 */
	public String imageUrlTemp;
	//系统照相功能
	private RelativeLayout take_picture_layout,take_sound_layout;
	//录音
	private String path;
	//发送消息时所用录音路径
	private String soundPath = "";
	/**
	 * Path of the most recently started recording; it is kept after the attachment is deleted, and
	 * the preview option reads it rather than soundPath.
	 */
	private String mFileName = null;
	//媒体播放器
	private MediaPlayer   mPlayer = null;
	//媒体录音器
	private MediaRecorder mRecorder = null;
	//是否取消录音
	private boolean isCancle = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_message);
		// Optional starting text for the editor comes under the "content" key; without extras the
		// editor starts empty.
		Bundle bundle = getIntent().getExtras();
		String contentStr = "";
		if (bundle != null) {
			contentStr = bundle.getString("content");
		}
		// One player is reused for every preview and released in onDestroy.
		if(mPlayer==null){
			mPlayer = new MediaPlayer();
		}
	
		//读取是否有积分返回的共享
		sp = getSharedPreferences("ZHYEY_LOGININFO", MODE_PRIVATE);
		has_picture = (ImageView) findViewById(R.id.has_picture);
		has_sound = (ImageView) findViewById(R.id.has_sound);
		messageResources = new ArrayList<MessageResource>();
		messageResourceListAdapter = new MessageResourceListAdapter(this,
				messageResources);
		sendList = new ArrayList<String>();
		sendNameList = new ArrayList<String>();
		sendClassInfos = new ArrayList<SendClassInfo>();
		sendStuInfos = new ArrayList<SendStuInfo>();

		popup_list = (ListView) findViewById(R.id.popup_list);
		edit_count = (TextView) findViewById(R.id.edit_count);
		send_edit = (EditText) findViewById(R.id.send_edit);
		//编辑框中加载传入的内容
		send_edit.setText(contentStr);
		// The counter shows the trimmed length, so leading and trailing spaces are not counted; it
		// is set once here for the preset text and then on each change.
		edit_count.setText(send_edit.getText().toString().trim().length()
				+ "");
		send_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				edit_count.setText(send_edit.getText().toString().trim()
						.length()
						+ "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Tapping a template replaces the editor text rather than appending to it, then hides the
		// popup.
		popup_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				send_edit.setText(messageResources.get(position)
						.getMsgcontent());
				popup_list.setVisibility(View.GONE);
			}
		});

		all_str = (TextView) findViewById(R.id.all_str);
		all_str.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label doubles as state: when it does not read the select-all text,
				// everything is selected and a tap clears it at once; otherwise selecting all
				// needs confirmation first.
				if (!all_str.getText().toString().trim().equals("全选")) {
					for (int i = 0; i < sendClassInfos.size(); i++) {
						if (sendClassInfos.get(i) != null
								&& sendClassInfos.get(i).getCheckBox() != null) {
							sendClassInfos.get(i).getCheckBox()
									.setChecked(false);
						}
						// The flag is cleared even when no checkbox view is attached, so groups
						// whose rows were never drawn still end unselected.
						sendClassInfos.get(i).setIscheck(false);
						all_str.setText("全选");
					}
					adapter.notifyDataSetInvalidated();
					adapter.notifyDataSetChanged();
					// Group flags alone do not select students; isSelectAll sets each child's
					// flag, which getStuNumList later reads.
					isSelectAll(false);
				}else{
					// The confirming action sits in the negative-button slot with the confirm
					// label, while the positive slot only dismisses the dialog.
					new AlertDialog.Builder(SendMessageActivity.this)
					.setMessage("勾选后您的消息将发送给下列所有群组，请慎重选择")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							for (int i = 0; i < sendClassInfos.size(); i++) {
								if (sendClassInfos.get(i) != null
										&& sendClassInfos.get(i).getCheckBox() != null) {
									sendClassInfos.get(i).getCheckBox()
											.setChecked(true);
								}
								sendClassInfos.get(i).setIscheck(true);
								all_str.setText("取消");
							}
							adapter.notifyDataSetInvalidated();
							adapter.notifyDataSetChanged();
							isSelectAll(true);
						}
					}).setPositiveButton("取消", null).create().show();
				}

			}
		});

		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		expandableList = (ExpandableListView) findViewById(R.id.expan_layout);
		// Created before getMemList so its response handler can fill this adapter's tree nodes.
		adapter = new TreeViewAdapter(this, 36,hasSimCard());
		getMemList();

		send_button = (Button) findViewById(R.id.send_button);
		send_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recipients are read from the child flags at the moment of pressing, so any
				// selection change since an earlier send is picked up.
				getStuNumList();
				// Recipients are checked before content, so with neither, only the recipient
				// prompt appears.
				if (sendList.size() < 1) {
					Toast.makeText(SendMessageActivity.this, "请选择收件人",
							Toast.LENGTH_SHORT).show();
				} else if (send_edit.getText().toString().trim().isEmpty()) {
					Toast.makeText(SendMessageActivity.this, "请输入信息内容",
							Toast.LENGTH_SHORT).show();
				} else {
					// The copy is taken before batching because getReceId removes ids from
					// sendList; addIntergral later joins this full copy.
					allSendList = new ArrayList<String>(sendList);
					sendMessage();
				}
			}
		});

		zyxx_button = (Button) findViewById(R.id.zyxx_button);
		zyxx_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both template buttons toggle the same popup, so a tap while it is open hides it
				// without loading, whichever button opened it.
				if (popup_list.getVisibility() == View.GONE) {
					getMsgResource("first");
					popup_list.setVisibility(View.VISIBLE);
				} else {
					popup_list.setVisibility(View.GONE);
				}
			}
		});

		jqxx_button = (Button) findViewById(R.id.jqxx_button);
		jqxx_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popup_list.getVisibility() == View.GONE) {
					getMsgResource("holiday");
					popup_list.setVisibility(View.VISIBLE);
				} else {
					popup_list.setVisibility(View.GONE);
				}
			}
		});

		choice_date_str = (TextView) findViewById(R.id.choice_date_str);
		choice_date = (ImageView) findViewById(R.id.choice_date);
		dsfs_button = (DateTimeButton) findViewById(R.id.dsfs_button);
		// The button is handed the date label and icon; getSetDate later treats a visible label as
		// a chosen schedule date.
		dsfs_button.setChoice_date_str(choice_date_str);
		dsfs_button.setChoice_date(choice_date);

		//拍照
		take_picture_layout = (RelativeLayout) findViewById(R.id.take_picture_layout);
		take_picture_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] choses = new String[] { "拍照", "从相片中选择" };
				// The delete option is offered only while the image indicator is visible, so index
				// 2 exists only in that case.
				if(has_picture.getVisibility()!=View.GONE){					
					choses = new String[] { "拍照", "从相片中选择", "删除已选图片" };
				}
				new AlertDialog.Builder(SendMessageActivity.this)
						.setTitle("请选择")
						.setItems(choses,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0:
											doTakePhotoViaCamera(RESULT_TAKE_IMAGE);
											break;
										case 1:
											// Gallery pick; the chosen Uri comes back to
											// onActivityResult under RESULT_LOAD_IMAGE.
											Intent openAlbumIntent = new Intent(
													Intent.ACTION_GET_CONTENT);
											openAlbumIntent.setType("image/*");
											openAlbumIntent.putExtra(
													"return-data", true);
											startActivityForResult(
													openAlbumIntent,
													RESULT_LOAD_IMAGE);
											break;
										// Only the path and indicator are cleared; the image file
										// itself stays on disk.
										case 2:
											imagePath = "";
											has_picture.setVisibility(View.GONE);
											break;
										}
									}
								}).setNegativeButton("取消", null).show();
			}
		});
		//录音
		take_sound_layout = (RelativeLayout) findViewById(R.id.take_sound_layout);
		take_sound_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The sound indicator decides the mode: hidden starts a new recording at once,
				// visible offers re-record, delete or preview.
				if(has_sound.getVisibility()==View.GONE){					
					startVoice();
					AlertDialog.Builder builder = new AlertDialog.Builder(SendMessageActivity.this);  
					// Not cancelable, so the recording can end only through one of the two
					// buttons, each of which calls stopVoice.
					builder.setCancelable(false);
					builder.setTitle("系统提示").setIcon(
							android.R.drawable.ic_dialog_info)
							.setMessage("正在录音...")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									stopVoice();
								}
							})
							.setNegativeButton(
									"取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// isCancle must be set before stopVoice, which reads
											// it to drop the recording instead of attaching it.
											isCancle = true;
											stopVoice();
										}
									}).show();
				}else{
					String[] choses = new String[] { "重新录音", "删除已录音频", "试听已录音频"};
					new AlertDialog.Builder(SendMessageActivity.this)
					.setTitle("请选择")
					.setItems(choses,
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										// Re-recording uses a new random file name, so the earlier
										// file stays on disk; soundPath moves to the new file only
										// when this one is confirmed.
										startVoice();
										AlertDialog.Builder builder = new AlertDialog.Builder(
												SendMessageActivity.this);
										builder.setCancelable(false);
										builder.setTitle("系统提示")
												.setIcon(
														android.R.drawable.ic_dialog_info)
												.setMessage("正在录音...")
												.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																stopVoice();
															}
														})
												.setNegativeButton(
														"取消",
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// Cancelling a re-record also drops the existing
																// attachment, because stopVoice's cancel branch
																// empties soundPath and hides the indicator.
																isCancle = true;
																stopVoice();
															}
														}).show();
										break;
									case 1:
										// Only the path and indicator are cleared; mFileName still
										// points at the file.
										soundPath = "";
										has_sound.setVisibility(View.GONE);
										break;
									case 2:
										// Previews mFileName, the file of the latest recording
										// started.
										playSound(mFileName);
										break;
									}
								}
							}).setNegativeButton("取消", null).show();
				}
			}
		});
	}

	/**
	 * 发送消息，收件人超过100个时分批发送
	 */
	protected void sendMessage() {
		// Recursion ends because each call to getReceId shrinks sendList by 100. Example: 250
		// recipients go out as three requests of 100, 100 and 50. The final batch stays in
		// sendList, and only it asks for points, once for the whole send.
		if (sendList.size() > 100) {
			String receId = getReceId();
			// The text is read again for each batch, so every batch carries the same trimmed
			// content.
			sendMessage(send_edit.getText().toString().trim(), receId, false);
			sendMessage();
		} else {
			String receId = getReceId();
			sendMessage(send_edit.getText().toString().trim(), receId, true);
		}
	}

	/**
	 * 设置所有学生的选中状态
	 * 
	 * @param check
	 */
	protected void isSelectAll(boolean check) {
		// Walks every child of every group through the adapter, so only students already loaded by
		// getStuList are affected.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			for (int j = 0; j < adapter.getChildrenCount(i); j++) {
				SendStuInfo ssi = (SendStuInfo) adapter.getChild(i, j);
				ssi.setCheck(check);
			}
		}
	}

	/**
	 * 获取消息资源
	 * 
	 * @param msgtype
	 *            消息类型
	 */
	protected void getMsgResource(String msgtype) {
		// The progress dialog is dismissed in both callbacks; a parse failure leaves the popup
		// list empty.
		showProgressDialog();
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				// Old templates are cleared before parsing, so a non-zero retCode or parse error
				// leaves the popup empty rather than stale.
				messageResources.clear();
				messageResourceListAdapter.notifyDataSetChanged();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("retCode")
							&& jsonObject.getInt("retCode") == 0) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("retObj");
						// A missing key leaves that MessageResource field unset instead of
						// rejecting the entry.
						for (int i = 0; i < jsonArray.length(); i++) {
							MessageResource mr = new MessageResource();
							JSONObject jObject = jsonArray.getJSONObject(i);
							if (jObject.has("msgcontent")) {
								mr.setMsgcontent(jObject.getString("msgcontent"));
							}
							if (jObject.has("note")) {
								mr.setNote(jObject.getString("note"));
							}
							if (jObject.has("SerialNumber")) {
								mr.setSerialNumber(jObject
										.getString("SerialNumber"));
							}
							messageResources.add(mr);
						}
						messageResourceListAdapter.notifyDataSetChanged();
						// The adapter is attached to the popup only after a successful load.
						popup_list.setAdapter(messageResourceListAdapter);
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		}).getMsgResource(myApp.getUserSchool().getTeacherid(),
				myApp.getUser_2().getUser_pw(), myApp.getUserSchool()
						.getAreaid(), msgtype, "1000","1",ISCMCC(this, myApp
						.getUserSchool().getMobtype()));
	}

	/**
	 * 获取学生号
	 */
	protected void getStuNumList() {
		// Both lists are rebuilt from scratch so each press reflects the current checks, with ids
		// and names at matching positions.
		sendList.clear();
		sendNameList.clear();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			for (int j = 0; j < adapter.getChildrenCount(i); j++) {
				SendStuInfo ssi = (SendStuInfo) adapter.getChild(i, j);
				if (ssi.isCheck()) {
					sendList.add(ssi.getStudentid());
					sendNameList.add(ssi.getStuname());
				}
			}
		}
	}

	/**
	 * 获取班级
	 */
	private void getMemList() {
		showProgressDialog();
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("retCode")
							&& jsonObject.getInt("retCode") == 0) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("retObj");
						// Entries are appended to sendClassInfos without clearing it first.
						for (int i = 0; i < jsonArray.length(); i++) {
							SendClassInfo sci = new SendClassInfo();
							JSONObject jObject = jsonArray.getJSONObject(i);
							if (jObject.has("recvid")) {
								sci.setRecvid(jObject.getString("recvid"));
							}
							if (jObject.has("recvname")) {
								sci.setRecvname(jObject.getString("recvname"));
							}
							if (jObject.has("recvtype")) {
								sci.setRecvtype(jObject.getString("recvtype"));
							}
							sendClassInfos.add(sci);
						}
						// Nodes are added with no children; each getStuList response later fills
						// its own node, in whatever order the responses arrive.
						List<TreeViewAdapter.TreeNode> treeNode = adapter.GetTreeNode();
						for (int i = 0; i < sendClassInfos.size(); i++) {
							TreeViewAdapter.TreeNode node = new TreeViewAdapter.TreeNode();
							node.parent = sendClassInfos.get(i);
							// The node is passed along so the asynchronous response knows where
							// its students belong.
							getStuList(sendClassInfos.get(i).getRecvid(),
									sendClassInfos.get(i).getRecvtype(), node);
							treeNode.add(node);
						}
						adapter.UpdateTreeNode(treeNode);
						expandableList.setAdapter(adapter);
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		}).getMemList(myApp.getUserSchool().getTeacherid(),
				myApp.getUser_2().getUser_pw(), myApp.getUserSchool()
						.getAreaid(), ISCMCC(this, myApp.getUserSchool()
						.getMobtype()));
	}

	/**
	 * 获取学生
	 * 
	 * @param classid
	 *            班级id
	 * @param classtype
	 *            班级类型
	 */
	private void getStuList(String classid, String classtype,
			final TreeViewAdapter.TreeNode node) {
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				// The shared scratch list is cleared first, so what is copied below belongs to
				// this response alone.
				sendStuInfos.clear();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("retCode")
							&& jsonObject.getInt("retCode") == 0) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("retObj");
						for (int i = 0; i < jsonArray.length(); i++) {
							SendStuInfo ssi = new SendStuInfo();
							JSONObject jObject = jsonArray.getJSONObject(i);
							if (jObject.has("studentid")) {
								ssi.setStudentid(jObject.getString("studentid"));
							}
							if (jObject.has("stuname")) {
								ssi.setStuname(jObject.getString("stuname"));
							}
							if (jObject.has("isopen")) {
								ssi.setIsopen(jObject.getString("isopen"));
							}
							sendStuInfos.add(ssi);
						}
						// The child count is set even for an empty array, while the size label
						// appears only for a non-empty group whose label view exists; 12 students
						// show as "（12人）".
						node.parent.setChildCount(sendStuInfos.size());
						if (sendStuInfos != null && sendStuInfos.size() > 0
								&& node.parent.getGroup_count() != null) {
							node.parent.getGroup_count().setText(
									"（" + sendStuInfos.size() + "人" + "）");
						}
						// Entries are copied into node.childs, so the next response clearing
						// sendStuInfos does not empty this node.
						for (int j = 0; j < sendStuInfos.size(); j++) {
							node.childs.add(sendStuInfos.get(j));
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String message) {
			}
		}).getStuList(myApp.getUserSchool().getTeacherid(),
				myApp.getUser_2().getUser_pw(), myApp.getUserSchool()
						.getAreaid(), classid, classtype, ISCMCC(this, myApp
						.getUserSchool().getMobtype()));
	}

	/**
	 * 发送信息
	 * 
	 * @param content
	 *            内容
	 * @param receId
	 *            收件人id
	 */
	private void sendMessage(String content, String receId, final boolean isLastBatch) {
		showProgressDialog();
		new Api(this, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("arg0.result", arg0.result);
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					if (jsonObject.has("retCode")
							&& jsonObject.getInt("retCode") == 0) {
						// Points are asked for only when the send succeeds, and once a send.
						if (isLastBatch) {
							addIntergral();
						}
						Toast.makeText(SendMessageActivity.this, "发送成功，请等待系统发送",
								Toast.LENGTH_SHORT).show();
						//当消息发送成功后，隐藏掉键盘
						View view = getWindow().peekDecorView();
						if (view != null) {
						InputMethodManager inputmanger = (InputMethodManager)
									getSystemService(Context.INPUT_METHOD_SERVICE);
						inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
						}
						
						// Resets the form for the next message: text, both attachments and every
						// group's selection.
						send_edit.setText("");
						imagePath = "";
						has_picture.setVisibility(View.GONE);
						soundPath = "";
						has_sound.setVisibility(View.GONE);
						// Each batch's success runs this reset, so with several batches it runs
						// once per successful batch.
						for (int i1 = 0; i1 < sendClassInfos.size(); i1++) {
							if (sendClassInfos.get(i1) != null
									&& sendClassInfos.get(i1).getCheckBox() != null) {
								if (sendClassInfos.get(i1) != null
										&& sendClassInfos.get(i1).getCheckBox() != null) {
									sendClassInfos.get(i1).getCheckBox().setChecked(true);
									sendClassInfos.get(i1).getCheckBox().setChecked(false);
								}
								sendClassInfos.get(i1).setIscheck(false);
								all_str.setText("全选");
							}
							
						}
						adapter.notifyDataSetInvalidated();
						adapter.notifyDataSetChanged();
						
						Log.i("iswrong", "right");
					} else {
						// A non-zero retCode, a missing retCode and an unparsable body all give
						// the same failure toast, and the form is kept for a retry.
						Toast.makeText(SendMessageActivity.this, "发送失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(SendMessageActivity.this, "发送失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgressDialog();
				Toast.makeText(SendMessageActivity.this, "发送失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}).sendMessage(myApp.getUserSchool().getTeacherid(),
				myApp.getUser_2().getUser_pw(), content, "3", receId, myApp
						.getUserSchool().getAreaid(), getSetDate(), imagePath,soundPath, ISCMCC(
						this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * 获取定时发送日期
	 * 
	 * @return
	 */
	private String getSetDate() {
		// When the date label is hidden, nothing is scheduled and the date is empty. When the
		// label is shown, its trimmed text becomes the scheduled date.
		if (choice_date_str.getVisibility() == View.GONE) {
			setDate = "";
		} else {
			setDate = choice_date_str.getText().toString().trim();
		}
		return setDate;
	}

	/**
	 * 获取接收人id，超过100个时取出末尾100个并从列表中移除
	 * 
	 * @return
	 */
	private String getReceId() {
		// min is the index just below the last 100 ids. Example: 250 ids give min 149, so indices
		// 249 down to 150 are joined in that reverse order and removed, leaving 150.
		int min = sendList.size() - 101;
		StringBuffer sb = new StringBuffer();
		if (sendList.size() > 100) {
			for (int i = sendList.size() - 1; i > min; i--) {
				sb.append(sendList.get(i));
				// No comma follows index min + 1, the last one taken.
				if (i > min + 1) {
					sb.append(",");
				}
				// Removing from the end while counting down keeps the lower indices still to be
				// read valid.
				sendList.remove(i);
			}
		} else {
			// At 100 or fewer, all ids are joined in list order and left in place; ids a, b, c
			// give "a,b,c".
			for (int i = 0; i < sendList.size(); i++) {
				sb.append(sendList.get(i));
				if (i < sendList.size() - 1) {
					sb.append(",");
				}
			}
		}
		return sb.toString().trim();
	}
	//得到/mnt/sdcard/preschool/uploadMedia/文件夹
	public String getUploadMediaPath() {
		// Creates the folder on first use; the returned absolute path has no trailing separator.
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/preschool/uploadMedia/");
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}
	/**
	 * 拍照
	 * 
	 * @param result
	 */
	private void doTakePhotoViaCamera(int result) {
		//在/mnt/sdkcard/preschool/uploadMedia/下创建一个名字
	   // tmp_upload_+时间+.jpg的文件
		File file = new File(getUploadMediaPath());
		if (!file.exists()) {
			file.mkdirs();
		}
		// The millisecond timestamp gives a new file name per capture.
		imageUrlTemp = file.getAbsolutePath() + "/tmp_upload_"
				+ System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		Uri mImageCaptureUri = Uri.fromFile(new File(imageUrlTemp));
		// EXTRA_OUTPUT asks the camera app to write the photo to this file instead of returning it
		// in the result Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		startActivityForResult(intent, result);
	}

	/**
	 * 开始录音
	 */
	private void startVoice() {
		// Resets the cancel flag so a previous cancel does not discard this recording.
		isCancle = false;
		//mnt/sdcard/preschool/uploadMedia/下
		path = getUploadMediaPath();
		// path has no trailing separator, so the random name is joined straight onto the folder
		// name and the file lands in that folder's parent, which the check below creates if
		// needed.
		mFileName = path + UUID.randomUUID().toString() +  ".mp3";
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))  
		{  
		    //存储卡已经准备好  
		} 
		File directory = new File(mFileName).getParentFile();  
		if (!directory.exists()) {  
		   directory.mkdirs();  
		}  
		
		// A new recorder per recording; setOutputFormat must come after setAudioSource and before
		// setOutputFile and setAudioEncoder, as MediaRecorder requires.
		mRecorder = new MediaRecorder();  
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);  
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);  
		mRecorder.setOutputFile(mFileName);  
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);  
		  
		// If prepare fails, the recorder is released and left null, nothing is recorded, and the
		// dialog still opens; stopVoice then only resets state.
		try {  
		mRecorder.prepare();//准备  
		} catch (IOException e) {  
		  mRecorder.release();
		  mRecorder = null;
		  return;
		}  
		mRecorder.start();//开始
	}
	/**
	 * 停止录音
	 */
	private void stopVoice(){
		 // On cancel, a failing stop is ignored and the recorder released. The normal path catches
		 // any exception, releases the recorder and leaves soundPath unchanged.
		 if(isCancle)
		 {
		  //如果Cancel,停止录音,文件也不保存
		  if (mRecorder != null) {
		   try {
		    mRecorder.stop();
		   } catch (RuntimeException e) {
		   }
		   mRecorder.release();
		  }
		  mRecorder = null;
		  soundPath = "";
		  has_sound.setVisibility(View.GONE);
		  Toast.makeText(getApplicationContext(), "录音取消", Toast.LENGTH_SHORT).show();
		 }
		 else{
		  try {  
		   mRecorder.stop();       
		      mRecorder.release();  
		      mRecorder = null;  
		      soundPath = mFileName;
		      has_sound.setVisibility(View.VISIBLE);
		  } catch(Exception e) {     
		   if (mRecorder != null) {
		    mRecorder.release();
		   }
		   mRecorder = null;  
		  }
		 }
	}
	
	
	/**
	 * 试听已录音
	 */
	 private void playSound(String soundPath) {
			 // The shared player is reset first so it accepts a new data source after an earlier
			 // preview; a file that cannot be opened is ignored silently.
			 try {  
				    //重置  
				    mPlayer.reset();  
				    //设置数据源  
				    mPlayer.setDataSource(soundPath);  
				    //准备  
				    mPlayer.prepare();  
				    //播放  
				    mPlayer.start();  
				} catch (IOException e) {  
				    
				}
		 }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any exception in either branch is swallowed, leaving imagePath and the indicator as they
		// were before it was thrown.
		try {
			// Gallery results need RESULT_OK and a non-null Intent; BitmapUtil.getPath turns the
			// content Uri into a file path for upload.
			if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
					&& data != null) {
				Uri uri = data.getData();
				imagePath = BitmapUtil.getPath(this, uri);
				Log.i("imagePath",imagePath+"/");
				has_picture.setVisibility(View.VISIBLE);
			}

			// Camera results are handled without the data Intent because the image went to
			// imageUrlTemp; a cancelled capture leaves the previous image in place.
			if (requestCode == RESULT_TAKE_IMAGE) {
				Log.i("result", resultCode + "");
				if (resultCode == RESULT_OK) {
					//使用当前系统时间作为文件名字
					long timestamp = System.currentTimeMillis();
					// The captured file is read through Constantstatic.getimage and saved under a
					// new timestamp name; imagePath is then built from Constantstatic's own upload
					// folder and that name, not from imageUrlTemp.
					Constantstatic.saveBitmapToSD(Constantstatic
							.getimage(imageUrlTemp), timestamp + "");
					imagePath = Constantstatic.getUploadMediaPath() + timestamp
							+ ".jpg";
					has_picture.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取该学生家长的电话号
	 * 
	 * @param sendId
	 */
	public void getPersonalInfo(String sendId) {
		showProgressDialog();
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("retCode")
							&& jsonObject.getInt("retCode") == 0) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("retObj");
						// Only the first record is used; an empty array throws JSONException,
						// which is swallowed after the dialog is already dismissed.
						JSONObject jObject = jsonArray.getJSONObject(0);
						String mobile = jObject.getString("mobile");
						takePhone(mobile);
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		}).getPersonalInfo(sendId, myApp.getUserSchool().getSchid(), myApp
				.getUserSchool().getAreaid(), ISCMCC(this, myApp
				.getUserSchool().getMobtype()));
	}

	/**
	 * 提示资费并拨打电话
	 * 
	 * @param mobile
	 */
	private void takePhone(final String mobile) {
		new AlertDialog.Builder(this).setTitle("系统提示")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("呼出电话将产生语音资费，您是否要继续拨打？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// ACTION_CALL dials directly, so the dialog above is the only prompt
						// before the call starts.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel://" + mobile));
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 发送消息成功后加积分
	 */
	public void addIntergral() {
		//将要加积分的所有学生id拼成一个字符串，以逗号隔开
		String nameStr = "";
		// Joins every recipient id of the send. The count sent with them is sendNameList's size,
		// which batching does not trim either.
		for (int i = 0; i < allSendList.size(); i++) {
			nameStr += allSendList.get(i);
			if (i < allSendList.size() - 1) {
				nameStr += ",";
			}
		}
		Log.i("name", nameStr);
		// Points are requested with the full id list and the checked-name count; the reply is
		// applied only when reCount is "1".
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.i("intresponse", response);
				try {
					JSONObject object = new JSONObject(response);
					if(object.has("reCount")&&object.getString("reCount").equals("1")){
					JSONObject object2 = object.getJSONArray("reObj")
							.getJSONObject(0);
					int intergralsingle = object2.getInt("intergralsingle");
					String sumIntergral = object2.getString("intergralsum");
					// The stored total is replaced only when this send earned a positive amount.
					if (intergralsingle > 0) {
						sp.edit().putString("sumintergral", sumIntergral)
								.commit();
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
		}).B_Intergral_Interf(myApp.getUserSchool().getIsbzr(), "30", myApp
				.getUserSchool().getAreaid(), myApp.getUserSchool()
				.getTeacherid(), sendNameList.size() + "", nameStr, myApp
				.getUserSchool().getSchid(), "", ISCMCC(this, myApp
				.getUserSchool().getMobtype()));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Writes the picked date as text into the view it was built with, which must be a TextView.
	 */
	protected static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		private View dateView;

		public DatePickerFragment(View view) {
			this.dateView = view;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The picker opens on today's date.
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// DatePicker months are zero-based, so 1 is added; months and days below 10 get a
			// leading zero, so month 0 and day 5 become "01" and "05".
			int realMonth = month + 1;
			String monthStr = realMonth + "";
			String dayStr = day + "";
			if (realMonth < 10) {
				monthStr = "0" + realMonth;
			}
			if (day < 10) {
				dayStr = "0" + day;
			}
			((TextView) dateView).setText(year + "-" + monthStr + "-" + dayStr);
		}
	}

	/**
	 * 百度统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// StatService page tracking is paired: onResume here and onPause below.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the preview player created in onCreate before the activity goes away.
		mPlayer.release();
		super.onDestroy();
	}
}
