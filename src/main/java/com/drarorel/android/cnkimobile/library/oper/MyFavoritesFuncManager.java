/*
 * Builds a table from string keys to Function callbacks, and each callback calls one method on the
 * MyFavorites object it is given. The map starts empty and is filled only by init, so init must
 * run before any lookup through getFunctionMap. Callbacks that need an argument take it from
 * params[0] and cast it to the type the target method expects. Calling init again replaces the
 * entries under the same keys.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.os.Message;

import com.drarorel.android.cajreader.CAJObject;
import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

import java.util.HashMap;
import java.util.Map;

public class MyFavoritesFuncManager implements IFunction {

	/**
	 * getFunctionMap returns this map itself, so every caller shares it and can change it.
	 */
	private final Map<String, Function> mFunctionMap = new HashMap<String, Function>();
	
	public MyFavoritesFuncManager() {
	}
	
	@Override
	public void init() {
		// Each key is the package, class and method name followed by the method name repeated, and
		// callers must look up exactly this string.
		mFunctionMap.put("com.drarorel.android.cnkimobile.library.oper.MyFavorites.getMissingBookInfo.getMissingBookInfo", new Function() {
			@Override
			public void function(Object obj, Object[] params) {
				// A null target or one that isn't a MyFavorites is skipped without any error.
				if (obj instanceof MyFavorites) {
					MyFavorites inObj = (MyFavorites) obj;
					inObj.getMissingBookInfo();
				}				
			}
		});
		mFunctionMap.put("com.drarorel.android.cnkimobile.library.oper.MyFavorites.initMap.initMap", new Function() {
			@Override
			public void function(Object obj, Object[] params) {
				if (obj instanceof MyFavorites) {
					MyFavorites inObj = (MyFavorites) obj;
					// params must be non-null with a CnkiTreeMap in its first slot, or this call
					// throws.
					inObj.initMap((CnkiTreeMap<String, Object>)params[0]);
				}
			}
		});
		mFunctionMap.put("com.drarorel.android.cnkimobile.library.oper.MyFavorites.parserMissingBookInfo.parserMissingBookInfo", new Function() {
			@Override
			public void function(Object obj, Object[] params) {
				if (obj instanceof MyFavorites) {
					MyFavorites inObj = (MyFavorites) obj;
					// The first parameter must be the Message to parse.
					inObj.parserMissingBookInfo((Message)params[0]);
				}
			}
		});
		mFunctionMap.put("com.drarorel.android.cnkimobile.library.oper.MyFavorites.computeBooksCountImp.computeBooksCountImp", new Function() {
			@Override
			public void function(Object obj, Object[] params) {
				if (obj instanceof MyFavorites) {
					MyFavorites inObj = (MyFavorites) obj;
					inObj.computeBooksCountImp();
				}
			}
		});
		mFunctionMap.put("com.drarorel.android.cnkimobile.library.oper.MyFavorites.getAllClassify.getAllClassify", new Function() {
			@Override
			public void function(Object obj, Object[] params) {
				if (obj instanceof MyFavorites) {
					MyFavorites inObj = (MyFavorites) obj;
					inObj.getAllClassify();
				}
			}
		});
		mFunctionMap.put("com.drarorel.android.cnkimobile.library.oper.MyFavorites.getDownloadBook.getDownloadBook", new Function() {
			@Override
			public void function(Object obj, Object[] params) {
				if (obj instanceof MyFavorites) {
					MyFavorites inObj = (MyFavorites) obj;
					inObj.getDownloadBook();
				}
			}
		});
		mFunctionMap.put("com.drarorel.android.cnkimobile.library.oper.MyFavorites.getDownloadingBook.getDownloadingBook", new Function() {
			@Override
			public void function(Object obj, Object[] params) {
				if (obj instanceof MyFavorites) {
					MyFavorites inObj = (MyFavorites) obj;
					inObj.getDownloadingBook();
				}
			}
		});
		mFunctionMap.put("com.drarorel.android.cnkimobile.library.oper.MyFavorites.getScanDoc.getScanDoc", new Function() {
			@Override
			public void function(Object obj, Object[] params) {
				if (obj instanceof MyFavorites) {
					MyFavorites inObj = (MyFavorites) obj;
					inObj.getScanDoc();
				}
			}
		});
		mFunctionMap.put("com.drarorel.android.cnkimobile.library.oper.MyFavorites.closeHandle.closeHandle", new Function() {
			@Override
			public void function(Object obj, Object[] params) {
				if (obj instanceof MyFavorites) {
					MyFavorites inObj = (MyFavorites) obj;
					// The first parameter must be the CAJObject to close.
					inObj.closeHandle((CAJObject)params[0]);
				}
			}
		});
	}

	@Override
	public Map<String, Function> getFunctionMap() {
		return mFunctionMap;
	}

}
