/*
 * Turns server result rows into typed beans for the library screens, where each row is a list of
 * Name/Value cells. Most methods walk one row's cells and compare each Name with fixed literal
 * keys, copying the Value into the matching setter or field. Names that match no key are ignored,
 * and a repeated Name overwrites the earlier value. Some fields have every '#' and '$' stripped
 * out. parseUpdateCount reads a raw JSON string through Gson, and parse2ProjectTitleBean reads a
 * JSON array through org.json with a database fallback for names; the methods are static and share
 * no state.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.text.TextUtils;

import com.drarorel.android.cnkimoble.bean.Creator_DetailBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionTitleBean;
import com.drarorel.android.cnkimoble.bean.ProjectBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.bean.WriterBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParseMyLibraryUtil {

    /**
     * Builds one SearchResultBean per row, in row order, setting the row Type first and then the
     * cell values. Neither journalBeanList nor any row's Cells is null-checked, so either being
     * null throws NullPointerException. An empty list yields an empty result.
     */
    public static List<SearchResultBean> parse2SearchResultList(List<JournalListBean.JournalBean> journalBeanList) {
        List<SearchResultBean> dataList = new ArrayList<>();

        for (JournalListBean.JournalBean journalBean : journalBeanList) {
            ArrayList<JournalListBean.JournalInfo> journalInfoList = journalBean.Cells;
            SearchResultBean bean = new SearchResultBean();

            bean.setType(journalBean.Type);
            // Each branch simply calls the setter again, so when a Name appears twice in one row
            // the later cell wins.
            for (JournalListBean.JournalInfo journalInfo : journalInfoList) {
                if ("Title".equals(journalInfo.Name)) {
                    String tempTitle = journalInfo.Value;
                    // Removes every '#' and '$', so "#Deep$ learning" becomes "Deep learning". A
                    // null Value throws here because replace is called on it directly.
                    tempTitle = tempTitle.replace("#", "");
                    tempTitle = tempTitle.replace("$", "");
                    bean.setTitle(tempTitle);
                } else if ("CitedTimes".equals(journalInfo.Name)) {
                    bean.setCitedTimes(journalInfo.Value);
                } else if ("DownloadedTimes".equals(journalInfo.Name)) {
                    bean.setDownloadedTimes(journalInfo.Value);
                } else if ("Creator".equals(journalInfo.Name)) {
                    bean.setCreator(journalInfo.Value);
                } else if ("Source".equals(journalInfo.Name)) {
                    bean.setSource(journalInfo.Value);
                } else if ("UpdateDate".equals(journalInfo.Name)) {
                    bean.setUpdateDate(journalInfo.Value);
                } else if ("Summary".equals(journalInfo.Name)) {
                    bean.setSummary(journalInfo.Value);
                } else if ("Year".equals(journalInfo.Name)) {
                    bean.setYear(journalInfo.Value);
                } else if ("FileName".equals(journalInfo.Name)) {
                    bean.setFileName(journalInfo.Value);
                } else if ("PublishDate".equals(journalInfo.Name)) {
                    bean.setPublishDate(journalInfo.Value);
                } else if ("SourceCode".equals(journalInfo.Name)) {
                    bean.setSourceCode(journalInfo.Value);
                } else if ("PageRange".equals(journalInfo.Name)) {
                    bean.setPageRange(journalInfo.Value);
                } else if ("Date".equals(journalInfo.Name)) {
                    bean.setDate(journalInfo.Value);
                } else if ("ISSN".equals(journalInfo.Name)) {
                    bean.setISSN(journalInfo.Value);
                } else if ("KeyWords".equals(journalInfo.Name)) {
                    bean.setKeyWords(journalInfo.Value);
                } else if ("PageCount".equals(journalInfo.Name)) {
                    bean.setPageCount(journalInfo.Value);
                } else if ("FileSize".equals(journalInfo.Name)) {
                    bean.setFileSize(journalInfo.Value);
                } else if ("Contributor".equals(journalInfo.Name)) {
                    bean.setContributor(journalInfo.Value);
                } else if ("YearIssue".equals(journalInfo.Name)) {
                    bean.setYearIssue(journalInfo.Value);
                } else if ("Id".equals(journalInfo.Name)) {
                    bean.setId(journalInfo.Value);
                } else if ("CreatorCode".equals(journalInfo.Name)) {
                    bean.setCreatorCode(journalInfo.Value);
                } else if ("PhysicalTableName".equals(journalInfo.Name)) {
                    bean.setPhysicalTableName(journalInfo.Value);
                } else if ("TableName".equals(journalInfo.Name)) {
                    // TableName gets the same marker stripping as Title; the other fields are
                    // copied verbatim.
                    String tempTitle = journalInfo.Value;
                    tempTitle = tempTitle.replace("#", "");
                    tempTitle = tempTitle.replace("$", "");
                    bean.setTableName(tempTitle);
                }
            }
            dataList.add(bean);
        }

        return dataList;
    }

    /**
     * 获取更新数
     */
    public static String parseUpdateCount(String result) {

        Gson gson = new Gson();
        // "-1" is returned unchanged when the JSON holds no Rows, no count cell, or fails to parse
        // before any count is found.
        String attentionCount = "-1";

        try {
            // Gson returns null for empty input, which is why the result is checked before Rows is
            // read.
            JournalListBean journalListBean = gson.fromJson(result, JournalListBean.class);

            ArrayList<JournalListBean.JournalInfo> journalInfo;
            ArrayList<JournalListBean.JournalBean> journalBeanList;
            JournalListBean.JournalBean journalBean;
            if (journalListBean != null) {
                journalBeanList = journalListBean.Rows;

                if (journalBeanList != null) {

                    Iterator<JournalListBean.JournalBean> iterator = journalBeanList.iterator();

                    while (iterator.hasNext()) {
                        journalBean = iterator.next();

                        journalInfo = journalBean.Cells;

                        // Cells is not null-checked, so a row without Cells throws; the catch
                        // below absorbs it, and the method returns whatever count was assigned
                        // before the failure.
                        Iterator<JournalListBean.JournalInfo> iterator1 = journalInfo.iterator();
                        while (iterator1.hasNext()) {

                            JournalListBean.JournalInfo info = iterator1.next();

                            // UPDATECOUNT and FOREIGNUPDATECOUNT write the same variable, so the
                            // last matching cell across all rows wins. For example, UPDATECOUNT
                            // "3" followed by an empty FOREIGNUPDATECOUNT yields "0". An empty
                            // value becomes "0" and not "-1", which keeps "present but empty"
                            // distinct from "absent".
                            if ("UPDATECOUNT".equals(info.Name)) {
                                attentionCount = info.Value;

                                if (TextUtils.isEmpty(attentionCount)) {
                                    attentionCount = "0";
                                }
                            } else if ("FOREIGNUPDATECOUNT".equals(info.Name)) {  // 外文题录部分
                                attentionCount = info.Value;

                                if (TextUtils.isEmpty(attentionCount)) {
                                    attentionCount = "0";
                                }
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Any parse or traversal failure is printed and swallowed, so callers get a string
            // back instead of an exception.
            e.printStackTrace();
        }

        return attentionCount;
    }

    /**
     * Maps one row's cells onto PagerDirector_lBean. SourceCode, YearIssue and Id have '#' and '$'
     * stripped, and the other fields are copied as given. A null list or a null Value on a
     * stripped field throws NullPointerException.
     */
    public static PagerDirector_lBean parse2CreatorPagerBean(ArrayList<JournalListBean.JournalInfo> journalInfoList) {
        PagerDirector_lBean pagerBean = new PagerDirector_lBean();
        for (JournalListBean.JournalInfo info : journalInfoList) {
            if ("Title".equals(info.Name)) {
                pagerBean.setTitle(info.Value);
            } else if ("Summary".equals(info.Name)) {
                pagerBean.setSummary(info.Value);
            } else if ("FileName".equals(info.Name)) {
                pagerBean.setFileName(info.Value);
            } else if ("Creator".equals(info.Name)) {
                pagerBean.setCreator(info.Value);
            } else if ("PublishDate".equals(info.Name)) {
                pagerBean.setPublishDate(info.Value);
            } else if ("SourceCode".equals(info.Name)) {
                String tempSourceName = info.Value;
                tempSourceName = tempSourceName.replace("#", "");
                tempSourceName = tempSourceName.replace("$", "");
                pagerBean.setSourceCode(tempSourceName);
            } else if ("PageRange".equals(info.Name)) {
                pagerBean.setPageRange(info.Value);
            } else if ("CitedTimes".equals(info.Name)) {
                pagerBean.setCitedTimes(info.Value);
            } else if ("Date".equals(info.Name)) {
                pagerBean.setDate(info.Value);
            } else if ("DownloadedTimes".equals(info.Name)) {
                pagerBean.setDownloadedTimes(info.Value);
            } else if ("ISSN".equals(info.Name)) {
                pagerBean.setISSN(info.Value);
            } else if ("KeyWords".equals(info.Name)) {
                pagerBean.setKeyWords(info.Value);
            } else if ("PageCount".equals(info.Name)) {
                pagerBean.setPageCount(info.Value);
            } else if ("Source".equals(info.Name)) {
                pagerBean.setSource(info.Value);
            } else if ("FileSize".equals(info.Name)) {
                pagerBean.setFileSize(info.Value);
            } else if ("Contributor".equals(info.Name)) {
                pagerBean.setContributor(info.Value);
            } else if ("YearIssue".equals(info.Name)) {
                String tempYearIssue = info.Value;
                tempYearIssue = tempYearIssue.replace("#", "");
                tempYearIssue = tempYearIssue.replace("$", "");
                pagerBean.setYearIssue(tempYearIssue);
            } else if ("Id".equals(info.Name)) {
                String tempId = info.Value;
                tempId = tempId.replace("#", "");
                tempId = tempId.replace("$", "");
                pagerBean.setId(tempId);
            } else if ("CreatorCode".equals(info.Name)) {
                pagerBean.setCreatorCode(info.Value);
            }
        }
        return pagerBean;
    }

    /**
     * Writes Creator_DetailBean's public fields directly and does not go through setters. Code is
     * the only value stripped of '#' and '$'. InvestigationDirection and Investigation are
     * separate keys that fill separate fields.
     */
    public static Creator_DetailBean parse2CreatorDetailBean(ArrayList<JournalListBean.JournalInfo> journalInfoList) {
        Creator_DetailBean bean = new Creator_DetailBean();
        for (JournalListBean.JournalInfo info : journalInfoList) {
            if ("Name".equals(info.Name)) {
                bean.Name = info.Value;
            } else if ("Contributor".equals(info.Name)) {
                bean.Contributor = info.Value;
            } else if ("InvestigationDirection".equals(info.Name)) { // 研究方向
                bean.InvestigationDirection = info.Value;
            } else if ("Investigation".equals(info.Name)) {
                bean.Investigation = info.Value;
            } else if ("Code".equals(info.Name)) {
                String tempCode = info.Value;
                tempCode = tempCode.replace("#", "");
                tempCode = tempCode.replace("$", "");
                bean.Code = tempCode;
            } else if ("CitedTimes".equals(info.Name)) {  // 被引
                bean.CitedTimes = info.Value;
            } else if ("Id".equals(info.Name)) {
                bean.Id = info.Value;
            } else if ("DownloadedTimes".equals(info.Name)) {
                bean.DownloadedTimes = info.Value;
            } else if ("LiteratureNumber".equals(info.Name)) {  // 文献
                bean.LiteratureNumber = info.Value;
            }
        }
        return bean;
    }

    /**
     * Copies project cells into ProjectBean without altering any value. Keys must match exactly,
     * including the digit in "TotalAmount1".
     */
    public static ProjectBean parse2ProjectBean(ArrayList<JournalListBean.JournalInfo> journalInfoList) {
        ProjectBean bean = new ProjectBean();

        for (JournalListBean.JournalInfo info : journalInfoList) {

            if ("Title".equals(info.Name)) {
                bean.setTitle(info.Value);
            } else if ("Nature".equals(info.Name)) {
                bean.setNature(info.Value);
            } else if ("Status".equals(info.Name)) {
                bean.setStatus(info.Value);
            } else if ("Contributor".equals(info.Name)) {
                bean.setContributor(info.Value);
            } else if ("EndDate".equals(info.Name)) {
                bean.setEndDate(info.Value);
            } else if ("Date".equals(info.Name)) {
                bean.setDate(info.Value);
            } else if ("Link".equals(info.Name)) {  // 链接
                bean.setLink(info.Value);
            } else if ("LinkName".equals(info.Name)) {  // 连接名字
                bean.setLinkName(info.Value);
            } else if ("SubjectName".equals(info.Name)) {
                bean.setSubjectName(info.Value);
            } else if ("Organizer".equals(info.Name)) {   // 主办机构
                bean.setOrganizer(info.Value);
            } else if ("Creator".equals(info.Name)) {   // 负责人
                bean.setCreator(info.Value);
            } else if ("TotalAmount1".equals(info.Name)) {   // 年度经费
                bean.setTotalAmount1(info.Value);
            } else if ("ReleAchievements".equals(info.Name)) {   // 相关成果
                bean.setReleAchievements(info.Value);
            } else if ("CreateYear".equals(info.Name)) { //   立项年度
                bean.setCreateYear(info.Value);
            } else if ("Level".equals(info.Name)) { //    项目层次
                bean.setLevel(info.Value);
            }
        }

        return bean;
    }


    /**
     * The bean's setter names differ from the cell names: Investigation goes to setInvest,
     * CitedTimes to setReference, DownloadedTimes to setDownload and LiteratureNumber to
     * setPublish. Only Code is stripped of '#' and '$'.
     */
    public static WriterBean parse2WriterBean(ArrayList<JournalListBean.JournalInfo> journalInfoList) {
        WriterBean wBean = new WriterBean();
        for (JournalListBean.JournalInfo info : journalInfoList) {
            if ("Name".equals(info.Name)) {
                wBean.setName(info.Value);
            } else if ("Contributor".equals(info.Name)) {
                wBean.setContributor(info.Value);
            } else if ("Investigation".equals(info.Name)) {
                wBean.setInvest(info.Value);
            } else if ("Code".equals(info.Name)) {
                String tempCode = info.Value;
                tempCode = tempCode.replace("#", "");
                tempCode = tempCode.replace("$", "");
                wBean.setCode(tempCode);
            } else if ("CitedTimes".equals(info.Name)) {
                wBean.setReference(info.Value);
            } else if ("DownloadedTimes".equals(info.Name)) {
                wBean.setDownload(info.Value);
            } else if ("LiteratureNumber".equals(info.Name)) {
                wBean.setPublish(info.Value);
            }
        }

        return wBean;
    }

    /**
     * Parses jsonData as an array of objects and turns each one into a bean, in array order; a key
     * that is missing leaves that field at the bean's default. All elements share one try block,
     * so a failure at element i stops the loop but keeps the beans already added. Input that is
     * not an array yields an empty list.
     */
    public static List<ProjectAttentionTitleBean> parse2ProjectTitleBean(Context context, String jsonData) {
        List<ProjectAttentionTitleBean> dataList = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(jsonData);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ProjectAttentionTitleBean bean = new ProjectAttentionTitleBean();

                if (jsonObject.has("id")) {
                    bean.id = jsonObject.getString("id");
                }

                // sortcode must be read before name, because the name fallback below looks the
                // project up by sortcode.
                if (jsonObject.has("sortcode")) {
                    bean.sortcode = jsonObject.getString("sortcode");
                }

                if (jsonObject.has("name")) {
                    bean.name = jsonObject.getString("name");

                } else {
                    // When the object carries no name, the name is taken from AttentionDBUtils by
                    // sortcode, which is why this method needs a Context.
                    bean.name = AttentionDBUtils.getProjectNameByCode(context, bean.sortcode);
                }

                if (jsonObject.has("time")) {
                    bean.time = jsonObject.getString("time");
                }

                dataList.add(bean);
            }
        } catch (Exception e) {

            // Failures are logged under the tag "mycrash" and not rethrown, so a partial or empty
            // list is returned.
            LogSuperUtil.i("mycrash", "e=" + e);
        }

        return dataList;
    }
}
