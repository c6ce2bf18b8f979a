/*
 * Sorted map wrapper whose public operations all run while holding one ReentrantLock, so calls
 * from several threads take turns. An exception inside an operation is printed and swallowed; get
 * then returns null and the contains checks return false. lookup lets a caller walk the entries in
 * key order under the same lock, stop early, and remove entries through the iterator it is given.
 */
package com.drarorel.android.cnkimobile.library.re.utils;

import com.drarorel.android.cnkimobile.library.interfaces.ICnkiMap;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

public class CnkiTreeMap<K,V> implements ICnkiMap<K,V>{
	
	private String TAG = getClass().getSimpleName();
	
	/**
	 * Keys use natural ordering, so they must be Comparable; a null key or a key that is not
	 * Comparable makes put throw, and put only prints the error.
	 */
	private TreeMap<K, V> mMap;
	private ReentrantLock mLock;
	
	public CnkiTreeMap(){
		mMap = new TreeMap<K,V>();
		mLock = new ReentrantLock();
	}

	@Override
	public void put(K k, V v) {
		mLock.lock();
		try{
			init();
			mMap.put(k, v);
		}catch(Exception e){
			e.printStackTrace();
			return;
		}finally{
			mLock.unlock();
		}
	}

	/**
	 * Creates the backing map if it is null before a write.
	 */
	private void init() {
		if(mMap == null) mMap = new TreeMap<K,V>();
	}

	@Override
	public void remove(K k) {
		mLock.lock();
		try{
			init();
			mMap.remove(k);
		}catch(Exception e){
			e.printStackTrace();
			return;
		}finally{
			mLock.unlock();
		}
	}

	@Override
	public V get(K k) {
		mLock.lock();
		try{
			if(mMap == null) return null;
			
			return mMap.get(k);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}finally{
			mLock.unlock();
		}
	}

	@Override
	public void clear() {
		mLock.lock();
		try{
			if(mMap != null){
				mMap.clear();
			}
		}catch(Exception e){
			e.printStackTrace();
			return;
		}finally{
			mLock.unlock();
		}
	}
	
	/**
	 * onCallBack sees each entry and returns true to stop the walk; set runs once after the walk,
	 * still under the lock, and get supplies lookup's return value after the lock is released.
	 */
	public interface CallBack<K,V>{
		boolean onCallBack(K key,V value,Iterator<Map.Entry<K, V>> iterator);
		<T> T get();
		void set();
	}
	
	// walks the entries under the lock until the callback returns true
	public <T> T lookup(CallBack callBack){
		mLock.lock();
		try{
			Iterator<Map.Entry<K, V>> iterator = mMap.entrySet().iterator();
			while(iterator.hasNext()){
				Map.Entry<K,V> next = iterator.next();
				boolean callBack2 = callBack.onCallBack(next.getKey(), next.getValue(),iterator);
				if(callBack2) break;
			}
			callBack.set();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			mLock.unlock();
		}
		// get runs even when the walk threw, so it must cope with set not having run.
		return (T) callBack.get();
	}

	@Override
	public boolean containsKey(K key) {
		mLock.lock();
		try{
			if(mMap == null) return false;
			return mMap.containsKey(key);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			mLock.unlock();
		}
		return false;
	}

	@Override
	public boolean containsValue(V value) {
		mLock.lock();
		try{
			if(mMap == null) return false;
			
			return mMap.containsValue(value);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			mLock.unlock();
		}
		return false;
	}

}
