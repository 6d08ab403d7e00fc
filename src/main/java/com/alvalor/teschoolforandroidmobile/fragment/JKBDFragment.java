/*
 * Shows a list fetched from the server under a static header row and opens a detail screen for a
 * tapped entry. onCreateView builds the backing list and adapter, attaches the header, then calls
 * getJKBD. getJKBD's callback refills that same list in place and notifies the adapter. The click
 * handler reads from the list the callback fills, shifting the position by one for the header.
 * ISCMCC here follows the same logic as BaseFragment's, since this class extends Fragment
 * directly.
 */
package com.alvalor.teschoolforandroidmobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.activity.JKBDDetailActivity;
import com.alvalor.teschoolforandroidmobile.adapter.JKBDListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.JKBDInfo;
import com.alvalor.teschoolforandroidmobile.vo.MyApplication;
import com.alvalor.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名称：JKBDFragment.java
 * 
 */
public class JKBDFragment extends Fragment {
	View fragView;
	ListView listView;
	private ArrayList<JKBDInfo> jkbdInfos;
	private JKBDListAdapter jkbdListAdapter;
	private MyApplication myApp;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.jkbd_fragment, container, false);
		listView = (ListView) fragView.findViewById(R.id.listview);
		// myApp is set here, not in onCreate; getJKBD, called below, reads the user's school from
		// it.
		myApp = (MyApplication) getActivity().getApplication();
		jkbdInfos = new ArrayList<JKBDInfo>();
		// jkbdInfos is passed to the adapter and is later cleared and refilled in place, never
		// replaced, before the adapter is notified.
		jkbdListAdapter = new JKBDListAdapter(getActivity(), jkbdInfos);
		View headView = initHeadView();
		// The header is added before setAdapter, the order older platform versions require. With
		// one header, a list position equals the item index plus one.
		listView.addHeaderView(headView);
		listView.setAdapter(jkbdListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the header view
				if (position > 0) {					
					Intent intent = new Intent(getActivity(), JKBDDetailActivity.class);
					Bundle bundle = new Bundle();				
					// e.g. tapping position 3 sends jkbdInfos.get(2). The cast requires the
					// element to be Serializable at runtime.
					bundle.putSerializable("jkbdinfo", (Serializable) jkbdInfos.get(position - 1));					
					intent.putExtras(bundle);
					startActivity(intent);				    
				}
			}
		});
		// The request is made on each view creation, so recreating the view reloads the list.
		getJKBD();
		return fragView;
	}
	
	private View initHeadView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.head_item, null);
		return view;
	}
	
	private void getJKBD() {
		if(myApp==null){
			// Logs only; execution continues to the request below.
			Log.i("myApp", "null");
		}
		Api api = new Api(getActivity(), new CallBack() {
			@Override
			public void onSuccess(String response) {
				// The list is cleared before parsing, so entries from an earlier response are
				// dropped whatever this response holds.
				jkbdInfos.clear();
				JKBDInfo ji;
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only reCode 0 counts as success. Each element of the reObj array is parsed
					// from its string form into a JKBDInfo.
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
					    JSONArray jsonArray = jsonObject.getJSONArray("reObj");
					    for (int i = 0; i < jsonArray.length(); i++) {
					    	ji = JSONUtils.fromJson(jsonArray.getString(i),
									JKBDInfo.class);
							jkbdInfos.add(ji);
					    }
					    // A single notify after the loop redraws the list once for the whole
					    // batch.
					    jkbdListAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String message) {
			}
		});

		// The ISCMCC result is sent with the request as its last argument.
		api.getJKBDList(myApp.getUserSchool().getTeacherid(),
				myApp.getUserSchool().getAreaid(), "1000", "1",
				ISCMCC(getActivity(), myApp.getUserSchool().getMobtype()));
	}
	
	/**
	 * 判断是否为移动联通用户
	 * 
	 * @param mContext
	 * @param mobtype
	 * @return
	 */
	protected static boolean ISCMCC(Context mContext, String mobtype) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Same rule as BaseFragment.ISCMCC; e.g. no active network and mobtype "lt" gives true.
		return (activeNetInfo == null || activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI)
				&& ("YD".equals(mobtype.toUpperCase()) || "LT"
						.equals(mobtype.toUpperCase()));
	}
}
