/*
 * Fetches a video list from the server and shows it in a grid of WXSPListAdapter cells sized from
 * the screen width. flag and num come from the fragment arguments and are read in onCreateView
 * before initView builds the adapter. initView must run before getData, which uses myApp and the
 * adapter's wxspInfos list. getData appends each parsed WXSPInfo to that list. Both the adapter
 * and the request receive ISCMCC's network-and-carrier result.
 */
package com.king.simplephotochoose.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.WXSPListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.MyApplication;
import com.alvalor.teschoolforandroidmobile.vo.WXSPInfo;
import com.alvalor.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZjspFragment extends Fragment {
	private static final String TAG = "ZjspFragment";
	private View view;

	private GridView mGV;
	private WXSPListAdapter wxspListAdapter;
	private ArrayList<WXSPInfo> wxspInfos;
	private MyApplication myApp;
	private String mFlag;
	private String mNum;

	/**
	 * The values go into the arguments rather than fields, so they are still there when the system
	 * recreates the fragment through the empty constructor.
	 */
	public ZjspFragment(String flag, String num) {
		Bundle args = new Bundle();
		args.putString("flag", flag);
		args.putString("num", num);
		setArguments(args);
	}

	public ZjspFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.zjsp, container, false);
		mFlag = getArguments().getString("flag");
		mNum = getArguments().getString("num");
		this.initView();
		this.getData();
		return view;
	}

	private void initView() {
		myApp = (MyApplication) getActivity().getApplication();
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The adapter takes this pixel width.
		int width = metric.widthPixels; // 屏幕宽度（像素）

		wxspInfos = new ArrayList<WXSPInfo>();
		wxspListAdapter = new WXSPListAdapter(getActivity(), wxspInfos, width,
				mFlag, mNum,
				ISCMCC(getActivity(), myApp.getUserSchool()
						.getMobtype()));
		mGV = (GridView) view.findViewById(R.id.gridView);
		mGV.setAdapter(wxspListAdapter);
	}

	/**
	 * 从服务器获取视频列表
	 */
	private void getData() {
		new Api(getActivity(), new CallBack() {
			@Override
			public void onSuccess(String response) {
				Log.i("test================", "response = " + response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					// 防止服务器返回错误，导致解析异常
					if (jsonObject.has("retCode")
							&& jsonObject.getInt("retCode") == 0) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("retObj");
						for (int i = 0; i < jsonArray.length(); i++) {
							// Each array element is read back as a JSON string and mapped onto
							// WXSPInfo. Rows are appended after any already present.
							wxspInfos.add((WXSPInfo) JSONUtils.fromJson(
									jsonArray.getString(i), WXSPInfo.class));
						}
						wxspListAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String message) {
			}
		}).getVideo(myApp.getUserSchool().getTeacherid(), myApp.getUser_2()
				.getUser_pw(), "1000", "1",
				ISCMCC(getActivity(), myApp.getUserSchool()
						.getMobtype()));
	}

	// 非WiFi网络且运营商为YD或LT时返回true
	protected static boolean ISCMCC(Context mContext, String mobtype) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Type 1 is ConnectivityManager.TYPE_WIFI, and a null active network counts as not WiFi.
		// mobtype is compared ignoring case. On mobile data with "yd" the result is true; on WiFi
		// it is false whatever the carrier.
		return (!(activeNetInfo != null && activeNetInfo.getType() == 1) && ("YD"
				.equals(mobtype.toUpperCase()) || "LT".equals(mobtype
				.toUpperCase())));

	}
}
