/*
 * A ListView that watches vertical finger movement before normal scrolling and reports it to an
 * OnTopListener. It also reads the top padding of a separately supplied top view. ACTION_DOWN
 * starts each gesture: it resets the flags and records whether the list is at its top. ACTION_MOVE
 * compares successive Y positions and calls toTop(true) for upward motion or toTop(false) for
 * downward motion from the top.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.drarorel.android.cnkimoble.util.LogSuperUtil;

public class PushUpListView extends ListView {
    private OnTopListener mOnTopListener;
    private View mTopView;
    private int mLastY;
    private boolean mIsTop = false;
    private boolean mIsToTopDone = false;

    public PushUpListView(Context context) {
        super(context);
    }

    public PushUpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PushUpListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                mIsToTopDone = false;
                mLastY = (int) ev.getY();
                View firstItemView = getChildAt(0);
                // True when the top edge of the first visible child is flush with the list's top.
                if(firstItemView != null && firstItemView.getTop() == 0){
                    mIsTop = true;
                }else{
                    mIsTop = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getY();
                // The change since the previous event. For example, a press at y=500 and then a
                // move to 480 gives dy=-20, a finger moving up.
                int dy = moveY - mLastY;
                // Fires at most once per gesture. It also clears mIsTop, so the block below cannot
                // call the listener again for the same move.
                if(mTopView != null && mTopView.getPaddingTop()>=0 &&!mIsToTopDone && dy < 0){
                    mIsToTopDone = true;
                    mIsTop = false;
                    LogSuperUtil.i("myscroll","特殊情况下的上滑，执行隐藏动画");
                    if(mOnTopListener != null){
                        mOnTopListener.toTop(true);
                    }
                }
                // Also fires at most once per gesture, since either branch clears mIsTop. A dy of
                // zero leaves mIsTop set for the next move.
                if(mIsTop && mOnTopListener != null && mTopView != null){
                    if(dy < 0 && mTopView.getPaddingTop()>=0){
                        mIsTop = false;
                        mOnTopListener.toTop(true);
                    }else if(dy > 0){
                        mIsTop = false;
                        mOnTopListener.toTop(false);
                    }
                }
                mLastY = moveY;
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // Every event is still passed to the ListView, so normal scrolling and item touches
        // continue.
        return super.dispatchTouchEvent(ev);
    }

    public interface OnTopListener{
        void toTop(boolean show);
    }
    public void setOnTopListener(OnTopListener onTopListener){
        this.mOnTopListener = onTopListener;
    }
    public void setTopView(View topView){
        this.mTopView = topView;
    }
}
