/*
 * Base screen for a subscription picker with a horizontal first-level list, a vertical
 * second-level list and a third RecyclerView whose content is left to subclasses. onCreate finds
 * the views, calls the abstract initFirstData and initSecondData to fill the lists that
 * FirstAdapter and SecondAdapter share by reference, and then wires the back and search icons.
 * Each list item is a Pair of a DataBean and a selected flag. A click clears every flag, marks the
 * tapped row, stores its index in mfirstGradeId or mSecondGradeId, scrolls the row to the middle,
 * and then reports the list and index to the registered OnItemClickListener. Subclasses react
 * through those listeners and the back() hook.
 */
package com.drarorel.android.cnkimoble.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.DataBean;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.ArrayList;
import java.util.List;

public abstract class SubscribeParentActivity extends BaseActivity
        implements View.OnClickListener {
    private ImageView mIvBack;
    protected ImageView mIvSearch;
    private TextView mTvTitle;
    private RelativeLayout mRlSecondPart;
    private FrameLayout mFrameProgress;
    /**
     * The first-grade list scrolls horizontally; the second and third lists scroll vertically.
     */
    protected RecyclerView mFirstSubjectView, mSecondSubjectView,mRvThirdSubjectView;
    private FirstAdapter mFirstAdaper;
    protected SecondAdapter mSecondAdapter;
    /**
     * Each Pair holds an entry and whether it is selected. The adapters hold these same list
     * objects, so changes made to them show only after the matching adapter is notified.
     */
    protected List<Pair<DataBean, Boolean>> mFirstData, mSecondeData;
    private OnItemClickListener mFirstLis, mSecondLis;
    /**
     * These are the indexes of the selected first- and second-grade rows, updated by the click
     * handlers; a first-grade click resets the second-grade index to 0.
     */
    protected int mfirstGradeId = 0,mSecondGradeId=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_parent);
        init();
    }

    /**
     * Order matters: views are found before the lists are filled and listeners set. initData runs
     * the subclass hooks inside onCreate, after any subclass field initializers have already run
     * in the constructor.
     */
    private void init() {
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.subscribe_back);
        mIvSearch = (ImageView) findViewById(R.id.subscribe_search);
        mTvTitle = (TextView) findViewById(R.id.subscribe_title);
        mRlSecondPart = (RelativeLayout) findViewById(R.id.second_part);
        mFrameProgress = (FrameLayout) findViewById(R.id.subscribe_progress);
        mRvThirdSubjectView =(RecyclerView) findViewById(R.id.subscribe_third);
    }

    /**
     * initThirdSubject receives mRvThirdSubjectView, which initView looked up, and the header
     * starts with an empty title.
     */
    private void initData() {
        initFisrtSubject();
        initSecondSubject();
        initThirdSubject(mRvThirdSubjectView);
        setTitle("");
    }

    private void initListener() {
        mIvBack.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);
    }

    /**
     * Because this overload takes String, calls with a String argument resolve here and change the
     * header TextView rather than the window title.
     */
    protected void setTitle(String title) {
        mTvTitle.setText(title);
    }

    private void initFisrtSubject() {
        mFirstSubjectView = (RecyclerView) findViewById(R.id.subscribe_subject);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFirstSubjectView.setLayoutManager(linearLayoutManager);
        mFirstData = new ArrayList<>();
        // The subclass fills the list before the adapter is created, and the adapter keeps the
        // same list reference.
        initFirstData(mFirstData);
        mFirstAdaper = new FirstAdapter(this, mFirstData);
        mFirstSubjectView.setAdapter(mFirstAdaper);
    }

    private void initSecondSubject() {
        mSecondSubjectView = (RecyclerView) findViewById(R.id.subscribe_second);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSecondSubjectView.setLayoutManager(linearLayoutManager);
        mSecondeData = new ArrayList<>();
        initSecondData(mSecondeData);
        mSecondAdapter = new SecondAdapter(this, mSecondeData);
        mSecondSubjectView.setAdapter(mSecondAdapter);
    }

    /**
     * Called once during onCreate; implementations add entries to the given list, which is
     * mFirstData.
     */
    protected abstract void initFirstData(List<Pair<DataBean, Boolean>> data);

    protected abstract void initSecondData(List<Pair<DataBean, Boolean>> data);
    /**
     * Only sets a vertical LinearLayoutManager on mRvThirdSubjectView; since the method is
     * protected and not final, subclasses can override it to attach more.
     */
    protected void initThirdSubject(RecyclerView recyclerView) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvThirdSubjectView.setLayoutManager(linearLayoutManager);
    }
    /**
     * The listener receives the adapter's whole backing list and the clicked index, so it can read
     * which entry is now flagged as selected.
     */
    public interface OnItemClickListener {
        public void onItemClickListener(List<Pair<DataBean, Boolean>> list, int clickId);
    }

    /**
     * Listeners are optional; with none set, clicks only update the selection flags and indexes.
     */
    public void setFirstOnItemClickListener(OnItemClickListener lis) {
        mFirstLis = lis;
    }

    public void setSecondOnItemClickListener(OnItemClickListener lis) {
        mSecondLis = lis;
    }

    /**
     * Shows or fully removes the progress frame; GONE frees its layout space, unlike INVISIBLE.
     */
    protected void showProgress(boolean show) {
        mFrameProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    private int pointToPosition(ViewGroup v, int x, int y) {
        int count = v.getChildCount();
        Rect mTouchFrame = new Rect();
        for (int i = count - 1; i >= 0; i--) {
            final View child = v.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(mTouchFrame);
                if (mTouchFrame.contains(x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }


    class FistViewHolder extends RecyclerView.ViewHolder {
        public TextView tView;
        public ImageView imageView;

        public FistViewHolder(View itemView) {
            super(itemView);
            tView = (TextView) itemView.findViewById(R.id.txt);
            imageView = (ImageView) itemView.findViewById(R.id.img);
        }
    }

    public class FirstAdapter extends RecyclerView.Adapter<FistViewHolder> {
        private Context mContext;
        private List<Pair<DataBean, Boolean>> mData;

        public FirstAdapter(Context context, List<Pair<DataBean, Boolean>> data) {
            this.mContext = context;
            this.mData = data;
        }

        @Override
        public FistViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.subscribe_first_cell, parent, false);
            final FistViewHolder holder = new FistViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click first clears the flag of every selected row and notifies each
                    // changed row, so at most one row stays selected afterwards.
                    if (mData.size() >= 1) {
                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i).second) {
                                DataBean txt = mData.get(i).first;
                                mData.set(i, new Pair<>(txt, false));
                                notifyItemChanged(i);
                            }
                        }
                        // getLayoutPosition returns -1 when the holder is not laid out. In that
                        // case no row ends up selected and mfirstGradeId keeps its old value, yet
                        // the listener below is still called.
                        if (-1 != holder.getLayoutPosition()) {
                            mfirstGradeId = holder.getLayoutPosition();
                            mSecondGradeId = 0;
                            DataBean txt = mData.get(holder.getLayoutPosition()).first;
                            mData.set(holder.getLayoutPosition(), new Pair<>(txt, true));
                            notifyItemChanged(mfirstGradeId);
                            // The scroll is posted so it runs after the pending layout, and the
                            // offset moves the item's centre to the list's centre. For example,
                            // left 300, width 100 and list width 400 give 300 - 200 + 50 = 150,
                            // which shifts the item centre from 350 to 200.
                            mFirstSubjectView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (view != null) {
                                        int pX = view.getLeft() - mFirstSubjectView.getWidth() / 2 + view.getWidth() / 2;
                                        mFirstSubjectView.scrollBy(pX, 0);
                                    }
                                }
                            });
                        }
                        if (mFirstLis != null) {
                            mFirstLis.onItemClickListener(mData, mfirstGradeId);
                        }
                    }
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(FistViewHolder holder, int position) {
            // The selected flag drives both the check image visibility and the text colour,
            // common_blue when selected and text_normal_light otherwise.
            holder.tView.setText(mData.get(position).first.getName());
            holder.imageView.setVisibility(mData.get(position).second ? View.VISIBLE : View.GONE);
            holder.tView.setTextColor(mData.get(position).second ? mContext.getResources().getColor(R.color.common_blue) : mContext.getResources().getColor(com.drarorel.android.cajreader.R.color.text_normal_light));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    class SecondViewHolder extends RecyclerView.ViewHolder {
        public TextView view;
        /**
         * This field hides RecyclerView.ViewHolder.itemView and holds the same view passed to the
         * constructor.
         */
        public View itemView;

        public SecondViewHolder(View itemView) {
            super(itemView);
            view = (TextView) itemView.findViewById(R.id
                    .subscribe_parent_second_content);
            this.itemView = itemView;
        }
    }

    public class SecondAdapter extends RecyclerView.Adapter<SecondViewHolder> {
        private Context mContext;
        private List<Pair<DataBean, Boolean>> mData;

        public SecondAdapter(Context context, List<Pair<DataBean, Boolean>>
                data) {
            this.mContext = context;
            this.mData = data;
        }

        @Override
        @SuppressLint("NewApi")
        public SecondViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout
                    .subscribe_second_cell, parent, false);
            final SecondViewHolder holder = new SecondViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyLog.v("subscribe", "pos = " + holder.getLayoutPosition());
                    if (mData.size() >= 1) {
                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i).second) {
                                DataBean txt = mData.get(i).first;
                                mData.set(i, new Pair<>(txt, false));
                                notifyItemChanged(i);
                            }
                        }
                        // The same -1 rule as the first list applies, except that the listener
                        // then receives -1 as the index, because it reads the holder position
                        // directly instead of mSecondGradeId.
                        if (-1 != holder.getLayoutPosition()) {
                            mSecondGradeId = holder.getLayoutPosition();
                            DataBean txt = mData.get(holder.getLayoutPosition()).first;
                            mData.set(holder.getLayoutPosition(), new Pair<>(txt, true));
                            notifyItemChanged(holder.getLayoutPosition());
                            mSecondSubjectView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (view != null) {
                                        // The vertical form of the centring offset: top 500,
                                        // height 80 and list height 600 give 500 - 300 + 40 = 240,
                                        // moving the item centre from 540 to 300.
                                        int pY = view.getTop() - mSecondSubjectView.getHeight() / 2 + view.getHeight() / 2;
                                        mSecondSubjectView.scrollBy(0, pY);
                                    }
                                }
                            });
                        }
                        if (mSecondLis != null) {
                            mSecondLis.onItemClickListener(mData, holder.getLayoutPosition());
                        }
                    }
                }
            });

            return holder;
        }

        @Override
        @SuppressLint("NewApi")
        public void onBindViewHolder(SecondViewHolder holder,
                                     int position) {
            holder.view.setText(mData.get(position).first.getName());

            TextView tView = holder.view;
            View itemView = holder.itemView;

            // Besides the text colour, setSelected puts the row in the selected drawable state,
            // which a state-list background can style.
            if (mData.get(position).second) {
                tView.setTextColor(getResources().getColor(R
                        .color.common_blue));
                itemView.setSelected(true);
            } else {
                tView.setTextColor(getResources().getColor(com.drarorel.android.cajreader.R
                        .color.text_normal_light));
                itemView.setSelected(false);
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled here; other ids, including the search icon, fall through
        // to default.
        switch (v.getId()) {
            case R.id.subscribe_back:
                back();
                // The back() hook runs before the activity finishes.
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back() hook runs before the default back handling closes the activity.
        back();
        super.onBackPressed();
    }

    /**
     * This is an empty hook for subclasses, run when the screen closes through either the back
     * icon or the system back button.
     */
    protected void back() {

    }
}
