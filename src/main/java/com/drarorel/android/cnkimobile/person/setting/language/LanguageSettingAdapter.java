package com.drarorel.android.cnkimobile.person.setting.language;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;

import java.util.List;

/**
 * The languages to choose from, the chosen one marked. A tap on a row makes it the only chosen
 * one; LanguageActivity applies the choice when the screen is left.
 */
public class LanguageSettingAdapter extends CommonBaseAdapter<LanguageCell> {

	public LanguageSettingAdapter(Context context, List<LanguageCell> data) {
		super(context, data);
	}

	@Override
	protected View getItemView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_check_row, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.check_row_text);
		ImageView mark = (ImageView) convertView.findViewById(R.id.check_row_mark);
		LanguageCell cell = mDataList.get(position);
		text.setText(cell.mLanguage);
		mark.setVisibility(cell.bSelected ? View.VISIBLE : View.INVISIBLE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < mDataList.size(); i++) {
					mDataList.get(i).bSelected = (i == position);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
