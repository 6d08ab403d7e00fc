/*
 * Drives an expandable list where each group is a class (SendClassInfo) and its children are
 * students (SendStuInfo), each row carrying a checkbox. Selection state lives in those model
 * objects, which also keep references to the widgets last built for them: the group's select_count
 * view and checkbox, and each student's checkbox. Listeners use those references to update other
 * rows directly, so a student tick changes the group's badge and a group tick sets all its
 * students. The phone button asks the hosting SendMessageActivity or SendXNMessageActivity for the
 * student's details and is hidden without a SIM card.
 */
package com.alvalor.teschoolforandroidmobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalor.child.activity.R;
import com.alvalor.teschoolforandroidmobile.activity.SendMessageActivity;
import com.alvalor.teschoolforandroidmobile.activity.SendXNMessageActivity;
import com.alvalor.teschoolforandroidmobile.vo.SendClassInfo;
import com.alvalor.teschoolforandroidmobile.vo.SendStuInfo;

import java.util.ArrayList;
import java.util.List;

public class PhoneTreeViewAdapter extends BaseExpandableListAdapter {

	Context parentContext;
	List<TreeNode> treeNodes = new ArrayList<TreeNode>();

	private LayoutInflater myInflater = null;
	private boolean hasSimCard;

	public PhoneTreeViewAdapter(Context ct, int myPaddingLeft,boolean hasSimCard) {
		this.parentContext = ct;
		myInflater = LayoutInflater.from(parentContext);
		this.hasSimCard=hasSimCard;
	}

	public List<TreeNode> GetTreeNode() {
		return treeNodes;
	}

	/**
	 * Replaces the list reference without notifying the view; the caller's list becomes the
	 * adapter's backing list.
	 */
	public void UpdateTreeNode(List<TreeNode> nodes) {
		treeNodes = nodes;
	}

	// 1.清空treeNodes
	public void RemoveAll() {
		// Clears in place, so a list handed over through UpdateTreeNode is emptied for its caller
		// too.
		treeNodes.clear();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public static final int PaddingLeft = 72;

	// 2.TextView
	@SuppressLint("RtlHardcoded")
	public static TextView getTextView(Context context) {
		// AbsListView.LayoutParams takes pixels, so the row is ItemHeight, 96 px, tall and full
		// width; setTextSize(20F) is in scaled pixels.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ItemHeight);
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		// Center the text vertically
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setTextSize(20F);
		return textView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int gp, int cp) {
		return true;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Children must be SendStuInfo and groups SendClassInfo, or these casts fail.
		final SendStuInfo ssi = (SendStuInfo) getChild(groupPosition,
				childPosition);
		final SendClassInfo sci = (SendClassInfo) getGroup(groupPosition);
		RelativeLayout layout = (RelativeLayout) myInflater.inflate(
				R.layout.item_phone_child, null);
		TextView textView = (TextView) layout.findViewById(R.id.group_str);
		textView.setText(ssi.toString());
		CheckBox checkBox = (CheckBox) layout.findViewById(R.id.group_check);
		checkBox.setChecked(ssi.isCheck());
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				ssi.setCheck(isChecked);
				if (isChecked) {
					// The count badge view comes from the model, so getGroupView must have run for
					// this group first. Unchecking from 2 leaves 1 shown; unchecking again reaches
					// 0 and hides it.
					sci.setSelectCount(sci.getSelectCount() + 1);
					sci.getSelect_count().setText(
							sci.getSelectCount() + "");
					sci.getSelect_count().setVisibility(View.VISIBLE);
				} else {
					sci.setSelectCount(sci.getSelectCount() - 1);
					sci.getSelect_count().setText(
							sci.getSelectCount() + "");
					if (sci.getSelectCount() == 0) {
						sci.getSelect_count().setVisibility(View.GONE);
					}
				}
			}
		});
		// Kept so the group checkbox can tick this visible child box.
		ssi.setCheckBox(checkBox);
		ImageButton phoneButton=(ImageButton) layout.findViewById(R.id.group_phone);
		phoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(parentContext instanceof SendMessageActivity){
					SendMessageActivity sma=(SendMessageActivity)parentContext;
					sma.getPersonalInfo(ssi.getStudentid());
				}
				if(parentContext instanceof SendXNMessageActivity){
					SendXNMessageActivity sxnma=(SendXNMessageActivity)parentContext;
					sxnma.getPersonalInfo(ssi.getStudentid());
				}
			}
		});
		if(!this.hasSimCard){
			phoneButton.setVisibility(View.GONE);
		}
		return layout;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final SendClassInfo sci = (SendClassInfo) getGroup(groupPosition);
		RelativeLayout layout = (RelativeLayout) myInflater.inflate(
				R.layout.item_expandable_group, null);

		TextView textView = (TextView) layout.findViewById(R.id.group_str);
		textView.setText(sci.toString());
		TextView group_count = (TextView) layout
				.findViewById(R.id.group_count);
		// Shows the child count wrapped in the literal bracket and phone-label text.
		group_count.setText("（" + sci.getChildCount() + "电话）");
		// The model keeps these widgets so child listeners can update this row without rebuilding
		// it.
		sci.setGroup_count(group_count);
		TextView select_count = (TextView) layout
				.findViewById(R.id.select_count);
		select_count.setText(sci.getSelectCount() + "");
		if (sci.getSelectCount() > 0) {
			select_count.setVisibility(View.VISIBLE);
		} else {
			select_count.setVisibility(View.GONE);
		}
		sci.setSelect_count(select_count);
		CheckBox checkBox = (CheckBox) layout.findViewById(R.id.group_check);
		// Restored from the model before any listener is attached, so rebuilding a row fires no
		// handler.
		checkBox.setChecked(sci.isIscheck());
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				sci.setIscheck(isChecked);
				for (int i = 0; i < getChildrenCount(groupPosition); i++) {
					SendStuInfo ssi = (SendStuInfo) getChild(groupPosition, i);
					// setChecked fires a child's own listener only when its state changes, and
					// that listener moves the count one step; the assignments after the loop then
					// overwrite the count. Example: 5 children, 2 ticked, group ticked: three
					// child listeners run, then the count is set to sci.getChildCount().
					ssi.setCheck(isChecked);
					if (ssi.getCheckBox() != null) {
						ssi.getCheckBox().setChecked(isChecked);
					}
				}
				if (isChecked) {
					sci.setSelectCount(sci.getChildCount());
					// A group with no children keeps its badge hidden even when ticked.
					if (sci.getSelectCount() > 0) {
						sci.getSelect_count().setVisibility(View.VISIBLE);
					}
					sci.getSelect_count().setText(sci.getSelectCount() + "");
				} else {
					sci.setSelectCount(0);
					sci.getSelect_count().setVisibility(View.GONE);
					sci.getSelect_count().setText(sci.getSelectCount() + "");
				}
			}
		});
		// The box already holds this state from before the listener was attached, so the listener
		// does not run here.
		checkBox.setChecked(sci.isIscheck());
		sci.setCheckBox(checkBox);
		return layout;
	}

	public static final int ItemHeight = 96;

	/**
	 * One group: the class and its students; childs starts empty, so a node with no students added
	 * gives zero children.
	 */
	public static class TreeNode {
		public SendClassInfo parent;
		public List<SendStuInfo> childs = new ArrayList<SendStuInfo>();
	}
}
