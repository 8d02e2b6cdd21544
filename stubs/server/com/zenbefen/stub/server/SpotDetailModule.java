/*
 * Part of the stand-in for the app's content server (not part of the app): a spot topic's detail,
 * reports, comments, follows, praises, management, the live's shake and its prize draw, a user's
 * header, and the uploads of scenes and reports. Topics, reports, comments and users are the live
 * spots' data (spot.json, shared with SpotModule); follows, praises, shakes and prize draws are
 * kept in stubs/server/data/spot_detail.json.
 */
package com.zenbefen.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class SpotDetailModule implements StubModule {
    /** The live spots' data (spot.json). */
    private JSONObject spot;

    @Override
    public String name() {
        return "spot_detail";
    }

    /** Takes the live spots' data, which this module reads and changes along with SpotModule. */
    public void init(StubServer server) {
        spot = server.data("spot");
    }

    @Override
    public Object handle(StubRequest req, JSONObject data) throws Exception {
        if (!req.path.startsWith("/spot/")) {
            return null;
        }
        String user = req.user();
        switch (req.file) {
            case "tuwenol_detail":
                return detail(req, user);
            case "tuwenol_thread":
                return posts(req, user, "threads");
            case "tuwenol_comment":
                return posts(req, user, "comments");
            case "tuwenol_check_fav":
                return fav(req.param("topic_id", ""), contains(data.getJSONObject("favs").optJSONArray(user), req.param("topic_id", "")));
            case "tuwenol_forward":
                return forward(req, data, user);
            case "tuwenol_interact":
                return interact(req, data, user);
            case "tuwenol_thread_audit":
                return audit(req, user);
            case "tuwenol_delete":
                return delete(req, user);
            case "graphic_shortcut":
                JSONObject shake = data.getJSONObject("shakes").optJSONObject(req.param("id", ""));
                return (shake == null ? new JSONArray() : new JSONArray().put(shake)).toString();
            case "shake_draw":
                return draw(req, data, user);
            case "tuwenol_member_info":
                return memberInfo(req, user);
            case "tuwenol_topic_create":
                return createTopic(req, user);
            case "tuwenol_thread_create":
                return createThread(req, user);
            default:
                return null;
        }
    }

    /** The topic with its programs ("live_info"); each view counts a click. */
    private String detail(StubRequest req, String user) throws Exception {
        JSONObject t = find("topics", req.param("id", ""));
        if (t == null || !visible(t, user)) {
            return Replies.error("404", "现场不存在");
        }
        t.put("click_count", String.valueOf(t.optLong("click_count") + 1));
        return new JSONArray().put(SpotModule.topic(spot, t, user)).toString();
    }

    /**
     * A topic's (topic_id) or a user's (user_id) reports or comments that the asking user may see,
     * newest first, or oldest first with order_by=asc; with create_time only those newer than it;
     * paged by offset and count (10).
     */
    private String posts(StubRequest req, String user, String kind) throws Exception {
        String topicId = req.param("topic_id", null);
        String userId = req.param("user_id", null);
        String after = req.param("create_time", null);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : Replies.all(spot.getJSONArray(kind))) {
            if ((topicId == null || topicId.equals(p.optString("topic_id")))
                    && (userId == null || userId.equals(p.optString("user_id")))
                    && (after == null || p.optLong("create_time") > Long.parseLong(after)) && visible(p, user)) {
                list.add(post(p));
            }
        }
        Replies.newestFirst(list);
        if ("asc".equals(req.param("order_by", ""))) {
            Collections.reverse(list);
        }
        return Replies.page(list, req);
    }

    /** A report or comment as replied: with its author, review state and its topic's title. */
    private JSONObject post(JSONObject p) throws Exception {
        JSONObject o = new JSONObject(p.toString());
        SpotModule.author(spot, p.optString("user_id"), o);
        String status = p.optString("status", "1");
        o.put("status_text", "0".equals(status) ? "待审核" : "1".equals(status) ? "已通过" : "已打回");
        o.put("status_colour", "0".equals(status) ? "#f5a623" : "1".equals(status) ? "#3cb371" : "#ef4850");
        JSONObject topic = find("topics", p.optString("topic_id"));
        o.put("topic_title", topic == null ? "" : topic.optString("title"));
        return o;
    }

    /** op=focus follows the topic, op=ignore stops following it. */
    private String forward(StubRequest req, JSONObject data, String user) throws Exception {
        String topicId = req.param("topic_id", "");
        if (user.isEmpty()) {
            return Replies.error("401", "请先登录");
        }
        if (find("topics", topicId) == null) {
            return Replies.error("404", "现场不存在");
        }
        JSONObject favs = data.getJSONObject("favs");
        JSONArray mine = favs.optJSONArray(user);
        if (mine == null) {
            mine = new JSONArray();
            favs.put(user, mine);
        }
        int at = indexOf(mine, topicId);
        if ("focus".equals(req.param("op", "")) && at < 0) {
            mine.put(topicId);
        } else if ("ignore".equals(req.param("op", "")) && at >= 0) {
            mine.remove(at);
        }
        return fav(topicId, indexOf(mine, topicId) >= 0);
    }

    private static String fav(String topicId, boolean fav) throws Exception {
        return new JSONArray().put(new JSONObject().put("topic_id", topicId).put("fav", fav ? "1" : "0")).toString();
    }

    /** type=ding praises the topic, or its report thread_id; once per user. */
    private String interact(StubRequest req, JSONObject data, String user) throws Exception {
        if (user.isEmpty()) {
            return Replies.error("401", "请先登录");
        }
        if (!"ding".equals(req.param("type", ""))) {
            return Replies.error("400", "不支持的操作");
        }
        String threadId = req.param("thread_id", null);
        JSONObject target = threadId == null ? find("topics", req.param("topic_id", "")) : find("threads", threadId);
        if (target == null) {
            return Replies.error("404", "内容不存在");
        }
        String key = (threadId == null ? "topic_" : "thread_") + target.getString("id");
        JSONArray mine = data.getJSONObject("dings").optJSONArray(user);
        if (mine == null) {
            mine = new JSONArray();
            data.getJSONObject("dings").put(user, mine);
        }
        if (indexOf(mine, key) >= 0) {
            return Replies.error("409", "您已经赞过了");
        }
        mine.put(key);
        target.put("ding_count", String.valueOf(target.optLong("ding_count") + 1));
        return new JSONArray().put(new JSONObject().put("id", target.getString("id"))
                .put("ding_count", target.getString("ding_count"))).toString();
    }

    /** A manager passes (status=1) or sends back (status=2) the topic id. */
    private String audit(StubRequest req, String user) throws Exception {
        String status = req.param("status", "");
        if (!SpotModule.isAdmin(spot, user)) {
            return Replies.error("403", "没有管理权限");
        }
        JSONObject t = find("topics", req.param("id", ""));
        if (t == null || !("1".equals(status) || "2".equals(status))) {
            return Replies.error("404", "现场不存在");
        }
        t.put("status", status);
        return new JSONArray().put(new JSONObject().put("id", t.getString("id")).put("status", status)).toString();
    }

    /** type=1: a manager, or its author, deletes the topic id. */
    private String delete(StubRequest req, String user) throws Exception {
        String id = req.param("id", "");
        JSONArray topics = spot.getJSONArray("topics");
        int at = -1;
        for (int i = 0; i < topics.length(); i++) {
            if (id.equals(topics.getJSONObject(i).optString("id"))) {
                at = i;
            }
        }
        if (!"1".equals(req.param("type", "")) || at < 0) {
            return Replies.error("404", "现场不存在");
        }
        if (!SpotModule.isAdmin(spot, user) && !user.equals(topics.getJSONObject(at).optString("user_id"))) {
            return Replies.error("403", "没有管理权限");
        }
        topics.remove(at);
        return new JSONArray().put(new JSONObject().put("id", id).put("deleted", "1")).toString();
    }

    /**
     * The prize of the shake activity_id for the user: the first prize still in stock (one less
     * then), else the activity's "nothing"; a user who has drawn gets the same answer again.
     */
    private String draw(StubRequest req, JSONObject data, String user) throws Exception {
        String activityId = req.param("activity_id", "");
        JSONObject activity = data.getJSONObject("activities").optJSONObject(activityId);
        if (user.isEmpty()) {
            return Replies.error("401", "请先登录");
        }
        if (activity == null) {
            return Replies.error("404", "活动不存在");
        }
        JSONObject draws = data.getJSONObject("draws").optJSONObject(activityId);
        if (draws == null) {
            draws = new JSONObject();
            data.getJSONObject("draws").put(activityId, draws);
        }
        JSONObject prize = draws.optJSONObject(user);
        if (prize == null) {
            prize = activity.getJSONObject("nothing");
            JSONArray prizes = activity.getJSONArray("prizes");
            for (int i = 0; i < prizes.length(); i++) {
                JSONObject p = prizes.getJSONObject(i);
                if (p.optInt("stock") > 0) {
                    p.put("stock", p.optInt("stock") - 1);
                    prize = p;
                    break;
                }
            }
            prize = new JSONObject(prize.toString());
            prize.remove("stock");
            draws.put(user, prize);
        }
        return new JSONArray().put(prize).toString();
    }

    /**
     * The user_id's header: who it is, and how many scenes, reports and comments it has that the
     * asking user may see (all of them for a manager asking with is_admin=1).
     */
    private String memberInfo(StubRequest req, String user) throws Exception {
        String userId = req.param("user_id", "");
        JSONObject u = SpotModule.user(spot, userId);
        if (u == null) {
            return Replies.error("404", "用户不存在");
        }
        boolean all = "1".equals(req.param("is_admin", "")) && SpotModule.isAdmin(spot, user);
        JSONObject o = new JSONObject();
        o.put("avatar", u.opt("avatar"));
        o.put("is_reporter", u.optString("is_reporter"));
        o.put("nick_name", u.optString("nick_name"));
        o.put("groupname", u.optString("groupname"));
        o.put("digital", u.optString("digital"));
        String[] kinds = {"topics", "threads", "comments"};
        String[] keys = {"topic_num", "thread_num", "comment_num"};
        for (int k = 0; k < kinds.length; k++) {
            int n = 0;
            for (JSONObject p : Replies.ofUser(spot.getJSONArray(kinds[k]), userId)) {
                if (all || visible(p, user)) {
                    n++;
                }
            }
            o.put(keys[k], String.valueOf(n));
        }
        return new JSONArray().put(o).toString();
    }

    /** A scene of the signed-in user in section sid (title, brief, lat, lon, pictures): waits for review. */
    private String createTopic(StubRequest req, String user) throws Exception {
        if (user.isEmpty()) {
            return Replies.error("401", "请先登录");
        }
        if (req.param("title", "").isEmpty() || req.param("brief", "").isEmpty()) {
            return Replies.error("400", "标题和摘要不能为空");
        }
        JSONObject t = newPost("topics", user);
        t.put("title", req.param("title", ""));
        t.put("brief", req.param("brief", ""));
        t.put("sid", req.param("sid", ""));
        t.put("live_type", "0");
        t.put("is_live_detail", "0");
        t.put("show_tailer", "0");
        t.put("status", "0");
        t.put("lat", req.param("lat", ""));
        t.put("lng", req.param("lon", ""));
        t.put("click_count", "0");
        t.put("topic_prefix", "#现场#");
        JSONArray pics = pictures(req, "topic_" + t.getString("id"));
        t.put("pics", pics);
        if (pics.length() > 0) {
            t.put("indexpic", pics.getJSONObject(0));
        }
        return new JSONArray().put(SpotModule.topic(spot, t, user)).toString();
    }

    /** A report of the signed-in user in topic tid (brief, pictures, video, audio): published. */
    private String createThread(StubRequest req, String user) throws Exception {
        if (user.isEmpty()) {
            return Replies.error("401", "请先登录");
        }
        if (find("topics", req.param("tid", "")) == null) {
            return Replies.error("404", "现场不存在");
        }
        if (req.param("brief", "").isEmpty()) {
            return Replies.error("400", "内容不能为空");
        }
        JSONObject th = newPost("threads", user);
        String name = "thread_" + th.getString("id");
        th.put("topic_id", req.param("tid", ""));
        th.put("content", req.param("brief", ""));
        th.put("status", "1");
        th.put("pics", pictures(req, name));
        if (req.files.containsKey("video")) {
            th.put("video", new JSONObject().put("url", "http://api.example/video/upload_" + name + ".mp4")
                    .put("cover", new JSONObject().put("url", "http://api.example/img/upload_" + name + "_video.png")));
        }
        if (req.files.containsKey("audio")) {
            th.put("audio", new JSONObject().put("url", "http://api.example/audio/upload_" + name + ".amr"));
        }
        return new JSONArray().put(post(th)).toString();
    }

    /** A new item of the kind by the user, now, with the next id, added to the data. */
    private JSONObject newPost(String kind, String user) throws Exception {
        JSONArray array = spot.getJSONArray(kind);
        long id = 0;
        for (int i = 0; i < array.length(); i++) {
            id = Math.max(id, array.getJSONObject(i).optLong("id"));
        }
        JSONObject o = new JSONObject();
        o.put("id", String.valueOf(id + 1));
        o.put("user_id", user);
        o.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        o.put("ding_count", "0");
        array.put(o);
        return o;
    }

    /** The uploaded pictures (files photo0, photo1...), in order, as the addresses they are served at. */
    private static JSONArray pictures(StubRequest req, String name) throws Exception {
        TreeMap<Integer, byte[]> photos = new TreeMap<>();
        for (String key : req.files.keySet()) {
            if (key.matches("photo\\d+")) {
                photos.put(Integer.parseInt(key.substring(5)), req.files.get(key));
            }
        }
        JSONArray pics = new JSONArray();
        for (Integer n : photos.keySet()) {
            pics.put(new JSONObject().put("url", "http://api.example/img/upload_" + name + "_" + n + ".png")
                    .put("size", photos.get(n).length));
        }
        return pics;
    }

    /** Passed items (comments have no review), plus everything for a manager and one's own. */
    private boolean visible(JSONObject o, String user) throws Exception {
        String status = o.optString("status", "1");
        return "1".equals(status) || SpotModule.isAdmin(spot, user) || user.equals(o.optString("user_id"));
    }

    private JSONObject find(String kind, String id) throws Exception {
        for (JSONObject o : Replies.all(spot.getJSONArray(kind))) {
            if (id.equals(o.optString("id"))) {
                return o;
            }
        }
        return null;
    }

    private static int indexOf(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return i;
            }
        }
        return -1;
    }

    private static boolean contains(JSONArray array, String value) {
        return indexOf(array, value) >= 0;
    }
}
