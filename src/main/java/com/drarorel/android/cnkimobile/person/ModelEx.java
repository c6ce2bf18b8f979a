/*
 * Abstract IModel module base that makes subclasses supply init and destroy hooks.
 */
package com.drarorel.android.cnkimobile.person;

import com.drarorel.android.cnkimobile.library.interfaces.IModel;

public abstract  class ModelEx implements IModel {
	/**
	 * 模块初始化
	 */
	public abstract void init();
	/**
	 * 模块销毁
	 */
	public abstract void destroy();

}
