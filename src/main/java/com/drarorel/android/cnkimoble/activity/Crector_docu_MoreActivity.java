/*
 * Paging state lives in three fields: mPage is the page to request, mCount the total the server
 * reports, and mList every row received so far. load sends the request for mPage with mHandler as
 * the reply target; the handler parses the reply, appends its rows and sets the footer. The
 * footer's loading callback advances mPage and calls load again while rows remain. A tap records a
 * footprint before opening the paper.
 */
package com.drarorel.android.cnkimoble.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimoble.adapter.Adapter_Crectordocu_ListView;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.JsonParseMyLibraryUtil;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * All papers of an author (the "namecode" extra from CrectorActivity), most cited first, page by
 * page; a paper opens its detail screen and is recorded as a footprint, as on the author page.
 */
@SuppressLint("HandlerLeak")
public class Crector_docu_MoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null when the extra is absent; load then sends nothing and the list stays empty.
     */
    private String mCode;
    private int mPage = 1;
    /**
     * The total from the last reply, 0 until one arrives; compared with mList.size() to decide
     * whether more pages exist.
     */
    private int mCount;
    private final ArrayList<PagerDirector_lBean> mList = new ArrayList<PagerDirector_lBean>();
    private Adapter_Crectordocu_ListView mAdapter;
    private ListView_FooterView mFooter;

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JournalListBean bean = null;
            try {
                // A reply that fails to parse is only printed; bean stays null, nothing is added,
                // and the footer is still updated below.
                bean = new Gson().fromJson(msg.getData().getString("result"), JournalListBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bean != null && bean.Rows != null) {
                mCount = bean.Count;
                // Each row's cells become one bean tagged with the row's Type, which the tap
                // handler later passes on as the data type.
                for (JournalListBean.JournalBean row : bean.Rows) {
                    PagerDirector_lBean item = JsonParseMyLibraryUtil.parse2CreatorPagerBean(row.Cells);
                    item.setType(row.Type);
                    mList.add(item);
                }
                mAdapter.notifyDataSetChanged();
            }
            // Footer state 1 while fewer rows than the total are loaded, else 3; for a total of
            // 25, 20 loaded rows give 1, and 25 give 3.
            mFooter.setState(mList.size() < mCount ? 1 : 3);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crector_docu_more);
        mCode = getIntent().getStringExtra("namecode");
        findViewById(R.id.crector_docu_more_back).setOnClickListener(this);
        ListView list = (ListView) findViewById(R.id.crector_docu_more_list);
        mAdapter = new Adapter_Crectordocu_ListView(getApplicationContext(), mList);
        mFooter = new ListView_FooterView(getApplicationContext());
        // Starts in the same state used when no rows remain, so nothing more is offered before the
        // first reply sets the total.
        mFooter.setState(3);
        mFooter.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                if (mList.size() < mCount) {
                    // mPage is raised before the request, so each reply is appended after the rows
                    // of the pages before it.
                    mPage++;
                    load();
                } else {
                    mFooter.setState(3);
                }
            }
        });
        list.addFooterView(mFooter);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row also reports clicks, at position mList.size(), and this check
                // ignores them.
                if (position < mList.size()) {
                    PagerDirector_lBean bean = mList.get(position);
                    PersonNetData pd = (ScanrecordNetImp) PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("fileid", bean.getFileName());
                    map.put("odatatype", bean.getType());
                    map.put("title", bean.getTitle());
                    // The map fills the footprint object through init, which is called before add
                    // on the shared PersonNetImp.
                    map.put("flag", 10 + "");
                    map.put("scholar", bean.getCreator());
                    pd.init(map);
                    PersonNetImp.getInstance().add();
                    // The paper opens by its id and type, while the footprint above records its
                    // file name as fileid.
                    CheckLiteratureType.checkType(mContext, bean.getId(), bean.getType());
                }
            }
        });
        // First request, for page 1.
        load();
    }

    private void load() {
        if (mCode == null) {
            return;
        }
        try {
            JournalData.getCrectorData(mHandler, mPage, mCode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crector_docu_more_back) {
            finish();
        }
    }
}
