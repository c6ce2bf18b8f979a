/*
 * Converts search-response rows into SearchResultBean lists for result pages and FilterBean lists
 * for filter groups. Both methods accept a null row list and return an empty list for it, create
 * one bean per row in row order, and dispatch each cell by comparing its Name with fixed strings.
 * Search rows may use either mixed-case keys or upper-case alternatives such as AUTHOR, JOURNAL
 * and PUB_DATE, which feed the same setters. Filter rows draw the display name from one of several
 * group keys, the hit count from count(*), and the code from one of several code keys.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimoble.bean.FilterBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;

import java.util.ArrayList;
import java.util.Iterator;

public class JsonParseSearchResult {

    /**
     * Returns an empty list for a null input, but a row whose Cells is null throws
     * NullPointerException when its cells are iterated.
     */
    public static ArrayList<SearchResultBean> parse2SearchResultList(ArrayList<JournalListBean.JournalBean> journalBeanList) {

        SearchResultBean bean;
        JournalListBean.JournalBean journalBean;
        ArrayList<JournalListBean.JournalInfo> journalInfo;
        String type;
        ArrayList<SearchResultBean> searchResultBeanList = new ArrayList<>();

        if (journalBeanList != null) {
            Iterator<JournalListBean.JournalBean> iterator = journalBeanList.iterator();
            while (iterator.hasNext()) {
                journalBean = iterator.next();
                journalInfo = journalBean.Cells;
                type = journalBean.Type;

                bean = new SearchResultBean();
                bean.setType(type);
                // The row-level Id is set first, and an "Id" cell later in the same row replaces
                // it.
                bean.setId(journalBean.Id);

                Iterator<JournalListBean.JournalInfo> iterator2 = journalInfo.iterator();
                while (iterator2.hasNext()) {
                    JournalListBean.JournalInfo info = iterator2.next();

                    if ("Title".equals(info.Name)) {  // 标题
                        bean.setTitle(info.Value);
                    } else if ("CitedTimes".equals(info.Name)) { // 被引次数
                        bean.setCitedTimes(info.Value);
                    } else if ("DownloadedTimes".equals(info.Name)) { // 下载次数
                        bean.setDownloadedTimes(info.Value);
                    } else if ("Creator".equals(info.Name)) {  //作者
                        // Creator is stripped of '#' and '$', for example "#Li$ Wei" becomes "Li
                        // Wei". AUTHOR below writes the same field without stripping, so whichever
                        // of the two cells comes later decides the stored form.
                        String tempCreator = info.Value;
                        tempCreator = tempCreator.replace("#", "");
                        tempCreator = tempCreator.replace("$", "");
                        bean.setCreator(tempCreator);
                    } else if ("Source".equals(info.Name)) {  // 来源
                        bean.setSource(info.Value);
                    } else if ("UpdateDate".equals(info.Name)) {
                        bean.setUpdateDate(info.Value);
                    } else if ("Summary".equals(info.Name)) {   // 摘要
                        bean.setSummary(info.Value);
                    } else if ("Year".equals(info.Name)) {  // 年
                        bean.setYear(info.Value);
                    } else if ("FileName".equals(info.Name)) {  // 文件名
                        bean.setFileName(info.Value);
                    } else if ("PublishDate".equals(info.Name)) {  // 发表时间
                        bean.setPublishDate(info.Value);
                    } else if ("SourceCode".equals(info.Name)) { // 所属刊物
                        bean.setSourceCode(info.Value);
                    } else if ("PageRange".equals(info.Name)) {  // 页码
                        bean.setPageRange(info.Value);
                    } else if ("Date".equals(info.Name)) {   // 发表时间
                        bean.setDate(info.Value);
                    } else if ("ISSN".equals(info.Name)) {   // ISSN
                        bean.setISSN(info.Value);
                    } else if ("KeyWords".equals(info.Name)) {   // 关键词
                        bean.setKeyWords(info.Value);
                    } else if ("PageCount".equals(info.Name)) {   // 总页数
                        bean.setPageCount(info.Value);
                    } else if ("FileSize".equals(info.Name)) {   // 文件大小
                        bean.setFileSize(info.Value);
                    } else if ("Contributor".equals(info.Name)) {
                        bean.setContributor(info.Value);
                    } else if ("YearIssue".equals(info.Name)) {
                        bean.setYearIssue(info.Value);
                    } else if ("CreatorCode".equals(info.Name)) {
                        bean.setCreatorCode(info.Value);
                    } else if ("Subject".equals(info.Name)) {   // 学科
                        bean.setSubject(info.Value);
                    } else if ("IsPublishAhead".equals(info.Name)) {
                        bean.setIsPublishAhead(info.Value);
                    } else if ("CoreJournal".equals(info.Name)) { // 核心期刊
                        bean.setCoreJournal(info.Value);
                    } else if ("JournalDbCodes".equals(info.Name)) {
                        bean.setJournalDbCodes(info.Value);
                    } else if ("Tutor".equals(info.Name)) { // 指导教师
                        bean.setTutor(info.Value);
                    } else if ("Id".equals(info.Name)) {
                        bean.setId(info.Value);
                    } else if ("ConferenceName".equals(info.Name)) { // 会议名称
                        bean.setConferenceName(info.Value);
                    } else if ("Sponsor".equals(info.Name)) { // 会议主办
                        bean.setSponsor(info.Value);
                    } else if ("ABS_LINK".equals(info.Name)) { // 摘要链接
                        bean.setABS_LINK(info.Value);
                    } else if ("PhysicalTableName".equals(info.Name)) {
                        bean.setPhysicalTableName(info.Value);
                    } else if ("TableName".equals(info.Name)) {
                        // Chained replace removes both markers in one expression, with the same
                        // effect as the separate steps used for Creator.
                        bean.setTableName(info.Value.replace("#", "").replace("$", ""));
                    } else if ("ItemTitle".equals(info.Name)) { // 项目标题
                        bean.setItemTitle(info.Value);
                    } else if ("Annotations".equals(info.Name)) {  //标签
                        bean.setAnnotations(info.Value);
                    } else if ("ItemWordNumber".equals(info.Name)) {  //总字数
                        bean.setItemWordNumber(info.Value);
                    } else if ("BookTitle".equals(info.Name)) {  //图书名称
                        bean.setBookTitle(info.Value);
                    } else if ("FILETYPE".equals(info.Name)) {
                        bean.setFileType(info.Value);
                    } else if ("AUTHOR".equals(info.Name)) {
                        bean.setCreator(info.Value);
                    } else if ("JOURNAL".equals(info.Name)) {
                        bean.setSource(info.Value);
                    } else if ("JWEIYIMA".equals(info.Name)) {
                        bean.setWeiYiMa(info.Value);
                    } else if ("PUB_DATE".equals(info.Name)) {
                        bean.setDate(info.Value);
                    }
                }

                searchResultBeanList.add(bean);
            }
        }

        return searchResultBeanList;
    }

    /**
     * Builds one FilterBean per row. A row is expected to carry one name key, one code key and
     * count(*); if several name or code keys appear, the last one wins.
     */
    public static ArrayList<FilterBean> parse2FilterBeanList(ArrayList<JournalListBean.JournalBean> journalBeanList) {
        ArrayList<FilterBean> filterBeanList = new ArrayList<>();
        FilterBean bean;
        ArrayList<JournalListBean.JournalInfo> journalInfo;
        if (journalBeanList != null) {
            Iterator<JournalListBean.JournalBean> iterator = journalBeanList.iterator();
            while (iterator.hasNext()) {
                JournalListBean.JournalBean journalBean = iterator.next();
                journalInfo = journalBean.Cells;

                bean = new FilterBean();

                Iterator<JournalListBean.JournalInfo> iterator2 = journalInfo.iterator();
                while (iterator2.hasNext()) {
                    JournalListBean.JournalInfo info = iterator2.next();

                    if ("Year".equals(info.Name)) { // 年
                        // Every name key gets the same stripping, so a Year value "#2019$" becomes
                        // "2019". A null Value throws here.
                        bean.setName(info.Value.replace("#", "").replace("$", ""));
                    } else if ("CODENAME(__GROUPNAME#SYS_CODENAME#0#1)".equals(info.Name)) { // 期刊来源
                        bean.setName(info.Value.replace("#", "").replace("$", ""));
                    } else if ("CODENAME(__GROUPNAME#SYS_DOCCODENAME#0#1)".equals(info.Name)) { // 文献类型
                        bean.setName(info.Value.replace("#", "").replace("$", ""));
                    } else if ("CODENAME(__GROUPNAME#SYS_AUTHORCODENAME#0#1)".equals(info.Name)) { // 作者
                        bean.setName(info.Value.replace("#", "").replace("$", ""));
                    } else if ("CODENAME(__GROUPNAME#SYS_INSTCODENAME#0#1)".equals(info.Name)) { // 机构
                        bean.setName(info.Value.replace("#", "").replace("$", ""));
                    } else if ("CODENAME(__GROUPNAME#SYS_FUNDCODENAME#0#1)".equals(info.Name)) { // 基金
                        bean.setName(info.Value.replace("#", "").replace("$", ""));
                    } else if ("count(*)".equals(info.Name)) {
                        bean.setNum(info.Value);
                    } else if ("CreatorCode".equals(info.Name)) { // 作者
                        bean.setCode(info.Value);
                    } else if ("SubjectSubColumnCode".equals(info.Name)) { // 学科
                        bean.setCode(info.Value);
                    } else if ("ContributorCode".equals(info.Name)) {
                        bean.setCode(info.Value);
                    } else if ("FundCode".equals(info.Name)) {  // 基金
                        bean.setCode(info.Value);
                    } else if ("DocumentId".equals(info.Name)) {
                        bean.setCode(info.Value);
                    }
                }
                filterBeanList.add(bean);
            }
        }

        return filterBeanList;
    }
}
