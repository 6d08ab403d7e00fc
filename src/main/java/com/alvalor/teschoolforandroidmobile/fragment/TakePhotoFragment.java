/*
 * Captures one photo with the system camera and shows it, next to a count text set from outside
 * through setStuNum. takePhoto picks a new file path and asks the camera to write there, and
 * onActivityResult shows that file once capture succeeds. The path is kept in the saved instance
 * state, so onCreateView can show the photo again after the fragment is recreated.
 */
package com.alvalor.teschoolforandroidmobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.utils.Constantstatic;

import java.io.File;

/**
 * 拍照：调用系统相机拍一张照片并显示出来，同时显示已选学生数(由 ClassMateAdapter 通过 setStuNum 更新)。
 */
public class TakePhotoFragment extends BaseFragment {

	/**
	 * Request code checked in onActivityResult, so results for other requests are ignored.
	 */
	private static final int TAKE_PHOTO = 1001;
	private static final String KPhotoPath = "photoPath";

	private View fragView;
	private ImageView bodyImage;
	private TextView numTv;
	private String photoPath;//当前照片的路径

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_take_photo, container, false);
		bodyImage = (ImageView) fragView.findViewById(R.id.body_image);
		numTv = (TextView) fragView.findViewById(R.id.num_tv);
		fragView.findViewById(R.id.take_photo_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						takePhoto();
					}
				});
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString(KPhotoPath);
		}
		showPhoto();
		return fragView;
	}

	/**
	 * 打开系统相机，照片存到上传目录
	 */
	private void takePhoto() {
		// The path is set before launch because the camera writes to it and only a successful
		// result reads it back. The millisecond timestamp gives each capture its own file name.
		photoPath = Constantstatic.getUploadMediaPath() + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
		startActivityForResult(intent, TAKE_PHOTO);
	}

	private void showPhoto() {
		// The existence check means a restored or cancelled path with no file on disk leaves the
		// image unchanged.
		if (photoPath != null && new File(photoPath).exists()) {
			bodyImage.setImageBitmap(Constantstatic.getimage(photoPath));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
			showPhoto();
		}
	}

	/**
	 * 显示已选学生数
	 */
	public void setStuNum(int num) {
		// num + "" turns the int into text; passing the bare int would make TextView treat it as a
		// string resource id.
		numTv.setText(num + "");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the path lets the fragment find the picture if it is recreated while the camera
		// is open.
		outState.putString(KPhotoPath, photoPath);
	}
}
