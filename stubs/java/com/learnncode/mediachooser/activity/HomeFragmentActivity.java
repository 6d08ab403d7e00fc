/*
 * Stand-in for the MediaChooser library (com.learnncode.mediachooser), which is not served: a
 * small picker listing the device's videos and images; choosing one ends it with the broadcast
 * its callers register for ("lNc_videoSelectedAction" or "lNc_imageSelectedAction", the chosen
 * paths in the extra "list").
 */
package com.learnncode.mediachooser.activity;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class HomeFragmentActivity extends Activity {

	private final ArrayList<String> paths = new ArrayList<String>();
	private final ArrayList<String> actions = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择视频或图片");
		add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "lNc_videoSelectedAction");
		add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "lNc_imageSelectedAction");
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<String> chosen = new ArrayList<String>();
				chosen.add(paths.get(position));
				sendBroadcast(new Intent(actions.get(position)).putStringArrayListExtra("list", chosen));
				finish();
			}
		});
		setContentView(list);
	}

	private void add(Uri uri, String action) {
		Cursor c = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null,
				MediaStore.MediaColumns.DATE_ADDED + " DESC");
		if (c == null) {
			return;
		}
		while (c.moveToNext()) {
			paths.add(c.getString(0));
			actions.add(action);
		}
		c.close();
	}
}
