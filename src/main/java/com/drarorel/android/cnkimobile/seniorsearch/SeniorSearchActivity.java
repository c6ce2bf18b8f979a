/*
 * Drives an advanced literature-search form: a database spinner, a ListLayout of condition rows, a
 * publication time range, and source and fund fields. Searching goes through getFilter, which
 * turns the non-empty rows into a query string; searchImmediately passes that string and the other
 * field values to SeniorSearchResultActivity. Subscribing asks for a name in a popup, rebuilds the
 * rows as SearchCondition objects, compares them with the downloaded patterns, then uploads and
 * finishes. onStart downloads the patterns, the broadcast receiver hands the result to mHandler,
 * and mHandler updates the count label. initData and initListener use views looked up in initView,
 * so initView must run first.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern;
import com.drarorel.android.cnkimobile.searchpattern.SearchPatternManager;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.JSONReader;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.server.CnkiServerDataSearchConditionSet;
import com.drarorel.android.server.CnkiServerDataSet;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 高级检索界面。
 *
 */

public class SeniorSearchActivity extends CommonBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * 添加检索式
	 */
	public static final int ADDPATTERN = 0;              

	/**
	 * mHandler parses the "result" string into mSeniorDataSet only when the message's obj is that
	 * same data set instance, so a reply meant for another data set is dropped.
	 */
	public static final int SENIOR_SEARCH_RESULT_WEBAPI_MSG = 2;

	/**
	 * 获取检索式总数为mTvSearchPatternCount赋值
	 */
	public static final int REFRESH_SEARCHPATTERN = 3;

	// 默认排序
	public static final int SERACH_ORDER_DEFAULT =3;

	private TextView mTvSearchPatternCount; // 检索式

	private SearchOrderPopupWindowListAdapter mSearchOrderAdapter = null;

	private CnkiServerDataSet mSeniorDataSet;

	/**
	 * Cleared and refilled on every getFilter call. It holds only conditions whose type mentions
	 * Title, KeyWords or Creator, each followed by its own operator, including the last one, and
	 * is sent as "EN_classify".
	 */
	private StringBuilder mSbEn = new StringBuilder();// 供拼接英文搜索语句使用

	private MySpinner mSpninnerDataBase;
	private EditText mEtTimeFrom;
	private EditText mEtTimeTo;

	private EditText mEtLiteratureSource;
	private EditText mEtSupportFund;

	private CnkiServerDataSet mDataSet;
	private SeniorSearchReceiver mReceiver;
	private Context context;
	/**
	 * Position of "XSKB_WWWX" in the type list, or -1 if it is absent; init adds it to the
	 * spinner's hide list.
	 */
	private int mIntHideId;
	/**
	 * Each child is one condition row holding a content EditText, a property spinner, a relation
	 * spinner and a MyTextView checkbox. getFilter, getSearchContent and getSearchConditionList
	 * all walk these children in order.
	 */
	private ListLayout listLayout;

	/**
	 * Created on the activity's thread, so it handles messages on that thread. It receives
	 * REFRESH_SEARCHPATTERN from refreshPatternMore: on success it shows the pattern total from
	 * SearchPatternManager, otherwise it hides the label.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SENIOR_SEARCH_RESULT_WEBAPI_MSG:
					String sWebApi = msg.getData().getString("result");
					if (sWebApi != null && sWebApi.length() > 0
							&& mSeniorDataSet == msg.obj) {
						mSeniorDataSet.clear();
						JSONReader.parseJsonForSearch(sWebApi,mSeniorDataSet);
					}
					break;
				case REFRESH_SEARCHPATTERN:
					boolean success = msg.getData().getBoolean("success");
					if(success){
						mTvSearchPatternCount.setVisibility(View.VISIBLE);
						// The total comes from the manager's last downloaded pattern set and fills
						// the %-placeholder of subscribed_count.
						int total = SearchPatternManager.INSTANCE.getSearchPattern().getCount();
						String sTemp = getResources().getString(R.string.subscribed_count);
						mTvSearchPatternCount.setText(String.format(sTemp, total));
					} else {
						mTvSearchPatternCount.setVisibility(View.GONE);
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_senior_search_view);

		setDefaultInit();
	}

	@Override
	public void initView() {
		// 默认排序
		findViewById(R.id.btn_order_senior_search).setOnClickListener(this);

		findViewById(R.id.search_senior_btn_subsribe).setOnClickListener(this);


		Button button = (Button) findViewById(R.id.btn_order_senior_search);
		Drawable drawable = getResources().getDrawable(R.drawable.navi_download);
		int size = getResources().getDimensionPixelSize(R.dimen.order_edge_size);
		drawable.setBounds(0, 0, size, size);
		button.setCompoundDrawables(null, null, drawable, null);
		// Only onItemClick changes this button's icon after this point, and the button stays
		// hidden.
		button.setVisibility(View.GONE);

		mTvSearchPatternCount = (TextView) findViewById(R.id.senior_search_pattern_count);
		// Stays hidden until a successful pattern download reaches mHandler.
		mTvSearchPatternCount.setVisibility(View.GONE);

		Drawable right = getResources().getDrawable(R.mipmap.searchtype_more);
		int rightSize = getResources().getDimensionPixelSize(R.dimen.dp9);
		right.setBounds(0, 0, rightSize, rightSize);
		mTvSearchPatternCount.setCompoundDrawables(null, null, right, null);


		Drawable drawable1 = getResources().getDrawable(R.mipmap.down_triangle_gray);
		int size1 = getResources().getDimensionPixelSize(R.dimen.down_arrow_size);
		// This single Drawable instance is shared by the spinner and both date fields, so these
		// bounds apply to all three.
		drawable1.setBounds(0, 0,size1, size1);

		// 选择分类
		mSpninnerDataBase = (MySpinner) findViewById(R.id.search_type_select_spinner);
		mSpninnerDataBase.setCompoundDrawables(null, null, drawable1, null);

		listLayout = (ListLayout)findViewById(R.id.list_conditions);

		mEtTimeFrom = (EditText) findViewById(R.id.publish_time_from);
		mEtTimeTo = (EditText) findViewById(R.id.publish_time_to);
		mEtTimeFrom.setCompoundDrawables(null, null, drawable1, null);
		mEtTimeTo.setCompoundDrawables(null, null, drawable1, null);
		mEtTimeFrom.setOnClickListener(this);
		mEtTimeTo.setOnClickListener(this);
		// Not focusable, so a tap goes to onClick and opens the date dialog instead of the
		// keyboard.
		mEtTimeFrom.setFocusable(false);
		mEtTimeTo.setFocusable(false);

		// 文献来源
		mEtLiteratureSource = (EditText) findViewById(R.id.et_literature_source);
		// 支持基金
		mEtSupportFund = (EditText) findViewById(R.id.et_support_fund);



	}
	@Override
	public void initData(){
		// Toasts, dialogs and intents in onClick use this field, so those paths depend on initData
		// having run.
		context = this;
		// 标题
		String title = this.getIntent().getStringExtra("title");
		if(null != title && !title.isEmpty()) {
			TextView mTitle = (TextView) findViewById(R.id.tittle);
			mTitle.setText(title);
		}
		init();

		// "item" is a spinner data value (Pair.second), not a position; getClassSpinnerId maps it
		// to the position, or -1, in which case the spinner and rows are left as they are.
		int id = this.getIntent().getIntExtra("item", 0);
		MyLog.v(TAG, "id = " + id);
		mSpninnerDataBase.getCurId();
		int num = getClassSpinnerId(id);
		if(-1 != num ) {
			mSpninnerDataBase.setSelection(num);

			// Reads each current row's text and relation id so initial can receive them with the
			// new database index; with no rows, initial gets only the index.
			List<SearchContent> listContent = getSearchContent();

			String text = mSpninnerDataBase.getCurText();
			ArrayList<String> list = SearchParmJsonUtils.getInstance().getAllTitles();
			if(null != list){
				// The position of the spinner text in the full title list is the database index
				// that SearchParmJsonUtils and ListLayout use.
				int inx = list.indexOf(text);
				if(-1 != inx ) {
					if(null != listContent && listContent.size() >= 1 ){
						listLayout.initial(inx, listContent);
					}else{
						listLayout.initial(inx);
					}

					HideKeyboard(listLayout);
				}
			}
		}
	}

	@Override
	public void initListener(){
		// 注册广播
		IntentFilter filter = new IntentFilter();
		// Registered for pattern-download results only; onDestroy unregisters it.
		filter.addAction(SearchPatternManager.ACTION_SEARCH_PATTERN_DOWN);
		mReceiver = new SeniorSearchReceiver();
		registerReceiver(mReceiver, filter);


		// ADJUST_PAN shifts the window so the focused field stays visible instead of resizing the
		// layout.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		mTvSearchPatternCount.setOnClickListener(this);

		findViewById(R.id.search_senior_btn_search).setOnClickListener(this);

		findViewById(R.id.search_senior_btn_add).setOnClickListener(this);

		findViewById(R.id.search_senior_btn_sub).setOnClickListener(this);

		findViewById(R.id.back).setOnClickListener(this);



		// 选择数据库切换后加载分类选择框
		mSpninnerDataBase.setOnItemSelectedListener(new MySpinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Same rebuild as in initData: each database change reinitialises the condition
				// rows for the newly selected database, carrying over the rows' contents.
				List<SearchContent> listContent = getSearchContent();

				String text = mSpninnerDataBase.getCurText();
				ArrayList<String> list = SearchParmJsonUtils.getInstance().getAllTitles();
				if(null != list){
					int inx = list.indexOf(text);
					if(-1 != inx ) {
						if(null != listContent && listContent.size() >= 1 ){
							listLayout.initial(inx, listContent);
						}else{
							listLayout.initial(inx);
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	private void init() {
		// 加载检索类型
		ArrayList<String> titleList = (ArrayList<String>) SearchParmJsonUtils.getInstance().getAllTitles().clone();

		//去掉外文学刊
		mIntHideId = SearchParmJsonUtils.getInstance().getAllTypes().indexOf("XSKB_WWWX");

		String[] titles = titleList.toArray(new String[titleList.size()]);

		ArrayList<Integer> hideIdList = new ArrayList<Integer>();
		// getEmptyPropertyItemId adds ids to hideIdList based on titleList; those ids plus
		// mIntHideId go to setListData as the entries to hide.
		SearchParmJsonUtils.getEmptyPropertyItemId(titleList,hideIdList);
		hideIdList.add(mIntHideId);
		mSpninnerDataBase.setListData(titles,hideIdList);
	}

	@Override
	protected void onStart() {
		// 获取检索式
		SearchPatternManager.INSTANCE.downLoadPatterns(null);
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.senior_search_pattern_count:
			gotoSearchPatternView();
			break;
		case R.id.search_senior_btn_add:
			addField();
			break;
		case R.id.search_senior_btn_sub:
			subField();
			break;
		case R.id.publish_time_from:
			// The field is cleared first; the dialog then writes the chosen date into the same
			// EditText.
			mEtTimeFrom.setText("");
			CommonUtils.showDateDialog(context, mEtTimeFrom);
			mEtTimeFrom.setFocusable(false);
			break;
		case R.id.publish_time_to:
			mEtTimeTo.setText("");
			CommonUtils.showDateDialog(context, mEtTimeTo);
			mEtTimeTo.setFocusable(false);
			break;
		case R.id.search_senior_btn_subsribe:
			// Subscribing needs at least one non-empty row that getFilter can resolve; otherwise
			// only a toast appears.
			if(checkConditionValid()) {
				// 对话框输入检索式名称，然后跳转到检索式界面
				showEditPatternNameWindow();
			}
			else
				CommonUtils.show(context, R.string.please_input_search_condition);
			break;
		case R.id.search_senior_btn_search:
			// 没有检索项就不进行检索
			searchImmediately();
			break;
		}
	}

	/**
	 * 检查是否输入相应的查询条件
	 */
	private boolean checkConditionValid(){
		// getFilter also rebuilds mSbEn as a side effect, so this check refreshes it too.
		String searchReg= getFilter();
		if(TextUtils.isEmpty(searchReg)){
			return false;
		}
		return true;
	}

	/**
	 * 获取高级检索条件，进行立即检索
	 * 
	 */
	public void searchImmediately() {
		String searchReg = getFilter();

		// 检查是否输入相应的查询条件
		if(null == searchReg || searchReg.isEmpty()) {
			CommonUtils.show(context, R.string.please_input_search_condition);
		} else {
			//将前后时间进行比较，以确保前面时间小于后面时间以便进行搜索
			changeTime(mEtTimeFrom,mEtTimeTo);
			Intent intent = new Intent(context, SeniorSearchResultActivity.class);

			Bundle bundle = new Bundle();
			bundle.putString("search", searchReg);
			// "search" and "classify" carry the same query string.
			bundle.putString("classify", searchReg);
			bundle.putString("EN_classify", mSbEn.toString());
			bundle.putString("tittle",((MySpinner)findViewById(R.id.search_type_select_spinner)).getText().toString());
			bundle.putString("timeFrom", mEtTimeFrom.getText().toString());
			bundle.putString("timeTo", mEtTimeTo.getText().toString());
			bundle.putString("source", mEtLiteratureSource.getText().toString());
			bundle.putString("fund", mEtSupportFund.getText().toString());

			String text = mSpninnerDataBase.getCurText();
			ArrayList<String> list = SearchParmJsonUtils.getInstance().getAllTitles();
			if(null != list) {
				int index = list.indexOf(text);
				// If the spinner text is not in the title list, the result screen is not started
				// and no message is shown.
				if (-1 != index) {
					bundle.putInt("index", index);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			}
	}

	/**
	 * Unlike getFilter, includes empty rows and stores the relation spinner's id rather than its
	 * text.
	 */
	private  List<SearchContent>  getSearchContent(){

		List<SearchContent> searchContentList = new ArrayList<SearchContent>();

		for (int i = 0; i < listLayout.getChildCount(); i++) {
			View view = listLayout.getChildAt(i);
			EditText etContent = (EditText)view.findViewById(R.id.search_condition_content);
			MySpinner property = (MySpinner)view.findViewById(R.id.search_senior_type_select);
			MySpinner retation = (MySpinner)view.findViewById(R.id.search_senior_relation_select);


			property.getCurId();

			SearchContent sc = new SearchContent();

			sc.content = etContent.getText().toString();
			sc.operator = retation.getCurId();

			searchContentList.add(sc);


		}

		return  searchContentList;
	}


	/**
	 * 获取检索项
	 */
	private String getFilter() {
		// Builds the query from non-empty rows. Each row gives "type XLS('keyword') ", and row j's
		// operator joins row j and row j+1, so the last row's operator is dropped. Example: rows
		// T1/"x"/op1 and T2/"y'z" give "T1 XLS('x')  op1  T2 XLS('y''z') ". It returns "" as soon
		// as the spinner text is missing from the title list, which callers read as "no
		// conditions".
		mSbEn.delete(0, mSbEn.length());
		StringBuilder sb = new StringBuilder();

		List<CnkiServerDataSearchConditionSet.SearchCondition> searchConditionList = new ArrayList<>();


		for (int i = 0; i < listLayout.getChildCount(); i++) {
			View view = listLayout.getChildAt(i);
			EditText etContent = (EditText)view.findViewById(R.id.search_condition_content);
			MyTextView textView = (MyTextView) view.findViewById(R.id.search_check);

			String searchCotent = etContent.getText().toString();

			if(!searchCotent.isEmpty()){
				MySpinner property = (MySpinner)view.findViewById(R.id.search_senior_type_select);
				MySpinner retation = (MySpinner)view.findViewById(R.id.search_senior_relation_select);


				int classId = property.getCurId();


				CnkiServerDataSearchConditionSet.SearchCondition sc = new CnkiServerDataSearchConditionSet.SearchCondition();

				sc.content = searchCotent;
				String text = mSpninnerDataBase.getCurText();

				ArrayList<String> list = SearchParmJsonUtils.getInstance().getAllTitles();
				if(null != list){
					int index = list.indexOf(text);
					if(-1 != index ) {
						// The type is a filter template chosen by the database index and the row's
						// property id.
						sc.type = SearchParmJsonUtils.getInstance().getSearchpropertyFilterByIndex(index).get(classId);
					} else {
						return "";
					}
				} else {
					return "";
				}


				// Removes the keyword placeholder from the template; the keyword is appended later
				// inside XLS(...).
				sc.type = sc.type.replace("'#keyword#'","");
				// A checked box turns "like" into "eq", an unchecked one turns "eq" into "like";
				// String.replace changes every occurrence.
				if(textView.getChoosed()){
					sc.type= sc.type.replace("like","eq");
				}else{
					sc.type=sc.type.replace("eq","like");
				}
				sc.operator = retation.getCurText();


				searchConditionList.add(sc);
			}
		}

		for (int j = 0; j < searchConditionList.size(); j++) {
			CnkiServerDataSearchConditionSet.SearchCondition temp = searchConditionList.get(j);

			String type = temp.type;
			// Doubles single quotes so the keyword stays inside the quoted literal: O'Neil becomes
			// O''Neil.
			String keyword = temp.content.replace("'", "''");
			if(type.contains("Title")
					||type.contains("KeyWords")
					||type.contains("Creator")) {
				mSbEn.append(type)
					 .append(" XLS('" + keyword+ "')")
					 .append(' ')
					 .append(SeniorSearchUtil.oper2English(temp.operator))
					 .append(" ");
			}

			sb.append(type)
					.append(" XLS('" + keyword+ "')")
					.append(' ');

			if (j < searchConditionList.size() - 1)
				sb.append(" " + SeniorSearchUtil.oper2English(temp.operator) + " ");
		}
		return sb.toString();

	}


	/**
	 * The popup has a name field and two buttons, both handled by one listener: scan runs a search
	 * and done saves the pattern.
	 */
	private void showEditPatternNameWindow() {
		PatternPopUpWindow ppu = new PatternPopUpWindow(this);

		View view = ppu.getContentView();
		Button scan_result = (Button) view.findViewById(R.id.seniorsearch_pattern_scan);
		PopUpWindowClickListener puwc = new PopUpWindowClickListener(ppu);
		scan_result.setOnClickListener(puwc);

		Button done = (Button) view.findViewById(R.id.seniorsearch_pattern_done);
		done.setOnClickListener(puwc);

		ppu.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private class PopUpWindowClickListener implements View.OnClickListener {
		private PopupWindow mPopupWindow;

		public PopUpWindowClickListener(PopupWindow pop) {
			mPopupWindow = pop;
		}

		@Override
		public void onClick(View v) {
			//检测编辑的检索名称是否为空
			if(isEmpterEditText()) {
				CommonUtils.show(context,R.string.please_input_search_pattern);
				return;
			}
			switch (v.getId()) {
			case R.id.seniorsearch_pattern_done: {
				EditText editText = (EditText) mPopupWindow.getContentView().findViewById(R.id.seniorsearch_pattern_name);
				String patternName = editText.getText().toString();
				// Names longer than 99 characters are cut: a 120-character name keeps its first 99
				// and shows a toast.
				if (patternName.length() > 99) {
					patternName = patternName.substring(0, 99);
					Toast.makeText(context, R.string.pattern_name_cut, Toast.LENGTH_SHORT).show();
				}
				// getSearchPattern also calls finish() on this activity when it uploads, so the
				// pattern view opens while this screen closes.
				if (getSearchPattern(patternName, ADDPATTERN)) {
					mPopupWindow.dismiss();
					gotoSearchPatternView();
				}
			}break;
			case R.id.seniorsearch_pattern_scan: {
				// Goes through the search button's onClick, so the same validation and intent as
				// searchImmediately apply.
				Button btn = (Button) findViewById(R.id.search_senior_btn_search);
				btn.performClick();
				mPopupWindow.dismiss();
			}break;
			}
		}

		/**
		 * 检测编辑的检索名称是否为空
		 * @return true:为空 false:不为空
		 */
		private boolean isEmpterEditText() {
			EditText editText = (EditText) mPopupWindow.getContentView().findViewById(R.id.seniorsearch_pattern_name);
			if(editText.getText().toString().isEmpty())
				return true;
			return false;
		}
	}

	/**
	 * 存新的检索式
	 */
	private boolean getSearchPattern(String patternName, int operate) {
		// Returns false when there are no valid conditions or the same pattern already exists for
		// this database. Otherwise it uploads (ADDPATTERN), finishes the activity and returns
		// true; the ADDPATTERN case falls through to default before finish().
		boolean result = false;
		String searchKey = getFilter();
		if (searchKey != null && !searchKey.isEmpty()) {
			List<CnkiServerDataSearchConditionSet.SearchCondition> searchConditionList = getSearchConditionList();
			if(searchConditionList != null) {
				switch (operate) {
				case SeniorSearchActivity.ADDPATTERN:
					if (!isDuplicateExist()) {
						String spinnerText = mSpninnerDataBase.getText().toString();
						String dataBase = SeniorSearchUtil.dataBase2En(spinnerText);//将上传的数据库英文简称传进去
						LogSuperUtil.i("senior_search","spinnerText="+spinnerText+",dataBase="+dataBase);
						SearchPatternManager.INSTANCE.upLoadPatterns(searchConditionList, patternName, dataBase );
					} else {
						CommonUtils.show( mContext,R.string.search_pattern_existed);
						return result;
					}
				default:
					break;
				}
				finish();
			}
			result = true;
		} else {
			CommonUtils.show(context, R.string.please_input_search_condition);
		}
		return result;
	}

	/**
	 * Unlike getFilter, the type comes from the property name list instead of the filter template,
	 * the operator is converted to English, and the database index comes from the spinner's
	 * current data value. Empty rows are skipped, and null is returned if that value matches no
	 * spinner entry.
	 */
	private List<CnkiServerDataSearchConditionSet.SearchCondition> getSearchConditionList() {
		ArrayList<CnkiServerDataSearchConditionSet.SearchCondition> arrayList = new ArrayList<>();
		
		for (int i = 0; i < listLayout.getChildCount(); i++) {
			View view = listLayout.getChildAt(i);
			EditText etContent = (EditText)view.findViewById(R.id.search_condition_content);
			String searchContent = etContent.getText().toString() ;
			if(!searchContent.isEmpty()) {
				CnkiServerDataSearchConditionSet.SearchCondition searchCondition = new CnkiServerDataSearchConditionSet.SearchCondition();

				MySpinner property = (MySpinner) view.findViewById(R.id.search_senior_type_select);
				MySpinner retation = (MySpinner) view.findViewById(R.id.search_senior_relation_select);


				int classId = property.getCurId();

				int pos = mSpninnerDataBase.getCurId();
				int index = getClassSpinnerId(pos);
				if(-1 == index)
					return null;

				searchCondition.type = SearchParmJsonUtils.getInstance().getSearchpropertyNameByIndex(index).get(classId);
				searchCondition.content = searchContent;
				searchCondition.operator = SeniorSearchUtil.oper2English(retation.getCurText());
				arrayList.add(searchCondition);
			}
		}
		return arrayList;
	}

	/**
	 * 跳转到检索式界面
	 */
	private void gotoSearchPatternView() {
		// The target index is set on the MainActivity singleton before the intent is sent.
		// REORDER_TO_FRONT brings an existing MainActivity to the top instead of stacking a new
		// one.
		MainActivity.getInstance().setTargetViewIndex(MainActivity.SEARCH_PATTERN_INDEX);
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("figure", MainActivity.VIEW_MY_LIBRARY_INDEX);
		startActivity(intent);
	}

	/**
	 * Each downloaded pattern maps database type strings to content lists. Only the entry whose
	 * key equals the current database's type is compared with the current conditions. A store with
	 * no patterns, or an unresolved spinner value, counts as no duplicate.
	 */
	private boolean isDuplicateExist() {
		DownSearchPattern dsp = SearchPatternManager.INSTANCE.getSearchPattern();
		if(dsp.getCount()<1) {
			return false;
		}
		List<CnkiServerDataSearchConditionSet.SearchCondition> listSearchCondition = getSearchConditionList();
		for (int i = 0; i < dsp.getData().size(); i++) {
			Map<String, List<DownSearchPattern.PatternContent>> map = dsp.getData().get(i).getContentMap();
			if (map.size() < 1) continue;
			
			Iterator<String> iterator = map.keySet().iterator();
			int pos = mSpninnerDataBase.getCurId();
			int index = getClassSpinnerId(pos);
			if(-1 == index)
				return false;

			String currentDataBase = SearchParmJsonUtils.getInstance().getAllTypes().get(index);
			String dataBase;
			while (iterator.hasNext()) {
				dataBase = iterator.next();
				if (currentDataBase.equals(dataBase)) {
					List<DownSearchPattern.PatternContent> list = map.get(dataBase);
					if (duplicatePatternItem(list, listSearchCondition)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean duplicatePatternItem(List<DownSearchPattern.PatternContent> list,
										 List<CnkiServerDataSearchConditionSet.SearchCondition> listSearchCondition) {
		// Converts the current conditions to PatternContent with the same three fields the stored
		// items use.
		List<DownSearchPattern.PatternContent> newPatternlist = new ArrayList<DownSearchPattern.PatternContent>();
		for (CnkiServerDataSearchConditionSet.SearchCondition sc : listSearchCondition) {
			DownSearchPattern.PatternContent pc = new DownSearchPattern.PatternContent();
			pc.setTypeen(sc.type);
			pc.setSeaval(sc.content);
			pc.setSearlation(sc.operator);
			newPatternlist.add(pc);
		}
		
		// Compares the Gson JSON of both lists, so they match only with the same length, the same
		// order and equal serialized fields. Example: stored [T/"x"/op] and one current row
		// T/"x"/op give identical JSON and return true. Any exception counts as "not duplicate".
		Gson gson = new Gson();
		try {
			String pattern = gson.toJson(list).toString();
			String newPattern = gson.toJson(newPatternlist).toString();
		    if(pattern.equals(newPattern))
		        return true;
		} catch (Exception e) {}
		return false;
	}

	private void subField() {
		// Removes the last condition row; ListLayout decides what happens when no row can be
		// removed.
		listLayout.subFromLast();


	}


	private void addField() {
		String text = mSpninnerDataBase.getCurText();
		ArrayList<String> list = SearchParmJsonUtils.getInstance().getAllTitles();
		if(null != list) {
			int index = list.indexOf(text);
			if (-1 != index) {
				// The new row is built for the database index found from the spinner's current
				// text; an unknown text adds nothing.
				listLayout.addToLast(index);
			}
		}
	}


	private int   getClassSpinnerId(int pos) {
        // Finds the list position of the entry whose value (Pair.second, unboxed as an Integer)
        // equals pos. For data [("A",5),("B",7)] and pos 7, the result is 1. It returns -1 when
        // nothing matches or there is no list.
        List<Pair<String,Object>> pairList =  mSpninnerDataBase.getDataList();
		if(null != pairList) {
			for (int i = 0; i < pairList.size(); i++) {
				if (pos == (int) pairList.get(i).second) {
					return i;
				}
			}
			return -1;
		}

		return -1;
	}

	@Override
	protected void onDestroy() {
		// The null check covers the case where initListener never registered the receiver.
		if(mReceiver != null)
			unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private class SeniorSearchReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra counts as failure, which hides the count label.
			boolean success = intent.getBooleanExtra("success", false);
			refreshPatternMore(success);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Tapping the already highlighted item calls changeOrder on it. Any other item becomes the
		// highlight, and its normal icon is placed on the order button at the same size initView
		// uses.
		switch (parent.getId()) {
		case R.id.listView1: {
			if(position == mSearchOrderAdapter.getHightId()) {
				mSearchOrderAdapter.changeOrder(position);
			}else{
				mSearchOrderAdapter.setHighLightId(position);

				Button button = (Button)findViewById(R.id.btn_order_senior_search);

				Drawable drawable = mSearchOrderAdapter.getImageNormal(position, 0);
				int size = getResources().getDimensionPixelSize(R.dimen.order_edge_size);
				drawable.setBounds(0, 0, size, size);
				button.setCompoundDrawables(null, null, drawable, null);

			}
		}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	public void HideKeyboard(View v) {
		// Hides the keyboard only while the input method is active, using the window token of the
		// given view.
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Snapshot of one row used when rows are rebuilt: the typed text and the relation spinner's
	 * id.
	 */
	public static class SearchContent {
		public String content;

		public int operator;
	}

	public void refreshPatternMore(boolean success) {
		if(mHandler != null){
			// Queued to mHandler so the label changes happen on the handler's thread, not inside
			// the receiver call.
			Message msg = mHandler.obtainMessage();
			msg.getData().putBoolean("success", success);
			msg.what = REFRESH_SEARCHPATTERN;
			mHandler.sendMessage(msg);
		}	
	}
	      //按照时间从早到晚排序
	      public void changeTime(EditText item1, EditText item2){
	          // Both fields must be non-empty and parse as yyyy-MM-dd. If the "from" day is after
	          // the "to" day, the two texts are swapped; on a parse error, both are left
	          // unchanged.
	          String time1=item1.getText().toString();
	          String time2=item2.getText().toString();
	          if(time1== null || time1.equals("")||time2 == null || time2.equals("")){
	              return;
	          }
	          SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	          try {
	              Date date1 = format.parse(time1);
	              Date date2 = format.parse(time2);
	              if(date1.after(date2))
	              {
	            	  item1.setText(time2);
	            	  item2.setText(time1);
	              }
	          } catch (ParseException e) {
	              e.printStackTrace();
	          }
	      }
	
}
