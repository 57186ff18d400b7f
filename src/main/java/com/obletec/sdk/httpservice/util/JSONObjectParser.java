/*
 * Wraps one parsed JSON object and reads values by key. Each getter returns a default instead of
 * throwing, both when the key is missing and when the value cannot be read as the asked-for type.
 * The default is false, 0 or null, and the JSONException is printed.
 */
package com.obletec.sdk.httpservice.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectParser {
    private JSONObject _jsonObj;
    protected String _jsonStr = "";

    /**
     * Malformed text throws JSONException here, which is the only place this class lets an error
     * out.
     */
    public JSONObjectParser(String jsonStr) throws JSONException {
        _jsonObj = new JSONObject(jsonStr);
        _jsonStr = jsonStr;
    }

    /**
     * Missing keys and values that are not booleans both give false, so a stored false cannot be
     * told apart from an absent key.
     */
    public boolean getBooleanByJsonKey(String key) {
        boolean ret = false;
        try {
            if (_jsonObj.has(key)) {
                ret = _jsonObj.getBoolean(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * org.json converts numeric values here, so a stored 3.9 reads as 3, and the text "7" reads as
     * 7.
     */
    public int getIntByJsonKey(String key) {
        int ret = 0;
        try {
            if (_jsonObj.has(key)) {
                ret = _jsonObj.getInt(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns null when the key is missing or the value is not an array.
     */
    public JSONArray getJsonArray(String key) {
        JSONArray ret = null;
        try {
            if (_jsonObj.has(key)) {
                ret = _jsonObj.getJSONArray(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public JSONObject getJsonObject(String key) {
        JSONObject ret = null;
        try {
            if (_jsonObj.has(key)) {
                ret = _jsonObj.getJSONObject(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * This works like getIntByJsonKey, but with long range, so large ids are not truncated.
     */
    public long getLongByJsonkey(String key) {
        long ret = 0;
        try {
            if (_jsonObj.has(key)) {
                ret = _jsonObj.getLong(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public Object getObjectByJsonKey(String key) {
        Object ret = null;
        try {
            if (_jsonObj.has(key)) {
                ret = _jsonObj.get(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns null only for a missing key or an error. Other stored values come back converted to
     * text.
     */
    public String getStringByJsonKey(String key) {
        String ret = null;
        try {
            if (_jsonObj.has(key)) {
                ret = _jsonObj.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
