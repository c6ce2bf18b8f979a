/*
 * Shows a search-type label for the book category and lets the user pick another search property
 * from a popup. initView finds the refer_book title in SearchParmJsonUtils' titles, loads that
 * index's property list and shows its first entry. Tapping the classify row opens pw_classify
 * below classify_rl with the same list, and picking an entry copies it to the label and closes the
 * popup. initData creates the single PopupWindow that each tap refills with a new content view.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.adapter.Adapter_PW_Search_Listview;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.util.ArrayList;

public class SearchInsideBookFragment extends BaseFragment implements View.OnClickListener {

    private TextView text_search_type;
    private RelativeLayout classify_rl;
    private RelativeLayout classify;
    private PopupWindow pw_classify;
    private ArrayList<String> searchpropertyByIndex;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflater.inflate(R.layout.fragment_searchinsidebook, null);
    }

    @Override
    protected void initView() {
        super.initView();
        classify_rl = (RelativeLayout) rootView.findViewById(R.id.classify_rl);
        classify = (RelativeLayout) rootView.findViewById(R.id.classify);
        classify.setOnClickListener(this);
        text_search_type = (TextView) rootView.findViewById(R.id.text_search_type);
        String text = getResources().getString(R.string.refer_book);
        ArrayList<String> list = SearchParmJsonUtils.getInstance().getAllTitles();
        if (list != null) {
            // If the title is absent, searchpropertyByIndex stays null and the label keeps its
            // layout text.
            int index = list.indexOf(text);
            if (-1 != index) {
                searchpropertyByIndex = SearchParmJsonUtils.getInstance().getSearchPropertyListByIndex(index);
                // Takes the first property as the default shown type.
                text_search_type.setText(searchpropertyByIndex.get(0));
            }
        }

    }

    @Override
    protected void initData() {
        super.initData();
        pw_classify = new PopupWindow(mActivity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.classify:
                // Passes the list loaded in initView; it stays null when the title was not found
                // there.
                showClassifyPW(searchpropertyByIndex, classify_rl);
                break;
        }
    }

    private void showClassifyPW(final ArrayList<String> list, View v) {
        View view = View.inflate(mActivity, R.layout.pw_search_listview, null);
        ListView pw_search_listview = (ListView) view.findViewById(R.id.pw_search_listview);
        Adapter_PW_Search_Listview adapter_list = new Adapter_PW_Search_Listview(mActivity, list);
        pw_search_listview.setAdapter(adapter_list);
        pw_search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list that backs the popup adapter.
                text_search_type.setText(list.get(position));
                pw_classify.dismiss();
            }
        });

        // The content view is rebuilt and replaced on every tap; the PopupWindow object is reused.
        pw_classify.setContentView(view);
        // Width is a fixed 180 passed through ViewUtils.scale; height wraps the list.
        pw_classify.setWidth(ViewUtils.scale(mActivity, 180.0F));
        pw_classify.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_classify.setFocusable(true);
        pw_classify.setBackgroundDrawable(new BitmapDrawable());
        // This reads the WRAP_CONTENT value just set, not a measured height, and it becomes the
        // vertical offset below.
        int height = pw_classify.getHeight();
        pw_classify.update();
        pw_classify.showAsDropDown(v, 0, height);

    }
}
