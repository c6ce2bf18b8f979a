/*
 * Swipe-list adapter for favorite entries: each row shows a title, at most two authors and a time,
 * plus a delete button revealed by swiping and a checkbox shown only in edit mode. setData
 * supplies the list, and it must be set before the list is shown because getCount reads its size
 * directly. generateView inflates a row and caches its child views in a holder tag, then
 * fillValues binds one entry into that row. Deletions are only reported to the listener by
 * position; the adapter does not remove entries itself.
 */
package com.drarorel.android.cnkimobile.library.re.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.FavoriteCell;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;

public class FavoriteAdapter extends BaseSwipeAdapter {
	private static final int MSG = 50;
	private String TAG = "FavoriteAdapter";
	private Context mContext = null;
	public LayoutInflater mInflater;
	public ArrayList<FavoriteCell> mAllBooks;
	/**
	 * When true, rows show the checkbox and cannot be swiped; a change takes effect on a row only
	 * when fillValues binds it again.
	 */
	public boolean editing = false;
	private String mInstance = null;
    private OnMyFavoriteDeleteListener myFavoriteDeleteListener;
    
	
	public void setData(ArrayList<FavoriteCell> allBooks) {
		mAllBooks = allBooks;
	}
	public interface OnMyFavoriteDeleteListener {
        void onDelete(int position);
    }
	
	public void setOnDeleteListener(OnMyFavoriteDeleteListener mDeleteListener) {
		this.myFavoriteDeleteListener = mDeleteListener;
		
    }
	public FavoriteAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// Single mode lets only one row stay swiped open at a time.
		setMode(Attributes.Mode.Single);
	}

	@Override
	public int getCount() {
		return mAllBooks.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end gives null rather than throwing.
		return position >= mAllBooks.size() ? null : mAllBooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses this same id, which must match the swipe layout inside the inflated cell
		// layout.
		return R.id.library_myfavorite_cell_swipe;
	}

	@Override
	public View generateView(int position, ViewGroup viewGroup) {
		 final ViewHolder viewHolder =  new ViewHolder();
		 View convertView = mInflater.inflate(R.layout.library_myfavorite_cell, viewGroup, false);
		 viewHolder.title = (TextView) convertView.findViewById(R.id.library_myfavorite_cell_title);
	     viewHolder.author = (TextView) convertView.findViewById(R.id.library_myfavorite_cell_author);
	     viewHolder.checkbox = (ImageView) convertView.findViewById(R.id.library_myfavorite_cell_check);
	     viewHolder.delete = (TextView) convertView .findViewById(R.id.library_myfavorite_delete);
	     viewHolder.swipe = (SwipeLayout) convertView.findViewById(R.id.library_myfavorite_cell_swipe);
	     viewHolder.time = (TextView) convertView.findViewById(R.id.library_myfavorite_cell_time);
	     // The holder is stored as the tag so fillValues can reach the child views without looking
	     // them up again.
	     convertView.setTag(viewHolder);
	     return convertView;
	}

	@Override
	public void fillValues(final int position, View view) {
		final ViewHolder viewHolder = (ViewHolder)view.getTag();
		final int pos = position;
		// The click listener is set again on every fill so it reports the position this view now
		// shows; the row closes after the callback, even when no listener is set.
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(myFavoriteDeleteListener != null)
					myFavoriteDeleteListener.onDelete(pos);
				viewHolder.swipe.close(true);
			}
		});
		viewHolder.swipe.setShowMode(SwipeLayout.ShowMode.LayDown);
		// A position beyond the list leaves the row's previous text unchanged.
		if (position < mAllBooks.size()) {
			FavoriteCell fc = mAllBooks.get(position);
			refreshCheckBox(viewHolder, fc);
			Object obj = fc.title;
			if (obj != null && !obj.toString().isEmpty()) {
				viewHolder.title.setText(obj.toString());
			} else {
				viewHolder.title.setText("");
			}
			obj = fc.author;
			if (obj != null && !obj.toString().isEmpty()) {
				// show at most the first two authors
				String[] authors = obj.toString().split(";");
				String ar = "";
				// For example, "A;B;C" splits into three parts and shows "A;B;", while "A" shows
				// "A;". The last branch is reached only when split returns no parts, as for a
				// string made only of semicolons.
				if (authors.length >= 2) {
					ar = authors[0] + ";" + authors[1] + ";";
				} else if (1 == authors.length) {
					authors[0] = authors[0] + ";";
					ar = authors[0];
				} else {
					ar = "";
				}
				viewHolder.author.setText(ar);
			} else {
				viewHolder.author.setText("");
			}
			viewHolder.time.setText(fc.time);
		}

	}

	private void refreshCheckBox(ViewHolder holder, FavoriteCell fc) {
		// Swiping is allowed only outside edit mode, and in edit mode the checkbox image follows
		// the entry's selected flag.
		holder.swipe.setSwipeEnabled(!editing);
		if (editing) {
			boolean check = fc.selected;
			holder.checkbox.setVisibility(View.VISIBLE);
			if (check)
				holder.checkbox.setBackgroundResource(R.mipmap.library_checked);
			else
				holder.checkbox.setBackgroundResource(R.mipmap.library_unchecked);
		} else
			holder.checkbox.setVisibility(View.GONE);

	}

	private class ViewHolder {
		TextView title;
		TextView author;
		ImageView checkbox;
		TextView delete;
		SwipeLayout swipe;
		TextView time;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	private final String ROWS = "Rows"; 
	private final String CELLS= "Cells";
	private final String CITEDTIME = "CitedTimes";
	private final String DOWNLOADEDTIME = "DownloadedTimes";
	/**
	 * Logs the "result" string from each message's data, labeled with the message's what code; new
	 * Handler() binds to the looper of the thread that builds the adapter.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			
			default:
				break;
			case MSG:
				String result1 = msg.getData().getString("result");
				MyLog.v(TAG, "result = "+result1+"position = "+msg.what);
				break;
			
			}
			
			String result = msg.getData().getString("result");
			MyLog.v(TAG, "result = "+result+"position = "+msg.what);
		}
		
	};
	
}
