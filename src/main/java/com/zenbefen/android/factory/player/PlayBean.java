package com.zenbefen.android.factory.player;

/**
 * The program a VideoViewLayout plays: its id, its channel and whether it is a live stream.
 */
public class PlayBean {
    private String id;
    private String channel_id;
    private boolean live;

    public void setId(String id) {
        this.id = id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }
}
