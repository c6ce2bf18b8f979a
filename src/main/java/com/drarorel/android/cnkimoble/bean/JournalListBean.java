/*
 * A plain public-field holder for a list result. It carries paging and status fields (Start,
 * Count, ErrorCode, ErrorMessage), a raw-typed Info list, and Rows of JournalBean. Each
 * JournalBean holds name/value JournalInfo cells.
 */
package com.drarorel.android.cnkimoble.bean;

import java.util.ArrayList;

public class JournalListBean 
{
	public String Description;
    public int Start;
    public int Count;
    public int ErrorCode;
    public String ErrorMessage;
    public int ProcessingTime;
    public ArrayList Info;
    public ArrayList<JournalBean> Rows;
    

    /**
     * An inner (non-static) class, so each instance is tied to an enclosing JournalListBean.
     */
    public class JournalInfo
    {
    	public String Name;
        public String Value;
    }
    
    public class JournalBean
    {
    	public String Type;
        public String Id;
        public ArrayList<JournalInfo> Cells;        
    }
}
