/*
 * Shows one conference: it reads the conference passed under the "pager2" extra, fills the header
 * text and cover image, and fills two lists from server replies. Requests go out through
 * JournalData, and the replies are read as Messages holding a "result" JSON string, at handler1
 * for the conference's papers and at handler6 for other conferences of the same series. Both
 * handlers parse the JSON with Gson into JournalListBean, map each row's named cells onto a bean,
 * and append it to the list that backs an adapter. The series request is sent only with the first
 * page of papers, and tapping a series entry opens this activity again for that conference.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimoble.adapter.Adapter_HuiyiLiebiao_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_Huiyi_XiLie_ListView;
import com.drarorel.android.cnkimoble.bean.HuiYi_DetailBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean.JournalBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean.JournalInfo;
import com.drarorel.android.cnkimoble.bean.Journal_MPFDBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.ShareTool;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView.OnFooterLoadingListener;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnClickListener only for the share icon; the back icon and both lists use their own
 * anonymous listeners.
 */
public class HuiyiActivity extends BaseActivity implements OnClickListener {
	private TextView content, zhuban, data,name;
	private ListView listview,listview3;
	private Adapter_HuiyiLiebiao_ListView  mAdapter;
	private Adapter_Huiyi_XiLie_ListView mAdapter3;
	private ImageView back, iv1, share;
	private ShareWindow menuWindow;
	private Journal_MPFDBean bean;
	/**
	 * listBean2 and listBean3 are staging lists, filled while one reply is parsed and emptied
	 * after it; dataBean2 and dataBean3 accumulate across replies and are the lists handed to the
	 * adapters.
	 */
	private ArrayList<HuiYi_DetailBean> listBean2;
	private ArrayList<HuiYi_DetailBean> dataBean2;
	private ArrayList<Journal_MPFDBean> listBean3;
	private ArrayList<Journal_MPFDBean> dataBean3;
	private ListView_FooterView  view_footer;
	/**
	 * Starts at 1 and is raised by the footer before each further page request; handler1 sends the
	 * series request only while it is still 1.
	 */
	private int currentPage = 1;
	/**
	 * Total number of papers reported by the latest reply, compared against currentPage*9 to
	 * decide whether another page exists.
	 */
	private int count;
    private FrameLayout frameLayout;
    public LoadDataProgress progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huiyi);
		initView();
		initData();
	}
	private void initData() {
		
	}
	private void initView() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        progress = new LoadDataProgress(this);
        frameLayout.addView(progress);
        // State 0 is set before any request; every path through handler1 later sets state 2.
        progress.setState(0);
		share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(this);
		name = (TextView) findViewById(R.id.name);
		zhuban = (TextView) findViewById(R.id.zhuban);
		data = (TextView) findViewById(R.id.data);
		content = (TextView) findViewById(R.id.content);
		back = (ImageView) findViewById(R.id.back);

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		 iv1 = (ImageView) findViewById(R.id.iv1);

		listBean2 = new ArrayList<HuiYi_DetailBean>();
	 	dataBean2 = new ArrayList<HuiYi_DetailBean>();
	 	listBean3 = new ArrayList<Journal_MPFDBean>();
	 	dataBean3 = new ArrayList<Journal_MPFDBean>();

		Intent intent = getIntent();
		// If no conference was passed, the whole block below is skipped and only the header views
		// and share listener are set up.
		bean = intent.getParcelableExtra("pager2");
		if(bean!=null){
			// 获取会议图片
			String u = bean.getArticlesCode().substring(0, 4);
			String url = ServerAddr.IMAGE_URL_HUIYI + u + "/" + bean.getArticlesCode() + ".jpg";
			// The cover image is requested only when UserData.canDownloadImage() returns true; the
			// text fields are filled either way.
			if(UserData.canDownloadImage()){
				ImageLoad.newInstance(getApplicationContext()).displayImage(url, iv1);
				}
			name.setText(bean.getName());
			content.setText(this.getString(R.string.conference_name) + bean.getConferenceName());
			data.setText(this.getString(R.string.conference_date) + bean.getConferenceDate());
			zhuban.setText(this.getString(R.string.host_unit) + bean.getSponsor());
			
			//加载会议列表
			try {
				// Requests page 1; an encoding failure is only printed, so the list then stays
				// empty.
				JournalData.getJournalInfoData23(handler1, bean.getArticlesCode(), currentPage);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			listview = (ListView) findViewById(R.id.listview);
			mAdapter = new Adapter_HuiyiLiebiao_ListView(getApplicationContext(),dataBean2);
			//加上底部的加载条
			view_footer = new ListView_FooterView(getApplicationContext());
			view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		    view_footer.setOnFooterLoadingListener(new OnFooterLoadingListener() {
				
				@Override
				public void onFooterLoading() {
					// The check assumes nine papers per page. With count 20: page 1 gives 9 < 20,
					// so page 2 is requested; then 18 < 20 requests page 3; then 27 < 20 fails, so
					// the toast shows and the footer gets state 3.
					if(currentPage*9<count){
						currentPage++;
						try {
							JournalData.getJournalInfoData23(handler1, bean.getArticlesCode(), currentPage);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(getApplicationContext(), getString(R.string.nodata), Toast.LENGTH_SHORT).show();
						view_footer.setState(3);
					}
				}
			});
			// The footer stays in state 3 until handler1 sets its state from the first reply's
			// count.
			view_footer.setState(3);
			// The footer is added before setAdapter, which older Android releases require.
			listview.addFooterView(view_footer);
			listview.setAdapter(mAdapter);

			listview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The footer occupies the position just past the data, so this check keeps a
					// tap on it from indexing past dataBean2.
					if (position < dataBean2.size()) {
						HuiYi_DetailBean bean = dataBean2.get(position);
			            //添加到阅读历史
					    ScanrecordNetImp srni = (ScanrecordNetImp)PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
					    Map<String, String> map = new HashMap<String, String>();
					    map.put("fileid", bean.getFileName());
					    map.put("odatatype", "CPFD");
					    map.put("title", bean.getTitle());
					    map.put("flag", Integer.valueOf(0).toString());
					    map.put("scholar", bean.getCreator());
					    srni.init(map);
					    PersonNetImp.getInstance().add();
						Intent intent = new Intent(getApplicationContext(), Huiyi_DetailActivity.class);
						Bundle mBundle = new Bundle();
						// The detail screen receives the paper under the same "pager2" key this
						// activity reads.
						mBundle.putParcelable("pager2", bean);
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				}
			});
			
			
			//会议系列的listView
			listview3 = (ListView) findViewById(R.id.listview3);
			mAdapter3 = new Adapter_Huiyi_XiLie_ListView(getApplicationContext(),dataBean3);
			listview3.setAdapter(mAdapter3);

			listview3.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position < dataBean3.size()) {
						Journal_MPFDBean bean = dataBean3.get(position);
						// A series entry opens a new HuiyiActivity, and since it is passed under
						// "pager2", that instance shows the chosen conference.
						Intent intent = new Intent(getApplicationContext(), HuiyiActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putParcelable("pager2", bean);
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				}
			});
		}
		
	}
	/**
	 * 会议列表
	 */
	private Handler handler1 = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// A Handler made without a Looper uses the thread that creates the activity, the main
			// thread, so this method may update views and adapters directly.
			String result = msg.getData().getString("result");
			Log.i("Tag","会议列表"+result);
			JournalListBean journalListBean = null;
			Gson gson = new Gson();
			try {
				// Malformed JSON ends the handling here with progress set to 2 and nothing added.
				journalListBean = gson.fromJson(result, JournalListBean.class);
			}catch(JsonSyntaxException e){
				e.printStackTrace();
				progress.setState(2);
				return;
			}
			if (journalListBean != null) {
				count = journalListBean.Count;
				ArrayList<JournalBean> journalBean = journalListBean.Rows;
				if (journalBean != null) {
					for (JournalBean journal : journalBean) {
						ArrayList<JournalInfo> journalInfo = journal.Cells;
						String type = journal.Type;
						HuiYi_DetailBean bean = new HuiYi_DetailBean();
						bean.setType(type);
						// Each cell's Name picks the setter; names not listed are ignored, and a
						// repeated name keeps its last value.
						for (JournalInfo info : journalInfo) {
						    if ("Title".equals(info.Name))
						       {
						    	bean.setTitle(info.Value);
						       }
						    else if ("Summary".equals(info.Name))
						       {
						    	bean.setSummary(info.Value);
						       }
						    else if ("FileName".equals(info.Name))
						       {
						    	bean.setFileName(info.Value);
						       }
						    else if ("Creator".equals(info.Name))
						       {
						    	bean.setCreator(info.Value);
						       }
						    else if ("CitedTimes".equals(info.Name))
						       {
						    	bean.setCitedTimes(info.Value);
						       }
						    else if ("Date".equals(info.Name))
						       {
						    	bean.setDate(info.Value);
						       }
						    else if ("DownloadedTimes".equals(info.Name))
						       {
						    	bean.setDownloadedTimes(info.Value);
						       }
						    else if ("KeyWords".equals(info.Name))
						       {
						    	bean.setKeyWords(info.Value);
						       }
						    else if ("Source".equals(info.Name))
						      {
						    	bean.setSource(info.Value);
						      }
						    else if ("TableName".equals(info.Name))
						       {
						    	bean.setTableName(info.Value);
						       }
						    else if ("Id".equals(info.Name))
						       {
						    	bean.setId(info.Value);
						       }
						    else if ("Subject".equals(info.Name))
						       {
						    	bean.setSubject(info.Value);
						       } 
							
						    else if ("ConferenceName".equals(info.Name))
						       {
						    	bean.setConferenceName(info.Value);
						       }
						    else if ("Sponsor".equals(info.Name))
						       {
						    	bean.setSponsor(info.Value);
						       }
						    else if ("Contributor".equals(info.Name))
						      {
						    	bean.setContributor(info.Value);
						       }
						    else if ("PhysicalTableName".equals(info.Name))
						      {
						    	bean.setPhysicalTableName(info.Value);
						      } 
						}
						listBean2.add(bean);
					}
					// Rows go in with one addAll followed by one notify; clearing the staging list
					// afterwards stops the next page from adding these rows again.
					dataBean2.addAll(listBean2);
					mAdapter.notifyDataSetChanged();
					progress.setState(2);
					listBean2.clear();
					// With count 0 the footer stops and a no-data message shows; with 1 to 9
					// everything fits on one page, so the footer stops; with more than 9 the
					// footer gets state 1.
					if (count == 0) {
						progress.setState(2);
						view_footer.setState(3);
						CommonUtils.show(HuiyiActivity.this, getString(R.string.nodata));
					}else if(count<=9&&count>0){
						view_footer.setState(3);
						progress.setState(2);
					}else{
						view_footer.setState(1);
						progress.setState(2);
					}
					
					try {       
						// The per-row bean is out of scope here, so this is the field bean from
						// the intent. The series request therefore uses the displayed conference's
						// series code, and it is sent only with the first page's reply.
						if (currentPage == 1) {
							JournalData.getJournalInfoData01(handler6, bean.getConferenceSeriesCode());
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else{
					progress.setState(2);
				}
			} else {
				if(dataBean2.isEmpty()){
					progress.setState(2);
				}else{
					progress.setState(2);
				}
				// No parsed reply: the footer gets state 3 and a no-data message shows.
				view_footer.setState(3);
				CommonUtils.show(HuiyiActivity.this, getString(R.string.nodata));
			}
		}
	};

	/**
		 * 会议系列列表
		 */
		private Handler handler6 = new Handler(){
			@Override
			public void handleMessage(Message msg){
				// Unlike handler1, a null parse result returns without changing the progress state
				// or the list.
				String result = msg.getData().getString("result");
				JournalListBean journalListBean = null;
				Gson gson = new Gson();
				try {
					journalListBean = gson.fromJson(result, JournalListBean.class);
					if (journalListBean == null)
						return;
				}catch(JsonSyntaxException e){
					e.printStackTrace();
					progress.setState(2);
					return;
				}
				ArrayList<JournalBean> journalBean = journalListBean.Rows;
				if (journalBean != null) {
					// Rows are appended without paging, since this request is sent only with the
					// first page of papers.
					for (JournalBean journal : journalBean) {
						ArrayList<JournalInfo> journalInfo = journal.Cells;
						String type = journal.Type;
						Journal_MPFDBean bean = new Journal_MPFDBean();
						for (JournalInfo info : journalInfo) {
						    if ("CitedTimes".equals(info.Name))
						       {
						    	bean.setCitedTimes(info.Value);
						       }
						    else if ("ArticlesCode".equals(info.Name))
						       {
						    	bean.setArticlesCode(info.Value);
						       }
						    else if ("DownloadedTimes".equals(info.Name))
						       {
						    	bean.setDownloadedTimes(info.Value);
						       }
						    else if ("Album".equals(info.Name))
						       {
						    	bean.setAlbum(info.Value);
						       }
						    else if ("ConferenceDate".equals(info.Name))
						       {
						    	bean.setConferenceDate(info.Value);
						       }
						    else if ("ConferenceName".equals(info.Name))
						       {
						    	bean.setConferenceName(info.Value);
						       }
						    else if ("Sponsor".equals(info.Name))
						       {
						    	// The "###" and "$$$" markers are removed from the sponsor, name
						    	// and series code before they are stored; the other cells are
						    	// stored as received.
						    	bean.setSponsor(info.Value.replace("###", "").replace("$$$", ""));
						       }
						    else if ("Source@CN".equals(info.Name))
						      {
						    	bean.setName(info.Value.replace("###", "").replace("$$$", ""));
						      }
							else if ("ConferenceSeriesCode".equals(info.Name))
							{
								bean.setConferenceSeriesCode(info.Value.replace("###", "").replace("$$$", ""));
							}
						}
						// The entry goes to the staging list first and moves to dataBean3 in one
						// batch before notifying mAdapter3.
						listBean3.add(bean);
					}
					dataBean3.addAll(listBean3);
					mAdapter3.notifyDataSetChanged();
					listBean3.clear();
				}
				
			}
		};
	@Override
	public void onClick(View v) {
		// Only the share icon is routed here; other views ignore this listener.
		switch (v.getId()) {
		case R.id.share:
			showShare();
			break;
		}
	}
	/*分享*/
	private void showShare() {
		// One listener handles every button in the share window, switching on the button id.
		menuWindow = new ShareWindow(getApplicationContext(), new OnClickListener() {
			
			// Created once per share window and reused by every platform button.
			private ShareTool sTool = new ShareTool(getApplicationContext());
			@Override
			public void onClick(View v) {
				switch(v.getId()){
					case R.id.wechat_share://微信分享
						Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
						String url0 = "http://m.cnki.net/mcnki/";
						// Each platform gets the same link, the conference's name as title and its
						// conference name as text; both WeChat targets pass no image.
						String title0 = bean.getName();
						String text0 = bean.getConferenceName();
						sTool.share(weixin, title0, url0, text0, null);
						break;
					case R.id.wechatfriend_share://朋友圈分享
						Platform pengyouquan = ShareSDK.getPlatform(WechatMoments.NAME);
						String url1 = "http://m.cnki.net/mcnki/";
						String title1 = bean.getName();
						String text1 = bean.getConferenceName();
						sTool.share(pengyouquan, title1, url1, text1, null);
						break;
					case R.id.qq_share://qq分享
						Platform qq = ShareSDK.getPlatform(QQ.NAME);
						String url2 = "http://m.cnki.net/mcnki/";
						String u2 = bean.getArticlesCode().substring(0, 4);
						// QQ and QZone also get the cover image URL, built the same way as in
						// initView.
						String imageUrl2 = ServerAddr.IMAGE_URL_HUIYI + u2 + "/" + bean.getArticlesCode()+".jpg";;
						String title2 = bean.getName();
						String text2 = bean.getConferenceName();
						sTool.share(qq, title2, url2, text2, imageUrl2);
						break;
					case R.id.qq_zone_share://qq空间
						Platform qq_zone = ShareSDK.getPlatform(QZone.NAME);
						String url3 = "http://m.cnki.net/mcnki/";
						String u3 = bean.getArticlesCode().substring(0, 4);
						String imageUrl3 = ServerAddr.IMAGE_URL_HUIYI + u3 + "/" + bean.getArticlesCode()+".jpg";;
						String title3 = bean.getName();
						String text3 = bean.getConferenceName();
						sTool.share(qq_zone, title3, url3, text3, imageUrl3);
						break;
					case R.id.cancel_share_buttom://取消
						// Only the cancel button dismisses the window here; the platform buttons
						// leave that to ShareWindow or ShareTool.
						menuWindow.dismiss();
						break;
				}
			}
		});
		// The window is shown at the bottom centre of the window holding the share icon, with no
		// offset.
		menuWindow.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
