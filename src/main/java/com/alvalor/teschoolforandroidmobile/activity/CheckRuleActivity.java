/*
 * Shows a rule text. On creation it requests the description for the user's area and writes the
 * "description" of the first "reObj" row into rule_txt. The back area closes the screen.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckRuleActivity extends BaseActivity {
	private LinearLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_rule);
		// The back area's id comes from the com.lecloud.skin R class, not the app's own R.
		backLayout = (LinearLayout) findViewById(com.lecloud.skin.R.id.back_layout);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				// If reObj is empty or its first row lacks description, a JSONException is printed
				// and the text view keeps its layout text.
				try {
					((TextView) findViewById(R.id.rule_txt)).setText(new JSONObject(response)
							.getJSONArray("reObj").getJSONObject(0).getString("description"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String message) {
				Log.i("ruleDescription", message);
			}
		}).B_Intergral_RuleDescription(myApp.getUserSchool().getAreaid(),
				ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
}
