/*
 * Registration screen with two tabs, fast and slow, that swap fragments inside fl_register.
 * onCreate finds the views, and initFragment reuses any fragments the FragmentManager already
 * holds under the tags "fast" and "slow", adding the fast one if it is missing.
 * setTabSelection(VIEW_FAST) then shows the fast tab. Every tab switch hides both fragments, then
 * shows or creates the chosen one in a single transaction, and also updates the title selection
 * and the underlines. The static mInstance and mFragemntLists outlive any one activity instance,
 * so onDestroy clears them only where they still point at this instance's objects.
 */
package com.drarorel.android.cnkimoble.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.fragment.FastRegister_Fragment;
import com.drarorel.android.cnkimoble.fragment.SlowRegister_Fragment;

/**
 * @description 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView fast_register, slow_register;//页卡标题
    /**
     * Used both as indexes into mFragemntLists and as the values accepted by setTabSelection.
     */
    public static final int VIEW_FAST = 0;//快速注册identify
    public static final int VIEW_SLOW = 1;//慢速注册identify

    private View view_fast,view_slow;//下划线
    private FrameLayout fl_register;//注册页卡部分的framelayout

    private FragmentManager fragmentManager;
    private Fragment fastRegister_Fragment; //快速注册
    private Fragment slowRegister_Fragment; //慢速注册

    private ImageView mBack;
    public Activity mActivity;

    /**
     * fragment存放表 变量
     */
    private static Fragment[] mFragemntLists = new Fragment[2];

    /**
     * Set in onCreate and cleared in onDestroy only when it still equals this instance. As a
     * result, a newer instance's reference survives an older instance being destroyed.
     */
    private static RegisterActivity mInstance = null;
    private boolean mReturn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mInstance = this;

        //获取注册页卡界面空间
        fl_register = (FrameLayout) findViewById(R.id.fl_register);

        fast_register = (TextView) findViewById(R.id.fast_register);
        slow_register = (TextView) findViewById(R.id.slow_register);
        view_fast = findViewById(R.id.view_fast);
        view_slow = findViewById(R.id.view_slow);

        //返回键
        mBack = (ImageView) findViewById(R.id.register_back);

        // Must run before setTabSelection, which uses the fragmentManager assigned here.
        initFragment();
        setTabSelection(VIEW_FAST);//默认显示快速注册界面

        mBack.setOnClickListener(this);

        fast_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelection(VIEW_FAST);
            }
        });

        slow_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelection(VIEW_SLOW);
            }
        });
    }

    private void initFragment() {
        fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction(); // 开启事务

        // After the activity is recreated, fragments that the FragmentManager still holds are
        // found by tag and reused instead of being added twice. The slow fragment is not created
        // here; it is added the first time its tab is chosen.
        fastRegister_Fragment = fragmentManager.findFragmentByTag("fast");
        slowRegister_Fragment = fragmentManager.findFragmentByTag("slow");
        mFragemntLists[VIEW_SLOW] = slowRegister_Fragment;
        if (fastRegister_Fragment == null) {
            fastRegister_Fragment = new FastRegister_Fragment();
            transaction.add(R.id.fl_register, fastRegister_Fragment, "fast");
        }
        mFragemntLists[VIEW_FAST] = fastRegister_Fragment;
        transaction.commit(); // 提交事务
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInstance == this) {
            mInstance = null;
        }
        // Nulls only the slots that hold this instance's own fragments.
        for (int i = 0; i < mFragemntLists.length; i++) {
            if (mFragemntLists[i] == fastRegister_Fragment || mFragemntLists[i] == slowRegister_Fragment) {
                mFragemntLists[i] = null;
            }
        }
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        fast_register.setSelected(false);
        slow_register.setSelected(false);
    }

    /**
     * 隐藏全部Fragment
     * @param transaction
     * 用于对Fragment进行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // The null checks are needed because the slow fragment does not exist until its tab has
        // been opened once.
        if (fastRegister_Fragment != null) {
            transaction.hide(fastRegister_Fragment);
        }
        if (slowRegister_Fragment != null) {
            transaction.hide(slowRegister_Fragment);
        }
    }

    /**
     * 设定显示的界面
     *
     * @param index 显示界面的index，0代表快速注册，1代表慢速注册
     */
    private void setTabSelection(int index) {
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction(); // 开启事务
        hideFragments(transaction); //隐藏全部Fragment

        // Any other index falls through: both fragments stay hidden, no title is selected, and the
        // underlines are left as they were.
        switch (index) {
            case VIEW_FAST:
                fast_register.setSelected(true);
                view_fast.setVisibility(View.VISIBLE);
                view_slow.setVisibility(View.GONE);

                if (fastRegister_Fragment == null) {
                    fastRegister_Fragment = new FastRegister_Fragment();
                    mFragemntLists[VIEW_FAST] = fastRegister_Fragment;
                    transaction.add(R.id.fl_register, fastRegister_Fragment, "fast");
                } else {
                    transaction.show(fastRegister_Fragment);
                }
                break;
            case VIEW_SLOW:
                slow_register.setSelected(true);
                view_slow.setVisibility(View.VISIBLE);
                view_fast.setVisibility(View.GONE);

                // The "slow" tag is what lets initFragment find this fragment after the activity
                // is recreated.
                if (slowRegister_Fragment == null) {
                    slowRegister_Fragment = new SlowRegister_Fragment();
                    mFragemntLists[VIEW_SLOW] = slowRegister_Fragment;
                    transaction.add(R.id.fl_register, slowRegister_Fragment, "slow");
                } else {
                    transaction.show(slowRegister_Fragment);
                }
                break;
        }
        transaction.commit();
    }

    /**
     * 返回键
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_back:
                if (fast_register != null) {
                    ((FastRegister_Fragment) fastRegister_Fragment).setReturn(true);
                }

                finish();
                break;
        }
    }
}
