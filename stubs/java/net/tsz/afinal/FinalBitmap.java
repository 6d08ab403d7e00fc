/*
 * Stand-in for the afinal library (net.tsz.afinal), which is not served:
 * image display handed on to Universal Image Loader (memory and disk cache).
 */
package net.tsz.afinal;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class FinalBitmap {

	private static FinalBitmap mFinalBitmap;

	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	private FinalBitmap() {
	}

	public static synchronized FinalBitmap create(Context ctx) {
		if (mFinalBitmap == null) {
			mFinalBitmap = new FinalBitmap();
		}
		return mFinalBitmap;
	}

	/** 以 imageWidth x imageHeight 的大小加载 uri 显示到 imageView; uri 为空时不做任何事 */
	public void display(ImageView imageView, String uri, int imageWidth, int imageHeight) {
		if (TextUtils.isEmpty(uri) || imageView == null) {
			return;
		}
		if (uri.startsWith("/")) {
			uri = "file://" + uri;
		}
		ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView), options,
				new ImageSize(imageWidth, imageHeight), null, null);
	}
}
