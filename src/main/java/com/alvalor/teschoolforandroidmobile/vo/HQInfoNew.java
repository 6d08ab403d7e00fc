/*
 * Holds the same kind of question record as HQInfo, but it is serializable, adds a ModuleName
 * field and has no rownumber, msgfrom or reuserid. Values go in through the constructor or setters
 * and come out through getters.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM derives one from the class shape. Adding, removing or
 * renaming fields changes that value, and objects written before the change can then no longer be
 * read back.
 */
public class HQInfoNew implements Serializable{
	private String userid;/*家长家讯通编码*/
	private String probid;/*问题编码*/
	/**
	 * Several fields, such as Probcontext, Havefile and ModuleName, begin with a capital letter.
	 * Code that looks fields up by name must use this exact case, not the lower-case form the
	 * accessor names suggest.
	 */
	private String Probcontext;/*问题描述*/
	private String filepath;/*附件地址*/
	private String filepath2;
	private String Havefile;/*是否包含附件，1包含，0不包含*/
	private String Protype;/*问题类型：0为宝贝杂志内容、1为宝贝功能使用*/
	private String Submittime;/*提交日期*/
	private String Status;/*状态，1为已回复，0为未回复*/
	private String Resultcontext;/*问题回复*/
	private String Responsetime;/*回复时间*/
	private String score;/*评分*/
	private String scorereason;/*评分原因*/
	private String Appname;
	private String fileserver;
	private String ModuleName;

	/**
	 * Leaves every field null, including ModuleName and both file paths.
	 */
	public HQInfoNew() {
		super();
	}

	/**
	 * The parameter order differs from HQInfo: filepath and filepath2 come last, after moduleName.
	 * With sixteen String parameters, a misordered call still compiles.
	 */
	public HQInfoNew(String userid, String probid, String probcontext,
			String havefile, String protype, String submittime, String status,
			String resultcontext, String responsetime, String score,
			String scorereason, String appname, String fileserver,
			String moduleName, String filepath, String filepath2) {
		super();
		this.userid = userid;
		this.probid = probid;
		// This bare assignment reaches the field only because the field name is capitalised and
		// the parameter name is not. If the two names were made to match, it would assign the
		// parameter to itself and leave the field null.
		Probcontext = probcontext;
		Havefile = havefile;
		Protype = protype;
		Submittime = submittime;
		Status = status;
		Resultcontext = resultcontext;
		Responsetime = responsetime;
		this.score = score;
		this.scorereason = scorereason;
		Appname = appname;
		this.fileserver = fileserver;
		ModuleName = moduleName;
		this.filepath = filepath;
		this.filepath2 = filepath2;
	}
	
	public void setUserid(String userid){
		this.userid=userid;
	}
	public String getUserid(){
		return userid;
	}
	
	public void setProbid(String probid){
		this.probid=probid;
	}
	public String getProbid(){
		return probid;
	}
	
	/**
	 * Here the parameter has exactly the field's name, so the this. prefix is what makes the
	 * assignment reach the field.
	 */
	public void setProbcontext(String Probcontext){
		this.Probcontext=Probcontext;
	}
	public String getProbcontext(){
		return Probcontext;
	}
	
	public void setHavefile(String Havefile){
		this.Havefile=Havefile;
	}
	public String getHavefile(){
		return Havefile;
	}
	
	public void setProtype(String Protype){
		this.Protype=Protype;
	}
	public String getProtype(){
		return Protype;
	}
	
	public void setSubmittime(String Submittime){
		this.Submittime=Submittime;
	}
	public String getSubmittime(){
		return Submittime;
	}
	
	public void setStatus(String Status){
		this.Status=Status;
	}
	public String getStatus(){
		return Status;
	}
	
	public void setResultcontext(String Resultcontext){
		this.Resultcontext=Resultcontext;
	}
	public String getResultcontext(){
		return Resultcontext;
	}
	
	public void setResponsetime(String Responsetime){
		this.Responsetime=Responsetime;
	}
	public String getResponsetime(){
		return Responsetime;
	}
	
	public void setScore(String score){
		this.score=score;
	}
	public String getScore(){
		return score;
	}
	
	public void setScorereason(String scorereason){
		this.scorereason=scorereason;
	}
	public String getScorereason(){
		return scorereason;
	}
	
	public void setAppname(String Appname){
		this.Appname=Appname;
	}
	public String getAppname(){
		return Appname;
	}
	
	public void setFileserver(String fileserver){
		this.fileserver=fileserver;
	}
	public String getFileserver(){
		return fileserver;
	}
	
	public void setModuleName(String ModuleName){
		this.ModuleName=ModuleName;
	}
	public String getModuleName(){
		return ModuleName;
	}
	
	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getFilepath2() {
		return filepath2;
	}

	public void setFilepath2(String filepath2) {
		this.filepath2 = filepath2;
	}
}
