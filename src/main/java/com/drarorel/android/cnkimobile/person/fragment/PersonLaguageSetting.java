/*
 * Builds a settings screen with one titled font list for each of four scripts: simplified Chinese,
 * traditional Chinese, Korean and Japanese. initListView asks ReaderExLib for the font list once,
 * createAdapter marks the name equal to the font saved in UserData, and addNewListView inflates a
 * titled section and appends it to the content layout. Tapping a row clears the other marks in
 * that list and redraws it. It then stores the name in the matching UserData field and passes it
 * to SetBaseFontEx with the same code used to fetch that list. The back button switches the parent
 * back to the settings view.
 */
package com.drarorel.android.cnkimobile.person.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cajreader.FontList;
import com.drarorel.android.cajreader.ReaderExLib;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.SettingView;
import com.drarorel.android.cnkimobile.person.UserData;

import java.util.ArrayList;
import java.util.List;

/**
 * 语言字体设置界面
 */
public class PersonLaguageSetting extends PersonBaseFragment {

	/**
	 * Type tags stored in each adapter; MyOnItemClickListener switches on them to choose which
	 * UserData field and which code a tap updates.
	 */
	private static final int CHINESE = 0;
	private static final int TRADITIONAL = 1;  //繁体
	private static final int KOREAN = 2;       //韩语
	private static final int JAPANESE = 3;     //日语
	
	private ImageView mBack;
	private LayoutInflater mInflater;
	private LinearLayout mLinearLayout;
	private FontList mFontList;
	
	/**
	 * One row: a font name and whether it shows the selected mark. The selection lives here rather
	 * than in the view, so the mark survives row recycling and redraws.
	 */
	private class ListViewCell {
		private boolean selected;
		private String name;

		public ListViewCell(boolean s, String n) {
			selected = s;
			name = n;
		}
		
		public void setSelected(boolean sel) {
			selected = sel;
		}

		public boolean getSelected() {
			return selected;
		}

		public String getName() {
			return name;
		}
	}
	
	/**
	 * Adapter for one script's font list; mLanguage is the type tag the click listener reads back
	 * to know which script was tapped.
	 */
	private class ListViewAdapter extends BaseAdapter {

		private Context mContext;
		private List<ListViewCell> mList;
		private LayoutInflater mInflater;
		private int mLanguage;
		
		public ListViewAdapter(Context context, List<ListViewCell> list, int language) {
			mContext = context;
			mList = list;
			mInflater = LayoutInflater.from(mContext);
			mLanguage = language;
		}
		
		public List<ListViewCell> getList(){
			return mList;
		}
		
		public int getLaguageType(){
			return mLanguage;
		}
		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList != null ? mList : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.language_setting_listview_cell,
						parent, false);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.language_select);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.language_txt);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (mList.get(position).getSelected() == true) {
				viewHolder.imageView.setVisibility(View.VISIBLE);
			}else {
				viewHolder.imageView.setVisibility(View.INVISIBLE);
			}
			
			viewHolder.textView.setText(mList.get(position).getName());
			return convertView;			
		}
		private class ViewHolder {
			public ImageView imageView;
			public TextView textView;
		}

	}
	
	
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ListView listView = (ListView) parent;
			ListViewAdapter dAdapter = (ListViewAdapter) listView.getAdapter();
			List<ListViewCell> list = dAdapter.getList();
			
			for (int i=0; i<list.size(); i++){
				list.get(i).setSelected(false);
			}
			list.get(position).setSelected(true);
			dAdapter.notifyDataSetChanged();
			// Each case pairs a UserData field with the same code initListView used to fetch that
			// list. For example, a tap in the Korean list writes mKo_kr_font and applies the font
			// with 129.
			switch(dAdapter.getLaguageType()){
			case CHINESE:
				String face_sc = list.get(position).getName();
				UserData.mZh_cn_font = face_sc;
				ReaderExLib.SetBaseFontEx(face_sc,
						134); // 尝试替换字体
				break;
			case TRADITIONAL:
				String face_tc = list.get(position).getName();
				UserData.mZh_tw_font = face_tc;
				ReaderExLib.SetBaseFontEx(face_tc,
						136); // 尝试替换字体
				break;
			case KOREAN:
				String face_ko = list.get(position).getName();
				UserData.mKo_kr_font = face_ko;
				ReaderExLib.SetBaseFontEx(face_ko,
						129); // 尝试替换字体
				break;
			case JAPANESE:
				String face_jp = list.get(position).getName();
				UserData.mJa_jp_font = face_jp;
				ReaderExLib.SetBaseFontEx(face_jp,
						128); // 尝试替换字体
				break;
			default:
				break;
			}
		}
	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_laguage_topbar_back:
			mParent.switchView(SettingView.SETTING);
			break;

		default:
			break;
		}
	}

	@Override
	protected void init() {
		super.init();
		mInflater = LayoutInflater.from(getActivity());
		mBack = (ImageView) mRootView.findViewById(R.id.person_laguage_topbar_back);
		mBack.setOnClickListener(this);
		mLinearLayout = (LinearLayout) mRootView.findViewById(R.id.person_laguage_content);
		initListView();
		// 初始化布局
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_person_laguage_setting, container, false);
		return mRootView;
	}
	/*
	 * 初始化多个listview内容
	 */
	private void initListView()
	{
		// The font list is fetched once per build. Each section then asks it for the names under
		// one code and passes the saved UserData name, so the current choice starts marked.
		mFontList = ReaderExLib.GetFontList();
		//简体中文
		ListViewAdapter chinese_Adapter = createAdapter(UserData.mZh_cn_font, mFontList.getFontList(134), CHINESE);
		if (chinese_Adapter != null) {
			addNewListView(getString(R.string.simplified_CN), chinese_Adapter);
		}
		//繁体中文
		ListViewAdapter Traditional_Adapter = createAdapter(UserData.mZh_tw_font, mFontList.getFontList(136), TRADITIONAL);
		if (Traditional_Adapter != null) {
			addNewListView(getString(R.string.traditional_CN), Traditional_Adapter);
		}
		//韩语
		ListViewAdapter korean_Adapter = createAdapter(UserData.mKo_kr_font, mFontList.getFontList(129), KOREAN);
		if (korean_Adapter != null) {
			addNewListView(getString(R.string.korean), korean_Adapter);
		}
		//日语
		ListViewAdapter Japanese_Adapter = createAdapter(UserData.mJa_jp_font, mFontList.getFontList(128), JAPANESE);
		if (Japanese_Adapter != null) {
			addNewListView(getString(R.string.japan), Japanese_Adapter);
		}
	}
		
	/**
	 * The section is inflated with no parent, so its layout params are set by hand to fill the
	 * width and wrap the height. A list with no fonts hides its title, but its empty section is
	 * still added.
	 */
	private void addNewListView(String language, ListViewAdapter adapter) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		View view = mInflater.inflate(R.layout.language_setting_cell,
				null, false);
		view.setLayoutParams(params);
		
		TextView tView = (TextView) view.findViewById(R.id.laguage_name);
		tView.setText(language);
		ListView listView = (ListView)view.findViewById(R.id.laguage_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MyOnItemClickListener());
		if (adapter.getCount() <= 0) {
			tView.setVisibility(View.GONE);
		}else {
			tView.setVisibility(View.VISIBLE);
		}
		
		if (mLinearLayout != null) {
			mLinearLayout.addView(view);
		}
	}
		
	/**
	 * Builds one cell per font name, marked when the name equals the saved one. The comparison
	 * calls equals on the saved name, so that name must be non-null. With no match no row is
	 * marked, and duplicate names equal to the saved one are all marked.
	 */
	private ListViewAdapter createAdapter(String selected_langauage, List<String> language, int type)
	{
		List<ListViewCell> list = new ArrayList<ListViewCell>();
		for (int i=0; i<language.size(); i++) {
			list.add(new ListViewCell(selected_langauage.equals(language.get(i)), language.get(i)));
		}
		return new ListViewAdapter(getActivity(), list, type);
	}
}
