/*
 * Lets the user edit the school, class and student name printed on an album page, then saves the
 * page to the server. ensureUi fills the three fields from the "spe" extra. If that entry has no
 * names and no msgid, it fills them from the user's school, the class list and the student's name
 * instead. The save button opens a dialog: one choice saves for this student alone, the other
 * opens ChooseStuActivity with code 202 and saves in onActivityResult. saveAblum updates the entry
 * when it has a msgid and creates one otherwise, then returns the msgid, images and encoded xml as
 * RESULT_OK and finishes.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.vo.HuabaoStatus;
import com.alvalor.teschoolforandroidmobile.vo.StuPostEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentInfoActivity extends BaseActivity{
	
	private EditText schEdit,classEdit,nameEdit;
	private TextView saveTV;
	private ImageButton backButton;
	private String mbname,sceneType,xmlcontent;
	private StuPostEntity spe;
	private HuabaoStatus huabaoStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_info);
		initViews();
		bindListener();
		ensureUi();
	}
	
	private void initViews() {
		schEdit = (EditText) findViewById(R.id.sch_edit);
		classEdit = (EditText) findViewById(R.id.class_edit);
		nameEdit = (EditText) findViewById(R.id.name_edit);
		backButton = (ImageButton) findViewById(R.id.back_button);
		saveTV = (TextView) findViewById(R.id.save_tv);
	}
	
	private void bindListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		saveTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDialog();
			}
		});
		// Limit the school name to two lines of at most 10 characters each
		schEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit is rewritten into at most two lines of ten characters. The rewritten
				// text matches no rewrite branch, so the setText calls below retrigger this
				// watcher only once more, with no further change.
				String content = schEdit.getText().toString();
				String cnt = s.toString();
				// split drops trailing empty strings, so "abc\ndef\n" gives two parts. The check
				// on the last character of content below catches that just-started third line.
				String[] strs = cnt.split("\n");
				if (strs != null && strs.length > 0) {
					if (strs[0].length() <=10) {
						String str1 = strs[0];
						String str2 = "";
						if (strs.length > 1 && strs[1].length() <= 10) {
							str2 = strs[1];
							// Example: pressing Enter after "abc\ndef" sets the text back to
							// "abc\ndef", and any third line is dropped.
							if (strs.length > 2 || (strs.length == 2 && content.substring(content.length() - 1).equals("\n"))) {
								String contents = str1 + "\n" + str2;
								schEdit.setText(contents);
								schEdit.setSelection(contents.length());
							}
						}else if (strs.length > 1) {
							// A second line longer than ten characters keeps only its first ten.
							str2 = strs[1].substring(0, 10);
							String contents = str1 + "\n" + str2;
							schEdit.setText(contents);
							schEdit.setSelection(contents.length());
						}
					}else {
						// A first line over ten characters is wrapped: 25 characters become the
						// first ten, a newline and the next ten. The last five are dropped, along
						// with any later lines.
						String str1 = strs[0].substring(0, 10);
						String str2 = "";
						String contents = "";
						if (strs[0].length() > 20) {
							str2 = strs[0].substring(10, 20);
							contents = str1 + "\n" + str2;
						}else {
							str2 = strs[0].substring(10);
							contents = str1 + "\n" + str2;
						}
						schEdit.setText(contents);
						schEdit.setSelection(contents.length());
					}
					
				}
			}
		});
	
	}
	
	private void ensureUi() {
		spe = (StuPostEntity) getIntent().getSerializableExtra("spe");
		huabaoStatus = (HuabaoStatus) getIntent().getSerializableExtra("huabaoStatus");
		sceneType = getIntent().getStringExtra("scenetype");
		xmlcontent = getIntent().getStringExtra("xmlcontent");
		mbname = getIntent().getStringExtra("mbname");
		if (spe!= null) {			
			// All three names empty means the entry was never named; only then, and only without a
			// msgid, are defaults filled in. An unnamed entry that has a msgid leaves all three
			// fields empty.
			if (spe.getHbxxname().equals("") && spe.getHbbjname().equals("") && spe.getHbxsname().equals("")) {
				if (spe.getMsgid().equals("")) {
					String classStr = "";
					for (int i = 0; i < myApp.getClassList().size(); i++) {
						// Keeps the last matching class name, and stays empty if the class is not
						// in the list.
						if (huabaoStatus.getClassid().equals(myApp.getClassList().get(i).getClassid())) {							
							classStr = myApp.getClassList().get(i).getClassname();
						}
					}
					schEdit.setText(myApp.getUserSchool().getSchname());
					classEdit.setText(classStr);
					nameEdit.setText(huabaoStatus.getStuname());
					return;
				}
			} else {
				try {
					// Stored names are URL-decoded for display and encoded again in saveAblum
					// before sending.
					schEdit.setText(URLDecoder.decode(spe.getHbxxname(),"UTF-8"));
					classEdit.setText(URLDecoder.decode(spe.getHbbjname(), "UTF-8"));
					nameEdit.setText(URLDecoder.decode(spe.getHbxsname(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否将该画报同步到其他学生的画册中？")
		.setNegativeButton("仅该学生", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// An existing msgid means the entry is altered rather than created.
				if (spe.getMsgid().equals("")) {
					saveAblum(huabaoStatus.getJxtcode(), false);
				}else {
					saveAblum(huabaoStatus.getJxtcode(), true);
				}				
			}
		}).setPositiveButton("选择学生", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(StudentInfoActivity.this, ChooseStuActivity.class);
				intent.putExtra("classid", huabaoStatus.getClassid());
				intent.putExtra("jxtcode", huabaoStatus.getJxtcode());
				intent.putExtra("msgid", spe.getMsgid());
				// ChooseStuActivity receives the class, this student's code and the msgid; its
				// result is handled in onActivityResult.
				startActivityForResult(intent, 202);			
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	private void saveAblum(String alljxtcode,boolean isChange) {
		try {
			// When called from onActivityResult this is the comma-joined list, so its commas are
			// sent percent-encoded. If encoding fails, the raw value is kept.
			alljxtcode = URLEncoder.encode(alljxtcode, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String sch = "",cla = "",stu = "";
		try {
			sch = URLEncoder.encode(schEdit.getText().toString(), "UTF-8");
			cla = URLEncoder.encode(classEdit.getText().toString(),"UTF-8");
			stu = URLEncoder.encode(nameEdit.getText().toString(),"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		showProgressDialog();
		String classname = "";
		// Looks up the class name for the request by class id and stops at the first match; it
		// stays empty if none matches.
		for (int i = 0; i < myApp.getClassList().size(); i++) {
			if (myApp.getClassList().get(i).getClassid().equals(huabaoStatus.getClassid())) {
				classname = myApp.getClassList().get(i).getClassname();
				break;
			}
		}
		
		String encodedXml = xmlcontent;
		try {
			// The encoded text is what is sent and returned to the caller; the field keeps
			// the plain text.
			encodedXml = URLEncoder.encode(xmlcontent,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String temp = encodedXml;
		Api api = new Api(this, new CallBack() {
			
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				Log.i("saveablum", response);
				try {
					JSONObject obj = new JSONObject(response);
					JSONArray jsonArray = obj.getJSONArray("reObj");
					// Only the first element of reObj is read. Its msgid, imglist and lshimg go
					// back to the caller, along with the mbname that was received.
					JSONObject object = jsonArray.getJSONObject(0);
					Intent intent = new Intent(StudentInfoActivity.this, HuabaoOverViewActivity.class);
					intent.putExtra("msgid", object.getString("msgid"));
					intent.putExtra("imglist", object.getString("imglist"));
					intent.putExtra("lshimg", object.getString("lshimg"));
					intent.putExtra("mbname",mbname);
					intent.putExtra("xmlcontent",temp);
					setResult(RESULT_OK,intent);
					// A JSON error leaves this screen open with the progress dialog already
					// dismissed.
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(String message) {
				// On failure only the dialog is closed, and the screen stays open with its fields.
				dismissProgressDialog();
				}
			}
		);
		// Both calls send the encoded xml, the names and the recipient list. The create call also
		// passes this student's own code first.
		if (isChange) {
			api.alterAblumToService(spe.getMsgid(),  myApp.getUserSchool().getTeacherid(),myApp.getUserSchool().getSchid(), huabaoStatus.getClassid(),
					classname, temp, sceneType, alljxtcode,  myApp.getUserSchool().getAreaid(), stu, cla, sch, ISCMCC(StudentInfoActivity.this, myApp.getUserSchool().getMobtype()));
		}else {
			api.sendAblumToService(huabaoStatus.getJxtcode(), myApp.getUserSchool().getTeacherid(), myApp.getUserSchool().getSchid(),
					huabaoStatus.getClassid(), classname, temp, sceneType, alljxtcode, myApp.getUserSchool().getAreaid(), stu, cla, sch, ISCMCC(StudentInfoActivity.this, myApp.getUserSchool().getMobtype()));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 202:
			// Null data means ChooseStuActivity returned without a result, and nothing is saved;
			// the result code is not checked.
			if (data!= null) {
				@SuppressWarnings("unchecked")
				ArrayList<String> jxtCodes = (ArrayList<String>) data.getSerializableExtra("jxtCodes");
				// Starts from this student's code and appends each chosen code after a comma, so
				// code A with choices B and C gives "A,B,C". An empty starting code gets no
				// leading comma.
				String alljxtcode = huabaoStatus.getJxtcode();
				for (int i = 0; i < jxtCodes.size(); i++) {
					if (!alljxtcode.equals("")) {
						alljxtcode = alljxtcode + ",";
					}
					alljxtcode = alljxtcode + jxtCodes.get(i);
				}
				if (spe.getMsgid().equals("")) {
					saveAblum(alljxtcode, false);
				}else {
					saveAblum(alljxtcode, true);
				}
			}
			break;
		default:
			break;
		}
	}

}
