/*
 * Part of the stand-in for the app's content server (not part of the app): the live spots' lists
 * (zb_slide, tuwenol, zb_news, news_list<N>) from stubs/server/data/spot.json. The topic and user
 * replies are built by topic(...) and author(...), which the detail endpoints reuse.
 */
package com.zenbefen.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpotModule implements StubModule {
    private static final Pattern NEWS_LIST = Pattern.compile("news_list(\\d+)");

    @Override
    public String name() {
        return "spot";
    }

    @Override
    public Object handle(StubRequest req, JSONObject data) throws Exception {
        if (!req.path.startsWith("/spot/")) {
            return null;
        }
        if ("zb_slide".equals(req.file)) {
            return copy(data.getJSONArray("slides")).toString();
        }
        if ("tuwenol".equals(req.file)) {
            return topics(req, data).toString();
        }
        if ("zb_news".equals(req.file)) {
            JSONArray reply = new JSONArray();
            for (JSONObject column : columns(data)) {
                JSONObject o = new JSONObject();
                o.put("id", column.getString("id"));
                o.put("column_name", column.getString("title"));
                o.put("list", columnItems(column));
                reply.put(o);
            }
            return reply.toString();
        }
        Matcher m = NEWS_LIST.matcher(req.file);
        if (m.matches()) {
            // N is the column's position in the zb_news reply.
            int position = Integer.parseInt(m.group(1));
            List<JSONObject> columns = columns(data);
            List<JSONObject> items = new ArrayList<>();
            if (position < columns.size()) {
                JSONArray all = columnItems(columns.get(position));
                for (int i = 0; i < all.length(); i++) {
                    items.add(all.getJSONObject(i));
                }
            }
            return page(items, req.intParam("offset", 0), req.intParam("count", 20)).toString();
        }
        return null;
    }

    /**
     * Topics visible to the user (passed ones, plus all of the user's own, plus all for a manager),
     * filtered by show_tailer, sid and user_id; nearest first when lat/lng are given, else newest
     * first; paged by offset and count (10).
     */
    private JSONArray topics(StubRequest req, JSONObject data) throws Exception {
        String user = req.user();
        boolean admin = isAdmin(data, user);
        String showTailer = req.param("show_tailer", null);
        String sid = req.param("sid", null);
        String userId = req.param("user_id", null);
        final double lat = parse(req.param("lat", "0"));
        final double lng = parse(req.param("lng", "0"));

        List<JSONObject> list = new ArrayList<>();
        JSONArray topics = data.getJSONArray("topics");
        for (int i = 0; i < topics.length(); i++) {
            JSONObject t = topics.getJSONObject(i);
            boolean visible = "1".equals(t.optString("status")) || admin || user.equals(t.optString("user_id"));
            if (visible && (showTailer == null || showTailer.equals(t.optString("show_tailer")))
                    && (sid == null || sid.equals(t.optString("sid")))
                    && (userId == null || userId.equals(t.optString("user_id")))) {
                list.add(t);
            }
        }
        if (lat != 0 || lng != 0) {
            list.sort(Comparator.comparingDouble((JSONObject t) -> distance(lat, lng, t)));
        } else {
            list.sort(Comparator.comparingLong((JSONObject t) -> -t.optLong("create_time")));
        }
        JSONArray reply = new JSONArray();
        for (JSONObject t : list) {
            reply.put(topic(data, t, user));
        }
        return page(reply, req.intParam("offset", 0), req.intParam("count", 10));
    }

    /**
     * A topic as the replies give it: its data plus live_type_zh, time_status ("0" forecast, "1"
     * live, "2" review, from show_tailer 1/2/0), status_text/status_colour, sort_name, total (its
     * reports), tuwenol_manage (for the asking user), latitude/longitude, content, the author,
     * content_url/share_url and share.
     */
    public static JSONObject topic(JSONObject data, JSONObject t, String user) throws Exception {
        JSONObject o = new JSONObject(t.toString());
        o.remove("lat");
        o.remove("lng");
        String id = t.getString("id");
        o.put("latitude", t.optString("lat"));
        o.put("longitude", t.optString("lng"));
        o.put("content", t.optString("brief"));
        o.put("live_type_zh", "1".equals(t.optString("live_type")) ? "视频直播" : "图文直播");
        String showTailer = t.optString("show_tailer");
        o.put("time_status", "1".equals(showTailer) ? "0" : "2".equals(showTailer) ? "1" : "2");
        String status = t.optString("status");
        o.put("status_text", "0".equals(status) ? "待审核" : "1".equals(status) ? "已通过" : "已打回");
        o.put("status_colour", "0".equals(status) ? "#f5a623" : "1".equals(status) ? "#3cb371" : "#ef4850");
        o.put("sort_name", sortName(data, t.optString("sid")));
        int total = 0;
        JSONArray threads = data.getJSONArray("threads");
        for (int i = 0; i < threads.length(); i++) {
            if (id.equals(threads.getJSONObject(i).optString("topic_id"))) {
                total++;
            }
        }
        o.put("total", String.valueOf(total));
        o.put("tuwenol_manage", isAdmin(data, user) ? "1" : "0");
        author(data, t.optString("user_id"), o);
        o.put("content_url", "http://api.example/spot/content.php?id=" + id);
        o.put("share_url", "http://api.example/spot/share.php?id=" + id);
        JSONObject share = new JSONObject();
        share.put("title", t.optString("title"));
        share.put("content", t.optString("brief"));
        share.put("url", "http://api.example/spot/share.php?id=" + id);
        JSONObject indexpic = t.optJSONObject("indexpic");
        share.put("pic", indexpic == null ? "" : indexpic.optString("url"));
        o.put("share", share);
        return o;
    }

    /** Puts the user's user_name, avatar and is_reporter into the reply object. */
    public static void author(JSONObject data, String userId, JSONObject into) throws Exception {
        JSONObject u = user(data, userId);
        into.put("user_id", userId);
        into.put("user_name", u == null ? userId : u.optString("nick_name"));
        into.put("avatar", u == null ? JSONObject.NULL : u.opt("avatar"));
        into.put("is_reporter", u == null ? "0" : u.optString("is_reporter"));
    }

    public static JSONObject user(JSONObject data, String id) throws Exception {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).optString("id").equals(id)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    public static boolean isAdmin(JSONObject data, String userId) throws Exception {
        JSONObject u = user(data, userId);
        return u != null && "1".equals(u.optString("is_admin"));
    }

    private static String sortName(JSONObject data, String sid) throws Exception {
        JSONArray sorts = data.getJSONArray("sorts");
        for (int i = 0; i < sorts.length(); i++) {
            if (sorts.getJSONObject(i).optString("id").equals(sid)) {
                return sorts.getJSONObject(i).optString("name");
            }
        }
        return "";
    }

    /** The columns that have items, in their order: the zb_news reply and the N of news_listN. */
    private static List<JSONObject> columns(JSONObject data) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray columns = data.getJSONArray("columns");
        for (int i = 0; i < columns.length(); i++) {
            JSONObject column = columns.getJSONObject(i);
            JSONArray items = column.optJSONArray("items");
            if (items != null && items.length() > 0) {
                list.add(column);
            }
        }
        return list;
    }

    /** The column's items, each with the column's name. */
    private static JSONArray columnItems(JSONObject column) throws Exception {
        JSONArray items = copy(column.getJSONArray("items"));
        for (int i = 0; i < items.length(); i++) {
            items.getJSONObject(i).put("column_name", column.getString("title"));
        }
        return items;
    }

    private static JSONArray copy(JSONArray array) throws Exception {
        return new JSONArray(array.toString());
    }

    private static JSONArray page(JSONArray all, int offset, int count) {
        JSONArray reply = new JSONArray();
        for (int i = Math.max(offset, 0); i < all.length() && reply.length() < count; i++) {
            reply.put(all.opt(i));
        }
        return reply;
    }

    private static JSONArray page(List<JSONObject> all, int offset, int count) {
        return page(new JSONArray(all), offset, count);
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Metres from the point to the topic; topics without a place come last. */
    private static double distance(double lat, double lng, JSONObject t) {
        String tLat = t.optString("lat");
        String tLng = t.optString("lng");
        if (tLat.isEmpty() || tLng.isEmpty()) {
            return Double.MAX_VALUE;
        }
        double p1 = Math.toRadians(lat);
        double p2 = Math.toRadians(parse(tLat));
        double dp = p2 - p1;
        double dl = Math.toRadians(parse(tLng) - lng);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
