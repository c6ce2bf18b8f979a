/*
 * Shows the user's followed subjects as a list and lets them be removed one at a time or in bulk.
 * When logged in, the codes come from the server; otherwise they come from codes saved locally.
 * getServerData chooses the source, and both paths fill mAttentionCodeList before handleData turns
 * each code into a SubjectDataBean from the local database. mDataList is shared by reference with
 * the adapter, so every change to it is followed by notifyDataSetChanged. Edit mode is switched by
 * EventBus events, and each finished bulk delete posts a sticky ResetDeleteStateEvent.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.event.HideBottomDeleteMenuEvent;
import com.drarorel.android.cnkimobile.event.LoginEvent;
import com.drarorel.android.cnkimobile.event.RefreshDeleteStateEvent;
import com.drarorel.android.cnkimobile.event.ResetDeleteStateEvent;
import com.drarorel.android.cnkimobile.event.SubjectAttentionEvent;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.SearchResult_Attention;
import com.drarorel.android.cnkimoble.activity.SubjectAddActivity;
import com.drarorel.android.cnkimoble.adapter.AllLiteratureAdapter;
import com.drarorel.android.cnkimoble.bean.SubjectDataBean;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllLiteratureFragment extends BaseFragment {

	/**
	 * True from createView until the page goes from visible to hidden; getServerData loads only
	 * while this and isUserVisible() are both true.
	 */
	private boolean mIsUIValid = false;
	private View mContentView;
	/**
	 * Bottom edit menu, built on the first showBottomMenu(true) and reused after that.
	 */
	private PopupWindow mBottomMenu;
	private AllLiteratureAdapter mAdapter;
	/**
	 * Sortcodes in load order; handleData turns each one into one mDataList entry, so the
	 * positions in both lists match until rows are removed.
	 */
	private List<String> mAttentionCodeList;
	/**
	 * The adapter holds this same list, so the fragment changes it in place and then notifies the
	 * adapter.
	 */
	private List<SubjectDataBean> mDataList;
	private ListView mListview;
	private LoadDataProgress mProgress;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = mActivity;
		// Sticky registration also delivers the last posted sticky event of each subscribed type
		// at once, so a reload can start here.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, boolean isAttachToParent) {
		mIsUIValid = true;
		mContentView = View.inflate(context, R.layout.fragment_attention_item, null);
		return mContentView;
	}

	@Override
	public void initView() {
		FrameLayout frameLayout = (FrameLayout) mContentView.findViewById(R.id.frameLayout);
		// The progress view sits over the list in the FrameLayout; its add action opens
		// SubjectAddActivity.
		mProgress = new LoadDataProgress(context);
		mProgress.setAddClickListener(new LoadDataProgress.AddClickListener() {
			@Override
			public void addClick() {
				Intent intent = new Intent(context, SubjectAddActivity.class);
				startActivity(intent);
			}
		});

		frameLayout.addView(mProgress);
		mListview = (ListView) mContentView.findViewById(R.id.listview);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isUserVisible() still holds the old visibility here, before super updates it. The UI is
		// marked invalid only on a visible-to-hidden change. createView sets it valid again, and so
		// does being shown again while the view still exists.
		if (isUserVisible() && !isVisibleToUser)
			mIsUIValid = false;
		else if (isVisibleToUser && getView() != null)
			mIsUIValid = true;
		super.setUserVisibleHint(isVisibleToUser);
		// Runs on every visibility change; getServerData does nothing unless the page is visible
		// and mIsUIValid is set.
		getServerData();
	}

	/**
	 * 获取全部关注列表
	 */
	private void getServerData() {

		// Progress states as this class uses them: 0 before a load, 1 after a failed request or
		// parse, 2 when rows exist, 3 when the list is empty.
		if (isUserVisible() && mIsUIValid) {
			refreshProgress(0);
			boolean login = MainActivity.getMyCnkiAccount().isLogin();
			if (!login) {
				// Logged out: the codes saved under "subject_code" replace the server list.
				loadCacheData();
			} else {
				// Logged in: on failure only the progress state changes, and the rows already
				// shown stay.
				MyLibraryAttentionRequestUtil.listSubjectAttentioned(new MyLibraryAttentionRequestUtil.XCommonCallback() {
					@Override
					public void onSucc(String msg) {
						parseSubjectListData(msg);
					}

					@Override
					public void onFail(String msg) {
						refreshProgress(1);
					}
				});
			}
		}

	}

	private void loadCacheData() {
		// Both lists are cleared first, so a repeated load does not append duplicate rows.
		mAttentionCodeList.clear();
		mDataList.clear();
		mAttentionCodeList.addAll(SearchRecordUtil.getAttentionList(context, "subject_code"));
		handleData();
	}

	private void refreshProgress(int state) {
		mProgress.setState(state);
	}

	private void notifyDataChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Expects a JSON array of objects that each have a "sortcode" string; for example,
	 * [{"sortcode":"A"},{"sortcode":"B"}] gives codes A and B. Each code is also saved locally, so
	 * the logged-out path can reuse it. Text that is not an array fails before the clear, which
	 * leaves the old lists untouched.
	 */
	private void parseSubjectListData(String jsonData) {
		LogSuperUtil.i("allattention", "jsonData=" + jsonData);
		try {
			JSONArray ja = new JSONArray(jsonData);
			mAttentionCodeList.clear();
			mDataList.clear();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = (JSONObject) ja.get(i);
				String code = jo.getString("sortcode");
				mAttentionCodeList.add(code);
				SearchRecordUtil.putAttention(mActivity,"subject_code",code);
			}

			handleData();
		} catch (JSONException e) {
			refreshProgress(1);
			LogSuperUtil.i("allattention", "e=" + e);
		}
	}

	private void handleData() {
		// The bean is added whatever the lookup returns, so mDataList gets exactly one entry per
		// code, in code order.
		for (int i = 0; i < mAttentionCodeList.size(); i++) {
			String code = mAttentionCodeList.get(i);
			LogSuperUtil.i("allattention", "code=" + code);

			//从本地读取
			SubjectDataBean subjectData = AttentionDBUtils.getSubjectBeanByCode(context, code);
			mDataList.add(subjectData);
		}

		if (mDataList.size() == 0) {
			refreshProgress(3);
		} else {
			mProgress.setState(2);
		}
		notifyDataChanged();
	}

	@Override
	public void initData() {
		// Both lists must exist before the first getServerData call, because every load path
		// clears and refills them.
		mDataList = new ArrayList<>();
		mAttentionCodeList = new ArrayList<>();

		mAdapter = new AllLiteratureAdapter(context, mDataList);
		mListview.setAdapter(mAdapter);
		initListener();
		getServerData();
	}

	private void initListener() {
		// In edit mode a tap toggles that row's selection. Otherwise it opens
		// SearchResult_Attention with the subject name as "title" and "subject" as "resource".
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				boolean isEditable = mAdapter.isEditable();
				if (isEditable) {
					ImageView ivSelect = (ImageView) view.findViewById(R.id.iv_select_item_my_literature);
					mAdapter.changeSelect(position, ivSelect);
				} else {
					SubjectDataBean bean = mDataList.get(position);
					String titlt = bean.getName();
					Intent intent = new Intent(context, SearchResult_Attention.class);
					intent.putExtra("title", titlt);
					intent.putExtra("resource", "subject");
					startActivity(intent);

				}

			}
		});
		// Outside edit mode a long press reveals the delete icon on that row. Returning true
		// consumes the press, so no normal click follows.
		mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
				boolean isEditable = mAdapter.isEditable();
				if (!isEditable) {
					ImageView iv = (ImageView) view.findViewById(R.id.iv_delete_item_all_literature);
					iv.setVisibility(View.VISIBLE);
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The row slides left by its own full width over 200 ms. The item is
							// removed only when the animation ends.
							final TranslateAnimation ta = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
									Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
							ta.setDuration(200);

							ta.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									mDataList.remove(position);
									mAdapter.notifyDataSetChanged();
									if (mDataList.size() == 0) {
										mProgress.setState(3);
									}
								}
							});

							// Logged out: the local record is removed at once. Logged in: the
							// server cancel must succeed first, and on failure a toast appears and
							// the row stays. In both cases the list entry is removed only at the
							// end of the animation, using the position captured at the long press.
							boolean isLogin = MainActivity.getMyCnkiAccount().isLogin();
							if (!isLogin) {
								SearchRecordUtil.deleteAttention(context, "subject_code", mDataList.get(position).getCode());
								view.startAnimation(ta);
							} else
							{
								final String code = mDataList.get(position).getCode();
								MyLibraryAttentionRequestUtil.cancleSubjectAttentioned(code, new MyLibraryAttentionRequestUtil.XCommonCallback() {
									@Override
									public void onSucc(String msg) {
										SearchRecordUtil.deleteAttention(context, "subject_code", code);
										view.startAnimation(ta);
									}

									@Override
									public void onFail(String msg) {
										CommonUtils.show(context, getString(R.string.cancle_failure));
									}
								});

							}
						}
					});
				}
				return true;
			}
		});

	}



	/**
	 * Following a subject elsewhere reloads the list.
	 */
	public void onEventMainThread(SubjectAttentionEvent event) {
		getServerData();
	}

	/**
	 * A login or logout reloads, which switches between the server and local sources.
	 */
	public void onEventMainThread(LoginEvent event) {
		getServerData();
	}

	public void onEventMainThread(RefreshDeleteStateEvent event) {
		// Only events with index 1 change this page's edit state.
		if (event.getIndex() == 1) {
			boolean editable = event.isDeleteState();
			refreshView(editable);
		}
	}

	/**
	 * Closes the menu without touching the adapter's edit flag.
	 */
	public void onEventMainThread(HideBottomDeleteMenuEvent event) {
		hideBottomMenu();
	}

	private void hideBottomMenu() {
		// 隐藏弹窗
		if (mBottomMenu != null && mBottomMenu.isShowing()) {
			mBottomMenu.dismiss();
		}
	}

	/**
	 * Order: show or hide the menu, set the adapter's edit flag, then redraw the rows in the new
	 * mode.
	 */
	private void refreshView(boolean editable) {
		// 改变编辑状态
		showBottomMenu(editable); // 显示弹窗菜单
		mAdapter.setEditable(editable);
		notifyDataChanged();
	}

	private void showBottomMenu(boolean flag) {
		if (flag) {
			// The menu is built once, with select-all and delete wired to selectAll and
			// deleteSelected; later calls only show it again.
			if (mBottomMenu == null) {
				@SuppressLint("InflateParams")
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.ppw_edit_del, null, false);
				mBottomMenu = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
				mBottomMenu.setBackgroundDrawable(dw);
				mBottomMenu.setOutsideTouchable(false);
				mBottomMenu.setAnimationStyle(R.style.AnimBottom);
				TextView tvSelectAll = (TextView) view.findViewById(R.id.tv_select_all_ppw_edit_del);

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
						deleteSelected();
					}
				});
				// Anchored at the bottom of the window that holds mContentView.
				mBottomMenu.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
				mBottomMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
			} else {
				mBottomMenu.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
			}
		} else if (mBottomMenu != null) {
			mBottomMenu.dismiss();
		}
	}

	private void selectAll() {
		// With no rows there is nothing to select, so only a prompt appears.
		if (mDataList.size() == 0) {
			CommonUtils.show(mActivity, R.string.text_please_select);
		} else {
			mAdapter.selectAll();
			notifyDataChanged();
		}
	}

	/**
	 * 删除选中的
	 */
	private void deleteSelected() {
		// Every key of the adapter's map is taken as a selected position; the Boolean values are
		// not read.
		Map<Integer, Boolean> indexMap = mAdapter.getIndexMap();
		Set<Integer> keySet = indexMap.keySet();
		Iterator<Integer> iterator = keySet.iterator();
		List<Integer> indexList = new ArrayList<Integer>();
		while (iterator.hasNext()) {
			Integer index = iterator.next();
			indexList.add(index);
			LogSuperUtil.i("allattention", "index=" + index);
		}

		if (indexList.size() > 0) {
			boolean login = MainActivity.getMyCnkiAccount().isLogin();
			// Logged in: DeleteHandler cancels the selected subjects on the server one request at
			// a time.
			if (login) {
				DeleteHandler deleteHandler = new DeleteHandler(indexList);
				deleteHandler.sendEmptyMessage(11);
			}

			//否则执行本地的操作
			else {
				// Logged out but marked offline: only a no-network notice appears, and nothing is
				// deleted.
				if (MainActivity.getMyCnkiAccount().isOutLine()) {
					CommonUtils.showNoNetwork(mActivity);
				} else {
					// Sorting descending makes removal go from the highest position down, so the
					// positions still to be removed stay valid.
					Collections.sort(indexList, new MyCompator(1));
					for (int i = 0; i < indexList.size(); i++) {
						int index = indexList.get(i);
						String code = mDataList.get(index).getCode();
						SearchRecordUtil.deleteAttention(mActivity, "subject_code", code);
						mDataList.remove(index);
					}
					mAdapter.notifyDataSetChanged();
					if (mDataList.size() == 0) {
						mProgress.setState(3);
					}
					// Leaves edit mode here and posts a reset for page 1, so the holder of the
					// delete state clears it too.
					refreshView(false);
					EventBus.getDefault().postSticky(new ResetDeleteStateEvent(1, false));
				}
			}
		} else {
			CommonUtils.show(mActivity, R.string.text_please_select);
		}
	}

	/**
	 * Sorts Integer indices in descending order when mDirection is 1, because compare returns
	 * rhs - lhs. Removing the highest index first keeps the lower ones valid: for [1, 3] sorted
	 * to [3, 1], removing 1 first would shift item 3 down to 2. List indices are never negative,
	 * so the subtraction cannot overflow.
	 */
	private class MyCompator implements Comparator<Integer> {

		private int mDirection;

		public MyCompator(int n) {
			mDirection = n;
		}

		@Override
		public int compare(Integer lhs, Integer rhs) {
			return (mDirection) * (rhs - lhs);
		}
	}

	/**
	 * Sequences server cancels: each message sends the request for mIndexList[mIndex], and that
	 * request's callback advances mIndex and queues the next message, so requests never overlap.
	 * It is created inside a menu click handler, so with the default constructor it uses that
	 * thread's looper and its messages run there.
	 */
	private class DeleteHandler extends Handler {
		private List<Integer> mIndexList;
		private List<Integer> mSuccList;
		/**
		 * Position in mIndexList of the request in flight; it is advanced only by a response.
		 */
		private int mIndex = 0;

		public DeleteHandler(List<Integer> indexList) {
			this.mIndexList = indexList;
			mSuccList = new ArrayList<Integer>();
		}

		@Override
		public void handleMessage(Message msg) {
			// mDataList is unchanged until every response arrives, so the selected positions still
			// point at the right rows.
			final Integer integer = mIndexList.get(mIndex);
			SubjectDataBean subjectDataBean = mDataList.get(integer);
			String code = subjectDataBean.getCode();

			MyLibraryAttentionRequestUtil.cancleSubjectAttentioned(code, new MyLibraryAttentionRequestUtil.XCommonCallback() {
				@Override
				public void onSucc(String msg) {
					LogSuperUtil.i("allattention", "response=" + msg);
					// Only positions whose cancel succeeded are collected for removal.
					mSuccList.add(integer);
					handleRequestResult();
				}

				@Override
				public void onFail(String msg) {
					LogSuperUtil.i("allattention", "msg=" + msg);
					handleRequestResult();
				}
			});
		}

		private void handleRequestResult() {
			mIndex++;
			// Example: three selected, and two succeed. After the third response mIndex is 3, the
			// two successful positions are removed highest first, and the failed row stays.
			if (mIndex == mIndexList.size()) {
				Collections.sort(mSuccList, new MyCompator(1));
				for (int i = 0; i < mSuccList.size(); i++) {
					mDataList.remove(mSuccList.get(i).intValue());
				}
				mAdapter.notifyDataSetChanged();
				if (mDataList.size() == 0) {
					mProgress.setState(3);
				}
				refreshView(false);
				EventBus.getDefault().postSticky(new ResetDeleteStateEvent(1, false));
			} else {
				// The next request is queued as a message instead of being sent from inside this
				// callback.
				this.sendEmptyMessage(11);
			}
		}
	}


	@Override
	public void onDestroy() {
		// Unregisters only if registered, matching registerSticky in onCreate.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}
}
