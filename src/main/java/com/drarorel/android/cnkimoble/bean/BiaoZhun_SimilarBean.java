package com.drarorel.android.cnkimoble.bean;

import java.util.ArrayList;

/**
 * Data query reply (same shape as JournalListBean) read with Gson: Count is the total, Rows the
 * records, each with Type, Id and Name/Value Cells.
 */
public class BiaoZhun_SimilarBean {
    public int Count;
    public ArrayList<SimilarBean> Rows;

    public static class SimilarBean {
        public String Type;
        public String Id;
        public ArrayList<Bean> Cells;
    }

    public static class Bean {
        public String Name;
        public String Value;
    }
}
