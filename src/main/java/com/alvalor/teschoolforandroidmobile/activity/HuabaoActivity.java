/*
 * Edits a photo poster made from a server template. When the post already has a msgid,
 * getScenePost reads the saved content first, and getModels always runs afterwards so showModels
 * can match the saved template name. addModel keeps only templates whose slot geometry parses.
 * selectModel loads the template image, buildPage lays out one MyImageView per slot, and loadSlot
 * fills each slot. pathList is the current template's own list, so picks, swaps and uploads read
 * and write one per-template record. save uploads local images not yet in uploadMap and counts
 * them down in uploadOver, then goNext builds the content JSON and hands it to
 * StudentInfoActivity, whose OK result is passed straight back.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.vo.HuabaoModel;
import com.alvalor.teschoolforandroidmobile.vo.HuabaoStatus;
import com.alvalor.teschoolforandroidmobile.vo.Parts;
import com.alvalor.teschoolforandroidmobile.vo.PicContent;
import com.alvalor.teschoolforandroidmobile.vo.StuPostEntity;
import com.alvalor.utils.ImageLoaderOption;
import com.alvalor.utils.huabao.HuabaoUtil;
import com.alvalor.utils.huabao.MyFrameView;
import com.alvalor.utils.huabao.MyImageView;
import com.alvalor.utils.huabao.MyRelativeLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 画报编辑：选模板，每个图片位从本地或班级相册选照片，拖动/缩放/旋转/互换位置，
 * 然后到StudentInfoActivity填写名字并保存，结果原样交回HuabaoOverViewActivity。
 * extras: scenetype, huabaoStatus(HuabaoStatus), spe(StuPostEntity，msgid为空表示新画报)
 */
public class HuabaoActivity extends BaseActivity {

	/**
	 * onActivityResult dispatches on these three codes.
	 */
	private static final int REQUEST_LOCAL = 1;// 本地图片
	private static final int REQUEST_ABLUM = 2;// 班级相册
	private static final int REQUEST_INFO = 3;// 填写信息并保存

	/** 本地图片解码时长边不超过此值，缩小的倍数记在MyImageView的zoom里 */
	private static final int MAX_SIDE = 1280;

	private ImageButton backButton;
	private TextView titleTv;
	private TextView saveTv;
	private FrameLayout pageLayout;
	private MyRelativeLayout huabaoLayout;
	private LinearLayout modelLayout;

	private String scenetype;
	private HuabaoStatus huabaoStatus;
	private StuPostEntity spe;

	/** 该场景的模板，每个模板的pathList保存各图片位当前的图片（本地路径或网络地址） */
	private ArrayList<HuabaoModel> modelList = new ArrayList<HuabaoModel>();
	/**
	 * The value -1 means no template has been selected yet; save refuses to run while it holds.
	 */
	private int currentModel = -1;
	/**
	 * This is the same object as the selected model's pathList, so edits survive switching to
	 * another template and back.
	 */
	private ArrayList<String> pathList;
	private ArrayList<MyImageView> imageViews = new ArrayList<MyImageView>();
	private MyFrameView frameView;
	/**
	 * This is the screen-pixels-per-template-pixel ratio, computed in buildPage and shared with
	 * the frame, slot views and layout.
	 */
	private float baseScale;
	/** 弹窗选图时的图片位 */
	private int currentNum;
	/** 已上传的本地图片：本地路径 → 服务器地址 */
	private HashMap<String, String> uploadMap = new HashMap<String, String>();

	/** 已保存画报的模板名和图片信息 */
	private String savedMbname;
	/**
	 * Filled by parseContent and applied once in showModels. It stays null for a new poster or
	 * when the content has no piccontent.
	 */
	private ArrayList<PicContent> savedPcList;

	/** 按原尺寸解码，带透明通道（模板图中间是透明的） */
	private DisplayImageOptions options;

	/**
	 * Uploads still outstanding; uploadOver acts when this reaches zero. uploadFailed records
	 * whether any upload in the current batch failed.
	 */
	private int uploadCount;
	private boolean uploadFailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huabao);
		scenetype = getIntent().getStringExtra("scenetype");
		huabaoStatus = (HuabaoStatus) getIntent().getSerializableExtra("huabaoStatus");
		spe = (StuPostEntity) getIntent().getSerializableExtra("spe");

		// ImageScaleType.NONE keeps the template bitmap at its original pixel size, which is the
		// size buildPage measures baseScale against.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();

		findViews();
		bindListener();
		if (spe != null && spe.getScenename() != null) {
			titleTv.setText(spe.getScenename());
		}
		// 已有画报先取出保存的内容，再取模板
		if (spe != null && spe.getMsgid() != null && !spe.getMsgid().equals("")) {
			getScenePost();
		} else {
			getModels();
		}
	}

	private void findViews() {
		backButton = (ImageButton) findViewById(R.id.back_button);
		titleTv = (TextView) findViewById(R.id.title_tv);
		saveTv = (TextView) findViewById(R.id.save_tv);
		pageLayout = (FrameLayout) findViewById(R.id.page_layout);
		huabaoLayout = (MyRelativeLayout) findViewById(R.id.huabao_layout);
		modelLayout = (LinearLayout) findViewById(R.id.model_layout);
	}

	private void bindListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		saveTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * 获取已保存画报的内容（模板名和各图片的位置信息）
	 */
	private void getScenePost() {
		showProgressDialog();
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.i("scenepost", response);
				try {
					// Only the first reObj entry is read. Server content takes precedence; what
					// the overview page passed in spe is the fallback for every failure path.
					JSONArray array = new JSONObject(response).getJSONArray("reObj");
					if (array.length() > 0 && array.getJSONObject(0).has("xmlcontent")) {
						StuPostEntity post = new Gson().fromJson(array.getJSONObject(0).toString(),
								StuPostEntity.class);
						parseContent(post.getXmlcontent());
					} else {
						parseSpeContent();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					parseSpeContent();
				}
				// The progress dialog shown above stays up until getModels' callback dismisses it.
				getModels();
			}

			@Override
			public void onFailure(String message) {
				parseSpeContent();
				getModels();
			}
		}).getScenePost(spe.getMsgid(), myApp.getUserSchool().getAreaid(),
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * 取不到时用总览页带来的内容
	 */
	private void parseSpeContent() {
		// getXmlcontent()在内容为空时会抛出空指针
		try {
			parseContent(spe.getXmlcontent());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析画报内容 {"mbname":"","piccontent":[{src,index,imgx,imgy,zoom,rotate,imgwidth,imgheight}]}
	 */
	private void parseContent(String xml) {
		if (xml == null || xml.equals("")) {
			return;
		}
		try {
			// Removing every backslash turns escaped quotes such as \" into plain quotes before
			// parsing.
			JSONObject jo = new JSONObject(xml.replace("\\", ""));
			savedMbname = jo.optString("mbname");
			JSONArray array = jo.optJSONArray("piccontent");
			if (array != null) {
				Gson gson = new Gson();
				savedPcList = new ArrayList<PicContent>();
				for (int i = 0; i < array.length(); i++) {
					savedPcList.add(gson.fromJson(array.getJSONObject(i).toString(), PicContent.class));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据场景类型获取画报模板
	 */
	private void getModels() {
		showProgressDialog();
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				Log.i("models", response);
				modelList.clear();
				try {
					JSONArray array = new JSONObject(response).getJSONArray("reObj");
					Gson gson = new Gson();
					for (int i = 0; i < array.length(); i++) {
						HuabaoModel model = gson.fromJson(array.getJSONObject(i).toString(),
								HuabaoModel.class);
						addModel(model);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showModels();
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				modelList.clear();
				showModels();
			}
		}).getModels(scenetype, myApp.getUserSchool().getAreaid(),
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	/**
	 * 图片位按mbindex排好，位置数据能解析的模板才加入
	 */
	private void addModel(HuabaoModel model) {
		// Templates with no parts, or with any coordinate that does not parse as a float, are
		// dropped. buildPage later parses the same strings without a catch.
		ArrayList<Parts> parts = model.getPartsList();
		if (parts == null || parts.size() == 0) {
			return;
		}
		try {
			for (Parts p : parts) {
				Float.parseFloat(p.getMbx());
				Float.parseFloat(p.getMby());
				Float.parseFloat(p.getMbwidth());
				Float.parseFloat(p.getMbheight());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Slots are sorted in ascending mbindex order. List position i then matches saved index
		// i+1, which showModels relies on. Any index that does not parse counts as 0 and sorts
		// first.
		Collections.sort(parts, new Comparator<Parts>() {
			@Override
			public int compare(Parts p1, Parts p2) {
				return getIndex(p1) - getIndex(p2);
			}
		});
		// 每个图片位先放模板自带的图片
		ArrayList<String> paths = new ArrayList<String>();
		for (Parts p : parts) {
			// Each slot starts with the template's mblshowimg as its picture until the user or
			// saved content replaces it.
			paths.add(p.getMblshowimg());
		}
		model.setPathList(paths);
		modelList.add(model);
	}

	private int getIndex(Parts p) {
		try {
			return Integer.parseInt(p.getMbindex());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 显示模板列表，默认选中已保存画报的模板，否则第一个
	 */
	private void showModels() {
		// An empty list, from a failed request or no valid template, falls back to HuabaoUtil's
		// built-in templates. They are filtered by scenetype, and a null scenetype accepts them
		// all.
		if (modelList.size() == 0) {
			// 服务器没有模板时用本地模板
			for (HuabaoModel model : HuabaoUtil.getModelList()) {
				if (scenetype == null || scenetype.equals(model.getMbtype())) {
					addModel(model);
				}
			}
		}
		if (modelList.size() == 0) {
			Toast.makeText(this, "暂无该场景的画报模板", Toast.LENGTH_SHORT).show();
			return;
		}
		int select = 0;
		for (int i = 0; i < modelList.size(); i++) {
			if (savedMbname != null && savedMbname.equals(modelList.get(i).getMbname())) {
				select = i;
				// 已保存的图片放回各自的图片位
				if (savedPcList != null) {
					ArrayList<String> paths = modelList.get(i).getPathList();
					ArrayList<PicContent> pcList = new ArrayList<PicContent>();
					// pcList runs parallel to paths. A null entry means the slot has no saved
					// placement and is fitted fresh.
					for (int j = 0; j < paths.size(); j++) {
						pcList.add(null);
					}
					for (PicContent pc : savedPcList) {
						try {
							// Saved indexes are 1-based, so "1" lands in slot 0. Entries out of
							// range or not numeric are skipped and leave the template image in
							// place.
							int index = Integer.parseInt(pc.getIndex()) - 1;
							if (index >= 0 && index < paths.size()) {
								paths.set(index, pc.getSrc());
								pcList.set(index, pc);
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					modelList.get(i).setPcList(pcList);
				}
				break;
			}
		}
		modelLayout.removeAllViews();
		// Thumbnail width and spacing are given in dp and turned into pixels. At density 2.0 that
		// gives 120 px wide with 6 px padding and margins.
		int width = (int) (60 * getResources().getDisplayMetrics().density);
		int padding = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < modelList.size(); i++) {
			ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(padding, 0, padding, 0);
			iv.setLayoutParams(params);
			iv.setPadding(padding, padding, padding, padding);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(modelList.get(i).getMbimagelist(), iv,
					ImageLoaderOption.getOption());
			final int pos = i;
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the thumbnail that is already selected does nothing, so the page is
					// not rebuilt.
					if (pos != currentModel) {
						selectModel(pos);
					}
				}
			});
			modelLayout.addView(iv);
		}
		selectModel(select);
	}

	/**
	 * 换模板：加载模板图后重建页面，各模板自己的图片保留在它的pathList里
	 */
	private void selectModel(final int pos) {
		// The previous index is kept so a failed load can restore the old highlight and selection.
		final int previous = currentModel;
		currentModel = pos;
		for (int i = 0; i < modelLayout.getChildCount(); i++) {
			modelLayout.getChildAt(i).setBackgroundColor(
					i == pos ? Color.parseColor("#2EA7E0") : Color.TRANSPARENT);
		}
		showProgressDialog();
		ImageLoader.getInstance().loadImage(modelList.get(pos).getMblshowimg(), options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						dismissProgressDialog();
						// The selection is only reverted if no newer template was picked while
						// this one was loading.
						if (pos == currentModel) {
							// 页面仍是之前的模板，选中状态退回，再点可重试
							currentModel = previous;
							for (int i = 0; i < modelLayout.getChildCount(); i++) {
								modelLayout.getChildAt(i).setBackgroundColor(
										i == previous ? Color.parseColor("#2EA7E0") : Color.TRANSPARENT);
							}
						}
						Toast.makeText(HuabaoActivity.this, "模板加载失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
						dismissProgressDialog();
						// Results from an older selection are ignored, so a slow load cannot
						// overwrite the current page.
						if (pos != currentModel || loadedImage == null) {
							return;
						}
						// 等页面区域量好尺寸再排版
						pageLayout.post(new Runnable() {
							@Override
							public void run() {
								// This is checked again because the selection can change between
								// posting and running.
								if (pos == currentModel) {
									buildPage(modelList.get(pos), loadedImage);
								}
							}
						});
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						dismissProgressDialog();
					}
				});
	}

	/**
	 * 按模板图的大小缩放到页面区域内，摆好各图片位和上层的模板图
	 */
	private void buildPage(HuabaoModel model, Bitmap frameBitmap) {
		ArrayList<Parts> parts = model.getPartsList();
		MyFrameView.Position[] positions = new MyFrameView.Position[parts.size()];
		for (int i = 0; i < parts.size(); i++) {
			positions[i] = new MyFrameView.Position(Float.parseFloat(parts.get(i).getMbx()),
					Float.parseFloat(parts.get(i).getMby()), Float.parseFloat(parts.get(i).getMbwidth()),
					Float.parseFloat(parts.get(i).getMbheight()));
		}
		// The template is fitted inside the page with its aspect ratio kept. For a 1080x1500 page
		// and a 2160x2400 template, min(0.5, 0.625) gives 0.5, so the layout is 1080x1200 and
		// centred.
		baseScale = Math.min((float) pageLayout.getWidth() / frameBitmap.getWidth(),
				(float) pageLayout.getHeight() / frameBitmap.getHeight());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) (frameBitmap.getWidth() * baseScale), (int) (frameBitmap.getHeight() * baseScale),
				Gravity.CENTER);
		huabaoLayout.setLayoutParams(params);

		frameView = new MyFrameView(this);
		frameView.setBaseScale(baseScale);
		frameView.setImageBitmap(frameBitmap, parts.size(), positions);
		// A fresh list is made on every build. loadSlot callbacks compare against it to tell that
		// the page has been rebuilt.
		imageViews = new ArrayList<MyImageView>();
		for (int i = 0; i < parts.size(); i++) {
			MyImageView view = new MyImageView(this);
			view.setBaseScale(baseScale);
			imageViews.add(view);
		}
		huabaoLayout.setBaseScale(baseScale);
		huabaoLayout.initViews(frameView, imageViews);
		huabaoLayout.setIsEditable(true);
		// 图片位边框闪一下，提示可以点击
		frameView.setFirst();

		pathList = model.getPathList();
		ArrayList<PicContent> pcList = model.getPcList();
		// 保存的位置只恢复一次，之后换回该模板时重新铺满
		model.setPcList(null);
		for (int i = 0; i < pathList.size(); i++) {
			loadSlot(i, pathList.get(i), pcList == null ? null : pcList.get(i));
		}
	}

	/**
	 * 给一个图片位加载图片；pc不为空时按保存的位置、缩放和角度摆放
	 */
	private void loadSlot(final int num, String path, final PicContent pc) {
		// Empty paths are skipped, as are indexes beyond the current page's slots.
		if (path == null || path.equals("") || num >= imageViews.size()) {
			return;
		}
		final MyImageView view = imageViews.get(num);
		// The "://" test uses the same rule as getIsLoacal. Local files load synchronously here,
		// and any saved placement pc is not applied to them.
		if (!path.contains("://")) {
			// 本地图片按倍数缩小解码，倍数作为zoom，生成画报时换算回原图
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The bounds-only decode reads the dimensions without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int width = opts.outWidth;
			int sample = 1;
			// The sample size doubles until the longer side divided by it is at most 1280. For
			// 4000x3000, 4000/2 = 2000 is still too big, and 4000/4 = 1000 fits, so the sample is
			// 4.
			while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
			if (bitmap == null) {
				Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// 按实际解码出的大小算缩小倍数；再乘3抵掉MyImageView给本地图片zoom乘的3，存下的zoom即相对上传的原图
			view.resetImageBitmap(bitmap, 3 * Math.max(1, Math.round((float) width / bitmap.getWidth())));
			return;
		}
		ImageLoader.getInstance().loadImage(path, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View v) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View v, final Bitmap loadedImage) {
				// 页面已换模板则不再放入
				if (num >= imageViews.size() || imageViews.get(num) != view || loadedImage == null) {
					return;
				}
				if (pc != null) {
					// 需要图片位已排好（left、top）后再换算
					view.post(new Runnable() {
						@Override
						public void run() {
							try {
								view.setImageBitmapFromNet(loadedImage, Float.parseFloat(pc.getZoom()),
										Float.parseFloat(pc.getRotate()), Float.parseFloat(pc.getImgx()),
										Float.parseFloat(pc.getImgy()));
							} catch (Exception e) {
								e.printStackTrace();
								view.resetImageBitmap(loadedImage, 1);
							}
						}
					});
				} else {
					view.resetImageBitmap(loadedImage, 1);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View v) {
			}
		});
	}

	/**
	 * 该图片位是否为本地图片
	 */
	public boolean getIsLoacal(int num) {
		// A null path is reported as not local.
		String path = pathList.get(num);
		return path != null && !path.contains("://");
	}

	/**
	 * 该图片位的图片地址，本地图片为上传后的地址
	 */
	public String getPicUrl(int num) {
		String path = pathList.get(num);
		if (getIsLoacal(num)) {
			// This stays null until save has uploaded that local file.
			return uploadMap.get(path);
		}
		return path;
	}

	/**
	 * 两个图片位互换了图片
	 */
	public void exchangePath(int n1, int n2) {
		// pathList is kept in step with a swap between slots, so getPicUrl and save follow the
		// images to their new slots.
		Collections.swap(pathList, n1, n2);
	}

	/**
	 * This must be set before getPhotoFromLocal or getPhotoFromAblum, because onActivityResult
	 * writes the picked image into this slot.
	 */
	public void setCurrentNum(int currentNum) {
		this.currentNum = currentNum;
	}

	/**
	 * 从本地选择图片
	 */
	public void getPhotoFromLocal() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_LOCAL);
	}

	/**
	 * 从该学生该场景的班级相册选择图片
	 */
	public void getPhotoFromAblum() {
		Intent intent = new Intent(this, HuabaoAlbumActivity.class);
		intent.putExtra("huabaoStatus", huabaoStatus);
		intent.putExtra("scenetype", scenetype);
		startActivityForResult(intent, REQUEST_ABLUM);
	}

	/**
	 * 下一步：本地图片先上传，再到信息页保存
	 */
	private void save() {
		// No template has been built yet, so there are no slots to save.
		if (currentModel == -1 || pathList == null) {
			Toast.makeText(this, "画报模板加载中，请稍候", Toast.LENGTH_SHORT).show();
			return;
		}
		for (MyImageView view : imageViews) {
			// Every slot must have finished loading, because goNext reads placement data from each
			// view.
			if (view.getBitmap() == null) {
				Toast.makeText(this, "图片加载中，请稍候", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		ArrayList<String> uploadList = new ArrayList<String>();
		// Each local file is uploaded at most once, even if it sits in several slots. Files
		// already in uploadMap are skipped, so a retry after a partial failure re-sends only the
		// ones that failed.
		for (int i = 0; i < pathList.size(); i++) {
			if (getIsLoacal(i) && uploadMap.get(pathList.get(i)) == null
					&& !uploadList.contains(pathList.get(i))) {
				uploadList.add(pathList.get(i));
			}
		}
		if (uploadList.size() == 0) {
			goNext();
			return;
		}
		String classname = "";
		// The class name stays "" when huabaoStatus' class is not in the app's class list.
		for (int i = 0; i < myApp.getClassList().size(); i++) {
			if (myApp.getClassList().get(i).getClassid().equals(huabaoStatus.getClassid())) {
				classname = myApp.getClassList().get(i).getClassname();
				break;
			}
		}
		showProgressDialog();
		// Editing is locked while uploads run, so the slots and pathList cannot change under the
		// requests.
		huabaoLayout.setIsEditable(false);
		// The counter is set before any request starts, so an early callback cannot bring it to
		// zero too soon.
		uploadCount = uploadList.size();
		uploadFailed = false;
		for (final String path : uploadList) {
			// 上传到该学生该场景的相册
			new Api(this, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.i("upload", responseInfo.result);
					try {
						JSONObject object = new JSONObject(responseInfo.result);
						if (object.has("reCode") && object.getInt("reCode") == 0) {
							// The path that was uploaded is mapped to the server's imagelist
							// address, which getPicUrl then returns for that slot.
							uploadMap.put(path, object.getString("imagelist"));
						} else {
							uploadFailed = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						uploadFailed = true;
					}
					// Every outcome calls uploadOver exactly once, keeping the countdown accurate.
					uploadOver();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					uploadFailed = true;
					uploadOver();
				}
			}).uploadSinglePhoto(path, path, myApp.getUserSchool().getTeacherid(),
					myApp.getUserSchool().getSchid(), huabaoStatus.getClassid(), classname, scenetype,
					"0", huabaoStatus.getJxtcode(), myApp.getUserSchool().getAreaid(),
					ISCMCC(this, myApp.getUserSchool().getMobtype()));
		}
	}

	private void uploadOver() {
		uploadCount--;
		if (uploadCount > 0) {
			return;
		}
		dismissProgressDialog();
		huabaoLayout.setIsEditable(true);
		// Uploads that succeeded stay in uploadMap, so pressing save again resumes with only the
		// failures.
		if (uploadFailed) {
			Toast.makeText(this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
		} else {
			goNext();
		}
	}

	/**
	 * 生成画报内容，到信息页填写名字并保存
	 */
	private void goNext() {
		StringBuilder piccontent = new StringBuilder();
		// The per-slot entries are joined with commas, in slot order, into the piccontent array
		// that parseContent reads back.
		for (int i = 0; i < imageViews.size(); i++) {
			if (i > 0) {
				piccontent.append(",");
			}
			piccontent.append(imageViews.get(i).getPicAllInfo());
		}
		String mbname = modelList.get(currentModel).getMbname();
		// This has the same shape parseContent expects, {"mbname":...,"piccontent":[...]}, so the
		// saved post can be reopened for editing.
		String xmlcontent = "{\"mbname\":\"" + mbname + "\",\"piccontent\":[" + piccontent + "]}";
		Log.i("xmlcontent", xmlcontent);
		Intent intent = new Intent(this, StudentInfoActivity.class);
		intent.putExtra("spe", spe);
		intent.putExtra("huabaoStatus", huabaoStatus);
		intent.putExtra("scenetype", scenetype);
		intent.putExtra("xmlcontent", xmlcontent);
		intent.putExtra("mbname", mbname);
		startActivityForResult(intent, REQUEST_INFO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_LOCAL:
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				// The picked image replaces the current slot's path and is loaded with no saved
				// placement.
				String path = getPath(data.getData());
				if (path == null) {
					Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
				} else if (pathList != null && currentNum < pathList.size()) {
					pathList.set(currentNum, path);
					loadSlot(currentNum, path, null);
				}
			}
			break;
		case REQUEST_ABLUM:
			// HuabaoAlbumActivity returns the chosen image as a network address in "url", which
			// loadSlot fetches through ImageLoader.
			if (resultCode == RESULT_OK && data != null && data.getStringExtra("url") != null) {
				if (pathList != null && currentNum < pathList.size()) {
					pathList.set(currentNum, data.getStringExtra("url"));
					loadSlot(currentNum, data.getStringExtra("url"), null);
				}
			}
			break;
		case REQUEST_INFO:
			// 保存成功：msgid、imglist、lshimg、mbname、xmlcontent交回总览页
			if (resultCode == RESULT_OK && data != null) {
				// The info page's result intent is forwarded unchanged, and this editor closes
				// with it.
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 选图返回的Uri转成文件路径
	 */
	private String getPath(Uri uri) {
		// A file Uri already carries the path and needs no content query.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
		if (cursor != null) {
			// Some providers have no DATA column, and then the copy below is used.
			if (cursor.moveToFirst() && cursor.getColumnIndex(filePathColumn[0]) != -1) {
				path = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
			}
			cursor.close();
		}
		// A path that is missing or unreadable is replaced by a private copy of the stream.
		if (path == null || !new File(path).canRead()) {
			// 拿不到文件路径（文档选择器）时复制一份到缓存目录
			path = null;
			try {
				InputStream in = getContentResolver().openInputStream(uri);
				if (in != null) {
					// The millisecond timestamp keeps each copy separate in the cache directory.
					File file = new File(getCacheDir(), "huabao_" + System.currentTimeMillis() + ".jpg");
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
					path = file.getAbsolutePath();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return path;
	}
}
