/*
 * Carries one live-spot home item as plain strings, each private field read and written through
 * its own getter and setter with no checks or conversion. Numbers, flags and times all stay text,
 * so callers parse them or compare them as strings. Any field that is never set reads as null.
 */
package com.zenbefen.android.factory.bean;

/**
 * One item of the live spots home: a slide, a live topic (forecast, live now, review) or a column
 * entry.
 */
public class SpotLiveBean {
    private String id;
    private String title;
    private String indexPic;
    /**
     * The snake_case field names are repeated in the accessor names (getSort_name,
     * setCreate_time), so a rename must change both sides together.
     */
    private String sort_name;
    private String create_time;
    /**
     * Only the exact text "1" selects video; null, "" or " 1" all fall to picture-and-text under
     * the getter's rule.
     */
    private String live_type;
    private String live_type_zh;
    private String module_id;
    private String outlink;
    /**
     * Kept as text like every other value here; parse it before any arithmetic, and expect null
     * when it is unset.
     */
    private String total;
    private String column_name;
    /**
     * Compared as a string: any value but "1", null included, reads as not live.
     */
    private String status;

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

    /** The address of the index picture. */
    public String getIndexPic() {
        return indexPic;
    }

    public void setIndexPic(String indexPic) {
        this.indexPic = indexPic;
    }

    public String getSort_name() {
        return sort_name;
    }

    public void setSort_name(String sort_name) {
        this.sort_name = sort_name;
    }

    /** Seconds since the epoch. */
    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /** "1" for a video live, else a picture-and-text live. */
    public String getLive_type() {
        return live_type;
    }

    public void setLive_type(String live_type) {
        this.live_type = live_type;
    }

    public String getLive_type_zh() {
        return live_type_zh;
    }

    public void setLive_type_zh(String live_type_zh) {
        this.live_type_zh = live_type_zh;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    /** "1" while live. */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
