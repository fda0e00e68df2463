package com.soltefen.album.Tools.expand;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Date 和时间戳的转换：服务端的时间是以秒为单位的 unix 时间戳（可带小数）
 */
public class DateTypeAdapterForSolteFen implements JsonSerializer<Date>, JsonDeserializer<Date> {

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getTime() / 1000);
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        String value = json.getAsString();
        if (value.trim().isEmpty()) {
            return null;
        }
        try {
            return new Date((long) (Double.parseDouble(value) * 1000));
        } catch (NumberFormatException e) {
            throw new JsonParseException("Not a timestamp: " + value, e);
        }
    }
}
