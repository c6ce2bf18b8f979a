/*
 * Shows one yearbook screen. A request by the name passed in the launch intent returns the
 * available years; the first year's details fill the header, and its entries load into a paged
 * list. Replies arrive on Handlers: mHandler gets the years, detailHandler fills the header and
 * stores the bean that sharing later reads, and listHandler appends entries and sets the progress
 * and footer state. Picking another year from the popup grid clears the list, resets paging to
 * page 1 and bumps a generation counter, so late replies for the earlier year are dropped. Tapping
 * an entry records a footprint and opens the detail screen, and the share button posts the current
 * year to one of four social platforms.
 */
package com.drarorel.android.cnkimoble.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureData;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimoble.adapter.Adapter_AlmanacsLiebiao_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_Almanacs_PopuGridView;
import com.drarorel.android.cnkimoble.bean.AlmanacsBean;
import com.drarorel.android.cnkimoble.bean.AlmanacsListBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView.OnFooterLoadingListener;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Pages hold 9 entries each. count, currentPage and listGeneration together decide whether the
 * footer may fetch another page and whether a reply still belongs to the list on screen.
 */
@SuppressLint("NewApi")
public class AlmanacsActivity extends DetailParentActivity implements OnClickListener {
	private LinearLayout chose_year;
	private LinearLayout ll_horizontal;
	private LinearLayout ll;
	private ImageView iv8;
	private TextView year_tv;
	public LoadProgress progress;
	private LinearLayout info_basic;
	private LinearLayout ll_tv;
	private TextView tv1;
	private PopupWindow pw;
	private ImageView back;
	private ImageView share;
	private ShareWindow menuWindow; // 自定义的弹出框类
	private ImageView iv3;
	private TextView name;
	private TextView publisher;
	private TextView content;
	private TextView cont;
	private ImageView iv1;
	private AlmanacsBean bean;
	/**
	 * Last page requested for the current year; it is reset to 1 whenever a year is picked from
	 * the popup.
	 */
	private int currentPage = 1;
	/**
	 * Bumped on each year change. Every list request carries the value that was current when it
	 * was made, and pageHandler drops replies whose value no longer matches.
	 */
	private int listGeneration;
	private Adapter_AlmanacsLiebiao_ListView mAdapter;
	private ListView_FooterView view_footer;
	/**
	 * Total number of entries reported by the latest list reply. The footer compares it with
	 * currentPage * 9 to decide whether another page exists.
	 */
	private int count;
	/**
	 * Tracks whether the basic-info section is expanded; each ll_tv click flips it.
	 */
	private boolean clicked = false;
	private ListView listview;
	/**
	 * Backing list of the entries adapter. Replies append to it and a year change clears it.
	 */
	private ArrayList<AlmanacsListBean> almanacsListBean;
	/**
	 * Years returned for the intent's name. Entry 0 drives the first load, and the whole list
	 * feeds the year popup.
	 */
	private ArrayList<AlmanacsBean> almanacsList;

	/**
	 * Handles one page of entries. It is reached only through pageHandler, which filters out
	 * replies for a replaced year.
	 */
	private Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String result = bundle.getString("result");
			LogSuperUtil.i("Tag", "年鉴列表" + result);
			JournalListBean journalListBean = null;
			// A malformed reply stops the spinner, puts the footer into state 3 and shows a toast,
			// without touching the rows already shown.
			try {
				journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				progress.setState(2);
				view_footer.setState(3);
				Toast.makeText(mContext, getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
				return;
			}
			if (journalListBean != null) {
				// count is taken from every non-null reply, so it also updates when the page has
				// no rows.
				count = journalListBean.Count;
				ArrayList<AlmanacsListBean> listData = PublicationParseUtil.parseAlmanacsList(journalListBean);
				// An empty page leaves the footer as it was and only stops the spinner.
				if (listData.size() > 0) {
					almanacsListBean.addAll(listData);
					mAdapter.notifyDataSetChanged();
					progress.setState(2);
					// The rows were already added to almanacsListBean, so clearing the temporary
					// list leaves the adapter's rows intact.
					listData.clear();
					// With count 0 the footer goes to state 3; any positive count sets state 1,
					// whether it is nine or fewer or more.
					if (count == 0) {
						progress.setState(2);
						view_footer.setState(3);
					} else if (count <= 9 && count > 0) {
						view_footer.setState(1);
						progress.setState(2);
					} else {
						view_footer.setState(1);
						progress.setState(2);
					}
				} else {
					progress.setState(2);
				}
			} else {
				// A null parse result is treated as a network failure: the footer stops at state 3
				// whether or not earlier pages are shown.
				if (almanacsListBean.isEmpty()) {
					progress.setState(2);
				} else {
					progress.setState(2);
				}
				view_footer.setState(3);
				CommonUtils.showToast(AlmanacsActivity.this, "网络异常");
			}
		}
	};

	/**
	 * Receives the year list for the intent's name. With at least one year, it asks for the first
	 * year's header details and then its first page of entries, and each reply goes to its own
	 * handler.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String result = bundle.getString("result");
			LogSuperUtil.i("Tag", "出版物年鉴详情信息" + result);
			almanacsList = PublicationParseUtil.parseAlmanacs(result);
			if (almanacsList.size() > 0) {
				try {
					// Exceptions from either request are only printed and are not shown to the
					// user.
					LiteratureData.getAlmanacs_Year(detailHandler, almanacsList.get(0).NameCN, almanacsList.get(0).Year,
							currentPage);
					LiteratureData.getAlmanacsInfoDetail(pageHandler(listGeneration), almanacsList.get(0).NameCN,
							almanacsList.get(0).Year, currentPage);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// When there are no years at all, the spinner goes into state 1, the only place
				// that state is used, and no list request is made.
				progress.setState(1);
				CommonUtils.showToast(AlmanacsActivity.this, getString(R.string.nodata));
			}
		}
	};
	private TextView price;
	/**
	 * Fills the header from the first parsed year and keeps that year in the bean field, which
	 * showShare needs before it opens the share menu.
	 */
	private Handler detailHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String result = bundle.getString("result");
			LogSuperUtil.i("Tag", "年鉴详情信息" + result);
			ArrayList<AlmanacsBean> almanacsDetailList = PublicationParseUtil.parseAlmanacs(result);

			if (almanacsDetailList.size() > 0) {
				AlmanacsBean bean = almanacsDetailList.get(0);
				AlmanacsActivity.this.bean = bean;
				// The cover URL is the yearbook image base plus the Id and ".jpg"; showShare
				// builds the same URL for the share image.
				String url = ServerAddr.IMAGE_URL_NIANJIAN + bean.Id + ".jpg";
				LogSuperUtil.i("Tag", "id:" + bean.Id);
				// The cover is fetched only when UserData allows image download; otherwise iv1
				// keeps whatever it showed before.
				if (UserData.canDownloadImage()) {
					ImageLoad.newInstance(mContext).displayImage(url, iv1);
				}
				name.setText(bean.NameCN);
				String pub = bean.Publisher;
				// Each view is hidden when its field is empty and shown again when a later year
				// has it.
				if (TextUtils.isEmpty(pub)) {
					publisher.setVisibility(View.GONE);
				} else {
					publisher.setVisibility(View.VISIBLE);
					publisher.setText(getString(R.string.publisher) + pub);
				}
				String company = bean.EditorCompany;
				if (TextUtils.isEmpty(company)) {
					content.setVisibility(View.GONE);
				} else {
					content.setVisibility(View.VISIBLE);
					content.setText(getString(R.string.editor_unit) + bean.EditorCompany);
				}
				// cont gets one line per non-empty field in a fixed order, and empty fields are
				// left out entirely, so a year with only an ISBN yields a single line.
				StringBuffer sb = new StringBuffer();
				String year = bean.Year;
				if (!TextUtils.isEmpty(year)) {
					sb.append(getString(R.string.yearbook_year) + year + "\n");
				}
				String isbn = bean.ISBN;
				if (!TextUtils.isEmpty(isbn)) {
					sb.append("ISBN: " + isbn + "\n");
				}
				String editor = bean.ChiefEditor;
				if (!TextUtils.isEmpty(editor)) {
					sb.append(getString(R.string.responsibility) + editor + "\n");
				}
				if (!TextUtils.isEmpty(company)) {
					sb.append(getString(R.string.editor_unit) + company + "\n");
				}
				if (!TextUtils.isEmpty(pub)) {
					sb.append(getString(R.string.publisher) + pub + "\n");
				}
				String time = bean.PublishingTime;
				if (!TextUtils.isEmpty(time)) {
					sb.append(getString(R.string.pub_date) + "：" + time + "\n");
				}
				String pageCount = bean.PageCountAll;
				if (!TextUtils.isEmpty(pageCount)) {
					sb.append(getString(R.string.yeshu) + pageCount + "\n");
				}
				String wordCount = bean.WordCount;
				if (!TextUtils.isEmpty(wordCount)) {
					sb.append(getString(R.string.number) + "：" + wordCount + "\n");
				}

				String price = bean.DomesticPrice;
				if (!TextUtils.isEmpty(price)) {
					sb.append(getString(R.string.RMB_price) + "：" + price + "\n");
				}
				String subject = bean.SubjectWord;
				if (!TextUtils.isEmpty(subject)) {
					sb.append(getString(R.string.subject_word) + "：" + subject + "\n");
				}
				String code = bean.ClassCode;
				if (!TextUtils.isEmpty(code)) {
					sb.append(getString(R.string.CLC_number) + "：" + code + "\n");
				}
				String description = bean.EditDescription;
				if (!TextUtils.isEmpty(description)) {
					sb.append(getString(R.string.content_validity) + "：" + description + "\n");
				}

				cont.setText(sb.toString());
				// year_tv shows the year of the loaded detail; in the popup path tv is this same
				// view, so both writes agree.
				year_tv.setText(year);
				LogSuperUtil.i("Tag","年鉴id"+bean.Id);
			} else {
				// With no detail, the header keeps the previous year's values and only a toast is
				// shown.
				CommonUtils.showToast(AlmanacsActivity.this, getString(R.string.nodata));
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before initView, because initView's findViewById calls need the
		// inflated layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_almanacs);
		initView();
		initData();
	}

	private void initData() {
	}

	/**
	 * Wraps listHandler in a Handler bound to the generation of one request. Example: page 2 of
	 * one year is requested with generation 0, then the user picks another year so listGeneration
	 * becomes 1; when the old reply arrives, 0 != 1 and it is ignored.
	 */
	private Handler pageHandler(final int generation) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (generation == listGeneration) {
					listHandler.handleMessage(msg);
				}
			}
		};
	}

	private void initView() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		// The loading view is laid over frameLayout and stays in state 0 until a list reply or an
		// empty year list changes it.
		progress = new LoadProgress(this);
		frameLayout.addView(progress);
		progress.setState(0);
		tv1 = (TextView) findViewById(R.id.tv1);
		name = (TextView) findViewById(R.id.name);
		publisher = (TextView) findViewById(R.id.publisher);
		content = (TextView) findViewById(R.id.content);
		cont = (TextView) findViewById(R.id.cont);
		iv3 = (ImageView) findViewById(R.id.iv3);
		ll_tv = (LinearLayout) findViewById(R.id.ll_tv);
		// One PopupWindow is reused for every year popup; showPW replaces its content each time.
		pw = new PopupWindow(getApplicationContext());
		year_tv = (TextView) findViewById(R.id.year_tv);
		chose_year = (LinearLayout) findViewById(R.id.chose_year);
		chose_year.setOnClickListener(this);
		ll = (LinearLayout) findViewById(R.id.ll);
		iv8 = (ImageView) findViewById(R.id.iv8);
		ll_horizontal = (LinearLayout) findViewById(R.id.ll_horizontal);
		info_basic = (LinearLayout) findViewById(R.id.info_basic);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		RelativeLayout rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
		rl_popout.setOnClickListener(this);
		ll_tv.setOnClickListener(this);
		iv1 = (ImageView) findViewById(R.id.iv1);
		share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(this);
		almanacsListBean = new ArrayList<AlmanacsListBean>();
		// The request is sent, and the list, adapter and footer are set up, only when the intent
		// carries a non-empty name.
		String intentName = getIntent().getStringExtra("name");
		if (!TextUtils.isEmpty(intentName)) {
			try {
				LiteratureData.getAlmanacs(mHandler, intentName);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			listview = (ListView) findViewById(R.id.listview);
			mAdapter = new Adapter_AlmanacsLiebiao_ListView(mContext, almanacsListBean);
			view_footer = new ListView_FooterView(mContext);
			view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
			view_footer.setOnFooterLoadingListener(new OnFooterLoadingListener() {
				@Override
				public void onFooterLoading() {
					// Pages hold 9 entries. With count 20, page 1 gives 9 < 20 and page 2 is
					// fetched; then 18 < 20 fetches page 3; then 27 < 20 fails and the no-more
					// toast is shown.
					if (currentPage * 9 < count) {
						currentPage += 1;
						try {
							// This listener reads entry 0 of almanacsList, so it serves only the
							// initial year. A year change installs a new footer with its own
							// values.
							LiteratureData.getAlmanacsInfoDetail(pageHandler(listGeneration), almanacsList.get(0).NameCN,
									almanacsList.get(0).Year, currentPage);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(mContext, "无更多数据", Toast.LENGTH_SHORT).show();
						view_footer.setState(3);
					}
				}
			});
			// The footer starts in state 3 until the first page reply sets it.
			view_footer.setState(3);
			listview.addFooterView(view_footer);
			listview.setAdapter(mAdapter);
			listview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The footer row sits at the position equal to the list size, so this check
					// keeps a tap on it from reading past the list.
					if (position < almanacsListBean.size()) {
						AlmanacsListBean bean = almanacsListBean.get(position);
						// Each opened row is recorded through the PersonNetImp entry for FOOTPRINT
						// before the detail screen starts.
						PersonNetData pd = (ScanrecordNetImp) PersonNetImp.getInstance()
								.getPerNetData(PersonNetImp.FOOTPRINT);
						// The footprint map holds the entry's file name, title and creator, with a
						// fixed data type and flag 0. add() runs after init so the record carries
						// these values.
						Map<String, String> map = new HashMap<String, String>();
						map.put("fileid", bean.FileName);
						map.put("odatatype", "CYFD");
						map.put("title", bean.Title);
						map.put("flag", Integer.valueOf(0).toString());
						map.put("scholar", bean.Creator);
						pd.init(map);
						PersonNetImp.getInstance().add();
						Intent intent = new Intent(getApplicationContext(), Almanacs_DetailActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("id", bean.Id);
						mBundle.putString("type", bean.Type);
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				}
			});
		}
	}

	// 点击年份弹出年鉴年份列表
	private void showPW(LinearLayout ll, TextView tv, ImageView iv, ArrayList<AlmanacsBean> list) {
		pw.getContentView();
		// Each call inflates a fresh grid of the given years and installs it as the popup content.
		View view = View.inflate(mContext, R.layout.pw_paper_detail, null);
		GridView gridView = (GridView) view.findViewById(R.id.pw_gridview);
		Adapter_Almanacs_PopuGridView adapter = new Adapter_Almanacs_PopuGridView(mContext, list);
		gridView.setAdapter(adapter);
		LinearLayout bottom = (LinearLayout) view.findViewById(com.daimajia.swipe.R.id.bottom);
		bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		// Closing the popup by any route restores the down arrow and removes year_tv's compound
		// drawables. The up arrow is set by onClick after showPW returns.
		pw.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				iv.setBackgroundResource(R.mipmap.black_arraw_down);
				year_tv.setCompoundDrawables(null, null, null, null);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen year and name are captured here and reused by the new footer's
				// load-more, so later pages follow the chosen year rather than almanacsList entry
				// 0.
				String string = list.get(position).Year;
				String NameCN = list.get(position).NameCN;
				year_tv.getText().toString();
				try {
					// The list is cleared and listGeneration bumped before the new requests go
					// out. Replies for the old year are then dropped, and new pages start from
					// page 1 on an empty list.
					almanacsListBean.clear();
					listGeneration++;
					progress.setState(0);
					currentPage = 1;
					// The old footer is removed and replaced, because its listener still points at
					// the earlier year's values.
					listview.removeFooterView(view_footer);
					view_footer = new ListView_FooterView(mContext);
					view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
					view_footer.setOnFooterLoadingListener(new OnFooterLoadingListener() {
						@Override
						public void onFooterLoading() {
							if (currentPage * 9 < count) {
								currentPage += 1;
								try {
									LiteratureData.getAlmanacsInfoDetail(pageHandler(listGeneration), NameCN, string, currentPage);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							} else {
								CommonUtils.show(mContext, getString(R.string.nomore_data));
								view_footer.setState(3);
							}
						}
					});
					view_footer.setState(3);
					listview.addFooterView(view_footer);
					// The header and first page are requested for the chosen year, and the page
					// request carries the new generation.
					LiteratureData.getAlmanacs_Year(detailHandler, NameCN, string, currentPage);
					LiteratureData.getAlmanacsInfoDetail(pageHandler(listGeneration), NameCN, string, currentPage);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				tv.setText(string);
				pw.dismiss();
			}
		});
		pw.setContentView(view);
		pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pw.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		pw.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pw.setBackgroundDrawable(dw);
		// pw.getHeight() returns the MATCH_PARENT value set above, -1, and that value is passed as
		// the vertical offset.
		int height = pw.getHeight();
		pw.update();
		pw.showAsDropDown(ll, 0, height);
	}

	@Override
	protected void setReadEnable(boolean enable) {
		
	}
	
	@Override
	protected void setFavoriteEnable(boolean enable) {
		
	}
	
	@Override
	public void onClick(View v) {
		// The parent's click handling runs first for every view, and then the ids below are
		// handled here.
		super.onClick(v);
		switch (v.getId()) {
        case R.id.back:
                 finish();
                 break;
        case R.id.share:
                showShare();
                 break;
        case R.id.rl_popout:
        	// rl_popout opens the parent's jump menu, anchored to the tapped view.
        	showDetailJumpPopWindow(v);
            break;
        case R.id.chose_year:
            // The year grid is built from almanacsList, the years from mHandler's reply. The arrow
            // turns up after the popup shows, and the dismiss listener turns it down again.
            showPW(ll, year_tv, iv8, almanacsList);
            iv8.setBackgroundResource(R.mipmap.black_arraw_up);
            break;
        case R.id.ll_tv:
            // clicked flips on each tap. Expanding shows info_basic and ll_horizontal with the top
            // icon and close text; collapsing hides them and restores the down icon and open text.
            if (!clicked) {
                clicked = true;
                info_basic.setVisibility(View.VISIBLE);
                ll_horizontal.setVisibility(View.VISIBLE);
                iv3.setBackground(getResources().getDrawable(R.mipmap.top));
                tv1.setText(getString(R.string.close_data));
            } else {
                clicked = false;
                info_basic.setVisibility(View.GONE);
                ll_horizontal.setVisibility(View.GONE);
                iv3.setBackground(getResources().getDrawable(R.mipmap.down));
                tv1.setText(getString(R.string.open_data));
            }
            break;
           
		default:  
			break;
        }
	}

	// 弹出菜单
	private void showShare() {
		// 详情尚未加载时无可分享内容
		if (bean == null) {
			return;
		}
		// The shared page URL combines the year's Id with its JournalName, and the image URL
		// matches the header cover.
		LogSuperUtil.i("Tag", "分享年鉴id" + bean.Id + "分享年鉴typeid" + bean.JournalName);
		ShareTool sTool = new ShareTool(getApplicationContext());
		final String url = "http://m.yearbook-portal.example/mobile/Publication/Detail?do=yearDetail&id=" + bean.Id + "&namepy=" + bean.JournalName;
		final String image_url = ServerAddr.IMAGE_URL_NIANJIAN + bean.Id + ".jpg";
		final String title = bean.NameCN;
		final String text = bean.EditorCompany;
		// Each platform button shares the same title, link, summary and image through ShareTool
		// and then closes the menu; cancel only closes it.
		menuWindow = new ShareWindow(getApplicationContext(), new OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.wechat_share:
					Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
					sTool.share(weixin, title, url, text, image_url);
					menuWindow.dismiss();
					break;
				case R.id.wechatfriend_share:
					Platform pengyouquan = ShareSDK.getPlatform(WechatMoments.NAME);//微信朋友圈
					sTool.share(pengyouquan, title, url, text, image_url);
					menuWindow.dismiss();
					break;
				case R.id.qq_share:
					Platform qq = ShareSDK.getPlatform(QQ.NAME);//QQ
					sTool.share(qq, title, url, text, image_url);
					menuWindow.dismiss();
					break;
				case R.id.qq_zone_share:
					Platform qq_zone = ShareSDK.getPlatform(QZone.NAME);// qq空间
					sTool.share(qq_zone, title, url, text, image_url);
					menuWindow.dismiss();
					break;

				// 取消
				case R.id.cancel_share_buttom:
					menuWindow.dismiss();
					break;
				default:
					break;
				}
			}
		});
		// 显示窗口
		menuWindow.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置布局显示的位置
	}

}
