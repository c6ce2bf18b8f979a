/*
 * Adapter that lists the direct children of a BookClassRoot, one row each showing the name, the
 * book count with a resource suffix, and a check mark when the child's checked flag is set. Rows
 * are empty until initial supplies the root, and addClass appends a new child to that same root.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.MainActivity;

import java.util.List;

public class BookClassAdapter extends BaseAdapter
{
    /**
     * Read from MainActivity.getInstance() when the adapter is built, so that instance must exist
     * first; used only for the count suffix.
     */
    Resources resources = MainActivity.getInstance().getResources();
    public class ClassListCell
    {
        public String name;
        public boolean check;
        public int count;
    }

    private Context mContext;
    private int mItemHeight;
    private List<String> mData;
    private BookClassRoot mBooClassBack;
    private LayoutInflater mInflater;

    private BookClassRoot bookclass;

    public BookClassAdapter(Context context)
    {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        // Fixed row height in pixels, applied to every row in getView.
        mItemHeight = mContext.getResources().getDimensionPixelSize(
                R.dimen.class_listview_item_h);
    }

    public void initial(BookClassRoot bookClass)
    {
        bookclass = bookClass;
        mBooClassBack = bookClass;
    }

    @Override
    public int getCount()
    {
        return bookclass == null ? 0 : bookclass.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Out-of-range positions give null, since BookClassObject.get returns null instead of
        // throwing.
        return bookclass.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        BookClassObject item = bookclass.get(position);
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.library_classlist_cell, null);
            holder = new ViewHolder();
            holder.checked = (ImageView) convertView
                    .findViewById(R.id.library_classlist_checked);
            holder.className = (TextView) convertView
                    .findViewById(R.id.library_classlist_name);
            holder.bookCount = (TextView) convertView
                    .findViewById(R.id.library_classlist_count);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind because rows inflated with a null parent carry no layout params; this
        // gives full width and the fixed height.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
        convertView.setLayoutParams(params);

        holder.className.setText(item.getName());
        // Count first, then the resource string: a count of 3 shows "3" directly followed by that
        // text.
        holder.bookCount.setText(String.format("%d" + resources.getString(R.string.ben),
                item.bookCount));
        // INVISIBLE keeps the mark's space, so names stay aligned whether or not a row is checked.
        holder.checked.setVisibility(item.checked ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private class ViewHolder
    {
        public ImageView checked;
        public TextView className;
        public TextView bookCount;
    }

    /**
     * Requires initial to have run. Adds a child with a random uid and no duplicate-name check,
     * marks the root modified and returns true; the list is not redrawn here, so the caller must
     * notify the adapter.
     */
    public boolean addClass(String classname)
    {
        BookClassObject cl = BookClassObject.newInstance(classname, bookclass);
        bookclass.addChild(cl);
        bookclass.setModified(true);
        return true;
    }
}
