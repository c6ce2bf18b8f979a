/*
 * Inflates a layout holding one ListView that xUtils binds through ViewInject. notifyDataChanged
 * makes that list invisible once the field is bound, and does nothing while the field is still
 * null.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class SearchTextPromoteFragment extends BaseFragment{
	@ViewInject(R.id.list_search_record_text_promote)
	ListView list_search_record_text_promote;
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,boolean attachToRoot) {
		return inflater.inflate(R.layout.fragment_search_text_promote, container, attachToRoot);
	}
	public void notifyDataChanged(List<String> data){
		if (list_search_record_text_promote!=null) {
			list_search_record_text_promote.setVisibility(View.INVISIBLE);
		}
	}
}
