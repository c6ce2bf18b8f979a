/*
 * Flattens a JournalListBean, whose Rows each hold a list of name/value Cells, into one
 * JournalDetailBean per row. Each cell's Name chooses which setter receives its Value. Names that
 * match no case are ignored, so the bean keeps whatever JournalDetailBean's constructor set for
 * them.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;

import java.util.ArrayList;

public class JsonParseJournalSubscribeUtil {

    /**
     * @Title: parse2JournalDetailBeanList
     * @Description: 从json从解析出 journalDetailBean的集合
     */

    public static ArrayList<JournalDetailBean> parse2JournalDetailBeanList(JournalListBean journalListBean) {
        // A null bean or null Rows gives an empty list, never null; each row's Cells list must be
        // non-null.
        ArrayList<JournalDetailBean> journalDetailBeanList = new ArrayList<JournalDetailBean>();

        if (journalListBean != null) {

            ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
            if (journalBean != null) {
                for (JournalListBean.JournalBean i : journalBean) {
                    ArrayList<JournalListBean.JournalInfo> journalInfo = i.Cells;
                    JournalDetailBean bean = new JournalDetailBean();
                    for (JournalListBean.JournalInfo b : journalInfo) {
                        // The constant is the receiver of equals, so a cell with a null Name
                        // matches nothing and is skipped.
                        if ("Address".equals(b.Name)) {
                            bean.setAddress(b.Value);
                        } else if ("Author".equals(b.Name)) {
                            bean.setAuthor(b.Value);
                        } else if ("CitedTimes".equals(b.Name)) {
                            bean.setCitedTimes(b.Value);
                        } else if ("CreateDate".equals(b.Name)) {
                            bean.setCreateDate(b.Value);
                        } else if ("DownloadedTimes".equals(b.Name)) {
                            bean.setDownloadedTimes(b.Value);
                        } else if ("Id".equals(b.Name)) {
                            bean.setId(b.Value);
                        } else if ("ISSN".equals(b.Name)) {
                            bean.setISSN(b.Value);
                        } else if ("PageNo".equals(b.Name)) {
                            bean.setPageNo(b.Value);
                        } else if ("Period".equals(b.Name)) {
                            bean.setPeriod(b.Value);
                        } else if ("Title".equals(b.Name)) {
                            // Every '#' and '$' is removed, so "#Deep$ Learning" becomes "Deep
                            // Learning"; the Value must be non-null here and for
                            // IndustryCatagoryCode.
                            bean.setTitle(b.Value.replace("#", "").replace("$", ""));
                        } else if ("Type".equals(b.Name)) {
                            bean.setType(b.Value);
                        } else if ("LanguageCode".equals(b.Name)) {
                            bean.setLanguageCode(b.Value);
                        } else if ("CN".equals(b.Name)) {
                            bean.setCN(b.Value);
                        } else if ("IsPublishAhead".equals(b.Name)) {
                            bean.setIsPublishAhead(b.Value);
                        } else if ("JournalDbCodes".equals(b.Name)) {
                            bean.setJournalDbCodes(b.Value);
                        } else if ("IndustryCatagoryCode".equals(b.Name)) {
                            bean.setIndustryCatagoryCode(b.Value.replace("#", "").replace("$", ""));
                        }
                    }
                    // 初始化为false false表示未选中
                    bean.mSelected = false;
                    // One bean is added per row even when no cell matched, so the list size always
                    // equals the number of rows.
                    journalDetailBeanList.add(bean);
                }
            }
        }
        return journalDetailBeanList;
    }

}
