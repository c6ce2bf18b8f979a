/*
 * Loads a reference book's subject classification into a list view, fetching pages until the
 * collected rows reach the total from the first reply, then grouping the flat rows into a
 * three-level tree. setArguments stores id and type, initView adds the progress view and finds the
 * list, and initData creates the flat list, the grouped subList and an adapter over subList before
 * the first request. Replies come back through handler into parseInfo. When no usable data
 * arrives, the hosting ReferBook_PubActivity is told to switch with this TAG, so the fragment must
 * be attached to that activity.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimoble.activity.ReferBook_PubActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_PinYinIndex;
import com.drarorel.android.cnkimoble.adapter.Adapter_SubjectClassifyIndex;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ReferBook_Pub_DetailBean;
import com.drarorel.android.cnkimoble.bean.SubjectBean;
import com.drarorel.android.cnkimoble.bean.SubjectClassifyIndexBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.view.CustomListView;
import com.drarorel.android.cnkimoble.view.LoadProgress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 学科分类索引
 */
public class SubjectClassifyIndexFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "SubjectClassifyIndexFragment";
    private String id, type;

    private CustomListView listViw;
    private ArrayList<ReferBook_Pub_DetailBean> list;
    private Adapter_PinYinIndex adapter1;
    private Adapter_SubjectClassifyIndex adapter;

    /**
     * Rows requested per page.
     */
    private int length = 128;
    private int page = 1;
    private ArrayList<SubjectClassifyIndexBean> subList;
    /**
     * Taken from the first reply while it is still zero; later replies leave it unchanged.
     */
    private int totalCount = 0;
    private LoadProgress progress;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.fragment_subjectclassifyindex, null);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        id = args.getString("id");
        type = args.getString("type");
    }

    @Override
    protected void initView() {
        super.initView();
        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.frameLayout);
        progress = new LoadProgress(mActivity);
        frameLayout.addView(progress);
        progress.setState(0);
        listViw = (CustomListView) rootView.findViewById(R.id.listView);
    }

    @Override
    protected void initData() {
        super.initData();
        list = new ArrayList<ReferBook_Pub_DetailBean>();
        subList = new ArrayList<SubjectClassifyIndexBean>();
        // The adapter reads subList, which parseInfo fills in place only after the last page, so
        // nothing is listed during paging.
        adapter = new Adapter_SubjectClassifyIndex(mActivity, subList);
        listViw.setAdapter(adapter);
        getData();
    }

    private void getData() {
        try {
            LiteratureDetailData.getReferBookSubject(handler, id, type, page, length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void parseInfo(String result) {
        JournalListBean info = GsonUtils.fromJson(result, JournalListBean.class);
        // A reply that cannot be parsed shows state 1 and hands control back to the activity, even
        // if earlier pages already added rows.
        if (info == null) {
            progress.setState(1);
            ((ReferBook_PubActivity) mActivity).gotoFragment(TAG);
            return;
        }
        if (totalCount == 0) {
            totalCount = info.Count;
        }

        list.addAll(PublicationParseUtil.parseReferBookPubInfo(info));
        int size = list.size();
        if (size > 0) {
            // With totalCount 200 and length 128, page 1 gives 128 rows and fetches page 2; 256
            // rows then reach the total and the grouping runs.
            if (size < totalCount) {
                page++;
                getData();
            } else {
                // group the flat list into level 1 / level 2 / level 3 subjects
                SubjectClassifyIndexBean subjectClassifyIndexBean = new SubjectClassifyIndexBean();
                // Holds the level-3 rows of the current level-2 row until the next level-2 or
                // level-1 row, or the end of the list, appends it to class3. For rows 1:A, 2:B,
                // 3:c, 3:d, 2:E, 1:F, bean A gets class2 [B, E] and class3 [[c, d], []], so class3
                // index k holds the children of class2 index k; bean F gets only class1.
                ArrayList<SubjectBean> class3 = new ArrayList<SubjectBean>();
                for (ReferBook_Pub_DetailBean info1 : list) {
                    if ("1".equals(info1.itemColumn)) {
                        // Closes the previous bean by appending the children of its last level-2
                        // row; the starting bean has no class3, so it is skipped.
                        if (subjectClassifyIndexBean.class3 != null) {
                            subjectClassifyIndexBean.class3.add(class3);
                        }
                        subjectClassifyIndexBean = new SubjectClassifyIndexBean();
                        subList.add(subjectClassifyIndexBean);
                        subjectClassifyIndexBean.class1 = getSubjectBean(info1);
                    } else if ("2".equals(info1.itemColumn)) {
                        // Pending children of the previous level-2 row are appended, even when
                        // empty. The first level-2 row creates the bean's class3.
                        if (subjectClassifyIndexBean.class2 != null) {
                            subjectClassifyIndexBean.class3.add(class3);
                        }
                        class3 = new ArrayList<SubjectBean>();
                        if (subjectClassifyIndexBean.class2 == null) {
                            subjectClassifyIndexBean.class2 = new ArrayList<SubjectBean>();
                        }
                        if (subjectClassifyIndexBean.class3 == null) {
                            subjectClassifyIndexBean.class3 = new ArrayList<ArrayList<SubjectBean>>();
                        }
                        subjectClassifyIndexBean.class2.add(getSubjectBean(info1));
                    } else if ("3".equals(info1.itemColumn)){
                        if (subjectClassifyIndexBean.class3 == null) {
                            subjectClassifyIndexBean.class3 = new ArrayList<ArrayList<SubjectBean>>();
                        }
                        class3.add(getSubjectBean(info1));
                    }
                }
                // Flushes the pending children of the last level-2 row, since no following row
                // triggers the append.
                if (subjectClassifyIndexBean.class3 != null) {
                    subjectClassifyIndexBean.class3.add(class3);
                }
                adapter.notifyDataSetChanged();
                progress.setState(2);
            }
        } else {
            progress.setState(1);
            ((ReferBook_PubActivity) mActivity).gotoFragment(TAG);
        }
    }

    /**
     * Every SubjectBean carries this fragment's id and type together with the row's codes and
     * title.
     */
    private SubjectBean getSubjectBean(ReferBook_Pub_DetailBean info1) {
        SubjectBean bean = new SubjectBean();
        bean.id = id;
        bean.type = type;
        bean.itemColumnCode = info1.itemColumnCode;
        bean.itemTitle = info1.itemTitle;
        bean.catalogCode = info1.catalogCode;
        return bean;
    }

    /**
     * Bound to the thread that builds the fragment, so parseInfo and the list updates run on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String result = data.getString("result");
            LogSuperUtil.v("result", result);
            parseInfo(result);
        }
    };
    @Override
    public void onClick(View v) {

    }
}
