package com.drarorel.android.cnkimoble.bean;

/**
 * Data query reply (same shape as JournalListBean) read with Gson: Count is the total, Rows the records, each with Type, Id and Name/Value Cells.
 */
public class BiaoZhun_SimilarBean {
    public String Description;
    public int Start;
    public int Count;
    public int ErrorCode;
    public String ErrorMessage;
    public int ProcessingTime;
    public java.util.ArrayList<SimilarBean> Rows;

    public static class SimilarBean {
        public String Type;
        public String Id;
        public java.util.ArrayList<Bean> Cells;
    }

    public static class Bean {
        public String Name;
        public String Value;
    }
}
