/*
 * Opens the H5 page named by the "url" extra inside a WebView. The title bar follows the page's
 * own title, and the progress bar is driven by the loading callbacks. Links followed inside the
 * page stay in this WebView. The back button and the back key both go through goBack, which steps
 * back through the page history before closing the screen. The WebView is stopped and destroyed in
 * onDestroy.
 */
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
 * H5网页：首页的模块、快捷模块、轮播图，以及主题空间的主题活动页（MainThmemAcitivity，只带url）
 * extras: type "0" 打开url指定的H5页；type "1" 活动页（url为首页的活动图片）
 */
public class WebViewActivity extends BaseActivity {

	private ImageButton back_button;
	private TextView title_tv;
	private ProgressBar progress_bar;
	private WebView web_view;
	/**
	 * Only the value "1" changes anything, setting the initial title to "活动"; any other value,
	 * including null, keeps the layout's title.
	 */
	private String type;
	private String url;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		type = getIntent().getStringExtra("type");
		url = getIntent().getStringExtra("url");

		back_button = (ImageButton) findViewById(R.id.back_button);
		title_tv = (TextView) findViewById(R.id.title_tv);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		web_view = (WebView) findViewById(R.id.web_view);

		if ("1".equals(type)) {
			title_tv.setText("活动");
		}

		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		// H5页面需要执行js，页面内的链接仍在本页打开
		WebSettings settings = web_view.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		web_view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps every followed link in this view
				// instead of passing it to another app.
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
				// The chrome client reports progress from 0 to 100, and reaching 100 hides the bar
				// even before onPageFinished arrives.
				progress_bar.setProgress(newProgress);
				if (newProgress == 100) {
					progress_bar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// 标题取网页自己的title
				if (title != null && !"".equals(title)) {
					title_tv.setText(title);
				}
			}
		});

		// Without a url nothing loads and no page callback will fire, so the bar is hidden here
		// directly.
		if (url != null && !"".equals(url)) {
			web_view.loadUrl(url);
		} else {
			progress_bar.setVisibility(View.GONE);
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
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key stops the default handling from closing the page while history
		// remains.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Loading is stopped and the WebView destroyed before the superclass teardown runs.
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
