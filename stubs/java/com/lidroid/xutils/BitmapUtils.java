/*
 * Stand-in for the xUtils library (com.lidroid.xutils), which is not served:
 * bitmap display handed on to Universal Image Loader (memory and disk cache, shared by
 * every BitmapUtils). Without a callback the bitmap becomes the image of an ImageView,
 * or the background of any other view.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapUtils {

	private final Context context;
	private final BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		defaultDisplayConfig.setBitmapConfig(config);
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, new DefaultBitmapLoadCallBack<T>());
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		final BitmapDisplayConfig config = defaultDisplayConfig;
		// xUtils returns at once when the container is null; this stub has no such check and goes
		// on with it.
		ContainerAware aware = new ContainerAware(container);
		if (TextUtils.isEmpty(uri)) {
			ImageLoader.getInstance().cancelDisplayTask(aware);
			// An empty uri reports failure with a null drawable here, where xUtils passes the
			// display config's load-failed drawable.
			callBack.onLoadFailed(container, uri, null);
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(config.getBitmapConfig())
				.displayer(new BitmapDisplayer() {
					@Override
					public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
						callBack.onLoadCompleted(container, uri, bitmap, config, from(loadedFrom));
					}
				}).build();
		// 本地文件路径交给 UIL 时要带 file://
		String loadUri = uri.startsWith("/") ? "file://" + uri : uri;
		ImageLoader.getInstance().displayImage(loadUri, aware, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				callBack.onLoadFailed(container, uri, null);
			}
		});
	}

	/** 清除内存和磁盘缓存 */
	public void clearCache() {
		clearMemoryCache();
		clearDiskCache();
	}

	public void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	public void clearDiskCache() {
		ImageLoader.getInstance().clearDiskCache();
	}

	private static BitmapLoadFrom from(LoadedFrom loadedFrom) {
		switch (loadedFrom) {
		case MEMORY_CACHE:
			return BitmapLoadFrom.MEMORY_CACHE;
		case DISC_CACHE:
			return BitmapLoadFrom.DISK_CACHE;
		default:
			return BitmapLoadFrom.URI;
		}
	}

	/**
	 * 让 UIL 按容器管理加载任务(同一容器的新加载取消旧加载); 图片由回调放入容器, 这里不放
	 */
	private static class ContainerAware extends ViewAware {

		ContainerAware(View view) {
			super(view);
		}

		@Override
		protected void setImageDrawableInto(Drawable drawable, View view) {
		}

		@Override
		protected void setImageBitmapInto(Bitmap bitmap, View view) {
		}
	}

	/** 没有回调时: ImageView 设为图片, 其它 View 设为背景; 失败时清空 */
	private class DefaultBitmapLoadCallBack<T extends View> extends BitmapLoadCallBack<T> {

		@Override
		public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			if (container instanceof ImageView) {
				((ImageView) container).setImageBitmap(bitmap);
			} else {
				container.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
			}
		}

		@Override
		public void onLoadFailed(T container, String uri, Drawable drawable) {
			if (container instanceof ImageView) {
				((ImageView) container).setImageDrawable(drawable);
			} else {
				container.setBackgroundDrawable(drawable);
			}
		}
	}
}
