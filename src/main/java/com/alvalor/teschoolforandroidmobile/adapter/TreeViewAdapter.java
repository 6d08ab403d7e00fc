/*
 * Drives a two-level expandable list in which each TreeNode pairs a SendClassInfo class (the
 * group) with its SendStuInfo students (the children); both levels carry check boxes. Check state
 * lives in the model objects, not in the views. A child box updates its student flag and the
 * class's selected count; a group box sets every student in the class and resets the count to all
 * or none. Each row method inflates a new layout and stores its check box or count label back on
 * the model, so listeners reach the most recently bound widgets through those references. A
 * child's phone button asks the hosting activity to fetch that student's details and is hidden
 * when there is no SIM card.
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

/**
 * 可以展开的ExpandableListView适配器
 */
public class TreeViewAdapter extends BaseExpandableListAdapter {
    private LayoutInflater myInflater = null;
    /**
     * The whole tree; UpdateTreeNode replaces it by reference and RemoveAll empties it, and
     * neither method redraws the list by itself.
     */
    List<TreeNode> treeNodes = new ArrayList<TreeNode>();

    Context parentContext;

    public static final int PaddingLeft = 72;
    /**
     * Row height in raw pixels, since AbsListView.LayoutParams takes pixels; used by getTextView.
     */
    public static final int ItemHeight = 96;

    /**
     * Fixed at construction and decides for every child row whether the phone button is shown.
     */
    private boolean hasSimCard;

    public TreeViewAdapter(Context view, int myPaddingLeft, boolean hasSimCard) {
        parentContext = view;
        myInflater = LayoutInflater.from(parentContext);
        this.hasSimCard = hasSimCard;
    }

    public List<TreeNode> GetTreeNode() {
        return treeNodes;
    }

    public void UpdateTreeNode(List<TreeNode> nodes) {
        treeNodes = nodes;
    }

    /**
     * Clears in place, which also empties any list that was handed to UpdateTreeNode.
     */
    public void RemoveAll() {
        treeNodes.clear();
    }

    public Object getChild(int groupPosition, int childPosition) {
        return treeNodes.get(groupPosition).childs.get(childPosition);
    }

    public int getChildrenCount(int groupPosition) {
        return treeNodes.get(groupPosition).childs.size();
    }

    @SuppressLint("RtlHardcoded")
	public static TextView getTextView(Context context) {
        // Builds a standalone text view one ItemHeight tall and full width, left aligned,
        // vertically centred and at text size 20.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, ItemHeight);
        TextView textView = new TextView(context);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setTextSize(20);
        return textView;
    }

    @SuppressLint("InflateParams")
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // These casts rely on groups being SendClassInfo and children SendStuInfo, as TreeNode
        // declares.
        final SendStuInfo ssi = (SendStuInfo) getChild(groupPosition, childPosition);
        final SendClassInfo sci = (SendClassInfo) getGroup(groupPosition); // Group信息

        // Always inflated fresh, so the listeners below never stack up on a reused box.
        RelativeLayout layout = (RelativeLayout) myInflater.inflate(R.layout.item_expandable_child, null);
        TextView textView = (TextView) layout.findViewById(R.id.group_str);
        textView.setText(ssi.toString());
        CheckBox checkBox = (CheckBox) layout.findViewById(R.id.group_check);
        // Set before the listener is attached, so restoring a student's state does not change the
        // class count.
        checkBox.setChecked(ssi.isCheck());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ssi.setCheck(isChecked); // checkBox当前状态
                // 改变Group层中选中的个数
                if (isChecked) {
                    // The count moves by one for each toggle; for example 2 becomes 3 on check and
                    // goes back to 2 on uncheck, and the label hides only when the count reaches
                    // 0.
                    sci.setSelectCount(sci.getSelectCount() + 1);
                    // Uses the label that getGroupView stored; a child row can only show under a
                    // group row that has already been bound, which sets it.
                    sci.getSelect_count().setText(sci.getSelectCount() + "");
                    sci.getSelect_count().setVisibility(View.VISIBLE);
                } else {
                    sci.setSelectCount(sci.getSelectCount() - 1);
                    sci.getSelect_count().setText(sci.getSelectCount() + "");
                    if (sci.getSelectCount() == 0) {
                        sci.getSelect_count().setVisibility(View.GONE);
                    }
                }
            }
        });
        // Kept so a group toggle can tick this box directly while the row is on screen.
        ssi.setCheckBox(checkBox);
        // 电话提醒
        ImageButton phoneButton = (ImageButton) layout.findViewById(R.id.group_phone);
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取当前学生的电话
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
            // GONE also removes the button from the layout, not only from view.
            phoneButton.setVisibility(View.GONE);
        }
        return layout;
    }


    @SuppressLint("InflateParams")
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        final SendClassInfo sci = (SendClassInfo) getGroup(groupPosition);
        RelativeLayout layout = (RelativeLayout) myInflater.inflate(R.layout.item_expandable_group, null);
        TextView textView = (TextView) layout.findViewById(R.id.group_str);
        textView.setText(sci.toString());
        //班级人数
        TextView group_count = (TextView) layout.findViewById(R.id.group_count);
        // Shows the class's child count, for example 30 as "（30人）".
        group_count.setText("（" + sci.getChildCount() + "人）");
        sci.setGroup_count(group_count);

        // 班级选择人数提醒
        TextView select_count = (TextView) layout.findViewById(R.id.select_count);
        // Restored from the model on every bind, so a redrawn group row keeps its count; a count
        // of zero hides the label.
        select_count.setText(sci.getSelectCount() + "");
        if (sci.getSelectCount() > 0) {
            select_count.setVisibility(View.VISIBLE);
        } else {
            select_count.setVisibility(View.GONE);
        }
        // Stored so that child listeners can update this label later.
        sci.setSelect_count(select_count);

        // CheckBox复选框
        CheckBox checkBox = (CheckBox) layout.findViewById(R.id.group_check);
        // This is restored before the listener is attached, so binding the row again leaves each
        // student's tick and the count as the user set them.
        checkBox.setChecked(sci.isIscheck());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sci.setIscheck(isChecked);
                // 改变group下所有Child
                for (int i = 0; i < getChildrenCount(groupPosition); i++) {
                    SendStuInfo ssi = (SendStuInfo) getChild(groupPosition, i);
                    ssi.setCheck(isChecked);
                    if (ssi.getCheckBox() != null) {
                        ssi.getCheckBox().setChecked(isChecked);
                    }
                }

                // 判断更新Group中选择人数
                if (isChecked) {
                    // Example: a class of 30 gets a count of 30; the label shows only when the
                    // count is above 0.
                    sci.setSelectCount(sci.getChildCount()); // 如果选中，设置选中学生数为当前组学生数
                    if (sci.getSelectCount() > 0) {
                        sci.getSelect_count().setVisibility(View.VISIBLE);
                    }
                    sci.getSelect_count().setText(sci.getSelectCount() + "");
                } else {
                    // Unchecking sets the count to 0 and hides the label, however many students
                    // were ticked before.
                    sci.setSelectCount(0);
                    sci.getSelect_count().setVisibility(View.GONE);
                    sci.getSelect_count().setText(sci.getSelectCount() + "");
                }
            }
        });
        // Kept on the model so the class's box can be reached outside this row.
        sci.setCheckBox(checkBox);
        return layout;
    }

    /**
     * Child ids are the child positions, and group ids below are the group positions.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public Object getGroup(int groupPosition) {
        return treeNodes.get(groupPosition).parent;
    }

    public int getGroupCount() {
        return treeNodes.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    /**
     * Lets whole child rows take clicks as well as their check boxes.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * One group: the class in parent and its students in childs, in display order; childs starts
     * empty for the caller to fill.
     */
    public static class TreeNode {
        public SendClassInfo parent;
        public List<SendStuInfo> childs = new ArrayList<SendStuInfo>();
    }
}
