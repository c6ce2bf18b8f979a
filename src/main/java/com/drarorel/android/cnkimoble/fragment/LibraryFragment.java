/*
 * Runs the library screen: a top bar, a sub top bar, a left drawer and an edit mode, while the
 * MyFavorites singleton and TopEdit do the list and menu work on the same rootView. onViewCreated
 * sets up MyFavorites and binds the views, and initData creates the handler and TopEdit.
 * switchView records mCurrntView and reshapes the bars for ALL, LOCAL, FAVORITE or SCANDOC, and
 * each edit toggle keeps mEditing, MyFavorites.edit and BottomMenuShow in step. Back presses
 * unwind in order: popup, edit mode, a view other than ALL, then MyFavorites. Side-bar book counts
 * travel as messages to LibraryFragmentHandler, which sets the text.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.library.oper.TopEdit;
import com.drarorel.android.cnkimobile.library.re.ReadActivityFinish2;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimoble.activity.Library_Search_Activity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.DimenUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

public class LibraryFragment extends BaseFragment implements View.OnClickListener {

    private String TAG = "LibraryFragment";

    private BookClassRoot mClassTree;
    private MyFavorites myFavorites;

    private View mLeftClick;
    private View mLeftView;
    private View mRightClick;
    private TextView mTopBarEdit;

    private TextView mTopBarTxt;
    private TextView mSubTopBarTxt1;
    private TextView mSubTopBarTxt2;

    private ImageView mLibraryImgAll;
    private ImageView mSyn;
    private ImageView mSearch;
    private View mAthor;
    private TextView mSideBarBookCount;
    private TopEdit mEdit;
    private ImageView mEditClassify;
    private ImageView mTopBarBack;
    private View mSubTopBar;
    private TextView mSlidTxtAll;

    private DrawerLayout mSlidMenu;
    /**
     * The list currently shown; ALL is the starting state, and the top-bar left tap,
     * BottomMenuShow and back handling all branch on it.
     */
    private SWITCHVIEW mCurrntView = SWITCHVIEW.ALL;

    /**
     * True while edit mode is on; each toggle flips it and passes the new value to
     * MyFavorites.edit.
     */
    private boolean mEditing = false;

    /**
     * Message code that LibraryFragmentHandler treats as new side-bar count text.
     */
    public static final int REFRESH_SIDE_BAR_COUNT = 0;

    /**
     * Null until initData runs, so UpdateSideBarBookCount drops updates sent before then.
     */
    private LibraryFragmentHandler mHandler;

    /**
     * Marked with the xUtils OnClick annotation for the side-bar back view; it only closes the
     * drawer.
     */
    @OnClick(R.id.library_sidebar_back)
    public void OnSideBarClick(View v) {
        switch (v.getId()) {
            case R.id.library_sidebar_back:
                closePane();
                break;
            default:
                break;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        MyLog.v(TAG, "createView");
        return inflater.inflate(R.layout.fragment_library, container, attachToRoot);
    }

    @Override
    public void initData() {
        // mEdit stays null until this point, which is why the click, menu and result code check it
        // before use.
        super.initData();
        mHandler = new LibraryFragmentHandler(this);
        mEdit = new TopEdit(getActivity(), rootView);
        mEdit.setFragment(this);
        mEdit.init();
        MyLog.v(TAG, "initData");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // MyFavorites is a shared instance, so each time the view is created it is pointed at the
        // current activity, rootView and this fragment before init runs.
        myFavorites = MyFavorites.getInstance();
        myFavorites.setContext(getActivity(), getActivity());
        myFavorites.setRootView(rootView);
        myFavorites.setOper(this);
        myFavorites.init();
        // Views are bound after MyFavorites.init, and initialView ends with closePane so the
        // drawer starts shut.
        initialView();
        MyLog.v(TAG, "onViewCreated");
    }

    private void initialView() {
        mLeftClick = rootView.findViewById(R.id.library_topbar_left_click);
        mLeftClick.setOnClickListener(this);

        mRightClick = rootView.findViewById(R.id.library_topbar_right_click);
        mRightClick.setOnClickListener(this);


        mLibraryImgAll = (ImageView) rootView.findViewById(R.id.library_top_bar_all_img);
        mLibraryImgAll.setOnClickListener(this);
        mTopBarEdit = (TextView) rootView.findViewById(R.id.libray_topbar_edit);
        mTopBarEdit.setOnClickListener(this);
        mEditClassify = (ImageView) rootView.findViewById(R.id.library_sidebar_editclassify);
        mEditClassify.setOnClickListener(this);

        mTopBarTxt = (TextView) rootView.findViewById(R.id.library_top_bar_all_txt);
        mSubTopBarTxt1 = (TextView) rootView.findViewById(R.id.libray_sub_top_bar_first);
        mSubTopBarTxt2 = (TextView) rootView.findViewById(R.id.libray_sub_top_bar_second);

        mSearch = (ImageView) rootView.findViewById(R.id.library_search);
        mSearch.setOnClickListener(this);

        mAthor = rootView.findViewById(R.id.library_sort_by_author);
        rootView.findViewById(R.id.library_sidebar_localdownload).setOnClickListener(this);
        mSyn = (ImageView) rootView.findViewById(R.id.library_synchronous);

        mSlidTxtAll = (TextView) rootView.findViewById(R.id.library_sidebar_all_classify);
        mSlidTxtAll.setOnClickListener(this);

        mTopBarBack = (ImageView) rootView.findViewById(R.id.library_top_bar_back);
        mTopBarBack.setOnClickListener(this);
        mSubTopBar = rootView.findViewById(R.id.libray_sub_top_bar);

        mSideBarBookCount = (TextView) rootView.findViewById(R.id.library_sidebar_bookcount);
        rootView.findViewById(R.id.library_sidebar_myfavorite).setOnClickListener(this);
        rootView.findViewById(R.id.library_sidebar_scan_doc).setOnClickListener(this);
        mSlidMenu = (DrawerLayout) rootView.findViewById(R.id.library_sidebar);
        mLeftView = rootView.findViewById(R.id.menu);
        // Starts the screen with the drawer closed if it was left open.
        closePane();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.library_top_bar_back:
                // The back arrow acts only in edit mode: it hides the edit menu and flips mEditing
                // from true to false.
                if (mEditing) {
                    BottomMenuShow(false);
                    mEditing = mEditing ? false : true;
                    myFavorites.edit(mEditing);
                }
                break;

            case R.id.library_topbar_left_click:
            case R.id.library_top_bar_all_img:
            case R.id.library_top_bar_all_txt:
                // From any other view the tap returns to ALL; only when ALL is already showing
                // does it open the drawer.
                if (mCurrntView != SWITCHVIEW.ALL)
                    switchView(SWITCHVIEW.ALL);
                else {
                    if (mSlidMenu != null) {
                        showPane();
                    }
                }
                break;

            case R.id.library_topbar_right_click:
            case R.id.libray_topbar_edit:
                // Shows the edit menu, flips mEditing and hands the new value to MyFavorites; the
                // back arrow or a back press leaves edit mode.
                BottomMenuShow(true);
                mEditing = mEditing ? false : true;
                myFavorites.edit(mEditing);
                break;

            case R.id.library_search: {
                Intent intent = new Intent(getActivity(), Library_Search_Activity.class);
                // REORDER_TO_FRONT brings an existing search activity forward instead of starting
                // another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getActivity().startActivity(intent);
            }
                break;
            case R.id.library_sidebar_all_classify:
                closePane();
                break;
            // Ignored while mEdit is null; otherwise TopEdit is initialized again before the
            // classify editor opens.
            case R.id.library_sidebar_editclassify:
                if (mEdit != null) {
                    mEdit.init();
                    mEdit.editClassify();
                }
                break;
            case R.id.library_sidebar_scan_doc:
                closePane();
                switchView(SWITCHVIEW.SCANDOC);
                break;

            case R.id.library_sidebar_myfavorite:
                closePane();
                switchView(SWITCHVIEW.FAVORITE);
                break;
            case R.id.library_sidebar_localdownload:
                closePane();
                switchView(SWITCHVIEW.LOCAL);
                // After switching to LOCAL, the sub top bar in MyFavorites is set to the by-time
                // sort view.
                myFavorites.subTopBarSwitchView(R.id.library_sort_by_time);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the drawer on mLeftView only if it is shut; the caller checks mSlidMenu for null
     * first.
     */
    private void showPane() {
        if (!mSlidMenu.isDrawerOpen(mLeftView))
            mSlidMenu.openDrawer(mLeftView);
    }

    /**
     * Does nothing when the drawer is missing or already closed, so initialView and the side-bar
     * taps can call it in any state.
     */
    private void closePane() {
        if (mSlidMenu != null && mSlidMenu.isDrawerOpen(mLeftView))
            mSlidMenu.closeDrawer(Gravity.LEFT);
    }

    /**
     * true swaps the all icon and title for the back arrow, hides the sub top bar and opens the
     * TopEdit menu for the current view; false restores them, resets the edit label, and shows the
     * sub top bar again except on FAVORITE.
     */
    public void BottomMenuShow(boolean isOPen) {
        if (isOPen) {
            mLibraryImgAll.setVisibility(View.GONE);
            mTopBarTxt.setVisibility(View.GONE);

            mTopBarBack.setVisibility(View.VISIBLE);

            mSubTopBar.setVisibility(View.GONE);
            if (mEdit != null) {
                mEdit.Menu(mCurrntView);
            }
        } else {
            mLibraryImgAll.setVisibility(View.VISIBLE);
            mTopBarTxt.setVisibility(View.VISIBLE);
            mTopBarBack.setVisibility(View.GONE);
            mTopBarEdit.setText(R.string.edit);

            if (mCurrntView != SWITCHVIEW.FAVORITE)
                mSubTopBar.setVisibility(View.VISIBLE);
            if (mEdit != null) {
                mEdit.DisMiss();
            }
        }
    }

    /**
     * mCurrntView is set first, so the later BottomMenuShow and back handling see the new view.
     */
    public void switchView(SWITCHVIEW sv) {
        mCurrntView = sv;
        // The sync icon's right margin is 48 dp in ALL, where search is visible, and 12 dp in
        // LOCAL, where search is hidden; other views keep the margin last set.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSyn.getLayoutParams();
        switch (sv) {
            case ALL:
                mLibraryImgAll.setBackgroundResource(R.mipmap.all_class);
                MainActivity.ShowBottomBar(View.VISIBLE);

                mSubTopBar.setVisibility(View.VISIBLE);
                mSearch.setVisibility(View.VISIBLE);
                mTopBarEdit.setVisibility(View.VISIBLE);
                params.rightMargin = DimenUtils.dip2px(getActivity(), 48);
                mSyn.setLayoutParams(params);
                mAthor.setVisibility(View.VISIBLE);
                mTopBarTxt.setText(getString(R.string.text_all));
                mSubTopBarTxt1.setText(getString(R.string.recent_read));
                mSubTopBarTxt2.setText(getString(R.string.tittle));
                myFavorites.gotoAllDoc();
                break;

            case LOCAL:
                mLibraryImgAll.setBackgroundResource(R.mipmap.back);
                MainActivity.ShowBottomBar(View.GONE);
                mSubTopBar.setVisibility(View.VISIBLE);
                mSearch.setVisibility(View.GONE);
                params.rightMargin = DimenUtils.dip2px(getActivity(), 12);
                mSyn.setLayoutParams(params);
                mAthor.setVisibility(View.INVISIBLE);
                mTopBarTxt.setText(getString(R.string.local_download));
                mSubTopBarTxt1.setText(getString(R.string.downloaded));
                mSubTopBarTxt2.setText(getString(R.string.downloading));
                mTopBarEdit.setVisibility(View.GONE);
                myFavorites.gotoLocal();
                break;

            // FAVORITE changes no bars here; they stay as the previous view left them, and only
            // MyFavorites switches its list.
            case FAVORITE:
                myFavorites.gotoFavorite();
                break;

            // SCANDOC leaves the sync margin and author view as the previous view set them.
            case SCANDOC:
                mLibraryImgAll.setBackgroundResource(R.mipmap.back);
                MainActivity.ShowBottomBar(View.GONE);
                mSubTopBar.setVisibility(View.GONE);
                mSearch.setVisibility(View.VISIBLE);
                mTopBarEdit.setVisibility(View.VISIBLE);
                mTopBarTxt.setText(getString(R.string.scan_doc));
                myFavorites.gotoScanDoc();
                break;

            default:
                break;
        }
    }

    /**
     * Called after a drawer list item is picked: the title takes the item text and the drawer
     * closes.
     */
    public void AfterSlidMenuListItemClick(String txt) {
        mTopBarTxt.setText(txt);
        closePane();
    }

    /**
     * Returns true when the press was handled here; only in ALL, with no popup and no edit mode,
     * does MyFavorites decide the result.
     */
    @Override
    public boolean onBackPressed() {
        boolean clickCallBack = true;
        if (myFavorites.getBookListPopupMenu() != null && myFavorites.getBookListPopupMenu().isShowing()) {
            myFavorites.getBookListPopupMenu().dismiss();
        } else if (mEditing) {
            BottomMenuShow(false);
            mEditing = mEditing ? false : true;
            myFavorites.edit(mEditing);
        } else if (mCurrntView != SWITCHVIEW.ALL)
            switchView(SWITCHVIEW.ALL);
        else
            clickCallBack = myFavorites.onBackPressed();
        return clickCallBack;
    }

    /**
     * The text is put into the message bundle under result and set later by
     * LibraryFragmentHandler; calls made before initData are dropped.
     */
    public void UpdateSideBarBookCount(String txt) {
        if (mHandler == null)
            return;
        Message msg = mHandler.obtainMessage();
        msg.what = REFRESH_SIDE_BAR_COUNT;
        msg.getData().putString("result", txt);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request EDITCLASSIFY with result EDITFINISH reloads the class tree and the class list.
        // The classify popup is refreshed only while the edit bottom bar is shown.
        if (requestCode == TopEdit.EDITCLASSIFY && resultCode == TopEdit.EDITFINISH) {
            MyLog.v(TAG, "onActivityResult");
            // Re-reads the class root from UserData after the editor finishes.
            mClassTree = UserData.getBookClassRoot();
            if (mEdit != null) {
                mEdit.initDataList();
                if (mEdit.getBottomBar())
                    mEdit.refreshPopupClassify();
            }
            myFavorites.updataClassList();
        }
        if (requestCode == 1) // 在图书馆阅读完后返回
        {
            // Request code 1 is forwarded as a ReadActivityFinish2 event carrying the request
            // code, result code and intent.
            EventBus.getDefault().post(new ReadActivityFinish2(requestCode, resultCode, data));
        }
    }

    // 用于更新侧边栏图书总数的widget
    private class LibraryFragmentHandler extends WeakHandler<LibraryFragment> {
        public LibraryFragmentHandler(LibraryFragment object) {
            super(object);
        }

        @Override
        public void handleMessage(Message msg) {
            LibraryFragment lf = getObject();
            switch (msg.what) {
                case LibraryFragment.REFRESH_SIDE_BAR_COUNT:
                    String txt = msg.getData().getString("result");
                    // Empty text is ignored, so a blank result leaves the last count on screen.
                    if (!TextUtils.isEmpty(txt) && lf.mSideBarBookCount != null)
                        lf.mSideBarBookCount.setText(txt);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The four views switchView can show; ALL is the one back presses return to before MyFavorites
     * handles them.
     */
    public enum SWITCHVIEW
    {
        ALL, LOCAL, FAVORITE, SCANDOC
    }
}
