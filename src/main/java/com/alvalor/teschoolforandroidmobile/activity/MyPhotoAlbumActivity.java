/*
 * Shows a class's photo albums in two lists, loaded from the server for the class picked in the
 * spinner. Picking a class runs getData, including the selection made when the spinner is first
 * laid out. getData clears both lists and refills them from the reply: rows whose utype is
 * "teacher" go to scene1 and lvPhoto1, and all others go to scene2 and lvPhoto2. Tapping a row
 * opens MyPhotoAlbumSecondActivity with the class's ids and the scene's type, name and count. Only
 * taps in the first list wait for a result, and a RESULT_OK result reloads both lists.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.MyPhotoAlbumListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.MoveSceneInfo;
import com.alvalor.teschoolforandroidmobile.vo.Scene;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPhotoAlbumActivity extends BaseActivity {

	private ImageButton back_button;
	private Spinner title_spinner;

	private MyPhotoAlbumListAdapter myPhotoAdapter1;
	private MyPhotoAlbumListAdapter myPhotoAdapter2;

	private ArrayAdapter<UserClass> spinner_adapter;
	private ListView lvPhoto1;
	private ListView lvPhoto2;
	/**
	 * Backing lists shared by reference with the two adapters; they are changed in place and the
	 * adapters notified, so reassigning them would detach the adapters from the data.
	 */
	private ArrayList<Scene> scene1 = new ArrayList<Scene>();
	private ArrayList<Scene> scene2 = new ArrayList<Scene>();

	private ImageLoader imageLoader;

	/**
	 * Photo counts of the last row tapped in each list, parsed from the scene's num string and
	 * forwarded as "num".
	 */
	private int num = 0;
	private int num2 = 0;
	private int index = 0;
	/**
	 * Name and type of each teacher scene from the latest successful reply, all unselected; handed
	 * whole to the next screen from either list, and null until the first successful reply.
	 */
	private ArrayList<MoveSceneInfo> moveSceneInfos;

	/**
	 * Sent with taps in the first list; taps in the second list always send 0 instead.
	 */
	private int permission = 1;
	/**
	 * Request code used only for the first list's detail screen; onActivityResult reloads only for
	 * this code.
	 */
	private final int REQUEST = 123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_photo);

		// 初始化ImageLoader
		imageLoader = ImageLoader.getInstance();
		// The single loader is shared by both list adapters for their images.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		back_button = (ImageButton) findViewById(R.id.back_button);
		title_spinner = (Spinner) findViewById(R.id.title_spinner);
		lvPhoto1 = (ListView) findViewById(R.id.lvPhoto1);
		lvPhoto2 = (ListView) findViewById(R.id.lvPhoto2);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Spinner items come from the app's class list; the selected UserClass supplies the
		// school, class and area ids for every request and extra below.
		spinner_adapter = new ArrayAdapter<UserClass>(this,
				R.layout.bjkj_spinner_item, myApp.getClassList());
		spinner_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		title_spinner.setAdapter(spinner_adapter);
		// The caller may pass the class position as "index", otherwise the first class is chosen;
		// the listener set next also receives this initial selection once the spinner is laid out,
		// which starts the first load.
		title_spinner.setSelection(getIntent().getIntExtra("index", 0));
		title_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				getData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		myPhotoAdapter1 = new MyPhotoAlbumListAdapter(this, scene1, imageLoader);
		lvPhoto1.setAdapter(myPhotoAdapter1);
		lvPhoto1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MyPhotoAlbumActivity.this,
						MyPhotoAlbumSecondActivity.class);
				Bundle bundle = new Bundle();
				// The scene's num must be a whole-number string: "12" gives 12, and the next
				// screen shows only a tip when it is 0.
				num = Integer.valueOf(scene1.get(position).getNum());
				bundle.putString("schid",
						((UserClass) title_spinner.getSelectedItem())
								.getSchid());
				bundle.putString("userid", myApp.getUserSchool().getTeacherid());
				bundle.putString("recvid",
						((UserClass) title_spinner.getSelectedItem())
								.getClassid());
				bundle.putString("areaid",
						((UserClass) title_spinner.getSelectedItem())
								.getAreaid());
				bundle.putString("scenetype", scene1.get(position).getScenetype()
						.toString().trim());
				bundle.putString("scenename", scene1.get(position).getScenename()
						.toString().trim());
				bundle.putInt("num", num);
				// flag "1" marks the teacher list; the next screen sends it back as the flag
				// argument of its own request.
				bundle.putString("flag", "1");
				bundle.putInt("permission", permission);
				bundle.putSerializable("scenenInfo", moveSceneInfos);
				intent.putExtras(bundle);

				// Started for a result so that RESULT_OK from the detail screen triggers getData
				// again.
				startActivityForResult(intent, REQUEST);
			}
		});
		myPhotoAdapter2 = new MyPhotoAlbumListAdapter(this, scene2, imageLoader);
		lvPhoto2.setAdapter(myPhotoAdapter2);
		lvPhoto2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MyPhotoAlbumActivity.this,
						MyPhotoAlbumSecondActivity.class);
				Bundle bundle = new Bundle();
				num2 = Integer.valueOf(scene2.get(position).getNum());
				bundle.putString("schid",
						((UserClass) title_spinner.getSelectedItem())
								.getSchid());
				bundle.putString("userid", myApp.getUserSchool().getTeacherid());
				bundle.putString("recvid",
						((UserClass) title_spinner.getSelectedItem())
								.getClassid());
				bundle.putString("areaid",
						((UserClass) title_spinner.getSelectedItem())
								.getAreaid());
				bundle.putString("scenetype", scene2.get(position).getScenetype()
						.toString().trim());
				bundle.putString("scenename", scene2.get(position).getScenename()
						.toString().trim());
				bundle.putInt("num", num2);
				bundle.putString("flag", "2");
				bundle.putInt("permission", 0);
				bundle.putSerializable("scenenInfo", moveSceneInfos);
				intent.putExtras(bundle);
				// Plain start, so nothing comes back from the second list's screen and no reload
				// follows.
				startActivity(intent);
			}
		});

	}
	/**
	 * Requests the album scenes for the selected class and rebuilds both lists; the progress
	 * dialog shown here is dismissed in every callback.
	 */
	private void getData() {
		showProgressDialog();
		new Api(MyPhotoAlbumActivity.this, new CallBack() {
			@Override
			public void onSuccess(String paramString) {
				Log.i("test", paramString);
				dismissProgressDialog();
				// The lists are cleared before the response code is checked, so a non-zero reCode
				// or an unreadable reply leaves both lists empty.
				scene1.clear();
				scene2.clear();
				myPhotoAdapter1.notifyDataSetChanged();
				myPhotoAdapter2.notifyDataSetChanged();

				try {
					JSONObject jsonObject = new JSONObject(paramString);
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("reObj");
						// Rebuilt on each successful reply, so it holds only the teacher scenes of
						// the current class.
						moveSceneInfos = new ArrayList<MoveSceneInfo>();
						for (int i = 0; i < jsonArray.length(); i++) {
							new Gson();
							Scene scene = new Scene();
							JSONObject jObject = jsonArray.getJSONObject(i);
							MoveSceneInfo info = new MoveSceneInfo();
							// The test ignores case: "Teacher" and "TEACHER" both go to the first
							// list, and any other value goes to the second.
							if(jObject.getString("utype").equalsIgnoreCase("teacher")){
								if(jObject.has("utype")){
									scene.setUtype(jObject.getString("utype"));
								}if(jObject.has("scenename")){
									scene.setScenename(jObject.getString("scenename"));
									info.setSceneName(jObject.getString("scenename"));
								}if(jObject.has("scenetype")){	
									scene.setScenetype(jObject.getString("scenetype"));
									info.setSceneType(jObject.getString("scenetype"));
								}if(jObject.has("imglist")){
									scene.setImglist(jObject.getString("imglist"));
								}if(jObject.has("lsimg")){
									scene.setLsimg(jObject.getString("lsimg"));
								}if(jObject.has("num")){
									scene.setNum(jObject.getString("num"));
								}
								// Each teacher scene starts unselected in the list passed to the
								// next screen.
								info.setSelect(false);
								moveSceneInfos.add(info);
								scene1.add(scene);
							}else {
								if(jObject.has("utype")){
									scene.setUtype(jObject.getString("utype"));
								}if(jObject.has("scenename")){
									scene.setScenename(jObject.getString("scenename"));
								}if(jObject.has("scenetype")){	
									scene.setScenetype(jObject.getString("scenetype"));
								}if(jObject.has("imglist")){
									scene.setImglist(jObject.getString("imglist"));
								}if(jObject.has("lsimg")){
									scene.setLsimg(jObject.getString("lsimg"));
								}if(jObject.has("num")){
									scene.setNum(jObject.getString("num"));
								}
								scene2.add(scene);
							}
						}
						// Notified again after the loop so the rows added above are shown.
						myPhotoAdapter1.notifyDataSetChanged();
						myPhotoAdapter2.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					dismissProgressDialog();
					// Rows read before the bad one stay, so the lists are told of them.
					myPhotoAdapter1.notifyDataSetChanged();
					myPhotoAdapter2.notifyDataSetChanged();
					Toast.makeText(MyPhotoAlbumActivity.this, "获取数据失败", 0)
							.show();
				}
			}

			@Override
			public void onFailure(String paramString) {
				// A failed request leaves both lists as they were, unlike a reply with a non-zero
				// reCode.
				dismissProgressDialog();
				Toast.makeText(MyPhotoAlbumActivity.this, "获取数据失败", 0).show();
			}
		}).getMyPhoto(myApp.getUserSchool().getTeacherid(),
				((UserClass) title_spinner.getSelectedItem()).getSchid(),
				((UserClass) title_spinner.getSelectedItem()).getClassid(),
				"1",
				((UserClass) title_spinner.getSelectedItem()).getAreaid(),
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only for results of the first list's screen; MyPhotoAlbumSecondActivity returns
		// RESULT_OK after its own reload.
		if (requestCode == REQUEST && resultCode == RESULT_OK) {
			getData();
		}
	}
}
