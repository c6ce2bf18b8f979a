/*
 * Shows one journal passed in the launching Intent under "pager2", lets the user pick a year and
 * issue, and lists that issue's papers page by page. initData fills the header and asks for the
 * journal's year/issue index, which handler1 parses into listBean, Year and YearIssue before
 * requesting page 1 of the first issue. handler parses each page of papers into listBean2, which
 * backs mAdapter, and sets the footer and progress states from the total count. showPW offers
 * years or issues in one shared popup and reloads from page 1 when an issue is picked. The
 * subscribe toggle keeps str2 in a local list when isNoLogin() is true and otherwise goes through
 * the server, keeping pager_id from the replies for a later cancel.
 */
package com.drarorel.android.cnkimoble.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil.XCommonCallback;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimoble.adapter.Adapter_Journal_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_Journal_PopuGridView;
import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean.JournalBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean.JournalInfo;
import com.drarorel.android.cnkimoble.bean.PagerDirectorBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.PostUtils;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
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
 * Lets calls such as View.setBackground and TextView.getMaxLines in the expand toggle pass lint's
 * API-level check.
 */
@SuppressLint("NewApi")
public class Journal_Activity extends BaseActivity implements OnClickListener{
	/**
	 * youxian is shown only when IsPublishAhead contains "Y", and dujia only when JournalDbCodes
	 * contains "T".
	 */
	private TextView youxian,hexin,dujia;
	private ListView_FooterView view_footer;
	TextView text_download;
	/**
	 * One PopupWindow serves both the year and the issue pickers; showPW swaps in freshly inflated
	 * content on every open.
	 */
	private PopupWindow pw;
	private LinearLayout ll,ll_tv;
	private ImageView iv3;
	private RelativeLayout topbar;
	private TextView content;
	TextView tv1;
	private ImageView back,share,iv,iv1,iv2;
	private TextView year_tv,month_tv;
	private FrameLayout frameLayout;;
	private ListView listview;
	private Context context;
	private LinearLayout year ,month;
	private ArrayList<String> list;
	private TextView name,tv5;
	/**
	 * Rows of the year/issue index reply; journalBean1 holds the rows of the latest paper page.
	 */
	private ArrayList<JournalBean> journalBean;
    private ArrayList<JournalBean> journalBean1;
    private PagerDirectorBean bean;
    /**
     * Journal details taken from the Intent; when null, initData does nothing, so no request,
     * adapter or footer is set up.
     */
    private JournalDetailBean bean1;
    private PagerDirector_lBean bean2;
    public  LoadDataProgress progress; 
    ArrayList<JournalInfo> journalInfo;
    ArrayList<JournalInfo> journalInfo1;
    /**
     * One entry per issue row in server order; entry 0 and YearIssue entry 0 pick the issue that
     * loads first.
     */
    private ArrayList<PagerDirectorBean> listBean;
    private ArrayList<String> YearIssue1;
    /**
     * Papers from every page loaded so far; mAdapter reads this same list, so it is changed in
     * place and then notifyDataSetChanged is called.
     */
    private ArrayList<PagerDirector_lBean> listBean2;
    /**
     * Distinct years in first-seen order, fed to the year popup.
     */
    private ArrayList<String> Year;
    /**
     * Rebuilt on each issue-picker click from the listBean rows whose year matches year_tv.
     */
    private ArrayList<String> Issue;
    /**
     * One value per index row that carries a YearIssue cell, duplicates kept, in row order.
     */
    private ArrayList<String> YearIssue;
    private ArrayList<String> data1;
    /**
     * Total paper count from the last page reply; onFooterLoading compares it with currentPage*9
     * to decide whether another page exists.
     */
    private int count;
    int count2;
    /**
     * 1-based page number, moved forward by the footer and reset to 1 when a new issue is picked.
     */
    private int currentPage = 1;
    /**
     * 分享弹出层
     */
    private ShareWindow menuWindow;
    private Adapter_Journal_ListView mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qikan);
		context = this;
		initView();
		initData();
		
	}
	/**
	 * Parses the year/issue index. For a first YearIssue of "202305" it shows year "2023" and
	 * issue "05", then asks for page currentPage of the first row's Id and YearIssue, with the
	 * reply going to handler.
	 */
	private Handler handler1 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String result = msg.getData().getString("result");
            Gson gson = new Gson();
            JournalListBean journalListBean = null;
            try {
                // A JsonSyntaxException ends loading and leaves the lists untouched; a null result
                // string makes fromJson return null, which takes the else branch below.
                journalListBean = gson.fromJson(result, JournalListBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                progress.setState(2);
                return;
            }
            if(journalListBean!=null){
               
               
                journalBean = journalListBean.Rows;
                int count2 = journalListBean.Count;
	            // A zero Count only ends the progress display; any rows still go through the loop.
	            if(count2 == 0){
	            	progress.setState(2);
	            }
                if(journalBean!=null){
                	for(JournalBean i:journalBean){
                        journalInfo = i.Cells;
                        bean = new PagerDirectorBean();
                        for(JournalInfo b:journalInfo){
                            // Cells are matched by Name; a cell with any other name is skipped.
                            if("Year".equals(b.Name)){
                                bean.setYear(b.Value);
                                // The contains check keeps each year once, in the order it first
                                // appears.
                                if(!Year.contains(b.Value)){
                                   
                                    Year.add(b.Value);
                                    for(int j = 0;j<Year.size();j++){
                                        System.out.println("Year" +Year.get(j));
                                    }
                                }
                            }else if("Issue".equals(b.Name)){
                                bean.setIssue(b.Value);
                            }else if("YearIssue".equals(b.Name)){
                                bean.setYearIssue(b.Value);
                                YearIssue.add(b.Value);
                            }else if("Id".equals(b.Name)){
                            	// '#' and '$' are removed from the Id before it is used as a
                            	// request key.
                            	bean.setId(b.Value.replace("#", "").replace("$", ""));
                            	
                            }
                        }
                        // A bean is added even when some of its cells were absent, leaving those
                        // fields unset.
                        listBean.add(bean);
                        
                    }
                	
                	int size1 = YearIssue.size();
                	  if(YearIssue.size()!=0){
                		 // Only a six-character value is split as four year characters plus two
                		 // issue characters; any other length leaves both labels as they were.
                		 if(YearIssue.get(0).length()==6){
                			 
                      		String year1 = YearIssue.get(0).substring(0,4);
                      		String issue =  YearIssue.get(0).substring(4,6);
                      	    year_tv.setText(year1);
                      	    month_tv.setText(issue);
                      	    
                		 }
                		 
                	 }
                	
                  
                	
                	// Loads the first issue's papers; the reply is parsed by handler.
                	if(listBean.size()!=0){
	                	try {
							
							
							JournalData.getPagerDetailData1(handler, listBean.get(0).getId(), YearIssue.get(0),currentPage);
							 Log.i("Tag","id:"+listBean.get(0).getId()+"YearIssue:"+YearIssue.get(0));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
                        
                    }
                
                
                	
                }
                
            }else {
	            	// Reached when the body parsed to null: progress ends either way and the
	            	// footer goes to state 3, the state used wherever no further page is fetched.
	            	if(listBean2.isEmpty()){
	            		progress.setState(2);
	            	}else{
	            		progress.setState(2);
	            	}
	            	 view_footer.setState(3);
	            }
            
        };
    };
    /**
     * Parses one page of papers into PagerDirector_lBean objects and appends them to listBean2, so
     * pages accumulate until an issue pick clears the list.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String result = msg.getData().getString("result");
            Gson gson = new Gson();
            JournalListBean journalListBean = null;
            try {
                journalListBean = gson.fromJson(result, JournalListBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                progress.setState(2);
                return;
            }
            if(journalListBean!=null){
               
                count = journalListBean.Count;
                journalBean1 = journalListBean.Rows;
                if(journalBean1!=null){
                for(JournalBean i:journalBean1){
                    journalInfo1 = i.Cells;
                    bean2 = new PagerDirector_lBean();
                    String type2 = i.Type;
                    bean2.setType(type2);
                    for(JournalInfo b:journalInfo1){
                        if("Title".equals(b.Name)){
                            bean2.setTitle(b.Value);
                        }else if("Summary".equals(b.Name)){
                            bean2.setSummary(b.Value);
                        }else if("FileName".equals(b.Name)){
                            bean2.setFileName(b.Value);
                        }else if("Creator".equals(b.Name)){
                            bean2.setCreator(b.Value);
                        }else if("PublishDate".equals(b.Name)){
                            bean2.setPublishDate(b.Value);
                        }else if("SourceCode".equals(b.Name)){
                            // SourceCode, like YearIssue below, has '#' and '$' stripped before it
                            // is stored.
                            bean2.setSourceCode(b.Value.replace("#", "").replace("$", ""));
                        }else if("PageRange".equals(b.Name)){
                            bean2.setPageRange(b.Value);
                        }else if("CitedTimes".equals(b.Name)){
                            bean2.setCitedTimes(b.Value);
                        }else if("Date".equals(b.Name)){
                            bean2.setDate(b.Value);
                        }else if("DownloadedTimes".equals(b.Name)){
                            bean2.setDownloadedTimes(b.Value);
                        }else if("ISSN".equals(b.Name)){
                            bean2.setISSN(b.Value);
                        }else if("KeyWords".equals(b.Name)){
                            bean2.setKeyWords(b.Value);
                        }else if("PageCount".equals(b.Name)){
                            bean2.setPageCount(b.Value);
                        }else if("Source".equals(b.Name)){
                            bean2.setSource(b.Value);
                        }else if("FileSize".equals(b.Name)){
                            bean2.setFileSize(b.Value);
                        }else if("Contributor".equals(b.Name)){
                            bean2.setContributor(b.Value);
                        }else if("YearIssue".equals(b.Name)){
                            
                            
                            bean2.setYearIssue(b.Value.replace("#", "").replace("$", ""));
                        }else if("Id".equals(b.Name)){
                            bean2.setId(b.Value);
                        }
                    else if("CreatorCode".equals(b.Name)){
                    
                    bean2.setCreatorCode(b.Value);
                }else if("IsPublishAhead".equals(b.Name)){
                    
                    bean2.setIsPublishAhead(b.Value);
                }else if("CoreJournal".equals(b.Name)){
                    
                    bean2.setCoreJournal(b.Value);
                }else if("JournalDbCodes".equals(b.Name)){
                	
                	bean2.setJournalDbCodes(b.Value);
                }else if("PhysicalTableName".equals(b.Name)){
                	
                	bean2.setPhysicalTableName(b.Value);
                }
                    
                    }
                    
                    // Appends rather than replaces, so the adapter shows page 1 followed by every
                    // later page.
                    listBean2.add(bean2);
                }
                
                mAdapter.notifyDataSetChanged();
                progress.setState(2);
                // Pages hold 9 papers. Count 0 shows a no-data toast; 1 to 9 fits on the page just
                // shown, so the footer is idled; above 9 the footer is set to 1, which lets
                // onFooterLoading run. For 25: 1*9<25 loads page 2, 2*9=18<25 loads page 3, then
                // 27 is not below 25, so the toast appears and the footer goes to 3.
                if(count == 0){
                	 progress.setState(2);
                	 view_footer.setState(3);
                	 CommonUtils.show(Journal_Activity.this, getResources().getString(R.string.nodata));
                }else if(count<=9&&count>0){
                	view_footer.setState(3);
       		 		progress.setState(2);
                }else {
           		 	view_footer.setState(1);
           		 	progress.setState(2);
	            }
            }
            }else {
            	// A null body ends progress, idles the footer and tells the user there is no data.
            	if(listBean2.isEmpty()){
            		progress.setState(2);
            	}else{
            		progress.setState(2);
            	}
            	 view_footer.setState(3);
            	 CommonUtils.show(context, getResources().getString(R.string.nodata));
            }
        };
    };
    
    /**
     * Builds the progress overlay in state 0, the state used while loading, and creates every list
     * before any request can reply into them.
     */
    private void initView() {
    	tv1 = (TextView) findViewById(R.id.tv1);
    	frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
    	progress = new LoadDataProgress(this);
    	frameLayout.addView(progress); 
    	progress.setState(0);
		
		share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(this);
		text_download = (TextView) findViewById(R.id.text_download);
		text_download.setOnClickListener(this);
    	journalInfo = new ArrayList<JournalInfo>();
    	journalInfo1 = new ArrayList<JournalInfo>();
    	listview = (ListView) findViewById(R.id.listview3);
    	listBean2 = new ArrayList<PagerDirector_lBean>();
    	listBean = new ArrayList<PagerDirectorBean>();
    	Year = new ArrayList<String>();
    	Issue = new ArrayList<String>();
    	YearIssue = new ArrayList<String>();
    	YearIssue1 = new ArrayList<String>();
    	ll = (LinearLayout) findViewById(R.id.ll);
    	ll_tv = (LinearLayout) findViewById(R.id.ll_tv);
    	content = (TextView) findViewById(R.id.content);
    	iv3 = (ImageView) findViewById(R.id.iv3);
    	name = (TextView) findViewById(R.id.name);
    	year_tv = (TextView) findViewById(R.id.year_tv);
    	month_tv = (TextView) findViewById(R.id.month_tv);
    	year = (LinearLayout) findViewById(R.id.year);
    	month = (LinearLayout) findViewById(R.id.month);
    	iv1 = (ImageView) findViewById(R.id.iv1);
    	iv2 = (ImageView) findViewById(R.id.iv2);
    	iv = (ImageView) findViewById(R.id.iv);
    	topbar = (RelativeLayout)findViewById(R.id.topbar);
    	// Gives focus to the top bar when the screen opens.
    	topbar.setFocusable(true);
    	topbar.setFocusableInTouchMode(true);
    	topbar.requestFocus();
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		year.setOnClickListener(this);
		month.setOnClickListener(this);
		// The popup is created once here; showPW only replaces its content and settings.
		pw = new PopupWindow(context);
	}
	
	/**
	 * Everything after reading the parcel sits in one try block, so an
	 * UnsupportedEncodingException skips all later steps in it, including the adapter, footer and
	 * item-click setup.
	 */
	private void initData() {
		bean1 = getIntent().getParcelableExtra("pager2");

		if(bean1!=null){
			try {
			String id = bean1.getId();
                // The cover URL is the image base address plus the journal Id and ".jpg"; it is
                // loaded only when UserData.canDownloadImage() allows it.
                String imag_url=ServerAddr.IMAGE_URL_JOURNAL + id+".jpg";
                if (UserData.canDownloadImage()) {
                    ImageLoad.newInstance(context).displayImage(imag_url, iv);
                }
                
			String title = bean1.getTitle();
			name.setText(title);
			// Starting at three lines lets the ll_tv toggle tell the collapsed state apart by
			// getMaxLines()==3.
			content.setMaxLines(3);
			String author = bean1.getAuthor();
			String cyc = bean1.getCyc();
			String times = bean1.getCitedTimes();
			String iSSN = bean1.getISSN();
			String createDate = bean1.getCreateDate();
			String address = bean1.getAddress();
			String type = bean1.getCN();
			String languageCode = bean1.getLanguageCode();
			String  s= this.getString(R.string.jouranl_author)+": "+author+"\n"
					+this.getString(R.string.jouranl_times)+": " + times + "\n" + "ISSN: " + iSSN
					+ "\n"+this.getString(R.string.jouranl_creatime)+": " + createDate +"\n"+this.getString(R.string.publisher)+address;
			content.setText(s);
			// Joins title, author, type and Id with "_._"; the subscribe click splits on that
			// separator, so the Id is at index 3 only while no field itself contains "_._".
			str2 = bean1.getTitle() + "_._" + bean1.getAuthor() + "_._" + bean1.getType()
					+ "_._" + bean1.getId();
			System.out.println("11111111" + str2);
			
			youxian = (TextView) findViewById(R.id.youxian);
			hexin = (TextView) findViewById(R.id.hexin);
			dujia = (TextView) findViewById(R.id.dujia);
			if(!TextUtils.isEmpty(bean1.getIsPublishAhead())&&bean1.getIsPublishAhead().contains("Y")){
				youxian.setVisibility(View.VISIBLE);
			}else{
				youxian.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(bean1.getJournalDbCodes())&&bean1.getJournalDbCodes().contains("T")){
				dujia.setVisibility(View.VISIBLE);
			}else{
				dujia.setVisibility(View.GONE);
			}
			
			// When isNoLogin() is true, the local "pager" attention list decides the label;
			// otherwise the server is asked and handler_isattention sets the label and pager_id.
			if (MainActivity.getMyCnkiAccount().isNoLogin()) {
				
				
				ArrayList<String> attention = SearchRecordUtil.getAttentionList(
						Journal_Activity.this, "pager");
				if (attention.contains(str2)) {
					text_download.setText(getString(R.string.no_order));
				} else {
					text_download.setText(getString(R.string.order));
				}
			}else{
				PostUtils.isPagerAttentioned(handler_isattention,bean1.getId(),0);
			}
			
			
			
			
			
			
			
			
			
			ll_tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// setLines(Integer.MAX_VALUE) sets both min and max lines, so setMinLines(0)
					// is needed afterwards to stop a short text from being padded to full height.
					if(content.getMaxLines()==3){
						content.setLines(Integer.MAX_VALUE);
						content.setMinLines(0);
						iv3.setBackground(getResources().getDrawable(R.mipmap.top));
						tv1.setText(getString(R.string.pull_mes));
						
					}else{
						content.setMaxLines(3);
						iv3.setBackground(getResources().getDrawable(R.mipmap.down));
						tv1.setText(getString(R.string.pus_mes));
						
					}
				}
			});
			// The index reply reaches handler1 only after initData returns, so the year and issue
			// text read just below still hold their initial layout values.
			JournalData.getJournalYearInfor(handler1,bean1.getId(),10000);
			
			String year2 = year_tv.getText().toString();
			String issue1 = month_tv.getText().toString();
				
			// The adapter is built on listBean2 itself, so appended rows appear after
			// notifyDataSetChanged.
			mAdapter = new Adapter_Journal_ListView(getApplicationContext(),listBean2);
			view_footer = new ListView_FooterView(getApplicationContext());
			view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
			// This first footer pages through the first issue (listBean entry 0 with YearIssue
			// entry 0); showPW replaces it after an issue is picked.
			view_footer.setOnFooterLoadingListener(new OnFooterLoadingListener() {
    		
    @Override
    public void onFooterLoading() {
        if (currentPage*9<count) {
            currentPage++;
			try {
				JournalData.getPagerDetailData1(handler, listBean.get(0).getId(),YearIssue.get(0), currentPage);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        }else {
        	 CommonUtils.show(context, getString(R.string.nodata));
        	 view_footer.setState(3);
        }
        
    }
		});
			 // The footer starts idle and only becomes active when a page reply reports more than
			 // 9 papers.
			 view_footer.setState(3); 
		// The footer is added before setAdapter, since older ListView versions reject
		// addFooterView once an adapter is set.
		listview.addFooterView(view_footer);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The footer row sits at position listBean2.size(), so this check keeps footer taps from
        // indexing past the list.
        if(position<listBean2.size()){
            PagerDirector_lBean bean = listBean2.get(position);
            // Fills the FOOTPRINT data object with the paper's file name, title and creator plus
            // the fixed values "CJFD" and flag 0, then calls add() on the shared PersonNetImp
            // instance.
            PersonNetData pd = (ScanrecordNetImp) PersonNetImp
                    .getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
            Map<String, String> map = new HashMap<String, String>();
            map.put("fileid", bean.getFileName());
            map.put("odatatype", "CJFD");
            map.put("title", bean.getTitle());
            map.put("flag", new Integer(0).toString());
            map.put("scholar", bean.getCreator());  
            pd.init(map);
            PersonNetImp.getInstance().add();   
            
            // Opens the paper detail screen, passing the paper under the same "pager2" key this
            // screen reads.
            Intent intent = new Intent(context,
                    Journal_DetailActivity2.class);
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("pager2",bean);
            intent.putExtras(mBundle);
            startActivity(intent);
            
        }
        
    }
	});
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
	}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.share:
			showShare();		
			break;
		// The arrow flips up while the popup is open; the popup's onDismiss turns it back down.
		case R.id.year:
			showPW(ll,year_tv,iv1,Year);
			iv1.setBackgroundResource(R.mipmap.black_arraw_up);
			break;
		case R.id.month:
			// If year_tv reads "2023", Issue gets the Issue value of every listBean row whose year
			// is "2023", in row order and with duplicates kept.
			Issue.clear();
			String year = year_tv.getText().toString();
			for(PagerDirectorBean p:listBean){
				if(year.equals(p.getYear())){
					Issue.add(p.getIssue());
					
				}
			}
			showPW(ll,month_tv,iv2,Issue);
			iv2.setBackgroundResource(R.mipmap.black_arraw_up);
			break;
		case R.id.text_download:
			String s = text_download.getText().toString();
			// The direction of the toggle comes from the button's current text compared with the
			// order and no_order strings.
			if (s.equals(getString(R.string.order))) {
				if (MainActivity.getMyCnkiAccount().isNoLogin()) {
					text_download.setText(getString(R.string.no_order));
					SearchRecordUtil.putAttention(context,"pager",str2);
					
				} else {
					
					System.out.println(str2 + "str2...............");
					// The regex "_\\._" matches the literal separator; indices 3, 0, 1 and 2 give
					// Id, title, author and type.
					String[] split = str2.split("_\\._");

					
					// The button stays disabled until handler_pager_add gets a reply and enables
					// it again.
					text_download.setClickable(false);
					PostUtils.addPagerAttentioned(handler_pager_add, split[3], split[0],
							split[1], split[2],0);
				}
			} else if (s.equals(getString(R.string.no_order))) {
				
				if (MainActivity.getMyCnkiAccount().isNoLogin()) {
					SearchRecordUtil.deleteAttention(context, "pager",str2);
					text_download.setText(getString(R.string.order));
				} else {
					// An empty pager_id means no server reply has supplied an id, so no cancel
					// request is sent.
					if(!pager_id.isEmpty()){
						text_download.setClickable(false);
						// Success resets the label to the order text; failure only enables the
						// button again and keeps the label.
						MyLibraryAttentionRequestUtil.canclePagerAttentioned(pager_id,new XCommonCallback() {
							
							@Override
							public void onSucc(String response) {
							
								text_download.setClickable(true);
								text_download.setText(getString(R.string.order));
								CommonUtils.show(context, getString(R.string.cancle_failure_s));
								
							}
							@Override
							public void onFail(String msg) {
								text_download.setClickable(true);
								CommonUtils.show(context, getString(R.string.cancle_failure));
							}
						});
					}else{
						CommonUtils.show(context, getString(R.string.cancle_failure));
						}
				}
				
			}
		
			break;
		default:
			break;
		}
	}
	/**
	 * 分享弹出窗口
	 */
	private void showShare() {
		menuWindow = new ShareWindow(getApplicationContext(),
				new OnClickListener() {
					ShareTool sTool = new ShareTool(context);

					@SuppressWarnings("static-access")
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.wechat_share:
							Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
							String url = "http://m.example/mobile/";
							String title = bean1.getTitle();
							String text = bean1.getAuthor();
							sTool.share(weixin, title, url, text, null);
							break;
						case R.id.wechatfriend_share:
							Platform pengyouquan = ShareSDK
									.getPlatform(WechatMoments.NAME);
							String url1 = "http://m.example/mobile/";
							String title1 = bean1.getTitle();
							String text1 = bean1.getAuthor();
							sTool.share(pengyouquan, title1, url1, text1, null);
							break;
						case R.id.qq_share:
							Platform qq = ShareSDK.getPlatform(QQ.NAME);
							String url2 = "http://m.example/mobile/";
							String imageUrl2 = ServerAddr.IMAGE_URL_JOURNAL
									+ bean1.getId()+".jpg";
							String title2 = bean1.getTitle();
							String text2 = bean1.getAuthor();
							sTool.share(qq, title2, url2, text2, imageUrl2);
							break;
						case R.id.qq_zone_share:
							Platform qq_zone = ShareSDK.getPlatform(QZone.NAME);
							String url3 = "http://m.example/mobile/";
							String imageUrl3 = ServerAddr.IMAGE_URL_JOURNAL
									+ bean1.getId()+".jpg";
							String title3 = bean1.getTitle();
							String text3 = bean1.getAuthor();
							sTool.share(qq_zone, title3, url3, text3, imageUrl3);
							break;
						case R.id.cancel_share_buttom:
							menuWindow.dismiss();
							break;
						default:
							break;
						}
					}

				});
		menuWindow.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	
	
	
	 @Override
     public void overridePendingTransition(int enterAnim, int exitAnim) {
         super.overridePendingTransition(enterAnim, exitAnim);
         super.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
     }
	
	/**
	 * Inflates fresh grid content into the shared popup for the given list, writes the chosen
	 * value into tv and dismisses; only an issue pick reloads papers.
	 */
	private void showPW(final LinearLayout ll,final TextView tv,final ImageView iv,final ArrayList<String> list){
		GridView gridView;
		View view = pw.getContentView();
		view = View.inflate(context, R.layout.pw_paper_detail, null);
		gridView = (GridView) view.findViewById(R.id.pw_gridview);
		
		Adapter_Journal_PopuGridView adapter = new Adapter_Journal_PopuGridView(context,list);
		gridView.setAdapter(adapter);
		LinearLayout bottom = (LinearLayout) view.findViewById(R.id.bottom);
		bottom.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		
			
		
                
            
        
        
		pw.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				iv.setBackgroundResource(R.mipmap.black_arraw_down);
				year_tv.setCompoundDrawables(null, null, null, null);
				month_tv.setCompoundDrawables(null, null, null, null);
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    String string = list.get(position);
			    // Only a two-character value reloads the list; any other pick, such as a year,
			    // only changes the label text.
			    if(string.length() == 2){
			        
			        // year_tv is read before tv.setText, so when an issue is picked the request
			        // key joins the current year and the issue, e.g. "2023" + "05" gives "202305".
			        String nian = year_tv.getText().toString();
			        
			        try {
			            // Clears the papers, shows progress, restarts at page 1 and swaps the
			            // footer so its listener pages through the newly picked issue using
			            // bean1's Id.
			            listBean2.clear();
			            progress.setState(0);
			            currentPage = 1;
			            listview.removeFooterView(view_footer);
    view_footer = new ListView_FooterView(getApplicationContext());
    view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
    view_footer.setOnFooterLoadingListener(new OnFooterLoadingListener() {
            
        @Override
        public void onFooterLoading() {
            if (currentPage*9<count) {
                currentPage++;
                try {
                    JournalData.getPagerDetailData1(handler, bean1.getId(), nian+string, currentPage);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else {
                CommonUtils.show(context, getString(R.string.nodata));
                view_footer.setState(3);
            }
            
        }
            });
    view_footer.setState(3);
	listview.addFooterView(view_footer);
	
			            JournalData.getPagerDetailData1(handler, bean1.getId(), nian+string, currentPage);
		
			        } catch (UnsupportedEncodingException e) {
			            e.printStackTrace();
			        }
			    }
				
				
				tv.setText(string);
				pw.dismiss();
			}
		});
		
		
		
		// Full-screen and focusable so that touches outside the grid or the back key close it; the
		// transparent background lets outside touches dismiss it on older versions.
		pw.setContentView(view);
		pw.setWidth(LayoutParams.MATCH_PARENT);
		pw.setHeight(LayoutParams.MATCH_PARENT);
		pw.setFocusable(true);
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// getHeight returns the MATCH_PARENT value just set, -1, so the dropdown is offset by -1
		// pixel under ll.
		int height = pw.getHeight();
		pw.update();
		pw.showAsDropDown(ll, 0, height);
	}
	String str2;
	/**
	 * Starts empty and is overwritten by the "id" of every attention reply; the cancel path needs
	 * it to be non-empty.
	 */
	private String pager_id="";
	
	/**
	 * Receives the logged-in "already subscribed" check; the boolean picks the label and the id is
	 * kept for a later cancel.
	 */
	private Handler handler_isattention = new Handler(

	) {
		public void handleMessage(android.os.Message msg) {
			
			Boolean result = msg.getData().getBoolean("result");
			pager_id = msg.getData().getString("id");
			if(result){
				text_download.setText(getString(R.string.no_order));
			}else{
				text_download.setText(getString(R.string.order));
			}
		};
	};
	
	/**
	 * Receives the add-subscription reply, enables the button again and switches the label only on
	 * success; on failure the label stays on order.
	 */
	private Handler handler_pager_add = new Handler(

	) {
		public void handleMessage(android.os.Message msg) {
			
			Boolean result = msg.getData().getBoolean("result");
			pager_id = msg.getData().getString("id");
			text_download.setClickable(true);
			if(result){
				text_download.setText(getString(R.string.no_order));
				CommonUtils.show(context, getString(R.string.order_success));
				
			}else{
				CommonUtils.show(context, getString(R.string.order_failure));
			}
		};
	};
}
