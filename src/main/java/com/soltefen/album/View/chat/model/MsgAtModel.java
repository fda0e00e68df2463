/*
 * Holds the name and id of a user mentioned in a message and converts them to and from JSON keyed
 * userName and userId.
 */
package com.soltefen.album.View.chat.model;

import org.json.JSONObject;

public class MsgAtModel {

    public String userName;
    public String userId;

    public MsgAtModel(JSONObject jsonObject) throws Exception {
        // A null object leaves both fields null, while a missing key makes getString throw.
        if (jsonObject != null) {
            userName = jsonObject.getString("userName");
            userId = jsonObject.getString("userId");
        }
    }

    public MsgAtModel() {
    }

    public JSONObject toJson() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userName", userName);
        jsonObject.put("userId", userId);
        return jsonObject;
    }
}
