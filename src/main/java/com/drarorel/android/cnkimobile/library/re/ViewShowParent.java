/*
 * Base class that keeps its parent only through a weak reference, set once in the constructor. A
 * null parent throws NullPointerException at construction; after dettach, or once the parent is
 * collected, getParentView returns null.
 */
package com.drarorel.android.cnkimobile.library.re;

import java.lang.ref.WeakReference;

public abstract class ViewShowParent<T> {
	
	protected WeakReference<T> mParentView;
	
	protected ViewShowParent(T parentView) {
		attach(parentView);
	}
	
	private void attach(T parentView){
		if(null == parentView){
			throw new NullPointerException("attach pameter is Null");
		}
		mParentView = new WeakReference<T>(parentView);
	}
	
	
	public void dettach(){
		if(mParentView != null){
			mParentView.clear();
			mParentView = null;
		}
	}
	
	public T getParentView(){
		
		return mParentView != null? mParentView.get() : null;
	}

}
