/*
 * Shows and submits a teacher's bank card details. On start it fetches two things in parallel: the
 * list of bank types for the spinner, and any card already on record. It masks the stored ID and
 * card numbers for display and chooses a layout based on whether a card exists and on the day of
 * the month. Two submit buttons share the same field checks, confirm dialog and request body;
 * be_sure sends personInfo with flag "0" and sure_edit_my_info sends it with flag "1". The
 * unmasked values are kept in fields so that editing can put them back into the inputs before a
 * resubmit.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.vo.BankCardInfoBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBankCardActivity extends BaseActivity{
	/**
	 * Inputs for holder name, ID number, card number and branch name; after loading they may hold
	 * masked text rather than the real values.
	 */
	private EditText openaccountedit,cardaccountedit,bank_accountedit,bank_nameedit;
	private RelativeLayout true_name,true_name_other,check_account,repalce_account,otherBank;
	private TextView xiugai_gaoliang,xiugai,edit_my_info,per_count,be_sure,add_bankcard,bankname;
	private ImageButton back_button;
	private ImageView att_imgview,att_imgview_other;
	/**
	 * myIdCard, myBankCard and myBankName hold the unmasked values from the server, and the new*
	 * strings hold the masked pieces built for display; bank_select is recomputed on every submit.
	 */
	private String bank_account,card,day,name,bank_select,newSubBankCard,newBankCard,newIdCard,newSubIdCard,myBankName,myBankCard,myIdCard;
	private EditText otherBankName;
	private TextView sure_edit_my_info;
	private InputMethodManager imm; 
	private Pattern patternSfzhm1,patternYhkhm,patternSfzhm2;
	private Matcher matcherSfzhm1,matcherYhkhm,matcherSfzhm2;
	/**
	 * Day of the month (1 to 31) at creation time; getBankInfo compares it with 10 to decide
	 * whether editing is offered.
	 */
	private int currentDay;
	private SimpleDateFormat sdf;
	private Spinner bankNameSelect;
	private ArrayAdapter<String> adapter;
	private String[] bank_Name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbankcard);
		imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		openaccountedit=(EditText)findViewById(R.id.openaccountedit);
		cardaccountedit=(EditText)findViewById(R.id.cardaccountedit);
		bank_accountedit=(EditText)findViewById(R.id.bank_accountedit);
		bank_nameedit=(EditText)findViewById(R.id.bank_nameedit);
		true_name=(RelativeLayout)findViewById(R.id.true_name);
		true_name_other=(RelativeLayout)findViewById(R.id.true_name_other);
		check_account=(RelativeLayout)findViewById(R.id.check_account);
		xiugai_gaoliang=(TextView)findViewById(R.id.xiugai_gaoliang);
		xiugai=(TextView)findViewById(R.id.xiugai);
		att_imgview=(ImageView)findViewById(R.id.att_imgview);
		att_imgview_other=(ImageView)findViewById(R.id.att_imgview_other);
		edit_my_info=(TextView)findViewById(R.id.edit_my_info);
		per_count=(TextView)findViewById(R.id.per_count);
		repalce_account=(RelativeLayout)findViewById(R.id.repalce_account);
		be_sure=(TextView)findViewById(R.id.be_sure);
		add_bankcard=(TextView)findViewById(R.id.add_bankcard);
		bankname=(TextView)findViewById(R.id.bankname);
		otherBank=(RelativeLayout)findViewById(R.id.otherBank);
		otherBankName=(EditText)findViewById(R.id.otherBankName);
		bankNameSelect=(Spinner)findViewById(R.id.bankNameSelect);
		// Formatting with "dd" and parsing yields only the day number, e.g. the 15th gives "15",
		// and that becomes 15.
		sdf=new SimpleDateFormat("dd");
		day = sdf.format(new Date());
		currentDay = Integer.parseInt(day);
		sure_edit_my_info=(TextView)findViewById(R.id.sure_edit_my_info);
		// The spinner list and the card record load asynchronously and can arrive in either order,
		// which is why code that touches adapter checks it first.
		getBankName();
		sure_edit_my_info.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Checks run in order and only the first empty field is reported; the custom bank
				// name is required only when the spinner shows the "其他" entry.
				if("".equals(openaccountedit.getText().toString().trim())){
					Toast.makeText(AddBankCardActivity.this,"请填写真实姓名",Toast.LENGTH_SHORT).show();
				}else if("".equals(cardaccountedit.getText().toString().trim())){
					Toast.makeText(AddBankCardActivity.this,"请填写身份证号码",Toast.LENGTH_SHORT).show();
				}else if("".equals(bank_accountedit.getText().toString().trim())){
					Toast.makeText(AddBankCardActivity.this,"请填写银行卡号",Toast.LENGTH_SHORT).show();
				}else if("".equals(otherBankName.getText().toString().trim())&&("其他".equals(bankNameSelect.getSelectedItem().toString()))){
					Toast.makeText(AddBankCardActivity.this,"请填写银行类型",Toast.LENGTH_SHORT).show();
				}
				else {
					// Editing path: it confirms first, then submits with flag "1" and finishes on
					// success.
					getPersonInfo1();
				}
			}
		});

		back_button=(ImageButton)findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		be_sure.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Same checks as the edit button; this path is for adding a card and submits with
				// flag "0".
				if("".equals(openaccountedit.getText().toString().trim())){
					Toast.makeText(AddBankCardActivity.this,"请填写真实姓名",Toast.LENGTH_SHORT).show();
				}else if("".equals(cardaccountedit.getText().toString().trim())){
					Toast.makeText(AddBankCardActivity.this,"请填写身份证号码",Toast.LENGTH_SHORT).show();
				}else if("".equals(bank_accountedit.getText().toString().trim())){
					Toast.makeText(AddBankCardActivity.this,"请填写银行卡号",Toast.LENGTH_SHORT).show();
				}
				else if("".equals(otherBankName.getText().toString().trim())&&("其他".equals(bankNameSelect.getSelectedItem().toString()))){
					Toast.makeText(AddBankCardActivity.this,"请填写银行类型",Toast.LENGTH_SHORT).show();
				}else{
					getPersonInfo();

				}
			}
		});
		edit_my_info.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Switches to edit mode: the read-only bank label is swapped for the spinner and
				// the inputs become focusable.
				edit_my_info.setVisibility(View.GONE);
				bankname.setVisibility(View.GONE);
				bankNameSelect.setVisibility(View.VISIBLE);
				openaccountedit.setFocusable(true);
				openaccountedit.setFocusableInTouchMode(true);
				openaccountedit.requestFocus();
				cardaccountedit.setFocusable(true);
				cardaccountedit.setFocusableInTouchMode(true);
				bank_accountedit.setFocusable(true);
				bank_accountedit.setFocusableInTouchMode(true);
				bank_nameedit.setFocusable(true);
				bank_nameedit.setFocusableInTouchMode(true);
				sure_edit_my_info.setVisibility(View.VISIBLE);
				// Replaces the masked text shown by getBankInfo with the unmasked values, so the
				// submit sends real numbers rather than asterisks.
				cardaccountedit.setText(myIdCard);
				bank_accountedit.setText(myBankCard);
				bank_nameedit.setText(myBankName);
				// The adapter is null until getBankName succeeds, so the spinner is preset only
				// once the list exists.
				if(adapter!=null){
					// A stored type missing from the list (pos is -1) selects "其他" and copies the
					// type into the custom name field; a listed type selects itself and clears
					// that field.
					int pos=adapter.getPosition(bankname.getText().toString());
					bankNameSelect.setSelection(pos<0?adapter.getPosition("其他"):pos);
					otherBankName.setText(pos<0?bankname.getText():"");
				}

			}
		});
		getBankInfo();

		bankNameSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Shows the custom bank name row only for the "其他" entry. This listener also fires
				// on setSelection from the edit button, which keeps the row's visibility matched
				// to the preset choice.
				if(adapter.getItem(pos).toString().equalsIgnoreCase("其他")){
					otherBank.setVisibility(View.VISIBLE);
					otherBankName.setFocusable(true);
					otherBankName.setFocusableInTouchMode(true);
				}else{
					otherBank.setVisibility(View.GONE);
					otherBankName.setFocusable(false);
					otherBankName.setFocusableInTouchMode(false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}
	/**
	 * Loads the card on record via teaAccount, fills the inputs, and picks one of three layouts
	 * from reCount and currentDay.
	 */
	public void getBankInfo(){
		showProgressDialog();
		new Api(this, new CallBack(){
			@Override
			public void onSuccess(String data) {
				Log.i("responsemieq",data);
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(data);
					// Each record in reObj overwrites the same inputs and fields, so when several
					// come back the last one's values remain.
					JSONArray jsonArray = jsonObject.getJSONArray("reObj");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						Gson gson = new Gson();
						BankCardInfoBean bankCardInfoBean = gson.fromJson(jsonObject2.toString(), BankCardInfoBean.class);
						myIdCard=bankCardInfoBean.getShefenzhengno();
						// Mask the middle part of the ID number
						if(myIdCard.length()>7){
							newIdCard=bankCardInfoBean.getShefenzhengno().substring(3,myIdCard.length()-4);
							String newIdCard1 = "";
							for(int j=0;j<newIdCard.length();j++){
								newIdCard1=newIdCard1+"*";
							}
							newSubIdCard=bankCardInfoBean.getShefenzhengno().replace(newIdCard, newIdCard1);
							cardaccountedit.setText(newSubIdCard);
						}else{
							cardaccountedit.setText(myIdCard);
						}
						openaccountedit.setText(bankCardInfoBean.getCardusername());
						bankname.setText(bankCardInfoBean.getCardtype());
						myBankName=bankCardInfoBean.getCard_adress();
						bank_nameedit.setText(myBankName);
						myBankCard=bankCardInfoBean.getCarid();
						// Mask the middle part of the card number
						if(myBankCard.length()>7){
							newBankCard=bankCardInfoBean.getCarid().substring(4,myBankCard.length()-3);
							String newBankCard1 = "";
							for(int j=0;j<newBankCard.length();j++){
								newBankCard1=newBankCard1+"*";
							}
							newSubBankCard=bankCardInfoBean.getCarid().replace(newBankCard, "*********");
							bank_accountedit.setText(newSubBankCard);
						}else{
							bank_accountedit.setText(myBankCard);
						}
					}
					// A reCount of "0" means no card is stored, so the empty form is shown with
					// the spinner for choosing a bank.
					if("0".equals(jsonObject.getString("reCount"))){
						true_name.setVisibility(View.VISIBLE);
						true_name_other.setVisibility(View.VISIBLE);
						check_account.setVisibility(View.VISIBLE);
						bankname.setVisibility(View.GONE);
						bankNameSelect.setVisibility(View.VISIBLE);
					}else{
						// After the 10th of the month (e.g. on the 15th) the stored card is
						// read-only and the edit button is hidden. On days 1 to 10 the edit button
						// is shown instead.
						if(10<currentDay){
							att_imgview_other.setVisibility(View.VISIBLE);
							att_imgview.setVisibility(View.GONE);
							xiugai_gaoliang.setVisibility(View.VISIBLE);
							xiugai.setVisibility(View.GONE);
							true_name.setVisibility(View.VISIBLE);
							true_name_other.setVisibility(View.VISIBLE);
							check_account.setVisibility(View.VISIBLE);
							be_sure.setVisibility(View.GONE);
							add_bankcard.setVisibility(View.GONE);
							edit_my_info.setVisibility(View.GONE);
							per_count.setVisibility(View.VISIBLE);
							repalce_account.setVisibility(View.VISIBLE);
							xiugai_gaoliang.setVisibility(View.VISIBLE);
							openaccountedit.setFocusable(false);
							openaccountedit.setFocusableInTouchMode(false);
							cardaccountedit.setFocusable(false);
							cardaccountedit.setFocusableInTouchMode(false);
							bank_accountedit.setFocusable(false);
							bank_accountedit.setFocusableInTouchMode(false);
							bank_nameedit.setFocusable(false);
							bank_nameedit.setFocusableInTouchMode(false);
						}else{
							true_name.setVisibility(View.VISIBLE);
							true_name_other.setVisibility(View.VISIBLE);
							check_account.setVisibility(View.VISIBLE);
							be_sure.setVisibility(View.GONE);
							add_bankcard.setVisibility(View.GONE);
							edit_my_info.setVisibility(View.VISIBLE);
							per_count.setVisibility(View.VISIBLE);
							repalce_account.setVisibility(View.VISIBLE);
							openaccountedit.setFocusable(false);
							openaccountedit.setFocusableInTouchMode(false);
							cardaccountedit.setFocusable(false);
							cardaccountedit.setFocusableInTouchMode(false);
							bank_accountedit.setFocusable(false);
							bank_accountedit.setFocusableInTouchMode(false);
							bank_nameedit.setFocusable(false);
							bank_nameedit.setFocusableInTouchMode(false);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String msg) {
				dismissProgressDialog();
				Toast.makeText(AddBankCardActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
			}
		}).teaAccount(USERSCHOOL.getSchid()
				,USERSCHOOL.getTeacherid()
				,USERSCHOOL.getAreaid()
				,ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	/**
	 * Fetches the bank types as one string joined by "、", splits it, and binds the pieces to the
	 * spinner.
	 */
	public void getBankName(){
		showProgressDialog();
		new Api(this, new CallBack(){
			@Override
			public void onSuccess(String data){
				Log.i("responsemieq",data);
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(data);
					JSONArray jsonArray = jsonObject.getJSONArray("reObj");
					// Only the first element of reObj is read for bank_type.
					JSONObject jsonObject2 = jsonArray.getJSONObject(0);
					String bank_type=jsonObject2.getString("bank_type");
					bank_Name=bank_type.split("、");
					adapter = new ArrayAdapter<String>
					(AddBankCardActivity.this, android.R.layout.simple_spinner_item, bank_Name);	
					adapter.setDropDownViewResource
					(android.R.layout.simple_spinner_dropdown_item); 	bankNameSelect.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}

			@Override
			public void onFailure(String msg) {
				dismissProgressDialog();
				Toast.makeText(AddBankCardActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
			}
		}).BankName(USERSCHOOL.getSchid()
				,USERSCHOOL.getTeacherid()
				,USERSCHOOL.getAreaid()
				,ISCMCC(this, myApp.getUserSchool().getMobtype()));
	}
	/**
	 * Confirm dialog for the add path; only the positive button sends anything, and cancel just
	 * closes it.
	 */
	public void getPersonInfo(){
		AlertDialog.Builder message = new AlertDialog.Builder(this);
		message.setMessage("请仔细核对您的信息，信息有误将影响您及时收到款项");
		message.setTitle("系统提示");
		message.setNegativeButton("取消",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		message.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestHttp();
			}
		});
		message.create().show();
	}
	/**
	 * Submits the form with flag "0". The bank type comes from the custom field when its row is
	 * visible, otherwise from the spinner selection.
	 */
	public void requestHttp(){
		if(otherBank.getVisibility()==View.VISIBLE){
			bank_select=	otherBankName.getText().toString().trim();
		}else{
			bank_select=	bankNameSelect.getSelectedItem().toString();
		}
		showProgressDialog();
		// UTF-8 is a charset every Java platform must support, so the catch only satisfies the
		// checked exception.
		try {
			new Api(this, new CallBack(){
				@Override
				public void onSuccess(String data) {
					dismissProgressDialog();

					Toast.makeText(AddBankCardActivity.this,"信息提交成功",Toast.LENGTH_SHORT).show();
					// Closes the screen only on success; on failure the inputs stay for a retry.
					finish();
				}
				@Override
				public void onFailure(String msg) {
					dismissProgressDialog();
					Toast.makeText(AddBankCardActivity.this,"信息提交失败",Toast.LENGTH_SHORT).show();
				}
			}).personInfo(USERSCHOOL.getSchid(), USERSCHOOL.getTeacherid(), USERSCHOOL.getAreaid()
					,openaccountedit.getText().toString().trim(),cardaccountedit.getText().toString().trim()
					,URLEncoder.encode(bank_select,"UTF-8")
					,URLEncoder.encode(bank_nameedit.getText().toString(),"UTF-8")
					,bank_accountedit.getText().toString().trim(),"0","",ISCMCC(this, myApp.getUserSchool().getMobtype()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Confirm dialog for the edit path, identical to getPersonInfo except that it leads to
	 * requestHttp1.
	 */
	public void getPersonInfo1(){
		AlertDialog.Builder message = new AlertDialog.Builder(this);
		message.setMessage("请仔细核对您的信息，信息有误将影响您及时收到款项");
		message.setTitle("系统提示");
		message.setNegativeButton("取消",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		message.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestHttp1();
			}
		});
		message.create().show();
	}
	/**
	 * Same request as requestHttp but with flag "1".
	 */
	public void requestHttp1(){
		if(otherBank.getVisibility()==View.VISIBLE){
			bank_select=	otherBankName.getText().toString().trim();
		}else{
			bank_select=	bankNameSelect.getSelectedItem().toString();
		}
		showProgressDialog();
		try {
			new Api(this, new CallBack(){
				@Override
				public void onSuccess(String data) {
					dismissProgressDialog();
					// Returns the inputs to read-only state before finish closes the activity.
					edit_my_info.setVisibility(View.VISIBLE);
					openaccountedit.setFocusable(false);
					openaccountedit.setFocusableInTouchMode(false);
					cardaccountedit.setFocusable(false);
					cardaccountedit.setFocusableInTouchMode(false);
					bank_accountedit.setFocusable(false);
					bank_accountedit.setFocusableInTouchMode(false);
					sure_edit_my_info.setVisibility(View.GONE);
					otherBank.setVisibility(View.GONE);
					Toast.makeText(AddBankCardActivity.this,"信息提交成功",Toast.LENGTH_SHORT).show();
					finish();
				}
				@Override
				public void onFailure(String msg) {
					dismissProgressDialog();
					Toast.makeText(AddBankCardActivity.this,"信息提交失败",Toast.LENGTH_SHORT).show();
				}
			}).personInfo(USERSCHOOL.getSchid(), USERSCHOOL.getTeacherid(), USERSCHOOL.getAreaid()
					,openaccountedit.getText().toString().trim(),cardaccountedit.getText().toString().trim()
					,URLEncoder.encode(bank_select,"UTF-8")
					,URLEncoder.encode(bank_nameedit.getText().toString(),"UTF-8")
					,bank_accountedit.getText().toString().trim(),"1","",ISCMCC(this, myApp.getUserSchool().getMobtype()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {  
		// Touches not consumed by a child view land here, so tapping empty space hides the
		// keyboard of whichever view holds focus.
		if(event.getAction()  == MotionEvent.ACTION_DOWN)  {
			if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null)  {
				// 隐藏软键盘  
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),2);
			}  
		}  
		// Delegates to the default handling so the touch's return value is unchanged.
		return super.onTouchEvent(event);  
	} 
}
