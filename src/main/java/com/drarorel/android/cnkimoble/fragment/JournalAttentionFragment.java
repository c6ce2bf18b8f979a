/*
 * Shows the user's followed journal entries in a list and picks the data source by account state.
 * A logged-in account shows cached JSON at once, then replaces it with a network response that is
 * also written back to the cache. An offline account shows only the cache, and a visitor's list is
 * rebuilt from records stored on the device. Loading runs only while the page is visible and
 * mIsUIValid is set, so lifecycle and visibility calls gate every refresh. Long-pressing a row
 * reveals a single-delete icon. An edit mode, switched by RefreshDeleteStateEvent, adds a bottom
 * popup for select-all and batch delete.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.event.JournalSubscribeEvent;
import com.drarorel.android.cnkimobile.event.LoginEvent;
import com.drarorel.android.cnkimobile.event.RefreshDeleteStateEvent;
import com.drarorel.android.cnkimobile.event.ResetDeleteStateEvent;
import com.drarorel.android.cnkimoble.activity.JournalAttentionActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.SourceJournalDetailActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_Pager_Attention;
import com.drarorel.android.cnkimoble.bean.PagerAttentionBean;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JournalAttentionFragment extends BaseFragment {

	private Context context;
	private View view;
	
	
	private ListView mListview;//科技期刊关注的数据
	private ArrayList<PagerAttentionBean> mDataList;//科学期刊关注的数据
	private ArrayList<String> mAttentionList;
	private Adapter_Pager_Attention mAdapter;
	private MyHandler mHandler;
	private LoadDataProgress mProgress;
	
	/**
	 * loadData proceeds only while this is true and the page is visible; createView sets it, and
	 * setUserVisibleHint clears or restores it.
	 */
	private boolean mIsUIValid = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = mActivity;
		
		mHandler = new MyHandler();
		
		// Sticky registration delivers any sticky event of the handled types already posted. The
		// isRegistered check stops a second registration of the same instance, which EventBus
		// rejects.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().registerSticky(this);
		}
		
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			boolean isAttachToRoot) {
		view = View.inflate(context, R.layout.fragment_pager_attention, null);
		mIsUIValid = true;
		return view;
	}
	
	@Override
	public void initView() {
		FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
		mProgress = new LoadDataProgress(context);
		// The progress view's add action opens the follow screen; REORDER_TO_FRONT brings an
		// existing instance of that activity forward instead of stacking a new one.
		mProgress.setAddClickListener(new LoadDataProgress.AddClickListener() {
			
			@Override
			public void addClick() {
				Intent intent=new Intent(context,JournalAttentionActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		frameLayout.addView(mProgress);
		mListview = (ListView) view.findViewById(R.id.listview);
		
	}

	@Override
	public void initData() {
		initListener();
		
		// mDataList is handed to the adapter by reference. Every later change must mutate this
		// same list and then notify the adapter, never assign a new list.
		mAttentionList = new ArrayList<String>();
		mDataList = new ArrayList<PagerAttentionBean>();
		mAdapter = new Adapter_Pager_Attention(context, mDataList);
		mListview.setAdapter(mAdapter);
		
		loadData();
	}
	
	/**
	 * 点击item和长按item的事件处理
	 */
	private void initListener() {
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In edit mode a tap only flips the row's selected flag, which selectAll and
				// delete read. Otherwise the detail screen opens with the row's getId value, which
				// comes from the "ationid" field for server data.
				if (mAdapter.getmEdit()) {
					mDataList.get(position).selected = !mDataList.get(position).selected;
					mAdapter.notifyDataSetChanged();
				}
				
				else {
					PagerAttentionBean pagerAttentionBean = mDataList.get(position);
					String _id = pagerAttentionBean.getId();
					String type = "JournalInfo";
					Intent intent = new Intent(context, SourceJournalDetailActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("id", _id);
					mBundle.putString("type", type);
					intent.putExtras(mBundle);
					startActivity(intent);
							
				}

			}
		});
		
		mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   final int position, long id) {
				
				// Returning false in edit mode leaves the long press unconsumed. Otherwise the
				// adapter marks this position as the row that shows its delete icon.
				if (mAdapter.getmEdit()) {
					return false;
				}
				
				
				mAdapter.setDeleteIndex(position);
	
				notifyDataChanged();
				
				// The icon is looked up in the pressed row's own view, and its listener is
				// replaced on every long press.
				ImageView ivDel = (ImageView) view.findViewById(R.id.iv_delete_item_pager_attention);
				ivDel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The position is captured at long-press time. The async response removes
						// the item by its id.
						deleteItem(position);
					}
				});

				return true;
			}
		});
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Runs before super.setUserVisibleHint, so the check sees the visibility from before this
		// change. Hiding a visible page clears the flag, and showing it again sets it once the
		// view exists.
		if (isUserVisible() && !isVisibleToUser) {
			mIsUIValid = false;
		}
		else if (isVisibleToUser && getView() != null) {
			mIsUIValid = true;
		}

		super.setUserVisibleHint(isVisibleToUser);
		
		// Runs after super, so the visibility check in loadData sees the updated hint.
		loadData();
	}
	
	private void loadData() {
		if (isUserVisible() && mIsUIValid) {
			
			/**判断有账号登陆***/
			if (MainActivity.getMyCnkiAccount().isLogin()) {
				// The cache is parsed first so rows appear without waiting. The success callback
				// then overwrites both cache and list, while a failure keeps the cached rows and
				// only sets progress state 1.
				loadCacheData();
				
				mProgress.setState(0);
				//在线刷新
				MyLibraryAttentionRequestUtil.listPagerAttentioned(new MyLibraryAttentionRequestUtil.XCommonCallback() {
					
					@Override
					public void onSucc(String response) {
						
						MyLibraryCacheDataManager.savePagerData2Cache(mActivity, response);
						
						parseAttentionData(response);
						
					}
					
					@Override
					public void onFail(String msg) {
						mProgress.setState(1);
					}
				});
			}
				
			/**离线使用**/	
			else if(MainActivity.getMyCnkiAccount().isOutLine()){
				loadCacheData();
			}
			else {
				loadVisitorData();
			}
			
		}
	}
	
	/**加载离线数据***/
	private void loadCacheData() {
		String jsonData = MyLibraryCacheDataManager.getPagerCacheData(mActivity);
		
		parseAttentionData(jsonData);
	}
	
	/**游客阅览***/
	private void loadVisitorData() {
		// Each stored record joins title, author, type and id with "_._". The regex escapes the
		// dot, so "T_._A_._J_._42" splits into T, A, J and 42. Index 3 is read unconditionally, so
		// every record must split into at least four parts.
		ArrayList<String> attentionListCache = SearchRecordUtil.getAttentionList(context, "pager");
		
		
		if (attentionListCache.size() == 0) {
			mProgress.setState(3);
			
			mDataList.clear();
			
			mAdapter.notifyDataSetChanged();
		}
		else {
			mProgress.setState(2);
		}
		
		// Rows are rebuilt only when the stored records differ from mAttentionList according to
		// CommonUtils.judgeEqual. The empty case has already cleared the list above.
		if (!CommonUtils.judgeEqual(attentionListCache, mAttentionList)) {
			
			mDataList.clear();
			
			for(int i=0;i<attentionListCache.size();i++){
				String[] split = attentionListCache.get(i).split("_\\._");
				
				PagerAttentionBean pagerAttentionBean = new PagerAttentionBean();
				pagerAttentionBean.setTitle(split[0]);
				pagerAttentionBean.setAuthor(split[1]);
				pagerAttentionBean.setType(split[2]);
				pagerAttentionBean.setId(split[3]);
				
				mDataList.add(pagerAttentionBean);
				
			}
			
			mAdapter.notifyDataSetChanged();
			
		}
	}
	
	
	
	/**
	 * 解析数据
	 * @param result
	 */
	private void parseAttentionData(String result) {
		// Clearing first means an empty string leaves an empty list with state 3. Author is
		// optional: its absence is caught per row and the row is still added. A missing ationid,
		// id, title or type throws out of the loop, keeping the rows parsed so far and setting
		// state 1. ationid becomes getId, used to open details. id becomes getId_num, used for
		// cancel requests.
		mDataList.clear();
		
		if (TextUtils.isEmpty(result)) {
			mProgress.setState(3);
		}
		else {
			try {
				JSONArray ja = new JSONArray(result);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = (JSONObject) ja.get(i);
					
					PagerAttentionBean bean = new PagerAttentionBean();
					try {
						bean.setAuthor(jo.getString("author"));//作者
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					bean.setId(jo.getString("ationid"));
					bean.setId_num(jo.getString("id"));
					bean.setTitle(jo.getString("title"));
					bean.setType(jo.getString("type"));
					mDataList.add(bean);
				}
				
				if (mDataList.size() == 0) {
					mProgress.setState(3);
				}
				else {
					mProgress.setState(2);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				mProgress.setState(1);
			}
		}
		
		mAdapter.notifyDataSetChanged();
		
		
		

	}
	
	/**
	 * Told when a batch delete closes the bottom menu.
	 */
	private ThemeFragment.OnBottomDismissListener mOnBottomDismissListener;
	
	public void setOnBottomDismissListener(ThemeFragment.OnBottomDismissListener lis) {
		this.mOnBottomDismissListener = lis;
	}
	
	/**
	 * Switches the adapter's edit mode and shows or removes the bottom popup to match. It does
	 * nothing before initData has created the adapter.
	 */
	private void refreshView(boolean seletced) {
		if (mAdapter != null) {
			mAdapter.setEdit(seletced);
			mAdapter.notifyDataSetChanged();
			showBottomMenu(seletced);
		}
	}
	
	// bottom menu
	/**
	 * 底部删除条
	 */
	private PopupWindow mBottomMenu;

	/**
	 * The field is nulled after dismissing, so showBottomMenu always builds a fresh popup.
	 */
	private void dimissBottomMenu() {
		if (mBottomMenu != null) {
			if (mBottomMenu.isShowing())
				mBottomMenu.dismiss();
			mBottomMenu = null;
		}
	}

	private void showBottomMenu(boolean show) {
		// Dismissing first keeps at most one popup alive, and a false argument just removes it.
		dimissBottomMenu();
		if (show) {

			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.ppw_edit_del, null, false);

			mBottomMenu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			// Not focusable and not outside-touchable, so touches outside the bar keep reaching
			// the list for selecting rows while edit mode is on.
			mBottomMenu.setOutsideTouchable(false);

			mBottomMenu.setFocusable(false);
			
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			mBottomMenu.setBackgroundDrawable(dw);

			mBottomMenu.setAnimationStyle(R.style.AnimBottom);

			TextView tvSelectAll = (TextView) view
					.findViewById(R.id.tv_select_all_ppw_edit_del);
			tvSelectAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					selectAll();
				}
			});
			TextView tvDel = (TextView) view.findViewById(R.id.tv_del_ppw_edit_del);
			tvDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delete();
				}

			});
			mBottomMenu.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			mBottomMenu
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {

						}
					});
		}
	}
	
	/**
	 * 全选
	 */
	private void selectAll() {
		// Marks every row, then posts UPDATE so the redraw runs on a later pass of the handler's
		// message loop.
		if (mDataList != null ) {
			if (mDataList.size() > 0) {
				for (PagerAttentionBean pre : mDataList) {
					pre.selected = true;
				}
				
				mHandler.sendEmptyMessage(MyHandler.UPDATE);
			}
		}
	}
	
	/**
	 * 单个item的删除
	 */
	private void deleteItem(final int position){
		// Logged in: the cancel request is keyed by id_num, and success removes the row by that
		// id, not by position. Offline: nothing is removed and a no-network notice is shown.
		// Visitor: the stored record is rebuilt with combineData, removed from storage, and the
		// row is removed by position at once.
		if(MainActivity.getMyCnkiAccount().isLogin()){
			PagerAttentionBean pagerAttentionBean = mDataList.get(position);
			
			final String id = pagerAttentionBean.getId_num();
			
			MyLibraryAttentionRequestUtil.canclePagerAttentioned(id, new MyLibraryAttentionRequestUtil.XCommonCallback() {
				
				@Override
				public void onSucc(String response) {
					LogSuperUtil.i("journal_subscribe", "response=" + response);
					String result = JsonUtil.getFieldValue(response, "result");
					// Only the exact string "true" in the response's result field counts as
					// success. Both outcomes, and onFail, reset the delete index to -1 so the icon
					// hides.
					if ("true".equals(result)) {
						for (PagerAttentionBean bean : mDataList) {
							if (bean.getId_num().equals(id)) {
								mDataList.remove(bean);
								break;
							}
						}
						CommonUtils.show(mActivity, R.string.cancle_success);
					}
					else {
						CommonUtils.show(mActivity, R.string.cancle_failure);
					}
					mAdapter.setDeleteIndex(-1);
					notifyDataChanged();
				}
				
				@Override
				public void onFail(String msg) {
					LogSuperUtil.i("journal_subscribe", "msg=" + msg);
					CommonUtils.show(mActivity, R.string.cancle_failure);
					
					mAdapter.setDeleteIndex(-1);
					notifyDataChanged();
				}
			});
		}else{
			if (MainActivity.getMyCnkiAccount().isOutLine()) {//离线状态下不能取消关注
				CommonUtils.showNoNetwork(mActivity);
			}else{
				PagerAttentionBean pagerAttentionBean = mDataList.get(position);
				String title = pagerAttentionBean.getTitle();
				String author = pagerAttentionBean.getAuthor();
				String type = pagerAttentionBean.getType();
				String id = pagerAttentionBean.getId();
				
				String data = SearchRecordUtil.combineData(title, author, type, id);
				
				SearchRecordUtil.deleteAttention(mActivity, "pager", data);
				mDataList.remove(position);
				mAdapter.setDeleteIndex(-1);
				notifyDataChanged();
			}
			
		}
	}
	
	
	
	/**
	 * 删除
	 */
	private void delete() {
		// The popup closes and the listener is notified before any deletion starts.
		dimissBottomMenu();
		
		if (null != mOnBottomDismissListener) {
			mOnBottomDismissListener.onBottomDismiss();
		}
		
		if(MainActivity.getMyCnkiAccount().isLogin()){
			
			// One request is sent per selected row. Each success removes only its own row by
			// id_num, and a failed request leaves its row in place.
			for (PagerAttentionBean pre : mDataList) {
				if (pre.selected) {
					final String id = pre.getId_num();
					
					MyLibraryAttentionRequestUtil.canclePagerAttentioned(id, new MyLibraryAttentionRequestUtil.XCommonCallback() {
						
						@Override
						public void onSucc(String response) {
							
							for (PagerAttentionBean pagerAttentionBean : mDataList) {
								if (pagerAttentionBean.getId_num().equals(id)) {
									mDataList.remove(pagerAttentionBean);
									break;
								}
							}

							notifyDataChanged();
						}
						
						@Override
						public void onFail(String msg) {
						}
					});
				}
			}
		}else {
			/**用已有的方式清空数据***/
			List<PagerAttentionBean> tempDelList = new ArrayList<PagerAttentionBean>();
			// Selected rows are collected and removed after the loop, because removing from
			// mDataList inside a for-each loop would throw ConcurrentModificationException.
			for (PagerAttentionBean pre : mDataList) {//从本地关注记录中删除选中的条目
				if (pre.selected) {
					String title = pre.getTitle();
					String author = pre.getAuthor();
					String type = pre.getType();
					String id = pre.getId();
					
					String data = SearchRecordUtil.combineData(title, author, type, id);
					
					SearchRecordUtil.deleteAttention(mActivity, "pager", data);
					tempDelList.add(pre);
				}
			}
			mDataList.removeAll(tempDelList);
			if (mDataList.size() == 0) {
				mProgress.setState(3);
			}
			
			// Leaves edit mode, refreshes the home page and posts a sticky reset so the other
			// follow pages also leave delete state.
			refreshView(false);
			HomeFragment.Refresh();
			
			triggerEvent(false);
		}
	}
	
	/**
	 * Sets state 3 when the list is empty but never changes the state for a non-empty list.
	 */
	private void notifyDataChanged() {
		mAdapter.notifyDataSetChanged();
		if (mDataList.size() == 0) {
			mProgress.setState(3);
		}
	}
	
	
	public void onEventMainThread(RefreshDeleteStateEvent refreshDeleteStateEvent) {
		// Index 2 identifies this page among the follow pages. triggerEvent posts the same index.
		if (refreshDeleteStateEvent.getIndex() == 2) {
			refreshView(refreshDeleteStateEvent.isDeleteState());
		}
	}
	
	public void onEventMainThread(JournalSubscribeEvent journalSubscribeEvent) {
		loadData();
	}
	
	public void onEventMainThread(LoginEvent loginEvent) {
		loadData();
	}
	
	@Override
	public void onDestroy() {
		// Unregistering stops events reaching a destroyed fragment, and dismissing the popup keeps
		// it from outliving the page.
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		dimissBottomMenu();
		super.onDestroy();
	}
	
	/**
	 * 事件触发，通知其他关注页面
	 */
	private void triggerEvent(boolean isDelState) {
		// Posted sticky, so a follow page that registers later still receives the latest delete
		// state on registration.
		EventBus.getDefault().postSticky(new ResetDeleteStateEvent(2, isDelState));
	}

	/**
	 * Created in onCreate, so it runs messages on the main thread's looper. REFRESH reads a
	 * boolean "edit" from the message's data bundle and switches edit mode the same way
	 * refreshView does.
	 */
	private class MyHandler extends Handler{
		
		public static final int UPDATE = 0;
		public static final int REFRESH = 1;
		public static final int DIMISS = 4;
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE:
				mAdapter.notifyDataSetChanged();
				break;

			case REFRESH:
				mAdapter.setEdit(msg.getData().getBoolean("edit"));
				mAdapter.notifyDataSetChanged();
				showBottomMenu(msg
						.getData().getBoolean("edit"));
				break;
				
			default:
				break;
			}
		}
	}

}
