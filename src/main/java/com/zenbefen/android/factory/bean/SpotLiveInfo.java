/*
 * Describes one playable program as plain fields behind getters and setters: strings for the id,
 * address and flags, ints for the aspect ratio and a nested ImageData for the cover picture.
 */
package com.zenbefen.android.factory.bean;

/**
 * One program of a video live topic: what the player plays in turn.
 */
public class SpotLiveInfo {
    private String id;
    private String name;
    private String url;
    private String type;
    /**
     * The ratio ints default to 0 when never set, so a caller dividing one by the other must check
     * for 0 first.
     */
    private int ratioWidth;
    private int ratioHeight;
    private ImageData indexPic;
    /**
     * A flag kept as text: only "1" marks the program as sound only, so null or any other value
     * does not.
     */
    private String isAudio;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** "live" for a live stream, else a recording. */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public ImageData getIndexPic() {
        return indexPic;
    }

    public void setIndexPic(ImageData indexPic) {
        this.indexPic = indexPic;
    }

    /** "1" when the program is sound only. */
    public String getIsAudio() {
        return isAudio;
    }

    public void setIsAudio(String isAudio) {
        this.isAudio = isAudio;
    }
}
