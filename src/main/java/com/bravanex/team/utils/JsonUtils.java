package com.bravanex.team.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads values from server answers; a null object or a missing key gives the default instead of
 * an exception.
 */
public class JsonUtils {

    /**
     * The "code" of an answer, 0 when the text is not a JSON object or has no code.
     */
    public static int parseResultCode(String json) {
        try {
            return parseJsonInt(new JSONObject(json), "code");
        } catch (JSONException e) {
            return 0;
        }
    }

    public static int parseJsonInt(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return 0;
        }
        return jsonObject.optInt(key, 0);
    }

    public static String parseJsonString(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return "";
        }
        return jsonObject.optString(key, "");
    }

    public static JSONObject parseJsonObject(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return null;
        }
        return jsonObject.optJSONObject(key);
    }

    public static JSONArray parseJsonArray(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return new JSONArray();
        }
        JSONArray array = jsonObject.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    /**
     * A one-pair JSON object as text, e.g. {"nickName":"138..."}.
     */
    public static String generationJSon(String key, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
