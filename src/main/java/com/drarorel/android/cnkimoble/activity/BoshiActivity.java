/*
 * Shows the details of one Journal_CDMDBean passed in the intent under "pager2": a header with
 * logo, name, region, website and totals, a paged list of records, and a share menu. initView
 * reads the bean, fills the header and requests page 1 for the bean's range; the reply arrives in
 * handler1, which turns each row's cells into a BoShi_DetailBean, appends it to the adapter's list
 * and sets the footer from the reported total. The footer's loading callback asks for the next
 * page while rows remain. Tapping a row saves a browse record through PersonNetImp and then opens
 * Boshi_DetailActivity. currentPage, count and dataBean2 are shared by these callbacks.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimoble.adapter.Adapter_Boshi_Jigou_ListView;
import com.drarorel.android.cnkimoble.bean.BoShi_DetailBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.Journal_CDMDBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.util.URLSpanNoUnderline1;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BoshiActivity extends BaseActivity implements View.OnClickListener {
	private FrameLayout frameLayout;
	public LoadDataProgress progress;
	private ListView listview;
	/**
	 * Backing list of the adapter; handler1 only ever appends to it, so pages build up in the
	 * order their replies arrive.
	 */
	private ArrayList<BoShi_DetailBean> dataBean2;
	/**
	 * Staging list filled with one reply's rows, copied into dataBean2 and then cleared so the
	 * next reply starts empty.
	 */
	private ArrayList<BoShi_DetailBean> listBean2;
	private Adapter_Boshi_Jigou_ListView mAdapter;
	private ListView_FooterView view_footer;
	private ImageView iv, share, back;
	private TextView title1, title,place,em,email,publications_download1,publications_download3,sum_count;
	/**
	 * One-based page number sent with each list request; only the footer callback advances it.
	 */
	private int currentPage = 1;
	private Journal_CDMDBean bean;
	/**
	 * Total row count from the latest reply; the footer compares it with currentPage times 9 rows
	 * per page.
	 */
	private int count;
	private ShareWindow menuWindow;// 分享窗口
	/**
	 * Cleaned statistical range kept for the item click, which picks the browse record's data type
	 * from it.
	 */
	private String mStatisticalRange;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// The layout must be set before initView, because every findViewById there reads from
			// it.
			setContentView(R.layout.activity_boshi);
			initView();
			initData();
	}

	private void initData() {
		
	}

	private void initView() {
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		progress = new LoadDataProgress(this);
		frameLayout.addView(progress);
		// The overlay starts in state 0; each reply reaching handler1, parsed or not, moves it to
		// state 2.
		progress.setState(0);
	    share = (ImageView) findViewById(R.id.share);
		// 分享
		share.setOnClickListener(this);
		
		title1 = (TextView) findViewById(R.id.title1);
		
		
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		iv = (ImageView) findViewById(R.id.iv);
		title = (TextView) findViewById(R.id.title);
		place = (TextView) findViewById(R.id.place);
		em = (TextView) findViewById(R.id.em);
		email = (TextView) findViewById(R.id.email);
		publications_download3 = (TextView) findViewById(R.id.publications_download3);
		publications_download1 = (TextView) findViewById(R.id.publications_download1);
		sum_count = (TextView) findViewById(R.id.sum_count);
	    listBean2 = new ArrayList<BoShi_DetailBean>();
		dataBean2 = new ArrayList<BoShi_DetailBean>();
		Intent intent = getIntent();
		// Everything below depends on this extra; without it no request is made and the views keep
		// their layout contents.
		bean = intent.getParcelableExtra("pager2");
		if (bean!=null) {
			Log.i("Tag", "DM="+bean.getDM()+"ID="+bean.getId()+"Type="+bean.getType());
			try {
				LiteratureDetailData.getBoShuoData(handler_detail, bean.getId(), bean.getType());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			//加载博硕提供机构图标
			String url = ServerAddr.IMAGE_URL_BOSHI + bean.getLOGO() + ".jpg";
			// The logo is fetched only when UserData allows image downloads; otherwise iv is never
			// set from here.
			if (UserData.canDownloadImage()) {
				ImageLoad.newInstance(this.getApplicationContext()).displayImage(url, iv);
			}
			//统计范围（博士、硕士或综合）
			final String tl = bean.getStatisticalRange().replace("###", "").replace("$$$", "");
			mStatisticalRange = tl;
			title1.setText(tl);
			//详细信息：名称、地区、网址、发文量、被引数、下载量
			String title2 = bean.getNAME();
			title.setText(title2);
			String place1 = bean.getPROVINCE();
			place.setText(getString(R.string.region)+place1);
			String emali1=bean.getWebsite();
			// An empty website hides both em and email; a non-empty one becomes a clickable span
			// covering the whole text.
			if (emali1.isEmpty()) {
				email.setVisibility(View.GONE);
				em.setVisibility(View.GONE);
			}else {
				SpannableString sp = new SpannableString(emali1);
				int length = sp.length();
				sp.setSpan(new URLSpanNoUnderline1(emali1), 0,length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				em.setText(sp);
				em.setMovementMethod(LinkMovementMethod.getInstance());
			}

			String dowload = bean.getDocCount();
			publications_download3.setText(getString(R.string.total_dispatch)+dowload);
			String by = bean.getCitedTimes();
			String down = bean.getDownloadedTimes();
			publications_download1.setText(getString(R.string.total_citation)+by);
			sum_count.setText(getString(R.string.total_downloads)+down);
			// The first page is requested by range: the doctoral range calls getJournalInfoData21,
			// while master and comprehensive both call getJournalInfoData22; any other text sends
			// no list request and leaves the overlay in state 0.
			if (tl.equals(getString(R.string.text_doctor))) {//博士
				try {
                    JournalData.getJournalInfoData21(handler1,bean.getDM(), currentPage);
				    
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}else if(tl.equals(getString(R.string.text_master))){//硕士
			    try {
                    JournalData.getJournalInfoData22(handler1,bean.getDM(), currentPage);
                
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
				
			}
			else if(tl.equals(getString(R.string.comprehensive))){//综合
				try {
					JournalData.getJournalInfoData22(handler1,bean.getDM(), currentPage);
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
			listview = (ListView) findViewById(R.id.listview);
			// The adapter holds dataBean2 itself, so handler1 only has to append and call
			// notifyDataSetChanged.
			mAdapter = new Adapter_Boshi_Jigou_ListView(getApplicationContext(), dataBean2);
			view_footer = new ListView_FooterView(getApplicationContext());
			view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
					R.drawable.progress_circular));
			view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
				@Override
				public void onFooterLoading() {
					// Another page is requested only while the pages already asked for hold fewer
					// than count rows: with count 20, page 1 gives 9 < 20 and loads page 2, page 2
					// gives 18 < 20 and loads page 3, and on page 3 27 < 20 fails, showing the
					// no-data toast.
					if (currentPage * 9 < count) {
						currentPage += 1;
                   
						if (tl.equals(getString(R.string.text_doctor))) {
                        try {
                            Log.i("Tag", "博士");
                            JournalData.getJournalInfoData21(handler1,bean.getDM(),currentPage) ;
                            
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        }else if(tl.equals(getString(R.string.text_master))){
                        Log.i("Tag", "硕士");    
                        try {
                            JournalData.getJournalInfoData22(handler1,bean.getDM(),currentPage) ;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    
                      }
                      else if (tl.equals(getString(R.string.comprehensive))) {
						Log.i("Tag", "综合");
                    try {
                        JournalData.getJournalInfoData22(handler1,bean.getDM(),currentPage) ;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                 }
				} else {
                    Toast.makeText(getApplicationContext(), getString(R.string.nodata), Toast.LENGTH_SHORT).show();
						// Same footer state that handler1 uses when the whole list fits on one
						// page.
						view_footer.setState(3);
					}
				}
			});
			// Footer stays in state 3 until the first reply sets it from count.
			view_footer.setState(3);
			listview.addFooterView(view_footer);
			listview.setAdapter(mAdapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The footer sits one position past the last row, so this check ignores taps
					// on it.
					if (position < dataBean2.size()) {
						BoShi_DetailBean bean = dataBean2.get(position);
						// 保存为浏览记录
						PersonNetData pd = (ScanrecordNetImp) PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
						Map<String,String> map = new HashMap<String,String>();
						map.put("fileid", bean.getFileName());//传递参数（FileName）
				       if (mStatisticalRange != null) {
										if (mStatisticalRange.equals(getString(R.string.text_doctor))) {
											map.put("odatatype", "CDFD");
										}else
											map.put("odatatype", "CMFD");
									}else {
										map.put("odatatype","CMFD");
									}
						map.put("title", bean.getTitle());
						map.put("flag", ((Integer) 0).toString());
                   
						map.put("scholar", bean.getCreator());
						pd.init(map);
						PersonNetImp.getInstance().add();
						// The tapped row's bean, which shadows the page's bean field here, is
						// passed on under the same "pager2" key.
						Intent intent = new Intent(getApplicationContext(), Boshi_DetailActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putParcelable("pager2", bean);
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				}
			});
		}
	}

	private Handler handler_detail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			msg.getData().getString("result");
		}
	};
	/**
	 * Receives each list reply as a JSON string under "result" in the message data and parses it
	 * into JournalListBean.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			JournalListBean journalListBean = null;
			try{
			journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// Malformed JSON only hides the overlay; the list, count and footer keep their
				// previous state.
				progress.setState(2);
                return;
            }
			
			if (journalListBean != null) {
				// count is replaced on every reply, so the footer check always uses the latest
				// total.
				count = journalListBean.Count;
				ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
				if (journalBean != null) {
					int size = journalBean.size();
					for (int i = 0; i < size; i++) {
						ArrayList<JournalListBean.JournalInfo> journalInfo = journalBean.get(i).Cells;
						String type = journalBean.get(i).Type;
						BoShi_DetailBean bean = new BoShi_DetailBean();
						bean.setType(type);
						// Cells are matched by Name; unknown names are skipped, and a name missing
						// from the row leaves that field unset on the bean.
						int m = journalInfo.size();
						for (int j = 0; j < m; j++) {
							if ("Title".equals(journalInfo.get(j).Name)) {
								bean.setTitle((journalInfo.get(j).Value));
							} else if ("Summary".equals(journalInfo.get(j).Name)) {
								bean.setSummary((journalInfo.get(j).Value));
							} else if ("FileName".equals(journalInfo.get(j).Name)) {
								bean.setFileName((journalInfo.get(j).Value));
							} else if ("Creator".equals(journalInfo.get(j).Name)) {
								bean.setCreator((journalInfo.get(j).Value));
                        
							} else if ("SourceCode".equals(journalInfo.get(j).Name)) {
								// '#' and '$' are removed from source code and tutor values, in
								// the same way the range markers are stripped in initView.
								bean.setSourceCode((journalInfo.get(j).Value).replace("#", "").replace("$", ""));
							} else if ("CitedTimes".equals(journalInfo.get(j).Name)) {
								bean.setCitedTimes((journalInfo.get(j).Value));
							} else if ("Date".equals(journalInfo.get(j).Name)) {
								bean.setDate((journalInfo.get(j).Value));
							} else if ("DownloadedTimes".equals(journalInfo.get(j).Name)) {
								bean.setDownloadedTimes((journalInfo.get(j).Value));
							} else if ("KeyWords".equals(journalInfo.get(j).Name)) {
								bean.setKeyWords((journalInfo.get(j).Value));
							} else if ("PageCount".equals(journalInfo.get(j).Name)) {
								bean.setPageCount((journalInfo.get(j).Value));
							} else if ("Source".equals(journalInfo.get(j).Name)) {
								bean.setSource((journalInfo.get(j).Value));
							} else if ("FileSize".equals(journalInfo.get(j).Name)) {
								bean.setFileSize((journalInfo.get(j).Value));
							} else if ("Id".equals(journalInfo.get(j).Name)) {
								bean.setId((journalInfo.get(j).Value));
							} else if ("Tutor".equals(journalInfo.get(j).Name)) {
								bean.setTutor((journalInfo.get(j).Value).replace("#", "").replace("$", ""));
							}
							else if ("PhysicalTableName".equals(journalInfo.get(j).Name)) {
								bean.setPhysicalTableName(journalInfo.get(j).Value);
							}
						}
						listBean2.add(bean);
					}
					// New rows go after those already shown, so page n lands after pages 1 to n-1.
					dataBean2.addAll(listBean2);
					mAdapter.notifyDataSetChanged();
					progress.setState(2);
					listBean2.clear();
					// Footer state by total: 0 also shows the no-data notice, 1 to 9 fits a single
					// page and gives state 3, and anything larger gives state 1; e.g. count 9
					// gives state 3 and count 10 gives state 1.
					if (count == 0) {
						progress.setState(2);
						view_footer.setState(3);
						CommonUtils.show(BoshiActivity.this,getString(R.string.nodata));
					}else if(count<=9&&count>0){
						view_footer.setState(3);
							progress.setState(2);
					}else {
						view_footer.setState(1);
						progress.setState(2);
						
					}
				}
			} else {
				// A reply that parses to null hides the overlay, sets the footer to state 3 and
				// shows the no-data notice, whether or not earlier pages are on screen.
				if (dataBean2.isEmpty()) {
					progress.setState(2);
				} else {
					progress.setState(2);
				}
				view_footer.setState(3);
				CommonUtils.show(BoshiActivity.this,getString(R.string.nodata));
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the share button is registered with this listener; back uses its own listener.
		case R.id.share:// 分享
			showShare();
			break;
		}
	}

	private void showShare() {
		// Each option shares the page bean's name as title and province as text with the same
		// link; the QQ and QZone options also pass the logo URL built as in initView, while the
		// two Wechat options pass null.
		menuWindow = new ShareWindow(getApplicationContext(), new View.OnClickListener() {
			// One ShareTool is created with the listener and reused for every option.
			private ShareTool sTool = new ShareTool(BoshiActivity.this.getApplicationContext());
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.wechat_share: {// 微信好友分享
					Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
					String url="http://mobile.example/share/";
					String title=bean.getNAME();
					String text=bean.getPROVINCE();
					sTool.share(weixin, title, url, text, null);
				}
					break;
				
				case R.id.wechatfriend_share: {// 微信朋友圈分享
					Platform pengyouquan = ShareSDK.getPlatform(WechatMoments.NAME);
					String url="http://mobile.example/share/";
					String title=bean.getNAME();
					String text=bean.getPROVINCE();
					sTool.share(pengyouquan, title, url, text, null);
				}
					break;
				case R.id.qq_share: {//QQ好友分享
					Platform qq = ShareSDK.getPlatform(QQ.NAME);
					String url="http://mobile.example/share/";
					String imageUrl=ServerAddr.IMAGE_URL_BOSHI + bean.getLOGO() + ".jpg";
					String title=bean.getNAME();
					String text=bean.getPROVINCE();
					sTool.share(qq, title, url, text, imageUrl);
				}
					break;
				case R.id.qq_zone_share:{//QQ空间
					Platform qq_zone = ShareSDK.getPlatform(QZone.NAME);
					String url="http://mobile.example/share/";
					String imageUrl=ServerAddr.IMAGE_URL_BOSHI + bean.getLOGO() + ".jpg";
					String title=bean.getNAME();
					String text=bean.getPROVINCE();
					sTool.share(qq_zone, title, url, text, imageUrl);
				}
					break;
				// Only this option calls dismiss on the window.
				case R.id.cancel_share_buttom:// 取消
					menuWindow.dismiss();
					break;
				}
			}
		});
		// The share view supplies the window token; the menu is placed at the bottom centre with
		// no offset.
		menuWindow.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
