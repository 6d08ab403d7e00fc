/*
 * Backs an expandable list of classes (SendClassInfo groups), each holding its students
 * (SendStuInfo children), with a checkbox on every row for choosing recipients. Each row is
 * inflated fresh, and its checkbox and count label are stored back on the model objects, so
 * listeners can reach views of other rows: a group's checkbox ticks all its children's checkboxes,
 * and each child toggle moves its group's selected count up or down by one. A child's phone button
 * asks the hosting send-message activity for that student's personal info, and is hidden when
 * there is no SIM card.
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

public class TreeViewAdapter2 extends BaseExpandableListAdapter {

	private LayoutInflater myInflater = null;
	Context parentContext;
	/**
	 * UpdateTreeNode swaps in the caller's list object, so a later RemoveAll clears that same list
	 * for the caller as well.
	 */
	List<TreeNode> treeNodes = new ArrayList<TreeNode>();
	/**
	 * Row height in pixels, used by getTextView through AbsListView.LayoutParams.
	 */
	public static final int ItemHeight = 96;
	public static final int PaddingLeft = 72;

	private boolean hasSimCard;

	/**
	 * One group: the class shown as the group row, and its students in the order used as child
	 * positions.
	 */
	public static class TreeNode {
		public SendClassInfo parent;
		public List<SendStuInfo> childs = new ArrayList<SendStuInfo>();

	}

	public TreeViewAdapter2(Context context, int myPaddingLeft,
			boolean hasSimCard) {
		parentContext = context;
		myInflater = LayoutInflater.from(parentContext);
		this.hasSimCard = hasSimCard;

	}

	public List<TreeNode> GetTreeNode() {
		return treeNodes;
	}

	public void UpdateTreeNode(List<TreeNode> nodes) {
		treeNodes = nodes;
	}

	public void RemoveAll() {
		treeNodes.clear();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Positions index straight into the lists, so an out-of-range group or child throws
		// IndexOutOfBoundsException.
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}

	@SuppressLint("RtlHardcoded")
	public static TextView getTextView(Context context) {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ItemHeight);
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setTextSize(20.0f);

		return textView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final SendStuInfo ssi = (SendStuInfo) getChild(groupPosition,
				childPosition);
		// The group object is captured so that this child's listener can update the group's count
		// and the label stored on it.
		final SendClassInfo sci = (SendClassInfo) getGroup(groupPosition);

		RelativeLayout layout = (RelativeLayout) myInflater.inflate(
				R.layout.item_expandable_child2, null);
		TextView textView = (TextView) layout.findViewById(R.id.group_str);
		textView.setText(ssi.toString());

		CheckBox checkBox = (CheckBox) layout.findViewById(R.id.group_check);
		// The stored state is set before the listener is attached, so drawing the row does not
		// change the group's count.
		checkBox.setChecked(ssi.isCheck());
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				ssi.setCheck(isChecked);
				if (isChecked) {
					// For example, with a count of 2, ticking one more student makes it 3, shows
					// the label and sets its text to "3".
					sci.setSelectCount(sci.getSelectCount() + 1);
					sci.getSelect_count().setVisibility(View.VISIBLE);
					sci.getSelect_count().setText(
							sci.getSelectCount() + "");
				} else {
					// Unticking the last selected student brings the count to 0, and the label is
					// then hidden.
					sci.setSelectCount(sci.getSelectCount() - 1);
					sci.getSelect_count().setText(
							sci.getSelectCount() + "");
					// 计数为0时，直接隐藏
					if (sci.getSelectCount() == 0) {
						sci.getSelect_count().setVisibility(View.GONE);
					}
				}
			}
		});
		// Kept on the student so that the group checkbox listener can tick or untick this view
		// directly.
		ssi.setCheckBox(checkBox);

		ImageButton phoneButton = (ImageButton) layout
				.findViewById(R.id.group_phone);
		phoneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two checks are separate, so a context that is neither activity makes the
				// click do nothing.
				if (parentContext instanceof SendMessageActivity) {
					SendMessageActivity sma = (SendMessageActivity) parentContext;
					sma.getPersonalInfo(ssi.getStudentid());
				}
				if (parentContext instanceof SendXNMessageActivity) {
					SendXNMessageActivity sxnma = (SendXNMessageActivity) parentContext;
					sxnma.getPersonalInfo(ssi.getStudentid());
				}

			}
		});
		if (!hasSimCard) {
			// 如果没有SIM卡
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
				R.layout.item_expandable_group2, null);
		TextView textView = (TextView) layout.findViewById(R.id.group_str);
		textView.setText(sci.toString());

		TextView group_count = (TextView) layout.findViewById(R.id.group_count);
		// The total comes from the class object's own child count, not from the size of this
		// node's child list.
		group_count.setText("（" + sci.getChildCount() + "人" + "）");
		sci.setGroup_count(group_count);

		TextView select_count = (TextView) layout
				.findViewById(R.id.select_count);
		// 组的选中数目
		select_count.setText(sci.getSelectCount() + "");
		// 计数为0时，直接隐藏
		if (sci.getSelectCount() <= 0) {
			select_count.setVisibility(View.GONE);
		}
		// Child listeners use this label through sci.getSelect_count() to show the new count.
		sci.setSelect_count(select_count);

		CheckBox checkBox = (CheckBox) layout.findViewById(R.id.group_check);
		// The stored state is restored before the listener is attached, so drawing the row leaves
		// the children and the count as they are.
		checkBox.setChecked(sci.isIscheck());
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				sci.setIscheck(isChecked);
				// Each visible child checkbox whose state changes fires its own listener, which
				// adds or subtracts one from the count. The absolute assignment that follows
				// therefore has to come after this loop.
				for (int i = 0; i < getChildrenCount(groupPosition); i++) {
					SendStuInfo ssi = (SendStuInfo) getChild(groupPosition, i);
					ssi.setCheck(isChecked);
					if (ssi.getCheckBox() != null) {
						ssi.getCheckBox().setChecked(isChecked);
					}
					
				}
				if (isChecked) {
					// For example, with 30 students, ticking the class sets the count to 30,
					// whatever the child listeners added during the loop.
					sci.setSelectCount(sci.getChildCount());
					sci.getSelectCount();
					sci.getSelect_count().setVisibility(View.VISIBLE);
					sci.getSelect_count().setText(
							sci.getSelectCount() + "");
				} else {
					// Unticking the class resets the count to 0 and hides the label, overriding
					// any decrements from the child listeners.
					sci.setSelectCount(0);
					sci.getSelect_count().setVisibility(View.GONE);
					sci.getSelect_count().setText(
							sci.getSelectCount() + "");
				}
			}
		});
		sci.setCheckBox(checkBox);
		return layout;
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

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
