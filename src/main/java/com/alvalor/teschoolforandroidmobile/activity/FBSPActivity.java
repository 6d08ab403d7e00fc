/*
 * Screen for composing a post with a title, body text and photos, sending it to one or more chosen
 * classes, and handing an outcome back to the screen that opened it; its success toast names the
 * post a recipe. onCreate wires every view: a class list that fills a recipients bar, a photo grid
 * backed by photoPathList, five image slots that each open the camera or a picker, two date rows
 * and a send button. Camera and picker results return through onActivityResult, keyed by the
 * request codes below. imageUrlTemp carries the camera's target path across that round trip and is
 * kept through recreation by onSaveInstanceState. Sending validates the form, then sendMZSP posts
 * class ids, text and the photo list in reverse order, and on success replaces the CANCEL result
 * extra set at startup with HALFOK. A proximity sensor, registered in onResume and released in
 * onPause, switches the audio mode.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.ClassAdapter;
import com.alvalor.teschoolforandroidmobile.adapter.PhotoGridviewAdapter;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;
import com.alvalor.utils.BitmapUtil;
import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布食谱
 */
public class FBSPActivity extends BaseActivity implements SensorEventListener {

    /**
     * Request codes for the image slots, each pairing one slot with one source, picker or camera;
     * onActivityResult matches on them to decide which slot and which path to fill.
     */
    private static int RESULT_LEFT_LOAD_IMAGE = 1001;
    private static int RESULT_LEFT_TAKE_IMAGE = 1002;
    private static int RESULT_MID_LOAD_IMAGE = 2001;
    private static int RESULT_MID_TAKE_IMAGE = 2002;
    private static int RESULT_RIGHT_LOAD_IMAGE = 3001;
    private static int RESULT_RIGHT_TAKE_IMAGE = 3002;

    /**
     * Second set of slot codes, for leftAddImageButton2 and midAddImageButton2.
     */
    private static int RESULT_LEFT_LOAD_IMAGE2 = 1101;
    private static int RESULT_LEFT_TAKE_IMAGE2 = 1102;
    private static int RESULT_MID_LOAD_IMAGE2 = 2101;
    private static int RESULT_MID_TAKE_IMAGE2 = 2102;
    /**
     * Result code passed to setResult on every exit path here; callers tell the outcomes apart by
     * the "result" extra (CANCEL, HALFOK or OK), not by this code.
     */
    public static int DYNAMIC_RESULT_OK = 101;

    private TextView begin_str;
    private TextView end_str;
    private TextView send_str;

    private ImageButton back_button;
    private ImageButton addRecipientsButton;

    private ImageView leftAddImageButton;
    private ImageView leftAddImageButton2;
    private ImageView midAddImageButton;
    private ImageView midAddImageButton2;
    private ImageView rightAddImageButton;

    /**
     * Path held by each single-image slot: imageUrl1 for the left button, 2 for mid, 3 for right,
     * 4 for left2, 5 for mid2. An empty string means a click opens the chooser; a picked path
     * means a click clears the slot.
     */
    private String imageUrl1 = "";
    private String imageUrl2 = "";
    private String imageUrl3 = "";

    private String imageUrl4 = "";
    private String imageUrl5 = "";
    /**
     * Target file the camera was told to write to. It is set before launching the camera and read
     * back in onActivityResult, so it must outlive this activity instance, which is why
     * onSaveInstanceState stores it.
     */
    private String imageUrlTemp;

    private HorizontalScrollView recipientsHSV;
    private LinearLayout hsv;
    private ListView nm_list;

    private SensorManager mSensorManager;
    private Sensor mSensor;
    private AudioManager audioManager;

    private GridView gridView;
    private PhotoGridviewAdapter pga;
    /**
     * Paths shown in the photo grid and the only images the send button passes on; the grid
     * adapter is built over this list and is notified after each change.
     */
    private ArrayList<String> photoPathList = new ArrayList<String>();

    private String mFileName = null;
    private MediaPlayer mPlayer = null;
    private Timer timer;

    private LinearLayout begin_layout;
    private LinearLayout end_layout;
    private EditText contentEdit;
    private EditText titleEdit;
    private LayoutInflater inflater;
    private ClassAdapter chooseListAdapter;
    /**
     * Classes chosen as receivers, in the order they were picked; getRecvList joins their ids for
     * the request.
     */
    private ArrayList<UserClass> recipients = new ArrayList<UserClass>();
    /**
     * Preferences file that addIntergral writes the earned point total into.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fbsp);
        inflater = LayoutInflater.from(this);
        sp = getSharedPreferences("ZHYEY_LOGININFO", Context.MODE_PRIVATE);

        back_button = (ImageButton) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        photoPathList.clear();
        // Default result set before anything else, so leaving by the back button or the back key
        // reports CANCEL; only a successful send or addIntergral overwrites it.
        Intent i = new Intent();
        i.putExtra("result", "CANCEL");
        this.setResult(DYNAMIC_RESULT_OK, i);

        // When the activity was recreated while the camera or picker was open, this restores the
        // pending camera path and the grid photos, so the returning result lands on the right
        // data.
        if (savedInstanceState != null) {
            imageUrlTemp = savedInstanceState.getString("imageUrlTemp");
            photoPathList.addAll(savedInstanceState.getStringArrayList("photoPathList"));
        }

        mPlayer = new MediaPlayer();

        // 收信人前的布局
        recipientsHSV = (HorizontalScrollView) findViewById(R.id.recipientsHSV);
        // Row inside the scroll view that holds one tag view per chosen class; emptied so it
        // starts in step with the empty recipients list.
        hsv = (LinearLayout) findViewById(R.id.recipientsContentHSV);
        // 清空收信人
        hsv.removeAllViews();

        nm_list = (ListView) findViewById(R.id.nm_list);
        // Lists every class from myApp's class list. The clicked position is used directly as an
        // index into getClassList() below, so the adapter and that list must stay in the same
        // order.
        chooseListAdapter = new ClassAdapter(this, myApp.getClassList());
        nm_list.setAdapter(chooseListAdapter);

        addRecipientsButton = (ImageButton) findViewById(R.id.addRecipientsButton);
        // Tapping the add button toggles the class list between shown and gone.
        addRecipientsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (nm_list.getVisibility() == View.GONE) {
                    nm_list.setVisibility(View.VISIBLE);
                } else {
                    nm_list.setVisibility(View.GONE);
                }
            }
        });

        nm_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SuppressLint("InflateParams")
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Guard against duplicates: picking a class already in recipients only shows a
                // toast, so the same class is never added to the bar or the id list twice.
                if (recipients.contains(myApp.getClassList().get(position))) {
                    Toast.makeText(FBSPActivity.this, "发送班级已添加", Toast.LENGTH_SHORT).show();
                } else {
                    if (nm_list.getVisibility() == View.VISIBLE) { // 当选择一个收信人时就关闭自动补全列表
                        nm_list.setVisibility(View.GONE);
                    }
                    recipients.add(myApp.getClassList().get(position));
                    // Inflated with a null parent so no container layout parameters apply; the
                    // TextView inside becomes the tag that is added to the row.
                    View vi = inflater.inflate(R.layout.recipients_content, null);
                    TextView t = (TextView) vi.findViewById(R.id.recipientsContent);
                    t.setText(myApp.getClassList().get(position).getClassname());
                    t.setClickable(true);
                    final TextView t1 = t;
                    // Tapping a tag undoes the pick: the class at the captured position leaves
                    // recipients and the tag leaves the row.
                    t.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            recipients.remove(myApp.getClassList().get(position));
                            hsv.removeView(t1);
                            // 滚动条滚到最后
                            recipientsHSV.post(new Runnable() {

                                @Override
                                public void run() {
                                    // Posted so the scroll runs after the row has been laid out
                                    // again; scrolling at once would use the old width and miss
                                    // the last tag.
                                    recipientsHSV.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                                }
                            });
                        }
                    });
                    hsv.addView(t);

                    // 滚动条滚到最后
                    recipientsHSV.post(new Runnable() {

                        @Override
                        public void run() {
                            // Same deferral as on removal: the new tag has no width until the next
                            // layout pass.
                            recipientsHSV.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                        }
                    });
                }

            }
        });

        // 侦听器
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Audio mode is switched by onSensorChanged from proximity readings; the listener is only
        // registered in onResume.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        gridView = (GridView) findViewById(R.id.gridview);
        pga = new PhotoGridviewAdapter(FBSPActivity.this, photoPathList);
        gridView.setAdapter(pga);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each grid tap opens the full-screen viewer over all grid photos, starting at the
                // tapped index, which is passed as count.
                ArrayList<Photo> photoList = getPhotoList();
                Intent i = new Intent();
                i.setClass(FBSPActivity.this, ShowPictureActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("photoList", photoList);
                b.putInt("count", position);
                i.putExtras(b);
                startActivity(i);
            }
        });
        // 按住删除照片
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press deletes the photo at once, without confirmation, then reapplies the
                // five-photo limit on the multi-photo add button, so dropping from 5 to 4 photos
                // shows the button again.
                photoPathList.remove(position);
                pga.notifyDataSetChanged();
                if (photoPathList.size() >= 5) {
                    leftAddImageButton.setVisibility(View.GONE);
                } else {
                    leftAddImageButton.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });

        // 照片添加
        // 左侧添加按钮 食谱图片
        leftAddImageButton = (ImageView) findViewById(R.id.leftAddImageButton);
        leftAddImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 判断是否是选取状态
                // 是：则执行清空图片的操作
                // 否：则单击时弹出选择框
                if (imageUrl1 != null & imageUrl1 != "") {
                    // Clearing path: BitmapUtils is given an empty path and the add-image
                    // background is restored, returning the slot to its empty look.
                    imageUrl1 = "";

                    BitmapUtils bu = new BitmapUtils(FBSPActivity.this);
                    bu.display(leftAddImageButton, "");
                    leftAddImageButton.setBackgroundResource(R.drawable.add_image_button_selector);
                } else {
                    new AlertDialog.Builder(FBSPActivity.this).setTitle("请选择").setItems(new String[] { "拍照", "从相片中选择" }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                            case 0:
                                // This button's camera result is appended to photoPathList (see
                                // RESULT_LEFT_TAKE_IMAGE in onActivityResult) instead of being
                                // shown in the button.
                                doTakePhotoViaCamera(RESULT_LEFT_TAKE_IMAGE);
                                break;
                            case 1:
                                // Multi-photo chooser; count tells it how many photos the grid
                                // already holds, and its picks come back under request code 202 in
                                // the addList extra.
                                Intent i = new Intent(FBSPActivity.this, PhotoFolderAndChooserActivity.class);
                                Bundle b = new Bundle();
                                b.putInt("count", photoPathList.size());
                                i.putExtras(b);
                                startActivityForResult(i, 202);
                                break;
                            }
                        }
                    }).setNegativeButton("取消", null).show();
                }
            }
        });

        // 左侧添加按钮
        leftAddImageButton2 = (ImageView) findViewById(R.id.leftAddImageButton2);
        // Unlike the left button, this slot's camera and album results both land in imageUrl4 and
        // in this view.
        leftAddImageButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 判断是否是选取状态
                // 是：则执行清空图片的操作
                // 否：则单击时弹出选择框
                if (imageUrl4 != null & imageUrl4 != "") {
                    imageUrl4 = "";

                    BitmapUtils bu = new BitmapUtils(FBSPActivity.this);
                    bu.display(leftAddImageButton2, "");
                    leftAddImageButton2.setBackgroundResource(R.drawable.add_image_button_selector);
                } else {
                    new AlertDialog.Builder(FBSPActivity.this).setTitle("请选择").setItems(new String[] { "拍照", "从相片中选择" }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                            case 0:
                                doTakePhotoViaCamera(RESULT_LEFT_TAKE_IMAGE2);
                                break;
                            case 1:
                                // System picker for a single image; the chosen Uri comes back in
                                // data and is mapped to a file path in onActivityResult.
                                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                openAlbumIntent.setType("image/*");
                                openAlbumIntent.putExtra("return-data", true);
                                startActivityForResult(openAlbumIntent, RESULT_LEFT_LOAD_IMAGE2);

                                break;
                            }
                        }
                    }).setNegativeButton("取消", null).show();
                }
            }
        });

        // 中间添加按钮
        midAddImageButton = (ImageView) findViewById(R.id.midAddImageButton);
        // Same clear-or-choose toggle as the left2 slot, bound to imageUrl2 and the RESULT_MID
        // codes.
        midAddImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 判断是否是选取状态
                // 是：则执行清空图片的操作
                // 否：则单击时弹出选择框
                if (imageUrl2 != null & imageUrl2 != "") {
                    imageUrl2 = "";

                    BitmapUtils bu = new BitmapUtils(FBSPActivity.this);
                    bu.display(midAddImageButton, "");
                    midAddImageButton.setBackgroundResource(R.drawable.add_image_button_selector);
                } else {
                    new AlertDialog.Builder(FBSPActivity.this).setTitle("请选择").setItems(new String[] { "拍照", "从相片中选择" }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                            case 0:
                                doTakePhotoViaCamera(RESULT_MID_TAKE_IMAGE);
                                break;
                            case 1:
                                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                openAlbumIntent.setType("image/*");
                                openAlbumIntent.putExtra("return-data", true);
                                startActivityForResult(openAlbumIntent, RESULT_MID_LOAD_IMAGE);

                                break;
                            }
                        }
                    }).setNegativeButton("取消", null).show();
                }
            }
        });

        // 中间添加按钮
        midAddImageButton2 = (ImageView) findViewById(R.id.midAddImageButton2);
        // Same toggle again, bound to imageUrl5 and the RESULT_MID codes with suffix 2.
        midAddImageButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 判断是否是选取状态
                // 是：则执行清空图片的操作
                // 否：则单击时弹出选择框
                if (imageUrl5 != null & imageUrl5 != "") {
                    imageUrl5 = "";

                    BitmapUtils bu = new BitmapUtils(FBSPActivity.this);
                    bu.display(midAddImageButton2, "");
                    midAddImageButton2.setBackgroundResource(R.drawable.add_image_button_selector);
                } else {
                    new AlertDialog.Builder(FBSPActivity.this).setTitle("请选择").setItems(new String[] { "拍照", "从相片中选择" }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                            case 0:
                                doTakePhotoViaCamera(RESULT_MID_TAKE_IMAGE2);
                                break;
                            case 1:
                                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                openAlbumIntent.setType("image/*");
                                openAlbumIntent.putExtra("return-data", true);
                                startActivityForResult(openAlbumIntent, RESULT_MID_LOAD_IMAGE2);

                                break;
                            }
                        }
                    }).setNegativeButton("取消", null).show();
                }
            }
        });

        // 右侧添加按钮
        rightAddImageButton = (ImageView) findViewById(R.id.rightAddImageButton);
        // Same toggle again, bound to imageUrl3 and the RESULT_RIGHT codes.
        rightAddImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 判断是否是选取状态
                // 是：则执行清空图片的操作
                // 否：则单击时弹出选择框
                if (imageUrl3 != null & imageUrl3 != "") {
                    imageUrl3 = "";

                    BitmapUtils bu = new BitmapUtils(FBSPActivity.this);
                    bu.display(rightAddImageButton, "");
                    rightAddImageButton.setBackgroundResource(R.drawable.add_image_button_selector);
                } else {
                    new AlertDialog.Builder(FBSPActivity.this).setTitle("请选择").setItems(new String[] { "拍照", "从相片中选择" }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                            case 0:
                                doTakePhotoViaCamera(RESULT_RIGHT_TAKE_IMAGE);
                                break;
                            case 1:
                                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                openAlbumIntent.setType("image/*");
                                openAlbumIntent.putExtra("return-data", true);
                                startActivityForResult(openAlbumIntent, RESULT_RIGHT_LOAD_IMAGE);

                                break;
                            }
                        }
                    }).setNegativeButton("取消", null).show();
                }
            }
        });

        contentEdit = (EditText) findViewById(R.id.contentEdit);
        titleEdit = (EditText) findViewById(R.id.titleEdit);
        begin_str = (TextView) findViewById(R.id.begin_str);
        end_str = (TextView) findViewById(R.id.end_str);

        begin_layout = (LinearLayout) findViewById(R.id.begin_layout);
        // Both date rows open the same picker fragment, which writes the chosen date into
        // whichever TextView it was given.
        begin_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The target TextView only reaches the fragment through this two-argument
                // constructor.
                DialogFragment newFragment = new DatePickerFragment(FBSPActivity.this, begin_str);
                newFragment.show(getSupportFragmentManager(), "timePicker");
            }
        });

        end_layout = (LinearLayout) findViewById(R.id.end_layout);
        end_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DialogFragment newFragment = new DatePickerFragment(FBSPActivity.this, end_str);
                newFragment.show(getSupportFragmentManager(), "timePicker");
            }
        });

        send_str = (TextView) findViewById(R.id.send_str);
        send_str.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Checks run in order and stop at the first failure: at least one class, then a
                // non-blank title, then body text or at least one photo. Text alone or photos
                // alone are enough to pass.
                if (recipients.size() < 1) {
                    Toast.makeText(FBSPActivity.this, "请先添加班级", Toast.LENGTH_LONG).show();
                } else if (titleEdit.getText().toString().trim().length() < 1) {
                    Toast.makeText(FBSPActivity.this, "标题不能为空", Toast.LENGTH_LONG).show();
                } else if (contentEdit.getText().toString().trim().length() < 1 & photoPathList.size() < 1) {
                    Toast.makeText(FBSPActivity.this, "内容、图片不能都为空", Toast.LENGTH_LONG).show();
                } else {
                    // 反转list
                    ArrayList<String> sendPhotoList = new ArrayList<String>();
                    // Copies photoPathList back to front, so grid order [a, b, c] is sent as [c,
                    // b, a]; the grid list itself keeps its order.
                    for (int i = photoPathList.size() - 1; i >= 0; i--) {
                        sendPhotoList.add(photoPathList.get(i));
                    }
                    // 发布食谱
                    sendMZSP(titleEdit.getText().toString().trim(), contentEdit.getText().toString().trim(), sendPhotoList);
                }
            }
        });
    }

    /**
     * Posts the form and owns the progress dialog for the round trip: it is shown here and
     * dismissed first in both callbacks. Success needs a JSON body whose reCode is 0. Any other
     * reCode, a missing reCode, an unparsable body or a network failure only shows a retry toast
     * and leaves the screen open with the form intact.
     */
    private void sendMZSP(String title, String content, ArrayList<String> sendPhotoList) {
        this.showProgressDialog();
        final Api api = new Api(FBSPActivity.this, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // has() is checked first because getInt on a missing key throws JSONException.
                    if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0) {
                        Toast.makeText(FBSPActivity.this, "食谱发布成功", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent();
                        // HALFOK replaces the default CANCEL so the caller sees that the send went
                        // through; the point extras added by addIntergral are not set on this
                        // path.
                        i.putExtra("result", "HALFOK");
                        FBSPActivity.this.setResult(DYNAMIC_RESULT_OK, i);
                        FBSPActivity.this.finish();
                    } else {
                        Toast.makeText(FBSPActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(FBSPActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissProgressDialog();
                Toast.makeText(FBSPActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
	    // Sends the teacher and school ids from the stored user school, the comma-joined class ids
	    // from getRecvList("id"), the area id, the trimmed title and text, the reversed photo
	    // paths, and the value ISCMCC derives from this context and the user's mobtype.
	    api.sendMZSP(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getSchid(), getRecvList("id"), myApp.getUserSchool().getAreaid(), title, content, sendPhotoList,ISCMCC(this,myApp.getUserSchool().getMobtype()));
    }

    /**
     * Returns true when mFileName is null or empty, false otherwise.
     */
    protected boolean soundIsEmpty() {
        if (mFileName == null || mFileName.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /** 获得照片列表对象 */
    private ArrayList<Photo> getPhotoList() {
        ArrayList<Photo> list = new ArrayList<Photo>();
        for (int i = 0; i < photoPathList.size(); i++) {
            // Each path fills both path arguments of the Photo; the other three fields are empty
            // strings.
            Photo p = new Photo("", photoPathList.get(i), photoPathList.get(i), "", "");
            list.add(p);
        }
        return list;
    }

    /**
     * Opens the system camera with a fresh target file; the request code passed in decides, in
     * onActivityResult, whether the shot joins the grid or fills a slot.
     */
    private void doTakePhotoViaCamera(int result) {
        File file = new File(getUploadMediaPath());
        if (!file.exists()) {
            file.mkdirs();
        }

        // A millisecond timestamp gives each shot its own name, tmp_upload_<millis>.jpg, in the
        // upload folder. The path is stored in the field before launch because the take-photo
        // branches read it from here, not from the returned intent.
        imageUrlTemp = file.getAbsolutePath() + "/" + "tmp_upload_" + System.currentTimeMillis() + ".jpg";

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// "android.media.action.IMAGE_CAPTURE"
        // 根据文件地址创建文件
        File mImageFile = new File(imageUrlTemp);
        // 把文件地址转换成Uri格式
        Uri mImageCaptureUri = Uri.fromFile(mImageFile);
        // 设置系统相机拍摄照片完成后图片文件的存放地址
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(intent, result);
    }

    /**
     * Returns the absolute path of eschool/uploadMedia on external storage, first creating it and
     * any missing parents; the result of mkdirs is not checked, so the path is returned either
     * way.
     */
    public String getUploadMediaPath() {
        File f = new File(Environment.getExternalStorageDirectory() + "/eschool/uploadMedia/");
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 照片选择回调
        // 选自相册
        if (requestCode == RESULT_LEFT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
            // A Uri that cannot be mapped to a file path ends the method here, which also skips
            // the visibility update at the bottom; the same holds in every album branch.
            if (picturePath == null) {
                return;
            }

            BitmapUtils bu = new BitmapUtils(this);
            bu.display(leftAddImageButton, picturePath);
            imageUrl1 = picturePath;
            // Removing the background lets the loaded picture replace the add-image drawable; the
            // clear action in onCreate puts it back.
            leftAddImageButton.setBackgroundResource(0);

        }
        // 相机拍摄
        if (requestCode == RESULT_LEFT_TAKE_IMAGE && resultCode == RESULT_OK) {
            // The left camera code appends to the grid instead of a slot, so the shot joins the
            // photos that are sent.
            photoPathList.add(imageUrlTemp);
            pga.notifyDataSetChanged();
        }

        // 选自相册
        if (requestCode == RESULT_LEFT_LOAD_IMAGE2 && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
            if (picturePath == null) {
                return;
            }

            BitmapUtils bu = new BitmapUtils(this);
            bu.display(leftAddImageButton2, picturePath);
            imageUrl4 = picturePath;
            leftAddImageButton2.setBackgroundResource(0);

        }
        // 相机拍摄
        if (requestCode == RESULT_LEFT_TAKE_IMAGE2 && resultCode == RESULT_OK) {
            // Camera results for single slots reuse imageUrlTemp as that slot's path.
            BitmapUtils bu = new BitmapUtils(this);
            bu.display(leftAddImageButton2, imageUrlTemp);
            imageUrl4 = imageUrlTemp;
            leftAddImageButton2.setBackgroundResource(0);
        }

        // 选自相册
        if (requestCode == RESULT_MID_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
            if (picturePath == null) {
                return;
            }

            BitmapUtils bu = new BitmapUtils(this);
            bu.display(midAddImageButton, picturePath);
            imageUrl2 = picturePath;
            midAddImageButton.setBackgroundResource(0);

        }
        // 相机拍摄
        if (requestCode == RESULT_MID_TAKE_IMAGE && resultCode == RESULT_OK) {
            BitmapUtils bu = new BitmapUtils(this);
            bu.display(midAddImageButton, imageUrlTemp);
            imageUrl2 = imageUrlTemp;
            midAddImageButton.setBackgroundResource(0);
        }

        // 选自相册
        if (requestCode == RESULT_MID_LOAD_IMAGE2 && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
            if (picturePath == null) {
                return;
            }

            BitmapUtils bu = new BitmapUtils(this);
            bu.display(midAddImageButton2, picturePath);
            imageUrl5 = picturePath;
            midAddImageButton2.setBackgroundResource(0);

        }
        // 相机拍摄
        if (requestCode == RESULT_MID_TAKE_IMAGE2 && resultCode == RESULT_OK) {
            BitmapUtils bu = new BitmapUtils(this);
            bu.display(midAddImageButton2, imageUrlTemp);
            imageUrl5 = imageUrlTemp;
            midAddImageButton2.setBackgroundResource(0);
        }

        // 选自相册
        if (requestCode == RESULT_RIGHT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String picturePath = BitmapUtil.queryDataColumn(this, selectedImage);
            if (picturePath == null) {
                return;
            }

            BitmapUtils bu = new BitmapUtils(this);
            bu.display(rightAddImageButton, picturePath);
            imageUrl3 = picturePath;
            rightAddImageButton.setBackgroundResource(0);

        }
        // 相机拍摄
        if (requestCode == RESULT_RIGHT_TAKE_IMAGE && resultCode == RESULT_OK) {
            BitmapUtils bu = new BitmapUtils(this);
            bu.display(rightAddImageButton, imageUrlTemp);
            imageUrl3 = imageUrlTemp;
            rightAddImageButton.setBackgroundResource(0);
        }

        // 多图选择返回
        if (requestCode ==202 && resultCode ==RESULT_OK) {
        	// The chooser returns its picks as the addList string list, appended after the
        	// existing paths; with 3 photos in the grid and 2 picked, the list holds 5.
        	photoPathList.addAll(data.getStringArrayListExtra("addList")); 
           pga.notifyDataSetChanged();
        }

        // Runs after every result that gets this far: at 5 or more grid photos the multi-photo add
        // button is hidden, as with the 5 in the example above, and below 5 it is shown.
        if (photoPathList.size() >= 5) {
            leftAddImageButton.setVisibility(View.GONE);
        } else {
            leftAddImageButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Both values are read back near the top of onCreate under the same keys.
        savedInstanceState.putString("imageUrlTemp", imageUrlTemp);
        savedInstanceState.putStringArrayList("photoPathList", photoPathList);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        // StatService gets a matching onResume here and onPause in onPause; the proximity listener
        // is registered at normal delay and removed again in onPause.
        StatService.onResume(this);
        // 注册侦听器
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onPause() {
        // Undoes what resume and playback set up: the sensor stops reporting, audio returns to
        // normal mode in case onSensorChanged left it in call mode, and the player and timer are
        // released and dropped.
        super.onPause();
        StatService.onPause(this);
        // 注销侦听器
        mSensorManager.unregisterListener(this);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        if (mPlayer != null) {
            mPlayer.reset();
            mPlayer = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A value equal to the sensor's maximum range means nothing is near and selects normal
        // mode; any other value selects in-call mode. For a sensor whose maximum range is 5, a
        // reading of 5 gives MODE_NORMAL and a reading of 0 gives MODE_IN_CALL.
        float range = event.values[0];
        if (range == mSensor.getMaximumRange()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    /**
     * Joins recipients with commas and no trailing comma: flag "id" uses class ids, "name" uses
     * class names, and any other flag gives an empty string. Ids 12 and 15 give "12,15"; an empty
     * recipients list gives "".
     */
    private String getRecvList(String flag) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < recipients.size(); i++) {
            if (flag.equals("id")) {
                sb.append(recipients.get(i).getClassid());
                if (i < recipients.size() - 1) {
                    sb.append(",");
                }
            }

            if (flag.equals("name")) {
                sb.append(recipients.get(i).getClassname());
                if (i < recipients.size() - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString().trim();
    }

    /**
     * Date dialog that opens on today's date and writes the chosen date as year-MM-dd into the
     * view it was built with; the context argument is not kept.
     */
    protected static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        private View v;

        /**
         * No-argument form used when the framework re-creates the fragment; v stays null in that
         * case.
         */
        public DatePickerFragment() {
        }

        public DatePickerFragment(Context context, View view) {
            this.v = view;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Calendar months are 0-based, which is also what DatePickerDialog expects.
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The month arrives 0-based, so one is added, and a month or day under 10 gets a
            // leading zero; month index 2 with day 7 gives "03" and "07".
            String mstr = String.valueOf(month + 1);
            String dstr = String.valueOf(day);
            if (month + 1 < 10) {
                mstr = "0" + (month + 1);
            }

            if (day < 10) {
                dstr = "0" + day;
            }
            // A picker the framework recreated has no field to write to.
            if (v != null) {
                ((TextView) v).setText(new StringBuilder().append(year).append("-").append(mstr).append("-").append(dstr));
            }
        }
    }

    // 添加积分
    public void addIntergral() {
        // Asks the server to award points, then closes the screen with the outcome. A reCount of
        // "1" means reObj[0] holds intergralsingle and intergralsum. A positive single award saves
        // the sum in sp and returns OK with point and sumpoint extras, while zero or less returns
        // HALFOK. Any other reCount, a JSON error or a network failure leaves the screen open and
        // only logs.
        Api api = new Api(FBSPActivity.this, new CallBack() {

            @Override
            public void onSuccess(String response) {
                Log.i("intresponse", response);
                Intent resultIntent = new Intent();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("reCount") && object.getString("reCount").equals("1")) {
                        JSONObject object2 = object.getJSONArray("reObj").getJSONObject(0);
                        int intergralsingle = object2.getInt("intergralsingle");
                        String sumIntergral = object2.getString("intergralsum");
                        if (intergralsingle > 0) {
                            sp.edit().putString("sumintergral", sumIntergral).commit();
                            resultIntent.putExtra("point", intergralsingle + "");
                            resultIntent.putExtra("sumpoint", sumIntergral);
                            resultIntent.putExtra("result", "OK");
                        } else {
                            resultIntent.putExtra("result", "HALFOK");
                        }
                        FBSPActivity.this.setResult(DYNAMIC_RESULT_OK, resultIntent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.i("message", msg);
            }
        });
        // Passes the user's isbzr flag, the fixed code "36", the area and teacher ids, the school
        // id, empty strings in the remaining text positions, and the same ISCMCC value that
        // sendMZSP uses.
        api.B_Intergral_Interf(myApp.getUserSchool().getIsbzr(), "36", myApp.getUserSchool().getAreaid(), myApp.getUserSchool().getTeacherid(), "", "",
                myApp.getUserSchool().getSchid(), "",ISCMCC(this,myApp.getUserSchool().getMobtype()));
    }
}
