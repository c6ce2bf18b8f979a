/*
 * Builds the home list, where each row is one category: a header with the category name and a
 * badge showing today's update count, followed by a stack of article cards. The cards come from
 * that category's PagerDirector_lBean list. getView fills the header from the cell's
 * HomeTitleBean3, then calls refresh to append one card per article into the child container.
 * Tapping the header passes the row position to the OnTitleClickListener. Tapping a card first
 * records a browse entry through the shared PersonNetImp instance, then opens the article through
 * CheckLiteratureType.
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
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimoble.bean.HomeListBean3;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.DateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Adapter_Home_ListView extends BaseAdapter {
	/**
	 * Category cells backing the rows. The caller's list is held by reference, so edits the caller
	 * makes appear only after the adapter is told the data changed.
	 */
	List<AdapterListCell> mData;

	private Context context;
	/**
	 * Optional. It stays null until setmOnTitleClickListener is called, and header taps do nothing
	 * while it is null.
	 */
	private OnTitleClickListener mOnTitleClickListener;


	public Adapter_Home_ListView(Context context, List<AdapterListCell> hometitleBean) {
		this.mData = hometitleBean;
		this.context = context;
	}

	public void setmOnTitleClickListener(OnTitleClickListener lis) {
		mOnTitleClickListener = lis;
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
		// Every position reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final HomeListBean3.HomeTitleBean3 resultBean = mData.get(position).getTitleBean3();
		// A fresh row is inflated on every call and convertView is never reused. Each row
		// therefore starts from the layout's default state, and refresh never finds cards left
		// over from another position.
		View view = View.inflate(context, R.layout.adapter_homehead_listview, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
		LinearLayout detail = (LinearLayout) view.findViewById(R.id.child_listitem);
		TextView thisDayUpdate = (TextView) view.findViewById(R.id.thisday_update);
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( mOnTitleClickListener != null ) {
					mOnTitleClickListener.OnTitleClickListener(position);
				}
			}
		});

		// The badge shows only for a count of 1 or more. For example, "3" gives today_update + "3"
		// + dapter. A count of "0", a negative count or a null hides the badge. A non-numeric
		// string is caught, which leaves the badge as the layout inflated it.
		if ( resultBean.getUPDATECOUNT() != null ) {
			String update_count = context.getString(R.string.today_update);
			String dapter = context.getString(R.string.dapter);

			try {
				Long count = Long.parseLong(resultBean.getUPDATECOUNT());
				if ( count < 1 ) {
					thisDayUpdate.setVisibility(View.GONE);
				} else {
					thisDayUpdate.setText(update_count + resultBean.getUPDATECOUNT() + dapter);
					thisDayUpdate.setVisibility(View.VISIBLE);
				}
			} catch ( Exception e ) {

			}
		} else {
			thisDayUpdate.setVisibility(View.GONE);
		}
		// A null or empty name leaves the title with the layout's default text.
		if ( resultBean.getName() != null && !resultBean.getName().isEmpty() ) {
			title.setText(resultBean.getName());
		}

		refresh(detail, position);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("onclick");
			}
		});

		// The header, which is also the tap target, is hidden when the category has no articles.
		// refresh hides the card container in that same case.
		List<PagerDirector_lBean> lst = mData.get(position).getPagerDirectorlist();
		if ( lst == null || lst.size() == 0 ) {
			rl.setVisibility(View.GONE);
		} else {
			rl.setVisibility(View.VISIBLE);
		}
		return view;
	}

	// 根据mData中此刻分类下，子条目数据集的变化，刷新ViewHolder中的ViewGroup
	private void refresh(LinearLayout viewHolder, int pos) {
		List<PagerDirector_lBean> lst = mData.get(pos).getPagerDirectorlist();
		if ( lst != null && lst.size() != 0 ) {
			// Clears the container before appending one card per article, so a second call on the
			// same container does not stack duplicate cards.
			viewHolder.removeAllViews();
			for ( int j = 0; j < lst.size(); j++ ) {

				View view = LayoutInflater.from(context).inflate(R.layout.adapter_homefragment_listview2, null, false);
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
				ImageView iv_update = (ImageView) view.findViewById(R.id.iv_update);


				final PagerDirector_lBean bean = lst.get(j);
				title.setText(bean.getTitle());
				String creatorName = bean.getCreator();
				String shortCreator;
				// getCreator must be non-null. When the name splits on ';' into two or more
				// pieces, only the first two are kept and "..." is appended. So "A;B;C" becomes
				// "A;B...", and "A;B" also becomes "A;B...". "A;" splits into one piece and stays
				// "A;".
				if ( creatorName.contains(";") ) {// 作者少于两个不用省略号
					String[] split = creatorName.split(";");
					if ( split.length > 1 ) {
						shortCreator = split[0] + ";" + split[1] + "...";
					} else {
						shortCreator = creatorName;
					}
				} else {
					shortCreator = creatorName;
				}
				creator.setText(shortCreator);
				source.setText(bean.getSource());
				String year = bean.getDate();
				issue.setText(context.getString(R.string.fabiao_time) + year);

				// The eight leading spaces indent the first line of the summary.
				summary.setText("        " + bean.getSummary());
				// Each of the three tags shows only when its field is non-null and non-empty;
				// otherwise it is set to GONE.
				if ( bean.getIsPublishAhead() != null && !bean.getIsPublishAhead().isEmpty() ) {
					youxian.setVisibility(View.VISIBLE);
				} else {
					youxian.setVisibility(View.GONE);
				}
				if ( bean.getCoreJournal() != null && !bean.getCoreJournal().isEmpty() ) {
					hexin.setVisibility(View.VISIBLE);
				} else {
					hexin.setVisibility(View.GONE);
				}
				if ( bean.getJournalDbCodes() != null && !bean.getJournalDbCodes().isEmpty() ) {
					dujia.setVisibility(View.VISIBLE);
				} else {
					dujia.setVisibility(View.GONE);
				}
				
				String strUpdateTime= bean.getUpdateDate();
				// The update icon shows only when the parsed update time is earlier than the
				// current time and the gap is under 24*60*60 = 86400. When the update date is
				// empty, the icon keeps its layout visibility.
				if(!TextUtils.isEmpty(strUpdateTime)){
					long updateTime= DateUtil.getTimeAsSecondFromFormat2(bean.getUpdateDate());
					long nowTime= JournalData.getCurrentTimeMills();
					long delta= nowTime-updateTime;
					if(nowTime-updateTime>0&&delta<24*60*60){
						iv_update.setVisibility(View.VISIBLE);
					}else{
						iv_update.setVisibility(View.GONE);
					}
					
				}
				
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {						
						System.out.println(bean.getTitle() + "onclick");
						
						// Records the tap as a browse entry before the document is opened.
						// getPerNetData(FOOTPRINT) must return a ScanrecordNetImp, or the cast throws.
						PersonNetData pd =  (ScanrecordNetImp)PersonNetImp.getInstance( ).getPerNetData(PersonNetImp.FOOTPRINT);
						// The map carries the file name, type, title, creator and a flag of "1".
						// init receives these fields before add is called on the shared
						// PersonNetImp instance.
						Map<String, String> map = new HashMap<String, String>();
						 map.put("fileid", bean.getFileName());
						 map.put("odatatype",  bean.getType());
						 map.put("title",  bean.getTitle());
						 map.put("flag", Integer.valueOf(1).toString());
                         map.put("scholar", bean.getCreator());
                         pd.init(map);
                         PersonNetImp.getInstance( ).add();
						
						
						// Opening the article comes after add returns and uses the bean's id and
						// type.
						CheckLiteratureType.checkType(context, bean.getId(), bean.getType());
					}
				});
				viewHolder.addView(view);
			}
		} else {
			// With no articles the container is hidden, and removeAllViews is not called.
			viewHolder.setVisibility(View.GONE);
		}
	}

	class ViewHolder {
		TextView title;
		TextView thisDayUpdate;
		LinearLayout detail;
	}
	
	/**
	 * Receives the adapter position of the tapped category header.
	 */
	public interface OnTitleClickListener {
		void OnTitleClickListener(int position);
	}
}
