/*
 * Runs a photo edit and publish screen around one EditPhotoFragment, which is looked up by tag or
 * added once. When the photo list extra is absent it runs a capture loop. takePhoto starts the
 * camera into a fresh file, onActivityResult passes a good shot to the fragment's getBitmapByte,
 * and the fragment calls editPhotoOver or editPhotoOver2 to take the next one. A cancelled or
 * failed capture, or the back key, ends the session through whatToDo. imageUrlTemp and
 * lastPhotoPath go through the saved state because Android may destroy this activity while the
 * camera is in front.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.fragment.EditPhotoFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * 照片编辑发布（EditPhotoFragment的宿主）
 * 带"photoPahtList"打开时编辑传入的照片；不带时为拍照发布：先拍一张，每张编辑完再拍下一张，
 * 取消拍照即结束（EditPhotoFragment.whatToDo交回结果）。
 */
public class EditPhotoActivity extends BaseActivity {

	/**
	 * Both open and onCreate use this key. A non-null value means edit mode, and a missing value
	 * means capture mode.
	 */
	private static final String KImagePath = "photoPahtList";
	private static final String TAG_EDIT = "edit";
	/**
	 * This is the only request code onActivityResult acts on.
	 */
	private static final int TAKE_PHOTO = 1001;

	private EditPhotoFragment editPhotoFragment;
	private ImageView anim_image;
	/** 正在拍的照片保存路径 */
	private String imageUrlTemp;
	/** 最近拍好的一张，上传动画用 */
	private String lastPhotoPath;

	/**
	 * 打开照片编辑页
	 * @param activity	调用页面
	 * @param list	要编辑的照片路径
	 * @param forResult	是否等待返回的editPhotoList
	 * @param requestCode	请求码
	 */
	public static void open(Activity activity, ArrayList<String> list, boolean forResult, int requestCode) {
		Intent intent = new Intent(activity, EditPhotoActivity.class);
		// Passing a null list leaves getSerializableExtra returning null, so the screen opens in
		// capture mode.
		intent.putExtra(KImagePath, list);
		if (forResult) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_photo);
		anim_image = (ImageView) findViewById(R.id.anim_image);

		// On recreation the FragmentManager has already restored the fragment, so it is found by
		// tag rather than added a second time. The first shot is also not retaken, because the
		// pending camera result goes to this new instance.
		if (savedInstanceState != null) {
			editPhotoFragment = (EditPhotoFragment) getSupportFragmentManager().findFragmentByTag(TAG_EDIT);
			imageUrlTemp = savedInstanceState.getString("imageUrlTemp");
			lastPhotoPath = savedInstanceState.getString("lastPhotoPath");
		}
		if (editPhotoFragment == null) {
			editPhotoFragment = new EditPhotoFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_layout, editPhotoFragment, TAG_EDIT).commit();
			// 拍照发布：进入即拍第一张
			if (getIntent().getSerializableExtra(KImagePath) == null) {
				takePhoto();
			}
		}
	}

	/**
	 * 拍照，照片存到上传目录
	 */
	private void takePhoto() {
		File file = new File(Environment.getExternalStorageDirectory() + "/eschool/uploadMedia/");
		if (!file.exists()) {
			file.mkdirs();
		}
		// The millisecond timestamp gives each shot its own file. The path is stored before the
		// camera starts so onActivityResult knows where the picture was written.
		imageUrlTemp = file.getAbsolutePath() + "/tmp_upload_" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes the full image to this file, so the returned
		// data intent is never read.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageUrlTemp)));
		startActivityForResult(intent, TAKE_PHOTO);
	}

	/**
	 * 拍照发布时当前照片已处理完（多选模式），接着拍下一张
	 */
	public void editPhotoOver() {
		takePhoto();
	}

	/**
	 * 拍照发布时当前照片已处理完（单个学生模式），接着拍下一张，仍发给同一学生
	 */
	public void editPhotoOver2() {
		takePhoto();
	}

	/**
	 * 拍照发布时照片加入上传队列的动画：刚拍的照片缩小飞向右上角的上传标记
	 */
	public void showAnimation() {
		// Nothing is shown before the first successful shot.
		if (lastPhotoPath == null) {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The photo is decoded at 1/8 of its width and height (1/64 of the pixels), which is
		// enough for an image that shrinks away.
		options.inSampleSize = 8;
		Bitmap bitmap = BitmapFactory.decodeFile(lastPhotoPath, options);
		if (bitmap == null) {
			return;
		}
		anim_image.setImageBitmap(bitmap);
		anim_image.setVisibility(View.VISIBLE);
		AnimationSet set = new AnimationSet(true);
		// The image scales from full size to 0.1 about its own top-right corner (pivot x 1.0, y
		// 0.0), so it shrinks toward the upper right.
		set.addAnimation(new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f));
		// The fade to 0.2 alpha runs in parallel with the scale. The set shares one interpolator
		// and runs for 600 ms.
		set.addAnimation(new AlphaAnimation(1.0f, 0.2f));
		set.setDuration(600);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding the view and clearing its bitmap afterwards drops the reference to the
				// decoded thumbnail.
				anim_image.setVisibility(View.GONE);
				anim_image.setImageBitmap(null);
			}
		});
		anim_image.startAnimation(set);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PHOTO) {
			// The file must exist as well as the result being OK. A camera that reports OK without
			// writing the file ends the session like a cancel.
			if (resultCode == RESULT_OK && imageUrlTemp != null && new File(imageUrlTemp).exists()) {
				// This is recorded before the fragment gets the path, so showAnimation can use it
				// later.
				lastPhotoPath = imageUrlTemp;
				editPhotoFragment.getBitmapByte(imageUrlTemp);
			} else {
				// 不再拍照：结束编辑，已发布的照片交给发布页或调用页
				editPhotoFragment.whatToDo();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so leaving the screen is left to whatToDo instead of the default
		// finish.
		editPhotoFragment.whatToDo();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// These keys match the ones read back in onCreate.
		savedInstanceState.putString("imageUrlTemp", imageUrlTemp);
		savedInstanceState.putString("lastPhotoPath", lastPhotoPath);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This call is paired with StatService.onPause in onPause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
