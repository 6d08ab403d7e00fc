/*
 * Shows one album scene as a pull-to-refresh list of per-student photo rows, using the ids, scene
 * type, flag and count passed in by MyPhotoAlbumActivity. When the count is 0 only a tip is shown
 * and nothing is loaded; otherwise getData(true) loads the first page, and every pull repeats it.
 * Tapping a row opens MyPhotoInformation with the forwarded extras, that row's student, and the
 * student names and ids of the latest reply. A RESULT_OK from that screen reloads the list and
 * sets RESULT_OK here, so the album screen reloads in turn.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.MyPhotoAlbumSecondListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.MoveSceneInfo;
import com.alvalor.teschoolforandroidmobile.vo.SceneSecond;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPhotoAlbumSecondActivity extends BaseActivity {

	private TextView tipTextView;
	private ImageButton back_button;
	private TextView tvTitle;

	private PullToRefreshListView body_list;
	private MyPhotoAlbumSecondListAdapter myPhotoAdapter;

	/**
	 * Next page to request; reset to 1 by a refresh and advanced after each successful reply.
	 */
	private int page = 1;
	private ArrayList<SceneSecond> scene_second = new ArrayList<SceneSecond>();
	private ImageLoader imageLoader;

	/**
	 * Set when a reply has fewer than 10 rows; cleared by a refresh.
	 */
	private boolean isLastPage = false;
	private int num = 0;
	private ArrayList<MoveSceneInfo> moveSceneInfos;
	/**
	 * Parallel arrays indexed like the rows of the latest reply only; a row lacking studentid or
	 * stuname leaves null at its index.
	 */
	private String[] stuName;
	private String[] stuId;
	/**
	 * Request code for the student detail screen, matched in onActivityResult.
	 */
	private final int REQUEST = 12345;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_photo_second);

		// 初始化ImageLoader
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		back_button = (ImageButton) findViewById(R.id.back_button);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// Requires the starting intent to carry extras, as MyPhotoAlbumActivity always supplies.
		tvTitle.setText(getIntent().getExtras().getString("scenename"));
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		body_list = (PullToRefreshListView) findViewById(R.id.body_list);
		tipTextView = (TextView) findViewById(R.id.tv_tip);
		num = getIntent().getExtras().getInt("num");
		if (getIntent().getSerializableExtra("scenenInfo") != null) {
			moveSceneInfos = (ArrayList<MoveSceneInfo>) getIntent()
					.getSerializableExtra("scenenInfo");
		}
		// The adapter and listeners are set up only in the non-zero branch, and getData uses
		// myPhotoAdapter, so getData must not run when num is 0.
		if (num == 0) {
			tipTextView.setVisibility(View.VISIBLE);
			body_list.setVisibility(View.GONE);
		} else {
			tipTextView.setVisibility(View.GONE);
			body_list.setVisibility(View.VISIBLE);
			myPhotoAdapter = new MyPhotoAlbumSecondListAdapter(this,
					scene_second, imageLoader);
			body_list.setAdapter(myPhotoAdapter);
			body_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// ------------------刷新和加载数据--------------------
					getData(true);
				}
			});
			body_list
					.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

						@Override
						public void onLastItemVisible() {
						}
					});
			// Row clicks are set on the inner ListView returned by getRefreshableView.
			ListView list_view = body_list.getRefreshableView();
			list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(MyPhotoAlbumSecondActivity.this,
							MyPhotoInformation.class);
					Bundle bundle = new Bundle();
					bundle.putString("userid", getIntent().getExtras()
							.getString("userid"));
					bundle.putString("schid", getIntent().getExtras()
							.getString("schid"));
					bundle.putString("recvid", getIntent().getExtras()
							.getString("recvid"));
					bundle.putString("areaid", getIntent().getExtras()
							.getString("areaid"));
					bundle.putString("scenetype", getIntent().getExtras()
							.getString("scenetype"));
					bundle.putString("scenename", getIntent().getExtras()
							.getString("scenename"));
					// The click position is shifted down by one to index scene_second: a tap
					// reported at position 1 reads element 0.
					bundle.putString("studentid",
							scene_second.get(position - 1).getStudentid()
									.toString().trim());
					bundle.putString("stuname", scene_second.get(position - 1)
							.getStuname().toString().trim());
					bundle.putString("flag", getIntent().getExtras()
							.getString("flag"));
					bundle.putInt(
							"permission",
							getIntent().getExtras().getInt("permission"));
					// These arrays cover only the latest reply, while scene_second keeps every
					// loaded row.
					bundle.putStringArray("stuName", stuName);
					bundle.putStringArray("stuId", stuId);
					bundle.putSerializable("scenenInfo", moveSceneInfos);
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST);
				}
			});

			getData(true);
		}
	}

	/**
	 * Loads one page of rows for this scene. With isRefresh true it restarts at page 1 and
	 * replaces the list; with false the reply is appended to the rows already shown.
	 */
	private void getData(final boolean isRefresh) {
		showProgressDialog();
		if (isRefresh) {
			page = 1;
			isLastPage = false;
		}
		// The request sends the forwarded ids, scene type, flag and area, then "100" and the
		// current page number as text.
		new Api(MyPhotoAlbumSecondActivity.this, new CallBack() {
			@Override
			public void onSuccess(String paramString) {
				Log.i("test", paramString);
				dismissProgressDialog();
				// Clearing happens when the reply arrives, so old rows stay visible while the
				// request runs.
				if (isRefresh) {
					body_list.onRefreshComplete();
					scene_second.clear();
					myPhotoAdapter.notifyDataSetChanged();
				}

				try {
					JSONObject jsonObject = new JSONObject(paramString);
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("reObj");
						// Fewer than 10 rows marks the last page: 7 rows sets isLastPage, while 10
						// rows leaves it unchanged.
						if (jsonArray.length() < 10) {
							isLastPage = true;
						}
						if(stuName != null || stuId != null){
							stuName = null;
							stuId = null;							
						}
						// New arrays sized to this reply, so a reply of 3 rows gives arrays of
						// length 3.
						stuName = new String[jsonArray.length()];
						stuId = new String[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) {
							new Gson();
							SceneSecond second = new SceneSecond();
							JSONObject jObject = jsonArray.getJSONObject(i);
							if (jObject.has("rownumber")) {
								second.setRownumber(jObject
										.getString("rownumber"));
							}
							if (jObject.has("sencetype")) {
								second.setSencetype(jObject
										.getString("sencetype"));
							}
							if (jObject.has("recvid")) {
								second.setRecvid(jObject.getString("recvid"));
							}
							if (jObject.has("studentid")) {
								second.setStudentid(jObject
										.getString("studentid"));
								stuId[i] = jObject.getString("studentid");
							}
							if (jObject.has("stuname")) {
								second.setStuname(jObject.getString("stuname"));
								stuName[i] = jObject.getString("stuname");
							}
							if (jObject.has("num")) {
								second.setNum(jObject.getString("num"));
							}

							// Only entries holding imgURL are kept: [{imgURL:"a"},{}] gives ["a"];
							// lshowimg below is read the same way.
							if (jObject.has("imagelist")) {
								JSONArray jArray = jObject
										.getJSONArray("imagelist");
								ArrayList<String> list = new ArrayList<String>();

								for (int j = 0; j < jArray.length(); j++) {
									if (jArray.getJSONObject(j).has("imgURL")) {
										list.add(jArray.getJSONObject(j)
												.getString("imgURL"));
									}
								}
								second.setImagelist(list);
							}
							if (jObject.has("lshowimg")) {
								JSONArray jArray = jObject
										.getJSONArray("lshowimg");
								ArrayList<String> list = new ArrayList<String>();

								for (int j = 0; j < jArray.length(); j++) {
									if (jArray.getJSONObject(j).has("imgURL")) {
										list.add(jArray.getJSONObject(j)
												.getString("imgURL"));
									}
								}
								second.setLshowimg(list);
							}
							scene_second.add(second);
						}
						// page advances only on a zero reCode, so a refused reply asks for the
						// same page next time.
						page++;

						myPhotoAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					dismissProgressDialog();
					Toast.makeText(MyPhotoAlbumSecondActivity.this, "获取数据失败", 0)
							.show();
				}
			}

			@Override
			public void onFailure(String paramString) {
				dismissProgressDialog();
				// Stops the pull indicator on failure too; on success it is stopped before the
				// reply is parsed.
				if (isRefresh) {
					body_list.onRefreshComplete();
				}
				Toast.makeText(MyPhotoAlbumSecondActivity.this, "获取数据失败", 0)
						.show();
			}
		}).getMyPhotoSecond(
				getIntent().getExtras().getString("userid"),
				getIntent().getExtras().getString("schid"),
				getIntent().getExtras().getString("recvid"),
				getIntent().getExtras().getString("scenetype"),
				getIntent().getExtras().getString("flag"),
				getIntent().getExtras().getString("areaid"),
				"100",
				page + "",
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads from page 1 and passes RESULT_OK up; only the first list of MyPhotoAlbumActivity
		// starts this screen for a result and reloads on it.
		if (requestCode == REQUEST && resultCode == RESULT_OK) {
			getData(true);
			setResult(RESULT_OK);
		}
	}
}
