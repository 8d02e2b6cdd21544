package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A picture (or a recording) of the server's replies: its address, its size and, for a video
 * cover, the title "video"; a recording carries its duration in seconds.
 */
public class ImageData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
    private int width;
    private int height;
    private String title;
    private String duration;

    public ImageData() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
