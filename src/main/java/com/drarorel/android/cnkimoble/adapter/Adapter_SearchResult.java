/*
 * Binds search results (SearchResultBean) to swipeable list rows whose right-hand menu offers
 * collect and download actions. The swipe base class calls generateView once to inflate a row and
 * fill a ViewHolder tag, and calls fillValues to bind the bean at a position into that row.
 * fillValues has two layouts: CRFD-type results show an item title, annotations, word count and
 * book title. All other types show creator, source, summary, download and citation counts,
 * year-issue, badges and a marker for items updated today. The menu clicks go to an
 * OnSwipeMenuClickListener set through setOnSwipeMenuListener. setParm must be called before rows
 * are bound, because fillValues calls classify.isEmpty.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 搜索结果列表 Adapter
 */
public class Adapter_SearchResult extends BaseSwipeAdapter implements
		android.view.View.OnClickListener {
	private Context context;
	private ArrayList<SearchResultBean> list;
	/**
	 * start and end replace the ### and $$$ match markers, so the text between the markers renders
	 * red through Html.fromHtml.
	 */
	String start = "<font color=\"#FF0000\">";
	String end = "</font>";
	/**
	 * Reassigned in generateView to the collection view of the most recently inflated row.
	 */
	private TextView collection;
	private OnSwipeMenuClickListener mSwipeListener;
	/**
	 * Stored by setParm. fillValues reads only classify, which decides whether titles keep their
	 * red highlight.
	 */
	private String parm;
	private String classify;

	public Adapter_SearchResult(Context context,
			ArrayList<SearchResultBean> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Must run before fillValues binds a row. Otherwise classify is null and the isEmpty calls on
	 * it throw.
	 */
	public void setParm(String classify, String parm) {
		this.classify = classify;
		this.parm = parm;
	}

	/**
	 * 获取列表数量
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * 获取指定索引列表项所对应的对象
	 */
	@Override
	public SearchResultBean getItem(int position) {
		return list.get(position);
	}

	/**
	 * 获取指定索引列表项所对应对象的ID
	 */
	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public int getSwipeLayoutResourceId(int arg0) {
		// The swipe base class uses this id to locate each row's SwipeLayout. The same id is used
		// for every position.
		return R.id.list_swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup arg1) {
		ViewHolder vh = new ViewHolder();
		View view = View.inflate(context,
				R.layout.adapter_search_result1, null);
		vh.swipeLayout = (SwipeLayout) view
				.findViewById(getSwipeLayoutResourceId(position));

		vh.swipeLayout.addDrag(SwipeLayout.DragEdge.Right,
				vh.swipeLayout.findViewById(R.id.list_menu));
		vh.collection = (TextView) view.findViewById(R.id.collection);
		collection = vh.collection;

		vh.download = (TextView) view.findViewById(R.id.download);
		vh.title = (TextView) view
				.findViewById(com.huawei.pushtest.R.id.title);
		vh.creator = (TextView) view.findViewById(R.id.creator);
		vh.source = (TextView) view.findViewById(R.id.source);
		vh.instruc = (TextView) view.findViewById(R.id.instruc);
		vh.download_tv = (TextView) view.findViewById(R.id.download_tv);
		vh.yin_tv = (TextView) view.findViewById(R.id.yin_tv);
		vh.date = (TextView) view.findViewById(R.id.date);
		vh.youxian = (TextView) view.findViewById(R.id.youxian);
		vh.hexin = (TextView) view.findViewById(R.id.hexin);
		vh.dujia = (TextView) view.findViewById(R.id.dujia);
		vh.nianqi = (TextView) view.findViewById(R.id.qishu);
		vh.epub = (TextView) view.findViewById(R.id.epub);

		vh.bottom = (RelativeLayout) view
				.findViewById(R.id.search_result_bottom);

		vh.iv_newdoc = (ImageView) view.findViewById(R.id.iv_newdoc);
		vh.ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		vh.zishu = (TextView) view.findViewById(R.id.zishu);

		view.setTag(vh);

		return view;
	}

	@Override
	public void fillValues(final int position, final View convertView) {
		final SearchResultBean bean = getItem(position);
		final ViewHolder vh = (ViewHolder) convertView.getTag();
		vh.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
		// The position is captured for the click listeners, which are replaced on each fill, so a
		// reused row reports its current position.
		final int pos = position;
		final SwipeLayout swipeLayout = (SwipeLayout) convertView
				.findViewById(getSwipeLayoutResourceId(position));
		vh.collection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSwipeListener != null) {
					mSwipeListener.collection(pos);
				}
				// The menu closes after a tap even when no listener is set.
				swipeLayout.close(true);
			}
		});

		vh.download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSwipeListener != null) {
					mSwipeListener.download(pos);
				}
				swipeLayout.close(true);
			}
		});

		if (bean != null) {
			String type = bean.getType();
			// CRFD rows use the item title, annotations, word count and book title, and hide the
			// journal fields and badges.
			if (type != null && type.equals("CRFD")) {
				String tittle = bean.getItemTitle();
				// When classify is empty or "Creator", single # and $ characters are stripped, so
				// "###key$$$" shows plain "key". Any other classify turns the markers into red
				// font tags.
				if (classify.isEmpty() || "Creator".equals(classify)) {
					vh.title.setText(tittle.replace("#", "").replace("$", ""));
				} else {
					tittle = tittle.replace("###", start).replace("$$$", end);
					vh.title.setText(Html.fromHtml(tittle));
				}

				// Every view the other branch can show is explicitly hidden or reset here, so a
				// row recycled from a non-CRFD result does not keep its badges, bold title or
				// new-document marker.
				vh.creator.setVisibility(View.GONE);
				vh.source.setVisibility(View.GONE);
				vh.nianqi.setVisibility(View.GONE);
				vh.youxian.setVisibility(View.GONE);
				vh.hexin.setVisibility(View.GONE);
				vh.dujia.setVisibility(View.GONE);
				vh.epub.setVisibility(View.GONE);
				vh.bottom.setVisibility(View.VISIBLE);
				vh.instruc.setVisibility(View.VISIBLE);
				vh.iv_newdoc.setVisibility(View.INVISIBLE);
				vh.title.getPaint().setFakeBoldText(false);
				vh.collection.setText(context.getString(bean.getCollected() ? R.string.inmyfavorite : R.string.collection));

				String instruc = bean.getAnnotations();
				if (instruc == null) {
					instruc = "";
				}
				instruc = instruc.replace("###", start).replace("$$$", end);
				vh.instruc.setText(Html.fromHtml(instruc));
				// The download and citation counts are hidden, and the word count takes their
				// place at the bottom.
				vh.ll_bottom.setVisibility(View.GONE);
				vh.zishu.setVisibility(View.VISIBLE);
				vh.zishu.setText(context.getString(R.string.zishu)
						+ bean.getItemWordNumber());
				// The date view is reused to show the source book title, prefixed with a dash.
				vh.date.setText("-" + context.getString(R.string.source)
						+ bean.getBookTitle());

			} else {
				vh.creator.setVisibility(View.VISIBLE);
				vh.source.setVisibility(View.VISIBLE);
				vh.nianqi.setVisibility(View.VISIBLE);

				SearchResultBean resultBean = getItem(position);
				if (resultBean != null) {
					String c = "";
					String creator = resultBean.getCreator();
					String tittle = resultBean.getTitle();
					// Shortens creator lists to two names. "A;B;C" becomes "A;B...", and "A;B"
					// also becomes "A;B...". "A;" splits to a single element (trailing empty
					// strings are dropped), so it shows "A". getCreator must not return null.
					if (creator.contains(";")) {
						String[] split = creator.split(";");
						if (split.length > 1) {
							c = split[0] + ";" + split[1] + "...";
						} else if (split.length == 1) {
							c = split[0];
						}
					} else {
						c = creator;
					}

					if (classify.isEmpty() || "Creator".equals(classify)) {
						vh.title.setText(tittle.replace("#", "").replace("$",
								""));
					} else {
						tittle = tittle.replace("###", start).replace("$$$",
								end);
						vh.title.setText(Html.fromHtml(tittle));
					}
					vh.creator.setText(c);
					vh.source.setText(resultBean.getSource());

					String summary = resultBean.getSummary();
					if (summary == null) {
						summary = "";
					}
					summary = summary.replace("###", start).replace("$$$", end);
					vh.instruc.setText(Html.fromHtml(summary));

					String xiazai = resultBean.getDownloadedTimes();
					// Missing or empty counts show as 0.
					if (xiazai == null || xiazai.equals("")) {
						xiazai = "0";
					}
					vh.download_tv.setText(context.getString(R.string.xiazai)
							+ " " + xiazai);
					String beiyin = resultBean.getCitedTimes();
					if (beiyin == null || beiyin.equals("")) {
						beiyin = "0";
					}
					vh.yin_tv.setText(context.getString(R.string.beiyin) + " "
							+ beiyin);

					vh.date.setText(resultBean.getDate());

					// The year-issue view is hidden by default. Only CJFD and CAPJ results with a
					// six-character value show it. For example, "202103" shows as 2021, the year
					// string, 03, the issue string and a full-width comma.
					vh.nianqi.setVisibility(View.GONE);
					if ("CJFD".equals(resultBean.getType())
							|| "CAPJ".equals(resultBean.getType())) {
						// 年期
						if (resultBean.getYearIssue() != null
								&& resultBean.getYearIssue().length() == 6) {
							vh.nianqi.setVisibility(View.VISIBLE);
							String year = resultBean.getYearIssue().substring(0,
									4);
							String issues = resultBean.getYearIssue()
									.substring(4, 6);
							vh.nianqi.setText(year
									+ context.getString(R.string.year) + issues
									+ context.getString(R.string.qi) + "，");
						} else {
							vh.nianqi.setVisibility(View.GONE);
						}
					}

					// Each badge shows when its field is non-empty and is hidden when the field is
					// null or empty.
					if (resultBean.getIsPublishAhead() == null
							|| resultBean.getIsPublishAhead().isEmpty()) {
						vh.youxian.setVisibility(View.GONE);
					} else {
						vh.youxian.setVisibility(View.VISIBLE);
					}
					if (resultBean.getCoreJournal() == null
							|| resultBean.getCoreJournal().isEmpty()) {
						vh.hexin.setVisibility(View.GONE);
					} else {
						vh.hexin.setVisibility(View.VISIBLE);
					}
					if (resultBean.getJournalDbCodes() == null
							|| resultBean.getJournalDbCodes().isEmpty()) {
						vh.dujia.setVisibility(View.GONE);
					} else {
						vh.dujia.setVisibility(View.VISIBLE);
					}
					String fileType = resultBean.getFileType();
					if (!TextUtils.isEmpty(fileType) && fileType.contains("EPUB")) {
						vh.epub.setVisibility(View.VISIBLE);
					} else {
						vh.epub.setVisibility(View.GONE);
					}

					// These four result types have no bottom bar. All other types show the count
					// row and hide the word count that the CRFD branch may have shown on a
					// recycled row.
					if ((type != null && type.equals("XSKB_WWWX"))
							|| "SCSD".equals(type) || "Achievement".equals(type)
							|| "SCPD".equals(type)) {
						vh.bottom.setVisibility(View.GONE);
					} else {
						vh.bottom.setVisibility(View.VISIBLE);
						vh.ll_bottom.setVisibility(View.VISIBLE);
						vh.zishu.setVisibility(View.GONE);
					}
					if (resultBean.getSummary() == null
							|| resultBean.getSummary().isEmpty()) {
						vh.instruc.setVisibility(View.GONE);
					} else {
						vh.instruc.setVisibility(View.VISIBLE);

					}
					// Both the update date and the current time are formatted as yyyy-MM-dd, so
					// only the calendar day is compared. An update any time today marks the row as
					// new: the marker image shows and the title is faux-bold.
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd");
					try {
						String updateDate = resultBean.getUpdateDate();
						// A null update date hides the marker, clears the bold title and sets the
						// collection label, then ends the fill here.
						if (updateDate == null) {
							vh.iv_newdoc.setVisibility(View.INVISIBLE);
							vh.title.getPaint().setFakeBoldText(false);
							vh.collection.setText(context.getString(bean.getCollected() ? R.string.inmyfavorite : R.string.collection));
							return;
						}
						Date mmTime = formatter.parse(updateDate);
						Date date = new Date();
						// The value from getCurrentTimeMills is multiplied by 1000 before it is
						// passed to Date.setTime, which takes milliseconds.
						date.setTime(JournalData.getCurrentTimeMills() * 1000L);
						String mmTime_time = formatter.format(mmTime);
						String curTime = formatter.format(date);
						TextPaint tp = vh.title.getPaint();
						if (mmTime_time.equals(curTime)) {
							vh.iv_newdoc.setVisibility(View.VISIBLE);
							tp.setFakeBoldText(true);
						} else {
							vh.iv_newdoc.setVisibility(View.INVISIBLE);
							tp.setFakeBoldText(false);
						}
					} catch (ParseException e) {
						// If the update date fails to parse, the new-document marker and bold
						// state are left unchanged, and binding goes on to the collection label.
						e.printStackTrace();
					}
					// The collection menu label reflects whether the bean is already collected.
					if (bean != null) {
						if (bean.getCollected()) {
							vh.collection.setText(context.getString(R.string.inmyfavorite));
						} else {
							vh.collection.setText(context.getString(R.string.collection));
						}
					}
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
	}

	/**
	 * Receives the position of the row whose download or collection menu item was tapped.
	 */
	public void setOnSwipeMenuListener(OnSwipeMenuClickListener lis) {
		this.mSwipeListener = lis;
	}

	/**
	 * Holds every view that fillValues binds. It is filled once per inflated row in generateView.
	 */
	class ViewHolder {
		TextView title;
		TextView creator;
		TextView source;
		TextView instruc;
		TextView download_tv;
		TextView yin_tv;
		TextView date;
		TextView youxian;
		TextView hexin;
		TextView dujia;
		TextView nianqi;
		TextView epub;
		TextView collection;
		TextView download;
		RelativeLayout bottom;
		SwipeLayout swipeLayout;
		ImageView iv_newdoc;
		LinearLayout ll_bottom;
		TextView zishu;

	}

	/**
	 * Callback for the swipe menu. Each method receives the adapter position that was current when
	 * the row was last filled.
	 */
	public interface OnSwipeMenuClickListener {
		public void download(int pos);

		public void collection(int pos);
	}

}
