/*
 * Search entry screen: a tab strip of search categories and a field label, both filled from
 * SearchParmJsonUtils, sit above a text box and two fragments stacked in the content frame. Typing
 * shows the link fragment over the record fragment, and clearing the text hides it again.
 * Submitting, by the search button or the keyboard's search action, saves the text through
 * SearchRecordUtil and starts Search_ResultActivity. The launch carries the text, currentClassify,
 * the current tab index and classifyIndex. The tab strip, the grid popup (showPW) and the list
 * popup (showClassifyPW) share searchpropertyByIndex and classifyIndex, which decide the category
 * and field sent with each search.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.seniorsearch.ScreenInfomation;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_PW_Search;
import com.drarorel.android.cnkimoble.adapter.Adapter_PW_Search_Listview;
import com.drarorel.android.cnkimoble.fragment.SearchRecordFragment;
import com.drarorel.android.cnkimoble.fragment.Search_LinkFragment;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.ScrollTab;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.util.ArrayList;

public class Search_Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * Sent as the "classify" extra with every search; nothing in this class reassigns it from
	 * "Title".
	 */
	public String currentClassify = "Title";
	/**
	 * Position picked in the field popup, sent as "classifyIndex"; 0 matches the first field that
	 * initView puts on the label.
	 */
	public int classifyIndex = 0;
	private Context context;

	/**
	 * 搜索控件
	 */
	private RelativeLayout head, classify, classify_rl;
	public TextView senior_search;
	private TextView search;
	private TextView text_search_type;
	private EditText edit_search;
	private ImageView arrow_down;
	private ImageView back;
	private FrameLayout content;
	private ScrollTab scrolltab;
	private PopupWindow pw;
	private PopupWindow pw_classify;

	/**
	 * Field names for the selected category; the field popup lists them, so index i here is the
	 * classifyIndex that item i produces.
	 */
	private ArrayList<String> searchpropertyByIndex;
	/**
	 * Full, unfiltered tab titles; their positions are the category indices used by
	 * getSearchPropertyListByIndex and by scrolltab.
	 */
	private ArrayList<String> allTitle;

	private Search_LinkFragment searchLinkFragment;

	// Fragment
	private SearchRecordFragment searchFragment;

	/**
	 * Fragment管理类
	 */
	private FragmentManager manager;
	/**
	 * Static, so it holds the instance made by the most recently created Search_Activity; other
	 * code reads it through GetScreenInfomation.
	 */
	public static ScreenInfomation mScreenInfomation = null;
	public static int arrow_margin;
	public LoadDataProgress progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_view);
		context = this;
		initView();
	}

	private void initView() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		// The progress view is added to frameLayout at run time rather than declared in the
		// layout.
		progress = new LoadDataProgress(context);
		frameLayout.addView(progress);
		text_search_type = (TextView) findViewById(R.id.text_search_type);
		classify_rl = (RelativeLayout) findViewById(R.id.classify_rl);
		classify = (RelativeLayout) findViewById(R.id.classify);
		scrolltab = (ScrollTab) findViewById(R.id.scrolltab);
		content = (FrameLayout) findViewById(R.id.content);
		edit_search = (EditText) findViewById(R.id.edit_search);
		search = (TextView) findViewById(R.id.search);
		search.setOnClickListener(this);
		classify.setOnClickListener(this);
		scrolltab.setTabBackgroundResource(R.drawable.tabitem_bg);
		arrow_down = (ImageView) findViewById(R.id.arrow_down);
		back = (ImageView) findViewById(R.id.back);
		arrow_down.setOnClickListener(this);
		back.setOnClickListener(this);

		head = (RelativeLayout) findViewById(R.id.head);
		// Both popups are created once and reused; each show call replaces their content view.
		pw = new PopupWindow(context);
		pw_classify = new PopupWindow(context);
		/**
		 * 获取tablist
		 */
		allTitle = SearchParmJsonUtils.getInstance().getAllTitles();

		searchpropertyByIndex = SearchParmJsonUtils.getInstance().getSearchPropertyListByIndex(0);

		// Assumes category 0 has at least one field; an empty list would throw here.
		text_search_type.setText(searchpropertyByIndex.get(0));

		// hideId is an index into the type list but is used as a tab index, so types and titles
		// must be in the same order; a missing key (-1) or an index past the titles adds nothing.
		int hideId = SearchParmJsonUtils.getInstance().getAllTypes().indexOf("XSKB_WWWX");
		ArrayList<Integer> arrayId = new ArrayList<Integer>();
		if (hideId > -1 && hideId < allTitle.size()) {
			arrayId.add(hideId);
		}
		// arrayId goes through this helper together with allTitle before addItemViews receives
		// both.
		SearchParmJsonUtils.getEmptyPropertyItemId(allTitle, arrayId);
		scrolltab.addItemViews(allTitle, arrayId);
		scrolltab.setOnTabItemClickListener(new ScrollTab.OnTabItemClickListener() {

			@Override
			public void tabItemOnclick(int position) {

				searchpropertyByIndex = SearchParmJsonUtils.getInstance().getSearchPropertyListByIndex(position);
				// Categories with no fields leave the label showing the previous category's first
				// field.
				if (searchpropertyByIndex.size() > 0) {
					text_search_type.setText(searchpropertyByIndex.get(0));
				}
			}
		});

		edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// manager is assigned later in initView, but this runs only on text changes after
				// initView has finished, so it is set by then.
				if (s.length() > 0) {

					manager.beginTransaction().show(searchLinkFragment).commit();
					searchLinkFragment.getParm(s.toString());
				} else {

					manager.beginTransaction().hide(searchLinkFragment).commit();

				}

			}
		});

		// 初始化Fragment
		manager = getSupportFragmentManager();
		// Looking fragments up by tag lets a recreated activity reuse the restored ones instead of
		// stacking duplicates in the content frame.
		searchFragment = (SearchRecordFragment) manager.findFragmentByTag("searchRecord");
		searchLinkFragment = (Search_LinkFragment) manager.findFragmentByTag("searchLink");
		// If either tag is missing, both fragments are created and added in one transaction, with
		// the link fragment hidden so the record fragment shows first.
		if (searchFragment == null || searchLinkFragment == null) {
			FragmentTransaction transaction = manager.beginTransaction();
			searchFragment = new SearchRecordFragment();
			searchLinkFragment = new Search_LinkFragment();
			transaction.add(R.id.content, searchFragment, "searchRecord");
			transaction.add(R.id.content, searchLinkFragment, "searchLink");
			transaction.hide(searchLinkFragment);
			transaction.commit();
		}
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only the search action is consumed (true); any other action returns false so the
				// default editor handling still applies.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 关闭软键盘
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					String edit = edit_search.getText().toString();
					if (edit.isEmpty()) {
						Toast.makeText(context, getResources().getString(R.string.please_input_search_condition),
								Toast.LENGTH_SHORT).show();
					} else {
						// The query is stored before the result screen starts; empty text shows a
						// toast and launches nothing.
						SearchRecordUtil.putRecord(context, edit);
						Intent intent = new Intent(context, Search_ResultActivity.class);
						Bundle b = new Bundle();
						b.putString("search", edit);
						b.putString("classify", currentClassify);
						b.putInt("index", scrolltab.getCurrentItem());

						b.putInt("classifyIndex", classifyIndex);
						intent.putExtras(b);
						startActivity(intent);
					}
					return true;

				}
				return false;
			}
		});

		arrow_margin = getResources().getDimensionPixelSize(R.dimen.arrow_margin);

		// Built with this activity and refreshed at once, so readers of GetScreenInfomation see
		// current values after initView.
		Search_Activity.mScreenInfomation = new ScreenInfomation(this);
		Search_Activity.GetScreenInfomation().refresh();
		senior_search = (TextView) findViewById(R.id.senior_search);
		senior_search.setOnClickListener(this);
	}

	public static ScreenInfomation GetScreenInfomation() {
		return mScreenInfomation;
	}

	public String getScrollTabText() {
		return scrolltab.getCurrentItemText();
	}

	public int getScrollTabIndex() {
		return scrolltab.getCurrentItem();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:

			String searchKey = edit_search.getText().toString();
			if (searchKey.isEmpty()) {
				Toast.makeText(context, getResources().getString(R.string.please_input_search_condition),
						Toast.LENGTH_SHORT).show();
			} else {
				SearchRecordUtil.putRecord(context, searchKey);
				Intent intent = new Intent(context, Search_ResultActivity.class);
				Bundle b = new Bundle();
				b.putString("search", searchKey);
				b.putString("classify", currentClassify);
				b.putInt("index", scrolltab.getCurrentItem());
				b.putInt("classifyIndex", classifyIndex);
				intent.putExtras(b);
				startActivity(intent);
			}

			break;
		case R.id.arrow_down:

			// The arrow points up while the grid popup is open; the dismiss listener in showPW
			// puts it back.
			arrow_down.setBackgroundResource(R.mipmap.arrow_up);
			int item = scrolltab.getCurrentItem();
			showPW(head, arrow_down, allTitle, item);
			break;
		case R.id.classify:

			showClassifyPW(searchpropertyByIndex, classify_rl);

			break;

		case R.id.senior_search:
			Intent intent = new Intent();
			// The advanced search screen receives only the current tab index, under "item".
			intent.putExtra("item", getScrollTabIndex());
			intent.setClass(this, SeniorSearchActivity.class);
			startActivity(intent);
			break;

		}
	}

	private void showPW(View v, ImageView iv, ArrayList<String> list, int index) {
		final ArrayList<String> listTemp;
		// Works on a copy so removing entries never changes allTitle, whose positions must stay
		// aligned with category indices.
		listTemp = (ArrayList<String>) list.clone();

		int hideId = SearchParmJsonUtils.getInstance().getAllTypes().indexOf("XSKB_WWWX");
		final ArrayList<String> arrayTitle = new ArrayList<String>();
		SearchParmJsonUtils.getEmptyPropertyItemTitle(allTitle, arrayTitle);
		// The hidden type is removed by index before any removal by value, because hideId refers
		// to positions in the unfiltered list.
		if (hideId > -1 && hideId < listTemp.size()) {
			listTemp.remove(hideId);
		}
		int rePos = 0;
		for (String string : arrayTitle) {
			try {

				// remove(Object) drops the first equal title and returns false when absent, so a
				// title that is not present is skipped.
				listTemp.remove(string);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Maps the current tab into the filtered list; e.g. titles [A,B,C,D], hideId 1, empty
		// title C, index 3 give listTemp [A,D] and rePos 1.
		rePos = listTemp.indexOf(allTitle.get(index));

		View view = View.inflate(context, R.layout.pw_search, null);
		GridView gridView = (GridView) view.findViewById(R.id.pw_gridview);
		Adapter_PW_Search adapter = new Adapter_PW_Search(context, listTemp, rePos);
		gridView.setAdapter(adapter);
		LinearLayout bottom = (LinearLayout) view.findViewById(R.id.bottom);
		bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();

			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
				try {
					String title = listTemp.get(pos);

					// Grid positions are converted back to full-list indices through the title; in
					// the example above, tapping position 1 gives "D" and tab 3.
					pos = allTitle.indexOf(title);
					scrolltab.setCurrentItem(pos);
				} catch (Exception e) {
					e.printStackTrace();
				}

				searchpropertyByIndex = SearchParmJsonUtils.getInstance().getSearchPropertyListByIndex(pos);
				pw.dismiss();
			}
		});

		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores the down arrow however the popup closes, whether by a grid tap, the
				// bottom area or outside input.
				iv.setBackgroundResource(R.mipmap.arrow_down);
			}
		});
		pw.setContentView(view);
		pw.setWidth(LayoutParams.MATCH_PARENT);
		pw.setHeight(LayoutParams.MATCH_PARENT);
		// Focusable with a non-null background, so touches outside the popup and the back key can
		// dismiss it.
		pw.setFocusable(true);
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// getHeight returns the MATCH_PARENT value just set, -1, so the popup opens one pixel
		// above the bottom edge of the head view.
		int height = pw.getHeight();
		pw.update();
		pw.showAsDropDown(v, 0, height);
	}

	private void showClassifyPW(final ArrayList<String> list, View v) {
		pw_classify.getContentView();
		View view = View.inflate(context, R.layout.pw_search_listview, null);
		ListView pw_search_listview = (ListView) view.findViewById(R.id.pw_search_listview);
		Adapter_PW_Search_Listview adapter_list = new Adapter_PW_Search_Listview(context, list);
		pw_search_listview.setAdapter(adapter_list);
		pw_search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The chosen field's text goes on the label, and its position becomes
				// classifyIndex for the next search.
				text_search_type.setText(list.get(position));
				classifyIndex = position;
				System.out.println(classifyIndex);
				pw_classify.dismiss();
			}
		});
		pw_classify.setContentView(view);
		// Fixed width of 180 units converted through ViewUtils.scale; the height follows the list
		// content.
		pw_classify.setWidth(ViewUtils.scale(context, 180));
		pw_classify.setHeight(LayoutParams.WRAP_CONTENT);
		pw_classify.setFocusable(true);
		pw_classify.setBackgroundDrawable(new BitmapDrawable());
		// The offset is read from pw, not pw_classify; after showPW has run it is the MATCH_PARENT
		// value -1.
		int height = pw.getHeight();
		pw_classify.update();
		pw_classify.showAsDropDown(v, 0, height);
	}

	/**
	 * Shrinks the font as the text grows: more than 7 characters gives 12, 7 gives 14, 6 gives 16,
	 * 5 gives 18, 4 gives 20; 3 or fewer keeps the current size, e.g. "Abstract" (8) gets 12.
	 */
	public void changeText(TextView v) {
		String string = v.getText().toString();
		if (string.length() > 7) {
			ViewUtils.setTextSize(v, 12);
		} else if (string.length() > 6) {
			ViewUtils.setTextSize(v, 14);
		} else if (string.length() > 5) {
			ViewUtils.setTextSize(v, 16);
		} else if (string.length() > 4) {
			ViewUtils.setTextSize(v, 18);
		} else if (string.length() > 3) {
			ViewUtils.setTextSize(v, 20);
		}
	}
}
