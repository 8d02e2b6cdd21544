/*
 * Part of the stand-in for the app's content server (not part of the app): one module's API.
 */
package com.zenbefen.stub.server;

import org.json.JSONObject;

public interface StubModule {
    /** The data file's name, stubs/server/data/<name>.json. */
    String name();

    /** The reply body (String or byte[]), or null when the request is not this module's. */
    Object handle(StubRequest req, JSONObject data) throws Exception;
}
