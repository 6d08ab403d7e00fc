/*
 * Shows one ZXZJ entry received under the extra key ZXZJ, with two tabs: an introduction text in a
 * ScrollView and an article list that opens ArticleDetailActivity on tap. onCreate fills in the
 * name, a fixed role label and the avatar from the entry, then loads the introduction. Each tab
 * click re-requests its data through the same getZXZJList call, which differs only in the id
 * arguments and the seventh argument. The click then shows that tab's view and hides the other.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.ArticleListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.Article;
import com.alvalor.teschoolforandroidmobile.vo.ZXZJ;
import com.lidroid.xutils.BitmapUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZXZJDetailActivity extends BaseActivity {

	private ImageButton back_button;

	private ZXZJ zxzj;
	
	private ArticleListAdapter articleListAdpter;

	/**
	 * Backing list for articleListAdpter. getArrticleList clears and refills it in place, so the
	 * adapter only needs a notify.
	 */
	private ArrayList<Article> articleList = new ArrayList<Article>();

	private TextView teanameText;// 教师姓名

	private TextView content;

	private ScrollView scrollView;

	private ImageView avatarView;// 头像

	private TextView utype;// 职务（类型）

	private Button zxzj_js_button;// 专家介绍

	private Button zxzj_wz_button;// 专家文章

	private ListView articleListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxzj_detail);
		// Requires the launching intent to carry a ZXZJ under the key ZXZJ, as ZXZJActivity
		// supplies. The requests below read the entry's id and midid from it.
		zxzj = (ZXZJ) getIntent().getExtras().getSerializable("ZXZJ");
		articleListView = (ListView)findViewById(R.id.articleList);
		articleListAdpter = new ArticleListAdapter(this,articleList);
		articleListView.setAdapter(articleListAdpter);
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(ZXZJDetailActivity.this, ArticleDetailActivity.class);
				Bundle b = new Bundle();
				// The position indexes articleList directly because the list view's adapter is
				// backed by it.
				b.putSerializable("Article", (Serializable) articleList.get(position));
				i.putExtras(b);
				startActivity(i);
			}
			
		});
		
		teanameText = (TextView) this.findViewById(R.id.teanameText);
		teanameText.setText(zxzj.getName());
		utype = (TextView) findViewById(R.id.utype);
		utype.setText("职务：在线专家");
		avatarView = (ImageView) findViewById(R.id.avatarView);
		// The avatar is loaded only for a non-null, non-empty image URL; otherwise avatarView is
		// left untouched.
		if(zxzj.getUserimg() != null && zxzj.getUserimg().length() > 0){
			BitmapUtils bu = new BitmapUtils(this);
			bu.display(avatarView, zxzj.getUserimg());
		}
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		content = (TextView) findViewById(R.id.content);
		// The introduction tab is the one shown first, so its text is fetched up front and
		// setBottomBar marks its button as selected.
		getZXZJInfo();

		setBottomBar();
	}

	/**
	 * Wires the two tab buttons. Each click sets the selection on both buttons, fetches that tab's
	 * data again, and shows its own view while hiding the other.
	 */
	@SuppressWarnings("deprecation")
	private void setBottomBar() {
		zxzj_js_button = (Button) findViewById(R.id.zxzj_js_button);
		zxzj_js_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zxzj_js_button.setSelected(true);
				// zxzj_wz_button is assigned further down in this method, before any click can run
				// this listener.
				zxzj_wz_button.setSelected(false);
				getZXZJInfo();
				scrollView.setVisibility(View.VISIBLE);
				articleListView.setVisibility(View.GONE);
			}
		});
		zxzj_js_button.setSelected(true);
		zxzj_wz_button = (Button) findViewById(R.id.zxzj_wz_button);
		zxzj_wz_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zxzj_js_button.setSelected(false);
				zxzj_wz_button.setSelected(true);
				getArticleData();
				scrollView.setVisibility(View.GONE);
				articleListView.setVisibility(View.VISIBLE);
			}
		});

	}

	// 获取文章列表
	private void getArticleData() {
		showProgressDialog();
		Api api = new Api(this, new CallBack() {
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject json = new JSONObject(response);
					// getInt throws if reCode is missing, and the empty catch then leaves the list
					// as it was.
					if (json.getInt("reCode") == 0) {
						getArrticleList(json.getJSONArray("reObj"));
						articleListAdpter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
				}
			}

			public void onFailure(String message) {
				dismissProgressDialog();
			}

		});
		// Sends the entry's midid as the fourth argument and 2 as the seventh, in contrast with
		// the id and 1 used by getZXZJInfo.
		api.getZXZJList(myApp.getUserSchool().getTeacherid(), "", "", zxzj.getMidid(),
				"50", "1", "2", ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	protected void getArrticleList(JSONArray jsonArray) throws JSONException {
		// Cleared first, so switching back to the article tab replaces the list instead of
		// appending duplicates.
		articleList.clear();
		for (int i = 0; i < jsonArray.length(); i++) {
			Article article = getArticle(jsonArray.getJSONObject(i));
			articleList.add(article);
		}
	}

	private Article getArticle(JSONObject jsonObject) throws JSONException {
		// Each field stays null when its key is absent, so an Article may have any of id, subtime
		// or title null.
		String id = null;
		String subtime = null;
		String title = null;
		if (jsonObject.has("id")) {
			id = jsonObject.getString("id");
		}
		if (jsonObject.has("subtime")) {
			subtime = jsonObject.getString("subtime");
		}
		if (jsonObject.has("title")) {
			title = jsonObject.getString("title");
		}

		return new Article(id, subtime,  title);
	}

	// 获取专家简介
	private void getZXZJInfo() {
		showProgressDialog();
		Api api = new Api(this, new CallBack() {
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject json = new JSONObject(response);
					if (json.getInt("reCode") == 0) {
						// Only the first reObj element's infomation field is shown. An empty reObj
						// or a missing field throws JSONException, which is caught, so content
						// keeps its previous text.
						content.setText(json.getJSONArray("reObj")
								.getJSONObject(0).getString("infomation"));
					}
				} catch (JSONException e) {
				}
			}

			public void onFailure(String message) {
				dismissProgressDialog();
			}
		});
		// Sends the entry's id as the second argument and 1 as the seventh.
		api.getZXZJList(myApp.getUserSchool().getTeacherid(), zxzj.getId(), "", "",
				"50", "1", "1", ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	@Override
	public void onResume() {
	super.onResume();
	StatService.onResume(this);
	}

	@Override
	public void onPause() {
	super.onPause();
	StatService.onPause(this);
	}
}
