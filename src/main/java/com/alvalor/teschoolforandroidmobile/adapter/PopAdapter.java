/*
 * Lists saved login accounts in a popup. popList holds the account numbers and pwdList holds the
 * matching passwords at the same index, so the two lists must stay the same length and order.
 * Tapping a row passes its position to LoginActivity.setInfo. Tapping delete first removes the
 * account from the store through AccountOptions, then from both lists, and then refreshes the
 * list.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.database.SQLException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.sqlite.AccountOptions;
import com.alvalor.teschoolforandroidmobile.activity.LoginActivity;

import java.util.ArrayList;

public class PopAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflate;
	private ArrayList<String> popList = new ArrayList<String>();
	private ArrayList<String> pwdList = new ArrayList<String>();
	/**
	 * The store is opened and closed around each delete rather than held open for the adapter's
	 * lifetime.
	 */
	AccountOptions ao;

	public PopAdapter(Context context, ArrayList<String> popList,
			ArrayList<String> pwdList) {
		this.context = context;
		this.popList = popList;
		this.pwdList = pwdList;
		this.inflate = LayoutInflater.from(context);
		ao = new AccountOptions(context);
	}

	@Override
	public int getCount() {
		return popList.size();
	}

	@Override
	public Object getItem(int position) {
		return popList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = inflate.inflate(R.layout.pop_list_item, null);
		RelativeLayout relative = (RelativeLayout) view
				.findViewById(R.id.account_relative);
		TextView numberTxt = (TextView) view.findViewById(R.id.local_number);
		numberTxt.setText(popList.get(position));
		ImageView deleteImg = (ImageView) view.findViewById(R.id.delete_image);
		// The host context must be LoginActivity, because the click casts it without a check.
		relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((LoginActivity) context).setInfo(position);
			}
		});
		deleteImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ao.open();
					// The account is deleted by its number. If the store throws, the exception is
					// printed and both lists stay as they were, so the row remains.
					ao.deleteContact(popList.get(position));
					ao.close();
					// 找到该对象删除数据
					popList.remove(position);
					pwdList.remove(position);
					// The refresh rebuilds every row with a fresh listener, so after a removal the
					// later rows capture their shifted positions and still match pwdList.
					notifyDataSetChanged();
				} catch (SQLException sqlexc) {
					sqlexc.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		return view;
	}
}
