/*
 * Shows the user's praise list and lets them select rows and delete them, one server request at a
 * time. init picks the source: the cached JSON in the "person_data" preferences when offline or
 * logged out, otherwise a network fetch with the progress dialog shown. Fetch results, clicks and
 * server replies all pass through mHandler as messages whose what is one of the constants below,
 * so list changes run on the handler's thread. mDatas is shared by reference with the adapter.
 * mDelLst and mDelPending form a queue that deletePraise works through in index order.
 */
package com.drarorel.android.cnkimobile.person;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.PraiseInnerData;
import com.drarorel.android.cnkimobile.person.net.PraiseNetImp;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PersonMyPraise extends Person_View{
	private final static String ERRORCODE = "errorcode";
	private final static String RESULT = "result";
	private final static String MESSAGE = "message";
	private final static String COUNT = "count";
	
	private String TAG = "PersonMyPraise";
	private View mBack;
	private View mBottomBar;
	private TextView mEdit;
	private PersonNetData praiseNetImp;
	private ListView mListView;
	private Myadapter mAdapter;
	/**
	 * Holds the last praise JSON under the key "praise". A fetch reply with arg1 0 writes it, and
	 * init reads it back when it makes no fetch.
	 */
	private SharedPreferences mSherePreference;

	/**
	 * Toggled by the edit button. It decides whether a row tap toggles selection or opens the
	 * detail, and it reaches the adapter through the EDIT message.
	 */
	private boolean mEditMode = false;
	/**
	 * Flips on each select-all press, whatever rows were toggled one by one in between. The next
	 * press therefore sets every row to the opposite of the last select-all press, not of the
	 * current selection.
	 */
	private boolean mSelectAll = false;
	/**
	 * The same list object is handed to Myadapter, so it is only cleared and refilled, never
	 * reassigned. A new list here would leave the adapter drawing the old rows.
	 */
	private List<MyListCell> mDatas = new ArrayList<MyListCell>();
	/**
	 * Entries waiting for a delete request. While mDelPending is true the list is only appended
	 * to, so indexes already sent stay valid.
	 */
	private List<PraiseInnerData> mDelLst = new ArrayList<PraiseInnerData>();
	private boolean mDelPending = false;
	/**
	 * Values for Message.what on mHandler. For DELETERES, arg1 carries the index of the entry
	 * whose request was just sent.
	 */
	public static final int GETPRAISE = 0;
	public static final int DELETE = 1;
	public static final int EDIT = 2;
	public static final int SELETEALL = 3;
	public static final int DELETERES = 4;
	
	public PersonMyPraise(BaseActivity activity, View rootView) {
		super(activity, rootView);
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
		case R.id.person_mypraise_backv:
			mActivity.finish();
			break;
		case R.id.person_mypraise_edit:
			// Edit mode is flipped first so that the bar, the label and the EDIT message all read
			// the new value.
			mEditMode = (mEditMode == true) ? false:true;
			mBottomBar.setVisibility((mEditMode == true)? View.VISIBLE : View.GONE);
			mEdit.setText((mEditMode == true) ? mActivity.getString(R.string.text_done)
					: mActivity.getString(R.string.edit));
			if (mHandler != null) {
				mHandler.sendEmptyMessage(EDIT);
			}			
			break;
		case R.id.person_mypraise_selectall:
			if (mHandler != null) {
				mHandler.sendEmptyMessage(SELETEALL);
			}			
			break;
		case R.id.person_mypraise_delete:
			if (mHandler != null) {
				mHandler.sendEmptyMessage(DELETE);
			}			
			break;
		}
	}

	@Override
	public void init() {
		super.init();
		mBack = mRootView.findViewById(R.id.person_mypraise_backv);
		mBack.setOnClickListener(this);
		mBottomBar = mRootView.findViewById(R.id.person_mypraise_bottombar);
		mEdit = (TextView) mRootView.findViewById(R.id.person_mypraise_edit);
		mEdit.setOnClickListener(this);
		mRootView.findViewById(R.id.person_mypraise_selectall).setOnClickListener(this);	
		mRootView.findViewById(R.id.person_mypraise_delete).setOnClickListener(this);
		
		mAdapter = new Myadapter(mActivity, mDatas);	
		mListView = (ListView)mRootView.findViewById(R.id.person_mypraise_listview);		
		mListView.setAdapter(mAdapter);
		mSherePreference = mActivity.getSharedPreferences("person_data", Context.MODE_PRIVATE);
		mListView.setOnItemClickListener(new MyOnItemclickListener());		
		// Offline or logged out, no request is made. The handler is attached before the cached
		// JSON is parsed, and with an empty cache the list stays empty.
		if (!CommonUtils.isNetworkConnected(mActivity) || !MyCnkiAccount.getInstance().isLogin()) {
			praiseNetImp =  PersonNetImp.getInstance().getPerNetData(PersonNetImp.PRAISE);
			praiseNetImp.setHandler(mHandler, GETPRAISE);		
			String praiseChace = mSherePreference.getString("praise", "");
			if (praiseChace.isEmpty() == false) {
				((PraiseNetImp)praiseNetImp).parserPraise(praiseChace);
			}
		}else{
			// Online, the view registers for GETPRAISE and then starts the shared fetch. The
			// progress dialog shown here is dismissed in refreshData.
			praiseNetImp =  PersonNetImp.getInstance().getPerNetData(PersonNetImp.PRAISE);
			praiseNetImp.setHandler(mHandler, GETPRAISE);
			PersonNetImp.getInstance().get();
			mProgressDialog.show();
		}
	}

	
	/**
	 * Rebuilds every row from the parsed praise list with nothing selected, dismisses the progress
	 * dialog and redraws. It runs for every GETPRAISE message, whatever arg1 holds.
	 */
	private void refreshData(){
		mDatas.clear();
		List<PraiseInnerData> list = ((PraiseNetImp)praiseNetImp).getPraise();
		for (int i=0;i<list.size();i++){
			MyListCell mc = new MyListCell();
			mc.setPraiseData(list.get(i));
			mc.setSelected(false);			
			mDatas.add(mc);
		}
		
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mAdapter.notifyDataSetChanged();	
	}

	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {	
			switch(msg.what){
			case GETPRAISE:
				// Only arg1 0 replaces the stored JSON with the bundle's "praise" string. Other
				// values skip the cache, but the list is still rebuilt from what praiseNetImp
				// holds.
				switch (msg.arg1) {
				case 0:
					SharedPreferences.Editor editor = mSherePreference.edit();
					String json = msg.getData().getString("praise");
					editor.putString("praise", json);
					editor.commit();
					break;
				}
				refreshData();
				break;
			case EDIT:
				mAdapter.setEdit(mEditMode);
				mAdapter.notifyDataSetChanged();
				break;
			case DELETE:
				@SuppressWarnings("unchecked")
				List<MyListCell> temp = (List<MyListCell>) ((ArrayList<MyListCell>)mDatas).clone();
				mDatas.clear();
				// Read before mDelLst changes. A running chain must keep its earlier entries, so
				// the list is cleared only when no chain is running.
				boolean chainRunning = mDelPending;
				if (!chainRunning) {
					mDelLst.clear();
				}
				for (MyListCell ml : temp) {
					if (ml.getSelected() == true){
						mDelLst.add(ml.getPraiseData());
					}else{
						mDatas.add(ml);
					}
				}
				// Starts the delete chain at index 0 unless one is running, which then also takes the
				// new rows. If nothing was selected, no request is sent.
				// Rows vanish locally before any server reply.
				if (!chainRunning) {
					deletePraise(0);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case SELETEALL:
				if (mDatas != null) {
					mSelectAll = (mSelectAll == true) ? false : true;
					for (MyListCell cell : mDatas) {
						cell.setSelected(mSelectAll);
					}
					mAdapter.notifyDataSetChanged();
				}
				break;
			case DELETERES:
				// continue with the next queued entry
				deletePraise(msg.arg1 + 1);
				JSONTokener jsontoken = (JSONTokener) msg.obj;
				JSONObject jsonObj = null;

				try {
					Object obj = jsontoken.nextValue();
					if (JSONObject.class.isInstance(obj)) {
						jsonObj = (JSONObject) obj;
					}
					// A reply that is not a JSON object is dropped; the chain has already moved
					// on.
					if (jsonObj == null) {
						break;
					}

					// The outcome is only logged, and rows already removed locally are not put
					// back.
					if (jsonObj.getBoolean(RESULT)) {
						MyLog.v(TAG, String.format("count = %d", jsonObj.get(COUNT)));
					} else {
						// 失败 获得错误信息
						MyLog.v(TAG, jsonObj.get(MESSAGE).toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
	   }
	};
	
	/**
	 * Pairs one praise entry with its checkbox state for the list.
	 */
	private class MyListCell{	
		private PraiseInnerData mPraiseInnerData;
		private boolean mSeleted;
		public MyListCell(){
			
		}
		
		public void setPraiseData(PraiseInnerData praiseData){
			mPraiseInnerData = praiseData;
		}
		
		public PraiseInnerData getPraiseData(){
			return mPraiseInnerData;
		}
		
		public void setSelected(boolean selected){
			mSeleted = selected;
		}
		
		public boolean getSelected(){
			return mSeleted;
		}
	}

	/**
	 * Renders each cell's title, date and checkbox. mEdit sets only whether the checkbox is
	 * visible, while its image follows the cell's selection.
	 */
	private class Myadapter extends BaseAdapter{
		
		private LayoutInflater mInflater;
		private Context mContext;
		private List<MyListCell> mDatas; 
		private boolean mEdit;
		public Myadapter(Context context, List<MyListCell> cells){
			mInflater = LayoutInflater.from(context);
			mContext = context;
			mDatas = cells;	
		}		
		
		public void setEdit(boolean edit){
			mEdit = edit;
		}

		@Override
		public int getCount() {
			return (mDatas != null) ? mDatas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (mDatas != null && position < mDatas.size()) ?
					mDatas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.person_mypraise_listview_cell, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView)convertView.findViewById(R.id.person_mypraise_listview_title);
				viewHolder.time = (TextView)convertView.findViewById(R.id.person_mypraise_listview_time);
				viewHolder.checkbox = (ImageView)convertView.findViewById(R.id.person_mypraise_listview_check);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}			
			// Both branches set the image because a recycled view keeps whatever the previous row
			// showed.
			if (mDatas.get(position).getSelected()) {
				viewHolder.checkbox.setBackgroundResource(R.mipmap.library_checked);
			} else {
				viewHolder.checkbox.setBackgroundResource(R.mipmap.library_unchecked);
			}
			
			viewHolder.checkbox.setVisibility((mEdit == true) ? View.VISIBLE : View.GONE);
			// The date text is the create_date string followed by the entry's time.
			viewHolder.time.setText(mActivity.getString(R.string.create_date)+mDatas.get(position).getPraiseData().getTime());
			viewHolder.title.setText(mDatas.get(position).getPraiseData().getTitle());
			return convertView;
		}
		
		private class ViewHolder {
			TextView title;
			TextView time;
			ImageView checkbox;		
		}
	}
	
	
	private class MyOnItemclickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// In edit mode a tap toggles the row, guarded by position < size. Otherwise the row's
			// typeid, fileid and title go to getDetailInfo.
			if (mEditMode) {
				if (position < mDatas.size()) {
					mDatas.get(position).setSelected(!mDatas.get(position).getSelected());	
				}
				mAdapter.notifyDataSetChanged();
			}else{
				
				getDetailInfo( mDatas.get(position).getPraiseData().getTypeid(), mDatas.get(position).getPraiseData().getFileid(),mDatas.get(position).getPraiseData().getTitle());
			}
		}		
	}
	@Override
	public void update(){
		super.update();
	}
	
	@Override
	public void update(int state) {
		super.update(state);
		switch (state) {
		case 2:	
			praiseNetImp =  PersonNetImp.getInstance().getPerNetData(PersonNetImp.PRAISE);
			praiseNetImp.setHandler(mHandler, GETPRAISE);
			PersonNetImp.getInstance().get();
			
			break;
		}
	}
		
	/**
	 * Sends the delete for entry pos when it exists, tagging the reply with what DELETERES and
	 * arg1 pos so the handler continues from pos + 1. Past the end it clears mDelPending, so the
	 * next DELETE press starts a fresh queue.
	 */
	private void deletePraise(int pos){
		if(pos < mDelLst.size()){
			praiseNetImp =  PersonNetImp.getInstance().getPerNetData(PersonNetImp.PRAISE);
			praiseNetImp.setHandler(mHandler);
			android.os.Message message = mHandler.obtainMessage();
			message.arg1 = pos;
			message.what = DELETERES;
			praiseNetImp.setMessage(message);
			((PraiseNetImp)praiseNetImp).setDeleteData(mDelLst.get(pos));
			mDelPending = true;
			PersonNetImp.getInstance().delete();
		}else{
			mDelPending = false;
		}
	}
}
