/*
 * Lays out each item as an item_two_line row whose title and sub line come from the subclass's
 * titleOf and subTextOf. The sub line is hidden when its text is empty, and join builds a sub line
 * from two optional parts.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;

import java.util.List;

/**
 * The items of a list in two lines each: a title, and under it a line that is hidden when empty.
 */
public abstract class Adapter_Two_Line<T> extends CommonBaseAdapter<T> {

	public Adapter_Two_Line(Context context, List<T> list) {
		super(context, list);
	}

	protected abstract String titleOf(T bean);

	protected abstract String subTextOf(T bean);

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_two_line, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.item_two_line_title);
		TextView sub = (TextView) convertView.findViewById(R.id.item_two_line_sub);
		T bean = mDataList.get(position);
		title.setText(titleOf(bean));
		String subText = subTextOf(bean);
		sub.setText(subText);
		// Visibility is set both ways because rows are recycled, so a row that once hid its sub
		// line must show it again.
		sub.setVisibility(TextUtils.isEmpty(subText) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/** The non-empty parts, separated by "  ". */
	protected static String join(String a, String b) {
		// For example, join(null, "x") gives "x", join("a", "") gives "a" and join("a", "b") gives
		// "a  b"; two empty parts give "".
		if (TextUtils.isEmpty(a)) {
			return b == null ? "" : b;
		}
		return TextUtils.isEmpty(b) ? a : a + "  " + b;
	}
}
