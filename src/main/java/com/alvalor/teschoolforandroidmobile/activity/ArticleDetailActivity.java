/*
 * Shows one news article. The title and time come from the serialized Article passed in the
 * intent. The body is fetched by article id through Api.getZXZJList, and the "content" HTML of the
 * first reObj element is rendered in a WebView with zoom and JavaScript enabled.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.vo.Article;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情
 *
 */
public class ArticleDetailActivity extends BaseActivity {
	
	 private TextView titleText,second_titleText;
	 private WebView contentText;
	 private Article article;
	 private ImageButton back_button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail);
		Bundle bundle = this.getIntent().getExtras();
		// The intent must carry an "Article" extra; neither the bundle nor the article is
		// null-checked.
		article=(Article) bundle.getSerializable("Article");
        titleText=(TextView) findViewById(R.id.titleText);
        titleText.setText(article.getTitle());
        second_titleText=(TextView) findViewById(R.id.second_titleText);
        second_titleText.setText("时间："+article.getSubtime());
        back_button=(ImageButton) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				ArticleDetailActivity.this.finish();
 			}
		});
        contentText=(WebView) findViewById(R.id.contentText);
        getData();
	}
	private void getData() {
		showProgressDialog();
		Api ap = new Api(this, new CallBack() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject json = new JSONObject(response);
					// Only reCode 0 fills the WebView. Other codes, a JSON error or an empty reObj
					// array (which getJSONObject(0) rejects) leave the page blank without a
					// message.
					int reCode = json.getInt("reCode");
					if (reCode == 0) {
						JSONArray array=json.getJSONArray("reObj");
						JSONObject object=array.getJSONObject(0);
						String html=object.getString("content");
						WebSettings settings = contentText.getSettings();  
						settings.setSupportZoom(true);//设置支持缩放  
						settings.setBuiltInZoomControls(true);//设置出现缩放工具  
						settings.setJavaScriptEnabled(true);  
						// A null base URL means relative links and resources in the HTML have no
						// base to resolve against.
						contentText.loadDataWithBaseURL(null,html, "text/html", "utf-8",null);  
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		});
		// Only the article id is filled in. The other arguments are fixed values passed as
		// strings, plus the carrier check result.
		ap.getZXZJList(myApp.getUserSchool().getTeacherid(),
				"", article.getId(), "",
				"50","1","3",ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	public void onPaxcluse() {
		super.onPause();
		StatService.onPause(this);
	}
}
