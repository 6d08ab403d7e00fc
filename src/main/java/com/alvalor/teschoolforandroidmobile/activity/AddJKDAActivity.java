/*
 * Lets a teacher fill in or edit a student's health record and submit it. onCreate reads StuInfo,
 * JKDADetailInfo and UserClass from the launching intent's extras. It prefills height, weight,
 * both eyes, the temperature wheel, the two yes/no checkbox pairs and the allergy spinner from the
 * record. On send it checks the required fields and passes the form values through the getters
 * below to Api.editJKDA. The activity result is set to "CANCEL" at start-up and replaced with "OK"
 * only after the server answers with reCode 0.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.baidu.mobstat.StatService;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.vo.JKDADetailInfo;
import com.alvalor.teschoolforandroidmobile.vo.StuInfo;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AddJKDAActivity extends BaseActivity{
	private ImageButton back_button;//返回按钮
	private TextView title_str;
	private AbstractWheel mins;//体温选择
	private CheckBox yanshi_yes;//厌食是
	private CheckBox yanshi_no;//厌食否
	private CheckBox ganmao_yes;//感冒是
	private CheckBox ganmao_no;//感冒否
	private Spinner guomin_spinner;//过敏源
	private ArrayAdapter<String> spinner_adapter;
	private EditText guomin_note;//过敏源备注
	private EditText shengao_edit;//身高
	private EditText tizhong_edit;//体重
	private EditText left_edit;//左眼
	private EditText right_edit;//右眼
	private StuInfo si;
	private JKDADetailInfo ji;
	private TextView send_str;
	private UserClass uc;
	/**
	 * A new record sends an empty guid with flag "0". onCreate replaces both when the passed
	 * record already has a guid.
	 */
	private String guid="";
	private String flag="0";
	private LinearLayout up_layout;//触摸该区域使输入法自动关闭
	private LinearLayout down_layout;//触摸该区域使输入法自动关闭
	/**
	 * Used as the result code for both outcomes; the caller tells them apart by the "result" extra
	 * ("OK" or "CANCEL").
	 */
	public static final int JKDA_RESULT_OK=101;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_addjkda);
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null&&bundle.getSerializable("stuinfo")!=null){
			si=(StuInfo) bundle.getSerializable("stuinfo");
		}
		if(bundle!=null&&bundle.getSerializable("jkdadetailinfo")!=null){
			ji=(JKDADetailInfo) bundle.getSerializable("jkdadetailinfo");
		}
		if(bundle!=null&&bundle.getSerializable("userclass")!=null){
			uc=(UserClass) bundle.getSerializable("userclass");
		}
		// ji is read without a null check, so the launching intent must supply "jkdadetailinfo". A
		// non-empty guid sends flag "1" together with that guid.
		if(ji.getGuid()!=null&&!ji.getGuid().isEmpty()){
			guid=ji.getGuid();
			flag="1";
		}
		
		if(ji.getGuid()!=null&&!ji.getGuid().isEmpty()){
			title_str=(TextView) findViewById(R.id.title_str);
			title_str.setText("健康档案编辑");
		}
		shengao_edit=(EditText) findViewById(R.id.shengao_edit);
		if(ji.getHeight()!=null&&!ji.getHeight().isEmpty()){
			shengao_edit.setText(ji.getHeight());
		}
		tizhong_edit=(EditText) findViewById(R.id.tizhong_edit);
		if(ji.getWeight()!=null&&!ji.getWeight().isEmpty()){
			tizhong_edit.setText(ji.getWeight());
		}
		left_edit=(EditText) findViewById(R.id.left_edit);
		if(ji.getLefteyes()!=null&&!ji.getLefteyes().isEmpty()){
			left_edit.setText(ji.getLefteyes());
		}
		right_edit=(EditText) findViewById(R.id.right_edit);
		if(ji.getRighteyes()!=null&&!ji.getRighteyes().isEmpty()){
			right_edit.setText(ji.getRighteyes());
		}
		back_button=(ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mins=(AbstractWheel) findViewById(R.id.mins);
		// The wheel lists 360 to 410, which is 51 items with indices 0 to 50. getTiwenItem and
		// getTemperature convert between an index and degrees, so index 15 means 37.5.
		mins.setViewAdapter(new NumericWheelAdapter(this, 360, 410, "%02d"));
		mins.setCyclic(true);
		mins.setCurrentItem(getTiwenItem());
		guomin_note=(EditText) findViewById(R.id.guomin_note);
		guomin_spinner=(Spinner) findViewById(R.id.guomin_spinner);
		spinner_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new String[] { "无", "食物",
						"药物", "其他" });
		spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		guomin_spinner.setAdapter(spinner_adapter);
		// Position 0 (none) hides the note field. A hidden note makes getNote return "" and skips
		// the note check on send.
		guomin_spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						if(position==0){
							guomin_note.setVisibility(View.GONE);
						}else{
							guomin_note.setVisibility(View.VISIBLE);
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
		});
		// This must run before the setChecked calls below, because it assigns the checkbox fields.
		initCheckBox();
		if(ji.getIsasitia()!=null&&!ji.getIsasitia().isEmpty()&&
				ji.getIsasitia().equals("1")){
			yanshi_yes.setChecked(true);
		}
		if(ji.getIscold()!=null&&!ji.getIscold().isEmpty()&&
				ji.getIscold().equals("1")){
			ganmao_yes.setChecked(true);
		}
		if(ji.getIsallergy()!=null&&!ji.getIsallergy().isEmpty()
				&&ji.getIsallergy().equals("1")){
			if(ji.getNote()!=null&&!ji.getNote().isEmpty()){
				// The stored note has the form "category:text", for example "食物:text", which
				// selects spinner position 1 and fills the note with "text". Selecting a position
				// other than 0 fires the listener above, which shows the note field.
				String str[] = ji.getNote().split(":");
				if(str[0].equals("食物")){
					guomin_spinner.setSelection(1, true);
				}
				if(str[0].equals("药物")){
					guomin_spinner.setSelection(2, true);
				}
				if(str[0].equals("其他")){
					guomin_spinner.setSelection(3, true);
				}
				guomin_note.setText(str[1]);
			}
		}
		send_str=(TextView) findViewById(R.id.send_str);
		send_str.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order, and the first empty field shows its toast and stops the
				// send. The allergy note is required only while it is visible, that is, while the
				// category is not none.
				if(shengao_edit.getText().toString().trim().isEmpty()){
					Toast.makeText(AddJKDAActivity.this, "请输入身高", Toast.LENGTH_SHORT).show();
				}else if(tizhong_edit.getText().toString().trim().isEmpty()){
					Toast.makeText(AddJKDAActivity.this, "请输入体重", Toast.LENGTH_SHORT).show();
				}else if(left_edit.getText().toString().trim().isEmpty()){
					Toast.makeText(AddJKDAActivity.this, "请输入左眼视力", Toast.LENGTH_SHORT).show();
				}else if(right_edit.getText().toString().trim().isEmpty()){
					Toast.makeText(AddJKDAActivity.this, "请输入右眼视力", Toast.LENGTH_SHORT).show();
				}else if(guomin_note.getVisibility()==View.VISIBLE&&guomin_note.getText().toString().trim().isEmpty()){
					Toast.makeText(AddJKDAActivity.this, "请备注过敏源", Toast.LENGTH_SHORT).show();
				}else{
					sendJKDA();
				}
			}
		});
		up_layout=(LinearLayout) findViewById(R.id.up_layout);
		up_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping either blank area hides the soft keyboard, if the window's decor view
				// exists yet.
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		});
		down_layout=(LinearLayout) findViewById(R.id.down_layout);
		down_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		});
		 // This default means that leaving by the back button or finish() without a successful
		 // send reports "CANCEL" to the caller.
		 Intent i = new Intent();    
		  i.putExtra("result", "CANCEL");    
		  setResult(JKDA_RESULT_OK, i);    
	}
	protected void sendJKDA() {
		// The progress dialog is dismissed on every path. Only reCode 0 sets the "OK" result and
		// closes the screen. Any other code, unparseable JSON or a transport failure shows a retry
		// toast and keeps the form open with its input.
		showProgressDialog();
		Api ap = new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("reCode")&&jsonObject.getInt("reCode")==0){
						Toast.makeText(AddJKDAActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						Intent i = new Intent();    
						 i.putExtra("result", "OK");    
						 setResult(JKDA_RESULT_OK, i);
						 finish();
					}else{
						Toast.makeText(AddJKDAActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(AddJKDAActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(AddJKDAActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
		// The argument order is teacher id, student code, class id, area id, guid, flag, height,
		// weight, temperature, left eye, right eye, anorexia, cold, allergy, note, record time,
		// and the carrier check result.
		ap.editJKDA(myApp.getUserSchool().getTeacherid(), si.getJxtcode(), 
				uc.getClassid(), uc.getAreaid(), guid,
				flag, shengao_edit.getText().toString().trim(), 
				tizhong_edit.getText().toString().trim(), getTemperature(),
				left_edit.getText().toString().trim(), 
				right_edit.getText().toString().trim(), 
				getIsasitia(), getIscold(), getIsallergy(), getNote(),
				getJltime(),ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	private String getJltime(){
		// Uses the current device time in the default locale and zone, formatted as year/month/day
		// hour:minute:second.
		SimpleDateFormat  formatter   =   new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); 
    	Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间 
    	String str = formatter.format(curDate);
    	return str;
	}
	/**
	 * 获取用户输入的过敏源备注
	 */
	private String getNote(){
		// For example, category "药物" with note text "x" gives "药物:x". Visibility is the switch, so
		// it agrees with getIsallergy only while the spinner listener has kept them in step.
		return guomin_note.getVisibility()==View.VISIBLE?guomin_spinner.getSelectedItem().toString()+":"+guomin_note.getText().toString().trim():"";
	}
	/**
	 * 获取是否过敏
	 */
	private String getIsallergy(){
		// Any position other than 0 counts as an allergy ("1").
		return guomin_spinner.getSelectedItemPosition()!=0?"1":"0";
	}
	/**
	 * 获取是否感冒
	 */
	private String getIscold(){
		return ganmao_yes.isChecked()?"1":"0";
	}
	/**
	 * 获取是否厌食
	 */
	private String getIsasitia(){
		return yanshi_yes.isChecked()?"1":"0";
	}
	/**
	 * 获取用户体温
	 */
	private String getTemperature(){
		// Index i gives 36 + i*0.1, so index 10 gives about 37.0. The string is Double's default
		// rendering of the sum, not a fixed one-decimal format.
		double d=36+mins.getCurrentItem()*0.1;
		return new StringBuilder().append(d).toString();
	}

	/**
	 *  初始化所有的checkbox
	 */
	private void initCheckBox(){
		// Each listener sets its partner to the opposite state, so each yes/no pair behaves like a
		// radio pair. setChecked notifies only on a real change, so the partner's listener sets
		// this box to the state it already has, and the chain stops there.
		yanshi_yes=(CheckBox) findViewById(R.id.yanshi_yes);
		yanshi_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					yanshi_no.setChecked(false);
				}else{
					yanshi_no.setChecked(true);
				}
			}
		});
		yanshi_no=(CheckBox) findViewById(R.id.yanshi_no);
		yanshi_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					yanshi_yes.setChecked(false);
				}else{
					yanshi_yes.setChecked(true);
				}
			}
		});
		ganmao_yes=(CheckBox) findViewById(R.id.ganmao_yes);
		ganmao_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					ganmao_no.setChecked(false);
				}else{
					ganmao_no.setChecked(true);
				}
			}
		});
		ganmao_no=(CheckBox) findViewById(R.id.ganmao_no);
		ganmao_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					ganmao_yes.setChecked(false);
				}else{
					ganmao_yes.setChecked(true);
				}
				
			}
		});
	}
	/**
	 * 根据传过来的体温获取对应的item的位置
	 */
	private int getTiwenItem() {
		// Converts the stored temperature to a wheel index, clamped to 0..50. For example, "37.5"
		// gives 375 - 360 = 15, while "35.0" gives -10, which becomes 0. The int cast truncates
		// toward zero. A missing value selects index 10, which is 37.0. A non-numeric string makes
		// parseDouble throw.
		int i;
		if(ji.getTemperature()!=null&&!ji.getTemperature().isEmpty()){
			double t=Double.parseDouble(ji.getTemperature());
			i = (int)((t*10)-360);
			if (i < 0)
				i = 0;
			else if (i > 50)
				i = 50;
		}else{
			i=10;
		}
		return i;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reports page resume and pause to Baidu Mobile Statistics.
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
