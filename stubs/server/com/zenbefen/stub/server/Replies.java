/*
 * Part of the stand-in for the app's content server (not part of the app): list and error
 * helpers shared by the road, bus and prize wheel modules.
 */
package com.zenbefen.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class Replies {

    private Replies() {
    }

    static String error(String code, String text) throws Exception {
        return new JSONObject().put("ErrorCode", code).put("ErrorText", text).toString();
    }

    static List<JSONObject> all(JSONArray array) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    static List<JSONObject> ofUser(JSONArray array, String user) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : all(array)) {
            if (user.equals(o.optString("user_id"))) {
                list.add(o);
            }
        }
        return list;
    }

    /** Sorted by create_time (seconds), newest first; equal times by id, highest first. */
    static List<JSONObject> newestFirst(List<JSONObject> list) {
        list.sort((a, b) -> {
            int c = Long.compare(a.optLong("create_time"), b.optLong("create_time"));
            return c != 0 ? -c : -Long.compare(a.optLong("id"), b.optLong("id"));
        });
        return list;
    }

    /** The page offset/count of the list (count 10 when not asked) as a JSON array. */
    static String page(List<JSONObject> list, StubRequest req) {
        int offset = Math.max(0, req.intParam("offset", 0));
        int count = Math.max(0, req.intParam("count", 10));
        JSONArray out = new JSONArray();
        for (int i = offset; i < list.size() && i < offset + count; i++) {
            out.put(list.get(i));
        }
        return out.toString();
    }
}
