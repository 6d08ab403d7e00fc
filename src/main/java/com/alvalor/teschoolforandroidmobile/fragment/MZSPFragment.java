/*
 * Shows a list of entries for the class picked in the title spinner, and lets the user open one,
 * view its pictures, delete it or publish a new one. The spinner's selection listener drives
 * loading: each selection calls getData, which asks Api for the list and refills mzspInfos, the
 * list that MZSPListAdapter also holds. The adapter gets this fragment through setFContext, so it
 * can call back into the public showPictures and showDelMZSPDialog. A successful delete reloads
 * the list. A publish that returns under SENDMZSP with result "OK" or "HALFOK" reloads it too.
 * myApp, ISCMCC and the progress dialog come from BaseFragment.
 */
package com.alvalor.teschoolforandroidmobile.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalor.child.activity.R;
import com.alvalor.client.Api;
import com.alvalor.client.CallBack;
import com.alvalor.teschoolforandroidmobile.activity.FBSPActivity;
import com.alvalor.teschoolforandroidmobile.activity.JKYZActivity;
import com.alvalor.teschoolforandroidmobile.activity.MZSPDetailActivity;
import com.alvalor.teschoolforandroidmobile.activity.NewDynamicActivity;
import com.alvalor.teschoolforandroidmobile.activity.ShowPictureActivity;
import com.alvalor.teschoolforandroidmobile.adapter.MZSPListAdapter;
import com.alvalor.teschoolforandroidmobile.vo.MZSPInfo;
import com.alvalor.teschoolforandroidmobile.vo.Photo;
import com.alvalor.teschoolforandroidmobile.vo.UserClass;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MZSPFragment extends BaseFragment {

	/**
	 * Request code for FBSPActivity; onActivityResult only acts on results that carry this code.
	 */
	private static final int SENDMZSP = 5001;
	private View fragView;
	private ImageButton back_button;
	private ListView body_list;
	/**
	 * The adapter holds this same instance, so getData clears and refills it in place rather than
	 * replacing it; a new list would not reach the adapter.
	 */
	private ArrayList<MZSPInfo> mzspInfos;
	private MZSPListAdapter mzspListAdapter;
	/**
	 * mFlag and mNum stay "0" in this class and only reach the adapter's constructor.
	 */
	private String mFlag = "0";
	private String mNum = "0";
	private Spinner title_spinner;
	private ArrayAdapter<UserClass> spinner_adapter;
	private TextView send_str;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_mzsp, container, false);
		// initView must run first, because bindListener and ensureUI use the views it looks up.
		initView();
		bindListener();
		ensureUI();
		return fragView;
	}

	/** ********************* 初始化 ************************** */

	private void initView() {
		back_button = (ImageButton) fragView.findViewById(R.id.back_button);
		body_list = (ListView) fragView.findViewById(R.id.body_list);
		title_spinner = (Spinner) fragView.findViewById(R.id.title_spinner);
		send_str = (TextView) fragView.findViewById(R.id.send_str);
	}

	private void bindListener() {
		// 返回键
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});

		body_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						MZSPDetailActivity.class);
				Bundle bundle = new Bundle();
				// A plain ListView has no header row, so the click position indexes mzspInfos
				// directly.
				bundle.putSerializable("mzspinfo", (Serializable) mzspInfos.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});

		// 班级切换
		title_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// This also fires for the spinner's first selection after ensureUI sets its
				// adapter, which gives the first load.
				getData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// 发布名方配食谱
		send_str.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), FBSPActivity.class);
				// The reply comes back to onActivityResult under SENDMZSP.
				startActivityForResult(intent, SENDMZSP);
			}
		});
	}

	/** ********************* 功能 ************************** */

	private void ensureUI() {
		// This must exist before the adapter is built, because the adapter is handed this exact
		// list.
		mzspInfos = new ArrayList<MZSPInfo>();

		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		mzspListAdapter = new MZSPListAdapter(getActivity(), mzspInfos, width,
				height, mFlag, mNum, myApp.getUserSchool().getMobtype());
		mzspListAdapter.setFContext(this);
		body_list.setAdapter(mzspListAdapter);

		// spinner初始化
		spinner_adapter = new ArrayAdapter<UserClass>(getActivity(),
				R.layout.bjkj_spinner_item, myApp.getClassList());
		spinner_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		title_spinner.setAdapter(spinner_adapter);

	}

	/**
	 * Loads the list for the selected class and replaces the current rows. The progress dialog
	 * shown here is closed in every callback path.
	 */
	private void getData() {
		showProgressDialog();
		Api api = new Api(getActivity(), new CallBack() {

			@Override
			public void onSuccess(String response) {

				dismissProgressDialog();
				// The list is cleared as soon as any response arrives, so rows from the previous
				// class vanish even when the reply has a non-zero reCode or fails to parse.
				// onFailure leaves the old rows in place.
				mzspInfos.clear();
				mzspListAdapter.notifyDataSetChanged();

				Log.i("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// If reCode is missing or non-zero, nothing is added and no message is shown,
					// so the list stays empty.
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("reObj");
						for (int i = 0; i < jsonArray.length(); i++) {
							MZSPInfo mi = new MZSPInfo();
							JSONObject jObject = jsonArray.getJSONObject(i);
							// Every key is optional; a missing key leaves that MZSPInfo property
							// unset instead of failing the whole row.
							if (jObject.has("rownumber")) {
								mi.setRownumber(jObject.getString("rownumber"));
							}
							if (jObject.has("themname")) {
								mi.setThemname(jObject.getString("themname"));
							}
							if (jObject.has("msgid")) {
								mi.setMsgid(jObject.getString("msgid"));
							}
							if (jObject.has("content")) {
								mi.setContent(jObject.getString("content"));
							}
							if (jObject.has("recvid")) {
								mi.setRecvid(jObject.getString("recvid"));
							}
							if (jObject.has("recvname")) {
								mi.setRecvname(jObject.getString("recvname"));
							}

							if (jObject.has("addtime")) {
								mi.setAddtime(jObject.getString("addtime"));
							}
							// Only entries that have imgURL are kept, so an array of 3 objects
							// with one lacking imgURL gives a list of 2 URLs.
							if (jObject.has("imagelist")) {
								JSONArray jArray = jObject
										.getJSONArray("imagelist");
								ArrayList<String> list = new ArrayList<String>();
								for (int j = 0; j < jArray.length(); j++) {
									if (jArray.getJSONObject(j).has("imgURL")) {
										list.add(jArray.getJSONObject(j)
												.getString("imgURL"));
									}
								}
								mi.setImagelist(list);
							}
							if (jObject.has("lshowimg")) {
								JSONArray jArray = jObject
										.getJSONArray("lshowimg");
								ArrayList<String> list = new ArrayList<String>();
								for (int j = 0; j < jArray.length(); j++) {
									if (jArray.getJSONObject(j).has("imgURL")) {
										list.add(jArray.getJSONObject(j)
												.getString("imgURL"));
									}
								}
								mi.setLshowimg(list);
							}
							if (jObject.has("username")) {
								mi.setUsername(jObject.getString("username"));
							}
							if (jObject.has("userimg")) {
								mi.setUserimg(jObject.getString("userimg"));
							}
							if (jObject.has("jxtcode")) {
								mi.setJxtcode(jObject.getString("jxtcode"));
							}

							mzspInfos.add(mi);
						}
						// The empty-list toast only appears when reCode is 0 and reObj has no
						// rows.
						if (mzspInfos.size() == 0) {
							Toast.makeText(getActivity(), "暂无食谱内容",
									Toast.LENGTH_SHORT).show();
						}
						mzspListAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					dismissProgressDialog();
				}

			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}

		});

		// The arguments are teacher id, school id, the selected class id, area id, the fixed
		// strings "1000" and "1", and the ISCMCC flag worked out from the current network and
		// mobtype.
		api.getMZSPList(myApp.getUserSchool().getTeacherid(), myApp
				.getUserSchool().getSchid(),
				((UserClass) title_spinner.getSelectedItem()).getClassid(),
				myApp.getUserSchool().getAreaid(), "1000", "1",
				ISCMCC(getActivity(), myApp.getUserSchool().getMobtype()));
	}

	/**
	 * Wraps each URL in a Photo, with the URL as both the second and third constructor argument,
	 * and passes count to ShowPictureActivity unchanged.
	 */
	public void showPictures(ArrayList<String> list, int count) {
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for (int j = 0; j < list.size(); j++) {
			Photo p = new Photo("", list.get(j), list.get(j), "", "");
			photos.add(p);
		}
		Intent intent = new Intent();
		intent.setClass(getActivity(), ShowPictureActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("photoList", photos);
		b.putInt("count", count);
		intent.putExtras(b);
		startActivity(intent);
	}

	public void showDelMZSPDialog(final String msgid) {
		// Only the positive button deletes; the negative button has a null listener and just
		// closes the dialog.
		new AlertDialog.Builder(getActivity())
				.setTitle("系统提示")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("您是否要删除该食谱？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								delMZSP(msgid);

							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * Sends the delete for msgid. On reCode 0 it reloads through getData, which opens its own
	 * progress dialog. Any other reCode, a parse error or a failure only shows the error toast and
	 * leaves the list as it is.
	 */
	private void delMZSP(final String msgid) {
		showProgressDialog();
		Api api = new Api(getActivity(), new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("reCode")
							&& jsonObject.getInt("reCode") == 0) {
						Toast.makeText(getActivity(), "食谱删除成功",
								Toast.LENGTH_SHORT).show();
						getData();
					} else {
						Toast.makeText(getActivity(), "操作失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getActivity(), "操作失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Toast.makeText(getActivity(), "操作失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		});
		api.delMZSP(myApp.getUserSchool().getTeacherid(), msgid, myApp
				.getUserSchool().getAreaid(),
				ISCMCC(getActivity(), myApp.getUserSchool().getMobtype()));
	}

	/** ********************* 处理发布食谱的返回结果 ************************** */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SENDMZSP:
			// When data is null, result is null and neither branch below matches, so the result is
			// ignored.
			String result = data == null ? null : data.getStringExtra("result");
			if (resultCode == NewDynamicActivity.DYNAMIC_RESULT_OK
					&& "HALFOK".equals(result)) {
				getData();
			} else if (resultCode == NewDynamicActivity.DYNAMIC_RESULT_OK
					&& "OK".equals(result)) {
				// "OK" also passes the point and sumpoint extras to IntegralAnim. The cast needs
				// the host activity to be a JKYZActivity.
				getData();
				((JKYZActivity) getActivity()).IntegralAnim(
						data.getStringExtra("point"),
						data.getStringExtra("sumpoint"));
			}
			break;
		default:
			break;
		}
	}
}
