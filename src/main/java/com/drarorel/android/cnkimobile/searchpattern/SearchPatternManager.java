/*
 * Keeps the user's saved search patterns in memory and in a local cache, and syncs them with the
 * cloud service when the user is logged in. Callers go through the single INSTANCE.
 * downLoadPatterns fills mData from the cache and then, when logged in, from the server.
 * upLoadPatterns, updatePattern and deletePattern either change patterns locally when not logged
 * in or POST to the /seaformal endpoints. Local changes are saved by serializing all of mData with
 * Gson into MyLibraryCacheDataManager. Results reach the UI through broadcasts sent by update and
 * through direct update/reload calls on a fragment that must be a ThemeFragment.
 */
package com.drarorel.android.cnkimobile.searchpattern;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.server.CnkiServerDataSearchConditionSet;
import com.drarorel.android.server.CnkiServerDataSearchConditionSet.SearchCondition;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.fragment.ThemeFragment;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.ExcepUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SPUtil;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.server.SyncUtility;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A single-element enum, so every caller shares one instance and one mData.
 */
public enum SearchPatternManager {
    INSTANCE;

    /**
     * View codes passed to update to choose which broadcast action is sent.
     */
    public final static int SEARCHPATTERN_FRAGMENT = 0;
    public final static int SENIORSEARCH = 1;

    /**
     * Current pattern list. It stays null until parseSearchPatterns or init assigns it. The
     * offline updatePattern and deletePattern edit it in place.
     */
    private DownSearchPattern mData;

    /**
     * Sent by update for SEARCHPATTERN_FRAGMENT, with no extras.
     */
    public static String ACTION_SEARCH_PATTERN =
            "com.com.cnki.android.cnkimobile.searchpattern.SearchPatternManager.up";

    /**
     * Sent by update for SENIORSEARCH, carrying a boolean "success" extra.
     */
    public static String ACTION_SEARCH_PATTERN_DOWN =
            "com.com.cnki.android.cnkimobile.searchpattern.SearchPatternManager.down";

    // 构建上传到服务器的检索式JSON
    private JSONObject createPatternJson(List<SearchCondition> searchConditions,
                                         String patternName,
                                         String dataBase){
        // Builds {"formal": name, "content": {dataBase: [{"typeen", "seaval", "searlation"},
        // ...]}}. For example, one condition with type "SU" under database "CJFD" gives content
        // {"CJFD": [{"typeen": "SU", ...}]}. If a put throws, for example because dataBase is
        // null, the object is returned without "formal" and "content".
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for(CnkiServerDataSearchConditionSet.SearchCondition sc : searchConditions){
                JSONObject conditionJson = new JSONObject();
                conditionJson.put("typeen",sc.type);
                conditionJson.put("seaval",sc.content);
                conditionJson.put("searlation",sc.operator);
                jsonArray.put(conditionJson);
            }
            JSONObject contentJson = new JSONObject();
            contentJson.put(dataBase, jsonArray);

            json.put("formal",patternName);
            json.put("content",contentJson);

        } catch (Exception e) {}
        return json;
    }

    public void upLoadPatterns(final List<SearchCondition> searchConditionList,
                               final String patternName,
                               final String dataBase) {
        // When not logged in, the pattern is stored only locally. Its id is taken from a counter
        // in SPUtil, which is incremented and written back before use, so the next local save
        // starts from the new value.
        if (!MainActivity.getMyCnkiAccount().isLogin()) {
            int id = SPUtil.getInstance().getInt("id_search_pattern");
            id++;
            SPUtil.getInstance().putInt("id_search_pattern", id);
            String time = DateUtil.getCurrDayAsFormat1();
            addSearchPattern(searchConditionList,patternName,dataBase,id,time);
        }else{
            // When logged in, the server assigns the id and time. The pattern is added locally
            // only after the server replies with result true.
            String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/seaformal/add";
            try {
                JSONObject json = createPatternJson(searchConditionList,patternName,dataBase);
                postData(url, json, new RequestCallBack<String>(){
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        CommonUtils.show(CnkiApplication.getInstance(), R.string.pattern_upload_failed);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogSuperUtil.i("theme_attention", arg0.result);
                        JSONTokener json = new JSONTokener(arg0.result);
                        try {
                            Object obj = json.nextValue();
                            // The reply must be a JSON object with a boolean "result". If result
                            // is true, it must also hold "id" and "time". A missing key throws
                            // JSONException, which is caught, so nothing is added and no message
                            // is shown.
                            if(obj != null && obj instanceof JSONObject){
                                boolean result = ((JSONObject)obj).getBoolean("result");
                                if(result) {
                                    int id = ((JSONObject) obj).getInt("id");
                                    String time = ((JSONObject) obj).getString("time");
                                    addSearchPattern(searchConditionList, patternName, dataBase, id, time);
                                }else{
                                    CommonUtils.show(CnkiApplication.getInstance(), R.string.pattern_upload_failed);
                                }
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
            }catch(Exception e){}
        }
    }

    /**
     * Converts the conditions into a single-entry content map keyed by the database type, matching
     * the layout createPatternJson sends. init then appends the pattern and saves the cache, and
     * update broadcasts ACTION_SEARCH_PATTERN.
     */
    private void addSearchPattern(final List<SearchCondition> searchConditionList,
                                  final String patternName,
                                  final String type,
                                  final int id,
                                  final String time){
        DownSearchPattern.SearchPattern searchPattern = new DownSearchPattern.SearchPattern();
        searchPattern.setId(id);
        searchPattern.setFormal(patternName);
        searchPattern.setTime(time);

        Map<String,List<DownSearchPattern.PatternContent>> map = new HashMap<>();
        List<DownSearchPattern.PatternContent> listPc = new ArrayList<>();
        for(SearchCondition searchCondition : searchConditionList){
            DownSearchPattern.PatternContent pc = new DownSearchPattern.PatternContent();
            pc.setSearlation(searchCondition.operator);
            pc.setSeaval(searchCondition.content);
            pc.setTypeen(searchCondition.type);
            listPc.add(pc);
        }
        map.put(type, listPc);

        searchPattern.setContentMap(map);

        init(searchPattern);
        update(SEARCHPATTERN_FRAGMENT,true);
    }

    public void downLoadPatterns(final Fragment fragment) {
        // A logged-in user sees the cached list at once and then the server copy replaces it. The
        // offline and not-logged-in branches both read the cache only.
        if (MainActivity.getMyCnkiAccount().isLogin()) {
            loadCacheData(fragment);
            String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/seaformal/gets";
            JSONObject json = new JSONObject();
            postData(url, json, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // On failure, mData keeps the cached data loaded above. The fragment is still
                    // refreshed, and the SENIORSEARCH broadcast carries success=false.
                    LogSuperUtil.i("theme_attention", ExcepUtil.parse(arg0));
                    CommonUtils.show(CnkiApplication.getInstance().getApplicationContext(), R.string.failed_to_get_pattern);
                    // 请求失败时也需要更新fragment上的显示
                    if (fragment != null) {
                        ((ThemeFragment) fragment).update();
                    }
                    update(SENIORSEARCH, false);
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    // If the body is not valid JSON, the JSONObject constructor throws, the
                    // exception is caught, and mData keeps the cached data. A reply whose result
                    // is false is still parsed into mData but is not cached.
                    try {
                        String data = arg0.result;
                        // A response with result true is cached before parsing, so later offline
                        // loads see the newest server copy.
                        if (new JSONObject(data).optBoolean("result")) {
                            MyLibraryCacheDataManager.saveThemeData2Cached(data);
                        }
                        parseSearchPatterns(fragment, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (MainActivity.getMyCnkiAccount().isOutLine()) {
            loadCacheData(fragment);
        } else {
            String jsonData = MyLibraryCacheDataManager.getThemeCacheData();
            parseSearchPatterns(fragment, jsonData);
        }
    }

    private void loadCacheData(Fragment fragment) {
        String jsonData = MyLibraryCacheDataManager.getThemeCacheData();
        parseSearchPatterns(fragment, jsonData);
    }

    /**
     * Replaces mData as a whole. When GsonUtils returns null, an empty DownSearchPattern with
     * result true is used, so mData is never null after this call. The fragment must be a
     * ThemeFragment or null.
     */
    private void parseSearchPatterns(Fragment fragment, String jsonData) {
        DownSearchPattern dsp = GsonUtils.fromJson(jsonData, DownSearchPattern.class);
        LogSuperUtil.i("theme_attention", jsonData);
        if (dsp == null) {
            mData = new DownSearchPattern();
            mData.setResult(true);
        }else {
            mData = dsp;
        }
        if (fragment != null) {
            ((ThemeFragment) fragment).update();
        }
        update(SENIORSEARCH, true);
    }


    // 更新检索式
    public void updatePattern(final int id,
                              final List<SearchCondition> searchConditionList,
                              final String patternName,
                              final String dataBase){
        // Not logged in: the first pattern with a matching id gets the new name, the current time
        // and a new single-entry content map. Then the whole of mData is cached and broadcast. If
        // no id matches, nothing is saved or broadcast. mData and its data list must already be
        // non-null.
        if (!MainActivity.getMyCnkiAccount().isLogin()) {
            List<DownSearchPattern.SearchPattern> searchPatternList = mData.getData();
            for (int i = 0; i < searchPatternList.size(); i++) {
                DownSearchPattern.SearchPattern searchPattern = searchPatternList.get(i);
                int _id = searchPattern.getId();
                if (_id == id) {
                    searchPattern.setFormal(patternName);
                    searchPattern.setTime(DateUtil.getCurrDayAsFormat1());
                    Map<String, List<DownSearchPattern.PatternContent>> map = new HashMap<>();
                    List<DownSearchPattern.PatternContent> listPc = new ArrayList<>();
                    for (SearchCondition searchCondition : searchConditionList) {
                        DownSearchPattern.PatternContent pc = new DownSearchPattern.PatternContent();
                        pc.setSearlation(searchCondition.operator);
                        pc.setSeaval(searchCondition.content);
                        pc.setTypeen(searchCondition.type);
                        listPc.add(pc);
                    }
                    map.put(dataBase, listPc);
                    searchPattern.setContentMap(map);
                    String jsonData = new Gson().toJson(mData);
                    MyLibraryCacheDataManager.saveThemeData2Cached(jsonData);
                    update(SEARCHPATTERN_FRAGMENT,true);
                    break;
                }
            }
        }else{
            // Logged in: the id is sent as a decimal string, for example 42 becomes "42". On
            // success only a broadcast is sent; mData is not changed on this path.
            String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/seaformal/update";
            JSONObject json = createPatternJson(searchConditionList,patternName,dataBase);
            try{
                json.put("id",String.format("%d",id));
            }catch (JSONException e){
                e.printStackTrace();
            }
            postData(url, json, new RequestCallBack<String>(){
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    Toast.makeText(CnkiApplication.getInstance().getApplicationContext(), R.string.failed_to_revise_pattern, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    update(SEARCHPATTERN_FRAGMENT,true);
                }
            });
        }
    }


    /**
     * Removes every entry with the given id, not just the first. The i-- keeps the index on the
     * element that shifts into the removed slot. For example, with ids [3,5,5,7] and id 5, removal
     * at i=1 is followed by i=0, then i=1 again, which checks the second 5.
     */
    private void deletePattern(int id){
        List<DownSearchPattern.SearchPattern> searchPatternList = mData.getData();
        for(int i = 0;i < searchPatternList.size();i++){
            DownSearchPattern.SearchPattern searchPattern = searchPatternList.get(i);
            int _id = searchPattern.getId();
            if(_id == id){
                searchPatternList.remove(searchPattern);
                i--;
            }
        }
    }

    /**
     * Not logged in: each id is removed from mData, count is reset to the list size, the whole
     * list is cached, and the fragment is reloaded. The fragment must be a ThemeFragment, and
     * mData's list must be non-null.
     */
    public void deletePattern(final Integer[] ids,final Fragment fragment){
        if (!MainActivity.getMyCnkiAccount().isLogin()) {
            for(int i = 0;i < ids.length;i++){
                deletePattern(ids[i].intValue());
            }
            mData.setCount(mData.getData().size());
            String jsonData = new Gson().toJson(mData);
            MyLibraryCacheDataManager.saveThemeData2Cached(jsonData);
            ((ThemeFragment)fragment).reload();
        }else{
            String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/seaformal/cancel";
            JSONObject json = new JSONObject();
            try {
                // Ids are joined with commas and no spaces, so {4,9,12} becomes "4,9,12". An empty
                // array gives "".
                StringBuilder sb = new StringBuilder();
                for(int i = 0;i < ids.length;i++){
                    sb.append(ids[i].intValue());
                    if(i != ids.length - 1){
                        sb.append(",");
                    }
                }
                json.put("id",sb.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            postData(url, json, new RequestCallBack<String>(){
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // The fragment is reloaded even on failure, so the list is redrawn after the
                    // error toast.
                    Toast.makeText(CnkiApplication.getInstance().getApplicationContext(), R.string.failed_to_delete_pattern, Toast.LENGTH_SHORT).show();
                    ((ThemeFragment)fragment).reload();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    String result = arg0.result;
                    JSONTokener json = new JSONTokener(result);
                    try {
                        JSONObject jsonObject = (JSONObject)json.nextValue();
                        if(jsonObject != null){
                            // When result is false, the toast appends the server's "message" value
                            // after the generic failure text. A missing "result" or "message"
                            // throws JSONException, which is caught and printed.
                            if (jsonObject.getBoolean("result")){
                                ((ThemeFragment)fragment).reload();
                            }else{
                                StringBuilder sb = new StringBuilder();
                                sb.append(CnkiApplication.getInstance().getResources().getString(R.string.failed_to_delete_pattern))
                                .append(" ")
                                .append((jsonObject.get("message")));
                                Toast.makeText(CnkiApplication.getInstance().getApplicationContext(), sb.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Creates mData and its list lazily, so the first local save works before any download. It
     * then appends, sets count to the new size, and saves the whole list to the cache, overwriting
     * the previous cache entry.
     */
    private void init(DownSearchPattern.SearchPattern sp){
        if (mData == null) {
            mData = new DownSearchPattern();
            mData.setResult(true);
        }
        if (mData.getData() == null) {
            mData.setData(new ArrayList<DownSearchPattern.SearchPattern>());
        }
        mData.getData().add(sp);
        mData.setCount(mData.getData().size());
        String jsonData = new Gson().toJson(mData);
        MyLibraryCacheDataManager.saveThemeData2Cached(jsonData);
    }

    /**
     * For example, update(SENIORSEARCH, false) sends ACTION_SEARCH_PATTERN_DOWN with
     * success=false. update(SEARCHPATTERN_FRAGMENT, true) sends ACTION_SEARCH_PATTERN and ignores
     * success. Any other code sends an intent with no action.
     */
    private void update(int view,boolean success) {
        Intent intent = new Intent();
        switch (view) {
            case SEARCHPATTERN_FRAGMENT:
                intent.setAction(ACTION_SEARCH_PATTERN);
                break;
            case SENIORSEARCH:
                intent.putExtra("success",success);
                intent.setAction(ACTION_SEARCH_PATTERN_DOWN);
                break;
        }
        CnkiApplication.getInstance().sendBroadcast(intent);
    }

    public DownSearchPattern getSearchPattern(){
        return mData;
    }

    /**
     * Adds "usertoken" to the caller's JSON object itself, then sends it as a UTF-8 JSON body in
     * an xUtils POST, which delivers the result to the given callback. If building or sending the
     * request throws, the exception is swallowed and the callback is never called.
     */
    private void postData(String url,JSONObject json,RequestCallBack<String> request){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");
        SyncUtility sync = MainActivity.GetSyncUtility();
        String token = sync.getToken();
        try {
            json.put("usertoken", token);
            params.setBodyEntity(new StringEntity(json.toString(), "UTF-8"));
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, request);
        } catch (Exception e) {}
    }

    private void downLoadPatterns(final Handler handler, final int what) {
        String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/seaformal/gets";
        JSONObject json = new JSONObject();
        postData(url, json, new RequestCallBack<String>(){
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {}

            @Override
            public void onFailure(HttpException arg0, String arg1) {}
        });
    }
}
