/*
 * Shows one theme: a header holds the theme's title, content, banner, image grid and counts, plus
 * like, collect and share controls, and below it sits a pull-to-refresh list of posts under that
 * theme. onCreate reads the theme, class, area and user ids from the intent extras. getData then
 * fills the header from one Api call, and getlistdata fills bjkjInfos page by page from another.
 * Each Api callback parses JSON, updates the shared fields and views, and notifies the adapters.
 * Public helpers such as zan, playSound and showPictures act on a list index or view handed to
 * them. onActivityResult copies the counts returned by the detail screen into the row that was
 * opened.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.GridViewAdapter;
import com.alvalor.teschoolforandroidmobile.adapter.ZTDTListAdapter;
import com.alvalor.teschoolforandroidmobile.video.VideoPlayerActivity;
import com.alvalor.teschoolforandroidmobile.vo.BJKJInfo;
import com.alvalor.teschoolforandroidmobile.vo.MainThemeDetail;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.teschoolforandroidmobile.vo.ZTHDInfo;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZTDTActivity extends BaseActivity {

    /**
     * Request code for opening a post's detail screen. onActivityResult acts only on results that
     * come back under this code.
     */
    private static final int REQUESTCODE = 1001;
    /**
     * Request code used for both the new-post screen and the NewDynamicActivity_x screen.
     * onActivityResult takes no action for it.
     */
    private static final int SENDDT = 1002;
    private PullToRefreshListView body_list;
    private ZTDTListAdapter bjkjListAdapter;
    /**
     * Last page asked of getZTDTList. It is 1 after a refresh, rises by one per load-more, and
     * drops back by one if that load-more fails.
     */
    private int page = 1;
    /**
     * Rows behind bjkjListAdapter. A refresh clears it and each page appends to it. Indexes into
     * it come from list taps and from the count arguments of zan, zan_cancel and delBJKJItem.
     */
    private ArrayList<BJKJInfo> bjkjInfos;
    private MainThemeDetail mainThemeDetails;//   对象实体

    private Bundle bundle;
    private Intent intent;
    private ImageButton back_button;
    private Button bjkj_bottom_bjdt_button;
    private Button bjkj_bottom_zthd_button;

    private ImageView bigImageView;
    private int screenW;//   手机屏幕的宽
    private int screenH;//   手机屏幕的高

    private ImageLoader imageLoader;
    /**
     * Only one player exists at a time: playSound releases the previous one before creating a new
     * one, and onDestroy releases the last.
     */
    private MediaPlayer mPlayer = null;
    /**
     * Current frame of the sound icon animation, cycling 1, 2, 3 and back to 1 on each timer tick.
     */
    private int play_time;
    private ImageView play_sound_image;
    private Timer timer;// 计时器
    private Message message;// 消息
    private TextView send_str;
    private LayoutInflater myInflater = null;
    private String classid;
    private String classname;
    private String areaid;
    private String userid;
    private String themeid;
    /**
     * Theme id read from the "themeid" extra, sent with every theme, list, like and collect
     * request in this screen.
     */
    private String themid;
    private GridView gridView;
    private GridViewAdapter gridViewAdapter;
    /**
     * Image URLs from the theme's imagelist, shared with gridViewAdapter. getData clears and
     * refills this same list in place, so the adapter keeps its reference.
     */
    private ArrayList<String> minArrayList;

    private TextView clientintent_text;//主题标题
    private TextView clientintent_text1;//主题内容
    private RelativeLayout rry_zthd_shoucang;//收藏
    private TextView tv_ztdt_item_yuedu_num;//  阅读数
    private TextView pinlun;//   评论数
    private TextView dianzannum;//点赞列表数

    private RelativeLayout honor_layout; //    点赞layout
    private LinearLayout honor_1;//评论layout

    private ImageView clientintent_img;//上面的图片
    private TextView dateTextView;//   活动时间

    private ImageView shoucang_x;//收藏X
    private ImageView shoucangImage;//   收藏图标
    private Window window;
    private WindowManager wm_new;

    private RelativeLayout rry_zthd_fenxiang;//下面分享
    private Button btn_fenxiang_queding;

    /**
     * The one share panel, shown from the header's share area. The same instance and its content
     * view are also passed into ZTDTListAdapter.
     */
    public PopupWindow popupWindow;

    private LinearLayout lly_fenxiang_qq_kongjian;
    private LinearLayout lly_fenxiang_weibo;
    private LinearLayout lly_fenxiang_wenxin;
    private LinearLayout lly_fenxiang_czhb;
    private LinearLayout lly_fenxiang_bbzpx;
    private ZTHDInfo zthdinfo;
    private ImageView honor_img;//点赞图片1
    private ImageView honor_img2;//点赞图片2

    public View view_popView;

    /**
     * Row index of the last tapped post, which is the list position minus 2. onActivityResult
     * writes the detail screen's counts back to this row.
     */
    private int selectcount;

    /**
     * True when the next tap on the like area should send a like, false when it should cancel one.
     */
    private boolean flag = true;
    /**
     * True when the next tap on the collect area should collect the theme, false when it should
     * cancel the collection.
     */
    private boolean flag1 = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager wm = this.getWindowManager();

        // Screen size is read once here from the default display and kept in screenW and screenH.
        screenW = wm.getDefaultDisplay().getWidth();

        screenH = wm.getDefaultDisplay().getHeight();

        setContentView(R.layout.activity_ztdt);
        wm_new = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        window = getWindow();

        myInflater = LayoutInflater.from(this);

        //  初始化ImageLoader
        imageLoader = ImageLoader.getInstance();
        // Sets up the shared ImageLoader singleton with default settings before the header banner
        // is loaded through it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        view_popView = myInflater.inflate(R.layout.bjkj_fenxiang_dibu, null);
        // Alpha 100 out of 255 makes the panel's background partly see-through, so the screen
        // behind it stays visible.
        view_popView.getBackground().setAlpha(100);
        // Full-screen in both directions and built once. It is not focusable when constructed, but
        // setFocusable(true) below changes that.
        popupWindow = new PopupWindow(view_popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        minArrayList = new ArrayList<String>();
        // The five ids read below come from the starting intent and are reused by every request
        // this screen sends.
        bundle = getIntent().getExtras();
        themid = bundle.getString("themeid");
        classid = bundle.getString("classid");
        areaid = bundle.getString("areaid");
        classname = bundle.getString("classname");
        userid = bundle.getString("userid");

        //获取数据
        getData();
        // true means a first-page load: page is set to 1, and the list is cleared when the answer
        // arrives.
        getlistdata(true);
        //返回按钮
        back_button = (ImageButton) findViewById(R.id.back_button);
        back_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ZTDTActivity.this.finish();
            }
        });

        // 获取屏幕的宽度
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Full screen width in pixels, handed to ZTDTListAdapter.
        int width = metric.widthPixels;

        bjkjInfos = new ArrayList<BJKJInfo>();
        mainThemeDetails = new MainThemeDetail();
        Log.i("///", bjkjInfos.size() + "");

        gridViewAdapter = new GridViewAdapter(this, minArrayList);

        Log.i("///1", bjkjInfos.size() + "");
        View headerView = initHeaderView();
        // Gets the same popup, window, window manager and panel view that the header's share
        // button uses, so list rows and header share one PopupWindow.
        bjkjListAdapter = new ZTDTListAdapter(ZTDTActivity.this, bjkjInfos, userid, width, popupWindow, window, wm, view_popView);
        Log.i("///3", bjkjInfos.size() + "");
        body_list = (PullToRefreshListView) findViewById(R.id.body_list);
        final ListView list_view = body_list.getRefreshableView();
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        list_view.addHeaderView(headerView);
        body_list.setAdapter(bjkjListAdapter);
        // Pulling down reloads from page 1.
        body_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getlistdata(true);
            }
        });

        // Each time the last row becomes visible, the next page is requested and page grows by
        // one.
        body_list.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                getlistdata(false);
            }
        });

        list_view.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The first two positions are not posts; one of them is the header added above.
                // Tapping position 2 opens bjkjInfos.get(0), while positions 0 and 1 give -2 and
                // -1 and are ignored.
                selectcount = arg2 - 2;
                if (selectcount >= 0) {
                    Intent i = new Intent(ZTDTActivity.this, BJKJDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("bjkjinfo", bjkjInfos.get(selectcount));
                    b.putString("areaid", areaid);
                    b.putString("fenxiang_classid", classid);
                    i.putExtras(b);
                    // Started for a result so that the like and reply counts returned by the
                    // detail screen can be copied into this row.
                    startActivityForResult(i, REQUESTCODE);
                }
            }
        });

        //主题发布的icon
        send_str = (TextView) findViewById(R.id.send_str);
        send_str.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZTDTActivity.this, NewDynamicActivity.class);
                // Sends from=ztdt together with the class id and name. The result comes back under
                // SENDDT.
                intent.putExtra("from", "ztdt");
                intent.putExtra("classid", classid);
                intent.putExtra("classname", classname);
                startActivityForResult(intent, SENDDT);
            }
        });

    }

    /**
     * 初始化头部数据
     */
    @SuppressLint("InflateParams")
    private View initHeaderView() {
        // Inflated without a parent because it becomes a ListView header. Every header view field
        // is assigned here, and getData's success callback writes into those fields.
        View convertView = myInflater.inflate(
                R.layout.header_ztdt1, null);
        clientintent_text = (TextView) convertView
                .findViewById(R.id.clientintent_text);
        clientintent_text1 = (TextView) convertView
                .findViewById(R.id.clientintent_text1);
        rry_zthd_shoucang = (RelativeLayout) convertView.findViewById(R.id.rry_zthd_shoucang);
        tv_ztdt_item_yuedu_num = (TextView) convertView.findViewById(R.id.tv_ztdt_item_yuedu_num);
        pinlun = (TextView) convertView.findViewById(R.id.pinlun_id);
        dianzannum = (TextView) convertView.findViewById(R.id.dianzannum);
        honor_1 = (LinearLayout) convertView.findViewById(R.id.honor_1);

        gridView = (GridView) convertView.findViewById(R.id.pic_gridview);
        dateTextView = (TextView) convertView
                .findViewById(R.id.date_str);
        shoucangImage = (ImageView) convertView.findViewById(R.id.img);
        shoucang_x = (ImageView) convertView.findViewById(R.id.shoucang_x);
        rry_zthd_fenxiang = (RelativeLayout) convertView.findViewById(R.id.rry_zthd_fenxiang);
        // The grid shows minArrayList, which getData fills. A tap passes the tapped position to
        // show_click.
        gridView.setAdapter(gridViewAdapter);
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                show_click(view, position);
            }
        });
        clientintent_img = (ImageView) convertView.findViewById(R.id.clientintent_img);
        //点赞
        honor_layout = (RelativeLayout) convertView.findViewById(R.id.honor_layout);
        honor_img2 = (ImageView) convertView.findViewById(R.id.honor_img2);
        honor_img = (ImageView) convertView.findViewById(R.id.honor_img);
        // Opens NewDynamicActivity_x with the class, theme and user ids. Its result comes back
        // under SENDDT.
        honor_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZTDTActivity.this, NewDynamicActivity_x.class);
                Bundle bundle = new Bundle();
                bundle.putString("classid", classid);
                Log.i("iou", classid);
                bundle.putString("classname", classname);
                bundle.putString("themeid", themid);
                bundle.putString("userid", userid);
                intent.putExtras(bundle);
                startActivityForResult(intent, SENDDT);
            }
        });

        honor_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag follows iszan from getData and flips on every tap; a failed request flips
                // it back.
                if (flag == true) {
                    // flag is changed right away, before the request answers, so a second quick
                    // tap sends a cancel even while the like is still in flight.
                    zan_list();
                    flag = false;
                } else {
                    zan_cancel_list();
                    flag = true;
                }

            }
        });

        rry_zthd_shoucang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // flag1 works the same way: it follows iscollect from getData, and a failed
                // request flips it back.
                if (flag1 == true) {
                    // flag1 is flipped before the request finishes. collection's onFailure sets it
                    // back to true, and collection_cancle's onFailure sets it back to false.
                    collection();
                    flag1 = false;
                } else {
                    collection_cancle();
                    flag1 = true;
                }


            }
        });
        rry_zthd_fenxiang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // The same area both opens and closes the panel: a tap while it is showing goes to
                // dismiss.
                if (!popupWindow.isShowing()) {

                    Display mDisplay = getWindowManager().getDefaultDisplay();
                    // Sized to the whole display each time it opens, then anchored at the bottom
                    // of this window's decor view.
                    popupWindow.setHeight(mDisplay.getHeight());

                    popupWindow.setWidth(wm_new.getDefaultDisplay().getWidth());

                    popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);

                    //QQ空间，微博，朋友圈。
                    lly_fenxiang_qq_kongjian = (LinearLayout) view_popView.findViewById(R.id.lly_fenxiang_qq_kongjian);
                    lly_fenxiang_weibo = (LinearLayout) view_popView.findViewById(R.id.lly_fenxiang_weibo);
                    lly_fenxiang_wenxin = (LinearLayout) view_popView.findViewById(R.id.lly_fenxiang_wenxin);
                    btn_fenxiang_queding = (Button) view_popView.findViewById(R.id.btn_fenxiang_queding);

                    // The close button only dismisses the panel. Like the share listeners below,
                    // it is attached again on every opening.
                    btn_fenxiang_queding.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();

                            }

                        }
                    });

                    // Share content is rebuilt from mainThemeDetails each time the panel opens: a
                    // fixed title, the theme title and content as text, and the first lshowimg URL
                    // as the image when that list is non-empty. Each listener below captures the
                    // sp built for this opening.
                    final Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setTitle("活动专区-主题动态");
                    sp.setTitleUrl("http://app.example/download/yrllt.html"); // 标题的超链接
                    Log.i("text", mainThemeDetails.getThemetitle());
                    sp.setText(mainThemeDetails.getThemetitle() + "http://app.example/download/yrllt.html" + mainThemeDetails.getThemecontent());

                    if (mainThemeDetails.getLshowimg().size() != 0) {
                        for (int i = 0; i < mainThemeDetails.getLshowimg().size(); i++) {
                            sp.setImageUrl(mainThemeDetails.getLshowimg().get(0));

                        }
                    } else {
                        sp.setImageUrl("");
                    }

                    sp.setSite("");
                    sp.setSiteUrl("");
                    lly_fenxiang_wenxin.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // ShareSDK is initialised before each share, and onDestroy calls
                            // stopSDK.
                            ShareSDK.initSDK(ZTDTActivity.this);
                            Platform weixin = ShareSDK.getPlatform(ZTDTActivity.this, WechatMoments.NAME);
                            // Only the moments share reports its outcome, and only to the log. The
                            // QQ zone and Weibo shares below set no listener.
                            weixin.setPlatformActionListener(new PlatformActionListener() {
                                @SuppressWarnings("static-access")
                                @Override
                                public void onError(Platform arg0, int arg1,
                                                    Throwable arg2) {
                                    Log.e("", "分享失败了");
                                    System.out.println("arg2.getMessage()--->" + arg2.getMessage());
                                }

                                @Override
                                public void onComplete(Platform arg0,
                                                       int arg1,
                                                       HashMap<String, Object> arg2) {
                                    Log.e("", "分享成功了");
                                }

                                @Override
                                public void onCancel(Platform arg0,
                                                     int arg1) {
                                    Log.e("", "取消分享了");
                                }
                            });

                            // 执行图文分享
                            weixin.share(sp);
                            System.out.println("微信");

                        }
                    });
                    lly_fenxiang_qq_kongjian.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ShareSDK.initSDK(ZTDTActivity.this);
                            Platform qzone = ShareSDK.getPlatform(ZTDTActivity.this, QZone.NAME);

                            qzone.share(sp);

                            System.out.println("QQ空间");
                        }
                    });
                    lly_fenxiang_weibo.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ShareSDK.initSDK(ZTDTActivity.this);

                            Platform weibo = ShareSDK.getPlatform(ZTDTActivity.this, SinaWeibo.NAME);

                            weibo.share(sp);
                            System.out.println("新浪微博");

                        }
                    });

                } else {
                    popupWindow.dismiss();
                }
            }
        });

        return convertView;
    }

    /**
     * 初始化底部导航栏目
     */
    private void setBottomBar() {

        bjkj_bottom_bjdt_button = (Button) findViewById(R.id.bjkj_bottom_bjdt_button);
        // Switching to the BJKJ tab starts BJKJActivity and finishes this one, so Back does not
        // return here.
        bjkj_bottom_bjdt_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(ZTDTActivity.this, BJKJActivity.class));
                ZTDTActivity.this.finish();
            }
        });

        bjkj_bottom_zthd_button = (Button) findViewById(R.id.bjkj_bottom_zthd_button);
        // Marks this screen's own tab as selected. That tab gets no click listener.
        bjkj_bottom_zthd_button.setSelected(true);


    }

    /**
     * Loads the theme header through mainThemeDetail and fills both mainThemeDetails and the
     * header views. It shows the progress dialog, which both callbacks dismiss. It also runs again
     * after every successful like or unlike, so the counts and flag are reread.
     */
    private void getData() {
        showProgressDialog();
        new Api(this, new CallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("test345", "ztdt_responseHeadview = " + response);
                // Cleared first, so a repeat call such as the one after a like does not append the
                // grid images twice.
                minArrayList.clear();
                dismissProgressDialog();

                try {
                    // The whole body is URL-decoded before JSON parsing: percent-escapes become
                    // characters again, and '+' becomes a space.
                    response = URLDecoder.decode(response);
                    Log.i("nnnniii", response);
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("reObj");
                    // Only the first element of reObj is read. An empty array throws and lands in
                    // the catch below.
                    JSONObject jObject = jsonArray.getJSONObject(0);
                    // Optional keys are copied only when present, so an absent key leaves whatever
                    // mainThemeDetails already held.
                    if (jObject.has("dynnum")) {
                        mainThemeDetails.setDynnum(jObject.getString("dynnum"));
                    }

                    if (jObject.has("zannum")) {
                        mainThemeDetails.setZannum(jObject.getString("zannum"));
                    }
                    if (jObject.has("ydnum")) {
                        mainThemeDetails.setYdnum(jObject.getString("ydnum"));
                    }

                    if (jObject.has("id")) {
                        mainThemeDetails.setId(jObject.getString("id"));
                    }

                    if (jObject.has("showimg")) {
                        mainThemeDetails.setShowimg(jObject.getString("showimg"));
                    }

                    if (jObject.has("themetitle")) {
                        mainThemeDetails.setThemetitle(jObject.getString("themetitle"));
                    }

                    if (jObject.has("begintime")) {
                        mainThemeDetails.setBegintime(jObject.getString("begintime"));
                    }

                    if (jObject.has("endtime")) {
                        mainThemeDetails.setEndtime(jObject.getString("endtime"));
                    }
                    if (jObject.has("createid")) {
                        mainThemeDetails.setCreateid(jObject.getString("createid"));
                    }

                    if (jObject.has("classid")) {
                        mainThemeDetails.setClassid(jObject.getString("classid"));
                    }

                    if (jObject.has("schid")) {
                        mainThemeDetails.setSchid(jObject.getString("schid"));
                    }

                    if (jObject.has("addtime")) {
                        mainThemeDetails.setAddtime(jObject.getString("addtime"));
                    }

                    if (jObject.has("themecontent")) {
                        mainThemeDetails.setThemecontent(jObject.getString("themecontent"));
                    }
                    if (jObject.has("banner")) {
                        mainThemeDetails.setBanner(jObject.getString("banner"));
                    }
                    if (jObject.has("lshowimg")) {
                        // lshowimg entries without imgURL are skipped.
                        JSONArray jArray = jObject.getJSONArray("lshowimg");
                        ArrayList<String> list = new ArrayList<String>();
                        for (int j = 0; j < jArray.length(); j++) {
                            if (jArray.getJSONObject(j).has("imgURL")) {
                                list.add(jArray.getJSONObject(j).getString("imgURL"));
                            }
                        }
                        mainThemeDetails.setLshowimg(list);
                    }

                    // imagelist URLs go both into mainThemeDetails and into minArrayList, which
                    // drives the header grid.
                    if (jObject.has("imagelist")) {
                        JSONArray jArray = jObject.getJSONArray("imagelist");
                        ArrayList<String> list = new ArrayList<String>();
                        for (int j = 0; j < jArray.length(); j++) {
                            if (jArray.getJSONObject(j).has("imgURL")) {
                                list.add(jArray.getJSONObject(j).getString("imgURL"));
                                minArrayList.add(jArray.getJSONObject(j).getString("imgURL"));
                            }

                        }
                        mainThemeDetails.setImagelist(list);

                    }
                    if (jObject.has("iscollect")) {
                        mainThemeDetails.setIscollect(jObject.getString("iscollect"));
                    }

                    if (jObject.has("iszan")) {
                        mainThemeDetails.setIszan(jObject.getString("iszan"));
                    }

                    // From here keys are read with getString directly. A missing themetitle,
                    // themecontent, ydnum, dynnum, zannum, iszan, iscollect, begintime or endtime
                    // throws JSONException. The catch then returns, leaving the later header views
                    // unchanged and the grid not notified.
                    clientintent_text.setText(jObject.getString("themetitle"));
                    clientintent_text1.setText(jObject.getString("themecontent"));
                    // An empty read count shows the fixed text 110 instead of the value.
                    if ("".equals(jObject.getString("ydnum"))) {
                        tv_ztdt_item_yuedu_num.setText("110");
                    } else {
                        tv_ztdt_item_yuedu_num.setText(jObject.getString("ydnum"));

                    }

                    if ("0".equals(jObject.getString("dynnum"))) {
                        pinlun.setText("0");
                    } else {

                        pinlun.setText(jObject.getString("dynnum"));

                    }
                    if ("0".equals(jObject.getString("zannum"))) {
                        dianzannum.setText("0");
                    } else {
                        dianzannum.setText(jObject.getString("zannum"));

                    }
                    // iszan "0" means not yet liked: the liked image is hidden and flag is set so
                    // the next tap likes. Any other value shows the liked image and makes the next
                    // tap cancel.
                    if ("0".equals(jObject.getString("iszan"))) {

                        honor_img2.setVisibility(View.GONE);
                        flag = true;
                    } else {
                        honor_img2.setVisibility(View.VISIBLE);
                        flag = false;
                    }

                    // iscollect follows the same rule: "0" shows the collect icon and sets up a
                    // collect, and any other value shows the X icon so a tap cancels. Only one
                    // icon is made visible here; the other keeps whatever visibility it had.
                    if ("0".equals(jObject.getString("iscollect"))) {

                        shoucangImage.setVisibility(View.VISIBLE);
                        flag1 = true;
                    } else {
                        shoucang_x.setVisibility(View.VISIBLE);
                        flag1 = false;

                    }
                    // This keeps the date part (yyyy-MM-dd) of each time. A shorter value is
                    // shown whole.
                    String beginTime1 = jObject.getString("begintime");
                    String endTime1 = jObject.getString("endtime");
                    beginTime1 = beginTime1.length() > 10 ? beginTime1.substring(0, 10) : beginTime1;
                    endTime1 = endTime1.length() > 10 ? endTime1.substring(0, 10) : endTime1;
                    dateTextView.setText("活动时间：" + beginTime1 + "-" + endTime1);
                    if ("".equals(bundle.getString("banner"))) {

                        clientintent_img.setVisibility(View.GONE);
                    } else {
                        imageLoader.displayImage(jObject.getString("banner"), clientintent_img, ImageLoaderOption.getOption());
                        clientintent_img.setScaleType(ScaleType.FIT_XY);

                    }


                    Log.i("jhl", "minArrayList" + minArrayList);
                    // Tells the grid that minArrayList has new contents. This is skipped if
                    // parsing threw earlier.
                    gridViewAdapter.notifyDataSetChanged();


                } catch (JSONException e) {

                    // A parse failure is dropped quietly; the progress dialog was already
                    // dismissed above.
                    return;
                }


            }

            @Override
            public void onFailure(String error) {
                // A failed request only closes the dialog, and the header keeps its previous
                // values.
                dismissProgressDialog();
            }
        }).mainThemeDetail(userid, areaid, themid, ISCMCC(ZTDTActivity.this, myApp.getUserSchool().getMobtype()));
    }

    /*** 空间获取数据*/
    public void getlistdata(final boolean isRefresh) {
        // Loads one page of posts through getZTDTList. For example, after a refresh page is 1; two
        // load-mores then ask for pages 2 and 3, and if the second fails, page goes back to 2.
        showProgressDialog();
        // The page number changes before the request is sent, and onFailure steps a load-more back.
        // A refresh always restarts at 1, and each load-more asks for the next page of 20.
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        Log.i("dfg", page + "");
        new Api(this, new CallBack() {

            @Override
            public void onSuccess(String response) {
                Log.i("999000", response.toString());
                // A refresh empties the list only after the answer arrives, so old rows stay
                // visible while it loads. The pull indicator is also closed here.
                if (isRefresh) {
                    bjkjInfos.clear();
                    bjkjListAdapter.notifyDataSetChanged();
                    body_list.onRefreshComplete();
                }
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Rows are appended only when reCode is 0. Any other code leaves the list as
                    // it is, which is empty if this was a refresh.
                    if (jsonObject.has("reCode")
                            && jsonObject.getInt("reCode") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("reObj");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            BJKJInfo bi = new BJKJInfo();
                            // Each field is optional and copied only when present. Missing ones
                            // stay at the defaults of a new BJKJInfo.
                            JSONObject jObject = jsonArray.getJSONObject(i);

                            if (jObject.has("username")) {
                                bi.setUsername(jObject.getString("username"));
                            }

                            if (jObject.has("userimg")) {
                                bi.setUserimg(jObject.getString("userimg"));
                            }

                            if (jObject.has("rownumber")) {
                                bi.setRownumber(jObject.getString("rownumber"));
                            }

                            if (jObject.has("rpnum")) {

                                bi.setRpnum(jObject.getString("rpnum"));
                            }
                            if (jObject.has("zannum")) {
                                bi.setZannum(jObject.getString("zannum"));
                            }
                            if (jObject.has("myzannum")) {
                                bi.setMyzannum(jObject.getString("myzannum"));
                            }
                            if (jObject.has("mysharenum")) {
                                bi.setMysharenum(jObject.getString("mysharenum"));
                            }
                            if (jObject.has("msgid")) {
                                bi.setMsgid(jObject.getString("msgid"));
                            }
                            if (jObject.has("sendid")) {
                                bi.setSendid(jObject.getString("sendid"));
                            }
                            if (jObject.has("schid")) {
                                bi.setSchid(jObject.getString("schid"));
                            }
                            if (jObject.has("recvid")) {
                                bi.setRecvid(jObject.getString("recvid"));
                            }
                            if (jObject.has("recvname")) {
                                bi.setRecvname(jObject.getString("recvname"));
                            }
                            if (jObject.has("content")) {
                                bi.setContent(jObject.getString("content"));
                            }
                            if (jObject.has("addtime")) {
                                bi.setAddtime(jObject.getString("addtime"));
                            }
                            if (jObject.has("status")) {
                                bi.setStatus(jObject.getString("status"));
                            }
                            if (jObject.has("ip")) {
                                bi.setIp(jObject.getString("ip"));
                            }
                            if (jObject.has("repcount")) {
                                bi.setRepcount(jObject.getString("repcount"));
                            }
                            if (jObject.has("laudcount")) {
                                bi.setLaudcount(jObject.getString("laudcount"));
                            }
                            // Entries in imagelist and lshowimg that lack imgURL are skipped
                            // rather than stored.
                            if (jObject.has("imagelist")) {
                                JSONArray jArray = jObject.getJSONArray("imagelist");
                                ArrayList<String> list = new ArrayList<String>();
                                for (int j = 0; j < jArray.length(); j++) {
                                    if (jArray.getJSONObject(j).has("imgURL")) {
                                        list.add(jArray.getJSONObject(j).getString("imgURL"));
                                    }
                                }
                                bi.setImagelist(list);
                            }
                            if (jObject.has("lshowimg")) {
                                JSONArray jArray = jObject.getJSONArray("lshowimg");
                                ArrayList<String> list = new ArrayList<String>();
                                for (int j = 0; j < jArray.length(); j++) {
                                    if (jArray.getJSONObject(j).has("imgURL")) {
                                        list.add(jArray.getJSONObject(j).getString("imgURL"));
                                    }

                                }
                                bi.setLshowimg(list);

                            }

                            if (jObject.has("speechsound")) {

                                bi.setSpeechsound(jObject.getString("speechsound"));
                            }
                            if (jObject.has("jxtcode")) {

                                bi.setJxtcode(jObject.getString("jxtcode"));
                            }

                            if (jObject.has("themeid")) {

                                bi.setThemeid(jObject.getString("themeid"));
                            }

                            if (jObject.has("video")) {
                                bi.setVideo(jObject.getString("video"));
                            }

                            if (jObject.has("videoimg")) {
                                bi.setVideoimg(jObject.getString("videoimg"));
                            }
                            // Appended after all earlier rows, so rows are ordered by page, and
                            // within a page by response order.
                            bjkjInfos.add(bi);
                        }
                        bjkjListAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed. Rows appended before the error stay in
                    // bjkjInfos.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                dismissProgressDialog();
                // A failed refresh only closes the pull indicator. A failed load-more undoes its
                // page++, so the same page is asked for next time.
                if (isRefresh) {
                    body_list.onRefreshComplete();
                } else {
                    page--;
                }
            }
        }).getZTDTList(userid, themid,
                areaid, "20", page + "", true);
    }

    /**
     * Wraps each URL in a Photo, using it for both image fields, then opens ShowPictureActivity
     * with the list and count. For example, 3 URLs with count 1 send 3 photos and count 1.
     */
    public void showPictures(ArrayList<String> list, int count) {
        ArrayList<Photo> photos = new ArrayList<Photo>();
        for (int j = 0; j < list.size(); j++) {
            Photo p = new Photo("", list.get(j), list.get(j), "", "");
            photos.add(p);
        }
        Intent intent = new Intent();
        intent.setClass(ZTDTActivity.this, ShowPictureActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("photoList", photos);
        b.putInt("count", count);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Asks for confirmation first. Only the positive button calls delBJKJItem; the negative button
     * just closes the dialog.
     */
    public void showDelBJKJItemDialog(final String msgid, final int count) {
        new AlertDialog.Builder(ZTDTActivity.this)
                .setTitle("系统提示")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage("您是否要删除该信息？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                delBJKJItem(msgid, count);
                            }

                        }).setNegativeButton("取消", null).show();
    }

    /**
     * Deletes post msgid as the current teacher, then removes row count from bjkjInfos. count must
     * still be that row's index when the answer arrives; a refresh or another delete in between
     * would shift it.
     */
    private void delBJKJItem(final String msgid, final int count) {
        showProgressDialog();
        new Api(this, new CallBack() {

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("reCode")
                            && jsonObject.getInt("reCode") == 0) {
                        Toast.makeText(ZTDTActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        // The row is removed locally only when reCode is 0. Any other code, a
                        // parse error or a failed call keeps the row and shows the retry toast.
                        bjkjInfos.remove(count);
                        bjkjListAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(ZTDTActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(ZTDTActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String error) {
                dismissProgressDialog();
                Toast.makeText(ZTDTActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }).delBJKJItem(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getAreaid(), msgid, ISCMCC(ZTDTActivity.this, myApp.getUserSchool().getMobtype()));
    }

    /**
     * Likes post msgid and updates its counter without reloading; zanNum is the count shown before
     * the tap. For example, zanNum "4" sets zanView to 5 and stores myzannum "1" and zannum "5" in
     * row count, so a later redraw shows the same values.
     */
    public void zan(final String msgid, final TextView zanView, final String zanNum, final int count) {
        showProgressDialog();
        new Api(this, new CallBack() {

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("reCode")
                            && jsonObject.getInt("reCode") == 0) {
                        Toast.makeText(ZTDTActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
                        // zanNum must be a decimal integer string here.
                        int num = Integer.parseInt(zanNum);
                        num++;
                        zanView.setText(num + "");
                        bjkjInfos.get(count).setMyzannum("1");
                        bjkjInfos.get(count).setZannum(num + "");
                    } else {
                        Toast.makeText(ZTDTActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(ZTDTActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String error) {
                dismissProgressDialog();
                Toast.makeText(ZTDTActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }).zan(myApp.getUserSchool().getTeacherid(), classid, areaid, msgid, ISCMCC(ZTDTActivity.this, myApp.getUserSchool().getMobtype()));
    }

    /**
     * Cancels a like the same way zan adds one. For example, zanNum "5" shows 4 and stores
     * myzannum "0" and zannum "4" in row count.
     */
    public void zan_cancel(final String msgid, final TextView zanView, final String zanNum, final int count) {
        showProgressDialog();
        new Api(this, new CallBack() {

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("reCode")
                            && jsonObject.getInt("reCode") == 0) {
                        Toast.makeText(ZTDTActivity.this, "已取消赞", Toast.LENGTH_SHORT).show();
                        int num = Integer.parseInt(zanNum);
                        num--;
                        zanView.setText(num + "");
                        bjkjInfos.get(count).setMyzannum("0");
                        bjkjInfos.get(count).setZannum(num + "");
                    } else {
                        Toast.makeText(ZTDTActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(ZTDTActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String error) {
                dismissProgressDialog();
                Toast.makeText(ZTDTActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }).zan_cancel(myApp.getUserSchool().getTeacherid(), classid, areaid, msgid, ISCMCC(ZTDTActivity.this, myApp.getUserSchool().getMobtype()));
    }

    /**
     * Bottom share dialog for one post. setContentView comes after show() so that this layout
     * replaces the one AlertDialog installs when it is shown.
     */
    public void showAlert(final String msgid) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_fenxiang);
        window.setGravity(Gravity.BOTTOM);

        ImageButton bbzpx_button = (ImageButton) window
                .findViewById(R.id.bbzpx_button);
        bbzpx_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button sends a share. It calls shareToBBZPX and closes the dialog at
                // once, before the request answers.
                shareToBBZPX(msgid);
                dlg.cancel();
            }
        });

        ImageButton kongjian_button = (ImageButton) window
                .findViewById(R.id.kongjian_button);
        kongjian_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // These three platform buttons only show a failure toast and close the dialog,
                // without sharing.
                Toast.makeText(ZTDTActivity.this, "操作失败，APPKEY无效", Toast.LENGTH_SHORT)
                        .show();
                dlg.cancel();
            }
        });

        ImageButton weixin_button = (ImageButton) window
                .findViewById(R.id.weixin_button);
        weixin_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ZTDTActivity.this, "操作失败，APPKEY无效", Toast.LENGTH_SHORT)
                        .show();
                dlg.cancel();
            }
        });

        ImageButton weibo_button = (ImageButton) window
                .findViewById(R.id.weibo_button);
        weibo_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ZTDTActivity.this, "操作失败，APPKEY无效", Toast.LENGTH_SHORT)
                        .show();
                dlg.cancel();
            }
        });

        TextView cancel_str = (TextView) window.findViewById(R.id.cancel_str);
        cancel_str.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * Sends the share request for msgid with the teacher, class and area ids. The outcome is
     * reported only by toast, with reCode 0 counting as success.
     */
    private void shareToBBZPX(final String msgid) {
        showProgressDialog();
        new Api(this, new CallBack() {

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("reCode")
                            && jsonObject.getInt("reCode") == 0) {
                        Toast.makeText(ZTDTActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ZTDTActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(ZTDTActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String error) {
                dismissProgressDialog();
                Toast.makeText(ZTDTActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }).BJKJshareToBBZPX(myApp.getUserSchool().getTeacherid(), msgid, classid, areaid, ISCMCC(ZTDTActivity.this, myApp.getUserSchool().getMobtype()));
    }

    /**
     * Plays soundPath and animates play_sound_image while it plays. Any earlier player and timer
     * are stopped first, so only one clip and one animation run at a time.
     */
    public void playSound(final ImageView play_sound_image, String soundPath) {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        this.play_sound_image = play_sound_image;
        play_time = 1;
        // If setDataSource, prepare or start throws, the catches below swallow it. The timer is
        // then never started and the icon stays as it was.
        try {
            mPlayer = new MediaPlayer();
            mPlayer.reset();
            mPlayer.setDataSource(soundPath);
            mPlayer.prepare();
            mPlayer.start();
            // When the clip finishes, the animation timer stops and the icon returns to its still
            // image.
            mPlayer.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    timer.cancel();
                    play_sound_image
                            .setBackgroundResource(R.drawable.sound);
                }
            });
            // Daemon timer that ticks every 500 ms after a 50 ms delay. Its thread must not touch
            // views, so each tick only posts a frame number to handler.
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Frames run 1, 2, 3, 1 and so on: after frame 3 play_time returns to 1, so
                    // one full cycle takes 1.5 seconds.
                    switch (play_time) {
                        case 1:
                            message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            play_time++;
                            break;
                        case 2:
                            message = new Message();
                            message.what = 2;
                            handler.sendMessage(message);
                            play_time++;
                            break;
                        case 3:
                            message = new Message();
                            message.what = 3;
                            handler.sendMessage(message);
                            play_time = 1;
                            break;
                    }

                }
            }, 50, 500);
        } catch (IllegalArgumentException e) {
        } catch (SecurityException e) {
        } catch (IllegalStateException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Created on the thread that builds the activity, so the timer's frame messages are applied to
     * the view on that thread. Message ids 1 to 3 each pick one of three sound images.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    play_sound_image.setBackgroundResource(R.drawable.sound1);
                    break;
                case 2:
                    play_sound_image.setBackgroundResource(R.drawable.sound2);
                    break;
                case 3:
                    play_sound_image.setBackgroundResource(R.drawable.sound3);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Collects the theme with argument "0", while collection_cancle sends "1" to the same Api
     * method. On success the X icon replaces the collect icon.
     */
    private void collection() {
        new Api(this, new CallBack() {

            @Override
            public void onSuccess(String response) {
                Log.i("ttuuu", response);
                shoucangImage.setVisibility(View.GONE);
                shoucang_x.setVisibility(View.VISIBLE);
                Toast.makeText(ZTDTActivity.this, "已收藏", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(String error) {
                flag1 = true;
                Toast.makeText(ZTDTActivity.this, "未能收藏成功", Toast.LENGTH_SHORT).show();
            }
        }).collection(userid, areaid, themid, "0", ISCMCC(ZTDTActivity.this, myApp.getUserSchool().getMobtype()));
    }

    /**
     * On failure flag1 returns to false, so the next tap tries the cancel again.
     */
    private void collection_cancle() {
        new Api(this, new CallBack() {

            @Override
            public void onSuccess(String response) {
                Log.i("ttuuu", response);
                shoucangImage.setVisibility(View.VISIBLE);
                shoucang_x.setVisibility(View.GONE);
                Toast.makeText(ZTDTActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(String error) {
                flag1 = false;
                Toast.makeText(ZTDTActivity.this, "未能取消收藏", Toast.LENGTH_SHORT).show();
            }
        }).collection(userid, areaid, themid, "1", ISCMCC(ZTDTActivity.this, myApp.getUserSchool().getMobtype()));
    }

    /**
     * Likes the whole theme with argument "0", while zan_cancel_list sends "1" to the same call.
     * On success the liked image shows and the plain one hides.
     */
    private void zan_list() {
        new Api(this, new CallBack() {

            @Override
            public void onSuccess(String response) {
                Log.i("ttuuueee", response);
                honor_img2.setVisibility(View.VISIBLE);
                honor_img.setVisibility(View.GONE);
                // Reloads the header, which refreshes the like count and sets flag again from the
                // server's iszan.
                getData();
                Toast.makeText(ZTDTActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String error) {
                flag = true;
                Toast.makeText(ZTDTActivity.this, "未能点赞成功，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }).zan_list(userid, areaid, themid, "0", ISCMCC(ZTDTActivity.this, myApp.getUserSchool().getMobtype()));
    }

    private void zan_cancel_list() {
        new Api(this, new CallBack() {

            @Override
            public void onSuccess(String response) {
                Log.i("ttuuueee213", response);
                honor_img.setVisibility(View.VISIBLE);
                honor_img2.setVisibility(View.GONE);
                getData();
                Toast.makeText(ZTDTActivity.this, "已取消赞", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String error) {
                // flag returns to false, so the next tap tries the cancel again.
                flag = false;
                Toast.makeText(ZTDTActivity.this, "未能取消赞，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }).zan_list(userid, areaid, themid, "1", ISCMCC(ZTDTActivity.this, myApp.getUserSchool().getMobtype()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the detail screen are used, and only when resultCode is 5001 and
        // result is "OK". Its zan, huifu and myzan extras then replace the counts of the row at
        // selectcount.
        switch (requestCode) {
            case REQUESTCODE:
                // Leaving the detail screen without setting a result gives null data, so nothing
                // is updated.
                if (data == null) {
                    break;
                }
                String result = data.getStringExtra("result");
                if (resultCode == 5001 && "OK".equals(result)) {
                    String zan = data.getStringExtra("zan");
                    String huifu = data.getStringExtra("huifu");
                    String myzan = data.getStringExtra("myzan");
                    bjkjInfos.get(selectcount).setZannum(zan);
                    bjkjInfos.get(selectcount).setRpnum(huifu);
                    bjkjInfos.get(selectcount).setMyzannum(myzan);
                    bjkjListAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }


    }

    /**
     * Opens ImageShower with the lshowimg URL at the tapped grid position.
     */
    public void show_click(View v, int position) {
        Intent intent = new Intent();
        intent.setClass(this, ImageShower.class);
        intent.putExtra("showpic", mainThemeDetails.getLshowimg().get(position));
        startActivity(intent);

    }

    //视频播放
    public void playVideo(String url) {
        // The URL goes in as the intent's data Uri, not as an extra.
        Intent mIntent = new Intent(this, VideoPlayerActivity.class);
        Uri pathUri = Uri.parse(url);
        mIntent.setData(pathUri);
        startActivity(mIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics are recorded with StatService; each onResume call here is paired with
        // the onPause call below.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stops ShareSDK and releases the player. Cancelling the timer ends the frame messages to
        // handler once the screen is gone.
        ShareSDK.stopSDK(this);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
