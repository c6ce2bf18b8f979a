/*
 * Builds the person home screen: two three-row menus, a portrait shortcut, an organization link
 * and a logout button whose visibility follows login state. init registers a logout receiver and a
 * login receiver on the application, and close must later unregister both. Most menu taps go
 * through RespondClick, which requires a live activity, a network connection and a logged-in
 * account. gotoView then opens PersonViewActivity with the chosen PERSONVIEW name as the "view"
 * extra. MyHandler hides the logout button on message 0, and a login callback with state 2 shows
 * it again.
 */
package com.drarorel.android.cnkimobile.person;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.BroadCastReceiver.LogoutBroadCastReceiver;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.detail.LoginReceiver;
import com.drarorel.android.cnkimobile.detail.OnLoginListener;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.AccountBalanceActivity;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.activity.LoginActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.PersonViewActivity;
import com.drarorel.android.cnkimoble.activity.Relevance_organ_activity;
import com.drarorel.android.cnkimoble.fragment.PersonFragment;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.ArrayList;
import java.util.List;

public class Person_home_view extends Person_View implements OnLoginListener{
	public final static String VIEW = "view";
	/**
	 * Label text and icon resource for each top-menu row. Row order must match the position cases
	 * in MyOnItemClickListener.
	 */
	private List<Pair<String, Integer>> mData = new ArrayList<Pair<String, Integer>>();
	/**
	 * Label and icon for each bottom-menu row. Rows are matched by item id in
	 * MyOnItemClickListenerBot.
	 */
	private List<Pair<String, Integer>> mDataBot = new ArrayList<Pair<String, Integer>>();


	private Button mLogOut;
	private ListView mListView;
	private PersonHomeAdapter mAdapter;
	private ListView mListViewBot;
	private PersonHomeAdapter mAdapterBot;
	private LogoutBroadCastReceiver lbcr;
	private MyHandler mHandler;
	private LoginReceiver mLoginReceiver;
	private ProgressDialog mProgress;
	   
	public static int REGISTER = 0;
	/**
	 * Sent by name: an enum constant's toString is its name, so renaming a constant changes the
	 * string PersonViewActivity receives under VIEW.
	 */
	public enum  PERSONVIEW{
		MEWMESSAGE,
		MYCOMMENT,
		MYSUPPORT,
		MYFOOTPRINT,
		SECURITYVIEW,
		SETTING,
		PERSONINFO,
	}
	public Person_home_view(BaseActivity activity, View rootView) {
		super(activity, rootView);

	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.person_portrait:
			if (RespondClick( )) {
				gotoView(PERSONVIEW.PERSONINFO);
			}				
			break;
		case R.id.person_org_relate:			
			Intent intent = new Intent(mActivity, Relevance_organ_activity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mActivity.startActivity(intent);
			break;
		// Blanks the dialog message, logs out, then refreshes through update. The button itself is
		// hidden by MyHandler when it gets message 0.
		case R.id.fragment_person_logout:
			mProgressDialog.setMessage("");
			PersonFragment.LogOut();
			update();
			break;
		}
	}
	
	
	@Override
	public void init() {
		super.init();
		mHandler = new MyHandler(this);
		// The 0 passed here matches the only message MyHandler acts on.
		lbcr = new LogoutBroadCastReceiver(mHandler , 0);
		IntentFilter lf = new IntentFilter();
		lf.addAction("logout");
		CnkiApplication.getInstance().registerReceiver(lbcr, lf);
		mLoginReceiver = new LoginReceiver();
		mLoginReceiver.setOnLoginListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.drarorel.android.cnkimoble.fragment.PersonFragment.LOGIN_ACTION");
		CnkiApplication.getInstance().registerReceiver(mLoginReceiver,
				filter);
		mProgress = new ProgressDialog(mActivity);
		mProgress.setCancelable(false);

			
		mRootView.findViewById(R.id.person_org_relate).setOnClickListener(this);
		mRootView.findViewById(R.id.person_portrait).setOnClickListener(this);
		mLogOut = (Button) mRootView.findViewById(R.id.fragment_person_logout);
		mLogOut.setOnClickListener(this);
		// Sets the starting visibility from the current login state. Later changes come from
		// MyHandler and onLoginListenr.
		if (MainActivity.getMyCnkiAccount().isLogin() == true) {
			mLogOut.setVisibility(View.VISIBLE);
		}else{			
			mLogOut.setVisibility(View.GONE);
		}	
		
		// Cleared first so that a second init call does not duplicate the rows.
		mData.clear();
		mDataBot.clear();		
		mData.add(new Pair<String, Integer>(CnkiApplication.getInstance().getResources().getString(R.string.mycomments), R.mipmap.discuss_blue));
		mData.add(new Pair<String, Integer>(CnkiApplication.getInstance().getResources().getString(R.string.mypraise), R.mipmap.praise_yellow));
		mData.add(new Pair<String, Integer>(CnkiApplication.getInstance().getResources().getString(R.string.myfootprint), R.mipmap.foot_gray));

		
		mDataBot.add(new Pair<String, Integer>(CnkiApplication.getInstance().getResources().getString(R.string.account_balance), R.mipmap.account));
		mDataBot.add(new Pair<String, Integer>(CnkiApplication.getInstance().getResources().getString(R.string.text_modify_pwd), R.mipmap.safe_green));
		mDataBot.add(new Pair<String, Integer>(CnkiApplication.getInstance().getResources().getString(R.string.text_setting), R.mipmap.person_setting));

		mListView = (ListView)mRootView.findViewById(R.id.fragment_person_listview);
		mAdapter = new PersonHomeAdapter(mActivity, mData);		
		// This list has no header, so position equals the data index. The footer's position 3
		// falls outside the switch and is ignored. It is added before setAdapter, as older
		// Android releases require.
		mListView.addFooterView(new View(mActivity));
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new MyOnItemClickListener());
		
		mListViewBot = (ListView)mRootView.findViewById(R.id.fragment_person_listview_bot);
		mAdapterBot = new PersonHomeAdapter(mActivity, mDataBot);
		// The header shifts positions by one here, so the listener switches on id instead.
		// getItemId returns the data index, giving 0, 1, 2 for the three rows, while header and
		// footer clicks carry id -1, which matches no case.
		mListViewBot.addHeaderView(new View(mActivity));
		mListViewBot.addFooterView(new View(mActivity));
		mListViewBot.setAdapter(mAdapterBot);
		mListViewBot.setOnItemClickListener(new MyOnItemClickListenerBot());
	}
	
	/**
	 * Unregisters the two receivers that init registered on the application; PersonFragment calls
	 * it when its view is destroyed.
	 */
	public void close() {
		CnkiApplication.getInstance().unregisterReceiver(lbcr);
		CnkiApplication.getInstance().unregisterReceiver(mLoginReceiver);
	}
	
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener{		
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Each row goes through RespondClick. When it returns false it has either done nothing
			// or already opened the login screen.
			switch (position) {
			case 0:
				if (RespondClick( )) {
					gotoView(PERSONVIEW.MYCOMMENT);
				}
				break;
			case 1:
				if (RespondClick( )) {
					gotoView(PERSONVIEW.MYSUPPORT);
				}
				break;
			case 2:
				if (RespondClick( )) {
					gotoView(PERSONVIEW.MYFOOTPRINT);
				}
				break;
			}			
		}

	}
	
	private class MyOnItemClickListenerBot implements AdapterView.OnItemClickListener{		
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			LogSuperUtil.i("useraccount", "position=" + position + ",id=" + id);
			// Example: the balance row sits at position 1 but has id 0, so case 0 opens
			// AccountBalanceActivity.
			switch (( int ) id) {
			case 0:
				if (RespondClick()) {
					Intent intent = new Intent(mActivity,
							AccountBalanceActivity.class);
					mActivity.startActivity(intent);
				}
				break;
			case 1:
				if (RespondClick( )) {				
					gotoView(PERSONVIEW.SECURITYVIEW);
				}
				break;
			// Settings skips RespondClick, so it opens offline and when logged out.
			case 2:
				gotoView(PERSONVIEW.SETTING);
				break;
			}			
		}

	}
	
	/**
	 * Static form of gotoView for PERSONINFO that also passes the caller's source value. It needs
	 * only a Context, not an instance.
	 */
	public static void gotoPersonInfo(Context context, int source){
		Intent intent = new Intent(context, PersonViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra(VIEW, PERSONVIEW.PERSONINFO.toString());
		intent.putExtra("source", source);
		context.startActivity(intent);
	}
	
	/**
	 * REORDER_TO_FRONT brings an existing PersonViewActivity forward instead of stacking a new
	 * one, and the VIEW extra carries the chosen page name.
	 */
	private void gotoView(PERSONVIEW pv) {
		Intent intent = new Intent(mActivity, PersonViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra(VIEW, pv.toString());
		mActivity.startActivity(intent);
	}	
	
	
	private class MyHandler extends WeakHandler{

		public MyHandler(Object ref) {
			super(ref);
			
		}

		@Override
		public void handleMessage(Message msg) {
			// When getObject yields null the message is dropped.
			Person_home_view phv = (Person_home_view)getObject();
			if (phv != null) {
				switch (msg.what) {
				case 0:
					if (phv.mProgressDialog != null && phv.mProgressDialog.isShowing()) {
						phv.mProgressDialog.dismiss();
					}				
					mLogOut.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
			
		}		
	}
	
	/**
	 * Checks a live activity, then the network, then login, in that order. Without a connection it
	 * returns false with no feedback. When logged out it opens LoginActivity and still returns
	 * false, so the caller's target is not opened.
	 */
	private boolean RespondClick( ){
		if (mActivity == null || mActivity.isFinishing()) {
			return false;
		}
		if (!CommonUtils.isNetworkConnected(mActivity)) {
			return false;
		}
		
		if (!MainActivity.getMyCnkiAccount().isLogin()) {
			Intent intent = new Intent(mActivity, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mActivity.startActivity(intent);
			return false;
		}
		
		return true;
	}
	

	private class PersonHomeAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private Context mContext;
		private List<Pair<String, Integer>> mData;
		
		public PersonHomeAdapter(Context context, List<Pair<String, Integer>> list){			
			mContext = context;
			mData = list;
			mInflater = LayoutInflater.from(mContext);			
		}

		@Override
		public int getCount() {
			return (mData != null) ? mData.size():0;
		}

		@Override
		public Object getItem(int position) {
			return (mData != null) ? mData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.fragment_person_listview_cell, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.tView = (TextView)convertView.findViewById(R.id.fragment_person_listview_txt);
				viewHolder.imageView = (ImageView)convertView.findViewById(R.id.fragment_person_listview_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}		
			
			// A pair's first value is the label, and its second is the mipmap resource set as the
			// icon background.
			viewHolder.tView.setText(mData.get(position).first);
			viewHolder.imageView.setBackgroundResource(mData.get(position).second);
			
			return convertView;
		}
		
		private class ViewHolder {
			TextView tView;
			ImageView imageView;		
		}		
	}

	@Override
	public void onLoginListenr(int state) {

		if (state == 2) {
			mLogOut.setVisibility(View.VISIBLE);
		}	

	}
}
