/*
 * Shows a teacher's messages in one box (received, sent or favourites), picked by the
 * "destination" intent extra, and lets the user page, refresh, select and delete them. Each load
 * goes through an Api callback that parses the JSON reply into the shared myMessages list. The
 * box's adapter then redraws from that list. For the sent and favourites boxes, a long press turns
 * on selection mode: checkList holds one flag per row, and the two header buttons switch from
 * back/send to cancel/select-all until cancelDelete restores them. The public reply, call,
 * collect, delete and forward methods each send their own request and report the outcome with a
 * toast, and the delete methods also reload the box.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.JYHDCollListAdapter;
import com.alvalor.teschoolforandroidmobile.adapter.JYHDRecvListAdapter;
import com.alvalor.teschoolforandroidmobile.adapter.JYHDSendListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.Inbox;
import com.alvalor.teschoolforandroidmobile.vo.MyMessage;
import com.alvalor.utils.L;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses myApp, USERSCHOOL, USER, the progress dialog helpers, hasSimCard and ISCMCC from
 * BaseActivity, since none of them are declared here.
 */
public class JYHDActivity extends BaseActivity {

    /**
     * back_button acts as Back or Cancel, and its click handler chooses between them by comparing
     * its current text.
     */
    private TextView back_button, title_str, send_str;
    private ImageView del_all_button;
    private PullToRefreshListView bodyList;
    private ListView listView;
    private LayoutInflater myInflater;
    private JYHDRecvListAdapter recvAdapter;
    private JYHDSendListAdapter sendAdapter;
    private JYHDCollListAdapter collAdapter;
    /**
     * One list shared with whichever adapter is active. It is cleared and refilled in place, so a
     * notifyDataSetChanged call is enough for the adapter to show new rows.
     */
    private ArrayList<MyMessage> myMessages = new ArrayList<MyMessage>();
    private ArrayList<Inbox> inboxs = new ArrayList<Inbox>();
    /**
     * Holds "recv", "send" or "coll". Almost every handler in this class branches on it.
     */
    private String destination;
    /**
     * Passed to the detail screen as "messageType". It is set together with the title each time a
     * box is loaded.
     */
    private String messageType = "RECV";
    /**
     * Request code for the detail screen, matched in onActivityResult.
     */
    private static final int MESSAGEDETAIL = 5001;
    /**
     * Index of the row last opened in the detail screen. onActivityResult reads it back to mark
     * that row as read.
     */
    private int count = 0;
    private EditText huifuEditText;

    /**
     * Indexed the same way as myMessages: checkList.get(i) tells whether row i is selected. It is
     * cleared on refresh and handed to the adapters through setList.
     */
    private ArrayList<Boolean> checkList;//多选删除
    /**
     * 1-based page number sent with the sent-box request. getSends resets it to 1 on refresh and
     * adds one before each load-more.
     */
    private int currentPage = 1;
    private final int pageSize = 10;
    /**
     * Set when a reply holds fewer than pageSize rows, for example 7 rows against a pageSize of
     * 10. Once set, the last-item listener stops asking for more.
     */
    private boolean isLastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jyhd);

        Log.i("currentTime", "inhere");

        // May be null. When it is, onCreate finishes the activity further down.
        destination = getIntent().getStringExtra("destination");

        checkList = new ArrayList<Boolean>();

        back_button = (TextView) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text "返回" (Back) closes the screen, and "取消" (Cancel) leaves selection mode.
                // Any other text does nothing.
                if (back_button.getText().equals("返回"))
                    finish();
                else {
                    if (back_button.getText().equals("取消")) {
                        cancelDelete();
                    }
                }
            }
        });

        del_all_button = (ImageView) findViewById(R.id.delete_image);
        del_all_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the ids and sources of the checked rows with commas and counts them. For
                // example, with flags [true, false, true] and ids a, b, c, row 0 adds "a,", row 1
                // is skipped and row 2 adds "c", giving "a,c" and a count of 2.
                int number = 0;
                String messageid = "";
                String source = "";
                for (int i = 0; i < checkList.size(); ++i) {
                    if (checkList.get(i)) {
                        messageid += myMessages.get(i).getMessageid();
                        source += myMessages.get(i).getSource();
                        if (i != checkList.size() - 1) {
                            messageid += ",";
                            source += ",";
                        }
                        ++number;
                    }
                }
                // Copies into final locals so the anonymous dialog listener can read them.
                final String temp = messageid;
                final String temp2 = source;
                new AlertDialog.Builder(JYHDActivity.this).setTitle("删除信息").setMessage("确定要删除所选中的" + number + "条信息吗？")
                        .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The sent box deletes through delMessage with box "SEND", and favourites
                        // through delCollMessage with the joined ids and sources. cancelDelete
                        // runs straight away, without waiting for the server reply.
                        if (destination.equals("send")) {
                            delMessage("SEND", temp);
                            cancelDelete();
                        } else {
                            if (destination.equals("coll")) {
                                delCollMessage(temp, temp2);
                                cancelDelete();
                            }
                        }
                    }
                }).create().show();
            }
        });
        send_str = (TextView) findViewById(R.id.send_str);
        send_str.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode this button reads "全选" (select all): every flag is set to true
                // and the list is redrawn. Outside selection mode it offers a choice of two send
                // screens.
                if (destination.equals("send") && sendAdapter.getFlag()) {
                    for (int i = 0; i < checkList.size(); ++i) {
                        checkList.set(i, true);
                    }
                    sendAdapter.notifyDataSetChanged();
                } else {
                    if (destination.equals("coll") && collAdapter.getFlag()) {
                        for (int i = 0; i < checkList.size(); ++i) {
                            checkList.set(i, true);
                        }
                        collAdapter.notifyDataSetChanged();
                    } else {
                        new AlertDialog.Builder(JYHDActivity.this).setTitle("请选择")
                                .setItems(new String[]{"校内通知", "班级发送"},
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                // The index follows the order of the item array, so
                                                // 0 is the first item and 1 the second.
                                                switch (which) {
                                                    case 0:
                                                        startActivity(new Intent(JYHDActivity.this,
                                                                SendXNMessageActivity.class));
                                                        break;
                                                    case 1:
                                                        startActivity(new Intent(JYHDActivity.this,
                                                                SendMessageActivity.class));
                                                        break;

                                                    default:
                                                        break;

                                                }
                                            }
                                        }).setNegativeButton("取消", null).show();
                    }
                }
            }
        });

        bodyList = (PullToRefreshListView) findViewById(R.id.body_list);
        // Only the sent and favourites boxes get an adapter here. The received box builds a new
        // JYHDRecvListAdapter in getRecvs each time its data arrives.
        if (destination.equals("send")) {
            sendAdapter = new JYHDSendListAdapter(JYHDActivity.this, myMessages);
            bodyList.setAdapter(sendAdapter);
        } else {
            if (destination.equals("coll")) {
                collAdapter = new JYHDCollListAdapter(JYHDActivity.this, myMessages, myApp.getUserSchool().getTeacherid(), hasSimCard());
                bodyList.setAdapter(collAdapter);
            }
        }
        // Listeners and the divider setting go on the inner ListView that PullToRefreshListView
        // wraps.
        listView = bodyList.getRefreshableView();
        listView.setDivider(null);

        // A pull reloads page 1 for the sent and favourites boxes. Other destinations do nothing
        // on a pull.
        bodyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (destination.equals("send")) {
                    title_str.setText("发件箱");
                    messageType = "SEND";
                    getSends("SEND", true);
                } else if (destination.equals("coll")) {
                    title_str.setText("收藏夹");
                    messageType = "COLL";
                    getColls(true);
                }
            }
        });
        // For the sent box, passing false makes getSends move to the next page and append it. For
        // favourites, getColls(true) reloads the whole list, because its request always sends the
        // same fixed page arguments.
        bodyList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                if (!isLastPage) {
                    if (destination.equals("send")) {
                        title_str.setText("发件箱");
                        messageType = "SEND";
                        getSends("SEND", false);
                    } else if (destination.equals("coll")) {
                        title_str.setText("收藏夹");
                        messageType = "COLL";
                        getColls(true);
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Subtracts one because PullToRefreshListView puts a header row at ListView
                // position 0. Tapping the first message gives arg2 = 1, so i = 0 in myMessages and
                // checkList.
                int i = arg2 - 1;
                Log.i("check", "/" + destination);
                // In selection mode a tap flips the row's flag, and updateOne redraws just that
                // row instead of the whole list.
                if (destination.equals("send") && sendAdapter.getFlag()) {
                    Log.i("check", "/" + checkList.get(i));
                    if (checkList.get(i)) {
                        checkList.set(i, false);
                        sendAdapter.updateOne(listView, i, false);
                    } else {
                        checkList.set(i, true);
                        sendAdapter.updateOne(listView, i, true);
                    }
                } else {
                    if (destination.equals("coll") && collAdapter.getFlag()) {
                        if (checkList.get(i)) {
                            checkList.set(i, false);
                            collAdapter.updateOne(listView, i, false);
                        } else {
                            checkList.set(i, true);
                            collAdapter.updateOne(listView, i, true);
                        }
                    } else {
                        // Outside selection mode, the index is stored in count so onActivityResult
                        // can mark that row read after the detail screen returns.
                        count = i;
                        Intent i2 = new Intent(JYHDActivity.this, MessageDetailActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("myMessage", myMessages.get(i));
                        b.putSerializable("messageType", messageType);
                        i2.putExtras(b);
                        startActivityForResult(i2, MESSAGEDETAIL);
                    }
                }
            }
        });

        // A long press on the sent or favourites list turns on selection mode. It returns true so
        // the same press is not also handled as a click. The header changes for every destination.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (destination.equals("send")) {
                    sendAdapter.setFlag(true);
                    sendAdapter.notifyDataSetChanged();
                } else {
                    if (destination.equals("coll")) {
                        collAdapter.setFlag(true);
                        collAdapter.notifyDataSetChanged();
                    }
                }
                del_all_button.setVisibility(View.VISIBLE);
                back_button.setText("取消");
                send_str.setText("全选");
                return true;
            }
        });

        title_str = (TextView) findViewById(R.id.title_str);

        // With no destination the screen closes. Otherwise the matching box is loaded once, using
        // refresh semantics.
        if (destination == null)
            finish();
        else {
            if (destination.equals("recv")) {
                title_str.setText("收件箱");
                messageType = "RECV";
                getRecvs("RECV");
            } else if (destination.equals("send")) {
                title_str.setText("发件箱");
                messageType = "SEND";
                getSends("SEND", true);
            } else if (destination.equals("coll")) {
                title_str.setText("收藏夹");
                messageType = "COLL";
                getColls(true);
            }
        }
    }

    private Button jyhd_bottom_recv_button, jyhd_bottom_send_button, jyhd_bottom_coll_button;

    /**
     * Wires three tab buttons so that exactly one of them is selected at a time, and each tab sets
     * the title and type and then reloads its box. The recv tab starts out selected.
     */
    private void setBottomBar() {
        jyhd_bottom_recv_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jyhd_bottom_recv_button.setSelected(true);
                jyhd_bottom_send_button.setSelected(false);
                jyhd_bottom_coll_button.setSelected(false);
                title_str.setText("收件箱");
                messageType = "RECV";
                getRecvs("RECV");
            }
        });
        jyhd_bottom_recv_button.setSelected(true);
        jyhd_bottom_send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jyhd_bottom_recv_button.setSelected(false);
                jyhd_bottom_send_button.setSelected(true);
                jyhd_bottom_coll_button.setSelected(false);
                title_str.setText("发件箱");
                messageType = "SEND";
                getSends("SEND", true);
            }
        });
        jyhd_bottom_coll_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jyhd_bottom_recv_button.setSelected(false);
                jyhd_bottom_send_button.setSelected(false);
                jyhd_bottom_coll_button.setSelected(true);
                title_str.setText("收藏夹");
                messageType = "COLL";
                getColls(true);
            }
        });
    }

    /**
     * Refresh resets the paging state. The reply clears the old rows before parsing, so the list
     * is replaced rather than appended. Its row keys (msgid, msgcontent, addtime) differ from the
     * inbox format, so it parses them inline instead of calling getMessage.
     */
    protected void getColls(final boolean isRefresh) {
        /**
         * 加载更多得判断条件，目前不可用
         */
        showProgressDialog();
        if (isRefresh) {
            currentPage = 1;
            isLastPage = false;
        }

        new Api(this, new CallBack() {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                L.d("get_coll_resp", response);
                // Clearing happens in the callback rather than before the request, so the old rows
                // stay visible while the request is in flight. It also ends the pull-to-refresh
                // spinner.
                if (isRefresh) {
                    myMessages.clear();
                    checkList.clear();
                    collAdapter.notifyDataSetChanged();
                    bodyList.onRefreshComplete();
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("reObj");
                        // Applies the same fewer-than-pageSize rule as getSends, even though this
                        // request asks for one page of up to 1000 rows.
                        if (jsonArray.length() < pageSize) {
                            isLastPage = true;
                        }
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            MyMessage mm = new MyMessage();
                            JSONObject jObject = jsonArray.getJSONObject(i);
                            if (jObject.has("msgid"))
                                mm.setMessageid(jObject.getString("msgid"));
                            if (jObject.has("msgcontent"))
                                mm.setContent(jObject.getString("msgcontent"));
                            if (jObject.has("addtime"))
                                mm.setSubmittime(jObject.getString("addtime"));
                            if (jObject.has("sendid"))
                                mm.setSendid(jObject.getString("sendid"));
                            if (jObject.has("sendname"))
                                mm.setSendname(jObject.getString("sendname"));
                            if (jObject.has("SerialNumber"))
                                mm.setSerialNumber(jObject.getString("SerialNumber"));
                            if (jObject.has("source"))
                                mm.setSource(jObject.getString("source"));
                            myMessages.add(mm);
                        }
                        // Hands the adapter the current flag list after the rows are added, so
                        // selection uses the same list object that the delete and select-all
                        // handlers read.
                        if (checkList != null) {
                            collAdapter.setList(checkList);
                        }
                        collAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // On a malformed reply the list stays as the clear above left it, and no
                    // message is shown.
                    return;
                }
            }

            @Override
            public void onFailure(String message) {
                dismissProgressDialog();
            }
        }).getCollList2(
                myApp.getUserSchool().getTeacherid(),
                myApp.getUser_2().getUser_pw(),
                "1",
                "" + 1000,
                myApp.getUserSchool().getAreaid(),
                "0",
                ISCMCC(this, myApp.getUserSchool().getMobtype()));//收藏夹分页没用
    }

    /**
     * Clears the rows before the request is sent, so the list is empty while it loads. It always
     * asks for page "1" with size "10" and has no load-more path.
     */
    protected void getRecvs(final String type) {
        showProgressDialog();
        myMessages.clear();
        new Api(this, new CallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("recvres", response);
                dismissProgressDialog();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("reObj");
                        // An empty array shows "暂无收件" (no received messages) but still builds an
                        // adapter, which renders an empty list.
                        if (jsonArray.length() == 0)
                            Toast.makeText(JYHDActivity.this, "暂无收件", Toast.LENGTH_SHORT).show();
                        getMessages(jsonArray, type);
                        // A new adapter is created and set on every load. onActivityResult later
                        // redraws through this field.
                        recvAdapter = new JYHDRecvListAdapter(JYHDActivity.this, myMessages, hasSimCard());
                        bodyList.setAdapter(recvAdapter);
                        recvAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    return;
                }

            }

            @Override
            public void onFailure(String message) {
                dismissProgressDialog();
            }
        }).getInboxSendList(
                "fun_tea_messagebox_senduser",
                myApp.getUserSchool().getTeacherid(),
                myApp.getUser_2().getUser_pw(),
                "RECV",
                "1",
                "10",
                myApp.getUserSchool().getAreaid(),
                ISCMCC(this, myApp.getUserSchool().getMobtype()));
    }

    /**
     * Example: after a refresh currentPage is 1, and the next last-item event raises it to 2 and
     * requests page "2" of size "10". A refresh drops it back to 1 before the request.
     */
    protected void getSends(final String type, final boolean isRefresh) {
        if (isRefresh) {
            currentPage = 1;
            isLastPage = false;
        } else {
            ++currentPage;
        }
        showProgressDialog();
        new Api(this, new CallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("sends", response);
                dismissProgressDialog();
                // Only a refresh clears the rows and flags. A load-more appends the parsed rows
                // after the existing ones.
                if (isRefresh) {
                    myMessages.clear();
                    checkList.clear();
                    sendAdapter.notifyDataSetChanged();
                    bodyList.onRefreshComplete();
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("reObj");
                        if (jsonArray.length() == 0)
                            Toast.makeText(JYHDActivity.this, "暂无发件", Toast.LENGTH_SHORT).show();
                        // A short page, including an empty one, marks the end, so the last-item
                        // listener stops calling this method.
                        if (jsonArray.length() < pageSize) {
                            isLastPage = true;
                        }
                        getMessages(jsonArray, type);
                        sendAdapter.setList(checkList);
                        sendAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    return;
                }
            }

            @Override
            public void onFailure(String message) {
                dismissProgressDialog();
            }
        }).getInboxSendList(
                "fun_teamessage",
                myApp.getUserSchool().getTeacherid(),
                myApp.getUser_2().getUser_pw(),
                "SEND",
                "" + currentPage,
                "" + pageSize,
                myApp.getUserSchool().getAreaid(),
                ISCMCC(this, myApp.getUserSchool().getMobtype()));
    }

    /**
     * Appends one parsed MessageMessage per array element to myMessages. If an element fails to
     * parse, the rows already appended stay and the exception goes to the caller.
     */
    protected void getMessages(JSONArray jsonArray, String type) throws JSONException {
        MyMessage mm = new MyMessage();
        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            mm = getMessage(jsonObject, type);
            myMessages.add(mm);
        }
    }

    /**
     * The content is URL-decoded before it is stored. Every other field is copied as a plain
     * string, and only when its key is present.
     */
    private MyMessage getMessage(JSONObject jsonObject, String type) throws JSONException {
        MyMessage mm = new MyMessage();
        if (jsonObject.has("messageid"))
            mm.setMessageid(jsonObject.getString("messageid"));
        if (jsonObject.has("content"))
            mm.setContent(URLDecoder.decode(jsonObject.getString("content")));
        if (jsonObject.has("sendid"))
            mm.setSendid(jsonObject.getString("sendid"));
        // For received rows the sendname field gets the sender's name. For other box types, when a
        // sendname key is present, the sendname field gets the "recename" value instead, so sent
        // rows show the recipient in that field.
        if (type.equals("RECV")) {
            if (jsonObject.has("sendname"))
                mm.setSendname(jsonObject.getString("sendname"));
        } else {
            if (jsonObject.has("sendname"))
                mm.setSendname(jsonObject.getString("recename"));
        }

        if (jsonObject.has("submittime"))
            mm.setSubmittime(jsonObject.getString("submittime"));
        if (jsonObject.has("isread"))
            mm.setIsread(jsonObject.getString("isread"));
        if (jsonObject.has("msgtype"))
            mm.setMsgtype(jsonObject.getString("msgtype"));
        if (jsonObject.has("recename"))
            mm.setRecename(jsonObject.getString("recename"));
        if (jsonObject.has("SerialNumber"))
            mm.setSerialNumber(jsonObject.getString("SerialNumber"));
        if (jsonObject.has("colstatus"))
            mm.setColstatus(jsonObject.getString("colstatus"));
        return mm;
    }

    /**
     * Opens a reply dialog for one recipient and sends the trimmed text through huifuMessage. A
     * live counter shows the length of the trimmed text.
     */
    @SuppressLint("InflateParams")
    public void huifu(String receName, final String receId) {
        myInflater = LayoutInflater.from(this);
        View view = myInflater.inflate(R.layout.jyhd_huifu, null);
        huifuEditText = (EditText) view.findViewById(R.id.content_edit);
        final TextView edit_count = (TextView) view.findViewById(R.id.edit_count);
        huifuEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts after trimming, so "  hi " shows 2.
                edit_count.setText(huifuEditText.getText().toString().trim().length() + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        new AlertDialog.Builder(this).setTitle("回复：" + receName)
                .setIcon(android.R.drawable.ic_dialog_info).setView(view)
                .setPositiveButton("回复", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Text that is blank after trimming, such as "   ", gives length 0. The
                        // dialog is then kept open and a toast asks for content. The reflection
                        // target is a private field of the dialog's superclass, and if it is
                        // missing the exception is ignored and the dialog closes normally.
                        if (huifuEditText.getText().toString().trim().length() < 1) {

                            try {
                                Field field = dialog.getClass().getSuperclass()
                                        .getDeclaredField("mShowing");
                                field.setAccessible(true);
                                // 将mShowing设为false，使对话框不会随按钮点击而关闭
                                field.set(dialog, false);
                            } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
                            }

                            Toast.makeText(JYHDActivity.this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            huifuMessage(receId, huifuEditText.getText().toString().trim());
                        }

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The field is restored before dismissing, because an earlier empty submit may
                // have left it false and the dialog would not close.
                try {
                    Field field = dialog.getClass().getSuperclass()
                            .getDeclaredField("mShowing");
                    field.setAccessible(true);
                    // 将mShowing恢复为true，使dismiss()能关闭对话框
                    field.set(dialog, true);
                } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
                }
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Uses the RequestCallBack overload of Api and checks "retCode" rather than "reCode". A
     * non-zero code shows nothing, while a parse error or an HTTP failure shows the retry toast.
     */
    private void huifuMessage(String receId, String content) {
        new Api(
                this,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(arg0.result);
                            if (jsonObject.has("retCode")
                                    && jsonObject.getInt("retCode") == 0) {
                                Toast.makeText(JYHDActivity.this, "回复成功，请等待系统发送", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(JYHDActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(JYHDActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }).sendMessage(
                myApp.getUserSchool().getTeacherid(),
                myApp.getUser_2().getUser_pw(), content, "3",
                receId,
                myApp.getUserSchool().getAreaid(),
                "", "", "",
                ISCMCC(this, myApp.getUserSchool().getMobtype()));
    }

    /**
     * Looks up a user's details and passes the "mobile" of the first element of "retObj" to
     * takePhone. An empty array throws a JSONException, which is caught, so nothing happens.
     */
    public void getPersonalInfo(String sendId) {
        showProgressDialog();
        new Api(this, new CallBack() {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.has("retCode")
                            && jsonObject.getInt("retCode") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("retObj");
                        String mobile = jsonArray.getJSONObject(0).getString("mobile");
                        takePhone(mobile);
                    }
                } catch (JSONException e) {
                    return;
                }
            }

            @Override
            public void onFailure(String message) {
                dismissProgressDialog();
            }
        }).getPersonalInfo(sendId, myApp.getUserSchool().getSchid(), myApp.getUserSchool().getAreaid(), ISCMCC(this, myApp.getUserSchool().getMobtype()));
    }

    /**
     * Asks for confirmation before dialling. ACTION_CALL places the call directly, so it needs the
     * call-phone permission.
     */
    private void takePhone(final String mobile) {
        new AlertDialog.Builder(JYHDActivity.this).setTitle("系统提示")
                .setIcon(android.R.drawable.ic_dialog_info).setMessage("呼出电话将产生语音资费，您是否要继续拨打？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel://" + mobile));
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", null).show();

    }

    /**
     * Adds a message to favourites through the same delCollMessage2 endpoint that deletion uses,
     * with the action "add". It only shows a toast and does not reload any list.
     */
    public void gotoColl(String msgId, String sendId, String sendName, String recName, String msgcontent) {
        showProgressDialog();
        new Api(this, new CallBack() {

            @Override
            public void onSuccess(String response) {
                L.d("coll_resp", response);
                dismissProgressDialog();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0) {
                        Toast.makeText(JYHDActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(JYHDActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(JYHDActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String message) {
                dismissProgressDialog();
                Toast.makeText(JYHDActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }).delCollMessage2(
                USERSCHOOL.getTeacherid(),
                USER.getUser_pw(),
                msgId,
                sendId,
                sendName,
                "",
                recName,
                "2",
                msgcontent,
                USERSCHOOL.getAreaid(),
                "add",
                "Android",
                "0",
                ISCMCC(this, myApp.getUserSchool().getMobtype()));

    }

    /**
     * Only the exact string "Coll" routes to the favourites delete. Any other box type goes to
     * delMessage.
     */
    public void showDelDialog(final String boxtype, final String messageid, final String source) {
        new AlertDialog.Builder(JYHDActivity.this).setTitle("系统提示")
                .setIcon(android.R.drawable.ic_dialog_info).setMessage("您是否要删除该信息？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (boxtype.equals("Coll")) {
                            delCollMessage(messageid, source);
                        } else {
                            delMessage(boxtype, messageid);
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * On success it reloads the box that was deleted from, either RECV or SEND (as a refresh). Any
     * other box type just shows the success toast.
     */
    public void delMessage(final String boxtype, String messageid) {
        showProgressDialog();
        new Api(this, new CallBack() {

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0) {
                        Toast.makeText(JYHDActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        if (boxtype.equals("RECV")) {
                            getRecvs("RECV");
                        }
                        if (boxtype.equals("SEND")) {
                            getSends("SEND", true);
                        }
                    } else {
                        Toast.makeText(JYHDActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(JYHDActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String message) {
                dismissProgressDialog();
                Toast.makeText(JYHDActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }).delMessage("tea", myApp.getUserSchool().getAreaid(),
                boxtype, messageid, ISCMCC(this, myApp.getUserSchool().getMobtype()));
    }


    /**
     * Called with either one id or the comma-joined ids and sources from the selection handler. On
     * success it reloads favourites from the start.
     */
    public void delCollMessage(String colid, String source) {
        showProgressDialog();
        new Api(this, new CallBack() {

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                JSONObject jsonObject = null;
                try {
                    Log.i("delcoll", response);
                    jsonObject = new JSONObject(response);
                    // Reads reCode with getString, which turns a numeric 0 into "0", so the check
                    // passes whether the server sends a number or a string.
                    if (jsonObject.has("reCode") && jsonObject.getString("reCode").equals("0")) {
                        Toast.makeText(JYHDActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        getColls(true);
                    } else {
                        Toast.makeText(JYHDActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(JYHDActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String message) {
                dismissProgressDialog();
                Toast.makeText(JYHDActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }).delCollMessage2(
                myApp.getUserSchool().getTeacherid(),
                myApp.getUser_2().getUser_pw(),
                colid,
                "",
                "",
                "",
                "",
                source,
                "",
                myApp.getUserSchool().getAreaid(),
                "del",
                "Android",
                "0",
                ISCMCC(this, myApp.getUserSchool().getMobtype()));
    }


    /**
     * Opens the class-send screen with the message text in the "content" extra.
     */
    public void forwardMessage(String content) {
        Intent i = new Intent(this, SendMessageActivity.class);
        Bundle b = new Bundle();
        b.putString("content", content);
        i.putExtras(b);
        startActivity(i);
    }

    /**
     * When the detail screen returns 101 with "result" = "OK", the row at count is marked read and
     * the received-box adapter is redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MESSAGEDETAIL:
                String result = data.getStringExtra("result");
                if (resultCode == 101 && result.equals("OK")) {
                    myMessages.get(count).setIsread("1");
                    recvAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The analytics resume and pause calls come in pairs so that the time on this screen is
     * recorded.
     */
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In selection mode, Back leaves selection. Otherwise Back closes the screen. For
        // destinations other than send and coll the key gets the default handling.
        if (destination.equals("send")) {
            if (keyCode == KeyEvent.KEYCODE_BACK && sendAdapter.getFlag()) {
                cancelDelete();
            } else {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
            }
        } else {
            if (destination.equals("coll")) {
                if (keyCode == KeyEvent.KEYCODE_BACK && collAdapter.getFlag()) {
                    cancelDelete();
                } else {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                    }
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        // For the sent and favourites boxes, every key returns false after the Back handling
        // above.
        return false;
    }

    /**
     * Leaves selection mode: it hides the delete icon, restores the "返回" and "发消息" header texts,
     * and clears every flag without removing any entries. For the received box it does nothing.
     */
    public void cancelDelete() {
        if (destination.equals("send")) {
            sendAdapter.setFlag(false);
            sendAdapter.notifyDataSetChanged();
            del_all_button.setVisibility(View.GONE);
            back_button.setText("返回");
            send_str.setText("发消息");
            for (int i = 0; i < checkList.size(); ++i) {
                checkList.set(i, false);
            }
        } else {
            if (destination.equals("coll")) {
                collAdapter.setFlag(false);
                collAdapter.notifyDataSetChanged();
                del_all_button.setVisibility(View.GONE);
                back_button.setText("返回");
                send_str.setText("发消息");
                for (int i = 0; i < checkList.size(); ++i) {
                    checkList.set(i, false);
                }
            }
        }
    }
}
