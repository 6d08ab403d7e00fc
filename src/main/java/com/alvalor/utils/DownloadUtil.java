/*
 * Downloads a file from a URL with afinal's FinalHttp into a fixed folder on external storage, and
 * passes progress, the saved file or the failure message to the caller's ProgressCallback.
 */
package com.alvalor.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class DownloadUtil {
    /**
     * Computed once, when the class loads, from the external storage root; it ends with a slash.
     */
    public static final String TARGET_PATH = Environment.getExternalStorageDirectory()+"/"+"shixing_download"+"/";

    public static void downloadAPK(Context context, String url, final ProgressCallback callback) {
        FinalHttp fh = new FinalHttp();
        String filename = url.substring(url.lastIndexOf("/"));
        fh.download(url, TARGET_PATH + filename, new AjaxCallBack<File>() {
            @Override
            public void onLoading(long count, long current) {
                // Both byte counts are cast to int, and the label shows only the bytes received so
                // far.
                callback.onLoading("下载进度"+current+"B", (int)count , (int)current);
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(File t) {
                callback.onSuccess(t);
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                callback.onFailure(strMsg);
                super.onFailure(t, errorNo, strMsg);
            }

        });
    }
}
