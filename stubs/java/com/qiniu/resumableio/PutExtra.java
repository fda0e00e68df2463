// Stand-in for the (customised) Qiniu Android SDK 6.x's com.qiniu.resumableio.PutExtra (no registry
// serves it): the options of one upload (mime type, extra form fields) and its state, which the app
// stores as JSON between attempts (toJSON / PutExtra(JSONObject)); notify hears of each finished upload.
package com.qiniu.resumableio;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class PutExtra {

    public interface INotify {
        void onSuccessUpload(PutExtra extra);
    }

    public String mimeType;
    public HashMap<String, String> params;
    public INotify notify;
    boolean finished;

    public PutExtra() {
    }

    public PutExtra(JSONObject json) {
        mimeType = json.optString("mimeType", null);
        params = new HashMap<String, String>();
        JSONObject stored = json.optJSONObject("params");
        if (stored != null) {
            Iterator<String> keys = stored.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, stored.optString(key));
            }
        }
        finished = json.optBoolean("finished", false);
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        if (mimeType != null) {
            json.put("mimeType", mimeType);
        }
        if (params != null) {
            json.put("params", new JSONObject(params));
        }
        json.put("finished", finished);
        return json;
    }

    public boolean isFinishAll() {
        return finished;
    }
}
