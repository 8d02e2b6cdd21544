/*
 * Holds a video or episode as plain fields with getters and setters. The only logic is
 * getShareMap, which turns the text stored by setShare into a string map on every call. The ratio
 * ints default to 0 and all other fields to null until they are set.
 */
package com.zenbefen.android.factory.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A video, or one episode of a series. Stored by fdb (one row per series, keyed by tv_play_id,
 * with the watched position in see_duration), so the share settings are kept as JSON text.
 */
public class Vod2DetailBean {
    /**
     * The id names this one video or episode, while tv_play_id groups the episodes of a series.
     */
    private String id;
    private String title;
    private String name;
    private String brief;
    private String video;
    private String logo;
    private String typesign;
    private String indexpic;
    private String content_url;
    private String outlink;
    /**
     * There is no plain getter: the text goes in through setShare and comes out parsed by
     * getShareMap.
     */
    private String share;
    private String mod_uniqueid;
    private String app_uniqueid;
    private String bundle_id;
    private String module_id;
    private String column_id;
    private String column_name;
    /** the series (column) this episode belongs to */
    private String tv_play_id;
    /** the watched position in milliseconds */
    private String see_duration;
    /**
     * Both default to 0 when never set, so check for 0 before using them as a ratio.
     */
    private int ratioWidth;
    private int ratioHeight;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTypesign() {
        return typesign;
    }

    public void setTypesign(String typesign) {
        this.typesign = typesign;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    /** The share settings as JSON text (an object of strings). */
    public void setShare(String share) {
        this.share = share;
    }

    /** The share settings, or null when there are none. */
    public Map<String, String> getShareMap() {
        // A null or "" share returns null at once, but "{}" passes and yields an empty map, so
        // callers must handle both null and empty.
        if (TextUtils.isEmpty(share)) {
            return null;
        }
        // A new map is built on each call, so changes to the returned map never reach the stored
        // text.
        Map<String, String> map = new HashMap<String, String>();
        try {
            // Text that is not a JSON object throws here and ends in null, the same result as
            // having no share settings.
            JSONObject json = new JSONObject(share);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string values into text: {"title":"A","count":3} gives title
                // "A" and count "3".
                map.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            return null;
        }
        // A HashMap keeps no key order, so callers must not rely on the order the keys had in the
        // JSON.
        return map;
    }

    public String getMod_uniqueid() {
        return mod_uniqueid;
    }

    public void setMod_uniqueid(String mod_uniqueid) {
        this.mod_uniqueid = mod_uniqueid;
    }

    public String getApp_uniqueid() {
        return app_uniqueid;
    }

    public void setApp_uniqueid(String app_uniqueid) {
        this.app_uniqueid = app_uniqueid;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public void setTv_play_id(String tv_play_id) {
        this.tv_play_id = tv_play_id;
    }

    /**
     * Milliseconds kept as text; parse it before seeking, and expect null when it was never set.
     */
    public String getSee_duration() {
        return see_duration;
    }

    public void setSee_duration(String see_duration) {
        this.see_duration = see_duration;
    }

    public int getRatioWidth() {
        return ratioWidth;
    }

    public void setRatioWidth(int ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    public int getRatioHeight() {
        return ratioHeight;
    }

    public void setRatioHeight(int ratioHeight) {
        this.ratioHeight = ratioHeight;
    }
}
