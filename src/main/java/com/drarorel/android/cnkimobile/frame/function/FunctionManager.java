/*
 * Keeps a registry from unique names to Function objects, filled per host class by reflectively
 * loading a companion class. register caches that companion per class name and merges its function
 * map. unregister drops every name that starts with the class name and a dot, together with the
 * cached companion. All map access is synchronized on the single instance.
 */
package com.drarorel.android.cnkimobile.frame.function;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FunctionManager {

	private final Map<String, IFunction> mIFunctionMap;
	private final Map<String, Function> mFunctionMap;

	private FunctionManager()
	{
		mIFunctionMap = new HashMap<String, IFunction>();
		mFunctionMap = new HashMap<String, Function>();
	}

	public synchronized void register(Object host)
	{
		String targetClassName = host.getClass().getName();
		try {
			IFunction iFunction = mIFunctionMap.get(targetClassName);
			if (iFunction == null)
			{
				// For a host of class com.x.Foo this loads com.x.FooFuncManager, which needs a
				// no-argument constructor; any failure is rethrown as RuntimeException.
				Class<?> classInjector = Class.forName(targetClassName + "FuncManager" );
				iFunction = (IFunction) classInjector.newInstance();
				iFunction.init();
				mIFunctionMap.put(targetClassName, iFunction);
			}

			// Names already present, including ones from other hosts, are overwritten by the
			// companion's entries.
			mFunctionMap.putAll(iFunction.getFunctionMap());

		} catch (Exception e) {
			throw new RuntimeException("Unable to inject for " + targetClassName, e);
		}
	}

	public synchronized Function getFunction(String method){
		return mFunctionMap.get(method);
	}

	public synchronized void unregister(Object host){
		String targetClassName = host.getClass().getName();
		Iterator<Map.Entry<String, Function>> iter = mFunctionMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Function> entry = iter.next();
			String className = entry.getKey();
			if (className.startsWith(targetClassName + ".")) {
				iter.remove();
			}
		}

		mIFunctionMap.remove(targetClassName);
	}

	public final static String generateUniqueName(Object obj,String method,String describe)
	{
		if(obj == null)
		{
			throw new NullPointerException("input object is null");
		}
		// For example, a com.x.Foo object with "load" and "init" gives "com.x.Foo.load.init",
		// which unregister's prefix test matches.
		return obj.getClass().getName()+"."+method +"." + describe;
	}

	private final static class Inner
	{
		public final static FunctionManager fm = new FunctionManager();
	}

	public static final FunctionManager getInstance()
	{
		return Inner.fm;
	}
}
