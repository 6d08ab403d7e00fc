/*
 * Shows one JKBD item in detail: it takes a JKBDInfo from the intent extras and requests its
 * detail by msgid, along with the teacher and area ids. On success it fills the title, author,
 * source and content views. A progress dialog covers the request and is dismissed in both
 * callbacks, and StatService is told of each resume and pause.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.vo.JKBDInfo;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JKBDDetailActivity extends BaseActivity {
	private ImageButton back_button;
	private TextView title_view, author_view, source_view, content_view;
	private JKBDInfo jkbdInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jkbd_detail);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getSerializable("jkbdinfo") != null) {
			jkbdInfo = (JKBDInfo) bundle.getSerializable("jkbdinfo");
		}
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_view = (TextView) findViewById(R.id.title_view);
		author_view = (TextView) findViewById(R.id.author_view);
		source_view = (TextView) findViewById(R.id.source_view);
		content_view =(TextView) findViewById(R.id.content_view);
		getData();
	}

	private void getData() {
		showProgressDialog();
		Api api = new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// This reply uses the keys "reCode" and "reObj"; only the first entry is read,
					// and a missing field leaves its view unchanged.
					if (jsonObject.has("reCode")) {
						if (jsonObject.getInt("reCode") == 0) {
							JSONArray reObjArray = jsonObject.getJSONArray("reObj");
							JSONObject jObject = reObjArray.getJSONObject(0);
							if (jObject.has("themname")) {
								title_view.setText(jObject.getString("themname"));
							}
							if (jObject.has("author")) {
								// The value is appended to the label text the layout already
								// holds, after trimming it: a label "Author:" and a value "X" give
								// "Author:X".
								author_view.setText(author_view.getText().toString().trim() + jObject.getString("author"));
							}
							if (jObject.has("source")) {
								source_view.setText(source_view.getText().toString().trim() + jObject.getString("source"));
							}
							if (jObject.has("content")) {
								// The content is URL-decoded and then rendered as HTML:
								// "%3Cb%3Ehi%3C%2Fb%3E" becomes "<b>hi</b>" and shows a bold "hi";
								// "+" also decodes to a space.
								content_view.setText(Html.fromHtml(URLDecoder.decode(jObject.getString("content"))));
							}
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String message) {
				// Only the dialog is dismissed on failure, so the views keep their layout text.
				dismissProgressDialog();
			}
		});
		api.getJKBDDetail(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getAreaid(), 
				jkbdInfo.getMsgid(), ISCMCC(this, myApp.getUserSchool().getMobtype()));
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
