/*
 * Stores one posted item, with its theme, message id, text, receiver and time as Strings plus two
 * lists of ImagePath entries, filled through the constructor or the setters. It carries a fixed
 * serialVersionUID for Java serialization, and nothing is parsed or validated, so each value comes
 * back exactly as stored.
 */
package com.alvalor.teschoolforandroidmobile.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class SPTJInfo implements Serializable {
    private static final long serialVersionUID = 106L;

    public SPTJInfo() {
    }

    /**
     * The seven String parameters come first in the order rownumber, themname, msgid, content,
     * recvid, recvname, addtime; a swap among them still compiles, so callers must match this
     * order. Both lists are kept by reference, not copied.
     */
    public SPTJInfo(String rownumber, String themname, String msgid, String content, String recvid, String recvname, String addtime, ArrayList<ImagePath> imagelist, ArrayList<ImagePath> lshowimg) {
        this.rownumber = rownumber;
        this.themname = themname;
        this.msgid = msgid;
        this.content = content;
        this.recvid = recvid;
        this.recvname = recvname;
        this.addtime = addtime;
        this.imagelist = imagelist;
        this.lshowimg = lshowimg;
    }

    /**
     * rownumber is held as text, so ordering by it needs a numeric parse first: as Strings, "10"
     * sorts before "9".
     */
    private String rownumber;
    private String themname;
    private String msgid;
    private String content;
    private String recvid;
    private String recvname;
    private String addtime;
    private ArrayList<ImagePath> imagelist;
    private ArrayList<ImagePath> lshowimg;

    public String getRownumber() {
        return rownumber;
    }

    public void setRownumber(String rownumber) {
        this.rownumber = rownumber;
    }

    public String getThemname() {
        return themname;
    }

    public void setThemname(String themname) {
        this.themname = themname;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public ArrayList<ImagePath> getImagelist() {
        return imagelist;
    }

    public void setImagelist(ArrayList<ImagePath> imagelist) {
        this.imagelist = imagelist;
    }

    public ArrayList<ImagePath> getLshowimg() {
        return lshowimg;
    }

    public void setLshowimg(ArrayList<ImagePath> lshowimg) {
        this.lshowimg = lshowimg;
    }

}
