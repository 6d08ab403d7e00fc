/*
 * Shows one SPTJInfo passed under the extra "sptjinfo": its theme name, its add time after the
 * label text in date_view, its URL-decoded HTML content and a row of thumbnails from its image
 * list. It extends plain Activity rather than BaseActivity and uses the activity_sptj_detail_z
 * layout. Tapping a thumbnail sends the record's getLshowimg list and that thumbnail's index
 * through showPictures to ShowPictureActivity. StatService is notified when the screen resumes and
 * pauses.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.Activity;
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

public class SPTJDetailActivity_Z extends Activity
{

	private ImageButton back_button;
	/**
	 * Holds the one record read from the "sptjinfo" extra; every view filled in onCreate reads
	 * from it.
	 */
	private SPTJInfo sptjList;
	private TextView title_view;
	private TextView date_view;
	private TextView content_view;

	private LayoutInflater myInflater = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sptj_detail_z);

		myInflater = LayoutInflater.from(this);

		Bundle bundle = getIntent().getExtras();

		if (bundle != null && bundle.getSerializable("sptjinfo") != null)
		{
			sptjList = (SPTJInfo) bundle.getSerializable("sptjinfo");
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
		title_view.setText(sptjList.getThemname());

		date_view = (TextView) findViewById(R.id.date_view);
		// The trimmed layout text acts as a prefix, so a label "Time: " followed by add time "T"
		// shows as "Time:T".
		date_view.setText(date_view.getText().toString().trim()
				+ sptjList.getAddtime());

		content_view = (TextView) findViewById(R.id.content_view);
		// Decoding happens before HTML parsing, so %-escapes and "+" (read as a space) are
		// resolved before tags are read; the one-argument decode uses the platform default
		// charset.
		content_view.setText(Html.fromHtml(URLDecoder.decode(sptjList
				.getContent())));

		// An empty URL in the first ImagePath means no thumbnails are added, whatever later
		// entries hold.
		if (sptjList.getImagelist() != null
				&& sptjList.getImagelist().size() > 0
				&& sptjList.getImagelist().get(0).getImgURL().length() > 0)
		{
			LinearLayout scroll_layout = (LinearLayout) findViewById(R.id.scroll_layout);
			// System.out output goes to logcat on Android.
			System.out.println(sptjList.toString());
			for (int i = 0; i < sptjList.getImagelist().size(); i++)
			{
				// A final copy of the loop index that each click listener captures as its own
				// thumbnail's position.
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
						showPictures(sptjList.getLshowimg(), count);
					}
				});

				BitmapUtils bu = new BitmapUtils(this);
				bu.display(iv, sptjList.getImagelist().get(i).getImgURL());
				bu.clearCache();
				bu.clearDiskCache();
				bu.clearMemoryCache();
				scroll_layout.addView(image_layout);
			}

		}
	}

	// 显示大图片
	public void showPictures(ArrayList<ImagePath> arrayList, int count)
	{
		// Builds one Photo per ImagePath in list order, using its URL for both URL arguments, and
		// passes the list with the start index count to ShowPictureActivity.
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
		// Paired with StatService.onPause in onPause so the statistics span only the time this
		// screen is in the foreground.
		StatService.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}
}
