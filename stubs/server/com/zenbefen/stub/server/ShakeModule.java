/*
 * Part of the stand-in for the app's content server (not part of the app): the prize wheel
 * (the activity with its prizes, the draw, the wins; data file shake.json).
 */
package com.zenbefen.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Random;

/**
 * ?m=Apilottery&c=is_win: the activity, its rule and prizes (without their odds);
 * ?m=Apilottery&c=win_record_now: the latest wins, newest first;
 * shake_prize: a draw, each prize won with its odds in percent (the rest is a miss); a win is
 * stored, so the next win_record_now lists it.
 */
public class ShakeModule implements StubModule {

    private final Random random = new Random();

    @Override
    public String name() {
        return "shake";
    }

    @Override
    public Object handle(StubRequest req, JSONObject data) throws Exception {
        boolean lottery = "Apilottery".equals(req.params.get("m"));
        if (lottery && "is_win".equals(req.file)) {
            return activity(req, data);
        }
        if (lottery && "win_record_now".equals(req.file)) {
            return Replies.page(Replies.newestFirst(Replies.all(data.getJSONArray("wins"))), req);
        }
        if ("shake_prize".equals(req.file)) {
            return draw(req, data);
        }
        return null;
    }

    private static Object activity(StubRequest req, JSONObject data) throws Exception {
        JSONObject act = data.getJSONObject("activity");
        if (!act.optString("id").equals(req.param("activity_id", act.optString("id")))) {
            return Replies.error("no_activity", "活动不存在");
        }
        JSONObject out = new JSONObject(act.toString());
        JSONArray prizes = new JSONArray();
        for (JSONObject p : Replies.all(data.getJSONArray("prizes"))) {
            prizes.put(shown(p));
        }
        out.put("prizes", prizes);
        return out.toString();
    }

    private Object draw(StubRequest req, JSONObject data) throws Exception {
        JSONObject act = data.getJSONObject("activity");
        if (!act.optString("id").equals(req.param("activity_id", ""))) {
            return Replies.error("no_activity", "活动不存在");
        }
        if (!act.optString("co_attend_password").equals(req.param("co_attend_password", ""))) {
            return Replies.error("wrong_password", "参与密码错误");
        }
        List<JSONObject> prizes = Replies.all(data.getJSONArray("prizes"));
        double total = 0;
        for (JSONObject p : prizes) {
            total += p.optDouble("odds", 0);
        }
        double r = random.nextDouble() * Math.max(100, total);
        for (JSONObject p : prizes) {
            r -= p.optDouble("odds", 0);
            if (r < 0) {
                JSONObject won = shown(p);
                won.put("rc_id", record(data, p, req));
                return won.toString();
            }
        }
        return new JSONObject().put("id", "").put("msg", "很遗憾，没有中奖").toString();
    }

    /** Stores the win and returns its id. */
    private static String record(JSONObject data, JSONObject prize, StubRequest req) throws Exception {
        JSONArray wins = data.getJSONArray("wins");
        long next = 1;
        for (JSONObject w : Replies.all(wins)) {
            next = Math.max(next, w.optLong("id") + 1);
        }
        // The code sends the placeholder token YOUR_ACCESS_TOKEN last, which names no one.
        String user = req.user();
        if (user.isEmpty() || user.startsWith("YOUR_")) {
            user = "游客";
        }
        wins.put(new JSONObject()
                .put("id", String.valueOf(next))
                .put("prize_id", prize.optString("id"))
                .put("user_name", user)
                .put("title", prize.optString("title"))
                .put("type", prize.optString("type"))
                .put("win_value", prize.optString("win_value"))
                .put("create_time", String.valueOf(System.currentTimeMillis() / 1000)));
        return String.valueOf(next);
    }

    /** A prize as the app sees it: everything but its odds. */
    private static JSONObject shown(JSONObject prize) throws Exception {
        JSONObject out = new JSONObject(prize.toString());
        out.remove("odds");
        return out;
    }
}
