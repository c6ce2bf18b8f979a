/*
 * Backs a list of sort options in which each row shows a label, an icon and an ascending or
 * descending arrow. Exactly one position is highlighted, held in mHighLightId. That row gets the
 * highlight icon and the selected background, and every other row gets its normal icon. Each
 * position keeps its own direction flag in mOrder. Callers move the highlight with setHighLightId
 * and flip a row's direction with changeOrder, both of which redraw the list, while getOrder reads
 * the highlighted row's direction.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

public class SearchOrderPopupWindowListAdapter extends BaseAdapter {
	/**
	 * Taken from normal.length, so highlight and mTypes must hold at least this many entries, or
	 * getView throws for the extra positions.
	 */
	private int mCount = 0;
	private int mHighLightId = 0;
	private String[] mTypes;
	private int[] mNormal;
	private int[] mHighlight;
	/**
	 * One flag per position: true draws order_asc and false draws order_desc.
	 */
	private boolean[] mOrder;

	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * 
	 * @param context
	 *            Context
	 * @param normal
	 *            条目未被点击时的图片
	 * @param highlight
	 *            条目被点击时的图片
	 * @param sTypes
	 *            每一个条目对应的文本
	 * @param nHighLightId
	 *            默认点击ID
	 */
	public SearchOrderPopupWindowListAdapter(Context context, int[] normal,
			int[] highlight, String[] sTypes, int nHighLightId) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mTypes = sTypes;
		mHighLightId = nHighLightId;
		mCount = normal.length;
		mNormal = normal;
		mHighlight = highlight;
		initialOrder();
	}

	/**
	 * 
	 * @param context
	 *            Context
	 * @param normal
	 *            条目未被点击时的图片
	 * @param highlight
	 *            条目被点击时的图片
	 * @param sTypes
	 *            每一个条目对应的文本
	 * @param nHighLightId
	 *            默认点击ID
	 */
	public SearchOrderPopupWindowListAdapter(Context context, int[] normal,
			int[] highlight, String[] sTypes, int nHighLightId,
			boolean defaultSortAs) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mTypes = sTypes;
		mHighLightId = nHighLightId;
		mCount = normal.length;
		mNormal = normal;
		mHighlight = highlight;
		initialOrder();
		// Only the default highlighted row takes defaultSortAs, and every other row stays false.
		// nHighLightId must lie in 0..count-1, or this indexing throws.
		mOrder[mHighLightId] = defaultSortAs;
	}

	/**
	 * 
	 * @param position
	 * @param type
	 *            =0 return normal pic else return highlight image
	 * @return
	 */
	public Drawable getImageNormal(int position, int type) {
		if (type == 0) {
			return mContext.getResources().getDrawable(mNormal[position]);
		}
		return mContext.getResources().getDrawable(mHighlight[position]);
	}

	/**
	 * Sized from mCount, so it must run after mCount is set, as both constructors do.
	 */
	private void initialOrder() {
		mOrder = new boolean[mCount];
		for (int i = 0; i < mCount; i++) {
			mOrder[i] = false;// false is desc
		}
	}

	public void changeOrder(int position) {
		// Flips a single row, for example from false to true, so its arrow changes from desc to
		// asc on the redraw.
		mOrder[position] = !mOrder[position];
		notifyDataSetChanged();
	}

	public void setOrder(int position, boolean order) {
		// Does not call notifyDataSetChanged, so the new arrow appears only at the next refresh of
		// the list.
		mOrder[position] = order;
	}

	
	public void setHighLightId(int highLightId) {
		mHighLightId = highLightId;
		notifyDataSetChanged();
	}
	public void setHighLightId(int highLightId,boolean order) {
		mHighLightId = highLightId;
		// highLightId must be a valid position, because it indexes mOrder directly.
		mOrder[highLightId] = order;
		notifyDataSetChanged();
	}
	
	public int getHightId() {
		return mHighLightId;
	}
	public boolean getOrder() {
		// Reports only the highlighted row's direction, not the direction of any other row.
		return mOrder[mHighLightId];
	}
	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// No data object is kept per row, so the item is just the position, boxed as an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so a reused view keeps the state of its previous row until every
		// field is set below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.order_row, null);
		}

		TextView text = (TextView) convertView.findViewById(R.id.row_content);
		text.setText(mTypes[position]);
		ImageView img = (ImageView) convertView.findViewById(R.id.imageView1);
		int color;
		// Both branches set the background and the icon, so a recycled row that was highlighted
		// before loses that look.
		if (position != mHighLightId) {
			color = mContext.getResources().getColor(R.color.invisible_color);
			img.setImageResource(mNormal[position]);
		} else {
			color = mContext.getResources().getColor(
					R.color.selected_row_color);
			img.setImageResource(mHighlight[position]);
		}
		convertView.findViewById(R.id.row).setBackgroundColor(color);
		img = (ImageView) convertView.findViewById(R.id.desc_aesc);
		// Every row shows its own direction, not only the highlighted row.
		if (mOrder[position]) {
			img.setImageResource(R.drawable.order_asc);
		} else {
			img.setImageResource(R.drawable.order_desc);
		}
		// Stores the row position on the label view.
		text.setTag(position);

		return convertView;
	}

}
