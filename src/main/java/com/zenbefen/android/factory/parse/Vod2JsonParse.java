package com.zenbefen.android.factory.parse;

import com.zenbefen.android.factory.bean.Vod2DetailBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the vod module's replies: one video (item) or a series' episodes (tv_playInfo).
 */
public class Vod2JsonParse {

    /** One video or episode; a missing or bad ratio gives 4:3. */
    public static Vod2DetailBean getVodDetailBean(JSONObject json) throws JSONException {
        Vod2DetailBean bean = new Vod2DetailBean();
        bean.setId(json.getString("id"));
        bean.setTitle(json.optString("title"));
        bean.setName(json.optString("name"));
        bean.setBrief(json.optString("brief"));
        bean.setVideo(json.optString("video"));
        bean.setLogo(json.optString("logo"));
        bean.setTypesign(json.optString("typesign"));
        bean.setIndexpic(json.optString("indexpic"));
        bean.setContent_url(json.optString("content_url"));
        bean.setOutlink(json.optString("outlink"));
        JSONObject share = json.optJSONObject("share");
        bean.setShare(share == null ? "" : share.toString());
        bean.setMod_uniqueid(json.optString("mod_uniqueid"));
        bean.setApp_uniqueid(json.optString("app_uniqueid"));
        bean.setBundle_id(json.optString("bundle_id"));
        bean.setModule_id(json.optString("module_id"));
        bean.setColumn_id(json.optString("column_id"));
        bean.setColumn_name(json.optString("column_name"));
        bean.setTv_play_id(json.optString("column_id"));
        int ratioWidth = json.optInt("ratio_width");
        int ratioHeight = json.optInt("ratio_height");
        if (ratioWidth < 1 || ratioHeight < 1) {
            ratioWidth = 4;
            ratioHeight = 3;
        }
        bean.setRatioWidth(ratioWidth);
        bean.setRatioHeight(ratioHeight);
        return bean;
    }

    /** A series' episodes, in the reply's order; empty when the reply is not a list. */
    public static ArrayList<Vod2DetailBean> getVodDetailList(String response) {
        ArrayList<Vod2DetailBean> list = new ArrayList<Vod2DetailBean>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                list.add(getVodDetailBean(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
