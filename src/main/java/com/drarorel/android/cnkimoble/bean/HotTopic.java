/*
 * Holds one hot topic as public fields, and implements Serializable so it can be passed between
 * components. toString prints every field, including the selected flag.
 */
package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * 热点话题
 * <p>
 * spotid      标识作用
 * seaformal   话题值
 * title       主要展示的话题
 * sortcode    话题在树中的标志
 * expression  展开表达式
 * time        话题的入库时间或者最近更新时间
 * path        话题代表图片的地址
 * selected    是否选中
 */

public class HotTopic implements Serializable {
    public String spotid;
    public String title;
    public String expression;
    public String seaformal;
    public String sortcode;
    public String time;
    public String path;
    /**
     * selected is the only non-String field and starts false. Serialization carries it along, so a
     * copy keeps its selection state.
     */
    public boolean selected;

    @Override
    public String toString() {
        return "HotTopic{" +
                "spotid='" + spotid + '\'' +
                ", title='" + title + '\'' +
                ", expression='" + expression + '\'' +
                ", seaformal='" + seaformal + '\'' +
                ", sortcode='" + sortcode + '\'' +
                ", time='" + time + '\'' +
                ", path='" + path + '\'' +
                ", selected=" + selected +
                '}';
    }
}
