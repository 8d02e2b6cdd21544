/*
 * Holds one hotline post for a list, with a plain getter and setter per field and no checks or
 * conversions. Flags, counts and the time are text, while pictures are ImageData objects. It is
 * Serializable, and its ImageData and ArrayList fields are serializable too, so a whole instance
 * can be written out, list included. HotLineTuWenBean extends it unchanged.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One hotline post as listed: its author, the department (forum) it is addressed to, its type,
 * reply state, time (seconds since 1970), pictures or video cover and comment count.
 */
public class HotLineDataBean implements Serializable {
    private String id;
    private String title;
    private String username;
    /**
     * An ImageData carrying address and size, not a bare address string.
     */
    private ImageData avatar;
    private String forum_id;
    private String forum_title;
    private String type_name;
    /**
     * is_reply and is_have_video are flags kept as text; compare them with equals, not ==.
     */
    private String is_reply;
    private String create_time;
    /**
     * A count as text: Integer.parseInt("3") gives 3 before any arithmetic.
     */
    private String comment_num;
    private String is_have_video;
    private ImageData videoImg;
    /**
     * getImages and setImages hand over the same list reference, so a caller's edits change this
     * bean's list.
     */
    private ArrayList<ImageData> images;
    /**
     * Kept apart from images; nothing here ties it to images.size().
     */
    private String pics_num;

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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
    }

    public String getForum_id() {
        return forum_id;
    }

    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }

    public String getForum_title() {
        return forum_title;
    }

    public void setForum_title(String forum_title) {
        this.forum_title = forum_title;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getIs_reply() {
        return is_reply;
    }

    public void setIs_reply(String is_reply) {
        this.is_reply = is_reply;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getIs_have_video() {
        return is_have_video;
    }

    public void setIs_have_video(String is_have_video) {
        this.is_have_video = is_have_video;
    }

    public ImageData getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(ImageData videoImg) {
        this.videoImg = videoImg;
    }

    public ArrayList<ImageData> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageData> images) {
        this.images = images;
    }

    public String getPics_num() {
        return pics_num;
    }

    public void setPics_num(String pics_num) {
        this.pics_num = pics_num;
    }
}
