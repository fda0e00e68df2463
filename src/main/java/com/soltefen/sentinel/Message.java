package com.soltefen.sentinel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条埋点日志，上传时每条为一行 json：
 * {"pro":..,"op":..,"flag":..,"value":..,"task":..,"content":..,"user":..,"type":..,"ts":..}
 */
public class Message {

    private final String pro;
    private final String op;
    private final String flag;
    private final String value;
    private final String task;
    private final String content;
    private final String user;
    private final String type;
    /**
     * 产生时间（毫秒）
     */
    private final long ts;

    public Message(String prog, String op, String flag, String value, String taskId, String content, String user_id, String type) {
        this.pro = prog;
        this.op = op;
        this.flag = flag;
        this.value = value;
        this.task = taskId;
        this.content = content;
        this.user = user_id;
        this.type = type;
        this.ts = System.currentTimeMillis();
    }

    public Message(String prog, String op, String flag, String value, String taskId, String content, String user_id) {
        this(prog, op, flag, value, taskId, content, user_id, null);
    }

    public Message(String prog, String op, String flag, String taskId, String content, String user_id) {
        this(prog, op, flag, null, taskId, content, user_id, null);
    }

    /**
     * @return 这条日志的 json，出错时为 null
     */
    public JSONObject parseJsonObject() {
        try {
            JSONObject json = new JSONObject();
            json.put("pro", pro);
            json.put("op", op);
            json.put("flag", flag);
            if (value != null) {
                json.put("value", value);
            }
            json.put("task", task);
            json.put("content", content);
            json.put("user", user);
            if (type != null) {
                json.put("type", type);
            }
            json.put("ts", ts);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }
}
