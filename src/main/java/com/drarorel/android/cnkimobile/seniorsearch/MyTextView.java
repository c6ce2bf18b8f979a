/*
 * A text view that works as a check box. It starts checked with the checked icon, and each click
 * flips the state and swaps both its left icon and its text color. getChoosed reports the current
 * state.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

@SuppressLint("AppCompatCustomView")
public class MyTextView extends TextView implements View.OnClickListener {
	
	private boolean choosed;
	
	
	public MyTextView(Context context) {
		super(context);
		init();
	}

	public MyTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyTextView(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init(){
		setOnClickListener(this);
		// The text color is not set here, so it stays as styled until the first click.
		choosed = true;
		inintCheckBtn(R.mipmap.search_checkbtn);
	}
	
	private void inintCheckBtn(int path){

		Drawable drawable = getResources().getDrawable(path);
		int width = getResources().getDimensionPixelSize(R.dimen.general_margin14);
		drawable.setBounds(0, 0, width, width);
		  
		// The icon is a square sized by general_margin14 and set as the only compound drawable,
		// which clears any right, top or bottom drawable.
		this.setCompoundDrawables(drawable, null, null, null);
		
	}

	@Override
    public void onClick(View v) {
		choosed = !choosed;
		if(choosed){
			inintCheckBtn(R.mipmap.search_checkbtn);
			setTextColor(getResources().getColor(R.color.accurate_green));
		}else{
			inintCheckBtn(R.mipmap.search_uncheckbtn);
			setTextColor(getResources().getColor(R.color.gray_99));
		}
    }
	public boolean getChoosed(){
		return choosed;
	}
	
	
}
