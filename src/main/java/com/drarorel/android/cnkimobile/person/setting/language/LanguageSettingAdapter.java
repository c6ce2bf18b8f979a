package com.drarorel.android.cnkimobile.person.setting.language;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import java.util.List;

/**
 * The languages to choose from, the chosen one marked. A tap on a row makes it the only chosen
 * one; LanguageActivity applies the choice when the screen is left.
 */
public class LanguageSettingAdapter extends BaseAdapter {

	private Context mContext;
	private List<LanguageCell> mData;

	public LanguageSettingAdapter(Context context, List<LanguageCell> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_check_row, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.check_row_text);
		ImageView mark = (ImageView) convertView.findViewById(R.id.check_row_mark);
		LanguageCell cell = mData.get(position);
		text.setText(cell.mLanguage);
		mark.setVisibility(cell.bSelected ? View.VISIBLE : View.INVISIBLE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < mData.size(); i++) {
					mData.get(i).bSelected = (i == position);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
