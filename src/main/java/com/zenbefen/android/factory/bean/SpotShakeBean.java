package com.zenbefen.android.factory.bean;

/**
 * A shake offered during a video live: its button picture, how it starts ("yao": a device
 * shake), the prize address and how long the button stays.
 */
public class SpotShakeBean {
    private String action;
    private String link;
    private String activity_id;
    private String image;
    private String time_out;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /** Seconds the button stays. */
    public String getTime_out() {
        return time_out;
    }

    public void setTime_out(String time_out) {
        this.time_out = time_out;
    }
}
