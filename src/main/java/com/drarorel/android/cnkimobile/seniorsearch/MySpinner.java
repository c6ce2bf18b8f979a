/*
 * A button that opens a popup list of labels and shows the chosen one as its text. Labels come
 * from a styled attribute in init, from setListData (which can hide indices) or from
 * resetDataList. mTexts and mlistSetupData are filled together and must stay in step. maxNum
 * tracks the widest label and sets the popup width. A pick from the popup records the position,
 * locks out setSelectionDefault and notifies the listener.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.view.GeneralPopupWindowListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级检索 下拉筛选
 * 
 */
public class MySpinner extends Button {
	private static final String TAG = "MySpinner";
	
	/**
	 * Pixels per width unit in the popup width formula in showPopupWindowView.
	 */
	private static final int ZIFUWIDTH = 16;

	/**
	 * Both click handlers here call onItemSelected with a null parent and view and an id of 0, so
	 * only position carries data.
	 */
	public interface OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id);

		public void onNothingSelected(AdapterView<?> parent);
	}

	/**
	 * Visible labels; a label's index here is the selection position. mlistSetupData pairs the
	 * same labels with their index in the source array, which differs once hidden indices are
	 * skipped.
	 */
	private List<String> mTexts = new ArrayList<String>();
	private OnItemSelectedListener mListener;
	private boolean mOnTop = false;
	private Context mContext;
	
	private List<Pair<String, Object>> mlistSetupData = new ArrayList<Pair<String, Object>>();
	/**
	 * Set only by setListData, so it is still null while init runs from a constructor.
	 */
	private ArrayList<Integer> mHideId;
	
	/**
	 * Widest label in characters, with Latin-led labels counted at half. It starts at 5 and no
	 * method lowers it, so the popup keeps the width of the widest label ever loaded.
	 */
	private double maxNum = 5;

	/**
	 * Skips init, so a spinner built this way has no styled labels and no click listener that
	 * opens the popup.
	 */
	public MySpinner(Context context) {
		super(context);

		mContext = context;
	}

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public MySpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	void init(Context context, AttributeSet attrs) {
		setAllCaps(false);// 调用setAllCaps(false)使得小写字母不被自动转化为大写字母
		mContext = context;
		TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.MySpinner);
		CharSequence[] texts = ta.getTextArray(0);
		if (texts != null) {
			for (int i = 0; i < texts.length; i++) {
				if(mHideId!=null&&mHideId.contains(i)){
					continue;
				}
				mTexts.add(texts[i].toString());
				mlistSetupData.add(new Pair<String, Object>(texts[i].toString(), i));
				
				double textLength = texts[i].length();

				// String.matches needs the whole label to fit, and this pattern accepts any label
				// that starts with a Latin letter or a space. So "Title" counts 2.5, while a
				// four-character Chinese label counts 4.
				if(texts[i].toString().matches("^[a-z A-Z]+.*[a-z A-Z]*")){
					textLength /=2.0;
				}

				if (textLength > maxNum) {
					maxNum = textLength;
				}
			}
		}

		mOnTop = ta.getBoolean(2, false);
		ta.recycle();

		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindowView(v, mlistSetupData);

			}
		});
	}


	/**
	 * -1 keeps the current data. Unlike setListData, it counts every label at full length and
	 * leaves the selection and text unchanged; hidden indices come from the last setListData call.
	 */
	public void resetDataList(int resId){
		if(-1!=resId){
			mlistSetupData.clear();
			mTexts.clear();
			String[] texts = mContext.getResources().getStringArray(resId);
			if (texts != null) {
				for (int i = 0; i < texts.length; i++) {
					if(mHideId!=null&&mHideId.contains(i)){
						continue;
					}
					mTexts.add(texts[i].toString());
					mlistSetupData.add(new Pair<String, Object>(texts[i].toString(), i));
					if(texts[i].length()>maxNum){
						maxNum = texts[i].length();
					}
				}
			}
		}		
		}
	
	/**
	 * Example: three labels with hideId [1] leave labels 0 and 2 at positions 0 and 1. When any
	 * label remains, the first one is selected and shown.
	 */
	public void setListData(String[] listData,ArrayList<Integer> hideId) {
		mTexts.clear();
		mlistSetupData.clear();
		mHideId = hideId;
		for (int i = 0; i < listData.length; i++) {
			if(mHideId!=null&&mHideId.contains(i)){
				continue;
			}
			mTexts.add(listData[i]);
			mlistSetupData.add(new Pair<String, Object>(listData[i], i));
			
			
			double textLength = listData[i].length();

			if(listData[i].toString().matches("^[a-z A-Z]+.*[a-z A-Z]*")){
				textLength /=2.0;
			}
			
			if (textLength > maxNum) {
				maxNum = textLength;
			}
		}
		if (mTexts.size() > 0) {
			setSelection(0);
		}
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	private int mId = 0;
	/**
	 * Set once the user picks from the popup; from then on setSelectionDefault has no effect.
	 */
	private boolean mLock = false;

	/**
	 * Stores pos even when it is out of range; the text changes only for a valid position, and
	 * getCurText then returns an empty string.
	 */
	public void setSelection(int pos) {
		mId = pos;
		if (pos < mTexts.size()){
			setText(mTexts.get(pos));
		}
	}

	public void setSelectionDefault(int pos) {
		if(!mLock){
		mId = pos;
		if (pos < mTexts.size())
			setText(mTexts.get(pos));
		}
	}

	/**
	 * Returns the live list, so changes made by the caller show up in the next popup.
	 */
	public List<Pair<String, Object>> getDataList() {
		return mlistSetupData;
	}
	
	// 显示弹出窗口视图
	/**
	 * @param v
	 * @param listSetupData
	 */
	@SuppressLint("InflateParams")
	private void showPopupWindowView(View v, List<Pair<String, Object>> listSetupData) {
		mGeneralPopupWindowAdapter = new GeneralPopupWindowListAdapter(mContext, listSetupData);

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupmenuView = inflater.inflate(R.layout.general_popup_window_view, null, false);
		
		
		LinearLayout classView = (LinearLayout) LayoutInflater.from(mContext.getApplicationContext())
				.inflate(R.layout.general_popup_window_classview, null);
		
		LinearLayout inLinearLayout = (LinearLayout) popupmenuView.findViewById(R.id.popup_in_view);

		mGeneralPopupWindowListView = (ListView) classView.findViewById(R.id.listView1);
		mGeneralPopupWindowListView.setAdapter(mGeneralPopupWindowAdapter);
		mGeneralPopupWindowListView.setOnItemClickListener(generalPopupWindow_item_click_listener);
		
		LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.class_popupwindow_width), LinearLayout.LayoutParams.WRAP_CONTENT);
		// Replaces the dimension width: maxNum 5 with mScaleDensity 3 gives 5 * 16 * 3 = 240 px.
		params.width = (int) (maxNum*ZIFUWIDTH*MainActivity.mScaleDensity);
		inLinearLayout.addView(classView,params);

		mGeneralPopupWindow = new PopupWindow(popupmenuView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		popupmenuView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mGeneralPopupWindow.setContentView(popupmenuView);
		mGeneralPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		try {
			mGeneralPopupWindow.setFocusable(true);

			/** 设置点击空白处消失 */
			mGeneralPopupWindow.setOutsideTouchable(true);

			// The empty background lets outside touches dismiss the window; PopupWindow needs a
			// background for this on older Android versions.
			mGeneralPopupWindow.setBackgroundDrawable(new BitmapDrawable((Resources) null, ""));
			mGeneralPopupWindow.showAsDropDown(v, -mGeneralPopupWindow.getWidth(), 0);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// When both the content and the anchor sit at the left edge, the content gets 5 px of left
		// padding.
		if (popupmenuView.getLeft() == 0) {
			if (v.getLeft() == 0) {
				popupmenuView.setPadding(5, popupmenuView.getTop(), popupmenuView.getRight() + 5, popupmenuView.getBottom());
			}
		}
	}


	private ListView mGeneralPopupWindowListView;

	private GeneralPopupWindowListAdapter mGeneralPopupWindowAdapter; // 普通弹出窗体列表适配器

	private PopupWindow mGeneralPopupWindow; // 普通弹出窗体对象

	/**
	 * position is the index in mTexts, not the source index kept in the pairs. mLock stops later
	 * setSelectionDefault calls from replacing the user's choice.
	 */
	public AdapterView.OnItemClickListener generalPopupWindow_item_click_listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mGeneralPopupWindow.dismiss();
			mId = position;
			mLock = true;
			setText(mTexts.get(position));
			if (mListener != null) {
				mListener.onItemSelected(null, null, position, 0);
			}
		}
	};

	public int getCurId() {
		return mId;
	}

	/**
	 * mId and maxNum are kept, so getCurText returns an empty string until new labels arrive.
	 */
	public void clear() {
		mTexts.clear();
		mlistSetupData.clear();
	}

	public String getCurText() {
		if (mId > -1 && mId < mTexts.size())
			return mTexts.get(mId);
		return "";
	}

	public List<String> getAlltext() {
		return mTexts;
	}

	// 添加快速检索窗口监听事件
	PopupMenu.OnPopupItemClickListener popupItemClickListener = new PopupMenu.OnPopupItemClickListener() {

		// Updates the text and notifies the listener but leaves mId and mLock unchanged, so
		// getCurId and getCurText still report the earlier choice.
		@Override
		public boolean onPopupItemClick(int position) {
			setText(mTexts.get(position));
			if (mListener != null) {
				mListener.onItemSelected(null, null, position, 0);
			}
			return false;
		}

	};

}
