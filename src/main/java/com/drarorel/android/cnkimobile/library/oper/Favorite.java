/*
 * Shows the user's saved documents as a paged list with pull-to-refresh, load-more and an edit
 * mode for selecting and removing entries. Each server call goes through LibraryData with mHandler
 * and a message code, and MyHandler sends each reply by code to a parser. A refresh first asks for
 * the total count, and the count reply then requests the first page; load-more requests the next
 * page directly, with mCurrentItem as the 1-based start of that page and mFavoriteCount as the
 * total. Deletes remove rows locally first and then send the ids, and a failed delete reply only
 * shows the server's message. mState records whether a refresh or a load started the pending page
 * request, so its reply stops the matching indicator.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.oper.data.LibraryData;
import com.drarorel.android.cnkimobile.library.re.FavoriteCell;
import com.drarorel.android.cnkimobile.library.re.adapter.FavoriteAdapter;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Favorite extends BaseActivity implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener, View.OnClickListener, AdapterView.OnItemClickListener, FavoriteAdapter.OnMyFavoriteDeleteListener
{
	/**
	 * Values for mState: the gesture that started the pending page request, or NONE once its reply
	 * has been handled.
	 */
	private final static int REFRESH = 0;
	private final static int LOAD = 1;
	private final static int NONE = 2;

	private ListView mListView;
	private BaseHeaderView mHeaderView;
	private BaseFooterView mFooterView;
	private View mBack;
	private LinearLayout mEdit;
	private TextView mSelectedAll;
	private TextView mDelete;
	private ImageView mNoData;
	private TextView mEditTxt;
	private FavoriteAdapter mAdapter;
	private MyHandler mHandler;
	/**
	 * Total reported by the count reply; lowered locally on each delete so later page sizes stay
	 * within the remaining rows.
	 */
	private int mFavoriteCount = 0;
	/**
	 * 1-based start of the next page; raised by each page reply's count and lowered per local
	 * delete, so the next request starts one earlier for each row removed.
	 */
	private int mCurrentItem = 1;
	/**
	 * Page size, 12 by default, shrunk when fewer rows remain.
	 */
	private int mLen = 12;
	private View mBotMenu;

	/**
	 * Starts at 0, which equals REFRESH, so the first page reply after onCreate clears the list
	 * and stops the header indicator.
	 */
	private int mState;
	private ArrayList<FavoriteCell> mData = new ArrayList<FavoriteCell>();
	/**
	 * Message codes passed to LibraryData and matched in MyHandler.handleMessage.
	 */
	private final static int GETCOUNT = 0;
	private final static int GETFAVORITE = 1;
	private final static int CANCLE_FAVORITE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_library_favorite);
		mListView = (ListView) findViewById(R.id.favorite_list);
		mHeaderView = (BaseHeaderView) getViewbyId(R.id.favorite_header);
		mFooterView = (BaseFooterView) getViewbyId(R.id.favorite_footer);
		mBack = getViewbyId(R.id.library_topbar_left_click);
		mBack.setOnClickListener(this);
		mEdit = (LinearLayout) getViewbyId(R.id.library_topbar_right_click);
		mEdit.setOnClickListener(this);
		mEditTxt = (TextView) getViewbyId(R.id.libray_topbar_edit);
		// The Boolean tag on mEdit is the edit-mode flag read by onClick and onItemClick; false
		// means not editing.
		mEdit.setTag(false);
		mHeaderView.setOnRefreshListener(this);
		mFooterView.setOnLoadListener(this);
		mSelectedAll = (TextView) getViewbyId(R.id.select_all);
		mDelete = (TextView) getViewbyId(R.id.delete);
		mBotMenu = getViewbyId(R.id.favorite_bot_menu);
		mSelectedAll.setOnClickListener(this);
		mNoData = (ImageView) getViewbyId(R.id.library_nodata_img);
		mDelete.setOnClickListener(this);
		mHandler = new MyHandler(this);
		mData.clear();
		mAdapter = new FavoriteAdapter(this);
		// Starts the count-then-page chain; rows are added to mData only when the page reply
		// reaches MyHandler.
		getFavoriteCount();
		mAdapter.setData(mData);
		mAdapter.editing = (boolean) mEdit.getTag();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mAdapter.setOnDeleteListener(this);
	}

	@Override
	public void onRefresh(BaseHeaderView refreshView)
	{
		// Start 1 with mState REFRESH makes parserFavorite clear old rows instead of appending.
		mCurrentItem = 1;
		mLen = 12;
		mState = REFRESH;
		getFavoriteCount();
	}

	/**
	 * 获得收藏文件的数量
	 */
	private void getFavoriteCount()
	{
		if (LibraryData.canGetUserData(this))
			LibraryData.getCollectionCount(mHandler, GETCOUNT, null);
	}

	private void delete(ArrayList<String> list)
	{
		if (LibraryData.canGetUserData(this))
			LibraryData.cancelCollection(list, mHandler, CANCLE_FAVORITE, null);
	}

	@Override
	public void onDelete(int pos)
	{
		// Positions past the list are ignored; the row leaves the list before the server call, so
		// the view does not wait for the reply.
		if (mData.size() > pos)
		{
			ArrayList<String> list = new ArrayList<String>();
			// Ids are sent as decimal strings.
			list.add(String.format("%d", mData.get(pos).id));
			mData.remove(pos);
			mCurrentItem--;
			mFavoriteCount--;
			mAdapter.notifyDataSetChanged();
			delete(list);
		}
	}

	/**
	 * 获得收藏文件信息
	 * 
	 * @param start
	 *            文件开始位置
	 * @param len
	 *            获取的文件数量
	 */
	private void getFavorite(int start, int len)
	{
		if (LibraryData.canGetUserData(this))
		{
			String sStart = String.format("%d", start);
			String sLen = String.format("%d", len);
			LibraryData.getCollection(sStart, sLen, mHandler, GETFAVORITE, null);
		}
	}

	@Override
	public void onLoad(BaseFooterView loadView)
	{
		mState = LOAD;
		// Shrinks the page so it ends at the total, e.g. total 20 and start 13 give mLen 8. mLen
		// stays shrunk until onRefresh sets it back to 12.
		if ((mCurrentItem + mLen) > mFavoriteCount)
		{
			mLen = mFavoriteCount - mCurrentItem + 1;
			// Start already past the total gives a negative size, e.g. total 10 and start 12 give
			// -1, so it is clamped to 0.
			if (mLen < 0)
				mLen = 0;
		}
		getFavorite(mCurrentItem, mLen);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.select_all:
			selectAll();
			break;
		case R.id.delete:
			onDeleteClick();
			break;
		case R.id.library_topbar_left_click:
			finish();
			break;
		case R.id.library_topbar_right_click:
			boolean edit;
			// Flips the flag. mBotMenu's tag is set to the new value too, so the first select-all
			// tap after entering edit mode selects rather than clears.
			if (!((boolean) v.getTag()))
			{
				edit = true;
			} else
				edit = false;
			mEditTxt.setText((edit) ? getResources().getString(R.string.text_done) : getResources().getString(R.string.edit));
			mBotMenu.setVisibility((edit) ? View.VISIBLE : View.GONE);
			v.setTag(edit);
			mAdapter.editing = edit;
			mBotMenu.setTag(edit);
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	private void onDeleteClick()
	{
		try
		{
			// Ids of selected rows are gathered before the dialog; with none selected the dialog
			// shows a different message but keeps the same confirm action.
			final ArrayList<String> list = new ArrayList<String>();

			Iterator<FavoriteCell> iterator = mData.iterator();
			while (iterator.hasNext())
			{
				FavoriteCell fc = iterator.next();
				if (fc.selected)
				{
					list.add(String.format("%d", fc.id));
				}
			}
			StringBuffer title = new StringBuffer();
			if (list.size() > 0)
				title.append(getResources().getString(R.string.text_delete_confirm));
			else
				title.append(getResources().getString(R.string.text_no_file_selected));
			String cancel = CnkiApplication.getInstance().getResources().getString(R.string.alert_dialog_cancel);
			CommonUtils.showAlterDialog(mContext, "", title.toString(), cancel, mContext.getResources().getString(R.string.alert_dialog_ok), new CommonUtils.DialogListener() {

				@Override
				public void rightClick(View v)
				{
					// The iterator's own remove is used because removing through the list while
					// iterating would throw ConcurrentModificationException; both counters drop
					// once per removed row.
					Iterator<FavoriteCell> iterator = mData.iterator();
					while (iterator.hasNext())
					{
						FavoriteCell fc = iterator.next();
						if (fc.selected)
						{
							iterator.remove();
							mCurrentItem--;
							mFavoriteCount--;
						}
					}
					mAdapter.notifyDataSetChanged();
					delete(list);
					// Toggles edit mode through onClick, which hides the bottom menu and resets
					// labels when edit mode was on.
					mEdit.performClick();
				}

				@Override
				public void leftClick(View v)
				{

				}
			});
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void selectAll()
	{
		try
		{
			Iterator<FavoriteCell> it = mData.iterator();
			// The tag alternates: true selects every row, false clears them, e.g. first tap after
			// entering edit mode selects all, the next clears all.
			final boolean selectAll = (boolean) mBotMenu.getTag();
			while (it.hasNext())
			{
				FavoriteCell fc = it.next();
				fc.selected = selectAll;
			}
			mAdapter.notifyDataSetChanged();
			mBotMenu.setTag(!selectAll);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			boolean edit = (boolean) mEdit.getTag();
			if (position < mData.size())
			{
				// In edit mode a tap only toggles the row's selection and opens nothing.
				if (edit)
				{
					FavoriteCell fc = mData.get(position);
					fc.selected = !fc.selected;
					mAdapter.notifyDataSetChanged();
					return;
				}
				String type = mData.get(position).odatatype;
				String fileid = mData.get(position).fileid;
				// Rows lacking a type or file id are not opened.
				if (TextUtils.isEmpty(type) || TextUtils.isEmpty(fileid))
					return;
				CheckLiteratureType.checkType(this, fileid, type);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 结果集为0时，默认图片
	 * 
	 * @param direck
	 *            true为显示，false为取消
	 */
	private void noData(boolean direck)
	{
		try
		{
			mNoData.setVisibility((direck) ? View.VISIBLE : View.GONE);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * handleMessage drops a message when getObject returns null, so the parsers can use the
	 * activity directly.
	 */
	private class MyHandler extends WeakHandler<Favorite>
	{

		public MyHandler(Favorite cx)
		{
			super(cx);
		}

		@Override
		public Favorite getObject()
		{
			return super.getObject();
		}

		@Override
		public void handleMessage(Message msg)
		{
			Favorite f = getObject();
			if (null == f)
				return;
			switch (msg.what)
			{
			case GETCOUNT:
				parserCount(msg);
				break;
			case GETFAVORITE:
				parserFavorite(msg);
				break;
			case CANCLE_FAVORITE:
				parserCancelFavorite(msg);
				break;
			}
		}

		/**
		 * 删除返回的信息解析
		 *
		 * @param msg
		 */
		private void parserCancelFavorite(Message msg)
		{
			try
			{
				// The reply JSON arrives as the "result" string in the bundle. On a false result
				// only a toast appears; rows already removed locally stay removed.
				String res = msg.getData().getString("result");
				if (!TextUtils.isEmpty(res))
				{
					JSONTokener jsonTokener = new JSONTokener(res);
					Object jsonObj;
					jsonObj = jsonTokener.nextValue();
					if (jsonObj != null && jsonObj instanceof JSONObject)
					{
						JSONObject json = (JSONObject) jsonObj;
						boolean result = json.getBoolean("result");
						if (!result)
						{
							String message = json.getString("message");
							Toast.makeText(getObject(), message, Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		/**
		 * 返回收藏文件的数量
		 *
		 * @param msg
		 */
		private void parserCount(Message msg)
		{
			try
			{
				String res = msg.getData().getString("result");
				if (!TextUtils.isEmpty(res))
				{
					JSONTokener jsonTokener = new JSONTokener(res);
					Object jsonObj;
					jsonObj = jsonTokener.nextValue();
					// A null value stops the header indicator; a non-object value does nothing.
					if (jsonObj == null)
						getObject().mHeaderView.stopRefresh();
					else if (jsonObj instanceof JSONObject)
					{
						JSONObject json = (JSONObject) jsonObj;
						boolean result = json.getBoolean("result");
						if (result)
						{
							getObject().mFavoriteCount = Integer.parseInt(json.getString("count"));
							// Shrinks the first page to the total, e.g. count 5, start 1, size 12
							// give size 5.
							if ((getObject().mCurrentItem + getObject().mLen) > getObject().mFavoriteCount)
							{
								getObject().mLen = getObject().mFavoriteCount - getObject().mCurrentItem + 1;
							}
							// The count reply chains straight into the page request.
							getObject().getFavorite(getObject().mCurrentItem, getObject().mLen);
						} else
						{
							getObject().mHeaderView.stopRefresh();
							String message = json.getString("message");
							Toast.makeText(getObject(), message, Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		/**
		 * 对返回的每个文件的信息在头/尾监听里面做的相应事件
		 *
		 * @param msg
		 */
		private void parserFavorite(Message msg)
		{
			try
			{
				String res = msg.getData().getString("result");
				if (TextUtils.isEmpty(res))
				{
					getObject().mHeaderView.stopRefresh();
				} else
				{
					JSONTokener jsonTokener = new JSONTokener(res);
					Object jsonObj;
					jsonObj = jsonTokener.nextValue();
					if (jsonObj instanceof JSONObject)
					{
						JSONObject json = (JSONObject) jsonObj;
						boolean result = json.getBoolean("result");
						if (result)
						{
							// Appends only when loading more after earlier pages; a refresh or a
							// start still at 1 clears first.
							if (getObject().mCurrentItem >= 2 && mState != REFRESH)
							{

							} else
								getObject().mData.clear();
							int count = Integer.parseInt(json.getString("count"));
							// A reply with no rows shows the empty-state image only when the list
							// holds no earlier rows.
							if (count < 1 && getObject().mData.isEmpty())
								getObject().noData(true);
							else
								getObject().noData(false);
							// Advances by the reply's count field, not the array length, e.g.
							// start 1 and count 12 give start 13.
							getObject().mCurrentItem += count;
							JSONArray jsonArray = json.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++)
							{
								JSONObject jb = jsonArray.getJSONObject(i);
								FavoriteCell fc = new FavoriteCell();
								fc.odatatype = jb.optString("odatatype");
								fc.fileid = jb.optString("fileid");
								// Strips '#' and '$' from titles before display.
								fc.title = jb.optString("title").replace("#", "").replace("$", "");
								fc.author = jb.optString("author");
								fc.source = jb.optString("source");
								fc.time = jb.optString("time");
								fc.id = jb.optInt("id");
								getObject().mData.add(fc);
							}
							mAdapter.notifyDataSetChanged();
							// Stops whichever indicator started this request, then mState returns
							// to NONE. A false result does the same.
							if (getObject().mState == REFRESH)
								getObject().mHeaderView.stopRefresh();
							else if (LOAD == getObject().mState)
								getObject().mFooterView.stopLoad();
							getObject().mState = NONE;
						} else
						{
							// A false result shows the empty-state image even when earlier rows
							// are still listed.
							getObject().noData(true);
							getObject().mHeaderView.stopRefresh();
							if (LOAD == getObject().mState)
								getObject().mFooterView.stopLoad();
							getObject().mState = NONE;
						}
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}
}
