/*
 * Shows the user's reading footprint as a list: it loads records from the network when logged in,
 * or otherwise from a JSON string cached in SharedPreferences. Network replies arrive at mHandler
 * as GETDATA messages; a reply with arg1 0 caches its JSON, and every reply then calls
 * refreshData. refreshData rebuilds mData, a list of MyMapCell wrappers shared with MyAdapter,
 * from ScanrecordNetImp's record list. The edit, select-all and delete buttons post messages to
 * the same handler. Deleting drops the selected cells locally and sends their ids through
 * PersonNetImp.
 */
package com.drarorel.android.cnkimobile.person;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanRecordInnerData;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimobile.person.scanrecord.Scanrecord;
import com.drarorel.android.cnkimobile.person.similar.GeneralSimilarActivity;
import com.drarorel.android.cnkimoble.activity.BaoZhi_Detail_MoreActivity;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.activity.Boshi_Detail_MoreActivity;
import com.drarorel.android.cnkimoble.activity.Huiyi_Detail_MoreActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.MoreSimilar_ListActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PersonFootPrintViewNet extends Person_View {

	/**
	 * Used both as the SharedPreferences key for the cached JSON and as the Bundle key the GETDATA
	 * reply carries it under.
	 */
	public static final String FOOTPRINT = "foot_print";

	/**
	 * Message codes for mHandler; GETDATA is also handed to ScanrecordNetImp.setHandler, so its
	 * replies arrive under this code.
	 */
	public static final int EDIT = 0;
	public static final int SELECTALL = 1;
	public static final int DELETE = 2;
	public static final int GETDATA = 3;
	private String TAG = "PersonFootPrintViewNet";

	private ListView mListView;
	private View  mBack;
	private View  mBottomBar;
	private TextView  mEdit;
	private TextView  mSelectAll;
	private TextView  mDelete;
	private SharedPreferences mSherePreference;
	/**
	 * Toggled by the edit button; MyAdapter keeps its own copy, which is only brought in step by
	 * the EDIT message.
	 */
	private boolean mEditMode = false;	
	/**
	 * Flips on each select-all press, so a second press clears every selection; individual taps
	 * and deletes never reset it.
	 */
	private boolean bSelAll = false;
	private MyAdapter myAdapter;
	/**
	 * The same list instance is given to MyAdapter, so refreshData and deleteFootprint must clear
	 * and refill it rather than assign a new list.
	 */
	private List<MyMapCell> mData = new ArrayList<MyMapCell>();
	
	public PersonFootPrintViewNet(BaseActivity activity, View rootView) {
		super(activity, rootView);
	}

	@Override
	public void init() {
		super.init();
		mListView = (ListView) mRootView.findViewById(R.id.person_footprint_listview);
		mBack = mRootView.findViewById(R.id.person_footprint_backv);
		mBack.setOnClickListener(this);
		
		mBottomBar = mRootView.findViewById(R.id.person_footprint_bottombar);
		mEdit = (TextView) mRootView.findViewById(R.id.person_footprint_edit);
		mEdit.setOnClickListener(this);
		mSelectAll = (TextView) mRootView.findViewById(R.id.person_footprint_selectall);
		mDelete = (TextView) mRootView.findViewById(R.id.person_footprint_delete);
		mSelectAll.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		
		
		// 初始化数据
		if (Scanrecord.getInstance().getHistory().isEmpty()){
			Scanrecord.getInstance().readRecord(); // 读取数据
		}
		// Private "person_data" preferences hold the cached footprint JSON that the logged-out
		// path reads.
		mSherePreference = mActivity.getSharedPreferences("person_data",Context.MODE_PRIVATE);;
		// Built before refreshData runs, because refreshData ends with
		// myAdapter.notifyDataSetChanged and would fail on a null adapter.
		myAdapter = new MyAdapter(mActivity, mData);
		/*显示数据*/
		refreshData();
		// 设置listView
		mListView.setAdapter(myAdapter);; // 数据显示
		mListView.setOnItemClickListener(new MyOnItemClickListener());
	
		
		// cache data
		if(MainActivity.getMyCnkiAccount().isLogin()){
			// The handler is registered before get() so the reply comes back as GETDATA; the
			// dialog shown here is dismissed in refreshData.
			ScanrecordNetImp scanrecordNetImp = (ScanrecordNetImp)PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
			scanrecordNetImp.setHandler(mHandler, GETDATA);
			PersonNetImp.getInstance().get();
			mProgressDialog.show();
			
		}else{
			// 如果没登录，则读取缓存数据
			String json = mSherePreference.getString(FOOTPRINT, "");
			// An empty string means nothing was cached, so nothing is parsed and the list keeps
			// what refreshData built above.
			if(!json.isEmpty()){
				// 读取缓存数据
				ScanrecordNetImp scanrecordNetImp = (ScanrecordNetImp)PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
				scanrecordNetImp.setHandler(mHandler, GETDATA);
				scanrecordNetImp.parserRecord(json);
			}
		}
	}
	/**
	 * Rebuilds mData from the current record list and clears every selection. A cell's date header
	 * is shown only when its month-day key differs from the previous record's, so records keyed A,
	 * A, B get shown, hidden, shown; non-adjacent runs of the same day each get a header.
	 */
	private void refreshData(){
		mData.clear();
		ScanrecordNetImp scanrecordNetImp = (ScanrecordNetImp)PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
		List<ScanRecordInnerData> list = scanrecordNetImp.getRecordList();
		String time ="";
		for(int i=0;i<list.size();i++){
			MyMapCell tmp = new MyMapCell();
			String dastr = getMonthAndDay(list.get(i).getTime());
			tmp.setScanRecordInnerData(list.get(i));
			if (time.equals(dastr)) {
				tmp.setDateShow(false);
			} else {
				tmp.setDateShow(true);
				time = dastr;
			}
			tmp.setSelected(false);
			mData.add(tmp);
		}
		
		// Closes the dialog opened by the logged-in path in init; other callers find it not
		// showing.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm" and keeps only month and day, so records from different years on
	 * the same day share a key.
	 */
	private String getMonthAndDay(String date){
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date dateTemp = null;
		try {
			dateTemp = sdf1.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.setTime(dateTemp);
		MyLog.v("download", "mytime = " + String.format("%d", calendar.get(Calendar.MONTH)));
		// One is added because Calendar.MONTH is zero-based; with no zero padding, month index 2
		// and day 5 give "3-5".
		return String.format("%d-%d", calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
	}
	/**
	 * In edit mode a tap toggles the row's selection; otherwise it opens the record through
	 * getDetailInfo with its data type, file id and title.
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(mEditMode){
				// Only the edit-mode branch checks the position against mData's size.
				if(position < mData.size())
					mData.get(position).setSelected(!mData.get(position).getSelected());
				myAdapter.notifyDataSetChanged();
			}else{
				getDetailInfo(mData.get(position).getScanReInnerData().getOdataType(),mData.get(position).getScanReInnerData().getFileid(),mData.get(position).getScanReInnerData().getTitle());
			}
		}
	}

	/**
	 * 内部类，文献信息
	 * 
	 */

	public class MyMapCell {
		/**
		 * Pairs one network record with the row's display state: whether its date header shows and
		 * whether it is selected.
		 */
		private ScanRecordInnerData scanRecordInnerData;
		private boolean mDateShow;
		private boolean mSelected;
		/**
		 * Only read by getDate, and only when no record has been set.
		 */
		private String mDate;
		public MyMapCell() {
		}

		public void setScanRecordInnerData(ScanRecordInnerData sd){
			scanRecordInnerData = sd;
		}
		public ScanRecordInnerData getScanReInnerData(){
			return scanRecordInnerData;
		}
		
		public void setSelected(boolean sel){
			mSelected = sel;
		}

		public void setDateShow(boolean show){
			mDateShow = show;
		}

		public void setDate(String date){
			mDate = date;
		}

		public boolean getSelected(){
			return mSelected;
		}
		/**
		 * Returns the date-header flag set by refreshData or deleteFootprint.
		 */
		public boolean getDataShow(){
			return mDateShow;
		}

		/**
		 * Prefers the record's own time, so setDate has no effect once a record is attached.
		 */
		public String getDate(){
			return scanRecordInnerData != null ? scanRecordInnerData.getTime() : mDate;
		}
	}

	/**
	 * Reads the outer mData list by reference; its edit flag is separate from the outer mEditMode.
	 */
	private class MyAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<MyMapCell> mData;
		private boolean mEditMode;
		public MyAdapter(Context context, List<MyMapCell> list) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mData = list;
		}

		public void setEditMode(boolean edit){
			mEditMode = edit;
		}
		
		public boolean getEditMode(){
			return mEditMode;
		}

		@Override
		public int getCount() {
			return mData != null ? mData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mData != null ? mData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// New rows are inflated once and their child views cached in a ViewHolder tag;
			// recycled rows reuse the tag, so refreshView must set every field again each time.
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.person_footprint_listview_cell,
								parent, false);
				viewHolder = new ViewHolder();
				viewHolder.layoutdate = convertView.findViewById(R.id.person_footprint_listview_date_layout);
				viewHolder.date = (TextView) convertView.findViewById(R.id.person_footprint_listview_date);
				viewHolder.title = (TextView) convertView.findViewById(R.id.person_footprint_listview_title);
				viewHolder.source = (TextView) convertView.findViewById(R.id.person_footprint_listview_source);
				viewHolder.author = (TextView) convertView.findViewById(R.id.person_footprint_listview_author);
				viewHolder.searchSimilar = (TextView) convertView.findViewById(R.id.person_footprint_listview_search);
				viewHolder.check = (ImageView) convertView.findViewById(R.id.person_footprint_listview_check);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			refreshView(position, viewHolder);

			return convertView;
		}

		private class ViewHolder {
			TextView date;
			TextView title;
			TextView source;
			TextView author;
			TextView searchSimilar;
			ImageView check;
			View layoutdate;
		}

		/**
		 * Sets header visibility, checkbox visibility (edit mode only) and checkbox icon from the
		 * cell state. The row date is derived again from the record time through getMonthAndDay.
		 */
		private void refreshView(final int position,ViewHolder viewHolder){
			// set view data
			if(mData.get(position).getDataShow()){
				viewHolder.layoutdate.setVisibility(View.VISIBLE);
			} else {
				viewHolder.layoutdate.setVisibility(View.GONE);
			}
			
			if(mEditMode)
				viewHolder.check.setVisibility(View.VISIBLE);
			else
				viewHolder.check.setVisibility(View.GONE);
			
			if(mData.get(position).getSelected())
				viewHolder.check.setImageResource(R.mipmap.library_checked);
			else
				viewHolder.check.setImageResource(R.mipmap.library_unchecked);

			viewHolder.date.setText(getMonthAndDay(mData.get(position).getDate()));

			// '#' and '$' are removed from the title before it is rendered as HTML.
			viewHolder.title.setText(Html.fromHtml(mData.get(position).getScanReInnerData().getTitle().replace("#", "").replace("$", "")));
			viewHolder.author.setText(mData.get(position).getScanReInnerData().getScholar());
		

			// The listener captures this row's position, so a recycled view gets a fresh listener
			// bound to its new row.
			View.OnClickListener listener = new View.OnClickListener() {
				int pos = position;

				@Override
				public void onClick(View v) {
					// mQueryType must be set first, because gotoSimilar chooses its target screen
					// by switching on it.
					mQueryType = getDocType(pos);
					gotoSimilar(pos);
				}
			};
			viewHolder.searchSimilar.setOnClickListener(listener);
		}
		/**
		 * Maps the record's data type to a query type. Unmatched types give -1, which gotoSimilar
		 * has no case for, so nothing opens. CAPJ gives the CAPJ type, which gotoSimilar also has
		 * no case for.
		 */
		private int getDocType(int pos) {
			int res = -1;
			if ("CJFD".equals(mData.get(pos).getScanReInnerData().getOdataType()))
				res = JOURNAL;
			else if (mData.get(pos).getScanReInnerData().getOdataType().equals("CDFD"))
				res = DOCTOR;
			else if (mData.get(pos).getScanReInnerData().getOdataType().equals("CMFD"))
				res = MASTER;
			else if (mData.get(pos).getScanReInnerData().getOdataType().equals("CCND"))
				res = PAPER;
			else if (mData.get(pos).getScanReInnerData().getOdataType().equals("CPFD"))
				res = CONFERENCE;
			else if (mData.get(pos).getScanReInnerData().getOdataType().equals("CYFD"))
				res = ALMANAC;
			else if (mData.get(pos).getScanReInnerData().getOdataType().equals("CAPJ"))
				res = CAPJ;
			else if (mData.get(pos).getScanReInnerData().getOdataType().equals("XSKB_WWWX"))
				res = XSKB_WWWX;
			else if (mData.get(pos).getScanReInnerData().getOdataType().equals("BASICEDU"))
				res = BASICEDU;
			else if (mData.get(pos).getScanReInnerData().getOdataType().equals("CHKD"))
				res = CHKD;
			else if (mData.get(pos).getScanReInnerData().getOdataType().equals("SCSD"))
				res = SCSD;
			else if (mData.get(pos).getScanReInnerData().getOdataType().equals("Achievement"))
				res = ACHIEVEMENT;
			else if (mData.get(pos).getScanReInnerData().getOdataType().equals("SCPD"))
				res = SCPD;
			else if (mData.get(pos).getScanReInnerData().getOdataType().equals("CRFD"))
				res = CRFD;

			return res;
		}
	}
	
	/**
	 * Runs all UI changes requested by onClick, and the data replies from ScanrecordNetImp.
	 */
	public Handler mHandler = new Handler() {

		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			SharedPreferences.Editor editor = null;
			String json = null;
			switch (msg.what) {
				case EDIT:
					// The button label switches to "done" while editing; the adapter gets the flag
					// so checkboxes appear or hide.
					mEdit.setText(mEditMode ? R.string.text_done : R.string.edit);
					myAdapter.setEditMode(mEditMode);
					myAdapter.notifyDataSetChanged();
					break;
				case SELECTALL:
					bSelAll = !bSelAll;
					for(int i=0;i<mData.size();i++)
						mData.get(i).setSelected(bSelAll);
					myAdapter.notifyDataSetChanged();
					break;
				case DELETE:
					// Counts selections on a shallow copy; with none selected a toast is shown and
					// the handler returns without a dialog.
					ArrayList<MyMapCell> mDataTemp = (ArrayList<MyMapCell>) ((ArrayList<MyMapCell>) mData).clone();
					int selected = 0;
					for(int i=0; i < mDataTemp.size(); i++){
						if(mDataTemp.get(i).getSelected() == true)
							selected++;
					}	
					if(selected < 1){
						Toast.makeText(mActivity, R.string.text_no_item_selected, Toast.LENGTH_SHORT).show();
						return;
					}
					// The confirm dialog opens only while the activity is alive; only its right
					// button deletes, and the left button does nothing.
					if (mActivity != null && !mActivity.isFinishing()) {
						CommonUtils.showAlterDialog(mActivity, "",
								mActivity.getResources().getString(R.string.text_delete_footprint),
								mActivity.getResources().getString(R.string.alert_dialog_cancel),
								mActivity.getResources().getString(R.string.alert_dialog_ok), new CommonUtils.DialogListener() {
									@Override
									public void leftClick(View v) {

									}

									@Override
									public void rightClick(View v) {
										deleteFootprint();
									}
								});
					}
					break;
				case GETDATA:
					// arg1 0 caches the JSON from the message bundle; any other arg1 skips caching
					// but the list is still rebuilt.
					switch (msg.arg1) {
	
					case 0:
						editor = mSherePreference.edit();
						json = msg.getData().getString(FOOTPRINT, "");
						editor.putString(FOOTPRINT, json);
						editor.commit();
						break;
					default:
						break;
					}
					refreshData();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Splits a copy of mData into kept cells, which are re-added with headers recomputed by
	 * refreshData's rule, and the ids of selected cells. The list is redrawn before the delete
	 * request is issued.
	 */
	private void deleteFootprint(){
		ArrayList<MyMapCell> mDataTemp = (ArrayList<MyMapCell>) ((ArrayList<MyMapCell>) mData).clone();
		mData.clear();
		List<Integer> Id = new ArrayList<Integer>();
		Id.clear();
		String time = "";
		for(int i=0; i < mDataTemp.size(); i++){
			if(mDataTemp.get(i).getSelected() == false){
				String dastr = getMonthAndDay(mDataTemp.get(i).getDate());
				if (time.equals(dastr)) {
					mDataTemp.get(i).setDateShow(false);
				} else {
					mDataTemp.get(i).setDateShow(true);
					time = dastr;
				}
				mData.add(mDataTemp.get(i));
			}else{
				Id.add(mDataTemp.get(i).getScanReInnerData().getId());
			}
		}
		
		myAdapter.notifyDataSetChanged();
		
		// net info
		ScanrecordNetImp scanrecordNetImp = (ScanrecordNetImp)PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
		// The ids ride on the footprint object, which is registered with PersonNetImp before
		// delete() is called.
		scanrecordNetImp.setId(Id);
		PersonNetImp.getInstance().setPersonNetData(scanrecordNetImp);
		PersonNetImp.getInstance().delete();
		
	}
	
	/*
	 * 检索相似文献
	 */
	private void gotoSimilar(int pos) {
		// MASTER and DOCTOR share one detail screen. ALMANAC and OTHER open nothing. XSKB_WWWX–CHKD
		// and SCSD–CRFD use the general similar screen, which also receives the raw data type.
		switch (mQueryType) {
		// Each branch that opens a screen passes the record's file id under the key "id".
		case JOURNAL:
			Intent intent = new Intent(mActivity, MoreSimilar_ListActivity.class);
			Bundle mBundle1 = new Bundle();
			mBundle1.putString("id", mData.get(pos).getScanReInnerData().getFileid());
			intent.putExtras(mBundle1);
			mActivity.startActivity(intent);
			break;
		case MASTER:
		case DOCTOR:
			Intent intentB = new Intent(mActivity, Boshi_Detail_MoreActivity.class);
			Bundle mBundleB = new Bundle();
			mBundleB.putString("id", mData.get(pos).getScanReInnerData().getFileid());
			intentB.putExtras(mBundleB);
			mActivity.startActivity(intentB);
			break;
		case PAPER:
			Intent intentBZ = new Intent(mActivity, BaoZhi_Detail_MoreActivity.class);
			Bundle mBundleBZ = new Bundle();
			mBundleBZ.putString("id", mData.get(pos).getScanReInnerData().getFileid());
			intentBZ.putExtras(mBundleBZ);
			mActivity.startActivity(intentBZ);
			break;
		case CONFERENCE:
			Intent intentHY = new Intent(mActivity, Huiyi_Detail_MoreActivity.class);
			Bundle mBundleHY = new Bundle();
			mBundleHY.putString("id", mData.get(pos).getScanReInnerData().getFileid());
			intentHY.putExtras(mBundleHY);
			mActivity.startActivity(intentHY);
			break;
		case ALMANAC:
			break;
		case OTHER:
			break;
		case XSKB_WWWX:
		case BASICEDU:
		case CHKD:
		case SCSD:
		case ACHIEVEMENT:
		case SCPD:
		case CRFD:
			Intent intent1 = new Intent(mActivity, GeneralSimilarActivity.class);
			Bundle mBundle3 = new Bundle();
			mBundle3.putString("id", mData.get(pos).getScanReInnerData().getFileid());
			mBundle3.putString("type", mData.get(pos).getScanReInnerData().getOdataType());
			intent1.putExtras(mBundle3);
			mActivity.startActivity(intent1);
			break;
		}
	}


	/**
	 * Back finishes the host activity; the other buttons post handler messages.
	 */
	@Override
	public	void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_footprint_backv:
			mActivity.finish();
			break;
		case R.id.person_footprint_edit:
			// The bottom bar changes at once, while the adapter flag and label follow when the
			// EDIT message is handled.
			mEditMode = !mEditMode;
			mBottomBar.setVisibility(mEditMode?View.VISIBLE:View.GONE);
			mHandler.sendEmptyMessage(EDIT);
			break;
		case R.id.person_footprint_selectall:
			mHandler.sendEmptyMessage(SELECTALL);
			break;
		case R.id.person_footprint_delete:
			mHandler.sendEmptyMessage(DELETE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void update() {
		super.update();
	}

	@Override
	public void update(int n) {
		super.update(n);
		// Case 2 repeats init's logged-in fetch, but shows no progress dialog.
		switch(n){
		case 2:
			// 登录跟新
			ScanrecordNetImp scanrecordNetImp = (ScanrecordNetImp)PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
			scanrecordNetImp.setHandler(mHandler, GETDATA);
			PersonNetImp.getInstance().get();
			break;
		}
	}
}
