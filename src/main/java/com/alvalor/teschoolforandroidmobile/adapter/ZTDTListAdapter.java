/*
 * Binds each BJKJInfo post in the list to a row inflated from item_ztdt, showing the avatar, name,
 * date, text, an optional strip of images, like and reply counts, and optional voice and video
 * areas. Taps are handed to the hosting Context, cast to ZTDTActivity, which shows pictures,
 * confirms deletes, toggles likes and plays sound or video. The share popup, its content view, the
 * Window and the WindowManager are passed in by the caller and shared by every row. Tapping a
 * row's share area toggles that popup and rebinds its three platform buttons so they share the
 * tapped post through ShareSDK.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.app.Activity;
import android.content.Context;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.ZTDTActivity;
import com.alvalor.teschoolforandroidmobile.vo.BJKJInfo;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

public class ZTDTListAdapter extends BaseAdapter {

	/** 页面扩展 */
	private LayoutInflater myInflater = null;

	private Context context;

	/**
	 * Holds the caller's list reference, so getCount reads its current size and changes made by
	 * the caller show after notifyDataSetChanged.
	 */
	ArrayList<BJKJInfo> list;

	private ImageLoader imageLoader;

	/**
	 * Compared with each post's getJxtcode to decide whether the delete link is shown.
	 */
	private String userId;
	
	private int width;

	/**
	 * One popup shared by all rows, so only one post's share targets are bound at a time.
	 */
	private PopupWindow popupWindow;

	private Window window;

	private WindowManager wm;

	/**
	 * Content view of the shared popup; the platform buttons and the confirm button are looked up
	 * inside it.
	 */
	private View view_popView;

	private LinearLayout lly_fenxiang_wenxin;

	private LinearLayout lly_fenxiang_qq_kongjian;

	private LinearLayout lly_fenxiang_weibo;

	private Button btn_fenxiang_queding;

	public ZTDTListAdapter(Context context,
			ArrayList<BJKJInfo> list, String userId,int width,
			PopupWindow popupWindow, Window window, WindowManager wm,
			View view_popView) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(this.context);
		this.userId=userId;
		this.width=width;
		this.popupWindow=popupWindow;
		this.window=window;
		this.wm=wm;
		this.view_popView=view_popView;
		// ImageLoader is a process-wide singleton; init is given a default configuration built
		// from this context.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		Log.i("///4",list.size()+"");
	}

	@Override
	public int getCount() {
		Log.i("绘制",list.size()+"");
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when earlier items are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row, so every listener below is attached to a fresh view and
		// captures this row's post and position.
		final View view = myInflater.inflate(R.layout.item_ztdt, null);
		final BJKJInfo bi=list.get(position);
		// The avatar is requested only for a non-null, non-empty URL; otherwise the layout's own
		// image stays.
		if(bi.getUserimg()!=null && !bi.getUserimg().isEmpty()){
			ImageView user_image = (ImageView) view.findViewById(R.id.user_image);
			imageLoader.displayImage(bi.getUserimg(),
					user_image,  ImageLoaderOption.getOption());
		}
		TextView user_name = (TextView) view.findViewById(R.id.user_name);
		user_name.setText(bi.getUsername());
		
		TextView user_date = (TextView) view.findViewById(R.id.user_date);
		user_date.setText(bi.getAddtime());
	
		TextView content_str = (TextView) view.findViewById(R.id.content_str);
		content_str.setText(bi.getContent());
		
		final RelativeLayout lly_shengyin=(RelativeLayout) view.findViewById(R.id.lly_shengyin);
		// Thumbnails are built only when the list has entries and its first entry is non-empty;
		// for example, a list holding just "" produces no thumbnails.
		if (bi.getImagelist()!=null && bi.getImagelist().size()>0 && bi.getImagelist().get(0).length()>0) {
			LinearLayout scroll_layout = (LinearLayout) view
					.findViewById(R.id.scroll_layout);
			for (int i = 0; i < bi.getImagelist().size(); i++) {
				// Copies the loop index into a final variable so each thumbnail's click listener
				// keeps its own index.
				final int count=i;
				LinearLayout image_layout = (LinearLayout) myInflater.inflate(R.layout.item_mzsp_image,null);
				ImageView iv = (ImageView) image_layout.findViewById(R.id.picture);
				iv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						ZTDTActivity activity = (ZTDTActivity) context;
						// Opens the full-size list getLshowimg at the tapped index, so that list
						// is expected to follow the same order as getImagelist.
						activity.showPictures(bi.getLshowimg(),count);
					}
				});
				imageLoader.displayImage(bi.getImagelist().get(i),iv,ImageLoaderOption.getOption());
				scroll_layout.addView(image_layout);
			}
		}
		// Final so the like handler can pass this TextView to the activity, which can then update
		// the count in place.
		final TextView zan_str = (TextView) view.findViewById(R.id.zan_str);
		zan_str.setText(bi.getZannum());
		TextView huifu_str = (TextView) view.findViewById(R.id.huifu_str);
		huifu_str.setText(bi.getRpnum());
		//删除按钮
		if (bi.getJxtcode().equals(userId)) {  //判断是否是发布人，如果不是则没有删除按钮
			TextView del_str = (TextView) view.findViewById(R.id.del_str);
			del_str.setVisibility(View.VISIBLE);
			//删除监听
			del_str.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					ZTDTActivity activity = (ZTDTActivity) context;
					activity.showDelBJKJItemDialog(bi.getMsgid(),position);
				}
			});
			
		}
		LinearLayout zan_layout = (LinearLayout) view.findViewById(R.id.zan_layout);
		//赞监听
		zan_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZTDTActivity activity = (ZTDTActivity) context;
				// "0" from getMyzannum means the user has not liked the post yet, so the tap likes
				// it; any other value cancels the like.
				if (bi.getMyzannum().equals("0")) {//是否赞过
					activity.zan(bi.getMsgid(),zan_str,bi.getZannum(),position);
				} else {
					activity.zan_cancel(bi.getMsgid(),zan_str,bi.getZannum(),position);
				}
			}
		});
		
		// The voice area is shown and wired only when the post has a non-empty sound URL.
		if (bi.getSpeechsound()!=null && !bi.getSpeechsound().isEmpty()) {
			final ImageView body_sound_image1 = (ImageView) view.findViewById(R.id.body_sound_image1);
			final ImageView body_sound_image = (ImageView) view.findViewById(R.id.body_sound_image);
			final TextView voice_view=(TextView) view.findViewById(R.id.voice_view);
			lly_shengyin.setVisibility(View.VISIBLE);
			body_sound_image.setVisibility(View.VISIBLE);
			voice_view.setVisibility(View.VISIBLE);
			// The label is set to a single space.
			voice_view.setText(" ");
			lly_shengyin.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// On tap, the second sound image is shown and the label hidden before the
					// image is handed to playSound.
					body_sound_image1.setVisibility(View.VISIBLE);
					voice_view.setVisibility(View.GONE);
					ZTDTActivity activity = (ZTDTActivity) context;
					
					activity.playSound(body_sound_image1, bi.getSpeechsound());
				}
			});
			
		}
		
		// 分享
		LinearLayout fenxiang_layout = (LinearLayout) view.findViewById(R.id.fenxiang_layout);
		fenxiang_layout.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// A second tap on any row's share area closes the popup instead of reopening it.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();

				} else {
					// The height comes from the activity's display and the width from the supplied
					// WindowManager, so the popup covers the full screen size before it is
					// anchored at the bottom.
					Display mDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
					popupWindow.setHeight(mDisplay.getHeight());
					popupWindow.setWidth(wm.getDefaultDisplay().getWidth());
					popupWindow.showAtLocation(window.getDecorView(),
							Gravity.BOTTOM, 0, 0);

					// The buttons are looked up and their listeners replaced on every open, so
					// they always share the post of the row tapped last.
					lly_fenxiang_wenxin = (LinearLayout) view_popView.findViewById(R.id.lly_fenxiang_wenxin);
					lly_fenxiang_qq_kongjian = (LinearLayout) view_popView.findViewById(R.id.lly_fenxiang_qq_kongjian);
					lly_fenxiang_weibo = (LinearLayout) view_popView.findViewById(R.id.lly_fenxiang_weibo);
					lly_fenxiang_wenxin = (LinearLayout) view_popView.findViewById(R.id.lly_fenxiang_wenxin);
					btn_fenxiang_queding = (Button) view_popView.findViewById(R.id.btn_fenxiang_queding);
					
					btn_fenxiang_queding.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (popupWindow.isShowing()) {
								popupWindow.dismiss();
							}
						}
					});	
					//页面分享
					
					final Platform.ShareParams sp = new Platform.ShareParams();
					sp.setTitle("活动专区-主题动态");
					sp.setTitleUrl("http://share.example/download/app.html"); // 标题的超链接
		            sp.setText(bi.getContent()+"http://share.example/download/app.html");  
		            // The image is the first entry of getLshowimg, or an empty string when that
		            // list is empty; getLshowimg must be non-null.
		            if(bi.getLshowimg().size()!=0){
		            	for (int i = 0; i < bi.getLshowimg().size(); i++) {
		            		sp.setImageUrl(bi.getLshowimg().get(0));
						}
		            }else{
		            	sp.setImageUrl("");
		            }
		            sp.setSite("");  
		            sp.setSiteUrl("");  
					lly_fenxiang_wenxin.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// 微信显示
							
							ShareSDK.initSDK(context);
							final Platform weixin = ShareSDK.getPlatform(context, WechatMoments.NAME);
							
							// The callbacks only log the share result.
							weixin.setPlatformActionListener(new PlatformActionListener() {
								public void onError(Platform arg0, int arg1,Throwable arg2) {
									Log.e("", "分享失败了");
									System.out.println("arg2.getMessage()--->"+arg2.getMessage());
								}

								public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
									Log.e("", "分享成功了");
								}

								public void onCancel(Platform arg0, int arg1) {
									Log.e("", "取消分享了");
								}
							});
							weixin.share(sp);
							
							System.out.println("微信");
						}
					});
					// QQ空间显示
					lly_fenxiang_qq_kongjian.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							ShareSDK.initSDK(context);
							// No action listener is set for QZone, so its result is not logged.
							final Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
							qzone.share(sp);
							System.out.println("QQ空间");
						}
					});
					// 新浪微博显示
					lly_fenxiang_weibo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ShareSDK.initSDK(context);
							final Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
							weibo.setPlatformActionListener(new PlatformActionListener() {
								public void onError(Platform arg0, int arg1,Throwable arg2) {
									Log.e("", "分享失败了");
									System.out.println("arg2.getMessage()--->"+arg2.getMessage());
								}

								public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
									Log.e("", "分享成功了");
								}

								public void onCancel(Platform arg0, int arg1) {
									Log.e("", "取消分享了");
								}
							});
							weibo.share(sp);
							
							System.out.println("新浪微博");
						}
					});
				}
			}
		});
		
		// The video area appears only for a non-empty video URL.
		if(bi.getVideo()!=null && !bi.getVideo().isEmpty())	{
			RelativeLayout videoimage_layout=(RelativeLayout) view.findViewById(R.id.videoimage_layout);
			videoimage_layout.setVisibility(View.VISIBLE);
			videoimage_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Unlike the other handlers, this one checks the context type, so a tap does
					// nothing outside ZTDTActivity.
					if (context instanceof ZTDTActivity) {
						ZTDTActivity activity = (ZTDTActivity) context;
						activity.playVideo(bi.getVideo());
					}
				}
			});
			ImageView videoimage = (ImageView) view.findViewById(R.id.videoimage);
			ImageView videoPlay = (ImageView) view.findViewById(R.id.video_play);
			// The video thumbnail is loaded only when its URL is non-empty.
			if(bi.getVideoimg()!=null && !bi.getVideoimg().isEmpty()){
				imageLoader.displayImage(bi.getVideoimg(),videoimage,ImageLoaderOption.getOption());
			}
			
		}
		
		return view;
	}

}
