/*
 * Turns image Uris returned by pickers into file paths and decodes image files at a reduced size.
 * getPath handles file Uris, the three system document providers and plain content Uris. Both
 * query helpers read the MediaStore _data column through the content resolver. loadBitmap decodes
 * twice: first to learn the dimensions, then with a sample size.
 */
package com.alvalor.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 图片工具：从 Uri 取文件路径、按大小读取图片
 */
public class BitmapUtil {

	/**
	 * 取得相册等返回的 Uri 对应的文件路径
	 * 
	 * @param context
	 * @param uri
	 *            file:// 或 content:// 的 Uri
	 * @return 文件路径，取不到时为 null
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// Document ids have the form type:value. For example, primary:DCIM/a.jpg gives
			// split[0] = primary and split[1] = DCIM/a.jpg, which resolves to the external storage
			// root plus /DCIM/a.jpg.
			String[] split = docId.split(":");
			if ("com.android.externalstorage.documents".equals(uri
					.getAuthority())) {
				// 外部存储：primary:路径
				if ("primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/"
							+ split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(uri
					.getAuthority())) {
				// 下载：raw:路径 或 数字 id
				if (docId.startsWith("raw:")) {
					// Removes the four-character raw: prefix, so whatever follows it is returned
					// as the path.
					return docId.substring(4);
				}
				try {
					Uri contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"),
							Long.valueOf(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					// An id that is neither raw: nor numeric makes Long.valueOf throw, and the
					// path is reported as unknown.
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(uri
					.getAuthority())) {
				// 媒体库：image:id
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				// For image:42 this queries the images table with _id=42, passing the id as a
				// selection argument.
				return getDataColumn(context, contentUri, "_id=?",
						new String[] { split[1] });
			}
			// Reached for a document Uri from any other authority, or for external storage that is
			// not primary.
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		return null;
	}

	/**
	 * 相册返回的 Uri 的 _data 列（文件路径）；没有游标、没有该列或没有行时为 null
	 */
	public static String queryDataColumn(Context context, Uri uri) {
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection,
				null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			int columnIndex = cursor.getColumnIndex(projection[0]);
			// Checks the column index instead of calling getColumnIndexOrThrow, so a missing _data
			// column returns null rather than throwing.
			return (cursor.moveToFirst() && columnIndex >= 0) ? cursor
					.getString(columnIndex) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 查询 Uri 的 _data 列
	 */
	private static String getDataColumn(Context context, Uri uri,
			String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String[] projection = { MediaStore.MediaColumns.DATA };
		try {
			cursor = context.getContentResolver().query(uri, projection,
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws IllegalArgumentException if the provider has no
				// _data column; the finally block still closes the cursor.
				return cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 按路径读取图片，宽高都缩小到 maxSize 以内（按 2 的幂取样）
	 * 
	 * @param path
	 *            图片路径
	 * @param maxSize
	 *            最大边长（像素）
	 */
	public static Bitmap loadBitmap(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel memory
		// is allocated.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles until both sides fit, using integer division. A 4000x3000 image with maxSize
		// 1024 goes from 1 to 2 (2000 is still too wide) to 4 (1000x750), so sampleSize ends at 4.
		while (options.outWidth / sampleSize > maxSize
				|| options.outHeight / sampleSize > maxSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		// Only the second decode allocates pixels, at the size reduced by the power-of-two factor.
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
