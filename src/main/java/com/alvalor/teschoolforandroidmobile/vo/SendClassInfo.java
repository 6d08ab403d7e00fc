/*
 * Represents one class a teacher can send to: its id, name and type, together with the CheckBox
 * and two TextViews that show it on screen. Selection state is held twice, as the plain fields
 * ischeck and selectCount and as what the widgets display, and nothing here keeps the two in step,
 * so code that changes one must update the other.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * @Description 教师端用来存放教师所在的班级的实体类
 *
 */
public class SendClassInfo {
   
    private String recvid, recvname, recvtype;//班级ID,班级名称,班级类型
    private CheckBox checkBox;//班级复选框
    private boolean ischeck;//是否选中
    private int childCount;//当前群里的人数
    private TextView group_count;//群组人员
    private TextView select_count;//已选择人数
    /**
     * Starts at 0 under the no-argument constructor; the full constructor overwrites it with the
     * count it is given.
     */
    private int selectCount = 0;//已选择人数

    /**
     * Neither constructor sets it, so it stays null until setPhoneList is called.
     */
    private ArrayList<String> phoneList;


    public SendClassInfo() {
    }

    /**
     * The widget arguments are stored, not created here, so the caller owns their layout and
     * lifetime.
     */
    public SendClassInfo(String recvid, String recvname, String recvtype, CheckBox checkBox, boolean ischeck, int childCount, TextView group_count, TextView select_count,int selectCount) {
        this.recvid = recvid;
        this.recvname = recvname;
        this.recvtype = recvtype;
        this.checkBox = checkBox;
        this.ischeck = ischeck;
        this.childCount = childCount;
        this.group_count = group_count;
        this.select_count = select_count;
        this.selectCount = selectCount;

    }

    public String getRecvid() {
        return recvid;
    }

    public void setRecvid(String recvid) {
        this.recvid = recvid;
    }

    public String getRecvname() {
        return recvname;
    }

    public void setRecvname(String recvname) {
        this.recvname = recvname;
    }

    public String getRecvtype() {
        return recvtype;
    }

    public void setRecvtype(String recvtype) {
        this.recvtype = recvtype;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public TextView getGroup_count() {
        return group_count;
    }

    public void setGroup_count(TextView group_count) {
        this.group_count = group_count;
    }

    public TextView getSelect_count() {
        return select_count;
    }

    public void setSelect_count(TextView select_count) {
        this.select_count = select_count;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    /**
     * Returns only the class name, so anything that shows or logs an instance through toString
     * displays just recvname, or null when it is unset.
     */
    @Override
    public String toString() {
        return  recvname;
    }

	public ArrayList<String> getPhoneList() {
		return phoneList;
	}

	public void setPhoneList(ArrayList<String> phoneList) {
		this.phoneList = phoneList;
	}


}
