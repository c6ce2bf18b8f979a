/*
 * Shows the user's saved search patterns in a list and lets the user open, delete or revise them,
 * loading the patterns through SearchPatternManager only while the page is user-visible and its
 * view exists. MyHandler runs refresh, delete, reload and dismiss requests. refreshView, reload,
 * hideBottomMenu, the broadcast receiver and the bottom menu all post to it, so they do nothing
 * until initData has created it. A long press or the more button opens a per-row popup menu. Edit
 * mode turns row clicks into selection toggles and shows a bottom menu whose second entry deletes
 * every selected row. onCreate registers the EventBus subscriber and the broadcast receiver, and
 * onDestroy removes both.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.HideBottomDeleteMenuEvent;
import com.drarorel.android.cnkimobile.event.LoginEvent;
import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern;
import com.drarorel.android.cnkimobile.searchpattern.SearchPatternManager;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchResultActivity;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.AddAttentionActivity;
import com.drarorel.android.cnkimoble.activity.ThemeReviseActivity;
import com.drarorel.android.cnkimoble.adapter.ThemeAttentionAdapter;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ThemeFragment extends BaseFragment implements ListView_FooterView.OnFooterLoadingListener,
															AdapterView.OnItemLongClickListener,
														    ThemeAttentionAdapter.MoreClickListener,
														    AdapterView.OnItemClickListener{
	private ListView 				mListView;
	private ThemeAttentionAdapter 	mAdatper;
	/**
	 * Created only in initData, so it stays null until the first visible load, and every method
	 * that posts to it checks for null and drops the request.
	 */
	private MyHandler				mHandler;
	/**
	 * Registered on the application in onCreate and unregistered in onDestroy, so it outlives the
	 * view; each pattern broadcast posts RELOAD.
	 */
	private MyBroadcastReceiver		mReceiver;
	private FrameLayout 			mFrameLayout;
	private LoadDataProgress 		mProgress;
	/**
	 * The edit-mode bottom menu, non-null only between showBottomMenu(true) and its dismissal.
	 */
	private PopupWindow 			mBottomMenu;
	private View 					mRootView;
	/**
	 * initData loads only while this is true and the page is user-visible.
	 */
	private boolean					mIsUIValid = false;
	private OnBottomDismissListener mOnBottomDismissListener;

	/**
	 * Intent extra key under which the JSON of the pattern being revised is passed to
	 * ThemeReviseActivity.
	 */
	public static final String 		SEARCHPATTERN_REVISE = "revise";

	public interface OnBottomDismissListener
	{
		void onBottomDismiss();
	}
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Sticky registration also delivers at once the latest sticky LoginEvent or
		// HideBottomDeleteMenuEvent posted before this fragment existed.
		EventBus.getDefault().registerSticky(this);
		mReceiver = new MyBroadcastReceiver();
		// Registered on the application rather than the activity, so onDestroy must unregister it
		// on the same object.
		CnkiApplication.getInstance().registerReceiver( mReceiver,new IntentFilter( SearchPatternManager.ACTION_SEARCH_PATTERN ));
	}
	
	@Override
	protected View createView( LayoutInflater inflater, ViewGroup root, boolean attachToRoot ) {
		mRootView = inflater.inflate(R.layout.fragment_searchpattern_attention, root, false);
		// Marking the view valid here lets initData load as soon as the page is also user-visible.
		mIsUIValid = true;
		return mRootView;
	}

	@Override
	public void initView() {
		mFrameLayout = (FrameLayout)mRootView.findViewById(R.id.fl_search_pattern_attention);
		mProgress = new LoadDataProgress(mActivity);
		mFrameLayout.addView(mProgress);
		// State 0 is the one refreshProgressState uses for an uninitialized count of -1; states 3
		// and 2 follow for an empty and a non-empty list.
		mProgress.setState(0);
		mProgress.setAddClickListener(new LoadDataProgress.AddClickListener() {
			@Override
			public void addClick() {
				Intent intent = new Intent(mActivity, AddAttentionActivity.class);
				mActivity.startActivity(intent);
			}
		});

		mListView = (ListView) mRootView.findViewById( R.id.search_pattern_recyclerview );
		mAdatper = new ThemeAttentionAdapter(getActivity());
		// This fragment handles the more button, long presses and plain clicks for every row.
		mAdatper.setOnMoreClickListener( this );
		mListView.setAdapter( mAdatper );
		mListView.setOnItemLongClickListener( this );
		mListView.setOnItemClickListener( this );


	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Leaving the visible state clears the flag. createView sets it again, and so does being
		// shown again while the view still exists.
		if( isUserVisible() && !isVisibleToUser )
		{
			mIsUIValid = false;
		}
		else if( isVisibleToUser && getView() != null )
		{
			mIsUIValid = true;
		}
		// initData runs after super so the new hint is recorded before the load check; hiding the
		// page therefore triggers no download.
		super.setUserVisibleHint(isVisibleToUser);
		initData();
	}

	@Override
	public void initData() {
		if( isUserVisible() && mIsUIValid ) {
			// A new handler replaces any earlier one on each load; Handler() binds to the looper
			// of the calling thread.
			mHandler = new MyHandler();
			SearchPatternManager.INSTANCE.downLoadPatterns(this);
			// This fragment is passed to the manager for the download, and the list jumps back to
			// the top on each visible load.
			mListView.scrollTo( 0,0 );
		}
		
	}

	@Override
	public void onFooterLoading() {}

	/**
	 * Posts REFRESH carrying the edit flag: refreshView(true) makes the adapter editable and shows
	 * the bottom menu, and refreshView(false) leaves edit mode and removes the menu.
	 */
	public void refreshView( boolean seletced ){
		if( mHandler != null ){
			Message msg = mHandler.obtainMessage();
			msg.getData().putBoolean( "edit",seletced );
			msg.what = MyHandler.REFRESH;
			mHandler.sendMessage( msg );
		}
	}

	@Override
	public boolean onItemLongClick( AdapterView<?> parent,View view,int position,long id ) {

		ImageView img = (ImageView) view.findViewById( R.id.searchpattern_more );
		// Tagging the row's more icon true before the redraw marks it while the menu is open; the
		// menu's dismiss listener sets it back to false. Returning true consumes the long press.
		img.setTag( true );

		mAdatper.notifyDataSetChanged();
		showMenu( view,position,img );
		return true;
	}

	private void showMenu( View parent,final int position,final ImageView img){
		// Without a network no menu is shown, and the tag is reset at once so the icon does not
		// stay marked.
		if( !CommonUtils.isNetworkConnected( mActivity )) {
			CommonUtils.showNoNetwork( mActivity );
			img.setTag( false );
			mAdatper.notifyDataSetChanged();
			return;
		}
		View view = LayoutInflater.from( getActivity() ).inflate( R.layout.search_pattern_menu,null,false );
		final PopupWindow popupmenu = new PopupWindow( view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		// Focusable and outside-touchable with a background set, so a tap outside the popup
		// dismisses it.
		popupmenu.setOutsideTouchable( true );
		popupmenu.setFocusable( true );
		ColorDrawable dw = new ColorDrawable( Color.TRANSPARENT );
		popupmenu.setBackgroundDrawable( dw );
		final GridView gridView = (GridView)view.findViewById( R.id.searchpattern_menu );
		gridView.setAdapter( new GridViewAdapter(getActivity()) );
		// The listener keeps the row position, so the chosen action applies to the row that opened
		// the menu.
		gridView.setOnItemClickListener( new MoreMenuItemClickListener(popupmenu,position) );
		popupmenu.setOnDismissListener( new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				img.setTag( false );
				mAdatper.notifyDataSetChanged();
			}
		} );

		popupmenu.showAsDropDown( parent );
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In edit mode a click only flips the row's selection, which deleteSelectedPattern reads
		// later.
		if( mAdatper.isEditable() ){
			boolean selected = mAdatper.getExtData().getDataExt().get( position ).isSeleted();
			mAdatper.getExtData().getDataExt().get( position ).setSeleted( !selected );
			mAdatper.notifyDataSetChanged();
		}else{
			gotoSearchResultDetail(position);
		}
	}

	/**
	 * Launches results only when the type taken from the row's content map is a known type. If the
	 * map is null or empty, the type stays null, indexOf gives -1 unless the list holds null, and
	 * nothing starts.
	 */
	private void gotoSearchResultDetail( int pos )
	{
		if( isFragmentActive() ) {
			DataBase dataBase = new DataBase();
			String searchContent = getSearchContent( pos,dataBase );
			int index = SearchParmJsonUtils.getInstance().getAllTypes().indexOf(dataBase.type);
			if(-1 != index)
			{
				Intent intent = new Intent( getActivity(), SeniorSearchResultActivity.class );
				Bundle b = new Bundle();
				b.putString( "search",searchContent );
				// The same query string is sent under both keys, with the type's title and its
				// index in the type list.
				b.putString( "classify",searchContent );
				b.putString( "tittle", SearchParmJsonUtils.getInstance().getAllTitles().get(index) );
				b.putInt( "index",index );
				intent.putExtras( b );
				startActivity( intent );
			}
		}
	}

	/**
	 * Mutable holder that lets getSearchContent hand back the type alongside the query string.
	 */
	private class DataBase
	{
		public String 	type;
	}

	/**
	 * Uses only the first key the map's iterator yields. For two entries (TI, x, AND) and (AU, y),
	 * the result is "TI like  x  AND AU like  y ", and the last entry's relation is never
	 * appended.
	 */
	private String getSearchContent( int pos, DataBase dataBase)
	{
		StringBuilder 	sb = new StringBuilder();

		Map<String,List<DownSearchPattern.PatternContent>> map = mAdatper.getExtData().getDataExt().get(pos).getContentMap();
		if( map == null )
			return "";

		Iterator<String> iter = map.keySet().iterator();
		if( !iter.hasNext())
			return "";

		dataBase.type = iter.next();

		List<DownSearchPattern.PatternContent> patternContentList =  map.get( dataBase.type );

		for( int i=0; i<patternContentList.size(); i++){
			sb.append( patternContentList.get(i).getTypeen() )
					.append( " like "  )
					.append(  " " + patternContentList.get(i).getSeaval() + " "  );

			if( i < patternContentList.size()-1 ){
				sb.append( " " + patternContentList.get(i).getSearlation() + " " );
			}
		}

		return sb.toString();

	}

	@Override
	public void onMoreClickListener( View v,int position,ImageView img ) {
		img.setTag( true );
		mAdatper.notifyDataSetChanged();
		showMenu(v,position,img);
	}

	/**
	 * Redraws the list and then sets the progress view from the adapter's row count.
	 */
	private void notifyDataChanged(){

		mAdatper.notifyDataSetChanged();

		refreshProgressState( mAdatper.getCount() );
	}

	private class MyHandler extends Handler
	{
		public static final int REFRESH = 1;
		public static final int DELETE 	= 2;
		public static final int RELOAD  = 3;
		public static final int DIMISS  = 4;

		public MyHandler(){}

		/**
		 * Runs on the handler's looper, so the UI work queued by the posting methods happens there
		 * and never inside the caller.
		 */
		@Override
		public void handleMessage(Message msg) {

			switch ( msg.what ){
				case REFRESH:
					if( mAdatper != null ) {
						msg.getData().getBoolean("reset");
						mAdatper.setEditable(msg.getData().getBoolean("edit"));
						notifyDataChanged();
					}

					// The bottom menu follows the edit flag even when the adapter is null.
					showBottomMenu( msg.getData().getBoolean( "edit" ) );
					break;

				case DELETE:
					deleteSelectedPattern();
					break;

				case RELOAD:
					LogSuperUtil.i("theme_attention", "RELOAD");
					SearchPatternManager.INSTANCE.downLoadPatterns( ThemeFragment.this );
					break;
				case DIMISS:
					dimissBottomMenu();
					break;
			}
		}

	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if( mHandler != null ) {
				mHandler.sendEmptyMessage(MyHandler.RELOAD);
			}
		}
	}

	private class MoreMenuItemClickListener implements AdapterView.OnItemClickListener{
		private PopupWindow popupWindow;
		private int pos;
		public MoreMenuItemClickListener( PopupWindow popupWindow,int pos ){
			this.popupWindow = popupWindow;
			this.pos = pos;
		}

		@Override
		public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
			// Dismissing first fires the popup's dismiss listener, which clears the row's icon
			// tag.
			popupWindow.dismiss();

			// Cases follow GridViewAdapter's label order: delete, view details, modify.
			switch ( position ){
				case 0:
				{
					// Deletes only this row, through the same manager call that batch deletion
					// uses.
					Integer[] ids = new Integer[]{mAdatper.getItem( pos ).getId()};
					SearchPatternManager.INSTANCE.deletePattern( ids,ThemeFragment.this );
				}
					break;
				case 1://查看详情
					gotoSearchResultDetail(pos);
					break;
				case 2://修改
					if( isFragmentActive() )
					{
						Intent intent = new Intent(getContext(), ThemeReviseActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						// The pattern is serialized from the manager's held data at the same
						// position and passed under SEARCHPATTERN_REVISE.
						intent.putExtra(SEARCHPATTERN_REVISE, GsonUtils.tojson(SearchPatternManager.INSTANCE.getSearchPattern().getData().get(pos)));
						getActivity().startActivity(intent);
					}

					break;
			}
		}
	}

	/**
	 * Three fixed labels whose order must match the cases in MoreMenuItemClickListener.
	 */
	private class GridViewAdapter extends BaseAdapter {

		private Context mContext;
		private List<String> mData;
		private LayoutInflater mInflater;

		public GridViewAdapter( Context context ){
			mContext = context;
			mInflater = LayoutInflater.from( context );
			mData = new ArrayList<>();
			mData.add(mContext.getResources().getString( R.string.delete ));
			mData.add(mContext.getResources().getString( R.string.scan_detail ));
			mData.add(mContext.getResources().getString( R.string.modify ));
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem( int position ) {
			return mData.get( position );
		}

		@Override
		public long getItemId( int position ) {
			return position;
		}

		@Override
		public View getView( int position,View convertView,ViewGroup parent ) {
			TextView tv;

			// The cell's TextView is kept in the view's tag so recycled cells skip findViewById.
			if( convertView == null ){
				convertView = mInflater.inflate( R.layout.searchpattern_menu_grid_cell,parent,false );
				tv = (TextView) convertView.findViewById( R.id.searchpattern_grid_cell_tv );
				convertView.setTag( tv );
			}else{
				tv = (TextView)convertView.getTag();
			}

			tv.setText( mData.get( position ) );

			return convertView;
		}
	}

	/**
	 * Dismisses the menu if it is showing and always clears the field, so showBottomMenu can build
	 * a new one.
	 */
	private void dimissBottomMenu(){
		if( mBottomMenu != null ){
			if( mBottomMenu.isShowing() ) {
				mBottomMenu.dismiss();
			}
			mBottomMenu = null;
		}
	}

	/**
	 * Goes through the handler, so it does nothing before initData has run.
	 */
	public void hideBottomMenu(){
		if( mHandler != null ){
			mHandler.sendEmptyMessage( MyHandler.DIMISS );
		}
	}

	private void showBottomMenu( boolean show ){
		// Removing the old menu first keeps at most one bottom menu open.
		dimissBottomMenu();

		if( show ){
			View view = LayoutInflater.from( getActivity() ).inflate( R.layout.search_pattern_bottom,null,false );
			mBottomMenu = new PopupWindow( view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
			// Neither outside-touchable nor focusable, so taps outside it do not close it while
			// rows are being selected.
			mBottomMenu.setOutsideTouchable( false );
			mBottomMenu.setFocusable( false );
			ColorDrawable dw = new ColorDrawable( Color.TRANSPARENT );
			mBottomMenu.setBackgroundDrawable( dw );
			mBottomMenu.setAnimationStyle( R.style.AnimBottom );
			GridView gridView = (GridView)view.findViewById( R.id.searchpattern_bottom_menu );
			gridView.setAdapter( new BottomAdapter(getActivity()) );
			gridView.setOnItemClickListener( new BottomOnItemClickListener() );
			mBottomMenu.showAtLocation( mRootView, Gravity.BOTTOM,0,0  );
			mBottomMenu.setOnDismissListener( new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {

				}
			} );
		}
	}

	private class BottomOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
			boolean selectAll = false;
			switch ( position ){
				// The clicked cell's tag holds the last choice. On the first tap it is the
				// TextView set by BottomAdapter, not a Boolean, so selectAll stays true. The tag
				// is then replaced by true, so the next tap clears everything and later taps
				// alternate.
				case 0://全选
					Object object = view.getTag();
					selectAll = true;

					if( object != null ){
						if( object instanceof  Boolean ){
							selectAll = !((boolean)object);
						}
					}

					view.setTag( selectAll);

					mAdatper.reSetSelectState( selectAll );
					mAdatper.notifyDataSetChanged();
					break;

				case 1://完成
					// Closes the menu, notifies the dismiss listener, then posts DELETE, which
					// removes whatever rows are selected and sends nothing if none are.
					if( mBottomMenu != null && mBottomMenu.isShowing() ){
						mBottomMenu.dismiss();
						mBottomMenu = null;
					}

					if( mOnBottomDismissListener != null )
					{
						mOnBottomDismissListener.onBottomDismiss();
					}
					if(mHandler != null) {
						mHandler.sendEmptyMessage(MyHandler.DELETE);
					}

					break;
			}
		}
	}

	/**
	 * Labels come from the bottom_menu array; only positions 0 and 1 have actions.
	 */
	private class BottomAdapter extends BaseAdapter{

		private String[] 	mData;
		private Context		mContext;

		public BottomAdapter( Context context ){
			mData = context.getResources().getStringArray( R.array.bottom_menu );
			mContext = context;
		}

		@Override
		public int getCount() {
			int count = 0;
			if( mData != null )
				count = mData.length;
			return count;
		}

		@Override
		public Object getItem( int position ) {
			return mData[position];
		}

		@Override
		public long getItemId( int position ) {
			return position;
		}

		@Override
		public View getView( int position,View convertView,ViewGroup parent ) {

			TextView tv;
			if( convertView == null ){
				convertView = mInflater.inflate( R.layout.searchpattern_menu_grid_cell,parent,false );
				tv = (TextView)convertView.findViewById( R.id.searchpattern_grid_cell_tv );
				tv.setTag( false );
				convertView.setTag( tv );
			}else{
				tv = (TextView)convertView.getTag();
			}
			
			tv.setText( mData[position] );
			return convertView;
		}
	}

	private void deleteSelectedPattern(){

		if( mAdatper == null || mAdatper.getExtData() == null )
			return;

		// Collects the ids of all selected rows and deletes them in one manager call; nothing is
		// sent when no row is selected.
		ArrayList<Integer> idArray = new ArrayList<>();

		for( int i=0; i<mAdatper.getExtData().getCount(); i++ ){
			if( mAdatper.getExtData().getDataExt().get(i).isSeleted() ){
				idArray.add( mAdatper.getExtData().getDataExt().get(i).getId() );
			}
		}

		if( idArray.size() < 1 )
			return;
		Integer[] ids = new Integer[idArray.size()];
		ids = idArray.toArray(ids);
		SearchPatternManager.INSTANCE.deletePattern( ids, this );
	}

	/**
	 * Maps -1 (not initialized) to 0 and an empty list to 3; any other count, such as 5, gives 2.
	 */
	private void refreshProgressState( int count){
		if( count == -1 ){//未初始化
			mProgress.setState( 0 );
		}else if( count == 0 ){//为0
			mProgress.setState( 3 );
		}else{
			mProgress.setState( 2 );
		}
	}

	/**
	 * Clears every selection, then redraws and updates the progress state.
	 */
	public void update()
	{
		mAdatper.reSetSelectState(false);
		notifyDataChanged();
	}

	public void reload()
	{
		if( mHandler != null ) {
			mHandler.sendEmptyMessage( MyHandler.RELOAD);
		}
	}

	public void setOnBottomDismissListener( OnBottomDismissListener listener )
	{
		mOnBottomDismissListener = listener;
	}

	/**
	 * A login reloads directly, without the visibility check that initData applies.
	 */
	public void onEventMainThread(LoginEvent loginEvent){
		getData();
	}

	public void onEventMainThread(HideBottomDeleteMenuEvent hideBottomDeleteMenuEvent){
		hideBottomMenu();
	}

	private void getData(){
		SearchPatternManager.INSTANCE.downLoadPatterns(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both the receiver and the EventBus registration are removed here; the isRegistered check
		// keeps unregister from running when the fragment is not registered.
		CnkiApplication.getInstance().unregisterReceiver( mReceiver );
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
	}
}
