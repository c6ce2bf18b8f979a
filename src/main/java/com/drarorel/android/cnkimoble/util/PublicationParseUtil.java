/*
 * Converts server responses that share one generic row-and-cell shape into the app's typed
 * publication beans. Each response is a JournalListBean whose Rows each hold a Type, an Id and a
 * list of Cells, and every Cell is a Name/Value pair. Each method walks the rows, copies the row
 * Type and usually a cleaned Id, then compares each cell Name against a fixed set of keys and
 * stores the Value in the matching field. Methods that take a raw String first go through
 * fromJson, which turns any parse failure into null, so those methods return an empty list or an
 * empty bean. Methods that take a parsed JournalListBean leave parsing to the caller, and no state
 * is kept between calls except the caller-owned list that parseReferBookPubPYAndStroke fills.
 */
package com.drarorel.android.cnkimoble.util;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.bean.AlmanacsBean;
import com.drarorel.android.cnkimoble.bean.AlmanacsListBean;
import com.drarorel.android.cnkimoble.bean.AlmanacsSearchBean;
import com.drarorel.android.cnkimoble.bean.BoShuoSearchBean;
import com.drarorel.android.cnkimoble.bean.ConferenceBean;
import com.drarorel.android.cnkimoble.bean.ConferenceListBean;
import com.drarorel.android.cnkimoble.bean.ConferenceSearchBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.JournalSearchBean;
import com.drarorel.android.cnkimoble.bean.Journal_ListBean;
import com.drarorel.android.cnkimoble.bean.NewsPaperBean;
import com.drarorel.android.cnkimoble.bean.NewsPaperListBean;
import com.drarorel.android.cnkimoble.bean.NewspaperSearchBean;
import com.drarorel.android.cnkimoble.bean.ReferBook_Pub_DetailBean;
import com.drarorel.android.cnkimoble.bean.ReferenceBookSearchBean;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Has only static methods and no fields, so each call depends only on its arguments and builds new
 * result objects, apart from the list argument of parseReferBookPubPYAndStroke, which it changes
 * in place.
 */
public class PublicationParseUtil {

    /**
     * 年鉴包检索列表的json解析为一个ArrayList
     *
     * @param result json字符串
     * @return ArrayList AlmanacsBean
     */
    public static ArrayList<AlmanacsBean> parseAlmanacs(final String result) {
        // The list starts empty and stays empty when the JSON fails to parse or has no Rows, so
        // callers get an empty list back rather than null.
        ArrayList<AlmanacsBean> data = new ArrayList<>();

        // fromJson returns null instead of throwing on bad input, and the null check below depends
        // on that.
        JournalListBean mResult = fromJson(result, JournalListBean.class);
        if (mResult != null) {
            // Rows is null when the JSON has no such member, so it is checked before the loop.
            ArrayList<JournalListBean.JournalBean> mJournalList = mResult.Rows;
            if (mJournalList != null) {
                for (JournalListBean.JournalBean journals : mJournalList) {
                    // Cells is iterated without a null check, so every row must carry a Cells
                    // array, even if it is empty.
                    ArrayList<JournalListBean.JournalInfo> mJournalInfoList = journals.Cells;
                    String type = journals.Type;
                    AlmanacsBean mDatasBean = new AlmanacsBean();
                    mDatasBean.Type = type;
                    // The row Id is stored exactly as received, unlike the list parsers below,
                    // which strip every # and $ from it.
                    mDatasBean.Id = journals.Id;
                    // Names are matched exactly and case-sensitively. Names not listed are
                    // skipped, and if a name appears twice in one row the later Value overwrites
                    // the earlier one.
                    for (JournalListBean.JournalInfo journalInfo : mJournalInfoList) {
                        //年鉴
                        if ("Name@CN".equals(journalInfo.Name)) {
                            // Only runs of exactly three markers are removed: "###A$$$" becomes
                            // "A", while "##A$" stays unchanged. The Value must be non-null for
                            // this cell, or replace throws.
                            mDatasBean.NameCN = journalInfo.Value.replace("###", "").replace("$$$", "");
                        } else if ("Name@EN".equals(journalInfo.Name)) {
                            mDatasBean.NameEN = journalInfo.Value;
                        } else if ("KeyWords".equals(journalInfo.Name)) {
                            mDatasBean.KeyWords = journalInfo.Value;
                        } else if ("EditorCompany".equals(journalInfo.Name)) {
                            mDatasBean.EditorCompany = journalInfo.Value;
                        } else if ("Publisher".equals(journalInfo.Name)) {
                            mDatasBean.Publisher = journalInfo.Value;
                        } else if ("PublishingTime".equals(journalInfo.Name)) {
                            mDatasBean.PublishingTime = journalInfo.Value;
                        } else if ("JournalName@PY".equals(journalInfo.Name)) {
                            mDatasBean.JournalName = journalInfo.Value;
                        } else if ("Year".equals(journalInfo.Name)) {
                            // Year gets the same triple-marker removal as the Chinese name. The
                            // other almanac fields are copied raw.
                            mDatasBean.Year = journalInfo.Value.replace("###", "").replace("$$$", "");
                        } else if ("DomesticPrice".equals(journalInfo.Name)) {
                            mDatasBean.DomesticPrice = journalInfo.Value;
                        } else if ("AlbumCode".equals(journalInfo.Name)) {
                            mDatasBean.AlbumCode = journalInfo.Value;
                        } else if ("ISBN".equals(journalInfo.Name)) {
                            mDatasBean.ISBN = journalInfo.Value;
                        } else if ("ChiefEditor".equals(journalInfo.Name)) {
                            mDatasBean.ChiefEditor = journalInfo.Value;
                        } else if ("PageCountAll".equals(journalInfo.Name)) {
                            mDatasBean.PageCountAll = journalInfo.Value;
                        } else if ("WordCount".equals(journalInfo.Name)) {
                            mDatasBean.WordCount = journalInfo.Value;
                        } else if ("SubjectWord".equals(journalInfo.Name)) {
                            mDatasBean.SubjectWord = journalInfo.Value;
                        } else if ("ClassCode".equals(journalInfo.Name)) {
                            mDatasBean.ClassCode = journalInfo.Value;
                        } else if ("EditDescription".equals(journalInfo.Name)) {
                            mDatasBean.EditDescription = journalInfo.Value;
                        }
                    }

                    // One bean is added per row even when none of its cells matched, so the result
                    // size equals the number of rows.
                    data.add(mDatasBean);
                }
            }
        }
        return data;
    }

    /**
     * 年鉴包检索列表的json解析为一个ArrayList
     *
     * @param mResult 解析结果
     * @return ArrayList AlmanacsListBean
     */
    public static ArrayList<AlmanacsListBean> parseAlmanacsList(final JournalListBean mResult) {
        // Unlike parseAlmanacs, this takes an already parsed response and keeps no JSON step of
        // its own.
        ArrayList<AlmanacsListBean> data = new ArrayList<>();
        // mResult must be non-null, because Rows is read from it without a check. A missing Rows
        // array yields an empty list.
        ArrayList<JournalListBean.JournalBean> mJournalList = mResult.Rows;
        if (mJournalList != null) {
            for (JournalListBean.JournalBean journals : mJournalList) {
                ArrayList<JournalListBean.JournalInfo> mJournalInfoList = journals.Cells;
                String type = journals.Type;
                // Every single # and $ is removed anywhere in the Id, not only triple runs:
                // "##A$1$" becomes "A1". The Id must be non-null, or replace throws.
                String id = journals.Id.replace("#", "").replace("$", "");
                AlmanacsListBean mAlamanacListBean = new AlmanacsListBean();
                mAlamanacListBean.Type = type;
                mAlamanacListBean.Id = id;
                // Only four cell names are kept, and their Values are copied without any marker
                // removal.
                for (JournalListBean.JournalInfo journalInfo : mJournalInfoList) {
                    if ("Title".equals(journalInfo.Name)) {
                        mAlamanacListBean.Title = journalInfo.Value;
                    } else if ("FileName".equals(journalInfo.Name)) {
                        mAlamanacListBean.FileName = journalInfo.Value;
                    } else if ("Creator".equals(journalInfo.Name)) {
                        mAlamanacListBean.Creator = journalInfo.Value;
                    } else if ("Date".equals(journalInfo.Name)) {
                        mAlamanacListBean.Date = journalInfo.Value;
                    }
                }
                // The returned list keeps the order of Rows, with one bean per row.
                data.add(mAlamanacListBean);
            }
        }
        return data;
    }

    /**
     * 报纸搜索式搜索列表的json解析为一个ArrayList
     *
     * @param mResult 搜索结果
     * @return ArrayList NewsPaperBean
     */
    public static ArrayList<NewsPaperBean> parseNewsPaper(final JournalListBean mResult) {
        ArrayList<NewsPaperBean> data = new ArrayList<>();

        // mResult must be non-null here as well, while a response without Rows gives an empty
        // list.
        ArrayList<JournalListBean.JournalBean> mJournalList = mResult.Rows;
        if (mJournalList != null) {
            for (JournalListBean.JournalBean journals : mJournalList) {
                ArrayList<JournalListBean.JournalInfo> mJournalInfoList = journals.Cells;
                String type = journals.Type;
                // Single-character removal, as in parseAlmanacsList: "#A$" becomes "A".
                String id = journals.Id.replace("#", "").replace("$", "");
                NewsPaperBean mNewsPaperBean = new NewsPaperBean();
                // The row Type is set first, but a cell named "Type" later in the loop replaces
                // it, so the cell value wins when both are present.
                mNewsPaperBean.Type = type;
                mNewsPaperBean.Id = id;
                for (JournalListBean.JournalInfo journalInfo : mJournalInfoList) {
                    if ("HostUnit".equals(journalInfo.Name)) {
                        mNewsPaperBean.HostUnit = journalInfo.Value;
                    } else if ("CompetentUnit".equals(journalInfo.Name)) {
                        mNewsPaperBean.CompetentUnit = journalInfo.Value;
                    } else if ("PublicationPlace".equals(journalInfo.Name)) {
                        mNewsPaperBean.PublicationPlace = journalInfo.Value;
                    } else if ("Period".equals(journalInfo.Name)) {
                        mNewsPaperBean.Period = journalInfo.Value;
                    } else if ("CN".equals(journalInfo.Name)) {
                        mNewsPaperBean.CN = journalInfo.Value;
                    } else if ("Page".equals(journalInfo.Name)) {
                        mNewsPaperBean.Page = journalInfo.Value;
                    } else if ("Address".equals(journalInfo.Name)) {
                        mNewsPaperBean.Address = journalInfo.Value;
                    } else if ("Zipcode".equals(journalInfo.Name)) {
                        mNewsPaperBean.Zipcode = journalInfo.Value;
                    } else if ("Tel".equals(journalInfo.Name)) {
                        mNewsPaperBean.Tel = journalInfo.Value;
                    } else if ("Email".equals(journalInfo.Name)) {
                        // Email, NewspaperName and NewspaperTitle get triple-marker removal. The
                        // other newspaper fields keep their raw Values.
                        mNewsPaperBean.Email = journalInfo.Value.replace("###", "").replace("$$$", "");
                    } else if ("Website".equals(journalInfo.Name)) {
                        mNewsPaperBean.Website = journalInfo.Value;
                    } else if ("DocCount".equals(journalInfo.Name)) {
                        mNewsPaperBean.DocCount = journalInfo.Value;
                    } else if ("DownloadedTimes".equals(journalInfo.Name)) {
                        mNewsPaperBean.DownloadedTimes = journalInfo.Value;
                    } else if ("CitedTimes".equals(journalInfo.Name)) {
                        mNewsPaperBean.CitedTimes = journalInfo.Value;
                    } else if ("Type".equals(journalInfo.Name)) {
                        mNewsPaperBean.Type = journalInfo.Value;
                    } else if ("NewspaperName@CN".equals(journalInfo.Name)) {
                        mNewsPaperBean.NewspaperName = journalInfo.Value.replace("###", "").replace("$$$", "");
                    } else if ("NewspaperTitle@PY".equals(journalInfo.Name)) {
                        mNewsPaperBean.NewspaperTitle = journalInfo.Value.replace("###", "").replace("$$$", "");
                    }
                }

                // One bean per row, added whether or not any cell matched.
                data.add(mNewsPaperBean);
            }
        }
        return data;
    }

    /**
     * 报纸详情的json解析
     *
     * @param result json字符串
     * @return NewsPaperBean 详情数据
     */
    public static NewsPaperBean parseNewsPaper(final String result) {
        // The bean is created before parsing, so a failed parse or empty Rows still returns a
        // non-null bean with every field unset.
        NewsPaperBean mDetailBean = new NewsPaperBean();
        JournalListBean mResult = fromJson(result, JournalListBean.class);
        int count;
        if (mResult != null) {
            count = mResult.Count;
            ArrayList<JournalListBean.JournalBean> mJournalList = mResult.Rows;
            if (mJournalList != null) {
                // Every row writes into the same bean, so with several rows the last row's value
                // wins for each field it contains, and fields set only by an earlier row remain.
                // Example: row 1 sets Tel and Email, row 2 sets only Tel, and the result has row
                // 2's Tel and row 1's Email.
                for (JournalListBean.JournalBean journals : mJournalList) {
                    ArrayList<JournalListBean.JournalInfo> mJournalInfoList = journals.Cells;
                    String type = journals.Type;
                    String id = journals.Id;
                    mDetailBean.Type = type;
                    // Every # and $ in the Id is removed, matching the list overload's cleaning of
                    // the same Id.
                    mDetailBean.Id = id.replace("#", "").replace("$", "");
                    for (JournalListBean.JournalInfo journalInfo : mJournalInfoList) {
                        if ("HostUnit".equals(journalInfo.Name)) {
                            mDetailBean.HostUnit = journalInfo.Value;
                        } else if ("CompetentUnit".equals(journalInfo.Name)) {
                            mDetailBean.CompetentUnit = journalInfo.Value;
                        } else if ("PublicationPlace".equals(journalInfo.Name)) {
                            mDetailBean.PublicationPlace = journalInfo.Value;
                        } else if ("Period".equals(journalInfo.Name)) {
                            mDetailBean.Period = journalInfo.Value;
                        } else if ("CN".equals(journalInfo.Name)) {
                            mDetailBean.CN = journalInfo.Value;
                        } else if ("Page".equals(journalInfo.Name)) {
                            mDetailBean.Page = journalInfo.Value;
                        } else if ("Address".equals(journalInfo.Name)) {
                            mDetailBean.Address = journalInfo.Value;
                        } else if ("Zipcode".equals(journalInfo.Name)) {
                            mDetailBean.Zipcode = journalInfo.Value;
                        } else if ("Tel".equals(journalInfo.Name)) {
                            mDetailBean.Tel = journalInfo.Value;
                        } else if ("Email".equals(journalInfo.Name)) {
                            mDetailBean.Email = journalInfo.Value.replace("###", "").replace("$$$", "");
                        } else if ("Website".equals(journalInfo.Name)) {
                            mDetailBean.Website = journalInfo.Value;
                        } else if ("DocCount".equals(journalInfo.Name)) {
                            mDetailBean.DocCount = journalInfo.Value;
                        } else if ("DownloadedTimes".equals(journalInfo.Name)) {
                            mDetailBean.DownloadedTimes = journalInfo.Value;
                        } else if ("CitedTimes".equals(journalInfo.Name)) {
                            mDetailBean.CitedTimes = journalInfo.Value;
                        } else if ("Type".equals(journalInfo.Name)) {
                            // As in the list overload, a "Type" cell overrides the row Type
                            // assigned above.
                            mDetailBean.Type = journalInfo.Value;
                        } else if ("NewspaperName@CN".equals(journalInfo.Name)) {
                            mDetailBean.NewspaperName = journalInfo.Value.replace("###", "").replace("$$$", "");
                        } else if ("NewspaperTitle@PY".equals(journalInfo.Name)) {
                            mDetailBean.NewspaperTitle = journalInfo.Value.replace("###", "").replace("$$$", "");
                        } else if ("Province".equals(journalInfo.Name)) {
                            mDetailBean.Province = journalInfo.Value;
                        }

                    }
                }
            }
        }
        return mDetailBean;
    }

    /**
     * 将报纸列表的返回Json解析
     *
     * @param mResult 解析结果
     * @return ArrayList NewsPaperListBean
     */
    public static ArrayList<NewsPaperListBean> parseNewsPaperList(final JournalListBean mResult) {
        ArrayList<NewsPaperListBean> data = new ArrayList<>();

        // mResult must be non-null. A null Rows leaves the result empty.
        ArrayList<JournalListBean.JournalBean> mJournalList = mResult
                .Rows;
        if (mJournalList != null) {
            for (JournalListBean.JournalBean journals : mJournalList) {
                NewsPaperListBean listData = new NewsPaperListBean();
                String type = journals.Type;
                // Every # and $ is removed from the Id before it is stored.
                String id = journals.Id.replace("#", "").replace("$", "");
                listData.Id = id;
                listData.Type = type;
                ArrayList<JournalListBean.JournalInfo> info = journals.Cells;
                // Five cell names are read. "NewspaperTitle@PY" is the only one given
                // triple-marker removal, and it is stored in the NewsPaperTitle field.
                for (JournalListBean.JournalInfo infos : info) {
                    if ("Title".equals(infos.Name)) {
                        listData.Title = infos.Value;
                    } else if ("Creator".equals(infos.Name)) {
                        listData.Creator = infos.Value;
                    } else if ("UpdateDate".equals(infos.Name)) {
                        listData.UpdateDate = infos.Value;
                    } else if ("NewspaperTitle@PY".equals(infos.Name)) {
                        listData.NewsPaperTitle = infos.Value.replace("###", "")
                                .replace("$$$", "");
                    } else if ("FileName".equals(infos.Name)) {
                        listData.FileName = infos.Value;
                    }
                }

                // One entry per row, in row order.
                data.add(listData);
            }
        }

        return data;
    }

    /**
     * 获取会议论文集的详情
     *
     * @param mResult json字符串
     * @return ConferenceBean
     */
    public static ConferenceBean parseConferenceDetail(final String mResult) {
        // Same fallback as the newspaper detail parser: callers get a ConferenceBean even when the
        // JSON does not parse.
        ConferenceBean datasBean = new ConferenceBean();
        JournalListBean mDetailResult = fromJson(mResult, JournalListBean.class);

        if (mDetailResult != null) {
            ArrayList<JournalListBean.JournalBean> data = mDetailResult.Rows;
            if (data != null) {
                // All rows are merged into the one bean, and the last row wins for each field it
                // supplies.
                for (JournalListBean.JournalBean journals : data) {
                    ArrayList<JournalListBean.JournalInfo> mJournalInfoList = journals.Cells;
                    String type = journals.Type;
                    // Only triple "###" and "$$$" runs are removed here, so a lone # or $ in the
                    // Id survives, unlike the list parsers: "A#1" stays "A#1".
                    String id = journals.Id.replace("###", "").replace("$$$", "");
                    datasBean.Type = type;
                    datasBean.Id = id;
                    for (JournalListBean.JournalInfo journalInfo : mJournalInfoList) {
                        if ("ConferenceName".equals(journalInfo.Name)) {
                            datasBean.ConferenceName = journalInfo.Value;
                        } else if ("ConferenceDate".equals(journalInfo.Name)) {
                            datasBean.ConferenceDate = journalInfo.Value;
                        } else if ("ConferenceVenue".equals(journalInfo.Name)) {
                            datasBean.ConferenceVenue = journalInfo.Value;
                        } else if ("SocietyName".equals(journalInfo.Name)) {
                            datasBean.SocietyName = journalInfo.Value;
                        } else if ("PublishDate".equals(journalInfo.Name)) {
                            datasBean.PublishDate = journalInfo.Value;
                        } else if ("DocCount".equals(journalInfo.Name)) {
                            datasBean.DocCount = journalInfo.Value;
                        } else if ("DownloadedTimes".equals(journalInfo.Name)) {
                            datasBean.DownloadedTimes = journalInfo.Value;
                        } else if ("ArticlesCode".equals(journalInfo.Name)) {
                            // ArticlesCode and ConferenceSeriesCode are cleaned of triple markers
                            // here, while parseSeriesConference copies ArticlesCode raw.
                            datasBean.ArticlesCode = journalInfo.Value.replace("###", "").replace("$$$", "");
                        } else if ("ConferenceSeriesCode".equals(journalInfo.Name)) {
                            datasBean.ConferenceSeriesCode = journalInfo.Value.replace("###", "").replace("$$$", "");
                        }
                    }
                }
            }

        }
        return datasBean;
    }

    /**
     * 会议列表
     *
     * @param mResult 解析结果
     * @return 会议列表
     */
    public static ArrayList<ConferenceListBean> parseConferenceList(final JournalListBean mResult) {
        ArrayList<ConferenceListBean> data = new ArrayList<>();

        // mResult must be non-null. Missing Rows gives an empty list.
        ArrayList<JournalListBean.JournalBean> mJournalList = mResult.Rows;
        if (mJournalList != null) {
            for (JournalListBean.JournalBean journals : mJournalList) {
                ArrayList<JournalListBean.JournalInfo> mJournalInfoList = journals.Cells;
                ConferenceListBean mConListBean = new ConferenceListBean();
                // No Id is taken from the row here. The bean's Id comes only from a cell named
                // "Id", is stored without marker removal, and stays unset if the row has no such
                // cell.
                String type = journals.Type;
                mConListBean.Type = type;
                for (JournalListBean.JournalInfo journalInfo : mJournalInfoList) {
                    if ("Title".equals(journalInfo.Name)) {
                        mConListBean.Title = journalInfo.Value;
                    } else if ("FileName".equals(journalInfo.Name)) {
                        mConListBean.FileName = journalInfo.Value;
                    } else if ("Creator".equals(journalInfo.Name)) {
                        mConListBean.Creator = journalInfo.Value;
                    } else if ("Date".equals(journalInfo.Name)) {
                        mConListBean.Date = journalInfo.Value;
                    } else if ("Id".equals(journalInfo.Name)) {
                        mConListBean.Id = journalInfo.Value;
                    } else if ("ConferenceName".equals(journalInfo.Name)) {
                        mConListBean.ConferenceName = journalInfo.Value;
                    }
                }
                // One bean per row, even if none of the six names matched.
                data.add(mConListBean);
            }
        }
        return data;
    }

    /**
     * 会议 系列会议
     *
     * @param result json 字符串
     * @return ArrayList ConferenceBean
     */
    public static ArrayList<ConferenceBean> parseSeriesConference(final String result) {
        // Returns an empty list when parsing fails or Rows is absent.
        ArrayList<ConferenceBean> conferenceList = new ArrayList<>();
        JournalListBean mResult = fromJson(result, JournalListBean.class);
        if (mResult != null) {
            ArrayList<JournalListBean.JournalBean> mJournalList = mResult.Rows;
            if (mJournalList != null) {
                for (JournalListBean.JournalBean journals : mJournalList) {
                    ArrayList<JournalListBean.JournalInfo> mJournalInfoList = journals.Cells;
                    ConferenceBean CBean = new ConferenceBean();
                    String type = journals.Type;
                    // Triple-marker removal on the Id, the same as in parseConferenceDetail.
                    String id = journals.Id.replace("###", "").replace("$$$", "");
                    CBean.Type = type;
                    CBean.Id = id;
                    // Only three cells are read. ArticlesCode is copied raw here, though
                    // parseConferenceDetail strips markers from the same key.
                    for (JournalListBean.JournalInfo journalInfo : mJournalInfoList) {
                        if ("ArticlesCode".equals(journalInfo.Name)) {
                            CBean.ArticlesCode = journalInfo.Value;
                        } else if ("ConferenceDate".equals(journalInfo.Name)) {
                            CBean.ConferenceDate = journalInfo.Value;
                        } else if ("ConferenceName".equals(journalInfo.Name)) {
                            CBean.ConferenceName = journalInfo.Value;
                        }
                    }
                    conferenceList.add(CBean);
                }
            }
        }
        return conferenceList;
    }

    /**
     * 获取期刊目录的 list
     *
     * @param mResult 返回数据
     * @return ArrayList Journal_ListBean
     */
    public static ArrayList<Journal_ListBean> parseJournal_List(final JournalListBean mResult) {
        ArrayList<Journal_ListBean> data = new ArrayList<>();

        // mResult must be non-null. Rows may be null, which yields an empty list.
        ArrayList<JournalListBean.JournalBean> mJournalList = mResult.Rows;
        if (mJournalList != null) {
            for (JournalListBean.JournalBean journals : mJournalList) {
                ArrayList<JournalListBean.JournalInfo> mJournalInfoList = journals.Cells;
                Journal_ListBean ListData = new Journal_ListBean();
                String type = journals.Type;
                String id = journals.Id;
                ListData.Type = type;
                // Every # and $ is stripped from the Id.
                ListData.Id = id.replace("#", "").replace("$", "");
                for (JournalListBean.JournalInfo journalInfo : mJournalInfoList) {
                    if ("Title".equals(journalInfo.Name)) {
                        ListData.Title = journalInfo.Value;
                    } else if ("FileName".equals(journalInfo.Name)) {
                        // FileName is the only cell Value in this method with every # and $
                        // removed: "A#1$" becomes "A1". A null FileName Value would throw.
                        ListData.FileName = journalInfo.Value.replace("#", "").replace("$", "");
                    } else if ("Creator".equals(journalInfo.Name)) {
                        ListData.Creator = journalInfo.Value;
                    } else if ("Date".equals(journalInfo.Name)) {
                        ListData.Date = journalInfo.Value;
                    } else if ("PageCount".equals(journalInfo.Name)) {
                        ListData.PageCount = journalInfo.Value;
                    } else if ("PageRange".equals(journalInfo.Name)) {
                        ListData.PageRange = journalInfo.Value;
                    } else if ("PrintPageNumber".equals(journalInfo.Name)) {
                        ListData.PrintPageNumber = journalInfo.Value;
                    }
                }
                // Rows are appended in order, one Journal_ListBean each.
                data.add(ListData);
            }
        }
        return data;
    }

    /**
     * 获取国外期刊目录的 list
     *
     * @param mResult 返回数据
     * @return ArrayList Journal_ListBean
     */
    public static ArrayList<Journal_ListBean> parseJournalForeign_List(final JournalListBean mResult) {
        ArrayList<Journal_ListBean> data = new ArrayList<>();

        // Same non-null requirement on mResult as parseJournal_List.
        ArrayList<JournalListBean.JournalBean> mJournalList = mResult.Rows;
        if (mJournalList != null) {
            for (JournalListBean.JournalBean journals : mJournalList) {
                ArrayList<JournalListBean.JournalInfo> mJournalInfoList = journals.Cells;
                Journal_ListBean ListData = new Journal_ListBean();
                String type = journals.Type;
                String id = journals.Id;
                ListData.Type = type;
                ListData.Id = id.replace("#", "").replace("$", "");
                // These rows use different, upper-case cell names: "AUTHOR" fills Creator and
                // "PAGES" fills PageRange, so the results share Journal_ListBean with
                // parseJournal_List. Matching is case-sensitive, so "Author" would be skipped.
                // FileName, Date and the page-count fields stay unset.
                for (JournalListBean.JournalInfo journalInfo : mJournalInfoList) {
                    if ("Title".equals(journalInfo.Name)) {
                        ListData.Title = journalInfo.Value;
                    } else if ("AUTHOR".equals(journalInfo.Name)) {
                        ListData.Creator = journalInfo.Value;
                    } else if ("PAGES".equals(journalInfo.Name)) {
                        ListData.PageRange = journalInfo.Value;
                    }
                }
                data.add(ListData);
            }
        }
        return data;
    }

    /**
     * 期刊搜索的返回json解析
     *
     * @param mResult JournalListBean parseJson
     * @return ArrayList JournalSearchBean 期刊搜索
     */
    public static ArrayList<JournalSearchBean> parseJournalSearch(final JournalListBean mResult) {
        ArrayList<JournalSearchBean> data = new ArrayList<>();

        // mResult must be non-null. Missing Rows gives an empty list.
        ArrayList<JournalListBean.JournalBean> mJournalList = mResult.Rows;
        if (mJournalList != null) {
            for (JournalListBean.JournalBean journals : mJournalList) {
                ArrayList<JournalListBean.JournalInfo> mJournalInfoList = journals.Cells;
                JournalSearchBean journalsearchBean = new JournalSearchBean();
                String type = journals.Type;
                String id = journals.Id;
                journalsearchBean.Type = type;
                journalsearchBean.Id = id.replace("#", "").replace("$", "");
                // A cell named "Type" goes into Cyc, not Type, so this bean's Type holds only the
                // row Type set above.
                for (JournalListBean.JournalInfo journalInfo : mJournalInfoList) {
                    if ("Title".equals(journalInfo.Name)) {
                        journalsearchBean.Title = journalInfo.Value;
                    } else if ("Author".equals(journalInfo.Name)) {
                        journalsearchBean.Author = journalInfo.Value;
                    } else if ("Type".equals(journalInfo.Name)) {
                        journalsearchBean.Cyc = journalInfo.Value;
                    }
                }

                data.add(journalsearchBean);
            }
        }
        return data;
    }


    /**
     * 博硕士搜索的返回json解析
     *
     * @param mResult JournalListBean parseJson
     * @return ArrayList BoShuoSearchBean 博硕士搜索
     */
    public static ArrayList<BoShuoSearchBean> parseBoShuoSearch(final JournalListBean mResult) {
        ArrayList<BoShuoSearchBean> data = new ArrayList<>();

        // mResult must be non-null. Missing Rows gives an empty list.
        ArrayList<JournalListBean.JournalBean> mJournalList = mResult.Rows;
        if (mJournalList != null) {
            for (JournalListBean.JournalBean journals : mJournalList) {
                ArrayList<JournalListBean.JournalInfo> mJournalInfoList = journals.Cells;
                BoShuoSearchBean boshuosearchBean = new BoShuoSearchBean();
                String type = journals.Type;
                String id = journals.Id;
                boshuosearchBean.Type = type;
                boshuosearchBean.Id = id.replace("#", "").replace("$", "");
                // Cell names are matched in upper case here ("NAME", "PROVINCE", "LOGO"), so
                // mixed-case names would be skipped.
                for (JournalListBean.JournalInfo journalInfo : mJournalInfoList) {
                    if ("NAME".equals(journalInfo.Name)) {
                        boshuosearchBean.NAME = journalInfo.Value;
                    } else if ("PROVINCE".equals(journalInfo.Name)) {
                        boshuosearchBean.PROVINCE = journalInfo.Value;
                    } else if ("LOGO".equals(journalInfo.Name)) {
                        boshuosearchBean.LOGO = journalInfo.Value;
                    }
                }

                data.add(boshuosearchBean);
            }
        }
        return data;
    }

    /**
     * 会议搜索的返回json解析
     *
     * @param mResult JournalListBean parseJson
     * @return ArrayList ConferenceSearchBean 会议搜索
     */
    public static ArrayList<ConferenceSearchBean> parseConferenceSearch(final JournalListBean mResult) {
        ArrayList<ConferenceSearchBean> data = new ArrayList<>();

        // mResult must be non-null. Missing Rows gives an empty list.
        ArrayList<JournalListBean.JournalBean> mJournalList = mResult.Rows;
        if (mJournalList != null) {
            for (JournalListBean.JournalBean journals : mJournalList) {
                ArrayList<JournalListBean.JournalInfo> mJournalInfoList = journals.Cells;
                ConferenceSearchBean conferenceSearchBean = new ConferenceSearchBean();
                String type = journals.Type;
                String id = journals.Id;
                conferenceSearchBean.Type = type;
                conferenceSearchBean.Id = id.replace("#", "").replace("$", "");
                for (JournalListBean.JournalInfo journalInfo : mJournalInfoList) {
                    // "Source@CN" fills Name, while "ConferenceName" fills a separate field, so
                    // one row can carry two different names.
                    if ("Source@CN".equals(journalInfo.Name)) {
                        conferenceSearchBean.Name = journalInfo.Value;
                    } else if ("ConferenceName".equals(journalInfo.Name)) {
                        conferenceSearchBean.ConferenceName = journalInfo.Value;
                    } else if ("Sponsor".equals(journalInfo.Name)) {
                        conferenceSearchBean.Sponsor = journalInfo.Value;
                    } else if ("ConferenceDate".equals(journalInfo.Name)) {
                        conferenceSearchBean.ConferenceDate = journalInfo.Value;
                    } else if ("ArticlesCode".equals(journalInfo.Name)) {
                        conferenceSearchBean.ArticlesCode = journalInfo.Value;
                    }
                }

                // One bean per row, in row order.
                data.add(conferenceSearchBean);
            }

        }
        return data;
    }

    /**
     * 报纸搜索的返回json解析
     *
     * @param mResult JournalListBean parseJson
     * @return ArrayList NewspaperSearchBean 报纸搜索
     */
    public static ArrayList<NewspaperSearchBean> parseNewspaperSearch(final JournalListBean mResult) {
        ArrayList<NewspaperSearchBean> data = new ArrayList<>();
        // mResult must be non-null. Missing Rows gives an empty list.
        ArrayList<JournalListBean.JournalBean> mJournalList = mResult.Rows;
        if (mJournalList != null) {
            for (JournalListBean.JournalBean journals : mJournalList) {
                ArrayList<JournalListBean.JournalInfo> mJournalInfoList = journals.Cells;
                NewspaperSearchBean newspaperSearchBean = new NewspaperSearchBean();
                String type = journals.Type;
                String id = journals.Id;
                newspaperSearchBean.Type = type;
                newspaperSearchBean.Id = id.replace("#", "").replace("$", "");
                // Unlike parseNewsPaper, NewspaperName and NewspaperTitle are copied with any
                // markers intact, so a caller that needs cleaned text has to strip them itself.
                for (JournalListBean.JournalInfo journalInfo : mJournalInfoList) {
                    if ("Province".equals(journalInfo.Name)) {
                        newspaperSearchBean.Province = journalInfo.Value;
                    } else if ("NewspaperName@CN".equals(journalInfo.Name)) {
                        newspaperSearchBean.NewspaperName = journalInfo.Value;
                    } else if ("NewspaperTitle@PY".equals(journalInfo.Name)) {
                        newspaperSearchBean.NewspaperTitle = journalInfo.Value;
                    }
                }

                data.add(newspaperSearchBean);
            }
        }
        return data;
    }


    /**
     * 年鉴检索的返回json解析
     *
     * @param mResult JournalListBean parseJson
     * @return ArrayList AlmanacsSearchBean 年鉴检索
     */
    public static ArrayList<AlmanacsSearchBean> parseAlmanacsSearch(final JournalListBean mResult) {
        ArrayList<AlmanacsSearchBean> data = new ArrayList<>();

        // mResult must be non-null. Missing Rows gives an empty list.
        ArrayList<JournalListBean.JournalBean> mJournalList = mResult.Rows;
        if (mJournalList != null) {
            for (JournalListBean.JournalBean journals : mJournalList) {
                ArrayList<JournalListBean.JournalInfo> mJournalInfoList = journals.Cells;
                AlmanacsSearchBean almanacsSearchBean = new AlmanacsSearchBean();

                String type = journals.Type;
                String id = journals.Id;
                almanacsSearchBean.Type = type;
                almanacsSearchBean.Id = id.replace("#", "").replace("$", "");
                // Name@CN is stored raw here, while parseAlmanacs removes triple markers from the
                // same key.
                for (JournalListBean.JournalInfo journalInfo : mJournalInfoList) {
                    if ("EditorCompany".equals(journalInfo.Name)) {
                        almanacsSearchBean.EditorCompany = journalInfo.Value;
                    } else if ("PublishingTime".equals(journalInfo.Name)) {
                        almanacsSearchBean.PublishingTime = journalInfo.Value;
                    } else if ("Name@CN".equals(journalInfo.Name)) {
                        almanacsSearchBean.NameCN = journalInfo.Value;
                    }
                }

                data.add(almanacsSearchBean);
            }
        }
        return data;
    }

    /**
     * 工具书检索返回的结果集的json解析
     *
     * @param mResult JournalListBean parseJson
     * @return ArrayList ReferenceBookSearchBean 工具书检索
     */
    public static ArrayList<ReferenceBookSearchBean> parseReferBookSearch(final JournalListBean mResult) {
        ArrayList<ReferenceBookSearchBean> data = new ArrayList<>();

        // mResult must be non-null. Missing Rows gives an empty list.
        ArrayList<JournalListBean.JournalBean> mJournalList = mResult.Rows;
        if (mJournalList != null) {
            for (JournalListBean.JournalBean journals : mJournalList) {
                ArrayList<JournalListBean.JournalInfo> mJournalInfoList = journals.Cells;
                ReferenceBookSearchBean referbookSearchBean = new ReferenceBookSearchBean();

                String type = journals.Type;
                String id = journals.Id;
                referbookSearchBean.Type = type;
                referbookSearchBean.Id = id.replace("#", "").replace("$", "");
                // "IndexType" fills the lower-case indexType field. The other four keys map to
                // fields with the same name.
                for (JournalListBean.JournalInfo journalInfo : mJournalInfoList) {
                    if ("Publisher".equals(journalInfo.Name)) {
                        referbookSearchBean.Publisher = journalInfo.Value;
                    } else if ("PublishDate".equals(journalInfo.Name)) {
                        referbookSearchBean.PublishDate = journalInfo.Value;
                    } else if ("PublicationPlace".equals(journalInfo.Name)) {
                        referbookSearchBean.PublicationPlace = journalInfo.Value;
                    } else if ("BookTitle".equals(journalInfo.Name)) {
                        referbookSearchBean.BookTitle = journalInfo.Value;
                    } else if ("IndexType".equals(journalInfo.Name)) {
                        referbookSearchBean.indexType = journalInfo.Value;
                    }
                }

                data.add(referbookSearchBean);
            }
        }
        return data;
    }


    /**
     * 工具书出版物仅返回出版物相关信息
     *
     * @param mResult JournalListBean parseJson
     * @return ArrayList ReferBook_Pub_DetailBean 出版物
     */
    public static ArrayList<ReferBook_Pub_DetailBean> parseReferBookPubInfo(final JournalListBean mResult) {
        // The list starts empty, and unlike the other parsers that take a JournalListBean, a null
        // mResult is accepted here and yields this empty list.
        ArrayList<ReferBook_Pub_DetailBean> data = new ArrayList<>();

        if (mResult != null) {

            ArrayList<JournalListBean.JournalBean> mJournalList = mResult.Rows;
            if (mJournalList != null) {
                for (JournalListBean.JournalBean journals : mJournalList) {
                    ArrayList<JournalListBean.JournalInfo> mJournalInfoList = journals.Cells;
                    ReferBook_Pub_DetailBean mDetailBean = new ReferBook_Pub_DetailBean();
                    // Every bean copies the response's overall Count. For example, with three rows
                    // and Count 40, all three beans hold 40.
                    mDetailBean.count = mResult.Count;
                    // Cell names map to lower-camel fields of the same name, except "BookTitle",
                    // which fills title.
                    for (JournalListBean.JournalInfo journalInfo : mJournalInfoList) {
                        // An ItemTitle whose Value contains "[" is skipped: the condition fails,
                        // no later branch matches the name "ItemTitle", and itemTitle stays unset.
                        // The Value must be non-null, because contains is called on it.
                        if ("ItemTitle".equals(journalInfo.Name) && !journalInfo.Value.contains("[")) {
                            mDetailBean.itemTitle = journalInfo.Value;
                        } else if ("CoverPhoto".equals(journalInfo.Name)) {
                            mDetailBean.coverPhoto = journalInfo.Value;
                        } else if ("BookTitle".equals(journalInfo.Name)) {
                            mDetailBean.title = journalInfo.Value;
                        } else if ("MainResponsibility".equals(journalInfo.Name)) {
                            mDetailBean.mainResponsibility = journalInfo.Value;
                        } else if ("Publisher".equals(journalInfo.Name)) {
                            mDetailBean.publisher = journalInfo.Value;
                        } else if ("PublishDate".equals(journalInfo.Name)) {
                            mDetailBean.publishDate = journalInfo.Value;
                        } else if ("ResponsibilityWay".equals(journalInfo.Name)) {
                            mDetailBean.responsibilityWay = journalInfo.Value;
                        } else if ("PublicationPlace".equals(journalInfo.Name)) {
                            mDetailBean.publicationPlace = journalInfo.Value;
                        } else if ("ISBN".equals(journalInfo.Name)) {
                            mDetailBean.ISBN = journalInfo.Value;
                        } else if ("PageNo".equals(journalInfo.Name)) {
                            mDetailBean.pageNo = journalInfo.Value;
                        } else if ("WordCount".equals(journalInfo.Name)) {
                            mDetailBean.wordCount = journalInfo.Value;
                        } else if ("Size".equals(journalInfo.Name)) {
                            mDetailBean.size = journalInfo.Value;
                        } else if ("Price".equals(journalInfo.Name)) {
                            mDetailBean.price = journalInfo.Value;
                        } else if ("Language".equals(journalInfo.Name)) {
                            mDetailBean.language = journalInfo.Value;
                        } else if ("Introduction".equals(journalInfo.Name)) {
                            mDetailBean.introduction = journalInfo.Value;
                        } else if ("Annotations".equals(journalInfo.Name)) {
                            mDetailBean.annotations = journalInfo.Value;
                        } else if ("ItemCode".equals(journalInfo.Name)) {
                            mDetailBean.itemCode = journalInfo.Value;
                        } else if ("ItemWordNumber".equals(journalInfo.Name)) {
                            mDetailBean.itemWordNumber = journalInfo.Value;
                        } else if ("ItemColumn".equals(journalInfo.Name)) {
                            mDetailBean.itemColumn = journalInfo.Value;
                        } else if ("FirstStroke".equals(journalInfo.Name)) {
                            mDetailBean.firstStroke = journalInfo.Value;
                        } else if ("FirstLetter".equals(journalInfo.Name)) {
                            mDetailBean.firstLetter = journalInfo.Value;
                        } else if ("ItemColumnCode".equals(journalInfo.Name)) {
                            mDetailBean.itemColumnCode = journalInfo.Value;
                        } else if ("CatalogCode".equals(journalInfo.Name)) {
                            mDetailBean.catalogCode = journalInfo.Value;
                        }
                    }

                    // One bean per row, even when it matched no cells.
                    data.add(mDetailBean);
                }
            }
        }
        return data;
    }


    /**
     * 工具书出版物仅返回出版物 拼音 和笔画检索相关信息
     *
     * @param mResult JournalListBean parseJson
     * @return ArrayList ReferBook_Pub_DetailBean 出版物
     */
    public static ArrayList<ReferBook_Pub_DetailBean> parseReferBookPubPYAndStroke(final JournalListBean mResult, ArrayList<String> strings, ArrayList<String> name) {
        // The strings argument is the caller's running record of first letters already taken. This
        // method reads it and appends to it, so its contents carry over between calls that share
        // it.
        ArrayList<ReferBook_Pub_DetailBean> data = new ArrayList<>();

        // A null mResult or missing Rows returns an empty list and leaves strings unchanged.
        if (mResult != null) {

            ArrayList<JournalListBean.JournalBean> mJournalList = mResult.Rows;
            if (mJournalList != null) {
                for (JournalListBean.JournalBean journals : mJournalList) {
                    ArrayList<JournalListBean.JournalInfo> mJournalInfoList = journals.Cells;
                    ReferBook_Pub_DetailBean mDetailBean = new ReferBook_Pub_DetailBean();
                    // Each bean carries the response's overall Count, as in parseReferBookPubInfo.
                    mDetailBean.count = mResult.Count;
                    // Only "FirstLetter" cells are read, and every other cell is ignored.
                    for (JournalListBean.JournalInfo journalInfo : mJournalInfoList) {
                        if ("FirstLetter".equals(journalInfo.Name)) {
                            // A letter already in strings is skipped, and a new one is both stored
                            // and appended, so later rows and later calls with the same list skip
                            // it. Example: strings holds "A", and rows with letters A, B, B give
                            // one bean with "B", after which strings holds A and B.
                            if (!strings.contains(journalInfo.Value)) {
                                mDetailBean.firstLetter = journalInfo.Value;
                                strings.add(journalInfo.Value);
                            }
                        }
                    }
                    // A row whose letter was already taken leaves firstLetter unset, and
                    // TextUtils.isEmpty treats both null and "" as empty, so that row produces no
                    // bean and the result can be shorter than Rows.
                    if (!TextUtils.isEmpty(mDetailBean.firstLetter))
                        data.add(mDetailBean);
                }
            }

        }


        // The list holds only rows that introduced a new first letter, in row order.
        return data;
    }

    private static <T> T fromJson(String jsonStr, Class<T> t) {
        // A new Gson instance is built on each call, so no parser instance is shared between
        // calls.
        Gson gson = new Gson();
        T result = null;
        // Any Exception from Gson, such as for malformed JSON or a value that does not fit the
        // target field types, is caught and leaves result null. Each String-taking parser checks
        // for that null and falls back to an empty list or bean.
        try {
            result = gson.fromJson(jsonStr, t);
        } catch (Exception ignored) {
        }
        return result;
    }


}
