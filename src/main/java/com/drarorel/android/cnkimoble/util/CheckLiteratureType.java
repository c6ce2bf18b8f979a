/*
 * Routes a literature record to the detail screen that matches its database type code. It first
 * checks network connectivity and only shows a short toast when offline. Both entry points compare
 * the type with exact, case-sensitive equals and send any unmatched code to
 * OtherSame_DetailActivity. The record id and type travel in the intent extras. The three-argument
 * form starts the screen directly, while the five-argument form also passes a list position and
 * asks the calling Activity for a result. When online, a null type throws at the first comparison.
 */
package com.drarorel.android.cnkimoble.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.Almanacs_DetailActivity;
import com.drarorel.android.cnkimoble.activity.BiaoZhun_DetailActivity;
import com.drarorel.android.cnkimoble.activity.BoShuo_DetailActivity;
import com.drarorel.android.cnkimoble.activity.ChengGuo_DetailActivity;
import com.drarorel.android.cnkimoble.activity.Conference_DetailActivity;
import com.drarorel.android.cnkimoble.activity.ForeignDetailActivity;
import com.drarorel.android.cnkimoble.activity.Journal_DetailActivity;
import com.drarorel.android.cnkimoble.activity.NewsPaper_DetailActivity;
import com.drarorel.android.cnkimoble.activity.OtherSame_DetailActivity;
import com.drarorel.android.cnkimoble.activity.Patent_DetailActivity;
import com.drarorel.android.cnkimoble.activity.ReferenceBook_DetailActivity;

public class CheckLiteratureType {
	/**
	 * 判断启动哪一个资源
	 * @param context
	 * @param id
	 * @param type
	 */
	public static void checkType(Context context,String id,String type){
		if (!CommonUtils.isNetworkConnected(context)) {
			Toast.makeText(context, R.string.withoutavailablenet,Toast.LENGTH_SHORT).show();
		}else {
			LogSuperUtil.i(Constant.LogTag.leader_manager, "type="+type);
			Intent intent;
			// CDFD and CMFD open the same thesis screen and differ only in the type extra sent
			// with them.
			if (type.equals("CDFD")) {
				intent = new Intent(context,BoShuo_DetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("id", id);
				mBundle.putString("type", type);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}else if (type.equals("CMFD")) {
				intent = new Intent(context,BoShuo_DetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("id", id);
				mBundle.putString("type", type);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}else if (type.equals("CPFD")) {
				intent = new Intent(context,Conference_DetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("id", id);
				mBundle.putString("type", type);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}else if (type.equals("CCND")) {
				intent = new Intent(context,NewsPaper_DetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("id", id);
				mBundle.putString("type", type);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}else if (type.equals("CYFD")) {
				intent = new Intent(context,Almanacs_DetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("id", id);
				mBundle.putString("type", type);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}else if (type.equals("XSKB_WWWX")) {
				intent = new Intent(context,ForeignDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("id", id);
				mBundle.putString("type", type);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}else if (type.equals("CJFD")||type.equals("CAPJ")) {
				intent = new Intent(context,Journal_DetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("id", id);
				mBundle.putString("type", type);
				intent.putExtras(mBundle);
				// Only the journal branch adds FLAG_ACTIVITY_NEW_TASK, which Android requires when
				// startActivity is called from a Context that is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}else if (type.equals("SCSD")) {
				intent = new Intent(context,BiaoZhun_DetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("id", id);
				mBundle.putString("type", type);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}else if (type.equals("Achievement")) {
				intent = new Intent(context,ChengGuo_DetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("id", id);
				mBundle.putString("type", type);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}else{
				// CRFD and SCPD are not listed in this form, so reference books and patents reach
				// the fallback screen here, unlike in the five-argument form.
				intent = new Intent(context,OtherSame_DetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("id", id);
				mBundle.putString("type", type);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}
		}
	}
	
	
	/**
	 * 判断启动哪一个资源
	 * @param context
	 * @param id
	 * @param type
	 * @param position
	 * @param pt_name
	 */
	public static void checkType(Context context,String id,String type,int position,String pt_name){
		// The intent stays null unless a branch assigns it. Only the BASICEDU and CHKD branches
		// can leave it null, when pt_name matches none of their sub-codes, and then nothing is
		// started.
		Intent intent = null;
		if (!CommonUtils.isNetworkConnected(context)) {
			Toast.makeText(context, R.string.withoutavailablenet,Toast.LENGTH_SHORT).show();
		}else {
			if (type.equals("CDFD")) {
				intent = new Intent(context,BoShuo_DetailActivity.class);
			}
			else if (type.equals("CMFD")) {
				intent = new Intent(context,BoShuo_DetailActivity.class);
			}
			else if (type.equals("CPFD")) {
				intent = new Intent(context,Conference_DetailActivity.class);
			}
			else if (type.equals("CCND")) {
				intent = new Intent(context,NewsPaper_DetailActivity.class);
			}
			else if (type.equals("CYFD")) {
				intent = new Intent(context,Almanacs_DetailActivity.class);
			}
			else if (type.equals("XSKB_WWWX")) {
				intent = new Intent(context,ForeignDetailActivity.class);
			}
			else if (type.equals("CJFD")||type.equals("CAPJ")) {
				intent = new Intent(context,Journal_DetailActivity.class);
			}
			else if (type.equals("BASICEDU")) {
				// BASICEDU picks the screen from pt_name ignoring case, so "CFJD" and "cfjd" both
				// open the journal screen. A null pt_name throws here.
				if (pt_name.equalsIgnoreCase("cfjd")) {
					intent = new Intent(context,Journal_DetailActivity.class);
				} else if(pt_name.equalsIgnoreCase("cfnd")){
					intent = new Intent(context,NewsPaper_DetailActivity.class);
				} else if(pt_name.equalsIgnoreCase("cfmd")){
					intent = new Intent(context,BoShuo_DetailActivity.class);
				} else if(pt_name.equalsIgnoreCase("cfpd")){
					intent = new Intent(context,Conference_DetailActivity.class);
				}
			}
			else if (type.equals("CHKD")) {
				// CHKD maps its sub-codes the same way. For example, type "CHKD" with pt_name
				// "chkn" matches CHKN and opens the newspaper screen.
				if (pt_name.equalsIgnoreCase("CHKJ")) {//期刊
					intent = new Intent(context,Journal_DetailActivity.class);
				} else if(pt_name.equalsIgnoreCase("CHKN")){//报纸
					intent = new Intent(context,NewsPaper_DetailActivity.class);
				} else if(pt_name.equalsIgnoreCase("CDMH")){//博硕士
					intent = new Intent(context,BoShuo_DetailActivity.class);
				} else if(pt_name.equalsIgnoreCase("CHKP")){//会议
					intent = new Intent(context,Conference_DetailActivity.class);
				}
			}
			else if (type.equals("SCSD")) {
				intent = new Intent(context,BiaoZhun_DetailActivity.class);
			}
			else if (type.equals("Achievement")) {
				intent = new Intent(context,ChengGuo_DetailActivity.class);
			}
			else if (type.equals("CRFD")) {
				intent = new Intent(context,ReferenceBook_DetailActivity.class);
			}
			else if (type.equals("SCPD")) {
				intent = new Intent(context,Patent_DetailActivity.class);
			}
			else{
				intent = new Intent(context,OtherSame_DetailActivity.class);
			}
			// The bundle is built even when no intent was chosen. Besides id and type, it carries
			// the caller's list position through to the opened screen.
			Bundle mBundle = new Bundle();
			mBundle.putString("id", id);
			mBundle.putString("type", type);
			mBundle.putInt("position", position);
			// startActivityForResult uses request code 0 and needs the context to be an Activity.
			// Any other Context throws ClassCastException at the cast.
			if (intent!=null) {
				intent.putExtras(mBundle);
				((Activity)context).startActivityForResult(intent, 0);
			}
		}
	}
	
	
	
}
