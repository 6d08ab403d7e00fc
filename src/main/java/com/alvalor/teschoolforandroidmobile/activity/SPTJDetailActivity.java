/*
 * Shows one SPTJInfo passed under the extra "sptjinfo": its theme name as the title, its add time
 * after the label text already in date_view, its URL-encoded HTML content decoded and rendered,
 * and a row of thumbnails. A thumbnail click passes the record's getLshowimg list and that
 * thumbnail's index to showPictures, which builds Photo objects for ShowPictureActivity.
 * StatService is told when the screen resumes and pauses.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.vo.ImagePath;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.teschoolforandroidmobile.vo.SPTJInfo;
import com.lidroid.xutils.BitmapUtils;

import java.net.URLDecoder;
import java.util.ArrayList;

public class SPTJDetailActivity extends BaseActivity
{

	private ImageButton back_button;
	private SPTJInfo si;
	private TextView title_view;
	private TextView date_view;
	private TextView content_view;

	/**
	 * Set once in onCreate and reused for every thumbnail inflation.
	 */
	private LayoutInflater myInflater = null;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sptj_detail);

		myInflater = LayoutInflater.from(this);

		Bundle bundle = getIntent().getExtras();

		if (bundle != null && bundle.getSerializable("sptjinfo") != null)
		{
			si = (SPTJInfo) bundle.getSerializable("sptjinfo");
		}

		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button
				.setOnClickListener(new android.view.View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						finish();
					}
				});
		title_view = (TextView) findViewById(R.id.title_view);
		title_view.setText(si.getThemname());

		date_view = (TextView) findViewById(R.id.date_view);
		// The layout's own text, trimmed, acts as a label prefix: for a label "Time: " and an add
		// time "T", the view shows "Time:T", because trim drops the trailing space.
		date_view.setText(date_view.getText().toString().trim()
				+ si.getAddtime());

		content_view = (TextView) findViewById(R.id.content_view);
		// The content is URL-decoded before it is parsed as HTML, so "+" becomes a space and
		// %-escapes become characters before tags are read; the one-argument decode uses the
		// platform default charset.
		content_view.setText(Html.fromHtml(URLDecoder.decode(si.getContent())));

		// Thumbnails are added only when the first ImagePath has a non-empty URL; later entries
		// are not checked before the loop displays them.
		if (si.getImagelist() != null && si.getImagelist().size() > 0
				&& si.getImagelist().get(0).getImgURL().length() > 0)
		{
			LinearLayout scroll_layout = (LinearLayout) findViewById(R.id.scroll_layout);
			for (int i = 0; i < si.getImagelist().size(); i++)
			{
				// A final copy of the index for the click listener, because an anonymous class
				// cannot capture the changing loop variable.
				final int count = i;
				LinearLayout image_layout = (LinearLayout) myInflater.inflate(
						R.layout.item_mzsp_image, null);
				ImageView iv = (ImageView) image_layout
						.findViewById(R.id.picture);

				iv.setOnClickListener(new android.view.View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						showPictures(si.getLshowimg(), count);
					}
				});

				BitmapUtils bu = new BitmapUtils(this);
				bu.display(iv, si.getImagelist().get(i).getImgURL());

				scroll_layout.addView(image_layout);
			}

		}
	}

	// 显示大图片
	public void showPictures(ArrayList<ImagePath> arrayList, int count)
	{
		// Each ImagePath's URL fills both Photo URL arguments; count, the tapped thumbnail's
		// index, goes to the viewer as its start position.
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for (int j = 0; j < arrayList.size(); j++)
		{
			Photo p = new Photo("", arrayList.get(j).getImgURL(), arrayList
					.get(j).getImgURL(), "", "");
			photos.add(p);
		}
		Intent intent = new Intent();
		intent.setClass(this, ShowPictureActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("photoList", photos);
		b.putInt("count", count);
		intent.putExtras(b);
		startActivity(intent);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}
}
