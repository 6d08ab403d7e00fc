/*
 * Shows one activity theme: a header with its title, content and first image, and a
 * pull-to-refresh list of theme detail items filled by a single request. The user, area and theme
 * ids come from the starting intent's extras and are read again for each request. mainThemeDetail
 * fetches the theme, rebuilds hdzqInfos, which the list adapter shares, and rewrites the header
 * from the parsed items. It runs on create, on pull-to-refresh and whenever the last row becomes
 * visible. Header buttons send like and collect requests whose replies are only logged, and the
 * send button opens a screen for posting a new dynamic under this theme.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.GridViewAdapter;
import com.alvalor.teschoolforandroidmobile.adapter.ZTDTListAdapter_new;
import com.alvalor.teschoolforandroidmobile.vo.MainThemeBean;
import com.alvalor.teschoolforandroidmobile.vo.MainThemeDetail;
import com.lidroid.xutils.BitmapUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动专题 详情
 */
public class ClientHuoDongIntentActivity extends BaseActivity {

	private PullToRefreshListView body_list;
    private ZTDTListAdapter_new bjkjListAdapter;
	private LayoutInflater myInflater = null;
	private List<MainThemeBean> mainThemeBeanslist;
	/**
	 * Shared with the list adapter; each successful reply clears and refills it, and the adapter
	 * is then notified.
	 */
	private ArrayList<MainThemeDetail> hdzqInfos;
	private MainThemeDetail mainThemeDetail;
	private RelativeLayout honor_layout;
	private ImageView bigImageView;
	private GridViewAdapter gridViewAdapter;
	private GridView gridView;
	private int page = 1;
	private RelativeLayout rry_zthd_shoucang;
	private TextView clientintent_text;
	private TextView clientintent_text1;
	private ImageView clientintent_img;
	private FinalDb fDb;
	private Intent intent;
	private TextView send_str;
	private ListView list_view;
	/**
	 * Request code passed to startActivityForResult when opening the posting screen.
	 */
	private static final int SENDDT = 1002;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clientintent);
		myInflater = LayoutInflater.from(this);
		
		// Kept in a field because initHeaderView, the click handlers and every request read extras
		// from it, so it must be set before initHeaderView runs.
		intent = getIntent();
		String userid = intent.getExtras().getString("userid");

		Log.i("ddyyy", intent.getExtras().getString("userid")+"oooppp");
		View headerView = initHeaderView();

		hdzqInfos = new ArrayList<MainThemeDetail>();
		// The adapter gets the same list object that mainThemeDetail later fills, plus the user id
		// from the extras.
		bjkjListAdapter = new ZTDTListAdapter_new(this, hdzqInfos,userid);
		body_list = (PullToRefreshListView) findViewById(R.id.body_list);
		ListView list_view = body_list.getRefreshableView();
		// The header is added before the adapter is set, because older Android versions reject
		// addHeaderView after setAdapter.
		list_view.addHeaderView(headerView);
		body_list.setAdapter(bjkjListAdapter);
		body_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				mainThemeDetail(true);
			}
		});
		// Reaching the end of the list repeats the request as a non-refresh load.
		body_list
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						mainThemeDetail(false);
					}
				});
		send_str = (TextView) findViewById(R.id.send_str);
		send_str.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent();
				intent1.setClass(ClientHuoDongIntentActivity.this, NewDynamic1Activity.class);
				Bundle bundle = new Bundle();
				// Passes this theme's id to the posting screen; its result comes back under
				// SENDDT.
				bundle.putString("themeid", intent.getExtras().getString("themeid"));
				intent1.putExtras(bundle);
				startActivityForResult(intent1, SENDDT);
			}

		});
		// The first load counts as a refresh, so page starts at 1 and the pull-to-refresh
		// indicator is completed on reply.
		mainThemeDetail(true);

	}

	private View initHeaderView() {
		// Inflated with a null parent because the ListView attaches it as a header row.
		View convertView = myInflater.inflate(R.layout.header_ztdt1, null);
		// If any lookup or setup below throws, the exception is swallowed and the header is still
		// returned, with the remaining fields null and their buttons unbound.
		try {
			this.clientintent_text = (TextView) convertView
					.findViewById(R.id.clientintent_text);
			this.clientintent_text1 = (TextView) convertView
					.findViewById(R.id.clientintent_text1);
			// Shows the title from the extras until a reply replaces it with the parsed title.
			this.clientintent_text.setText("主题：" + intent.getExtras().getString("themetitle"));
			this.clientintent_img = (ImageView) convertView
					.findViewById(R.id.clientintent_img);
			this.rry_zthd_shoucang = (RelativeLayout)convertView.findViewById(R.id.rry_zthd_shoucang);
			this.honor_layout = (RelativeLayout) convertView
					.findViewById(R.id.honor_layout);
			this.honor_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					zan();
					
				}
			});
			this.rry_zthd_shoucang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					collection();
					
				}
			});
			
		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * A refresh resets page to 1 and loading more adds 1 to it, but the request sends no page: each
	 * reply holds the whole theme, so it replaces what the list shows.
	 */
	private void mainThemeDetail(final boolean isfresh) {

		if (isfresh) {
			page = 1;
		} else {
			page += 1;
		}
		new Api(ClientHuoDongIntentActivity.this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				
				// 解析
				Log.i("dddddddddddd",response);
				// Only refresh loads complete the pull-to-refresh indicator, because load-more
				// calls never started it.
				if (isfresh) {
					// 完成刷新，标志
					body_list.onRefreshComplete();
				}
				try {
					// The reply is URL-decoded with the platform default charset before parsing,
					// so "a%20b+c" becomes "a b c".
					String responseString = URLDecoder.decode(response);
					Log.i("nnnniii",responseString);
					JSONObject json = new JSONObject(responseString);
					JSONArray jsonArray = json.getJSONArray("reObj");
					// Clearing happens only after decoding and the reObj lookup succeed, so a
					// reply without reObj leaves the old items in place.
					hdzqInfos.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject  o = jsonArray.getJSONObject(i);
						 MainThemeDetail maDetail = new MainThemeDetail();
							// Every field is optional: a key missing from the item leaves that
							// property unset on the new detail.
							if (o.has("dynnum")) {
								maDetail.setDynnum(o.getString("dynnum"));
							}
							if (o.has("zannum")) {
								maDetail.setZannum(o.getString("zannum"));
							}
							if (o.has("ydnum")) {
								maDetail.setYdnum(o.getString("ydnum"));
							}
							//主题id
							if (o.has("id")) {
								maDetail.setId(o.getString("id"));
							}
							//展示图片
							if (o.has("showimg")) {
								maDetail.setShowimg(o.getString("showimg"));
							}
							//主题标题
							if (o.has("themetitle")) {
								maDetail.setThemetitle(o.getString("themetitle"));
							}
							//开始时间
							if (o.has("begintime")) {
								maDetail.setBegintime(o.getString("begintime"));
							}
							//结束时间
							if (o.has("endtime")) {
								maDetail.setEndtime(o.getString("endtime"));
							}
							//创建者id
							if (o.has("createid")) {
								maDetail.setCreateid(o.getString("createid"));
							}
							if (o.has("classid")) {
								maDetail.setClassid(o.getString("classid"));
							}
							//校区id
							if (o.has("schid")) {
								maDetail.setSchid(o.getString("schid"));
							}
							//添加时间
							if (o.has("addtime")) {
								maDetail.setAddtime(o.getString("addtime"));
							}
							//主题内容
							if (o.has("themecontent")) {
								maDetail.setThemecontent(o.getString("themecontent"));
							}
							if (o.has("banner")) {
								maDetail.setBanner(o.getString("banner"));
							}

							 // lshowimg and imagelist are arrays of objects; only their imgURL
							 // strings are kept, and entries without imgURL are skipped.
							 if (o.has("lshowimg")) {
								 JSONArray jArray = o.getJSONArray("lshowimg");
									ArrayList<String> lshowimg = new ArrayList<String>();
				
										for (int j = 0; j < jArray.length(); j++) {
											if (jArray.getJSONObject(j).has("imgURL")) {
												lshowimg.add(jArray.getJSONObject(j).getString("imgURL"));															
										}
									}
									maDetail.setLshowimg(lshowimg);
								}
							 
							 if (o.has("imagelist")) {
									JSONArray jArray = o.getJSONArray("imagelist");
									ArrayList<String> imagelist = new ArrayList<String>();
								
										for (int j = 0; j < jArray.length(); j++) {
											if (jArray.getJSONObject(j).has("imgURL")) {
												imagelist.add(jArray.getJSONObject(j).getString("imgURL"));															
										}
									}
									maDetail.setImagelist(imagelist);
								}				
							
							hdzqInfos.add(maDetail);
							Log.i("opi", hdzqInfos+"ooooo");
							// The header is rewritten for every item, so after the loop it shows
							// the last item's title and content, and the image of the last item
							// that has one.
							clientintent_text.setText(maDetail.getThemetitle());
							clientintent_text1.setText(maDetail.getThemecontent());
							BitmapUtils bitmapUtils = new BitmapUtils(ClientHuoDongIntentActivity.this);
							// The image is shown only when this item carries a non-empty imagelist.
							if (maDetail.getImagelist() != null && !maDetail.getImagelist().isEmpty()) {
								bitmapUtils.display(clientintent_img, maDetail.getImagelist().get(0));
							}
							// Stretches the header image to its bounds, set whether or not an
							// image was loaded for this item.
							clientintent_img.setScaleType(ImageView.ScaleType.FIT_XY);
							
					}
					// A single notify after the whole loop redraws the list with the new items.
					bjkjListAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String message) {
				// A failed refresh still completes the indicator so it stops spinning; the message
				// is only logged.
				if (isfresh) {
					body_list.onRefreshComplete();
				}
				Log.i("ddddddddddddeeee",message);
			}
		}).mainThemeDetail(intent.getExtras().getString("userid"), 
				intent.getExtras().getString("areaid"),intent.getExtras().getString("themeid"),
				 ISCMCC(ClientHuoDongIntentActivity.this, myApp.getUserSchool().getMobtype()));
	}
	
	/**
	 * Sends a collect request for this theme with the user and area ids and the fixed value "0";
	 * the reply is only logged and failures are ignored.
	 */
	private void collection(){
		new Api(ClientHuoDongIntentActivity.this, new CallBack() {
			@Override
			public void onFailure(String message) {

			}


			@Override
			public void onSuccess(String response) {
				
				Log.i("ttuuu",response);
				
			}
		}).collection(intent.getExtras().getString("userid"),intent.getExtras().getString("areaid"),intent.getExtras().getString("themeid"),
				"0", ISCMCC(ClientHuoDongIntentActivity.this, myApp.getUserSchool().getMobtype()));
	}
	
/**
 * Same request shape as collection, sent through zan_list from the header's honor layout; the
 * reply is only logged.
 */
private void zan(){
		
		new Api(ClientHuoDongIntentActivity.this, new CallBack() {
			@Override
			public void onFailure(String message) {

			}


			@Override
			public void onSuccess(String response) {
				
				Log.i("ttuuueee",response);
				
			}
		}).zan_list(intent.getExtras().getString("userid"),intent.getExtras().getString("areaid"),intent.getExtras().getString("themeid"),
				"0", ISCMCC(ClientHuoDongIntentActivity.this, myApp.getUserSchool().getMobtype()));
	}
}
