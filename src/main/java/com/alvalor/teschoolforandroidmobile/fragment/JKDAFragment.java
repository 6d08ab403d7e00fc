/*
 * Lets the user pick a class from a spinner and shows that class's students in a grid, with a
 * detail screen for a chosen student. onCreateView finds the views, binds listeners, then fills
 * the adapters. The spinner reports its selection once its list is non-empty, and each new
 * selection calls getData for that class. getData shows the shared progress dialog, and its
 * callbacks dismiss it and refill stuInfos in place. showDetail passes a student and the selected
 * class to the detail activity.
 */
package com.alvalor.teschoolforandroidmobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.activity.JKDADetailActivity;
import com.alvalor.teschoolforandroidmobile.adapter.StuGridviewAdapter;
import com.alvalor.teschoolforandroidmobile.vo.StuInfo;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名称：JKDAFragment.java
 */
public class JKDAFragment extends BaseFragment {
	private View fragView;
	private ImageButton back_button;
	private GridView gridview;
	private Spinner class_spinner;
	private ArrayAdapter<UserClass> spinner_adapter;
	private ArrayList<StuInfo> stuInfos;
	private StuGridviewAdapter stuGridviewAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_jkda, container, false);
		initView();
		bindListener();
		// ensureUI runs after bindListener, so the selection listener is already set when the
		// spinner receives its items.
		ensureUI();
		return fragView;
	}

	private void initView() {
		back_button = (ImageButton) fragView.findViewById(R.id.back_button);
		gridview = (GridView) fragView.findViewById(R.id.gridview);
		class_spinner = (Spinner) fragView
				.findViewById(R.id.kaoqin_class_spinner);
	}

	private void bindListener() {
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the host activity and replaces the default transition with a
				// left-to-right slide.
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);

			}
		});

		class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Each new selection, including the first one reported, starts a fresh request for
				// the selected class.
				getData();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
	}

	private void ensureUI() {
		stuInfos = new ArrayList<StuInfo>();
		stuGridviewAdapter = new StuGridviewAdapter(getActivity(), stuInfos);
		// The grid adapter is given this fragment, which exposes the public showDetail.
		stuGridviewAdapter.setFCtontext(this);
		gridview.setAdapter(stuGridviewAdapter);
		spinner_adapter = new ArrayAdapter<UserClass>(getActivity(),
				android.R.layout.simple_spinner_item, myApp.getClassList());
		spinner_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		class_spinner.setAdapter(spinner_adapter);
	}

	protected void getData() {
		// The dialog stays up until one of the callbacks below dismisses it.
		showProgressDialog();
		Api api = new Api(getActivity(), new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				// The grid is emptied and redrawn before parsing, so it stays empty when the
				// response has a non-zero reCode or does not parse.
				stuInfos.clear();
				stuGridviewAdapter.notifyDataSetChanged();
				StuInfo si;
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("reObj");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jObject = jsonArray.getJSONObject(i);
							si = new StuInfo();
							// Each field is set only if its key is present, so missing keys leave
							// the new StuInfo's own default.
							if (jObject.has("userid"))
								si.setUserid(jObject.getString("userid"));
							if (jObject.has("username"))
								si.setUsername(jObject.getString("username"));
							if (jObject.has("userimg"))
								si.setUserimg(jObject.getString("userimg"));
							if (jObject.has("jxtcode"))
								si.setJxtcode(jObject.getString("jxtcode"));
							stuInfos.add(si);
						}
						stuGridviewAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String message) {
				// On failure the dialog is hidden and stuInfos is left unchanged, so the grid
				// keeps the previous students.
				dismissProgressDialog();
			}
		});
		// The selected class is read three times and must be non-null. Teacher id and mobtype come
		// from the user's school, and the ISCMCC flag comes last.
		api.getStuForJKDA(myApp.getUserSchool().getTeacherid(),
				((UserClass) class_spinner.getSelectedItem()).getSchid(),
				((UserClass) class_spinner.getSelectedItem()).getClassid(),
				((UserClass) class_spinner.getSelectedItem()).getAreaid(),
				ISCMCC(getActivity(), myApp.getUserSchool().getMobtype()));
	}

	public void showDetail(StuInfo si) {
		Intent intent = new Intent(getActivity(),
				JKDADetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("stuinfo", si);
		// The class is taken from the spinner at tap time, not stored with the student.
		bundle.putSerializable("userclass", (UserClass) class_spinner.getSelectedItem());
		intent.putExtras(bundle);
		startActivity(intent);

	}

}
