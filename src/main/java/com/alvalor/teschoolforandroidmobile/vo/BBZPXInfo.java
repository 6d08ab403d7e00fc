package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable record for one post. Counts are kept as Strings and may be null, so parse them
 * before doing arithmetic.
 */
public class BBZPXInfo implements Serializable{

	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 101L;
	private String rownumber;//行号
	private String themname;//标题
	private String msgid;//话题ID
	private String content;//内容
	private String recvid;//接收人id
	private String recvname;//接收人姓名
	private String addtime;//添加时间
	/**
	 * The constructor and setter store the caller's list reference, not a copy. Later changes on
	 * either side are seen by both.
	 */
	private java.util.ArrayList<String> imagelist;//全部头像
	private java.util.ArrayList<String> lshowimg;//小头像
	/**
	 * zannum, myzannum, sharenum and mysharenum are text. They are not checked to be numeric.
	 */
	private String zannum;//点赞数量
	private String myzannum;//自己赞个数
	private String sharenum;//分享数量
	private String mysharenum;//自己分享个数
	private String username;//用户名
	private String userimg;//用户头像
	private String jxtcode;//班级身份号
	private String video; 
	private String videoimg; 
	
	/**
	 * Leaves every field null; the setters fill them in afterwards.
	 */
	public BBZPXInfo() {
		super();
	}
	
	/**
	 * Arguments follow field order. All but the two lists are Strings, so swapping two of them
	 * still compiles and silently stores values in the wrong fields.
	 */
	public BBZPXInfo(String rownumber, String themname, String msgid,
			String content, String recvid, String recvname, String addtime,
			ArrayList<String> imagelist, ArrayList<String> lshowimg,
			String zannum, String myzannum, String sharenum, String mysharenum,
			String username, String userimg, String jxtcode, String video,
			String videoimg) {
		super();
		this.rownumber = rownumber;
		this.themname = themname;
		this.msgid = msgid;
		this.content = content;
		this.recvid = recvid;
		this.recvname = recvname;
		this.addtime = addtime;
		this.imagelist = imagelist;
		this.lshowimg = lshowimg;
		this.zannum = zannum;
		this.myzannum = myzannum;
		this.sharenum = sharenum;
		this.mysharenum = mysharenum;
		this.username = username;
		this.userimg = userimg;
		this.jxtcode = jxtcode;
		this.video = video;
		this.videoimg = videoimg;
	}

	/**
	 * @return the rownumber
	 */
	public String getRownumber() {
		return rownumber;
	}

	/**
	 * @param rownumber the rownumber to set
	 */
	public void setRownumber(String rownumber) {
		this.rownumber = rownumber;
	}

	/**
	 * @return the themname
	 */
	public String getThemname() {
		return themname;
	}

	/**
	 * @param themname the themname to set
	 */
	public void setThemname(String themname) {
		this.themname = themname;
	}

	/**
	 * @return the msgid
	 */
	public String getMsgid() {
		return msgid;
	}

	/**
	 * @param msgid the msgid to set
	 */
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the recvid
	 */
	public String getRecvid() {
		return recvid;
	}

	/**
	 * @param recvid the recvid to set
	 */
	public void setRecvid(String recvid) {
		this.recvid = recvid;
	}

	/**
	 * @return the recvname
	 */
	public String getRecvname() {
		return recvname;
	}

	/**
	 * @param recvname the recvname to set
	 */
	public void setRecvname(String recvname) {
		this.recvname = recvname;
	}

	/**
	 * @return the addtime
	 */
	public String getAddtime() {
		return addtime;
	}

	/**
	 * @param addtime the addtime to set
	 */
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	/**
	 * @return the imagelist
	 */
	public java.util.ArrayList<String> getImagelist() {
		return imagelist;
	}

	/**
	 * @param imagelist the imagelist to set
	 */
	public void setImagelist(java.util.ArrayList<String> imagelist) {
		this.imagelist = imagelist;
	}

	/**
	 * @return the lshowimg
	 */
	public java.util.ArrayList<String> getLshowimg() {
		return lshowimg;
	}

	/**
	 * @param lshowimg the lshowimg to set
	 */
	public void setLshowimg(java.util.ArrayList<String> lshowimg) {
		this.lshowimg = lshowimg;
	}

	/**
	 * @return the zannum
	 */
	public String getZannum() {
		return zannum;
	}

	/**
	 * @param zannum the zannum to set
	 */
	public void setZannum(String zannum) {
		this.zannum = zannum;
	}

	/**
	 * @return the myzannum
	 */
	public String getMyzannum() {
		return myzannum;
	}

	/**
	 * @param myzannum the myzannum to set
	 */
	public void setMyzannum(String myzannum) {
		this.myzannum = myzannum;
	}

	/**
	 * @return the sharenum
	 */
	public String getSharenum() {
		return sharenum;
	}

	/**
	 * @param sharenum the sharenum to set
	 */
	public void setSharenum(String sharenum) {
		this.sharenum = sharenum;
	}

	/**
	 * @return the mysharenum
	 */
	public String getMysharenum() {
		return mysharenum;
	}

	/**
	 * @param mysharenum the mysharenum to set
	 */
	public void setMysharenum(String mysharenum) {
		this.mysharenum = mysharenum;
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @return the userimg
	 */
	public String getUserimg() {
		return userimg;
	}

	/**
	 * @param userimg the userimg to set
	 */
	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	/**
	 * @return the jxtcode
	 */
	public String getJxtcode() {
		return jxtcode;
	}

	/**
	 * @param jxtcode the jxtcode to set
	 */
	public void setJxtcode(String jxtcode) {
		this.jxtcode = jxtcode;
	}

	/**
	 * @return the video
	 */
	public String getVideo() {
		return video;
	}

	/**
	 * @param video the video to set
	 */
	public void setVideo(String video) {
		this.video = video;
	}

	/**
	 * @return the videoimg
	 */
	public String getVideoimg() {
		return videoimg;
	}

	/**
	 * @param videoimg the videoimg to set
	 */
	public void setVideoimg(String videoimg) {
		this.videoimg = videoimg;
	}

	/**
	 * @return the serialVersionUID
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
