// Stand-in for the Facebook SDK's GraphResponse: the JSON object a Graph request answered.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * The answer's JSON object, or null when the request failed.
     */
    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
