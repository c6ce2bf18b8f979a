/*
 * Reads a hierarchical category database, stored as a SQLite file at a fixed path on external
 * storage, and turns its rows into DataBean or SubjectDataBean lists or single strings. Most
 * queries first call makeSureDbExist, which copies the file from the app's assets when it is
 * absent. They then pick the "name" or "engname" column from the application's static locale
 * field, open the file read-only, walk the cursor and close the database. Table zjcls links rows
 * through code, parentcode and grade. Table zjcls_project links them through parent_code and
 * grade, and several methods climb or descend these links. Apart from the file on disk and that
 * locale field, the methods share no state.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.DataBean;
import com.drarorel.android.cnkimoble.bean.SubjectDataBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class AttentionDBUtils {
    public static final String JOURNAL = "zjcls_level2";
    public static final String DB_NAME = "attention.db";
    /**
     * Relative to the external storage root; every open call prefixes it with
     * Environment.getExternalStorageDirectory(), and copyDb writes to the same directory plus
     * DB_NAME.
     */
    public static final String ATTENTION_PATH = "/TTKN/CnkiMobile/attention.db";
    /**
     * The project hierarchy table, whose parent column is parent_code, not the parentcode used by
     * zjcls.
     */
    private static final String TABLE_PROJECT = "zjcls_project";
    public static String TAG = "AttentionDBUtils";

    // 查询一、二、三级数据
    public static ArrayList<DataBean> getData(Context context,
                                              String parentCode) {
        // Opening with OPEN_READONLY does not create a file, so the copy must happen before
        // openDatabase or the open throws.
        makeSureDbExist(context);
        boolean simplified_CHINESE = isSIMPLIFIED_CHINESE();
        ArrayList<DataBean> arrayList = null;
        try {
            String name = "name";
            // The chosen column name is concatenated into the SQL, so only the two literals "name"
            // and "engname" ever reach it; any locale other than simplified Chinese reads the
            // English column.
            if (!simplified_CHINESE) {
                name = "engname";
            }

            SQLiteDatabase sd = SQLiteDatabase.openDatabase(Environment
                    .getExternalStorageDirectory().getPath() + ATTENTION_PATH, null,
                    SQLiteDatabase.OPEN_READONLY);

            // Returns the direct children of parentCode, ordered by code descending.
            Cursor rawQuery = sd
                    .rawQuery(
                            " select " + name
                                    + " , code from zjcls where parentcode = ? order by code desc",
                            new String[]{parentCode});
            arrayList = new ArrayList<DataBean>();
            while (rawQuery.moveToNext()) {
                DataBean dataBean = new DataBean();
                dataBean.setName(rawQuery.getString(0));
                dataBean.setCode(rawQuery.getString(1));
                // The query selects no parent column, so each child is stamped with the argument
                // it was looked up by.
                dataBean.setParentcode(parentCode);
                arrayList.add(dataBean);
            }
            sd.close();
        } catch (Exception e) {
            LogSuperUtil.i("senior_search", "e=" + e);
            // Any failure returns null rather than an empty list, so callers of this method must
            // null-check, unlike getData1.
            arrayList = null;
        }
        return arrayList;
    }

    public static ArrayList<DataBean> getData1(Context context,
                                               String grade) {
        // Returns every zjcls row of the given grade in ascending code order; on failure it only
        // prints the stack trace and returns what was collected so far, possibly an empty list.
        makeSureDbExist(context);
        boolean simplified_CHINESE = isSIMPLIFIED_CHINESE();
        SQLiteDatabase sd;
        ArrayList<DataBean> arrayList = new ArrayList<DataBean>();
        try {
            String name = "name";
            if (!simplified_CHINESE) {
                name = "engname";
            }

            sd = SQLiteDatabase.openDatabase(Environment
                            .getExternalStorageDirectory().getPath() + ATTENTION_PATH, null,
                    SQLiteDatabase.OPEN_READONLY);
            Cursor rawQuery = sd
                    .rawQuery(
                            " select " + name
                                    + " , code from zjcls where grade = ? order by code asc",
                            new String[]{grade});
            while (rawQuery.moveToNext()) {
                DataBean dataBean = new DataBean();
                dataBean.setName(rawQuery.getString(0));
                dataBean.setCode(rawQuery.getString(1));
                arrayList.add(dataBean);
            }
            sd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * 按级别查询，二级时按code降序
     *
     * @param context
     * @param tableName
     * @param grade
     * @return ArrayList<DataBean>
     */
    public static ArrayList<DataBean> getDataByGrade(Context context,
                                                     String tableName, String grade) {
        // Has no try/catch, so open or query failures propagate to the caller; a null grade throws
        // at grade.equals.
        makeSureDbExist(context);
        boolean simplified_CHINESE = isSIMPLIFIED_CHINESE();
        String name = "name";
        if (!simplified_CHINESE) {
            name = "engname";
        }
        // Only grade "2" gets an ORDER BY; for any other grade the rows come back in whatever
        // order SQLite yields.
        String orderFlag = "";
        if (grade.equals("2")) {
            orderFlag = "order by code desc";// 降序
        }
        // tableName is concatenated directly, so it must name a table that has name, engname, code
        // and grade columns.
        String selectSql = " select " + name + " , code from " + tableName
                + " where grade = ? " + orderFlag;
        SQLiteDatabase sd = SQLiteDatabase.openDatabase(Environment
                .getExternalStorageDirectory().getPath() + ATTENTION_PATH, null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor rawQuery = sd.rawQuery(selectSql, new String[]{grade});
        ArrayList<DataBean> arrayList = new ArrayList<DataBean>();
        while (rawQuery.moveToNext()) {
            DataBean dataBean = new DataBean();
            dataBean.setName(rawQuery.getString(0));
            dataBean.setCode(rawQuery.getString(1));
            arrayList.add(dataBean);
        }
        sd.close();
        return arrayList;
    }

    /**
     * 通过编号得到名称及上级名称
     *
     * @param context
     * @param code
     * @return Bean
     */
    public static DataBean getFilledPathBean(Context context, String code) {
        makeSureDbExist(context);
        boolean simplified_CHINESE = isSIMPLIFIED_CHINESE();
        String name = "name";
        if (!simplified_CHINESE) {
            name = "engname";
        }
        String sql = "  select code , " + name + " from zjcls where code = ? ";

        SQLiteDatabase sd = SQLiteDatabase.openDatabase(Environment
                .getExternalStorageDirectory().getPath() + ATTENTION_PATH, null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor rawQuery = sd.rawQuery(sql, new String[]{code});
        DataBean dataBean = new DataBean();
        // Normally at most one row matches; if none does, the bean comes back with code, name and
        // pathname never set.
        while (rawQuery.moveToNext()) {
            dataBean.setCode(rawQuery.getString(0));
            dataBean.setName(rawQuery.getString(1));
            // Despite its name, the stored pathname holds only the parent's name, looked up on a
            // second read-only connection while this one is still open.
            String parentName = getParentName(context, code);
            dataBean.setPathname(parentName);
        }
        sd.close();
        return dataBean;
    }

    /**
     * 根据编号获取上级名称
     *
     * @param context
     * @param code
     * @return
     */
    private static String getParentName(Context context, String code) {
        boolean simplified_CHINESE = isSIMPLIFIED_CHINESE();
        String name = "name";
        if (!simplified_CHINESE) {
            name = "engname";
        }
        // The parent code is derived from the code's shape, not from the parentcode column:
        // "A0102" becomes "A01"; a two-character code gives "" and a shorter one throws
        // StringIndexOutOfBoundsException.
        String parentCode = code.substring(0, code.length() - 2);
        String sql = "select  " + name + " from zjcls where code = ? ";
        SQLiteDatabase sd = SQLiteDatabase.openDatabase(Environment
                        .getExternalStorageDirectory().getPath() + ATTENTION_PATH, null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor rawQuery = sd.rawQuery(sql, new String[]{parentCode});
        String result = null;
        // The last matching row wins; null is returned when the parent code has no row.
        while (rawQuery.moveToNext()) {
            result = rawQuery.getString(0);
        }
        sd.close();
        return result;
    }

    public static ArrayList<DataBean> getSecondByCode(
            Context context, String table, String parentCode) {
        // Same child lookup as getData but on a caller-chosen table, without exception handling
        // and without setting parentcode on the beans.
        makeSureDbExist(context);
        boolean simplified_CHINESE = isSIMPLIFIED_CHINESE();
        String name = "name";
        if (!simplified_CHINESE) {
            name = "engname";
        }
        String sql = " select " + name + " , code from " + table
                + " where parentcode = ? order by code desc";
        SQLiteDatabase sd = SQLiteDatabase.openDatabase(Environment
                .getExternalStorageDirectory().getPath() + ATTENTION_PATH, null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor rawQuery = sd.rawQuery(sql, new String[]{parentCode});
        ArrayList<DataBean> arrayList = new ArrayList<DataBean>();
        while (rawQuery.moveToNext()) {
            DataBean dataBean = new DataBean();
            dataBean.setName(rawQuery.getString(0));
            dataBean.setCode(rawQuery.getString(1));
            arrayList.add(dataBean);
        }
        sd.close();
        return arrayList;
    }

    /**
     * 根据编号获取主题代码
     *
     * @param context
     * @param ztdm
     * @return String
     */
    public static String getCrectorCode(Context context, String ztdm) {
        // Looks up the zjcls_ztdm mapping for a code; returns "" when there is no row and the last
        // value when there are several.
        makeSureDbExist(context);
        SQLiteDatabase sd = SQLiteDatabase.openDatabase(Environment
                        .getExternalStorageDirectory().getPath() + ATTENTION_PATH, null,
                SQLiteDatabase.OPEN_READONLY);
        String sql = " select ztdm from zjcls_ztdm where code = ? ";
        Cursor rawQuery = sd.rawQuery(sql, new String[]{ztdm});
        String result = "";
        while (rawQuery.moveToNext()) {
            result = rawQuery.getString(0);
        }
        sd.close();
        return result;
    }

    /**
     * 返回带路径名称的SubjectDataBean
     *
     * @param context
     * @param code
     * @return SubjectDataBean
     */
    public static SubjectDataBean getSubjectBeanByCode(Context context,
                                                       String code) {
        makeSureDbExist(context);
        SQLiteDatabase sd = SQLiteDatabase.openDatabase(Environment
                        .getExternalStorageDirectory().getPath() + ATTENTION_PATH, null,
                SQLiteDatabase.OPEN_READONLY);
        boolean simplified_CHINESE = isSIMPLIFIED_CHINESE();
        String name = "name";
        if (!simplified_CHINESE) {
            name = "engname";
        }
        String sql = " select " + name + " , parentcode from zjcls where code = ? ";
        Cursor rawQuery = sd.rawQuery(sql, new String[]{code});
        SubjectDataBean subjectDataBean = new SubjectDataBean();
        // The code is set even when no row matches, so callers always get the code back with a
        // possibly empty name.
        subjectDataBean.setCode(code);
        // Climbs two levels with the same SQL: first the code's own row, then its parent's row,
        // then its grandparent's row. For a code whose parent is P and grandparent G, pathname
        // becomes "GName>PName". It is set only when all three rows exist and the parent's
        // parentcode is non-null.
        if (rawQuery.moveToNext()) {
            subjectDataBean.setName(rawQuery.getString(0));
            String parentCode = rawQuery.getString(1);
            // The same statement is reused with the parent code, so the second column read next is
            // the grandparent's code.
            rawQuery = sd.rawQuery(sql, new String[]{parentCode});
            if (rawQuery.moveToNext()) {
                String parentName = rawQuery.getString(0);
                String groundParentCode = rawQuery.getString(1);
                if (groundParentCode != null) {
                    rawQuery = sd.rawQuery(sql, new String[]{groundParentCode});
                    if (rawQuery.moveToNext()) {
                        String groundParentName = rawQuery.getString(0);
                        subjectDataBean.setPathname(groundParentName + ">"
                                + parentName);
                    }
                }

            }
        }
        sd.close();
        return subjectDataBean;
    }

    /**
     * 得到最顶级code
     *
     * @param context
     * @param code
     * @return String
     */
    public static String getFirstGradeCode(Context context, String code) {
        // Walks up the tree one level per pass. Each pass records the current code in pcode, moves
        // code to its parentcode and reads its grade, repeating while grade > 1. Example: C3
        // (grade 3, parent C2) gives pcode C3; C2 (grade 2, parent C1) gives pcode C2; C1 (grade
        // 1) gives pcode C1 and stops, returning C1.
        makeSureDbExist(context);
        // Starting at 0 means a code with no row on the first pass ends the loop at once and
        // returns "".
        int grade = 0;
        String pcode = "";
        SQLiteDatabase sd;
        do {
            sd = SQLiteDatabase.openDatabase(Environment
                            .getExternalStorageDirectory().getPath()
                            + ATTENTION_PATH, null,
                    SQLiteDatabase.OPEN_READONLY);
            String sql = " select code,parentcode,grade from zjcls where code = ? ";
            Cursor rawQuery = sd.rawQuery(sql, new String[]{code});
            int cols_len = rawQuery.getColumnCount();
            while (rawQuery.moveToNext()) {
                // Columns are matched by name rather than by index; grade is the last selected
                // column, so the break there ends the inner loop after all three are read.
                for (int i = 0; i < cols_len; i++) {
                    String cols_name = rawQuery.getColumnName(i);
                    if (cols_name.equals("code")) {
                        pcode = rawQuery.getString(i);
                    }
                    if (cols_name.equals("parentcode")) {
                        code = rawQuery.getString(i);
                    }
                    if (cols_name.equals("grade")) {
                        grade = rawQuery.getInt(i);
                        break;
                    }
                }
                // Only the first matching row is used per pass.
                break;
            }
            // Each pass opens and closes its own connection.
            sd.close();
        } while (grade > 1);
        return pcode;
    }

    @Deprecated
    public static String getCodeByName(Context context, String name, int grade) {
        makeSureDbExist(context);
        SQLiteDatabase sd = SQLiteDatabase.openDatabase(Environment
                        .getExternalStorageDirectory().getPath() + ATTENTION_PATH, null,
                SQLiteDatabase.OPEN_READONLY);
        // TODO 此处会有多结果
        boolean simplified_CHINESE = isSIMPLIFIED_CHINESE();
        String cols = "name";
        if (!simplified_CHINESE) {
            cols = "engname";
        }
        // grade is bound as a string; the code from the first matching row is returned, or "" when
        // none matches.
        Cursor rawQuery = sd.rawQuery(" select code  from zjcls"
                        + " where " + cols + " = ? and grade = ? ",
                new String[]{name, grade + ""});
        String value = null;
        if (rawQuery.moveToNext()) {
            value = rawQuery.getString(0);
            sd.close();
        } else {
            sd.close();
            value = "";
        }
        return value;
    }

    @Deprecated
    public static String getCodeByName(Context context, String name) {
        makeSureDbExist(context);
        SQLiteDatabase sd = SQLiteDatabase.openDatabase(Environment
                        .getExternalStorageDirectory().getPath() + ATTENTION_PATH, null,
                SQLiteDatabase.OPEN_READONLY);
        // TODO 此处会有多结果
        boolean simplified_CHINESE = isSIMPLIFIED_CHINESE();
        String cols = "name";
        if (!simplified_CHINESE) {
            cols = "engname";
        }
        // Same as the overload above but with no grade filter, so a name shared across levels
        // returns whichever matching row comes first.
        Cursor rawQuery = sd.rawQuery(" select code  from zjcls"
                + " where " + cols + " = ? ", new String[]{name});
        String value = null;
        if (rawQuery.moveToNext()) {
            value = rawQuery.getString(0);
            sd.close();
        } else {
            sd.close();
            value = "";
        }
        return value;
    }

    /**
     * 根据code得到name
     *
     * @param context
     * @param code
     * @return
     */
    public static String getNameByCode(Context context, String code) {
        makeSureDbExist(context);
        SQLiteDatabase sd = SQLiteDatabase.openDatabase(Environment
                        .getExternalStorageDirectory().getPath() + ATTENTION_PATH, null,
                SQLiteDatabase.OPEN_READONLY);
        boolean simplified_CHINESE = isSIMPLIFIED_CHINESE();
        String cols = "name";
        if (!simplified_CHINESE) {
            cols = "engname";
        }
        Cursor rawQuery = sd.rawQuery(" select " + cols + "  from zjcls"
                + " where code = ? ", new String[]{code});
        String value = null;
        // When the code has no row the code itself is returned, so the result is never null for a
        // non-null code; getProjectNameByCode returns "" instead.
        if (rawQuery.moveToNext()) {
            value = rawQuery.getString(0);
        } else {
            value = code;
        }
        sd.close();
        return value;
    }

    // 按名称模糊查询三级数据
    public static ArrayList<SubjectDataBean> getSearchData(Context context,
                                                           String name) {
        makeSureDbExist(context);
        SQLiteDatabase sd = SQLiteDatabase.openDatabase(Environment
                        .getExternalStorageDirectory().getPath() + ATTENTION_PATH, null,
                SQLiteDatabase.OPEN_READONLY);
        boolean simplified_CHINESE = isSIMPLIFIED_CHINESE();
        String cols = "name";
        if (!simplified_CHINESE) {
            cols = "engname";
        }
        // Substring match on grade-3 rows only: "abc" is bound as "%abc%". Any % or _ in the name
        // act as LIKE wildcards, and an empty name matches every grade-3 row whose column is
        // non-null.
        Cursor rawQuery = sd.rawQuery(" select " + cols + " , code from zjcls"
                + " where " + cols + " like ? and grade = 3 ",
                new String[]{"%" + name + "%"});
        ArrayList<SubjectDataBean> mListData = new ArrayList<SubjectDataBean>();
        while (rawQuery.moveToNext()) {
            SubjectDataBean subjectDataBean = new SubjectDataBean();
            subjectDataBean.setName(rawQuery.getString(0));
            subjectDataBean.setCode(rawQuery.getString(1));
            mListData.add(subjectDataBean);
        }
        sd.close();
        return mListData;
    }

    /**
     * 数据库文件不存在时从assets复制
     *
     * @param context
     */
    public static void makeSureDbExist(Context context) {
        String path = Environment.getExternalStorageDirectory().getPath()
                + ATTENTION_PATH;
        File file = new File(path);
        // Only a missing file triggers the copy; an existing file, even a zero-length one, is used
        // as it is.
        if (!file.exists()) {
            MyLog.v(TAG, "copy db");
            // 同步方法，同一时间只能有一个线程复制
            copyDb(context);
        }
    }

    /**
     * Unconditionally refreshes the on-disk copy. An existing non-empty file is deleted, a new one
     * is created, and the whole asset is streamed into it in 2048-byte chunks. Being static
     * synchronized, it shares the class lock with copyDb, so the two never copy at the same time.
     * Failures are logged and swallowed.
     */
    public static synchronized void copyDb_splash(Context context) {
        try {
            File directory = new File(Environment
                    .getExternalStorageDirectory().getPath() + "/TTKN/CnkiMobile");
            if (!directory.exists()) directory.mkdirs();
            // 获取扩展存储中的数据库
            final File dbFile = new File(directory, DB_NAME);
            if (dbFile.exists() && dbFile.length() > 0) {
                dbFile.delete();
            }

            // A zero-length file is not deleted first; createNewFile then returns false and the
            // stream below overwrites it anyway.
            dbFile.createNewFile();
            // 拿出assets 中的db写入新建的数据库
            InputStream ins;
            int len;
            ins = context.getAssets().open(DB_NAME);
            FileOutputStream fos;
            fos = new FileOutputStream(dbFile.getPath());
            byte[] buffer = new byte[2048];
            while ((len = ins.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            ins.close();
            fos.close();
        } catch (Exception e) {
            MyLog.v(TAG, e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Copies the asset only when the target is missing or empty; an existing non-empty file is
     * never replaced. Failures are logged and swallowed, so the next open may still throw.
     */
    public synchronized static void copyDb(Context context) {
        try {
            File directory = new File(Environment
                    .getExternalStorageDirectory().getPath() + "/TTKN/CnkiMobile");
            if (!directory.exists()) directory.mkdirs();
            // 获取扩展存储中的数据库
            final File dbFile = new File(directory, DB_NAME);
            // createNewFile does nothing if the file already exists; after it, the check below
            // effectively reduces to a length of zero.
            dbFile.createNewFile();
            if (!dbFile.exists() || dbFile.length() <= 0) {
                // 拿出assets 中的db写入新建的数据库
                InputStream ins;
                int len;
                ins = context.getAssets().open(DB_NAME);
                FileOutputStream fos;
                fos = new FileOutputStream(dbFile.getPath());
                byte[] buffer = new byte[2048];
                while ((len = ins.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                ins.close();
                fos.close();
            }
        } catch (Exception e) {
            MyLog.v(TAG, e.toString());
            e.printStackTrace();
        }
    }

    public static ArrayList<DataBean> getProjectGrade1(Context context) {
        // 查询1级数据
        makeSureDbExist(context);
        // Returns all grade-1 rows of the project table, unordered; on failure the error is logged
        // and the rows read so far are returned.
        ArrayList<DataBean> arrayList = new ArrayList<DataBean>();
        String name;
        boolean simplified_CHINESE = isSIMPLIFIED_CHINESE();
        try {
            if (simplified_CHINESE) {
                name = "name";
            } else {
                name = "engname";
            }
            SQLiteDatabase sd = SQLiteDatabase.openDatabase(Environment
                            .getExternalStorageDirectory().getPath() + ATTENTION_PATH, null,
                    SQLiteDatabase.OPEN_READONLY);
            Cursor rawQuery = sd
                    .rawQuery(" select " + name
                            + " , code from " + TABLE_PROJECT + " where "
                            + "grade = 1 ", null);
            while (rawQuery.moveToNext()) {
                DataBean dataBean = new DataBean();
                dataBean.setName(rawQuery.getString(0));
                dataBean.setCode(rawQuery.getString(1));
                arrayList.add(dataBean);
            }
            sd.close();
        } catch (Exception e) {
            LogSuperUtil.e("project_attention", "e=" + e);
            e.printStackTrace();
        }

        return arrayList;
    }

    public static ArrayList<DataBean> getProjectGrade2(Context context, String code) {
        makeSureDbExist(context);
        String name;
        ArrayList<DataBean> arrayList = new ArrayList<DataBean>();
        boolean simplified_CHINESE = isSIMPLIFIED_CHINESE();
        try {
            if (simplified_CHINESE) {
                name = "name";
            } else {
                name = "engname";
            }
            SQLiteDatabase sd = SQLiteDatabase.openDatabase(Environment
                            .getExternalStorageDirectory().getPath() + ATTENTION_PATH, null,
                    SQLiteDatabase.OPEN_READONLY);
            // Project children are selected through parent_code and a fixed grade 2;
            // getProjectGrade3 below does the same with grade 3, and both stamp the argument as
            // each bean's parentcode.
            Cursor rawQuery = sd
                    .rawQuery(" select " + name
                                    + " , code from " + TABLE_PROJECT + " where "
                                    + "parent_code = ? and grade = 2",
                            new String[]{code});
            while (rawQuery.moveToNext()) {
                DataBean dataBean = new DataBean();
                dataBean.setName(rawQuery.getString(0));
                dataBean.setCode(rawQuery.getString(1));
                dataBean.setParentcode(code);
                arrayList.add(dataBean);
            }
            sd.close();
        } catch (Exception e) {
            LogSuperUtil.e("project_attention", "e=" + e);
            e.printStackTrace();
        }

        return arrayList;
    }

    public static ArrayList<DataBean> getProjectGrade3(Context context, String code) {
        makeSureDbExist(context);
        String name;
        ArrayList<DataBean> arrayList = new ArrayList<DataBean>();
        boolean simplified_CHINESE = isSIMPLIFIED_CHINESE();
        try {
            if (simplified_CHINESE) {
                name = "name";
            } else {
                name = "engname";
            }
            SQLiteDatabase sd = SQLiteDatabase.openDatabase(Environment
                            .getExternalStorageDirectory().getPath() + ATTENTION_PATH, null,
                    SQLiteDatabase.OPEN_READONLY);
            Cursor rawQuery = sd
                    .rawQuery(" select " + name
                                    + " , code from " + TABLE_PROJECT + " where "
                                    + "parent_code = ? and grade = 3",
                            new String[]{code});
            while (rawQuery.moveToNext()) {
                DataBean dataBean = new DataBean();
                dataBean.setName(rawQuery.getString(0));
                dataBean.setCode(rawQuery.getString(1));
                dataBean.setParentcode(code);
                arrayList.add(dataBean);
            }
            sd.close();
        } catch (Exception e) {
            LogSuperUtil.e("project_attention", "e=" + e);
            e.printStackTrace();
        }

        return arrayList;
    }

    /**
     * @param context
     * @param code
     * @return
     */
    public static String getProjectNameByCode(Context context, String code) {
        // Returns the localized project name for a code, or "" when no row matches.
        makeSureDbExist(context);
        boolean simplified_CHINESE = isSIMPLIFIED_CHINESE();
        String cols = "name";
        if (!simplified_CHINESE) {
            cols = "engname";
        }

        SQLiteDatabase sd = SQLiteDatabase.openDatabase(Environment
                        .getExternalStorageDirectory().getPath() + ATTENTION_PATH, null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor rawQuery = sd.rawQuery(" select " + cols + "  from "
                + TABLE_PROJECT + " where code = ? ", new String[]{code});
        String value = "";
        if (rawQuery.moveToNext()) {
            value = rawQuery.getString(0);
            sd.close();
        } else {
            sd.close();
            value = "";
        }
        return value;
    }

    /**
     * Any locale other than simplified Chinese makes callers read the English column; the
     * getInstance() result is discarded and only the static field is compared.
     */
    private static boolean isSIMPLIFIED_CHINESE() {
        CnkiApplication.getInstance();
        return CnkiApplication.mLocal == CnkiApplication.LOCAL.CHINESE_SIMPLE;
    }

    /**
     * Same test as the private method above, exposed publicly.
     */
    public static boolean isSIMPLIFIED_CHINESEjson() {
        CnkiApplication.getInstance();
        return CnkiApplication.mLocal == CnkiApplication.LOCAL.CHINESE_SIMPLE;
    }

}
