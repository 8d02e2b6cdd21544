package com.zenbefen.android.factory.bean;

/**
 * A cached reply of a list: the request address (the key), the reply and its save time in
 * milliseconds. Stored through fdb, one row per key.
 */
public class DBListBean {
    private String url;
    private String data;
    private String save_time;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSave_time() {
        return save_time;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }
}
