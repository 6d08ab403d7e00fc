/*
 * Lets the user write a text message, pick recipients from the device's phone contacts, optionally
 * attach a photo and a scheduled date, and submit it through the Api client. onCreate wires the
 * views and then calls getData, which reads every contact and its numbers into an expandable tree
 * where each contact is a group and each number a checkable child. On send, getStuNumList collects
 * the checked numbers into sendList, and sendMessage drains that list in batches of at most 100
 * joined ids, with one server request per batch. imagePath, soundPath and imageUrlTemp are shared
 * between the photo-picking flow and the send request, and imageUrlTemp is also saved across
 * activity recreation.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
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
import com.alvalor.teschoolforandroidmobile.adapter.PhoneTreeViewAdapter;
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

public class QYLXActivity extends BaseActivity {
	/**
	 * Last value returned by getSetDate; it is written nowhere else.
	 */
	private String setDate = "";
	private ImageButton back_button;
	private Button send_button;
	private TextView edit_count;
	private EditText send_edit;
	private ArrayList<MessageResource> messageResources;
	private MessageResourceListAdapter messageResourceListAdapter;
	private ListView popup_list;
	private Button zyxx_button;
	private Button jqxx_button;
	private ExpandableListView expandableList;
	/**
	 * Phone numbers of the checked children; getStuNumList rebuilds it before each send and
	 * getReceId consumes it from its tail.
	 */
	private ArrayList<String> sendList;
	/**
	 * One entry per contact, filled once by getData; the select-all and post-send code walk it to
	 * update each group's checkbox and check flag.
	 */
	private ArrayList<SendClassInfo> sendClassInfos;
	/**
	 * Scratch list that getData reuses for one contact's numbers at a time; it is cleared before
	 * each contact.
	 */
	private ArrayList<SendStuInfo> sendStuInfos;
	private PhoneTreeViewAdapter adapter;
	private TextView all_str;
	private TextView choice_date_str;
	private DateTimeButton dsfs_button;
	private RelativeLayout take_picture_layout;
	private ImageView choice_date;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; they must
	 * differ so gallery and camera results can be told apart.
	 */
	private static final int RESULT_LOAD_IMAGE = 1001;
	private static final int RESULT_TAKE_IMAGE = 1002;
	/**
	 * Local file path of the photo sent with the message; empty means no picture, and has_picture
	 * is shown whenever a path is set.
	 */
	private String imagePath = "";
	private String soundPath = "";// 语音路径
	private ImageView has_picture;
	private ImageView has_sound;
	/**
	 * Target file for the camera capture, chosen before the camera starts and read back when its
	 * result arrives.
	 */
	public String imageUrlTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored first because the activity may be recreated while the camera app runs; without
		// this the returning photo result would find imageUrlTemp null.
		if (savedInstanceState != null) {
			imageUrlTemp = savedInstanceState.getString("imageUrlTemp");
		}
		setContentView(R.layout.activity_qylx);
		Bundle bundle = getIntent().getExtras();
		String contentStr = "";
		if (bundle != null) {
			// An optional content extra prefills the message box; without extras the box starts
			// empty.
			contentStr = bundle.getString("content");
		}
	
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
		// The counter shows the trimmed length, so leading and trailing spaces are not counted;
		// the watcher below recomputes it on every edit.
		edit_count.setText(send_edit.getText().toString().trim().length() + "");
		send_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				edit_count.setText(send_edit.getText().toString().trim().length() + "");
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
				// Picking a template replaces the whole message text rather than appending to it,
				// then hides the list.
				send_edit.setText(messageResources.get(position).getMsgcontent());
				popup_list.setVisibility(View.GONE);
			}
		});
		all_str = (TextView) findViewById(R.id.all_str);
		all_str.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label itself holds the toggle state. When it reads 全选, every group is
				// checked and the label switches to 取消; otherwise every group is cleared.
				// isSelectAll then sets the same flag on every child, and that flag is what
				// getStuNumList reads when sending.
				if (all_str.getText().toString().trim().equals("全选")) {
					for (int i = 0; i < sendClassInfos.size(); i++) {
						// A group whose row view has not been created has no checkbox yet, so only
						// its flag is set.
						if (sendClassInfos.get(i) != null && sendClassInfos.get(i).getCheckBox() != null) {
							sendClassInfos.get(i).getCheckBox().setChecked(true);
						}
						sendClassInfos.get(i).setIscheck(true);
						all_str.setText("取消");
					}

					adapter.notifyDataSetInvalidated();
					adapter.notifyDataSetChanged();
					isSelectAll(true);
				} else {
					for (int i = 0; i < sendClassInfos.size(); i++) {
						if (sendClassInfos.get(i) != null && sendClassInfos.get(i).getCheckBox() != null) {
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
				finish();
			}
		});
		expandableList = (ExpandableListView) findViewById(R.id.expan_layout);
		// The hasSimCard result is fixed when the adapter is built; the adapter's tree is filled
		// later by getData.
		adapter = new PhoneTreeViewAdapter(this, 36, hasSimCard());
		send_button = (Button) findViewById(R.id.send_button);
		send_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// sendList is rebuilt from the child flags here, so any check changes made since
				// the last send are picked up.
				getStuNumList();
				if (sendList.size() < 1) {
					Toast.makeText(QYLXActivity.this, "请选择收件人", Toast.LENGTH_SHORT).show();
				} else if (send_edit.getText().toString().trim().isEmpty()) {
					Toast.makeText(QYLXActivity.this, "请输入信息内容", Toast.LENGTH_SHORT).show();
				} else {
					sendMessage();
				}
			}
		});
		zyxx_button = (Button) findViewById(R.id.zyxx_button);
		zyxx_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup becomes visible at once while the template request is still running;
				// its rows appear when onSuccess attaches the adapter.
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
		dsfs_button.setChoice_date_str(choice_date_str);
		dsfs_button.setChoice_date(choice_date);
		take_picture_layout = (RelativeLayout) findViewById(R.id.take_picture_layout);
		take_picture_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] choses = { "拍照", "从相片中选择" };
				// The delete choice is offered only while a picture is attached; its index 2
				// matches case 2 below.
				if (has_picture.getVisibility() != View.GONE) {
					choses = new String[] { "拍照", "从相片中选择", "删除已选图片" };
				}

				new AlertDialog.Builder(QYLXActivity.this).setTitle("请选择").setItems(choses, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							doTakePhotoViaCamera(RESULT_TAKE_IMAGE);

							break;
						case 1:
							Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
							getAlbum.setType("image/*");
							getAlbum.putExtra("return-data", true);
							startActivityForResult(getAlbum, RESULT_LOAD_IMAGE);
							break;

						case 2:
							// Clearing imagePath is enough to drop the picture, because
							// sendMessage passes imagePath through as it is.
							imagePath = "";
							has_picture.setVisibility(View.GONE);
							break;
						default:
							break;
						}
					}
				}).setNegativeButton("取消", null).show();

			}
		});
		// getData runs last because it needs adapter and expandableList, and both are created
		// above.
		getData();
	}

	// 当sendList.size()>100时，递归调用，分次发送
	protected void sendMessage() {
		// Worked example with 250 numbers: the first call sends the last 100 (indexes 249 down to
		// 150) and recurses with 150 left. The second call sends indexes 149 down to 50. The third
		// call, with 50 left, takes the else branch. Each batch is a separate request with its own
		// progress dialog and toast.
		if (sendList.size() > 100) {
			String receId = getReceId();
			sendMessage(send_edit.getText().toString().trim(), receId);
			sendMessage();
		} else {
			// In this branch getReceId removes nothing, so sendList keeps the final batch until
			// the next getStuNumList clears it.
			String receId = getReceId();
			sendMessage(send_edit.getText().toString().trim(), receId);
		}
	}

	protected void isSelectAll(boolean select) {
		// Walks the adapter's own tree rather than sendStuInfos, which after getData holds only
		// the last contact's numbers.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			for (int j = 0; j < adapter.getChildrenCount(i); j++) {
				SendStuInfo ssi = (SendStuInfo) adapter.getChild(i, j);
				ssi.setCheck(select);
			}
		}
	}

	private void getData() {
		showProgressDialog();
		ContentResolver cr = getContentResolver();
		// Runs one query over all contacts and then one phone query per contact, all on the
		// calling thread.
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,null,null, null);
		// 循环
		while (cursor.moveToNext()) {
			SendClassInfo sci = new SendClassInfo();
			int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			String contact = cursor.getString(nameIndex);
			sci.setRecvname(contact);
			// 获取联系人编号
			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

			// 根据联系人编号，获取电话
			Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

			// Collects all of the contact's numbers in the order the phone query returns them; a
			// contact with no numbers gets an empty list and later an empty group.
			ArrayList<String> list = new ArrayList<String>();
			while (phone.moveToNext()) {
				String strPhoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				list.add(strPhoneNumber);
			}
			sci.setPhoneList(list);
			sendClassInfos.add(sci);
			phone.close();
		}
		cursor.close();
		// With no contacts the adapter is never attached to the list, and only a toast is shown.
		if (sendClassInfos.size() != 0) {
			// New nodes are appended to the adapter's existing list, which is then handed back
			// through UpdateTreeNode.
			List<PhoneTreeViewAdapter.TreeNode> treeNode = adapter.GetTreeNode();

			for (int i = 0; i < sendClassInfos.size(); i++) {
				PhoneTreeViewAdapter.TreeNode node = new PhoneTreeViewAdapter.TreeNode();
				node.parent = sendClassInfos.get(i);
				sendStuInfos.clear();
				for (int j = 0; j < node.parent.getPhoneList().size(); j++) {
					SendStuInfo ssi = new SendStuInfo();
					// Each number serves both as the child's id, which becomes the recipient id
					// sent to the server, and as its display name.
					ssi.setStudentid(node.parent.getPhoneList().get(j));
					ssi.setStuname(node.parent.getPhoneList().get(j));
					sendStuInfos.add(ssi);
				}

				node.parent.setChildCount(sendStuInfos.size());
				// The group_count view exists only once the group row has been drawn; before that,
				// only the child count is stored.
				if (sendStuInfos != null && sendStuInfos.size() > 0 && node.parent.getGroup_count() != null) {
					node.parent.getGroup_count().setText("（" + sendStuInfos.size() + "电话）");
				}

				// Children are added to the node one by one, so clearing sendStuInfos for the next
				// contact leaves them in place.
				for (int j = 0; j < sendStuInfos.size(); j++) {
					node.childs.add(sendStuInfos.get(j));
				}

				treeNode.add(node);
			}
			adapter.UpdateTreeNode(treeNode);
			expandableList.setAdapter(adapter);
			dismissProgressDialog();
		} else {
			dismissProgressDialog();
			Toast.makeText(this, "暂无联系人", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches message templates of the given type ("first" or "holiday", from the two buttons) and
	 * lists them in popup_list.
	 */
	protected void getMsgResource(String msgtype) {
		showProgressDialog();
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				// The old list is emptied before parsing, so once a response arrives, a nonzero
				// retCode or bad JSON leaves the popup empty instead of showing the previous
				// type's templates.
				messageResources.clear();
				messageResourceListAdapter.notifyDataSetChanged();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("retCode")) {
						if (jsonObject.getInt("retCode") == 0) {
							JSONArray jsonArray = jsonObject.getJSONArray("retObj");
							for (int i = 0; i < jsonArray.length(); i++) {
								MessageResource mr = new MessageResource();
								JSONObject jObject = jsonArray.getJSONObject(i);
								// Each field is optional; a missing key leaves that property at
								// its MessageResource default.
								if (jObject.has("msgcontent")) {
									mr.setMsgcontent(jObject.getString("msgcontent"));
								}
								if (jObject.has("note")) {
									mr.setNote(jObject.getString("note"));
								}
								if (jObject.has("SerialNumber")) {
									mr.setSerialNumber(jObject.getString("SerialNumber"));
								}

								messageResources.add(mr);
							}
							messageResourceListAdapter.notifyDataSetChanged();
							// The adapter is attached only on success, so the popup has no rows
							// before the first successful response.
							popup_list.setAdapter(messageResourceListAdapter);
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		}).getMsgResource(myApp.getUserSchool().getTeacherid(), myApp.getUser_2().getUser_pw(), myApp.getUserSchool().getAreaid(), msgtype, "1000",
				"1", ISCMCC(this, myApp.getUserSchool().getMobtype()));

	}

	/**
	 * Only children are examined, never groups: every checked child in every group contributes its
	 * id.
	 */
	protected void getStuNumList() {
		sendList.clear();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			for (int j = 0; j < adapter.getChildrenCount(i); j++) {
				SendStuInfo ssi = (SendStuInfo) adapter.getChild(i, j);
				if (ssi.isCheck()) {
					sendList.add(ssi.getStudentid());
				}
			}
		}
	}

	private void getStuList(String classid, final PhoneTreeViewAdapter.TreeNode node) {
	}

	/**
	 * Sends one batch. The server receives the content and receId together with the date from
	 * getSetDate and the current imagePath and soundPath.
	 */
	private void sendMessage(String content, String receId) {
		showProgressDialog();
		new Api(this, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Only retCode 0 counts as success; a missing retCode, any other code and
					// unparsable JSON all show the retry toast.
					if (jsonObject.has("retCode") && jsonObject.getInt("retCode") == 0) {
						Toast.makeText(QYLXActivity.this, "发送成功，请等待系统发送", Toast.LENGTH_SHORT).show();

						// The decor view may not exist yet, so the keyboard is hidden only when it
						// does.
						View view = getWindow().peekDecorView();
						if (view != null) {
							InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
						}
						// After a success, the message text, the attachments and the group checks
						// are reset for the next message.
						send_edit.setText("");

						imagePath = "";
						has_picture.setVisibility(View.GONE);
						soundPath = "";
						has_sound.setVisibility(View.GONE);
						for (int i = 0; i < sendClassInfos.size(); i++) {
							if (sendClassInfos.get(i) != null && sendClassInfos.get(i).getCheckBox() != null) {
								if (sendClassInfos.get(i) != null && sendClassInfos.get(i).getCheckBox() != null) {
									sendClassInfos.get(i).getCheckBox().setChecked(true);
									sendClassInfos.get(i).getCheckBox().setChecked(false);
								}
								sendClassInfos.get(i).setIscheck(false);
								all_str.setText("全选");
							}
						}

						adapter.notifyDataSetInvalidated();
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(QYLXActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(QYLXActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				dismissProgressDialog();
				Toast.makeText(QYLXActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).sendMessage(myApp.getUserSchool().getTeacherid(), myApp.getUser_2().getUser_pw(), content, "5", receId, myApp.getUserSchool().getAreaid(),
				getSetDate(), imagePath, soundPath, ISCMCC(this, myApp.getUserSchool().getMobtype()));

	}

	/**
	 * When the date label is hidden, setDate is cleared and "" is returned. Otherwise the label
	 * text is stored and returned.
	 */
	private String getSetDate() {
		if (choice_date_str.getVisibility() == View.GONE) {
			setDate = "";
			return setDate;
		} else {
			setDate = choice_date_str.getText().toString().trim();
			return setDate;
		}
	}

	private String getReceId() {
		// Takes the batch from the tail. With size 250, min is 149 and the loop visits indexes 249
		// down to 150, exactly 100 ids, removing each one after appending it. Walking backwards
		// keeps the indexes still to be read valid after each remove.
		int min = sendList.size() - 101;
		StringBuffer sb = new StringBuffer();
		if (sendList.size() > 100) {
			for (int i = sendList.size() - 1; i > min; i--) {
				sb.append(sendList.get(i));
				// Every index visited is above min - 100, so each id in a tail batch is followed
				// by a comma.
				if (i > min - 100) {
					sb.append(",");
				}
				sendList.remove(i);
			}
		} else {
			// With 100 or fewer ids, all are joined in list order with commas only between them,
			// e.g. three ids give "a,b,c".
			for (int i = 0; i < sendList.size(); i++) {
				sb.append(sendList.get(i));
				if (i < sendList.size() - 1) {
					sb.append(",");
				}
			}
		}
		return sb.toString().trim();
	}

	
	
	/**
	 * Returns the upload folder under external storage, creating it and any missing parent folders
	 * on first use.
	 */
	public String getUploadMediaPath() {
		File f = new File(Environment.getExternalStorageDirectory() + "/teschool/uploadMedia/");
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}
	
	
	private void doTakePhotoViaCamera(int requestCode) {
		File file = new File(getUploadMediaPath());
		if (!file.exists()) {
			file.mkdirs();
		}
		// The timestamp gives each capture a distinct file name, so a new photo does not overwrite
		// an earlier one.
		imageUrlTemp = file.getAbsolutePath() + "/tmp_upload_" + System.currentTimeMillis() + ".jpg";

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full image to this file instead of returning it in the result
		// intent, which is why the result handler reads imageUrlTemp.
		Uri mImageCaptureUri = Uri.fromFile(new File(imageUrlTemp));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For gallery picks, the returned content Uri is resolved to a file path through the
		// MediaStore DATA column; a canceled pick or null data leaves the current attachment
		// unchanged.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			this.imagePath = picturePath;
			has_picture.setVisibility(View.VISIBLE);
		}

		// data is not checked here because, with EXTRA_OUTPUT set, the image is already in
		// imageUrlTemp.
		if (requestCode == RESULT_TAKE_IMAGE && resultCode == RESULT_OK) {
			imagePath = imageUrlTemp;
			has_picture.setVisibility(View.VISIBLE);

		}

	}

	// 获取个人信息，在此方法里获取手机号进行通话
	public void getPersonalInfo(String sendId) {
		// Looks up a person by sendId and, on retCode 0, offers to call the mobile number of the
		// first entry in retObj; JSON errors end silently, and failures only write a log line.
		showProgressDialog();
		new Api(QYLXActivity.this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("retCode")) {
						if (jsonObject.getInt("retCode") == 0) {
							JSONArray jsonArray = jsonObject.getJSONArray("retObj");
							JSONObject jObject = jsonArray.getJSONObject(0);
							String mobile = jObject.getString("mobile");
							takePhone(mobile);
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Log.i("test", "message = " + message);
			}
		}).getPersonalInfo(sendId, myApp.getUserSchool().getSchid(), myApp.getUserSchool().getAreaid(), ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	private void takePhone(final String mobile) {
		new AlertDialog.Builder(QYLXActivity.this).setTitle("系统提示").setIcon(android.R.drawable.ic_dialog_info).setMessage("呼出电话将产生语音资费，您是否要继续拨打？")
				// 设置内容
				.setPositiveButton("确定",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// ACTION_CALL dials directly, so it runs only after the user
								// confirms the charge warning.
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + mobile));
								startActivity(intent);
							}
						}).setNegativeButton("取消",// 设置取消按钮
				null).show();// 显示此对话框
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pending camera target so that onCreate can restore it.
		outState.putString("imageUrlTemp", imageUrlTemp);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The StatService calls are paired: each onResume report has a matching onPause report.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Date picker that writes the chosen date as text into the view given to its constructor; that
	 * view must be a TextView, because onDateSet casts it.
	 */
	protected static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		private View v;

		public DatePickerFragment(View view) {
			this.v = view;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			// The picker opens on today's date from the device calendar.
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);

		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// month is zero-based, hence the + 1, and both parts are padded to two digits, so
			// month index 2 and day 5 become "03" and "05".
			String m = month + 1 + "";
			String d = day + "";
			if (month + 1 < 10) {
				m = "0" + (month + 1);
			}
			if (day < 10) {
				d = "0" + day;
			}
			((TextView) v).setText(year + "-" + m + "-" + d);
		}

	}

}
