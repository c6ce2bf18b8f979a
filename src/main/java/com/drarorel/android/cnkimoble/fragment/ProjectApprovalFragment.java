/*
 * Lists project approval records for the subject code supplied by the hosting
 * ProjectCustomDetailActivity, with a footer that loads further pages and a popup that chooses the
 * sort order. getData sends currentPage and currentOrder to NewsMediaData. The Handler passes the
 * reply's result string to parseData. parseData turns each row's cells into a ProjectBean,
 * replaces or extends list depending on isLoadmore, and sets list visibility, footer and progress
 * states from the total count. Picking a sort option marks it, resets to page 1 and reloads, and
 * closing the popup restores the arrow and label color.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.NewsMediaData;
import com.drarorel.android.cnkimoble.activity.ProjectActivity;
import com.drarorel.android.cnkimoble.activity.ProjectCustomDetailActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_PopWindow;
import com.drarorel.android.cnkimoble.adapter.Adapter_Project_Approval;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PopWindowBean;
import com.drarorel.android.cnkimoble.bean.ProjectBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseMyLibraryUtil;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ProjectApprovalFragment extends BaseFragment implements View.OnClickListener{

		private ListView listView;
		private TextView search_count,publication_date;
		private ImageView iv_triangle;
		
		/**
		 * Tracks the arrow's selected state; it is flipped once when the popup opens and once more
		 * by the dismiss listener, so a full open and close leaves it as it was.
		 */
		private boolean isSelect;
		private Adapter_Project_Approval adapter;
		private ArrayList<ProjectBean> list = new ArrayList<ProjectBean>();
		private ListView_FooterView view_footer;
		private LoadDataProgress progress;
		
		private PopupWindow popupWindow;
		/**
		 * popList and orderList are parallel: the option at index i in the popup selects the sort
		 * string at index i in orderList, so both must keep the same length and order.
		 */
		private List<PopWindowBean> popList;

		private List<String> orderList;
		
		private int currentPage = 1;
		private String currentOrder;
		
		/**
		 * Total record count from the latest reply; it bounds footer paging and picks the footer
		 * state in parseData.
		 */
		private int count;
		/**
		 * Set by the footer just before requesting the next page, so parseData appends instead of
		 * clearing; parseData resets it once the reply is handled.
		 */
		private boolean isLoadmore;
		
		
		@Override
		protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
			return inflater.inflate(R.layout.fragment_project_approval, null);
		}

		@Override
		public void initView() {
			super.initView();
			FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.frameLayout);
			progress = new LoadDataProgress(mActivity);
			frameLayout.addView(progress);
			progress.setState(1);
			progress.setAddToUpClickListener(new LoadDataProgress.AddToUpClickListener() {
				@Override
				public void addToUpClick() {
					listView.smoothScrollToPosition(0);//滑到顶部
				}
			});
			search_count = (TextView) rootView.findViewById(R.id.search_count);
			String searchCount = mActivity.getString(R.string.search_count);
			search_count.setText(String.format(searchCount, 0));
			publication_date = (TextView) rootView.findViewById(R.id.publication_date);
			RelativeLayout rl_publish_date = (RelativeLayout) rootView.findViewById(R.id.rl_publish_date);
			iv_triangle = (ImageView) rootView.findViewById(R.id.iv_triangle);
			listView = (ListView)rootView.findViewById(R.id.listview);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The footer view also gets item clicks, at position list.size(), so the bound
					// check keeps it from being read as a project.
					if(position>=0&&position < list.size()){
						ProjectBean bean = list.get(position);
						Intent intent = new Intent(mActivity,ProjectActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putParcelable("project", bean);
						intent.putExtras(mBundle);
						startActivity(intent);
						}
				}
			});
			
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) { }
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// This fires on each scroll callback and overwrites whatever progress state
					// parseData set, using state 4 once the first visible row index is above 5.
					if(firstVisibleItem > 5 ){
						progress.setState(4);
					}else{
						progress.setState(2);
					}
				}
			});
			adapter = new Adapter_Project_Approval(mActivity, list);
			view_footer = new ListView_FooterView(mActivity);
			view_footer.setFooterProgressBarDrawable(getResources()
					.getDrawable(R.drawable.progress_circular));
			view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
				@Override
				public void onFooterLoading() {
					// Paging assumes nine records per page. With count 20: at page 2, 18 < 20, so
					// page 3 is requested; at page 3, 27 is not below 20, so the no-more-data
					// toast shows and the footer goes to state 3.
					if(currentPage*9 < count){
						currentPage++;
						isLoadmore = true;
						getData();
					}
					else {
						CommonUtils.show(mActivity, mActivity.getString(R.string.no_more_data));
						view_footer.setState(3);
					}
				}
			});
			// The footer starts in state 3 and only moves to state 1 when parseData sees more than
			// 15 records.
			view_footer.setState(3);
			listView.addFooterView(view_footer);
			listView.setAdapter(adapter);
			rl_publish_date.setOnClickListener(this);
		}

		
		
		@Override
		public void initData() {
			super.initData();
			popList = new ArrayList<PopWindowBean>();
			orderList = new ArrayList<String>();
			PopWindowBean bean1 = new PopWindowBean();
			bean1.text = mActivity.getString(R.string.project_year);
			bean1.isSelect = true;
			PopWindowBean bean2 = new PopWindowBean();
			bean2.text = mActivity.getString(R.string.achieve_count_);
			bean2.isSelect = false;
			PopWindowBean bean3 = new PopWindowBean();
			bean3.text = mActivity.getString(R.string.funds_);
			bean3.isSelect =false;
			popList.add(bean1);
			popList.add(bean2);
			popList.add(bean3);
        	orderList.add("CreateYear desc");
        	orderList.add("ReleAchievements desc");
        	orderList.add("FundAchievements desc");
        	currentOrder = orderList.get(0);
			getData();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_publish_date:
				showPopWindow(v);
				// If the popup was already showing, showPopWindow dismissed it and its listener
				// already flipped the arrow and reset the color, so these two lines flip and
				// highlight it once more.
				toggleTriangle();
				setPublicationDateColor(true);
				break;
			default:
				break;
			}
		}

		private void toggleTriangle(){//选中三角
			isSelect = !isSelect;
			iv_triangle.setSelected(isSelect);
		}
		
		private void setPublicationDateColor(boolean isShow){
			if(isShow){
				publication_date.setTextColor(mActivity.getResources().getColor(R.color.brown));
			}else{
				publication_date.setTextColor(mActivity.getResources().getColor(com.drarorel.android.cajreader.R.color.text_normal_light));
			}
		}
		
		private void getData(){
			progress.setState(0);
			// mActivity must be a ProjectCustomDetailActivity or this cast throws; it supplies the
			// subject code sent with the request.
			String subjectCode = ((ProjectCustomDetailActivity)mActivity).getCode();
			try {
				// The request reads currentPage and currentOrder as they are now, so callers set
				// them first; an encoding failure puts progress in state 1.
				NewsMediaData.getProjectApprovalData(handler,subjectCode, currentPage, currentOrder,0,"");
			} catch (UnsupportedEncodingException e) {
				progress.setState(1);
				e.printStackTrace();
			}
		}
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				String result = bundle.getString("result");
				parseData(result);
			}
		};
		private void parseData(String result){
			JournalListBean mJournalListBean = GsonUtils.fromJson(result, JournalListBean.class);
			if(mJournalListBean!=null){
				count = mJournalListBean.Count;
				search_count.setText(String.format(mActivity.getString(R.string.search_count), count));
				ArrayList<JournalListBean.JournalBean> mJournalList = mJournalListBean.Rows;
				ArrayList<ProjectBean> mTempDataList = new ArrayList<ProjectBean>();
				if(mJournalList != null){
					for (JournalListBean.JournalBean mJournalBean : mJournalList) {
						ArrayList<JournalListBean.JournalInfo> cells = mJournalBean.Cells;
						ProjectBean bean =JsonParseMyLibraryUtil.parse2ProjectBean(cells);
						mTempDataList.add(bean);
					}
					// A fresh load or sort change replaces the list and scrolls to the top; a
					// load-more reply only clears the flag and appends.
					if (!isLoadmore)
						{list.clear();listView.smoothScrollToPosition(0);}
					else
						{isLoadmore = false;}
					list.addAll(mTempDataList);
					adapter.notifyDataSetChanged();
					// Footer state follows the total: with count 12 it stays 3, with count 40 it
					// becomes 1. A count of 0 hides the list and shows a no-data toast.
					if(count==0){
						listView.setVisibility(View.GONE);
						progress.setState(1);
						view_footer.setState(3);
						CommonUtils.show(mActivity, getResources().getString(R.string.nodata));
					}else if(count<=15&&count>0){
						listView.setVisibility(View.VISIBLE);
						view_footer.setState(3);
						progress.setState(2);
					}else{
						listView.setVisibility(View.VISIBLE);
						view_footer.setState(1);
						progress.setState(2);
						}
				}else{
					// With no Rows, the list is hidden only on a fresh load, so pages already
					// shown stay visible after a failed load-more.
					if(!isLoadmore)
						listView.setVisibility(View.GONE);
					isLoadmore = false;
					progress.setState(1);
					if(currentPage>1){//上拉加载
						view_footer.onLoadingFinished();
					}
				}
			}else{
				isLoadmore = false;
				progress.setState(1);
				if(currentPage>1){
					view_footer.onLoadingFinished();
				}//上拉加载
			}
		}
		private void showPopWindow(View v) {
			// Calling this while the popup is showing closes it. Otherwise a new window and
			// adapter are built over the shared popList, so selection marks carry over between
			// openings.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				View view = View.inflate(mActivity, R.layout.pop_pafragment, null);
				popupWindow = new PopupWindow(view, android.view.WindowManager.LayoutParams.FILL_PARENT,
						android.view.WindowManager.LayoutParams.FILL_PARENT);
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						toggleTriangle();
						setPublicationDateColor(false);
					}
				});
				ListView listView = (ListView) view.findViewById(R.id.listview);
				Adapter_PopWindow adapter = new Adapter_PopWindow(mActivity, popList);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only the tapped index is marked selected, and it alone sets the order,
						// resets to page 1 and reloads; isLoadmore is left as it was.
						for (int i = 0; i < popList.size(); i++) {
							if (i == position) {
								popList.get(i).isSelect = true;
								currentOrder = orderList.get(i);
								currentPage = 1;
								getData();
							} else {
								popList.get(i).isSelect = false;
							}
						}
						// Dismissing runs the listener above, which flips the arrow back and
						// restores the label color before the label text changes.
						popupWindow.dismiss();
						publication_date.setText(popList.get(position).text);
					}

				});

				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable(null,""));
				popupWindow.showAsDropDown(v, -popupWindow.getWidth()+ v.getWidth(), 0);
			}
		}
	}
