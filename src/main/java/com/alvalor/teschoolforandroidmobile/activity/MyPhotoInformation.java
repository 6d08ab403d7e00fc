/*
 * Shows a paged grid of scenes fetched from the server and lets users with permission 1 pick
 * scenes to move or delete. getData fills scene_information, pictureList and pictureStart side by
 * side, and the grid adapter is built over scene_information itself. A tap opens the picture
 * viewer while flag is 1, and toggles the scene's selection while flag is 2; selectedCount follows
 * these taps and drives changeBottomStatue. The move and delete dialogs read the selection back
 * from the adapter and call the server. On success they reload from page 1, and reFlashTvManager
 * puts the screen back into view mode.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.mywidget.HorizontalListView;
import com.alvalor.teschoolforandroidmobile.adapter.HorizontalListViewAdapter;
import com.alvalor.teschoolforandroidmobile.adapter.MyPhotoInformationListAdapter;
import com.alvalor.teschoolforandroidmobile.adapter.SelectSceneAdapter;
import com.alvalor.teschoolforandroidmobile.vo.MoveSceneInfo;
import com.alvalor.teschoolforandroidmobile.vo.MoveStuInfo;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.teschoolforandroidmobile.vo.SceneInformation;
import com.alvalor.utils.L;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPhotoInformation extends BaseActivity {

	private PullToRefreshGridView body_list;
	private MyPhotoInformationListAdapter myPhotoInformationAdapter;
	/**
	 * This list instance is given to every adapter built here. Refreshes clear and refill it in
	 * place rather than replacing it, so notifyDataSetChanged is enough to show new rows.
	 */
	private ArrayList<SceneInformation> scene_information = new ArrayList<SceneInformation>();
	/**
	 * Holds the next page number to request. It is reset to 1 on refresh and advanced only after a
	 * page with reCode 0 has been parsed.
	 */
	private int page = 1;
	/**
	 * Holds lshowimg URLs in load order; pictureStart gives each scene's first index into this
	 * list.
	 */
	private ArrayList<String> pictureList = new ArrayList<String>();
	/**
	 * Holds one entry per scene, in the same order as scene_information, so grid position i reads
	 * pictureStart.get(i). For example, scenes with 2, 0 and 3 preview URLs give pictureStart [0,
	 * 2, 2] and a pictureList of size 5.
	 */
	private ArrayList<Integer> pictureStart = new ArrayList<Integer>();
	private LinearLayout bottom_layout;
	private ImageView ivSelect;
	private TextView tvCategory;
	private TextView tvTitle;
	private TextView tvManage;
	private TextView noPicTextView;
	/**
	 * A value of 1 means taps open the viewer; 2 means taps toggle selection. The manage button
	 * switches between the two, and reFlashTvManager sets it back to 1.
	 */
	private int flag = 1;
	/**
	 * Passed to each newly built adapter: true after all selections are cleared, false after
	 * select-all.
	 */
	private boolean tag = true;
	/**
	 * Decides what the next ivSelectTotal click does: true selects every scene, false clears them
	 * all.
	 */
	private boolean select = false;
	/**
	 * Counts the scenes marked selected. It enables the bottom bar when non-zero, and it sets the
	 * select-all icon to select_photo1 when it equals scene_information.size().
	 */
	private int selectedCount = 0;
	private ImageView ivSelectTotal;
	private LinearLayout selectAllLayout;
	private LinearLayout moveLinearLayout, deleteLinearLayout;
	private ImageLoader imageLoader;
	private String flag_mark;
	/**
	 * Counts every imgURL found in imagelist arrays. It is not reset on refresh, so it accumulates
	 * over every load while this activity lives.
	 */
	private int num = 0;
	private ImageButton back_button;
	/**
	 * Set when a page returns fewer than 40 scenes; while true, reaching the last item requests
	 * nothing more.
	 */
	private boolean isLastPage = false;
	private int permission;
	private ArrayList<MoveSceneInfo> moveSceneInfos;
	private SelectSceneAdapter mSelectSceneAdapter;
	private GridView sceneGridView;
	private ImageView sceneImageViewSelect;
	/**
	 * The target scene type and student codes are filled in by the move dialog's confirm button
	 * just before movePhotos is called.
	 */
	private String move_to_scene_type = "";
	private String move_to_jxt_code = "";
	private HorizontalListView mHorizontalListView;
	private HorizontalListViewAdapter mHorizontalListViewAdapter;
	private String[] stuName;
	private String[] stuId;
	private ArrayList<MoveStuInfo> moveStuInfos;
	private String areaId;
	private ImageView move_photo, delete_photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_photo_information);
		// The shared loader is initialised with a default configuration on each create, before the
		// adapter receives it.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		back_button = (ImageButton) findViewById(R.id.back_button);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvManage = (TextView) findViewById(R.id.tvManage);
		tvCategory = (TextView) findViewById(R.id.tvCategory);
		noPicTextView = (TextView) findViewById(R.id.no_pic_tip);
		body_list = (PullToRefreshGridView) findViewById(R.id.body_list);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		selectAllLayout = (LinearLayout) findViewById(R.id.llCategory);
		ivSelectTotal = (ImageView) findViewById(R.id.ivSelectTotal);
		moveLinearLayout = (LinearLayout) findViewById(R.id.move_ll);
		deleteLinearLayout = (LinearLayout) findViewById(R.id.delete_ll);
		move_photo = (ImageView) findViewById(R.id.move_photo);
		delete_photo = (ImageView) findViewById(R.id.delete_photo);
		// Runs while selectedCount is still 0, so the move and delete bars start disabled.
		changeBottomStatue();
		// These reads assume the launching intent carries extras; getData and the dialogs read the
		// same extras again later.
		permission = getIntent().getExtras().getInt("permission");
		areaId = getIntent().getExtras().getString("areaid");
		flag_mark = getIntent().getExtras().getString("flag");
		
		if (getIntent().getSerializableExtra("scenenInfo") != null) {
			moveSceneInfos = (ArrayList<MoveSceneInfo>) getIntent()
					.getSerializableExtra("scenenInfo");
		}

		// Both arrays must be present, because the move dialog pairs stuName[i] with stuId[i].
		if (getIntent().getExtras().getStringArray("stuName") != null
				&& getIntent().getExtras().getStringArray("stuId") != null) {
			stuName = getIntent().getExtras().getStringArray("stuName");
			stuId = getIntent().getExtras().getStringArray("stuId");
		}

		// Only permission 1 shows the manage button; the click handler checks permission again
		// anyway.
		if (permission == 1) {
			tvManage.setVisibility(View.VISIBLE);
		} else {
			tvManage.setVisibility(View.GONE);
		}

		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyPhotoInformation.this.finish();
			}
		});
		tvTitle.setText(getIntent().getExtras().getString("stuname"));
		// The adapter receives scene_information itself, so it shares the list that getData fills.
		myPhotoInformationAdapter = new MyPhotoInformationListAdapter(this,
				scene_information, imageLoader, tag);
		body_list.setAdapter(myPhotoInformationAdapter);
		body_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
					@Override
					public void onRefresh(PullToRefreshBase<GridView> refreshView) {
						// Pulling down reloads from page 1 and clears the loaded data once the
						// response arrives.
						getData(true);
					}
				});

		body_list
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Loads the next page when the last cell comes into view, until a short
						// page has set isLastPage.
						if (!isLastPage)
							getData(false);
					}
				});

		GridView grid_view = body_list.getRefreshableView();
		grid_view
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Finds the tapped cell's selection marker; in selection mode its
						// visibility is taken as the cell's current state.
						ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
						if (flag == 1) {
							// The scene's first preview URL is the starting index into pictureList.
							int start = pictureStart.get(position);
							// The end is the next scene's start, or the pictureList size for the
							// last scene. With pictureStart [0, 2, 2], position 1 gives start 2
							// and end 2, so a scene without preview URLs opens nothing.
							int end = position + 1 < pictureStart.size() ? pictureStart
									.get(position + 1) : pictureList.size();
							if (start < end) {
								// Passes the whole pictureList with start as the initial index, so
								// the viewer can page across every loaded scene.
								showPictures(pictureList, start);
							}
						} else if (flag == 2) {
							// Toggles the scene's flag in the adapter and the marker on screen
							// together, and keeps selectedCount in step.
							if (ivSelect.getVisibility() == View.VISIBLE) {
								ivSelect.setVisibility(View.GONE);
								myPhotoInformationAdapter.setSelected(position,
										false);
								selectedCount--;
								if (selectedCount == scene_information.size()) {
									ivSelectTotal
											.setImageResource(R.drawable.select_photo1);
								} else {
									ivSelectTotal
											.setImageResource(R.drawable.select_photo2);
								}
							} else {
								myPhotoInformationAdapter.setSelected(position,
										true);
								ivSelect.setVisibility(View.VISIBLE);
								selectedCount++;
								if (selectedCount == scene_information.size()) {
									ivSelectTotal
											.setImageResource(R.drawable.select_photo1);
								} else {
									ivSelectTotal
											.setImageResource(R.drawable.select_photo2);
								}
							}
						}
						// Runs after every tap, including view mode taps, so the bottom bar
						// follows selectedCount.
						changeBottomStatue();
					}
				});

		tvManage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entering selection mode shows the bottom bar and the select-all row, and
				// restarts the count at zero.
				if (flag == 1 && permission == 1) {
					bottom_layout.setVisibility(View.VISIBLE);
					ivSelectTotal.setImageResource(R.drawable.select_photo2);
					selectAllLayout.setVisibility(View.VISIBLE);

					selectedCount = 0;

					tvManage.setText("取消");
					flag = 2;
				} else if (permission == 1) {
					bottom_layout.setVisibility(View.GONE);
					ivSelectTotal.setImageResource(R.drawable.select_photo1);
					selectAllLayout.setVisibility(View.GONE);

					tag = true;
					for (SceneInformation info : scene_information) {
						info.setSelected(false);
					}
					myPhotoInformationAdapter = new MyPhotoInformationListAdapter(
							MyPhotoInformation.this, scene_information,
							imageLoader, tag);
					body_list.setAdapter(myPhotoInformationAdapter);

					tvManage.setText("批量管理");

					flag = 1;
				} else {
					Toast.makeText(MyPhotoInformation.this, "对不起,您还没有权限操作该相册！",
							Toast.LENGTH_LONG).show();
				}
				// Set on every branch, including the no-permission toast, so the next select-all
				// click selects everything.
				select = true;
				showNullPic();
				changeBottomStatue();
			}
		});
		ivSelectTotal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks or clears every loaded scene, rebuilds the adapter with the matching tag,
				// then flips select for the next click.
				if (select) {
					tag = false;
					ivSelectTotal.setImageResource(R.drawable.select_photo1);

					for (SceneInformation info : scene_information) {
						info.setSelected(true);
					}

					myPhotoInformationAdapter = new MyPhotoInformationListAdapter(
							MyPhotoInformation.this, scene_information,
							imageLoader, tag);
					body_list.setAdapter(myPhotoInformationAdapter);
					select = false;
					// Makes the count match the list size, so the bottom bar is enabled and stays
					// consistent with the select-all icon.
					selectedCount = scene_information.size();
				} else {
					tag = true;
					ivSelectTotal.setImageResource(R.drawable.select_photo2);

					for (SceneInformation info : scene_information) {
						info.setSelected(false);
					}

					myPhotoInformationAdapter = new MyPhotoInformationListAdapter(
							MyPhotoInformation.this, scene_information,
							imageLoader, tag);
					body_list.setAdapter(myPhotoInformationAdapter);

					select = true;
					selectedCount = 0;
				}
				changeBottomStatue();
			}
		});

		moveLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestMove();
			}
		});

		deleteLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestDelete();
			}
		});
		// The first load goes through the refresh path, which resets paging and selection.
		getData(true);
	}

	/**
	 * 删除照片
	 */
	protected void requestDelete() {
		showDeleteDialog();
	}

	/**
	 * 移动照片
	 */
	protected void requestMove() {
		showRemoveDialog();
	}

	/**
	 * When the list is empty, hides the grid and the selection controls and shows the empty tip. A
	 * non-empty list leaves visibility unchanged.
	 */
	protected void showNullPic() {
		if (scene_information.size() == 0) {
			noPicTextView.setVisibility(View.VISIBLE);
			body_list.setVisibility(View.GONE);
			selectAllLayout.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Switches the move and delete bars and their icons between enabled and disabled states
	 * according to selectedCount.
	 */
	private void changeBottomStatue() {
		if (selectedCount == 0) {
			moveLinearLayout.setEnabled(false);
			deleteLinearLayout.setEnabled(false);
			move_photo.setImageResource(R.drawable.move_photo2);
			delete_photo.setImageResource(R.drawable.delete_photo2);
		} else {
			moveLinearLayout.setEnabled(true);
			deleteLinearLayout.setEnabled(true);
			move_photo.setImageResource(R.drawable.move_photo1);
			delete_photo.setImageResource(R.drawable.delete_photo1);
			move_photo.invalidate();
			delete_photo.invalidate();
		}
	}

	/**
	 * Wraps each URL in a Photo, passing the same URL as both the second and third constructor
	 * arguments. The list and the starting index count are then handed to
	 * ShowPictureSecondActivity in a Bundle.
	 */
	public void showPictures(ArrayList<String> list, int count) {
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for (int j = 0; j < list.size(); j++) {
			Photo p = new Photo("", list.get(j), list.get(j), "", "");
			photos.add(p);
		}
		Intent intent = new Intent();
		intent.setClass(this, ShowPictureSecondActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("photoList", photos);
		b.putInt("count", count);
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * On refresh, paging, the last-page flag and the selection count are reset before the request.
	 * The lists themselves are cleared only when a response arrives, so the grid keeps its old
	 * rows while loading.
	 */
	private void getData(final boolean isRefresh) {
		showProgressDialog();
		if (isRefresh) {
			page = 1;
			selectedCount=0;
			isLastPage = false;
			changeBottomStatue();
		}
		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				L.d("test", response);
				if (isRefresh) {
					// Only the pull-to-refresh path needs its spinner stopped; paging loads just
					// append.
					body_list.onRefreshComplete();
					scene_information.clear();
					pictureList.clear();
					pictureStart.clear();
				}

				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("reObj");

						// The request asks for 40 scenes per page. A full page of 40 allows
						// another request, while 12 sets isLastPage.
						if (jsonArray.length() < 40) {
							isLastPage = true;
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							Gson gson = new Gson();
							SceneInformation s = new SceneInformation();
							JSONObject jObject = jsonArray.getJSONObject(i);
							// Records where this scene's preview URLs will begin, before its
							// lshowimg entries are appended.
							int start = pictureList.size();

							if (jObject.has("rownumber")) {
								s.setRownumber(jObject.getString("rownumber"));
							}
							if (jObject.has("id")) {
								s.setId(jObject.getString("id"));
							}
							// imagelist URLs go only into the scene and count toward num. lshowimg
							// URLs go into the scene and also into the flat pictureList used by
							// the viewer.
							if (jObject.has("imagelist")) {
								JSONArray jArray = jObject
										.getJSONArray("imagelist");
								ArrayList<String> list = new ArrayList<String>();
								for (int j = 0; j < jArray.length(); j++) {
									if (jArray.getJSONObject(j).has("imgURL")) {
										list.add(jArray.getJSONObject(j)
												.getString("imgURL"));
										num++;
									}
								}
								s.setImagelist(list);
							}
							if (jObject.has("lshowimg")) {
								JSONArray jArray = jObject
										.getJSONArray("lshowimg");
								ArrayList<String> list = new ArrayList<String>();
								for (int j = 0; j < jArray.length(); j++) {
									if (jArray.getJSONObject(j).has("imgURL")) {
										list.add(jArray.getJSONObject(j)
												.getString("imgURL"));
										pictureList.add(jArray.getJSONObject(j)
												.getString("imgURL"));
									}
								}
								s.setLshowimg(list);
							}

							// Added even when the scene has no lshowimg, which keeps pictureStart
							// aligned index for index with scene_information.
							pictureStart.add(start);
							scene_information.add(s);
						}
						// Because num spans every load, the grid is hidden only while no load so
						// far has found an imagelist URL.
						if (num == 0) {
							showNull();
						}
						showNullPic();
						// Reached only when reCode is 0. Otherwise page stays as it was and the
						// same page is requested next time.
						page++;
						myPhotoInformationAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					dismissProgressDialog();
					Toast.makeText(MyPhotoInformation.this, "获取数据失败", 0)
							.show();
				}

			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(MyPhotoInformation.this, "获取数据失败", 0).show();

			}
		});

		// The teacher id comes from the app's user school and the other keys come from the
		// launching intent. The literal "40" is the page size that the short-page check depends
		// on.
		api.getMyPhotoInformation(myApp.getUserSchool().getTeacherid(),
				getIntent().getExtras().getString("schid"), getIntent()
						.getExtras().getString("recvid"), getIntent()
						.getExtras().getString("scenetype"), getIntent()
						.getExtras().getString("studentid"),getIntent()
						.getExtras().getString("areaid"), flag_mark , "40", String.valueOf(page), ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	private void showNull() {
		body_list.setVisibility(View.GONE);
	}

	/**
	 * 删除照片会出现的DELETE_DIALOG
	 */
	private void showDeleteDialog() {
		// Inflates the confirm layout into a dialog and shows it, then wires its cancel and
		// confirm buttons to the dialog instance.
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_sure_dialog, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);

		final AlertDialog dialog = builder.create();
		dialog.show();

		Button cancleBtn = (Button) view.findViewById(R.id.cancle);
		Button deleteBtn = (Button) view.findViewById(R.id.sure);

		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling leaves selection mode and clears every selection as well as closing
				// the dialog.
				reFlashTvManager();
				dialog.dismiss();
			}
		});

		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取要删除的照片的ids
				StringBuffer sb = new StringBuffer();
				// The adapter's list is scene_information, since every adapter in this class is
				// built over it, so the flags set by taps and select-all are read here.
				for (SceneInformation info : myPhotoInformationAdapter
						.getScene_information()) {
					if (info.isSelected()) {
						sb.append(info.getId() + ",");
					}
				}
				// Drops the trailing comma, so selected ids 12 and 15 become "12,15".
				String ids = sb.deleteCharAt(sb.length() - 1).toString();
				// 判断ids是否为空
				if (ids != null && ids != "") {
					Api api = new Api(MyPhotoInformation.this, new CallBack() {

						@Override
						public void onSuccess(String response) {
							dialog.dismiss();
							try {
								JSONObject jsonObject = new JSONObject(response);
								// Here reCode is compared as the string "0", while getData reads
								// it with getInt.
								if (jsonObject.has("reCode")
										&& "0".equals(jsonObject
												.getString("reCode"))) {
									// 刷新数据
									getData(true);
									setResult(RESULT_OK);
									Toast.makeText(MyPhotoInformation.this,
											"删除成功!", 0).show();
								}
							} catch (JSONException e) {
								Toast.makeText(MyPhotoInformation.this, "删除失败!",
										0).show();
							}
						}

						@Override
						public void onFailure(String message) {
							Toast.makeText(MyPhotoInformation.this, "删除失败！", 0)
									.show();
						}
					});
					api.deletePhotosById(ids, areaId,
							ISCMCC(MyPhotoInformation.this, myApp.getUserSchool().getMobtype()));
					// Runs right after the request is sent, without waiting for the reply, so the
					// screen is already back in view mode when the callback fires.
					reFlashTvManager();
					dialog.dismiss();
				} else {
					Toast.makeText(MyPhotoInformation.this, "选择照片为空！", 0).show();
				}
			}
		});
	}

	/**
	 * 移动照片会出现的REMOVE_DIALOG
	 */
	private void showRemoveDialog() {
		// Builds a dialog with a grid of target scenes and a horizontal list of students, and
		// moves the selected scenes when confirmed.
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_remove_dialog, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);

		final AlertDialog dialog = builder.create();
		dialog.show();

		Button cancleBtn = (Button) view.findViewById(R.id.cancle);
		Button moveBtn = (Button) view.findViewById(R.id.sure);
		sceneGridView = (GridView) view.findViewById(R.id.select_scene_gv);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// Each scene column gets a third of the screen width; a 1080 pixel wide display gives 360
		// pixel columns.
		int standardPixels = metrics.widthPixels;
		int columnWidis = standardPixels / 3;
		sceneGridView.setColumnWidth(columnWidis);
		mHorizontalListView = (HorizontalListView) view
				.findViewById(R.id.select_stu_lv);

		// The scene grid is filled only when the launching intent supplied scene infos.
		if (moveSceneInfos != null) {
			mSelectSceneAdapter = new SelectSceneAdapter(this, moveSceneInfos);
			sceneGridView.setAdapter(mSelectSceneAdapter);
		}

		// Rebuilt on every opening, so every student starts unselected.
		moveStuInfos = new ArrayList<MoveStuInfo>();
		if (stuName != null) {
			// stuId must be at least as long as stuName.
			for (int i = 0; i < stuName.length; i++) {
				MoveStuInfo moveStuInfo = new MoveStuInfo();
				moveStuInfo.setSelect(false);
				moveStuInfo.setStuName(stuName[i]);
				moveStuInfo.setStuId(stuId[i]);
				moveStuInfos.add(moveStuInfo);
			}
			mHorizontalListViewAdapter = new HorizontalListViewAdapter(this,
					moveStuInfos);
			mHorizontalListView.setAdapter(mHorizontalListViewAdapter);

		}

		sceneGridView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						sceneImageViewSelect = (ImageView) view
								.findViewById(R.id.select_dot);
						// Clears the chosen type when an unselected scene is tapped; the confirm
						// button later reads the type from whichever scenes are selected.
						if (!moveSceneInfos.get(position).isSelect()) {
							move_to_scene_type = "";
						}
						mSelectSceneAdapter.setSelect(position);
						mSelectSceneAdapter.notifyDataSetChanged();
					}
				});

		mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Uses the cell's ViewHolder tag to toggle its checkbox. The result is recorded in
				// the adapter's shared selection map and in the matching MoveStuInfo.
				HorizontalListViewAdapter.ViewHolder holder = (HorizontalListViewAdapter.ViewHolder) arg1.getTag();
				holder.cb.toggle();
				HorizontalListViewAdapter.getIsSelected().put(position,
						holder.cb.isChecked());
				if (holder.cb.isChecked()) {
					moveStuInfos.get(position).setSelect(true);
				} else {
					moveStuInfos.get(position).setSelect(false);
				}
			}
		});

		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reFlashTvManager();
				dialog.dismiss();
			}
		});

		moveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取要移动的照片的ids
				StringBuffer sb = new StringBuffer();
				for (SceneInformation info : myPhotoInformationAdapter
						.getScene_information()) {
					if (info.isSelected()) {
						sb.append(info.getId() + ",");
					}
				}

				String ids = sb.deleteCharAt(sb.length() - 1).toString();

				// If several scenes are selected, the last one in list order sets
				// move_to_scene_type.
				for (int i = 0; moveSceneInfos != null && i < moveSceneInfos.size(); i++) {
					if (moveSceneInfos.get(i).isSelect()) {
						move_to_scene_type = moveSceneInfos.get(i)
								.getSceneType();
					}
				}

				int count = 0;
				StringBuffer jxt_code_temp = new StringBuffer();
				for (int i = 0; i < moveStuInfos.size(); i++) {
					if (moveStuInfos.get(i).isSelect()) {
						count++;
						jxt_code_temp.append(moveStuInfos.get(i).getStuId()
								+ ",");
					}
				}

				// When every student is selected, the code "all" is sent instead of a list. With
				// no students at all, count 0 equals size 0, so "all" is chosen too.
				if (moveStuInfos.size() == count) {
					move_to_jxt_code = "all";
				} else {
					if (jxt_code_temp.length() > 0) {
						move_to_jxt_code = jxt_code_temp.deleteCharAt(
								jxt_code_temp.length() - 1).toString();
					} else {
						Toast.makeText(MyPhotoInformation.this, "请选择学生！", 0)
								.show();
						return;
					}

				}
				// A target scene is required unless all students were chosen.
				if (move_to_scene_type == ""
						&& moveStuInfos.size() != count) {
					Toast.makeText(MyPhotoInformation.this, "请选择场景！", 0)
							.show();
				} else {
					Api api = new Api(MyPhotoInformation.this, new CallBack() {
						@Override
						public void onSuccess(String response) {
							dialog.dismiss();
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.has("reCode")
										&& "0".equals(jsonObject
												.getString("reCode"))) {
									// 刷新数据
									getData(true);
									setResult(RESULT_OK);
									Toast.makeText(MyPhotoInformation.this,
											"移动成功", 0).show();
								}
							} catch (JSONException e) {
								Toast.makeText(MyPhotoInformation.this,
										"获取数据失败", 0).show();
							}
						}

						@Override
						public void onFailure(String message) {
							dialog.dismiss();
							Toast.makeText(MyPhotoInformation.this, "获取数据失败",
									0).show();
						}
					});
					// Sends the selected ids, the target scene type and the student codes,
					// followed by school, receiver and area values from the launching intent.
					api.movePhotos(
							ids,
							move_to_scene_type,
							move_to_jxt_code,
							getIntent().getExtras().getString("schid"),
							getIntent().getExtras().getString("recvid"),
							getIntent().getExtras().getString("recvname"),
							getIntent().getExtras().getString("areaid"),
							ISCMCC(MyPhotoInformation.this, myApp.getUserSchool().getMobtype()));
					// As with delete, the screen returns to view mode and the dialog closes as
					// soon as the request is sent.
					reFlashTvManager();
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * 重置底部状态为"批量管理"情况下的底部栏状态
	 */
	private void reFlashTvManager() {
		// Returns to view mode the same way the manage button's exit branch does. It leaves
		// ivSelectTotal's icon, select and selectedCount unchanged.
		bottom_layout.setVisibility(View.GONE);
		selectAllLayout.setVisibility(View.GONE);

		tag = true;
		for (SceneInformation info : scene_information) {
			info.setSelected(false);
		}

		myPhotoInformationAdapter = new MyPhotoInformationListAdapter(
				MyPhotoInformation.this, scene_information, imageLoader, tag);
		body_list.setAdapter(myPhotoInformationAdapter);

		tvManage.setText("批量管理");
		flag = 1;
	}
}
