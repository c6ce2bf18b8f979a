/*
 * Holds one search condition, a value plus a property index and a relation code, and converts
 * between the integer codes and the property, relation and sort-order words of a query. The Index2
 * and 2Index methods are lookups in opposite directions, answering -1, RELATION_NULL or null for
 * unknown input.
 */
package com.drarorel.android.server;

public class CnkiServerDataSearchCondition {
	public static final int RELATION_NULL = -1;
	public static final int RELATION_AND = 0;
	public static final int RELATION_OR = 1;
	public static final int RELATION_NOT = 2;	
	static final String RELATION_AND_TEXT = "and";
	static final String RELATION_AND_TEXT_CHINESE = "\ufffd\ufffd\ufffd\ufffd";
	static final String RELATION_OR_TEXT = "or";
	static final String RELATION_OR_TEXT_CHINESE = "\ufffd\ufffd\ufffd\ufffd";
	static final String RELATION_NOT_TEXT = "not";
	static final String RELATION_NOT_TEXT_CHINESE = "\ufffd\ufffd";

	public static final int CONDITION_SUBJECT = 0;
	public static final int CONDITION_FULLTEXT = 1;
	public static final int CONDITION_TITLE = 2;
	public static final int CONDITION_CREATOR = 3;
	public static final int CONDITION_DCSUBJECTWORD = 4;
	public static final int CONDITION_DESCRIPTION = 5;
	public static final int CONDITION_PUBLISHER = 6;

	/**
	 * These names are not final; condition_Property2Index compares against them while
	 * condition_Index2Property returns its own literals, so changing one breaks the round trip.
	 */
	static String CONDITION_SUBJECT_TEXT = "cnki:subject";
	static String CONDITION_FULLTEXT_TEXT = "cnki:fulltext";
	static String CONDITION_TITLE_TEXT = "dc:title";
	static String CONDITION_CREATOR_TEXT = "dc:creator";
	static String CONDITION_DCSUBJECTWORD_TEXT = "dc:subject";
	static String CONDITION_DESCRIPTION_TEXT = "dc:description";
	static String CONDITION_PUBLISHER_TEXT = "dc:publisher";

	private String mValue = null;
	/**
	 * -1 and RELATION_NULL mean no property and no relation have been chosen yet.
	 */
	public int mProperty = -1;
	public int mRelation = RELATION_NULL;
	
	public void setText(String text){
		mValue = text;
	}
	
	public String getValue(){
		return mValue;
	}
	
	/**
	 * Builds a new instance with the same property, relation and value rather than calling
	 * super.clone(); the value string is shared.
	 */
	@Override
	public CnkiServerDataSearchCondition clone()
	{
		CnkiServerDataSearchCondition newone = new CnkiServerDataSearchCondition();
		newone.mProperty = this.mProperty;
		newone.mRelation = this.mRelation;
		newone.mValue =  this.mValue;
		return newone;
	}
	
	public static String condition_Index2Property(int index)
	{
		switch(index)
		{
		case CONDITION_SUBJECT:
			return "cnki:subject";
		case CONDITION_FULLTEXT:
			return "cnki:fulltext";
		case CONDITION_TITLE:
			return "dc:title";
		case CONDITION_CREATOR:
			return "dc:creator";
		case CONDITION_DCSUBJECTWORD:
			return "dc:subject";
		case CONDITION_DESCRIPTION:
			return "dc:description";
		case CONDITION_PUBLISHER:
			return "dc:publisher";
		default:
			return null;
		}
	}
	
	/**
	 * Exact, case-sensitive match; text must be non-null, and any other name gives -1.
	 */
	public static int condition_Property2Index(String text)
	{
		if(text.equals(CONDITION_SUBJECT_TEXT))
		{
			return CONDITION_SUBJECT;
		}
		else if(text.equals(CONDITION_FULLTEXT_TEXT))
		{
			return CONDITION_FULLTEXT;
		}
		else if(text.equals(CONDITION_TITLE_TEXT))
		{
			return CONDITION_TITLE;
		}
		else if(text.equals(CONDITION_CREATOR_TEXT))
		{
			return CONDITION_CREATOR;
		}
		else if(text.equals(CONDITION_DCSUBJECTWORD_TEXT))
		{
			return CONDITION_DCSUBJECTWORD;
		}
		else if(text.equals(CONDITION_DESCRIPTION_TEXT))
		{
			return CONDITION_DESCRIPTION;
		}
		else if(text.equals(CONDITION_PUBLISHER_TEXT))
		{
			return CONDITION_PUBLISHER;
		}
		else
		{
			return -1;
		}
	}
	
	public static String condition_Index2Relation(int relation)
	{
		switch(relation)
		{
		case RELATION_AND:
			return RELATION_AND_TEXT;
		case RELATION_OR:
			return RELATION_OR_TEXT;
		case RELATION_NOT:
			return RELATION_NOT_TEXT;
		default :
			return null;
		}
	}
	
	/**
	 * Returns the _CHINESE constants; condition_Relation2Index only recognises the English words,
	 * so these strings are not mapped back.
	 */
	public static String condition_Index2RelationChinese(int relation)
	{
		switch(relation)
		{
		case RELATION_AND:
			return RELATION_AND_TEXT_CHINESE;
		case RELATION_OR:
			return RELATION_OR_TEXT_CHINESE;
		case RELATION_NOT:
			return RELATION_NOT_TEXT_CHINESE;
		default :
			return null;
		}
	}
	
	/**
	 * Case-sensitive: "and", "or" and "not" map to their codes, anything else, including "AND",
	 * gives RELATION_NULL.
	 */
	public static int condition_Relation2Index(String text)
	{
		if(text.equals(RELATION_AND_TEXT))
		{
			return RELATION_AND;
		}
		else if(text.equals(RELATION_OR_TEXT))
		{
			return RELATION_OR;
		}
		else if(text.equals(RELATION_NOT_TEXT))
		{
			return RELATION_NOT;
		}
		else
		{
			return RELATION_NULL;
		}
	}
	
	/**
	 * Order 0 reuses the subject property name as its sort key; any id outside 0 to 3 gives null.
	 */
	public static String OrderId2String(int order)
	{
		// 0: default, 1: date, 2: citations, 3: downloads
		switch(order)
		{
		case 0:
			return CONDITION_SUBJECT_TEXT;
		case 1:
			return "dc:date";
		case 2:
			return "cnki:citedtime";
		case 3:
			return "cnki:downloadedtime";
		}
		return null;
	}
	
	/**
	 * true gives "asc", false gives "desc".
	 */
	public static String OrderDescOrAesc(boolean aesc)
	{
		return aesc ? "asc" : "desc";
	}
}
