package com.alvalor.teschoolforandroidmobile.vo;

/**
 * 主题活动(仅被导入,暂无成员)
 */
public class MainThemeBean {


}
