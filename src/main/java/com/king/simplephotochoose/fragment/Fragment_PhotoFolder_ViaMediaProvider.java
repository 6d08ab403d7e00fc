/*
 * Lists the device's image buckets, one row each, and opens a Fragment_PhotoChooser for the tapped
 * bucket. getFolders groups MediaStore images by bucket id in a single query. It copies each group
 * into mData, the list the PhotoFolderViaMediaProviderListAdapter was built on, and refreshes the
 * list.
 */
package com.king.simplephotochoose.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.child.activity.R;
import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;
import com.king.simplephotochoose.adapter.PhotoFolderViaMediaProviderListAdapter;
import com.king.simplephotochoose.bean.PhotoFolder_ViaMediaProvider;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

public class Fragment_PhotoFolder_ViaMediaProvider extends Fragment {
	PhotoFolderViaMediaProviderListAdapter mAdapter;
	ListView image_list;
	View fragView;
	ArrayList<PhotoFolder_ViaMediaProvider> mData;
	PullToRefreshListView ptrListView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_photo_folder, container,false);
		ptrListView = (PullToRefreshListView)fragView.findViewById(R.id.photofolder_list);
		 image_list = ptrListView.getRefreshableView();
		mData = new ArrayList<PhotoFolder_ViaMediaProvider>();
		mAdapter = new PhotoFolderViaMediaProviderListAdapter(getActivity(),mData);
		image_list.setAdapter(mAdapter);
		image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position runs one row ahead of mData, so position-1 picks the tapped folder.
				// That folder is handed to the activity's addFragment inside a new chooser
				// fragment.
				LogUtils.i(mData.get(position-1).toString());
				((PhotoFolderAndChooserActivity)getActivity()).addFragment(new Fragment_PhotoChooser(mData.get(position-1)), "second");
			}
		});
		getFolders();
		return fragView;
	}
	
	public void getFolders(){
		ContentResolver localContentResolver = getActivity().getContentResolver();
		Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "count(*) as photo_count", MediaStore.Images.ImageColumns.DATA};
		// The provider wraps the selection in parentheses. This string closes them and appends a
		// GROUP BY, so each bucket yields one row with count(*) as photo_count, and DATA gives one
		// path from that group.
		String sql = "1=1) group by ("+MediaStore.Images.Media.BUCKET_ID;
		Cursor c = MediaStore.Images.Media.query(localContentResolver, localUri, projection, sql, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		ArrayList<PhotoFolder_ViaMediaProvider> list = new ArrayList<PhotoFolder_ViaMediaProvider>();
		if (c.moveToFirst()) {
			do {
				// The constructor takes id, name, path and count, so columns 0, 1, 3 and 2 are
				// passed in that order.
				PhotoFolder_ViaMediaProvider temp = new PhotoFolder_ViaMediaProvider(c.getString(0), c.getString(1),c.getString(3), c.getString(2));
				list.add(temp);
			} while (c.moveToNext());
		}
		c.close();
		for (int i = 0; i < list.size(); i++) {
			LogUtils.i(list.get(i).toString());
		}
		// mData is refilled in place because the adapter keeps a reference to it.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		mData.addAll(list);
		mAdapter.notifyDataSetChanged();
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
