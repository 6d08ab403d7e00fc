/*
 * Shows a paged list loaded from Api.getSPTJList for the first class in the app's class list. It
 * supports pull-to-refresh and loads the next page when the last row becomes visible.
 * getSPTJ(true) resets to page 1 and replaces the rows, while getSPTJ(false) appends the next
 * page. currentPage and isLastPage carry the paging state between calls. The fragment keeps its
 * own progress dialog and network check, because it extends the support Fragment directly.
 */
package com.alvalor.teschoolforandroidmobile.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.activity.SPTJDetailActivity_Z;
import com.alvalor.teschoolforandroidmobile.adapter.SPTJ_Base;
import com.alvalor.teschoolforandroidmobile.vo.MyApplication;
import com.alvalor.teschoolforandroidmobile.vo.SPTJInfo;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;
import com.alvalor.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPTJFragment extends Fragment {

	View fragView;
	MyApplication myApp;
	PullToRefreshListView bodyList;
	ListView listView;

	private ArrayList<SPTJInfo> sptjInfos;
	private SPTJ_Base base;
	private String mFlag = "0";
	private String mNum = "0";
	/**
	 * The 1-based page last requested. It is moved forward before a load-more request and moved
	 * back when that request fails.
	 */
	private int currentPage = 1;
	/**
	 * This is compared with the returned row count, but getSPTJ sends the literal "20", so the two
	 * must change together.
	 */
	private final int pageSize = 20;
	/**
	 * Once this is set, reaching the last row no longer requests pages until a refresh clears it.
	 */
	private boolean isLastPage = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.sptj_fragment, container, false);
		myApp = (MyApplication) getActivity().getApplication();

		// The extras come from the host activity's intent; when a key is absent, its default "0"
		// stays.
		Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null && bundle.getString("mFlag") != null) {
			mFlag = bundle.getString("mFlag");
		}
		if (bundle != null && bundle.getString("mNum") != null) {
			mNum = bundle.getString("mNum");
		}

		bodyList = (PullToRefreshListView) fragView.findViewById(R.id.body_list);
		sptjInfos = new ArrayList<SPTJInfo>();
		base = new SPTJ_Base(getActivity(), sptjInfos, mFlag, mNum);
		bodyList.setAdapter(base);

		// The click listener goes on the inner ListView, so its positions count the
		// pull-to-refresh header row.
		listView = bodyList.getRefreshableView();

		bodyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getSPTJ(true);
			}
		});

		bodyList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (!isLastPage) {
					getSPTJ(false);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						SPTJDetailActivity_Z.class);
				Bundle bundle = new Bundle();
				// 列表带有下拉刷新头部，位置需减一
				bundle.putSerializable("sptjinfo", (Serializable) sptjInfos.get(position - 1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// The first load goes through the refresh path, so currentPage starts at 1.
		getSPTJ(true);
		return fragView;
	}

	@SuppressLint("InflateParams")
	private void getSPTJ(final boolean isRefresh) {
		showProgressDialog();
		
		if (isRefresh) {
			isLastPage = false;
			currentPage = 1;
		} else {
			currentPage++;
		}
		Api api = new Api(getActivity(), new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				if (isRefresh) {
					bodyList.onRefreshComplete();
					// Rows are cleared only when a response arrives, so a failed refresh keeps the
					// rows already shown.
					sptjInfos.clear();
				}

				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("reObj");
						// A short page marks the end. Exactly 20 rows leave isLastPage false, so
						// one more request follows, and an empty page then ends paging.
						if (jsonArray.length() < pageSize) {
							isLastPage = true;
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							SPTJInfo si = JSONUtils.fromJson(jsonArray.getString(i), SPTJInfo.class);
							sptjInfos.add(si);
						}
					} else if (!isRefresh) {
						// A rejected load-more gives back the page number it took, as onFailure
						// does.
						currentPage--;
					}
					base.notifyDataSetChanged();
				} catch (JSONException e) {
					base.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				if (isRefresh) {
					bodyList.onRefreshComplete();
				} else {
					currentPage--;
				}
			}
		});

		// The first entry of the class list is always used; the page size is sent as "20" and the
		// page as currentPage in text form.
		api.getSPTJList(myApp.getUserSchool().getTeacherid(), myApp
				.getUserSchool().getSchid(), ((UserClass) myApp.getClassList().get(0))
				.getClassid(), myApp.getUserSchool().getAreaid(), "20",
				currentPage + "", ISCMCC(getActivity(), myApp.getUserSchool()
						.getMobtype()));
	}

	/**
	 * Returns true only when the active network is not Wi-Fi and mobtype, in upper case, is "YD"
	 * or "LT". On Wi-Fi it returns false; with no active network and mobtype "lt" it returns true.
	 */
	protected static boolean ISCMCC(Context mContext, String mobtype) {
		boolean flag = true;
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			flag = false;
		}
		if (flag
				&& ("YD".equals(mobtype.toUpperCase()) || "LT".equals(mobtype
						.toUpperCase()))) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * A single dialog is created lazily and then reused by showProgressDialog.
	 */
	protected ProgressDialog dialog;

	public void showProgressDialog() {
		try {
			if (dialog == null) {
				dialog = ProgressDialog.show(getActivity(), "", "数据加载中，请稍等",
						true, true);
				dialog.setCanceledOnTouchOutside(false);
				// setCancelable(false) overrides the cancelable true passed to show, so the user
				// cannot dismiss the dialog while loading.
				dialog.setCancelable(false);
			} else if (!dialog.isShowing()) {
				dialog.show();
			}
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	public void dismissProgressDialog() {
		try {
			// Any exception from dismissing is ignored, so the callbacks can always call this.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
		}
	}
}
