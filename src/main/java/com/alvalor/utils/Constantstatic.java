/*
 * Gathers static image helpers. initImageLoader configures a caller-supplied ImageLoader once,
 * with a disk cache under a named directory. getimage and saveBitmapToSD form the upload path: a
 * picture is decoded at reduced size, then written as a JPEG into the folder that
 * getUploadMediaPath creates on demand. The helpers share no state, and because saveBitmapToSD
 * calls getUploadMediaPath on every save, the folder is recreated if it was removed.
 */
package com.alvalor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 公用的静态方法：图片加载初始化、上传图片的压缩与保存
 */
public class Constantstatic {

	/** 上传图片压缩后的最大宽高 */
	private static final float MAX_WIDTH = 480f;
	private static final float MAX_HEIGHT = 800f;

	/**
	 * 初始化图片加载类，磁盘缓存放在 SD 卡下的 cacheDir 目录
	 * 
	 * @param context
	 * @param imageLoader
	 * @param cacheDir
	 *            缓存目录名
	 */
	public static void initImageLoader(Context context,
			ImageLoader imageLoader, String cacheDir) {
		// Three loader threads in LIFO order mean the most recently requested images load first.
		// Only one decoded size per image is kept in memory, and the disk cache has no size limit.
		// This must run before the loader displays anything.
		File cacheFile = StorageUtils.getOwnCacheDirectory(context, cacheDir);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(new UnlimitedDiskCache(cacheFile))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build();
		imageLoader.init(config);
	}

	/**
	 * 上传文件目录（以 "/" 结尾）
	 */
	public static String getUploadMediaPath() {
		// The folder is created if missing, but the result of mkdirs is not checked, so the path
		// is returned even when creation failed.
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/eschool/uploadMedia/");
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath() + "/";
	}

	/**
	 * 按路径读取图片，并按比例缩小到 480x800 以内
	 * 
	 * @param srcPath
	 *            图片路径
	 */
	public static Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 先只读宽高
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 长边按 800、短边按 480 计算缩小倍数
		int be = (int) Math.max(Math.max(w, h) / MAX_HEIGHT, Math.min(w, h)
				/ MAX_WIDTH);
		// The factor is the larger of long side over 800 and short side over 480, truncated. A
		// 3000x4000 photo gives max(5.0, 6.25), so 6. A 400x300 picture gives max(0.5, 0.625),
		// which truncates to 0 and is raised to 1 here, so it is decoded at full size.
		if (be <= 0) {
			be = 1;
		}
		// The second decode reuses the same Options, so bounds-only mode must be switched off or
		// no pixels would be returned.
		newOpts.inJustDecodeBounds = false;
		newOpts.inSampleSize = be;
		return BitmapFactory.decodeFile(srcPath, newOpts);
	}

	/**
	 * 把图片以 JPEG 保存到上传目录，文件名为 name + ".jpg"
	 * 
	 * @param bitmap
	 * @param name
	 *            文件名（不含扩展名）
	 */
	public static void saveBitmapToSD(Bitmap bitmap, String name) {
		// An existing file with the same name is overwritten. Failures are only printed, so the
		// caller gets no signal that the save failed.
		File file = new File(getUploadMediaPath() + name + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The picture is written as JPEG at quality 80.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
