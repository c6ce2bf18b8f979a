/*
 * Adapter that draws each category row from the same ClassifyDataCell list the activity holds, so
 * changes to cells on either side show up in both. Each row has a checkbox image toggled by
 * tapping the row, an EditText with the name, and an edit button that switches the row into or out
 * of edit mode. At most one row is in edit mode at a time and the first two rows cannot be edited.
 * Leaving edit mode copies the typed text into the cell's name. Row views are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.List;

public class ClassifyListViewAdapter extends BaseAdapter {

	private String TAG = "ClassifyListViewAdapter";
	private Context mContext;
	/**
	 * The list object passed in by the activity; setData swaps the reference, after which the
	 * activity's in-place edits to its own list no longer reach this adapter.
	 */
	private List<ClassifyDataCell> mData;
	private LayoutInflater mInflate;
	/**
	 * Row height in pixels from a dimension resource; getView forces every row to it.
	 */
	private int mItemHeight;

	public ClassifyListViewAdapter(Context context, List<ClassifyDataCell> data) {
		mContext = context;
		mInflate = LayoutInflater.from(mContext);
		mData = data;
		mItemHeight = mContext.getResources().getDimensionPixelSize(
				R.dimen.class_listview_item_h);
	}

	public void setData(List<ClassifyDataCell> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise the position goes straight to List.get.
		return (mData == null || mData.size() == 0) ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a row's id changes when rows above it are deleted.
		return position;
	}

	/**
	 * Cached child views of one row, stored as the row view's tag so recycled rows skip the
	 * findViewById lookups.
	 */
	private class ViewHolder {
		ImageView checkbox;
		EditText className;
		TextView edit;
	}
	
	private class MyTextWatcher implements TextWatcher {
		private int pos;
		private EditText eText;

		public void setWatched(EditText et) {
			eText = et;
		}

		public void setPos(int p) {
			pos = p;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(pos == 6 || pos == 5) {
				mData.get(pos).setName(s.toString());
				MyLog.v(TAG, "clspos = " + Integer.valueOf(pos).toString());
				MyLog.v(TAG, "s = " + s.toString());
				for(int i = 0; i < mData.size(); i++) {
					MyLog.v(TAG, "name = " + mData.get(i).getName());
				}
			}
		}
		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		final int pos = position;
		// A row is inflated and cached only when the list view has no recycled view to hand back.
		if (convertView == null) {
			convertView = mInflate.inflate(
					R.layout.library_class_edit_listview_cell, null);
			holder = new ViewHolder();
			holder.checkbox = (ImageView) convertView
					.findViewById(R.id.library_classify_checkbox);
			holder.className = (EditText) convertView
					.findViewById(R.id.library_classify_classname);
			holder.edit = (TextView) convertView
					.findViewById(R.id.library_classify_edit);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// Set on every call, recycled or not, so each row gets the fixed height.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
		convertView.setLayoutParams(params);
		convertView.setBackgroundColor(Color.WHITE);

		// Listeners are replaced on every call so a recycled view acts on its current position,
		// not the row it last showed. Tapping the row flips both the checkbox image and the cell's
		// checked flag, which the activity's delete reads.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView checkbox = (ImageView) v
						.findViewById(R.id.library_classify_checkbox);

				boolean bSelected = checkbox.isSelected();
				checkbox.setSelected(!bSelected);
				mData.get(pos).setChecked(!bSelected);
			}
		});
		holder.className.setText(mData.get(position).getName());
		holder.className.setFocusableInTouchMode(true);
		// This bSelected is the edit flag, not the checked flag. In edit mode the name is enabled,
		// framed and focused, and the edit button gets white text.
		final boolean bSelected = mData.get(pos).getEdit();
		holder.className.setEnabled(bSelected);
		holder.className
				.setBackgroundResource(bSelected ? R.drawable.library_classify_edit_edit_frame2
						: R.drawable.library_classify_edit_edit_frame1);
		if (bSelected) {
			holder.className.setFocusableInTouchMode(true);
			holder.className.requestFocus();
		} else
			holder.className.clearFocus();
		// The checkbox image follows the stored flag, so a recycled view shows this row's state.
		holder.checkbox.setSelected(mData.get(position).getChecked());
		int white = mContext.getResources().getColor(R.color.white);
		int normal_light = mContext.getResources().getColor(
				R.color.text_normal_light);
		holder.edit.setBackgroundResource(bSelected ? R.drawable.library_classify_edit_txt_frame1
						: R.drawable.library_classify_edit_txt_frame2);
		holder.edit.setTextColor(bSelected ? white : normal_light);
		final ViewHolder viewHolder = holder;
		
		holder.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Rows 0 and 1 always answer with a toast and never enter edit mode.
					if (pos < 2) {
						Toast.makeText(mContext, R.string.diseditable,
								Toast.LENGTH_SHORT).show();
					} else {
						boolean bSelected = mData.get(pos).getEdit();
						// name加框框，可以改
						if (!bSelected) {
							// Entering edit mode first clears the flag on every other row and
							// redraws, so at most one row is in edit mode. This row's flag is set
							// just after, and its widgets are updated directly.
							for (int i = 0; i < mData.size(); i++) {
								if (i == pos)
									continue;
								mData.get(i).setEdit(false);

							}
							notifyDataSetChanged();
						}
						mData.get(pos).setEdit(!bSelected);
						viewHolder.edit
								.setBackgroundResource(!bSelected ? R.drawable.library_classify_edit_txt_frame1
										: R.drawable.library_classify_edit_txt_frame2);
						viewHolder.className.setEnabled(!bSelected ? true
								: false);
						viewHolder.className
								.setBackgroundResource(!bSelected ? R.drawable.library_classify_edit_edit_frame2
										: R.drawable.library_classify_edit_edit_frame1);
						if (!bSelected) {
							viewHolder.className.setFocusableInTouchMode(true);
							viewHolder.className.requestFocus();
							// This pos is the text length, not the row index; it puts the caret at
							// the end of the name.
							int pos = viewHolder.className.getText().length();
							viewHolder.className.setSelection(pos);
						}

						// name 内容保存,更改name框样式
						else {
							// Leaving edit mode copies the typed text into the cell, which is
							// where the activity reads names when saving.
							viewHolder.className.clearFocus();
							mData.get(pos).setName(
									viewHolder.className.getText().toString());
							viewHolder.className
									.setMovementMethod(ScrollingMovementMethod
											.getInstance());
							viewHolder.className.setSelection(
									viewHolder.className.getText().length(),
									viewHolder.className.getText().length());
						}
						// edit按钮状态更新
						int white = mContext.getResources().getColor(
								R.color.white);
						int normal_light = mContext.getResources().getColor(
								R.color.text_normal_light);
						// bSelected still holds the state from before the tap: a row leaving edit
						// mode gets the normal colour and one entering it gets white, matching
						// getView.
						viewHolder.edit.setTextColor(bSelected ? normal_light
								: white);
					}
			}
		});
		return convertView;
	}
	
	public void HideKeyboard(View v) {    
	    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);    
	    // Hides the keyboard only when the input method reports itself active.
	    if (imm.isActive() ) {   
	        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);       
	    }    

	}  
	
	public void ShowKeyboard(View v) {    
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is closed explicitly.
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}
	
}
