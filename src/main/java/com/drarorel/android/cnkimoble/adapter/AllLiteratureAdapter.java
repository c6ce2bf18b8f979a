/*
 * Shows subject entries as rows with a name and a path, and keeps an edit mode in which each row
 * gets a select icon. The chosen rows are kept in a map keyed by list position, so getItemView,
 * changeSelect, selectAll and setEditable all read and write that same map. Callers read the
 * selection through getIndexMap, and they clear it by turning edit mode off.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.SubjectDataBean;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllLiteratureAdapter extends CommonBaseAdapter<SubjectDataBean> {
    private Context context;
    private List<SubjectDataBean> list;
    /**
     * When true, every row shows its delete icon; it is read on each bind, so a change appears
     * only after the list redraws.
     */
    public boolean isShow = false;
    private boolean mIsEditable = false; // 控制checkBox 控件的显示/隐藏
    /**
     * Holds only selected positions, always with the value true, so key presence alone marks a row
     * as selected.
     */
    private Map<Integer, Boolean> mIndexMap; // 选中索引记录

    public AllLiteratureAdapter(Context context, List<SubjectDataBean> list) {
        super(context, list);
        this.context = context;
        this.list = list;
        this.mIndexMap = new HashMap<>(); //默认为空值
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        SubjectDataBean bean = list.get(position);
        // A new row is inflated on every call and convertView is not reused, so no state from an
        // earlier row can carry over.
        View view = View.inflate(context, R.layout.adapter_all_literature, null);
        TextView tvName = (TextView) view.findViewById(R.id.name_tv);
        TextView tvPath = (TextView) view.findViewById(R.id.content_tv);
        tvName.setText(ignoreEmpty(bean.getName()));
        tvPath.setText(ignoreEmpty(bean.getPathname()));
        ImageView ivDel = (ImageView) view.findViewById(R.id.iv_delete_item_all_literature);
        if (isShow) {
            ivDel.setVisibility(View.VISIBLE);
        } else {
            ivDel.setVisibility(View.GONE);
        }
        ImageView ivSelect = (ImageView) view.findViewById(R.id.iv_select_item_my_literature);
        // Read once at bind time; only the icon setup below uses it, while the click handler
        // checks the map again through changeSelect.
        final boolean isSelect = isSelect(position);
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's own icon is passed in so the toggle can redraw it at once without
                // rebinding the whole list.
                changeSelect(position, ivSelect);
            }
        });
        if (mIsEditable) {
            ivSelect.setVisibility(View.VISIBLE);
            if (isSelect) {
                ivSelect.setImageResource(R.mipmap.library_checked); // 选中
            } else {
                ivSelect.setImageResource(R.mipmap.library_unchecked); // 未选中
            }
        } else {
            ivSelect.setVisibility(View.GONE);
        }

        return view;
    }

    public void setEditable(boolean editable) {// 设置是否可编辑
        mIsEditable = editable;
        // Leaving edit mode drops the selection, so entering it again always starts with nothing
        // checked.
        if (!editable) {
            mIndexMap.clear();
        }
    }

    public boolean isEditable() {
        return mIsEditable;
    }

    // 当前选中状态， 转换为另一个状态
    public void changeSelect(int position, ImageView ivSelect) {
        boolean isSelect = isSelect(position);
        if (isSelect) { // 如果已经选中
            mIndexMap.remove(position);// key
            ivSelect.setImageResource(R.mipmap.library_unchecked); // 设置图片资源
        } else {// 没有选中
            // 默认不选中， 设置为选中
            mIndexMap.put(position, true);
            ivSelect.setImageResource(R.mipmap.library_checked); // 设置图片资源
        }
    }

    // 判断position, 是否处于选中状态
    private boolean isSelect(int position) {
        return mIndexMap.containsKey(position);
    }

    /**
     * Works as a toggle: with 3 rows and 2 selected the sizes differ, so positions 0 to 2 are all
     * put; a second call finds 3 == 3 and clears the map.
     */
    public void selectAll() {
        // 判断是否为全选转态
        boolean isSelectAllState = (mIndexMap.size() == list.size());

        if (isSelectAllState) {// 全选, 清空
            mIndexMap.clear();
        } else {// 全部元素选中
            for (int i = 0; i < list.size(); i++) {
                mIndexMap.put(i, true);
            }
        }
    }

    /**
     * @return 存放位置的map集合
     */
    public Map<Integer, Boolean> getIndexMap() {
        return mIndexMap;
    }


    /**
     * @param code a subject code
     * @return a SubjectDataBean object
     */
    private SubjectDataBean getTempBean(String code) {
        LogSuperUtil.i("allattention", "code=" + code);
        return AttentionDBUtils.getSubjectBeanByCode(context, code);
    }
}
