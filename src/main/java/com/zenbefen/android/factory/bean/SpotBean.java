/*
 * Carries one spot item as plain fields with a getter and setter each, except des, which has only
 * a setter; no method checks or converts a value. Every flag, count, time and coordinate is text,
 * so callers compare with equals and parse before arithmetic. Pictures, the recording and the
 * video cover are ImageData objects, while a draft keeps its pictures as the comma-separated text
 * imgUrl.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;
import java.util.Map;

/**
 * A spot topic, report or comment of the server's replies, and a draft kept in the local database
 * (fdb: the String fields are its columns; user_id, des and timestap are its key).
 */
public class SpotBean {
    /**
     * Null until set; ids are text, so "7" and "07" differ.
     */
    private String id;
    private String title;
    private String brief;
    private String content;
    /**
     * Multiply by 1000 for Java's millisecond times: "60" becomes 60000.
     */
    private String create_time;
    /**
     * Two drafts with the same user_id and des need distinct timestap values, or they share a key.
     */
    private String user_id;
    private String username;
    /**
     * Flags held as text where "1" marks the true case; test with "1".equals(value), since ==
     * compares references.
     */
    private String is_reporter;
    private String is_live_detail;
    private String tuwenol_manage;
    /**
     * Put the literal first, as in "2".equals(getStatus()), because an unset status comes back
     * null.
     */
    private String status;
    private String status_text;
    private String status_colour;
    /**
     * total, clickCount and dingCount are counts as text; Integer.parseInt("12") gives 12 before
     * adding.
     */
    private String total;
    private String clickCount;
    private String dingCount;
    /**
     * Addresses as received; nothing here checks their form.
     */
    private String content_url;
    private String share_url;
    private String time_status;
    private String topic_prefix;
    private String topic_id;
    private String sid;
    /**
     * Coordinates as text, parsed to double before arithmetic; an unset one is null.
     */
    private String latitude;
    private String longitude;
    /**
     * Two pictures look like "a.jpg,b.jpg": one comma, so splitting on "," yields two paths, while
     * an empty value yields one empty entry.
     */
    private String imgUrl;
    private String videoUrl;
    private String audioUrl;
    /**
     * A draft value of "90" means a recording of 1 min 30 s; a reply's recording length sits in
     * audio instead.
     */
    private String duration;
    /**
     * Its spelling is the draft column's name, as every String field is a column, so renaming it
     * changes what the draft table holds.
     */
    private String timestap;
    /**
     * Written through setDes; the class declares no getter for it.
     */
    private String des;
    /**
     * avatar, indexPic, videoPic and audio are objects, not Strings, so they are not among the
     * draft's columns.
     */
    private ImageData avatar;
    private ImageData indexPic;
    private ImageData videoPic;
    private ImageData audio;
    private ArrayList<ImageData> picList;
    private ArrayList<SpotLiveInfo> spot_live_infos;
    private Map<String, String> shareMap;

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

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Seconds since the epoch. */
    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /** "1" for a certified reporter. */
    public String getIs_reporter() {
        return is_reporter;
    }

    public void setIs_reporter(String is_reporter) {
        this.is_reporter = is_reporter;
    }

    /** "1" when the topic opens the live detail screen. */
    public String getIs_live_detail() {
        return is_live_detail;
    }

    public void setIs_live_detail(String is_live_detail) {
        this.is_live_detail = is_live_detail;
    }

    /** "1" when the signed-in user may manage it. */
    public String getTuwenol_manage() {
        return tuwenol_manage;
    }

    public void setTuwenol_manage(String tuwenol_manage) {
        this.tuwenol_manage = tuwenol_manage;
    }

    /** Review state: "0" waiting, "1" passed, "2" sent back. */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getStatus_colour() {
        return status_colour;
    }

    public void setStatus_colour(String status_colour) {
        this.status_colour = status_colour;
    }

    /** The number of reports. */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getClickCount() {
        return clickCount;
    }

    public void setClickCount(String clickCount) {
        this.clickCount = clickCount;
    }

    public String getDingCount() {
        return dingCount;
    }

    public void setDingCount(String dingCount) {
        this.dingCount = dingCount;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    /** "0" forecast, "1" live, "2" review. */
    public String getTime_status() {
        return time_status;
    }

    public void setTime_status(String time_status) {
        this.time_status = time_status;
    }

    public String getTopic_prefix() {
        return topic_prefix;
    }

    public void setTopic_prefix(String topic_prefix) {
        this.topic_prefix = topic_prefix;
    }

    /** The topic a report or a comment belongs to. */
    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /** Draft: local picture paths, comma separated. */
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /** Draft: the recording's length in seconds. */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /** Draft: when it was saved, its key with user_id and des. */
    public String getTimestap() {
        return timestap;
    }

    public void setTimestap(String timestap) {
        this.timestap = timestap;
    }

    /** Draft kind: "0" a scene, "1" a report. */
    public void setDes(String des) {
        this.des = des;
    }

    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
    }

    public ImageData getIndexPic() {
        return indexPic;
    }

    public void setIndexPic(ImageData indexPic) {
        this.indexPic = indexPic;
    }

    /** The video's cover, titled "video". */
    public ImageData getVideoPic() {
        return videoPic;
    }

    public void setVideoPic(ImageData videoPic) {
        this.videoPic = videoPic;
    }

    /** The recording: its address and duration. */
    public ImageData getAudio() {
        return audio;
    }

    public void setAudio(ImageData audio) {
        this.audio = audio;
    }

    public ArrayList<ImageData> getPicList() {
        return picList;
    }

    /**
     * Stores the given list itself, so a caller's later edits change this bean's pictures.
     */
    public void setPicList(ArrayList<ImageData> picList) {
        this.picList = picList;
    }

    /** The programs of a video live. */
    public ArrayList<SpotLiveInfo> getSpot_live_infos() {
        return spot_live_infos;
    }

    /**
     * Stores the given list itself, null included.
     */
    public void setSpot_live_infos(ArrayList<SpotLiveInfo> spot_live_infos) {
        this.spot_live_infos = spot_live_infos;
    }

    public Map<String, String> getShareMap() {
        return shareMap;
    }

    /**
     * The map passed in is kept as is, so later changes to it show through getShareMap.
     */
    public void setShareMap(Map<String, String> shareMap) {
        this.shareMap = shareMap;
    }
}
