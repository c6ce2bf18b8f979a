/*
 * Shows a paged list of project entries for the subject code supplied by the hosting
 * ProjectCustomDetailActivity, with a popup that picks the sort order. initData sets up the two
 * order choices and calls getData, which requests one page through NewsMediaData and hands it the
 * handler. The handler passes the response string to parseData, which fills the shared list and
 * sets the count label, list visibility, footer and progress states. The footer's loading callback
 * advances currentPage and sets isLoadmore so that parseData appends instead of replacing.
 * Choosing an order in the popup resets to page 1 and reloads.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.NewsMediaData;
import com.drarorel.android.cnkimoble.activity.ProjectActivity;
import com.drarorel.android.cnkimoble.activity.ProjectCustomDetailActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_PopWindow;
import com.drarorel.android.cnkimoble.adapter.Adapter_Project_Declare;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PopWindowBean;
import com.drarorel.android.cnkimoble.bean.ProjectBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseMyLibraryUtil;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must be a ProjectCustomDetailActivity, because getData casts mActivity to it
 * to read the subject code.
 */
public class ProjectDeclareFragment extends BaseFragment implements View.OnClickListener {

    private TextView publication_date;
    private TextView search_count;
    private ImageView iv_triangle;
    private ListView listView;
    /**
     * Mirrors the triangle's selected state; toggleTriangle flips it on each tap of the date row
     * and again on each popup dismissal.
     */
    private boolean isSelect;
    private PopupWindow popupWindow;
    private List<PopWindowBean> popList;
    private List<String> orderList;
    private Adapter_Project_Declare adapter;
    private LoadDataProgress progress;
    /**
     * Total number of matching rows reported by the last parsed response; compared against
     * currentPage * 15 to decide whether another page exists.
     */
    private int count;
    private String currentOrder;
    /**
     * True while a footer-triggered request is pending; parseData reads it to choose appending
     * over replacing, then clears it.
     */
    private boolean isLoadmore;
    private ListView_FooterView view_footer;

    /**
     * The same instance is held by the adapter and read by the item click listener, so it is only
     * cleared or appended to, never reassigned.
     */
    private ArrayList<ProjectBean> list = new ArrayList<ProjectBean>();
    /**
     * One-based page number sent with each request; the footer check assumes 15 rows per page.
     */
    private int currentPage = 1;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.fragment_project_declare, null);
    }

    @Override
    public void initView() {
        super.initView();
        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.frameLayout);
        progress = new LoadDataProgress(mActivity);
        frameLayout.addView(progress);
        // Starts in state 1, the same state used later for a failed or empty load.
        progress.setState(1);
        progress.setAddToUpClickListener(new LoadDataProgress.AddToUpClickListener() {
            @Override
            public void addToUpClick() {
                // The progress widget's up button scrolls the list back to its first row.
                listView.smoothScrollToPosition(0);
            }
        });
        search_count = (TextView) rootView.findViewById(R.id.search_count);
        String searchCount = mActivity.getString(R.string.search_count);
        search_count.setText(String.format(searchCount, 0));
        publication_date = (TextView) rootView.findViewById(R.id.publication_date);
        RelativeLayout rl_publish_date = (RelativeLayout) rootView.findViewById(R.id.rl_publish_data);
        iv_triangle = (ImageView) rootView.findViewById(R.id.iv_triangle);
        listView = (ListView) rootView.findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions outside the data, such as the footer row, which sits at index
                // list.size().
                if (position>=0&&position<list.size()){
                    ProjectBean projectBean = list.get(position);
                    Intent intent = new Intent(mActivity,ProjectActivity.class);
                    Bundle mBundle= new Bundle();
                    // ProjectActivity receives the whole ProjectBean as a Parcelable under the key
                    // "project".
                    mBundle.putParcelable("project",projectBean);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Past the sixth row the progress widget switches to state 4 and otherwise to
                // state 2. For example, firstVisibleItem 6 gives state 4 and 5 gives state 2.
                if (firstVisibleItem>5)
                    progress.setState(4);
                else
                    progress.setState(2);
            }
        });
        adapter = new Adapter_Project_Declare(mActivity, list);
        //添加脚布局
        view_footer = new ListView_FooterView(mActivity);
        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {

                // With count 40, pages 1 and 2 pass (15 < 40, 30 < 40) and load pages 2 and 3. On
                // page 3, 45 is not below 40, so the no-more-data message shows and the footer
                // goes to state 3.
                if (currentPage*15 < count) {
                    currentPage++;
                    isLoadmore = true;
                    getData();
                } else {
                    CommonUtils.show(mActivity, mActivity.getString(R.string.no_more_data));
                    view_footer.setState(3);
                }
            }
        });
        // The footer starts in state 3; parseData moves it to state 1 only when count exceeds 15.
        view_footer.setState(3);
        // The footer is added before setAdapter, which older Android releases require for footer
        // views.
        listView.addFooterView(view_footer);
        listView.setAdapter(adapter);

        rl_publish_date.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        popList = new ArrayList<PopWindowBean>();
        orderList = new ArrayList<String>();
        PopWindowBean bean = new PopWindowBean();
        bean.text = mActivity.getString(R.string.publication_date);
        bean.isSelect = true;
        PopWindowBean pds = new PopWindowBean();
        pds.text = mActivity.getString(R.string.end_date_);
        pds.isSelect = false;
        popList.add(bean);
        popList.add(pds);
        // orderList runs parallel to popList: index 0 pairs the publication date entry with "Date
        // desc", and index 1 pairs the end date entry with "EndDate desc".
        orderList.add("Date desc");
        orderList.add("EndDate desc");
        // The default order matches the entry marked selected above.
        currentOrder = orderList.get(0);
        // The first request is sent here, so initView must already have created progress, listView
        // and the footer.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_publish_data:
                // Closes the popup if it is showing; otherwise it builds and shows a new one.
                showPopWindow(v);
                toggleTriangle();
                // The label turns brown while the popup is open; onDismiss sets it back.
                setPublicationDateColor(true);
                break;
        }
    }

    private void toggleTriangle() {
        isSelect = !isSelect;
        iv_triangle.setSelected(isSelect);
    }

    private void setPublicationDateColor(boolean isShow) {
        if (isShow)
            publication_date.setTextColor(mActivity.getResources().getColor(R.color.brown));
        else
            publication_date.setTextColor(mActivity.getResources()
                    .getColor(com.drarorel.android.cajreader.R.color.text_normal_light));
    }

    private void getData() {
        // Every request puts the progress widget into state 0 until parseData or the catch below
        // changes it.
        progress.setState(0);
        String subjectCode = ((ProjectCustomDetailActivity) mActivity).getCode();
        try {
            // Passes the current page and order, with fixed 0 and "" as the last two arguments.
            // The reply arrives later as a Message on handler.
            NewsMediaData.getProjectDeclareData(handler, subjectCode, currentPage, currentOrder, 0, "");
        } catch (UnsupportedEncodingException e) {
            // When encoding fails no message reaches the handler, so only the progress state
            // changes.
            progress.setState(1);
            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * parseData runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The response text is expected in the message data under the key "result".
            String result = msg.getData().getString("result");
            parseData(result);
        }
    };

    private void parseData(String result) {

        JournalListBean journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
        // A null bean, meaning GsonUtils produced nothing, falls through to the last branch, which
        // undoes a load-more page advance.
        if (journalListBean != null) {
            // The total is set before Rows is checked, so the label shows the count even when Rows
            // is missing.
            count = journalListBean.Count;
            search_count.setText(String.format(mActivity.getString(R.string.search_count), count));
            ArrayList<JournalListBean.JournalBean> journalBeanList = journalListBean.Rows;
            ArrayList<ProjectBean> mTempDataList = new ArrayList<ProjectBean>();
            if (journalBeanList != null) {
                for (JournalListBean.JournalBean i : journalBeanList) {
                    ArrayList<JournalListBean.JournalInfo> journalInfoList = i.Cells;
                    // Each row's Cells list is turned into one ProjectBean, keeping the server's
                    // row order.
                    ProjectBean bean = JsonParseMyLibraryUtil.parse2ProjectBean(journalInfoList);
                    mTempDataList.add(bean);
                }
                // A fresh load (the first one or a new order) replaces the list and scrolls to the
                // top. A load-more appends and resets the flag.
                if (!isLoadmore) {
                    list.clear();
                    listView.smoothScrollToPosition(0);
                } else {
                    isLoadmore = false;
                }
                list.addAll(mTempDataList);
                adapter.notifyDataSetChanged();
                // Branches on the total count, not on the rows in this page. Count 0 hides the
                // list. A count of 1 to 15 fits one page, so the footer stays in state 3. For
                // example, count 20 sets the footer to state 1 so more pages can load.
                if (count == 0) {
                    listView.setVisibility(View.GONE);
                    progress.setState(1);
                    view_footer.setState(3);
                    CommonUtils.show(mActivity, getResources().getString(R.string.nodata));
                } else if (count <= 15 && count > 0) {
                    listView.setVisibility(View.VISIBLE);
                    view_footer.setState(3);
                    progress.setState(2);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    view_footer.setState(1);
                    progress.setState(2);
                }
            } else {
                // When Rows is missing, the list is hidden only on the first page; on later pages
                // the footer's loading indicator is ended instead.
                if (currentPage <= 1) {
                    listView.setVisibility(View.GONE);
                }
                progress.setState(1);
                if (currentPage > 1){
                    view_footer.onLoadingFinished();
                }
            }
        } else {
            progress.setState(1);
            if (currentPage > 1) {
                view_footer.onLoadingFinished();
            }
            // Undoes the page advance so the next footer attempt asks for the same page again. For
            // example, a failed page 2 sets currentPage back to 1, and the next scroll requests
            // page 2.
            if (isLoadmore) {
                currentPage--;
                isLoadmore = false;
            }
        }

    }

    private void showPopWindow(View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            View view = View.inflate(mActivity, R.layout.pop_pafragment, null);
            // The popup fills the window; its own layout draws the option list.
            popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Each dismissal restores the triangle and the label color, balancing the
                    // toggle made in onClick.
                    toggleTriangle();
                    setPublicationDateColor(false);
                }
            });
            // This local listView shadows the fragment's field and refers only to the popup's
            // list.
            ListView listView = (ListView) view.findViewById(R.id.listview);
            final Adapter_PopWindow adapter = new Adapter_PopWindow(mActivity, popList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Marks only the tapped row as selected. getData runs once, at the matching
                    // index, with the new order from page 1.
                    for (int i = 0; i < popList.size(); i++) {
                        if (i == position) {
                            popList.get(i).isSelect = true;
                            currentOrder = orderList.get(position);
                            // a new order reloads the list from its first page
                            currentPage = 1;
                            getData();
                        } else {
                            popList.get(i).isSelect = false;
                        }
                    }
                    // Dismissing triggers onDismiss, which resets the triangle and the label
                    // color.
                    popupWindow.dismiss();
                    publication_date.setText(popList.get(position).text);
                }
            });
            // A focusable, outside-touchable popup with a background drawable closes on outside
            // taps and on the back key.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
            popupWindow.showAsDropDown(v, -popupWindow.getWidth() + v.getWidth(), 0);
        }
    }
}
