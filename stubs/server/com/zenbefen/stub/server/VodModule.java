/*
 * Part of the stand-in for the app's content server (not part of the app): the video on demand
 * module (videos and series episodes) and the app-wide comment list, data file vod.json.
 */
package com.zenbefen.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * vod/item: the video named by id (an object); vod/tv_playInfo: the episodes of the series
 * column_id in the data's order; comment/comment_list: the comments on content_id (matching
 * app_uniqueid and mod_uniqueid when sent), newest first. Lists are JSON arrays paged by
 * offset/count (count 20 when not asked, the app's page size).
 */
public class VodModule implements StubModule {

    @Override
    public String name() {
        return "vod";
    }

    @Override
    public Object handle(StubRequest req, JSONObject data) throws Exception {
        if (req.path.startsWith("/vod/")) {
            switch (req.file) {
                case "item":
                    for (JSONObject item : Replies.all(data.getJSONArray("items"))) {
                        if (item.optString("id").equals(req.param("id", ""))) {
                            return item.toString();
                        }
                    }
                    return Replies.error("no_content", "视频不存在");
                case "tv_playInfo":
                    List<JSONObject> episodes = new ArrayList<>();
                    for (JSONObject item : Replies.all(data.getJSONArray("items"))) {
                        if (item.optString("column_id").equals(req.param("column_id", ""))) {
                            episodes.add(item);
                        }
                    }
                    return page(episodes, req);
                default:
                    return null;
            }
        }
        if (req.path.startsWith("/comment/") && "comment_list".equals(req.file)) {
            List<JSONObject> comments = new ArrayList<>();
            for (JSONObject c : Replies.all(data.getJSONArray("comments"))) {
                if (c.optString("content_id").equals(req.param("content_id", ""))
                        && matches(c, req, "app_uniqueid") && matches(c, req, "mod_uniqueid")) {
                    comments.add(c);
                }
            }
            return page(Replies.newestFirst(comments), req);
        }
        return null;
    }

    /** The comment belongs to the app/module the request names, if it names one. */
    private static boolean matches(JSONObject comment, StubRequest req, String key) {
        String asked = req.param(key, "");
        return asked.isEmpty() || asked.equals(comment.optString(key));
    }

    private static String page(List<JSONObject> list, StubRequest req) {
        int offset = Math.max(0, req.intParam("offset", 0));
        int count = Math.max(0, req.intParam("count", 20));
        JSONArray out = new JSONArray();
        for (int i = offset; i < list.size() && i < offset + count; i++) {
            out.put(list.get(i));
        }
        return out.toString();
    }
}
