/*
 * Lets the user browse photo folders and pick images, keeping the chosen paths in addList as
 * fragments call addItemAction and removeItemAction, each of which refreshes the bottom count bar.
 * On confirm, a background thread either returns addList unchanged when from is "bjkj", or
 * re-encodes each chosen image into the upload media folder and returns the new paths; both cases
 * use the addList extra with RESULT_OK. The back button and the back key remove the fragment
 * tagged second when it is a Fragment_PhotoChooser, and otherwise finish the activity.
 */
package com.king.simplephotochoose.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.utils.Constantstatic;
import com.king.simplephotochoose.fragment.Fragment_PhotoChooser;
import com.king.simplephotochoose.fragment.Fragment_PhotoFolder_ViaMediaProvider;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

public class PhotoFolderAndChooserActivity extends SherlockFragmentActivity  {

	ImageButton back;
	RelativeLayout choose_layout;
	Button choose_ok;
	TextView choose_count;
	ArrayList<String>addList = new ArrayList<String>();//图片路径集合
	ArrayList<String>addList2 = new ArrayList<String>();//图片路径集合
	
	public ProgressDialog dialog;
	/**
	 * Photos still allowed, set in onCreate to five minus the count extra.
	 */
	public int count = 5;
	public int bjkjCount = 40;
	
	/**
	 * Stays empty unless the from extra is non-empty; the value bjkj makes confirm return the
	 * original paths.
	 */
	public String from="";//页面来源
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_photo);
        
        Bundle bundle = getIntent().getExtras();
        
        // getInt yields 0 for a missing key, so an absent count allows all 5, while a count of 2
        // leaves 3.
        count = 5 - bundle.getInt("count");
        
        if(bundle.getString("from")!=null&&!bundle.getString("from").equals("")){
        
        	from = bundle.getString("from");
        	
        }
        
        back = (ImageButton)findViewById(R.id.back);
        choose_layout = (RelativeLayout)findViewById(R.id.choose_layout);
        choose_ok = (Button)findViewById(R.id.choose_ok);
        choose_count = (TextView)findViewById(R.id.choose_count);
        
        // The folder list is the first fragment, tagged folder, added into
        // photo_chooser_container.
        addFragment(new Fragment_PhotoFolder_ViaMediaProvider(), "folder");
        
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();  
		        Fragment fragment = fm.findFragmentByTag("second" );  
		        
		        if (fragment == null) {  
		        	
		            finish();  
		            
		        } else {  
		        	
		            FragmentTransaction ft = fm.beginTransaction();  
		            
		            // A fragment tagged second of any other type is left in place, so the click
		            // does nothing.
		            if(fragment instanceof Fragment_PhotoChooser){
		            	
		            	ft.remove(fragment);
		            	ft.commitAllowingStateLoss();
		            }
		        }
			}
		});
        
        choose_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				showProgressDialog();
				
				LogUtils.i("选择的图像集合:"+addList.toString());
				
				// Cleared first so a repeated confirm does not append to copies from an earlier
				// run.
				addList2.clear();
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						if(!from.equals("bjkj")){
							
							for(int i=0;i<addList.size();i++){
								
								// The millisecond timestamp names the saved copy; the returned
								// path is built from the upload media folder, that name and .jpg.
								long l = System.currentTimeMillis();
								
								String path = addList.get(i);
								
								Bitmap uploadBitmap = Constantstatic.getimage(path);
								
								Constantstatic.saveBitmapToSD(uploadBitmap, l+"");
								
								String filePath = Constantstatic.getUploadMediaPath()+l+".jpg";
								
								addList2.add(filePath);
								
							}
							
							Intent intent = new Intent();
							
							intent.putExtra("addList", addList2);
							
							setResult(Activity.RESULT_OK, intent);
							
							LogUtils.i("返回了");
							
							dismissProgressDialog();
							
							finish();
							
						}else{
							
							Intent intent = new Intent();
							
							intent.putExtra("addList", addList);
							
							setResult(Activity.RESULT_OK, intent);
							
							LogUtils.i("返回了");
							
							dismissProgressDialog();
							
							finish();
							
						}
						
					}
				}).start();
				
			}
		});
        
        showStatusAndCount();
        
    }
    
    public void showProgressDialog() {
		try {
			// Creates the non-cancelable dialog on first use, leaves a visible one alone and
			// re-shows a hidden one; any exception is printed and ignored.
			if (dialog == null) {
				dialog = ProgressDialog.show(this, "", "数据加载中，请稍等", true,
						false);
				
				dialog.setCanceledOnTouchOutside(false);
			} else if (dialog.isShowing()) {

			} else {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void dismissProgressDialog() {
		// Guarded so that a call before showProgressDialog or after dismissal does nothing.
		if(dialog!=null&&dialog.isShowing()){
			
			dialog.dismiss();
			
		}
	}
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
  
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
  
            FragmentManager fm = getSupportFragmentManager();  
            
            Fragment fragment = fm.findFragmentByTag("second" );  
            
            if (fragment == null) {  
            	
                finish();  
                
            } else {  
            	
                FragmentTransaction ft = fm.beginTransaction();  
                
                if(fragment instanceof Fragment_PhotoChooser){
                	ft.remove(fragment);
                	ft.commitAllowingStateLoss();
                }
            }
            
            // The back key is always consumed, so the default back handling never runs.
            return true;  
      
        } else {  
        	
            return super.onKeyDown(keyCode, event);  
        }  
      
    }
    
    /**获取已经添加的list**/
    public ArrayList<String>getAllList(){
    	return this.addList;
    }
    
    /**选择添加如果计数不为0则显示已经有几张**/
    public void addItemAction(String item){
    	addList.add(item);    	
    	showStatusAndCount();
    }
    
    /**选择移除如果计数不为0则显示已经有几张**/
    public void removeItemAction(String item){
    	// ArrayList.remove(Object) drops only the first equal path and ignores a path not in the
    	// list.
    	addList.remove(item);   	
    	showStatusAndCount();
    }
    
    /**显示选择几张或者隐藏底部选择图标**/
    public void showStatusAndCount(){
    	choose_count.setText(addList.size()+"");
    	if(addList.size()==0){
    		choose_layout.setVisibility(View.GONE);
    	}else{
    		choose_layout.setVisibility(View.VISIBLE);
    	}
    }

	/**
	 * 向容器中添加fragment，不用加TAG
	 *
	 * @param fragment
	 */
	public void addFragment(Fragment fragment){
		addFragment(fragment , null );
	}

	/**
	 * 向容器中添加fragment，指定TAG
	 *
	 * @param fragment
	 * @param TAG
	 */
	public void addFragment(Fragment fragment , String TAG){
		// commitAllowingStateLoss lets the transaction commit even after state is saved, at the
		// cost of losing it if the activity is restored.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.photo_chooser_container, fragment, TAG);
		ft.commitAllowingStateLoss();
	}

	/**
	 * 替换容器中的fragment
	 *
	 * @param fragment
	 */
	public void transFragment(Fragment fragment){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Replaces every fragment in the container and adds no tag.
		ft.replace(R.id.photo_chooser_container, fragment);
		ft.commitAllowingStateLoss();
	}

    @Override
    public void onResume() {  
        super.onResume();  
        // StatService is told of each resume and pause so its sessions follow the activity's
        // visibility.
        StatService.onResume(this);  
    }  
  
    @Override
    public void onPause() {  
        super.onPause();  
        StatService.onPause(this);  
    } 

}
