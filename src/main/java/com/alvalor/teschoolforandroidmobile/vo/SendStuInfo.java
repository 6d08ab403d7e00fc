/*
 * Selectable student row for sending messages, holding id, name, open flag, the CheckBox view
 * bound to the row and a separate boolean selection. toString returns the name, so adapters that
 * show items through toString display the student name.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import android.widget.CheckBox;

/**
 * @Description 发送消息时班级下的学生(或电话号码)实体类
 *
 */
public class SendStuInfo {

    private String studentid, stuname, isopen;//学生ID,学生姓名,是否开通
    private CheckBox checkBox;//学生复选框
    /**
     * This flag is independent of checkBox: setCheck never touches the view, so the caller must
     * keep the two in step.
     */
    private boolean check;//是否选中

    public SendStuInfo() {
    }

    public String getStudentid() {
        return studentid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public String getStuname() {
        return stuname;
    }

    public void setStuname(String stuname) {
        this.stuname = stuname;
    }

    public void setIsopen(String isopen) {
        this.isopen = isopen;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public String toString() {
        return stuname;
    }
}
