/*
 * Part of the stand-in for the app's content server (not part of the app): the road module
 * (road reports and road scenes, data file road.json).
 */
package com.zenbefen.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * road: the road reports, newest first, with show_my=1 only the user's own; my_scene: the user's
 * scenes; road_delete / del_my_scene: remove the user's entries named by id=a,b. The user is the
 * access_token. Lists are JSON arrays paged by offset/count; a page with no entries is an empty
 * reply, which the road screen takes for "no (more) data".
 */
public class RoadModule implements StubModule {

    @Override
    public String name() {
        return "road";
    }

    @Override
    public Object handle(StubRequest req, JSONObject data) throws Exception {
        switch (req.file) {
            case "road":
                if ("1".equals(req.param("show_my", "0"))) {
                    if (req.user().isEmpty()) {
                        return Replies.error("need_login", "请先登录");
                    }
                    return list(Replies.ofUser(data.getJSONArray("roads"), req.user()), req);
                }
                return list(Replies.all(data.getJSONArray("roads")), req);
            case "my_scene":
                if (req.user().isEmpty()) {
                    return Replies.error("need_login", "请先登录");
                }
                return list(Replies.ofUser(data.getJSONArray("scenes"), req.user()), req);
            case "road_delete":
                return delete(data.getJSONArray("roads"), req);
            case "del_my_scene":
                return delete(data.getJSONArray("scenes"), req);
            default:
                return null;
        }
    }

    private static String list(List<JSONObject> entries, StubRequest req) {
        String page = Replies.page(Replies.newestFirst(entries), req);
        return "[]".equals(page) ? "" : page;
    }

    /** Removes the user's entries whose ids the request names; replies with the removed ids. */
    private static Object delete(JSONArray entries, StubRequest req) throws Exception {
        if (req.user().isEmpty()) {
            return Replies.error("need_login", "请先登录");
        }
        Set<String> ids = new HashSet<>(Arrays.asList(req.param("id", "").split(",")));
        List<String> removed = new ArrayList<>();
        for (int i = entries.length() - 1; i >= 0; i--) {
            JSONObject e = entries.getJSONObject(i);
            if (ids.contains(e.optString("id")) && req.user().equals(e.optString("user_id"))) {
                removed.add(0, e.optString("id"));
                entries.remove(i);
            }
        }
        if (removed.isEmpty()) {
            return Replies.error("not_found", "没有可删除的内容");
        }
        return new JSONObject().put("id", String.join(",", removed)).put("count", removed.size()).toString();
    }
}
