package com.alvalor.teschoolforandroidmobile.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;

/**
 * 主题活动H5页（主题空间列表进入），extra url 已带上jxtcode、pwd、mobile、areaid
 */
public class WebView1Activity extends BaseActivity {

	private ImageButton back_button;
	private TextView title_tv;
	private ProgressBar progress_bar;
	private WebView web_view;
	private String url;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view1);
		url = getIntent().getStringExtra("url");

		back_button = (ImageButton) findViewById(R.id.back_button);
		title_tv = (TextView) findViewById(R.id.title_tv);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		web_view = (WebView) findViewById(R.id.web_view);

		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		WebSettings settings = web_view.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		web_view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progress_bar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progress_bar.setVisibility(View.GONE);
			}
		});
		web_view.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progress_bar.setProgress(newProgress);
				if (newProgress == 100) {
					progress_bar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (title != null && !"".equals(title)) {
					title_tv.setText(title);
				}
			}
		});

		if (url != null && !"".equals(url)) {
			web_view.loadUrl(url);
		}
	}

	/**
	 * 网页能后退则后退，否则关闭页面
	 */
	private void goBack() {
		if (web_view.canGoBack()) {
			web_view.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		web_view.stopLoading();
		web_view.destroy();
		super.onDestroy();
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
