/*
 * Shows one student's album as a grid of scene entries plus two separate cover images, and reloads
 * it from the server. onCreate runs initView, bindListener and ensureUI in that order. ensureUI
 * reads the HuabaoStatus and UserClass extras, binds an empty list to the grid and calls getData.
 * getData puts the "SYFM" and "ZJBX" entries into their own image and counter views, puts every
 * other entry into paList for the grid, and totals the grid entries. Each cover or grid tap opens
 * HuabaoOverViewActivity with request code 202, and returning from it runs getData again.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.PlaceAblumAdapter;
import com.alvalor.teschoolforandroidmobile.vo.HuabaoStatus;
import com.alvalor.teschoolforandroidmobile.vo.PlaceAblum;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;
import com.alvalor.utils.ImageLoaderOption;
import com.alvalor.utils.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生画报Activity
 * 
 */
public class StudentHuabaoActivity extends BaseActivity {
	
	private TextView titleTv;
	private MyGridView gridView;
	private ImageButton backButton;
	private PlaceAblumAdapter adapter;
	private String userid,username;
	/**
	 * Holds only the grid entries, so a grid position indexes this list directly; the two cover
	 * scene types are never added here.
	 */
	private ArrayList<PlaceAblum> paList;
	private ImageView image,homeImage,historyTv;
	private TextView numTv,homeNumTv;
	private LinearLayout topLayout;
	private TextView faceAllTv,homeAllTv,schoolAllTv;
	/**
	 * Both are set in ensureUI from intent extras and are read by the click listeners only when a
	 * click happens.
	 */
	private HuabaoStatus huabaoStatus;
	private UserClass uc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huabao_student_activity);
		
		initView();
		bindListener();
		ensureUI();
	}

	private void initView() {
		titleTv = (TextView) findViewById(R.id.title_str);
		gridView = (MyGridView) findViewById(R.id.gridview);
		backButton = (ImageButton) findViewById(R.id.back_button);
		// The cover view's id comes from the photoview library's R class rather than the app's own
		// R.
		image = (ImageView) findViewById(uk.co.senab.photoview.R.id.image);
		homeImage = (ImageView) findViewById(R.id.home_image);
		numTv = (TextView) findViewById(R.id.num_tv);
		homeNumTv = (TextView) findViewById(R.id.home_num_tv);
		topLayout = (LinearLayout) findViewById(R.id.top_layout);		
		faceAllTv = (TextView) findViewById(R.id.face_number);
		homeAllTv = (TextView) findViewById(R.id.home_number);
		schoolAllTv = (TextView) findViewById(R.id.school_number);
		historyTv = (ImageView) findViewById(R.id.history_tv);
	}	

	/**
	 * Runs before ensureUI. This works because the listeners read huabaoStatus, uc and paList only
	 * when clicked, not when registered.
	 */
	private void bindListener() {
		
		historyTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(StudentHuabaoActivity.this, WDHBDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("jxtCode", huabaoStatus.getJxtcode());
				bundle.putString("recvid", uc.getClassid());
				bundle.putString("recvname", uc.getClassname());
				bundle.putString("schid", uc.getSchid());
				bundle.putString("areaid", uc.getAreaid());
				i.putExtras(bundle);
				startActivity(i);
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Intent intent = new Intent(StudentHuabaoActivity.this, HuabaoOverViewActivity.class);
					intent.putExtra("scenetype", paList.get(position).getScenetype());
					intent.putExtra("huabaoStatus", huabaoStatus);
					// The grid passes position*3+1 as "pos", so cell 0 sends 1 and cell 2 sends 7.
					// The two covers send the fixed values 0 and 28.
					intent.putExtra("pos", position*3+1);
					startActivityForResult(intent, 202);
			}
		});	
		
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					Intent intent = new Intent(StudentHuabaoActivity.this, HuabaoOverViewActivity.class);
					intent.putExtra("scenetype", "SYFM");
					intent.putExtra("huabaoStatus", huabaoStatus);
					intent.putExtra("pos", 0);
					startActivityForResult(intent, 202);
				
			}
		});
		
		homeImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(StudentHuabaoActivity.this, HuabaoOverViewActivity.class);
					intent.putExtra("scenetype", "ZJBX");
					intent.putExtra("huabaoStatus", huabaoStatus);
					intent.putExtra("pos", 28);
					startActivityForResult(intent, 202);
				
			}
		});		
		
	}

	private void ensureUI() {
		huabaoStatus = (HuabaoStatus) getIntent().getSerializableExtra("huabaoStatus");
		uc = (UserClass) getIntent().getSerializableExtra("uc");
		// Without the extra, userid stays null and is still passed to getStudentPosts, and the
		// title keeps its layout text.
		if (huabaoStatus != null) {
			userid=huabaoStatus.getJxtcode();
			username=huabaoStatus.getStuname();
		}
		
		if (username != null) {
			titleTv.setText(username + "的画报");
		}
		paList = new ArrayList<PlaceAblum>();
		adapter = new PlaceAblumAdapter(StudentHuabaoActivity.this, paList);
		gridView.setAdapter(adapter);
		topLayout.setFocusable(true);
		topLayout.setFocusableInTouchMode(true);
		topLayout.requestFocus();
		getData();
	}
	
	private void getData() {
		showProgressDialog();
		// Both callbacks dismiss the progress dialog first. The request sends the student's code,
		// the area id of the user's school and the ISCMCC result.
		new Api(this, new CallBack() {
			
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				Log.i("response", response);
				try {
					JSONObject allObject = new JSONObject(response);
				 	JSONArray jsonArray =  allObject.getJSONArray("reObj");
				 	Gson gson = new Gson();
				 	// Cleared before refilling because getData runs again after every return with
				 	// code 202; without this the grid would repeat entries.
				 	paList.clear();
				 	for (int i = 0; i < jsonArray.length(); i++) {
				 		JSONObject object = jsonArray.getJSONObject(i);
				 		PlaceAblum pa = new PlaceAblum();
				 		pa = gson.fromJson(object.toString(), PlaceAblum.class);
				 		if (pa.getScenetype().equals("SYFM")) {
				 			if (!pa.getImglist().equals("")) {
				 				ImageLoader.getInstance().displayImage(pa.getImglist(), image,ImageLoaderOption.getOption());
					 		}
					 		// Counts are compared as strings: num "3" with total "3" shows the
					 		// completion label, while "2" with "3" shows "2/3". The summary view
					 		// below always gets the ratio.
					 		if (pa.getNum().equals(pa.getStypeallnum())) {
					 			numTv.setText("完成");
					 		}else {
					 			numTv.setText(pa.getNum() + "/" + pa.getStypeallnum());
					 		}
					 		
					 		faceAllTv.setText(pa.getNum() + "/" + pa.getStypeallnum());
				 		} else if (pa.getScenetype().equals("ZJBX")) {
				 			if (!pa.getImglist().equals("")) {
				 				ImageLoader.getInstance().displayImage(pa.getImglist(), homeImage,ImageLoaderOption.getOption());
					 		}
					 		
					 		if (pa.getNum().equals(pa.getStypeallnum())) {
					 			homeNumTv.setText("完成");
					 		}else {
					 			homeNumTv.setText(pa.getNum() + "/" + pa.getStypeallnum());
					 		}
					 		
					 		homeAllTv.setText(pa.getNum() + "/" + pa.getStypeallnum());
					 		
				 		} else {
				 			paList.add(pa);
				 		}
				 		 
				 	}
				 	
				 	// Sums the grid entries only, so entries 2/5 and 1/4 give "3/9". A value that
				 	// fails to parse is caught, and the loop moves on to the next entry.
				 	int doneNum = 0;
				 	int allNum = 0;
				 	for (int i = 0; i < paList.size(); i++) {
				 		try {
							doneNum += Integer.parseInt(paList.get(i).getNum());
							allNum += Integer.parseInt(paList.get(i).getStypeallnum());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}					
					schoolAllTv.setText(doneNum + "/" + allNum);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String message) {
				// On failure the views keep whatever the previous load showed.
				dismissProgressDialog();
			}
		}).getStudentPosts(userid, myApp.getUserSchool().getAreaid(), ISCMCC(StudentHuabaoActivity.this, myApp.getUserSchool().getMobtype()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes after every return with code 202 whatever the result code, including when the
		// user backs out.
		switch (requestCode) {
		case 202:
			getData();
			break;
		default:
			break;
		}
	}
	
}
