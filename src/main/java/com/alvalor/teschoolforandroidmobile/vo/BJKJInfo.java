/*
 * Holds one post record as a serializable value object: counts, identifiers, times and location
 * fields as raw strings, plus image URL lists, media links, author details, a reply list and a
 * view count. It stores what callers give it, with no parsing, validation or copying, so any
 * format rules for these strings live elsewhere. The 40-argument constructor fills every field
 * except replistsList, zanlist and llnum, which are set through setters. getReplistsList creates
 * an empty list on first read, so it never returns null.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BJKJInfo implements Serializable{
	
	/**
	 * Fixed so serialized instances stay readable while the fields stay compatible; changing it
	 * makes older serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 5L;
	private String rownumber;//rownumber
	/**
	 * Counts such as rpnum, zannum, myzannum and mysharenum are kept as strings. Callers must
	 * parse them and handle null or non-numeric values, since nothing here checks them.
	 */
	private String rpnum;//rpnum
	private String zannum;//zannum
	private String myzannum; //myzannum
	private String mysharenum;//mysharenum
	private String msgid;//msgid
	private String sendid;//sendid
	private String schid;//schid
	private String recvid;//recvid
	private String recvname;//recvname
	private String content;//content
	/**
	 * Times here and in cstime, zstime, huifutime and reptime are plain strings with no format
	 * enforced.
	 */
	private String addtime;//addtime
	private String status;//status
	private String ip;//ip
	private String repcount;//repcount
	private String laudcount;//laudcount
	/**
	 * Both lists are stored by reference, so later changes made by the caller show up in this
	 * object and in what it serializes.
	 */
	private ArrayList<String> imagelist;//imagelist
	private ArrayList<String> lshowimg;//lshowimg
	private String speechsound;//speechsound
	private String jxtcode;//jxtcode
	private String themeid;//themeid
	private String srcinfo;//srcinfo
	private String province;//province
	private String city;//city
	private String district;//district
	private String grade;//grade
	private String remark;//remark
	private String csuserid;//csuserid
	private String cstime;//cstime
	private String zsuserid;//zsuserid
	private String zstime;//zstime
	private String huifutime;//huifutime
	private String bhjd;//bhjd
	private String shuming;//shuming
	private String video;//视频
	private String videoimg;//视频封面
	private String username;//用户名
	private String userimg;//用户头像
	/**
	 * Starts null, and getReplistsList replaces a null with a new ArrayList. For serialization to
	 * succeed, the list and its elements must be Serializable.
	 */
	private List<Replist> replistsList;//回复LIST
	private String zanlist;//点赞人的ID
	/**
	 * The only int field, so it defaults to 0 rather than null, and it is not a constructor
	 * argument.
	 */
	private int llnum;//浏览人数
	private String reptime;//回复时间
	/**
	 * Independent of rownumber; the constructor takes it last and toString leaves it out.
	 */
	private String rownumber1;
	
	
	/**
	 * Leaves every reference field null and llnum 0, to be filled through setters.
	 */
	public BJKJInfo() {
		super();
	}
	
	/**
	 * Parameter order mirrors the field order but skips replistsList, zanlist and llnum, so those
	 * keep null, null and 0 until set. Almost all parameters are Strings, so swapping two
	 * arguments still compiles and silently stores values in the wrong fields.
	 */
	public BJKJInfo(String rownumber, String rpnum, String zannum,
			String myzannum, String mysharenum, String msgid, String sendid,
			String schid, String recvid, String recvname, String content,
			String addtime, String status, String ip, String repcount,
			String laudcount, ArrayList<String> imagelist,
			ArrayList<String> lshowimg, String speechsound, String jxtcode,
			String themeid, String srcinfo, String province, String city,
			String district, String grade, String remark, String csuserid,
			String cstime, String zsuserid, String zstime, String huifutime,
			String bhjd, String shuming, String video, String videoimg,
			String username, String userimg, String reptime,
			String rownumber1) {
		super();
		this.rownumber = rownumber;
		this.rpnum = rpnum;
		this.zannum = zannum;
		this.myzannum = myzannum;
		this.mysharenum = mysharenum;
		this.msgid = msgid;
		this.sendid = sendid;
		this.schid = schid;
		this.recvid = recvid;
		this.recvname = recvname;
		this.content = content;
		this.addtime = addtime;
		this.status = status;
		this.ip = ip;
		this.repcount = repcount;
		this.laudcount = laudcount;
		this.imagelist = imagelist;
		this.lshowimg = lshowimg;
		this.speechsound = speechsound;
		this.jxtcode = jxtcode;
		this.themeid = themeid;
		this.srcinfo = srcinfo;
		this.province = province;
		this.city = city;
		this.district = district;
		this.grade = grade;
		this.remark = remark;
		this.csuserid = csuserid;
		this.cstime = cstime;
		this.zsuserid = zsuserid;
		this.zstime = zstime;
		this.huifutime = huifutime;
		this.bhjd = bhjd;
		this.shuming = shuming;
		this.video = video;
		this.videoimg = videoimg;
		this.username = username;
		this.userimg = userimg;
		this.reptime = reptime;
		this.rownumber1 = rownumber1;
	}



	public String getRownumber() {
		return rownumber;
	}


	/**
	 * Like every setter here, stores the value as given, including null, with no checks.
	 */
	public void setRownumber(String rownumber) {
		this.rownumber = rownumber;
	}


	public String getRpnum() {
		return rpnum;
	}


	public void setRpnum(String rpnum) {
		this.rpnum = rpnum;
	}


	public String getZannum() {
		return zannum;
	}


	public void setZannum(String zannum) {
		this.zannum = zannum;
	}


	public String getMyzannum() {
		return myzannum;
	}


	public void setMyzannum(String myzannum) {
		this.myzannum = myzannum;
	}


	public String getMysharenum() {
		return mysharenum;
	}


	public void setMysharenum(String mysharenum) {
		this.mysharenum = mysharenum;
	}


	public String getMsgid() {
		return msgid;
	}


	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}


	public String getSendid() {
		return sendid;
	}


	public void setSendid(String sendid) {
		this.sendid = sendid;
	}


	public String getSchid() {
		return schid;
	}


	public void setSchid(String schid) {
		this.schid = schid;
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


	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public String getAddtime() {
		return addtime;
	}


	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}


	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public String getIp() {
		return ip;
	}


	public void setIp(String ip) {
		this.ip = ip;
	}


	public String getRepcount() {
		return repcount;
	}


	public void setRepcount(String repcount) {
		this.repcount = repcount;
	}


	public String getLaudcount() {
		return laudcount;
	}


	public void setLaudcount(String laudcount) {
		this.laudcount = laudcount;
	}


	/**
	 * Returns the stored list itself, so a caller that mutates it changes this object.
	 */
	public ArrayList<String> getImagelist() {
		return imagelist;
	}


	public void setImagelist(ArrayList<String> imagelist) {
		this.imagelist = imagelist;
	}


	public ArrayList<String> getLshowimg() {
		return lshowimg;
	}


	public void setLshowimg(ArrayList<String> lshowimg) {
		this.lshowimg = lshowimg;
	}


	public String getSpeechsound() {
		return speechsound;
	}


	public void setSpeechsound(String speechsound) {
		this.speechsound = speechsound;
	}


	public String getJxtcode() {
		return jxtcode;
	}


	public void setJxtcode(String jxtcode) {
		this.jxtcode = jxtcode;
	}


	public String getThemeid() {
		return themeid;
	}


	public void setThemeid(String themeid) {
		this.themeid = themeid;
	}


	public String getSrcinfo() {
		return srcinfo;
	}


	public void setSrcinfo(String srcinfo) {
		this.srcinfo = srcinfo;
	}


	public String getProvince() {
		return province;
	}


	public void setProvince(String province) {
		this.province = province;
	}


	public String getCity() {
		return city;
	}


	public void setCity(String city) {
		this.city = city;
	}


	public String getDistrict() {
		return district;
	}


	public void setDistrict(String district) {
		this.district = district;
	}


	public String getGrade() {
		return grade;
	}


	public void setGrade(String grade) {
		this.grade = grade;
	}


	public String getRemark() {
		return remark;
	}


	public void setRemark(String remark) {
		this.remark = remark;
	}


	public String getCsuserid() {
		return csuserid;
	}


	public void setCsuserid(String csuserid) {
		this.csuserid = csuserid;
	}


	public String getCstime() {
		return cstime;
	}


	public void setCstime(String cstime) {
		this.cstime = cstime;
	}


	public String getZsuserid() {
		return zsuserid;
	}


	public void setZsuserid(String zsuserid) {
		this.zsuserid = zsuserid;
	}


	public String getZstime() {
		return zstime;
	}


	public void setZstime(String zstime) {
		this.zstime = zstime;
	}


	public String getHuifutime() {
		return huifutime;
	}


	public void setHuifutime(String huifutime) {
		this.huifutime = huifutime;
	}


	public String getBhjd() {
		return bhjd;
	}


	public void setBhjd(String bhjd) {
		this.bhjd = bhjd;
	}


	public String getShuming() {
		return shuming;
	}


	public void setShuming(String shuming) {
		this.shuming = shuming;
	}


	public String getVideo() {
		return video;
	}


	public void setVideo(String video) {
		this.video = video;
	}


	public String getVideoimg() {
		return videoimg;
	}


	public void setVideoimg(String videoimg) {
		this.videoimg = videoimg;
	}


	public String getUsername() {
		return username;
	}


	public void setUsername(String username) {
		this.username = username;
	}


	public String getUserimg() {
		return userimg;
	}


	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}


	/**
	 * Lazily creates and stores an empty list, so replies added to the returned list are still
	 * there on the next call. After setReplistsList(null), the next call creates a fresh empty
	 * list.
	 */
	public List<Replist> getReplistsList() {
		if(replistsList==null){
			replistsList=new ArrayList<Replist>();
		}
		return replistsList;
	}


	public void setReplistsList(List<Replist> replistsList) {
		// Stores the caller's list, which getReplistsList then returns unchanged.
		this.replistsList = replistsList;
	}


	public String getZanlist() {
		
		// Unlike the reply list, this returns null when it was never set.
		return zanlist;
	}

	public void setZanlist(String zanlist) {
		this.zanlist = zanlist;
	}
	
	/**
	 * Returns 0 when the count was never set.
	 */
	public int getLlnum() {
		return llnum;
	}

	public void setLlnum(int llnum) {
		this.llnum = llnum;
	}

	public String getReptime() {
		return reptime;
	}

	public void setReptime(String reptime) {
		this.reptime = reptime;
	}

	public String getRownumber1() {
		return rownumber1;
	}

	public void setRownumber1(String rownumber1) {
		this.rownumber1 = rownumber1;
	}

	@Override
	public String toString() {
		// Null fields print as null, and lists use their own toString, e.g. imagelist as [a, b].
		// reptime and rownumber1 are not included. The reply list is read from the field directly,
		// so it prints null before any getReplistsList call.
		return "BJKJInfo [rownumber=" + rownumber + ", rpnum=" + rpnum
				+ ", zannum=" + zannum + ", myzannum=" + myzannum
				+ ", mysharenum=" + mysharenum + ", msgid=" + msgid
				+ ", sendid=" + sendid + ", schid=" + schid + ", recvid="
				+ recvid + ", recvname=" + recvname + ", content=" + content
				+ ", addtime=" + addtime + ", status=" + status + ", ip=" + ip
				+ ", repcount=" + repcount + ", laudcount=" + laudcount
				+ ", imagelist=" + imagelist + ", lshowimg=" + lshowimg
				+ ", speechsound=" + speechsound + ", jxtcode=" + jxtcode
				+ ", themeid=" + themeid + ", srcinfo=" + srcinfo
				+ ", province=" + province + ", city=" + city + ", district="
				+ district + ", grade=" + grade + ", remark=" + remark
				+ ", csuserid=" + csuserid + ", cstime=" + cstime
				+ ", zsuserid=" + zsuserid + ", zstime=" + zstime
				+ ", huifutime=" + huifutime + ", bhjd=" + bhjd + ", shuming="
				+ shuming + ", video=" + video + ", videoimg=" + videoimg
				+ ", username=" + username + ", userimg=" + userimg
				+ ", zanlist=" + zanlist + ", llnum=" + llnum
				+ ", replistsList=" + replistsList + "]";
	}






}
