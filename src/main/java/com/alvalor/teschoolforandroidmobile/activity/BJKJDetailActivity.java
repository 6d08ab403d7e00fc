/*
 * Shows one class-space post, passed in the launching intent as a BJKJInfo, as the header of a
 * list whose rows are that post's comments. The user can add or delete comments, like or unlike
 * the post, share it, play its audio or video, and open its images. Each server action goes
 * through Api with a CallBack. On success it updates bi in place and calls isChanged, so the
 * caller's result carries the new counts, and comment changes then reload the list through
 * getData. Audio playback shares mPlayer, timer and play_time with handler, which cycles the
 * speaker icon, and onDestroy releases both.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.PinlunListAdapter;
import com.alvalor.teschoolforandroidmobile.video.VideoPlayerActivity;
import com.alvalor.teschoolforandroidmobile.vo.BJKJInfo;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.teschoolforandroidmobile.vo.PinlunInfo;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on inherited members not declared here: myApp, showProgressDialog, dismissProgressDialog
 * and ISCMCC, which every request below uses.
 */
public class BJKJDetailActivity extends BaseActivity {

	private ImageButton back_button;
	/**
	 * The post being shown. Like and comment callbacks change its counts in place, and isChanged
	 * reads them back into the activity result.
	 */
	private BJKJInfo bi;

	private ListView body_list;
	/**
	 * Backing list handed to the adapter once; getData clears and refills this same instance, so
	 * the adapter never needs a new reference.
	 */
	private ArrayList<PinlunInfo> pinlunInfos;
	private PinlunListAdapter pinlunListAdapter;

	private RelativeLayout pinlun_edit_layout;
	private EditText pinlun_edit;
	private TextView send_str;
	private Button submit_button;
	private Button cancel_button;

	private ImageLoader imageLoader;
	/**
	 * Written by the timer thread on each tick with a fresh Message that is then handed to
	 * handler.
	 */
	private Message message;

	/**
	 * Used for every setResult here, both the initial cancel result and later change results; the
	 * caller tells them apart by the result extra.
	 */
	public static final int BJKJDetail_RESULT_OK = 5001;
	/**
	 * Comes from the intent and goes to the comment requests; zan and zan_cancel send the user's
	 * own school area id instead.
	 */
	private String areaid;

	private TextView zan_str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm = this.getWindowManager();
		screenW = wm.getDefaultDisplay().getWidth();
		screenH = wm.getDefaultDisplay().getHeight();
		setContentView(R.layout.activity_bjkj_detail);
		Log.i("7878", "kkkk,");
		// A default result of CANCEL is set before anything else, so leaving with back or finish
		// and changing nothing still returns this code; isChanged replaces it after a successful
		// action.
		Intent i = new Intent();
		i.putExtra("result", "CANCEL");
		setResult(BJKJDetail_RESULT_OK, i);

		// The loader must be initialised before initHeaderView, which calls displayImage for the
		// avatar, the thumbnails and the video cover.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		/** 获得窗口管理器 **/
		wm_new = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		/** 获取主窗口 **/
		window = getWindow();
		/** 填充分享窗口布局 **/
		myInflater = LayoutInflater.from(this);
		// The share panel is inflated once and reused each time the share button opens the popup.
		view_popView = myInflater.inflate(R.layout.bjkj_fenxiang_dibu, null);
		view_popView.getBackground().setAlpha(100);// 0~255透明度值　，0为完全透明，255为不透明
		popupWindow = new PopupWindow(view_popView,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, false);
		/** popupwindow 触发controlpop事件（点击非popup部分消失） **/
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);

		// The extras are required: bi is dereferenced by initHeaderView and getData, so a missing
		// bjkjinfo stops the screen during onCreate.
		Bundle bundle = getIntent().getExtras();
		bi = (BJKJInfo) bundle.getSerializable("bjkjinfo");
		areaid = bundle.getString("areaid");
		fenxiang_classid = bundle.getString("fenxiang_classid");

		pinlunInfos = new ArrayList<PinlunInfo>();

		pinlunListAdapter = new PinlunListAdapter(BJKJDetailActivity.this,
				pinlunInfos);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;

		// Must run after myInflater, imageLoader, popupWindow and bi are set, since building the
		// header reads each of them.
		View headerView = initHeaderView();

		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		body_list = (ListView) findViewById(R.id.body_list);
		// The post is added as a non-selectable header before setAdapter, so it scrolls with the
		// comments and cannot be picked as a list item.
		body_list.addHeaderView(headerView, null, false);
		body_list.setAdapter(pinlunListAdapter);

		pinlun_edit_layout = (RelativeLayout) findViewById(R.id.pinlun_edit_layout);
		pinlun_edit = (EditText) findViewById(R.id.pinlun_edit);

		send_str = (TextView) findViewById(R.id.send_str);
		send_str.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the comment bar, moves focus to the field and opens the soft keyboard on
				// it; the reply button in the header does the same.
				pinlun_edit_layout.setVisibility(View.VISIBLE);

				pinlun_edit.requestFocus();
				pinlun_edit.requestFocusFromTouch();
				InputMethodManager inputManager = (InputMethodManager) pinlun_edit
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(pinlun_edit, 0);
			}
		});

		submit_button = (Button) findViewById(R.id.submit_button);
		submit_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input that is blank after trimming is refused with a toast; otherwise the
				// trimmed text is sent for this post's msgid.
				if (pinlun_edit.getText().toString().trim().isEmpty()) {
					Toast.makeText(BJKJDetailActivity.this, "请先输入内容",
							Toast.LENGTH_SHORT).show();
				} else {
					addPinglun(bi.getMsgid(), pinlun_edit.getText().toString()
							.trim());
				}
			}
		});

		cancel_button = (Button) findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pinlun_edit_layout.setVisibility(View.GONE);
				// peekDecorView returns null when the window has no decor yet, and without a view
				// there is no token to close the keyboard with.
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		});

		// Starts the first comment load; later loads come only after a comment is added or
		// deleted.
		getData();
	}

	/**
	 * Fetches the comments for bi's theme and message and replaces the list contents. A missing or
	 * non-zero reCode leaves the list empty with no message, a JSON error is ignored, and a failed
	 * request only closes the progress dialog, leaving the old rows in place.
	 */
	private void getData() {
		showProgressDialog();
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				// Clearing and notifying before parsing means old rows disappear even when the
				// response turns out unusable.
				pinlunInfos.clear();
				pinlunListAdapter.notifyDataSetChanged();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if ((jsonObject.has("reCode"))
							&& (jsonObject.getInt("reCode") == 0)) {
						JSONArray jsonArray = jsonObject.getJSONArray("reObj");
						for (int i = 0; i < jsonArray.length(); i++) {
							PinlunInfo pli = new PinlunInfo();
							JSONObject jObject = jsonArray.getJSONObject(i);
							// Each field is copied only when its key is present; an absent key
							// leaves whatever default PinlunInfo holds.
							if (jObject.has("rownumber")) {
								pli.setRownumber(jObject.getString("rownumber"));
							}
							if (jObject.has("dtjxtcode")) {
								pli.setDtjxtcode(jObject.getString("dtjxtcode"));
							}
							if (jObject.has("dtmsgid")) {
								pli.setDtmsgid(jObject.getString("dtmsgid"));
							}
							if (jObject.has("fcontent")) {
								pli.setFcontent(jObject.getString("fcontent"));
							}
							if (jObject.has("fsendid")) {
								pli.setFsendid(jObject.getString("fsendid"));
							}
							if (jObject.has("faddtime")) {
								pli.setFaddtime(jObject.getString("faddtime"));
							}
							if (jObject.has("fmsgid")) {
								pli.setFmsgid(jObject.getString("fmsgid"));
							}
							if (jObject.has("fusername")) {
								pli.setFusername(jObject.getString("fusername"));
							}
							if (jObject.has("pljxtcode")) {
								pli.setPljxtcode(jObject.getString("pljxtcode"));
							}
							pinlunInfos.add(pli);
						}
						pinlunListAdapter.notifyDataSetChanged();
						// An empty reObj array still counts as success, so the list stays empty
						// and a toast says there are no comments.
						if (pinlunInfos.size() == 0) {
							Toast.makeText(BJKJDetailActivity.this, "暂无评论",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		}).getPinlun(myApp.getUserSchool().getTeacherid(),
				bi.getThemeid(),
				bi.getMsgid(), "1000", "1", areaid,ISCMCC(BJKJDetailActivity.this,
						myApp.getUserSchool().getMobtype()));
	}
	/**
	 * Builds the header from bi once. Its listeners read bi when they are tapped, so later changes
	 * such as myzannum are seen, but on-screen text changes only where code sets it, as zan and
	 * zan_cancel do with zan_str.
	 */
	@SuppressLint("InflateParams")
	private View initHeaderView() {
		
		View convertView = myInflater.inflate(R.layout.item_bjkj_new1, null);

		// 用户头像
		if (bi.getUserimg() != null && !bi.getUserimg().isEmpty()) {
			final ImageView user_image = (ImageView) convertView
					.findViewById(R.id.user_image);
			imageLoader.displayImage(bi.getUserimg(), user_image,
					ImageLoaderOption.getOption());
		}

		TextView user_name = (TextView) convertView
				.findViewById(R.id.user_name);
		user_name.setText(bi.getUsername());

		TextView user_date = (TextView) convertView
				.findViewById(R.id.user_date);
		user_date.setText(bi.getAddtime());

		TextView content_str = (TextView) convertView
				.findViewById(R.id.content_str);
		content_str.setText(bi.getContent());

		LinearLayout huifuLayout = (LinearLayout) convertView
				.findViewById(R.id.huifu_layout);
		huifuLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pinlun_edit_layout.setVisibility(View.VISIBLE);

				pinlun_edit.requestFocus();
				pinlun_edit.requestFocusFromTouch();
				InputMethodManager inputManager = (InputMethodManager) pinlun_edit
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(pinlun_edit, 0);
			}
		});

		// Thumbnails are built only when the list is non-empty and its first entry is non-empty;
		// later entries are not checked.
		if (bi.getImagelist() != null && bi.getImagelist().size() > 0
				&& bi.getImagelist().get(0).length() > 0) {
			Log.i("oiu", "" + bi.getImagelist().get(0));
			LinearLayout scroll_layout = (LinearLayout) convertView
					.findViewById(R.id.scroll_layout);
			for (int i = 0; i < bi.getImagelist().size(); i++) {

				// Copied to a final local so each listener keeps its own index. Tapping thumbnail
				// i opens the viewer at position i of getLshowimg, while the thumbnails themselves
				// come from getImagelist, so the two lists are matched by position.
				final int count = i;
				final LinearLayout image_layout = (LinearLayout) myInflater
						.inflate(R.layout.item_mzsp_image, null);
				ImageView iv = (ImageView) image_layout
						.findViewById(R.id.picture);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showPictures(bi.getLshowimg(), count);
					}
				});
				imageLoader.displayImage(
						bi.getImagelist().get(i), iv,
						ImageLoaderOption.getOption());
				scroll_layout.addView(image_layout);
			}
		}

		zan_str = (TextView) convertView.findViewById(R.id.zan_str);
		zan_str.setText(bi.getZannum());

		LinearLayout zan_layout = (LinearLayout) convertView
				.findViewById(R.id.zan_layout);
		zan_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A myzannum of 0 means this user has not liked the post, so the tap likes it; any
				// other value unlikes it. Since zan stores 1 and zan_cancel stores 0, successful
				// taps alternate between the two.
				if (bi.getMyzannum().equals("0")) {
					zan();
				} else {
					zan_cancel();
				}
			}
		});

		LinearLayout fenxiang_layout = (LinearLayout) convertView
				.findViewById(R.id.fenxiang_layout);
		fenxiang_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same button both opens and closes the share popup.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();// 关闭
				} else {// 获取可视部分高度 和可视部分宽度
					Display mDisplay = getWindowManager().getDefaultDisplay();
					// Resized to the full display before each showing, anchored to the bottom of
					// the decor view.
					popupWindow.setHeight(mDisplay.getHeight());
					popupWindow.setWidth(wm_new.getDefaultDisplay().getWidth());
					popupWindow.showAtLocation(window.getDecorView(),
							Gravity.BOTTOM, 0, 0);
					// Views are looked up and listeners reattached on every opening, so each
					// platform button shares the ShareParams built for this opening.
					lly_fenxiang_wenxin = (LinearLayout) view_popView
							.findViewById(R.id.lly_fenxiang_wenxin);
					lly_fenxiang_qq_kongjian = (LinearLayout) view_popView
							.findViewById(R.id.lly_fenxiang_qq_kongjian);
					lly_fenxiang_weibo = (LinearLayout) view_popView
							.findViewById(R.id.lly_fenxiang_weibo);
					lly_fenxiang_wenxin = (LinearLayout) view_popView
							.findViewById(R.id.lly_fenxiang_wenxin);
					btn_fenxiang_queding = (Button) view_popView
							.findViewById(R.id.btn_fenxiang_queding);
					btn_fenxiang_queding.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (popupWindow.isShowing()) {
								popupWindow.dismiss();
							}
						}
					});
					// One ShareParams is shared by all three platform buttons: a fixed title, the
					// post text followed by the download link, and an image URL.
					final Platform.ShareParams sp = new Platform.ShareParams();
					sp.setTitle("班级空间");
					sp.setTitleUrl("http://app.example/download/app.html");
					sp.setText(bi.getContent()
							+ "http://app.example/download/app.html");
					// The first large image is used when the post has any; otherwise the image URL
					// is empty.
					if (bi.getLshowimg().size() != 0) {
						for (int i = 0; i < bi.getLshowimg().size(); i++) {
							sp.setImageUrl(bi.getLshowimg().get(0));
						}
					} else {
						sp.setImageUrl("");
					}
					sp.setSite("");
					sp.setSiteUrl("");
					lly_fenxiang_wenxin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// 微信朋友圈
							ShareSDK.initSDK(BJKJDetailActivity.this);
							Platform weixin = ShareSDK.getPlatform(
									BJKJDetailActivity.this, WechatMoments.NAME);
							weixin.setPlatformActionListener(new PlatformActionListener() {

								@Override
								public void onError(Platform arg0, int arg1,
										Throwable arg2) {
									// The share callbacks report through the same handler as the
									// sound animation. What values 101, 100, 99 and 0 fall to its
									// default branch and change nothing.
									Message message = new Message();
									message.what = 100;
									handler.sendMessage(message);
								}

								@Override
								public void onComplete(Platform arg0, int arg1,
										HashMap<String, Object> arg2) {

								}

								@Override
								public void onCancel(Platform arg0, int arg1) {

								}
							});
							// share returns at once; the outcome arrives later through the
							// listener set just above.
							weixin.share(sp);
							System.out.println("微信");

						}
					});
					lly_fenxiang_qq_kongjian
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									// QQ空间
									ShareSDK.initSDK(BJKJDetailActivity.this);
									// QQ Zone reports all three outcomes, while the WeChat and
									// Weibo listeners report errors only.
									Platform qzone = ShareSDK.getPlatform(
											BJKJDetailActivity.this, QZone.NAME);
									qzone.setPlatformActionListener(new PlatformActionListener() {

										@Override
										public void onError(Platform arg0,
												int arg1, Throwable arg2) {
											Message message = new Message();
											message.what = 99;
											handler.sendMessage(message);
										}

										@Override
										public void onComplete(Platform arg0,
												int arg1,
												HashMap<String, Object> arg2) {

											Message message = new Message();
											message.what = 101;
											handler.sendMessage(message);
										}

										@Override
										public void onCancel(Platform arg0,
												int arg1) {
											Message message = new Message();
											message.what = 0;
											handler.sendMessage(message);
										}
									});
									qzone.share(sp);
									System.out.println("QQ空间");

								}
							});
					lly_fenxiang_weibo
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									// 新浪微博
									ShareSDK.initSDK(BJKJDetailActivity.this);
									Platform weibo = ShareSDK.getPlatform(
											BJKJDetailActivity.this, SinaWeibo.NAME);
									weibo.setPlatformActionListener(new PlatformActionListener() {

										@Override
										public void onError(Platform arg0,
												int arg1, Throwable arg2) {
											Message message = new Message();
											message.what = 99;
											handler.sendMessage(message);
										}

										@Override
										public void onComplete(Platform arg0,
												int arg1,
												HashMap<String, Object> arg2) {

										}

										@Override
										public void onCancel(Platform arg0,
												int arg1) {

										}
									});
									weibo.share(sp);

									System.out.println("新浪微博");
								}
							});
				}

			}
		});

		// The speaker icon is shown and made clickable only when the post has a non-empty audio
		// URL.
		if (bi.getSpeechsound() != null && !bi.getSpeechsound().isEmpty()) {
			final ImageView body_sound_image = (ImageView) convertView
					.findViewById(R.id.body_sound_image);
			body_sound_image.setVisibility(View.VISIBLE);
			body_sound_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					playSound(body_sound_image, bi.getSpeechsound());
				}
			});
		}

		// The video block is shown only for a non-empty video URL; tapping anywhere in it opens
		// the player with that URL.
		if (bi.getVideo() != null && !bi.getVideo().isEmpty()) {
			Log.i("uuuuuuuu1111", bi.getVideo());
			RelativeLayout videoimage_layout = (RelativeLayout) convertView
					.findViewById(R.id.videoimage_layout);
			videoimage_layout.setVisibility(View.VISIBLE);
			videoimage_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					playVideo(bi.getVideo());
				}
			});
			ImageView videoimage = (ImageView) convertView
					.findViewById(R.id.videoimage);
			ImageView video_play_image = (ImageView) convertView
					.findViewById(R.id.video_play);
			// The cover image loads only when one is given; otherwise the layout's default shows.
			if (bi.getVideoimg() != null && !bi.getVideoimg().isEmpty()) {
				imageLoader.displayImage(bi.getVideoimg(),
						videoimage, ImageLoaderOption.getOption());
			}
		}

		return convertView;
	}

	/**
	 * Shows a bottom-aligned dialog with a custom layout, set after show() so it replaces the
	 * dialog window's content. Each platform button only shows a toast and cancels the dialog, and
	 * the cancel text just closes it.
	 */
	public void showAlert(final String msgid) {
		AlertDialog dlg = new AlertDialog.Builder(BJKJDetailActivity.this)
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,dialog_fenxiang.xml文件中定义view内容
		window.setContentView(R.layout.dialog_fenxiang);
		window.setGravity(Gravity.BOTTOM);
		ImageButton kongjian_button = (ImageButton) window
				.findViewById(R.id.kongjian_button);
		kongjian_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(BJKJDetailActivity.this, "操作失败，APPKEY无效",
						Toast.LENGTH_SHORT).show();
				dlg.cancel();
			}
		});
		ImageButton weixin_button = (ImageButton) window
				.findViewById(R.id.weixin_button);
		weixin_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(BJKJDetailActivity.this, "操作失败，APPKEY无效",
						Toast.LENGTH_SHORT).show();
				dlg.cancel();
			}
		});
		ImageButton weibo_button = (ImageButton) window
				.findViewById(R.id.weibo_button);
		weibo_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(BJKJDetailActivity.this, "操作失败，APPKEY无效",
						Toast.LENGTH_SHORT).show();

				dlg.cancel();
			}
		});
		TextView cancel_str = (TextView) window.findViewById(R.id.cancel_str);
		cancel_str.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * Posts a comment. On reCode 0 it hides the bar, clears the field, closes the keyboard, adds
	 * one to the reply count, publishes it with isChanged and reloads. For example, a reply count
	 * of 3 becomes 4. Any other outcome shows a retry toast and keeps the typed text.
	 */
	private void addPinglun(String msgid, String content) {
		showProgressDialog();
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if ((jsonObject.has("reCode"))
							&& (jsonObject.getInt("reCode") == 0)) {
						Toast.makeText(BJKJDetailActivity.this, "评论成功",
								Toast.LENGTH_SHORT).show();
						pinlun_edit_layout.setVisibility(View.GONE);

						pinlun_edit.setText("");
						View view = getWindow().peekDecorView();
						if (view != null) {
							InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							inputmanger.hideSoftInputFromWindow(
									view.getWindowToken(), 0);
						}
						// The reply count is stored as a string, so it is parsed, changed and
						// written back as text.
						int num = Integer.parseInt(bi.getRpnum());
						bi.setRpnum((num + 1) + "");
						isChanged();
						getData();
					} else {
						Toast.makeText(BJKJDetailActivity.this, "操作失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(BJKJDetailActivity.this, "操作失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(BJKJDetailActivity.this, "操作失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}).addPinlun(myApp.getUserSchool().getTeacherid(),
				msgid, content, areaid,ISCMCC(BJKJDetailActivity.this,
						myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Asks for confirmation before deleting; the negative button has no listener, so it only
	 * closes the dialog.
	 */
	public void showDelPinglunDialog(final String plmsgid) {
		new AlertDialog.Builder(BJKJDetailActivity.this)
				.setTitle("系统提示")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("您是否要删除该评论？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								delPinglun(plmsgid);
							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * Deletes one comment by its id under this post. On reCode 0 it subtracts one from the reply
	 * count, for example 4 to 3, publishes it with isChanged and reloads the list.
	 */
	private void delPinglun(String plmsgid) {
		showProgressDialog();
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if ((jsonObject.has("reCode"))
							&& (jsonObject.getInt("reCode") == 0)) {
						Toast.makeText(BJKJDetailActivity.this, "评论删除成功",
								Toast.LENGTH_SHORT).show();
						int num = Integer.parseInt(bi.getRpnum());
						bi.setRpnum((num - 1) + "");
						isChanged();
						getData();
					} else {
						Toast.makeText(BJKJDetailActivity.this, "操作失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(BJKJDetailActivity.this, "操作失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(BJKJDetailActivity.this, "操作失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}).delPinglun(myApp.getUserSchool().getTeacherid(), plmsgid,
				bi.getMsgid(), areaid,ISCMCC(BJKJDetailActivity.this,
						myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Likes the post. On reCode 0 it marks the user as having liked, adds one to the like count,
	 * for example 7 to 8, and sets zan_str directly, because the header is never rebuilt.
	 */
	private void zan() {
		showProgressDialog();
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				Log.i("hg", response.toString());
				try {
					JSONObject jsonObject = new JSONObject(response);
					if ((jsonObject.has("reCode"))
							&& (jsonObject.getInt("reCode") == 0)) {
						Toast.makeText(BJKJDetailActivity.this, "点赞成功",
								Toast.LENGTH_SHORT).show();
						bi.setMyzannum("1");
						int num = Integer.parseInt(bi.getZannum());
						bi.setZannum((num + 1) + "");
						zan_str.setText(bi.getZannum());
						isChanged();
					} else {
						Toast.makeText(BJKJDetailActivity.this, "操作失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(BJKJDetailActivity.this, "操作失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(BJKJDetailActivity.this, "操作失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}).zan(
				myApp.getUserSchool().getTeacherid(),
				bi.getRecvid(),
				myApp.getUserSchool()
						.getAreaid(), bi.getMsgid(),ISCMCC(BJKJDetailActivity.this,
								myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Reverses zan. On success it clears the user's like mark and subtracts one from the count.
	 * Unlike the other actions, a failed request closes the progress dialog without a toast.
	 */
	private void zan_cancel() {
		showProgressDialog();
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if ((jsonObject.has("reCode"))
							&& (jsonObject.getInt("reCode") == 0)) {
						Toast.makeText(BJKJDetailActivity.this, "已取消赞",
								Toast.LENGTH_SHORT).show();
						bi.setMyzannum("0");
						int num = Integer.parseInt(bi.getZannum());
						bi.setZannum((num - 1) + "");
						zan_str.setText(bi.getZannum());
						isChanged();
					} else {
						Toast.makeText(BJKJDetailActivity.this, "操作失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(BJKJDetailActivity.this, "操作失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		}).zan_cancel(
				myApp.getUserSchool().getTeacherid(),
				bi.getRecvid(),
				myApp.getUserSchool()
						.getAreaid(), bi.getMsgid(),ISCMCC(BJKJDetailActivity.this,
								myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Wraps each URL in a Photo, passing the same URL as its second and third arguments, then
	 * opens the viewer with the whole list and the index to start at.
	 */
	private void showPictures(ArrayList<String> list, int count) {
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for (int i = 0; i < list.size(); i++) {
			Photo photo = new Photo("", list.get(i), list.get(i), "", "");
			photos.add(photo);
		}

		Intent intent = new Intent();
		intent.setClass(BJKJDetailActivity.this, ShowPictureActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("photoList", photos);
		bundle.putInt("count", count);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Replaces the activity result with the current like, reply and own-like values; it runs after
	 * each successful action, so the values at finish are the ones the caller gets.
	 */
	private void isChanged() {
		Intent i = new Intent();
		i.putExtra("result", "OK");
		i.putExtra("zan", bi.getZannum());
		i.putExtra("huifu", bi.getRpnum());
		i.putExtra("myzan", bi.getMyzannum());
		setResult(BJKJDetail_RESULT_OK, i);
	}

	/**
	 * Baidu statistics page tracking, paired with the onPause call below.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The timer is stopped before the player is released, so no more icon frames are queued
		// after playback ends.
		if (timer != null) {
			timer.cancel();
		}
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}

	public PopupWindow popupWindow;
	public View view_popView;
	private LinearLayout lly_fenxiang_wenxin;
	private LinearLayout lly_fenxiang_qq_kongjian;
	private LinearLayout lly_fenxiang_weibo;
	private Button btn_fenxiang_queding;
	private Window window;
	private LayoutInflater myInflater = null;
	private WindowManager wm_new;
	private int width;
	private String fenxiang_classid;
	private int screenH;
	private int screenW;
	/**
	 * Only one clip plays at a time; playSound releases the previous player before creating a new
	 * one.
	 */
	private MediaPlayer mPlayer = null;
	private Timer timer;
	/**
	 * Next icon frame, from 1 to 3, read and advanced on the timer thread.
	 */
	private int play_time;
	/**
	 * The icon that handler animates: the one passed to the most recent playSound call.
	 */
	private ImageView play_sound_image;

	/**
	 * Passes the URL as the intent's data URI to the video player screen.
	 */
	public void playVideo(String url) {
		Intent mIntent = new Intent(BJKJDetailActivity.this,
				VideoPlayerActivity.class);
		Uri pathUri = Uri.parse(url);
		mIntent.setData(pathUri);
		startActivity(mIntent);
	}

	/**
	 * Restarts playback of the given audio and its icon animation. prepare() is the synchronous
	 * form, so start runs only after the source is ready. The catches ignore these exceptions, so
	 * a bad source leaves the icon as it was and no sound plays.
	 */
	public void playSound(final ImageView play_sound_image, String soundPath) {
		this.play_sound_image = play_sound_image;
		// Reset so each playback starts its animation on the first frame.
		play_time = 1;
		try {
			if (mPlayer != null) {
				mPlayer.release();
			}
			if (timer != null) {
				timer.cancel();
			}
			mPlayer = new MediaPlayer();
			mPlayer.reset();
			mPlayer.setDataSource(soundPath);
			mPlayer.prepare();
			mPlayer.start();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// On natural completion the animation stops and the icon returns to its still
					// image.
					timer.cancel();
					play_sound_image.setBackgroundResource(R.drawable.sound);
				}
			});

			// 播放时循环切换声音图标
			timer = new Timer(true);
			// A daemon timer whose first tick comes after 50 ms and then every 500 ms. play_time
			// goes 1, 2, 3, 1, so the icon cycles sound1, sound2, sound3 once every 1.5 seconds.
			// It runs off the UI thread, so it posts to handler instead of touching the view.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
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
		} catch (IllegalArgumentException e) {

		} catch (SecurityException e) {

		} catch (IllegalStateException e) {

		} catch (IOException e) {

		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread and may
	 * change views. Values 1 to 3 set the matching speaker frame on play_sound_image, and any
	 * other value does nothing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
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
}
