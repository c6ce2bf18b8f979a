/*
 * Builds category detail beans from a search-result record by copying fields one by one through
 * getters and setters of the same name, with one static method per target category. Each method
 * creates a new target, passes every getter's result unchanged to the matching setter, and returns
 * the target. No state is kept between calls. The methods differ only in the target type and in
 * which fields they carry. A null argument fails with a NullPointerException at the first getter.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimoble.bean.BaoZhi_DetailBean;
import com.drarorel.android.cnkimoble.bean.BiaoZhun_DetailBean;
import com.drarorel.android.cnkimoble.bean.BoShi_DetailBean;
import com.drarorel.android.cnkimoble.bean.ChengGuo_DetailBean;
import com.drarorel.android.cnkimoble.bean.HuiYi_DetailBean;
import com.drarorel.android.cnkimoble.bean.NianJian_DetailBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.bean.ZhuanLi_DetailBean;

/**
 * 转化学科对应的Bean
 */
public class ChangeBeanUtils {
	/**
	 * 1.将源文献的bean转化成博士学科对应的bean
	 * @param resultBean
	 * @return
	 */
	public static BoShi_DetailBean changeBean(SearchResultBean resultBean) {
		// Copies the fourteen fields the thesis bean shares with a search result, including page
		// count, file size and source code. Any other property of the new bean is left as the bean
		// starts out.
		BoShi_DetailBean detailBean = new BoShi_DetailBean();
		detailBean.setTitle(resultBean.getTitle());
		detailBean.setSummary(resultBean.getSummary());
		detailBean.setFileName(resultBean.getFileName());
		detailBean.setCreator(resultBean.getCreator());
		detailBean.setSourceCode(resultBean.getSourceCode());
		detailBean.setCitedTimes(resultBean.getCitedTimes());
		detailBean.setDate(resultBean.getDate());
		detailBean.setDownloadedTimes(resultBean
				.getDownloadedTimes());
		detailBean.setKeyWords(resultBean.getKeyWords());
		detailBean.setPageCount(resultBean.getPageCount());
		detailBean.setSource(resultBean.getSource());
		detailBean.setFileSize(resultBean.getFileSize());
		detailBean.setType(resultBean.getType());
		detailBean.setId(resultBean.getId());
		return detailBean;
	}
	/**
	 * This overload is picked at compile time from the argument type. A PagerDirector_lBean source
	 * gives the same fourteen fields as the search-result version, so a caller holding either
	 * record gets a thesis bean of the same shape.
	 */
	public static BoShi_DetailBean changeBean(PagerDirector_lBean resultBean) {
		BoShi_DetailBean detailBean = new BoShi_DetailBean();
		detailBean.setTitle(resultBean.getTitle());
		detailBean.setSummary(resultBean.getSummary());
		detailBean.setFileName(resultBean.getFileName());
		detailBean.setCreator(resultBean.getCreator());
		detailBean.setSourceCode(resultBean.getSourceCode());
		detailBean.setCitedTimes(resultBean.getCitedTimes());
		detailBean.setDate(resultBean.getDate());
		detailBean.setDownloadedTimes(resultBean
				.getDownloadedTimes());
		detailBean.setKeyWords(resultBean.getKeyWords());
		detailBean.setPageCount(resultBean.getPageCount());
		detailBean.setSource(resultBean.getSource());
		detailBean.setFileSize(resultBean.getFileSize());
		detailBean.setType(resultBean.getType());
		detailBean.setId(resultBean.getId());
		return detailBean;
	}
	
	/**
	 * 会议
	 * @param resultBean
	 * @return
	 */
	public static HuiYi_DetailBean changeBean1(SearchResultBean resultBean) {
		// The conference target takes no page count, file size or source code. Instead it takes
		// contributor, subject, conference name and sponsor from the search result, for fifteen
		// copied fields in all.
		HuiYi_DetailBean detailBean = new HuiYi_DetailBean();
		detailBean.setTitle(resultBean.getTitle());
		detailBean.setSummary(resultBean.getSummary());
		detailBean.setFileName(resultBean.getFileName());
		detailBean.setCreator(resultBean.getCreator());
		detailBean.setCitedTimes(resultBean.getCitedTimes());
		detailBean.setDate(resultBean.getDate());
		detailBean.setDownloadedTimes(resultBean
				.getDownloadedTimes());
		detailBean.setKeyWords(resultBean.getKeyWords());
		detailBean.setSource(resultBean.getSource());
		detailBean.setType(resultBean.getType());
		detailBean.setId(resultBean.getId());
		detailBean.setContributor(resultBean.getContributor());
		detailBean.setSubject(resultBean.getSubject());
		detailBean.setConferenceName(resultBean.getConferenceName());
		detailBean.setSponsor(resultBean.getSponsor());
		return detailBean;
	}
	
	// 3.报纸
	public static BaoZhi_DetailBean changeBean2(SearchResultBean resultBean) {
		// The newspaper target takes the thesis field set plus subject and both table names. The
		// table names come only through this search-result path, because the PagerDirector_lBean
		// version in ChangeJournalBeanUtils does not set them.
		BaoZhi_DetailBean detailBean = new BaoZhi_DetailBean();
		detailBean.setCreator(resultBean.getCreator());
		detailBean.setTitle(resultBean.getTitle());
		detailBean.setSummary(resultBean.getSummary());
		detailBean.setFileName(resultBean.getFileName());
		detailBean.setCreator(resultBean.getCreator());
		detailBean.setSourceCode(resultBean.getSourceCode());
		detailBean.setCitedTimes(resultBean.getCitedTimes());
		detailBean.setDate(resultBean.getDate());
		detailBean.setDownloadedTimes(resultBean
				.getDownloadedTimes());
		detailBean.setKeyWords(resultBean.getKeyWords());
		detailBean.setPageCount(resultBean.getPageCount());
		detailBean.setSource(resultBean.getSource());
		detailBean.setFileSize(resultBean.getFileSize());
		detailBean.setType(resultBean.getType());
		detailBean.setId(resultBean.getId());
		detailBean.setSubject(resultBean.getSubject());
		detailBean.setTableName(resultBean.getTableName());
		detailBean.setPhysicalTableName(resultBean.getPhysicalTableName());
		return detailBean;
	}
	
	/**
	 * 5.年鉴
	 * @param resultBean
	 * @return
	 */
	public static NianJian_DetailBean changeBean4(SearchResultBean resultBean) {
		// The yearbook target takes contributor and subject on top of the common bibliographic
		// fields. It takes no source code, page count or file size, for thirteen copied
		// properties.
		NianJian_DetailBean detailBean = new NianJian_DetailBean();
		detailBean.setCreator(resultBean.getCreator());
		detailBean.setTitle(resultBean.getTitle());
		detailBean.setSummary(resultBean.getSummary());
		detailBean.setFileName(resultBean.getFileName());
		detailBean.setContributor(resultBean.getContributor());
		detailBean.setCitedTimes(resultBean.getCitedTimes());
		detailBean.setDate(resultBean.getDate());
		detailBean.setDownloadedTimes(resultBean.getDownloadedTimes());
		detailBean.setKeyWords(resultBean.getKeyWords());
		detailBean.setSource(resultBean.getSource());
		detailBean.setType(resultBean.getType());
		detailBean.setId(resultBean.getId());
		detailBean.setSubject(resultBean.getSubject());
		return detailBean;
	}
	
	/**
	 * 4.标准
	 * @param resultBean
	 * @return
	 */
	public static BiaoZhun_DetailBean changeBean3(SearchResultBean resultBean) {
		// The standards target takes the same general fields as the yearbook target, minus
		// contributor: title, summary, file name, creator, counts, date, keywords, source, type,
		// id and subject. Although its suffix is 3, this method serves standards, while
		// changeBean4 above serves yearbooks.
		BiaoZhun_DetailBean detailBean = new BiaoZhun_DetailBean();
		detailBean.setCreator(resultBean.getCreator());
		detailBean.setTitle(resultBean.getTitle());
		detailBean.setSummary(resultBean.getSummary());
		detailBean.setFileName(resultBean.getFileName());
		detailBean.setCreator(resultBean.getCreator());
		detailBean.setCitedTimes(resultBean.getCitedTimes());
		detailBean.setDate(resultBean.getDate());
		detailBean.setDownloadedTimes(resultBean.getDownloadedTimes());
		detailBean.setKeyWords(resultBean.getKeyWords());
		detailBean.setSource(resultBean.getSource());
		detailBean.setType(resultBean.getType());
		detailBean.setId(resultBean.getId());
		detailBean.setSubject(resultBean.getSubject());
		return detailBean;
	}
	
	/**
	 * 6.成果
	 * @param resultBean
	 * @return
	 */
	public static ChengGuo_DetailBean changeBean5(SearchResultBean resultBean) {
		// The achievement target receives exactly the field set used for standards. A change to
		// that shared set has to be repeated in changeBean3 and changeBean6 to keep the three
		// targets alike.
		ChengGuo_DetailBean detailBean = new ChengGuo_DetailBean();
		detailBean.setCreator(resultBean.getCreator());
		detailBean.setTitle(resultBean.getTitle());
		detailBean.setSummary(resultBean.getSummary());
		detailBean.setFileName(resultBean.getFileName());
		detailBean.setCreator(resultBean.getCreator());
		detailBean.setCitedTimes(resultBean.getCitedTimes());
		detailBean.setDate(resultBean.getDate());
		detailBean.setDownloadedTimes(resultBean.getDownloadedTimes());
		detailBean.setKeyWords(resultBean.getKeyWords());
		detailBean.setSource(resultBean.getSource());
		detailBean.setType(resultBean.getType());
		detailBean.setId(resultBean.getId());
		detailBean.setSubject(resultBean.getSubject());
		return detailBean;
	}
	/**
	 * 7.专利
	 * @param resultBean
	 * @return
	 */
	public static ZhuanLi_DetailBean changeBean6(SearchResultBean resultBean) {
		// The patent target takes the same field set as standards and achievements. No
		// patent-specific property is read from the search result here.
		ZhuanLi_DetailBean detailBean = new ZhuanLi_DetailBean();
		detailBean.setCreator(resultBean.getCreator());
		detailBean.setTitle(resultBean.getTitle());
		detailBean.setSummary(resultBean.getSummary());
		detailBean.setFileName(resultBean.getFileName());
		detailBean.setCreator(resultBean.getCreator());
		detailBean.setCitedTimes(resultBean.getCitedTimes());
		detailBean.setDate(resultBean.getDate());
		detailBean.setDownloadedTimes(resultBean.getDownloadedTimes());
		detailBean.setKeyWords(resultBean.getKeyWords());
		detailBean.setSource(resultBean.getSource());
		detailBean.setType(resultBean.getType());
		detailBean.setId(resultBean.getId());
		detailBean.setSubject(resultBean.getSubject());
		return detailBean;
	}
}
