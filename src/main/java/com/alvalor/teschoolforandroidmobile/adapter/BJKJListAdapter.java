/*
 * Binds a list of BJKJInfo posts to ListView rows and wires each row's controls back to the
 * activity that hosts the list. Each getView call inflates a fresh row and fills in the avatar,
 * text, image grid or single scaled image, voice, video, like and view counts, and comments. Taps
 * are routed by instanceof checks on the stored context to BJKJActivity, GRZXActivity,
 * WoDeDongTaiAcyivity or PeopleDTActivity, which do the picture viewing, deleting, liking and
 * playback. Sharing reuses a popup supplied by the host, sends through ShareSDK, and reports
 * results through the Handler as toasts. Comment lines use clickable name spans, and the
 * mIsClickName flag ties a name tap to the row click.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.BJKJActivity;
import com.alvalor.teschoolforandroidmobile.activity.BJKJDetailNewActivity;
import com.alvalor.teschoolforandroidmobile.activity.GRZXActivity;
import com.alvalor.teschoolforandroidmobile.activity.PeopleDTActivity;
import com.alvalor.teschoolforandroidmobile.activity.ScanNumberActivity;
import com.alvalor.teschoolforandroidmobile.activity.WoDeDongTaiAcyivity;
import com.alvalor.teschoolforandroidmobile.vo.BJKJInfo;
import com.alvalor.teschoolforandroidmobile.vo.Replist;
import com.alvalor.utils.ImageLoaderOption;
import com.alvalor.utils.MyLog;
import com.alvalor.utils.PredicateLayout2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class BJKJListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor replaces this empty default with the caller's list, so the adapter reads the
	 * caller's instance, and updateOne changes its items in place.
	 */
	private ArrayList<BJKJInfo> list = new ArrayList<BJKJInfo>();
	private LayoutInflater myInflater = null;
	private String userId;
	/** 屏幕高度 **/
	private int screenH;
	/**
	 * Written only by setXY and zero until then; the single-image scaling loop uses it as the
	 * screen width limit.
	 */
	private int screenW;
	/**
	 * Compared with "0" on every bind, so it must not be null.
	 */
	private String isadmin;
	private int width;
	private PopupWindow popupWindow;
	private Window window;
	private WindowManager wm;
	private View view_popView;
	/**
	 * These hold views from view_popView and are looked up again each time the share popup opens.
	 */
	private LinearLayout lly_fenxiang_wenxin, lly_fenxiang_qq_kongjian,
			lly_fenxiang_weibo, lly_fenxiang_bbzpx, lly_fenxiang_czhb;
	private Button btn_fenxiang_queding;
	private ImageLoader imageLoader;
	private String areaid;
	private String classid;
	/**
	 * When mFlag is "fromMsg", the first mNum rows show the new marker; mNum is parsed only in
	 * that case.
	 */
	private String mFlag;
	private String mNum;
	/**
	 * Set to true by a name span tap and cleared by the next comment row click, which then skips
	 * mCallable for that tap.
	 */
	private boolean mIsClickName = false;
	private commendCallable mCallable = null;// 点击评论回调

	/**
	 * Stores the host's views and settings; areaid and classid are only forwarded to the detail
	 * screen, and userId and isadmin decide whether the delete control appears.
	 */
	public BJKJListAdapter(Context context, ArrayList<BJKJInfo> list,
			String userId, String areaid, String classid, int width,
			String isadmin, PopupWindow popupWindow, Window window,
			WindowManager wm, View view_popView, String mFlag, String mNum) {
		this.context = context;
		this.list = list;
		this.myInflater = LayoutInflater.from(this.context);
		this.userId = userId;
		this.isadmin = isadmin;
		this.width = width;
		this.popupWindow = popupWindow;
		this.window = window;
		this.wm = wm;
		this.view_popView = view_popView;
		imageLoader = ImageLoader.getInstance();
		// The shared ImageLoader is initialised with a default configuration each time an adapter
		// is built, before any row asks it to load an image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.mFlag = mFlag;
		this.mNum = mNum;
		this.areaid = areaid;
		this.classid = classid;
	}

	@Override
	public int getCount() {
		Log.i("yy", list.size() + "");
		return list.size();
	}

	/**
	 * 设置屏幕宽度和高度
	 * 
	 * @param x
	 *            屏幕宽度
	 * @param y
	 *            屏幕高度
	 */
	public void setXY(int x, int y) {
		this.screenW = x;
		this.screenH = y;

	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so each row starts from the layout's default visibilities;
		// this is why the branches below only need to change views away from those defaults.
		final View view = myInflater.inflate(R.layout.item_bjkj, null);
		final BJKJInfo bi = list.get(position);

		ImageView new_image = (ImageView) view.findViewById(R.id.new_image);
		// Example: mFlag "fromMsg" and mNum "3" mark rows 0 to 2. A non-numeric mNum makes
		// parseInt throw here.
		if ("fromMsg".equals(mFlag) && position < Integer.parseInt(mNum)) {
			new_image.setVisibility(View.VISIBLE);
		} else {
			new_image.setVisibility(View.GONE);
		}

		// With a null or empty avatar URL the image view keeps the layout's default picture.
		if (bi.getUserimg() != null && !bi.getUserimg().isEmpty()) {
			ImageView user_image = (ImageView) view
					.findViewById(R.id.user_image);
			imageLoader.displayImage(bi.getUserimg(), user_image, ImageLoaderOption.getOption());
		}

		LinearLayout huifuLayout = (LinearLayout) view
				.findViewById(R.id.huifu_layout);
		// Opens the detail screen with the whole item in the Bundle, so BJKJInfo must be
		// Serializable or the cast throws.
		huifuLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, BJKJDetailNewActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("bjkjinfo", (Serializable) list.get(position));
				b.putString("areaid", areaid);
				b.putString("fenxiang_classid", classid);
				i.putExtras(b);
				context.startActivity(i);
			}
		});

		TextView user_name = (TextView) view.findViewById(R.id.user_name);
		user_name.setText(bi.getUsername());
		TextView user_date = (TextView) view.findViewById(R.id.user_date);
		user_date.setText(bi.getAddtime());
		TextView content_str = (TextView) view.findViewById(R.id.content_str);
		// Only null hides the text; an empty string still leaves the view visible.
		if (bi.getContent() == null) {
			content_str.setVisibility(View.GONE);
		} else {
			content_str.setText(bi.getContent());
		}
		final ImageView oneImage = (ImageView) view
				.findViewById(R.id.one_image);
		final RelativeLayout lly_shengyin = (RelativeLayout) view
				.findViewById(R.id.lly_shengyin);
		// The whole image block runs only when the first entry is a non-empty string.
		if (bi.getImagelist() != null && bi.getImagelist().size() > 0
				&& bi.getImagelist().get(0).length() > 0) {
			PredicateLayout2 scroll_layout = (PredicateLayout2) view
					.findViewById(R.id.scroll_layout);
			scroll_layout.setValue(R.dimen.px10);
			// At most nine thumbnails are built; entries containing ".amr" get no thumbnail, but
			// they still use up one of the nine loop turns.
			for (int i = 0; i < bi.getImagelist().size() && i < 9; i++) {
				if (!bi.getImagelist().get(i).contains(".amr")) {
					int count = i;
					LinearLayout image_layout = (LinearLayout) myInflater
							.inflate(R.layout.item_mzsp_image, null);
					ImageView iv = (ImageView) image_layout
							.findViewById(R.id.picture);
					// Each thumbnail is forced to a square whose side is the px320 dimension.
					iv.setLayoutParams(new LinearLayout.LayoutParams(
							(int) context.getResources().getDimension(
									R.dimen.px320),
							(int) context.getResources().getDimension(
									R.dimen.px320)));
					// The captured index is i, the position in the image list counting any skipped
					// entries, and it is passed with the full-size list to the host's picture
					// viewer.
					final int mPosition = count;
					iv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Only these four host types react; with any other context the tap
							// does nothing.
							if (context instanceof BJKJActivity) {
								BJKJActivity b = (BJKJActivity) context;
								b.showPictures(bi.getLshowimg(), mPosition);
							}
							if (context instanceof GRZXActivity) {
								GRZXActivity b = (GRZXActivity) context;
								b.showPictures(bi.getLshowimg(), mPosition);
							}
							if (context instanceof WoDeDongTaiAcyivity) {
								WoDeDongTaiAcyivity b = (WoDeDongTaiAcyivity) context;
								b.showPictures(bi.getLshowimg(), mPosition);
							}
							if (context instanceof PeopleDTActivity) {
								PeopleDTActivity b = (PeopleDTActivity) context;
								b.showPictures(bi.getLshowimg(), mPosition);
							}
						}
					});
					imageLoader.displayImage(bi.getImagelist().get(i), iv, ImageLoaderOption.getOption());
					scroll_layout.addView(image_layout);
				}
				// For a one-item list the full-size image from getLshowimg is loaded into oneImage
				// and the grid is hidden, so getLshowimg must have at least one entry here.
				if (bi.getImagelist().size() == 1) {
					imageLoader.loadImage(bi.getLshowimg().get(0),
							ImageLoaderOption.getOption(),
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String arg0,
										View arg1) {
								}

								@Override
								public void onLoadingFailed(String arg0,
										View arg1, FailReason arg2) {
								}

								@Override
								public void onLoadingComplete(String arg0,
										View arg1, Bitmap arg2) {
									// 按2倍逐级缩小，直到图片适合屏幕宽度
									int zoom = 1;
									// Example: screenW 1080 and px100 of 100 give a width limit of
									// 980; a 3000x2000 bitmap goes zoom 1, 2, 4 and stops at
									// 750x500. Height is checked against screenW too. This relies
									// on setXY having set a positive screenW before the image
									// arrives.
									while (arg2.getWidth() / zoom > screenW
											- context.getResources()
													.getDimension(R.dimen.px100)
											|| arg2.getHeight() / zoom > screenW) {
										zoom *= 2;
									}
									oneImage.setLayoutParams(new LinearLayout.LayoutParams(
											arg2.getWidth() / zoom, arg2
													.getHeight() / zoom));
									oneImage.setImageBitmap(arg2);

								}

								@Override
								public void onLoadingCancelled(String arg0,
										View arg1) {
								}
							});
					// Only BJKJActivity and WoDeDongTaiAcyivity respond to a tap on the single
					// image.
					oneImage.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (context instanceof BJKJActivity) {
								BJKJActivity b = (BJKJActivity) context;
								b.showPictures(bi.getLshowimg(), bi.getImagelist().size());
							}
							if (context instanceof WoDeDongTaiAcyivity) {
								WoDeDongTaiAcyivity b = (WoDeDongTaiAcyivity) context;
								b.showPictures(bi.getLshowimg(), bi.getImagelist().size());
							}
						}
					});
					
					scroll_layout.setVisibility(View.GONE);
				}
				if (bi.getImagelist().size() == 0) {
					oneImage.setVisibility(View.GONE);
					scroll_layout.setVisibility(View.GONE);
				}
			}
		}
		final TextView zan_str = (TextView) view.findViewById(R.id.zan_str);
		zan_str.setText(bi.getZannum());
		TextView huifu_str = (TextView) view.findViewById(R.id.huifu_str);
		huifu_str.setText(bi.getRepcount());
		// The delete control appears when isadmin is "0" or when the post's jxtcode equals userId;
		// otherwise it stays at its layout default.
		if (isadmin.equals("0") || bi.getJxtcode().equals(userId)) {
			LinearLayout del_layoutn = (LinearLayout) view
					.findViewById(R.id.del_layoutn);
			TextView view1 = (TextView) view.findViewById(R.id.del_str);
			del_layoutn.setVisibility(View.VISIBLE);
			// Hosts get the message id and the adapter position, so the position must still match
			// the list when the dialog acts.
			del_layoutn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (context instanceof BJKJActivity) {
						BJKJActivity b = (BJKJActivity) context;
						b.showDelBJKJItemDialog(bi.getMsgid(), position);
					}
					if (context instanceof GRZXActivity) {
						GRZXActivity b = (GRZXActivity) context;
						b.showDelBJKJItemDialog(bi.getMsgid(), position);
					}
					if (context instanceof WoDeDongTaiAcyivity) {
						WoDeDongTaiAcyivity b = (WoDeDongTaiAcyivity) context;
						b.showDelBJKJItemDialog(bi.getMsgid(), position);
					}
					if (context instanceof PeopleDTActivity) {
						PeopleDTActivity b = (PeopleDTActivity) context;
						b.showDelBJKJItemDialog(bi.getMsgid(), position);
					}
				}
			});
		}
		final ImageView zanImage = (ImageView) view.findViewById(R.id.zan_image);
		// Only a BJKJActivity host sets the like icon: myzannum "0" selects the first drawable and
		// any other value selects the second.
		if (context instanceof BJKJActivity) {
			if (bi.getMyzannum().equals("0")) {
				zanImage.setBackgroundResource(R.drawable.zhutihuodongbang);
			} else {
				zanImage.setBackgroundResource(R.drawable.zhutihuodongbang2);
			}
		}

		LinearLayout zan_layout = (LinearLayout) view
				.findViewById(R.id.zan_layout);
		// Toggles the like: myzannum "0" calls zan, anything else calls zan_cancel. The zan_str
		// view is passed so the host can update the count in place; the adapter does not change
		// myzannum itself.
		zan_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (context instanceof BJKJActivity) {
					BJKJActivity b = (BJKJActivity) context;
					if (bi.getMyzannum().equals("0"))
						b.zan(bi.getMsgid(), zan_str, bi.getZannum(), position);
					else
						b.zan_cancel(bi.getMsgid(), zan_str, bi.getZannum(),
								position);
				}
				if (context instanceof WoDeDongTaiAcyivity) {
					WoDeDongTaiAcyivity b = (WoDeDongTaiAcyivity) context;
					if (bi.getMyzannum().equals("0"))
						b.zan(bi.getMsgid(), zan_str, bi.getZannum(), position);
					else
						b.zan_cancel(bi.getMsgid(), zan_str, bi.getZannum(),
								position);
				}
				if (context instanceof GRZXActivity) {
					GRZXActivity b = (GRZXActivity) context;
					if (bi.getMyzannum().equals("0"))
						b.zan(bi.getMsgid(), zan_str, bi.getZannum(), position);
					else
						b.zan_cancel(bi.getMsgid(), zan_str, bi.getZannum(),
								position);
				}
				if (context instanceof PeopleDTActivity) {
					PeopleDTActivity b = (PeopleDTActivity) context;
					if (bi.getMyzannum().equals("0"))
						b.zan(bi.getMsgid(), zan_str, bi.getZannum(), position);
					else
						b.zan_cancel(bi.getMsgid(), zan_str, bi.getZannum(),
								position);
				}
			}
		});

		// The voice area is shown only when a sound URL is present; otherwise it is hidden below.
		if (bi.getSpeechsound() != null && !bi.getSpeechsound().isEmpty()) {
			final ImageView body_sound_image = (ImageView) view
					.findViewById(R.id.body_sound_image);
			lly_shengyin.setVisibility(View.VISIBLE);
			body_sound_image.setVisibility(View.VISIBLE);

			lly_shengyin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Two of the hosts make the sound icon visible again before playing; the other
					// two only call playSound.
					if (context instanceof BJKJActivity) {
						body_sound_image.setVisibility(View.VISIBLE);
						BJKJActivity b = (BJKJActivity) context;
						b.playSound(body_sound_image, bi.getSpeechsound());
					}
					if (context instanceof WoDeDongTaiAcyivity) {
						body_sound_image.setVisibility(View.VISIBLE);
						WoDeDongTaiAcyivity b = (WoDeDongTaiAcyivity) context;
						b.playSound(body_sound_image, bi.getSpeechsound());
					}
					if (context instanceof GRZXActivity) {
						GRZXActivity b = (GRZXActivity) context;
						b.playSound(body_sound_image, bi.getSpeechsound());
					}
					if (context instanceof PeopleDTActivity) {
						PeopleDTActivity b = (PeopleDTActivity) context;
						b.playSound(body_sound_image, bi.getSpeechsound());
					}
				}
			});

		} else {
			lly_shengyin.setVisibility(View.GONE);
		}

		LinearLayout fenxiang_layout = (LinearLayout) view
				.findViewById(R.id.fenxiang_layout);
		// Tapping share closes the popup if it is open; otherwise it opens it full screen at the
		// bottom of the host window. Only BJKJActivity and WoDeDongTaiAcyivity are handled, and
		// their branches differ only in the share title.
		fenxiang_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (context instanceof BJKJActivity) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					} else {
						Display mDisplay = ((Activity) context)
								.getWindowManager().getDefaultDisplay();
						popupWindow.setHeight(mDisplay.getHeight());
						popupWindow.setWidth(wm.getDefaultDisplay().getWidth());
						popupWindow.showAtLocation(window.getDecorView(),
								Gravity.BOTTOM, 0, 0);
						// The popup view is shared by all rows, so each opening rebinds the
						// platform buttons to this row's share parameters, replacing the listeners
						// set by whichever row opened it last.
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
						btn_fenxiang_queding
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										if (popupWindow.isShowing()) {
											popupWindow.dismiss();
										}
									}
								});
						// The share text is the post content followed by the download link, and
						// the image is the first full-size picture, or an empty string when there
						// is none.
						Platform.ShareParams sp = new Platform.ShareParams();
						sp.setTitle("班级空间");
						sp.setTitleUrl("http://app.example/download/share.html");
						sp.setText(bi.getContent() + "http://app.example/download/share.html");
						if (bi.getLshowimg().size() != 0) {
							for (int i = 0; i < bi.getLshowimg().size(); i++) {
								sp.setImageUrl(bi.getLshowimg().get(0));
							}
						} else {
							sp.setImageUrl("");
						}
						sp.setSite("");
						sp.setSiteUrl("");
						lly_fenxiang_wenxin
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// ShareSDK is initialised on every tap before the platform
										// is fetched. An error posts 100 to the handler;
										// completion and cancel post nothing for this platform.
										ShareSDK.initSDK(context);
										Platform weixin = ShareSDK.getPlatform(
												context,
												WechatMoments.NAME);
										weixin.setPlatformActionListener(new PlatformActionListener() {

											@Override
											public void onError(
													Platform arg0, int arg1,
													Throwable arg2) {
												Message message = new Message();
												message.what = 100;
												handler.sendMessage(message);
											}

											@Override
											public void onComplete(
													Platform arg0, int arg1,
													HashMap<String, Object> arg2) {

											}

											@Override
											public void onCancel(Platform arg0,
													int arg1) {

											}
										});
										weixin.share(sp);
										System.out.println("微信");
									}

								});
						lly_fenxiang_qq_kongjian
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										ShareSDK.initSDK(context);
										Platform qzone = ShareSDK.getPlatform(
												context, QZone.NAME);
										// QZone reports all three outcomes: error 1, completion 2
										// and cancel 0, each turned into a toast by the handler.
										qzone.setPlatformActionListener(new PlatformActionListener() {

											@Override
											public void onError(Platform arg0,
													int arg1, Throwable arg2) {
												Message message = new Message();
												message.what = 1;
												handler.sendMessage(message);
											}

											@Override
											public void onComplete(
													Platform arg0, int arg1,
													HashMap<String, Object> arg2) {

												Message message = new Message();
												message.what = 2;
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
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										ShareSDK.initSDK(context);
										Platform weibo = ShareSDK.getPlatform(
												context, SinaWeibo.NAME);
										// Only errors are reported for Weibo, as code 99;
										// completion and cancel are silent.
										weibo.setPlatformActionListener(new PlatformActionListener() {

											@Override
											public void onError(Platform arg0,
													int arg1, Throwable arg2) {
												Message message = new Message();
												message.what = 99;
												handler.sendMessage(message);
											}

											@Override
											public void onComplete(
													Platform arg0, int arg1,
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
				// Same flow as the BJKJActivity branch above, with its own title; the QZone error
				// is also written to the log.
				if (context instanceof WoDeDongTaiAcyivity) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					} else {
						Display mDisplay = ((Activity) context)
								.getWindowManager().getDefaultDisplay();
						popupWindow.setHeight(mDisplay.getHeight());
						popupWindow.setWidth(wm.getDefaultDisplay().getWidth());
						popupWindow.showAtLocation(window.getDecorView(),
								Gravity.BOTTOM, 0, 0);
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
						btn_fenxiang_queding
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										if (popupWindow.isShowing()) {
											popupWindow.dismiss();
										}
									}
								});
						Platform.ShareParams sp = new Platform.ShareParams();
						sp.setTitle("活动专区-主题动态");
						sp.setTitleUrl("http://app.example/download/share.html");
						sp.setText(bi.getContent() + "http://app.example/download/share.html");
						if (bi.getLshowimg().size() != 0) {
							for (int i = 0; i < bi.getLshowimg().size(); i++) {
								sp.setImageUrl(bi.getLshowimg().get(0));
							}
						} else {
							sp.setImageUrl("");
						}
						sp.setSite("");
						sp.setSiteUrl("");
						lly_fenxiang_wenxin
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										ShareSDK.initSDK(context);
										Platform weixin = ShareSDK.getPlatform(
												context, WechatMoments.NAME);
										weixin.setPlatformActionListener(new PlatformActionListener() {

											@Override
											public void onError(
													Platform arg0, int arg1,
													Throwable arg2) {
												Message message = new Message();
												message.what = 100;
												handler.sendMessage(message);
											}

											@Override
											public void onComplete(
													Platform arg0, int arg1,
													HashMap<String, Object> arg2) {

											}

											@Override
											public void onCancel(Platform arg0,
													int arg1) {

											}
										});
										weixin.share(sp);
										System.out.println("微信");
									}

								});
						lly_fenxiang_qq_kongjian
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										ShareSDK.initSDK(context);
										Platform qzone = ShareSDK.getPlatform(
												context, QZone.NAME);
										qzone.setPlatformActionListener(new PlatformActionListener() {

											@Override
											public void onError(Platform arg0,
													int arg1, Throwable arg2) {
												Log.i("arg2", arg2.toString());
												Message message = new Message();
												message.what = 1;
												handler.sendMessage(message);
											}

											@Override
											public void onComplete(
													Platform arg0, int arg1,
													HashMap<String, Object> arg2) {

												Message message = new Message();
												message.what = 2;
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
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										ShareSDK.initSDK(context);
										Platform weibo = ShareSDK.getPlatform(
												context, SinaWeibo.NAME);
										weibo.setPlatformActionListener(new PlatformActionListener() {

											@Override
											public void onError(Platform arg0,
													int arg1, Throwable arg2) {
												Message message = new Message();
												message.what = 99;
												handler.sendMessage(message);
											}

											@Override
											public void onComplete(
													Platform arg0, int arg1,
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
			}
		});

		Log.i("kkkkkkkkkkkkkkk", bi.getVideo() + "");

		// The video area appears only for a non-empty video URL, and it is hidden again when no
		// preview image exists, so a video without a thumbnail gets no tap target.
		if (bi.getVideo() != null && !bi.getVideo().isEmpty()) {
			Log.i("kkkkkkkkkkkkkkk1", bi.getVideo() + "");
			RelativeLayout videoimage_layout = (RelativeLayout) view
					.findViewById(R.id.videoimage_layout);
			ImageView videoimage = (ImageView) view
					.findViewById(R.id.videoimage);
			ImageView view1 = (ImageView) view.findViewById(R.id.video_play);
			videoimage_layout.setVisibility(View.VISIBLE);
			// Only BJKJActivity and WoDeDongTaiAcyivity play the video; other hosts ignore the
			// tap.
			videoimage_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (context instanceof BJKJActivity) {
						BJKJActivity ba = (BJKJActivity) context;
						ba.playVideo(bi.getVideo());
					}
					if (context instanceof WoDeDongTaiAcyivity) {
						WoDeDongTaiAcyivity ba = (WoDeDongTaiAcyivity) context;
						ba.playVideo(bi.getVideo());
					}
				}
			});
			if (bi.getVideoimg() != null && !bi.getVideoimg().isEmpty()) {
				imageLoader.displayImage(bi.getVideoimg(), videoimage, ImageLoaderOption.getOption());
				videoimage.getLayoutParams();
			} else {
				videoimage_layout.setVisibility(View.GONE);
			}
		}

		TextView liulanTextView = (TextView) view
				.findViewById(R.id.liulanTextview);
		liulanTextView.setText("浏览次数 : " + bi.getLlnum());
		// Opens the viewer list for this post, passing its message id, current view count and
		// poster code.
		liulanTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转至查看界面
				Intent intent = new Intent();
				intent.setClass(context, ScanNumberActivity.class);
				intent.putExtra("msgid", bi.getMsgid());
				intent.putExtra("scanNum", bi.getLlnum());
				intent.putExtra("jxtcode", bi.getJxtcode());

				context.startActivity(intent);
			}
		});
		TextView likeTextView = (TextView) view.findViewById(R.id.like_view);
		// The like-names line stays at its layout default unless the string is non-empty.
		if (bi.getZanlist() != null && !bi.getZanlist().equals("")) {
			likeTextView.setVisibility(View.VISIBLE);
			likeTextView.setText(bi.getZanlist());
		}

		LinearLayout linearLayout = (LinearLayout) view
				.findViewById(R.id.comment_layout);

		// Each reply becomes its own TextView appended to comment_layout in list order.
		if (bi.getReplistsList() != null
				&& !(bi.getReplistsList().size() == 0)) {
			for (int j = 0; j < bi.getReplistsList().size(); j++) {
				TextView textView = new TextView(context);
				// LinkMovementMethod is needed so the ClickableSpan name spans receive taps.
				textView.setMovementMethod(LinkMovementMethod.getInstance());
				String comment = bi.getReplistsList().get(j).getRepusername();
				String reply = bi.getReplistsList().get(j).getRepto();
				// This String named context hides the adapter's Context field for the rest of the
				// loop body; the TextView above is created before it, so it still gets the real
				// Context.
				String context = bi.getReplistsList().get(j).getRepcontent();
				final Replist replist = bi.getReplistsList().get(j);
				textView.setText(getCommentBuilder(comment, reply, context,
						replist, bi.getMsgid()));
				// A tap on a name span sets mIsClickName first, so this click only clears the
				// flag; a tap elsewhere on the line reports the post and reply to mCallable.
				textView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mIsClickName)
							mIsClickName = false;
						else {
							if (mCallable != null) {
								MyLog.log("textView", "onClick");
								mCallable.onClick(bi, replist);
							}
						}
					}
				});
				linearLayout.addView(textView);
			}
		}
		return view;
	}

	/**
	 * Created as a field, so it is tied to the looper of the thread that builds the adapter, and
	 * it shows share results there even when a platform callback arrives on another thread. Codes:
	 * 0 canceled, 1 failed, 2 completed, 99 Weibo error, 100 WeChat error.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(context, R.string.share_canceled,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(context, R.string.share_failed,
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, R.string.share_completed,
						Toast.LENGTH_SHORT).show();
				break;

			case 99:
				Toast.makeText(context, "请检查网络或是否登录微博客户端",
						Toast.LENGTH_SHORT).show();
				break;
			case 100:
				Toast.makeText(context, "请检查网络或是否登录微信客户端",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/** 分享需要的内容 **/
	private int share_Succuss, share_failure, share_Cancel;

	/**
	 * 按限定宽高比例裁剪图片
	 * 
	 * @param srcBitmap
	 *            源文件bitmap
	 * @param limitWidth
	 *            限定宽度
	 * @param limitHeight
	 *            限定高度
	 * */
	public static Bitmap cutterBitmap(Bitmap srcBitmap, int limitWidth,
			int limitHeight) {

		// Keeps the target aspect ratio by keeping one source side and trimming the other, with
		// the source drawn at the top-left corner. Example: 800x600 with limit 400x400 becomes
		// 600x600 and cuts 200 px on the right, while 600x800 becomes 600x600 and cuts the bottom.
		float width = srcBitmap.getWidth();
		float height = srcBitmap.getHeight();

		float limitScale = (float) limitWidth / limitHeight;
		float srcScale = width / height;

		if (limitScale > srcScale) {
			height = limitHeight / (limitWidth / width);
		} else {

			width = limitWidth / (limitHeight / height);
		}
		Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(srcBitmap, 0, 0, new Paint());
		return bitmap;

	}

	/**
	 * 处理网络图片为流
	 * 
	 * @param path
	 *            图片地址
	 * */
	public static InputStream returnBitMap(String path) {
		// Opens an HTTP connection and returns its response stream, which the caller must close.
		// If connecting fails with an IOException it returns null.
		URL myFileUrl = null;
		InputStream is = null;
		try {
			myFileUrl = new URL(path);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();

		} catch (IOException e) {

			e.printStackTrace();
		}
		return is;
	}

	// 评论详情处理
	private SpannableStringBuilder getCommentBuilder(String comment,
			String reply, String context, Replist replist, String msgId) {
		// Builds "name: text" for a direct comment or "name 回复 reply : text" for a reply, then
		// makes the name or names clickable. A null or empty commenter gives an empty line, and
		// reply must not be null, since an empty string marks a direct comment.
		SpannableString spanStr = new SpannableString("");
		SpannableStringBuilder ssb;
		String str;
		if (comment == null || comment.equals("")) {
			ssb = new SpannableStringBuilder("");
		} else {
			if (reply.equals(""))
				str = comment + ": " + context;
			else
				str = comment + " 回复 " + reply + " : " + context;
			ssb = new SpannableStringBuilder(spanStr);
			ssb.append(str);
			String[] likeUsers;
			// The separator " 回复 " is four characters long. Example: comment "Ann" and reply "Bo"
			// give "Ann 回复 Bo : hi", with spans on 0 to 3 and on substring(7, 9), which is "Bo".
			if (reply.equals(""))
				likeUsers = new String[] { str.substring(0, comment.length()) };
			else
				likeUsers = new String[] {
						str.substring(0, comment.length()),
						str.substring(comment.length() + 4, reply.length() + 4
								+ comment.length()) };

			if (likeUsers.length > 0) {
				for (int i = 0; i < likeUsers.length; i++) {
					int start = 0;
					String name = likeUsers[i];
					// Span positions come from indexOf on the built string, so each span lands on
					// the first place that name text appears.
					start = str.indexOf(likeUsers[i]);
					Log.d("yzk", "likeUsers " + likeUsers[i] + " start "
							+ start + " end = " + (start + name.length()));
					// The span only sets the flag, and only when a callback is registered; the row
					// listener does the real work. The underline is switched off so names look
					// like plain text.
					ssb.setSpan(new ClickableSpan() {

						@Override
						public void onClick(View widget) {
							if (mCallable != null) {
								MyLog.log("ssb", "onClick");
								mIsClickName = true;
							}
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setUnderlineText(false);
						}
					}, start, start + name.length(), 0);
				}
			}
		}
		return ssb;
	}

	/**
	 * Implemented by the host to handle a tap on a comment line; it receives the post and the
	 * reply that was tapped.
	 */
	public interface commendCallable {
		void onClick(BJKJInfo info, Replist replist);
	}

	/**
	 * Until this is called, or with null, comment taps and name taps do nothing.
	 */
	public void setCommendCallable(commendCallable callable) {
		mCallable = callable;
	}

	/**
	 * Updates the view-count label of a row that is on screen without rebinding it. The position
	 * is a ListView position, and the list index is position - 1. Example: first visible 5 and
	 * position 7 give child 2 and item 6. The row must be visible, or getChildAt returns null.
	 */
	public void updateOne(ListView listview, int position) {
		int visiblePosition = listview.getFirstVisiblePosition();
		View view = listview.getChildAt(position - visiblePosition);
		TextView lltxt = (TextView) view.findViewById(R.id.liulanTextview);
		list.get(position - 1).setLlnum(list.get(position - 1).getLlnum() + 1);
		lltxt.setText("浏览次数： " + list.get(position - 1).getLlnum());
	}

}
