/*
 * Shows a list of JKBDInfo rows and a strip of SPTJInfo thumbnails, both loaded from the server
 * when the activity is created. onCreate builds the views and the adapter first, then calls
 * getJKBD and getSPTJ. Their callbacks clear and refill the shared jkbdInfos and sptjInfos lists.
 * Tapping a row passes that JKBDInfo to JKBDDetailActivity, and tapping any thumbnail passes the
 * whole sptjInfos list to SPTJListActivity. The bottom bar switches to sibling screens by starting
 * one and finishing this activity.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.JKBDListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.ImagePath;
import com.alvalor.teschoolforandroidmobile.vo.JKBDInfo;
import com.alvalor.teschoolforandroidmobile.vo.SPTJInfo;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;
import com.alvalor.utils.JSONUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JKZNActivity extends BaseActivity
{
    private ImageButton                back_button;
    
    private ListView                   jkbd_list;
    
    /**
     * Filled by getJKBD's callback and read by row position when a row is tapped, so a position
     * indexes this list directly.
     */
    private ArrayList<JKBDInfo>        jkbdInfos;
    
    private LinearLayout               back_button_layout;
    
    private JKBDListAdapter            jkbdListAdapter;
    
    /**
     * Set in onCreate and used only in getSPTJ's callback to inflate one thumbnail layout per
     * SPTJInfo.
     */
    private LayoutInflater             myInflater = null;
    
    /**
     * Filled by getSPTJ's callback; the complete list, not a single item, is what a thumbnail tap
     * hands on.
     */
    private ArrayList<SPTJInfo>        sptjInfos;
    
    /**
     * Thumbnails are only ever appended to this container with addView; nothing here removes them.
     */
    private LinearLayout               scroll_layout;
    
    private ImageLoader                imageLoader;
    
    private Button jkzn_bottom_mzsp_button;
	private Button jkzn_bottom_jkda_button;
	private Button jkzn_bottom_jkzn_button;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jkzn);
        
        // ImageLoader is a singleton and is initialised here, before getSPTJ's callback calls
        // displayImage on it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        
        // Both lists are created before the adapter wraps jkbdInfos and before either request
        // starts, so neither the adapter nor a callback sees null.
        jkbdInfos = new ArrayList<JKBDInfo>();
        sptjInfos = new ArrayList<SPTJInfo>();
        myInflater = LayoutInflater.from(this);
        
        back_button = (ImageButton)findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        jkbdListAdapter = new JKBDListAdapter(this, jkbdInfos);
        jkbd_list = (ListView)findViewById(R.id.jkbd_list);
        jkbd_list.setAdapter(jkbdListAdapter);
        jkbd_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(JKZNActivity.this, JKBDDetailActivity.class);
                Bundle bundle = new Bundle();
                // The element is cast to Serializable so Bundle.putSerializable accepts it;
                // JKBDDetailActivity reads it back under the key "jkbdinfo".
                bundle.putSerializable("jkbdinfo", (Serializable)jkbdInfos.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        
        scroll_layout = (LinearLayout)findViewById(R.id.scroll_layout);
        
        // The requests start only after every view, the adapter and scroll_layout are in place,
        // because their callbacks write into them. Each request shows the progress dialog, and
        // both onSuccess and onFailure dismiss it.
        getJKBD();
        getSPTJ();
        setBottomBar();
    }
    
    /**
     * Fetches the SPTJ list and builds one clickable thumbnail per item in scroll_layout. The
     * response counts as a success only if reCode is present and equals 0; otherwise nothing is
     * added. A JSONException is caught, and items parsed before it stay in the list.
     */
    @SuppressLint("InflateParams")
    private void getSPTJ()
    {
        showProgressDialog();
        Api api = new Api(this, new CallBack()
        {
            
            @Override
            public void onSuccess(String response)
            {
                dismissProgressDialog();
                // Cleared before parsing, so a new response replaces the list instead of extending
                // it.
                sptjInfos.clear();
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0)
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray("reObj");
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            final SPTJInfo si =
                                (SPTJInfo)JSONUtils.fromJson(jsonArray.getString(i), SPTJInfo.class);
                            sptjInfos.add(si);
                            // one thumbnail per recommendation; tapping any opens the full list
                            LinearLayout image_layout =
                                (LinearLayout)myInflater.inflate(R.layout.item_mzsp_image, null);
                            ImageView iv = (ImageView)image_layout.findViewById(R.id.picture);
                            iv.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    Intent intent =
                                        new Intent(JKZNActivity.this, SPTJListActivity.class);
                                    Bundle bundle = new Bundle();
                                    // ArrayList is Serializable, so the list can go into the
                                    // Bundle under "sptjlist" without conversion.
                                    bundle.putSerializable("sptjlist", sptjInfos);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                            // only the first ImagePath is shown; an SPTJInfo with no image gets an
                            // empty thumbnail.
                            if (si.getImagelist().size() > 0)
                            {
                                // getImagelist holds untyped elements, so the first one is cast to
                                // ImagePath before its URL is read.
                                imageLoader.displayImage(((ImagePath)si.getImagelist().get(0)).getImgURL(), iv);
                            }
                            scroll_layout.addView(image_layout);
                        }
                    }
                }
                catch (JSONException e)
                {
                    
                }
            }
            
            @Override
            public void onFailure(String message)
            {
                dismissProgressDialog();
            }
        });
        // The class id comes from the first entry of myApp's class list, so that list must hold at
        // least one entry or get(0) throws.
        api.getSPTJList(
            myApp.getUserSchool().getTeacherid(),
            myApp.getUserSchool().getSchid(),
            ((UserClass)myApp.getClassList().get(0)).getClassid(),
            myApp.getUserSchool().getAreaid(),
            "1000",
            "1",
            ISCMCC(JKZNActivity.this, myApp.getUserSchool().getMobtype()));
    }
    
    /**
     * Fetches the JKBD list into jkbdInfos. It uses the same reCode == 0 success rule and the same
     * JSONException handling as getSPTJ.
     */
    private void getJKBD()
    {
        showProgressDialog();
        Api api = new Api(this, new CallBack()
        {
            
            @Override
            public void onSuccess(String response)
            {
                dismissProgressDialog();
                jkbdInfos.clear();
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0)
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray("reObj");
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JKBDInfo ji =
                                (JKBDInfo)JSONUtils.fromJson(jsonArray.getString(i), JKBDInfo.class);
                            jkbdInfos.add(ji);
                        }
                        // The adapter is told about the change once, after every element has been
                        // added, rather than once per element.
                        jkbdListAdapter.notifyDataSetChanged();
                    }
                }
                catch (JSONException e)
                {
                    
                }
            }
            
            @Override
            public void onFailure(String message)
            {
                dismissProgressDialog();
            }
        });
        api.getJKBDList(
            myApp.getUserSchool().getTeacherid(),
            myApp.getUserSchool().getAreaid(),
            "1000",
            "1",
            ISCMCC(JKZNActivity.this, myApp.getUserSchool().getMobtype()));
    }
    @Override
	public void onResume() {
		super.onResume();
		// StatService.onResume here and StatService.onPause in onPause are called as a pair on
		// every visit to the screen.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
    /**
     * The mzsp and jkda buttons start their screens and then finish this one, so switching tabs
     * replaces this activity on the back stack instead of stacking on top of it. The jkzn button
     * only gets the selected state and has no click listener.
     */
    private void setBottomBar() {
    	
    	jkzn_bottom_mzsp_button = (Button)findViewById(R.id.jkzn_bottom_mzsp_button);
    	jkzn_bottom_mzsp_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(JKZNActivity.this,JKYZActivity.class));
				finish();
			}
		});
    	

    	jkzn_bottom_jkda_button = (Button)findViewById(R.id.jkzn_bottom_jkda_button);
    	jkzn_bottom_jkda_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(JKZNActivity.this,JKDAActivity.class));
				finish();
			}
		});
    	

    	jkzn_bottom_jkzn_button = (Button)findViewById(R.id.jkzn_bottom_jkzn_button);
    	jkzn_bottom_jkzn_button.setSelected(true);
	}
}
