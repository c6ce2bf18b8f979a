/*
 * Wraps the caller's ListAdapter in FooterAdapter so a GridView can end with full-width footer
 * rows. The wrapper pads the caller's cells with invisible blanks up to a whole row. It then gives
 * each footer one row of columns() positions: the first position returns that footer's
 * FullWidthLayout holder and the rest are blanks. addFooterView and removeFooterView keep
 * mFooterViews and mFooterHolders in step, index for index, and notify the wrapper. onMeasure
 * notifies again when the column count changes, since every position past the caller's cells
 * depends on it.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that can show footer views below its cells, each across the full width (the paging
 * footer of the publication grids). The footers go in a row of their own after the last cell
 * row; item positions of the adapter stay as they are, and footer rows are not clickable items.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	/**
	 * Footer views in the order added; the holder at the same index in mFooterHolders wraps each
	 * one.
	 */
	private final List<View> mFooterViews = new ArrayList<View>();
	private final List<FullWidthLayout> mFooterHolders = new ArrayList<FullWidthLayout>();
	/**
	 * Null while no adapter is set; otherwise it is the adapter the GridView actually holds.
	 */
	private FooterAdapter mFooterAdapter;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addFooterView(View v) {
		// A view already added is ignored, so it never gets two rows.
		if (mFooterViews.contains(v)) {
			return;
		}
		FullWidthLayout holder = new FullWidthLayout(getContext());
		// A view can have only one parent, so it is taken out of any earlier one before it goes
		// into the holder.
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		holder.addView(v);
		mFooterViews.add(v);
		mFooterHolders.add(holder);
		// The wrapper's count depends on the footer count, so the grid must lay out again; before
		// setAdapter there is nothing to notify.
		if (mFooterAdapter != null) {
			mFooterAdapter.notifyDataSetChanged();
		}
	}

	public boolean removeFooterView(View v) {
		int index = mFooterViews.indexOf(v);
		if (index < 0) {
			return false;
		}
		mFooterViews.remove(index);
		// Removes the holder at the same index and frees the view from it, so the view can be
		// added elsewhere later.
		mFooterHolders.remove(index).removeView(v);
		if (mFooterAdapter != null) {
			mFooterAdapter.notifyDataSetChanged();
		}
		return true;
	}

	public int getFooterViewCount() {
		return mFooterViews.size();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mFooterAdapter != null) {
			// Stops the old caller adapter from driving the old wrapper once it is replaced.
			mFooterAdapter.mAdapter.unregisterDataSetObserver(mFooterAdapter.mObserver);
		}
		if (adapter == null) {
			mFooterAdapter = null;
			super.setAdapter(null);
			return;
		}
		mFooterAdapter = new FooterAdapter(adapter);
		super.setAdapter(mFooterAdapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// With auto_fit the column count is known only after measuring; the footer rows follow it.
		if (mFooterAdapter != null && mFooterAdapter.mColumns != columns()) {
			mFooterAdapter.notifyDataSetChanged();
		}
	}

	private int columns() {
		int n = getNumColumns();
		// A count below 1 is treated as 1, so the row arithmetic never divides by zero.
		return n > 0 ? n : 1;
	}

	/** Takes the width of the whole grid row, so a footer is not cut to one cell. */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Measures to the grid's inner width instead of the one-cell width the grid offers,
			// e.g. a 720 px grid with 16 px padding on each side gives 688 px; before the grid has
			// a measured width, the offered spec is kept.
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** The caller's cells, blank cells up to the end of the last row, then one row per footer. */
	private class FooterAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;
		/**
		 * Column count at the last notify; onMeasure compares it with the current count.
		 */
		private int mColumns;
		private final DataSetObserver mObserver;

		FooterAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			mColumns = columns();
			// Forwards the caller's changes, so the wrapper's count and padding are recomputed
			// with them.
			mObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			};
			mAdapter.registerDataSetObserver(mObserver);
		}

		private int cellCount() {
			int count = mAdapter.getCount();
			// Without footers no padding is needed, so the caller's count is used as is.
			if (mFooterViews.isEmpty()) {
				return count;
			}
			int cols = columns();
			// Rounds up to whole rows so the first footer starts a new row: 7 cells in 3 columns
			// give (7+2)/3*3 = 9, so positions 7 and 8 are blanks.
			return (count + cols - 1) / cols * cols;
		}

		@Override
		public void notifyDataSetChanged() {
			// Records the column count on each notify, which stops onMeasure from notifying again
			// for the same count.
			mColumns = columns();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Each footer takes a full row: with 9 padded cells, 3 columns and one footer the
			// count is 12.
			return cellCount() + mFooterViews.size() * columns();
		}

		@Override
		public Object getItem(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Blanks and footer rows have no id from the caller's adapter.
			return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Only the caller's enabled cells are clickable; blanks and footer rows never are,
			// which is why areAllItemsEnabled is false.
			return position < mAdapter.getCount() && mAdapter.isEnabled(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			if (position < mAdapter.getCount()) {
				return mAdapter.getItemViewType(position);
			}
			// Blanks and footer holders are marked ignored, so the GridView does not recycle them
			// as convertView for the caller's getView.
			return AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < mAdapter.getCount()) {
				return mAdapter.getView(position, convertView, parent);
			}
			int cells = cellCount();
			// Continuing the example, position 9 is the first of the footer row and returns holder
			// 0; positions 10 and 11 are blanks filling that row.
			if (position >= cells && (position - cells) % columns() == 0) {
				return mFooterHolders.get((position - cells) / columns());
			}
			// A new invisible view takes up the space of each blank cell.
			View blank = new View(getContext());
			blank.setVisibility(View.INVISIBLE);
			return blank;
		}
	}
}
