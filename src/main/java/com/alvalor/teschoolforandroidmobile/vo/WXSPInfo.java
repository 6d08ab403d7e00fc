/*
 * Holds sixteen string fields of one record and only stores and returns them. It is filled either
 * all at once through the constructor or field by field through the setters, and unset fields stay
 * null. It does not implement Serializable.
 */
package com.alvalor.teschoolforandroidmobile.vo;

public class WXSPInfo {

	private String id;
	private String vname;
	private String bcsj;
	private String vtitle;
	private String bqzj;
	private String bqlls;
	private String brief;
	private String vphoto;
	private String addtime;
	private String vstatus;
	private String url;
	private String mp4url;
	private String colstatus;
	/**
	 * This is the only field with a capitalised name, while its accessors are getSerialNumber and
	 * setSerialNumber. Tools that derive property names from JavaBeans accessors therefore see
	 * serialNumber, and tools that read field names directly see SerialNumber.
	 */
	private String SerialNumber;
	private String videoid_code;
	private String qqvideo;

	public WXSPInfo() {
		super();
	}

	/**
	 * Every argument is a String, so the call must follow this exact order. For example, passing
	 * url and mp4url reversed compiles but swaps the two fields.
	 */
	public WXSPInfo(String id, String vname, String bcsj, String vtitle,
					String bqzj, String bqlls, String brief, String vphoto,
					String addtime, String vstatus, String url, String mp4url,
					String colstatus, String serialNumber, String videoid_code,
					String qqvideo) {
		super();
		this.id = id;
		this.vname = vname;
		this.bcsj = bcsj;
		this.vtitle = vtitle;
		this.bqzj = bqzj;
		this.bqlls = bqlls;
		this.brief = brief;
		this.vphoto = vphoto;
		this.addtime = addtime;
		this.vstatus = vstatus;
		this.url = url;
		this.mp4url = mp4url;
		this.colstatus = colstatus;
		// No this prefix is needed because the parameter serialNumber starts with a lower-case s,
		// which makes it a different identifier from the field.
		SerialNumber = serialNumber;
		this.videoid_code = videoid_code;
		this.qqvideo = qqvideo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getBcsj() {
		return bcsj;
	}

	public void setBcsj(String bcsj) {
		this.bcsj = bcsj;
	}

	public String getVtitle() {
		return vtitle;
	}

	public void setVtitle(String vtitle) {
		this.vtitle = vtitle;
	}

	public String getBqzj() {
		return bqzj;
	}

	public void setBqzj(String bqzj) {
		this.bqzj = bqzj;
	}

	public String getBqlls() {
		return bqlls;
	}

	public void setBqlls(String bqlls) {
		this.bqlls = bqlls;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getVphoto() {
		return vphoto;
	}

	public void setVphoto(String vphoto) {
		this.vphoto = vphoto;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getVstatus() {
		return vstatus;
	}

	public void setVstatus(String vstatus) {
		this.vstatus = vstatus;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMp4url() {
		return mp4url;
	}

	public void setMp4url(String mp4url) {
		this.mp4url = mp4url;
	}

	public String getColstatus() {
		return colstatus;
	}

	public void setColstatus(String colstatus) {
		this.colstatus = colstatus;
	}

	public String getSerialNumber() {
		return SerialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		SerialNumber = serialNumber;
	}

	public String getVideoid_code() {
		return videoid_code;
	}

	public void setVideoid_code(String videoid_code) {
		this.videoid_code = videoid_code;
	}

	public String getQqvideo() {
		return qqvideo;
	}

	public void setQqvideo(String qqvideo) {
		this.qqvideo = qqvideo;
	}
}
