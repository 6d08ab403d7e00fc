/*
 * Lets a user request their password by phone number. The button checks the input, sends the
 * trimmed number through Api.getPW, and maps the response's retCode to a message.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPWDActivity extends BaseActivity {

	ImageButton backBtn;
	EditText user_phone_edit;
	Button btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_pwd);
		
		backBtn = (ImageButton) findViewById(R.id.back_button);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		user_phone_edit = (EditText) findViewById(R.id.user_phone_edit);
		btn = (Button) findViewById(R.id.get_pwd_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The empty check uses the raw text but the length check uses trimmed text, so
				// input of only spaces passes here and is then rejected below as length 0 rather
				// than 11.
				if (user_phone_edit.getText().toString().length() < 1) {
					Toast.makeText(GetPWDActivity.this, "请先输入手机号码",
							Toast.LENGTH_SHORT).show();
				} else if (user_phone_edit.getText().toString().trim().length() != 11) {
					Toast.makeText(GetPWDActivity.this, "手机号码非正确位数或无效号码",
							Toast.LENGTH_SHORT).show();
				} else {
					showProgressDialog();
					new Api(GetPWDActivity.this, new CallBack() {

						@Override
						public void onSuccess(String response) {
							dismissProgressDialog();
							try {
								JSONObject jsonObject = new JSONObject(response);
								// retCode 0 means the password is being sent by SMS, and 2 means
								// the number is wrong or not enrolled. Any other code, a missing
								// retCode or unparseable JSON gives the generic retry message.
								if (jsonObject.has("retCode")
										&& jsonObject.getInt("retCode") == 0) {
									Toast.makeText(
											GetPWDActivity.this,
											"获取成功，密码会以短信的形式发送到手机上，请注意查收！",
											Toast.LENGTH_SHORT).show();
									closeKeyboard();
									Message message = new Message();
									message.what = 3;
									handler.sendMessage(message);// 通知更新
								} else if (jsonObject.has("retCode")
										&& jsonObject.getInt("retCode") == 2) {
									Toast.makeText(GetPWDActivity.this,
											"手机号码错误，或该号码暂未开通家校通",
											Toast.LENGTH_SHORT).show();
									closeKeyboard();
								} else {
									Toast.makeText(GetPWDActivity.this,
											"操作失败，请重试", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
								Toast.makeText(GetPWDActivity.this, "操作失败，请重试",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(String message) {
							// A network failure shows the same retry message as a bad response.
							dismissProgressDialog();
							Toast.makeText(GetPWDActivity.this, "操作失败，请重试",
									Toast.LENGTH_SHORT).show();
						}
					}).getPW(
							user_phone_edit.getText().toString().trim(), false);
				}
			}
		});
	}

}
