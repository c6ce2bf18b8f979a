/*
 * Lists the user's comments in a pull-to-load-more list, with an edit mode for selecting rows and
 * deleting them. A tap outside edit mode opens the comment's detail. Clicks post codes to
 * mHandler, and commentNetImp reports there with whatever code was last passed to setHandler.
 * Online and logged in, init asks for the count (GETCOMMENTCOUNT), then pages are fetched one by
 * one (GETCOMMENT) until a NOMORE reply. Otherwise the cached strings are parsed directly. mDatas
 * is one list shared with the adapter and changed only in place.
 */
package com.drarorel.android.cnkimobile.person;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.net.CommentInnerData;
import com.drarorel.android.cnkimobile.person.net.CommentNetImp;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.XlistView.XListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PersonMyCommnetView extends Person_View implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * Values of msg.what for mHandler: GETCOMMENT and GETCOMMENTCOUNT are the codes given to
	 * commentNetImp.setHandler, while DELETE, EDIT and SELETEALL are posted by the view's own
	 * clicks.
	 */
	public static final int GETCOMMENT = 0;
	public static final int DELETE = 1;
	public static final int EDIT = 2;
	public static final int SELETEALL = 3;
	public static final int GETCOMMENTCOUNT = 4;
	
	/**
	 * Values of msg.arg1 on a GETCOMMENT message: NOMORE ends paging, HASMORE means the next page
	 * should be requested.
	 */
	public static final int GETCOMMENTNOMORE = 5;
	public static final int GETCOMMENTHASMORE = 6;

	private XListView mListView;

	private SharedPreferences mSherePreference;
	
	private boolean mEditMode = false; // 默认不是编辑模式
	private boolean mSelectAll = false; //默认是不选择全部的

	private View mBack;
	private TextView mEdit;
	private View mBottomBar;

	private Myadapter mAdapter;
	private String TAG = "PersonMyCommnetView";

	/**
	 * Rows backing the list; the adapter keeps this same object, so every change is made in place
	 * and followed by notifyDataSetChanged.
	 */
	private List<MyListCell> mDatas = new ArrayList<MyListCell>();
	/**
	 * Raw comment strings gathered from each HASMORE page; saved under the "comment" preference
	 * when paging ends and read back as the offline cache in init.
	 */
	private Set<String> mComment = new HashSet<String>();

	private PersonNetData commentNetImp;

	public PersonMyCommnetView(BaseActivity activity, View rootView) {
		super(activity, rootView);

	}

	/**
	 * Pairs one comment with its checkbox state; refreshData always creates rows unselected.
	 */
	private class MyListCell {
		private CommentInnerData mCommentInnerData;

		private boolean mSeleted;

		public void setCommentData(CommentInnerData data) {
			mCommentInnerData = data;
		}

		public CommentInnerData getCommentData() {
			return mCommentInnerData;
		}

		public void setSelected(boolean selected) {
			mSeleted = selected;
		}

		public boolean getSelected() {
			return mSeleted;
		}

	}

	private class Myadapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private boolean mEdit;
		private Context mContext;

		private List<MyListCell> mDatas;

		public Myadapter(Context context, List<MyListCell> datas) {
			this.mInflater = LayoutInflater.from(context);
			mContext = context;
			mDatas = datas;
		}

		public void setEdit(boolean edit) {
			mEdit = edit;
		}

		@Override
		public int getCount() {
			if (mDatas != null) {
				MyLog.v(TAG, String.format("%d", mDatas.size()));
				return mDatas.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null instead of throwing when position is at or past the end of the rows.
			return mDatas != null && position < mDatas.size() ? mDatas
					.get(position) : null;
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
						R.layout.person_mycomment_listview_cell, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.person_mycomments_listview_title);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.person_mycomments_listview_time);
				viewHolder.checkbox = (ImageView) convertView
						.findViewById(R.id.person_mycomments_listview_check);

				viewHolder.portrait = (ImageView) convertView
						.findViewById(R.id.person_mycomments_headimg);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.person_mycomments_listview_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The checkbox image follows the row's selection even outside edit mode, but is
			// visible only while mEdit is true.
			if (mDatas.get(position).getSelected()) {
				viewHolder.checkbox
						.setBackgroundResource(R.mipmap.library_checked);
			} else {
				viewHolder.checkbox
						.setBackgroundResource(R.mipmap.library_unchecked);
			}
			viewHolder.checkbox.setVisibility(mEdit ? View.VISIBLE : View.GONE);

			viewHolder.time
					.setText(mDatas.get(position).getCommentData().getTime());
			viewHolder.content.setText(mDatas.get(position).getCommentData()
					.getCotent());

			// Builds the title as HTML: the am string, then the comment title with '#' and '$'
			// stripped inside a blue font tag, which Html.fromHtml renders as colored text.
			String content = mContext.getString(R.string.am)
					+ " <font color = \"#2a83d3\">"
					+ mDatas.get(position).getCommentData().getTitle()
							.replace("#", "").replace("$", "") + "</font>";
			// Only the simplified Chinese locale gets the trailing comment word.
			if (CnkiApplication.getInstance().mLocal == CnkiApplication.LOCAL.CHINESE_SIMPLE) {
				content = content + " " + mContext.getString(R.string.comment);
			}
			viewHolder.title.setText(Html.fromHtml(content));
			return convertView;
		}

		private class ViewHolder {
			public ImageView portrait;
			public TextView time;
			public TextView content;
			public TextView title;
			public ImageView checkbox;
		}

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETCOMMENT : {
				
				// Ends the load-more spinner whatever the reply says.
				mListView.stopLoadMore();
				switch (msg.arg1) {
				case GETCOMMENTNOMORE: {
					// An arg2 of 0 saves the collected strings as the cache; if none were
					// collected, the dialog closes and a no-comment toast shows. Any other arg2
					// appends the parsed comments without clearing.
					if(msg.arg2 == 0){
						SharedPreferences.Editor edit = mSherePreference.edit();
						edit.putStringSet("comment", mComment);
						edit.commit();
						
						if(mComment.size() < 1){
							if (mProgressDialog != null && mProgressDialog.isShowing())
								mProgressDialog.dismiss();
							Toast.makeText(mActivity, R.string.no_commnet, Toast.LENGTH_SHORT).show();
							return ;
						}
					}else{
						refreshData(false);
					}
					
				}break;
				case GETCOMMENTHASMORE:
					
					// Clears and rebuilds the rows from getComment, keeps this page's raw string
					// for the cache, then asks for the next page, so requests continue until a
					// NOMORE reply.
					refreshData(true);
					
					mComment.add(msg.getData().getString("comment"));
					
					PersonNetImp.getInstance().get();
					break;
				default:
					break;
				}
			}break;
			case DELETE:{

				// Counts selections on a copy; with none selected, nothing is deleted and a toast
				// says so.
				List<MyListCell> mDataTemp = (ArrayList<MyListCell>)((ArrayList<MyListCell>)mDatas).clone();
				int count = 0;
				for(int i= 0;i<mDataTemp.size();i++){
					if(mDataTemp.get(i).getSelected()){
						count += 1;
					}
				}
				if(count < 1){
					Toast.makeText(mActivity, R.string.text_no_item_selected, Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The confirm dialog needs a live activity, so the request is dropped once the
				// activity is finishing.
				if(null == mActivity || mActivity.isFinishing()){
					return ;
				}
				
				CommonUtils.showAlterDialog(
						mActivity,
						"",
						mActivity.getResources().getString(
								R.string.text_delete_comments),
						mActivity.getResources().getString(
								R.string.alert_dialog_cancel),
						mActivity.getResources().getString(
								R.string.alert_dialog_ok),
						new CommonUtils.DialogListener() {

							@Override
							public void leftClick(View v) {

							}

							@Override
							public void rightClick(View v) {

								//开始删除
								deleteComments();

							}
						});
				
				
				
			}break;
			case EDIT:{
				mAdapter.setEdit(mEditMode);
				mAdapter.notifyDataSetChanged();
				
			}break;
			case SELETEALL:{
				if (mDatas != null) {
					// Select-all reads the rows: if every row is already selected the press
					// deselects them all, otherwise it selects every row.
					boolean allSelected = !mDatas.isEmpty();
					for (MyListCell cell : mDatas) {
						if (!cell.getSelected()) {
							allSelected = false;
							break;
						}
					}
					// With 3 rows of which 2 are selected, allSelected ends false and all three
					// become selected; a second press finds all selected and clears them. An empty
					// list sets mSelectAll true but touches no rows.
					mSelectAll = !allSelected;
					for (MyListCell list: mDatas) {
						list.setSelected(mSelectAll);
					}
					mAdapter.notifyDataSetChanged();
				}
			}break;
			case GETCOMMENTCOUNT:{
				// The count reply comes here; later replies are rerouted to GETCOMMENT before the
				// first page is requested.
				commentNetImp.setHandler(mHandler, GETCOMMENT);
				PersonNetImp.getInstance().get();
			}break;
			default:
				break;
			}
		};
	};

	

	/**
	 * Refills mDatas in place from a copy, keeping unselected rows and collecting the rest, so the
	 * adapter's list reference stays valid. The list redraws before the server delete is sent with
	 * the selected comment data.
	 */
	private void deleteComments() {
		
		List<MyListCell> temp = (ArrayList<MyListCell>)((ArrayList<MyListCell>)mDatas).clone();
		mDatas.clear();
		List<CommentInnerData> lstDel = new ArrayList<CommentInnerData>();

		for(MyListCell ml:temp){
			
			if(ml.getSelected()){
				lstDel.add(ml.getCommentData());
			}else{
				mDatas.add(ml);
			}
		}
		mAdapter.notifyDataSetChanged();

		((CommentNetImp)commentNetImp).setDeletData(lstDel);
		PersonNetImp.getInstance().delete();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_mycomment_edit:{
			// Toggling shows or hides the bottom bar with select-all and delete, swaps the label
			// between done and edit, and posts EDIT so the adapter shows or hides the checkboxes.
			mEditMode = !mEditMode;
			mBottomBar.setVisibility(mEditMode?View.VISIBLE:View.GONE);
			mEdit.setText( mEditMode ? mActivity.getString(R.string.text_done):mActivity.getString(R.string.edit));
			mHandler.sendEmptyMessage(EDIT);
			
		}break;
		case R.id.person_mycomment_selectall:{
			
			mHandler.sendEmptyMessage(SELETEALL);
			
			
		}break;
		case R.id.person_mycomment_delete:{
			mHandler.sendEmptyMessage(DELETE);
			
		}break;
		case R.id.person_mycomment_backv:{
			mActivity.finish();
		}break;
		default:
			break;
		}
		
	}
	
	@Override
	public void init() {
		super.init();
		
		// Both collections are emptied so a repeated init does not duplicate rows or cached
		// strings.
		mDatas.clear();
		
		mBack = mRootView.findViewById(R.id.person_mycomment_backv);
		mBack.setOnClickListener(this);

		mBottomBar = mRootView.findViewById(R.id.person_mycomment_bottombar);
		
		mEdit = (TextView)mRootView.findViewById(R.id.person_mycomment_edit);
		mEdit.setOnClickListener(this);
		
		mRootView.findViewById(R.id.person_mycomment_selectall).setOnClickListener(this);
		mRootView.findViewById(R.id.person_mycomment_delete).setOnClickListener(this);;
		
		mAdapter = new Myadapter(mActivity, mDatas);
		
		
		mListView = (XListView)mRootView.findViewById(R.id.person_mycomment_listview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		
		mComment.clear();
		mSherePreference = mActivity.getSharedPreferences("person_data", Context.MODE_PRIVATE);
		
		commentNetImp = PersonNetImp.getInstance().getPerNetData(PersonNetImp.COMMNETS);
		//网络不可用登陆需要缓存
		if(!CommonUtils.isNetworkConnected(mActivity) || !MyCnkiAccount.getInstance().isLogin()){
			// Offline or logged out: the handler is set to GETCOMMENT, then each cached string is
			// parsed. The default is the just-cleared mComment, so an empty cache yields no rows.
			commentNetImp.setHandler(mHandler,GETCOMMENT);
			Set<String> hashSet = new HashSet<String>();
			hashSet = mSherePreference.getStringSet("comment",mComment);
			Iterator<String> iterator = hashSet.iterator();
			while (iterator.hasNext()) {
				String json = iterator.next();
				((CommentNetImp)commentNetImp).parserComments(json);

			}
			
		}else{
			commentNetImp = PersonNetImp.getInstance().getPerNetData(PersonNetImp.COMMNETS);
			// Online and logged in: the count is fetched first, and the progress dialog stays up
			// until refreshData or the empty-list branch closes it.
			commentNetImp.setHandler(mHandler,GETCOMMENTCOUNT);
			PersonNetImp.getInstance().getCount();
			mProgressDialog.show();

		}
		
	}
	
	/**
	 * With clear true, all rows are replaced by getComment's list; with false, that list is
	 * appended after the existing rows. Either way the progress dialog is closed.
	 */
	private void refreshData(boolean clear){
		
		if(clear){
			mDatas.clear();
		}
		
		final List<CommentInnerData> list = ((CommentNetImp)commentNetImp).getComment();
		for (int i=0; i < list.size(); i++) {
			MyListCell mc = new MyListCell();
			mc.setCommentData(list.get(i));
			mc.setSelected(false);
			mDatas.add(mc);
		}
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		
		mAdapter.notifyDataSetChanged();
		
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		
		// Each pull asks for the next page, with replies routed to GETCOMMENT.
		commentNetImp.setHandler(mHandler, GETCOMMENT);
		PersonNetImp.getInstance().get();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list view's positions run one ahead of the adapter's indices, so the first comment
		// arrives as position 1 and maps to index 0.
		position -= 1;
		// In edit mode a tap flips the row's selection; otherwise the row's type id, file id and
		// title are passed to getDetailInfo.
		if(mEditMode){
			
			if(position < mDatas.size()){
				mDatas.get(position).setSelected(!mDatas.get(position).getSelected());
			}
			
			mAdapter.notifyDataSetChanged();
		}else{
			if(position < mDatas.size()){
				getDetailInfo(mDatas.get(position).getCommentData().getTypeid(), mDatas.get(position).getCommentData().getFileid(), mDatas.get(position).getCommentData().getTitle());
			}
			
		}
		
	}
	
	@Override
	public void update() {
		super.update();
	}

	@Override
	public void update(int type) {
		super.update(type);
		
		switch (type) {
		// Type 2 restarts loading from the count request, the same path as the online branch of
		// init.
		case 2:
			commentNetImp = PersonNetImp.getInstance().getPerNetData(PersonNetImp.COMMNETS);
			commentNetImp.setHandler(mHandler, GETCOMMENTCOUNT);
			PersonNetImp.getInstance().getCount();
			break;
		default:
			break;
		}
	}

}
