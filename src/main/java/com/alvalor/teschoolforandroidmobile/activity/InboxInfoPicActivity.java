/*
 * Shows one message in full: the sender, the time and the body text with any "#address#" location
 * suffix removed. When the body holds the file-server marker, it also fetches the attachments and
 * adds an audio row and image thumbnails below the text. onCreate reads the MyMessage and flags
 * from the intent extras, fills the views, and may start two server calls: getFile for attachments
 * and readMessage to mark a received unread message as read. The sound row's click listener, the
 * timer task and the handler share isplaying, play_time, timer and mPlayer to start playback,
 * cycle three icon frames and stop. The result code stays MESSAGEDETAIL_RESULT_OK, while its
 * "result" extra goes from "CANCEL" to "OK" once the read call succeeds.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.vo.MyMessage;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxInfoPicActivity extends BaseActivity {
    private MyMessage mm;
    private TextView user_name;
    private TextView user_date;
    private TextView body_text;
    private TextView dt_str;
    private LinearLayout body_layout;
    private TextView body_sound_time;
    private ImageView body_sound_image;
    private LinearLayout body_sound_layout;


    /**
     * Image URLs collected by getFile in response order; a thumbnail's index in this list becomes
     * the starting position handed to the picture viewer.
     */
    private ArrayList<String> imageUrlList;
    /**
     * Assigned in getFile when an audio segment is found, then toggled by the sound row's click
     * listener and released in onDestroy.
     */
    private MediaPlayer mPlayer = null;
    private String soundUrl;
    /**
     * Screen width in pixels, read in onCreate; each thumbnail's height is set to three quarters
     * of it.
     */
    private int width;
    private String messageType;
    /**
     * The same code is sent whether or not the message was marked read; the caller tells the cases
     * apart by the "result" extra.
     */
    public static final int MESSAGEDETAIL_RESULT_OK = 101;
    private String sendname;
    private ImageButton back_str;
    /**
     * A new daemon Timer is made each time playback starts; it is cancelled on a stop click, on
     * completion and in onDestroy.
     */
    private Timer timer;
    /**
     * Next icon frame to show, cycling 1, 2, 3, 1; written from the timer thread and reset to 1
     * when playback starts.
     */
    private int play_time = 1;
    /**
     * True from a click that starts playback until a second click or the player's completion.
     */
    private boolean isplaying = false;
    private Message message;
    private ImageLoader imageLoader;
    private String mLatitude = "";//纬度
    private String mLontitude = "";//经度
    private String mAddrDetail = "";//地址

    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * main thread's looper; the timer thread sends frame numbers here because views may only be
     * changed on that thread, and values other than 1 to 3 leave the icon as it is.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    body_sound_image.setBackgroundResource(R.drawable.sound1);
                    break;
                case 2:
                    body_sound_image.setBackgroundResource(R.drawable.sound2);
                    break;
                case 3:
                    body_sound_image.setBackgroundResource(R.drawable.sound3);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * All setup after super.onCreate sits in one try, so an exception at any step skips every
     * later step and leaves those views at their layout defaults.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.activity_message_detail);
            imageUrlList = new ArrayList<String>();
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            width = metric.widthPixels;
            imageLoader = ImageLoader.getInstance();
            dt_str = (TextView)findViewById(R.id.dt_str);
            body_layout = (LinearLayout) findViewById(R.id.body_layout);
            back_str = (ImageButton) findViewById(R.id.back_button);
            back_str.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            body_sound_time = (TextView) findViewById(R.id.body_sound_time);
            body_sound_image = (ImageView) findViewById(R.id.body_sound_image);
            body_sound_layout = (LinearLayout) findViewById(R.id.body_sound_layout);

            body_sound_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // isplaying picks the branch: false starts the player and the frame timer,
                    // true stops both and restores the still icon.
                    if (!isplaying) {
                        Log.i("test", "false");
                        isplaying = true;
                        play_time = 1;
                        mPlayer.start();
                        // A daemon timer thread does not keep the process alive; the first tick
                        // comes after 50 ms and then every 500 ms, so the frames change at 50, 550
                        // and 1050 ms and then repeat.
                        timer = new Timer(true);

                        // cycles the sound icon frames while playing
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                switch (play_time) {
                                    case 1:
                                        // Each tick builds a new Message, because a Message that
                                        // has been sent belongs to the handler's queue until it is
                                        // handled.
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

                                    default:
                                        break;
                                }

                            }

                        }, 50, 500);
                    } else {
                        Log.i("test", "true");
                        isplaying = false;
                        timer.cancel();
                        body_sound_image.setBackgroundResource(R.drawable.sound);
                        // After stop the player must be reset, given its source and prepared again
                        // before start can be called, so the next click plays from the beginning.
                        mPlayer.stop();
                        mPlayer.reset();
                        try {
                            mPlayer.setDataSource(soundUrl);
                            mPlayer.prepare();
                        } catch (IllegalArgumentException | SecurityException
                                | IllegalStateException | IOException e1) {
                            Log.e("test", "sound prepare failed", e1);
                            // If re-preparing fails, the row is hidden so it cannot be clicked
                            // again.
                            body_sound_layout.setVisibility(View.GONE);
                        }
                    }

                }
            });

            Bundle b = getIntent().getExtras();
            if (null != b && b.getSerializable("sendname") != null) {
                //接受来件箱消息
                sendname = (String) b.getSerializable("sendname");

            }
            if (b.getSerializable("myMessage") != null) {
                mm = (MyMessage) b.getSerializable("myMessage");

            }
            // content may carry "#address#longitude,latitude,address" after the text
            if (mm.getContent().contains("#address#")) {
                // Splitting "text#address#116.3,39.9,Main St" gives mLontitude "116.3", mLatitude
                // "39.9" and mAddrDetail "Main St"; an address with a comma in it keeps only the
                // part before that comma.
                String[] n = mm.getContent().split("#address#")[1].split(",");
                mLontitude = n[0];
                mLatitude = n[1];
                mAddrDetail = n[2];
            }
            // The map link shows only when the "is" extra equals "0" and the content carries
            // location data.
            if (b.get("is").equals("0")&& mm.getContent().contains("#address#"))
            {
                dt_str.setVisibility(View.VISIBLE);
            }else
            {
                dt_str.setVisibility(View.GONE);
            }


            // A value of "RECV" lets the message be marked read at the end of onCreate.
            messageType = b.getString("messageType");

            user_name = (TextView) findViewById(R.id.user_name);
            user_name.setText("发送人：" + sendname);
            user_date = (TextView) findViewById(R.id.user_date);
            user_date.setText(mm.getSubmittime());
            body_text = (TextView) findViewById(R.id.body_text);
            body_text.setTextIsSelectable(true);
            // The content is split at the file-server marker: the text before it is the visible
            // body, and the text after it goes to getFile as the attachment reference.
            if (mm.getContent() != null && mm.getContent().contains("http://userfile.example/jxtfile/")) {

                String[] spStr = mm.getContent().split("http://userfile.example/jxtfile/");
                // Only the part before the marker is checked for "#address#", since the location
                // suffix lies in that part.
                if (spStr[0].contains("#address#")) {
                    String[] content = spStr[0].split("#address#");
                    body_text.setText(content[0]);
                } else {
                    body_text.setText(spStr[0]);
                }

                getFile(spStr[1]);
            } else {
                // Each "%id%" placeholder is replaced by the teacher id followed by three spaces
                // before display, and any location suffix is then cut off.
                if (mm.getContent().contains("%id%")) {
                    if (mm.getContent().replace("%id%", myApp.getUserSchool().getTeacherid() + "   ").contains("#address#")) {
                        String[] content = mm.getContent().replace("%id%", myApp.getUserSchool().getTeacherid() + "   ").split("#address#");
                        body_text.setText(content[0]);
                    } else {
                        body_text.setText(mm.getContent().replace("%id%", myApp.getUserSchool().getTeacherid() + "   "));
                    }

                } else {
                    if (mm.getContent().contains("#address#")) {
                        String[] content = mm.getContent().split("#address#");
                        body_text.setText(content[0]);
                    } else {
                        body_text.setText(mm.getContent());
                    }

                }
            }
            // The map screen receives the three strings parsed above; they stay empty when the
            // content has no location suffix.
            dt_str.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(InboxInfoPicActivity.this,MapActivity.class);
                    Bundle b = new Bundle();
                    b.putString("addr",mAddrDetail);
                    b.putString("lontitude",mLontitude);
                    b.putString("latitude",mLatitude);
                    i.putExtras(b);
                    startActivity(i);
                }
            });

            // The default result is set before the read call, so leaving before that call succeeds
            // reports "CANCEL".
            Intent i = new Intent();
            i.putExtra("result", "CANCEL");
            setResult(MESSAGEDETAIL_RESULT_OK, i);
            // Only received messages whose read flag is "0" are marked read.
            if ("RECV".equals(messageType) && mm.getIsread().equals("0")) {
                readMessage();
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Asks the server to mark this message read; a reply with retCode 0 replaces the activity
     * result with "OK", while other codes, unparseable replies and failures leave "CANCEL" in
     * place.
     */
    private void readMessage() {
        Api api = new Api(this, new CallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("test", "readMessage_response = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("retCode")) {
                        if (jsonObject.getInt("retCode") == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("result", "OK");
                            setResult(MESSAGEDETAIL_RESULT_OK, intent);
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(String message) {
                Log.i("test", "readMessage_message = " + message);
            }
        });
        api.readMessageBox(mm.getMessageid(), USERSCHOOL.getAreaid(), ISCMCC(this, myApp.getUserSchool().getMobtype()));

    }

    /**
     * Fetches attachment data for the reference after the marker, dropping its first character.
     * With retCode 0 only the first retObj entry is read: filesrc is split on commas and then on
     * "#", and each segment holding "/jxtfile/" is appended to fileurl. Audio segments set
     * soundUrl, with the last one winning, and picture segments are added to imageUrlList.
     * Example: fileurl F and filesrc "a#/jxtfile/x.jpg,/jxtfile/y.amr" give one image
     * F+"/jxtfile/x.jpg" and the sound F+"/jxtfile/y.amr".
     */
    private void getFile(String path) {
        String strcode = path.substring(1);
        Api api = new Api(this, new CallBack() {
            @Override
            public void onSuccess(String response) {

                String fileurl = "";
                String filesrc = "";
                Log.i("test", "response = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("retCode")) {
                        if (jsonObject.getInt("retCode") == 0) {
                            JSONArray retObjArray = jsonObject.getJSONArray("retObj");
                            JSONObject jObject = retObjArray.getJSONObject(0);

                            if (jObject.has("fileurl")) {
                                fileurl = jObject.getString("fileurl");
                            }

                            if (jObject.has("filesrc")) {
                                filesrc = jObject.getString("filesrc");

                            }
                            String[] srcArray = filesrc.split(",");
                            for (int i = 0; i < srcArray.length; i++) {
                                String[] segments = srcArray[i].split("#");
                                for (int j = 0; j < segments.length; j++) {
                                    if (segments[j].contains("/jxtfile/")) {
                                        // A segment is tested for audio and picture endings
                                        // separately, so a segment that matches both is used as
                                        // both.
                                        if (segments[j].contains(".mp3") || segments[j].contains(".amr")) {
                                            soundUrl = fileurl + segments[j];
                                        }
                                        if (segments[j].contains(".jpg") || segments[j].contains(".png")) {
                                            imageUrlList.add(fileurl + segments[j]);
                                        }
                                    }
                                }


                            }
                            // The sound row is shown only when an audio segment was found and has
                            // been prepared. The duration is shown once preparation completes, in
                            // whole seconds: 65400 ms shows "65".
                            if (soundUrl != null && !soundUrl.isEmpty()) {
                                // A clip that can't be opened leaves its row hidden, and the
                                // pictures below still show.
                                try {
                                    mPlayer = new MediaPlayer();
                                    mPlayer.reset();
                                    mPlayer.setDataSource(soundUrl);
                                    mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            body_sound_layout.setVisibility(View.VISIBLE);
                                            body_sound_time.setText(mp.getDuration() / 1000 + "");
                                        }
                                    });
                                    // prepareAsync returns at once, and the row is shown only from
                                    // onPrepared, so a clip that never finishes preparing keeps
                                    // the row hidden.
                                    mPlayer.prepareAsync();
                                    // On completion the toggle, timer and icon return to their
                                    // idle state, so the next click takes the start branch.
                                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            isplaying = false;
                                            if (timer != null) {
                                                timer.cancel();
                                            }
                                            body_sound_image.setBackgroundResource(R.drawable.sound);
                                        }
                                    });
                                } catch (IOException e) {
                                }
                            }
                            // One inflated item per image URL, added under the body in list order.
                            for (int k = 0; k < imageUrlList.size(); k++) {
                                LinearLayout l = (LinearLayout) LayoutInflater.from(InboxInfoPicActivity.this).inflate(R.layout.item_recv_image, null);
                                ImageView iv = (ImageView) l.findViewById(R.id.picture);
                                // A final copy of k for the listener: tapping opens
                                // ShowPictureActivity with every image and starts at this index.
                                final int count = k;
                                l.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ArrayList<Photo> photos = new ArrayList<>();
                                        for (int i = 0; i < imageUrlList.size(); i++) {
                                            Photo p = new Photo("", imageUrlList.get(i), imageUrlList.get(i), "", "");
                                            photos.add(p);
                                        }
                                        Intent intent = new Intent();
                                        intent.setClass(InboxInfoPicActivity.this, ShowPictureActivity.class);
                                        Bundle b = new Bundle();
                                        b.putSerializable("photoList", photos);
                                        b.putInt("count", count);
                                        intent.putExtras(b);
                                        startActivity(intent);
                                    }
                                });

                                // The image loads asynchronously with the shared options; the size
                                // is set right after, before the bitmap arrives.
                                imageLoader.displayImage(imageUrlList.get(k), iv, ImageLoaderOption.getOption());
                                ViewGroup.LayoutParams para = iv.getLayoutParams();
                                // Integer arithmetic: a width of 1080 gives a height of 3240 / 4 =
                                // 810 pixels.
                                para.height = width * 3 / 4;
                                iv.setLayoutParams(para);
                                body_layout.addView(l);
                            }


                        }
                    }
                } catch (JSONException e) {
                } catch (IllegalArgumentException e) {
                } catch (SecurityException e) {
                } catch (IllegalStateException e) {

                }
            }

            @Override
            public void onFailure(String message) {
                Log.i("test", "message = " + message);
            }
        });
        api.getJYHDFile(strcode, ISCMCC(this, myApp.getUserSchool().getMobtype()));

    }

    /**
     * The timer is cancelled first so that no new frame messages are sent, queued ones are then
     * removed, and the player is released last and set to null.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }

}
