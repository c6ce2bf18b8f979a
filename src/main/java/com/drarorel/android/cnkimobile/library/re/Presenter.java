/*
 * Base presenter that holds its view only through a weak reference, so the view can still be
 * garbage collected while attached; subclasses supply the fetch methods.
 */
package com.drarorel.android.cnkimobile.library.re;

import com.drarorel.android.cnkimobile.library.interfaces.IPresent;

import java.lang.ref.WeakReference;

public abstract class Presenter<V> implements IPresent<V>{
	
	protected WeakReference<V> mRef;

	@Override
	public void attach(V v) {
		mRef = new WeakReference<V>(v);
	}

	@Override
	public void dettach() {
		if(mRef != null){
			mRef.clear();
			mRef = null;
		}
	}
	
	public V get(){
		// Returns null before attach, after dettach, or once the view has been collected.
		return mRef != null ? mRef.get() : null;
	}
	
	public void clear(){
		
	}
	
	public abstract void fetch();
	public abstract void fetch(int fetchCount);

}
