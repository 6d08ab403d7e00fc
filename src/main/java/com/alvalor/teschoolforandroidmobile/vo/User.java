/*
 * Holds one account: five flag and text fields that start as empty strings, two lists that start
 * empty, and avatar, phone and password fields that start null. It is Serializable, so it can be
 * passed whole. Serializing it also serializes every element of both lists. toString prints only
 * part of the state.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable {

    /**
     * Changing this value makes User instances serialized under the old value fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With these empty-string defaults, callers using the no-argument constructor can call string
     * methods on rant through formtitle without a null check. The full constructor and the setters
     * can still store null.
     */
    private String rant = "";
    private String isadmin = "";
    private String isleader = "";

    private String isedusch = "";
    private String formtitle = "";

    private ArrayList<UserSchool> schoolList = new ArrayList<UserSchool>();//家长关注学校或任课教师圈班级学校列表
    /**
     * Both lists start empty rather than null. The getters return the live list, so adding to the
     * result changes this User directly.
     */
    private ArrayList<UserClass> classList = new ArrayList<UserClass>();
    private String userimg; //头像地址

    private String user_phone; //电话
    private String user_pw; //密码

    public User() {
    }

    public User(String rant, String isadmin, String isleader, String isedusch,
                String formtitle, ArrayList<UserSchool> schoolList,
                ArrayList<UserClass> classList,
                String userimg, String user_phone, String user_pw) {
        super();
        this.rant = rant;
        this.isadmin = isadmin;
        this.isleader = isleader;
        this.isedusch = isedusch;
        this.formtitle = formtitle;
        this.schoolList = schoolList;
        this.classList = classList;
        this.userimg = userimg;
        this.user_phone = user_phone;
        this.user_pw = user_pw;
    }

    public String getIsleader() {
		return isleader;
	}

	public void setIsleader(String isleader) {
		this.isleader = isleader;
	}

    public String getRant() {
        return rant;
    }

    public void setRant(String rant) {
        this.rant = rant;
    }

    public String getIsadmin() {
        return isadmin;
    }

    public void setIsadmin(String isadmin) {
        this.isadmin = isadmin;
    }

    public String getIsedusch() {
        return isedusch;
    }

    public void setIsedusch(String isedusch) {
        this.isedusch = isedusch;
    }

    public String getFormtitle() {
        return formtitle;
    }

    public void setFormtitle(String formtitle) {
        this.formtitle = formtitle;
    }

    public ArrayList<UserSchool> getSchoolList() {
        return schoolList;
    }

    public void setSchoolList(ArrayList<UserSchool> schoolList) {
        this.schoolList = schoolList;
    }

    public ArrayList<UserClass> getClassList() {
        return classList;
    }

    public void setClassList(ArrayList<UserClass> classList) {
        this.classList = classList;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_pw() {
        return user_pw;
    }

    public void setUser_pw(String user_pw) {
        this.user_pw = user_pw;
    }

    @Override
    public String toString() {
        // Produces "rant=…;isadmin=…;isedusch=…;formtitle=…;schoolList=[…]" and leaves out
        // isleader, classList, userimg, user_phone and user_pw. If schoolList was set to null
        // through the constructor or setter, this throws NullPointerException.
        return "rant=" + rant + ";isadmin=" + isadmin + ";isedusch="
                + isedusch + ";formtitle=" + formtitle + ";schoolList="
                + schoolList.toString();
    }

}
