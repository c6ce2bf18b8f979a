/*
 * Parses search-service JSON into CnkiServerData records, extracts a single pinyin source string,
 * and trims a download-URL reply. Each method wraps its body in do/while(false) so that any check
 * can break out to one return. JSON, cast and number-format errors are printed and turned into
 * false or null instead of being thrown.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimobile.library.oper.CnkiServerData;
import com.drarorel.android.server.CnkiServerDataSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONReader {
    /**
     * Expects {"recordCount":...,
     * "store":[{"instance":"type:id","data":[{"rdfProperty","value","lang"}...]}...]}. Returns
     * true only when the whole store is processed. On an error, the record count and any records
     * added before it remain in dataSet, and addPage is skipped.
     */
    public static boolean parseJsonForSearch(String sJson, CnkiServerDataSet dataSet) {
        boolean re = true;

        do {
            if (sJson == null || sJson.isEmpty()) {
                re = false;
                break;
            }

            try {
                JSONTokener jsonParser = new JSONTokener(sJson);
                Object obj = jsonParser.nextValue();
                // A top-level array or primitive value is rejected in the same way as an empty
                // string.
                if (obj == null || !JSONObject.class.isInstance(obj)) {
                    re = false;
                    break;
                }

                JSONObject root = (JSONObject) obj;
                String sRecordCount = root.getString("recordCount");
                dataSet.add(CnkiServerDataSet.RECORDCOUNT, sRecordCount);

                JSONArray arry = root.getJSONArray("store");
                int n = arry.length();
                for (int i = 0; i < n; i++) {
                    JSONObject dataObject = arry.optJSONObject(i);
                    CnkiServerData data = new CnkiServerData();

                    String sInstance = dataObject.getString("instance");
                    // The instance is split at the first colon; for example, "journal:ABC1" gives
                    // type "journal", which is read only when dataSet's type id is 0, and stores
                    // instance "ABC1". A colon is therefore required in that case; otherwise the
                    // whole string is kept.
                    int nPos = sInstance.indexOf(":");
                    String sType;
                    if (dataSet.getTypeId() == 0) {
                        sType = sInstance.substring(0, nPos);
                        data.setTypeId(CnkiServerData.search_String2ID(sType));
                    }

                    sInstance = sInstance.substring(nPos + 1);
                    data.add("instance", sInstance);

                    JSONArray valuearray = dataObject.optJSONArray("data");
                    int n_ItemCount = valuearray.length();
                    for (int j = 0; j < n_ItemCount; j++) {
                        JSONObject value = valuearray.optJSONObject(j);

                        String srdfProperty = value.getString("rdfProperty");
                        String sValue = value.getString("value");

                        // 拼音
                        if (srdfProperty.equals("dc:source")) {
                            String sLan = value.getString("lang");
                            if (sLan.equals("py"))
                                srdfProperty += "@py";
                        }

                        data.add(srdfProperty, sValue);
                    }

                    dataSet.add(data);

                }

                // Called once, after every record of the response has been added.
                dataSet.addPage();
            } catch (JSONException ex) {
                ex.printStackTrace();
                re = false;
            } catch (ClassCastException e) {
                e.printStackTrace();
                re = false;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                re = false;
            }

        } while (false);

        return re;
    }

    /**
     * Returns the value only when the first data entry of the first store item is dc:source with
     * lang "py"; an empty store, an empty data array or any other property or language gives null.
     */
    public static String parseJsonForSubscribePinYinSource(String sJson) {
        String re = null;

        do {
            if (sJson == null || sJson.isEmpty()) {
                break;
            }
            try {
                JSONTokener jsonParser = new JSONTokener(sJson);
                Object obj = jsonParser.nextValue();
                if (obj == null || !JSONObject.class.isInstance(obj)) {
                    break;
                }

                JSONObject root = (JSONObject) obj;
                JSONArray arry = root.getJSONArray("store");
                int n = arry.length();
                if (n <= 0) {
                    break;
                }
                JSONObject dataObject = arry.optJSONObject(0);
                JSONArray valuearray = dataObject.optJSONArray("data");
                int n_ItemCount = valuearray.length();
                if (n_ItemCount <= 0) {
                    break;
                }
                JSONObject value = valuearray.optJSONObject(0);

                String srdfProperty = value.getString("rdfProperty");
                if (!srdfProperty.equals("dc:source")) {
                    break;
                }
                String sLan = value.getString("lang");
                if (!sLan.equals("py")) {
                    break;
                }

                re = value.getString("value");

            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        } while (false);

        return re;
    }

    /**
     * Drops the first and last characters; for example, a quoted reply "\"abc\"" becomes abc. Null
     * input, or input of two characters or fewer such as "\"\"", gives null.
     */
    public static String parseJsonForDownloadUrl(String sJson) {
        String re = null;
        do {
            if (sJson == null)
                break;
            int n = sJson.length();
            if (n <= 2)
                break;
            re = sJson.substring(1, n - 1);
        } while (false);
        return re;
    }
}
