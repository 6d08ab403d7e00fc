/*
 * Shows the images of one media-store bucket in a pull-to-refresh grid for picking. The bucket id
 * travels in the fragment arguments. onCreateView builds a PhotoChooserGridViewAdapter over pics,
 * and getPhotos fills pics in place from MediaStore. It then has the adapter mark the paths that
 * the hosting PhotoFolderAndChooserActivity already holds. Selection changes flow back to that
 * activity through the adapter.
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
import android.widget.GridView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.alvalor.child.activity.R;
import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;
import com.king.simplephotochoose.bean.PhotoChooserGridViewAdapter;
import com.king.simplephotochoose.bean.PhotoFolder_ViaMediaProvider;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Fragment_PhotoChooser extends Fragment {
	ArrayList<String> pics = new ArrayList<String>();
	View fragView;
	PullToRefreshGridView ptrGridView;
	GridView image_list;
	PhotoChooserGridViewAdapter mAdapter;
	PhotoFolder_ViaMediaProvider folder;
	
	/**
	 * folder is set only by the other constructor. Its bucket id is kept in the arguments, which
	 * the system hands back when it recreates the fragment through this one, and onCreateView
	 * reads it from there.
	 */
	public Fragment_PhotoChooser(){}
	
	public Fragment_PhotoChooser(PhotoFolder_ViaMediaProvider folder){
		this.folder = folder;
		Bundle args = new Bundle();
		args.putString("bucketID", folder.bucketID);
		setArguments(args);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_photo_chooser, container, false);
		ptrGridView = (PullToRefreshGridView) fragView.findViewById(R.id.ptr_gridview);
		image_list = ptrGridView.getRefreshableView();
        mAdapter = new PhotoChooserGridViewAdapter(getActivity(), pics);
        image_list.setAdapter(mAdapter);
        // Loading runs after setAdapter, so the adapter's refresh at the end of getPhotos reaches
        // a grid that is already bound. The id is taken from the arguments, not from folder, so it
        // is still there after the fragment is recreated.
        getPhotos(getArguments().getString("bucketID"));
		return fragView;
	}

	public void getPhotos(String bucketID) {
		ContentResolver mContentResolver = getActivity().getContentResolver();
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] mProjection = new String[]{MediaStore.Images.ImageColumns.DATA,MediaStore.Images.ImageColumns.ORIENTATION,MediaStore.Images.ImageColumns.DATE_MODIFIED};
		String[] selectionArgs = new String[]{bucketID};
		// Only the DATA column, index 0, is read, and the bucket_id=? argument limits rows to the
		// one bucket.
		Cursor mCursor = MediaStore.Images.Media.query(mContentResolver, mImageUri, mProjection,"bucket_id=?",selectionArgs, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		List<String> temp = new ArrayList<String>();
		if (mCursor.moveToFirst()) {
			do {
				String _data = mCursor.getString(0);
				temp.add(_data);
			} while (mCursor.moveToNext());
		}
		mCursor.close();
		for (int i = 0; i < temp.size(); i++) {
			LogUtils.i("照片-->" + temp.get(i));
		}
		// pics is the adapter's own list, so it is refilled in place rather than replaced.
		pics.clear();
		// Reversed so that the cursor's last row comes first in the grid.
		Collections.reverse(temp);
		pics.addAll(temp);
		// Rebuilds statusMap for the new pics and refreshes the grid. Any entry containing a path
		// from the activity's current selection is marked.
		mAdapter.initStatusMap(((PhotoFolderAndChooserActivity) getActivity())
				.getAllList());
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
