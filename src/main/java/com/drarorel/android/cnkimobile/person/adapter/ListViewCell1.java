/*
 * Plain holder pairing one list row's item name with its content text.
 */
package com.drarorel.android.cnkimobile.person.adapter;

/**
 * 单个cell内容单元
 */
public class ListViewCell1 {
    /** 项名*/
    public String mName;
    /** 内容*/
    public String mContent;

    public ListViewCell1(String name, String content){
        mName=name;
        mContent=content;
    }
}
