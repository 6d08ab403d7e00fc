/*
 * Shows a points-exchange screen. It fills the total points, the exchangeable points and the
 * matching money amount from the launching intent, checks the points field on every edit, and
 * submits the exchange through Api. The views must be looked up before listeners are attached, and
 * ensureUi must set maxIntergralText and expercent before the watcher reads them. The hint view
 * tishiTxt carries the validation state: the watcher shows or hides it, and doExchange refuses to
 * send while it is visible, repeating its text as a toast.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 积分兑换
 */
public class ScoreChangeActivity extends BaseActivity {

    private LinearLayout backImage;// 返回键
    private TextView sendStr;// 查看规则
    private ImageButton historyBtn, exchangeBtn;// 积分历史,兑换按钮
    private EditText intergralEdit;// 兑换积分数
    private TextView sumText, maxIntergralText, maxMoneyText, tishiTxt; // 总积分，当前可兑换积分，当前可兑换的钱，提示
    /**
     * Kept as the intent's string and parsed each time a money amount is derived from a points
     * count.
     */
    private String expercent;// 积分兑现比例

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_change);

        // The order matters: bindListener and ensureUi both use the fields that findViews assigns,
        // so calling either one first would reach null views.
        findViews();
        bindListener();
        ensureUi();
    }

    private void findViews() {
        sendStr = (TextView) findViewById(R.id.send_str);
        backImage = (LinearLayout) findViewById(R.id.back_button_layout);
        historyBtn = (ImageButton) findViewById(R.id.history_btn);
        sumText = (TextView) findViewById(R.id.sum_exchange_txt);
        maxIntergralText = (TextView) findViewById(R.id.max_intergral_txt);
        maxMoneyText = (TextView) findViewById(R.id.max_money_txt);
        intergralEdit = (EditText) findViewById(R.id.intergral_edit);
        tishiTxt = (TextView) findViewById(R.id.tishi_txt);
        exchangeBtn = (ImageButton) findViewById(R.id.exchange_button);
    }

    private void bindListener() {
        // 查看规则
        sendStr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(ScoreChangeActivity.this,
                        CheckRuleActivity.class));
            }
        });
        // 返回键
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 积分兑换记录
        historyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentDetail = new Intent(ScoreChangeActivity.this,
                        CheckDetailActivity.class);
                intentDetail.putExtra("flag", true);
                startActivity(intentDetail);
            }
        });

        // 输入兑换积分数
        intergralEdit.addTextChangedListener(watcher);
        // 立即兑换按钮
        exchangeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doExchange();
            }
        });
    }

    /**
     * Fills the three summary texts from the intent extras and stores expercent for the watcher.
     * The whole step is skipped when getIntent returns null.
     */
    private void ensureUi() {
        // 接收传递过来的参数
        Intent intent = getIntent();
        if (intent != null) {
            String sumIntergral = intent.getStringExtra("sumIntergral");// 总积分
            String maxIntergral = intent.getStringExtra("maxIntergral");// 最大兑换积分
            expercent = intent.getStringExtra("expercent");// 兑换比例
            // The extras arrive as strings and are divided as ints, so the remainder is dropped.
            // For example, maxIntergral "5500" with expercent "1000" shows 5.
            int money = Integer.parseInt(maxIntergral)
                    / Integer.parseInt(expercent);

            sumText.setText(sumIntergral);
            maxIntergralText.setText(maxIntergral);
            maxMoneyText.setText(money + "");
        }
    }

    // 输入文字监听
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Clearing the field hides the hint. Any other text is parsed as an int; digits too
            // many for an int are above any limit and get that hint.
            if (!intergralEdit.getText().toString().equals("")) {
                int intergral;
                try {
                    intergral = Integer
                            .parseInt(intergralEdit.getText().toString());
                } catch (NumberFormatException e) {
                    tishiTxt.setText("您输入的积分值大于当前可兑换积分");
                    tishiTxt.setVisibility(View.VISIBLE);
                    return;
                }
                // The multiple-of-1000 check comes first, and then the limit is read back from
                // maxIntergralText. With a limit of 5000, the input 2500 gets the multiple hint,
                // 6000 gets the over-limit hint, and 3000 passes and hides the hint.
                if (intergral % 1000 != 0) {
                    tishiTxt.setText("您输入的金额不是1000的整数倍");
                    tishiTxt.setVisibility(View.VISIBLE);
                } else if (intergral > Integer.parseInt(maxIntergralText
                        .getText().toString())) {
                    tishiTxt.setText("您输入的积分值大于当前可兑换积分");
                    tishiTxt.setVisibility(View.VISIBLE);
                } else {
                    int money = intergral / Integer.parseInt(expercent);
                    // Hiding the hint here is what allows doExchange to send the value.
                    tishiTxt.setVisibility(View.INVISIBLE);
                }
            } else {
                tishiTxt.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 积分兑换操作
     */
    public void doExchange() {
        // Sends the field text as typed, only when it is filled in and the watcher shows no hint
        // for it; otherwise the hint is shown as a toast. The outcome is logged and shown.
        if (intergralEdit.getText().toString().equals("")
                || tishiTxt.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, tishiTxt.getVisibility() == View.VISIBLE ? tishiTxt.getText()
                    : "请先输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // The field text is sent without parsing. The other arguments come from the logged-in user
        // held in myApp, and ISCMCC is evaluated at the moment of sending.
        new Api(ScoreChangeActivity.this, new CallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("exchange", response);
                String text = "操作失败，请重试";
                try {
                    // Only a reCode of exactly 0 switches the toast to success. A missing key or
                    // an unparseable body throws JSONException, which is caught so that the
                    // default failure text is shown.
                    if (new JSONObject(response).getInt("reCode") == 0) {
                        text = "兑换成功";
                    }
                } catch (JSONException e) {
                }
                Toast.makeText(ScoreChangeActivity.this, text,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String msg) {
                Log.i("exchange", msg);
                Toast.makeText(ScoreChangeActivity.this, "操作失败，请重试",
                        Toast.LENGTH_SHORT).show();
            }
        }).B_Intergral_Exchange(myApp.getUserSchool().getTeacherid(), myApp
                .getUserSchool().getAreaid(), intergralEdit.getText()
                .toString(), "2", ISCMCC(this, myApp
                .getUserSchool().getMobtype()));
    }

    /**
     * Returns true only when there is no active network, or the active one is not Wi-Fi, and
     * mobtype upper-cased equals "YD" or "LT". For example, mobile data with "yd" gives true,
     * while Wi-Fi with "YD" gives false.
     */
    protected static boolean ISCMCC(Context mContext,
            String mobtype) {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
            if ("YD".equals(mobtype.toUpperCase())
                    || "LT".equals(mobtype.toUpperCase())) {
                return true;
            }
        }
        return false;
    }
}
