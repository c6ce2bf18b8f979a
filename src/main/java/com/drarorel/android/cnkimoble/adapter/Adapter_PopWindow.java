/*
 * Renders PopWindowBean entries as R.layout.adapter_popwindow rows, each with a text and an image
 * marker. A selected bean shows the image with brown text. An unselected one hides the image with
 * INVISIBLE and uses the text_normal_light colour from the cajreader R class. Every getView call
 * inflates a new row.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.PopWindowBean;

import java.util.List;

public class Adapter_PopWindow extends BaseAdapter{

	private List<PopWindowBean> list;
	private Context context;
	
	public Adapter_PopWindow(Context context,List<PopWindowBean> list){
		this.context=context;
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=View.inflate(context, R.layout.adapter_popwindow, null);
		TextView text=(TextView) view.findViewById(R.id.text);
		ImageView image=(ImageView) view.findViewById(R.id.image);
		PopWindowBean bean=list.get(position);
		// A null bean returns the inflated row unbound, keeping its layout defaults.
		if (bean!=null) {
			text.setText(bean.text);
			if (bean.isSelect) {
				image.setVisibility(View.VISIBLE);
				text.setTextColor(context.getResources().getColor(R.color.brown));
			}else {
				// INVISIBLE rather than GONE keeps the image's space, so the text sits in the same
				// place on selected and unselected rows.
				image.setVisibility(View.INVISIBLE);
				text.setTextColor(context.getResources().getColor(com.drarorel.android.cajreader.R.color.text_normal_light));
			}
		}
		return view;
	}

}
