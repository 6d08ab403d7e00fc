/*
 * Shows the signed-in teacher's received-message list as a paged, pull-to-refresh list and lets
 * the user open, select, delete, reply to, call about, collect or forward messages. getRecvs
 * fetches a page through Api and parses each row into the shared inboxs list via
 * getInboxs/getInbox, and the adapter renders that list. The adapter's flag switches the screen
 * between normal browsing and a multi-select delete mode; in that mode checkList holds one
 * selected state per row by index. Three TextView labels are read back to decide what the back
 * button does, and cancelDelete restores them. Reply, call, collect and forward are public entry
 * points, and delete is reached from this screen's own delete flow or from showDelDialog.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.alvalor.teschoolforandroidmobile.adapter.InboxListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.Inbox;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The intent extra "destination" must be present: without it the activity finishes, and only the
 * value "recv" loads the received box.
 */
public class InboxActivity extends BaseActivity {
	private LayoutInflater myInflater;
	private EditText huifuEditText;
	private TextView back_button, send_str, title_str;
	private InboxListAdapter recvAdapter;
	/** 消息List列表 **/
	private ArrayList<Inbox> inboxs = new ArrayList<Inbox>();
	// 下拉刷新
	private PullToRefreshListView bodyList;
	// 下拉刷新内部引用
	private ListView listview;
	/**
	 * Passed to the detail screen with each opened message; only ever "RECV" here.
	 */
	private String messageType = "RECV";
	/**
	 * Index of the last row opened for detail, so onActivityResult can mark that same row read.
	 */
	private int count = 0;// 点击已读时记录位置
	/**
	 * Parallel to inboxs by index: entry i is true when row i is selected in delete mode. It is
	 * handed to the adapter through setList after each load.
	 */
	private ArrayList<Boolean> checkList;
	private ImageView deleteImage;
	/** 页码 **/
	private int currentPage = 1;
	/** 每页多少条数据 **/
	private final int pageSize = 10;
	/** 是否未最后一页 **/
	private boolean isLastPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inbox);
		// Must exist before any listener or load touches it, because the click and delete handlers
		// read it by index.
		checkList = new ArrayList<Boolean>();
		back_button = (TextView) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label itself carries the mode: "返回" means normal mode and closes the screen,
				// "取消" means select mode and leaves it.
				if (back_button.getText().equals("返回")) {
					finish();
				} else if (back_button.getText().equals("取消")) {
					cancelDelete();
				}
			}
		});
		send_str = (TextView) findViewById(R.id.send_str);
		send_str.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In select mode this button reads "全选" and marks every row checked; otherwise it
				// offers a choice of two sending screens.
				if (recvAdapter.getFlag()) {
					for (int i = 0; i < checkList.size(); i++) {
						checkList.set(i, true);
					}
					recvAdapter.notifyDataSetChanged();
				} else {
					new AlertDialog.Builder(InboxActivity.this)
							.setTitle("请选择")
							.setItems(new String[] { "校内通知", "班级发送" },
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											// which is the index into the two-item array above: 0
											// opens the school-notice sender, 1 the class sender.
											switch (which) {
											case 0:
												startActivity(new Intent(
														InboxActivity.this,
														SendXNMessageActivity.class));
												break;
											case 1:
												startActivity(new Intent(
														InboxActivity.this,
														SendMessageActivity.class));
												break;
											default:
												break;
											}
										}
									}).setNegativeButton("取消", null).show();
				}
			}
		});
		bodyList = (PullToRefreshListView) findViewById(R.id.body_list);
		// The adapter holds the same inboxs list object, so later adds and clears show up after
		// notifyDataSetChanged.
		recvAdapter = new InboxListAdapter(InboxActivity.this, inboxs);
		bodyList.setAdapter(recvAdapter);

		listview = bodyList.getRefreshableView();
		listview.setDivider(null);
		// 下拉刷新
		bodyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down always reloads from page 1, replacing the current list.
				getRecvs("RECV", true);
			}
		});
		// 上拉加载
		bodyList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Scrolling to the end loads the next page only while the previous response was a
				// full page.
				if (!isLastPage) {
					getRecvs("RECV", false);
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are shifted by one against inboxs and checkList indexes, so
				// position 1 maps to index 0; this assumes one header row ahead of the data.
				int i = position - 1;
				// In select mode a tap toggles that row's check and redraws only that row;
				// otherwise it opens the detail screen.
				if (recvAdapter.getFlag()) {// 点击改变选中状态
					if (checkList.get(i)) {
						checkList.set(i, false);
						recvAdapter.updateOne(listview, i, false);
					} else {
						checkList.set(i, true);
						recvAdapter.updateOne(listview, i, true);
					}
				} else {// 进入详情页面
					// Stored before starting the detail screen so the result for MESSAGEDETAIL can
					// be applied to this row.
					count = i;
					Intent i1 = new Intent(InboxActivity.this,
							InboxInfoActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("inbox", inboxs.get(i));
					b.putSerializable("messageType", messageType);
					i1.putExtras(b);
					startActivityForResult(i1, MESSAGEDETAIL);
				}
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press on any row enters select mode: the flag changes the adapter's
				// rendering, and the labels and delete icon switch to match.
				recvAdapter.setFlag(true);
				recvAdapter.notifyDataSetChanged();
				back_button.setText("取消");
				send_str.setText("全选");
				deleteImage.setVisibility(View.VISIBLE);
				return true;
			}
		});

		title_str = (TextView) findViewById(R.id.title_str);
		String destination = getIntent().getStringExtra("destination");
		// With no destination extra the activity finishes here, and no list is requested.
		if (destination == null) {
			finish();
		} else if (destination.equals("recv")) {
			title_str.setText("收件箱");
			messageType = "RECV";
			getRecvs("RECV", true);
		}
		// Looked up after the listeners that use it are registered. That works because those
		// listeners only run after onCreate returns.
		deleteImage = (ImageView) findViewById(R.id.delete_image);
		deleteImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String sendname = "";
				int number = 0;
				// Joins the sendid of every checked row with commas and counts them; for example,
				// checked rows with sendids 7 and 9 give "7,9" and number 2.
				for (int i = 0; i < checkList.size(); i++) {
					if (checkList.get(i)) {
						if (!"".equals(sendname)) {
							sendname += ",";
						}
						sendname += inboxs.get(i).getSendid();
						number++;
					}
				}
				Log.i("sendname", sendname);
				// Copied into a final local so the dialog's click listener can capture it.
				final String temp = sendname;
				AlertDialog alert = new AlertDialog.Builder(InboxActivity.this)
						.setTitle("删除信息")
						.setMessage("确定要删除所选中的" + number + "人的信息吗？")
						.setNegativeButton("取消", null)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int i) {
										// 删除
										delMessage("recvdelsendid", temp);
										// Leaves select mode right after the request is sent; the
										// list itself is reloaded by delMessage's success handler.
										cancelDelete();
									}
								}).create();
				alert.show();
			}
		});
	}

	/**
	 * 获取收件箱信息
	 * 
	 * @param messageType
	 */
	protected void getRecvs(String messageType, final boolean isRefresh) {
		// The progress dialog is dismissed in both callbacks, so every request shown here ends
		// with the dialog closed.
		showProgressDialog();
		// A refresh restarts at page 1 and clears the last-page marker; a load-more raises
		// currentPage before the request is built, so the request below asks for the new page.
		if (isRefresh) {
			currentPage = 1;
			isLastPage = false;
		} else {
			currentPage++;
		}
		Api api = new Api(InboxActivity.this, new CallBack() {

			@Override
			public void onSuccess(String string) {
				Log.i("recvres", string);
				dismissProgressDialog();
				// Old rows are dropped only when the reply arrives, not when the refresh starts,
				// so the old list stays visible until then.
				if (isRefresh) {
					inboxs.clear();
					bodyList.onRefreshComplete();
				}
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(string);
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("reObj");
						// An empty page shows a "no messages" toast but still sets isLastPage
						// below.
						if (jsonArray.length() == 0) {
							Toast.makeText(InboxActivity.this, "暂无收件", 0).show();
						}
						// Page size is 10, so any shorter page ends paging; with 23 messages,
						// pages 1 and 2 return 10 each and page 3 returns 3, which sets
						// isLastPage.
						if (jsonArray.length() < 10) {
							isLastPage = true;
						}
						// Parsed rows are appended to inboxs, so a load-more page lands after the
						// rows already shown.
						getInboxs(jsonArray);
						recvAdapter.setList(checkList);
						recvAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		});
		// Page number and size are sent as strings; the size "10" matches the threshold checked in
		// onSuccess.
		api.getInboxSendList(
				"fun_tea_messagebox_senduser",
				myApp.getUserSchool().getTeacherid(),
				myApp.getUser_2().getUser_pw(),
				"RECV",
				currentPage + "",
				"10",
				myApp.getUserSchool().getAreaid(),
				ISCMCC(InboxActivity.this,
						myApp.getUserSchool().getMobtype()));
	}

	/**
	 * 消息列表解析
	 * 
	 * @param jsonArray
	 * @throws JSONException
	 */
	protected void getInboxs(JSONArray jsonArray) throws JSONException {
		// Appends one Inbox per array element in the order the server sent them; a malformed
		// element throws JSONException and stops the loop, leaving the rows added before it in
		// place.
		Inbox inbox = new Inbox();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			inbox = getInbox(jsonObject);
			inboxs.add(inbox);
		}
	}

	/**
	 * Copies only the keys present in the object; absent keys leave the matching Inbox field at
	 * its default.
	 */
	private Inbox getInbox(JSONObject jsonObject) throws JSONException {
		Inbox inbox = new Inbox();
		if (jsonObject.has("messageid")) {
			inbox.setMessageid(jsonObject.getString("messageid"));
		}
		if (jsonObject.has("content")) {
			// Message content arrives URL-encoded and is decoded before it is stored.
			inbox.setContent(URLDecoder.decode(jsonObject.getString("content")));
		}
		if (jsonObject.has("sendid")) {
			inbox.setSendid(jsonObject.getString("sendid"));
		}
		if (jsonObject.has("sendname")) {
			inbox.setSendname(jsonObject.getString("sendname"));
		}
		if (jsonObject.has("submittime")) {
			inbox.setSubmittime(jsonObject.getString("submittime"));
		}
		if (jsonObject.has("isread")) {
			inbox.setIsread(jsonObject.getString("isread"));
		}
		if (jsonObject.has("sendname")) {
			inbox.setSendname(jsonObject.getString("sendname"));
		}
		if (jsonObject.has("msgtype")) {
			inbox.setMsgtype(jsonObject.getString("msgtype"));
		}
		if (jsonObject.has("receid")) {
			inbox.setReceid(jsonObject.getString("receid"));
		}
		if (jsonObject.has("recetype")) {
			inbox.setRecetype(jsonObject.getString("recetype"));
		}
		if (jsonObject.has("recedetail")) {
			inbox.setRecedetail(jsonObject.getString("recedetail"));
		}
		if (jsonObject.has("serialnumber")) {
			inbox.setSerialnumber(jsonObject.getString("serialnumber"));
		}
		if (jsonObject.has("colstatus")) {
			inbox.setColstatus(jsonObject.getString("colstatus"));
		}
		if (jsonObject.has("recename")) {
			inbox.setRecename(jsonObject.getString("recename"));
		}
		return inbox;
	}

	/**
	 * 回复
	 * 
	 * @param receName
	 * @param receId
	 */
	@SuppressLint("InflateParams")
	public void huifu(String receName, final String receId) {
		// Builds the reply dialog from the jyhd_huifu layout; edit_count shows the live trimmed
		// length of the typed text.
		myInflater = LayoutInflater.from(InboxActivity.this);
		View textEntryView = myInflater.inflate(R.layout.jyhd_huifu, null);
		huifuEditText = (EditText) textEntryView.findViewById(R.id.content_edit);
		final TextView edit_count = (TextView) textEntryView.findViewById(R.id.edit_count);
		huifuEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts characters after trimming, so leading and trailing spaces are not
				// counted.
				edit_count.setText(huifuEditText.getText().toString().trim()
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
		new AlertDialog.Builder(InboxActivity.this)
				.setTitle("回复：" + receName)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(textEntryView)
				.setPositiveButton("回复",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// An empty or whitespace-only reply is refused, and the dialog
								// must stay open for the user to type.
								if (huifuEditText.getText().toString().trim()
										.length() < 1) {
									try {
										// Sets Dialog's private mShowing field (on the superclass
										// of the dialog's class) to false, so the dismiss that
										// follows the button click has no effect and the dialog
										// stays on screen.
										Field field = dialog
												.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										field.set(dialog, false);
									} catch (NoSuchFieldException e) {
									} catch (IllegalArgumentException e) {
									} catch (IllegalAccessException e) {
									}
									Toast.makeText(InboxActivity.this,
											"回复内容不能为空", 0).show();
								} else {
									huifuMessage(receId,
											huifuEditText.getText().toString().trim());
								}
							}

						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Sets mShowing back to true so that dismiss() really closes the
								// dialog, even after an empty-reply attempt has cleared it.
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (NoSuchFieldException e) {
								} catch (IllegalArgumentException e) {
								} catch (IllegalAccessException e) {
								}
								// The dismiss above only takes effect because mShowing was just
								// set back to true.
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Sends the reply to receId; success is a JSON retCode of 0, and an unparsable body or an HTTP
	 * failure shows the retry toast.
	 */
	private void huifuMessage(String receId, String huifuContent) {
		Api api = new Api(InboxActivity.this, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// A retCode other than 0 shows no message at all.
					if (jsonObject.has("retCode")
							&& jsonObject.getInt("retCode") == 0) {
						Toast.makeText(InboxActivity.this, "回复成功，请等待系统发送",
								0).show();
					}
				} catch (JSONException e) {
					Toast.makeText(InboxActivity.this, "发送失败，请重试", 0).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(InboxActivity.this, "发送失败，请重试", 0).show();
			}
		});
		// The fixed "3" and the three empty strings fill the remaining positional arguments of
		// sendMessage.
		api.sendMessage(
				myApp.getUserSchool().getTeacherid(),
				myApp.getUser_2().getUser_pw(),
				huifuContent,
				"3",
				receId,
				myApp.getUserSchool().getAreaid(),
				"",
				"",
				"",
				ISCMCC(InboxActivity.this,
						myApp.getUserSchool().getMobtype()));
	}

	/**
	 * 网络请求被叫号码
	 * 
	 * @param sendId
	 */
	public void getPersonalInfo(String sendId) {
		// Looks up the sender's mobile number and, when the request succeeds, asks before calling
		// that number.
		showProgressDialog();
		Api api = new Api(InboxActivity.this, new CallBack() {

			@Override
			public void onSuccess(String string) {
				dismissProgressDialog();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(string);
					if (jsonObject.has("retCode")
							&& jsonObject.getInt("retCode") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("retObj");
						// Only the first element of retObj is used; an empty array throws
						// JSONException, which is caught, so nothing happens.
						JSONObject jsonObject2 = jsonArray.getJSONObject(0);
						String mobile = jsonObject2.getString("mobile");
						takePhone(mobile);
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		});
		api.getPersonalInfo(sendId, myApp.getUserSchool().getSchid(),
				myApp.getUserSchool().getAreaid(),
				ISCMCC(InboxActivity.this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * 提示打电话
	 * 
	 * @param totelNum
	 */
	private void takePhone(final String totelNum) {
		new AlertDialog.Builder(InboxActivity.this)
				.setTitle("系统提示")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("呼出电话将产生语音资费，您是否要继续拨打？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Starts a direct call with a tel URI, not the dialer.
								Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel://" + totelNum));
								startActivity(intent);
							}

						}).setNegativeButton("取消", null).show();
	}

	/**
	 * Sends a sender id and message content to gotoColl and shows the server's retMsg on success,
	 * or a retry toast on any other outcome.
	 */
	public void gotoColl(String sendId, String msgcontent) {
		showProgressDialog();
		Api api = new Api(InboxActivity.this, new CallBack() {

			@Override
			public void onSuccess(String string) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(string);
					if (jsonObject.has("retCode")
							&& jsonObject.getInt("retCode") == 0) {
						Toast.makeText(InboxActivity.this,
								jsonObject.getString("retMsg"), 0).show();
					} else {
						Toast.makeText(InboxActivity.this, "操作失败，请重试", 0).show();
					}
				} catch (JSONException e) {
					Toast.makeText(InboxActivity.this, "操作失败，请重试", 0).show();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(InboxActivity.this, "操作失败，请重试", 0).show();
			}
		});
		// Arguments follow the Api method's positional order: teacher id, password, area id,
		// sender id, content, and the carrier flag from ISCMCC.
		api.gotoColl(
				myApp.getUserSchool().getTeacherid(),
				myApp.getUser_2().getUser_pw(),
				myApp.getUserSchool().getAreaid(),
				sendId,
				msgcontent,
				ISCMCC(InboxActivity.this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * 确认删除信息
	 * 
	 * @param boxtype
	 * @param messageid
	 */
	public void showDelDialog(final String boxtype, final String messageid) {
		// Asks for confirmation, then hands both values unchanged to delMessage.
		new AlertDialog.Builder(InboxActivity.this)
				.setTitle("系统提示")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("您是否要删除该信息？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								delMessage(boxtype, messageid);
							}

						}).setNegativeButton("取消", null).show();
	}

	/**
	 * 删除邮件
	 * 
	 * @param boxtype
	 * @param sendName
	 */
	public void delMessage(final String boxtype, String sendName) {
		// Deletes the received messages for the given comma-separated sendids; boxtype is only
		// captured here and is not sent, since the request always uses "RECV".
		showProgressDialog();
		Api api = new Api(InboxActivity.this, new CallBack() {

			@Override
			public void onSuccess(String string) {
				dismissProgressDialog();
				Log.i("response", string);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(string);
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						Toast.makeText(InboxActivity.this, "删除成功", 0).show();
						// After a successful delete the whole list reloads from page 1, which also
						// clears the deleted rows.
						getRecvs("RECV", true);
					} else {
						Toast.makeText(InboxActivity.this, "操作失败，请重试", 0).show();
					}
				} catch (JSONException e) {
					Toast.makeText(InboxActivity.this, "操作失败，请重试", 0).show();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(InboxActivity.this, "操作失败，请重试", 0).show();
			}
		});
		// sendName may hold several sendids joined by commas, as built by the delete icon's
		// handler.
		api.delNameMessage(
				myApp.getUserSchool().getTeacherid(),
				myApp.getUser_2().getUser_pw(),
				myApp.getUserSchool().getAreaid(),
				"RECV",
				sendName,
				ISCMCC(InboxActivity.this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Opens the class sending screen with the text prefilled under the "content" key.
	 */
	public void forwardMessage(String content) {
		Intent i = new Intent(InboxActivity.this, SendMessageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		i.putExtras(bundle);
		startActivity(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case MESSAGEDETAIL:
			// Expects the detail screen to return an Intent carrying a "result" string.
			String result = data.getStringExtra("result");
			Log.i("isred", result);
			// Only result code 101 together with "OK" marks the row at count as read ("1").
			if (resultCode == 101 && result.equals("OK")) {
				inboxs.get(count).setIsread("1");
				recvAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	private static final int MESSAGEDETAIL = 5001;

	@Override
	public void onResume() {
		super.onResume();
		// Every return to this screen reloads page 1, including the first display after onCreate.
		getRecvs("RECV", true);
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves select mode when it is active, and closes the screen otherwise.
		if (keyCode == KeyEvent.KEYCODE_BACK && recvAdapter.getFlag()) {
			cancelDelete();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/**
	 * Restores normal mode: the labels go back to their defaults, the delete icon is hidden, and
	 * every selection is cleared so the next select session starts empty.
	 */
	public void cancelDelete() {
		back_button.setText("返回");
		send_str.setText("发消息");
		recvAdapter.setFlag(false);
		recvAdapter.notifyDataSetChanged();
		deleteImage.setVisibility(View.GONE);
		// Entries are reset in place rather than removed, so checkList keeps one entry per row.
		for (int i = 0; i < checkList.size(); i++) {
			checkList.set(i, false);
		}
	}
}
