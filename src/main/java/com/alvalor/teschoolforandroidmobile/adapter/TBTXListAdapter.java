/*
 * Shows a grid of TBTX users, each cell with a name, an avatar and a check box. The check state is
 * kept in checkList, one Boolean per item, indexed like the data list. The hosting context must be
 * a NewDynamicActivity2: every box change updates checkList and then tells the activity whether
 * its select-all box should be on. The activity pushes a select-all state down with setCheck and
 * reads the choices back through getCheck.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.NewDynamicActivity2;
import com.alvalor.teschoolforandroidmobile.vo.TBTX;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class TBTXListAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView name;
		ImageView img;
	}

	private LayoutInflater myInflater = null;
	/**
	 * Filled with false in the constructor, one entry per item present at that moment; it lines up
	 * with the data list only while that list keeps the same length.
	 */
	ArrayList<Boolean> checkList=new ArrayList<Boolean>();
	ArrayList<TBTX> list;
	private FinalBitmap fb;
	private Context context;

	public TBTXListAdapter(Context context, ArrayList<TBTX> data) {
		this.context = context;
		this.list = data;
		myInflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(context);
		for (int i = 0; i < list.size(); i++) {
			checkList.add(false);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated on every call and convertView is not used, so each bind gets a
		// new check box and a new listener.
		final View view = myInflater.inflate(
				R.layout.gridview_avatar_items, null);
		ImageView ima = (ImageView) view.findViewById(R.id.gridview_wxvideo_img);
		TextView name = (TextView) view.findViewById(R.id.gridview_wxvideo_title);
		CheckBox check=(CheckBox)view.findViewById(R.id.child_check);
		// Set before the listener is attached, so restoring the stored state does not trigger the
		// select-all logic.
		check.setChecked(checkList.get(position));
		// Final copy of the position, captured by the listener.
		final int temp = position;

		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The flag is stored first so that the scan below sees the new value.
				checkList.set(temp, isChecked);
				// Any uncheck clears the activity's select-all box.
				if (isChecked==false) {
					((NewDynamicActivity2)context).setAllCheck(false);
				}
				
				//判断全选与否
				boolean isAllCheck=true;
				// Stops at the first false; for example [true, false, true] stops at index 1 and
				// leaves isAllCheck false.
				for (int i = 0; i < checkList.size(); i++) {
					if (checkList.get(i)==false) {
						isAllCheck=false;
						break;
					}
				}
				Log.i("isallcheck", isAllCheck+"");
				if (isAllCheck) {
					((NewDynamicActivity2)context).setAllCheck(true);
				}
			}
		});
		name.setText(list.get(position).getUsername());
		if (list.get(position).getUserimg() != null
				&& list.get(position).getUserimg().length() > 0) {
			// Loads the avatar through FinalBitmap at 75 by 75; with no address, the image view
			// keeps whatever the layout gives it.
			fb.display(ima, list.get(position).getUserimg(), 75, 75);
		}
		return view;
	}
	
	//全选与全未选
	public void setCheck(boolean isCheck){
		// Changes only the stored flags; boxes already on screen show the change once the grid
		// redraws and getView reads checkList again.
		for (int i = 0; i < checkList.size(); i++) {
			checkList.set(i, isCheck);
		}
	}
	//获取选择状态列表
	public ArrayList<Boolean> getCheck(){
		// Returns the live list, so the caller sees later toggles, and edits the caller makes
		// change this adapter's state.
		return checkList;
	}

}
