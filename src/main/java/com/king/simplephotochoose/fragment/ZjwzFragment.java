/*
 * Shows a paged, pull-to-refresh list of posts fetched for the key stored in the fragment
 * arguments, and opens a detail screen when a row is tapped. onCreateView reads the key, wires the
 * list and its listeners in initView, then loads page 1. Pulling down reloads page 1, and reaching
 * the last row asks for the next page until a short page marks the end. Every request shows one
 * shared progress dialog that its callback hides, and replies are parsed into FMPDDetail items
 * appended to the list handed to the adapter. zanAndCol sends a like or unlike and tells the
 * adapter to flip its like state.
 */
package com.king.simplephotochoose.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.activity.PostDetailActivity;
import com.alvalor.teschoolforandroidmobile.adapter.JTJYListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.FMPDDetail;
import com.alvalor.teschoolforandroidmobile.vo.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZjwzFragment extends Fragment {

	private static final int SEEDETAIL = 1002;
	private View view;
	private ArrayList<FMPDDetail> list;
	private MyApplication myApp;
	private JTJYListAdapter fmpdDetailListAdapter;
	private PullToRefreshListView fmpdptrlt;
	private ListView fmpdListView;
	private int screenWidth;
	/**
	 * One-based page number sent with each request; it is moved ahead before a next-page request
	 * and moved back if that request fails.
	 */
	private int pageNum = 1;
	/**
	 * Set once a page returns fewer than 20 items; it blocks further next-page loads until a
	 * refresh clears it.
	 */
	private boolean isLastPage = false;
	protected ProgressDialog dialog;
	private String paramKey;
	
	public ZjwzFragment(){
	}

	/**
	 * The key goes into the arguments bundle, which the framework restores when it recreates the
	 * fragment through the no-argument constructor, so onCreateView reads it from there.
	 */
	public ZjwzFragment(String paramKey){
		Bundle args = new Bundle();
		args.putString("paramKey", paramKey);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.zjwz, container ,false);
		// Requires arguments to have been set, as the key constructor does; otherwise
		// getArguments() gives nothing to read from.
		paramKey = getArguments().getString("paramKey");
		initView();
		getListItem(true);
		return view;
	}

	private void initView() {
		myApp = (MyApplication) getActivity().getApplication();
		list = new ArrayList<FMPDDetail>();
		WindowManager wm = getActivity().getWindowManager();
		Display dp = wm.getDefaultDisplay();
		screenWidth = dp.getWidth();
		fmpdptrlt = (PullToRefreshListView) view.findViewById(R.id.fmpddetailList);
		fmpdListView = fmpdptrlt.getRefreshableView();

		// The adapter gets the same list object that initItem appends to and list.clear() empties,
		// along with the teacher id.
		fmpdDetailListAdapter = new JTJYListAdapter(getActivity(), list,
				myApp.getUserSchool().getTeacherid());

		fmpdDetailListAdapter.setWidth(screenWidth);
		fmpdDetailListAdapter.setFragment(this);
		fmpdListView.setAdapter(fmpdDetailListAdapter);

		fmpdptrlt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getListItem(true);
			}
		});
		
		fmpdptrlt.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Without this guard every scroll to the bottom after the end was reached would
				// send another request for an empty page.
				if (!isLastPage) {
					getListItem(false);
				}
			}
		});
		fmpdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Tapping the first post gives position 1, which reads list index 0.
				Intent i = new Intent(getActivity(),
						PostDetailActivity.class);
				Bundle b = new Bundle();
				// position is offset by one for the pull-to-refresh header
				b.putSerializable("fmpddetail", (Serializable) list.get(arg2 - 1));
				i.putExtras(b);
				startActivityForResult(i, SEEDETAIL);
			}
		});
	}

	/**
	 * Passing true reloads from page 1 and clears the last-page flag. Passing false moves pageNum
	 * one page ahead before the request, and back if the request fails.
	 */
	protected void getListItem(final boolean flag) {
		showProgressDialog();
		if (flag) {
			pageNum = 1;
			isLastPage = false;
		} else {
			// After page 1, reaching the bottom sends page 2; if that fails, onFailure sets
			// pageNum back to 1, so the next attempt asks for page 2 again.
			pageNum++;
		}
		Api api = new Api(getActivity(), new CallBack() {

			@Override
			public void onSuccess(String msg) {
				Log.i("test", "postlist=" + msg);
				dismissProgressDialog();
				// On refresh, old rows are cleared only once a reply arrives, so they stay visible
				// while loading and survive a failed refresh.
				if (flag) {
					list.clear();
					fmpdDetailListAdapter.notifyDataSetChanged();
					fmpdptrlt.onRefreshComplete();
				}
				try {
					JSONObject json = new JSONObject(msg);
					// Only retCode 0 adds items; with any other code, or JSON that does not parse,
					// nothing is added, and on a refresh the list stays empty.
					if(json.has("retCode") && json.getInt("retCode") == 0){
						JSONArray jsonArray = json.getJSONArray("retObj");
						initItem(jsonArray);
						// 20 matches the page size sent below; a final page of 13 sets the flag at
						// once, while a final page of exactly 20 leads to one more request whose
						// empty array then sets it.
						if (jsonArray.length() < 20) {
							isLastPage = true;
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String msg) {
				Log.i("test", "message=" + msg);
				dismissProgressDialog();
				if (flag) {
					fmpdptrlt.onRefreshComplete();
				} else {
					pageNum--;
				}
			}
		});
		// The page number and page size of 20 are sent as strings, followed by the teacher id and
		// the carrier flag from ISCMCC.
		api.getFMPDItemDetailNew(myApp.getUserSchool().getAreaid(), "postlist",
				paramKey, "", pageNum + "", 20 + "", myApp.getUserSchool()
						.getTeacherid(), ISCMCC(getActivity(),
								myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Copies each known field only when the key is present, so absent keys leave the FMPDDetail
	 * defaults; rows are appended in server order after the existing ones, and an entry that is
	 * not an object throws, keeping the rows added before it.
	 */
	protected void initItem(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			FMPDDetail fmpdDetail = new FMPDDetail();
			if (jsonObject.has("iszan"))
				fmpdDetail.setIszan(jsonObject.getString("iszan"));
			if (jsonObject.has("iscol"))
				fmpdDetail.setIscol(jsonObject.getString("iscol"));
			if (jsonObject.has("zannum"))
				fmpdDetail.setZannum(jsonObject.getString("zannum"));
			if (jsonObject.has("ydnum"))
				fmpdDetail.setYdnum(jsonObject.getString("ydnum"));
			if (jsonObject.has("imagestr"))
				fmpdDetail.setImagestr(jsonObject.getString("imagestr"));
			if (jsonObject.has("postid"))
				fmpdDetail.setPostid(jsonObject.getString("postid"));
			if (jsonObject.has("pid_gradeid"))
				fmpdDetail.setPid_gradeid(jsonObject.getString("pid_gradeid"));
			if (jsonObject.has("pid_gradename"))
				fmpdDetail
						.setPid_gradename(jsonObject.getString("pid_gradename"));
			if (jsonObject.has("sendid"))
				fmpdDetail.setSendid(jsonObject.getString("sendid"));
			if (jsonObject.has("sendname"))
				fmpdDetail.setSendname(jsonObject.getString("sendname"));
			if (jsonObject.has("title"))
				fmpdDetail.setTitle(jsonObject.getString("title"));
			if (jsonObject.has("postcontent"))
				fmpdDetail.setPostcontent(jsonObject.getString("postcontent"));
			if (jsonObject.has("submittime"))
				fmpdDetail.setSubmittime(jsonObject.getString("submittime"));
			if (jsonObject.has("replaycou"))
				fmpdDetail.setReplaycou(jsonObject.getString("replaycou"));
			if (jsonObject.has("userimg"))
				fmpdDetail.setUserimg(jsonObject.getString("userimg"));
			if (jsonObject.has("q_gradetype"))
				fmpdDetail.setQ_gradetype(jsonObject.getString("q_gradetype"));
			if (jsonObject.has("SerialNumber"))
				fmpdDetail.setSerialNumber(jsonObject.getString("SerialNumber"));

			list.add(fmpdDetail);
		}
		fmpdDetailListAdapter.notifyDataSetInvalidated();
		fmpdDetailListAdapter.notifyDataSetChanged();
	}

	/**
	 * Only coltype "4" with opera "coladd" or "qxcol" changes the adapter's like state and shows a
	 * toast; any other pair, or a failure, just hides the dialog.
	 */
	public void zanAndCol(final String q_gradeid, final String opera,
			final String coltype) {
		showProgressDialog();
		Api api = new Api(getActivity(), new CallBack() {

			@Override
			public void onSuccess(String msg) {
				Log.i("success", msg + "/");
				dismissProgressDialog();
				if (opera.equals("coladd") && coltype.equals("4")) {
					Toast.makeText(getActivity(), "点赞成功", Toast.LENGTH_SHORT)
							.show();
					fmpdDetailListAdapter.changeZan(true);
				} else if (opera.equals("qxcol") && coltype.equals("4")) {
					Toast.makeText(getActivity(), "已取消赞", Toast.LENGTH_SHORT)
							.show();
					fmpdDetailListAdapter.changeZan(false);
				}
			}

			@Override
			public void onFailure(String msg) {
				Log.i("fail", msg);
				dismissProgressDialog();
			}
		});
		api.zanAndCol(q_gradeid, myApp.getUserSchool().getTeacherid(), opera,
				coltype,
				ISCMCC(getActivity(), myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Returns true only when the active network is not Wi-Fi and mobtype, upper-cased, is "YD" or
	 * "LT"; with no active network and mobtype "yd" the result is true, while on Wi-Fi it is
	 * always false.
	 */
	protected static boolean ISCMCC(Context mContext, String mobtype) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return false;
		} else if ("YD".equals(mobtype.toUpperCase())
				|| "LT".equals(mobtype.toUpperCase())) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * One dialog is created and then reused; it cannot be cancelled, so it stays up until a
	 * callback hides it. With two requests open, the first reply hides it. A BadTokenException
	 * from a window that is gone is caught and printed.
	 */
	public void showProgressDialog() {
		try {
			if (dialog == null) {
				dialog = ProgressDialog.show(getActivity(), "", "数据加载中，请稍等",
						true, true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
			} else if (!dialog.isShowing()) {
				dialog.show();
			}
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the dialog only if it is showing, and ignores any exception thrown while dismissing
	 * it.
	 */
	public void dismissProgressDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {

		}
	}

}
