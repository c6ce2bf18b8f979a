/*
 * Limits an action by time: after startRunAbleCmpLast records the current time, isRunAbleCmpLast
 * returns false for the next 500 ms and true after that, and always true if no time was recorded.
 */
package com.drarorel.android.cnkimoble.util;

/**
 * 与上一次启动间隔小于0.5s时不允许再次运行
 */

public class IntervalLimit {
	
	/** boolean ... isStartRunAbleCmpLast : 是否已记录过启动Runable的时间  */
	private boolean isStartRunAbleCmpLast = false;

	/** long ... mLastTimeMillis : 上一次启动Runable时时间 */
	private long mLastTimeMillis = 0;
	
	
	public void startRunAbleCmpLast() {
		isStartRunAbleCmpLast = true;
		mLastTimeMillis = System.currentTimeMillis();
	}
	
	public boolean isRunAbleCmpLast() {
		if(isStartRunAbleCmpLast){
			
			long time = System.currentTimeMillis();
			
			if((time - mLastTimeMillis < 500)){
				return false;
			}
		}
		return true;
	}

}
