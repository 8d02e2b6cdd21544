/*
 * Holds one department entry as a serializable data holder in which every field is private and
 * reached only through one getter and one setter, with no checks, defaults or derived values.
 * Counts, rates, day, hours and minute are all stored as text, so callers must parse them and cope
 * with null or non-numeric values. The two ImageData fields and the list of HotLineTuWenBean nest
 * other objects, so those types must be serializable too or writing out the whole bean fails.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding or
 * removing a field makes earlier serialized copies fail to load.
 */
public class HotLineDepartmentBean implements Serializable{
    private String id;
    private String title;
    /**
     * Posts and cares counts are text, so any arithmetic on them needs a parse that handles null.
     */
    private String all_post_num;
    private String cares_num;
    private String fid;
    private String brief;
    private String tag;
    /**
     * Holds an ImageData object despite the name, not a string.
     */
    private ImageData picUrl;
    /**
     * Day, hours and minute are three separate strings, and nothing here checks or combines them
     * into one time.
     */
    private String day;
    private String  hours;
    private String  minute;
    /**
     * Text rather than a boolean, so callers compare its value; it is null until set.
     */
    private String is_my_care;
    private String moduleId;
    private String outLink;
    private String css_id;
    private ImageData module_bg_url;
    /**
     * Each rate is stored apart from its count, and this class never keeps the two consistent.
     */
    private String reply_rate;
    private String reply_num;
    private String satisfaction_num;
    private String satisfaction_rate;

    /**
     * Returns the stored list itself rather than a copy, so changes made through it alter this
     * bean; it is null until setTuwenList runs.
     */
    public ArrayList<HotLineTuWenBean> getTuwenList() {
        return tuwenList;
    }

    public void setTuwenList(ArrayList<HotLineTuWenBean> tuwenList) {
        this.tuwenList = tuwenList;
    }

    private ArrayList<HotLineTuWenBean> tuwenList;
    public String getReply_rate() {
        return reply_rate;
    }

    public void setReply_rate(String reply_rate) {
        this.reply_rate = reply_rate;
    }

    public String getReply_num() {
        return reply_num;
    }

    public void setReply_num(String reply_num) {
        this.reply_num = reply_num;
    }

    public String getSatisfaction_num() {
        return satisfaction_num;
    }

    public void setSatisfaction_num(String satisfaction_num) {
        this.satisfaction_num = satisfaction_num;
    }

    public String getSatisfaction_rate() {
        return satisfaction_rate;
    }

    public void setSatisfaction_rate(String satisfaction_rate) {
        this.satisfaction_rate = satisfaction_rate;
    }

    public String getCss_id() {
        return css_id;
    }

    public void setCss_id(String css_id) {
        this.css_id = css_id;
    }

    public ImageData getModule_bg_url() {
        return module_bg_url;
    }

    public void setModule_bg_url(ImageData module_bg_url) {
        this.module_bg_url = module_bg_url;
    }
    public String getOutLink() {
        return outLink;
    }

    public void setOutLink(String outLink) {
        this.outLink = outLink;
    }
    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }


    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }


    public String getIs_my_care() {
        return is_my_care;
    }

    public void setIs_my_care(String is_my_care) {
        this.is_my_care = is_my_care;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAll_post_num() {
        return all_post_num;
    }

    public void setAll_post_num(String all_post_num) {
        this.all_post_num = all_post_num;
    }

    public String getCares_num() {
        return cares_num;
    }

    public void setCares_num(String cares_num) {
        this.cares_num = cares_num;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ImageData getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(ImageData picUrl) {
        this.picUrl = picUrl;
    }
}
