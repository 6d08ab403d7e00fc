/*
 * Lets a teacher write a notice, choose recipients from an expandable tree of groups and their
 * members, and send it through Api, with an optional picture and scheduled date. onCreate wires
 * the views and calls getData, which loads the groups and calls getStuList once per group to fill
 * that group's child rows. On send, getStuNumList collects the checked child ids into sendList and
 * a copy goes into allSendList. sendMessage then uses getReceId to split sendList into requests of
 * at most 100 ids. The success of the last request calls addIntergral, which may store a new total
 * in the shared preferences.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import com.alvalor.utils.DateTimeButton;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendXNMessageActivity extends BaseActivity {
	/**
	 * Request codes passed to startActivityForResult, so that onActivityResult can tell a gallery
	 * pick from a camera capture.
	 */
	private final static int RESULT_LOAD_IMAGE = 1001;
    private final static int RESULT_TAKE_IMAGE = 1002;
   
	/**
	 * Display names of the checked recipients, rebuilt by getStuNumList on each send press.
	 * addIntergral sends only its size.
	 */
	private ArrayList<String> sendNameList;
	private ImageView has_picture,has_sound;
	
	private ArrayList<MessageResource> messageResources;
	private MessageResourceListAdapter messageResourceListAdapter;
	
	/**
	 * Ids of the checked recipients, rebuilt by getStuNumList. getReceId removes ids from it as
	 * batches are cut, so it holds only what is not yet sent.
	 */
	private ArrayList<String> sendList;
	// Every recipient id of the current send, which batching does not trim.
	private ArrayList<String> allSendList;
	/**
	 * One entry per group from getData. Each entry is the parent of a tree node and carries the
	 * group's checked flag and checkbox.
	 */
	private ArrayList<SendClassInfo> sendClassInfos;
	/**
	 * Scratch list that every getStuList response clears and refills. The members are then copied
	 * into their own node, so groups do not share it.
	 */
	private ArrayList<SendStuInfo> sendStuInfos;
	
	
	/**
	 * Tree of groups and their members that is shown in expandableList. Recipient checks are read
	 * from its children.
	 */
	private TreeViewAdapter adapter;
	private ListView popup_list;
	private TextView edit_count,all_str;
	private Button send_button,zyxx_button,jqxx_button;
	private EditText send_edit;
	private ImageButton back_button;
	private SharedPreferences sp;
	
	public String imageUrlTemp;//拍照图片
	/**
	 * An empty string means nothing is attached. Both paths are passed unchanged into every send
	 * request.
	 */
	private String imagePath = "",soundPath = "";
	private ExpandableListView expandableList ;
	private DateTimeButton dsfs_button;
	private TextView choice_date_str;
	private ImageView choice_date;
	/**
	 * Last value returned by getSetDate. It is empty when no scheduled date is shown.
	 */
	private String setDate = "";
	private RelativeLayout take_picture_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_xn_message);
		
		// Optional prefilled text. It stays empty when the starting intent carries no extras.
		String contentStr = "";
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			contentStr = bundle.getString("content");
		}
		
		sp = getSharedPreferences("ZHYEY_LOGININFO", MODE_PRIVATE);
		
		sendNameList = new ArrayList<String>();
		
		has_picture = (ImageView) findViewById(R.id.has_picture);
		has_sound = (ImageView) findViewById(R.id.has_sound);
		
		
		messageResources = new ArrayList<MessageResource>();
		messageResourceListAdapter = new MessageResourceListAdapter(this, messageResources);
		
		sendList = new ArrayList<String>();
		sendClassInfos = new ArrayList<SendClassInfo>();
		sendStuInfos = new ArrayList<SendStuInfo>();
		
		popup_list = (ListView) findViewById(R.id.popup_list);
		edit_count = (TextView) findViewById(R.id.edit_count);
		send_edit = (EditText) findViewById(R.id.send_edit);
		send_edit.setText(contentStr);
		// The counter shows the trimmed length, so "  hi " shows 2. The listener below keeps the
		// counter current after every edit.
		edit_count.setText(send_edit.getText().toString().trim().length()+"");
		
		send_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				edit_count.setText(send_edit.getText().toString().trim().length()+"");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		popup_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a template replaces the whole message text with that template's content
				// and closes the list.
				send_edit.setText(messageResources.get(position).getMsgcontent());
				popup_list.setVisibility(View.GONE);
			}
		});
		
		all_str = (TextView) findViewById(R.id.all_str);
		all_str.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label acts as a toggle. "全选" means select all and asks for confirmation
				// first, while any other label clears every check at once.
				if(all_str.getText().toString().trim().equals("全选")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(SendXNMessageActivity.this);
					// The action that checks everything is on the negative slot, labeled "确定". The
					// positive slot, labeled "取消", only closes the dialog.
					builder.setMessage("勾选后您的消息将发送给下列所有群组，请慎重选择")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							for (int i = 0; i < sendClassInfos.size(); i++) {
								if(sendClassInfos.get(i) != null && sendClassInfos.get(i).getCheckBox() != null) {
									sendClassInfos.get(i).getCheckBox().setChecked(true);
								}
								// The group flag and any bound checkbox are updated together.
								// isSelectAll then sets the member checks, which are what
								// getStuNumList reads when sending.
								sendClassInfos.get(i).setIscheck(true);
								all_str.setText("取消");
							}
							adapter.notifyDataSetInvalidated();
							adapter.notifyDataSetChanged();
							
							isSelectAll(true);
						}
					}).setPositiveButton("取消", null).create().show();
					
				} else {
					for (int i = 0; i < sendClassInfos.size(); i++) {
						if(sendClassInfos.get(i) != null && sendClassInfos.get(i).getCheckBox() != null) {
							sendClassInfos.get(i).getCheckBox().setChecked(false);
						}
						sendClassInfos.get(i).setIscheck(false);
						all_str.setText("全选");
					}
					adapter.notifyDataSetInvalidated();
					adapter.notifyDataSetChanged();
					
					isSelectAll(false);
				}
			}
		});
		
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SendXNMessageActivity.this.finish();
			}
		});
		
		expandableList = (ExpandableListView) findViewById(R.id.expan_layout);
		// The adapter is built here but attached to expandableList only after getData has group
		// rows to put in it.
		adapter =new TreeViewAdapter(SendXNMessageActivity.this,  36, hasSimCard());
		
		send_button = (Button) findViewById(R.id.send_button);
		send_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The recipients are read from the tree each time the button is pressed, so
				// changes made after an earlier send are picked up.
				getStuNumList();
				
				if(sendList.size() < 1) {
					Toast.makeText(SendXNMessageActivity.this, "请选择收件人", Toast.LENGTH_SHORT).show();
				} else {
					if(send_edit.getText().toString().trim().isEmpty()) {
						Toast.makeText(SendXNMessageActivity.this, "请输入信息内容", Toast.LENGTH_SHORT).show();
					} else {
						// The full list is copied before sendMessage starts trimming sendList in
						// batches. addIntergral later reads this copy.
						allSendList = new ArrayList<String>(sendList);
						sendMessage();
					}
				}
			}
		});
		
		zyxx_button = (Button) findViewById(R.id.zyxx_button);
		zyxx_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each button toggles the same popup list. Opening the list starts a fresh fetch
				// of the given template type, which refills the adapter when the response arrives.
				if(popup_list.getVisibility() == View.GONE) {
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
				if(popup_list.getVisibility() == View.GONE) {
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
		// The date button is given both views so it can show or hide the chosen date. getSetDate
		// treats a hidden label as meaning no schedule.
		dsfs_button.setChoice_date_str(choice_date_str);
		dsfs_button.setChoice_date(choice_date);
		
		take_picture_layout = (RelativeLayout) findViewById(R.id.take_picture_layout);
		take_picture_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String[] choses = { "拍照", "从相片中选择" };
				// The third option appears only while the picture marker is visible, so which == 2
				// can only occur when a picture is attached.
				if (has_picture.getVisibility() != View.GONE) {
					choses = new String[] { "拍照", "从相片中选择", "删除已选图片" };
				}
				new AlertDialog.Builder(SendXNMessageActivity.this).setTitle("请选择")
						.setItems(choses, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0: // 打开相机
									doTakePhotoViaCamera(RESULT_TAKE_IMAGE);
									break;
								case 1: // 打开相册
									// The gallery result comes back as a content Uri, which
									// onActivityResult turns into a file path.
									Intent i = new Intent(Intent.ACTION_GET_CONTENT);
									i.setType("image/*");
									i.putExtra("return-data", true);
									startActivityForResult(i, RESULT_LOAD_IMAGE);
									break;
								case 2:
									// Removing the picture clears both the path sent with the
									// message and the marker shown on screen.
									imagePath = "";
									has_picture.setVisibility(View.GONE);
									break;
								}
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		// Loading starts only after every view and the adapter exist, because the callbacks write
		// into them.
		getData();
	}

	protected void sendMessage() {
		// Each pass sends one batch of 100 and shrinks sendList by that many, then recurses until
		// at most 100 remain, which go out in one last request. With 250 recipients this makes
		// three requests, of 100, 100 and 50. Every request shows its own progress dialog and has
		// its own callback. Only the last one asks for points, once for the whole send.
		if(sendList.size() > 100) {
			String receId = getReceId();
			sendMessage(send_edit.getText().toString().trim(),receId,false);
			sendMessage();
		} else {
			String receId = getReceId();
			sendMessage(send_edit.getText().toString().trim(),receId,true);
		}
	}

	/**
	 * Sets the member check on every child of every group. The group-level flags are set by the
	 * callers.
	 */
	protected void isSelectAll(boolean isCheck) {
		for (int i = 0; i < adapter.getGroupCount(); i++)  
        {  
            for(int j = 0 ; j < adapter.getChildrenCount(i) ; j ++)  
            {  
            	SendStuInfo ssi = (SendStuInfo) adapter.getChild(i, j);
                ssi.setCheck(isCheck);  
            }  
        } 
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A gallery result needs the returned Uri. Its file path is read from the MediaStore DATA
		// column of the first row.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			imagePath = picturePath;
			has_picture.setVisibility(View.VISIBLE);
		}
		
		// A camera result does not read data, because the photo was written to imageUrlTemp, which
		// doTakePhotoViaCamera fixed before launching the camera.
		if (requestCode == RESULT_TAKE_IMAGE && resultCode == RESULT_OK) {
			imagePath = imageUrlTemp;
			has_picture.setVisibility(View.VISIBLE);
		}
	}
	
	private void getData() {
		new Api(SendXNMessageActivity.this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				// The group list is cleared on every successful response, so a repeated load does
				// not duplicate groups.
				sendClassInfos.clear();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("retCode") && jsonObject.getInt("retCode") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("retObj");
						for (int i = 0; i < jsonArray.length(); i++) {
							SendClassInfo sci = new SendClassInfo();
							JSONObject jObject = jsonArray.getJSONObject(i);
							if(jObject.has("groupid")) {
								sci.setRecvid(jObject.getString("groupid"));
							}
							if(jObject.has("groupname")) {
								sci.setRecvname(jObject.getString("groupname"));
							}
							sendClassInfos.add(sci);
						}
						// With no groups the toast is shown and the tree is left unbuilt and
						// unattached.
						if(sendClassInfos.size() == 0) {
							Toast.makeText(SendXNMessageActivity.this, "暂无校内通知分组或权限", Toast.LENGTH_SHORT).show();
							return;
						}
						List<TreeViewAdapter.TreeNode> treeNode = adapter.GetTreeNode();  
		                for (int i = 0; i < sendClassInfos.size(); i++) {  
		                	TreeViewAdapter.TreeNode node = new TreeViewAdapter.TreeNode();  
		                    node.parent = sendClassInfos.get(i);  
		                    // The node is added to the tree now. Its children are appended to
		                    // node.childs later by getStuList's callback for this group.
		                    getStuList(sendClassInfos.get(i).getRecvid(),node);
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
				
			}
		}).getXNList(myApp.getUserSchool().getTeacherid(),myApp.getUser_2().getUser_pw(),ISCMCC(SendXNMessageActivity.this, myApp.getUserSchool().getMobtype()));
	}
	
	protected void getMsgResource(String msgtype) {
		showProgressDialog();
		new Api(SendXNMessageActivity.this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				// Old templates are cleared before parsing, so a response that is not retCode 0
				// leaves the popup empty.
				messageResources.clear();
				messageResourceListAdapter.notifyDataSetChanged();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("retCode") && jsonObject.getInt("retCode") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("retObj");
						for (int i = 0; i < jsonArray.length(); i++) {
							MessageResource mr = new MessageResource();
							JSONObject jObject = jsonArray.getJSONObject(i);
							if(jObject.has("msgcontent")) {
								mr.setMsgcontent(jObject.getString("msgcontent"));
							}
							if(jObject.has("note")) {
								mr.setNote(jObject.getString("note"));
							}
							if(jObject.has("SerialNumber")) {
								mr.setSerialNumber(jObject.getString("SerialNumber"));
							}
							messageResources.add(mr);
						}
						messageResourceListAdapter.notifyDataSetChanged();
		                popup_list.setAdapter(messageResourceListAdapter); 
					}
				} catch (JSONException e) {
				}
			}
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		}).getMsgResource(myApp.getUserSchool().getTeacherid(),myApp.getUser_2().getUser_pw(),myApp.getUserSchool().getAreaid(),msgtype,"1000","1",ISCMCC(SendXNMessageActivity.this, myApp.getUserSchool().getMobtype()));
	}
	
	protected void getStuNumList() {
		// Both lists are rebuilt from scratch in tree order, so the index of each name matches the
		// index of its id.
		sendNameList.clear();
		sendList.clear();
		for (int i = 0; i < adapter.getGroupCount(); i++)  
        {  
            for(int j = 0 ; j < adapter.getChildrenCount(i) ; j ++)  
            {  
            	SendStuInfo ssi = (SendStuInfo) adapter.getChild(i, j);
            	// Only members are read. Group rows add nothing unless isSelectAll or the adapter
            	// has checked their children.
            	if(ssi.isCheck()) {
            		sendList.add(ssi.getStudentid());
            		Log.i("studentid",ssi.getStudentid());
            		sendNameList.add(ssi.getStuname());
            	}
            }  
        } 
	}
	
	private void getStuList(String classid,final TreeViewAdapter.TreeNode node) {
		new Api(SendXNMessageActivity.this,new CallBack() {
			@Override
			public void onSuccess(String response) {
				sendStuInfos.clear();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("retCode") && jsonObject.getInt("retCode") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("retObj");
						for (int i = 0; i < jsonArray.length(); i++) {
							SendStuInfo ssi = new SendStuInfo();
							JSONObject jObject = jsonArray.getJSONObject(i);
							if(jObject.has("TEAID")) {
								ssi.setStudentid(jObject.getString("TEAID"));
							}
							if(jObject.has("TEANAME")) {
								ssi.setStuname(jObject.getString("TEANAME"));
							}
							sendStuInfos.add(ssi);
						}
						
						// The group header learns its member count here. The "(n人)" label is set
						// only when the group has members and its count view already exists.
						node.parent.setChildCount(sendStuInfos.size());
						
						if(sendStuInfos != null && sendStuInfos.size() > 0) {
							if(node.parent.getGroup_count() != null) {
								node.parent.getGroup_count().setText("（"+sendStuInfos.size()+"人）");
							}
						}
						
						// Members are copied out of the shared sendStuInfos so that the next
						// group's response, which clears that list, does not empty this node.
						for (int i = 0; i < sendStuInfos.size(); i++) {
							node.childs.add(sendStuInfos.get(i));
						}
		                
					}
				} catch (JSONException e) {
				}
			}
			
			@Override
			public void onFailure(String message) {
			}
		}).getXNPeople(myApp.getUserSchool().getTeacherid(),myApp.getUser_2().getUser_pw(),classid,ISCMCC(SendXNMessageActivity.this, myApp.getUserSchool().getMobtype()));
	}
	
	/**
	 * Sends one batch. content and receId are fixed when the request is made. Only the batch
	 * marked isLastBatch reports points.
	 */
	private void sendMessage(final String content, final String receId, final boolean isLastBatch) {
		showProgressDialog();
		new Api(SendXNMessageActivity.this, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if(jsonObject.has("retCode") && jsonObject.getInt("retCode") == 0) {
						Toast.makeText(SendXNMessageActivity.this, "发送成功，请等待系统发送", Toast.LENGTH_SHORT).show();
						View view = getWindow().peekDecorView();
						if (view != null) {
							InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
						}
						// After a successful send the text, picture, sound and all group checks
						// are reset. sendList is left as it is.
						send_edit.setText("");
						
						imagePath = "";
						has_picture.setVisibility(View.GONE);
						
						soundPath = "";
						has_sound.setVisibility(View.GONE);
						
						// Member checks are cleared first. The group checkboxes are then set true
						// and false, so each one ends unchecked.
						isSelectAll(false);
						for (int i = 0; i < sendClassInfos.size(); i++) {
							if(sendClassInfos.get(i) != null) {
								if(sendClassInfos.get(i) != null && sendClassInfos.get(i).getCheckBox() != null) {
									sendClassInfos.get(i).getCheckBox().setChecked(true);
									sendClassInfos.get(i).getCheckBox().setChecked(false);
								}
								sendClassInfos.get(i).setIscheck(false);
								all_str.setText("全选");
							}
						}
						
						adapter.notifyDataSetInvalidated();
						adapter.notifyDataSetChanged();
						
						String arraycode = "";
						for (int i = 0; i < sendList.size(); i++) {
							arraycode += sendList.get(i);
							if(i != sendList.size() - 1) {
								arraycode += ",";
							}
						}
						
						if (isLastBatch) {
							addIntergral();
						}
					} else {
						Toast.makeText(SendXNMessageActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A JSON parse failure is shown with the same toast as a server or network
					// failure.
					dismissProgressDialog();
					Toast.makeText(SendXNMessageActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(HttpException exception, String message) {
				dismissProgressDialog();
				Toast.makeText(SendXNMessageActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).sendMessage(myApp.getUserSchool().getTeacherid(),myApp.getUser_2().getUser_pw(),content,"4",receId,myApp.getUserSchool().getAreaid(),getSetDate(),imagePath,soundPath,ISCMCC(SendXNMessageActivity.this, myApp.getUserSchool().getMobtype()));
	}

	protected static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		private View v;
		
		/**
		 * The label passed in is the view whose text onDateSet replaces.
		 */
		public DatePickerFragment(View view) {
			super();
			this.v = view;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// 获取当前的日期
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// The month from the picker starts at 0, so it is raised by one. Month and day are
			// then padded to two digits, so month index 2 and day 7 become "03" and "07".
			String month1 = (month + 1) + "";
			String day1 = day + "";
			if ((month + 1) < 10) {
				month1 = "0" + (month + 1);
			}
			if (day < 10) {
				day1 = "0" + day;
			}
			((TextView) v).setText(year + "-" + month1 + "-" + day1);
		}
	}
	
	private String getSetDate() {
		// If the date label is hidden, nothing is scheduled and the date is empty.
		if(choice_date_str.getVisibility() != View.GONE) {
			setDate = choice_date_str.getText().toString().trim();
		} else {
			setDate = "";
		}
		return setDate;
	}

	// With more than 100 recipients, takes the last 100 ids off sendList as one batch
	private String getReceId() {
		// min is one below the lowest index taken. With 250 ids, min is 149, and the loop takes
		// indexes 249 down to 150, which is 100 ids.
		int min = sendList.size() - 101;
		StringBuffer sb = new StringBuffer();
		if(sendList.size() > 100) {
			// Ids are taken from the end in reverse order and removed as they go. No comma follows
			// the last one taken, at index min + 1.
			for (int i = sendList.size() - 1; i > min; i--) {
				sb.append(sendList.get(i));
				if(i > min + 1) {
					 sb.append(",");
				}	
				sendList.remove(i);
			}
		} else {
			// With at most 100 ids, all are joined in list order and sendList is left unchanged.
			for (int i = 0; i < sendList.size(); i++) {
				sb.append(sendList.get(i));
				if(i < sendList.size() - 1) {
					 sb.append(",");
				}	
			}
		}
		return sb.toString().trim();
	}


	public String getUploadMediaPath() {
		// The folder sits on external storage and is created if it is missing, so the camera has a
		// place to write into.
		File f = new File(Environment.getExternalStorageDirectory() + "/teschool/uploadMedia/");
		if (!f.exists())
			f.mkdirs();
		return f.getAbsolutePath();
	}

	private void doTakePhotoViaCamera(int requestCode) {
		File file = new File(getUploadMediaPath());
		if (!file.exists())
			file.mkdirs();

		// A name with a millisecond timestamp keeps each capture apart. The field keeps the path
		// for onActivityResult.
		imageUrlTemp = file.getAbsolutePath() + "/tmp_upload_" + System.currentTimeMillis() + ".jpg";

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri mImageCaptureUri = Uri.fromFile(new File(imageUrlTemp));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		startActivityForResult(intent, requestCode);
	}

	public void getPersonalInfo(String sendId) {
		showProgressDialog();
		new Api(SendXNMessageActivity.this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("retCode") && jsonObject.getInt("retCode") == 0) {
						// Only the first entry of retObj is used. A reply without a mobile field
						// ends in the ignored JSONException, and no dialog appears.
						String mobile = jsonObject.getJSONArray("retObj").getJSONObject(0).getString("mobile");
						takePhone(mobile);
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Log.i("test","message = " + message);
			}
		}).getPersonalInfo(sendId, myApp.getUserSchool().getSchid(),myApp.getUserSchool().getAreaid(),ISCMCC(SendXNMessageActivity.this, myApp.getUserSchool().getMobtype()));

	}
	
	private void takePhone(final String mobile) {
		new AlertDialog.Builder(this)
		.setTitle("系统提示")//设置对话框标题

		.setIcon(android.R.drawable.ic_dialog_info)//设置对话框图标

		.setMessage("呼出电话将产生语音资费，您是否要继续拨打？")//设置显示的内容

		.setPositiveButton("确定",new DialogInterface.OnClickListener() {//添加确定按钮

			@Override

			public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件



				// The call is placed only after the user accepts the charge warning. The number is
				// used as returned.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + mobile));  
				startActivity(intent);

			}

		}).setNegativeButton("取消",null).show();//在按键响应事件中显示此对话框
	}
	
	public void addIntergral() {
		String nameStr = "";
		// nameStr joins every recipient id of the send. The count sent alongside it is
		// sendNameList.size(), which getStuNumList filled with the name of every checked
		// recipient.
		for (int i = 0; i < allSendList.size(); i++) {
			// allSendList is used rather than sendList, because by the last batch getReceId has
			// removed every id above 100 from sendList.
			nameStr+=allSendList.get(i);
			if(i< allSendList.size()-1){
				nameStr+=",";
			}
		}
		Log.i("name", nameStr);
		new Api(SendXNMessageActivity.this,new CallBack() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject object = new JSONObject(response);
					// The total is saved only when exactly one record comes back and the points
					// for this send are above zero. Otherwise the stored total stays as it was.
					if(object.has("reCount") && object.getString("reCount").equals("1")){
						JSONObject object2 = object.getJSONArray("reObj").getJSONObject(0);
						
						int intergralsingle = object2.getInt("intergralsingle");
						String sumIntergral = object2.getString("intergralsum");
						if(intergralsingle > 0) {
							sp.edit().putString("sumintergral", sumIntergral).commit();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String message) {
				Log.i("message",message);
			}
		}).B_Intergral_Interf(myApp.getUserSchool().getIsbzr(), "30",
				myApp.getUserSchool().getAreaid(), myApp.getUserSchool().getTeacherid(), 
				sendNameList.size()+"", nameStr, myApp.getUserSchool().getSchid(),
				"", ISCMCC(SendXNMessageActivity.this, myApp.getUserSchool().getMobtype()));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The statistics service is told when this screen resumes and pauses, so each visit is
		// counted as one session.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
}
