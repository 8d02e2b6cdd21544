/*
 * Turns the text replies of the spot (topic and live) requests into beans. Each public reader
 * parses the reply once through parse. toArray and toObjects then differ on an object reply:
 * toArray drops it, and toObjects wraps it as a one-item array. Inside a reply, elements that are
 * not objects are skipped, so a stray element does not stop the read. All text fields go through
 * str and all pictures through getImage. getSpotBean and getLiveBean hold the field mapping that
 * the list readers share.
 */
package com.zenbefen.android.factory.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.bean.SpotLiveBean;
import com.zenbefen.android.factory.bean.SpotLiveInfo;
import com.zenbefen.android.factory.bean.SpotMemberInfoBean;
import com.zenbefen.android.factory.bean.SpotShakeBean;
import com.zenbefen.android.factory.bean.SpotShakePrize;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the spot modules' replies into beans. A reply that is not the expected JSON gives an empty
 * list (or null for the single beans). Pictures are objects {"url", "width", "height"}.
 */
public class SpotJsonUtil {

    /** A solid shape of the colour with rounded corners of the radius (px). */
    public static Drawable getGradientDrawable(int color, int radius) {
        // A radius of 0 gives square corners, and the one radius applies to all four corners.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** Slides (zb_slide), live topics (tuwenol) and column entries (news_listN): an array of items. */
    public static ArrayList<SpotLiveBean> getLiveSpotList(String response) {
        ArrayList<SpotLiveBean> list = new ArrayList<>();
        // toArray is used, so a reply that is a single object rather than an array yields an empty
        // list here.
        JSONArray array = toArray(response);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                // Top-level items have no enclosing column, so "" is passed; an item's own
                // column_name can still fill the field in getLiveBean.
                list.add(getLiveBean(o, ""));
            }
        }
        return list;
    }

    /**
     * The columns of zb_news, an array of {"column_name", "list": [items]}: one list of SpotLiveBean
     * per column, in the reply's order, each item knowing its column's name.
     */
    public static ArrayList getSpotMixList(String response) {
        // The result is returned as a raw ArrayList whose elements are ArrayList<SpotLiveBean>,
        // one per column, so callers cast each element.
        ArrayList<ArrayList<SpotLiveBean>> columns = new ArrayList<>();
        JSONArray array = toArray(response);
        for (int i = 0; i < array.length(); i++) {
            JSONObject column = array.optJSONObject(i);
            if (column == null) {
                continue;
            }
            // Read once per column and handed to each of its items as their fallback column name.
            String columnName = str(column, "column_name");
            ArrayList<SpotLiveBean> items = new ArrayList<>();
            JSONArray list = column.optJSONArray("list");
            // A column whose "list" is missing or not an array still adds an empty list, so it
            // keeps its place among the columns. Column elements that are not objects are skipped
            // entirely, though, and leave no entry.
            for (int j = 0; list != null && j < list.length(); j++) {
                JSONObject o = list.optJSONObject(j);
                if (o != null) {
                    items.add(getLiveBean(o, columnName));
                }
            }
            columns.add(items);
        }
        return columns;
    }

    /** Topics (tuwenol): an array. */
    public static ArrayList<SpotBean> getSpotList(String response) {
        ArrayList<SpotBean> list = new ArrayList<>();
        JSONArray array = toArray(response);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                list.add(getSpotBean(o));
            }
        }
        return list;
    }

    /**
     * A topic's detail (tuwenol_detail: one object, or an array holding it, with its programs
     * "live_info"), or its reports (tuwenol_thread) and comments (tuwenol_comment): arrays.
     */
    public static ArrayList<SpotBean> getSpotDetailList(String response) {
        ArrayList<SpotBean> list = new ArrayList<>();
        // toObjects lets a detail sent as a bare object yield a one-bean list, while an array
        // reply of reports or comments is read element by element.
        JSONArray array = toObjects(response);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            SpotBean bean = getSpotBean(o);
            ArrayList<SpotLiveInfo> infos = new ArrayList<>();
            // Only this reader fills the programs. Beans from getSpotList or getHotSpotData leave
            // spot_live_infos unset.
            JSONArray programs = o.optJSONArray("live_info");
            for (int j = 0; programs != null && j < programs.length(); j++) {
                JSONObject p = programs.optJSONObject(j);
                if (p == null) {
                    continue;
                }
                SpotLiveInfo info = new SpotLiveInfo();
                info.setId(str(p, "id"));
                info.setName(str(p, "name"));
                info.setUrl(str(p, "url"));
                info.setType(str(p, "type"));
                // optInt accepts a number or a numeric string and gives 0 when the field is absent
                // or unreadable, so a program without ratio fields reaches the bean as 0:0.
                info.setRatioWidth(p.optInt("ratio_width"));
                info.setRatioHeight(p.optInt("ratio_height"));
                info.setIndexPic(getImage(p.optJSONObject("indexpic")));
                info.setIsAudio(str(p, "is_audio"));
                infos.add(info);
            }
            bean.setSpot_live_infos(infos);
            list.add(bean);
        }
        return list;
    }

    /**
     * A user's reports or comments (tuwenol_thread / tuwenol_comment by user_id): an array; each
     * row is titled with the topic it belongs to ("topic_title").
     */
    public static ArrayList<SpotBean> getHotSpotData(String response) {
        ArrayList<SpotBean> list = new ArrayList<>();
        // Uses toArray, unlike getSpotDetailList, so a single-object reply gives an empty list
        // here.
        JSONArray array = toArray(response);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            SpotBean bean = getSpotBean(o);
            // This replaces the "title" that getSpotBean set. For a row {"title": "a"} with no
            // topic_title, the title ends up "".
            bean.setTitle(str(o, "topic_title"));
            list.add(bean);
        }
        return list;
    }

    /** tuwenol_member_info: the user's object (or an array of them). */
    public static List<SpotMemberInfoBean> getMemberInfo(String response) {
        List<SpotMemberInfoBean> list = new ArrayList<>();
        // toObjects, so one member object and an array of members both work.
        JSONArray array = toObjects(response);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            SpotMemberInfoBean bean = new SpotMemberInfoBean();
            // The avatar stays null when the member has no "avatar" object.
            bean.setAvatar(getImage(o.optJSONObject("avatar")));
            bean.setIs_reporter(str(o, "is_reporter"));
            bean.setNick_name(str(o, "nick_name"));
            bean.setGroupname(str(o, "groupname"));
            bean.setDigital(str(o, "digital"));
            bean.setTopic_num(str(o, "topic_num"));
            bean.setThread_num(str(o, "thread_num"));
            bean.setComment_num(str(o, "comment_num"));
            list.add(bean);
        }
        return list;
    }

    /** The prize link's answer: a prize object (or an array of them). */
    public static ArrayList<SpotShakePrize> getSpotPrizeList(String response) {
        ArrayList<SpotShakePrize> list = new ArrayList<>();
        JSONArray array = toObjects(response);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // An empty object {} counts as no prize, so a reply of {} gives an empty list and not
            // a prize with blank fields.
            if (o == null || o.length() == 0) {
                continue;
            }
            SpotShakePrize prize = new SpotShakePrize();
            prize.setIcon(str(o, "icon"));
            prize.setStart_tip(str(o, "start_tip"));
            prize.setWin_text(str(o, "win_text"));
            prize.setWin_url(str(o, "win_url"));
            list.add(prize);
        }
        return list;
    }

    /** graphic_shortcut: the shake on offer (an object, or the first of an array), null when none. */
    public static SpotShakeBean getSpotShakeBean(String response) {
        JSONArray array = toObjects(response);
        // optJSONObject(0) is null for an empty array, so a blank or unparsable reply returns
        // null. Elements after the first are never read.
        JSONObject o = array.optJSONObject(0);
        // An empty object is treated as no shake on offer, the same as no reply.
        if (o == null || o.length() == 0) {
            return null;
        }
        SpotShakeBean bean = new SpotShakeBean();
        bean.setAction(str(o, "action"));
        bean.setLink(str(o, "link"));
        bean.setActivity_id(str(o, "activity_id"));
        bean.setImage(str(o, "image"));
        bean.setTime_out(str(o, "time_out"));
        return bean;
    }

    private static SpotLiveBean getLiveBean(JSONObject o, String columnName) {
        SpotLiveBean bean = new SpotLiveBean();
        bean.setId(str(o, "id"));
        bean.setTitle(str(o, "title"));
        // Only the picture's URL is kept on this bean. A missing indexpic becomes "", so the field
        // is never null.
        ImageData indexPic = getImage(o.optJSONObject("indexpic"));
        bean.setIndexPic(indexPic == null ? "" : indexPic.getUrl());
        bean.setSort_name(str(o, "sort_name"));
        bean.setCreate_time(str(o, "create_time"));
        bean.setLive_type(str(o, "live_type"));
        bean.setLive_type_zh(str(o, "live_type_zh"));
        bean.setModule_id(str(o, "module_id"));
        bean.setOutlink(str(o, "outlink"));
        bean.setTotal(str(o, "total"));
        bean.setStatus(str(o, "status"));
        // The item's own column_name wins over the enclosing one. In column "B", an item with
        // "column_name": "A" keeps "A", and an item without one gets "B".
        String own = str(o, "column_name");
        bean.setColumn_name(own.length() > 0 ? own : columnName);
        return bean;
    }

    private static SpotBean getSpotBean(JSONObject o) {
        SpotBean bean = new SpotBean();
        bean.setId(str(o, "id"));
        bean.setTitle(str(o, "title"));
        bean.setBrief(str(o, "brief"));
        bean.setContent(str(o, "content"));
        bean.setCreate_time(str(o, "create_time"));
        bean.setUser_id(str(o, "user_id"));
        // The JSON key "user_name" fills the bean's username.
        bean.setUsername(str(o, "user_name"));
        bean.setAvatar(getImage(o.optJSONObject("avatar")));
        bean.setIs_reporter(str(o, "is_reporter"));
        bean.setIs_live_detail(str(o, "is_live_detail"));
        bean.setTuwenol_manage(str(o, "tuwenol_manage"));
        bean.setStatus(str(o, "status"));
        bean.setStatus_text(str(o, "status_text"));
        bean.setStatus_colour(str(o, "status_colour"));
        bean.setTotal(str(o, "total"));
        bean.setClickCount(str(o, "click_count"));
        bean.setDingCount(str(o, "ding_count"));
        bean.setContent_url(str(o, "content_url"));
        bean.setShare_url(str(o, "share_url"));
        bean.setTime_status(str(o, "time_status"));
        bean.setTopic_prefix(str(o, "topic_prefix"));
        bean.setTopic_id(str(o, "topic_id"));
        bean.setSid(str(o, "sid"));
        bean.setLatitude(str(o, "latitude"));
        bean.setLongitude(str(o, "longitude"));
        bean.setIndexPic(getImage(o.optJSONObject("indexpic")));

        // picList is always set and is empty when there are no pictures. Entries that are not
        // objects are dropped, so indices can differ from the reply's array.
        ArrayList<ImageData> pics = new ArrayList<>();
        JSONArray picArray = o.optJSONArray("pics");
        for (int i = 0; picArray != null && i < picArray.length(); i++) {
            ImageData pic = getImage(picArray.optJSONObject(i));
            if (pic != null) {
                pics.add(pic);
            }
        }
        bean.setPicList(pics);

        // Video fields are set only when a "video" object exists; otherwise videoUrl and videoPic
        // are left unset.
        JSONObject video = o.optJSONObject("video");
        if (video != null) {
            bean.setVideoUrl(str(video, "url"));
            ImageData cover = getImage(video.optJSONObject("cover"));
            // A video without a cover still gets an empty ImageData, so videoPic is non-null
            // whenever the video object exists.
            if (cover == null) {
                cover = new ImageData();
            }
            // The title "video" is set on the cover in both cases, overwriting any title that
            // getImage read from the cover object.
            cover.setTitle("video");
            bean.setVideoPic(cover);
        }
        // The audio is read through getImage, so its URL and "duration" come from the one object.
        // Both also go onto the bean's own fields.
        ImageData audio = getImage(o.optJSONObject("audio"));
        if (audio != null) {
            bean.setAudio(audio);
            bean.setAudioUrl(audio.getUrl());
            bean.setDuration(audio.getDuration());
        }

        // Every key of "share" is copied as text. A number 3 becomes "3", a nested object becomes
        // its JSON text, and a JSON null becomes "". HashMap does not keep the reply's key order.
        JSONObject share = o.optJSONObject("share");
        if (share != null) {
            Map<String, String> shareMap = new HashMap<>();
            Iterator<String> keys = share.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                shareMap.put(key, str(share, key));
            }
            bean.setShareMap(shareMap);
        }
        return bean;
    }

    /** {"url", "width", "height"} and, for a recording, "duration"; null when absent. */
    private static ImageData getImage(JSONObject o) {
        // An absent picture is null, not an empty ImageData; callers check for null before reading
        // it.
        if (o == null) {
            return null;
        }
        ImageData image = new ImageData();
        // Missing keys give "" for the text fields and 0 for width and height.
        image.setUrl(str(o, "url"));
        image.setWidth(o.optInt("width"));
        image.setHeight(o.optInt("height"));
        image.setTitle(str(o, "title"));
        image.setDuration(str(o, "duration"));
        return image;
    }

    /** The value as text, "" when it is missing or null. */
    private static String str(JSONObject o, String key) {
        // isNull is true both for a missing key and for a JSON null. Used alone, optString would
        // turn a JSON null into the text "null".
        return o.isNull(key) ? "" : o.optString(key, "");
    }

    /**
     * A null reply gives null, which both toArray and toObjects then treat as no data.
     */
    private static Object parse(String response) {
        if (response == null) {
            return null;
        }
        try {
            // Trimming removes surrounding whitespace and line breaks. nextValue reads only the
            // first JSON value, so a bare string or number also comes back, and the callers
            // discard it as neither object nor array.
            return new JSONTokener(response.trim()).nextValue();
        } catch (JSONException e) {
            // Text that is not JSON gives null rather than an exception, so the callers fall back
            // to an empty array.
            return null;
        }
    }

    private static JSONArray toArray(String response) {
        Object value = parse(response);
        // Anything other than an array, including an object, becomes an empty array.
        return value instanceof JSONArray ? (JSONArray) value : new JSONArray();
    }

    /** An object reply as a one-item array; an array as it is. */
    private static JSONArray toObjects(String response) {
        Object value = parse(response);
        if (value instanceof JSONObject) {
            JSONArray array = new JSONArray();
            array.put(value);
            return array;
        }
        // A reply that is neither an object nor an array, or that failed to parse, becomes an
        // empty array.
        return value instanceof JSONArray ? (JSONArray) value : new JSONArray();
    }
}
