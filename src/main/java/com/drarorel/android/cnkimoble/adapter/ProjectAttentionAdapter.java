/*
 * Lists project topics with counts and an attention toggle icon, and marks each topic as followed
 * when its code is in the followed-code list. setAttentionedList rebuilds that list and a map from
 * local code to server id; handleAttention then updates both depending on the account state. A
 * logged-in account goes through server requests, an offline account only gets a message, and any
 * other state writes the followed list to local storage. Whenever a follow or unfollow succeeds
 * outside the logged-in unfollow path, a sticky ProjectAttentionEvent is posted so other screens
 * can refresh.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.event.ProjectAttentionEvent;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionItemBean;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionTitleBean;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectAttentionAdapter extends CommonBaseAdapter<ProjectAttentionItemBean> {

    private List<String> mAttentionCodeList = new ArrayList<String>();//课题关注的Code集合
    private List<ProjectAttentionTitleBean> mAttentionedBeanList = new ArrayList<ProjectAttentionTitleBean>();
    /**
     * Filled from the server list and from add responses; the logged-in unfollow request takes its
     * id from here.
     */
    private Map<String, String> mIdMap = new HashMap<String, String>();//本地code与服务器id的对应关系

    public ProjectAttentionAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ProjectAttentionItemBean bean = mDataList.get(position);
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_listview_project_attention, null);
            vh = new ViewHolder();
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name_item_projection_attention);
            vh.tvRequestCount = (TextView) convertView.findViewById(R.id.tv_request_count_item_project_attention);
            vh.tvMarkedCount = (TextView) convertView.findViewById(R.id.tv_marked_count_item_project_attention);
            vh.iv = (ImageView) convertView.findViewById(R.id.iv_item_projection_attention);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.tvName.setText(ignoreEmpty(bean.name));
        // The counts are joined with an empty string first so they can pass through ignoreEmpty as
        // text.
        vh.tvRequestCount.setText(ignoreEmpty(bean.declaringCount + ""));
        vh.tvMarkedCount.setText(ignoreEmpty(bean.createdCount + ""));
        // Follow state is fixed when the row is bound, so the click handler acts on the state
        // shown at that time.
        final boolean isAttentioned = mAttentionCodeList.contains(bean.code);
        vh.iv.setSelected(isAttentioned);
        vh.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAttention(isAttentioned, bean);
            }
        });

        return convertView;
    }


    /**
     * 设置课题关注列表
     * @param attentionedList
     */
    public void setAttentionedList(List<ProjectAttentionTitleBean> attentionedList) {
        // The beans, codes and ids are all rebuilt from the given list, so entries from an earlier
        // call never remain.
        this.mAttentionedBeanList.clear();
        mAttentionedBeanList.addAll(attentionedList);
        this.mAttentionCodeList.clear();
        this.mIdMap.clear();
        for (int i = 0; i < mAttentionedBeanList.size(); i++) {
            String sortcode = mAttentionedBeanList.get(i).sortcode;
            mAttentionCodeList.add(sortcode);
            mIdMap.put(sortcode, mAttentionedBeanList.get(i).id);
        }
        notifyDataSetChanged();
    }

    public String getIdByCode(String code) {
        return mIdMap.get(code);
    }

    class ViewHolder {
        public TextView tvName;
        public TextView tvRequestCount;
        public TextView tvMarkedCount;
        public ImageView iv;
    }


    private void triggerEvent() {
        // Sticky posting keeps the latest event, so a subscriber that registers later still
        // receives it.
        EventBus.getDefault().postSticky(new ProjectAttentionEvent());
    }

    /**
     * isAttentioned picks between unfollowing and following, and the account state picks between
     * server requests, an offline message and local storage.
     */
    private void handleAttention(final boolean isAttentioned, final ProjectAttentionItemBean bean) {
        final String code = bean.code;
        if (MainActivity.getMyCnkiAccount().isLogin()) {
            if (isAttentioned) {
                // The server cancels by id rather than by code, so a code with no entry in mIdMap
                // is sent with a null id.
                MyLibraryAttentionRequestUtil.cancleProjectAttentioned(mIdMap.get(code), new MyLibraryAttentionRequestUtil.XCommonCallback() {
                    @Override
                    public void onSucc(String response) {
                        LogSuperUtil.i("project_attention", "response=" + response);
                        String result = JsonUtil.getFieldValue(response, "result");
                        if ("true".equals(result)) {// 取消关注成功
                            // Both the id and the code are removed, so the row shows as not
                            // followed after the redraw.
                            mIdMap.remove(code);
                            mAttentionCodeList.remove(code);
                            CommonUtils.show(mContext, R.string.cancle_failure_s);
                            notifyDataSetChanged();
                        } else {
                            CommonUtils.show(mContext, R.string.cancle_failure_l);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        LogSuperUtil.i("project_attention", "msg=" + msg);
                    }
                });
            } else {
                MyLibraryAttentionRequestUtil.addProjectAttentioned(code, new MyLibraryAttentionRequestUtil.XCommonCallback() {
                    @Override
                    public void onSucc(String response) {
                        LogSuperUtil.i("project_attention", "response=" + response);
                        String result = JsonUtil.getFieldValue(response, "result");
                        if ("true".equals(result)) {// 关注成功
                            mAttentionCodeList.add(code);
                            new ProjectAttentionTitleBean();
                            // Storing the id returned by the server lets a later unfollow of this
                            // topic find it.
                            mIdMap.put(code, JsonUtil.getFieldValue(response, "id"));
                            CommonUtils.show(mContext, R.string.order_success);
                            triggerEvent();
                        } else {
                            CommonUtils.show(mContext, R.string.order_failure);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        LogSuperUtil.i("project_attention", "msg=" + msg);
                        CommonUtils.show(mContext, msg);
                    }
                });
            }

        } else if (MainActivity.getMyCnkiAccount().isOutLine()) {
            CommonUtils.show(mContext, R.string.outline_please_login);
        } else {
            if (isAttentioned) {//本地删除数据
                // Logged-out follows are kept locally under the "project_new" key, with the code
                // as the entry.
                SearchRecordUtil.deleteAttention(mContext, "project_new", code);
                mAttentionCodeList.remove(code);
                CommonUtils.show(mContext, R.string.cancle_failure_s);
                triggerEvent();
            } else {//编辑关注列表
                SearchRecordUtil.putAttention(mContext, "project_new", code);
                mAttentionCodeList.add(code);
                CommonUtils.show(mContext, R.string.order_success);
                triggerEvent();
            }
        }
    }
}
