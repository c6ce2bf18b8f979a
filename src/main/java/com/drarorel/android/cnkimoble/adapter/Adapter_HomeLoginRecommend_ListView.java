/*
 * Renders the logged-in home recommendation list with the same layouts as the fast-news list. Each
 * HomeFastNewsBean is a category row with a title, an optional today-update line and nested
 * PagerDirector_lBean article rows added by refresh. The header's click listener has an empty
 * body, so a tap on it starts nothing. Tapping an article row records a footprint via the
 * PersonNetImp singleton and opens the item through CheckLiteratureType.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimoble.bean.HomeFastNewsBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Adapter_HomeLoginRecommend_ListView extends BaseAdapter {

    /**
     * Held by reference and read directly by getCount, getItem and getView.
     */
    List<HomeFastNewsBean> mData;
    private Context context;

    public Adapter_HomeLoginRecommend_ListView(Context context, List<HomeFastNewsBean> hometitleBean) {
        super();
        this.mData = hometitleBean;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public interface OnTitleClickListener {
        void OnTitleClickListener(int position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HomeFastNewsBean resultBean = mData.get(position);
        // Inflated fresh on each call with convertView ignored. Visibility changes made below stay
        // on this one row, and the nested article views are rebuilt every bind.
        final View view = View.inflate(context, R.layout.adapter_homehead_listview, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
        LinearLayout detail = (LinearLayout) view.findViewById(R.id.child_listitem);
        TextView thisDayUpdate = (TextView) view.findViewById(R.id.thisday_update);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Example: a count of "3" yields today_update text + "3" + dapter text. A null or empty
        // count hides the line.
        if (!TextUtils.isEmpty(resultBean.count)) {
            String update_count = context.getString(R.string.today_update);
            String dapter = context.getString(R.string.dapter);
            thisDayUpdate.setText(update_count + resultBean.count + dapter);
        } else {
            thisDayUpdate.setVisibility(view.GONE);
        }
        // An empty or null name leaves the title at its layout default.
        if (!TextUtils.isEmpty(resultBean.name)) {
            title.setText(resultBean.name);
        }

        // The nested list is filled or hidden first. The header's visibility is then set below
        // from the same pagerDirectorLBeanList.
        refresh(detail, position);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("onclick");
            }
        });

        List<PagerDirector_lBean> lst = mData.get(position).pagerDirectorLBeanList;

        // Uses the same null-or-empty test as refresh, so the header and the nested list are
        // hidden together.
        if (null == lst || lst.size() == 0) {
            rl.setVisibility(view.GONE);
        } else {

            rl.setVisibility(view.VISIBLE);
        }
        return view;
    }

    /**
     * Clears and refills the child_listitem container for position pos, or hides it when the list
     * is null or empty. removeAllViews runs before the loop, so calling this again on the same
     * container does not duplicate rows. The rows are added in list order, one inflated view per
     * bean.
     */
    private void refresh(LinearLayout viewHolder, int pos) {
        List<PagerDirector_lBean> lst = mData.get(pos).pagerDirectorLBeanList;
        if (null == lst || lst.size() == 0) {
            viewHolder.setVisibility(View.GONE);
        } else {

            viewHolder.removeAllViews();
            for (int j = 0; j < lst.size(); j++) {
                final View view = LayoutInflater.from(context).inflate(R.layout.adapter_homefastnews_listview, null, false);
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView creator = (TextView) view.findViewById(R.id.creator);
                TextView source = (TextView) view.findViewById(R.id.source);
                TextView issue = (TextView) view.findViewById(R.id.issue);
                TextView down = (TextView) view.findViewById(R.id.down);
                TextView download = (TextView) view.findViewById(R.id.download);
                TextView summary = (TextView) view.findViewById(R.id.summary);
                TextView hexin = (TextView) view.findViewById(R.id.hexin);
                TextView youxian = (TextView) view.findViewById(R.id.youxian);
                TextView dujia = (TextView) view.findViewById(R.id.dujia);
                TextView type = (TextView) view.findViewById(R.id.type);
                ImageView updateIv = (ImageView) view.findViewById(R.id.iv_update);


                final PagerDirector_lBean bean = lst.get(j);
                title.setText(bean.getTitle());
                String creator1 = bean.getCreator();
                String c;
                // Example: "X;Y;Z" shows as "X;Y...", and "X;Y" shows as "X;Y...". "X;" splits
                // into one element and is shown unchanged.
                if (creator1.contains(";")) {
                    String[] split = creator1.split(";");
                    // show at most the first two authors
                    c = split.length > 1 ? split[0] + ";" + split[1] + "..." : creator1;
                } else {
                    c = creator1;
                }
                creator.setText(c);
                source.setText(bean.getSource());
                String updateDate = bean.getUpdateDate();
                if (!TextUtils.isEmpty(updateDate)) {
                    issue.setText(updateDate);
                }
                // Eight leading spaces act as a first-line indent for the summary.
                summary.setText("        " + bean.getSummary());
                // The youxian, hexin and dujia badges each appear only when getIsPublishAhead,
                // getCoreJournal or getJournalDbCodes, respectively, is non-empty.
                if (TextUtils.isEmpty(bean.getIsPublishAhead())) {
                    youxian.setVisibility(view.GONE);
                } else {
                    youxian.setVisibility(view.VISIBLE);
                }
                if (TextUtils.isEmpty(bean.getCoreJournal())) {
                    hexin.setVisibility(view.GONE);
                } else {
                    hexin.setVisibility(view.VISIBLE);
                }
                if (TextUtils.isEmpty(bean.getJournalDbCodes())) {
                    dujia.setVisibility(view.GONE);
                } else {
                    dujia.setVisibility(view.VISIBLE);
                }
                String journal_type = bean.getType();
                // Case-insensitive test for CJFD or CAPJ. With an empty type, the badge keeps
                // whatever visibility the layout gives it.
                if (!TextUtils.isEmpty(journal_type)) {
                    if ((journal_type.equalsIgnoreCase("CJFD")) || (journal_type.equalsIgnoreCase("CAPJ"))) {
                        type.setVisibility(view.VISIBLE);
                    } else {
                        type.setVisibility(view.GONE);
                    }
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        System.out.println(bean.getTitle() + "onclick");
                        // init receives the file id, type, title, flag "1" and creator before
                        // add() is called on the PersonNetImp singleton. checkType then opens the
                        // article by its id and type.
                        PersonNetData pd = (ScanrecordNetImp) PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
                        Map<String, String> map = new HashMap<>();
                        map.put("fileid", bean.getFileName());
                        map.put("odatatype", bean.getType());
                        map.put("title", bean.getTitle());
                        map.put("flag", "1");
                        map.put("scholar", bean.getCreator());
                        pd.init(map);
                        PersonNetImp.getInstance().add();
                        CheckLiteratureType.checkType(context, bean.getId(), bean.getType());
                    }
                });
                viewHolder.addView(view);
            }
        }
    }

    class ViewHolder {
        TextView title, thisDayUpdate;
        LinearLayout detail;
        public ViewHolder() {
            super();
        }
    }
}
