package com.zenbefen.android.factory.bean;

/**
 * The recording of one list row: its address, the row's position and whether it plays
 * (SpotDetailBaseActivity.STATE_PLAYING), is paused (STATE_PAUSE) or stopped (STATE_STOP).
 */
public class SpotAudioPlayBean {
    private String url;
    private int position;
    private int state;

    public SpotAudioPlayBean(String url, int position, int state) {
        this.url = url;
        this.position = position;
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public int getPosition() {
        return position;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
