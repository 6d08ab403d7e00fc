/*
 * Shows one forum topic: a header image, three counters and a paged list of posts that can switch
 * between all posts, the user's collected posts and the user's own posts. onCreate wires the
 * views, then getPostNum fetches the counters and getData fetches the topic record, after which
 * getListItem loads the first page. getListItem, myCollection and myPost share pageNum, isLastPage
 * and list: a refresh resets them and replaces the rows, a load-more appends the next page.
 * currentOne picks which of the three runs on pull-to-refresh, on load-more and after the compose
 * screen returns. Likes, collections and deletions go through zanAndCol and delFMPDDetailItem,
 * which patch the counters and rows locally instead of refetching the counts.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.FMPDDetailListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.FMPDDetail;
import com.alvalor.utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: FMPDDetailActivity
 * @Description: 家庭圈内的论坛主题部分
 */
public class FMPDDetailActivity extends BaseActivity {

    /**
     * Pull-to-refresh wrapper; the refresh and last-item listeners are attached here, while the
     * adapter and row clicks go on the inner ListView below.
     */
    private PullToRefreshListView fmpdptrlt;
    private ListView fmpdListView;
    private FMPDDetailListAdapter fmpdDetailListAdapter;
    /**
     * The same list instance is handed to the adapter, so rows added, removed or edited here
     * appear only after the adapter is notified.
     */
    private ArrayList<FMPDDetail> list;

    private ImageButton back_button;
    private TextView title_str;
    private TextView send_str;
    private ImageLoader imageLoader;

    private ImageView detail_image;// 头部的大图显示
    private String paramKey;// 主题id
    /**
     * Filled by getData from the first topic record and forwarded to the compose screen; it stays
     * null until that response has been parsed.
     */
    private String q_gradeid;
    private int screenWidth;// 屏幕宽度

    private String titleString;// 标题内容

    /**
     * 页数控制
     */
    private int pageNum = 1;// 当前的页码
    /**
     * Set when a page comes back with fewer than pageSize rows; while true, reaching the last row
     * requests nothing more.
     */
    private boolean isLastPage = false;
    private int totalNum = 0;
    /**
     * Must match the "20" page size sent with every list request, since a short page is how the
     * end of the data is detected.
     */
    private final int pageSize = 20;

    private TextView totalPostTxt;// 总帖数
    private TextView myPostTxt;// 我的发布数
    private TextView myCollectionTxt;// 我的收藏数
    private TextView currentTxt;// 当前的TextView
    private int currentOne = 0;// 当前页，0表示全部 1表示我的收藏 2 表示我的发布
    private int colNum = 0;// 已收藏的数量
    private int sendNum = 0;// 已发布的数量

    /**
     * Request codes that tell onActivityResult whether the detail screen or the compose screen
     * returned.
     */
    private static final int SEEDETAIL = 1002;
    private static final int ADDZT = 1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fmpddetail);
        back_button = (ImageButton) findViewById(R.id.back_button);
        back_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                FMPDDetailActivity.this.finish();
            }
        });

        imageLoader = ImageLoader.getInstance();
        // The starting Intent must carry extras: paramKey names the topic and is sent with each
        // list and count request, and titleString is shown in the header and also decides below
        // whether the compose button is hidden.
        Bundle b = getIntent().getExtras();
        paramKey = b.getString("paramKey");
        titleString = b.getString("titleString");
        title_str = (TextView) findViewById(R.id.title_str);
        title_str.setText(titleString);

        // 得到屏幕宽度
        WindowManager wm = this.getWindowManager();
        Display dp = wm.getDefaultDisplay();
        // Screen width in pixels from the default display, handed to the adapter through setWidth.
        screenWidth = dp.getWidth();
        list = new ArrayList<FMPDDetail>();

        // 上方的大图
        detail_image = (ImageView) findViewById(R.id.detail_image);

        // 创建列表控件
        fmpdptrlt = (PullToRefreshListView) findViewById(R.id.fmpddetailList);
        fmpdListView = fmpdptrlt.getRefreshableView();
        // The adapter receives the current teacher id along with the shared list.
        fmpdDetailListAdapter = new FMPDDetailListAdapter(this, list, myApp.getUserSchool().getTeacherid());
        fmpdDetailListAdapter.setWidth(screenWidth);
        fmpdListView.setAdapter(fmpdDetailListAdapter);

        // 刷新监听事件
        fmpdptrlt.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh reloads page 1 of whichever tab is active; only the all-posts
                // tab also refetches the three counters.
                if (currentOne == 0)// 全部
                {
                    getListItem(true);
                    getPostNum();
                }
                else if (currentOne == 1)// 我的收藏
                {
                    myCollection(true);
                }
                else if (currentOne == 2)// 我的发布
                {
                    myPost(true);
                }
            }
        });

        // 加载更多监听事件
        fmpdptrlt.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Load-more fetches the next page of the active tab. Example: with 45 posts, pages
                // return 20, 20 and 5 rows; the short third page sets isLastPage and further
                // scrolling does nothing until a refresh resets it.
                if (!isLastPage) {
                    if (currentOne == 0)// 全部
                    {
                        getListItem(false);
                    }
                    else if (currentOne == 1)// 我的收藏
                    {
                        myCollection(false);
                    }
                    else if (currentOne == 2)// 我的发布
                    {
                        myPost(false);
                    }

                }
            }

        });

        // 主题列表的点击事件
        fmpdListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The code treats click position 0 as a row before the data, so position 1 maps to
                // list index 0; the index is kept so onActivityResult can update that row.
                selectcount = arg2 - 1;
                Intent i = new Intent(FMPDDetailActivity.this, PostDetailActivity.class);

                Bundle b = new Bundle();
                // The whole row object travels to the detail screen as a Serializable extra.
                b.putSerializable("fmpddetail", (Serializable) list.get(arg2 - 1));
                i.putExtras(b);
                startActivityForResult(i, SEEDETAIL);
            }
        });
        // Removing the divider leaves row spacing to the row layouts.
        fmpdListView.setDivider(null);

        send_str = (TextView) findViewById(R.id.send_str);
        send_str.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the compose screen with the grade id from getData; its result is handled
                // under ADDZT.
                Intent intent = new Intent(FMPDDetailActivity.this, FBFMPDZTActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("q_gradeid", q_gradeid);
                intent.putExtras(bundle);
                startActivityForResult(intent, ADDZT);
            }
        });

        totalPostTxt = (TextView) findViewById(R.id.total_num_txt);
        // The all-posts tab starts highlighted and is the current tab, so the first tab switch
        // turns it back to black.
        totalPostTxt.setTextColor(Color.BLUE);
        myPostTxt = (TextView) findViewById(R.id.my_post_num);
        myCollectionTxt = (TextView) findViewById(R.id.my_collection_num);
        currentTxt = totalPostTxt;

        totalPostTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab click un-highlights the previous tab, highlights itself, records the
                // mode in currentOne and reloads page 1 for that mode.
                if (currentTxt != null) {
                    currentTxt.setTextColor(Color.BLACK);
                }
                totalPostTxt.setTextColor(Color.BLUE);
                currentTxt = totalPostTxt;
                currentOne = 0;
                getListItem(true);
            }
        });
        myCollectionTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTxt != null) {
                    currentTxt.setTextColor(Color.BLACK);
                }
                myCollectionTxt.setTextColor(Color.BLUE);
                currentTxt = myCollectionTxt;
                currentOne = 1;
                myCollection(true);
            }
        });
        myPostTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTxt != null) {
                    currentTxt.setTextColor(Color.BLACK);
                }
                myPostTxt.setTextColor(Color.BLUE);
                currentTxt = myPostTxt;
                currentOne = 2;
                myPost(true);
            }
        });

        // 家庭教育主题下隐藏发布按钮
        if ("家庭教育".equals(title_str.getText().toString().trim())) {
            send_str.setVisibility(View.GONE);
        }

        // 获得最新的帖子数量
        getPostNum();
        getData();

    }

    /**
     * @Title: getData
     * @Description: 来获得最新的数据信息
     */
    private void getData() {
        // The progress dialog shown here is dismissed on failure here, or by getListItem's
        // callback on success.
        showProgressDialog();
        Api api = new Api(FMPDDetailActivity.this, new CallBack() {
            @Override
            public void onSuccess(String data) {
                Log.i("test", "response = " + data);
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.has("retCode") && (json.getInt("retCode") == 0)) {
                        // Only the first element of retObj is read; it holds the topic's image
                        // name and grade id.
                        JSONObject jsonObject = json.getJSONArray("retObj").getJSONObject(0);
                        if (jsonObject.has("q_image") && !jsonObject.getString("q_image").isEmpty()) {
                            String head = "http://images.example/yerftinfobk/html/images/fmpdimg/";
                            // The image name is appended to one of two fixed base addresses,
                            // chosen by ISCMCC for the user's mobile type.
                            if (FMPDDetailActivity.this.ISCMCC(FMPDDetailActivity.this, myApp.getUserSchool()
                                    .getMobtype()))
                                head = "http://cmcc-images.example/yerftinfobk/html/images/fmpdimg/";
                            imageLoader.displayImage(head + jsonObject.getString("q_image"), detail_image,
                                    ImageLoaderOption.getOption());
                        }

                        q_gradeid = jsonObject.getString("q_gradeid");

                    }
                }
                catch (JSONException e) {
                }

                // Placed outside the try, so the post list loads even when retCode is non-zero or
                // parsing fails.
                getListItem(true);
            }

            @Override
            public void onFailure(String data) {
                // A failed topic request only closes the dialog; no post list is loaded then.
                dismissProgressDialog();
            }
        });
        // Asks for the topic record with page "1" and size "1000"; the last argument is the ISCMCC
        // result, also passed to every other request here.
        api.getFMPDItemDetail(myApp.getUserSchool().getAreaid(), "gradeinfo", paramKey, "", "1", "1000",
                ISCMCC(FMPDDetailActivity.this, myApp.getUserSchool().getMobtype()));
    }

    /**
     * @Title: getListItem
     * @Description: 来获得列表项的内容
     */
    protected void getListItem(final boolean flag) {
        showProgressDialog();
        // flag true means refresh: restart at page 1 and allow load-more again; flag false means
        // load-more: move to the next page before the request is built.
        if (flag) {
            pageNum = 1;
            isLastPage = false;
        }
        else {
            pageNum++;
        }
        Api api = new Api(FMPDDetailActivity.this, new CallBack() {
            @Override
            public void onSuccess(String data) {
                Log.e("response", data);
                dismissProgressDialog();
                // The old rows are cleared only once a response arrives, so a failed refresh keeps
                // the current rows on screen.
                if (flag) {
                    list.clear();
                    fmpdDetailListAdapter.notifyDataSetChanged();
                    fmpdptrlt.onRefreshComplete();
                }
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.has("retCode") && (json.getInt("retCode") == 0)) {

                        if (json.has("retMsg")) {
                            // retMsg is read as the total post count.
                            totalNum = json.getInt("retMsg");
                        }

                        JSONArray jsonArray = json.getJSONArray("retObj");
                        // Example: page 3 returning 5 rows sets isLastPage; a page of exactly 20
                        // rows leaves it false, and the next empty page then sets it.
                        if (jsonArray.length() < pageSize) {
                            isLastPage = true;
                        }
                        initItem(jsonArray);
                    }
                }
                catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(String data) {
                dismissProgressDialog();
                if (flag) {
                    fmpdptrlt.onRefreshComplete();
                } else {
                    // A failed load-more rolls pageNum back, so the next attempt asks for the same
                    // page again.
                    pageNum--;
                }
            }
        });
        // Sends the current pageNum and the teacher id, so per-user flags such as liked and
        // collected come with each row.
        api.getFMPDItemDetailNew(myApp.getUserSchool().getAreaid(), "postlist", paramKey, "",
                String.valueOf(pageNum), "20", myApp.getUserSchool().getTeacherid(),
                ISCMCC(FMPDDetailActivity.this, myApp.getUserSchool().getMobtype()));
    }

    /**
     * @throws: JSONException
     * @Title: initItem
     * @Description: 来填充列表项的内容
     */
    protected void initItem(JSONArray jsonArray) throws JSONException {
        // Builds one FMPDDetail per array element and appends it; each field is copied only when
        // its key is present, otherwise the object's default stays. A JSONException goes to the
        // caller, which catches it, and rows added before the failure remain.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            FMPDDetail fmpdDetail = new FMPDDetail();
            if (jsonObject.has("iszan")) {
                fmpdDetail.setIszan(jsonObject.getString("iszan"));
            }

            if (jsonObject.has("iscol")) {
                fmpdDetail.setIscol(jsonObject.getString("iscol"));
            }

            if (jsonObject.has("zannum")) {
                fmpdDetail.setZannum(jsonObject.getString("zannum"));
            }

            if (jsonObject.has("ydnum")) {
                fmpdDetail.setYdnum(jsonObject.getString("ydnum"));
            }

            if (jsonObject.has("imagestr")) {
                fmpdDetail.setImagestr(jsonObject.getString("imagestr"));
            }

            if (jsonObject.has("postid")) {
                fmpdDetail.setPostid(jsonObject.getString("postid"));
            }

            if (jsonObject.has("pid_gradeid")) {
                fmpdDetail.setPid_gradeid(jsonObject.getString("pid_gradeid"));
            }

            if (jsonObject.has("pid_gradename")) {
                fmpdDetail.setPid_gradename(jsonObject.getString("pid_gradename"));
            }

            if (jsonObject.has("sendid")) {
                fmpdDetail.setSendid(jsonObject.getString("sendid"));
            }

            if (jsonObject.has("sendname")) {
                fmpdDetail.setSendname(jsonObject.getString("sendname"));
            }

            if (jsonObject.has("title")) {
                fmpdDetail.setTitle(jsonObject.getString("title"));
            }

            if (jsonObject.has("postcontent")) {
                fmpdDetail.setPostcontent(jsonObject.getString("postcontent"));
            }

            if (jsonObject.has("submittime")) {
                fmpdDetail.setSubmittime(jsonObject.getString("submittime"));
            }

            if (jsonObject.has("replaycou")) {
                fmpdDetail.setReplaycou(jsonObject.getString("replaycou"));
            }

            if (jsonObject.has("userimg")) {
                fmpdDetail.setUserimg(jsonObject.getString("userimg"));
            }

            if (jsonObject.has("q_gradetype")) {
                fmpdDetail.setQ_gradetype(jsonObject.getString("q_gradetype"));
            }

            if (jsonObject.has("SerialNumber")) {
                fmpdDetail.setSerialNumber(jsonObject.getString("SerialNumber"));
            }
            list.add(fmpdDetail);
        }
        // Notifies the adapter once after the whole page has been appended.
        fmpdDetailListAdapter.notifyDataSetInvalidated();
        fmpdDetailListAdapter.notifyDataSetChanged();
    }

    /**
     * List index of the row last opened in the detail screen; set by the row click listener.
     */
    private int selectcount;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case SEEDETAIL:
            // Expects the returned Intent to carry a "result" string for both request codes.
            String result = data.getStringExtra("result");
            if (list.size() != 0) {
                // The row's view count is incremented locally: "7" becomes "8".
                int i = Integer.parseInt(list.get(selectcount).getYdnum());
                list.get(selectcount).setYdnum(i + 1 + "");
                // With result code 101 and result "OK" the reply count is replaced by the "huifu"
                // value sent back by the detail screen.
                if (resultCode == 101) {
                    if (result.equals("OK")) {
                        String huifu = data.getStringExtra("huifu");
                        list.get(selectcount).setReplaycou(huifu);
                    }

                }
            }
            fmpdDetailListAdapter.notifyDataSetChanged();
            break;
        case ADDZT:

            result = data.getStringExtra("result");
            // "HALFOK" raises the my-posts counter and reloads the active tab; the all-posts tab
            // also refetches the counters.
            if (resultCode == FBFMPDZTActivity.FMPDZT_RESULT_OK && result.equals("HALFOK")) {
                sendNum++;
                myPostTxt.setText("我的发布\n" + sendNum);

                if (currentOne == 0)// 全部
                {
                    getListItem(true);
                    getPostNum();
                }
                else if (currentOne == 1)// 我的收藏
                {
                    myCollection(true);
                }
                else if (currentOne == 2)// 我的发布
                {
                    myPost(true);
                }
            }
            else if (resultCode == FBFMPDZTActivity.FMPDZT_RESULT_OK && result.equals("OK")) {
                getListItem(true);
                IntegralAnim(data.getStringExtra("point"), data.getStringExtra("sumpoint"));
            }

        default:
            break;
        }
    }

    /**
     * @Title: showDelDialog
     * @Description: 删除 对话框
     */
    public void showDelDialog(final String q_gradeid, final String postid, final int count) {
        // Asks for confirmation; only the positive button calls delFMPDDetailItem, passing the
        // same grade id, post id and list index.
        new AlertDialog.Builder(this).setTitle("系统提示").setIcon(android.R.drawable.ic_dialog_info)
                .setMessage("您是否要删除该帖？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delFMPDDetailItem(q_gradeid, postid, count);
                    }
                }).setNegativeButton("取消", null).show();

    }

    /**
     * @Title: zanAndCol
     * @Description: 请求网络，点赞和收藏相关的事情
     */
    public void zanAndCol(String q_gradeid, String opera, final String coltype) {
        // coltype "4" is handled as a like and "2" as a collection; opera "coladd" adds one and
        // "qxcol" removes one.
        showProgressDialog();
        Api api = new Api(FMPDDetailActivity.this, new CallBack() {
            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // The response body is not parsed; any success callback counts as done and the
                // matching branch updates the toast, adapter and counters.
                if (opera.equals("coladd") && coltype.equals("4")) {
                    Toast.makeText(FMPDDetailActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
                    fmpdDetailListAdapter.changeZan(true);
                }
                else if (opera.equals("qxcol") && coltype.equals("4")) {
                    Toast.makeText(FMPDDetailActivity.this, "已取消赞", Toast.LENGTH_SHORT).show();
                    fmpdDetailListAdapter.changeZan(false);
                }
                else if (opera.equals("coladd") && coltype.equals("2")) {
                    Toast.makeText(FMPDDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    colNum++;
                    myCollectionTxt.setText("我的收藏\n" + colNum);
                    fmpdDetailListAdapter.changeShouCang(true);
                }
                else if (opera.equals("qxcol") && coltype.equals("2")) {
                    Toast.makeText(FMPDDetailActivity.this, "已取消收藏", Toast.LENGTH_SHORT).show();
                    // Cancelling a collection decrements the local count without refetching it;
                    // when the collection tab is active it is reloaded so the removed post leaves
                    // the list.
                    colNum--;
                    myCollectionTxt.setText("我的收藏\n" + colNum);
                    fmpdDetailListAdapter.changeShouCang(false);
                    if (currentOne == 1)// 当前页为我的收藏
                    {
                        myCollection(true);
                    }
                }
            }

            @Override
            public void onFailure(String data) {
                dismissProgressDialog();
            }
        });
        api.zanAndCol(q_gradeid, myApp.getUserSchool().getTeacherid(), opera, coltype,
                ISCMCC(FMPDDetailActivity.this, myApp.getUserSchool().getMobtype()));
    }

    /**
     * @Title: getPostNum
     * @Description: 获得发帖等数量
     */
    public void getPostNum() {
        // Fetches the three counters without a progress dialog; a failed request leaves the
        // counters as they were.
        Api api = new Api(FMPDDetailActivity.this, new CallBack() {
            @Override
            public void onSuccess(String data) {
                Log.i("response", data);
                // Stays "0" when the response has no postcou field.
                String postCou = "0";
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.has("retObj")) {
                        JSONObject object2 = object.getJSONArray("retObj").getJSONObject(0);
                        if (object2.has("colnum")) {
                            colNum = object2.getInt("colnum");
                        }
                        if (object2.has("postcou")) {
                            postCou = object2.getString("postcou");
                        }
                        if (object2.has("postupcou")) {
                            sendNum = object2.getInt("postupcou");
                        }
                        // All three labels are rewritten whenever retObj exists, using the fields'
                        // previous values for any missing keys.
                        totalPostTxt.setText("总帖数\n" + postCou);
                        myCollectionTxt.setText("我的收藏\n" + colNum);
                        myPostTxt.setText("我的发布\n" + sendNum);

                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String data) {

            }
        });
        // Passes the current pageNum and size "20" along with the topic key and teacher id.
        api.getFMPDPostNum(myApp.getUserSchool().getAreaid(), "gradeinfo", paramKey, "", "" + pageNum, "20",
                myApp.getUserSchool().getTeacherid(),
                ISCMCC(FMPDDetailActivity.this, myApp.getUserSchool().getMobtype()));
    }

    /**
     * @Title: delFMPDDetailItem
     * @Description: 删除个人的当前项
     */
    public void delFMPDDetailItem(final String q_gradeid, final String postid, final int count) {
        // count is the list index of the post to remove once the server confirms.
        showProgressDialog();
        Api api = new Api(this, new CallBack() {

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("retCode") && jsonObject.getInt("retCode") == 0) {
                        Toast.makeText(FMPDDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        // On retCode 0 the my-posts counter drops by one and the row at count is
                        // removed locally; any other result only shows a failure toast.
                        sendNum = sendNum - 1;
                        myPostTxt.setText("我的发布\n" + sendNum);
                        list.remove(count);
                        fmpdDetailListAdapter.notifyDataSetChanged();
                    }
                    else {
                        Toast.makeText(FMPDDetailActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e) {
                    Toast.makeText(FMPDDetailActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String data) {
                dismissProgressDialog();
                Toast.makeText(FMPDDetailActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });

        api.delFMPDDetailItem(q_gradeid, postid,
                ISCMCC(FMPDDetailActivity.this, myApp.getUserSchool().getMobtype()));

    }

    /**
     * @Title: myCollection
     * @Description: 我的收藏
     */
    public void myCollection(final boolean flag) {
        // Paged like getListItem, sharing pageNum and isLastPage, but lists the user's collected
        // posts; isLastPage is set after the rows are added.
        showProgressDialog();
        if (flag) {
            pageNum = 1;
            isLastPage = false;
        }
        else {
            pageNum++;
        }

        Api api = new Api(FMPDDetailActivity.this, new CallBack() {
            @Override
            public void onSuccess(String data) {
                Log.i("test", "postlist=" + data);
                dismissProgressDialog();
                if (flag) {
                    list.clear();
                    fmpdDetailListAdapter.notifyDataSetChanged();
                    fmpdptrlt.onRefreshComplete();
                }
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.has("retCode") && (json.getInt("retCode") == 0)) {
                        JSONArray jsonArray = json.getJSONArray("retObj");
                        initItem(jsonArray);
                        if (jsonArray.length() < pageSize) {
                            isLastPage = true;
                        }
                    }
                }
                catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(String data) {
                Log.i("test", "message=" + data);
                dismissProgressDialog();
                if (flag) {
                    fmpdptrlt.onRefreshComplete();
                } else {
                    pageNum--;
                }
            }
        });
        // Requests the collection list by teacher id with type "col"; the topic key is not sent.
        api.myCollection(myApp.getUserSchool().getTeacherid(), "col", "" + pageNum, "20",
                ISCMCC(FMPDDetailActivity.this, myApp.getUserSchool().getMobtype()));
    }

    /**
     * @Title: myPost
     * @Description: 我的发布
     */
    public void myPost(final boolean flag) {
        // Same paging and parsing as myCollection; it calls the same Api method with type "post"
        // to list the user's own posts.
        showProgressDialog();
        if (flag) {
            pageNum = 1;
            isLastPage = false;
        }
        else {
            pageNum++;
        }

        Api api = new Api(FMPDDetailActivity.this, new CallBack() {
            @Override
            public void onSuccess(String data) {
                Log.i("test", "postlist=" + data);
                dismissProgressDialog();
                if (flag) {
                    list.clear();
                    fmpdDetailListAdapter.notifyDataSetChanged();
                    fmpdptrlt.onRefreshComplete();
                }
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.has("retCode") && (json.getInt("retCode") == 0)) {
                        JSONArray jsonArray = json.getJSONArray("retObj");
                        initItem(jsonArray);
                        if (jsonArray.length() < pageSize) {
                            isLastPage = true;
                        }
                    }
                }
                catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(String data) {
                Log.i("test", "message=" + data);
                dismissProgressDialog();
                if (flag) {
                    fmpdptrlt.onRefreshComplete();
                } else {
                    pageNum--;
                }
            }
        });
        api.myCollection(myApp.getUserSchool().getTeacherid(), "post", "" + pageNum, "20",
                ISCMCC(FMPDDetailActivity.this, myApp.getUserSchool().getMobtype()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the start of this screen's session to the statistics service; onPause reports
        // its end.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
