/*
 * Converts JSON responses that share a rows-and-cells layout into flat beans for the app's record
 * types. Each string parser deserializes its input through the private fromJson helper, into
 * JournalListBean or, for two parsers, BiaoZhun_SimilarBean. It then walks Rows and, for every
 * entry in a row's Cells, compares the cell Name with a fixed set of keys and copies the cell
 * Value into the matching bean field. List parsers build one bean per row. Single-bean parsers
 * reuse one bean across all rows, so a later row overwrites earlier values field by field. Parsers
 * that take a JournalListBean instead of a string expect the caller to have deserialized it
 * already.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimoble.bean.Almanacs_DetaliBean;
import com.drarorel.android.cnkimoble.bean.BiaoZhun_DetailBean;
import com.drarorel.android.cnkimoble.bean.BiaoZhun_SimilarBean;
import com.drarorel.android.cnkimoble.bean.BoShuoBean;
import com.drarorel.android.cnkimoble.bean.BoShuo_DetailBean;
import com.drarorel.android.cnkimoble.bean.ChengGuo_DetailBean;
import com.drarorel.android.cnkimoble.bean.Conference_DetailBean;
import com.drarorel.android.cnkimoble.bean.ForeignLiteratureBean;
import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.bean.JournalForeignBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.Journal_DetailBean;
import com.drarorel.android.cnkimoble.bean.LiteratureSimilarBean;
import com.drarorel.android.cnkimoble.bean.MeetBean;
import com.drarorel.android.cnkimoble.bean.NewsCountBean;
import com.drarorel.android.cnkimoble.bean.NewsPaper_DetailBean;
import com.drarorel.android.cnkimoble.bean.OtherReferbookBean;
import com.drarorel.android.cnkimoble.bean.PagerDirectorBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.PatentBean;
import com.drarorel.android.cnkimoble.bean.ProjectsBean;
import com.drarorel.android.cnkimoble.bean.PublicationJournalBean;
import com.drarorel.android.cnkimoble.bean.ReferenceBook_DetailBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields, so calls share no state and can run in any order. The
 * private fromJson helper is the one place Gson is used; every public method either calls it or
 * receives its kind of result from the caller.
 */
public class JsonParseUtil {


	/**
	 * Builds one PagerDirectorBean per row of a JournalListBean response and keeps only the
	 * YearIssue, Id and Title cells. Cells with any other Name are passed over, and the row-level
	 * Type and Id fields are not read.
	 */
	public static List<PagerDirectorBean> parse2PagerDirectorList(String result){
		// The result list exists before parsing starts, so an unparseable string still returns an
		// empty list, never null, and callers can iterate the result without a null check.
		List<PagerDirectorBean> dataList = new ArrayList<PagerDirectorBean>();
		// fromJson yields null for any input Gson rejects. The null check below turns that case
		// into the empty list created above.
		JournalListBean bean = fromJson(result, JournalListBean.class);
		if(bean!=null){
			ArrayList<JournalListBean.JournalBean> rowList = bean.Rows;
			int Count = bean.Count;//多少条文章
			// A response with no Rows field returns the empty list. Rows that is present but empty
			// also returns it, because the loop body never runs.
			if(rowList!=null){
                for(JournalListBean.JournalBean rowsBean:rowList){
                    // Precondition: each row's Cells list must be non-null, because the inner loop
                    // iterates it with no check.
                    ArrayList<JournalListBean.JournalInfo> infoList = rowsBean.Cells;
                    // A fresh bean is made for each row, so values from one row never carry into
                    // the next. The output order follows the order of Rows.
                    PagerDirectorBean pagerDirectorBean = new PagerDirectorBean();
                    for(JournalListBean.JournalInfo info:infoList){
                    	// Matching uses equals on the literal, so it is exact and case-sensitive:
                    	// "yearissue" would not match. A cell whose Name is null simply matches no
                    	// branch.
                    	if("YearIssue".equals(info.Name)){
                    		pagerDirectorBean.setYearIssue(info.Value);
                    	}else if("Id".equals(info.Name)){
                    		// Every '#' and '$' is removed wherever it appears, not only at the
                    		// ends. For example, a Value of "#AB$12$" is stored as "AB12". The
                    		// Value must be non-null for replace to run.
                    		pagerDirectorBean.setId(info.Value.replace("#", "").replace("$", ""));
                    	}else if("Title".equals(info.Name)){
                    		pagerDirectorBean.setTitle(info.Value);
                    	}
                    }
                    // The bean is added even when no cell matched. In that case it keeps its
                    // default field values, so the list size always equals the number of rows.
                    dataList.add(pagerDirectorBean);
                }
            }
		}
		return dataList;
	}
	
	/**
	 * Builds one JournalDetailBean per row by mapping fifteen named cells onto setters. Title is
	 * the only value in this parser that has '#' and '$' removed; every other value is passed to
	 * its setter unchanged.
	 */
	public static List<JournalDetailBean> parse2JournalList(String result){
		List<JournalDetailBean> dataList = new ArrayList<JournalDetailBean>();
		// Same deserialization as the other string parsers. A null result skips the loop and
		// returns the empty list.
		JournalListBean bean = fromJson(result, JournalListBean.class);
		if(bean!=null){
			ArrayList<JournalListBean.JournalBean> rowList = bean.Rows;
			int Count = bean.Count;//多少条期刊
			if(rowList!=null){
                for(JournalListBean.JournalBean rowsBean:rowList){
                    ArrayList<JournalListBean.JournalInfo> infoList = rowsBean.Cells;
                    JournalDetailBean journalDetailBean = new JournalDetailBean();
                    // If a row repeats a cell Name, the later cell wins, because each match calls
                    // the setter again and overwrites the earlier value.
                    for(JournalListBean.JournalInfo info:infoList){
                    	if("Address".equals(info.Name)){
                    		journalDetailBean.setAddress(info.Value);
                    	}else if("Author".equals(info.Name)){
                    		journalDetailBean.setAuthor(info.Value);
                    	}else if("CitedTimes".equals(info.Name)){
                    		journalDetailBean.setCitedTimes(info.Value);
                    	}else if("CreateDate".equals(info.Name)){
                    		journalDetailBean.setCreateDate(info.Value);
                    	}else if("DownloadedTimes".equals(info.Name)){
                    		journalDetailBean.setDownloadedTimes(info.Value);
                    	}else if("Id".equals(info.Name)){
                    		// Id is stored exactly as received here, whereas
                    		// parse2PagerDirectorList strips '#' and '$' from its Id.
                    		journalDetailBean.setId(info.Value);
                    	}else if("ISSN".equals(info.Name)){
                    		journalDetailBean.setISSN(info.Value);
                    	}else if("PageNo".equals(info.Name)){
                    		journalDetailBean.setPageNo(info.Value);
                    	}else if("Period".equals(info.Name)){
                    		journalDetailBean.setPeriod(info.Value);
                    	}else if("Title".equals(info.Name)){
                    		// For instance, a Title of "#Heat$ Transfer" is stored as "Heat
                    		// Transfer". The Value must be non-null for replace to run.
                    		journalDetailBean.setTitle(info.Value.replace("#", "").replace("$", ""));
                    	}else if("Type".equals(info.Name)){
                    		// This reads a cell named Type from Cells. The row's own Type field is
                    		// not consulted by this parser.
                    		journalDetailBean.setType(info.Value);
                    	}else if("LanguageCode".equals(info.Name)){
                    		journalDetailBean.setLanguageCode(info.Value);
                    	}else if("CN".equals(info.Name)){
                    		journalDetailBean.setCN(info.Value);
                    	}else if("IsPublishAhead".equals(info.Name)){
                    		journalDetailBean.setIsPublishAhead(info.Value);
                    	}else if("JournalDbCodes".equals(info.Name)){
                    		journalDetailBean.setJournalDbCodes(info.Value);
                    	}
                    }
                    // Rows with no recognised cells still produce a bean with unset fields, so
                    // list positions stay aligned with Rows.
                    dataList.add(journalDetailBean);
                }
            }
		}
		return dataList;
	}

    /**
     * Builds one PagerDirector_lBean per row by copying the row-level Type plus up to twenty-four
     * named cells. SourceCode and YearIssue lose their '#' and '$' characters; every other value
     * is stored as received.
     */
    public static List<PagerDirector_lBean> parse2PagerDirector_List(String result){
        List<PagerDirector_lBean> dataList = new ArrayList<PagerDirector_lBean>();
        // A null deserialization result returns the empty list, the same as a response without
        // Rows.
        JournalListBean bean = fromJson(result, JournalListBean.class);
        if(bean!=null){
            int Count = bean.Count;//多少条文章
            ArrayList<JournalListBean.JournalBean> rowList = bean.Rows;
            if(rowList!=null){
                for(JournalListBean.JournalBean rowsBean:rowList){
                    // Each row's Cells must be non-null, because it is iterated directly.
                    ArrayList<JournalListBean.JournalInfo> infoList = rowsBean.Cells;
                    PagerDirector_lBean pagerDirectorBean = new PagerDirector_lBean();
                    // The row's own Type is copied before any cell is read, so a row whose Cells
                    // list is empty still yields a bean that carries its Type.
                    String type = rowsBean.Type;
                    pagerDirectorBean.setType(type);
                    for(JournalListBean.JournalInfo info:infoList){
                        if("Title".equals(info.Name)){
                            pagerDirectorBean.setTitle(info.Value);
                        }else if("Summary".equals(info.Name)){
                            pagerDirectorBean.setSummary(info.Value);
                        }else if("FileName".equals(info.Name)){
                            pagerDirectorBean.setFileName(info.Value);
                        }else if("Creator".equals(info.Name)){
                            pagerDirectorBean.setCreator(info.Value);
                        }else if("PublishDate".equals(info.Name)){
                            pagerDirectorBean.setPublishDate(info.Value);
                        }else if("SourceCode".equals(info.Name)){
                            // SourceCode is stripped; for example, "$ABCD#" becomes "ABCD". Id,
                            // further down, is copied unstripped in this parser.
                            pagerDirectorBean.setSourceCode(info.Value.replace("#", "").replace("$", ""));
                        }else if("PageRange".equals(info.Name)){
                            pagerDirectorBean.setPageRange(info.Value);
                        }else if("CitedTimes".equals(info.Name)){
							pagerDirectorBean.setCitedTimes(info.Value);
						}else if("Date".equals(info.Name)){
							pagerDirectorBean.setDate(info.Value);
						}else if("DownloadedTimes".equals(info.Name)){
							pagerDirectorBean.setDownloadedTimes(info.Value);
						}else if("ISSN".equals(info.Name)){
							pagerDirectorBean.setISSN(info.Value);
						}else if("KeyWords".equals(info.Name)){
							pagerDirectorBean.setKeyWords(info.Value);
						}else if("PageCount".equals(info.Name)){
							pagerDirectorBean.setPageCount(info.Value);
						}else if("Source".equals(info.Name)){
							pagerDirectorBean.setSource(info.Value);
						}else if("FileSize".equals(info.Name)){
							pagerDirectorBean.setFileSize(info.Value);
						}else if("Contributor".equals(info.Name)){
							pagerDirectorBean.setContributor(info.Value);
						}else if("YearIssue".equals(info.Name)){
							// YearIssue is also stripped, so a value such as "2015#03" is stored
							// as "201503".
							pagerDirectorBean.setYearIssue(info.Value.replace("#", "").replace("$", ""));
						}else if("Id".equals(info.Name)){
							pagerDirectorBean.setId(info.Value);
						}else if("CreatorCode".equals(info.Name)){
							pagerDirectorBean.setCreatorCode(info.Value);
						}else if("UpdateDate".equals(info.Name)){
							// UpdateDate has a branch only in this PagerDirector_lBean parser.
							// parseRecommned and parsePagerDirector_List have no such branch, so
							// the cell is dropped there.
							pagerDirectorBean.setUpdateDate(info.Value);
						}else if("IsPublishAhead".equals(info.Name)){
							pagerDirectorBean.setIsPublishAhead(info.Value);
						}else if("CoreJournal".equals(info.Name)){
							pagerDirectorBean.setCoreJournal(info.Value);
						}else if("JournalDbCodes".equals(info.Name)){
							pagerDirectorBean.setJournalDbCodes(info.Value);
						}else if("PhysicalTableName".equals(info.Name)){
							pagerDirectorBean.setPhysicalTableName(info.Value);
						}
                    }
                    // One bean per row, in Rows order, even when no cell matched.
                    dataList.add(pagerDirectorBean);
                }
            }
        }
        return dataList;
    }
    
    /**
     * Performs the same row-to-PagerDirector_lBean mapping as parse2PagerDirector_List, except
     * that it returns a concrete ArrayList and has no UpdateDate branch, so that field stays
     * unset.
     */
    public static ArrayList<PagerDirector_lBean> parseRecommned(String result){
    	ArrayList<PagerDirector_lBean> dataList = new ArrayList<PagerDirector_lBean>();
        // If fromJson returns null, the method returns the empty ArrayList, never null.
        JournalListBean bean = fromJson(result, JournalListBean.class);
        if(bean!=null){
            int Count = bean.Count;//多少条文章
            ArrayList<JournalListBean.JournalBean> rowList = bean.Rows;
            if(rowList!=null){
                for(JournalListBean.JournalBean rowsBean:rowList){
                    ArrayList<JournalListBean.JournalInfo> infoList = rowsBean.Cells;
                    PagerDirector_lBean pagerDirectorBean = new PagerDirector_lBean();
                    String type = rowsBean.Type;
                    // The row Type is set first, so it is present even when no cell matches.
                    pagerDirectorBean.setType(type);
                    for(JournalListBean.JournalInfo info:infoList){
                        if("Title".equals(info.Name)){
                            pagerDirectorBean.setTitle(info.Value);
                        }else if("Summary".equals(info.Name)){
                            pagerDirectorBean.setSummary(info.Value);
                        }else if("FileName".equals(info.Name)){
                            pagerDirectorBean.setFileName(info.Value);
                        }else if("Creator".equals(info.Name)){
                            pagerDirectorBean.setCreator(info.Value);
                        }else if("PublishDate".equals(info.Name)){
                            pagerDirectorBean.setPublishDate(info.Value);
                        }else if("SourceCode".equals(info.Name)){
                            // Same stripping rule as the other PagerDirector_lBean parsers: every
                            // '#' and '$' anywhere in the SourceCode value is removed.
                            pagerDirectorBean.setSourceCode(info.Value.replace("#", "").replace("$", ""));
                        }else if("PageRange".equals(info.Name)){
                            pagerDirectorBean.setPageRange(info.Value);
                        }else if("CitedTimes".equals(info.Name)){
							pagerDirectorBean.setCitedTimes(info.Value);
						}else if("Date".equals(info.Name)){
							pagerDirectorBean.setDate(info.Value);
						}else if("DownloadedTimes".equals(info.Name)){
							pagerDirectorBean.setDownloadedTimes(info.Value);
						}else if("ISSN".equals(info.Name)){
							pagerDirectorBean.setISSN(info.Value);
						}else if("KeyWords".equals(info.Name)){
							pagerDirectorBean.setKeyWords(info.Value);
						}else if("PageCount".equals(info.Name)){
							pagerDirectorBean.setPageCount(info.Value);
						}else if("Source".equals(info.Name)){
							pagerDirectorBean.setSource(info.Value);
						}else if("FileSize".equals(info.Name)){
							pagerDirectorBean.setFileSize(info.Value);
						}else if("Contributor".equals(info.Name)){
							pagerDirectorBean.setContributor(info.Value);
						}else if("YearIssue".equals(info.Name)){
							// YearIssue is stripped the same way, for example "2020$1" becomes
							// "20201".
							pagerDirectorBean.setYearIssue(info.Value.replace("#", "").replace("$", ""));
						}else if("Id".equals(info.Name)){
							pagerDirectorBean.setId(info.Value);
						}else if("CreatorCode".equals(info.Name)){
							pagerDirectorBean.setCreatorCode(info.Value);
						}else if("IsPublishAhead".equals(info.Name)){
							pagerDirectorBean.setIsPublishAhead(info.Value);
						}else if("CoreJournal".equals(info.Name)){
							pagerDirectorBean.setCoreJournal(info.Value);
						}else if("JournalDbCodes".equals(info.Name)){
							pagerDirectorBean.setJournalDbCodes(info.Value);
						}else if("PhysicalTableName".equals(info.Name)){
							pagerDirectorBean.setPhysicalTableName(info.Value);
						}
                    }
                    // Output order follows Rows, so a caller can match a result position to its
                    // row position.
                    dataList.add(pagerDirectorBean);
                }
            }
        }
        return dataList;
    }
    
    /**
     * Maps an already-deserialized JournalListBean to PagerDirector_lBean entries with the same
     * keys as parseRecommned. A caller that already holds the parsed object can call this and skip
     * fromJson.
     */
    public static List<PagerDirector_lBean> parsePagerDirector_List(JournalListBean bean){
    	List<PagerDirector_lBean> dataList = new ArrayList<PagerDirector_lBean>();
        // The argument is dereferenced without a null check, so callers must pass a non-null bean.
        // A null Rows field still yields an empty list.
        ArrayList<JournalListBean.JournalBean> rowList = bean.Rows;
        if(rowList!=null){
            for(JournalListBean.JournalBean rowsBean:rowList){
                // Each row's Cells must be non-null, because it is iterated directly.
                ArrayList<JournalListBean.JournalInfo> infoList = rowsBean.Cells;
                PagerDirector_lBean pagerDirectorBean = new PagerDirector_lBean();
                String type = rowsBean.Type;
                // The row-level Type is stored even when Cells holds no recognised names.
                pagerDirectorBean.setType(type);
                for(JournalListBean.JournalInfo info:infoList){
                    if("Title".equals(info.Name)){
                        pagerDirectorBean.setTitle(info.Value);
                    }else if("Summary".equals(info.Name)){
                        pagerDirectorBean.setSummary(info.Value);
                    }else if("FileName".equals(info.Name)){
                        pagerDirectorBean.setFileName(info.Value);
                    }else if("Creator".equals(info.Name)){
                        pagerDirectorBean.setCreator(info.Value);
                    }else if("PublishDate".equals(info.Name)){
                        pagerDirectorBean.setPublishDate(info.Value);
                    }else if("SourceCode".equals(info.Name)){
                        // Every '#' and '$' is removed from SourceCode; the same happens to
                        // YearIssue below.
                        pagerDirectorBean.setSourceCode(info.Value.replace("#", "").replace("$", ""));
                    }else if("PageRange".equals(info.Name)){
                        pagerDirectorBean.setPageRange(info.Value);
                    }else if("CitedTimes".equals(info.Name)){
						pagerDirectorBean.setCitedTimes(info.Value);
					}else if("Date".equals(info.Name)){
						pagerDirectorBean.setDate(info.Value);
					}else if("DownloadedTimes".equals(info.Name)){
						pagerDirectorBean.setDownloadedTimes(info.Value);
					}else if("ISSN".equals(info.Name)){
						pagerDirectorBean.setISSN(info.Value);
					}else if("KeyWords".equals(info.Name)){
						pagerDirectorBean.setKeyWords(info.Value);
					}else if("PageCount".equals(info.Name)){
						pagerDirectorBean.setPageCount(info.Value);
					}else if("Source".equals(info.Name)){
						pagerDirectorBean.setSource(info.Value);
					}else if("FileSize".equals(info.Name)){
						pagerDirectorBean.setFileSize(info.Value);
					}else if("Contributor".equals(info.Name)){
						pagerDirectorBean.setContributor(info.Value);
					}else if("YearIssue".equals(info.Name)){
						// For example, a YearIssue of "#2019#04" is stored as "201904".
						pagerDirectorBean.setYearIssue(info.Value.replace("#", "").replace("$", ""));
					}else if("Id".equals(info.Name)){
						pagerDirectorBean.setId(info.Value);
					}else if("CreatorCode".equals(info.Name)){
						pagerDirectorBean.setCreatorCode(info.Value);
					}else if("IsPublishAhead".equals(info.Name)){
						pagerDirectorBean.setIsPublishAhead(info.Value);
					}else if("CoreJournal".equals(info.Name)){
						pagerDirectorBean.setCoreJournal(info.Value);
					}else if("JournalDbCodes".equals(info.Name)){
						pagerDirectorBean.setJournalDbCodes(info.Value);
					}else if("PhysicalTableName".equals(info.Name)){
						pagerDirectorBean.setPhysicalTableName(info.Value);
					}
                }
                // Added once per row, so the list length matches Rows.
                dataList.add(pagerDirectorBean);
            }
        }
        return dataList;
    }
    //获取更新的次数
    public static NewsCountBean parseNewsCountBean(String result){
        // Reads only UPDATECOUNT cells into a single NewsCountBean. Every row and every cell is
        // scanned, and each match overwrites the field, so with two rows carrying 3 and 5 the
        // result holds 5.
        NewsCountBean newsCountBean = new NewsCountBean();
        // If deserialization fails, the new bean is returned untouched, with UPDATECOUNT at its
        // default.
        JournalListBean bean = fromJson(result, JournalListBean.class);
        if(bean!=null){
            int Count = bean.Count;//多少条
            ArrayList<JournalListBean.JournalBean> rowList = bean.Rows;
            // No Rows, or empty Rows, also leaves the default in place.
            if(rowList!=null){
                for(JournalListBean.JournalBean rowsBean:rowList){
                    // Each row's Cells must be non-null, because it is iterated directly.
                    ArrayList<JournalListBean.JournalInfo> infoList = rowsBean.Cells;
                    for(JournalListBean.JournalInfo info:infoList){
                        if("UPDATECOUNT".equals(info.Name)){
                            // The field is written directly rather than through a setter, and the
                            // value is copied without stripping.
                            newsCountBean.UPDATECOUNT = info.Value;
                        }
                    }
                }
            }
        }
        return newsCountBean;
    }

    /**
     * Fills one ForeignLiteratureBean from every row of the response and accepts upper-case cell
     * names for several fields, some next to mixed-case ones. All rows write into the same bean,
     * so a later row overwrites an earlier one field by field.
     */
    public static ForeignLiteratureBean parseForeignLiterature(String result){
        ForeignLiteratureBean foreignLiteratureBean = new ForeignLiteratureBean();
        JournalListBean bean = fromJson(result, JournalListBean.class);
        // A failed parse returns the freshly created bean with default fields.
        if(bean!=null){
            int Count = bean.Count;//多少条
            ArrayList<JournalListBean.JournalBean> rowList = bean.Rows;
            if(rowList!=null){
                for(JournalListBean.JournalBean rowsBean:rowList){
                    ArrayList<JournalListBean.JournalInfo> infoList = rowsBean.Cells;
                    String type = rowsBean.Type;
                    // Type is reassigned for each row, so after the loop it holds the Type of the
                    // last row.
                    foreignLiteratureBean.Type = type;
                    for(JournalListBean.JournalInfo info:infoList){
                        // Title and TITLE both target Title. If a row holds both, whichever comes
                        // later in Cells is kept.
                        if("Title".equals(info.Name)){
                            foreignLiteratureBean.Title = info.Value;
                        }else if("TITLE".equals(info.Name)){
                            foreignLiteratureBean.Title = info.Value;
                        }else if("Id".equals(info.Name)){
                            // Id and FILENAME are stripped; for example, "#X1$" is stored as "X1".
                            // Only the upper-case FILENAME is matched here, not FileName.
                            foreignLiteratureBean.Id = info.Value.replace("#", "").replace("$", "");
                        }else if("FILENAME".equals(info.Name)){
                            foreignLiteratureBean.FileName = info.Value.replace("#", "").replace("$", "");
                        }else if("FILESIZE".equals(info.Name)){
                            foreignLiteratureBean.FileSize = info.Value;
                        }else if("Summary".equals(info.Name)){
                            foreignLiteratureBean.Summary = info.Value;
                        }else if("Creator".equals(info.Name)){
                            foreignLiteratureBean.Creator = info.Value;
                        }else if("SourceCode".equals(info.Name)){
                            foreignLiteratureBean.SourceCode = info.Value;
                        }else if("Date".equals(info.Name)){
                            foreignLiteratureBean.Date = info.Value;
                        }else if("ISSN".equals(info.Name)){
                            foreignLiteratureBean.ISSN = info.Value;
                        }else if("KEYWORD_ORI".equals(info.Name)){
                            // KEYWORD_ORI fills KeyWords and V_SOURCE fills Source. This parser
                            // has no branch for cells named KeyWords or Source.
                            foreignLiteratureBean.KeyWords = info.Value;
                        }else if("V_SOURCE".equals(info.Name)){
                            foreignLiteratureBean.Source = info.Value;
                        }else if("Contributor".equals(info.Name)){
                            foreignLiteratureBean.Contributor = info.Value;
                        }else if("UpdateDate".equals(info.Name)){
                            foreignLiteratureBean.UpdateDate = info.Value;
                        }else if("ABS_LINK".equals(info.Name)){
                            foreignLiteratureBean.ABS_LINK = info.Value;
                        }else if("DOI".equals(info.Name)){
                            foreignLiteratureBean.DOI = info.Value;
                        }else if("PhysicalTableName".equals(info.Name)){
                            foreignLiteratureBean.PhysicalTableName = info.Value;
                        }else if("TableName".equals(info.Name)){
                            foreignLiteratureBean.TableName = info.Value;
                        }else if("HIGHTLIGHT".equals(info.Name)){
                            // The key is matched exactly as spelled, HIGHTLIGHT, and fills
                            // Highlights. A cell under any other spelling is ignored.
                            foreignLiteratureBean.Highlights = info.Value;
                        }else if("DOWN_LINK".equals(info.Name)){
                            foreignLiteratureBean.DOWN_LINK = info.Value;
                        }else if("AUTHOR".equals(info.Name)){
                        	// AUTHOR shares the Creator field with the Creator cell, and PUB_DATE
                        	// shares Date with the Date cell. For each pair, the later cell in the
                        	// row wins.
                        	foreignLiteratureBean.Creator = info.Value;
                        }else if("VOLUME".equals(info.Name)){
                        	foreignLiteratureBean.volum = info.Value;
                        }else if("PUB_DATE".equals(info.Name)){
                        	foreignLiteratureBean.Date = info.Value;
                        }else if("YEAR".equals(info.Name)){
                        	// YEAR and Year both set year, and again the later one in the row
                        	// wins.
                        	foreignLiteratureBean.year = info.Value;
                        }else if("Year".equals(info.Name)){
                        	foreignLiteratureBean.year = info.Value;
                        }else if("AUTHOR_EMAIL_ORI".equals(info.Name)){
                        	foreignLiteratureBean.email = info.Value;
                        }else if("DOC_TYPE".equals(info.Name)){
                        	foreignLiteratureBean.DOC_TYPE = info.Value;
                        }else if("Language".equals(info.Name)){
                        	foreignLiteratureBean.Language = info.Value;
                        }else if("JOURNAL".equals(info.Name)){
                        	foreignLiteratureBean.journal = info.Value;
                        }else if("ISSUE".equals(info.Name)){
                        	foreignLiteratureBean.issue = info.Value;
                        }else if("PAGES".equals(info.Name)){
                        	foreignLiteratureBean.pages = info.Value;
                        }
                    }
                }
            }
        }
        // Returned even when nothing matched, so callers get a bean with default fields rather
        // than null.
        return foreignLiteratureBean;
    }

    /**
     * Maps each row of a pre-parsed JournalListBean to its own ForeignLiteratureBean using
     * mixed-case keys only. parseForeignLiterature, by contrast, merges all rows into one bean and
     * also reads upper-case keys.
     */
    public static ArrayList<ForeignLiteratureBean> parseForeignLiteratureBeanList(JournalListBean bean){
        ArrayList<ForeignLiteratureBean> dataList = new ArrayList<ForeignLiteratureBean>();
        // The bean must be non-null. A null Rows field yields an empty list.
        ArrayList<JournalListBean.JournalBean> rowList = bean.Rows;
        if(rowList!=null){
            for(JournalListBean.JournalBean rowsBean:rowList){
                // Each row's Cells must be non-null, because it is iterated directly.
                ArrayList<JournalListBean.JournalInfo> infoList = rowsBean.Cells;
                ForeignLiteratureBean foreignLiteratureBean = new ForeignLiteratureBean();
                String type = rowsBean.Type;
                // The row Type is set first and so survives even when no cell matches.
                foreignLiteratureBean.Type = type;
                for(JournalListBean.JournalInfo info:infoList){
                    if("Title".equals(info.Name)){
                        foreignLiteratureBean.Title = info.Value;
                    }else if("Id".equals(info.Name)){
                        // Id and FileName have '#' and '$' removed; the other fields are copied
                        // unchanged.
                        foreignLiteratureBean.Id = info.Value.replace("#", "").replace("$", "");
                    }else if("FileName".equals(info.Name)){
                        foreignLiteratureBean.FileName = info.Value.replace("#", "").replace("$", "");
                    }else if("Summary".equals(info.Name)){
                        foreignLiteratureBean.Summary = info.Value;
                    }else if("Creator".equals(info.Name)){
                        foreignLiteratureBean.Creator = info.Value;
                    }else if("SourceCode".equals(info.Name)){
                        foreignLiteratureBean.SourceCode = info.Value;
                    }else if("Date".equals(info.Name)){
                        foreignLiteratureBean.Date = info.Value;
                    }else if("ISSN".equals(info.Name)){
                        foreignLiteratureBean.ISSN = info.Value;
                    }else if("KeyWords".equals(info.Name)){
                        foreignLiteratureBean.KeyWords = info.Value;
                    }else if("Source".equals(info.Name)){
                        foreignLiteratureBean.Source = info.Value;
                    }else if("Contributor".equals(info.Name)){
                        foreignLiteratureBean.Contributor = info.Value;
                    }else if("UpdateDate".equals(info.Name)){
                        foreignLiteratureBean.UpdateDate = info.Value;
                    }else if("ABS_LINK".equals(info.Name)){
                        foreignLiteratureBean.ABS_LINK = info.Value;
                    }else if("DOI".equals(info.Name)){
                        foreignLiteratureBean.DOI = info.Value;
                    }else if("PhysicalTableName".equals(info.Name)){
                        foreignLiteratureBean.PhysicalTableName = info.Value;
                    }
                }
                // One entry per row, in Rows order.
                dataList.add(foreignLiteratureBean);
            }
        }
        return dataList;
    }

    /**
     * Fills one Almanacs_DetaliBean from the rows of the response. It takes Type and Id from the
     * row itself and fourteen named cells from its Cells.
     */
    public static Almanacs_DetaliBean parseAlmanacs_Detail(String result){
        Almanacs_DetaliBean almanacsDetaliBean = new Almanacs_DetaliBean();
        JournalListBean bean = fromJson(result, JournalListBean.class);
        // A failed parse returns the bean with its default fields.
        if(bean!=null){
            int Count = bean.Count;//多少条文章
            ArrayList<JournalListBean.JournalBean> rowList = bean.Rows;
            if(rowList!=null){
                for(JournalListBean.JournalBean rowsBean:rowList){
                    ArrayList<JournalListBean.JournalInfo> infoList = rowsBean.Cells;
                    String type = rowsBean.Type;
                    almanacsDetaliBean.Type = type;
                    // The row Id must be non-null, because replace is called on it directly. After
                    // stripping, "#A1$" becomes "A1".
                    String id = rowsBean.Id;
                    almanacsDetaliBean.Id = id.replace("#", "").replace("$", "");
                    // Fields are overwritten row by row, so with several rows the bean holds the
                    // last value seen for each field. A field that only an earlier row supplied
                    // keeps that earlier value.
                    for(JournalListBean.JournalInfo info:infoList){
                        if("Date".equals(info.Name)){
                            almanacsDetaliBean.Date = info.Value;
                        }else if("Title".equals(info.Name)){
                            almanacsDetaliBean.Title = info.Value;
                        }else if("Subject".equals(info.Name)){
                            almanacsDetaliBean.Subject = info.Value;
                        }else if("Creator".equals(info.Name)){
                            almanacsDetaliBean.Creator = info.Value;
                        }else if("Contributor".equals(info.Name)){
                            almanacsDetaliBean.Contributor = info.Value;
                        }else if("Source".equals(info.Name)){
                            almanacsDetaliBean.Source = info.Value;
                        }else if("TableName".equals(info.Name)){
                            almanacsDetaliBean.TableName = info.Value;
                        }else if("FileName".equals(info.Name)){
                            // FileName is the only cell value stripped in this parser.
                            almanacsDetaliBean.FileName = info.Value.replace("#", "").replace("$", "");
                        }else if("FileSize".equals(info.Name)){
                            almanacsDetaliBean.FileSize = info.Value;
                        }else if("Summary".equals(info.Name)){
                            almanacsDetaliBean.Summary = info.Value;
                        }else if("DownloadedTimes".equals(info.Name)){
                            almanacsDetaliBean.DownloadedTimes = info.Value;
                        }else if("CitedTimes".equals(info.Name)){
                            almanacsDetaliBean.CitedTimes = info.Value;
                        }else if("KeyWords".equals(info.Name)){
                            almanacsDetaliBean.KeyWords = info.Value;
                        }else if("SourceCode".equals(info.Name)){
                            almanacsDetaliBean.SourceCode = info.Value;
                        }
                    }
                }
            }
        }
        // Never null: the bean created at the start is returned.
        return almanacsDetaliBean;
    }

	/**
	 * Turns each row of a pre-parsed bean into a PatentBean holding the row Type plus the Title,
	 * Creator, Source and Id cells.
	 */
	public static ArrayList<PatentBean> parseInventorPatent(JournalListBean bean){
	   ArrayList<PatentBean> listArr = new ArrayList<PatentBean>();
	   // The bean must be non-null. A null Rows field gives an empty list.
	   ArrayList<JournalListBean.JournalBean> list = bean.Rows;
	    if(list!=null){
	        for(JournalListBean.JournalBean rows:list){
	          ArrayList<JournalListBean.JournalInfo> rowsList = rows.Cells;
	          PatentBean pb = new PatentBean();
	          pb.type = rows.Type;
	          // A row whose Cells is null is skipped entirely and not added, so the list can be
	          // shorter than Rows.
	          if(rowsList!=null){
	                for(JournalListBean.JournalInfo info:rowsList){
	                    if("Title".equals(info.Name)){
	                        pb.tittle = info.Value;
	                    }else if("Creator".equals(info.Name)){
	                        pb.creator = info.Value;
	                    }else if("Source".equals(info.Name)){
	                        pb.source = info.Value;
	                    }else if("Id".equals(info.Name)){
	                        // The Id cell is copied as received, with no '#' or '$' removal.
	                        // parsePatentBean, by contrast, strips the row Id.
	                        pb.id = info.Value;
	                    }
	                }
	                // The add sits inside the null check. A row with a non-null but empty Cells
	                // list is still added, carrying only its type.
	                listArr.add(pb);
	            }
	        }
	    }
	    return listArr;
	}
	
	/**
	 * Applies the same mapping and the same handling of null Cells as parseInventorPatent,
	 * producing PatentBean entries with type, Title, Creator, Source and Id.
	 */
	public static ArrayList<PatentBean> parseOrgPatent(JournalListBean bean){
	   ArrayList<PatentBean> listArr = new ArrayList<PatentBean>();
	   // The bean must be non-null, because Rows is read directly.
	   ArrayList<JournalListBean.JournalBean> list = bean.Rows;
	    if(list!=null){
	        for(JournalListBean.JournalBean rows:list){
	          ArrayList<JournalListBean.JournalInfo> rowsList = rows.Cells;
	          PatentBean pb = new PatentBean();
	          pb.type = rows.Type;
	          // A null Cells list skips the row; an empty list still adds a bean that carries only
	          // its type.
	          if(rowsList!=null){
	                for(JournalListBean.JournalInfo info:rowsList){
	                    if("Title".equals(info.Name)){
	                        pb.tittle = info.Value;
	                    }else if("Creator".equals(info.Name)){
	                        pb.creator = info.Value;
	                    }else if("Source".equals(info.Name)){
	                        pb.source = info.Value;
	                    }else if("Id".equals(info.Name)){
	                        pb.id = info.Value;
	                    }
	                }
	                // The list can end up shorter than Rows when rows are skipped.
	                listArr.add(pb);
	            }
	        }
	    }
	    return listArr;
	}

    /**
     * Maps each row of a pre-parsed JournalListBean to a LiteratureSimilarBean. It takes Type and
     * the stripped Id from the row, then eight named cells.
     */
    public static ArrayList<LiteratureSimilarBean> parseLiteratureSimilarList(JournalListBean bean){
        ArrayList<LiteratureSimilarBean> dataList = new ArrayList<LiteratureSimilarBean>();
        // The bean must be non-null. A null Rows field gives an empty list.
        ArrayList<JournalListBean.JournalBean> rowList = bean.Rows;
        if(rowList!=null){
            for(JournalListBean.JournalBean rowsBean:rowList){
                ArrayList<JournalListBean.JournalInfo> infoList = rowsBean.Cells;
                LiteratureSimilarBean literatureSimilarBean = new LiteratureSimilarBean();
                String type = rowsBean.Type;
                literatureSimilarBean.Type = type;
                // The row Id must be non-null. '#' and '$' are removed, so "$K9#" becomes "K9".
                String id = rowsBean.Id;
                literatureSimilarBean.Id = id.replace("#", "").replace("$", "");
                // Each row's Cells must be non-null, because it is iterated directly.
                for(JournalListBean.JournalInfo info:infoList){
                    if("Date".equals(info.Name)){
                        literatureSimilarBean.Date = info.Value;
                    }else if("Title".equals(info.Name)){
                        literatureSimilarBean.Title = info.Value;
                    }else if("Creator".equals(info.Name)){
                        literatureSimilarBean.Creator = info.Value;
                    }else if("Contributor".equals(info.Name)){
                        literatureSimilarBean.Contributor = info.Value;
                    }else if("Source".equals(info.Name)){
                        literatureSimilarBean.Source = info.Value;
                    }else if("TableName".equals(info.Name)){
                        literatureSimilarBean.TableName = info.Value;
                    }else if("FileName".equals(info.Name)){
                        // FileName is stripped the same way; the other values are copied as
                        // received.
                        literatureSimilarBean.FileName = info.Value.replace("#", "").replace("$", "");
                    }else if("Summary".equals(info.Name)){
                        literatureSimilarBean.Summary = info.Value;
                    }
                }
                // One bean per row, added whether or not any cell matched.
                dataList.add(literatureSimilarBean);
            }
        }
        return dataList;
    }


    /**
     * Fills a single NewsPaper_DetailBean from all rows: first the row Type and stripped row Id,
     * then sixteen named cells. A later row overwrites the values of an earlier one.
     */
    public static NewsPaper_DetailBean parseNewsPaper_Detail(String result){
        NewsPaper_DetailBean newsPaperDetailBean = new NewsPaper_DetailBean();
        JournalListBean bean = fromJson(result, JournalListBean.class);
        // A failed parse leaves the bean at its defaults.
        if(bean!=null){
            int Count = bean.Count;//多少条文章
            ArrayList<JournalListBean.JournalBean> rowList = bean.Rows;
            if(rowList!=null){
                for(JournalListBean.JournalBean rowsBean:rowList){
                    ArrayList<JournalListBean.JournalInfo> infoList = rowsBean.Cells;
                    String type = rowsBean.Type;
                    newsPaperDetailBean.Type = type;
                    String id = rowsBean.Id;
                    // Precondition: each row needs a non-null Id, because replace runs on it
                    // unconditionally.
                    newsPaperDetailBean.Id = id.replace("#", "").replace("$", "");
                    for(JournalListBean.JournalInfo info:infoList){
                        if("FileName".equals(info.Name)){
                            // FileName is the only cell value stripped of '#' and '$'.
                            newsPaperDetailBean.FileName = info.Value.replace("#", "").replace("$", "");
                        }else if("FileSize".equals(info.Name)){
                            newsPaperDetailBean.FileSize = info.Value;
                        }else if("PageCount".equals(info.Name)){
                            newsPaperDetailBean.PageCount = info.Value;
                        }else if("UpdateDate".equals(info.Name)){
                            newsPaperDetailBean.UpdateDate = info.Value;
                        }else if("Date".equals(info.Name)){
                            newsPaperDetailBean.Date = info.Value;
                        }else if("Title".equals(info.Name)){
                            newsPaperDetailBean.Title = info.Value;
                        }else if("Subject".equals(info.Name)){
                            newsPaperDetailBean.Subject = info.Value;
                        }else if("Creator".equals(info.Name)){
                            newsPaperDetailBean.Creator = info.Value;
                        }else if("Contributor".equals(info.Name)){
                            newsPaperDetailBean.Contributor = info.Value;
                        }else if("Source".equals(info.Name)){
                            newsPaperDetailBean.Source = info.Value;
                        }else if("SourceCode".equals(info.Name)){
                            newsPaperDetailBean.SourceCode = info.Value;
                        }else if("TableName".equals(info.Name)){
                            newsPaperDetailBean.TableName = info.Value;
                        }else if("Summary".equals(info.Name)){
                            newsPaperDetailBean.Summary = info.Value;
                        }else if("DownloadedTimes".equals(info.Name)){
                            newsPaperDetailBean.DownloadedTimes = info.Value;
                        }else if("CitedTimes".equals(info.Name)){
                            newsPaperDetailBean.CitedTimes = info.Value;
                        }else if("KeyWords".equals(info.Name)){
                            newsPaperDetailBean.KeyWords = info.Value;
                        }
                    }
                }
            }
        }
        // Returned even when Rows is empty, with only default values.
        return newsPaperDetailBean;
    }

    /**
     * Same shape as parseNewsPaper_Detail with the same sixteen cell names, writing into a
     * Conference_DetailBean. Rows overwrite one another, so the last row's values win field by
     * field.
     */
    public static Conference_DetailBean parseConference_Detail(String result){
    	Conference_DetailBean conferenceDetailBean = new Conference_DetailBean();
        JournalListBean bean = fromJson(result, JournalListBean.class);
        // A null parse result returns the empty bean.
        if(bean!=null){
            int Count = bean.Count;//多少条文章
            ArrayList<JournalListBean.JournalBean> rowList = bean.Rows;
            if(rowList!=null){
                for(JournalListBean.JournalBean rowsBean:rowList){
                    ArrayList<JournalListBean.JournalInfo> infoList = rowsBean.Cells;
                    String type = rowsBean.Type;
                    conferenceDetailBean.Type = type;
                    String id = rowsBean.Id;
                    // The row Id must be non-null. For example, "#C5$" is stored as "C5".
                    conferenceDetailBean.Id = id.replace("#", "").replace("$", "");
                    for(JournalListBean.JournalInfo info:infoList){
                        if("FileName".equals(info.Name)){
                            // Only FileName among the cells is stripped.
                            conferenceDetailBean.FileName = info.Value.replace("#", "").replace("$", "");
                        }else if("FileSize".equals(info.Name)){
                            conferenceDetailBean.FileSize = info.Value;
                        }else if("PageCount".equals(info.Name)){
                            conferenceDetailBean.PageCount = info.Value;
                        }else if("UpdateDate".equals(info.Name)){
                            conferenceDetailBean.UpdateDate = info.Value;
                        }else if("Date".equals(info.Name)){
                            conferenceDetailBean.Date = info.Value;
                        }else if("Title".equals(info.Name)){
                            conferenceDetailBean.Title = info.Value;
                        }else if("Subject".equals(info.Name)){
                            conferenceDetailBean.Subject = info.Value;
                        }else if("Creator".equals(info.Name)){
                            conferenceDetailBean.Creator = info.Value;
                        }else if("Contributor".equals(info.Name)){
                            conferenceDetailBean.Contributor = info.Value;
                        }else if("Source".equals(info.Name)){
                            conferenceDetailBean.Source = info.Value;
                        }else if("SourceCode".equals(info.Name)){
                            conferenceDetailBean.SourceCode = info.Value;
                        }else if("TableName".equals(info.Name)){
                            conferenceDetailBean.TableName = info.Value;
                        }else if("Summary".equals(info.Name)){
                            conferenceDetailBean.Summary = info.Value;
                        }else if("DownloadedTimes".equals(info.Name)){
                            conferenceDetailBean.DownloadedTimes = info.Value;
                        }else if("CitedTimes".equals(info.Name)){
                            conferenceDetailBean.CitedTimes = info.Value;
                        }else if("KeyWords".equals(info.Name)){
                            conferenceDetailBean.KeyWords = info.Value;
                        }
                    }
                }
            }
        }
        // Never null.
        return conferenceDetailBean;
    }

    /**
     * Builds one BoShuoBean from all rows, reading upper-case keys such as DM, NAME and PROVINCE
     * next to mixed-case ones such as Website and DocCount.
     */
    public static BoShuoBean parseBoShuo(String result){
        BoShuoBean boShuoBean = new BoShuoBean();
        JournalListBean bean = fromJson(result, JournalListBean.class);
        // A failed parse returns the bean untouched.
        if(bean!=null){
            int Count = bean.Count;//多少条文章
            ArrayList<JournalListBean.JournalBean> rowList = bean.Rows;
            if(rowList!=null){
                for(JournalListBean.JournalBean rowsBean:rowList){
                    ArrayList<JournalListBean.JournalInfo> infoList = rowsBean.Cells;
                    String type = rowsBean.Type;
                    boShuoBean.Type = type;
                    String id = rowsBean.Id;
                    // The row Id must be non-null and is stripped before the cells are read.
                    boShuoBean.Id = id.replace("#", "").replace("$", "");
                    for(JournalListBean.JournalInfo info:infoList){
                        if("DM".equals(info.Name)){
                            boShuoBean.DM = info.Value;
                        }else if("NAME".equals(info.Name)){
                            // NAME is stripped of '#' and '$'; for example, "#Name$" becomes
                            // "Name".
                            boShuoBean.NAME = info.Value.replace("#", "").replace("$", "");
                        }else if("CY_NAME".equals(info.Name)){
                            boShuoBean.CY_NAME = info.Value;
                        }else if("PROVINCE".equals(info.Name)){
                            boShuoBean.PROVINCE = info.Value;
                        }else if("Website".equals(info.Name)){
                            boShuoBean.Website = info.Value;
                        }else if("DocCount".equals(info.Name)){
                            boShuoBean.DocCount = info.Value;
                        }else if("CitedTimes".equals(info.Name)){
                            boShuoBean.CitedTimes = info.Value;
                        }else if("DownloadedTimes".equals(info.Name)){
                            boShuoBean.DownloadedTimes = info.Value;
                        }else if("NAME_CODE".equals(info.Name)){
                            boShuoBean.NAME_CODE = info.Value;
                        }else if("StatisticalRange".equals(info.Name)){
                            // StatisticalRange is stripped too. The remaining values, LOGO
                            // included, are stored unchanged.
                            boShuoBean.StatisticalRange = info.Value.replace("#", "").replace("$", "");
                        }else if("LOGO".equals(info.Name)){
                            boShuoBean.LOGO = info.Value;
                        }
                    }
                }
            }
        }
        // With several rows, the fields reflect the last row that supplied each one.
        return boShuoBean;
    }

    /**
     * Applies the same mapping as parseConference_Detail plus a Tutor cell, writing into a
     * BoShuo_DetailBean. The row Type and stripped row Id are set first.
     */
    public static BoShuo_DetailBean parseBoShuo_Detail(String result){
        BoShuo_DetailBean boShuoDetailBean = new BoShuo_DetailBean();
        JournalListBean bean = fromJson(result, JournalListBean.class);
        // A null parse result leaves the bean at its defaults.
        if(bean!=null){
            int Count = bean.Count;//多少条文章
            ArrayList<JournalListBean.JournalBean> rowList = bean.Rows;
            if(rowList!=null){
                for(JournalListBean.JournalBean rowsBean:rowList){
                    ArrayList<JournalListBean.JournalInfo> infoList = rowsBean.Cells;
                    String type = rowsBean.Type;
                    boShuoDetailBean.Type = type;
                    String id = rowsBean.Id;
                    // The row Id must be non-null, because replace is called on it directly.
                    boShuoDetailBean.Id = id.replace("#", "").replace("$", "");
                    for(JournalListBean.JournalInfo info:infoList){
                        if("FileName".equals(info.Name)){
                            // FileName is the only stripped cell value.
                            boShuoDetailBean.FileName = info.Value.replace("#", "").replace("$", "");
                        }else if("FileSize".equals(info.Name)){
                            boShuoDetailBean.FileSize = info.Value;
                        }else if("PageCount".equals(info.Name)){
                            boShuoDetailBean.PageCount = info.Value;
                        }else if("UpdateDate".equals(info.Name)){
                            boShuoDetailBean.UpdateDate = info.Value;
                        }else if("Date".equals(info.Name)){
                            boShuoDetailBean.Date = info.Value;
                        }else if("Title".equals(info.Name)){
                            boShuoDetailBean.Title = info.Value;
                        }else if("Subject".equals(info.Name)){
                            boShuoDetailBean.Subject = info.Value;
                        }else if("Creator".equals(info.Name)){
                            boShuoDetailBean.Creator = info.Value;
                        }else if("Contributor".equals(info.Name)){
                            boShuoDetailBean.Contributor = info.Value;
                        }else if("Source".equals(info.Name)){
                            boShuoDetailBean.Source = info.Value;
                        }else if("SourceCode".equals(info.Name)){
                            boShuoDetailBean.SourceCode = info.Value;
                        }else if("TableName".equals(info.Name)){
                            boShuoDetailBean.TableName = info.Value;
                        }else if("Summary".equals(info.Name)){
                            boShuoDetailBean.Summary = info.Value;
                        }else if("DownloadedTimes".equals(info.Name)){
                            boShuoDetailBean.DownloadedTimes = info.Value;
                        }else if("CitedTimes".equals(info.Name)){
                            boShuoDetailBean.CitedTimes = info.Value;
                        }else if("KeyWords".equals(info.Name)){
                            boShuoDetailBean.KeyWords = info.Value;
                        }else if("Tutor".equals(info.Name)){
                            // Tutor is the only key this parser reads beyond the shared set used
                            // by parseConference_Detail.
                            boShuoDetailBean.Tutor = info.Value;
                        }
                    }
                }
            }
        }
        // Never null.
        return boShuoDetailBean;
    }

    /**
     * Fills one Journal_DetailBean, adding cells such as YearIssue, ISSN, CreatorCode,
     * IsPublishAhead, CoreJournal and JournalDbCodes to the shared detail keys. There is no
     * TableName branch here.
     */
    public static Journal_DetailBean parseJournal_Detail(String result){
        Journal_DetailBean journalDetailBean = new Journal_DetailBean();
        JournalListBean bean = fromJson(result, JournalListBean.class);
        // A failed parse returns the bean with default fields.
        if(bean!=null){
            int Count = bean.Count;//多少条文章
            ArrayList<JournalListBean.JournalBean> rowList = bean.Rows;
            if(rowList!=null){
                for(JournalListBean.JournalBean rowsBean:rowList){
                    ArrayList<JournalListBean.JournalInfo> infoList = rowsBean.Cells;
                    String type = rowsBean.Type;
                    journalDetailBean.Type = type;
                    String id = rowsBean.Id;
                    // The row Id must be non-null and has '#' and '$' removed.
                    journalDetailBean.Id = id.replace("#", "").replace("$", "");
                    for(JournalListBean.JournalInfo info:infoList){
                        if("FileName".equals(info.Name)){
                            // FileName is stripped the same way.
                            journalDetailBean.FileName = info.Value.replace("#", "").replace("$", "");
                        }else if("FileSize".equals(info.Name)){
                            journalDetailBean.FileSize = info.Value;
                        }else if("PageCount".equals(info.Name)){
                            journalDetailBean.PageCount = info.Value;
                        }else if("UpdateDate".equals(info.Name)){
                            journalDetailBean.UpdateDate = info.Value;
                        }else if("Date".equals(info.Name)){
                            journalDetailBean.Date = info.Value;
                        }else if("Title".equals(info.Name)){
                            journalDetailBean.Title = info.Value;
                        }else if("Subject".equals(info.Name)){
                            journalDetailBean.Subject = info.Value;
                        }else if("Creator".equals(info.Name)){
                            journalDetailBean.Creator = info.Value;
                        }else if("Contributor".equals(info.Name)){
                            journalDetailBean.Contributor = info.Value;
                        }else if("Source".equals(info.Name)){
                            journalDetailBean.Source = info.Value;
                        }else if("SourceCode".equals(info.Name)){
                            journalDetailBean.SourceCode = info.Value;
                        }else if("YearIssue".equals(info.Name)){
                            // YearIssue is stored unstripped here, unlike the PagerDirector_lBean
                            // parsers, which remove '#' and '$' from it.
                            journalDetailBean.YearIssue = info.Value;
                        }else if("Summary".equals(info.Name)){
                            journalDetailBean.Summary = info.Value;
                        }else if("DownloadedTimes".equals(info.Name)){
                            journalDetailBean.DownloadedTimes = info.Value;
                        }else if("CitedTimes".equals(info.Name)){
                            journalDetailBean.CitedTimes = info.Value;
                        }else if("KeyWords".equals(info.Name)){
                            journalDetailBean.KeyWords = info.Value;
                        }else if("ISSN".equals(info.Name)){
                            journalDetailBean.ISSN = info.Value;
                        }else if("CreatorCode".equals(info.Name)){
                            journalDetailBean.CreatorCode = info.Value;
                        }else if("IsPublishAhead".equals(info.Name)){
                            journalDetailBean.IsPublishAhead = info.Value;
                        }else if("CoreJournal".equals(info.Name)){
                            journalDetailBean.CoreJournal = info.Value;
                        }else if("JournalDbCodes".equals(info.Name)){
                            journalDetailBean.JournalDbCodes = info.Value;
                        }
                    }
                }
            }
        }
        // With multiple rows, each field holds the last value any row gave it.
        return journalDetailBean;
    }

    /**
     * Deserializes into BiaoZhun_SimilarBean instead of JournalListBean and returns one
     * BiaoZhun_DetailBean per row. Unlike the single-bean detail parsers, its rows therefore never
     * overwrite one another.
     */
    public static ArrayList<BiaoZhun_DetailBean> parseBaoZhun_Detail(String result){
        ArrayList<BiaoZhun_DetailBean> dataList = new ArrayList<BiaoZhun_DetailBean>();
        // Rows here are BiaoZhun_SimilarBean.SimilarBean, and their cells are
        // BiaoZhun_SimilarBean.Bean, but the Name and Value matching works as in the other
        // parsers.
        BiaoZhun_SimilarBean bean = fromJson(result, BiaoZhun_SimilarBean.class);
        if(bean!=null){
            int Count = bean.Count;//多少条文章
            ArrayList<BiaoZhun_SimilarBean.SimilarBean> rowList = bean.Rows;
            if(rowList!=null){
                for(BiaoZhun_SimilarBean.SimilarBean rowsBean:rowList){
                    // Created inside the loop, so each row gets its own bean.
                    BiaoZhun_DetailBean boZhunDetailBean = new BiaoZhun_DetailBean();
                    ArrayList<BiaoZhun_SimilarBean.Bean> infoList = rowsBean.Cells;
                    String type = rowsBean.Type;
                    boZhunDetailBean.Type = type;
                    String id = rowsBean.Id;
                    // The row Id is stripped first. If Cells also holds an Id cell, that later
                    // assignment replaces it with the raw cell value: a row Id of "#7$" becomes
                    // "7", then an Id cell of "#7$" sets it back to "#7$".
                    boZhunDetailBean.Id = id.replace("#", "").replace("$", "");
                    for(BiaoZhun_SimilarBean.Bean info:infoList){
                        if("Id".equals(info.Name)){
                            boZhunDetailBean.Id = info.Value;
                        }else if("Date".equals(info.Name)){
                            boZhunDetailBean.Date = info.Value;
                        }else if("Title".equals(info.Name)){
                            boZhunDetailBean.Title = info.Value;
                        }else if("Creator".equals(info.Name)){
                            boZhunDetailBean.Creator = info.Value;
                        }else if("Contributor".equals(info.Name)){
                            boZhunDetailBean.Contributor = info.Value;
                        }else if("Source".equals(info.Name)){
                            boZhunDetailBean.Source = info.Value;
                        }else if("TableName".equals(info.Name)){
                            boZhunDetailBean.Subject = info.Value;
                        }else if("FileName".equals(info.Name)){
                            // FileName is stored unstripped in this parser.
                            boZhunDetailBean.FileName = info.Value;
                        }else if("Summary".equals(info.Name)){
                            boZhunDetailBean.Summary = info.Value;
                        }
                    }
                    // One bean per row, so the list length equals the number of rows.
                    dataList.add(boZhunDetailBean);
                }
            }
        }
        return dataList;
    }

    /**
     * Uses the same row mapping as parseBaoZhun_Detail, producing ChengGuo_DetailBean entries.
     * Each bean also carries the response's total Count.
     */
    public static ArrayList<ChengGuo_DetailBean> parseChengGuo_Detail(String result){
        ArrayList<ChengGuo_DetailBean> dataList = new ArrayList<ChengGuo_DetailBean>();
        BiaoZhun_SimilarBean bean = fromJson(result, BiaoZhun_SimilarBean.class);
        if(bean!=null){
            // Count is used further down: it is copied onto every bean the loop produces.
            int Count = bean.Count;//多少条文章
            ArrayList<BiaoZhun_SimilarBean.SimilarBean> rowList = bean.Rows;
            if(rowList!=null){
                for(BiaoZhun_SimilarBean.SimilarBean rowsBean:rowList){
                    ChengGuo_DetailBean chengGuoDetailBean = new ChengGuo_DetailBean();
                    ArrayList<BiaoZhun_SimilarBean.Bean> infoList = rowsBean.Cells;
                    String type = rowsBean.Type;
                    chengGuoDetailBean.Type = type;
                    String id = rowsBean.Id;
                    // An Id cell, if present, overrides this stripped row Id with the raw cell
                    // value, as in parseBaoZhun_Detail.
                    chengGuoDetailBean.Id = id.replace("#", "").replace("$", "");
                    for(BiaoZhun_SimilarBean.Bean info:infoList){
                        if("Id".equals(info.Name)){
                            chengGuoDetailBean.Id = info.Value;
                        }else if("Date".equals(info.Name)){
                            chengGuoDetailBean.Date = info.Value;
                        }else if("Title".equals(info.Name)){
                            chengGuoDetailBean.Title = info.Value;
                        }else if("Creator".equals(info.Name)){
                            chengGuoDetailBean.Creator = info.Value;
                        }else if("Contributor".equals(info.Name)){
                            chengGuoDetailBean.Contributor = info.Value;
                        }else if("Source".equals(info.Name)){
                            chengGuoDetailBean.Source = info.Value;
                        }else if("TableName".equals(info.Name)){
                            chengGuoDetailBean.Subject = info.Value;
                        }else if("FileName".equals(info.Name)){
                            chengGuoDetailBean.FileName = info.Value;
                        }else if("Summary".equals(info.Name)){
                            chengGuoDetailBean.Summary = info.Value;
                        }
                    }
                    // Every bean gets the same total. A response with Count 37 and ten Rows yields
                    // ten beans, each with Count 37, not 1 through 10.
                    chengGuoDetailBean.Count = Count;
                    dataList.add(chengGuoDetailBean);
                }
            }
        }
        // Empty when parsing fails or Rows is null.
        return dataList;
    }

	//专利处理
	public static PatentBean parsePatentBean(String result){
	    // Fills one PatentBean from all rows. It sets the row Type and stripped row Id, then maps
	    // named cells onto the bean's lower-case fields, such as applyDate, openDate and inventor.
	    PatentBean patentBean = new PatentBean();
	    // A null result from fromJson returns the bean with defaults.
	    JournalListBean bean = fromJson(result, JournalListBean.class);
	    if(bean!=null){
          ArrayList<JournalListBean.JournalBean> list = bean.Rows;

          if(list!=null){
                for(JournalListBean.JournalBean rows:list){
                  ArrayList<JournalListBean.JournalInfo> rowsList = rows.Cells;
                  String type = rows.Type;
                  patentBean.type = type;
                  String id = rows.Id;
                  // The row Id must be non-null. It is stripped, so "#P01$" becomes "P01".
                  patentBean.id = id.replace("#", "").replace("$", "");
                  // Cells must be non-null here, whereas parseInventorPatent skips rows whose
                  // Cells is null.
                  for(JournalListBean.JournalInfo info:rowsList){
                      if("Title".equals(info.Name)){
                          patentBean.tittle = info.Value;
                      }else if("ApplicationDate".equals(info.Name)){
                          // ApplicationDate fills applyDate and PublicationDate fills openDate;
                          // both are copied as received.
                          patentBean.applyDate = info.Value;
                      }else if("PublicationDate".equals(info.Name)){
                          patentBean.openDate = info.Value;
                      }else if("CitedTimes".equals(info.Name)){
                          patentBean.cited = info.Value;
                      }else if("DownloadedTimes".equals(info.Name)){
                          patentBean.download = info.Value;
                      }else if("PageCount".equals(info.Name)){
                          patentBean.page = info.Value;
                      }else if("Applicant".equals(info.Name)){
                          patentBean.applyPerson = info.Value;
                      }else if("Summary".equals(info.Name)){
                          patentBean.summary = info.Value;
                      }else if("Source".equals(info.Name)){
                          patentBean.source = info.Value;
                      }else if("FirstAuthor".equals(info.Name)){
                          // FirstAuthor maps to inventor while Creator maps to creator, so both
                          // fields can be set from one row.
                          patentBean.inventor = info.Value;
                      }else if("SourceCode".equals(info.Name)){
                          patentBean.sourceCode = info.Value;
                      }else if("Creator".equals(info.Name)){
                          patentBean.creator = info.Value;
                      }else if("Contributor".equals(info.Name)){
                          patentBean.contributor = info.Value;
                      }else if("ContributorCode".equals(info.Name)){
                          patentBean.contributorCode = info.Value;
                      }else if("FileName".equals(info.Name)){
                          // FileName is the only cell value stripped.
                          patentBean.fileName = info.Value.replace("#", "").replace("$", "");
                      }
                  }
               }
            }
    }
    // Returns an empty bean on unparseable input. With several rows, the last row's values win per
    // field.
    return patentBean;
}

    //期刊
    public static PublicationJournalBean parseJournalBean(String result){
        // Fills one PublicationJournalBean from all rows. Besides plain keys, it reads the
        // suffixed names Title@EN and Title@PY into Title_EN and Title_PY.
        PublicationJournalBean publicationJournalBean = new PublicationJournalBean();
        JournalListBean bean = fromJson(result, JournalListBean.class);
        // A failed parse returns the bean as created.
        if(bean!=null){
            int Count = bean.Count;
            ArrayList<JournalListBean.JournalBean> list = bean.Rows;

            if(list!=null){
                for(JournalListBean.JournalBean rows:list){
                    ArrayList<JournalListBean.JournalInfo> rowsList = rows.Cells;
                    String type = rows.Type;
                    // The row Type goes to Type, while a cell named Type goes to Cyc below, so the
                    // two never overwrite each other.
                    publicationJournalBean.Type = type;
                    String id = rows.Id;
                    // The row Id must be non-null and has '#' and '$' removed.
                    publicationJournalBean.Id = id.replace("#", "").replace("$", "");
                    for(JournalListBean.JournalInfo info:rowsList){
                        if("Title".equals(info.Name)){
                            publicationJournalBean.Title = info.Value;
                        }else if("Title@EN".equals(info.Name)){
                            publicationJournalBean.Title_EN = info.Value;
                        }else if("Author".equals(info.Name)){
                            publicationJournalBean.Author = info.Value;
                        }else if("Type".equals(info.Name)){
                            publicationJournalBean.Cyc = info.Value;
                        }else if("ISSN".equals(info.Name)){
                            publicationJournalBean.ISSN = info.Value;
                        }else if("CN".equals(info.Name)){
                            publicationJournalBean.CN = info.Value;
                        }else if("Province".equals(info.Name)){
                            publicationJournalBean.Province = info.Value;
                        }else if("Language".equals(info.Name)){
                            publicationJournalBean.Language = info.Value;
                        }else if("MailCode".equals(info.Name)){
                            publicationJournalBean.MailCode = info.Value;
                        }else if("CreateDate".equals(info.Name)){
                            publicationJournalBean.CreateDate = info.Value;
                        }else if("CitedTimes".equals(info.Name)){
                            publicationJournalBean.CitedTimes = info.Value;
                        }else if("DocCount".equals(info.Name)){
                            publicationJournalBean.DocCount = info.Value;
                        }else if("DownloadedTimes".equals(info.Name)){
                            publicationJournalBean.DownloadedTimes = info.Value;
                        }else if("IsPublishAhead".equals(info.Name)){
                            publicationJournalBean.IsPublishAhead = info.Value;
                        }else if("CoreJournal".equals(info.Name)){
                            publicationJournalBean.CoreJournal = info.Value;
                        }else if("JournalDbCodes".equals(info.Name)){
                            publicationJournalBean.JournalDbCodes = info.Value;
                        }else if("Size".equals(info.Name)){
                            publicationJournalBean.Size = info.Value;
                        }else if("CompositeImpactfactor".equals(info.Name)){
                            publicationJournalBean.CompositeImpactfactor = info.Value;
                        }else if("Impactfactor".equals(info.Name)){
                            publicationJournalBean.Impactfactor = info.Value;
                        }else if("DbCode".equals(info.Name)){
                            publicationJournalBean.DbCode = info.Value;
                        }else if("Title@PY".equals(info.Name)){
                            publicationJournalBean.Title_PY = info.Value;
                        }
                    }
                }
            }
        }
        // With several rows, the fields hold the last values read.
        return publicationJournalBean;
    }

	/**
	 * parse JournalForeign bean
	 * @param result the JSON string
	 * @return the parsed bean, empty if parsing fails
	 */
	public static JournalForeignBean parserJournalForeignBean(String result){
		// Builds one JournalForeignBean from all rows using only upper-case cell keys. A null or
		// empty Rows list also leaves the bean as created, so callers never get null.
		JournalForeignBean bean = new JournalForeignBean();
		JournalListBean jListBean = fromJson(result, JournalListBean.class);
		if(jListBean!=null){
			ArrayList<JournalListBean.JournalBean> jList = jListBean.Rows;
			if(jList!=null&&jList.size()>0){
				for(JournalListBean.JournalBean journalBean:jList){
                    ArrayList<JournalListBean.JournalInfo> cells = journalBean.Cells;
                    // The row Id is copied unstripped into the lower-case id field. With several
                    // rows, the last row's id and type remain.
                    bean.id = journalBean.Id;
                    bean.type = journalBean.Type;
                    // Each row's Cells must be non-null, because it is iterated directly.
                    for(JournalListBean.JournalInfo info:cells){
                            if("CONTENTTYPE".equals(info.Name)){
                                bean.contentType = info.Value;
                            }else if("COUNTRYDISTRICT".equals(info.Name)){
                                bean.countryDistrict = info.Value;
                            }else if("DESCRIPTION".equals(info.Name)){
                                bean.description = info.Value;
                            }else if("EDITORS".equals(info.Name)){
                                bean.editor = info.Value;
                            }else if("FREQUENCY".equals(info.Name)){
                                bean.frequency = info.Value;
                            }else if("FTLANGUAGE".equals(info.Name)){
                                bean.ftLanguage = info.Value;
                            }else if("IMG_URL".equals(info.Name)){
                                bean.imgUrl = info.Value;
                            }else if("IMPACTFACTOR".equals(info.Name)){
                                bean.impactFactor = info.Value;
                            }else if("ISSN".equals(info.Name)){
                                bean.issn = info.Value;
                            }else if("JOURNALURL".equals(info.Name)){
                                bean.journalUrl = info.Value;
                            }else if("JTITLE".equals(info.Name)){
                                // JTITLE, not Title, fills title.
                                bean.title = info.Value;
                            }else if("NEWOROLD".equals(info.Name)){
                                bean.neworold = info.Value;
                            }else if("PUBLISHER".equals(info.Name)){
                                bean.publisher = info.Value;
                            }else if("PUBLISHINGAREA".equals(info.Name)){
                                bean.publishingArea = info.Value;
                            }else if("SCI".equals(info.Name)){
                                // SCI, SCOPUS, SSCI and AHCI are separate keys, each copied as a
                                // string into its own field.
                                bean.sci = info.Value;
                            }else if("SCOPUS".equals(info.Name)){
                                bean.scopus = info.Value;
                            }else if("SSCI".equals(info.Name)){
                                bean.ssci = info.Value;
                            }else if("AHCI".equals(info.Name)){
                                bean.ahci = info.Value;
                            }else if("STARTYEAR".equals(info.Name)){
                                bean.startYear = info.Value;
                            }else if("STATUS".equals(info.Name)){
                                bean.status = info.Value;
                            }else if("SUBMITADDRESS".equals(info.Name)){
                                bean.submitAddress = info.Value;
                            }
                    }
				}
			}

		}
		// Later rows overwrite earlier ones, field by field.
		return bean;
	}

    /**
     * Fills one ReferenceBook_DetailBean from all rows. It takes the stripped row Id and the row
     * Type, then cells that describe the book and the item.
     */
    public static ReferenceBook_DetailBean parseReferenceBook(String result){
        ReferenceBook_DetailBean referenceBookDetailBean = new ReferenceBook_DetailBean();
        JournalListBean bean = fromJson(result, JournalListBean.class);
        // A null parse result returns the bean with defaults.
        if(bean!=null){
            int Count = bean.Count;//多少条文章
            ArrayList<JournalListBean.JournalBean> rowList = bean.Rows;
            if(rowList!=null){
                for(JournalListBean.JournalBean rowsBean:rowList){
                    ArrayList<JournalListBean.JournalInfo> infoList = rowsBean.Cells;
                    String type = rowsBean.Type;
                    referenceBookDetailBean.Type = type;
                    String id = rowsBean.Id;
                    // The row Id must be non-null, because replace runs on it.
                    referenceBookDetailBean.Id = id.replace("#", "").replace("$", "");
                    for(JournalListBean.JournalInfo info:infoList){
                        if("ApplicableName".equals(info.Name)){
                            // ApplicableName is the only stripped cell; for example, "#Term$"
                            // becomes "Term".
                            referenceBookDetailBean.ApplicableName = info.Value.replace("#", "").replace("$", "");
                        }else if("Annotations".equals(info.Name)){
                            referenceBookDetailBean.Annotations = info.Value;
                        }else if("BookId".equals(info.Name)){
                            referenceBookDetailBean.BookId = info.Value;
                        }else if("BookTitle".equals(info.Name)){
                            referenceBookDetailBean.BookTitle = info.Value;
                        }else if("CopyrightDate".equals(info.Name)){
                            referenceBookDetailBean.CopyrightDate = info.Value;
                        }else if("FullText".equals(info.Name)){
                             // FullText and FullTextSnapshot are distinct keys, each stored as
                             // received.
                             referenceBookDetailBean.FullText = info.Value;
                        }else if("FullTextSnapshot".equals(info.Name)){
                            referenceBookDetailBean.FullTextSnapshot = info.Value;
                        }else if("ItemColumnName".equals(info.Name)){
                            referenceBookDetailBean.ItemColumnName = info.Value;
                        }else if("ItemCopyright".equals(info.Name)){
                            referenceBookDetailBean.ItemCopyright = info.Value;
                        }else if("ItemLevel".equals(info.Name)){
                            referenceBookDetailBean.ItemLevel = info.Value;
                        }else if("ItemTitle".equals(info.Name)){
                            referenceBookDetailBean.ItemTitle = info.Value;
                        }else if("ItemComments".equals(info.Name)){
                            referenceBookDetailBean.ItemComments = info.Value;
                        }else if("ItemWordNumber".equals(info.Name)){
                            referenceBookDetailBean.ItemWordNumber = info.Value;
                        }else if("Lemma".equals(info.Name)){
                            referenceBookDetailBean.Lemma = info.Value;
                        }else if("PublicationPlace".equals(info.Name)){
                            referenceBookDetailBean.PublicationPlace = info.Value;
                        }else if("PublishedYear".equals(info.Name)){
                            referenceBookDetailBean.PublishedYear = info.Value;
                        }else if("Publisher".equals(info.Name)){
                            referenceBookDetailBean.Publisher = info.Value;
                        }
                    }
                }
            }
        }
        // Never null.
        return referenceBookDetailBean;
    }

    /**
     * Maps each row of a pre-parsed bean into an OtherReferbookBean: the stripped row Id, the row
     * Type and five named cells.
     */
    public static ArrayList<OtherReferbookBean> parseOtherReferbookBean(JournalListBean bean){
        ArrayList<OtherReferbookBean> dataList = new ArrayList<OtherReferbookBean>();
        // The bean must be non-null. A null Rows field gives an empty list.
        ArrayList<JournalListBean.JournalBean> rowList = bean.Rows;
        if(rowList!=null){
            for(JournalListBean.JournalBean rowsBean:rowList){
                ArrayList<JournalListBean.JournalInfo> infoList = rowsBean.Cells;
                OtherReferbookBean otherReferbookBean = new OtherReferbookBean();
                String type = rowsBean.Type;
                otherReferbookBean.Type = type;
                String id = rowsBean.Id;
                // The row Id must be non-null. For example, "$B2#" becomes "B2".
                otherReferbookBean.Id = id.replace("#", "").replace("$", "");
                for(JournalListBean.JournalInfo info:infoList){
                    if("FullTextSnapshot".equals(info.Name)){
                        otherReferbookBean.FullTextSnapshot = info.Value;
                    }else if("ItemWordNumber".equals(info.Name)){
                        otherReferbookBean.ItemWordNumber = info.Value;
                    }else if("BookTitle".equals(info.Name)){
                        otherReferbookBean.BookTitle = info.Value;
                    }else if("Lemma".equals(info.Name)){
                        otherReferbookBean.Lemma = info.Value;
                    }else if("BookId".equals(info.Name)){
                        otherReferbookBean.BookId = info.Value;
                    }
                }
                // One bean per row, in Rows order.
                dataList.add(otherReferbookBean);
            }
        }
        return dataList;
    }

    /**
     * Builds one MeetBean per row using upper-case cell keys only. The row's own Type and Id are
     * not read.
     */
    public static List<MeetBean> parseMeetBean_List(String result){
        List<MeetBean> dataList = new ArrayList<MeetBean>();
        JournalListBean bean = fromJson(result, JournalListBean.class);
        // A failed parse returns the empty list.
        if(bean!=null){
            int Count = bean.Count;//多少条文章
            ArrayList<JournalListBean.JournalBean> rowList = bean.Rows;
            if(rowList!=null){
                for(JournalListBean.JournalBean rowsBean:rowList){
                    ArrayList<JournalListBean.JournalInfo> infoList = rowsBean.Cells;
                    // A new bean per row, so fields never carry over between rows.
                    MeetBean meetBean = new MeetBean();
                    for(JournalListBean.JournalInfo info:infoList){
                        if("INTRODUCE".equals(info.Name)){
                            meetBean.INTRODUCE = info.Value;
                        }else if("CLASS".equals(info.Name)){
                            meetBean.CLASS = info.Value;
                        }else if("CONFERENCENAME".equals(info.Name)){
                            meetBean.CONFERENCENAME = info.Value;
                        }else if("CONFERENCEENGLISHNAME".equals(info.Name)){
                            meetBean.CONFERENCEENGLISHNAME = info.Value;
                        }else if("NO".equals(info.Name)){
                            meetBean.NO = info.Value;
                        }else if("SPONSORUNIT".equals(info.Name)){
                            meetBean.SPONSORUNIT = info.Value;
                        }else if("REGISTERDATETIME".equals(info.Name)){
                            meetBean.REGISTERDATETIME = info.Value;
                        }else if("CONTENTARRANGE".equals(info.Name)){
                            meetBean.CONTENTARRANGE = info.Value;
                        }else if("BEGINDATE".equals(info.Name)){
                            meetBean.BEGINDATE = info.Value;
                        }else if("ENDDATE".equals(info.Name)){
                            meetBean.ENDDATE = info.Value;
                        }else if("COUNTRY".equals(info.Name)){
                            meetBean.COUNTRY = info.Value;
                        }else if("PROVINCE".equals(info.Name)){
                            meetBean.PROVINCE = info.Value;
                        }else if("CITY".equals(info.Name)){
                            meetBean.CITY = info.Value;
                        }else if("LINKMAN".equals(info.Name)){
                            meetBean.LINKMAN = info.Value;
                        }else if("TELEPHONE".equals(info.Name)){
                            meetBean.TELEPHONE = info.Value;
                        }else if("MOBILETELEPHONE".equals(info.Name)){
                            meetBean.MOBILETELEPHONE = info.Value;
                        }else if("ADDRESS".equals(info.Name)){
                            meetBean.ADDRESS = info.Value;
                        }else if("POSTALCODE".equals(info.Name)){
                            meetBean.POSTALCODE = info.Value;
                        }else if("FAX".equals(info.Name)){
                            meetBean.FAX = info.Value;
                        }
                    }
                    // Added even if no cell matched, so positions match Rows.
                    dataList.add(meetBean);
                }
            }
        }
        return dataList;
    }

    /**
     * Builds one ProjectsBean per row from nine mixed-case cells. As in parseMeetBean_List, the
     * row Type and Id are not read.
     */
    public static List<ProjectsBean> parseProjectsBean_List(String result){
        List<ProjectsBean> dataList = new ArrayList<ProjectsBean>();
        JournalListBean bean = fromJson(result, JournalListBean.class);
        // A null parse result gives an empty list.
        if(bean!=null){
            int Count = bean.Count;//多少条文章
            ArrayList<JournalListBean.JournalBean> rowList = bean.Rows;
            if(rowList!=null){
                for(JournalListBean.JournalBean rowsBean:rowList){
                    ArrayList<JournalListBean.JournalInfo> infoList = rowsBean.Cells;
                    ProjectsBean projectsBean = new ProjectsBean();
                    for(JournalListBean.JournalInfo info:infoList){
                        if("Title".equals(info.Name)){
                            projectsBean.Title = info.Value;
                        }else if("Nature".equals(info.Name)){
                            projectsBean.Nature = info.Value;
                        }else if("Status".equals(info.Name)){
                            projectsBean.Status = info.Value;
                        }else if("Contributor".equals(info.Name)){
                            projectsBean.Contributor = info.Value;
                        }else if("EndDate".equals(info.Name)){
                            projectsBean.EndDate = info.Value;
                        }else if("Date".equals(info.Name)){
                            projectsBean.Date = info.Value;
                        }else if("Link".equals(info.Name)){
                            // Link and LinkName are matched separately, since equals requires the
                            // whole name.
                            projectsBean.Link = info.Value;
                        }else if("LinkName".equals(info.Name)){
                            projectsBean.LinkName = info.Value;
                        }else if("SubjectName".equals(info.Name)){
                            projectsBean.SubjectName = info.Value;
                        }
                    }
                    // One bean per row, in Rows order.
                    dataList.add(projectsBean);
                }
            }
        }
        return dataList;
    }
    
    /**
	 * parse the result to object with type
	 * @param result
	 * the data string
	 * @param c
	 * the type object
	 * @return the parsed object, or null if parsing fails
	 */
	private static <T>T fromJson(String result, Class<T> c){
		// A fresh Gson is built for each call, so no instance is shared between parsers or between
		// calls.
		Gson gson = new Gson();
		// Starting at null means the failure path returns null without further code.
		T bean = null;
		try {
			// Any exception Gson throws, such as a JsonSyntaxException for malformed text or a
			// type mismatch, is caught and discarded. The helper then returns null, and every
			// string parser turns that null into its empty result.
			bean = gson.fromJson(result, c);
		} catch (Exception e) {
		}
		return bean;
	}
}
