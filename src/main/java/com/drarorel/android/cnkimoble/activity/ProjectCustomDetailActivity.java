/*
 * Shows one project item chosen in ProjectAttentionTempActivity: its name as the title, two tabs
 * that switch between ProjectDeclareFragment and ProjectApprovalFragment, and a button to follow
 * or unfollow the item. The item bean and the server follow id arrive as intent extras.
 * isAttention sets the first follow state from the id when logged in, or from the local
 * "project_new" list otherwise. addAttention flips that state locally or through the server, and
 * refreshAttentionState redraws the button and unlocks it. Each successful change posts a sticky
 * ProjectAttentionEvent and calls HomeFragment.Refresh so that other screens reload.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.event.ProjectAttentionEvent;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionItemBean;
import com.drarorel.android.cnkimoble.fragment.HomeFragment;
import com.drarorel.android.cnkimoble.fragment.ProjectApprovalFragment;
import com.drarorel.android.cnkimoble.fragment.ProjectDeclareFragment;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义项目首页
 */
public class ProjectCustomDetailActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_declare, rl_project_approval;
    private String title2;
    private TextView tittle, order, tv_declare, tv_project_approval;
    private ImageView back, iv_custom;
    private RelativeLayout rl_custom;
    private View pd_line, pa_line;
    /**
     * Fragment now shown; it is null until the first switchFragment call, which therefore adds a
     * fragment without hiding anything.
     */
    private Fragment currentFragment;
    private FragmentManager manager = getSupportFragmentManager();
    private FragmentTransaction transaction;
    private ProjectDeclareFragment pdFragment;
    private ProjectApprovalFragment paFragment;
    /**
     * True when the item is followed; it picks the button's icon and label and decides whether
     * addAttention adds or cancels.
     */
    private boolean isCustom;
    /**
     * Server id of the follow record, needed to cancel it; for a logged-in user, null means not
     * followed.
     */
    private String id;
    /**
     * Locks the follow button while a change is pending. It is false from creation until
     * refreshAttentionState first runs, and stays false when offline because isAttention then
     * never calls that method.
     */
    private boolean mIsAttentionEnable = false;
    /**
     * Assigned only here, so the logged-in branch of addAttention always takes the project path.
     */
    private String resource = "project";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_media);
        // initView must run first because initData writes the title into the view that initView
        // finds.
        initView();
        initData();
        // currentFragment is still null, so this adds the declare fragment as the first tab,
        // matching the declare label that initView marks selected.
        switchFragment(currentFragment, pdFragment);
    }

    private void initView() {
        rl_declare = (RelativeLayout) findViewById(R.id.rl_declare);
        tittle = (TextView) findViewById(R.id.title1);
        rl_project_approval = (RelativeLayout) findViewById(R.id.rl_project_approval);
        back = (ImageView) findViewById(R.id.back);
        rl_custom = (RelativeLayout) findViewById(R.id.rl_custom);
        iv_custom = (ImageView) findViewById(R.id.iv_custom);
        order = (TextView) findViewById(R.id.order);
        tv_declare = (TextView) findViewById(R.id.declare);
        tv_declare.setSelected(true);
        tv_project_approval = (TextView) findViewById(R.id.project_approval);
        pd_line = findViewById(R.id.declare_line);
        pa_line = findViewById(R.id.project_approval_line);
        rl_declare.setOnClickListener(this);
        rl_project_approval.setOnClickListener(this);
        back.setOnClickListener(this);
        rl_custom.setOnClickListener(this);
    }

    private void initData() {
        pdFragment = new ProjectDeclareFragment();
        paFragment = new ProjectApprovalFragment();
        Intent intent = getIntent();
        if (intent != null) {
            ProjectAttentionItemBean bean = (ProjectAttentionItemBean) intent.getSerializableExtra("project_item_bean");
            id = intent.getStringExtra("project_item_bean_id");
            title2 = bean.name;
            tittle.setText(title2);
            // code is the item key used for the local follow list and for the server add request.
            code = bean.code;
        }
        isAttention();
    }

    private String code;

    public String getCode() {
        return code;
    }

    /**
     * 切換fragment
     */
    private void switchFragment(Fragment from, Fragment to) {
        transaction = manager.beginTransaction();
        // Switching to the fragment already shown does nothing, and the transaction begun above is
        // then never committed.
        if (currentFragment != to) {
            currentFragment = to;
            // Each fragment is added the first time and only shown after that. Starting on declare
            // and tapping approval hides declare and adds approval; tapping declare again hides
            // approval and shows the declare fragment that is already added.
            if (!to.isAdded()) {
                // 先判断是否被add過
                if (from == null) {
                    transaction.add(R.id.content, to).commit(); // add下一个到Activity中
                } else {
                    transaction.hide(from).add(R.id.content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
                }
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_custom:
                // Taps made while a change is pending, or before the state is known, only show a
                // wait message instead of sending a second request.
                if (mIsAttentionEnable) {
                    addAttention();
                } else {
                    CommonUtils.show(mContext, "正在刷新定制状态，请稍等");
                }
                break;
            case R.id.rl_declare:
                switchFragment(currentFragment, pdFragment);
                pd_line.setVisibility(View.VISIBLE);
                tv_declare.setSelected(true);
                tv_project_approval.setSelected(false);
                pa_line.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_project_approval:
                switchFragment(currentFragment, paFragment);
                pd_line.setVisibility(View.INVISIBLE);
                tv_declare.setSelected(false);
                tv_project_approval.setSelected(true);
                pa_line.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 是否已经定制
     */
    private void isAttention() {
        if (MainActivity.getMyCnkiAccount().isLogin()) {
            // For a logged-in user the state comes only from whether the list screen supplied a
            // follow id.
            if (id == null) {
                isCustom = false;
            } else {
                isCustom = true;
            }

            refreshAttentionState();
        } else if (MainActivity.getMyCnkiAccount().isOutLine()) {
            // When offline no state is drawn and the button stays locked, so every tap shows the
            // wait message.
            CommonUtils.show(mContext, R.string.outline_please_login);
        } else {
            // Not logged in: the item is followed when its code is in the local list under
            // "project_new", which ProjectAttentionTempActivity also reads.
            if (SearchRecordUtil.getAttentionList(mContext, "project_new").contains(code)) {
                isCustom = true;
            } else {
                isCustom = false;
            }

            refreshAttentionState();
        }
    }

    private void refreshAttentionState() {
        if (!isCustom) {
            Drawable drawable = getResources().getDrawable(R.mipmap.add);
            iv_custom.setBackground(drawable);
            order.setText(R.string.order);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.minus);
            iv_custom.setBackground(drawable);
            order.setText(R.string.no_order);
        }
        // Every path that finishes a change, on success or on failure, ends here, so this is what
        // unlocks the button again.
        mIsAttentionEnable = true;
    }

    private void addAttention() {
        // The button is locked before any work, so a second tap cannot send a duplicate request
        // while a server call is outstanding.
        mIsAttentionEnable = false;
        if (!MainActivity.getMyCnkiAccount().isLogin()) {
            if (isCustom) {
                SearchRecordUtil.deleteAttention(mContext, "project_new", code);
                isCustom = false;
                refreshAttentionState();

            } else {
                SearchRecordUtil.putAttention(mContext, "project_new", code);
                isCustom = true;
                refreshAttentionState();
            }
            // The local list changes at once, so the event and the home refresh follow straight
            // away.
            triggerSubjectEvent(new ProjectAttentionEvent());
            HomeFragment.Refresh();
        } else {
            if ("project".equals(resource)) {
                if (isCustom) {
                    MyLibraryAttentionRequestUtil.cancleProjectAttentioned(id, new MyLibraryAttentionRequestUtil.XCommonCallback() {
                        @Override
                        public void onSucc(String response) {
                            isCustom = false;
                            refreshAttentionState();
                            HomeFragment.Refresh();
                            triggerSubjectEvent(new ProjectAttentionEvent());
                        }

                        @Override
                        public void onFail(String msg) {
                            CommonUtils.show(mContext,
                                    getString(R.string.cancle_failure));
                            // On failure isCustom is unchanged, so this redraws the old state and
                            // unlocks the button.
                            refreshAttentionState();
                        }
                    });
                } else {
                    MyLibraryAttentionRequestUtil.addProjectAttentioned(code, new MyLibraryAttentionRequestUtil.XCommonCallback() {
                        @Override
                        public void onSucc(String response) {
                            isCustom = true;
                            try {
                                JSONObject object = new JSONObject(response);
                                // The new follow id is read from the response so that a later
                                // cancel on this screen can send it; if parsing fails, id keeps
                                // its previous value while isCustom is still set to true.
                                id = object.getString("id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            refreshAttentionState();
                            HomeFragment.Refresh();
                            triggerSubjectEvent(new ProjectAttentionEvent());
                        }

                        @Override
                        public void onFail(String msg) {
                            CommonUtils.show(mContext,
                                    getString(R.string.order_failure));
                            // As with a failed cancel, the old state is redrawn and the button
                            // unlocked.
                            refreshAttentionState();
                        }
                    });
                }
            }
        }
    }

    private void triggerSubjectEvent(ProjectAttentionEvent projectAttentionEvent) {
        // A sticky post keeps the latest event in EventBus, so the registerSticky call in
        // ProjectAttentionTempActivity receives it and reloads the followed list even when it
        // registers after the post.
        EventBus.getDefault().postSticky(projectAttentionEvent);
    }
}
