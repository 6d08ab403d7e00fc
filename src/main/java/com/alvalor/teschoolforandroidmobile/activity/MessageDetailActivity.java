/*
 * Shows one message passed in the intent extras: the sender or recipient name, the send time, the
 * text, and any attachments fetched from the server. When the text holds the jxtfile marker, the
 * part before it is shown and the part after it is sent to getFile. getFile's response adds mp3
 * pieces to a MediaPlayer and image pieces to tappable views that open ShowPictureActivity.
 * Tapping the sound bar toggles playback while a timer animates the icon through the handler. The
 * result stays CANCEL unless marking an unread received message as read succeeds, which turns it
 * into OK.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.vo.MyMessage;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收件箱消息详情页面
 * 
 */
public class MessageDetailActivity extends BaseActivity {

	/**
	 * Used as the result code both for the default CANCEL result and for the OK result after
	 * marking read. The caller tells them apart by the "result" extra.
	 */
	public static final int MESSAGEDETAIL_RESULT_OK = 101;

	private MyMessage mm;
	private ImageButton back_button;
	private LinearLayout back_button_layout;
	private TextView user_name, user_date, body_text;
	private TextView body_sound_time;
	private ImageView body_sound_image;
	private LinearLayout body_sound_layout;
	private LinearLayout body_layout;
	private ArrayList<String> imageUrlList;
	private ImageLoader imageLoader;
	/**
	 * Screen width in pixels. Each attachment image gets a height of three quarters of it.
	 */
	private int width;
	/**
	 * Created only when getFile finds an mp3 piece, and released in onDestroy.
	 */
	private MediaPlayer mPlayer = null;

	/**
	 * Each mp3 piece overwrites this, so the last one in filesrc wins.
	 */
	private String soundUrl;
	private String messageType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);

		imageUrlList = new ArrayList<String>();

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度

		imageLoader = ImageLoader.getInstance();

		body_layout = (LinearLayout) findViewById(R.id.body_layout);

		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		body_sound_time = (TextView) findViewById(R.id.body_sound_time);
		body_sound_image = (ImageView) findViewById(R.id.body_sound_image);

		body_sound_layout = (LinearLayout) findViewById(R.id.body_sound_layout);
		body_sound_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap starts the player and a timer. The timer thread only posts Message
				// codes 1 to 3, because the icon view must be changed on the main thread.
				if (!isplaying) {
					isplaying = true;
					play_time = 1;
					mPlayer.start();
					timer = new Timer(true);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// play_time cycles 1, 2, 3, 1, so after a 50 ms delay the icon steps
							// through sound1, sound2 and sound3 every 500 ms.
							switch (play_time) {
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
								play_time = 1;
								break;
							default:
								break;
							}
						}
					}, 50, 500);
				} else {
					// stop leaves the player stopped. reset, setDataSource and a synchronous
					// prepare bring it back to prepared so the next tap can start it again. If
					// that fails, the sound bar is hidden.
					isplaying = false;
					timer.cancel();
					body_sound_image.setBackgroundResource(R.drawable.sound);
					mPlayer.stop();
					mPlayer.reset();
					try {
						mPlayer.setDataSource(soundUrl);
						mPlayer.prepare();
					} catch (IllegalArgumentException | SecurityException
							| IllegalStateException | IOException e) {
						body_sound_layout.setVisibility(View.GONE);
					}
				}
			}

		});

		Bundle b = getIntent().getExtras();
		if (b.getSerializable("myMessage") != null) {
			mm = (MyMessage) b.getSerializable("myMessage");
		}
		messageType = b.getString("messageType");

		user_name = (TextView) findViewById(R.id.user_name);
		// Appends the sender name to the label's existing text. For SEND messages the label is
		// replaced with the recipient form.
		user_name.setText(user_name.getText().toString().trim()
				+ mm.getSendname());
		if (messageType.equals("SEND")) {
			user_name.setText("收件人：" + mm.getSendname());
		}

		user_date = (TextView) findViewById(R.id.user_date);
		// Drops the last three characters of the submit time, so "10:20:30" becomes "10:20".
		user_date.setText(mm.getSubmittime().substring(0,
				mm.getSubmittime().length() - 3));

		body_text = (TextView) findViewById(R.id.body_text);
		// For "Hi<marker>/abc", spStr[0] is "Hi", which is shown, and spStr[1] is "/abc", which
		// goes to getFile.
		if (null != mm.getContent()
				&& mm.getContent().contains("http://userfile.example/jxtfile/")) {
			String[] spStr = mm.getContent().split(
					"http://userfile.example/jxtfile/");
			body_text.setText(spStr[0]);
			getFile(spStr[1]);
		} else {
			body_text.setText(mm.getContent());
		}

		// Sets the default result so the caller sees CANCEL unless readMessage succeeds.
		Intent i = new Intent();
		i.putExtra("result", "CANCEL");
		setResult(MESSAGEDETAIL_RESULT_OK, i);

		// 收件消息未读时标记为已读
		if ("RECV".equals(messageType) && mm.getIsread().equals("0")) {
			readMessage();
		}
	}

	/**
	 * Sends the message id, the school's area id and the carrier flag. Only retCode 0 replaces the
	 * result with OK. JSON errors and failures are ignored and leave CANCEL in place.
	 */
	private void readMessage() {
		Api api = new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);

					if (jsonObject.has("retCode")) {
						int retCode = jsonObject.getInt("retCode");
						if (retCode == 0) {
							Intent i = new Intent();
							i.putExtra("result", "OK");
							setResult(MESSAGEDETAIL_RESULT_OK, i);
						}
					}
				} catch (JSONException e) {
				}

			}

			@Override
			public void onFailure(String message) {
			};
		});
		api.readMessageBox(mm.getMessageid(), myApp.getUserSchool()
				.getAreaid(), ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	private int play_time = 1;
	private boolean isplaying = false;
	/**
	 * Created on the main thread, so it runs there and maps codes 1, 2 and 3 to the three
	 * animation frames.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				body_sound_image.setBackgroundResource(R.drawable.sound1);
				break;
			case 2:
				body_sound_image.setBackgroundResource(R.drawable.sound2);
				break;
			case 3:
				body_sound_image.setBackgroundResource(R.drawable.sound3);
				break;
			}
			super.handleMessage(msg);
		}
	};
	private Timer timer;
	/**
	 * Shared with the timer thread, which creates a fresh Message on each tick.
	 */
	private Message message;

	private void getFile(String fileSpec) {
		showProgressDialog();
		// Removes the leading character, so "/abc" becomes "abc".
		String strcode = fileSpec.substring(1);
		Api api = new Api(this, new CallBack() {
			@SuppressLint("InflateParams")
			@Override
			public void onSuccess(String response) {
				Log.i("readfile", response);
				dismissProgressDialog();
				try {
					String fileurl = "";
					String filesrc = "";
					JSONObject jsonObject = new JSONObject(response);

					if (jsonObject.has("retCode")) {
						int retCode = jsonObject.getInt("retCode");
						if (retCode == 0) {
							// Only the first element of retObj is read. fileurl and filesrc
							// default to empty when absent.
							JSONArray jArray = jsonObject
									.getJSONArray("retObj");
							JSONObject jObject = jArray.getJSONObject(0);

							if (jObject.has("fileurl")) {
								fileurl = jObject.getString("fileurl");
							}
							if (jObject.has("filesrc")) {
								filesrc = jObject.getString("filesrc");
							}

							// filesrc is split on commas and then on '#'. Only pieces containing
							// "/jxtfile/" are kept, each prefixed with fileurl.
							String[] files = filesrc.split(",");
							for (int i = 0; i < files.length; i++) {
								String[] parts = files[i].split("#");
								for (int j = 0; j < parts.length; j++) {
									if (parts[j].contains("/jxtfile/")) {
										if (parts[j].contains(".mp3")) {
											soundUrl = fileurl + parts[j];
										}
										if (parts[j].contains(".jpg")
												|| parts[j].contains(".JPG")
												|| parts[j].contains(".png")
												|| parts[j].contains(".PNG")
												|| parts[j].contains(".jpeg")
												|| parts[j].contains(".JPEG")) {
											imageUrlList.add(fileurl + parts[j]);
										}
									}
								}
							}

							// The player is prepared asynchronously. The sound bar is shown only
							// in onPrepared, with the duration in whole seconds, so 7800 ms shows
							// "7".
							if (soundUrl != null && !soundUrl.isEmpty()) {
								mPlayer = new MediaPlayer();
								mPlayer.reset();
								try {
									mPlayer.setDataSource(soundUrl);
									mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

										@Override
										public void onPrepared(MediaPlayer mp) {
											body_sound_layout.setVisibility(View.VISIBLE);
											body_sound_time.setText(Integer.valueOf(
													mp.getDuration()).intValue()
													/ 1000 + "");
										}
									});
									mPlayer.prepareAsync();
								} catch (IllegalArgumentException | SecurityException
										| IllegalStateException | IOException e) {
									Log.e("readfile", "audio prepare failed", e);
								}
								// On completion the toggle flag is cleared, the timer is stopped
								// and the still icon is restored, so the next tap starts playback
								// again.
								mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										isplaying = false;
										if (timer != null) {
											timer.cancel();
										}
										body_sound_image
												.setBackgroundResource(R.drawable.sound);
									}
								});
							}

							// Adds one inflated row per image, in list order, to the message body.
							for (int i = 0; i < imageUrlList.size(); i++) {
								LinearLayout l = (LinearLayout) LayoutInflater
										.from(MessageDetailActivity.this)
										.inflate(R.layout.item_recv_image, null);
								ImageView iv = (ImageView) l
										.findViewById(R.id.picture);

								// Copies the index into a final for the listener. A tap passes the
								// whole image list and this index, so the viewer opens at the
								// tapped picture.
								final int count = i;
								l.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										ArrayList<Photo> photos = new ArrayList<Photo>();
										for (int j = 0; j < imageUrlList.size(); j++) {
											Photo p = new Photo("", imageUrlList
													.get(j), imageUrlList.get(j), "", "");
											photos.add(p);
										}
										Intent intent = new Intent();
										intent.setClass(
												MessageDetailActivity.this,
												ShowPictureActivity.class);
										Bundle b = new Bundle();
										b.putSerializable("photoList", photos);
										b.putInt("count", count);
										intent.putExtras(b);

										startActivity(intent);
									}
								});
								imageLoader.displayImage(imageUrlList.get(i),
										iv, ImageLoaderOption.getOption());

								ViewGroup.LayoutParams para = iv.getLayoutParams();
								// Sets a 4:3 height from the screen width, so a width of 1080
								// gives 810.
								para.height = width * 3 / 4;
								iv.setLayoutParams(para);

								body_layout.addView(l);
							}
						}
					}
				} catch (JSONException | IllegalArgumentException
						| SecurityException | IllegalStateException e) {
				}
			}

			// On failure only the progress dialog is closed, and no attachments are shown.
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			};
		});
		api.getJYHDFile(strcode, ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	@Override
	public void onResume() {
		super.onResume();
		// 百度统计
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 百度统计
		StatService.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Stops the icon ticks and frees the player so no audio or handler updates outlive the
		// activity.
		if (timer != null) {
			timer.cancel();
		}
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}
}
