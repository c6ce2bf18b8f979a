/*
 * Fills a FlowLayout with up to ten clickable TextView chips, one per CreatorBean name, and
 * reports taps by position through OnItemClickListener. The constructor builds the chips at once
 * when both the layout and the list are non-null. notifyDataSetChanged rebuilds all of them from
 * the same list reference after the caller changes it.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.CreatorBean;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.drarorel.android.customview.FlowLayout;

import java.util.List;

/**
 * 流式布局的 数据适配器 
 */
public class Adapter_Search_FlowLayout {

	private String TAG=this.getClass().getSimpleName();
	private Context mContext;
	private FlowLayout mFlowLayout;
	/**
	 * Four backgrounds are listed, but resetDataSet picks one with i%3, so only the first three
	 * appear: i = 0,1,2,3 map to indices 0,1,2,0.
	 */
	private int[] drawables={R.drawable.search_result_color1,R.drawable.search_result_color2,
			R.drawable.search_result_color3,R.drawable.search_result_color4};
	private List<CreatorBean> mList;
	public Adapter_Search_FlowLayout(FlowLayout mFlow, List<CreatorBean> list,Context mContext){
		this.mContext=mContext;
		this.mFlowLayout=mFlow;
		this.mList=list;
		if(mFlow!=null){
			MyLog.v(TAG, "flowLayout isn't null");
			if(list!=null){
				MyLog.v(TAG, "Adapter_Search_FlowLayout createlist.size = "+list.size());
				resetDataSet();
			}
		}
	}
	
	/**
	 * Every child is removed first so repeated calls don't stack duplicate chips. A list of 15
	 * names yields 10 chips, and an empty list leaves the layout empty.
	 */
	private void resetDataSet(){
		mFlowLayout.removeAllViews();
		int len = Math.min(10, mList.size());
		for(int i=0;i<len;i++){			
				TextView tv=new TextView(mContext);
				tv.setText(mList.get(i).getName());
				tv.setTextSize(16);				
				tv.setTextColor(CnkiApplication.getInstance().getResources().getColor(R.color.white));
				tv.setBackground(CnkiApplication.getInstance().getResources().getDrawable(drawables[i%3]));				
				// The index stored as the tag lets the one click handler report which position in
				// mList was tapped.
				tv.setTag(i);
				int padding=ViewUtils.dip2px(mContext, 8f);				
				tv.setPadding(padding, padding, padding, padding);
				tv.setGravity(Gravity.CENTER);
				tv.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						int positon=(Integer) v.getTag();
						mListener.onItemClick(positon);
					}
				});
				// The variable is reused: the 8dp above is the inner padding, and the 6dp here
				// becomes the margin on each side of the chip.
				padding=ViewUtils.dip2px(mContext, 6f);
				MyLog.v(TAG, mList.get(i).getName());
				ViewGroup.MarginLayoutParams params=new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.leftMargin=params.rightMargin=params.topMargin=params.bottomMargin=padding;				
				mFlowLayout.addView(tv,params);	
		}
		mFlowLayout.invalidate();
	}
	
	/**
	 * Needs a non-null layout and list, since resetDataSet dereferences both.
	 */
	public void notifyDataSetChanged(){
		resetDataSet();
	}
	
	private OnItemClickListener mListener;
	public void setOnItemClickListener(OnItemClickListener listener){
		this.mListener=listener;
	}
	
	public interface  OnItemClickListener{
		void onItemClick(int position);
	}
}
