/*
 * Shows one class's attendance for one date and lets the teacher change a student's morning or
 * afternoon status. At creation isKaoQin asks the server whether the school uses full attendance,
 * which sets isKQ and shows or hides the late and leave rows. Picking a class in the spinner, or a
 * date in DatePickerFragment, calls getData, which refills stuInfos and the four count labels.
 * showAlert opens a per-student dialog whose status choices depend on isKQ, and confirming submits
 * through kaoQinForDay, which reloads the list on success. getData, getKaoQinDetail and
 * kaoQinForDay all read the selected class and the text of date_str, so these two act as shared
 * state.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.adapter.KaoQinNowListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.KaoQinDetail;
import com.alvalor.teschoolforandroidmobile.vo.KaoQinStuInfo;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaoqinActivity extends BaseActivity{

	private PullToRefreshListView body_list;
	private ListView listView;
	private KaoQinNowListAdapter kqnListAdapter ;
	private ArrayList<KaoQinStuInfo> stuInfos ;
	private ImageButton back_button ;
	private TextView date_str ,normal_str ,late_str ,off_str ,absence_str ;
	private RelativeLayout date_select_layout ,late_layout ,off_layout ,reason_layout ;
	private ArrayAdapter<UserClass> spinner_adapter ;
	private ArrayAdapter<String> stateAdapter ;
	private Spinner  kaoqin_class_spinner ;
	private List<String> stateList;
	private Button kaoqin_bottom_now_button ,kaoqin_bottom_sel_button,kaoqin_bottom_wait_button ;
	private ImageView kaoqin_image ;
	private KaoQinDetail kaoQinDetail ;
	private boolean isLastPage = false;
	/**
	 * Nothing in this class changes these, so every list request asks for page 1 with size 100,
	 * both sent as strings.
	 */
	private int pageno = 1 ;
	private int pagesize = 100 ;
	/**
	 * Status code picked in the dialog and read when it is confirmed: 1 normal, 2 leave, 3 or 4
	 * late or early (chosen by apm), 5 absent.
	 */
	private int kqstatus = 1 ;
	/**
	 * Stays false until the isKaoQin response has isattschid "1"; a dialog opened before that
	 * offers only the two-state list.
	 */
	private boolean isKQ = false ;
	// 改变时间的日期格式
	private String date ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kaoqin);
		
		back_button = (ImageButton)findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		
		late_layout = (RelativeLayout)findViewById(R.id.late_layout);
		off_layout = (RelativeLayout)findViewById(R.id.off_layout);
		// 是否参与考勤
		isKaoQin();
		
		stuInfos = new ArrayList<KaoQinStuInfo>();
		// The yyyy-MM-dd shape matches what onDateSet writes, so requests always send the date in
		// one form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		date = sdf.format(new Date());
		date_str = (TextView)findViewById(R.id.date_str);
		date_str.setText(date);
		
		
		body_list = (PullToRefreshListView)findViewById(R.id.body_list);
		
		// The adapter holds this same list object; getData clears and refills it in place, so
		// stuInfos must not be reassigned.
		kqnListAdapter = new  KaoQinNowListAdapter (KaoqinActivity.this,stuInfos);
		body_list.setAdapter(kqnListAdapter);
		
		kaoqin_class_spinner = (Spinner)findViewById(R.id.kaoqin_class_spinner);
		spinner_adapter = new ArrayAdapter<UserClass>(this,R.layout.spinner_text,myApp.getClassList());  
		spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		// Setting an adapter with items makes the spinner report its first selection once laid
		// out, which triggers the first getData; with an empty class list nothing is ever loaded.
		kaoqin_class_spinner.setAdapter(spinner_adapter);
		kaoqin_class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				getData(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		normal_str = (TextView)findViewById(R.id.normal_str);
		late_str = (TextView)findViewById(R.id.late_str);
		off_str = (TextView)findViewById(R.id.off_str);
		absence_str = (TextView)findViewById(R.id.absence_str);
		
		date_select_layout = (RelativeLayout)findViewById(R.id.date_select_layout);
		date_select_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fragment receives date_str so it can write the picked date; these
				// constructor arguments are lost if the fragment is recreated, a case onDateSet
				// handles.
				DialogFragment newFragment = new DatePickerFragment(KaoqinActivity.this, date_str);
				newFragment.show(getSupportFragmentManager(), "timePicker");
			}
		});
		// 设置底部按钮
		setBottomButton();
	}
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	
	/**
	 * 获取列表数据
	 * 
	 * @param isRefresh
	 *            是否刷新
	 */
	protected void getData(boolean isRefresh) {
		// A teacher without a class has no attendance to look up, whatever date is picked.
		if (kaoqin_class_spinner.getSelectedItem() == null) {
			return;
		}
		// Dismissed in both onSuccess and onFailure.
		showProgressDialog();
		// getKaoqinList
		new Api(this , new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.i("KaoQinList", response);
				// Cleared before parsing, so a reply with a non-zero reCode or bad JSON leaves an
				// empty list, which the notify at the end then displays.
				stuInfos.clear();
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response );
					if(jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0 ){
					JSONArray jsonArray =  jsonObject.getJSONArray("reObj");
					for (int i = 0; i < jsonArray.length(); i++) {
						KaoQinStuInfo kqsi = new KaoQinStuInfo();
						JSONObject jObject = jsonArray.getJSONObject(i);
						// Each field is set only when its key is present; a missing key leaves the
						// KaoQinStuInfo default.
						if(jObject.has("userimg"))
						kqsi.setUserimg(jObject.getString("userimg"));
						if(jObject.has("username"))
						kqsi.setUsername(jObject.getString("username"));
						if(jObject.has("jxtcode"))
						kqsi.setJxtcode(jObject.getString("jxtcode"));
						if(jObject.has("morningtime"))
						kqsi.setMorningtime(jObject.getString("morningtime"));
						if(jObject.has("nighttime"))
						kqsi.setNighttime(jObject.getString("nighttime"));
						if(jObject.has("kqstatus"))
						kqsi.setKqstatus(jObject.getString("kqstatus"));
						if(jObject.has("nkqstatus"))
						kqsi.setNkqstatus(jObject.getString("nkqstatus"));
						if(jObject.has("recordid"))
						kqsi.setRecordid(jObject.getString("recordid"));
						
						stuInfos.add(kqsi);
					}
					//计算各标签个数
					ensureTV(jsonObject.getString("zc_ret"), jsonObject.getString("qj_ret"),jsonObject.getString("cd_ret") , jsonObject.getString("qq_ret"));
					
					// If one of the four count keys is missing, getString throws before this line;
					// the empty catch swallows the error, and the notify below still shows the
					// rows already added.
					kqnListAdapter.notifyDataSetChanged();
			}
				} catch (JSONException e) {
				}
				kqnListAdapter.notifyDataSetChanged();
			}
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		}).getKaoqinList(myApp.getUserSchool().getTeacherid(), ((UserClass)kaoqin_class_spinner.getSelectedItem()).getClassid() ,myApp.getUserSchool().getSchid(),((UserClass)kaoqin_class_spinner.getSelectedItem()).getAreaid(), date_str.getText().toString().trim(), pageno+"", pagesize+"" , ISCMCC(KaoqinActivity.this, myApp.getUserSchool().getMobtype()));
	}
	
	/**
	 * 对考勤个数计算
	 */
	public void ensureTV(String zc ,String qj ,String cd ,String qq){
		// Each label shows a fixed prefix followed by the server string as given, e.g. zc "12"
		// gives the normal label "正常 12"; the arguments run normal, leave, late/early, absent,
		// matching the call in getData.
		normal_str.setText("正常 "+zc);
		off_str.setText("请假 "+qj);
		late_str.setText("迟到/早退 "+cd);
		absence_str.setText("缺勤 "+qq);
	}
	
	private void setBottomButton(){
		kaoqin_bottom_now_button = (Button)findViewById(R.id.kaoqin_bottom_now_button);
		// Marks this screen's tab; the other two tabs start their screen and finish this one, so
		// switching replaces it rather than stacking.
		kaoqin_bottom_now_button.setSelected(true);
		
		kaoqin_bottom_sel_button = (Button)findViewById(R.id.kaoqin_bottom_sel_button);
		kaoqin_bottom_sel_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(KaoqinActivity.this , CXKaoqinActivity.class));
				finish();
			}
		});
		
		kaoqin_bottom_wait_button = (Button)findViewById(R.id.kaoqin_bottom_wait_button);
		kaoqin_bottom_wait_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(KaoqinActivity.this , WaitKaoqinActivity.class));
				finish();
			}
		});
	}
	
	/**
	 * 考勤详情（改状态的时候的详情 ）
	 */
	private void getKaoQinDetail(String id ,String apm ,final TextView time_str ,final TextView shiyou_str){
		// Fills the dialog's time and reason views when the reply arrives; the kaoQinDetail field
		// is overwritten on each call.
		showProgressDialog();
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				Log.i("kaoqin_detail", response);
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
						if(jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0 ){
						JSONArray jsonArray = jsonObject.getJSONArray("reObj");
						// An empty array leaves both views as the layout set them; otherwise only
						// the first element is used.
						if(!"[]".equals(jsonArray.toString())){
						JSONObject json = jsonArray.getJSONObject(0);
						kaoQinDetail = new KaoQinDetail();
						if(json.has("id"))
						kaoQinDetail.setId(json.getString("id"));
						if(json.has("cardid"))
							kaoQinDetail.setCardid(json.getString("cardid"));
						if(json.has("column1"))
							kaoQinDetail.setColumn1(json.getString("column1"));
						if(json.has("applyclass"))
							kaoQinDetail.setApplyclass(json.getString("applyclass"));
						if(json.has("classname"))
							kaoQinDetail.setClassname(json.getString("classname"));
						if(json.has("utypeflag"))
							kaoQinDetail.setUtypeflag(json.getString("utypeflag"));
						if(json.has("uflag"))	
							kaoQinDetail.setUflag(json.getString("uflag"));
						if(json.has("kqstatus"))
							kaoQinDetail.setKqstatus(json.getString("kqstatus"));
						if(json.has("kqtime"))	
							kaoQinDetail.setKqtime(json.getString("kqtime"));
						if(json.has("remark"))
							kaoQinDetail.setRemark(json.getString("remark"));
						
						time_str.setText(kaoQinDetail.getKqtime());
						// The remark goes into the reason view that setting_str reads back, so
						// confirming without editing resubmits the existing remark.
						shiyou_str.setText(kaoQinDetail.getRemark());
					}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissProgressDialog();
				}
				
			}
			
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		}).getKaoQinDetail(myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getSchid(), 
				((UserClass)kaoqin_class_spinner.getSelectedItem()).getAreaid(),
				date_str.getText().toString().trim(), apm, id, ISCMCC(KaoqinActivity.this, myApp.getUserSchool().getMobtype()));
	}
	
	/**
	 * 是否参与考勤
	 */
	private void isKaoQin(){
		showProgressDialog();
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				Log.i("isKaoQin", response);
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0 ){
						JSONArray jsonArray = jsonObject.getJSONArray("reObj");
						// An empty reObj throws here, and the catch leaves isKQ and the row
						// visibility unchanged.
						JSONObject json = jsonArray.getJSONObject(0);
						if(json.has("isattschid")){
							// Values other than "0" and "1" change nothing.
							if(json.getString("isattschid").equals("0")){
								late_layout.setVisibility(View.GONE);
								off_layout.setVisibility(View.GONE);
								isKQ = false ;
								
							}else if(json.getString("isattschid").equals("1")){
								late_layout.setVisibility(View.VISIBLE);
								off_layout.setVisibility(View.VISIBLE);
								isKQ = true ;
								
							}
						}
					}
				} catch (JSONException e) {
					dismissProgressDialog();
				}
			}
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		}).isKaoQin(myApp.getUserSchool().getSchid(), myApp.getUserSchool().getAreaid(), ISCMCC(KaoqinActivity.this, myApp.getUserSchool().getMobtype()));
	}
	
	
	public void showAlert(final String userName ,final String recordid ,final String apm , final String stuid , String kqstus , int count){
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The dialog is shown first so its window exists before the custom layout replaces its
		// content.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_kaoqin);
		TextView user_name = (TextView)window.findViewById(R.id.user_name);
		user_name.setText(userName);
		final TextView time_str = (TextView)window.findViewById(R.id.time_str);
		final TextView shiyou_str = (TextView)window.findViewById(R.id.shiyou_str);
		// Asynchronous; the time and reason fill in after the dialog is already visible.
		getKaoQinDetail(recordid, apm , time_str ,shiyou_str);
		reason_layout = (RelativeLayout)window.findViewById(R.id.reason_layout);
		kaoqin_image = (ImageView)window.findViewById(R.id.kaoqin_image);
		
		// Order matters: the listener below maps spinner positions in this list to status codes.
		stateList = new ArrayList<String> ();
		if(isKQ){
			stateList.add("正常");
			stateList.add("迟到/早退");
			stateList.add("请假");
			stateList.add("缺勤");
		}else{
			stateList.add("正常");
			stateList.add("缺勤");
		}
		
		Spinner kaoqin_spinner  = (Spinner)window.findViewById(R.id.kaoqin_spinner);
		stateAdapter = new ArrayAdapter<String>(this,R.layout.spinner_text,stateList);  
		stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		kaoqin_spinner.setAdapter(stateAdapter);
		
		// Maps the current code to a position, e.g. with isKQ true "4" selects position 1
		// (late/early); a code not listed leaves position 0. The listener below derives kqstatus
		// from the position, so this preselection also decides what is submitted if the user
		// confirms without changing it.
		if (isKQ){
			if("1".equals(kqstus)){
				kaoqin_spinner.setSelection(0);
			}else if("3".equals(kqstus) || "4".equals(kqstus)){
				kaoqin_spinner.setSelection(1);
			}else if("2".equals(kqstus)){
				kaoqin_spinner.setSelection(2);
			}else if("5".equals(kqstus) ){
				kaoqin_spinner.setSelection(3);
			}
		}else{
			if("1".equals(kqstus)){
				kaoqin_spinner.setSelection(0);
			}else if("5".equals(kqstus)){
				kaoqin_spinner.setSelection(1);
			}
		}
		
		kaoqin_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				if (isKQ){
					if(position == 0){
						kaoqin_image.setBackgroundResource(R.drawable.kaoqin_normal_dapter);
						reason_layout.setVisibility(View.GONE);
						kqstatus = 1 ;
					}else if(position == 1){		
						kaoqin_image.setBackgroundResource(R.drawable.kaoqin_late_dapter);
						reason_layout.setVisibility(View.GONE);
						// With apm "0" the code is 3, with "1" it is 4; any other apm leaves
						// kqstatus at its previous value.
						if("0".equals(apm)){
							kqstatus = 3 ;
						}else if("1".equals(apm)){
							kqstatus = 4 ;
						}	
					}else if(position == 2){
						kaoqin_image.setBackgroundResource(R.drawable.kaoqin_off_dapter);
						// Only leave shows the reason row, though the reason text is sent with
						// every status.
						reason_layout.setVisibility(View.VISIBLE);
						kqstatus = 2 ;
					}else if(position == 3){
						kaoqin_image.setBackgroundResource(R.drawable.kaoqin_absence_dapter);
						reason_layout.setVisibility(View.GONE);
						kqstatus = 5 ;
					}
				}else{
					if(position == 0){
						kaoqin_image.setBackgroundResource(R.drawable.kaoqin_normal_dapter);
						reason_layout.setVisibility(View.GONE);
						kqstatus = 1 ;
					}else if(position == 1){
						kaoqin_image.setBackgroundResource(R.drawable.kaoqin_absence_dapter);
						reason_layout.setVisibility(View.GONE);
						kqstatus = 5 ;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		TextView setting_str = (TextView)window.findViewById(R.id.setting_str);
		setting_str.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//考勤状态变更
				if (recordid!= null && recordid.length() > 0 ) {
					kaoQinForDay(recordid ,apm ,String.valueOf(kqstatus), stuid, shiyou_str.getText().toString().trim());
				}else{
					kaoQinForDay("", apm ,String.valueOf(kqstatus), stuid, shiyou_str.getText().toString().trim());
					
				}
				// The dialog closes at once without waiting for the result, which arrives later as
				// a toast.
				dlg.cancel();
			}
		});
		TextView cancel_str = (TextView)window.findViewById(R.id.cancel_str);
		cancel_str.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		
	}
	
	/**
	 * 提交某学生当天的考勤状态
	 */
	private void kaoQinForDay(String id ,String apm ,String kqstatus ,String stuid ,String shiyou){
		// No progress dialog is shown here; on reCode 0 the list and counts are reloaded through
		// getData so they reflect the new status, and any other reply, a parse error or a failure
		// shows the retry toast.
		new Api(this, new CallBack() {
			
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode") && jsonObject.getInt("reCode") == 0) {
						Toast.makeText(KaoqinActivity.this, "考勤成功", Toast.LENGTH_SHORT).show();
						getData(true);
					}else{
						Toast.makeText(KaoqinActivity.this, "考勤失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(KaoqinActivity.this, "考勤失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(String message) {
				Toast.makeText(KaoqinActivity.this, "考勤失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}).kaoQinForDay(myApp.getUserSchool().getTeacherid(), ((UserClass)kaoqin_class_spinner.getSelectedItem()).getClassid(),
				myApp.getUserSchool().getSchid(), myApp.getUserSchool().getAreaid(), date_str.getText().toString().trim(),
				id, apm, kqstatus, stuid, shiyou, ISCMCC(KaoqinActivity.this, myApp.getUserSchool().getMobtype()));
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the statistics service can track the visible time of
		// the screen.
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	protected static class DatePickerFragment extends DialogFragment
			implements DatePickerDialog.OnDateSetListener {
		private View v;
		private Context context;

		/**
		 * The fragment manager recreates fragments with this constructor, leaving v and context
		 * null until onDateSet restores them.
		 */
		public DatePickerFragment() {
		}

		public DatePickerFragment(Context context, View v) {
			this.v = v;
			this.context = context;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			// The picker always opens on today, not on the date currently shown in date_str.
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {

			// DatePicker months are zero-based, so one is added; values below 10 get a leading
			// zero, e.g. month 2 and day 5 become "03" and "05".
			String monthStr = (month + 1) + "";
			String dayStr = day + "";
			if ((month + 1) < 10) {
				monthStr = "0" + (month + 1);
			}
			if (day < 10) {
				dayStr = "0" + day;
			}
			// Recovers the target after recreation from the host activity, which these casts
			// assume is a KaoqinActivity; the date is then written and the list reloaded for it.
			if (v == null || context == null) {
				context = getActivity();
				v = ((KaoqinActivity) context).date_str;
			}

			((TextView) v).setText(new StringBuilder().append(year).append("-")
					.append(monthStr).append("-").append(dayStr).toString());
			
			Log.i("kaoqin", "------------------");

			((KaoqinActivity) context).getData(true);
		}
	}
}
