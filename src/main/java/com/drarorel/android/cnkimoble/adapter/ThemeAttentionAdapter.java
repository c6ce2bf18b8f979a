/*
 * Lists the user's saved search patterns from SearchPatternManager, with a per-item selection flag
 * for an editable mode. init copies the manager's pattern into a DownSearchPatternExt whose
 * SearchPatternExt entries each add a seleted flag, and the adapter reads only that copy. Each row
 * shows the formal name, the creation date and, for every field key in the content map, up to two
 * condition lines built by showPatternContent, with dataBase2Cn and oper2Chinese turning codes
 * into display text. In edit mode a check icon reflects the flag and the "more" button is ignored;
 * outside it, the button forwards the row position to MoreClickListener.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern;
import com.drarorel.android.cnkimobile.searchpattern.SearchPatternManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ThemeAttentionAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The adapter's own copy of the saved pattern, created once in init and reused afterwards, so
     * the reference returned by getExtData stays the same across resets.
     */
    private DownSearchPatternExt mDownSearchPatternExt;

    public interface MoreClickListener {
        /**
         * Receives the whole row view, the row's current position and the tapped image.
         */
        public void onMoreClickListener(View view, int position, ImageView cb);
    }

    private MoreClickListener moreClickListener;
    /**
     * Shows or hides each row's check icon and blocks the "more" callback. A change appears only
     * after the list redraws.
     */
    private boolean mIsEditable = false;

    public ThemeAttentionAdapter(Context context) {
        mContext = context;
        init(false);
    }

    /**
     * Rebuilds every entry from the manager with the same flag, so single selections made earlier
     * are lost.
     */
    public void reSetSelectState(boolean select) {
        init(select);
    }

    public void setEditable(boolean editable) {
        mIsEditable = editable;
    }

    public boolean isEditable() {
        return mIsEditable;
    }

    public void setOnMoreClickListener(MoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public DownSearchPatternExt getExtData() {
        return mDownSearchPatternExt;
    }

    /**
     * 用已保存的检索模式初始化数据
     */
    private void init(boolean allSelect) {
        // The object is made only on the first call and its fields are overwritten later, so a
        // holder of getExtData sees each reset.
        if (mDownSearchPatternExt == null)
            mDownSearchPatternExt = new DownSearchPatternExt();
        DownSearchPattern sp = SearchPatternManager.INSTANCE.getSearchPattern();
        if (sp != null) {
            // Count and result are copied even when the data list is null, and the previous entry
            // list is then kept.
            mDownSearchPatternExt.setCount(sp.getCount());
            mDownSearchPatternExt.setResult(sp.isResult());
            List<DownSearchPattern.SearchPattern> data = sp.getData();
            if (data != null) {
                List<DownSearchPatternExt.SearchPatternExt> dataExt = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    DownSearchPattern.SearchPattern p = data.get(i);
                    DownSearchPatternExt.SearchPatternExt e = new DownSearchPatternExt.SearchPatternExt();
                    e.setContentMap(p.getContentMap());
                    e.setFormal(p.getFormal());
                    e.setId(p.getId());
                    e.setTime(p.getTime());
                    // Every entry gets the same flag: false from the constructor, or whatever
                    // reSetSelectState passes.
                    e.setSeleted(allSelect);
                    dataExt.add(e);
                }
                mDownSearchPatternExt.setDataExt(dataExt);
            }
        }
    }

    @Override
    public int getCount() {
        // The row count comes from the pattern's stored count, not the list size, and getView
        // indexes getDataExt by position, so the list needs at least that many entries.
        return mDownSearchPatternExt == null ? 0 : mDownSearchPatternExt.getCount();
    }

    @Override
    public DownSearchPatternExt.SearchPatternExt getItem(int i) {
        // Reads from the same entry list as getView, so it needs the same size precondition.
        return mDownSearchPatternExt == null ? null : mDownSearchPatternExt.getDataExt().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        MyViewHolder vh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.searchpattern_cell, parent, false);
            vh = new MyViewHolder();
            vh.tvName = (TextView) convertView.findViewById(R.id.searchpattern_name);
            vh.tvDate = (TextView) convertView.findViewById(R.id.searchpattern_date);
            vh.ivMore = (ImageView) convertView.findViewById(R.id.searchpattern_more);
            vh.lin = (LinearLayout) convertView.findViewById(R.id.layout_searchpattern);
            vh.tvOthers = (TextView) convertView.findViewById(R.id.searchpattern_others);
            vh.ivSelect = (ImageView) convertView.findViewById(R.id.searchpattern_check);

            // The false tag marks the row as collapsed, and the loop below reads it to cap how
            // many conditions appear per key.
            vh.ivMore.setTag(false);
            final View view = convertView;
            final MyViewHolder holder = vh;
            // One listener is attached per inflated view and reads holder.position when tapped, so
            // a recycled view reports the row it shows now, not the one it was created for.
            vh.ivMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (moreClickListener != null) {
                        // Taps are dropped in edit mode, and also when no listener is set.
                        if (!mIsEditable) {
                            moreClickListener.onMoreClickListener(view, holder.position, (ImageView) v);
                        }
                    }
                }
            });
            convertView.setTag(vh);
        } else {
            vh = (MyViewHolder) convertView.getTag();
        }
        // Updated on every bind so the click listener above sees the current row.
        vh.position = position;
        DownSearchPatternExt.SearchPatternExt sp = mDownSearchPatternExt.getDataExt().get(position);
        LogSuperUtil.i("theme_attention", "searchPatternExt=" + sp);
        vh.tvDate.setText(CnkiApplication.getInstance().getResources().getString(R.string.date_create)+ sp.getTime());
        vh.tvName.setText(sp.getFormal());

        Map<String, List<DownSearchPattern.PatternContent>> map = sp.getContentMap();


        vh.ivSelect.setVisibility(mIsEditable ? View.VISIBLE : View.GONE);
        if (mDownSearchPatternExt.getDataExt().get(position).isSeleted())
            vh.ivSelect.setImageResource(R.mipmap.library_checked);
        else
            vh.ivSelect.setImageResource(R.mipmap.library_unchecked);
        // Reset on every bind so a recycled row does not keep a "more" marker from the row it
        // showed before.
        vh.tvOthers.setVisibility(View.GONE);
        if (map != null) {
            Iterator<String> it = map.keySet().iterator();
            // Condition rows are added by hand, so the old ones from a recycled view must be
            // removed first.
            vh.lin.removeAllViews();
            while (it.hasNext()) {
                String key = it.next();
                List<DownSearchPattern.PatternContent> pcListData = map.get(key);
                for (int i = 0; i < pcListData.size(); i++) {
                    Boolean isOpenTag = (Boolean) vh.ivMore.getTag();
                    // The break leaves only the inner loop, so each key is capped on its own: a
                    // key with four conditions shows the ones at indexes 0 and 1, then at index 2
                    // it shows the "others" text and moves to the next key.
                    if (i > 1 && !isOpenTag) {
                        vh.tvOthers.setVisibility(View.VISIBLE);
                        break;
                    }
                    showPatternContent(vh, key, pcListData.get(i));
                }
            }
        }
        return convertView;
    }

    /**
     * 显示DownSearchPattern.PatternContent
     *
     * @param vh
     * @param key        检索类型
     * @param SearchedPC 被搜索的某一个DownSearchPattern.PatternContent
     */
    private void showPatternContent(MyViewHolder vh, String key, DownSearchPattern.PatternContent SearchedPC) {
        // Adds one horizontal line to the row: the field label and value in a 14sp text view, then
        // the bracketed operator in grey at 12sp, both 6dp below the line above.
        LinearLayout ll = new LinearLayout(mContext);

        LinearLayout.LayoutParams ll_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(ll_param);
        ll.setOrientation(LinearLayout.HORIZONTAL);

        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = ViewUtils.dip2px(mContext, 6);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(CnkiApplication.getInstance().getResources().getColor(com.drarorel.android.cajreader.R.color.text_normal_light));
        // The label comes from dataBase2Cn and is empty when no match is found. Html.fromHtml then
        // parses the font tag that colours the search value.
        String s = dataBase2Cn(key, SearchedPC.getTypeen()) + ": <font color = \"#2a83d3\">" + SearchedPC.getSeaval() + " </font>";
        textView.setText(Html.fromHtml(s));

        TextView Oper_tv = new TextView(mContext);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.leftMargin = ViewUtils.dip2px(mContext, 10);
        params2.topMargin = ViewUtils.dip2px(mContext, 6);
        Oper_tv.setLayoutParams(params2);
        // setTextSize with no unit uses scaled pixels, the same unit set explicitly on the label.
        Oper_tv.setTextSize(12);
        Oper_tv.setText(Html.fromHtml("<font color=\"#999999\"> (" + oper2Chinese(SearchedPC.getSearlation()) + ")</font>"));

        ll.addView(textView);
        ll.addView(Oper_tv);

        vh.lin.addView(ll);
    }

    /**
     * 把type_en 专业词 转换为type_cn
     *
     * @param key
     * @param property
     * @return
     */
    private String dataBase2Cn(String key, String property) {
        // Finds the key's index among all field types, then the property's index in that type's
        // name list, and returns the display name at the same index. For example, key at index 2
        // and property at index 0 gives element 0 of list 2, and a miss at either step returns "".
        SearchParmJsonUtils utils = SearchParmJsonUtils.getInstance();
        List<String> type_en = utils.getAllTypes();
        LogSuperUtil.i("theme_attention", "key=" + key + ",property=" + property + ",types=" + type_en);
        int i = type_en.indexOf(key);
        if (i != -1) {
            int j = utils.getSearchpropertyNameByIndex(i).indexOf(property);
            LogSuperUtil.i("theme_attention", "propertyIndex=" + j);
            if (j != -1)
                return utils.getSearchPropertyListByIndex(i).get(j);
        }
        return "";
    }

    /**
     * Trims the operator and matches "and", "or" or "not" exactly (case-sensitive) to a localized
     * word. Anything else gives "", so the row shows empty brackets.
     */
    public static String oper2Chinese(String s) {
        if (s.trim().equals("and")) {
            return CnkiApplication.getInstance().getResources().getString(R.string.and);
        } else if (s.trim().equals("or")) {
            return CnkiApplication.getInstance().getResources().getString(R.string.or);
        } else if (s.trim().equals("not")) {
            return CnkiApplication.getInstance().getResources().getString(R.string.not);
        }
        return "";
    }

    /**
     * Keeps a second entry list beside the inherited one. This adapter reads and writes only
     * getDataExt, which init fills from the manager's data list.
     */
    public static class DownSearchPatternExt extends DownSearchPattern {
        private List<SearchPatternExt> data;

        public List<SearchPatternExt> getDataExt() {
            return data;
        }

        public void setDataExt(List<SearchPatternExt> data) {
            this.data = data;
        }

        public static class SearchPatternExt extends SearchPattern {
            /**
             * Selection state shown by the check icon in edit mode.
             */
            private boolean seleted;

            public boolean isSeleted() {
                return seleted;
            }

            public void setSeleted(boolean seleted) {
                this.seleted = seleted;
            }

            @Override
            public String toString() {
                return super.toString() + "SearchPatternExt{" +
                        "seleted=" + seleted +
                        '}';
            }
        }
    }

    class MyViewHolder {
        public TextView tvName;
        public ImageView ivSelect;
        public TextView tvDate;
        public ImageView ivMore;
        public LinearLayout lin;
        public TextView tvOthers;
        /**
         * Row index of the last bind, read by the click listener.
         */
        public int position;
    }

}
