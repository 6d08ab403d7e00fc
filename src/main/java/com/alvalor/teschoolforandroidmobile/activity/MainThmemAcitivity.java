/*
 * Shows a pull-to-refresh list of theme activities that are loaded from the server page by page,
 * with a custom header row above them. onCreate reads the launching Intent's extras and the
 * logged-in user's details, then sets up the refresh, last-item and item-click listeners. All
 * loading goes through mainTheme, which moves the shared page counter, calls Api, and appends the
 * parsed entries of the "reObj" array to mainThemeslist. The adapter is built over that same list,
 * so every change to the list is followed by notifyDataSetChanged.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.HdzqAdapter;
import com.alvalor.teschoolforandroidmobile.vo.MainTheme;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainThmemAcitivity extends BaseActivity {

	/**
	 * Backing list shared with hdzqAdapter; mainTheme clears it on refresh and appends each page,
	 * so list index equals click position minus 2.
	 */
	private ArrayList<MainTheme> mainThemeslist;
	private LayoutInflater myInflater = null;

	private PullToRefreshListView hdzqlist;
	private ListView listView;

	private HdzqAdapter hdzqAdapter;
	/**
	 * Page number sent with each request: reset to 1 on refresh, raised before a load-more request
	 * and lowered again if that request fails.
	 */
	private int page = 1;

	/**
	 * Copies of the logged-in user's details taken in onCreate; of these only mobile is read
	 * again, when a web page URL is built.
	 */
	private String userid = "";
	private String usepsw = "";
	private String mobile = "";
	private String areaid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hdzqlist);
		myInflater = LayoutInflater.from(this);
		// Kept final so the listeners and mainTheme can read schid, areaid and jxtcode from it on
		// every later request; the launching intent must carry extras, because getString is called
		// on the bundle directly.
		final Bundle bundle = this.getIntent().getExtras();
		Log.i("iuy", bundle.getString("jxtcode") + "");
		// The first load is a refresh, so the request starts at page 1.
		mainTheme(bundle, true);

		final View headerView = initHeadView();

		mainThemeslist = new ArrayList<MainTheme>();

		userid = USERSCHOOL.getTeacherid();
		usepsw = myApp.getUser_2().getUser_pw();
		mobile = myApp.getUserSchool().getMobile();
		areaid = myApp.getUserSchool().getAreaid();

		hdzqAdapter = new HdzqAdapter(MainThmemAcitivity.this, mainThemeslist);
		hdzqlist = (PullToRefreshListView) findViewById(R.id.hdzqlist);
		listView = hdzqlist.getRefreshableView();
		// The header is added to the inner ListView; together with the pull-to-refresh header it
		// shifts data rows down by 2 positions.
		listView.addHeaderView(headerView);
		hdzqlist.setAdapter(hdzqAdapter);
		// Pulling down reloads from page 1 and replaces the list contents.
		hdzqlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				mainTheme(bundle, true);
			}
		});
		// Reaching the last item requests the next page, which is appended.
		hdzqlist.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				mainTheme(bundle, false);

			}
		});

		hdzqlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表前两项为刷新头部和自定义头部，不对应数据
				if (position - 2 < 0 || position - 2 >= mainThemeslist.size()) {
					return;
				}
				// The branches test title, banner and H5 URL against "": all empty, or only the
				// URL set, shows a toast; any other case with a URL opens WebViewActivity; title
				// or banner without a URL opens ZTDTActivity. A null field counts as non-empty,
				// since !"".equals(null) is true; for example, title "A", banner null and url ""
				// opens ZTDTActivity.
				if ("".equals(mainThemeslist.get(position - 2).getThemetitle())
						&& "".equals(mainThemeslist.get(position - 2).getBanner())
						&& "".equals(mainThemeslist.get(position - 2).getH5url())) {
					Toast.makeText(MainThmemAcitivity.this, "暂无主题活动", 0).show();
				} else if ("".equals(mainThemeslist.get(position - 2)
						.getThemetitle())
						&& "".equals(mainThemeslist.get(position - 2).getBanner())
						&& !"".equals(mainThemeslist.get(position - 2).getH5url())) {
					Toast.makeText(MainThmemAcitivity.this, "暂无主题活动", 0).show();
				} else if ("".equals(mainThemeslist.get(position - 2)
						.getThemetitle())
						&& !"".equals(mainThemeslist.get(position - 2).getBanner())
						&& !"".equals(mainThemeslist.get(position - 2).getH5url())) {
					Intent intent = new Intent();
					intent.setClass(MainThmemAcitivity.this,
							WebViewActivity.class);
					// The query is appended after a fixed "?": jxtcode and pwd go through
					// desEncode, while mobile and areaid are added as they are.
					intent.putExtra("url", mainThemeslist.get(position - 2)
							.getH5url()
							+ "?"
							+ "jxtcode="
							+ desEncode(USERSCHOOL.getTeacherid())
							+ "&"
							+ "pwd="
							+ desEncode(myApp.getUser_2().getUser_pw())
							+ "&"
							+ "mobile="
							+ mobile
							+ "&"
							+ "areaid=" + myApp.getUserSchool().getAreaid());
					startActivity(intent);

				} else if ("".equals(mainThemeslist.get(position - 2)
						.getThemetitle())
						&& !"".equals(mainThemeslist.get(position - 2).getBanner())
						&& "".equals(mainThemeslist.get(position - 2).getH5url())) {
					Intent intent = new Intent(MainThmemAcitivity.this,
							ZTDTActivity.class);
					// ZTDTActivity gets empty classid and classname, the row's id as themeid, and
					// its title and banner.
					Bundle bundle = new Bundle();
					bundle.putString("userid", USERSCHOOL.getTeacherid());
					bundle.putString("areaid",
							myApp.getUserSchool().getAreaid());
					bundle.putString("themeid", mainThemeslist.get(position - 2)
							.getId());
					bundle.putString("classid", "");
					bundle.putString("classname", "");
					bundle.putString("themetitle", mainThemeslist.get(position - 2)
							.getThemetitle());
					bundle.putString("banner", mainThemeslist.get(position - 2)
							.getBanner());
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (!"".equals(mainThemeslist.get(position - 2)
						.getThemetitle())
						&& "".equals(mainThemeslist.get(position - 2).getBanner())
						&& "".equals(mainThemeslist.get(position - 2).getH5url())) {
					Intent intent = new Intent(MainThmemAcitivity.this,
							ZTDTActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userid", USERSCHOOL.getTeacherid());
					bundle.putString("areaid",
							myApp.getUserSchool().getAreaid());
					bundle.putString("themeid", mainThemeslist.get(position - 2)
							.getId());
					bundle.putString("classid", "");
					bundle.putString("classname", "");
					bundle.putString("themetitle", mainThemeslist.get(position - 2)
							.getThemetitle());
					bundle.putString("banner", mainThemeslist.get(position - 2)
							.getBanner());
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (!"".equals(mainThemeslist.get(position - 2)
						.getThemetitle())
						&& "".equals(mainThemeslist.get(position - 2).getBanner())
						&& !"".equals(mainThemeslist.get(position - 2).getH5url())) {
					Intent intent = new Intent();
					intent.setClass(MainThmemAcitivity.this,
							WebViewActivity.class);
					// The same URL form as the other WebViewActivity branches.
					intent.putExtra("url", mainThemeslist.get(position - 2)
							.getH5url()
							+ "?"
							+ "jxtcode="
							+ desEncode(USERSCHOOL.getTeacherid())
							+ "&"
							+ "pwd="
							+ desEncode(myApp.getUser_2().getUser_pw())
							+ "&"
							+ "mobile="
							+ mobile
							+ "&"
							+ "areaid=" + myApp.getUserSchool().getAreaid());
					startActivity(intent);
				} else if (!"".equals(mainThemeslist.get(position - 2)
						.getThemetitle())
						&& !"".equals(mainThemeslist.get(position - 2).getBanner())
						&& !"".equals(mainThemeslist.get(position - 2).getH5url())) {
					Intent intent = new Intent();
					intent.setClass(MainThmemAcitivity.this,
							WebViewActivity.class);
					intent.putExtra("url", mainThemeslist.get(position - 2)
							.getH5url()
							+ "?"
							+ "jxtcode="
							+ desEncode(USERSCHOOL.getTeacherid())
							+ "&"
							+ "pwd="
							+ desEncode(myApp.getUser_2().getUser_pw())
							+ "&"
							+ "mobile="
							+ mobile
							+ "&"
							+ "areaid=" + myApp.getUserSchool().getAreaid());
					startActivity(intent);

				} else if (!"".equals(mainThemeslist.get(position - 2)
						.getThemetitle())
						&& !"".equals(mainThemeslist.get(position - 2).getBanner())
						&& "".equals(mainThemeslist.get(position - 2).getH5url())) {
					// The same extras as the other ZTDTActivity branches.
					Intent intent = new Intent(MainThmemAcitivity.this,
							ZTDTActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userid", USERSCHOOL.getTeacherid());
					bundle.putString("areaid",
							myApp.getUserSchool().getAreaid());
					bundle.putString("themeid", mainThemeslist.get(position - 2)
							.getId());
					bundle.putString("classid", "");
					bundle.putString("classname", "");
					bundle.putString("themetitle", mainThemeslist.get(position - 2)
							.getThemetitle());
					bundle.putString("banner", mainThemeslist.get(position - 2)
							.getBanner());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

		});

		ImageButton cancelButton = (ImageButton) this
				.findViewById(R.id.back_button);
		// The back button only closes this screen.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private View initHeadView() {
		// Inflated with a null parent, so the root's layout_* attributes from XML are not applied.
		View convertView = myInflater.inflate(R.layout.mainthemeheadview, null);

		return convertView;
	}

	/**
	 * 加载主题活动列表
	 */
	private void mainTheme(final Bundle bundle, final boolean isRefresh) {
		// The dialog is shown for every request, and both callbacks dismiss it.
		showProgressDialog();
		// Example: after two load-more calls page is 3; the next refresh sets it back to 1.
		if (isRefresh) {
			page = 1;
		} else {
			page++;
		}
		// The request sends schid, areaid and jxtcode from the launching bundle, the current page,
		// and the result of ISCMCC for the user's mobile type.
		new Api(MainThmemAcitivity.this, new CallBack() {
			@Override
			public void onSuccess(String response) {

				Log.i("jjjkkkk", response + "-------");
				// Old items are removed only once a response arrives, so a failed refresh leaves
				// the current list on screen.
				if (isRefresh) {
					mainThemeslist.clear();
					hdzqAdapter.notifyDataSetChanged();
					hdzqlist.onRefreshComplete();
				}
				dismissProgressDialog();

				try {
					// The body is URL-decoded before parsing and must be a JSON object whose
					// "reObj" holds an array of theme objects.
					String reString = URLDecoder.decode(response);

					JSONArray jsonArray = new JSONObject(reString)
							.getJSONArray("reObj");
					if (jsonArray == null) {
						Toast.makeText(MainThmemAcitivity.this, "暂无主题活动", 0)
								.show();
					}
					Log.i("uiy2", jsonArray + "....");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						Log.i("uiy0", jsonObject + "....");

						Gson gson = new Gson();
						// Gson maps each element onto MainTheme by field name, and the results are
						// appended in server order.
						MainTheme mainTheme = gson.fromJson(
								jsonObject.toString(), MainTheme.class);
						mainThemeslist.add(mainTheme);
						Log.i("uiy", mainThemeslist + "....");
					}
					hdzqAdapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				Log.i("jjjkkkk", error + "-------11");
				dismissProgressDialog();
				// A failed refresh only stops the pull spinner; a failed load-more undoes its
				// increment, so a failed page 3 sets page back to 2 and the next scroll asks for
				// page 3 again.
				if (isRefresh) {
					hdzqlist.onRefreshComplete();
				} else {
					page--;
				}
			}
		}).mainTheme("", bundle.getString("schid"), page + "", "20", "0",
				bundle.getString("areaid"), bundle.getString("jxtcode"),
				ISCMCC(MainThmemAcitivity.this, myApp.getUserSchool().getMobtype()));
	}
}
