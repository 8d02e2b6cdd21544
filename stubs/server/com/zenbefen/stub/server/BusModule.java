/*
 * Part of the stand-in for the app's content server (not part of the app): the bus ticket module
 * (departure stations, the notice, the users' orders; data file bus.json).
 */
package com.zenbefen.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * bus_start_stations: the stations (JSON array); bus_info: the module settings with the notice
 * ("about"); order_list: the orders of the access_token's user, newest first, paged by offset/count.
 */
public class BusModule implements StubModule {

    @Override
    public String name() {
        return "bus";
    }

    @Override
    public Object handle(StubRequest req, JSONObject data) throws Exception {
        switch (req.file) {
            case "bus_start_stations":
                return data.getJSONArray("stations").toString();
            case "bus_info":
                return new JSONArray().put(new JSONObject().put("about", data.optString("about"))).toString();
            case "order_list":
                if (req.user().isEmpty()) {
                    return Replies.error("need_login", "请先登录");
                }
                return Replies.page(Replies.newestFirst(Replies.ofUser(data.getJSONArray("orders"), req.user())), req);
            default:
                return null;
        }
    }
}
