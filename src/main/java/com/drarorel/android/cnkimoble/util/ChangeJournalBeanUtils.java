/*
 * Copies fields one by one into category detail beans, as ChangeBeanUtils does, but every method
 * reads from a PagerDirector_lBean. It serves callers holding that record type rather than a
 * search result. Each method creates a new target, forwards getter results unchanged to the
 * setters of the same name, and returns the target without keeping any state. A null source fails
 * at its first getter.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimoble.bean.BaoZhi_DetailBean;
import com.drarorel.android.cnkimoble.bean.BoShi_DetailBean;
import com.drarorel.android.cnkimoble.bean.HuiYi_DetailBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;

public class ChangeJournalBeanUtils {

	/**
	 * 1.将源文献的bean转化成博士学科对应的bean
	 * @param resultBean
	 * @return
	 */
	public static BoShi_DetailBean changeBean0(PagerDirector_lBean resultBean) {
		// changeBean0 and changeBean below perform the identical fourteen-field copy, so either
		// name gives the same thesis bean. An edit to one has to be mirrored in the other to keep
		// them equal.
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
	public static HuiYi_DetailBean changeBean1(PagerDirector_lBean resultBean) {
		// Unlike the search-result version, this conference copy sets neither conference name nor
		// sponsor. Those properties stay as the new bean had them, and only contributor and
		// subject are added to the common fields.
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
		return detailBean;
	}
	
	// 3.报纸
	public static BaoZhi_DetailBean changeBean2(PagerDirector_lBean resultBean) {
		// Carries the thesis field set plus subject. Table name and physical table name are not
		// set here, so code that needs them has to convert from a SearchResultBean instead.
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
		return detailBean;
	}
	
	
}
