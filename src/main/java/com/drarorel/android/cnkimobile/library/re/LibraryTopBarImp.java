/*
 * Binds the library top bar: a left area and an edit label whose clicks are forwarded to the
 * LibraryTopBar set through setLibraryTopBar. Pressing the edit label flips its text between the
 * edit and done strings and tells the delegate whether editing has begun. The title setters and
 * sub-bar callbacks have empty bodies.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.interfaces.LibraryTopBar;
import com.drarorel.android.cnkimoble.CnkiApplication;

public class LibraryTopBarImp implements LibraryTopBar,View.OnClickListener {
	private Context mContext;
	private LibraryTopBar mLibraryTopBar;
	private RelativeLayout mLeftLayout;
	private TextView mLeftTxt;
	private LinearLayout mRightLayout;
	private TextView mRightTxt;
	private View mRootView;
	public LibraryTopBarImp(Context context,View rootView)
	{
		mContext = context;
		mRootView = rootView;
		init();
	}
	@Override
	public void setLibraryTopBar(LibraryTopBar libraryTopBar)
	{
		mLibraryTopBar = libraryTopBar;
	}
	private void init()
	{
		try{
			// Views are looked up in the root. A missing one makes its chained setOnClickListener
			// throw; the exception is printed and the fields after it stay unset.
			mLeftLayout = (RelativeLayout)mRootView.findViewById(R.id.library_topbar_left_click);
			mLeftLayout.setOnClickListener(this);
			mLeftTxt = (TextView)mRootView.findViewById(R.id.library_top_bar_all_txt);
			mRightLayout = (LinearLayout)mRootView.findViewById(R.id.library_topbar_right_click);
			// The right layout is registered as a listener, but onClick has cases only for the
			// left layout and the edit text, so a tap on the right layout outside the text does
			// nothing.
			mRightLayout.setOnClickListener(this);
			mRightTxt = (TextView)mRootView.findViewById(R.id.libray_topbar_edit);
			mRightTxt.setOnClickListener(this);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	@Override 
	public void setLeftTop(String title){
		
	}
	@Override
	public void setRightTop(String title){

	}
	@Override
	public void onLeftTopClick() {
		// With no delegate set, the click is dropped.
		if(null != mLibraryTopBar)
			mLibraryTopBar.onLeftTopClick();
	}
	@Override
	public void onRightTopClick(boolean edit) {
		try{
			// The edit argument is ignored; the new state comes from the current label. If the
			// label equals the edit string, it changes to done and true is reported. Any other
			// label, including done, changes to edit and false is reported.
			String text = mRightTxt.getText().toString();
			String sEdit = CnkiApplication.getInstance().getResources().getString(R.string.edit);
			String sDone = CnkiApplication.getInstance().getResources().getString(R.string.text_done);
			// toggle between "edit" and "done" and report whether editing starts
			boolean equals = text.equals(sEdit);
			mRightTxt.setText(!equals ? sEdit : sDone);
			if(null != mLibraryTopBar)
				mLibraryTopBar.onRightTopClick(equals);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		try{
			switch(v.getId())
			{
			case R.id.library_topbar_left_click:
					onLeftTopClick();
				break;
			// The edit text sits inside the right layout; this case is what makes the toggle
			// reachable.
			case R.id.libray_topbar_edit: 
					onRightTopClick(true);
				break;
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onSubTopRecentRead() {

	}

	@Override
	public void onSubTopTitle() {

	}

	@Override
	public void onSubTopAuthor() {

	}

	@Override
	public void onSubTopyncronize() {

	}

	@Override
	public void onSubTopSearch() {

	}
}
