/*
 * Shows ReferBook_Pub_DetailBean items as single-label index cells, each holding either a stroke
 * count with a string-resource suffix or the item title, as chosen by indexType. Text of three or
 * more characters is drawn smaller so it fits.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.ReferBook_Pub_DetailBean;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.util.ArrayList;

public class Adapter_StrokeIndex extends BaseAdapter {
	private ArrayList<ReferBook_Pub_DetailBean> list;
	private Context context;
	private String indexType;// "0": show the first stroke count, otherwise the item title

	public Adapter_StrokeIndex(Context context,
			ArrayList<ReferBook_Pub_DetailBean> list, String indexType) {
		this.context = context;
		this.list = list;
		this.indexType = indexType;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ReferBook_Pub_DetailBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so nothing carries
		// over between items.
		View stroke = View.inflate(context, R.layout.adapter_strokeindex, null);
		TextView strokeText = (TextView) stroke.findViewById(R.id.tv_text);

		String text = "";
		// indexType must be non-null, since equals is called on it.
		if(indexType.equals("0")){
			text = getItem(position).firstStroke + context.getString(R.string.stroke);
		}else {
			text = getItem(position).itemTitle;
		}
		
		// Empty text leaves the label with whatever its layout defines.
		if (!TextUtils.isEmpty(text)) {
			int length = text.length();
			// Length picks the size: one or two characters keep the layout's size, three use
			// px2dip of 28, four or more use px2dip of 22; e.g. a five-character title gets the 22
			// size.
			if (length == 3) {
				strokeText.setTextSize(ViewUtils.px2dip(context, 28f));
			} else if (length >= 4) {
				strokeText.setTextSize(ViewUtils.px2dip(context, 22f));
			}
			strokeText.setText(text);
		}
		return stroke;
	}

}
