/*
 * Builds the home news list. Each HomeFastNewsBean becomes a category row with a title, an
 * optional today-update line and a nested list of PagerDirector_lBean article rows built by
 * refresh. Tapping the category header selects the library tab through EventBus, then sends an
 * ordered broadcast carrying the category sortcode. Tapping an article row records a footprint
 * through the PersonNetImp singleton and then opens the item through CheckLiteratureType.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.drarorel.android.cnkimobile.event.MainTabSelectEvent;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.bean.HomeFastNewsBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Adapter_HomeFastNews_ListView extends BaseAdapter {

    /**
     * The backing list is held by reference; getCount and getView read it directly.
     */
    List<HomeFastNewsBean> mData;
    private Context context;

    public Adapter_HomeFastNews_ListView(Context context, List<HomeFastNewsBean> hometitleBean) {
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

    private OnTitleClickListener mOnTitleClickListener;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HomeFastNewsBean resultBean = mData.get(position);

        // A new row is inflated on every call and convertView is ignored. Hiding a view here
        // therefore never carries over to another position, and listeners and nested rows are
        // rebuilt from the bean each time.
        final View view = View.inflate(context, R.layout.adapter_homehead_listview, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
        LinearLayout detail = (LinearLayout) view.findViewById(R.id.child_listitem);
        TextView thisDayUpdate = (TextView) view.findViewById(R.id.thisday_update);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted as sticky so a subscriber that registers after this post still gets the
                // tab. It is sent before the ordered broadcast that carries the category sortcode
                // as "code".
                EventBus.getDefault().postSticky(new MainTabSelectEvent(MainActivity.VIEW_MY_LIBRARY_INDEX));
                Intent intent = new Intent();
                intent.putExtra("code", resultBean.sortcode);
                intent.setAction("com.drarorel.android.cnkimoble.fragment.title");
                MainActivity.getInstance().sendOrderedBroadcast(intent, null);
            }
        });

        // Example: a count of "5" shows the today_update text + "5" + the dapter text. A null or
        // empty count hides the line.
        if (!TextUtils.isEmpty(resultBean.count)) {
            String update_count = context.getString(R.string.today_update);
            String dapter = context.getString(R.string.dapter);
            thisDayUpdate.setText(update_count + resultBean.count + dapter);
        } else {
            thisDayUpdate.setVisibility(view.GONE);
        }
        // With an empty or null name, the title keeps the layout's default text.
        if (!TextUtils.isEmpty(resultBean.name)) {
            title.setText(resultBean.name);
        }

        // Fills the nested article list, or hides it, before the header's visibility is decided
        // below from the same list.
        refresh(detail, position);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("onclick");
            }
        });
        List<PagerDirector_lBean> lst = mData.get(position).pagerDirectorLBeanList;

        // The header is hidden under the same rule that refresh uses for the nested list: a null
        // or empty pagerDirectorLBeanList.
        if (null == lst || lst.size() == 0) {
            rl.setVisibility(view.GONE);
        } else {
            rl.setVisibility(view.VISIBLE);
        }
        return view;

    }

    /**
     * Rebuilds the article rows for position pos inside the given LinearLayout, which is the
     * child_listitem view. A null or empty list hides the container. Otherwise old children are
     * removed first, so repeated calls do not stack duplicates, and one
     * adapter_homefastnews_listview view is inflated and added per bean, in list order.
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
                // Example: "A;B;C" becomes "A;B...", and "A;B" also becomes "A;B...". "A;" splits
                // into one element and stays "A;".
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
                // The eight leading spaces indent the summary's first line.
                summary.setText("        " + bean.getSummary());
                // Each badge here is shown only when its bean field is non-empty: youxian follows
                // getIsPublishAhead, hexin follows getCoreJournal and dujia follows
                // getJournalDbCodes.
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
                // The type badge shows only for CJFD or CAPJ, ignoring case. An empty type leaves
                // the layout's default visibility unchanged.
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
                        // The FOOTPRINT data object is cast to ScanrecordNetImp. It receives a map
                        // of the article's file id, type, title, flag "1" and creator through
                        // init, and add() is called afterwards on the same PersonNetImp singleton.
                        // The item is opened with checkType by id and type only after both steps.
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

    public interface OnTitleClickListener {
        void OnTitleClickListener(int position);
    }

    class ViewHolder {
        TextView title, thisDayUpdate;
        LinearLayout detail;
        public ViewHolder() {
            super();
        }
    }
}
