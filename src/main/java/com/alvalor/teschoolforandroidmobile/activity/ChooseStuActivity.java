/*
 * Lets the user tick students of one class and hands their jxtcodes back to the calling screen.
 * The class id, the jxtcode to leave out and msgid arrive as intent extras, and the class name is
 * looked up in the app's class list. When msgid is empty the students load at once with nothing
 * ticked. Otherwise the codes already linked to that msgid are fetched first, and the student load
 * then pre-ticks the matching students. tbtxArrayList and checkList are parallel lists shared with
 * the adapter, and the confirm button returns the ticked students' codes as the result.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.ChooseStuAdapter;
import com.alvalor.teschoolforandroidmobile.vo.TBTX;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseStuActivity extends BaseActivity{

	private LinearLayout backButton;
	private TextView ensureTv;
	private ListView listView;
	private TextView classNameTv;
	private CheckBox allCheck;
	private ChooseStuAdapter adapter;
	/**
	 * Parallel to checkList: index i of each refers to the same student, since both are grown
	 * together in getStudentList and cleared together in getData.
	 */
	private ArrayList<TBTX> tbtxArrayList;
	private ArrayList<Boolean> checkList;
	private String classid;
	private String jxtcode;
	private String msgid;
	/**
	 * Filled by getJXTCodeList and read by getStudentList only when msgid is non-empty, so in that
	 * case it must exist before getData runs.
	 */
	private ArrayList<String> codeList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_stu);
		
		backButton = (LinearLayout) this.findViewById(R.id.back_button_layout);
		ensureTv = (TextView) this.findViewById(R.id.ensure_tv);
		listView = (ListView) this.findViewById(R.id.list_view);
		classNameTv = (TextView) this.findViewById(R.id.class_name);
		allCheck = (CheckBox) this.findViewById(R.id.all_check);

		tbtxArrayList = new ArrayList<TBTX>();
		checkList = new ArrayList<Boolean>();
		classid = getIntent().getStringExtra("classid");
		jxtcode = getIntent().getStringExtra("jxtcode");
		msgid = getIntent().getStringExtra("msgid");
		
		// The adapter holds these same list objects, so filling them and calling
		// notifyDataSetChanged redraws the rows.
		adapter = new ChooseStuAdapter(ChooseStuActivity.this, tbtxArrayList);
		adapter.setCheckList(checkList);
		listView.setAdapter(adapter);
		
		// Stays empty if classid matches no entry in the class list; the first match wins.
		String classname = "";
		for (int i = 0; i < myApp.getClassList().size(); i++) {
			if (((UserClass) myApp.getClassList().get(i)).getClassid().equals(classid)) {
				classname = ((UserClass) myApp.getClassList().get(i)).getClassname();
				break;
			}
		}
		classNameTv.setText(classname);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChooseStuActivity.this.finish();
			}
		});
		
		ensureTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<String> jxtCodes = new ArrayList<String>();
				for (int i = 0; i < tbtxArrayList.size(); i++) {
					// Keeps the index inside checkList; the two lists grow in step, so normally
					// every student has a flag.
					if (i < checkList.size()) {
						if (checkList.get(i)) {
							jxtCodes.add(tbtxArrayList.get(i).getJxtcode());
						}
					}
				}
				Intent i = new Intent(ChooseStuActivity.this, HuabaoActivity.class);
				// The caller gets the ticked codes under jxtCodes with RESULT_OK; the back button
				// finishes without setting any result.
				i.putExtra("jxtCodes", jxtCodes);
				ChooseStuActivity.this.setResult(RESULT_OK, i);
				ChooseStuActivity.this.finish();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The ListView has no header rows here, so position indexes checkList directly.
				// Select-all is ticked only when no flag is false: flags [true, true] tick it,
				// [true, false] untick it.
				checkList.set(position, !checkList.get(position));
				adapter.updateOne(listView, position, checkList.get(position));
				if (checkList.contains(false)) {
					allCheck.setChecked(false);
				}else {
					allCheck.setChecked(true);
				}
			}
		});
		
		allCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copies the select-all box's new state to every flag and redraws all rows; with
				// no students the loop does nothing.
				for (int i = 0; i < checkList.size(); i++) {
					checkList.set(i, allCheck.isChecked());
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		// A non-empty msgid takes the longer path: getJXTCodeList loads codeList and then calls
		// getData itself.
		if (msgid.equals("")) {
			getData();
		} else {
			getJXTCodeList();
		}
	}
	
	public void getData() {
		new Api(ChooseStuActivity.this, new CallBack() {
			
			@Override
			public void onSuccess(String response) {
				Log.e("response", response);
				try {
					// Both lists are cleared together before parsing, so a repeated load cannot
					// duplicate rows or leave the lists out of step.
					tbtxArrayList.clear();
					checkList.clear();
					JSONObject json = new JSONObject(response);
					int reCode = json.getInt("reCode");
					// Only reCode 0 fills the list; any other code or a JSON error leaves it
					// empty.
					if (reCode == 0) {
						getStudentList(json.getJSONArray("reObj"));
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
				}
			}
			
			@Override
			public void onFailure(String message) {
				Toast.makeText(ChooseStuActivity.this, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}).getTBTXList(myApp.getUserSchool().getTeacherid(), classid, myApp.getUserSchool().getSchid(), myApp.getUserSchool().getAreaid(),ISCMCC(ChooseStuActivity.this, myApp.getUserSchool().getMobtype()));
	}
	
	public void getJXTCodeList() {
		new Api(ChooseStuActivity.this, new CallBack() {
			
			@Override
			public void onSuccess(String response) {
				Log.i("response", response);
				try {
					JSONObject json = new JSONObject(response);
					JSONObject json1 = json.getJSONArray("reObj").getJSONObject(0);
					// alljxtcode is a comma-separated string, so "a1,b2" gives codeList [a1, b2].
					String[] codes = json1.getString("alljxtcode").split(",");
					codeList = new ArrayList<String>();
					for (int i = 0; i < codes.length; i++) {
						codeList.add(codes[i]);
					}
					// Students load only after codeList exists, because getStudentList reads it to
					// pre-tick them.
					getData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String message) {

			}
		}).getJXTCodeList(msgid, myApp.getUserSchool().getAreaid(), ISCMCC(ChooseStuActivity.this, myApp.getUserSchool().getMobtype()));
	}
	
	
	protected void getStudentList(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			TBTX t = getStudent(jsonArray.getJSONObject(i));
			// A student is ticked when its jxtcode equals any entry in codeList; the scan goes on
			// after a match, but the result is the same.
			if (!msgid.equals("")) {
				boolean tag = false;
				for (int j = 0; j < codeList.size(); j++) {
					if (t.getJxtcode().equals(codeList.get(j))) {
						tag = true;
					}
				}
				// In both branches the student whose code equals the jxtcode extra is left out of
				// both lists, which keeps them aligned.
				if (!t.getJxtcode().equals(jxtcode)) {
					checkList.add(tag);
					tbtxArrayList.add(t);
				}
			}else {
				if (!t.getJxtcode().equals(jxtcode)) {
					checkList.add(false);
					tbtxArrayList.add(t);
				}
			}
		}
	}
	
	/**
	 * Any of the four keys may be absent, and its value then reaches TBTX as null.
	 */
	private TBTX getStudent(JSONObject jsonObject) throws JSONException {
		String userid = null, username = null, userimg = null, jxtcode = null;
		if (jsonObject.has("userid")) {
			userid = jsonObject.getString("userid");
		}
		if (jsonObject.has("username")) {
			username = jsonObject.getString("username");
		}
		if (jsonObject.has("userimg")) {
			userimg = jsonObject.getString("userimg");
		}
		if (jsonObject.has("jxtcode")) {
			jxtcode = jsonObject.getString("jxtcode");
		}
		Log.i("logs", userid + username + userimg + jxtcode);
		return new TBTX(userid, username, userimg, jxtcode);
	}
}
