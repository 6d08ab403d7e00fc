/*
 * Runs the personal-center screen: it shows the teacher's name, head image and app version, and
 * sends each row tap to another screen, a dialog or an action. onCreate loads the preferences and
 * the application object before building views, because initView reads the teacher name from that
 * object. The head image is reloaded on every resume, so a change made in MotifyInfoActivity shows
 * on return. The version check fetches the latest version info and compares its number with the
 * local version code. If the user confirms, it downloads the package to external storage, compares
 * its signing certificates with this app's, and only then opens the installer.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.client.FileCallBack;
import com.alvalor.teschoolforandroidmobile.vo.MyApplication;
import com.alvalor.utils.DataCleanManager;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.Arrays;

import net.tsz.afinal.http.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GRZXActivity2 extends BaseActivity{

	private ImageLoader imageLoader;//初始化ImageLoader   
	/**
	 * Result code sent to the caller for the default and head-image outcomes; logout sends
	 * Activity.RESULT_OK (-1) instead.
	 */
	public static int MY_RESULT_OK = 101;

	private ImageView mHeadImage;
	private TextView mNameText;
	private ImageButton mReturnButton;
	private ImageButton mMotifyButton;
	private RelativeLayout mVersionUpdateLayout;
	private RelativeLayout mAboutMeLayout;
	private RelativeLayout mMyCount; // 我的账户
	private RelativeLayout mLogoutLayout;
	private RelativeLayout mFeedbackLayout;
	private RelativeLayout mClearCacheLayout;
	private TextView mVersionTextView;
	/**
	 * Horizontal download-progress dialog built once in initUpdateVersionDialog and reused by each
	 * download; its cancel button stops httpHandler.
	 */
	private ProgressDialog m_pDialog;
	/**
	 * Handle of the running APK download, kept so the progress dialog's cancel button can stop it;
	 * it is null until the first download starts.
	 */
	private HttpHandler<File> httpHandler;
	/**
	 * Destination of the downloaded package, set just before the download and read again in the
	 * success callback for the signature check and the install intent.
	 */
	private String filePath;
	private MyApplication myApp;
	/**
	 * Login preferences file; a confirmed logout blanks the stored password here.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grzx);
		// ImageLoader is a process-wide singleton and must be initialized before getHeadImage
		// calls displayImage in onResume.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// initData must run first, because initView and getHeadImage dereference myApp.
		initData();
		initView();
		// The default result is MY_RESULT_OK (101) with "result" = "CANCEL". A new head image from
		// MotifyInfoActivity replaces it with "OK"; a confirmed logout replaces it with RESULT_OK,
		// so the caller can tell a logout from a plain return.
		setResult("CANCEL");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume so a head image changed in MotifyInfoActivity appears without
		// recreating the screen.
		getHeadImage();
	}

	private void initData() {
		sp = getSharedPreferences("ZHYEY_LOGININFO", Context.MODE_PRIVATE);
		myApp = (MyApplication) getApplication();
	}

	private void initView() {
		mHeadImage = (ImageView) findViewById(R.id.head_image);
		mNameText = (TextView) findViewById(R.id.name);
		mMotifyButton = (ImageButton) findViewById(R.id.modify_button);
		mVersionTextView = (TextView) findViewById(R.id.version_name);
		// Prefixes the version name with V, so 2.1 is shown as V2.1.
		mVersionTextView.setText("V" + getVersionName(this));

		// When the teacher name is null or empty, the name text keeps whatever the layout sets.
		if (myApp.getUserSchool().getTeachername() != null
				&& !myApp.getUserSchool().getTeachername().equals("")) {
			mNameText.setText(myApp.getUserSchool().getTeachername());
		}

		mReturnButton = (ImageButton) findViewById(R.id.back_button);
		mReturnButton.setOnClickListener(returnButtonListener);
		mMotifyButton = (ImageButton) findViewById(R.id.modify_button);
		mMotifyButton.setOnClickListener(motifyButtonListener);

		mFeedbackLayout = (RelativeLayout) findViewById(R.id.tv_grzx_yjfk);
		mFeedbackLayout.setOnClickListener(feedbackLayoutClickListener);

		mMyCount = (RelativeLayout) findViewById(R.id.tv_grzx_grzh);
		mMyCount.setOnClickListener(mMyCountClickListener);

		mAboutMeLayout = (RelativeLayout) findViewById(R.id.tv_grzx_gywm);
		mAboutMeLayout.setOnClickListener(aboutMeLayoutClickListener);

		mClearCacheLayout = (RelativeLayout) findViewById(R.id.tv_grzx_qchc);
		mClearCacheLayout.setOnClickListener(clearCacheClickListener);

		mVersionUpdateLayout = (RelativeLayout) findViewById(R.id.tv_grzx_bbgx);
		mVersionUpdateLayout.setOnClickListener(versionUpdateLayoutClickListener);

		mLogoutLayout = (RelativeLayout) findViewById(R.id.tv_grzx_zxdl);
		mLogoutLayout.setOnClickListener(logoutLayoutClickListener);
		
		// Built here but shown only when a download starts.
		initUpdateVersionDialog();
	}

	private void initUpdateVersionDialog() {
		// 初始化更新dialog
		m_pDialog = new ProgressDialog(GRZXActivity2.this);
		// 设置进度条风格，风格为水平进度条
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// 设置ProgressDialog标题
		m_pDialog.setTitle("下载进度");
		// 设置ProgressDialog进度条进度
		m_pDialog.setProgress(0);
		// 设置ProgressDialog的进度条是否不明确
		m_pDialog.setIndeterminate(false);
		// 设置ProgressDialog是否可以按退回按键取消
		m_pDialog.setCancelable(false);
		// The button stops the download, and as an AlertDialog button it also closes the dialog.
		m_pDialog.setButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 点击取消,取消下载
				if (httpHandler != null) {
					httpHandler.cancel(true);
				}
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	// 返回按钮监听
	View.OnClickListener returnButtonListener = new View.OnClickListener() {

		// 当点击事件发生时执行的方法
		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	};
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	// 修改个人信息按钮监听
	View.OnClickListener motifyButtonListener = new View.OnClickListener() {

		// 当点击事件发生时执行的方法
		@Override
		public void onClick(View v) {
			// Request code 0; the result comes back through onActivityResult, which forwards only
			// MotifyInfoActivity.MY_RESULT_OK.
			startActivityForResult(new Intent(GRZXActivity2.this, MotifyInfoActivity.class), 0);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// MotifyInfoActivity's "OK" after a new head image is handed on to the caller.
		if (resultCode == MotifyInfoActivity.MY_RESULT_OK) {
			setResult(resultCode, data);
		}
	}

	// 意见反馈点击事件
	View.OnClickListener feedbackLayoutClickListener = new View.OnClickListener() {

		// 当点击事件发生时执行的方法
		@Override
		public void onClick(View v) {
			startActivity(new Intent(GRZXActivity2.this, WTFKActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	};
	
	View.OnClickListener mMyCountClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(GRZXActivity2.this, AddBankCardActivity.class);
			startActivity(intent);
		}
	};

	// 关于我们,运行栏点击事件
	View.OnClickListener aboutMeLayoutClickListener = new View.OnClickListener() {

		// 当点击事件发生时执行的方法
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(GRZXActivity2.this).setTitle("关于我们")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage("智慧幼儿园教师版\n版本：" + getVersionName(GRZXActivity2.this)
							+ "\n示例软件工作室")
					.setPositiveButton("确定", null).show();
		}
	};

	// 清理缓存
	View.OnClickListener clearCacheClickListener = new View.OnClickListener() {

		// 当点击事件发生时执行的方法
		@Override
		public void onClick(View v) {
			// The success toast follows unconditionally once the clean call returns.
			DataCleanManager.cleanApplicationData2(GRZXActivity2.this);
			Toast.makeText(GRZXActivity2.this, "清理缓存成功！", Toast.LENGTH_SHORT)
					.show();
		}
	};

	// 版本更新点击事件
	View.OnClickListener versionUpdateLayoutClickListener = new View.OnClickListener() {

		// 当点击事件发生时执行的方法
		@Override
		public void onClick(View v) {
			getAppInfo();
		}
	};

	// 注销登录按钮点击事件
	View.OnClickListener logoutLayoutClickListener = new View.OnClickListener() {

		// 当点击事件发生时执行的方法
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(GRZXActivity2.this).setTitle("注销")
					.setMessage("是否注销？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					// Only the stored password is blanked, and other entries are left as they are.
					// commit writes synchronously, so the value is stored before LoginActivity
					// starts.
					sp.edit().putString("userpwd", "").commit();

					Intent i = new Intent();
					i.setClass(GRZXActivity2.this,
							LoginActivity.class);
					// CLEAR_TOP finishes activities above an existing LoginActivity in the task
					// instead of stacking a second one.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					setResult(Activity.RESULT_OK);
					finish();
				}

			}).setNegativeButton("取消", null).show();
		}
	};

	// 设置返回结果
	private void setResult(String result) {
		// Wraps the string in a "result" extra sent under MY_RESULT_OK; this overload calls the
		// framework's setResult(int, Intent).
		Intent i = new Intent();
		i.putExtra("result", result);
		setResult(GRZXActivity2.MY_RESULT_OK, i);
	}

	// 版本更新
	private void getAppInfo() {
		// The progress dialog is dismissed in both callbacks; a response whose reCode is not 0
		// only dismisses it and shows nothing else.
		showProgressDialog();
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					final JSONObject json = new JSONObject(response);
					int reCode = json.getInt("reCode");
					if (reCode == 0) {
						// If the key is absent, -1 stays, so any version code of -1 or more
						// reports the app as up to date.
						int varsionnum = -1;
						if (json.getJSONArray("reObj").getJSONObject(0)
								.has("varsionnum")) {
							varsionnum = json.getJSONArray("reObj")
									.getJSONObject(0).getInt("varsionnum");
						}

						// Only a strictly larger server number offers a download. For example,
						// local 12 against server 12 shows the up-to-date toast, while server 13
						// opens the dialog.
						if (getVersionCode(GRZXActivity2.this) >= varsionnum) {
							Toast.makeText(GRZXActivity2.this, "已是最新版本",
									Toast.LENGTH_SHORT).show();
						} else {
							new AlertDialog.Builder(GRZXActivity2.this).setTitle("软件更新")
									.setMessage("检测到新版本，点击下载")
									.setPositiveButton("下载新版本",
											new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											try {
												// The URL is read from the same first reObj entry as
												// the version number, and only once the user
												// accepts.
												String downloadUrl = json
														.getJSONArray("reObj")
														.getJSONObject(0).getString(
																"url");
												File file = new File(
														getUploadMediaPath());
												if (!file.exists()) {
													file.mkdirs();
												}
												// Each download overwrites the same eschool.apk in
												// that directory.
												filePath = file.getAbsolutePath()
														+ "/eschool.apk";
												// Shown before the request starts so progress
												// updates from onLoading land on a visible dialog.
												m_pDialog.show();
												httpHandler = new Api(
														GRZXActivity2.this,
														new FileCallBack() {

															@Override
															public void onSuccess(
																	String response) {
																if (m_pDialog
																		.isShowing()) {
																	m_pDialog
																	.dismiss();
																}
																// The package is offered for install only when its
																// signing certificates equal this app's. Otherwise
																// the file is deleted and the user sees the same
																// message as for a network failure.
																if (!hasOwnSignature(filePath)) {
																	new File(filePath).delete();
																	Toast.makeText(
																			GRZXActivity2.this,
																			"下载失败，请检查网络后重试",
																			Toast.LENGTH_SHORT)
																			.show();
																	return;
																}
																Intent intent = new Intent(
																		Intent.ACTION_VIEW);
																// The file URI with the package-archive MIME type
																// hands the APK to the system installer.
																intent.setDataAndType(
																		Uri.fromFile(new File(
																				filePath)),
																				"application/vnd.android.package-archive");
																startActivity(intent);
															}

															@Override
															public void onLoading(
																	long count,
																	long current) {
																// Float division keeps the fraction before scaling:
																// 512 of 2048 bytes gives 0.25 * 100 = 25.
																int progress = (int) (((float) current / (float) count) * 100);
																m_pDialog
																.setProgress(progress);
															}

															@Override
															public void onFailure(
																	String message) {
																Toast.makeText(
																		GRZXActivity2.this,
																		"下载失败，请检查网络后重试",
																		Toast.LENGTH_SHORT)
																		.show();
																if (m_pDialog
																		.isShowing()) {
																	m_pDialog
																	.dismiss();
																}
															}

														}).downLoadAPK(
																downloadUrl, filePath);
											} catch (JSONException e) {
												Toast.makeText(GRZXActivity2.this,
														"下载失败，请检查网络后重试",
														Toast.LENGTH_SHORT).show();
											}
										}
									}).show();
						}

					}
				} catch (JSONException e) {
					// A malformed response, or a reObj with no entry at index 0, lands here and is
					// reported as already up to date.
					Toast.makeText(GRZXActivity2.this, "已是最新版本",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String message) {
				// A network failure only closes the spinner; no message is shown.
				dismissProgressDialog();
			}
		}).getAppInfo(ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Returns true only when the archive parses, carries at least one signature, and its signature
	 * array equals the installed package's element by element in the same order. A parse or lookup
	 * failure returns false.
	 */
	private boolean hasOwnSignature(String apkPath) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns the absolute path of the preschool folder on external storage, creating the folder
	 * first if it is absent.
	 */
	public String getUploadMediaPath() {
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/preschool/");
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}

	private void getHeadImage() {
		// With no image URL, the image already shown, or the layout default, stays in place.
		if (myApp.getUser_2().getUserimg() != null
				&& !myApp.getUser_2().getUserimg().equals("")) {
			imageLoader.displayImage(myApp.getUser_2().getUserimg(),
					mHeadImage, ImageLoaderOption.getOption());

		}
	}

}
