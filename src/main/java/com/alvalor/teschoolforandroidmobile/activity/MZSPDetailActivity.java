/*
 * Shows the details of one MZSPInfo passed in the launching intent under "mzspinfo": its theme,
 * date and content, plus a grid of images from getImagelist. Tapping a grid cell opens
 * ShowPictureActivity on the matching entry of getLshowimg. Leaving by the back button or the Back
 * key plays the same slide-out animation.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.adapter.PhotoGridviewAdapter;
import com.alvalor.teschoolforandroidmobile.vo.MZSPInfo;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.utils.MyLog;

import java.util.ArrayList;

/**
 * 民主审批详情
 */
public class MZSPDetailActivity extends BaseActivity {

	private ImageButton back_button;

	private MZSPInfo mzspInfo;
	
	private TextView title_view;
	private TextView date_view;
	private TextView content_view;
	
	
	private GridView gridView;
	private PhotoGridviewAdapter pga;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		MyLog.log("MZSPDetailActivity", "onCreate start");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mzsp_detail);

		// The button and onBackPressed both finish with the reverse slide so the exit matches the
		// entry animation.
		back_button = (ImageButton) findViewById(R.id.back_button);

		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		// Extras must be present and hold "mzspinfo", because the lines below dereference mzspInfo
		// without a null check.
		Bundle bundle = getIntent().getExtras();
		if (bundle.getSerializable("mzspinfo") != null) {
			mzspInfo = (MZSPInfo) bundle.getSerializable("mzspinfo");
		}
		
		title_view=(TextView) findViewById(R.id.title_view);
		title_view.setText(mzspInfo.getThemname());//主题
		
		date_view=(TextView) findViewById(R.id.date_view);
		date_view.setText("日期："+mzspInfo.getAddtime());//日期
		
		content_view=(TextView) findViewById(R.id.content_view);
		content_view.setText(mzspInfo.getContent());//内容
		
		
		
		gridView=(GridView) findViewById(R.id.gridview);
		// The grid position is reused as an index into getLshowimg, so the image list and that
		// list must stay in the same order and length.
		pga=new PhotoGridviewAdapter(MZSPDetailActivity.this, mzspInfo.getImagelist()); 
		gridView.setAdapter(pga);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showPictures(mzspInfo.getLshowimg(), position);		
			}
		});
		
		MyLog.log("MZSPDetailActivity", "onCreate end");
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	
	/**
	 * 打开查看大图
	 * @param list 照片列表
	 * @param count 第几个
	 */
	public void showPictures(ArrayList<String> list,int count){
		
		ArrayList<Photo> photos=new ArrayList<Photo>();		
		for(int j=0;j<list.size();j++){
			Photo p=new Photo("",list.get(j),list.get(j),"","");
			photos.add(p);
		}
		Intent intent=new Intent();
		intent.setClass(MZSPDetailActivity.this, ShowPictureActivity.class);	
		Bundle bundle=new Bundle();		
		
		bundle.putSerializable("photoList", photos);
		bundle.putInt("count", count);
		
		intent.putExtras(bundle);
		
		startActivity(intent);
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
