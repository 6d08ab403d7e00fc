/*
 * Base fragment that caches the application object at creation and gives subclasses one lazily
 * created progress dialog, plus a network and mobtype test used when building requests. Subclasses
 * call showProgressDialog before a request and dismissProgressDialog in its callbacks. The dialog
 * field is reused across calls: the first show creates it, and later shows only redisplay it.
 */
package com.alvalor.teschoolforandroidmobile.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.alvalor.teschoolforandroidmobile.vo.MyApplication;

/**
 * @类名称：BaseFragment.java
 * @描述： Fragment基类
 */
public class BaseFragment extends Fragment {
    protected ProgressDialog dialog;
    protected MyApplication myApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // myApp stays null until onCreate runs, and this cast requires the host activity's
        // application to be a MyApplication.
        myApp = (com.alvalor.teschoolforandroidmobile.vo.MyApplication) getActivity().getApplication();
    }

    protected static boolean ISCMCC(Context mContext, String mobtype) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // True only when there is no active network or it is not Wi-Fi, and mobtype upper-cased is
        // YD or LT; e.g. mobile data with "yd" gives true, while Wi-Fi gives false for any
        // mobtype. mobtype must be non-null.
        return (activeNetInfo == null || activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI)
                && ("YD".equals(mobtype.toUpperCase()) || "LT".equals(mobtype.toUpperCase()));
    }

    public void showProgressDialog() {
        try {
            if (dialog == null) {
                // Made not cancelable right after creation, so back presses and outside touches do
                // not close it; only dismissProgressDialog hides it.
                dialog = ProgressDialog.show(getActivity(), "", "数据加载中，请稍等", true, true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
            } else if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (WindowManager.BadTokenException e) {
            // The exception is printed and not rethrown, so the caller continues without a dialog.
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {
        // Any exception from dismissing is swallowed, so callers need no error handling here.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
