/*
 * Hosts a swipeable row of eight follow-list tabs with a shared top bar holding add, delete and
 * cancel controls. The tab index is the link between parts: initData builds mFragmentList in the
 * same order as getTabTexts and getTabDrawables, so index i gets fragment i, title i and icon i.
 * mIndexMap stores a delete-mode flag for tabs 1, 2, 5, 6 and 7, where true means delete mode is
 * on. showTopDelete flips a flag and announces it through a sticky RefreshDeleteStateEvent on
 * EventBus, while ResetDeleteStateEvent from the pages writes flags back. initView must run before
 * initData and initListener, because both use the fragments it creates; a bound service separately
 * resets the account status when connectivity is lost.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.HideBottomDeleteMenuEvent;
import com.drarorel.android.cnkimobile.event.RefreshDeleteStateEvent;
import com.drarorel.android.cnkimobile.event.ResetDeleteStateEvent;
import com.drarorel.android.cnkimoble.activity.AddAttentionActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_Attention_VP;
import com.drarorel.android.cnkimoble.base.CommonBaseFragment;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.FrameScrollTab;
import com.drarorel.android.server.ReceiveMsgService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的资源库
 * 关注
 */
public class MyLibraryFragment extends CommonBaseFragment implements View.OnClickListener {
    private FrameScrollTab framescrolltab;                       //FrameScrollTab控件，主要对关注的栏目进行左右滑动
    /**
     * Comes from framescrolltab rather than the layout, so the adapter set on it drives the tab
     * strip too.
     */
    private ViewPager mViewPager;
    private ImageView mIvAdd, mIvDelete;
    private TextView mTvCancel;
    /**
     * Registered in initData and unregistered in onDestroyView.
     */
    private HomeTitleClickReceiver mHomeTitleClickReceiver;
    private ThemeFragment mThemeFragment; //主题
    private HotSpotFragment mHotFragment;// 热点
    private WriterFragment mWriterFragment;//作者
    private JournalAttentionFragment mPeriodicalFragment; //期刊
    /**
     * Tab index 1.
     */
    private AllLiteratureFragment mAllLiterature;
    /**
     * Tab index 0.
     */
    private FastNewsFragment mFastNewsFragment;

    /**
     * Order must match getTabTexts and getTabDrawables, because all three lists are read by the
     * same index.
     */
    private ArrayList<Fragment> mFragmentList; //显示栏目添加多少内容，则此处就添加相应的对象
    /**
     * Unboxed directly in showTopDelete and onTabItemClick, so a key read there must have been
     * seeded in initData first.
     */
    private Map<Integer, Boolean> mIndexMap;// 用key来获取删除按钮状态值

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is bound as soon as the fragment is created. onDestroy unbinds it whenever
        // the bind call succeeded.
        bind();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container argument is not used.
        return View.inflate(mActivity, R.layout.fragment_my_library, null);
    }

    @Override
    public void initView() {
        mIvAdd = (ImageView) mContentView.findViewById(R.id.add_iv);
        mIvDelete = (ImageView) mContentView.findViewById(R.id.iv_delete_attention_my_library);
        mTvCancel = (TextView) mContentView.findViewById(R.id.tv_cancel_my_library);
        framescrolltab = (FrameScrollTab) mContentView.findViewById(R.id.framescrolltab);
        framescrolltab.setTabBackgroundResource(R.drawable.tabitem_bg2);
        // The pager belongs to the tab control, which keeps tab strip and pages in step.
        mViewPager = framescrolltab.getViewPager();

        // Created here rather than in initData because initListener attaches dismiss listeners to
        // these four and initData adds them to mFragmentList, so this method must run before both.
        mPeriodicalFragment = new JournalAttentionFragment();
        mWriterFragment = new WriterFragment();
        mThemeFragment = new ThemeFragment();
        mHotFragment = new HotSpotFragment();
    }

    @Override
    public void initData() {
        mHomeTitleClickReceiver = new HomeTitleClickReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.drarorel.android.cnkimoble.fragment.title");
        // Priority only affects ordered broadcasts, where receivers with a higher value are called
        // first.
        filter.setPriority(2);
        getActivity().registerReceiver(mHomeTitleClickReceiver, filter);

        // Every flag starts false, so each of these tabs opens in normal mode.
        mIndexMap = new HashMap<>();
        mIndexMap.put(1, false);
        mIndexMap.put(2, false);
        mIndexMap.put(5, false);
        mIndexMap.put(6, false);
        mIndexMap.put(7, false);

        // The add order fixes the tab indices used elsewhere: 0 fast news, 1 all literature, 2
        // journal, 3 meeting, 4 project, 5 writer, 6 theme, 7 hot.
        mFragmentList = new ArrayList<>();
        mFastNewsFragment = new FastNewsFragment();
        mAllLiterature = new AllLiteratureFragment();
        MeetAttentionFragment meetFragment = new MeetAttentionFragment();
        ProjectAttentionTempFragment projectFragmentTemp = new ProjectAttentionTempFragment();

        mFragmentList.add(mFastNewsFragment);
        mFragmentList.add(mAllLiterature);
        mFragmentList.add(mPeriodicalFragment); //期刊
        mFragmentList.add(meetFragment);        //会议
        mFragmentList.add(projectFragmentTemp);
        mFragmentList.add(mWriterFragment);
        mFragmentList.add(mThemeFragment);       //主题
        mFragmentList.add(mHotFragment);
        // The same title list goes to the tab strip and the adapter.
        ArrayList<String> listTitle = getTabTexts();
        // 将Fragment添加到列表中
        framescrolltab.addItemViews(listTitle, mFragmentList, getTabDrawables());
        // Pages are managed by the activity's support FragmentManager, not by this fragment's
        // child manager.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Adapter_Attention_VP horizontalScrollViewAdapter = new
                Adapter_Attention_VP(mActivity,
                mFragmentList, fm, listTitle);
        // Once the adapter is set, the sticky registration below delivers any
        // ResetDeleteStateEvent that was already posted, so the matching flag is updated at once.
        mViewPager.setAdapter(horizontalScrollViewAdapter);
        //EventBus 注册
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * 获取栏目的图标
     */
    private List<Drawable> getTabDrawables() {
        // Eight icons, one per tab, in mFragmentList order.
        List<Drawable> drawableList = new ArrayList<>();
        drawableList.add(getActivity().getResources().getDrawable(R.mipmap.library_jinri));
        drawableList.add(getActivity().getResources().getDrawable(R.mipmap.library_xueke));
        drawableList.add(getActivity().getResources().getDrawable(R.mipmap.library_cbw));
        drawableList.add(getActivity().getResources().getDrawable(R.mipmap.library_huiyi));
        drawableList.add(getActivity().getResources().getDrawable(R.mipmap.library_xm));
        drawableList.add(getActivity().getResources().getDrawable(R.mipmap.library_zuozhe));
        drawableList.add(getActivity().getResources().getDrawable(R.mipmap.library_jss));
        drawableList.add(getActivity().getResources().getDrawable(R.mipmap.hot_icogray));
        return drawableList;
    }

    /**
     * 获取栏目名字
     */
    private ArrayList<String> getTabTexts() {
        // Eight titles, one per tab, in mFragmentList order.
        ArrayList<String> listTitle = new ArrayList<>();
        listTitle.add(getString(R.string.today_literature));
        listTitle.add(getString(R.string.all_literature));
        listTitle.add(getString(R.string.journal));        //期刊
        listTitle.add(getString(R.string.conference));     //会议
        listTitle.add(getString(R.string.project));    //项目
        listTitle.add(getString(R.string.author));         //作者
        listTitle.add(getString(R.string.theme));          //主题
        listTitle.add(getString(R.string.hot_topic));       //热点
        return listTitle;
    }

    @Override
    public void initListener() {
        //删除
        mIvDelete.setOnClickListener(this);
        //删除顶部取消
        mTvCancel.setOnClickListener(this);
        mIvAdd.setOnClickListener(this);
        //添加了一个期刊监听
        mPeriodicalFragment.setOnBottomDismissListener(new ThemeFragment.OnBottomDismissListener() {
            @Override
            public void onBottomDismiss() {
                showTopDelete(true);
            }
        });
        //添加了一个作者的底部监听
        mWriterFragment.setOnBottomDismissListener(new WriterFragment.OnBottomDismissListener1() {
            @Override
            public void onBottomDismiss() {
                showTopDelete(true);
            }
        });
        //添加了一个主题的底部监听
        mThemeFragment.setOnBottomDismissListener(new ThemeFragment.OnBottomDismissListener() {
            @Override
            public void onBottomDismiss() {
                showTopDelete(true);
            }
        });
        //添加了一个热点的底部监听
        mHotFragment.setOnBottomDismissListener(new ThemeFragment.OnBottomDismissListener() {
            @Override
            public void onBottomDismiss() {
                showTopDelete(true);
            }
        });
        //FrameScrollTab 栏目点击监听
        framescrolltab.setOnTabItemClickListener(new FrameScrollTab.OnTabItemClickListener() {
            @Override
            public void tabItemOnclick(int index) {
                // Only the pager is moved here; when the index changes, onPageSelected updates the
                // delete state.
                mViewPager.setCurrentItem(index);
            }
        });
        //viewPager 滑动显示事件监听
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The handler reads the current item from framescrolltab rather than using
                // position.
                onTabItemClick(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    @Override
    public void getServerData() {
        // Keeps one page on each side of the current one alive; pages farther away may be
        // destroyed and recreated.
        mViewPager.setOffscreenPageLimit(1);//设置下视图预加载个数
    }

    @Override
    public void onStart() {
        super.onStart();
        // The size check ensures that index 6 exists. Only a target of 4 moves the pager, to index
        // 6, which holds the theme page; any other value leaves the current tab as it is.
        if (framescrolltab != null && mFragmentList.size() > 6) {
            int targetIndex = MainActivity.getInstance().getTargetViewIndex();
            switch (targetIndex) {
                case 4:
                    framescrolltab.getViewPager().setCurrentItem(6, true);
                    break;
            }
        }
    }

    /**
     * 顶部点击事件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //增加关注按钮
            case R.id.add_iv:
                Intent intent = new Intent(mActivity, AddAttentionActivity.class);
                // Passes the current tab index as the extra "position_my_library".
                intent.putExtra("position_my_library", framescrolltab.getCurrentItem());
                startActivity(intent);
                break;
            //单击删除按钮
            case R.id.iv_delete_attention_my_library:
                // While the account reports offline, a no-network notice is shown and the delete
                // state stays unchanged.
                if (MainActivity.getMyCnkiAccount().isOutLine()) {
                    CommonUtils.showNoNetwork(mActivity);
                    return;
                }
                // Flips the current tab's flag and hides delete and add while showing cancel. On
                // tabs 0, 3 and 4 no flag exists, so only the buttons change.
                showTopDelete(false);
                break;
            //单击取消按钮
            case R.id.tv_cancel_my_library:
                // Flips the flag again and brings back delete and add.
                showTopDelete(true);
                break;
        }
    }

    /**
     * @Description : 传递刷新事件
     */
    private void triggerRefreshEvent(int currentItem, boolean state) {
        // Posted sticky, so a subscriber that registers later still receives the latest event; the
        // tab index lets receivers know which tab it concerns.
        EventBus.getDefault().postSticky(new RefreshDeleteStateEvent(currentItem,
                state));
    }

    /**
     * @param bottomState 底部删除菜单的状态
     * @Description : 切换当前栏目的删除状态，并设置TopDelete按钮的状态 true 显示 false 不显示
     */
    private void showTopDelete(boolean bottomState) {
        // Example: on tab 5 with flag false, the flag becomes true and RefreshDeleteStateEvent(5,
        // true) is posted. The buttons then follow bottomState, not the new flag.
        boolean state;
        int currentItem = framescrolltab.getCurrentItem();
        switch (currentItem) {
            case 1:
                // Reading the stored value and writing back its negation is the toggle. The event
                // carries the new value.
                state = mIndexMap.get(1);
                mIndexMap.put(1, !state);
                if (mAllLiterature != null) {
                    triggerRefreshEvent(currentItem, !state);
                }
                break;
            case 2:
                state = mIndexMap.get(2);
                mIndexMap.put(2, !state);
                if (mPeriodicalFragment != null) {
                    triggerRefreshEvent(currentItem, !state);
                }
                break;
            case 5:
                state = mIndexMap.get(5);
                mIndexMap.put(5, !state);
                if (mWriterFragment != null) {
                    triggerRefreshEvent(currentItem, !state);
                }
                break;
            case 6:
                state = mIndexMap.get(6);
                mIndexMap.put(6, !state);
                if (mThemeFragment != null) {
                    // Tab 6 is told directly through refreshView instead of through EventBus.
                    mThemeFragment.refreshView(!state);
                }
                break;
            case 7:
                state = mIndexMap.get(7);
                mIndexMap.put(7, !state);
                if (mHotFragment != null) {
                    triggerRefreshEvent(currentItem, !state);
                }
                break;
        }
        // Delete passes false and shows cancel; cancel and bottom dismiss pass true and show
        // delete and add.
        topDeleteviewShow(bottomState);
    }

    /**
     * @param position 当前显示的项目
     * @Description : 底部删除菜单是隐藏状态的
     */
    private void onTabItemClick(int position) {
        // Every page change first hides all bottom menus. It then reposts the stored flag for the
        // new tab without toggling it, and shows delete and add when the flag is false, or cancel
        // when it is true. Tab 6 is not listed, so it takes the default branch like 0, 3 and 4,
        // showing only add.
        int currentItem = framescrolltab.getCurrentItem();
        boolean state = false;
        hideAllBottomMenu();
        switch (currentItem) {
            case 1:
                state = mIndexMap.get(1);
                if (mAllLiterature != null) {
                    triggerRefreshEvent(currentItem, state);
                }
                topDeleteviewShow(!state);
                break;
            case 2:
                state = mIndexMap.get(2);
                if (mPeriodicalFragment != null) {
                    triggerRefreshEvent(currentItem, state);
                }
                topDeleteviewShow(!state);
                break;
            case 5:
                state = mIndexMap.get(5);
                if (mWriterFragment != null) {
                    triggerRefreshEvent(currentItem, state);
                }
                topDeleteviewShow(!state);
                break;
            case 7:
                state = mIndexMap.get(7);
                if (mHotFragment != null) {
                    triggerRefreshEvent(currentItem, state);
                }
                topDeleteviewShow(!state);
                break;
            default:
                mIvDelete.setVisibility(View.GONE);
                mIvAdd.setVisibility(View.VISIBLE);
                mTvCancel.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * @Description : 设置TopDelete按钮的状态 true 显示 false 不显示
     */
    private void topDeleteviewShow(boolean state) {
        // true means normal mode with delete and add visible; false means delete mode with only
        // cancel visible.
        if (state) {
            mIvDelete.setVisibility(View.VISIBLE);
            mIvAdd.setVisibility(View.VISIBLE);
            mTvCancel.setVisibility(View.GONE);
        } else {
            mIvDelete.setVisibility(View.GONE);
            mIvAdd.setVisibility(View.GONE);
            mTvCancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @Description :  传递隐藏底部删除菜单的事件
     */
    private void hideAllBottomMenu() {
        // Carries no tab index, so every subscriber receives it.
        EventBus.getDefault().postSticky(new HideBottomDeleteMenuEvent());
    }

    /**
     * @param resetDeleteState 模块的删除状态事件
     * @Description : 模块的删除状态初始化
     */
    public void onEventMainThread(ResetDeleteStateEvent resetDeleteState) {
        // Stores the flag for whatever index the event names, even one not seeded in initData.
        int selectvalue = resetDeleteState.getIndex();
        boolean delstate = resetDeleteState.isDelState();

        mIndexMap.put(selectvalue, delstate);

        // Only a reset to false changes the buttons, back to delete and add; a true value leaves
        // them as they are.
        if (!delstate) {
            topDeleteviewShow(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering a receiver that is not registered throws, so the field is cleared after
        // the first unregister.
        if (mHomeTitleClickReceiver != null) {
            getActivity().unregisterReceiver(mHomeTitleClickReceiver);
            mHomeTitleClickReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Registration happens only in initData, so the check avoids unregistering a fragment that
        // never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Unbinding happens before super.onDestroy, while getActivity still returns the host.
        unbind();
        super.onDestroy();
    }

    /**
     * 用于从外匹进来的item标识
     */
    private class HomeTitleClickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives 0, and index starts at 0, so any target other than 4 selects
            // the first tab. Target 4 finds the ThemeFragment at index 6; if none were found it
            // would stay 0.
            int targetId = intent.getIntExtra("targetId", 0);
            int index = 0;
            switch (targetId) {
                case 4:
                    for (int i = 0; i < mFragmentList.size(); i++) {
                        Fragment fragment = mFragmentList.get(i);
                        if (fragment instanceof ThemeFragment) {
                            index = i;
                            break;
                        }
                    }
                    break;
            }
            framescrolltab.getViewPager().setCurrentItem(index, true);
        }
    }

    /**
     * Set only in onServiceConnected.
     */
    private ReceiveMsgService receiveMsgService;
    /**
     * true only when bindService returned true; cleared again in unbind.
     */
    private boolean mIsBound;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast to MyBinder works only for a local binder returned by the service in the
            // same process.
            ReceiveMsgService.MyBinder binder = (ReceiveMsgService.MyBinder) service;
            receiveMsgService = binder.getService();
            // On each connectivity callback the state is logged. A disconnect sets the account
            // status to 0; a connect changes nothing here.
            receiveMsgService.setOnGetConnectState(new ReceiveMsgService.GetConnectState() {
                @Override
                public void GetState(boolean isConnected) {
                    LogSuperUtil.i("mylogin", "isConnected=" + isConnected);
                    MainActivity.getMyCnkiAccount().getStatus();
                    if (isConnected) {
                        if (MainActivity.getMyCnkiAccount().isAutoLogin()) {
                        }
                    } else {
                        MainActivity.getMyCnkiAccount().setStatus(0);
                    }
                }
            });
        }
    };

    private void bind() {
        Intent service = new Intent(getActivity(), ReceiveMsgService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running; the return value tells
        // whether binding was started.
        mIsBound = getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbind() {
        // Only a bind call that succeeded is undone.
        if (mIsBound) {
            getActivity().unbindService(serviceConnection);
            mIsBound = false;
        }
    }
}
