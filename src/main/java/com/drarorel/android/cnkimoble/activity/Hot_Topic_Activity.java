/*
 * Drives a three-level hot-topic picker on top of SubscribeParentActivity: first-level subjects
 * come from the local database, second-level subjects from the database by the chosen first code,
 * and the third level is a topic list fetched through HotTopicManager. The fetched topics are
 * parsed with Gson into HotTopicData and shown by ThirdAdapter. Tapping a topic row starts a
 * search, and tapping its button toggles a subscription. For a logged-in account the toggle goes
 * through remote subscribe or cancel requests, and each row's subscribe field is refreshed from
 * the replies. Without a login, subscriptions are records stored through SearchRecordUtil under
 * "hottopic", mirrored as spot ids in mSpoidList. initSecondData relies on mFirstSubjectDataList
 * filled by initFirstData, and every topic reply relies on mThirdAdapter created in
 * initThirdSubject.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.HotTopicAttentionEvent;
import com.drarorel.android.cnkimobile.hot.HotTopicManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.DataBean;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 热点订阅
 */

public class Hot_Topic_Activity extends SubscribeParentActivity{
    /**
     * First-level subjects as read from the database; initSecondData and the first-level listener
     * read from it.
     */
    private ArrayList<DataBean> mFirstSubjectDataList;
    private ArrayList<DataBean> mSecondSubjectDataList;
    private ThirdAdapter mThirdAdapter;
    private OnHotClickListener mHotClickListener;
    /**
     * The two subject names are stored into local subscription records together with the topic.
     */
    private String mStrFirstSubName;
    private String mStrSecondSubName = "";
    /**
     * Spot ids of the locally stored subscription records, rebuilt by refreshSpoidList and used
     * for the button state when no account is logged in.
     */
    private List<String> mSpoidList = new ArrayList<String>();
    /**
     * The latest parsed topic list, set back to null whenever another subject is chosen until its
     * topics arrive.
     */
    private HotTopicData mData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏搜索按钮
        mIvSearch.setVisibility(View.GONE);
    }

    /**
     * The passed title is ignored, so the heading is always the hot-topic string.
     */
    @Override
    protected void setTitle(String title) {
        super.setTitle(getResources().getString(R.string.hot_topic));
    }

    /**
     * The given list is replaced only when the database returns a list. Each entry is paired with
     * a flag that is true only for index 0, so three rows a, b, c become (a,true), (b,false),
     * (c,false). The click listener is likewise set only in that case.
     */
    @Override
    protected void initFirstData(List<Pair<DataBean, Boolean>> data){
        mStrFirstSubName = getResources().getString(R.string.natural_society);
        mFirstSubjectDataList = AttentionDBUtils.getData1(this, "1");
        if(mFirstSubjectDataList != null){
            data.clear();
            for (int i = 0; i < mFirstSubjectDataList.size(); i++) {
                if(i==0){
                    data.add(new Pair<DataBean, Boolean>(mFirstSubjectDataList.get(i),true));
                }else {
                    data.add(new Pair<DataBean, Boolean>(mFirstSubjectDataList.get(i),false));
                }
            }
            setFirstOnItemClickListener(new OnFisrtItemClickListener());
        }
    }

    /**
     * The data parameter is not filled here. The second level is built into the parent's
     * mSecondeData for the first first-level entry, the one flagged true above.
     */
    @Override
    protected void initSecondData(List<Pair<DataBean, Boolean>> data){
        if(mFirstSubjectDataList != null && mFirstSubjectDataList.size() >= 1){
            String code = mFirstSubjectDataList.get(0).getCode();
            resetSecondSubject(code);
            setSecondOnItemClickListener(new OnSecondItemClickListener());
        }
    }

    @Override
    protected void initThirdSubject(final RecyclerView recyclerView) {
        super.initThirdSubject(recyclerView);
        mThirdAdapter = new ThirdAdapter(this);
        recyclerView.setAdapter(mThirdAdapter);
        Drawable drawable = new ColorDrawable(getResources().getColor(R.color.common_line1));
        recyclerView.addItemDecoration(new ThirdDivider(this,drawable));
        // Posting the padding change defers it until the view's message queue runs it, so the 12dp
        // top padding is applied after this setup finishes.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setPadding(0, ViewUtils.dip2px(Hot_Topic_Activity.this, 12),0,0);
            }
        });
        // The adapter's click handlers check this listener for null, so rows tapped before this
        // line do nothing.
        mHotClickListener = new OnThirdItemClickListener();
    }

    /**
     * Rebuilds the second level for one first-level code, flags its entry 0 as selected, and at
     * once requests topics for that entry. The database list must hold at least one entry, because
     * entry 0 is read unconditionally.
     */
    private void resetSecondSubject(String code){
        mSecondSubjectDataList = AttentionDBUtils.getData(this, code);
        if(mSecondSubjectDataList != null){
            mSecondeData.clear();
            for (int i = 0; i < mSecondSubjectDataList.size(); i++) {
                if(i==0){
                    mSecondeData.add(new Pair<DataBean, Boolean>(mSecondSubjectDataList.get(i),true));
                }else {
                    mSecondeData.add(new Pair<DataBean,Boolean>(mSecondSubjectDataList.get(i),false));
                }
            }
            DataBean dataBean = mSecondSubjectDataList.get(0);
            LogSuperUtil.i("hot_topic","dataBean="+dataBean);
            mStrSecondSubName = dataBean.getName();
            getHotTopicItemData(dataBean.getCode());
            if(mSecondAdapter != null){
                mSecondAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * whole is true for a row tap, which searches with the topic's seaformal, and false for the
     * subscribe button. pos indexes mData.data as bound by the adapter.
     */
    private void attentionHopTopic(boolean whole,int pos){
        if(mData != null){
            HotTopicInner hotTopicInner = mData.data.get(pos);
            if(whole){
                String key = mData.data.get(pos).seaformal;
                HotTopicManager.getInstance().gotoSearch(key,this,pos);
            }else {
                if (MainActivity.getMyCnkiAccount().isLogin()) {
                    String spoitid = mData.data.get(pos).spotid;
                    int subscribe = mData.data.get(pos).subscribe;
                    // A state of 1 means subscribed, so it sends a cancel. Any other value,
                    // including the initial -1, sends a subscribe. The reply then stores 0 or 1
                    // into the row.
                    if(1 == subscribe){
                        //当前是已经订阅的信息，点击取消订阅，请求取消订阅结口
                        HotTopicManager.getInstance().cancelHot(spoitid, new HotTopicManager.HotSpotCallback() {
                            @Override
                            public void onSucc(String response,String code) {
                                parserSubscribeHot(response, 0,code);
                                notifyDataSetChange();
                            }
                            @Override
                            public void onFail(String msg) {

                            }
                        });
                    }else {
                        HotTopicManager.getInstance().subscribeHot(spoitid, new HotTopicManager.HotSpotCallback() {
                            @Override
                            public void onSucc(String response, String code) {
                                parserSubscribeHot(response, 1, code);
                                notifyDataSetChange();
                            }

                            @Override
                            public void onFail(String msg) {

                            }
                        });
                    }
                } else {
                    String spotid = hotTopicInner.spotid;
                    String title = hotTopicInner.title;
                    String expression = hotTopicInner.expression;
                    String seaformal = hotTopicInner.seaformal;
                    String data = SearchRecordUtil.combineData(spotid,title,expression,seaformal,mStrSecondSubName,mStrFirstSubName);
                    // A topic already stored is removed instead, whichever subjects it was stored
                    // under.
                    boolean isAdd = !mSpoidList.contains(spotid);
                    // A spot id not yet stored adds one combined record. One already stored
                    // removes every record whose first field is that id.
                    if (isAdd) {
                        SearchRecordUtil.putAttention(mContext,"hottopic",data);
                    } else {
                        for (String record : SearchRecordUtil.getAttentionList(mContext, "hottopic")) {
                            if (spotid.equals(SearchRecordUtil.parse2Array(record)[0])) {
                                SearchRecordUtil.deleteAttention(mContext, "hottopic", record);
                            }
                        }
                    }
                    // The id list is rebuilt before the redraw because onBindViewHolder reads it
                    // for the logged-out button state. A sticky event then announces whether the
                    // topic was added.
                    refreshSpoidList();
                    notifyDataChanged();
                    triggerAttentionEvent(isAdd);
                }
            }
        }
    }

    /**
     * Field 0 of each parsed record is the spot id, matching the order passed to combineData. The
     * contents are replaced in place, so mSpoidList stays the same list object.
     */
    private void refreshSpoidList(){
        List<String> spotidList = new ArrayList<String>();
        List<String> strList = SearchRecordUtil.getAttentionList(mContext, "hottopic");
        for (int i = 0; i < strList.size(); i++) {
            spotidList.add(SearchRecordUtil.parse2Array(strList.get(i))[0]);
        }
        mSpoidList.clear();
        mSpoidList.addAll(spotidList);
    }

    private void getHotTopicItemData(String code){
        // Success and failure both hide the progress bar; only success replaces the list.
        HotTopicManager.getInstance().getHotspotData(code, new HotTopicManager.HotSpotCallback() {
            @Override
            public void onSucc(String response,String code) {
                showProgress(false);
                LogSuperUtil.i("hot_topic", "热点数据=" + response + ",code=" + code);
                parseHotspotData(response,code);
            }

            @Override
            public void onFail(String msg) {
                showProgress(false);
            }
        });
    }

    /**
     * 解析热点主题词数据
     * @param result 解析数据
     */
    private void parseHotspotData(String result,String code){
        showProgress(false);
        Gson gson = new Gson();
        try {
            // If Gson throws or returns null, setting code fails, and the catch leaves the
            // adapter's previous data in place. The code given with the reply is stored on the
            // data rather than read from the JSON.
            mData = gson.fromJson(result, HotTopicData.class);
            mData.code = code;
            mThirdAdapter.setData(mData);
            notifyDataChanged();
            // Per-row subscription states are requested only after the list is shown, so rows
            // first draw with their parsed state and update as replies arrive.
            getSubscribeItem();
        } catch (Exception e) {
            showProgress(false);
            e.printStackTrace();
        }
    }


	/**
	 * When logged in, one request is sent per topic, and each reply updates only its own row. When
	 * logged out nothing is sent, and the buttons rely on mSpoidList instead.
	 */
	public void getSubscribeItem() {
        // 访问热点订阅结口，咨询我这条热点是否已经订阅
        if (mData != null && mData.data != null) {
			if (MainActivity.getMyCnkiAccount().isLogin()) {
                for (HotTopicInner inner : mData.data) {
                    checkSubscribedItem(inner.spotid);
                }

            }
		}else {
            showProgress(false);
        }
    }

    /**
     * 查询热点是否已订阅
     * @param spotid 热点id
     */
    private void checkSubscribedItem(String spotid) {
        HotTopicManager.getInstance().checkSubscribedItem(spotid, new HotTopicManager.HotSpotCallback() {
            @Override
            public void onSucc(String response,String code) {
                parserItemCheck(response, code);
                showProgress(false);
            }

            @Override
            public void onFail(String msg) {
                showProgress(false);
            }
        });

    }

    /**
     * code is the spot id the reply belongs to. Only when "result" is true is "status" stored into
     * the first row with that id, and only that row is redrawn.
     */
    private void parserItemCheck(String jsonData,String code) {
        JSONTokener json = new JSONTokener(jsonData);
        try {
            Object obj = json.nextValue();
            if (obj != null && obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) obj;
                boolean result = jsonObject.getBoolean("result");
                if (result == true) {
                    int status = jsonObject.getInt("status");
                    if (mData != null && mData.data != null) {
                        for (int i = 0; i < mData.data.size(); i++) {
                            if(code.equals(mData.data.get(i).spotid)) {
                                mData.data.get(i).subscribe = status;
                                mThirdAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Announces a completed subscribe or cancel to broadcast receivers through the application
     * context.
     */
    private void notifyDataSetChange() {
        Intent intent = new Intent();
        intent.setAction("com.drarorel.android.cnkimobile.hot.HotTopicManager.HOTTOPIC");
        CnkiApplication.getInstance().sendBroadcast(intent);
    }


	// 解析订阅/取消订阅的返回结果，更新对应条目的订阅状态
	private void parserSubscribeHot(String response, int subscribe,String code) {

		JSONTokener json = new JSONTokener(response);
		try {
			Object obj = json.nextValue();
			if (obj != null && obj instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject) obj;
				boolean result = jsonObject.getBoolean("result");
				// Only a true result changes state: the matching row gets the value passed in, 0
				// after a cancel or 1 after a subscribe. Any parsing failure leaves every row as
				// it was.
				if (result == true&&mData.data!= null) {
					for (int i = 0; i < mData.data.size(); i++) {
                        if(code.equals(mData.data.get(i).spotid)){
							mData.data.get(i).subscribe = subscribe;
							mThirdAdapter.notifyItemChanged(i);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			
		}

	}

    /**
     * A first-level tap reloads the second level, which also requests topics for its first entry.
     * It empties the current topic list so old topics disappear while the new ones load.
     */
    private class OnFisrtItemClickListener implements OnItemClickListener{

        @Override
        public void onItemClickListener(List<Pair<DataBean, Boolean>> data, int pos) {
            DataBean dataBean = data.get(pos).first;
            mStrFirstSubName = dataBean.getName();
            LogSuperUtil.i("hot_topic","dataBean="+dataBean);
            resetSecondSubject(dataBean.getCode());
            if(mData != null){
                mData = null;
                mThirdAdapter.setData(mData);
                notifyDataChanged();
            }
            // 显示进度条
            showProgress(true);
        }
    }

    private class OnSecondItemClickListener implements OnItemClickListener{

        @Override
        public void onItemClickListener(List<Pair<DataBean, Boolean>> data, int pos) {
            // The entry is taken from mSecondSubjectDataList by pos. This matches the tapped row
            // because resetSecondSubject built mSecondeData from that list in the same order.
            DataBean dataBean = mSecondSubjectDataList.get(pos);
            LogSuperUtil.i("hot_topic","dataBean="+dataBean.toString());
            mStrSecondSubName = dataBean.getName();
            getHotTopicItemData(dataBean.getCode());
            if(mData != null){
                mData = null;
                mThirdAdapter.setData(mData);
                notifyDataChanged();
            }
            // 显示进度条
            showProgress(true);
        }
    }

    private class OnThirdItemClickListener implements OnHotClickListener{

        @Override
        public void onHotClickListener(boolean whole,int pos) {
            attentionHopTopic(whole, pos);
        }
    }

    /**
     * Filled by Gson from the hot-topic reply. code is overwritten with the subject code passed
     * with the reply.
     */
    public static class HotTopicData {
        public int count;
        public String result;
        public List<HotTopicInner> data;
        public String code;
    }

    private class HotTopicCount {
        public boolean result;
        public Map<String, String> mMap;
    }

    /**
     * subscribe keeps -1 when the JSON lacks the field, until a check or subscribe reply sets it.
     * Only 1 shows as subscribed. subscribecount is text parsed as a number when binding.
     */
    public static class HotTopicInner {
        public String title;
        public String expression;
        public String seaformal;
        public String spotid;
        public int subscribe = -1;
        public String subscribecount;
    }

    /**
     * whole is true for a tap on the row and false for a tap on its subscribe button.
     */
    public interface OnHotClickListener{
        void onHotClickListener(boolean whole,int pos);
    }

    class ThirdViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView hot_icon;
        public TextView content;
        public ImageView subscribe;
        public ThirdViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            hot_icon = (ImageView)view.findViewById(R.id.hot_subscribe_ico);
            content = (TextView)view.findViewById(R.id.hot_subscribe_content);
            subscribe = (ImageView)view.findViewById(R.id.hot_subscribe_btn);
        }
    }

    /**
     * Holds its own reference to the topic data, separate from the activity's mData. setData also
     * rebuilds the local subscription ids, so each new list is drawn against the stored records.
     */
    public class ThirdAdapter extends RecyclerView.Adapter<ThirdViewHolder> {
        private Context mContext;
        private HotTopicData mData;
        public ThirdAdapter(Context context) {
            mContext = context;
        }
        public void setData(HotTopicData data) {
            mData = data;
            refreshSpoidList();
        }
        @Override
        public ThirdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.subscribe_hot_third_cell, parent, false);
            return new ThirdViewHolder(itemView);
        }
        @Override
        public void onBindViewHolder(ThirdViewHolder holder, final int position) {
            HotTopicInner hotTopicInner = mData.data.get(position);
            // The first three rows show the hot icon. Later rows use INVISIBLE rather than GONE,
            // so they keep the icon's space and the text stays aligned.
            if(position < 3){
                holder.hot_icon.setVisibility(View.VISIBLE);
            }else{
                holder.hot_icon.setVisibility(View.INVISIBLE);
            }
            String title = mData.data.get(position).title;

            // A count of 1 or more is appended in a smaller style. For example, title "AI" with
            // count "12" and a suffix of length s gives tLen = 2 and cLen = 4 + s, so the big span
            // covers 0 to 2 and the small span covers 2 to 6 + s.
            if(mData.data.get(position).subscribecount != null && Integer.parseInt(mData.data.get(position).subscribecount)>= 1){
                String count = "  "+mData.data.get(position).subscribecount+getResources().getString(R.string.subscribe);
                int tLen = title.length();
                int cLen = count.length();
                SpannableString styledText = new SpannableString(title+count);
                styledText.setSpan(new TextAppearanceSpan(Hot_Topic_Activity.this, R.style.subscribe_content_big), 0, tLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new TextAppearanceSpan(Hot_Topic_Activity.this, R.style.subscribe_content_small), tLen, tLen + cLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.content.setText(styledText, TextView.BufferType.SPANNABLE);
            }else{
                holder.content.setText(mData.data.get(position).title);
            }

            // 设置订阅按钮状态
            String spotid = hotTopicInner.spotid;
            // A logged-in account shows the server state stored in subscribe; otherwise the button
            // reflects the locally stored spot ids.
            if (MainActivity.getMyCnkiAccount().isLogin()) {
                boolean isSelect = 1 == mData.data.get(position).subscribe;
                holder.subscribe.setSelected(isSelect);
            }else{
                boolean isSelect = mSpoidList.contains(spotid);
                holder.subscribe.setSelected(isSelect);
            }

            //将 position 拷贝
            final int pos = position;
            final View itemView = holder.view;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mHotClickListener!=null){
                        mHotClickListener.onHotClickListener(true,pos);
                    }
                }
            });
            ImageView ivSubscribe = (ImageView)itemView.findViewById(R.id.hot_subscribe_btn);
            ivSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mHotClickListener!=null){
                        mHotClickListener.onHotClickListener(false,pos);
                    }
                }
            });

        }
        @Override
        public int getItemCount() {
            // Zero rows when no data is set, which is how a cleared mData empties the list while
            // loading.
            return mData == null || mData.data == null ? 0 : mData.data.size();
        }
    }

    /**
     * Draws a 1dp line under every visible row, inset 8dp from each side, in the gap that
     * getItemOffsets reserves.
     */
    private static class ThirdDivider extends RecyclerView.ItemDecoration {

        private Context mContext;
        private Drawable mDivider;
        private int mDividerHeight = 1;//分割线高度，默认为1px

        public ThirdDivider(Context context, Drawable drawable) {
            if (drawable == null) {
                throw new RuntimeException("drawable is null");
            }
            mDivider = drawable;
            // The 1px default is replaced with 1dp converted for this screen.
            mDividerHeight = ViewUtils.dip2px(context, 1);
            mContext = context;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent) {
            super.onDrawOver(c, parent);
            drawDivider(c, parent);
        }

        /**
         * 绘制分割线
         */
        public void drawDivider(Canvas c, RecyclerView parent) {
            final int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                drawBottomLine(c, parent, layoutParams, child, i);
            }
        }

        private void drawBottomLine(Canvas c, RecyclerView parent, RecyclerView.LayoutParams layoutParams, View child, int i) {
            // For example, with a 1080px-wide parent, no padding and 8dp = 24px, the line runs
            // from 24 to 1056. top sits just past the child's bottom margin.
            final int left = parent.getPaddingLeft() + ViewUtils.dip2px(mContext, 8);
            final int right = parent.getWidth() - parent.getPaddingRight() - ViewUtils.dip2px(mContext, 8);
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + mDividerHeight;
            // A parent narrower than the two insets gets no line rather than inverted bounds.
            if (left <= right) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // Reserving mDividerHeight under each item leaves the gap that drawBottomLine fills.
            outRect.set(0, 0, 0, mDividerHeight);
        }
    }

    private void notifyDataChanged() {
        mThirdAdapter.notifyDataSetChanged();
    }
    /**
     * 发送热点关注事件
     * @param isAdd 是否为关注
     */
    private void triggerAttentionEvent(boolean isAdd) {
        HotTopicAttentionEvent attentionEvent = new HotTopicAttentionEvent(isAdd);
        // Posting sticky keeps the latest event for subscribers that register after this call.
        EventBus.getDefault().postSticky(attentionEvent);
    }
}
