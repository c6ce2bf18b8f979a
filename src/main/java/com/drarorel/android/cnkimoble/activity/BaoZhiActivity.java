/*
 * Shows one newspaper's details and its articles page by page, using the Journal_CCNDBean passed
 * under "pager2". initView fills the header from that bean, sends the first page request and wires
 * the list, footer and item taps; handler1 parses each page reply into BaoZhi_DetailBean rows and
 * appends them. The footer listener asks for the next page while currentPage times 9 is below
 * count, the total taken from the latest reply. Tapping an article records it through PersonNetImp
 * and opens BaoZhi_DetailActivity under the same "pager2" key, and the share button opens a
 * ShareWindow built from the same bean. When no bean is passed, the list, adapter and footer are
 * never created.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimoble.adapter.Adapter_BaoZhi_Content_ListView;
import com.drarorel.android.cnkimoble.bean.BaoZhi_DetailBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.Journal_CCNDBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaoZhiActivity extends BaseActivity implements View.OnClickListener {
	private ListView listview;
	private TextView title1;
	private ImageView back, share;
	private TextView title, place;
	private ImageView iv;
	/**
	 * Scratch list: handler1 fills it with one page, appends it to dataBean2 and clears it, so it
	 * is empty between replies.
	 */
	private ArrayList<BaoZhi_DetailBean> listBean2;
	/**
	 * All articles loaded so far, in page order; the adapter draws from it and item positions
	 * index into it.
	 */
	private ArrayList<BaoZhi_DetailBean> dataBean2;
	private Adapter_BaoZhi_Content_ListView mAdapter;
	private Journal_CCNDBean bean;
	private FrameLayout frameLayout;
	private ShareWindow menuWindow;
	public LoadDataProgress progress;
	private TextView em, email;
	private ListView_FooterView view_footer;
	/**
	 * Page number sent with each request, starting at 1 and raised only by the footer listener.
	 */
	private int currentPage = 1;
	/**
	 * Total article count from the most recent reply; 0 until the first reply arrives.
	 */
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baozhi);
		initView();

		initData();
	}

	private void initData() {
	}

	private void initView() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		progress = new LoadDataProgress(this);
		frameLayout.addView(progress);
		// Every path through handler1 ends by setting state 2.
		progress.setState(0);
		share = (ImageView) findViewById(R.id.share);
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

		listBean2 = new ArrayList<BaoZhi_DetailBean>();
		dataBean2 = new ArrayList<BaoZhi_DetailBean>();
		bean = getIntent().getParcelableExtra("pager2");
		// Everything below depends on bean; with no "pager2" extra only the header views and the
		// progress view exist.
		if (bean != null) {
			// The cover URL is the image base address plus the newspaper title plus ".jpg", and it
			// is loaded only when UserData allows image downloads.
			String url = ServerAddr.IMAGE_URL_BAOZHI + bean.getNewspaperTitle() + ".jpg";
			if (UserData.canDownloadImage()) {
				ImageLoad.newInstance(getApplicationContext()).displayImage(url, iv);
			}

			String title2 = bean.getNewspaperName();
			title.setText(title2);

			String place1 = bean.getProvince();
			place.setText(getString(R.string.region) + place1); // 地域

			final String emali1 = bean.getWebsite();
			// The website field must split into exactly two comma-separated parts; the second
			// loses its last character to give the link, so "x,y;" yields "y". Any other number of
			// parts hides both link views.
			String[] str = emali1.split(",");
			if (str.length == 2) {
				final String email1 = str[1].substring(0, str[1].length() - 1);
				if (emali1.isEmpty()) {
					email.setVisibility(View.GONE);
					em.setVisibility(View.GONE);
				}else{
					em.setText(email1); // 电子邮箱
					em.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(email1));
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							// If no app can open the link, the exception is caught and only
							// printed.
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
						}
					});
				}
				
			}else{
				email.setVisibility(View.GONE);
				em.setVisibility(View.GONE);
			}

			// 报纸列表
			try {
				// First page request; replies reach handler1.
				JournalData.getJournalInfoData36(handler1, bean.getNewspaperTitle(), currentPage);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			listview = (ListView) findViewById(R.id.listview);
			mAdapter = new Adapter_BaoZhi_Content_ListView(getApplicationContext(), dataBean2);
			view_footer = new ListView_FooterView(getApplicationContext());
			view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
			// Example with count 20: page 1 gives 9 < 20 and asks for page 2, page 2 gives 18 < 20
			// and asks for page 3, page 3 gives 27, not below 20, so the toast shows and the
			// footer is hidden and finished.
			view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
				@Override
				public void onFooterLoading() {
					if ((currentPage * 9) < count) {
						currentPage++;
						try {
							JournalData.getJournalInfoData36(handler1, bean.getNewspaperTitle(), currentPage);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.nodata), Toast.LENGTH_SHORT).show();
						view_footer.setVisibility(View.GONE);
						view_footer.onLoadingFinished();
					}
				}
			});
			// The footer starts in state 3; handler1 sets state 1 only when count exceeds 9.
			view_footer.setState(3);
			listview.addFooterView(view_footer);
			listview.setAdapter(mAdapter);

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The footer also takes a list position, equal to dataBean2.size(), so this
					// check ignores taps on it.
					if (position < dataBean2.size()) {
						BaoZhi_DetailBean bean = dataBean2.get(position);
						/** 添加到扫描记录 */
						PersonNetData pd = (ScanrecordNetImp) PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
						// The footprint record carries the file name, the fixed type "CCND", the
						// title, flag "0" and the creator; init receives the map before add is
						// called.
						Map<String, String> map = new HashMap<String, String>();
						map.put("fileid", bean.getFileName());
						map.put("odatatype", "CCND");
						map.put("title", bean.getTitle());
						map.put("flag", Integer.valueOf(0).toString());
						map.put("scholar", bean.getCreator());
						pd.init(map);
						PersonNetImp.getInstance().add();
						Intent intent = new Intent(getApplicationContext(), BaoZhi_DetailActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putParcelable("pager2", bean);
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			showShare();
			break;

		default:
			break;
		}
	}

	/**
	 * 分享
	 */
	private void showShare() {
		// Each of the four share targets sends the newspaper name as title and the province as
		// text with the same page address; the two QQ targets also pass the cover URL built as in
		// initView, while the two WeChat targets pass null.
		menuWindow = new ShareWindow(getApplicationContext(), new View.OnClickListener() {

			private ShareTool sTool = new ShareTool(getApplicationContext());

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.wechat_share:
					Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
					String url = "http://m.newsreader.example/mobile/";
					String title2 = bean.getNewspaperName();
					String text = bean.getProvince();
					sTool.share(weixin, title2, url, text, null);
					break;
				case R.id.wechatfriend_share:
					Platform pengyouquan = ShareSDK.getPlatform(WechatMoments.NAME);
					String url1 = "http://m.newsreader.example/mobile/";
					String title3 = bean.getNewspaperName();
					String text1 = bean.getProvince();
					sTool.share(pengyouquan, title3, url1, text1, null);
					break;
				case R.id.qq_share:
					Platform qq = ShareSDK.getPlatform(QQ.NAME);
					String url2 = "http://m.newsreader.example/mobile/";
					String imageUrl2 = ServerAddr.IMAGE_URL_BAOZHI + bean.getNewspaperTitle() + ".jpg";
					String title4 = bean.getNewspaperName();
					String text2 = bean.getProvince();
					sTool.share(qq, title4, url2, text2, imageUrl2);
					break;
				case R.id.qq_zone_share:
					Platform qq_zone = ShareSDK.getPlatform(QZone.NAME);
					String url3 = "http://m.newsreader.example/mobile/";
					String imageUrl3 = ServerAddr.IMAGE_URL_BAOZHI + bean.getNewspaperTitle() + ".jpg";
					String title5 = bean.getNewspaperName();
					String text3 = bean.getProvince();
					sTool.share(qq_zone, title5, url3, text3, imageUrl3);
					break;
				// menuWindow is held in a field so this listener can dismiss the window it belongs
				// to.
				case R.id.cancel_share_buttom:
					// 隐藏分享
					menuWindow.dismiss();
					break;
				default:
					break;
				}
			}
		});
		// Shown anchored to the share button at bottom centre with no offset.
		menuWindow.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each reply carries one page as JSON under "result".
			String result = msg.getData().getString("result");
			Log.i("Tag", "报纸列表" + result);
			JournalListBean bean = null;
			try {
				bean = GsonUtils.fromJson(result, JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// A malformed reply sets state 2 and returns without touching count, the list or
				// the footer.
				progress.setState(2);
				return;
			}
			if (bean != null) {
				// 当前报纸的篇数
				count = bean.Count;
				ArrayList<JournalListBean.JournalBean> list = bean.Rows;
				if (list != null) {
					for (JournalListBean.JournalBean journalBean : list) {
						String type = journalBean.Type;
						ArrayList<JournalListBean.JournalInfo> cells = journalBean.Cells;
						BaoZhi_DetailBean b = new BaoZhi_DetailBean();
						b.setType(type);
						// Cells are matched by Name, unknown names are skipped, and SourceCode
						// loses every "###" and "$$$".
						for (JournalListBean.JournalInfo info : cells) {
							if ("FileSize".equals(info.Name)) {
								b.setFileSize(info.Value);
							} else if ("PageCount".equals(info.Name)) {
								b.setPageCount(info.Value);
							} else if ("UpdateDate".equals(info.Name)) {
								b.setUpdateDate(info.Value);
							} else if ("Title".equals(info.Name)) {
								b.setTitle(info.Value);
							} else if ("Subject".equals(info.Name)) {
								b.setSubject(info.Value);
							} else if ("Creator".equals(info.Name)) {
								b.setCreator(info.Value);
							} else if ("Id".equals(info.Name)) {
								b.setId(info.Value);
							} else if ("Contributor".equals(info.Name)) {
								b.setContributor(info.Value);
							} else if ("Source".equals(info.Name)) {
								b.setSource(info.Value);
							} else if ("SourceCode".equals(info.Name)) {
								b.setSourceCode(info.Value.replace("###", "").replace("$$$", ""));
							} else if ("TableName".equals(info.Name)) {
								b.setTableName(info.Value);
							} else if ("FileName".equals(info.Name)) {
								b.setFileName(info.Value);
							} else if ("Summary".equals(info.Name)) {
								b.setSummary(info.Value);
							} else if ("DownloadedTimes".equals(info.Name)) { // 下载次数
								b.setDownloadedTimes(info.Value);
							} else if ("CitedTimes".equals(info.Name)) { // 引用次数
								b.setCitedTimes(info.Value);
							} else if ("KeyWords".equals(info.Name)) {
								b.setKeyWords(info.Value);
							} else if ("Date".equals(info.Name)) {
								b.setDate(info.Value);
							} else if ("PhysicalTableName".equals(info.Name)) {
								b.setPhysicalTableName(info.Value);
							}
						}
						listBean2.add(b);
					}
					// Appending rather than replacing lets later pages extend the rows the adapter
					// already shows.
					dataBean2.addAll(listBean2);
					mAdapter.notifyDataSetChanged();
					progress.setState(2);
					listBean2.clear();
					// Footer state depends only on the total count: 0 keeps state 3 and shows the
					// no-data message, 1 to 9 keep state 3, and more than 9 set state 1.
					if (count == 0) {
						progress.setState(2);
						view_footer.setState(3);
						CommonUtils.show(BaoZhiActivity.this, getString(R.string.nodata));
					} else if (count > 0 && count <= 9) {
						view_footer.setState(3);
						progress.setState(2);
					} else {
						view_footer.setState(1);
						progress.setState(2);
					}
				} else {
					progress.setState(2);
				}
			} else {
				// With no parsed bean, progress goes to 2 whether or not articles are already
				// loaded, the footer goes to state 3 and a no-data toast shows.
				if (dataBean2.isEmpty()) {
					progress.setState(2);
				} else {
					progress.setState(2);
				}
				view_footer.setState(3);
				CommonUtils.showToast(BaoZhiActivity.this, getString(R.string.nodata));
			}
		};
	};
}
