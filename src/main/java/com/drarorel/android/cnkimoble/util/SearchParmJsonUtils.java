/*
 * Loads the home-page search configuration JSON through a lazily created singleton and splits it
 * into four public static strings, one per top-level section. For simplified Chinese, init()
 * prefers a copy saved in SharedPreferences when its version is above 2 and its text is non-empty;
 * otherwise it reads ODataObject.json from assets. breakDownJson wraps each section in its own
 * one-key object. The getters re-parse objectsJson or publicationJson with Gson on every call and
 * collect one field per entry. The static helpers at the end use getInstance() to find entries
 * without search properties.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.SharedPreferences;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.SearchParmJsonBean;
import com.drarorel.android.cnkimoble.bean.SearchParmJsonBean.Data;
import com.drarorel.android.cnkimoble.bean.SearchParmJsonBean.OrderData;
import com.drarorel.android.cnkimoble.bean.SearchParmJsonBean.SearchData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页检索条件
 * 
 */
public class SearchParmJsonUtils {

    /**
     * volatile makes the double-checked lock in getInstance() work: a thread that sees a non-null
     * reference also sees the fully built object.
     */
    private static volatile SearchParmJsonUtils searchParmInstance = null;

    /**
     * Static buffer holding the raw config text; each loading path clears it with setLength(0)
     * before filling it.
     */
    private static StringBuilder jsonData = new StringBuilder();

    /**
     * Public and static, so every reader sees what the latest breakDownJson() wrote; an empty
     * string means that section was never parsed.
     */
    public static String objectsJson = "";

    public static String kuaibaoJson = "";

    public static String zxjclJson = "";

    public static String publicationJson = "";

    private SearchParmJsonUtils() {
        init();
    }

    /**
     * Only the first call builds the instance, so init() and its file or preference read run on
     * whichever thread calls first.
     */
    public static SearchParmJsonUtils getInstance() {
        if (searchParmInstance == null) {
            // 多线程时,可能出现第一个线程获得锁，还没初始化对象，第二个不执行唯一性验证也执行获得锁操作
            synchronized (SearchParmJsonUtils.class) {
                if (searchParmInstance == null) {
                    searchParmInstance = new SearchParmJsonUtils();
                }
            }
        }
        return searchParmInstance;
    }

    private void getConfigFileFromAssets(boolean chinise) {
        String jsonFile = "ODataObject.json";
        jsonData.setLength(0);
        try {
            // If open or read throws IOException the buffer stays empty, so breakDownJson() then
            // fails to parse and the section strings keep their previous values.
            InputStream input = CnkiApplication.getInstance().getAssets().open(jsonFile);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            int len;
            while ((len = input.read(buf)) != -1) {
                output.write(buf, 0, len);
            }
            input.close();
            // 整体解码，避免多字节字符在缓冲区边界被截断
            jsonData.append(output.toString("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void init() {
        boolean isChinese = AttentionDBUtils.isSIMPLIFIED_CHINESEjson();
        if (isChinese) {
            SharedPreferences settings = CnkiApplication.getInstance().getSharedPreferences("search_config", 0);
            // A missing version reads as -1, so without a saved config the bundled asset is used.
            long version = settings.getLong("search_config_version", -1);
            // Only a saved config with version 3 or higher replaces the asset, and an empty saved
            // string still falls back to it.
            if (version > 2) {
                jsonData.setLength(0);
                String config = settings.getString("search_config_file", "");
                if (config == null || config.isEmpty()) {
                    getConfigFileFromAssets(true);
                } else {
                    jsonData.append(config);
                }
            } else {
                getConfigFileFromAssets(true);
            }
        } else {
            getConfigFileFromAssets(false);
        }
        breakDownJson();
    }

    private void breakDownJson() {

        String jsonString = jsonData.toString().replace("\n", "");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // 数据库
            Object objectsObject = jsonObject.get("objects");
            // Each section is re-wrapped under its own key, e.g. an objects array [...] becomes
            // {"objects":[...]}, so Gson maps it onto the matching list field of
            // SearchParmJsonBean.
            objectsJson = "{\"objects\":" + objectsObject.toString() + "}";

            // 快报
            Object kuaibaoObject = jsonObject.get("kuaibao");
            kuaibaoJson = "{\"kuaibao\":" + kuaibaoObject.toString() + "}";

            // 重点
            Object zxjclObject = jsonObject.get("zjcls");
            zxjclJson = "{\"zjcls\":" + zxjclObject.toString() + "}";

            // 出版物检索
            Object publicationObject = jsonObject.get("publication");
            publicationJson = "{\"publication\":" + publicationObject.toString() + "}";

        } catch (JSONException e) {
            LogSuperUtil.i("leadermanager", "e=" + e);
        }

    }

    /**
     * 使用gson将json格式的数据反序列化到bean对象中
     * 
     * @return SearchParmJsonBean
     */
    public SearchParmJsonBean parseJsonData() {
        SearchParmJsonBean jsonBean = null;

        // An empty objectsJson yields null instead of a Gson call; getData() and getAllTitles()
        // turn that into an empty list.
        if (!objectsJson.isEmpty()) {
            jsonBean = GsonUtils.fromJson(objectsJson, SearchParmJsonBean.class);
        }

        return jsonBean;
    }

    /**
     * 使用gson将出版物json格式的数据反序列化到bean对象中
     * 
     * @return SearchParmJsonBean
     */
    public SearchParmJsonBean parsePublicationJsonData() {
        SearchParmJsonBean jsonBean = null;

        if (!publicationJson.isEmpty()) {
            jsonBean = GsonUtils.fromJson(publicationJson, SearchParmJsonBean.class);
        }

        return jsonBean;
    }

    // 取出出版物检索的数据
    public ArrayList<Data> getPublicationData() {
        // Each call re-parses publicationJson and copies its publication entries into a new list
        // in file order.
        ArrayList<Data> data = parsePublicationJsonData().publication;
        ArrayList<Data> dataList = new ArrayList<Data>();

        for (int i = 0; i < data.size(); i++) {
            Data mData = data.get(i);
            dataList.add(mData);
        }
        return dataList;
    }

    /**
     * 得到出版物检索的所有实体类名称
     */
    public ArrayList<String> getPublicationTitles() {
        // Titles come from each entry's typech field in file order, so index i here matches index
        // i of getPublicationTypes() and getPublicationFilds().
        ArrayList<Data> data = parsePublicationJsonData().publication;
        ArrayList<String> arrayList = new ArrayList<String>();

        for (int i = 0; i < data.size(); i++) {
            String title = data.get(i).typech;
            arrayList.add(title);
        }
        return arrayList;
    }

    /**
     * 得到出版物检索的所有实体类type
     */
    public ArrayList<String> getPublicationTypes() {
        ArrayList<Data> data = parsePublicationJsonData().publication;
        ArrayList<String> arrayList = new ArrayList<String>();

        for (int i = 0; i < data.size(); i++) {
            String type = data.get(i).type;
            arrayList.add(type);
        }
        return arrayList;

    }

    /**
     * 得到出版物检索的所有查询字段
     */
    public ArrayList<String> getPublicationFilds() {
        ArrayList<Data> data = parsePublicationJsonData().publication;
        ArrayList<String> arrayList = new ArrayList<String>();

        for (int i = 0; i < data.size(); i++) {
            String queryField = data.get(i).queryfield;
            arrayList.add(queryField);
        }
        return arrayList;
    }

    /**
     * 得到当前数据库index条件的所有检索条件
     */
    public ArrayList<String> getPublicationMapByIndex(int index) {
        // index selects an entry of getPublicationData(), and an index outside the list throws
        // IndexOutOfBoundsException. An entry without searchproperty gives an empty list.
        ArrayList<SearchData> serchproperty = getPublicationData().get(index).searchproperty;
        ArrayList<String> arrayList = new ArrayList<String>();
        if (null != serchproperty) {
            for (SearchData s : serchproperty) {
                arrayList.add(s.mapping);
            }
        }
        return arrayList;
    }

    /**
     * 得到当前数据库index条件的所有检索条件
     */
    public ArrayList<String> getPublicationNameByIndex(int index) {
        // Same lookup as getPublicationMapByIndex, but collects each search property's name,
        // position for position.
        ArrayList<SearchData> serchproperty = getPublicationData().get(index).searchproperty;
        ArrayList<String> arrayList = new ArrayList<String>();
        if (null != serchproperty) {
            for (SearchData s : serchproperty) {
                arrayList.add(s.name);
            }
        }
        return arrayList;
    }

    /**
     * 得到当前数据库index条件的所有检索条件
     */
    public ArrayList<String> getPublicationFilterByIndex(int index) {
        // Same lookup again, collecting each search property's filter so it lines up with the
        // mapping and name lists.
        ArrayList<SearchData> serchproperty = getPublicationData().get(index).searchproperty;
        ArrayList<String> arrayList = new ArrayList<String>();
        if (null != serchproperty) {
            for (SearchData s : serchproperty) {
                arrayList.add(s.filter);
            }
        }
        return arrayList;
    }

    /**
     * 得到当前json里所有实体类名称
     */
    public ArrayList<String> getAllTitles() {
        // A null bean, from an empty objectsJson, leaves the list empty, so an empty list is
        // returned rather than an exception.
        SearchParmJsonBean bean = parseJsonData();
        ArrayList<Data> data = new ArrayList<Data>();
        if (bean != null) {
            data.addAll(bean.objects);
        }
        ArrayList<String> arrayList = new ArrayList<String>();

        for (int i = 0; i < data.size(); i++) {
            String title = data.get(i).typech;
            arrayList.add(title);
        }
        return arrayList;
    }

    /**
     * Parses objectsJson afresh each time. Every ByIndex method below calls this, so each lookup
     * costs a full Gson parse.
     */
    public ArrayList<Data> getData() {
        SearchParmJsonBean bean = parseJsonData();
        ArrayList<Data> dataList = new ArrayList<Data>();
        if (bean != null) {
            dataList.addAll(bean.objects);
        }
        return dataList;
    }

    /**
     * 得到当前json里所有实体类type
     */
    public ArrayList<String> getAllTypes() {
        ArrayList<Data> dataList = getData();
        ArrayList<String> arrayList = new ArrayList<String>();
        for (Data dateMap : dataList) {
            arrayList.add(dateMap.type);
        }
        return arrayList;
    }

    /**
     * 得到当前数据库index条件的所有检索条件
     */
    public ArrayList<String> getSearchPropertyListByIndex(int index) {
        // index counts entries of the objects section in file order. An out-of-range index throws
        // IndexOutOfBoundsException, and an entry with no searchproperty yields an empty list.
        ArrayList<SearchData> searchDataList = getData().get(index).searchproperty;
        ArrayList<String> searchPropertyList = new ArrayList<String>();
        if (null != searchDataList) {
            for (SearchData searchData : searchDataList) {
                searchPropertyList.add(searchData.mapping);
            }
        }
        return searchPropertyList;
    }

    /**
     * 得到当前数据库index条件的所有检索条件的名字
     */
    public ArrayList<String> getSearchpropertyNameByIndex(int index) {
        ArrayList<SearchData> serchproperty = getData().get(index).searchproperty;
        ArrayList<String> arrayList = new ArrayList<String>();
        if (null != serchproperty) {
            for (SearchData s : serchproperty) {
                arrayList.add(s.name);
            }
        }
        return arrayList;
    }

    /**
     * 得到当前数据库index条件的所有检索条件的过滤条件
     */
    public ArrayList<String> getSearchpropertyFilterByIndex(int index) {
        ArrayList<SearchData> serchproperty = getData().get(index).searchproperty;
        ArrayList<String> arrayList = new ArrayList<String>();
        if (null != serchproperty) {
            for (SearchData s : serchproperty) {
                arrayList.add(s.filter);
            }
        }
        return arrayList;
    }

    /**
     * 得到当前数据库index条件的所有排序条件
     */
    public ArrayList<String> getOrderDataByIndex(int index) {
        // Order options come from orderproperty. The mapping, name and filter lists returned by
        // the three order methods line up by position.
        ArrayList<OrderData> order = getData().get(index).orderproperty;
        ArrayList<String> arrayList = new ArrayList<String>();
        if (null != order) {
            for (OrderData o : order) {
                arrayList.add(o.mapping);
            }
        }
        return arrayList;
    }

    /**
     * 得到当前数据库index条件的所有排序条件
     */
    public ArrayList<String> getOrderDataNameByIndex(int index) {
        ArrayList<OrderData> order = getData().get(index).orderproperty;
        ArrayList<String> arrayList = new ArrayList<String>();
        if (null != order) {
            for (OrderData o : order) {
                arrayList.add(o.name);
            }
        }
        return arrayList;
    }

    /**
     * 得到当前数据库index条件的所有排序条件
     */
    public ArrayList<String> getOrderDataFilterByIndex(int index) {
        ArrayList<OrderData> order = getData().get(index).orderproperty;
        ArrayList<String> arrayList = new ArrayList<String>();
        if (null != order) {
            for (OrderData o : order) {
                arrayList.add(o.filter);
            }
        }
        return arrayList;
    }

    /**
     * 获取当前空检索项的id
     * 
     * @param dateTypeList
     * @param emptyItemId
     */
    public static void getEmptyPropertyItemId(ArrayList<String> dateTypeList, ArrayList<Integer> emptyItemId) {
        // Entries are matched by position: entry i of dateTypeList is checked against objects
        // entry i, so the caller's list must follow the same order. With three types where only
        // the second has no search properties, 1 is appended. Results are appended to emptyItemId
        // without clearing it.
        if (dateTypeList != null && emptyItemId != null) {
            for (int i = 0; i < dateTypeList.size(); i++) {
                ArrayList<String> searchProperty = getInstance().getSearchPropertyListByIndex(i);
                if (searchProperty == null || searchProperty.size() < 1) {
                    emptyItemId.add(i);
                }
            }
        }

    }

    /**
     * 获取当前空检索项的数据库名称
     * 
     * @param dateTypeList
     * @param dateTypeTitles
     */
    public static void getEmptyPropertyItemTitle(ArrayList<String> dateTypeList, ArrayList<String> dateTypeTitles) {
        // Same positional check as getEmptyPropertyItemId, but it appends dateTypeList.get(i)
        // itself, so the output holds the caller's own values for each empty entry.
        if (dateTypeList != null && dateTypeTitles != null) {
            for (int i = 0; i < dateTypeList.size(); i++) {
                ArrayList<String> searchProperty = getInstance().getSearchPropertyListByIndex(i);
                getInstance().getOrderDataByIndex(i);
                if (searchProperty == null || searchProperty.size() < 1) {
                    dateTypeTitles.add(dateTypeList.get(i));
                }
            }
        }
    }

}
