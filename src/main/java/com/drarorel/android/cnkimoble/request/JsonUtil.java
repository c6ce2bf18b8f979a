/*
 * Turns alternating key/value string arguments into JSON object text, and reads one string field
 * back out of JSON text. Both builders take their arguments as key, value, key, value and map a
 * null value to an empty string. The request classes build most of their POST bodies with toJson.
 */
package com.drarorel.android.cnkimoble.request;

import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import org.json.JSONObject;

public class JsonUtil {
    @Deprecated //更好选择toJson方法替代
    public static String toJsonFromKeyValues(String... keyValues) {
        String appendJson = "{}";
        // A null, empty or odd-length argument list yields "{}". Otherwise each pair is written
        // between quotes exactly as given, e.g. ("a","1","b",null) gives {"a":"1","b":""}.
        if (keyValues != null && keyValues.length > 0 && keyValues.length % 2 == 0) {
            appendJson = "";
            for (int i = 0; i < keyValues.length / 2; i++) {
                String key = keyValues[i * 2];
                String value = keyValues[i * 2 + 1];
                if (value == null) {
                    value = "";
                }
                appendJson += "\"" + key + "\"" + ":" + "\"" + value + "\",";
            }
            // Removes the comma left after the last pair; the length check above guarantees at
            // least one comma is present.
            appendJson = "{" + appendJson.substring(0, appendJson.lastIndexOf(",")) + "}";
        }
        return appendJson;
    }

    public static String toJson(String... keyValues) {
        JSONObject jsonObj = new JSONObject();
        // An odd argument count drops every pair and yields "{}", the same result as no arguments;
        // a repeated key keeps its last value because put replaces the earlier one.
        if (keyValues != null && keyValues.length % 2 == 0) {
            for (int i = 0; i < keyValues.length / 2; i++) {
                String key = keyValues[i * 2];
                String value = keyValues[i * 2 + 1];
                if (value == null) {
                    value = "";
                }
                try {
                    jsonObj.put(key, value);
                } catch (Exception e) {
                    // A pair whose put throws is logged and skipped, and the remaining pairs are
                    // still added.
                    LogSuperUtil.i("mycrash", "e=" + e);
                }
            }
        }
        return jsonObj.toString();
    }


    /**
     * Returns "" when jsonData is not a JSON object, the field is absent or anything else throws;
     * getString converts non-string values, e.g. {"n":5} with "n" gives "5".
     */
    public static String getFieldValue(String jsonData, String fieldName) {
        String strResult = "";
        try {
            JSONObject jsObjData = new JSONObject(jsonData);
            strResult = jsObjData.getString(fieldName);
        } catch (Exception e) {
        }
        return strResult;
    }
}
