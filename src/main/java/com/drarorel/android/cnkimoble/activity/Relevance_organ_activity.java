/*
 * Hosts the organisation-relevance screen, which has three fragments (main, sub and location)
 * stacked in activity_organ_fragment and switched by hiding and showing. init builds the view
 * operator and the operation wrapper. initFragment adds all three fragments hidden in one
 * transaction, and then the main fragment is shown with mCurrentFragmentId set to MAIN. Other code
 * navigates through the public getters, FragmentTransaction(f) and setCurrentFragmentId. Back
 * presses and destruction are handed to mViewOper.
 */
package com.drarorel.android.cnkimoble.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.OrganRelavanceFragmentLocation;
import com.drarorel.android.cnkimobile.person.Relevance_Organ_oper;
import com.drarorel.android.cnkimobile.person.Relevance_Organ_oper_Imp;
import com.drarorel.android.cnkimobile.person.Relevance_Organ_view_oper;
import com.drarorel.android.cnkimoble.fragment.OrganRelevanceFragmentMain;
import com.drarorel.android.cnkimoble.fragment.OrganRelevanceFragmentSub;

/**
 * 该类主要用户进行机构关联界面的加载activity的类
 */

public class Relevance_organ_activity extends BaseActivity {
	
	//各个页面的合适标识
	public static final int MAIN = 0; //首页页面
	public static final int SUB = 1; //子页页面
	/**
	 * These ids are the values stored in mCurrentFragmentId.
	 */
	public static final int LOCATION = 2;
	
	private OrganRelevanceFragmentMain mOrfm;
	private OrganRelevanceFragmentSub mOrfs;
	private OrganRelavanceFragmentLocation mOrfl;

	private Relevance_Organ_view_oper mViewOper;
	
	private FragmentManager mFm;
	
	//操作接口部分
	private Relevance_Organ_oper mOper;
	private Relevance_Organ_oper_Imp mOperImp;
	
	/**
	 * Filled once in onCreate, before init runs, and exposed through getMetrics.
	 */
	private DisplayMetrics mdm = new DisplayMetrics();
	
	/**
	 * Stays -1 until init has shown the main fragment.
	 */
	private int mCurrentFragmentId = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organ_relevance);
		
		getWindowManager().getDefaultDisplay().getMetrics(mdm);
		init();
	}
	
	/**
	 * 完成初始化操作,Activity完成Fragment加载，执行预定的初始化操作。
	 * init中进行界面的操作
	 */
	@SuppressLint("CommitTransaction")
	private void init()
	{
		// Must be created before initFragment, because each fragment receives it through setOper.
		mViewOper = new Relevance_Organ_view_oper(this);
		mViewOper.init();
		
		//实例化oper,以后和具体的oper打交道只需要使用抽象接口就好
		mOperImp = new Relevance_Organ_oper_Imp();
		// The implementation is wrapped here, and setOrganOper can replace the wrapper later.
		mOper = new Relevance_Organ_oper(mOperImp);
		
		initFragment();
		
		if(mOrfm == null)
		{
			mOrfm = new OrganRelevanceFragmentMain();
			mOrfm.setOper(mViewOper);
		}

		FragmentTransaction(mOrfm);
		mCurrentFragmentId = MAIN;
	}
	
	private void initFragment()
	{
		mFm = getFragmentManager();
		FragmentTransaction ft = mFm.beginTransaction();
		
		// All three fragments are added and hidden in a single commit, so later switching only
		// toggles visibility and reuses the same instances.
		mOrfm = new OrganRelevanceFragmentMain();
		mOrfm.setOper(mViewOper);
		ft.add(R.id.activity_organ_fragment, mOrfm);
		ft.hide(mOrfm);	

		mOrfs = new OrganRelevanceFragmentSub();
		mOrfs.setOper(mViewOper);
		ft.add(R.id.activity_organ_fragment, mOrfs);
		ft.hide(mOrfs);
		
		mOrfl = new OrganRelavanceFragmentLocation();
		mOrfl.setOper(mViewOper);
		ft.add(R.id.activity_organ_fragment, mOrfl);
		ft.hide(mOrfl);
		
		
		ft.commit();
	}
	
	/**
	 * 将实现方法的对象传送进去
	 */
	public void setOrganOper(Relevance_Organ_oper roo)
	{
		mOper = roo;
	}
	
	public Relevance_Organ_oper getOrganOper()
	{
		return mOper;
	}

	public OrganRelevanceFragmentMain getFragmentMain()
	{
		return mOrfm;
	}
	
	public OrganRelevanceFragmentSub getFragmentSub()
	{
		return mOrfs;
	}
	
	public OrganRelavanceFragmentLocation getFragmentLocation()
	{
		return mOrfl;
	}
	
	public int getCurrentFragmentId()
	{
		return mCurrentFragmentId;
	}
	
	public void setCurrentFragmentId(int fId)
	{
		mCurrentFragmentId = fId;
	}
	
	public void FragmentTransaction(Fragment f)
	{
		// Hiding and showing are two separate commits applied in order. A null f therefore leaves
		// every fragment hidden.
		FragmentHide();// 隐藏所有的Fragment
		if (f != null)
			mFm.beginTransaction().show(f).commit(); // 设置点击的Fragment显示
	}
	
	private void FragmentHide()
	{
		FragmentTransaction ft = mFm.beginTransaction();
		if(mOrfm != null)
			ft.hide(mOrfm);

		if(mOrfs != null)
			ft.hide(mOrfs);
		
		if(mOrfl != null)
			ft.hide(mOrfl);
		ft.commit();
	}
	
	public DisplayMetrics getMetrics()
	{
		return mdm;
	}
	
	@Override
	public void onBackPressed() 
	{
		// super is not called, so the default finish on back press does not happen here; mViewOper
		// decides what back does.
		mViewOper.onBackPressed();
	}
	
	@Override
	protected void onDestroy() 
	{
		// The view operator is shut down before super.onDestroy runs.
		mViewOper.OnDestroy();
		mViewOper.close();
		
		super.onDestroy();
	}
}
