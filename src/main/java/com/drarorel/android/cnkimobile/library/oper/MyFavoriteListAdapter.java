/*
 * Feeds a swipe-to-delete list of favorite documents: generateView inflates a cell and caches its
 * child views in a ViewHolder stored as the view's tag, and fillValues later reads that tag back
 * to bind one record from books. Each record is a CnkiTreeMap read by the keys "Name", "Author",
 * "download_times", "quoted" and "Selected". The public editing flag decides whether each row
 * shows its check image. Delete taps are only reported through the registered listener, and the
 * adapter never removes anything itself.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.Vector;

public class MyFavoriteListAdapter extends BaseSwipeAdapter{
	private String TAG = "MyFavoriteListAdapter";
	private Context mContext = null;
	public LayoutInflater mInflater;
	public Vector<CnkiTreeMap<String,Object>> books;
	public Vector<CnkiTreeMap<String, Object>> mAllBooks;
	
	public boolean editing = false;
	private String mInstance = null;
	
	private final String ROWS = "Rows";
	private final String CELLS = "Cells";
	private final String CITEDTIME = "CitedTimes";
	private final String DOWNLOADEDTIME = "DownloadedTimes";
	private final static int MSG = 50;
	
	private class ViewHolder{
		TextView title;
		TextView author;
		TextView downtimes;
		TextView quote;
		ImageView checkbox;
		TextView delete;
		SwipeLayout swipe;
	}
	
	/**
	 * Both books and mAllBooks hold the caller's own Vector, not a copy, so the caller's later
	 * edits show up in getCount and fillValues once the list is refreshed.
	 */
	public MyFavoriteListAdapter(Context context,Vector<CnkiTreeMap<String, Object>> data){
		mInflater = LayoutInflater.from(context);
		books = data;
		mAllBooks = books;
		mContext = context;
	}
	
	private OnMyFavoriteDeleteListener myFavoriteDeleteListener;
	
	/**获取数据*/
	public Vector<CnkiTreeMap<String,Object>> getData(){
		return books;
	}
	
	public void setOnDeleteListener(OnMyFavoriteDeleteListener listener){
		myFavoriteDeleteListener = listener;
	}
	
	public interface OnMyFavoriteDeleteListener{
		void onDelete(int position);
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end yields null instead of throwing.
		if (position >= books.size()) return null;
		
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so a record's id shifts when an earlier record is removed.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.library_myfavorite_cell_swipe;
	}

	/**
	 * The root is inflated against the parent for layout params but not attached to it. The swipe
	 * view found here must be the same id that getSwipeLayoutResourceId returns.
	 */
	@Override
	public View generateView(int position, ViewGroup viewGroup) {
		ViewHolder viewHolder = new ViewHolder();
		View convertView = mInflater.inflate(R.layout.library_myfavorite_cell, viewGroup, false);
		viewHolder.title = (TextView) convertView.findViewById(R.id.library_myfavorite_cell_title);
		viewHolder.author = (TextView) convertView.findViewById(R.id.library_myfavorite_cell_author);
		viewHolder.quote = (TextView) convertView.findViewById(R.id.library_myfavorite_cell_quoted);
		viewHolder.downtimes = (TextView) convertView.findViewById(R.id.library_myfavorite_cell_downloadtimes);
		viewHolder.checkbox = (ImageView) convertView.findViewById(R.id.library_myfavorite_cell_check);
		viewHolder.delete = (TextView) convertView.findViewById(R.id.library_myfavorite_delete);
		viewHolder.swipe = (SwipeLayout) convertView.findViewById(R.id.library_myfavorite_cell_swipe);
		convertView.setTag(viewHolder);
		return convertView;
	}

	@Override
	public void fillValues(int position, View view) {
		final ViewHolder viewHolder = (ViewHolder) view.getTag();
		final int pos = position;
		
		// The listener is set again on every bind so the captured pos always matches the record
		// the recycled row shows now. After reporting the delete, the row's swipe closes with
		// animation.
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myFavoriteDeleteListener != null){
					myFavoriteDeleteListener.onDelete(pos);
				}
				viewHolder.swipe.close(true);
			}
		});
		
		viewHolder.swipe.setShowMode(SwipeLayout.ShowMode.LayDown);
		// The listener and show mode are set before this guard, so a row bound past the end still
		// reports deletes but keeps the texts it had before.
		if (position >= books.size()) return; 
		
		CnkiTreeMap<String,Object> dataItem = books.get(position);
		refreshCheckBox(viewHolder, dataItem);
		
		// A count of 12 shows the download label followed directly by "12", while a missing or
		// empty value shows the label followed by " 0".
		Object obj = dataItem.get("download_times");
		String download = mContext.getResources().getString(R.string.xiazai);
		if (obj != null && !obj.toString().isEmpty())
			viewHolder.downtimes.setText(download+obj.toString());
		else viewHolder.downtimes.setText(download+" 0");
		
		obj = dataItem.get("quoted");
		String cite = mContext.getResources().getString(R.string.beiyin);
		if (obj != null && !obj.toString().isEmpty()){
			viewHolder.quote.setText(cite+obj.toString());
		}else viewHolder.quote.setText(cite+" 0");
		
		obj = dataItem.get("Name");
		if(obj != null && !obj.toString().isEmpty()){
			viewHolder.title.setText(obj.toString());
		}else viewHolder.title.setText("");
		
		obj = dataItem.get("Author");
		if(obj != null && !obj.toString().isEmpty()){
			// Only the first two authors are kept, each ending in ";", so "A;B;C" shows as "A;B;"
			// and "A" shows as "A;". A value made only of semicolons splits into no parts and
			// leaves the text empty.
			String[] authors = obj.toString().split(";");
			String ar = "";
			if (authors.length >= 2) ar = authors[0]+";"+authors[1]+";";
			else if (1 == authors.length)
				ar = authors[0] = authors[0]+";";
			viewHolder.author.setText(ar);
		}else viewHolder.author.setText("");
	}
	
	/**
	 * In edit mode the check image is shown, and it is checked only when "Selected" holds true; a
	 * missing value counts as unchecked. Outside edit mode the image is removed from layout.
	 */
	private void refreshCheckBox(ViewHolder holder,CnkiTreeMap<String,Object> dataItem){
		if (editing){
			Boolean check = (Boolean) dataItem.get("Selected");
			holder.checkbox.setVisibility(View.VISIBLE);
			if (check != null && check) holder.checkbox.setBackgroundResource(R.mipmap.library_checked);
			else holder.checkbox.setBackgroundResource(R.mipmap.library_unchecked);
		}else{
			holder.checkbox.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Logs the "result" string from a message's data bundle together with the message's what code.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG:{
				String result = msg.getData().getString("result");
				MyLog.v(TAG, "result = " +result + "position = " + msg.what);
			}break;
			}
			
			String result = msg.getData().getString("result");
			MyLog.v(TAG, "result = " +result + "position = " + msg.what);
			
		}
	};
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
