/*
 * Shows one class-space post in full with its replies beneath it, and lets the signed-in teacher
 * reply, like or unlike it, share it to three social platforms, play its audio and video, and open
 * its pictures. The post arrives as a serialized BJKJInfo in the launching intent. It is drawn as
 * the list header, while the replies fill a pull-to-refresh list through DoubleReplyAdapter. Each
 * server action goes through Api with a CallBack that updates the shared bi object and the header
 * views, then calls isChanged so the launching screen gets the new counts as the result. One
 * Handler on the main thread takes both the audio animation frames posted from a Timer thread and
 * the share outcomes.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.DoubleReplyAdapter;
import com.alvalor.teschoolforandroidmobile.video.VideoPlayerActivity;
import com.alvalor.teschoolforandroidmobile.vo.BJKJInfo;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.teschoolforandroidmobile.vo.ReplayListNew;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BJKJDetailNewActivity extends BaseActivity {
    /**
     * Result code that isChanged passes to setResult together with the updated like and reply
     * fields.
     */
    public static final int BJKJDetail_RESULT_OK = 5001;
    private ImageLoader imageLoader;
    private RelativeLayout zanRelative;
    private TextView zanName;
    private TextView zan_str;
    private LinearLayout zan_layout;
    private LinearLayout share_layout;
    private RelativeLayout judgeLayout;
    private EditText replayEdit;
    private TextView sendTxt;
    private PullToRefreshListView bodyList;
    private DoubleReplyAdapter adapter;
    /**
     * Backing list of DoubleReplyAdapter. getData clears and refills this same instance, so the
     * field is never reassigned after onCreate; a new list would not reach the adapter.
     */
    private ArrayList<ReplayListNew> list;
    private ListView listView;
    /**
     * The post being shown, taken from the intent extras. Like, unlike and reply callbacks change
     * its fields in place, and isChanged reads them back out.
     */
    private BJKJInfo bi;
    /**
     * Message most recently built by the animation timer task; it is written on the Timer thread.
     */
    private Message message;
    /**
     * Next animation frame for the timer task, cycling 1, 2, 3; playSound resets it to 1 at each
     * start.
     */
    private int play_time;
    /**
     * Targets of the next reply, sent by addPingLun. Both are empty when replying to the post
     * itself, and showJudge sets them when replying to an existing reply.
     */
    private String currentId;
    private String currentId2;
    /**
     * At most one player exists at a time, because playSound calls releaseSound on the previous
     * one before it creates another.
     */
    private MediaPlayer mPlayer = null;
    private Timer timer;
    /**
     * Icon that the handler's frame messages redraw; playSound points it at the icon of the sound
     * now playing.
     */
    private ImageView play_sound_image;
    /**
     * Area id from the intent, sent only with new replies; the reply list, like and unlike
     * requests use the area id of the school user instead.
     */
    private String areaid;
    private ImageView backImage;

    /**
     * 分享部分
     */
    private LayoutInflater myInflater = null;
    /**
     * Full-screen share sheet, built once in onCreate and shown or hidden by the share button in
     * the header.
     */
    public PopupWindow popupWindow;
    public View view_popView;
    private WindowManager wm_new;

    private Window window;
    private LinearLayout lly_fenxiang_wenxin;
    private LinearLayout lly_fenxiang_qq_kongjian;
    private LinearLayout lly_fenxiang_weibo;
    private Button btn_fenxiang_queding;
    //屏幕宽
    private int screenW;
    //屏幕高
    private int screenH;
    private String fenxiang_classid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bjkj_detail_new);


        // Precondition: the launching intent carries extras holding the post under bjkjinfo, plus
        // areaid; the header and every request read bi.
        Bundle bundle = getIntent().getExtras();
        bi = (BJKJInfo) bundle.getSerializable("bjkjinfo");
        areaid = bundle.getString("areaid");
        fenxiang_classid = bundle.getString("fenxiang_classid");
        Log.i("bistring", bi.toString());
        imageLoader = ImageLoader.getInstance();

        /**
         * 分享部分
         */
        wm_new = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        window = this.getWindow();
        myInflater = LayoutInflater.from(this);
        // The sheet view is inflated without a parent, and its background alpha is set to 100 of
        // 255 so the screen behind stays partly visible.
        view_popView = myInflater.inflate(R.layout.bjkj_fenxiang_dibu, null);
        view_popView.getBackground().setAlpha(100);
        // -1 for width and height is MATCH_PARENT, though the share click sets the exact display
        // size before each showing. A non-null background together with setFocusable(true) lets
        // the popup take focus and handle the back key while it is up.
        popupWindow = new PopupWindow(view_popView, -1, -1, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        judgeLayout = (RelativeLayout) findViewById(R.id.judge_layout);
        replayEdit = (EditText) findViewById(R.id.replay_edit);
        sendTxt = (TextView) findViewById(R.id.send_txt);
        // Blank or whitespace-only text gets a toast and nothing is sent; otherwise addPingLun
        // posts it to whatever target currentId and currentId2 name.
        sendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (replayEdit.getText().toString().trim().equals("")) {
                    Toast.makeText(BJKJDetailNewActivity.this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    addPingLun();
                }
            }
        });
        backImage = (ImageView) findViewById(R.id.back_button);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        list = new ArrayList<>();
        bodyList = (PullToRefreshListView) findViewById(R.id.body_list);
        adapter = new DoubleReplyAdapter(this, list);
        bodyList.setAdapter(adapter);
        listView = bodyList.getRefreshableView();
        // Pulling down reloads only the replies through getData; the header keeps the post as it
        // was passed in, plus local like changes.
        bodyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });
        // The post is the first row of the list, so it scrolls together with its replies.
        View headView = InitHeaderView();
        listView.addHeaderView(headView);
        // First load of replies; the progress dialog shows until the response arrives.
        getData();
    }

    /**
     * Builds the header row from bi and wires its buttons. It also keeps zanRelative, zanName,
     * zan_str and zan_layout in fields, because the like and unlike callbacks update them later,
     * so it has to run before either of those can be called.
     */
    private View InitHeaderView() {
        View convertView = getLayoutInflater().inflate(R.layout.item_bjkj_new, null);
        //headImage
        if (bi.getUserimg() != null && !bi.getUserimg().isEmpty()) {
            ImageView user_image = (ImageView) convertView.findViewById(R.id.user_image);
            imageLoader.displayImage(bi.getUserimg(), user_image, ImageLoaderOption.getOption());
        }
        //赞列表
        zanRelative = (RelativeLayout) convertView.findViewById(R.id.zan_relative);
        //name
        TextView user_name = (TextView) convertView.findViewById(R.id.user_name);
        user_name.setText(bi.getUsername());
        //时间
        TextView user_date = (TextView) convertView.findViewById(R.id.user_date);
        user_date.setText(bi.getAddtime());
        //主体内容
        TextView content_str = (TextView) convertView.findViewById(R.id.content_str);
        content_str.setText(bi.getContent());
        //加载图片
        if (bi.getImagelist() != null && bi.getImagelist().size() > 0 && bi.getImagelist().get(0).length() > 0) {
            Log.i("oiu", bi.getImagelist().get(0) + "");
            LinearLayout scroll_layout = (LinearLayout) convertView.findViewById(R.id.scroll_layout);
            for (int imageIndex = 0; imageIndex < bi.getImagelist().size(); imageIndex++) {
                // Copy of the loop index for the click listener, which can capture only
                // effectively final locals; for the third picture count is 2.
                final int count = imageIndex;
                LinearLayout image_layout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_mzsp_image, null);
                ImageView iv = (ImageView) image_layout.findViewById(R.id.picture);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPictures(bi.getLshowimg(), count);

                    }
                });
                imageLoader.displayImage(bi.getImagelist().get(imageIndex), iv, ImageLoaderOption.getOption());
                scroll_layout.addView(image_layout);
            }
        }
        //赞列表
        zanName = (TextView) convertView.findViewById(R.id.zan_name);
        // zanlist is a single comma-separated string of names, not a list; an empty string hides
        // the whole like row.
        zanName.setText(bi.getZanlist() + " 觉得很赞");
        if (bi.getZanlist().equals("")) {
            zanRelative.setVisibility(View.GONE);
        }
        //赞人数
        zan_str = (TextView) convertView.findViewById(R.id.zan_str);
        // The like count is kept as a string and shown as it is; zan and zan_cancel parse it as an
        // int to change it.
        zan_str.setText(bi.getZannum());

        //点赞
        zan_layout = (LinearLayout) convertView.findViewById(R.id.zan_layout);


        //分享点击事件
        share_layout = (LinearLayout) convertView.findViewById(R.id.share_layout);
        // Toggles the share sheet. Each opening looks up the platform rows again and replaces
        // their listeners, so the ShareParams they send hold the post content at that moment.
        share_layout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //判断界面是否显示
                                                if (popupWindow.isShowing()) {
                                                    popupWindow.dismiss();
                                                } else {
                                                    // The popup is sized to the full display height and
                                                    // width each time it opens, then anchored at the
                                                    // bottom of the window.
                                                    Display mDisplay = getWindowManager().getDefaultDisplay();
                                                    popupWindow.setHeight(mDisplay.getHeight());

                                                    popupWindow.setWidth(wm_new.getDefaultDisplay().getWidth());
                                                    popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);

                                                    lly_fenxiang_wenxin = (LinearLayout) view_popView.findViewById(R.id.lly_fenxiang_wenxin);
                                                    lly_fenxiang_qq_kongjian = (LinearLayout) view_popView.findViewById(R.id.lly_fenxiang_qq_kongjian);
                                                    lly_fenxiang_weibo = (LinearLayout) view_popView.findViewById(R.id.lly_fenxiang_weibo);
                                                    lly_fenxiang_wenxin = (LinearLayout) view_popView.findViewById(R.id.lly_fenxiang_wenxin);
                                                    btn_fenxiang_queding = (Button) view_popView.findViewById(R.id.btn_fenxiang_queding);

                                                    btn_fenxiang_queding.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            if (popupWindow.isShowing()) {
                                                                popupWindow.dismiss();
                                                            }
                                                        }
                                                    });
                                                    //分享接口
                                                    final cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
                                                    sp.setTitle("班级空间");
                                                    sp.setTitleUrl("http://share.example/download/app.html"); // 标题的超链接
                                                    sp.setText(bi.getContent() + "http://share.example/download/app.html");
                                                    // The first large picture becomes the share image
                                                    // however many pictures there are; with none, an
                                                    // empty image URL is set.
                                                    if (bi.getLshowimg().size() != 0) {
                                                        for (int i = 0; i < bi.getLshowimg().size(); i++) {
                                                            sp.setImageUrl(bi.getLshowimg().get(0));
                                                        }
                                                    } else {
                                                        sp.setImageUrl("");
                                                    }
                                                    sp.setSite("");
                                                    sp.setSiteUrl("");
                                                    //微信
                                                    lly_fenxiang_wenxin.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // ShareSDK is initialised on each tap, just before
                                                            // the platform object is fetched.
                                                            ShareSDK.initSDK(BJKJDetailNewActivity.this);
                                                            Platform weixin = ShareSDK.getPlatform(BJKJDetailNewActivity.this, WechatMoments.NAME);

                                                            weixin.setPlatformActionListener(new PlatformActionListener() {
                                                                @Override
                                                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                                                                }

                                                                @Override
                                                                public void onError(Platform platform, int i, Throwable throwable) {
                                                                    Message message = new Message();
                                                                    message.what = 102;
                                                                    handler.sendMessage(message);
                                                                }

                                                                @Override
                                                                public void onCancel(Platform platform, int i) {
                                                                    //取消
                                                                    Message message = new Message();
                                                                    message.what = 101;
                                                                    handler.sendMessage(message);
                                                                }
                                                            });
                                                            weixin.share(sp);
                                                            System.out.println("微信");
                                                        }

                                                    });
                                                    //qq空间
                                                    lly_fenxiang_qq_kongjian.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            ShareSDK.initSDK(BJKJDetailNewActivity.this);
                                                            Platform qzone = ShareSDK.getPlatform(BJKJDetailNewActivity.this, QZone.NAME);
                                                            qzone.setPlatformActionListener(new PlatformActionListener() {
                                                                @Override
                                                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                                                }

                                                                @Override
                                                                public void onError(Platform platform, int i, Throwable throwable) {
                                                                    Message message = new Message();
                                                                    message.what = 99;
                                                                    handler.sendMessage(message);
                                                                }

                                                                @Override
                                                                public void onCancel(Platform platform, int i) {
                                                                    Message message = new Message();
                                                                    message.what = 101;
                                                                    handler.sendMessage(message);
                                                                }
                                                            });
                                                            qzone.share(sp);
                                                            System.out.println("QQ空间");
                                                        }
                                                    });
                                                    //微博分享
                                                    lly_fenxiang_weibo.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            ShareSDK.initSDK(BJKJDetailNewActivity.this);
                                                            Platform weibo = ShareSDK.getPlatform(BJKJDetailNewActivity.this, SinaWeibo.NAME);
                                                            weibo.setPlatformActionListener(new PlatformActionListener() {
                                                                @Override
                                                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                                                                }

                                                                @Override
                                                                public void onError(Platform platform, int i, Throwable throwable) {
                                                                    Message message = new Message();
                                                                    message.what = 99;
                                                                    handler.sendMessage(message);
                                                                }

                                                                @Override
                                                                public void onCancel(Platform platform, int i) {
                                                                    Message message = new Message();
                                                                    message.what = 101;
                                                                    handler.sendMessage(message);

                                                                }
                                                            });
                                                            weibo.share(sp);
                                                            System.out.println("新浪微博");
                                                        }
                                                    });

                                                }
                                            }
                                        }
        );

        //选择器
        if (bi.getMyzannum().equals("0")) {
            zan_layout.setBackgroundResource(R.drawable.honor1);
        } else {
            zan_layout.setBackgroundResource(R.drawable.honor_img);
        }
        zan_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bi.getMyzannum().equals("0")) {
                    zan();
                } else {
                    zan_cancel();
                }

            }
        });
        //评论
        LinearLayout replay_layout = (LinearLayout) convertView.findViewById(R.id.top_replay_layout);
        // Opening the input from the post itself empties both target ids, so the next reply goes
        // to the post rather than to an earlier reply.
        replay_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                judgeLayout.setVisibility(View.VISIBLE);
                replayEdit.setHint("说点什么吧....");
                currentId = "";
                currentId2 = "";
            }
        });
        //body音频
        if (bi.getSpeechsound() != null && !bi.getSpeechsound().isEmpty()) {
            final ImageView body_sound_image = (ImageView) convertView.findViewById(R.id.body_sound_image);
            body_sound_image.setVisibility(View.VISIBLE);
            body_sound_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //播放音频按钮
                    playSound(body_sound_image, bi.getSpeechsound());
                }
            });
        }
        //视频模块
        if (bi.getVideo() != null && !bi.getVideo().isEmpty()) {
            Log.i("uuuuuuuu1111", bi.getVideo());
            RelativeLayout videoimage_layout = (RelativeLayout) convertView.findViewById(R.id.videoimage_layout);
            videoimage_layout.setVisibility(View.VISIBLE);
            videoimage_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo(bi.getVideo());
                }
            });
            ImageView videoimage = (ImageView) convertView.findViewById(R.id.videoimage);
            ImageView view = (ImageView) convertView.findViewById(R.id.video_play);
            if (bi.getVideoimg() != null && !bi.getVideoimg().isEmpty())
                imageLoader.displayImage(bi.getVideoimg(), videoimage, ImageLoaderOption.getOption());
        }
        return convertView;
    }


    /**
     * 音频动画及分享回调handler
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Frame codes need play_sound_image to be set, which playSound does before it
                // starts the timer.
                case 1:
                    play_sound_image.setBackgroundResource(R.drawable.sound1);
                    break;
                case 2:
                    play_sound_image.setBackgroundResource(R.drawable.sound2);
                    break;
                case 3:
                    play_sound_image.setBackgroundResource(R.drawable.sound3);
                    break;
                case 99:
                    Toast.makeText(BJKJDetailNewActivity.this, R.string.share_failed, Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    Toast.makeText(BJKJDetailNewActivity.this, R.string.share_completed, Toast.LENGTH_SHORT).show();
                    break;
                case 101:
                    Toast.makeText(BJKJDetailNewActivity.this, R.string.share_canceled, Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    Toast.makeText(BJKJDetailNewActivity.this, "请检查网络连接或是否登录微信客户端", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Posts the text in replayEdit as a reply, aimed at the post when currentId and currentId2 are
     * empty, or at a reply after showJudge. On success it hides the input, raises the reply count
     * by one ("3" becomes "4"), records the result and reloads the replies. On failure it only
     * hides the dialog and keeps the typed text.
     */
    public void addPingLun() {
        showProgressDialog();
        Log.i("getMsgid", bi.getMsgid());
        Api api = new Api(BJKJDetailNewActivity.this, new CallBack() {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                Log.i("success", response);
                judgeLayout.setVisibility(View.GONE);
                replayEdit.setText("");
                // rpnum has to parse as an int for this increment.
                bi.setRpnum((Integer.parseInt(bi.getRpnum()) + 1) + "");
                isChanged();
                getData();
            }

            @Override
            public void onFailure(String message) {
                dismissProgressDialog();
                Log.i("fail", message);
            }
        });

        // The reply text is trimmed here too, matching the blank check done before this method is
        // called.
        api.addPinlun(myApp.getUserSchool().getTeacherid(), bi.getMsgid(),
                replayEdit.getText().toString().trim(), areaid, ISCMCC(
                        BJKJDetailNewActivity.this, myApp.getUserSchool()
                                .getMobtype()), currentId, currentId2);
    }

    /**
     * Loads the replies of the post. The list is cleared as soon as a response arrives, before
     * parsing. The adapter is notified of the cleared list, and again when reObj is present in a
     * reCode 0 response.
     */
    public void getData() {
        showProgressDialog();
        Api api = new Api(BJKJDetailNewActivity.this, new CallBack() {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                Log.i("detail", response);
                // The refresh spinner is stopped in both callbacks, so a pull gesture ends whether
                // or not the request succeeds.
                bodyList.onRefreshComplete();
                list.clear();
                adapter.notifyDataSetChanged();
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing or nonzero reCode leaves the list empty, as does a JSON parse
                    // error, which is only printed.
                    if (object.has("reCode") && object.getInt("reCode") == 0) {
                        if (object.has("reObj")) {
                            JSONArray array = object.getJSONArray("reObj");
                            Gson gson=new Gson();
                            for (int index = 0; index < array.length(); index++) {
                                JSONObject object2 = array.getJSONObject(index);
                                ReplayListNew rln = new ReplayListNew();
                                // Each reply object is serialised again and mapped by Gson onto
                                // ReplayListNew; the instance built on the line above is replaced.
                                rln = gson.fromJson(object2.toString(),ReplayListNew.class);
                                list.add(rln);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                dismissProgressDialog();
                bodyList.onRefreshComplete();
            }
        });

        api.getDoubleReplayList(myApp.getUserSchool().getTeacherid(), bi
                .getMsgid(), myApp.getUserSchool().getAreaid(), ISCMCC(
                BJKJDetailNewActivity.this, myApp.getUserSchool().getMobtype()));
    }

    // 点赞
    private void zan() {
        // Likes the post. Only a reCode 0 response changes local state: myzannum becomes "1",
        // zannum goes up by one, the icon switches, the teacher's name is added to zanlist, and
        // isChanged records the result. For example zanlist "A" with teacher "B" becomes "A,B",
        // and an empty list becomes "B".
        showProgressDialog();
        Api api = new Api(BJKJDetailNewActivity.this, new CallBack() {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0) {
                        Toast.makeText(BJKJDetailNewActivity.this, "点赞成功",
                                Toast.LENGTH_SHORT).show();
                        bi.setMyzannum("1");
                        // zannum must parse as an int; "4" becomes "5".
                        int num = Integer.parseInt(bi.getZannum());
                        num += 1;
                        bi.setZannum(num + "");
                        zan_str.setText(bi.getZannum());
                        zan_layout
                                .setBackgroundResource(R.drawable.honor_img);
                        if (bi.getZanlist().equals("")) {
                            bi.setZanlist(myApp.getUserSchool().getTeachername());
                        } else {
                            bi.setZanlist(bi.getZanlist() + "," + myApp.getUserSchool().getTeachername());
                        }
                        // The like row is shown again in case it was hidden because the list had
                        // been empty.
                        zanRelative.setVisibility(View.VISIBLE);
                        zanName.setText(bi.getZanlist() + " 觉得很赞");
                        isChanged();
                    } else {
                        // A nonzero reCode, a bad response or a request failure all show the same
                        // retry toast and leave bi unchanged.
                        Toast.makeText(BJKJDetailNewActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (JSONException e) {
                    Toast.makeText(BJKJDetailNewActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String message) {
                dismissProgressDialog();
                Toast.makeText(BJKJDetailNewActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                return;
            }
        });

        api.zan(myApp.getUserSchool().getTeacherid(), bi
                        .getRecvid(), myApp.getUserSchool()
                        .getAreaid(), bi.getMsgid(),
                ISCMCC(BJKJDetailNewActivity.this, myApp.getUserSchool()
                        .getMobtype()));
    }

    // 取消点赞
    private void zan_cancel() {
        // Removes the current user's like. On reCode 0 it reverses zan: myzannum goes back to "0",
        // the count drops by one, the default icon returns and the teacher's name leaves zanlist.
        showProgressDialog();
        Api api = new Api(BJKJDetailNewActivity.this, new CallBack() {
            @Override
            public void onSuccess(String response) {
                // 取消点赞成功
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0) {
                        Toast.makeText(BJKJDetailNewActivity.this, "已取消赞",
                                Toast.LENGTH_SHORT).show();
                        bi.setMyzannum("0");
                        int num = Integer.parseInt(bi.getZannum());
                        num -= 1;
                        bi.setZannum(num + "");
                        zan_str.setText(bi.getZannum());
                        zan_layout.setBackgroundResource(R.drawable.honor1);
                        // Removal first tries ",name", then "name,", then the bare name, so one
                        // separator goes with the name. For teacher "B": "A,B" gives "A", "B,C"
                        // gives "C", and "B" gives "". String.replace removes every occurrence of
                        // the matched text, not only the first.
                        if (bi.getZanlist().contains("," + myApp.getUserSchool().getTeachername())) {
                            bi.setZanlist(bi.getZanlist().replace(
                                    "," + myApp.getUserSchool().getTeachername(), ""));
                        } else if (bi.getZanlist().contains(myApp.getUserSchool().getTeachername() + ",")) {
                            bi.setZanlist(bi.getZanlist().replace(myApp.getUserSchool().getTeachername() + ",", ""));
                        } else if (bi.getZanlist().contains(myApp.getUserSchool().getTeachername())) {
                            bi.setZanlist(bi.getZanlist().replace(myApp.getUserSchool().getTeachername(), ""));
                        }

                        // The like row hides only when no names remain; otherwise it shows the
                        // shortened list.
                        if ("".equals(bi.getZanlist())) {
                            zanRelative.setVisibility(View.GONE);
                        }
                        zanName.setText(bi.getZanlist() + " 觉得很赞");

                        isChanged();
                    } else {
                        Toast.makeText(BJKJDetailNewActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (JSONException e) {
                    Toast.makeText(BJKJDetailNewActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String message) {
                // Unlike zan, a failed request here only hides the dialog and shows no toast.
                dismissProgressDialog();
            }
        });

        api.zan_cancel(myApp.getUserSchool().getTeacherid(), bi.getRecvid(), myApp.getUserSchool()
                .getAreaid(), bi.getMsgid(), ISCMCC(
                BJKJDetailNewActivity.this, myApp.getUserSchool().getMobtype()));
    }

    /**
     * Wraps each URL in a Photo, passed as both its second and third arguments, then opens
     * ShowPictureActivity at position count of that list.
     */
    private void showPictures(ArrayList<String> list, int count) {
        ArrayList<Photo> photos = new ArrayList<Photo>();
        for (int j = 0; j < list.size(); j++) {
            Photo p = new Photo("", list.get(j), (String) list.get(j), "", "");
            photos.add(p);
        }
        Intent intent = new Intent();
        intent.setClass(this, ShowPictureActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("photoList", photos);
        b.putInt("count", count);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Only sets the result; it does not finish the activity. Each call overwrites the previous
     * one, and the caller receives the last one when this screen finishes. huifu is the reply
     * count, raised by each reply posted here.
     */
    private void isChanged() {
        Intent i = new Intent();
        // The extras are the raw string fields of bi: zan is the like count, myzan is "0" or "1",
        // and zanlist is the comma-separated names.
        i.putExtra("result", "OK");
        i.putExtra("zan", bi.getZannum());
        i.putExtra("huifu", bi.getRpnum());
        i.putExtra("myzan", bi.getMyzannum());
        i.putExtra("zanlist", bi.getZanlist());
        setResult(BJKJDetail_RESULT_OK, i);
    }

    /**
     * Hands the video URL to VideoPlayerActivity as the data URI of the intent.
     */
    public void playVideo(String url) {
        Intent mIntent = new Intent(this, VideoPlayerActivity.class);
        Uri pathUri = Uri.parse(url);
        mIntent.setData(pathUri);
        startActivity(mIntent);
    }

    /**
     * Plays one sound at a time. Any current player and timer are released first, then a new
     * MediaPlayer prepares synchronously on the calling thread and starts. A daemon Timer then
     * posts frame codes to the handler until playback completes, when the timer stops and the icon
     * goes back to its idle image. If setting the source or preparing throws, the exception is
     * caught before the timer is created, so nothing plays and nothing is animated.
     */
    public void playSound(final ImageView play_sound_image, String soundPath) {
        // Kept in the field because the handler, not this method, changes the frames.
        this.play_sound_image = play_sound_image;
        play_time = 1;
        try {
            releaseSound();
            mPlayer = new MediaPlayer();
            mPlayer.reset();
            mPlayer.setDataSource(soundPath);
            mPlayer.prepare();
            mPlayer.start();// 播放
            // Listener for the end of playback: it stops the frame timer and restores the idle
            // icon.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    timer.cancel();
                    play_sound_image.setBackgroundResource(R.drawable.sound);
                }
            });// 播放完成事件

            // 定时切换播放动画帧
            timer = new Timer(true);
            // The first frame comes after 50 ms and then one every 500 ms: sound1 at 50, sound2 at
            // 550, sound3 at 1050, sound1 again at 1550, and so on until completion or
            // releaseSound.
            timer.schedule(new TimerTask() {
                public void run() {
                    switch (play_time) {
                        case 1:
                            message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            play_time += 1;
                            break;
                        case 2:
                            message = new Message();
                            message.what = 2;
                            handler.sendMessage(message);
                            play_time += 1;
                            break;
                        case 3:
                            message = new Message();
                            message.what = 3;
                            handler.sendMessage(message);
                            play_time = 1;
                            break;
                        default:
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
     * With isShow true it opens the reply input aimed at an existing reply, with a hint naming its
     * author and the two ids that addPingLun will send. With false it only hides the input and
     * keeps the ids.
     */
    public void showJudge(boolean isShow, String userName, String sendid,
                          String reportid) {
        if (isShow) {
            judgeLayout.setVisibility(View.VISIBLE);
            replayEdit.setHint("回复" + userName);
            currentId = sendid;
            currentId2 = reportid;
        } else {
            judgeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Back closes an open reply input and clears its text, and finishes the activity only when the
     * input is already hidden. The method returns true for every key code, so each key is reported
     * as handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 重写此方法，控制事件触发
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (judgeLayout.getVisibility() == View.GONE) {
                finish();
            } else {
                judgeLayout.setVisibility(View.GONE);
                replayEdit.setText("");
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops the frame timer and frees the player, so audio does not keep playing after the
        // screen is gone.
        releaseSound();
        super.onDestroy();
    }

    /**
     * Both fields are set to null after cleanup, so a second call, such as from onDestroy after
     * playback ended, does nothing.
     */
    private void releaseSound() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

}
