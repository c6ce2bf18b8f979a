/*
 * Builds the query URL for a data search: a list of conditions, a type id and a sort order are
 * kept together and turned by getUrl into root, type, a fixed field list, an optional filter and
 * an order clause. Conditions are added directly or toggled per property index by setFields.
 * getFilter joins the conditions that have a value into one expression and skips the empty ones.
 * clone copies each condition as well as the type, order and name.
 */
package com.drarorel.android.server;

import com.drarorel.android.cnkimobile.library.oper.CnkiServerData;
import com.drarorel.android.cnkimoble.util.DataQueryWebApi;

import java.util.ArrayList;
import java.util.List;

public class CnkiServerDataSearchConditionSet {

	private List<CnkiServerDataSearchCondition> mSearchConditionData = new ArrayList<CnkiServerDataSearchCondition>();
	private int mTypeId = 0;
	private String mName = null;
	/**
	 * Sort index and direction that getOrder turns into the order clause when getUrl runs; both
	 * change only through setOrder.
	 */
	private int mOrder = 3;
	private boolean mDAesc = false;

	public int size() {
		return mSearchConditionData.size();
	}

	public void setOrder(int nOrder, boolean bDAesc) {
		mOrder = nOrder;
		mDAesc = bDAesc;
	}

	public String getType() {
		return CnkiServerData.search_ID2String(mTypeId);
	}

	public int getTypeId() {
		return mTypeId;
	}

	public void setTypeId(int nTypeId) {
		mTypeId = nTypeId;
	}

	public static String GetFields() {
		return "?fields=dc:title,cnki:issue,cnki:year,cnki:downloadedtime,dc:creator,cnki:citedtime,dc:source,dc:contributor,dc:source@py,dc:date,cnki:clccode,dc:description";
	}

	public static String GetOrder() {
		return "&order=cnki:downloadedtime desc";
	}

	/**
	 * Joins the order name and the direction text with a space after "&order="; the mapping of
	 * index and flag to text is done by the condition class.
	 */
	public static String getOrder(int order, boolean bAesc) {
		return ("&order="
				+ CnkiServerDataSearchCondition.OrderId2String(order) + " " + CnkiServerDataSearchCondition
					.OrderDescOrAesc(bAesc));
	}

	public static String GetUrlRoot() {
		return ServerAddr.URL_ROOT + "data/";
	}

	public static final String UPDATE_URL_ORDER="&order=cnki:dec";
	public String getUrl() {
		// The filter part is left out when getFilter returns null, which happens when the list is
		// empty or no condition has a value.
		String filter = getFilter();
		return GetUrlRoot() + getType() + GetFields() + (filter == null ? "" : filter)
				+ getOrder(mOrder, mDAesc);
	}

	/**
	 * A null or blank name is ignored, so the earlier name stays; a stored name is always trimmed.
	 */
	public void setName(String sName) {
		if (sName == null)
			return;
		sName = sName.trim();
		if (!sName.isEmpty())
			mName = sName;
	}

	public String getName() {
		return mName;
	}

	/**
	 * Each index i of fields is a property index. true adds a condition for that property only if
	 * none exists yet; false removes every condition with that property. For example, {true,
	 * false} adds a property-0 condition if it is missing and removes all property-1 conditions.
	 */
	public void setFields(Boolean[] fields) {
		CnkiServerDataSearchCondition condition;
		int length = fields.length;
		if (length == 0)
			return;

		for (int i = 0; i < length; i++) {
			if (fields[i]) {
				if (!isContainProperty(i)) {
					condition = new CnkiServerDataSearchCondition();
					condition.mProperty = i;
					mSearchConditionData.add(condition);
				}
			} else {
				deleteByProperty(i);
			}
		}

		return;
	}

	private boolean isContainProperty(int nProperty) {
		int size = mSearchConditionData.size();
		for (int i = 0; i < size; i++) {
			if (mSearchConditionData.get(i).mProperty == nProperty) {
				return true;
			}
		}

		return false;
	}

	public void deleteByProperty(int nProperty) {
		int size = mSearchConditionData.size();
		// Walks backwards so that removing an element does not shift the indexes still to be
		// checked.
		for (int i = size - 1; i >= 0; i--) {
			if (mSearchConditionData.get(i).mProperty == nProperty) {
				mSearchConditionData.remove(i);
			}
		}
		return;
	}

	public List<CnkiServerDataSearchCondition> getSearchConditionData() {
		return mSearchConditionData;
	}

	public void add(CnkiServerDataSearchCondition item) {
		mSearchConditionData.add(item);
	}

	/**
	 * The first condition with a value is written without a relation, and each later one with a
	 * value is prefixed by its relation. For example, P1=null, P2="a", P3="b" gives "&filter=" +
	 * name(P2) + " eq " + enc(a) + " " + relation(P3) + " " + name(P3) + " eq " + enc(b), so P2's
	 * own relation is not used.
	 */
	public String getFilter() {
		int start;
		CnkiServerDataSearchCondition cond;
		String sRet = null;
		int size = mSearchConditionData.size();
		if (size <= 0)
			return sRet;

		sRet = "&filter=";
		start = findFirst();

		// findFirst returns size when every value is null, so there is nothing to filter.
		if (start >= size)
			return null;

		cond = mSearchConditionData.get(start);
		sRet += CnkiServerDataSearchCondition
				.condition_Index2Property(cond.mProperty);
		sRet += " eq "
				+ DataQueryWebApi.urlEncodeToUTF8ForChinese(cond.getValue());

		for (int i = start + 1; i < size; i++) {
			cond = mSearchConditionData.get(i);
			if (cond.getValue() == null)
				continue;

			sRet += " "
					+ CnkiServerDataSearchCondition
							.condition_Index2Relation(cond.mRelation) + " ";
			sRet += CnkiServerDataSearchCondition.condition_Index2Property(cond.mProperty);
			sRet += " eq "
					+DataQueryWebApi.urlEncodeToUTF8ForChinese(cond.getValue());
		}

		return sRet;
	}
	
	//获取第一个不为空的条件下标
	private int findFirst() {
		CnkiServerDataSearchCondition cond;
		int i, size;
		size = mSearchConditionData.size();
		for (i = 0; i < size; i++) {
			cond = mSearchConditionData.get(i);
			if (cond.getValue() != null)
				break;
		}
		// Equals size when no condition has a value, which getFilter treats as no filter.
		return i;
	}

	@Override
	public CnkiServerDataSearchConditionSet clone() {
		CnkiServerDataSearchConditionSet cloneSet = new CnkiServerDataSearchConditionSet();
		List<CnkiServerDataSearchCondition> cloneArr = cloneSet
				.getSearchConditionData();

		for (int i = 0; i < mSearchConditionData.size(); i++) {
			cloneArr.add(mSearchConditionData.get(i).clone());
		}

		cloneSet.setTypeId(mTypeId);
		cloneSet.setOrder(mOrder, mDAesc);
		// setName skips null, so the clone keeps its default null name in that case.
		cloneSet.setName(mName);
		return cloneSet;
	}

	/**
	 * One row of an advanced search as saved in a search pattern: the field (type), the text
	 * (content) and the relation to the previous row (operator).
	 */
	public static class SearchCondition {
		public String type;
		public String content;
		public String operator;
	}
}
