/*
 * Shows the activity_zthd_new layout and keeps its activity_list ListView in a field; nothing here
 * gives that list data or listeners.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.alvalor.child.activity.R;

public class ZTHDNewActivity extends  BaseActivity{
	
	private ListView activityListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zthd_new);
		activityListView = (ListView) findViewById(R.id.activity_list);
	}

}
