/*
 * Fetches the logged-in user's followed items from the server and caches each raw response as a
 * string in a per-user SharedPreferences file. getData picks that file from an MD5 of the user
 * name, then starts the request for one ITEM. Journal and subject lists are saved straight from
 * their callback. For fast news, conferences and projects, the list is saved first and each entry
 * then triggers further detail requests. Those detail requests, and the author request, answer
 * through mHandler, whose what code picks a parser that checks the payload and calls the matching
 * save method. Every save method writes through mSherePreference, so getData must have run first.
 */
package com.drarorel.android.cnkimobile.attention;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimobile.data.CrectorData;
import com.drarorel.android.cnkimobile.data.MyLibraryODataUtil;
import com.drarorel.android.cnkimobile.data.SearchData;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.bean.UserBean;
import com.drarorel.android.cnkimoble.fragment.BaseFragment;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttenttionDataGet {
    /**
     * Passed as the second argument of SearchData.getFastNewsData for each fast-news code, once
     * with CN and once with EN.
     */
    public static final String CN = "Literature{CJFD,CDFD,CMFD,CCND,CPFD}";
    /**
     * Suffixes appended to the TODAYLITERATURE key to build the count and detail keys written by
     * saveTodayCount and saveTodayDetail.
     */
    public static final String COUNTCN = "COUNTCN";
    public static final String COUNTEN = "COUNTEN";
    public static final String DETAILCN = "DETAILCN";
    public static final String DETAILEN = "DETAILEN";
    public static final String EN = "XSKB_WWWX";
    /**
     * What codes sent with requests and dispatched by mHandler; a code without a case in
     * handleMessage falls into default and is ignored.
     */
    private static final int TODAY_DETAIL = 1;
    private static final int TODAYUPDATE = 2;
    private static final int AllLITERATURE = 3;
    private static final int ANTHOR = 7;
    private static final int THEME = 8;
    private static final int HOT = 9;
    private static final int CONFERENCEDETAIL = 10;
    private static final int PROJECTDETAIL = 11;

    public enum ITEM {TODAYLITERATURE, ALLLITERATURE, JOURANL, PROJECT, CONFERENCE, AUTHOR, THEME, HOT;}

    ;
    /**
     * Per-user preference file. It is null until getData runs for a logged-in account and is
     * reassigned on each such call.
     */
    private SharedPreferences mSherePreference;
    private Queue<BaseFragment> mOpenUrlQueue = new LinkedList<BaseFragment>();

    private String fileName = "";
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TODAY_DETAIL:
                    parserTodayDetail(msg);
                    break;
                case TODAYUPDATE:
                    parserTodayCount(msg);
                    break;
                case AllLITERATURE:
                    parserAllLiterature(msg);
                    break;
                case ANTHOR:
                    parserAuthor(msg);
                    break;
                case CONFERENCEDETAIL:
                    parserConferenceDetail(msg);
                    break;
                case PROJECTDETAIL:
                    parserProjectDeail(msg);
                    break;
                default:
                    break;
            }
        }

        private void parserTodayCount(Message msg) {
            // arg1 selects which count key saveTodayCount writes.
            String result = msg.getData().getString("result");
            if (result != null && !result.isEmpty()) {
                saveTodayCount(result, msg.arg1);
            }
        }

        private void parserTodayDetail(Message msg) {
            // The request's code travels under the bundle key "String"; a message that lacks it,
            // or lacks a non-empty result, is dropped.
            String code = msg.getData().getString("String");
            if (code != null && !code.isEmpty()) {
                String result = msg.getData().getString("result");
                if (result != null && !result.isEmpty()) {
                    saveTodayDetail(result, code, msg.arg1);
                }
            }
        }

        private void parserAllLiterature(Message msg) {
            String result = msg.getData().getString("result");
            if (result != null && !result.isEmpty()) {
                saveAllLiterature(result);
            }
        }

        private void parserConferenceDetail(Message msg) {
            String code = msg.getData().getString("String");
            if (code != null && !code.isEmpty()) {
                String result = msg.getData().getString("result");
                if (result != null && !result.isEmpty()) {
                    saveConferenceDetail(result, code);
                }
            }
        }

        private void parserProjectDeail(Message msg) {
            String code = msg.getData().getString("String");
            if (code != null && !code.isEmpty()) {
                String result = msg.getData().getString("result");
                if (result != null && !result.isEmpty()) {
                    saveProjectDetail(result, code);
                }
            }
        }

        private void parserAuthor(Message msg) {
            String result = msg.getData().getString("result");
            if (result != null && !result.isEmpty()) {
                saveAuthor(result);
            }
        }
    };

    private void add() {

    }

    public void saveJournal(String result) {
        SharedPreferences.Editor editor = mSherePreference.edit();
        editor.putString(ITEM.JOURANL.toString(), result);
        // commit writes synchronously before returning, so the value is on disk when the method
        // ends.
        editor.commit();
    }

    public void saveAllLiterature(String result) {
        SharedPreferences.Editor editor = mSherePreference.edit();
        editor.putString(ITEM.ALLLITERATURE.toString(), result);
        editor.commit();
    }

    private void parserToday(String response) {
        if (response != null && !response.isEmpty()) {
            // The whole list is stored before parsing, so it is kept even if an entry later fails
            // to parse.
            saveTodayHead(response);

            try {
                // Each entry's sortcode fans out into four requests: two detail requests, one with
                // CN and one with EN, plus two update-count requests. A three-entry list therefore
                // sends twelve. A non-object entry or a missing sortcode throws and ends the loop,
                // but requests already sent still complete.
                JSONArray ja = new JSONArray(response);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = (JSONObject) ja.get(i);
                    String code = jo.getString("sortcode");
                    SearchData.getFastNewsData(mHandler, CN, code, 1, TODAY_DETAIL, 0);
                    SearchData.getFastNewsData(mHandler, EN, code, 1, TODAY_DETAIL, 1);
                    SearchData.getUpdateCount(mHandler, code, TODAYUPDATE, 0, 0);
                    SearchData.getUpdateCount(mHandler, code, TODAYUPDATE, 1, 1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void saveTodayHead(String result) {
        SharedPreferences.Editor editor = mSherePreference.edit();
        editor.putString(ITEM.TODAYLITERATURE.toString(), result);
        editor.commit();
    }

    public void saveTodayDetail(String result, String code, int type) {
        SharedPreferences.Editor editor = mSherePreference.edit();
        // Type 0 stores under DETAILCN and type 1 under DETAILEN; other types store nothing but
        // still commit. For example, code "A1" with type 0 gives the key
        // "TODAYLITERATUREDETAILCNA1".
        switch (type) {
            case 0:
                editor.putString(ITEM.TODAYLITERATURE.toString() + DETAILCN + code, result);
                break;
            case 1:
                editor.putString(ITEM.TODAYLITERATURE.toString() + DETAILEN + code, result);
                break;

            default:
                break;
        }

        editor.commit();
    }

    public void saveTodayCount(String result, int type) {
        SharedPreferences.Editor editor = mSherePreference.edit();
        // Type 0 writes the key "TODAYLITERATURECOUNTEN" and type 1 writes
        // "TODAYLITERATURECOUNTCN"; other types write nothing.
        switch (type) {
            case 0:
                editor.putString(ITEM.TODAYLITERATURE.toString() + COUNTEN, result);
                break;
            case 1:
                editor.putString(ITEM.TODAYLITERATURE.toString() + COUNTCN, result);
                break;
            default:
                break;
        }
        editor.commit();
    }

    public void saveConferenceHead(String result) {
        SharedPreferences.Editor editor = mSherePreference.edit();
        editor.putString(ITEM.CONFERENCE.toString(), result);
        editor.commit();
    }

    public void saveConferenceDetail(String result, String code) {
        SharedPreferences.Editor editor = mSherePreference.edit();
        // Detail entries are keyed by item name plus sortcode. For example, code "M7" gives
        // "CONFERENCEM7", stored next to the head list kept under "CONFERENCE".
        editor.putString(ITEM.CONFERENCE.toString() + code, result);
        editor.commit();
    }


    public void saveProjectHead(String result) {
        SharedPreferences.Editor editor = mSherePreference.edit();
        editor.putString(ITEM.PROJECT.toString(), result);
        editor.commit();
    }

    public void saveProjectDetail(String result, String code) {
        SharedPreferences.Editor editor = mSherePreference.edit();
        editor.putString(ITEM.PROJECT.toString() + code, result);
        editor.commit();
    }

    public void saveAuthor(String result) {
        SharedPreferences.Editor editor = mSherePreference.edit();
        editor.putString(ITEM.AUTHOR.toString(), result);
        editor.commit();
    }

    public void getData(ITEM item) {
        // Does nothing when the account is not logged in, and mSherePreference keeps whatever it
        // held before.
        if (MainActivity.getMyCnkiAccount().isLogin()) {
            // The MD5 of the user name names the file, so each account gets its own cache and
            // switching accounts switches files.
            fileName = GeneralUtil.CalcMd5(MainActivity.getMyCnkiAccount().getUserName());
            mSherePreference = CnkiApplication.getInstance().getSharedPreferences(fileName, Activity.MODE_PRIVATE);
            switch (item) {
                case TODAYLITERATURE:
                    getTodayLiterature();
                    break;
                case ALLLITERATURE:
                    getAllLiterature();
                    break;
                case JOURANL:
                    getJournal();
                    break;
                case PROJECT:
                    getProject();
                    break;
                case CONFERENCE:
                    getConference();
                    break;
                case AUTHOR:
                    getAuthor();
                    break;
                case THEME:
                    getTheme();
                    break;
                case HOT:
                    getHot();
                    break;
                default:
                    break;
            }
        }
    }

    private void getTodayLiterature() {
        // onSucc runs on the thread that called getData, because the request helper creates its
        // handler there.
        MyLibraryAttentionRequestUtil.listFastNewsAttentioned(new MyLibraryAttentionRequestUtil.XCommonCallback() {

            @Override
            public void onSucc(String response) {
                LogSuperUtil.i("fastnews", "response=" + response);
                parserToday(response);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    private void getAllLiterature() {
        MyLibraryAttentionRequestUtil.listSubjectAttentioned(new MyLibraryAttentionRequestUtil.XCommonCallback() {

            @Override
            public void onSucc(String response) {
				// Stored without an empty check; a null response passed to putString removes the
				// key.
				saveAllLiterature(response);
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    private void getJournal() {
        MyLibraryAttentionRequestUtil.listPagerAttentioned(new MyLibraryAttentionRequestUtil.XCommonCallback() {

            @Override
            public void onSucc(String response) {
                parserJournal(response);
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    private void parserJournal(String result) {
        // Null or empty lists are not stored, so an earlier cached value stays in place.
        if (result != null && !result.isEmpty()) {
            saveJournal(result);
        }
    }

    private void getConference() {
        MyLibraryAttentionRequestUtil.listMeetAttentioned(new MyLibraryAttentionRequestUtil.XCommonCallback() {

            @Override
            public void onSucc(String response) {
                parserConference(response);
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    private void parserConference(String result) {
        if (result != null && !result.isEmpty()) {
            saveConferenceHead(result);

            try {
                // Each entry needs both sortcode and name. The name is passed to the search, and
                // parserConferenceDetail expects the code under the bundle key "String" to build
                // the storage key.
                JSONArray ja = new JSONArray(result);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = (JSONObject) ja.get(i);
                    String code = jo.getString("sortcode");
                    String name = jo.getString("name");
                    SearchData.getMeetData(mHandler, name, 1, CONFERENCEDETAIL, code);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getProject() {
        MyLibraryAttentionRequestUtil.listProjectAttentioned(new MyLibraryAttentionRequestUtil.XCommonCallback() {

            @Override
            public void onSucc(String response) {
                parserProject(response);
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    private void parserProject(String result) {
        if (result != null && !result.isEmpty()) {
            saveProjectHead(result);

            try {
                // Same fan-out as conferences, but the details come from MyLibraryODataUtil and
                // are stored through saveProjectDetail.
                JSONArray ja = new JSONArray(result);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = (JSONObject) ja.get(i);
                    String code = jo.getString("sortcode");
                    String name = jo.getString("name");
                    MyLibraryODataUtil.getProjectData(mHandler, name, 1, PROJECTDETAIL, code);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void getAuthor() {
        // The author list is fetched with the current sync token and answered through mHandler
        // with code ANTHOR, whose case calls saveAuthor.
        UserBean usbean = new UserBean();
        String ustoken = MainActivity.GetSyncUtility().getToken();
        usbean.setUsertoken(ustoken);
        CrectorData.getListCrectorData(mHandler, usbean, ANTHOR);
    }

    private void getTheme() {

    }


    @SuppressWarnings("unchecked")
    private void getHot() {

    }
}
