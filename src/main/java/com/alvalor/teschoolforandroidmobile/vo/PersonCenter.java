/*
 * Holds one record of 46 values. Callers fill it either through the all-argument constructor or
 * through the empty constructor followed by setters, and read it back through the matching
 * getters. The class does no parsing, checking or conversion: every value, whatever its name
 * suggests, is kept as the exact string handed in, except the two image fields, which are kept as
 * ArrayList<Url> references. No field is final, so any holder of an instance can change any value
 * at any time. toString is the only method that reads every field at once.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.util.ArrayList;

/**
 * Does not implement Serializable, unlike Photo, PicContent and PostEntity in this package, so
 * writing an instance with ObjectOutputStream throws NotSerializableException.
 */
public class PersonCenter {
	/**
	 * Each String field is null after the empty constructor and stays null until its setter runs.
	 * Nothing here turns a value into a number, so a caller doing arithmetic on, say, zannum must
	 * parse it and handle null itself.
	 */
	private 	String rownumber;
	private 	String msgfrom;
	private 	String rpnum;
	private 	String zannum;
	private 	String myzannum;
	private 	String mysharenum;
	
	private 	String msgid;
	private 	String sendid;
	private 	String schid;
	private 	String recvid;
	private 	String recvname;
	private 	String content;
	private 	String addtime;
	private 	String status;
	private 	String ip;
	
	/**
	 * These are plain strings as well, so compareTo orders them as text: "10" sorts before "9"
	 * because '1' is less than '9'.
	 */
	private 	String repcount;
	private 	String laudcount;
	//是圖片信息
	private 	ArrayList<Url> imagelist;
	/**
	 * Shares its name with Photo's lshowimg, but here it is a list of Url rather than one String,
	 * so values cannot move between the two classes without a conversion step.
	 */
	private 	ArrayList<Url> lshowimg;
	
	private 	String speechsound;
	private 	String jxtcode;

	private 	String themeid;
	private 	String srcinfo;
	private 	String province;
	private 	String city;
	private 	String district;
	private 	String grade;
	private 	String remark;
	private 	String csuserid;
	private 	String cstime;
	private 	String zsuserid;
	private 	String zstime;
	private 	String huifutime;
	private 	String bhjd;
	private 	String shuming;
	private 	String video;
	private 	String videoimg;
	private 	String sendtype;
	private 	String sendto;
	private 	String stujxtcode;
	private 	String utypeflag;
	private 	String areaid;
	private 	String srcfrom;
	private 	String sendtoname;
	private 	String username;
	private 	String userimg;
	/**
	 * Leaves all 46 fields null; the setters can then fill them in any order, since no field's
	 * value depends on another.
	 */
	public PersonCenter() {
		super();
		
	}
	/**
	 * The parameters follow the field declaration order, and 44 of the 46 are String. Swapping two
	 * String arguments still compiles and silently stores each value in the other field; only the
	 * two list positions, 18th and 19th, are type-checked apart from the rest.
	 */
	public PersonCenter(String rownumber, String msgfrom, String rpnum,
			String zannum, String myzannum, String mysharenum, String msgid,
			String sendid, String schid, String recvid, String recvname,
			String content, String addtime, String status, String ip,
			String repcount, String laudcount, ArrayList<Url> imagelist,
			ArrayList<Url> lshowimg, String speechsound,String jxtcode, String themeid, String srcinfo,
			String province, String city, String district, String grade,
			String remark, String csuserid, String cstime, String zsuserid,
			String zstime, String huifutime, String bhjd,
			String shuming, String video, String videoimg, String sendtype,
			String sendto, String stujxtcode, String utypeflag, String areaid,
			String srcfrom, String sendtoname, String username, String userimg) {
		super();
		this.rownumber = rownumber;
		this.msgfrom = msgfrom;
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
		// Stores the caller's list reference itself, so later adds or removes on that list show up
		// in this object, and the reverse.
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
		this.sendtype = sendtype;
		this.sendto = sendto;
		this.stujxtcode = stujxtcode;
		this.utypeflag = utypeflag;
		this.areaid = areaid;
		this.srcfrom = srcfrom;
		this.sendtoname = sendtoname;
		this.username = username;
		this.userimg = userimg;
	}
	/**
	 * Each getter and setter below reads or writes exactly one field with no validation, so null
	 * or any other string passes straight through.
	 */
	public String getRownumber() {
		return rownumber;
	}
	public void setRownumber(String rownumber) {
		this.rownumber = rownumber;
	}
	public String getMsgfrom() {
		return msgfrom;
	}
	public void setMsgfrom(String msgfrom) {
		this.msgfrom = msgfrom;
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
	 * Returns the stored list itself, not a copy, so a caller that modifies the returned list
	 * changes this object's state.
	 */
	public ArrayList<Url> getImagelist() {
		return imagelist;
	}
	/**
	 * Replaces the reference outright; passing null makes getImagelist return null again.
	 */
	public void setImagelist(ArrayList<Url> imagelist) {
		this.imagelist = imagelist;
	}
	public ArrayList<Url> getLshowimg() {
		return lshowimg;
	}
	public void setLshowimg(ArrayList<Url> lshowimg) {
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
	public String getSendtype() {
		return sendtype;
	}
	public void setSendtype(String sendtype) {
		this.sendtype = sendtype;
	}
	public String getSendto() {
		return sendto;
	}
	public void setSendto(String sendto) {
		this.sendto = sendto;
	}
	public String getStujxtcode() {
		return stujxtcode;
	}
	public void setStujxtcode(String stujxtcode) {
		this.stujxtcode = stujxtcode;
	}
	public String getUtypeflag() {
		return utypeflag;
	}
	public void setUtypeflag(String utypeflag) {
		this.utypeflag = utypeflag;
	}
	public String getAreaid() {
		return areaid;
	}
	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
	public String getSrcfrom() {
		return srcfrom;
	}
	public void setSrcfrom(String srcfrom) {
		this.srcfrom = srcfrom;
	}
	public String getSendtoname() {
		return sendtoname;
	}
	public void setSendtoname(String sendtoname) {
		this.sendtoname = sendtoname;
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
	 * Concatenates every field in declaration order. A null field prints as the text null, and the
	 * two lists print through ArrayList.toString, which renders each Url element by its own
	 * toString, so the output grows with the list sizes.
	 */
	@Override
	public String toString() {
		return "PersonCenter [rownumber=" + rownumber + ", msgfrom=" + msgfrom
				+ ", rpnum=" + rpnum + ", zannum=" + zannum + ", myzannum="
				+ myzannum + ", mysharenum=" + mysharenum + ", msgid=" + msgid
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
				+ ", sendtype=" + sendtype + ", sendto=" + sendto
				+ ", stujxtcode=" + stujxtcode + ", utypeflag=" + utypeflag
				+ ", areaid=" + areaid + ", srcfrom=" + srcfrom
				+ ", sendtoname=" + sendtoname + ", username=" + username
				+ ", userimg=" + userimg + "]";
	}

	
	
	
	
	
	
}
