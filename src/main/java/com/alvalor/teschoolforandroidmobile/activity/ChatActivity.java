/*
 * Shared chat screen. It keeps chatList in oldest-to-newest order, fills it through abstract
 * request methods that subclasses bind to server endpoints, and renders it with ChatListAdapter.
 * Loading starts with the newest page. Pulling down prepends older records before the first item's
 * id, and while the screen is resumed a poll every REFRESH_TIME appends records after the last
 * item's id. Text, photo and voice sends go through Api, and each success triggers that same poll.
 * Playback keeps one MediaPlayer and a Timer-driven icon animation, both torn down by stopSound.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.client.Client;
import com.alvalor.teschoolforandroidmobile.adapter.BiaoqingGridviewAdapter;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.teschoolforandroidmobile.vo.TBFMQItem;
import com.alvalor.utils.ImageLoaderOption;
import com.alvalor.utils.JSONUtils;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通校群(TBFMQActivity 群聊)与私聊(SLActivity)共用的聊天界面：聊天记录列表、文字(含表情[A_N])、图片、语音的发送及语音播放。
 * 子类给出布局、标题和各项请求所调的服务器接口。
 * 
 * 聊天记录的 Type 与 c_id：
 * "1" 最新一页(c_id 为 "0")；"2" c_id 之前的记录(下拉加载历史)；"3" c_id 之后的新记录(发送后及定时刷新)。
 * 返回 retCode==0 时 retObj 为 TBFMQItem 数组，按时间由新到旧排列。
 * q_content_type："1" 图片、"2" 语音(q_content 为文件路径，前面加 Client.BASE_ASP_URL_TBFMQ_IP)，其它为文字。
 */
public abstract class ChatActivity extends BaseActivity {
	private final String TAG = getClass().getSimpleName();

	/** 聊天记录请求类型 */
	static final String TYPE_NEWEST = "1";
	static final String TYPE_OLDER = "2";
	static final String TYPE_NEWER = "3";
	/** 定时刷新新消息的间隔(毫秒) */
	static final int REFRESH_TIME = 10000;

	private ImageButton back_button;
	private TextView title_str;
	private PullToRefreshListView body_list;
	private EditText send_edit;
	private Button send_button;
	private ImageButton add_bt, biaoqing_bt, paizhaoIButton, tupianIButton;
	private Button yuyinIButton;
	private LinearLayout icon_layout;
	private GridView biaoqing_grid;

	/**
	 * Shared by reference with chatListAdapter; the first entry's id anchors requests for older
	 * records and the last entry's id anchors requests for newer ones.
	 */
	private ArrayList<TBFMQItem> chatList = new ArrayList<TBFMQItem>();
	private ChatListAdapter chatListAdapter;
	private ImageLoader imageLoader;
	/** 正在取新消息，避免重复追加 */
	private boolean isLoadingNew = false;

	/**
	 * Created on the main thread, so refreshRunnable runs there too.
	 */
	private Handler refreshHandler = new Handler();
	/**
	 * Re-posts itself on every run, giving a poll every REFRESH_TIME ms; onResume starts the chain
	 * and onPause cuts it.
	 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			getNewChatList();
			refreshHandler.postDelayed(this, REFRESH_TIME);
		}
	};

	// 录音
	private static final String PATH = Environment.getExternalStorageDirectory() + "/MyVoiceForder/Record/";
	/**
	 * Path of the current recording; set by startVoice and cleared when a clip is dropped.
	 */
	private String mFileName = null;
	private MediaRecorder mRecorder = null;
	private long startTime;
	/**
	 * Y position at press, compared with later moves to detect the cancel swipe.
	 */
	private int mLastDownY;
	private boolean isCancle = false;

	// 播放
	private MediaPlayer mPlayer = null;
	private Timer timer;
	private ImageView playView;
	private String playType;
	/**
	 * Animation frame from 1 to 3, cycled by the Timer task and shifted by 3 for other people's
	 * voice messages.
	 */
	private int playcount;

	// 拍照及选图
	private static final int RESULT_TAKE_IMAGE = 1002;
	private static final int RESULT_CHOOSE_IMAGE = 202;
	/**
	 * Chosen before the camera starts and read back in onActivityResult, because the camera writes
	 * the photo to this path.
	 */
	private String imageUrlTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_str = (TextView) findViewById(R.id.title_str);
		title_str.setText(getTitleText());

		body_list = (PullToRefreshListView) findViewById(R.id.body_list);
		body_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The adapter gets the teacher id, to tell own messages apart, and the URL prefix for
		// pictures and voice.
		chatListAdapter = new ChatListAdapter(this, chatList, myApp.getUserSchool().getTeacherid(), getFileUrl(),
				new ChatHost() {
					@Override
					public void playSound(String soundPath, ImageView iv, String type) {
						ChatActivity.this.playSound(soundPath, iv, type);
					}
				});
		body_list.getRefreshableView().setAdapter(chatListAdapter);
		body_list.getRefreshableView().setDivider(null);
		// 下拉加载更早的记录
		body_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// With nothing loaded yet, pulling down reloads the newest page, because there is
				// no first id to anchor an older request.
				if (chatList.size() == 0) {
					getChatList(TYPE_NEWEST, "0");
				} else {
					getChatList(TYPE_OLDER, chatList.get(0).getId());
				}
			}
		});

		send_edit = (EditText) findViewById(R.id.send_edit);
		send_button = (Button) findViewById(R.id.send_button);
		send_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text decides emptiness and is also what gets sent.
				if (send_edit.getText().toString().trim().isEmpty()) {
					Toast.makeText(ChatActivity.this, "请输入信息内容", Toast.LENGTH_SHORT).show();
				} else {
					sendWord(send_edit.getText().toString().trim());
				}
			}
		});

		icon_layout = (LinearLayout) findViewById(R.id.icon_layout);
		biaoqing_grid = (GridView) findViewById(R.id.biaoqing_grid);
		ArrayList<String> biaoqingList = new ArrayList<String>();
		// Grid items are the strings 1 through 105.
		for (int i = 1; i <= 105; i++) {
			biaoqingList.add(i + "");
		}
		biaoqing_grid.setAdapter(new BiaoqingGridviewAdapter(this, biaoqingList));

		add_bt = (ImageButton) findViewById(R.id.add_bt);
		add_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				biaoqing_grid.setVisibility(View.GONE);
				// Toggling the attachment panel always hides the emoticon grid; the button
				// background shows whether the panel is open.
				if (icon_layout.getVisibility() == View.GONE) {
					icon_layout.setVisibility(View.VISIBLE);
					add_bt.setBackgroundResource(R.drawable.jyhd_add_bg);
				} else {
					icon_layout.setVisibility(View.GONE);
					add_bt.setBackgroundResource(R.drawable.jyhd_add);
				}
			}
		});
		biaoqing_bt = (ImageButton) findViewById(R.id.biaoqing_bt);
		biaoqing_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				icon_layout.setVisibility(View.GONE);
				add_bt.setBackgroundResource(R.drawable.jyhd_add);
				// The keyboard is closed first, so only the grid shows below the input.
				if (biaoqing_grid.getVisibility() == View.GONE) {
					closeKeyboard();
					biaoqing_grid.setVisibility(View.VISIBLE);
				} else {
					biaoqing_grid.setVisibility(View.GONE);
				}
			}
		});

		paizhaoIButton = (ImageButton) findViewById(R.id.paizhaoIButton);
		paizhaoIButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doTakePhotoViaCamera(RESULT_TAKE_IMAGE);
			}
		});
		tupianIButton = (ImageButton) findViewById(R.id.tupianIButton);
		tupianIButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ChatActivity.this, PhotoFolderAndChooserActivity.class);
				Bundle b = new Bundle();
				// 选图页可选 5-count 张，一次发送一张图片
				b.putInt("count", 4);
				i.putExtras(b);
				startActivityForResult(i, RESULT_CHOOSE_IMAGE);
			}
		});

		yuyinIButton = (Button) findViewById(R.id.yuyinIButton);
		yuyinIButton.setOnTouchListener(new View.OnTouchListener() { // 按住录音，松开发送
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN starts recording and UP stops it and sends unless cancelled. CANCEL sets
				// isCancle and falls through into UP, so the recorder is still stopped and
				// released.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startTime = System.currentTimeMillis();
					isCancle = false;
					mLastDownY = (int) event.getY();
					yuyinIButton.setText("松开 发送");
					startVoice();
					break;
				case MotionEvent.ACTION_MOVE:
					// 手指上滑超过300像素时取消发送
					if ((int) event.getY() - mLastDownY < -300) {
						isCancle = true;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					isCancle = true;
				case MotionEvent.ACTION_UP:
					yuyinIButton.setText("按住 说话");
					stopVoice(System.currentTimeMillis() - startTime);
					break;
				default:
					break;
				}
				// Returning false lets the Button's own touch handling run as well, which keeps
				// the MOVE and UP events coming.
				return false;
			}
		});

		// The first load is the newest page, anchored at cid 0, shown with a progress dialog.
		getChatList(TYPE_NEWEST, "0");
	}

	/** 标题栏文字 */
	protected abstract String getTitleText();

	/**
	 * 请求聊天记录(结果交给 api 的 CallBack)
	 * 
	 * @param type TYPE_NEWEST / TYPE_OLDER / TYPE_NEWER
	 * @param cid 记录id
	 */
	protected abstract void requestChatList(Api api, String type, String cid);

	/** 发送文字 */
	protected abstract void requestSendWord(Api api, String content);

	/** 发送图片 */
	protected abstract void requestSendPicture(Api api, String photoPath);

	/**
	 * 发送语音
	 * 
	 * @param soundTime 秒数
	 */
	protected abstract void requestSendSound(Api api, String soundPath, String soundTime);

	/**
	 * 表情点击后插入到输入框光标处(BiaoqingGridviewAdapter 调用)
	 * 
	 * @param biaoqing 表情标记，如 [A_1]
	 */
	public void addBiaoQing(String biaoqing) {
		// getSelectionStart is -1 when there is no cursor, and the tag then goes at the end.
		int index = send_edit.getSelectionStart();
		if (index < 0) {
			index = send_edit.getText().length();
		}
		Editable edit = send_edit.getEditableText();
		// Inserts the tag already spanned with its image at 1.5 times the text size (42px for 28px
		// text); the text underneath stays [A_N], and that is what sendWord sends.
		edit.insert(index, getBiaoqingText(this, biaoqing, (int) (send_edit.getTextSize() * 1.5)));
	}

	/** 图片、语音文件的地址前缀 */
	private String getFileUrl() {
		// The alternate prefix is used when ISCMCC returns true for the user's mobtype; the prefix
		// is fixed once, when the adapter is built.
		if (ISCMCC(this, myApp.getUserSchool().getMobtype())) {
			return Client.BASE_ASP_URL_TBFMQ_IP_YD;
		}
		return Client.BASE_ASP_URL_TBFMQ_IP;
	}

	/**
	 * 获取聊天记录
	 * 
	 * @param type TYPE_NEWEST / TYPE_OLDER / TYPE_NEWER
	 * @param cid 记录id
	 */
	private void getChatList(final String type, String cid) {
		// Only the full newest load shows a dialog; older loads use the pull header, and newer
		// loads run silently.
		if (TYPE_NEWEST.equals(type)) {
			showProgressDialog();
		}
		Api api = new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				body_list.onRefreshComplete();
				// Clears the polling guard for newest and newer requests so the next poll can
				// start; older-page loads leave it alone.
				if (!TYPE_OLDER.equals(type)) {
					isLoadingNew = false;
				}
				Log.i(TAG, response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A missing or non-zero retCode leaves the list unchanged, and malformed JSON
					// is ignored the same way.
					if (jsonObject.has("retCode") && jsonObject.getInt("retCode") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("retObj");
						ArrayList<TBFMQItem> items = new ArrayList<TBFMQItem>();
						for (int i = 0; i < jsonArray.length(); i++) {
							items.add((TBFMQItem) JSONUtils.fromJson(jsonArray.getString(i), TBFMQItem.class));
						}
						// 服务器按由新到旧返回，界面由旧到新显示
						Collections.reverse(items);
						ListView listView = body_list.getRefreshableView();
						// Older records go in front, and selecting index items.size() puts the
						// previous first record back at the top; with 20 loaded, it sits at
						// position 20.
						if (TYPE_OLDER.equals(type)) {
							chatList.addAll(0, items);
							chatListAdapter.notifyDataSetChanged();
							listView.setSelection(items.size());
						} else {
							// Newest replaces everything and newer appends. Both jump to the end,
							// except that an empty newer poll leaves the user's scroll position
							// alone.
							if (TYPE_NEWEST.equals(type)) {
								chatList.clear();
							}
							chatList.addAll(items);
							chatListAdapter.notifyDataSetChanged();
							if (TYPE_NEWEST.equals(type) || items.size() > 0) {
								listView.setSelection(chatListAdapter.getCount());
							}
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				body_list.onRefreshComplete();
				if (!TYPE_OLDER.equals(type)) {
					isLoadingNew = false;
				}
				// Failed background polls stay silent; only user-started loads show a toast.
				if (!TYPE_NEWER.equals(type)) {
					Toast.makeText(ChatActivity.this, "获取聊天记录失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		requestChatList(api, type, cid);
	}

	/** 取最后一条之后的新记录 */
	private void getNewChatList() {
		// Skips the poll while a newest or newer request is pending, so the same records are not
		// appended twice.
		if (isLoadingNew) {
			return;
		}
		isLoadingNew = true;
		if (chatList.size() == 0) {
			getChatList(TYPE_NEWEST, "0");
		} else {
			getChatList(TYPE_NEWER, chatList.get(chatList.size() - 1).getId());
		}
	}

	/** 发送文字(含表情标记) */
	private void sendWord(String content) {
		showProgressDialog();
		Api api = new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The input is cleared only on success, so a failed send keeps the text for a
					// retry.
					if (jsonObject.has("retCode") && jsonObject.getInt("retCode") == 0) {
						send_edit.setText("");
						closeKeyboard();
						biaoqing_grid.setVisibility(View.GONE);
						// The sent message shows up through the poll for newer records rather than
						// being added locally.
						getNewChatList();
					} else {
						Toast.makeText(ChatActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(ChatActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(ChatActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
		requestSendWord(api, content);
	}

	/** 图片、语音发送结果 */
	private RequestCallBack<String> fileCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(info.result);
				if (jsonObject.has("retCode") && jsonObject.getInt("retCode") == 0) {
					icon_layout.setVisibility(View.GONE);
					add_bt.setBackgroundResource(R.drawable.jyhd_add);
					getNewChatList();
				} else {
					Toast.makeText(ChatActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(ChatActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			dismissProgressDialog();
			Toast.makeText(ChatActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
		}
	};

	private void sendPicture(String photoPath) {
		showProgressDialog();
		requestSendPicture(new Api(this, fileCallBack), photoPath);
	}

	private void sendSound(String soundPath, String soundTime) {
		showProgressDialog();
		requestSendSound(new Api(this, fileCallBack), soundPath, soundTime);
	}

	private void startVoice() {
		// 每段录音一个文件
		mFileName = PATH + UUID.randomUUID().toString() + ".amr";
		File directory = new File(mFileName).getParentFile();
		// A failed mkdirs is only logged, and recording is still attempted.
		if (!directory.exists() && !directory.mkdirs()) {
			Log.i(TAG, "Path to file could not be created");
		}
		Toast.makeText(getApplicationContext(), "开始录音,向上滑动取消发送", Toast.LENGTH_SHORT).show();
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mRecorder.setOutputFile(mFileName);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			Log.e(TAG, "录音失败");
			mRecorder = null;
		}
	}

	/**
	 * @param time 按住的毫秒数
	 */
	private void stopVoice(long time) {
		// A null recorder means startVoice failed, so there is nothing to release and nothing is
		// sent.
		if (mRecorder == null) {
			return;
		}
		try {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		} catch (Exception e) {
			// 录音太短时 stop 会抛异常
			mRecorder.release();
			mRecorder = null;
			mFileName = null;
			Toast.makeText(getApplicationContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
			return;
		}
		// Cancel is checked before length. Holding 2500 ms without cancelling sends soundTime "2";
		// 900 ms is dropped as too short.
		if (isCancle) { // 取消发送
			mFileName = null;
			Toast.makeText(getApplicationContext(), "录音取消", Toast.LENGTH_SHORT).show();
		} else if (time < 1000) {
			mFileName = null;
			Toast.makeText(getApplicationContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
		} else {
			sendSound(mFileName, (int) time / 1000 + "");
		}
	}

	/**
	 * 播放动画：1-3 为自己的语音，4-6 为别人的语音
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what picks the icon frame; values outside 1 to 6 change nothing.
			switch (msg.what) {
			case 1:
				playView.setBackgroundResource(R.drawable.tbfmq_me_sound1);
				break;
			case 2:
				playView.setBackgroundResource(R.drawable.tbfmq_me_sound2);
				break;
			case 3:
				playView.setBackgroundResource(R.drawable.tbfmq_me_sound3);
				break;
			case 4:
				playView.setBackgroundResource(R.drawable.tbfmq_other_sound1);
				break;
			case 5:
				playView.setBackgroundResource(R.drawable.tbfmq_other_sound2);
				break;
			case 6:
				playView.setBackgroundResource(R.drawable.tbfmq_other_sound3);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 播放语音，再次点击正在播放的语音则停止
	 * 
	 * @param soundPath 语音地址
	 * @param iv 播放动画的 ImageView
	 * @param type me：自己的；other：别人的
	 */
	private void playSound(String soundPath, final ImageView iv, final String type) {
		// Tapping the icon that is already playing means stop; same is computed before stopSound
		// clears playView and mPlayer.
		boolean same = (iv == playView && mPlayer != null);
		stopSound();
		if (same) {
			return;
		}
		playView = iv;
		playType = type;
		playcount = 1;
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(soundPath);
			mPlayer.prepare();
			mPlayer.start();
			// The Timer runs off the main thread, so frames go through handler: the first after 50
			// ms, then every 500 ms, cycling 1, 2, 3 (or 4, 5, 6 for others).
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = "me".equals(type) ? playcount : playcount + 3;
					handler.sendMessage(msg);
					playcount = playcount == 3 ? 1 : playcount + 1;
				}
			}, 50, 500);
			// On completion, stopSound cancels the Timer and restores the idle icon.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					stopSound();
				}
			});
		} catch (IOException e) {
			// Any failure to open or start the source falls back to the same cleanup, which
			// restores the icon.
			Log.e(TAG, "播放失败");
			stopSound();
		} catch (RuntimeException e) {
			Log.e(TAG, "播放失败");
			stopSound();
		}
	}

	/** 停止播放并还原图标 */
	private void stopSound() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Drops frames the Timer has already queued, so a late frame cannot repaint the icon after
		// it is restored.
		handler.removeCallbacksAndMessages(null);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		// playType, set together with playView, picks the idle icon for that side.
		if (playView != null) {
			if ("me".equals(playType)) {
				playView.setBackgroundResource(R.drawable.tbfmq_me_sound);
			} else {
				playView.setBackgroundResource(R.drawable.tbfmq_other_sound);
			}
			playView = null;
		}
	}

	private void doTakePhotoViaCamera(int result) {
		File file = new File(Environment.getExternalStorageDirectory() + "/tschool/uploadMedia/");
		if (!file.exists()) {
			file.mkdirs();
		}
		// A timestamped name keeps every capture in its own file.
		imageUrlTemp = file.getAbsolutePath() + "/tmp_upload_" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to imageUrlTemp, so the result Intent
		// is never read for this request.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageUrlTemp)));
		startActivityForResult(intent, result);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sends the path chosen before the camera started.
		if (requestCode == RESULT_TAKE_IMAGE && resultCode == RESULT_OK) {
			sendPicture(imageUrlTemp);
		}
		if (requestCode == RESULT_CHOOSE_IMAGE && resultCode == RESULT_OK && data != null) {
			ArrayList<String> addList = data.getStringArrayListExtra("addList");
			if (addList != null) {
				// Each chosen path starts its own upload with its own progress dialog, all sharing
				// fileCallBack.
				for (int i = 0; i < addList.size(); i++) {
					sendPicture(addList.get(i));
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Polling starts one interval after resume, not immediately.
		refreshHandler.postDelayed(refreshRunnable, REFRESH_TIME);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		// Polling and playback stop while the screen is hidden; a recorder still held is only
		// released in onDestroy.
		refreshHandler.removeCallbacks(refreshRunnable);
		stopSound();
	}

	@Override
	protected void onDestroy() {
		// Releases a recorder that is still held when the screen closes.
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		super.onDestroy();
	}

	/**
	 * 把文字中的表情标记 [A_N] 换成表情图片 aN
	 * 
	 * @param size 表情图片边长(px)
	 */
	static SpannableString getBiaoqingText(Context context, String text, int size) {
		SpannableString ss = new SpannableString(text);
		// Example: in hi[A_12] the number 12 is found, drawable a12 is looked up by name, and its
		// image covers the tag's characters; a number with no drawable leaves the tag as text.
		Matcher m = Pattern.compile("\\[A_(\\d+)\\]").matcher(text);
		while (m.find()) {
			int resId = context.getResources().getIdentifier("a" + m.group(1), "drawable", context.getPackageName());
			if (resId != 0) {
				Drawable d = context.getResources().getDrawable(resId);
				d.setBounds(0, 0, size, size);
				ss.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ss;
	}

	/** 聊天列表中点击语音时回调 */
	interface ChatHost {
		void playSound(String soundPath, ImageView iv, String type);
	}

	/**
	 * 聊天记录列表(群聊、私聊共用)：自己发的在右边，别人发的在左边
	 */
	static class ChatListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater myInflater;
		private ArrayList<TBFMQItem> list;
		/**
		 * Compared with each item's q_sendid to decide whether the row is shown as one's own, on
		 * the right.
		 */
		private String myId;
		private String fileUrl;
		private ChatHost host;
		private ImageLoader imageLoader;

		ChatListAdapter(Context context, ArrayList<TBFMQItem> list, String myId, String fileUrl, ChatHost host) {
			this.context = context;
			this.list = list;
			this.myId = myId;
			this.fileUrl = fileUrl;
			this.host = host;
			myInflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so no state
			// carries over from another item.
			View view = myInflater.inflate(R.layout.item_tbfmq, null);
			final TBFMQItem item = list.get(position);
			// A null myId makes every message show as someone else's.
			final boolean isMe = myId != null && myId.equals(item.getQ_sendid());

			TextView time_txt = (TextView) view.findViewById(R.id.time_txt);
			time_txt.setText(item.getSubmittime());

			// Each row holds both sides; one is hidden and the other supplies every view looked up
			// below.
			view.findViewById(isMe ? R.id.left_layout : R.id.right_layout).setVisibility(View.GONE);
			view.findViewById(isMe ? R.id.right_layout : R.id.left_layout).setVisibility(View.VISIBLE);

			ImageView user_img = (ImageView) view.findViewById(isMe ? R.id.right_img : R.id.left_img);
			// A missing or empty avatar URL skips loading and keeps the layout's own image.
			if (item.getUserimg() != null && !item.getUserimg().isEmpty()) {
				imageLoader.displayImage(item.getUserimg(), user_img, ImageLoaderOption.getOption());
			}
			TextView name = (TextView) view.findViewById(isMe ? R.id.right_name : R.id.left_name);
			name.setText(item.getQ_stuname());

			TextView content = (TextView) view.findViewById(isMe ? R.id.right_content : R.id.left_content);
			ImageView pic = (ImageView) view.findViewById(isMe ? R.id.right_pic : R.id.left_pic);
			LinearLayout sound_layout = (LinearLayout) view.findViewById(isMe ? R.id.right_sound_layout
					: R.id.left_sound_layout);
			final ImageView sound = (ImageView) view.findViewById(isMe ? R.id.right_sound : R.id.left_sound);
			TextView sound_time = (TextView) view.findViewById(isMe ? R.id.right_sound_time : R.id.left_sound_time);

			// Content types other than 1 and 2, null included, are shown as text.
			if ("1".equals(item.getQ_content_type())) { // 图片
				content.setVisibility(View.GONE);
				sound_layout.setVisibility(View.GONE);
				pic.setVisibility(View.VISIBLE);
				final String picUrl = fileUrl + item.getQ_content();
				imageLoader.displayImage(picUrl, pic, ImageLoaderOption.getOption());
				pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<Photo> photos = new ArrayList<Photo>();
						// The viewer gets a one-photo list with the same URL in both image fields
						// and opens at index 0.
						photos.add(new Photo("", picUrl, picUrl, "", ""));
						Intent intent = new Intent(context, ShowPictureActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("photoList", photos);
						b.putInt("count", 0);
						intent.putExtras(b);
						context.startActivity(intent);
					}
				});
			} else if ("2".equals(item.getQ_content_type())) { // 语音
				content.setVisibility(View.GONE);
				pic.setVisibility(View.GONE);
				sound_layout.setVisibility(View.VISIBLE);
				sound.setBackgroundResource(isMe ? R.drawable.tbfmq_me_sound : R.drawable.tbfmq_other_sound);
				// The length is shown with '' appended, so 5 becomes 5'' and null shows just ''.
				sound_time.setText((item.getSoundlength() == null ? "" : item.getSoundlength()) + "''");
				final String soundUrl = fileUrl + item.getQ_content();
				sound_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Playback goes back to the activity, so a single player serves all rows.
						host.playSound(soundUrl, sound, isMe ? "me" : "other");
					}
				});
			} else { // 文字
				pic.setVisibility(View.GONE);
				sound_layout.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				String text = item.getQ_content() == null ? "" : item.getQ_content();
				// Emoticon tags become images at 1.5 times the text size.
				content.setText(getBiaoqingText(context, text, (int) (content.getTextSize() * 1.5)));
			}
			return view;
		}
	}
}
