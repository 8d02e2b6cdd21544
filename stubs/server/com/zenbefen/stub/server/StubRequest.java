/*
 * Part of the stand-in for the app's content server (not part of the app): one request.
 */
package com.zenbefen.stub.server;

import java.util.HashMap;
import java.util.Map;

public class StubRequest {
    public String method;
    public String path;
    /** The last path segment without ".php", or the "c" parameter for "?m=..&c=.." addresses. */
    public String file;
    public Map<String, String> params = new HashMap<>();
    public byte[] body;
    public Map<String, byte[]> files = new HashMap<>();

    public String param(String k, String def) {
        String v = params.get(k);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String k, int def) {
        try {
            return Integer.parseInt(params.get(k));
        } catch (Exception e) {
            return def;
        }
    }

    /** The signed-in user: the access token names the user. */
    public String user() {
        return param("access_token", "");
    }
}
