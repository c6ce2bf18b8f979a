/*
 * Shows the history of items the user opened as a list grouped by day, with an edit mode for
 * selecting and deleting entries. Records come from the Scanrecord singleton, which is read from
 * storage if its history is empty. refreshData removes duplicates, sorts the records newest first
 * and wraps them as MyMapCell rows that carry selection and date-header flags. Button clicks post
 * EDIT, SELECTALL or DELETE messages to mHandler, which changes the shared row list. Deleting
 * rebuilds and saves the singleton's records from the rows that were not selected. Because the
 * view is the singleton's change listener, history changes made elsewhere rebuild the rows.
 */
package com.drarorel.android.cnkimobile.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimobile.person.scanrecord.MapCell;
import com.drarorel.android.cnkimobile.person.scanrecord.Scanrecord;
import com.drarorel.android.cnkimobile.person.scanrecord.Scanrecord.OnDataChangeListener;
import com.drarorel.android.cnkimobile.person.scanrecord.Scanrecord.TYPE;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.activity.MoreSimilar_ListActivity;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.ParentBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class PersonFootPrintView extends Person_View implements OnDataChangeListener {
  /**
   * A MapCell plus per-row UI state: the selected flag used in edit mode, whether the row is the
   * first of its day and so shows the date header, and the record's time key string.
   */
  public class MyMapCell extends MapCell {
    private boolean mSelected;
    private boolean mDateShow;
    private String mDate;
    public MyMapCell(ParentBean first, TYPE secend) {
      super(first, secend);
    }

    public void setSelected(boolean sel) {
      mSelected = sel;
    }

    public void setDateShow(boolean show) {
      mDateShow = show;
    }

    public void setDate(String date) {
      mDate = date;
    }

    public boolean getSelected() {
      return mSelected;
    }

    /**
     * Returns the date-header flag that setDateShow stores.
     */
    public boolean getDataShow() {
      return mDateShow;
    }

    public String getDate() {
      return mDate;
    }
  }

  /**
   * Pairs a bean with its type as the key of duplicateRemove's first map; its comparator looks
   * only at obj, so two records with equal getNO() but different types count as one.
   */
  public class ScanMap {
    public TYPE type;
    public ParentBean obj;

    public ScanMap(TYPE type, ParentBean obj) {
      this.type = type;
      this.obj = obj;
    }
  }

  private ImageView mBack;
  private TextView mEdit;
  private TextView mSelectAll;
  private TextView mDelete;
  private ListView mListView;
  private View mBottomBar;
  private MyAdapter myAdapter;
  /**
   * Toggled by the edit button. The adapter keeps its own copy, which is updated only when the
   * EDIT message is handled.
   */
  private boolean mEditMode = false;
  /**
   * The same list object is passed to MyAdapter, so refreshData and DELETE clear and refill it in
   * place instead of replacing it.
   */
  private List<MyMapCell> mData = new ArrayList<MyMapCell>();

  public static final int EDIT = 0;
  public static final int SELECTALL = 1;
  public static final int DELETE = 2;
  public Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case EDIT:
        mEdit.setText(mEditMode ? mActivity.getString(R.string.text_done) : mActivity
            .getString(R.string.edit));
        myAdapter.setEditMode(mEditMode);
        myAdapter.notifyDataSetChanged();
        break;
      case SELECTALL:
        for (int i = 0; i < mData.size(); i++) {
          mData.get(i).setSelected(true);
        }
        myAdapter.notifyDataSetChanged();
        break;
      case DELETE:
        // Copies the rows before clearing, because mData is the list the adapter reads and is
        // rebuilt in place.
        ArrayList<MyMapCell> mDataTemp = (ArrayList<MyMapCell>) ((ArrayList<MyMapCell>)mData).clone();
        mData.clear();
        // The singleton is emptied and then refilled with only the unselected rows. Each row keeps
        // its original time through the three-argument addRecord, and saveRecord then persists the
        // result.
        Scanrecord.getInstance().clear();
        for (int i =0;i<mDataTemp.size();i++) {
          if (!mDataTemp.get(i).getSelected()) {
            mData.add(mDataTemp.get(i));
            Scanrecord.getInstance().addRecord(mDataTemp.get(i).first, mDataTemp.get(i).second, mDataTemp.get(i).getDate());
          }        
        }
        myAdapter.notifyDataSetChanged();
        Scanrecord.getInstance().saveRecord();
        break;
      }
    }
  };

  public PersonFootPrintView(BaseActivity activity, View rootView) {
    super(activity, rootView);
    // Registers before init has created myAdapter; OnDataChanged checks for a null adapter because
    // of this order.
    Scanrecord.getInstance().setOnDataChangedListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.person_footprint_back:
      mActivity.finish();
      break;
    case R.id.person_footprint_edit:
      // The bottom bar is visible only in edit mode. Leaving edit mode does not clear row
      // selections.
      mEditMode = !mEditMode;
      mBottomBar.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
      mHandler.sendEmptyMessage(EDIT);
      break;
    case R.id.person_footprint_selectall:
      mHandler.sendEmptyMessage(SELECTALL);
      break;
    case R.id.person_footprint_delete:
      mHandler.sendEmptyMessage(DELETE);
      break;
    }
  }

  @Override
  public void init() {
    super.init();
    mListView = (ListView) mRootView.findViewById(R.id.person_footprint_listview);
    mBack = (ImageView) mRootView.findViewById(R.id.person_footprint_back);
    mBack.setOnClickListener(this);
    mBottomBar = (View) mRootView.findViewById(R.id.person_footprint_bottombar);
    mEdit = (TextView) mRootView.findViewById(R.id.person_footprint_edit);
    mEdit.setOnClickListener(this);
    mSelectAll = (TextView) mRootView.findViewById(R.id.person_footprint_selectall);
    mDelete = (TextView) mRootView.findViewById(R.id.person_footprint_delete);
    mSelectAll.setOnClickListener(this);
    mDelete.setOnClickListener(this);
    // Records are loaded from storage only when the in-memory history is empty, so entries already
    // held in memory are kept.
    if (Scanrecord.getInstance().getHistory().isEmpty()) {
      Scanrecord.getInstance().readRecord();
    }
    // Fills mData before the adapter is created around the same list.
    refreshData(Scanrecord.getInstance().getHistory());
    myAdapter = new MyAdapter(mActivity,mData);
    mListView.setAdapter(myAdapter);
    mListView.setOnItemClickListener(new MyOnItemClickListener());
    // Gets the footprint data object from PersonNetImp, installs it as the current one and calls
    // get.
    ScanrecordNetImp scanrecordNetImp=(ScanrecordNetImp) PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
    PersonNetImp.getInstance().setPersonNetData(scanrecordNetImp);
    PersonNetImp.getInstance().get();
  }

  private class MyAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private boolean mEditMode;
    private List<MyMapCell> mData;

    public MyAdapter(Context context, List<MyMapCell> list) {
      mContext = context;
      mInflater = LayoutInflater.from(mContext);
      mData = list;
    }

    public void setEditMode(boolean edit) {
      mEditMode = edit;
    }

    public boolean getEditMode() {
      return mEditMode;
    }

    @Override
    public int getCount() {
      return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
      return mData != null ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Inflates the cell and looks up its child views once per new convertView; recycled views
      // reuse the cached holder from the tag.
      ViewHolder viewHolder = null;
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.person_footprint_listview_cell, parent, false);
        viewHolder = new ViewHolder();
        viewHolder.layoutdate = convertView.findViewById(R.id.person_footprint_listview_date_layout);
        viewHolder.date = (TextView) convertView.findViewById(R.id.person_footprint_listview_date);
        viewHolder.title = (TextView) convertView.findViewById(R.id.person_footprint_listview_title);
        viewHolder.source = (TextView) convertView.findViewById(R.id.person_footprint_listview_source);
        viewHolder.author = (TextView) convertView.findViewById(R.id.person_footprint_listview_author);
        viewHolder.searchSimilar = (TextView) convertView
            .findViewById(R.id.person_footprint_listview_search);
        viewHolder.check = (ImageView) convertView.findViewById(R.id.person_footprint_listview_check);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      refreshView(position, viewHolder);
      return convertView;
    }

    private class ViewHolder {
      TextView date;
      TextView title;
      TextView source;
      TextView author;
      TextView searchSimilar;
      ImageView check;
      View layoutdate;
    }

    /**
     * Binds one row: date-header visibility, checkbox visibility from the adapter's edit flag,
     * checked or unchecked image, month-day text and the detail texts.
     */
    private void refreshView(final int position, ViewHolder viewHolder) {
      if (mData.get(position).getDataShow()) {
        viewHolder.layoutdate.setVisibility(View.VISIBLE);
      } else {
        viewHolder.layoutdate.setVisibility(View.GONE);
      }
      if (mEditMode) {
        viewHolder.check.setVisibility(View.VISIBLE);
      } else {
        viewHolder.check.setVisibility(View.GONE);
      }

      if (mData.get(position).getSelected()) {
        viewHolder.check.setImageResource(R.mipmap.library_checked);
      } else {
        viewHolder.check.setImageResource(R.mipmap.library_unchecked);
      }

      viewHolder.date.setText(getMonthAndDay(mData.get(position).getDate()));
      // ObtainSomeDetailBean is filled by a static call and read back through getInstance, so the
      // two calls must run in this order, one right after the other.
      ObtainSomeDetailBean
          .obtainSomeDetailBean(mData.get(position));
      ObtainSomeDetailBean ob = ObtainSomeDetailBean
          .getInstance();
      // The title, author and source are set only when a detail instance is available.
      if (ob != null) {
        viewHolder.title.setText(ob.getTitle());
        viewHolder.author.setText(ob.getCreator());
        viewHolder.source.setText(ob.getSource());
      }

      // position is captured as final. The detail is resolved again at click time because binding
      // other rows replaces the shared instance. The item's id is passed to the similar-items list
      // under the key "id".
      viewHolder.searchSimilar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ObtainSomeDetailBean
              .obtainSomeDetailBean(mData.get(position));
          ObtainSomeDetailBean ob = ObtainSomeDetailBean
              .getInstance();

          Intent intent = new Intent(mContext, MoreSimilar_ListActivity.class);
          Bundle mBundle = new Bundle();
          mBundle.putString("id", ob.getId());
          intent.putExtras(mBundle);
          mActivity.startActivity(intent);
        }
      });
    }

    /**
     * Parses the time key as "yyyy-MM-dd HH:mm" and returns month and day without zero padding.
     * Calendar.MONTH is zero-based, hence the +1: a key with month field 03 and day field 05
     * yields "3-5".
     */
    private String getMonthAndDay(String date) {
      Calendar calendar = Calendar.getInstance();
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
      Date dateTemp = null;
      try {
        dateTemp = format.parse(date);
      } catch (ParseException e) {
        e.printStackTrace();
      }
      calendar.setTime(dateTemp);
      MyLog.v("download", "mytime = " + String.format("%d", calendar.get(Calendar.MONTH)));
      return String.format("%d-%d", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }
  }

  /**
   * In edit mode a tap toggles the row's selection; otherwise the tap adds a new history record
   * and opens the item by its id and type.
   */
  private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (mEditMode) {
        // Guards the toggle against a position outside the current row list.
        if (position < mData.size()) {
          mData.get(position).setSelected(!mData.get(position).getSelected());
        }
        myAdapter.notifyDataSetChanged();
      } else {
        //TODO 这里要设置图片的类型！！！！！！！！！！！！！！
        PagerDirector_lBean bean = (PagerDirector_lBean)mData.get(position).first;
        // Records the item as TYPE.JOURNAL, whatever type its row stored.
        Scanrecord.getInstance().addRecord(bean, TYPE.JOURNAL);
        CheckLiteratureType.checkType(mActivity, bean
            .getId(), bean.getType());
      }
    }
  }

  /**
   * Rebuilds mData from a time-keyed map. duplicateRemove returns keys in descending order, so
   * rows of one day are contiguous and the newest row of each day gets the header. For keys "D2
   * 14:20", "D2 09:10" and "D1 18:00", with D2 the later day, the flags are true, false, true.
   */
  private void refreshData(TreeMap<String, MapCell> map) {
    mData.clear();
    Date nowdate = new Date();
    TreeMap<String, MapCell> resM = duplicateRemove(map);
    Iterator iter = resM.keySet().iterator();
    String time = null;
    while (iter.hasNext()) {
      String dastr = iter.next().toString();
      MapCell mapCell = resM.get(dastr);
      MyMapCell temp = new MyMapCell(mapCell.first, mapCell.second);
      // time holds the day of the previous row, so the first row of each day shows the date layout.
      String day = dastr.split(" ")[0];
      if (time == null || !time.equals(day)) {
        time = day;
        temp.setDateShow(true);
      } else {
        temp.setDateShow(false);
      }
      temp.setSelected(false);
      temp.setDate(dastr);
      mData.add(temp);
    }
  }

  /**
   * Works in two passes. The first pass keys a map by item number. When a number repeats, put
   * keeps the first ScanMap key (bean and type) but replaces the value with the time seen last in
   * the input's iteration order. For A at t1, B at t2 and A at t3, the first map is {A→t3, B→t2}.
   * The second pass inverts this into {t3→A, t2→B}, keyed by time.
   */
  private TreeMap<String, MapCell> duplicateRemove(TreeMap<String, MapCell> map) {
    Iterator iter = map.keySet().iterator();
    TreeMap tmp = new TreeMap<ScanMap, String>(new Comparator<ScanMap>() {

      @Override
      public int compare(ScanMap lhs, ScanMap rhs) {
        // Items are equal when their getNO() values compare equal; the type is ignored.
        return lhs.obj.getNO().compareTo(rhs.obj.getNO());
      }
    });
    tmp.clear();
    while (iter.hasNext()) {
      String time = iter.next().toString();
      MapCell mc = map.get(time);
      ScanMap sm = new ScanMap(mc.second, mc.first);
      tmp.put(sm, time);
    }
    // newest time first
    TreeMap<String, MapCell> resMap = new TreeMap<String, MapCell>(new Comparator<String>() {
      @Override
      public int compare(String lhs, String rhs) {
        int res = lhs.compareTo(rhs);
        // Reverses natural String order. This matches reverse chronological order only because the
        // fixed-width time format sorts the same way as text.
        return res<0?1:(res>0?-1:0);
      }
    });
    resMap.clear();
    Iterator iter2 = tmp.keySet().iterator();
    while (iter2.hasNext()) {
      ScanMap mcl = (ScanMap) iter2.next();
      String time = (String) tmp.get(mcl);
      MapCell mcel = new MapCell(mcl.obj, mcl.type);
      // If two surviving items share the same time string, the later put replaces the earlier one,
      // so only one of them remains.
      resMap.put(time, mcel);
    }
    return resMap;
  }

  @Override
  public void OnDataChanged(TreeMap<String, MapCell> map) {
    refreshData(map);
    MyLog.v("scanrecord", "datachanged");
    if (myAdapter != null) {
      myAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }
}
