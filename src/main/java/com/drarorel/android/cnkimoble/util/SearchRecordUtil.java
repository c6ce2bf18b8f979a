/*
 * Keeps two kinds of string lists in SharedPreferences, each stored as one delimited string. The
 * search history sits under key "record" in the "searchrecord" file, newest first, with entries
 * joined by line breaks. Favourite lists sit in a per-user file, one list per classify key, with
 * entries joined by "-.-". Each write reads the whole list through its getter, edits it in memory,
 * rebuilds the string and commits, so a getter and its writers must agree on the delimiter.
 * Multi-field entries are packed with "_._" by combineData and split back by parse2Array, so they
 * nest inside the "-.-" list.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.manager.UserCacheDataHelperManager;

import java.util.ArrayList;
import java.util.List;

/*
* 搜索记录功能工具类
* */
public class SearchRecordUtil {


    /**
     * 搜索记录
     *
     * @param context
     */
    public static void putRecord(Context context, String record) {
        // The preferences come from the application instance, not from the context argument, so
        // the context passed in goes unused here, in getRecord and in clearRecord.
        SharedPreferences sp = CnkiApplication.getInstance().getSharedPreferences("searchrecord", 0);
        SharedPreferences.Editor edit = sp.edit();

        // Removing an existing term and re-adding it at the front keeps each term once. For
        // example, with ["a","b"] stored and record "b", remove leaves ["a"] and add(0) gives
        // ["b","a"].
        ArrayList<String> list = getRecord(context);
        if (list.contains(record)) {
            list.remove(record);
        }
        list.add(0, record);
        // Entries are joined with a line break (the search boxes are single-line), so a term with
        // "-" comes back whole. For example, ["b","a-c"] is stored as "b\na-c".
        String data = "";
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                data += list.get(i);
            } else {
                data += list.get(i) + "\n";
            }
        }
        // commit writes synchronously and returns only after the write has finished.
        edit.putString("record", data).commit();
    }

    /**
     * 获取搜索记录
     *
     * @param context
     */
    public static ArrayList<String> getRecord(Context context) {
        ArrayList<String> array = new ArrayList<String>();
        SharedPreferences sp = CnkiApplication.getInstance().getSharedPreferences("searchrecord", 0);
        String record = sp.getString("record", "");
        // The single-entry branch keeps an empty store from coming back as [""]. String.split
        // drops trailing empty strings, so a stored "a\n" yields just ["a"].
        if (record.contains("\n")) {
            String[] split = record.split("\n");
            for (String a : split) {
                array.add(a);
            }
        } else {
            if (!"".equals(record)) {
                array.add(record);
            }
        }
        return array;
    }

    /**
     * 清空搜索记录
     *
     * @param context
     */
    public static void clearRecord(Context context) {
        SharedPreferences sp = CnkiApplication.getInstance().getSharedPreferences("searchrecord", 0);
        sp.edit().putString("record", "").commit();
    }

    /**
     * 文献收藏
     *
     * @param context
     */
    public static ArrayList<String> getAttentionList(Context context, String classify) {
        ArrayList<String> array = new ArrayList<String>();
        // Unlike the search-history methods, favourites are read through the context passed in,
        // from the file named by getUserAttentionXmlName.
        SharedPreferences sp = context.getSharedPreferences(getUserAttentionXmlName(), 0);
        String record = sp.getString(classify, "");
        if (record.contains("-.-")) {
            // The dot is escaped because split takes a regex, and an unescaped "-.-" would also
            // split on text such as "-x-". For example, "a-.-b_._c" gives ["a", "b_._c"], which
            // leaves the inner "_._" fields intact.
            String[] split = record.split("-\\.-");
            for (String a : split) {
                array.add(a);
            }
        } else {
            if (!"".equals(record)) {
                array.add(record);
            }
        }
        return array;
    }

    /**
     * 添加文献收藏
     *
     * @param context
     * @param classify
     * @param data     注意：如果收藏的是双数据，请用_._把它串联起来
     */
    public static void putAttention(Context context, String classify, String data) {
        SharedPreferences sp = context.getSharedPreferences(getUserAttentionXmlName(), 0);
        SharedPreferences.Editor edit = sp.edit();

        ArrayList<String> attentionList = getAttentionList(context, classify);
        // Unlike the search history, favourites are appended at the end. A value that is already
        // present leaves the stored string unchanged and nothing is written.
        if (!attentionList.contains(data)) {
            attentionList.add(data);
            String newData = "";
            for (int i = 0; i < attentionList.size(); i++) {
                if (i == attentionList.size() - 1) {
                    newData += attentionList.get(i);
                } else {
                    newData += attentionList.get(i) + "-.-";
                }
            }
            edit.putString(classify, newData).commit();
        }
    }

    /**
     * 添加待收藏的数据到收藏列表中
     *
     * @param context
     * @param classify
     * @param values   数组情况：1、如果只有1个数据，则直接添加后的结果为：data；2、如果有多个数据，则在1的基础上使用_._把它们串联起来
     */
    public static void putAttention2List(Context context, String classify, String... values) {
        // A null or empty varargs array stores nothing. One value is stored as it is, and
        // ("a","b") is stored as "a_._b".
        if (null == values || values.length == 0) {
            return;
        }
        String data = combineData(values);//使用_._把值串联起来
        putAttention(context, classify, data);
    }

    /**
     * 添加待收藏的列表值全部添加到收藏列表中
     *
     * @param context
     * @param classify
     * @param attentionList
     */
    public static void putAttentionList(Context context, String classify, List<String> attentionList) {
        for (int i = 0; i < attentionList.size(); i++) {
            // Each element goes through putAttention on its own, so each one re-reads and rewrites
            // the stored list, and duplicates are skipped one by one.
            putAttention(context, classify, attentionList.get(i));
        }
    }

    /**
     * 把若干个数串联起来，采用这个符号 _._
     *
     * @param values
     * @return
     */
    public static String combineData(String... values) {
        // An empty array gives "". A null element is written as the text "null" by string
        // concatenation, so ("a", null) becomes "a_._null".
        String destStr = "";
        for (int i = 0; i < values.length; i++) {
            if (i == (values.length - 1)) {
                destStr += values[i];
            } else {
                destStr += values[i] + "_._";
            }
        }
        return destStr;
    }

    /**
     * 把收藏的数值解析出来
     *
     * @param sourceStr
     * @return
     */
    public static String[] parse2Array(String sourceStr) {
        // 保留末尾的空字段，使结果与 combineData 的输入一一对应
        String[] array = sourceStr.split("_\\._", -1);
        return array;
    }

    /**
     * @param context
     * @param classify 分类类型
     * @param value    只有1个value值
     * @return
     * @Description: 删除某1项收藏数据项
     */
    public static boolean deleteAttention(Context context, String classify, String value) {
        boolean flag = false;
        SharedPreferences sp = context.getSharedPreferences(getUserAttentionXmlName(), 0);
        SharedPreferences.Editor edit = sp.edit();
        ArrayList<String> attentionList = getAttentionList(context, classify);
        //从收藏项中删除该项
        if (attentionList.contains(value)) {
            // The method returns true only when the value was found. remove(Object) deletes the
            // first equal entry, and because putAttention skips duplicates there is at most one.
            attentionList.remove(value);
            flag = true;
            String newData = "";
            //将删除指定项后的收藏项全部重新拼合
            for (int i = 0; i < attentionList.size(); i++) {
                if (i == attentionList.size() - 1) {
                    newData += attentionList.get(i);
                } else {
                    newData += attentionList.get(i) + "-.-";
                }
            }
            // When the last entry is removed, the loop writes "", which getAttentionList reads
            // back as an empty list.
            edit.putString(classify, newData).commit();
        }
        return flag;
    }


    /**
     * @param context
     * @param classify
     * @Description: 删除整个收藏项值
     */
    public static void deleteAttentionList(Context context, String classify) {
        SharedPreferences sp = context.getSharedPreferences(getUserAttentionXmlName(), 0);
        // The key is set to "" rather than removed, and getAttentionList treats both the same way,
        // as an empty list.
        sp.edit().putString(classify, "").commit();
    }


    /**
     * @param context
     * @return
     * @Description: 判断是否第一次使用本程序
     */
    public static boolean isFirst(Context context) {
        boolean flag = false;
        // This flag lives in a file literally named "attention", which is separate from the
        // per-user file returned by getUserAttentionXmlName.
        SharedPreferences sp = context.getSharedPreferences("attention", 0);
        SharedPreferences.Editor edit = sp.edit();

        String string = sp.getString("isfirst", "");
        // Only the first call finds no value. It stores a non-empty marker and returns true, so
        // that call consumes the first-run state and every later call returns false.
        if (string.isEmpty()) {
            edit.putString("isfirst", "111").commit();
            flag = true;
        }

        return flag;
    }

    /**
     * Keys meant to be passed as classify to the favourite methods; each constant names its own
     * list inside the same per-user preferences file.
     */
    public interface Classify {
        /***学科**/
        String SOURCE_SUBJECT = "subject";
        /***作者**/
        String WRITER = "write";
        /***项目**/
        String PROJECT = "project";
        /***项目新**/
        String PROJECT_NEW = "project_new";
        /***期刊/刊物**/
        String PAGER = "pager";
        /***速报**/
        String FASTNEWS = "fastnews";
        /***会议**/
        String MEET = "meet";
        /**会议关注code**/
        String MEET_CODE = "meet_code";
        /**速报关注code**/
        String FASTNEWS_CODE = "fastnews_code";
        /**学科关注code**/
        String SUBJECT_CODE = "subject_code";
        /**热点关注**/
        String HOTTOPIC="hottopic";
    }


    /**
     * The favourites file name comes from UserCacheDataHelperManager given the base name
     * "attention", and every favourite read and write gets its file through this method.
     */
    private static String getUserAttentionXmlName() {
        return UserCacheDataHelperManager.getUserCachePrefixName("attention");
    }
}
