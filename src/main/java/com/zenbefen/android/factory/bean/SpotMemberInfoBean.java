/*
 * Holds the user header as plain fields with getters and setters and no logic; the avatar is a
 * nested ImageData, while the reporter flag, level and post counts are all text.
 */
package com.zenbefen.android.factory.bean;

/**
 * A user's header on the personal page: who it is and how much it has posted.
 */
public class SpotMemberInfoBean {
    /**
     * Null until set, so reading the picture's address needs a null check first.
     */
    private ImageData avatar;
    private String is_reporter;
    private String nick_name;
    private String groupname;
    private String digital;
    /**
     * The topic, thread and comment counts are strings; parse them before adding or comparing,
     * since "10" sorts before "9" as text.
     */
    private String topic_num;
    private String thread_num;
    private String comment_num;

    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
    }

    /** "1" for a certified reporter. */
    public String getIs_reporter() {
        return is_reporter;
    }

    public void setIs_reporter(String is_reporter) {
        this.is_reporter = is_reporter;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    /** The user's level. */
    public String getDigital() {
        return digital;
    }

    public void setDigital(String digital) {
        this.digital = digital;
    }

    public String getTopic_num() {
        return topic_num;
    }

    public void setTopic_num(String topic_num) {
        this.topic_num = topic_num;
    }

    public String getThread_num() {
        return thread_num;
    }

    public void setThread_num(String thread_num) {
        this.thread_num = thread_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }
}
