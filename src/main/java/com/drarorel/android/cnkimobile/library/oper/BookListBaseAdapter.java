/*
 * Base for book list adapters that can filter by name: mAllBooks holds the full set, and books
 * holds what is shown, which search swaps or rebuilds before it notifies the list. Subclasses
 * supply clear and the view methods.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.Map;
import java.util.Vector;

public abstract class BookListBaseAdapter extends BaseAdapter {
    public boolean editing = false;
    public Vector<Map<String, Object>> books;
    public Vector<Map<String, Object>> mAllBooks;
    public LayoutInflater mInflater;

    /**
     * An empty query restores the full list. Name and query are compared in lower case. Items
     * without a Name are left out.
     */
    public void search(String search) {
        // The query must not be null.
        if (search.isEmpty())
            books = mAllBooks;
        else {
            // A new vector is built for each search, so mAllBooks itself is never changed. The
            // match is a substring test, so "java" matches "Learning JAVA".
            books = new Vector<Map<String, Object>>();
            int count = mAllBooks.size();
            for (int i = 0; i < count; i++) {
                Map<String, Object> dataItem = mAllBooks.get(i);
                Object name = dataItem.get("Name");
                if (name != null) {
                    String sName = new String(name.toString());
                    if (sName.toLowerCase().indexOf(search.toLowerCase()) >= 0) {
                        books.add(dataItem);
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    public abstract void clear();

}
