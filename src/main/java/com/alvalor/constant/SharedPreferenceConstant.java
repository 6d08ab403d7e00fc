/*
 * Holds the SharedPreferences file name and the key strings saved under it, so code that reads and
 * writes login details, checkbox states, flags and cached counts uses the same spelling. Each
 * value is a plain string literal, and renaming one leaves entries already saved under the old key
 * unreadable.
 */
package com.alvalor.constant;

/**
 * 存放SharedPreferences文件名和其中的键
 */
public class SharedPreferenceConstant {


    // SP文件名
    public static final String SP_FILE_NAME="ZHYEY_LOGININFO";
    /**
     * **********键**********
     */


    // 用户名
    public static final String USERNAME="username";
    // 用户密码
    public static final String USERPWD="userpwd";

    // 自动登录
    public static final String AUTO_LOGIN_ISCHECKED="auto_login";
    // 记住密码
    public static final String REMEMBER_PWD_ISCHECKED="remember_pwd";
    //是否是第一次登陆
    public static final String ISFIRST = "isfirst";

    //获取公众号的接口个数
    public static final String ADLISTSIZE = "adListSize";
    //获取公众号的接口数据
    public static final String ADLIST = "adList";
    //获取全部积分
    public static final String SUMINTERGRAL ="sumintergral";

    //是否显示登陆提示信息
    public static final String WHETHERTODISPLAY  = "whethertodisplay";

    public static final String ISBZR = "isbzr";   //是否是班主任老师
    public static final String SHOULD_NOTICE="should_notice";//学生应该上哪节课提示
    public static final String ISVOICE = "isvoice";//是否开启班级公告

    /**
     * Like every other key here, this must stay distinct from the rest, or two settings would
     * overwrite each other in the same file.
     */
    public static final String IKNOW = "iknow";

}
