/*
 * A table of search-condition rows. Each row is inflated from one layout and holds a field
 * spinner, a relation spinner and a text input. Callers build rows with either initial method,
 * then grow or shrink the table one row at a time with addToLast (at most ten rows) and
 * subFromLast (at least one row). The relation spinner is hidden on the last row and shown on
 * every earlier row. On a search key, the input calls searchImmediately when the context is a
 * SeniorSearchActivity.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.server.CnkiServerDataSearchCondition;
import com.drarorel.android.server.CnkiServerDataSearchConditionSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：  整个搜索内容的项容器 
 *
 */
public class ListLayout extends TableLayout {
	/*
	 * 添加模式:增加搜索项
	 */
	public static final int MODE_ADD = 0;
	/*
	 * 修改模式:修改搜索项
	 */
	public static final int MODE_MODIFY = 1;

	private Context mContext;
	
	private List<CnkiServerDataSearchCondition> mConditionData = new ArrayList<CnkiServerDataSearchCondition>();
	private CnkiServerDataSearchConditionSet mSearchConditions;

	/**
	 * Starts at 0, the value of MODE_ADD, so addToLast takes its MODE_ADD branch unless mode is
	 * changed.
	 */
	private int mode;
	/**
	 * Number of blank rows that initial(int) creates.
	 */
	private int initialCount = 3;

	private int mConvertViewId;

	public ListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mConvertViewId = R.layout.senior_search_condition_list;
	}

	/**
	 * Each row goes through addToLast, so the default field choice, relation visibility and
	 * ten-row cap all apply; list picks the property list for the field spinner.
	 */
	public void initial(int list) {
		removeAllViews();
		for (int i = 0; i < initialCount; i++) {
			 addToLast(list);
		}
	}

	/**
	 * Rebuilds one row per saved entry, restoring its operator and text. Row i selects field
	 * position i, wrapping to 0 once it reaches the property count: with 3 properties and 5 rows
	 * the selections are 0, 1, 2, 0, 1. An empty list leaves no rows.
	 */
	public void initial(int list,List<SeniorSearchActivity.SearchContent> listContent) {
		removeAllViews();
		
		int selectFrom = 0;
		for (int i = 0; i < listContent.size(); i++) {
			View convertView = LayoutInflater.from(mContext).inflate(mConvertViewId, null);
				convertView.setBackgroundResource(R.color.white);

				Drawable drawable1 = getResources().getDrawable(R.mipmap.down_triangle_gray);
				int imageSize = getResources().getDimensionPixelSize(R.dimen.down_arrow_size);
				drawable1.setBounds(0, 0, imageSize, imageSize);
				MySpinner mySpinner1 = (MySpinner) convertView.findViewById(R.id.search_senior_type_select);
				mySpinner1.setCompoundDrawables(null, null, drawable1, null);
				int propertySize = SearchParmJsonUtils.getInstance().getSearchPropertyListByIndex(list).size();
				String[] propertyList = SearchParmJsonUtils.getInstance().getSearchPropertyListByIndex(list)
						.toArray(new String[propertySize]);
				mySpinner1.setListData(propertyList, null);
				if (selectFrom >= propertySize) {
					selectFrom = 0;
				}
				mySpinner1.setSelection(selectFrom);
				
				// Same id as mySpinner3 below, so both names refer to one relation spinner: it
				// gets the saved operator and the arrow icon.
				MySpinner mySpinner2 = (MySpinner) convertView.findViewById(R.id.search_senior_relation_select);
				int operator = listContent.get(i).operator;
				mySpinner2.setSelection(operator);

				MySpinner mySpinner3 = (MySpinner) convertView.findViewById(R.id.search_senior_relation_select);
				mySpinner3.setCompoundDrawables(null, null, drawable1, null);

				if (selectFrom >= propertySize) {
					selectFrom = 0;
				}
				
				EditText et = (EditText) convertView.findViewById(R.id.search_condition_content);
				final boolean isSeniorSearch = (mContext instanceof SeniorSearchActivity);
				et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (isSeniorSearch) {
								((SeniorSearchActivity) mContext).searchImmediately();
							}
							return true;
						}
						return false;
					}
				});
				
				String content = listContent.get(i).content;
				if(null==content){
					content = "";
				}
				et.setText(content);//设置文本
				et.requestFocus();
				et.setSelection(content.length()); //设置光标到文本末尾
				selectFrom++;
				
				addView(convertView);
			}
		// Hides the relation spinner of the final row; the guard skips this when no rows were
		// built.
		if (listContent.size() - 1 >= 0) {
			View view = getChildAt(listContent.size() - 1);
			MySpinner mySpinner2 = (MySpinner) view.findViewById(R.id.search_senior_relation_select);
			mySpinner2.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns null rather than throwing when position is past the end of mConditionData.
	 */
	public CnkiServerDataSearchCondition getItem(int position) {
		if(position >= mConditionData.size()){
			return null;
		}
		return mConditionData.get(position);
	}

	@SuppressLint("NewApi")
	public boolean addToLast(int list) {
		int index = getCount();
		if(index>9){
			return false;
		}
		View convertView = LayoutInflater.from(mContext).inflate(mConvertViewId, null);
		
		EditText mEditText = ((EditText) convertView.findViewById(R.id.search_condition_content));
		
		final boolean isSeniorSearch = (mContext instanceof SeniorSearchActivity);
		
		// 去除输入框的回车方式
		if (!isSeniorSearch) {
			mEditText.setImeOptions(0);
		}
		// 设置键盘事件监听器
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean actionTaken = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if(isSeniorSearch){
						// 点击搜索按钮，则跳转
						((SeniorSearchActivity) mContext).searchImmediately();
					}
					
					actionTaken = true;
				}
				return actionTaken;
			}
		});
		convertView.setBackgroundResource(R.color.white);

		Drawable drawable = getResources().getDrawable(R.mipmap.down_triangle_gray);
		int imageSize = getResources().getDimensionPixelSize(R.dimen.down_arrow_size);
		drawable.setBounds(0, 0, imageSize, imageSize);
		MySpinner mySpinner11 = (MySpinner) convertView.findViewById(R.id.search_senior_type_select);
		mySpinner11.setCompoundDrawables(null, null, drawable, null);

		int propertySize = SearchParmJsonUtils.getInstance().getSearchPropertyListByIndex(list).size();
		String[] propertyList = SearchParmJsonUtils.getInstance().getSearchPropertyListByIndex(list)
				.toArray(new String[propertySize]);
		mySpinner11.setListData(propertyList, null);

		MySpinner mySpinner2;
		switch (mode) {
		case MODE_ADD:
			MySpinner mySpinner3 = (MySpinner) convertView.findViewById(R.id.search_senior_relation_select);
			mySpinner3.setCompoundDrawables(null, null, drawable, null);
			if (index > 0) {
				View view2 = getChildAt(index - 1);
				mySpinner2 = (MySpinner) view2.findViewById(R.id.search_senior_relation_select);
				mySpinner2.setVisibility(View.VISIBLE);
			}
			// Default field choice: rows 0, 1 and 2 pick positions 0, 1 and 2, and rows 3 to 9
			// pick 0.
			if (index > 2) {
				index = 0;
			}
			
			mySpinner11.setSelection(index);
			
			break;
		}

		// The new row is now last, so its relation resets to position 0 and is hidden.
		mySpinner2 = (MySpinner) convertView.findViewById(R.id.search_senior_relation_select);
		mySpinner2.setSelection(0); // 且
		mySpinner2.setVisibility(View.INVISIBLE);

		addView(convertView);

		return true;
	}

	/**
	 * Returns false when one row or none remains. With 3 rows it removes index 2 and hides the
	 * relation spinner of index 1.
	 */
	public boolean subFromLast() {
		int number = getCount();
		if (number <= 1) {
			return false;
		}
		removeViewAt(number - 1);
		if (number - 2 >= 0) {
			View view = getChildAt(number - 2);
			MySpinner mySpinner2 = (MySpinner) view.findViewById(R.id.search_senior_relation_select);
			mySpinner2.setVisibility(View.INVISIBLE);
		}
		return true;
	}

	public int getCount() {
		return getChildCount();
	}

}
