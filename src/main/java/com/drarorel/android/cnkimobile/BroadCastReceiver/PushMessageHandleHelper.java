/*
 * Routes a push payload, a JSON string of extras, to the screen it names. handlePushInfo checks
 * whether the app is already in the task stack. If it is, the string goes to parsePushInfo; if
 * not, the splash screen is relaunched carrying the raw string. parsePushInfo reads the "type" key
 * and does one of four things: posts sticky events plus a broadcast, opens a journal list, opens a
 * web page, or hands off to checkType, which picks a detail activity from the record's data type.
 * Each activity is started with FLAG_ACTIVITY_NEW_TASK because the context passed in need not be
 * an activity.
 */
package com.drarorel.android.cnkimobile.BroadCastReceiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.event.HomeTitleClickEvent;
import com.drarorel.android.cnkimobile.event.MainTabSelectEvent;
import com.drarorel.android.cnkimoble.activity.Almanacs_DetailActivity;
import com.drarorel.android.cnkimoble.activity.BoShuo_DetailActivity;
import com.drarorel.android.cnkimoble.activity.Conference_DetailActivity;
import com.drarorel.android.cnkimoble.activity.ForeignLiterature_DetailActivity;
import com.drarorel.android.cnkimoble.activity.HomeWebViewActivity;
import com.drarorel.android.cnkimoble.activity.JournalListActivity;
import com.drarorel.android.cnkimoble.activity.Journal_DetailActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.NewsPaper_DetailActivity;
import com.drarorel.android.cnkimoble.activity.OtherSame_DetailActivity;
import com.drarorel.android.cnkimoble.activity.SplashActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* 类描述：推送的消息解析类
* 
*/ 
public class PushMessageHandleHelper {
	
	/** 
	* 方法描述：栈内推送消息处理
	* 
	* @param extras 额外的字段
	* @param context 上下文对象管理器
	*/ 
	public void handlePushInfo(String extras,Context context){
		LogSuperUtil.i("commonpush", "extras=" + extras);
		//应用已存在
		if (CommonUtils.isInStack(context)) {
			// The empty check applies only to the running-app branch: a null or empty string stops
			// here with no navigation, while the splash branch below forwards it unchanged.
			if(TextUtils.isEmpty(extras)){
				return;
			}
			LogSuperUtil.i("commonpush", "应用已启动");
			parsePushInfo(context, extras,true);
		} else { // 应用不存在
			// 重新启动splash界面
			LogSuperUtil.i("commonpush", "启动Splash界面");
			// Cold start: nothing is parsed here; the raw extras and the is_from_jpush flag travel
			// in the bundle, so the splash side decides how to process them.
			Intent intent = new Intent(context, SplashActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("extras", extras);
			mBundle.putBoolean("is_from_jpush", true);
			intent.putExtras(mBundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	
	/** 
	* 方法描述：解析推送过来的数据，并进行相关的跳转
	* 
	* @param context 上下文对象管理器
	* @param extras 额外的字段
	* @param isAppRunning 应用是否是已存在
	*/
	public void parsePushInfo(Context context, String extras
			,boolean isAppRunning) {
		try {
			// Malformed JSON throws JSONException, which is only logged in the catch below. A
			// required key missing for the chosen type also throws from getString and aborts
			// before any activity starts; for example, type "3" without "issue" opens nothing.
			JSONObject object = new JSONObject(extras);
			// 进行跳转操作
			if (object.has("type")) {
				// Type values other than "1", "2", "3" and "5" match no branch and end the method
				// silently, as does a payload with no "type" key.
				String type = object.getString("type");
				// 跳转到我的图书馆
				if (type.equals("1")) {
					if (isAppRunning) {
						String code = object.getString("code");
						LogSuperUtil.i("commonpush", "事件驱动切换到我的图书馆");
						// Sticky posts stay on the bus, so subscribers that register after
						// MainActivity starts still receive the tab and the code.
						EventBus.getDefault().postSticky(new MainTabSelectEvent(MainActivity.VIEW_MY_LIBRARY_INDEX));
						EventBus.getDefault().postSticky(new HomeTitleClickEvent(code));
						// 设置发送广播
						Intent i = new Intent();
						// The ordered broadcast carries the same code as the sticky
						// HomeTitleClickEvent, and no receiver permission is required.
						i.putExtra("code", code);
						i.setAction("com.drarorel.android.cnkimoble.fragment.title");
						context.sendOrderedBroadcast(i, null);
						// 发送广播后启动主界面
						Intent intent = new Intent(context, MainActivity.class);
						// MainActivity is started only after the events and broadcast are out, so
						// its subscribers find the sticky events already on the bus.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} else {
						// With isAppRunning false, only the two sticky events are posted; no
						// broadcast is sent and no activity is started here.
						String code = object.getString("code");
						EventBus.getDefault().postSticky(new MainTabSelectEvent(MainActivity.VIEW_MY_LIBRARY_INDEX));
						EventBus.getDefault().postSticky(new HomeTitleClickEvent(code));
					}
				} else if (type.equals("2")) {
					// "odatatype" selects the detail screen in checkType, and "fileid" is passed
					// on as its id.
					String odatatype = object.getString("odatatype");
					String id = object.getString("fileid");
					checkType(context, id, odatatype);
				}else if("3".equals(type)){
					String dbCode = object.getString("dbcode");
					String year = object.getString("year");
					String _type = object.getString("_type");
					String issue = object.getString("issue");
					String titlepy = object.getString("titlepy");
					Intent intent = new Intent(context, JournalListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("dbcode", dbCode);
					intent.putExtra("year", year);
					// The payload's "_type" is forwarded under the extra key "type".
					intent.putExtra("type", _type);
					intent.putExtra("issue", issue);
					intent.putExtra("titlepy", titlepy);
					// titlepy is sent twice, under both "titlepy" and "id".
					intent.putExtra("id", titlepy);
					context.startActivity(intent);
				}else if("5".equals(type)){
					String url = object.getString("url");
					LogSuperUtil.i("commonpush", "url="+url);
					// A present but empty url opens nothing, whereas a missing "url" key throws
					// and is caught below.
					if(!TextUtils.isEmpty(url)){
						// 设置H5
						Intent intent = new Intent(context,HomeWebViewActivity.class);
						intent.putExtra("url", url);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
			}
		} catch (JSONException e) {
			// Only JSONException is caught; any other runtime exception from the calls above
			// propagates to the caller.
			LogSuperUtil.i("commonpush", "e="+e);
		} 
	}

	/** 
	* 方法描述：根据type类型进行跳转
	* 
	* @param context 上下文对象管理器
	* @param id 对应的id
	* @param type 对应的推送消息类型
	*/
	private void checkType(Context context, String id, String type) {
		// Matching ignores case, but the type string is forwarded exactly as received, so "cjfd"
		// opens Journal_DetailActivity with type "cjfd" in the bundle.
		if (type.equalsIgnoreCase("CDFD")) {
			Intent intent = new Intent(context, BoShuo_DetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("id", id);
			mBundle.putString("type", type);
			intent.putExtras(mBundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (type.equalsIgnoreCase("CMFD")) {
			// CMFD opens the same screen as CDFD; calling setFlags before putExtras does not
			// change the resulting intent.
			Intent intent = new Intent(context, BoShuo_DetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("id", id);
			mBundle.putString("type", type);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(mBundle);
			context.startActivity(intent);
		} else if (type.equalsIgnoreCase("CPFD")) {
			Intent intent = new Intent(context, Conference_DetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("id", id);
			mBundle.putString("type", type);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(mBundle);
			context.startActivity(intent);
		} else if (type.equalsIgnoreCase("CCND")) {
			Intent intent = new Intent(context, NewsPaper_DetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("id", id);
			mBundle.putString("type", type);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(mBundle);
			context.startActivity(intent);
		} else if (type.equalsIgnoreCase("CYFD")) {
			Intent intent = new Intent(context, Almanacs_DetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("id", id);
			mBundle.putString("type", type);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(mBundle);
			context.startActivity(intent);
		} else if (type.equalsIgnoreCase("XSKB_WWWX")) {
			Intent intent = new Intent(context,
					ForeignLiterature_DetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("id", id);
			mBundle.putString("type", type);
			intent.putExtras(mBundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (type.equalsIgnoreCase("CJFD") || type.equalsIgnoreCase("CAPJ")) {
			Intent intent = new Intent(context, Journal_DetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("id", id);
			mBundle.putString("type", type);
			intent.putExtras(mBundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			// Any unmatched code, including an empty string, falls back to
			// OtherSame_DetailActivity with the same id and type extras.
			Intent intent = new Intent(context, OtherSame_DetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("id", id);
			mBundle.putString("type", type);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(mBundle);
			context.startActivity(intent);
		}
	}
	
}
