/*
 * Holds nine string fields with matching getters and setters, filled either by the empty
 * constructor plus setters or by the positional constructor. Nothing is parsed or validated, so
 * rownumber and faddtime stay text.
 */
package com.alvalor.teschoolforandroidmobile.vo;

public class PL {

	private String rownumber;
	private String dtjxtcode;
	private String dtmsgid;
	private String fcontent;
	private String fsendid;
	private String faddtime;
	private String fmsgid;
	private String fusername;
	private String pljxtcode;

	/**
	 * Leaves all nine fields null until their setters run.
	 */
	public PL() {

	}
	public String getRownumber() {
		return rownumber;
	}

	public void setRownumber(String rownumber) {
		this.rownumber = rownumber;
	}

	public String getDtjxtcode() {
		return dtjxtcode;
	}

	public void setDtjxtcode(String dtjxtcode) {
		this.dtjxtcode = dtjxtcode;
	}

	public String getDtmsgid() {
		return dtmsgid;
	}

	public void setDtmsgid(String dtmsgid) {
		this.dtmsgid = dtmsgid;
	}

	public String getFcontent() {
		return fcontent;
	}

	public void setFcontent(String fcontent) {
		this.fcontent = fcontent;
	}

	public String getFsendid() {
		return fsendid;
	}

	public void setFsendid(String fsendid) {
		this.fsendid = fsendid;
	}

	public String getFaddtime() {
		return faddtime;
	}

	public void setFaddtime(String faddtime) {
		this.faddtime = faddtime;
	}

	public String getFmsgid() {
		return fmsgid;
	}

	public void setFmsgid(String fmsgid) {
		this.fmsgid = fmsgid;
	}

	public String getFusername() {
		return fusername;
	}

	public void setFusername(String fusername) {
		this.fusername = fusername;
	}

	public String getPljxtcode() {
		return pljxtcode;
	}

	public void setPljxtcode(String pljxtcode) {
		this.pljxtcode = pljxtcode;
	}

	/**
	 * Arguments are assigned by position in the same order as the field declarations. Since all
	 * nine are Strings, passing them out of order compiles but stores values under the wrong
	 * field.
	 */
	public PL(String rownumber, String dtjxtcode, String dtmsgid,
			String fcontent, String fsendid, String faddtime, String fmsgid,
			String fusername, String pljxtcode) {
		super();
		this.rownumber = rownumber;
		this.dtjxtcode = dtjxtcode;
		this.dtmsgid = dtmsgid;
		this.fcontent = fcontent;
		this.fsendid = fsendid;
		this.faddtime = faddtime;
		this.fmsgid = fmsgid;
		this.fusername = fusername;
		this.pljxtcode = pljxtcode;
	}
	
	
}
