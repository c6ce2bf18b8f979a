/*
 * Builds the shared search-result header and sort menu that subclasses use: a header with a
 * Chinese/English toggle, a result count, an order selector and a filter button, plus a popup list
 * for choosing the sort key. Sort keys come from SearchParmJsonUtils for each database type.
 * initSubTopBarData turns the current database into ascending keys, matching " desc" keys and a
 * row of OrderCell items, then picks currentOrder. Tapping a popup row updates that shared
 * OrderCell list and currentOrder, goes back to page 1, calls the subclass's getData, then posts a
 * message so MyHandler refreshes the order label. The layout helpers use views bound in
 * initCnLiterature.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.EnJudgeUtils;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索返回父类
 */
public abstract class SearchResultParentActivity extends BaseActivity implements
		View.OnClickListener {
	protected RelativeLayout mLayoutOrder;
	protected RelativeLayout mLayoutFilter;
	protected TextView mTextViewOrderName;
	/**
	 * 参照目前结果显示方式再显示出来
	 */
	protected TextView mSearchCount;
	protected TextView cnSearch;
	protected TextView enSearch;
	protected TextView filterLiterature;
	protected LinearLayout mLayoutLiterature;
	public static final int UPDATEORDER = 1;
	protected MyHandler mHandler;
	/**
	 * initSubtitleEnCn acts only when this equals 0, so the default -1 leaves the database choice
	 * to the other methods.
	 */
	protected int mCurrentIndex = -1;
	/**
	 * Tracks every header this class adds, so removeAllHeaderView can take them off the ListView
	 * again before a new header is added.
	 */
	private List<View> mListHeaderView = new ArrayList<View>();
	protected String currentSearchParm = "";
	protected ArrayList<OrderCell> mOrderList = new ArrayList<OrderCell>();
	/**
	 * Evaluated when the instance is created, so the default database is the first type
	 * SearchParmJsonUtils reports.
	 */
	protected String currentDataBase = SearchParmJsonUtils.getInstance().getAllTypes().get(0);
	protected String currentOrder = "";// 当前排序规则
	protected ArrayList<String> order;
	protected ArrayList<String> orderArray;
	protected int currentPage = 1; // 当前页
	/**
	 * True only while getData runs from a popup selection, so getData can tell a re-sort from a
	 * normal load.
	 */
	protected boolean isReOrder; // 是否属于重排
	protected int currentOrderIndex = 0; // 当前选中的排序
	/**
	 * Parallel to orderArray: entry i is orderArray entry i with " desc" appended, for example "x"
	 * becomes "x desc".
	 */
	protected ArrayList<String> orderDescArray;
	public static final String XSKB_WWWX = "XSKB_WWWX";

	/**
	 * Holds the activity only weakly, so a queued message does not keep a finished activity alive;
	 * a message that arrives after the activity is collected is dropped.
	 */
	public static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			SearchResultParentActivity sra = (SearchResultParentActivity) reference.get();
			if (sra != null)
				switch (msg.what) {
				case UPDATEORDER:
					TextView textView = sra.getOrderName();
					if (textView != null) {
						String orderName = msg.getData().getString("name");
						if (orderName != null) {
							textView.setText(orderName);
						}
						// The "order" flag is true for ascending, which shows the grey up arrow;
						// false shows the down arrow.
						boolean order = msg.getData().getBoolean("order");
						Drawable drawable;
						if (order) {
							drawable = sra.getResources().getDrawable(R.mipmap.sort_topgray);
						} else {
							drawable = sra.getResources().getDrawable(R.mipmap.sort_botgray);
						}
						if (drawable != null) {
							// setCompoundDrawables draws with the bounds the drawable already has,
							// so they are set to the intrinsic size first.
							drawable.setBounds(0, 0,
									drawable.getIntrinsicWidth(),
									drawable.getIntrinsicHeight());
							textView.setCompoundDrawables(null, null, drawable, null);
						}

					}
					break;
				}
		}
	}

	/**
	 * Switches to database type index: loads its ascending keys and labels and resets the
	 * selection to the first key. It does not rebuild orderDescArray or mOrderList;
	 * initSubTopBarData does that.
	 */
	protected void preSearch(int index) {
		order = SearchParmJsonUtils.getInstance().getOrderDataByIndex(index);
		orderArray = SearchParmJsonUtils.getInstance().getOrderDataFilterByIndex(index);
		currentOrderIndex = 0;
		currentDataBase = SearchParmJsonUtils.getInstance().getAllTypes().get(index);
	}

	/**
	 * Rebuilds mOrderList in place with one cell per label, all marked descending, and only the
	 * cell at currentOrderIndex selected. An open popup adapter shares this list, so it sees the
	 * new cells.
	 */
	protected void initOrderData(List<String> order) {
		mOrderList.clear();
		for (int i = 0; i < order.size(); i++) {
			OrderCell orderCell = new OrderCell();
			orderCell.setmName(order.get(i));
			orderCell.setmOrder(false);
			if (currentOrderIndex == i) {
				orderCell.setmSelected(true);
			} else {
				orderCell.setmSelected(false);
			}
			mOrderList.add(orderCell);
		}
	}

	protected void initSubTopBarData() {
		// If currentDataBase is not among the known types, the index is -1 and nothing below runs,
		// so the keys, label and currentOrder keep their previous values.
		int index = SearchParmJsonUtils.getInstance().getAllTypes().indexOf(
				currentDataBase);
		if (-1 != index) {
			order = SearchParmJsonUtils.getInstance().getOrderDataByIndex(
					index);
			orderArray = SearchParmJsonUtils.getInstance()
					.getOrderDataFilterByIndex(index);
			if (orderDescArray == null) {
				orderDescArray = new ArrayList<String>();
			}
			orderDescArray.clear();
			for (String s : orderArray) {
				orderDescArray.add(s + " desc");
			}
			// The guard keeps the label unchanged when currentOrderIndex is beyond this database's
			// key list.
			if (currentOrderIndex < SearchParmJsonUtils.getInstance()
					.getOrderDataByIndex(index).size()) {
				mTextViewOrderName.setText(SearchParmJsonUtils.getInstance()
						.getOrderDataByIndex(index).get(currentOrderIndex));
			}
			// Every cell starts descending, which matches the descending key chosen for
			// currentOrder just below.
			initOrderData(order);
			// currentOrder follows currentOrderIndex, descending, falling back to the first key
			// when the index is out of range; an empty key list leaves it empty.
			if (currentOrderIndex < orderDescArray.size()){
				currentOrder=orderDescArray.get(currentOrderIndex);
			}else if (orderDescArray.size()>0){
				currentOrder=orderDescArray.get(0);
			}else{
				currentOrder="";
			}
			showLiteratureLayout();
		}
	}

	/**
	 * Removes only the headers recorded through addHeadViewToList, then forgets them all, even
	 * ones this ListView never held.
	 */
	protected void removeAllHeaderView(ListView listView) {
		if (mListHeaderView.size() > 0) {
			for (int i = 0; i < mListHeaderView.size(); i++) {
				listView.removeHeaderView(mListHeaderView.get(i));
			}
		}
		mListHeaderView.clear();
	}

	protected void addHeadViewToList(View v) {
		mListHeaderView.add(v);
	}

	/**
	 * Drops the order, filter and toggle references. mLayoutLiterature, mSearchCount and
	 * mTextViewOrderName stay set.
	 */
	protected void setLiteratureNull() {
		mLayoutOrder = null;
		mLayoutFilter = null;
		filterLiterature = null;
		cnSearch = null;
		enSearch = null;
	}

	protected void initCnLiterature(ListView listView) {
		// Clearing the earlier headers first keeps exactly one of these headers on the list when
		// this is called again.
		removeAllHeaderView(listView);
		View header_result = View.inflate(this,
				R.layout.header_resultactivity_literature, null);
		mSearchCount = (TextView) header_result
				.findViewById(R.id.search_literature_count);
		mLayoutLiterature = (LinearLayout) header_result
				.findViewById(R.id.search_literature_cn_en);
		mLayoutOrder = (RelativeLayout) header_result
				.findViewById(R.id.search_order);
		mTextViewOrderName = (TextView) header_result
				.findViewById(R.id.search_order_name);
		mLayoutFilter = (RelativeLayout) header_result
				.findViewById(R.id.layout_search_filter);
		filterLiterature = (TextView) header_result
				.findViewById(R.id.search_filter);
		// 中英文搜索开关
		cnSearch = (TextView) header_result.findViewById(R.id.search_cn_search);
		enSearch = (TextView) header_result.findViewById(R.id.search_en_search);
		// The header starts in Chinese mode; initSubtitleEnCn below may switch it to English based
		// on the search text.
		selectCn();
		// Clicks go to this class's onClick, which does nothing here, so a subclass has to
		// override it to react.
		cnSearch.setOnClickListener(this);
		enSearch.setOnClickListener(this);
		mLayoutOrder.setOnClickListener(this);
		mLayoutFilter.setOnClickListener(this);
		// Shrinks the right-hand icons to 12 by 12 dp for the order label and 16 by 16 dp for the
		// filter.
		setTextViewDrawables(mTextViewOrderName, 12, 12);
		setTextViewDrawables(filterLiterature, 16, 16);
		addHeadViewToList(header_result);
		listView.addHeaderView(header_result);
		listView.setHeaderDividersEnabled(false);
		// This has to come before initSubTopBarData, because it may change currentDataBase, which
		// decides the sort keys loaded next.
		initSubtitleEnCn(currentSearchParm);
		initSubTopBarData();
	}

	/**
	 * Shows or hides every child of the order layout. Its left margin is set in a posted Runnable,
	 * so the change applies after the layout's current params are in place. Any exception is
	 * printed and ignored.
	 */
	protected void showOrderLayout(final boolean show) {
		try {
			int mCountOrderChild = mLayoutOrder.getChildCount();
			View itemView;
			for (int i = 0; i < mCountOrderChild; i++) {
				itemView = mLayoutOrder.getChildAt(i);
				itemView.setVisibility(show ? View.VISIBLE : View.GONE);
			}
			final float leftMargin = ViewUtils.px2dip(SearchResultParentActivity.this,
					1);
			mLayoutOrder.post(new Runnable() {
				@Override
				public void run() {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayoutOrder
							.getLayoutParams();
					params.leftMargin = (int) (show ? leftMargin : 0);
					mLayoutOrder.setLayoutParams(params);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void showLiteratureLayout() {
		// 文献库或外文文献库时显示中英文切换
		if (currentDataBase.trim().contains("Literature{") || currentDataBase.trim().equals(XSKB_WWWX)) {
			mLayoutLiterature.setVisibility(View.VISIBLE);
			if (enSearch != null) {
				// Here the filter shows only while the English toggle is not selected. If enSearch
				// is null, the filter's visibility is left as it is.
				showFilter(!enSearch.isSelected());
			}
			mSearchCount.setVisibility(View.GONE);
		} else {
			mLayoutLiterature.setVisibility(View.GONE);
			showFilter(true);
			mSearchCount.setVisibility(View.VISIBLE);
		}
	}

	public TextView getOrderName() {
		return mTextViewOrderName;
	}

	@Override
	public void onClick(View v) {

	}

	public abstract void getData();

	protected void initSubtitleEnCn(String edit) {
		// Only tab index 0 reacts. Chinese or empty text selects the first database and shows the
		// filter. English text selects XSKB_WWWX and hides the filter. Text that is neither leaves
		// everything unchanged.
		if (mCurrentIndex == 0) {
			if (EnJudgeUtils.isChinese(edit) || edit.isEmpty()) {
				currentDataBase = SearchParmJsonUtils.getInstance().getAllTypes().get(0);
				selectCn();
				showFilter(true);
			} else if (EnJudgeUtils.isEnglish(edit)) {
				selectEn();
				currentDataBase = XSKB_WWWX;
				showFilter(false);
			}
		}
	}

	protected void selectEn() {
		// The selected state of the container marks English mode. The active side gets white text
		// and the other side gets the normal text colour list.
		mLayoutLiterature.setSelected(true);
		enSearch.setTextColor(Color.WHITE);
		cnSearch.setTextColor(getResources().getColorStateList(
				com.drarorel.android.cajreader.R.color.text_normal));
	}

	protected void selectCn() {
		mLayoutLiterature.setSelected(false);
		enSearch.setTextColor(getResources().getColorStateList(
				com.drarorel.android.cajreader.R.color.text_normal));
		cnSearch.setTextColor(Color.WHITE);
	}

	/**
	 * Passing 0 for both sizes makes the two-size version below fall back to the drawable's
	 * intrinsic size.
	 */
	protected void setTextViewDrawables(TextView tv) {
		setTextViewDrawables(tv, 0, 0);
	}

	/**
	 * @Explain 设置TextView右侧图片的大小
	 * @param tv
	 */
	protected void setTextViewDrawables(TextView tv, int width, int height) {
		Drawable[] drawables = tv.getCompoundDrawables();
		// getCompoundDrawables returns left, top, right and bottom, so index 2 is the right-hand
		// icon; a view without one is left unchanged.
		if (drawables.length > 3 && drawables[2] != null) {
			drawables[2].setBounds(0,
					0,
					width > 0 ? ViewUtils.dip2px(this, width) : drawables[2]
							.getIntrinsicWidth(),
					height > 0 ? ViewUtils.dip2px(this, height) : drawables[2]
							.getIntrinsicHeight());
			// Setting the drawables again makes the view use the new bounds.
			tv.setCompoundDrawables(drawables[0], drawables[1], drawables[2],
					drawables[3]);
		}
	}

	protected void showFilter(final boolean show) {
		// Posting waits for the layout params to be in place. The 90 dp right margin leaves room
		// for the filter button while it is visible.
		mLayoutOrder.post(new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayoutOrder
						.getLayoutParams();
				params.rightMargin = ViewUtils.dip2px(SearchResultParentActivity.this,
						show ? 90 : 0);
				mLayoutOrder.setLayoutParams(params);
			}
		});
		mLayoutFilter.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	protected void showOrderWindow(View v) {
		ListView orderListView;
		ListAdapter listAdapter;
		PopupWindow orderWindow;
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.order_popupwindow, null, false);
		orderListView = (ListView) contentView.findViewById(R.id.order_listview);
		// The adapter wraps mOrderList itself, so selections and directions set in the popup carry
		// over to the next time it opens.
		listAdapter = new ListAdapter(this, mOrderList);
		orderListView.setAdapter(listAdapter);
		// Each call builds a new 180 dp wide popup that wraps its content height. It is focusable
		// so it takes input while shown, and it drops down below v.
		orderWindow = new PopupWindow(contentView,
				ViewUtils.dip2px(this, 180),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置点击外面是否关闭popupwindow
		orderWindow.setOutsideTouchable(false);
		orderWindow.setFocusable(true);
		orderListView
				.setOnItemClickListener(new OrderOnItemClickListener(
						listAdapter, orderWindow));
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		orderWindow.setBackgroundDrawable(dw);
		orderWindow.showAsDropDown(v);
	}

	private class OrderOnItemClickListener implements AdapterView.OnItemClickListener {
		private ListAdapter mAdapter;
		private PopupWindow mPopupWindow;

		public OrderOnItemClickListener(ListAdapter adapter,
				PopupWindow popupWindow) {
			mAdapter = adapter;
			mPopupWindow = popupWindow;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Tapping the already-selected row flips its direction, while tapping another row
			// keeps that row's last direction. Example: a new row still marked descending gives
			// orderDescArray[position]; tapping it again makes it ascending and gives
			// orderArray[position].
			currentOrderIndex = position;
			if (null != mPopupWindow && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			for (int i = 0; i < mAdapter.getmData().size(); i++) {
				OrderCell orderCell = mAdapter.getmData().get(i);
				// Names are refreshed from order, so order needs at least as many entries as the
				// adapter has cells.
				orderCell.setmName(order.get(i));
				if (currentOrderIndex == i) {
					if (orderCell.ismSelected()) {
						orderCell.setmOrder(!orderCell.ismOrder());
						currentOrder = orderCell.ismOrder() ? orderArray
								.get(position) : orderDescArray.get(position);
					} else {
						orderCell.setmOrder(orderCell.ismOrder());
						currentOrder = orderCell.ismOrder() ? orderArray
								.get(position) : orderDescArray.get(position);
					}

					orderCell.setmSelected(true);
				} else {
					orderCell.setmSelected(false);
				}
			}
			// getData runs with isReOrder true and page 1; the flag is cleared as soon as getData
			// returns.
			currentPage = 1;// 排序后从第一页开始显示
			isReOrder = true;
			getData();
			isReOrder = false;
			mAdapter.notifyDataSetChanged();
			// A new handler replaces mHandler on each selection. The message carries the chosen
			// name and direction, and the label updates on a later pass of the message loop.
			mHandler = new MyHandler(SearchResultParentActivity.this);
			Message msg = mHandler.obtainMessage();
			msg.what = UPDATEORDER;
			Bundle bundle = msg.getData();
			bundle.putString("name", mAdapter.getmData().get(currentOrderIndex)
					.getmName());
			bundle.putBoolean("order", mAdapter.getmData()
					.get(currentOrderIndex).ismOrder());
			mHandler.sendMessage(msg);
		}

	}

	private class ListAdapter extends BaseAdapter {
		private Context mContext;
		private List<OrderCell> mData;

		public ListAdapter(Context context, List<OrderCell> arrayData) {
			mContext = context;
			mData = arrayData;
		}

		public List<OrderCell> getmData() {
			return mData;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			ImageView mImageView;
			TextView mTextView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.order_popupwindow_cell, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.mImageView = (ImageView) convertView
						.findViewById(R.id.order_type);
				viewHolder.mTextView = (TextView) convertView
						.findViewById(R.id.order_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.mTextView.setText(mData.get(position).getmName());
			// Only the selected row shows a blue arrow, up for ascending and down for descending.
			// INVISIBLE rather than GONE keeps the names aligned.
			if (mData.get(position).ismSelected()) {
				viewHolder.mImageView.setVisibility(View.VISIBLE);
				viewHolder.mImageView
						.setImageResource(mData.get(position).ismOrder() ? R.mipmap.sort_topblue
								: R.mipmap.sort_botblue);
			} else {
				viewHolder.mImageView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * One popup row: its label, whether it is the active key, and its direction, where mOrder true
	 * means ascending.
	 */
	private static class OrderCell {
		private String mName;
		private boolean mSelected;
		private boolean mOrder;

		public String getmName() {
			return mName;
		}

		public void setmName(String mName) {
			this.mName = mName;
		}

		public boolean ismSelected() {
			return mSelected;
		}

		public void setmSelected(boolean mSelected) {
			this.mSelected = mSelected;
		}

		public boolean ismOrder() {
			return mOrder;
		}

		public void setmOrder(boolean mOrder) {
			this.mOrder = mOrder;
		}
	}
}
