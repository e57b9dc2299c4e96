package com.draratro.csx.bda.actionlog.format.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class extend JSONObject.
 */
public final class ActionLogJSONObject extends JSONObject {

    public ActionLogJSONObject() {
        super();
    }

    /**
     * Creates a new instance holding the given keys copied from the source object.
     *
     * @param src  the object to be copied.
     * @param keys copied key set.
     */
    public ActionLogJSONObject(ActionLogJSONObject src, String[] keys)
            throws JSONException {
        super(src, keys);
    }

    /**
     * Converts a Map to ActionLogJSONObject.
     *
     * @param map Source Map
     * @return ActionLogJSONObject holding the converted entries.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ActionLogJSONObject convertActionLogJsonObject(Map<String, Object> map)
            throws JSONException {
        ActionLogJSONObject actionLog = new ActionLogJSONObject();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // String.valueOf turns a null key into the text "null" instead of throwing.
                actionLog.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
        }
        return actionLog;
    }

    /**
     * @param obj object to transform
     * @return converted value (JSON object, JSON array or the object itself).
     * @throws JSONException if fail
     */
    @SuppressWarnings("unchecked")
    public static Object toJson(Object obj) throws JSONException {
        // ActionLogObjects, Maps and Lists are converted recursively. Any other value, including
        // null, is returned unchanged.
        if (obj instanceof ActionLogObject) {
            return convertActionLogJsonObject(((ActionLogObject) obj).getFieldValue());
        } else if (obj instanceof Map) {
            return convertActionLogJsonObject((Map<String, Object>) obj);
        } else if (obj instanceof List) {
            List<Object> list = (List<Object>) obj;
            JSONArray jsonArray = new JSONArray();
            for (Object o : list) {
                jsonArray.put(toJson(o));
            }
            return jsonArray;
        }
        return obj;
    }

    /**
     * @throws JSONException if fail
     */
    @Override
    public ActionLogJSONObject put(String key, Object value) throws JSONException {
        // Every put runs through toJson, so nested maps and lists are stored as JSON objects and
        // arrays. Values that are already JSONObject or JSONArray pass through unchanged because
        // they are neither Map nor List.
        return (ActionLogJSONObject) super.put(key, toJson(value));
    }

    /**
     * @throws JSONException if fail to acquire keys.
     */
    @SuppressWarnings("unchecked")
    public ActionLogJSONObject cloneObject() throws JSONException {
        // The names are gathered first because the copy constructor needs them as an array.
        Iterator<String> it = keys();
        List<String> keyList = new ArrayList<String>();
        while (it.hasNext()) {
            keyList.add(it.next());
        }

        // The copy is shallow: nested objects and arrays are shared with this instance.
        return new ActionLogJSONObject(this, keyList.toArray(new String[keyList.size()]));
    }
}
