/*
 * Shows one yearbook passed in the launching Intent and pages through its entries. initView fills
 * the header (cover image, name, editor, a collapsible info block and year) from the
 * Journal_CYFDBean under "pager2", then asks JournalData for page 1 by the yearbook's Chinese
 * name. Each reply arrives as a Message on handler1. handler1 parses the JSON, turns each row into
 * a NianJian_DetailBean, appends it to dataBean2 behind the list adapter, and sets the footer and
 * progress states. Reaching the footer requests the next page, and tapping an entry records it in
 * history before opening the detail screen. currentPage and count are the paging state shared by
 * the footer listener and handler1.
 */
package com.drarorel.android.cnkimoble.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimoble.adapter.Adapter_Journal_PopuGridView;
import com.drarorel.android.cnkimoble.adapter.Adapter_NianJianLiebiao_ListView;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.Journal_CYFDBean;
import com.drarorel.android.cnkimoble.bean.NianJian_DetailBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 年鉴的期刊主界面
 * */
@SuppressLint("NewApi")
public class NianJianActivity extends BaseActivity implements View.OnClickListener{

	public LoadDataProgress progress;
	private ImageView back,iv1,iv3,iv8;
	private TextView tv1,name,data,cont,year_tv,zhuban,content;
	/**
	 * Yearbook received under the "pager2" extra. When it is null, initView leaves the list,
	 * adapter and footer unset and makes no request.
	 */
	private Journal_CYFDBean bean;
	private LinearLayout chose_year,ll_tv,ll;
	/**
	 * Year choices for the popup grid. initView adds only the received bean's year.
	 */
	private ArrayList<String> Year;
	//当前的页数
	private int currentPage = 1;
	//记录总条数
	private int count;
	/**
	 * Staging list that handler1 fills with one page, copies into dataBean2 and then clears, so a
	 * page is never added twice.
	 */
	private ArrayList<NianJian_DetailBean> listBean2 ;
	private ListView listview;
	private Adapter_NianJianLiebiao_ListView mAdapter;
	private PopupWindow pw ;
	// listview的尾部View
	private ListView_FooterView view_footer;
	/**
	 * Rows of every page loaded so far. It is shared with mAdapter, so changes show only after
	 * notifyDataSetChanged.
	 */
	private ArrayList<NianJian_DetailBean> dataBean2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nianjian);
		initView();
		initData();
	}

	private void initData() {

	}
	private void initView() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);

		//创建自定义的加载效果View;
		progress = new LoadDataProgress(this);

		//添加到帧布局中
		frameLayout.addView(progress);
		
		// The overlay starts in state 0 and stays there until handler1 moves it to state 1 or 2.
		progress.setState(0);


		tv1 = (TextView)findViewById(R.id.tv1);
		name = (TextView)findViewById(R.id.name);
		zhuban = (TextView)findViewById(R.id.zhuban);
		data = (TextView)findViewById(R.id.data);
		content = (TextView)findViewById(R.id.content);
		cont = (TextView)findViewById(R.id.cont);
		iv3 = (ImageView)findViewById(R.id.iv3);
		ll_tv = (LinearLayout)findViewById(R.id.ll_tv);
		// One PopupWindow is kept for the whole activity, and showPW swaps in new content each
		// time it opens.
		pw = new PopupWindow(getApplicationContext());
		year_tv = (TextView)findViewById(R.id.year_tv);
		Year = new ArrayList<String>();
		chose_year = (LinearLayout)findViewById(R.id.chose_year);
		chose_year.setOnClickListener(this);
		ll = (LinearLayout) findViewById(R.id.ll);
		iv8 = (ImageView)findViewById(R.id.iv8);
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv1 = (ImageView)findViewById(R.id.iv1);

		listBean2 = new ArrayList<NianJian_DetailBean>();
		dataBean2 = new ArrayList<NianJian_DetailBean>();
		
		bean = getIntent().getParcelableExtra("pager2");
		
		if (null != bean) {
			// The cover URL is the yearbook image base address plus the bean id and ".jpg". It is
			// loaded only when the user data allows image downloads.
			String url = ServerAddr.IMAGE_URL_NIANJIAN+bean.getId()+ ".jpg";
            if(UserData.canDownloadImage())
            		ImageLoad.newInstance(getApplicationContext()).displayImage(url, iv1);
			name.setText(bean.getNameCN());
			content.setText(getString(R.string.editor_unit)+bean.getEditorCompany());
			String data = bean.getPublishingTime();
			String keywords =  bean.getKeyWords();
			String price =  bean.getDomesticPrice();
			String info = getString(R.string.pub_date)+"："+data +"\n"+getString(R.string.keywords)+keywords+"\n"+getString(R.string.unit_price)+price;
			Year.add(bean.getYear());
			year_tv.setText(bean.getYear());
			cont.setText(info);
			// The info text starts folded to two lines. The ll_tv click listener relies on a max
			// of exactly 2 to tell folded from unfolded.
			cont.setMaxLines(2);
			ll_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(cont.getMaxLines()==2){
						// setLines sets both the min and max to Integer.MAX_VALUE, which unfolds
						// the text and makes the next click fold it. The min is then reset to 0 so
						// the view is not padded to that many lines.
						cont.setLines(Integer.MAX_VALUE);   
				        cont.setMinLines(0);
				        iv3.setBackground(getResources().getDrawable(R.mipmap.top));
				        tv1.setText(getString(R.string.pull_mes));
					}else{
					cont.setMaxLines(2);
					iv3.setBackground(getResources().getDrawable(R.mipmap.down));
					tv1.setText(getString(R.string.pus_mes));
					}
				}

			});	
			
			try {
				// Page 1 is requested by the yearbook's Chinese name, and the reply is delivered
				// to handler1.
				JournalData.getJournalInfoData5(handler1,bean.getNameCN(),currentPage);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			listview = (ListView) findViewById(R.id.listview);
			mAdapter = new Adapter_NianJianLiebiao_ListView(getApplicationContext(),dataBean2);
			// 实例化listview尾部的View
			view_footer = new ListView_FooterView(getApplicationContext());
			// 设置view_footer的progressBar的Drawable
			view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
			view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
				public void onFooterLoading() {
					// Each page is treated as nine rows. With count 20, pages 2 and 3 are
					// requested (9<20, 18<20); then 27<20 fails and only the toast is shown.
					if (currentPage*9 < count) {
						currentPage ++;
						try {
							JournalData.getJournalInfoData5(handler1,bean.getNameCN(),currentPage);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.nodata) ,
								Toast.LENGTH_SHORT).show();
						view_footer.setState(3);
					}
				}
			});
			// The footer stays in state 3 until handler1 sees more than nine rows.
			view_footer.setState(3);
			// The footer is added before setAdapter, which older ListView versions require.
			listview.addFooterView(view_footer);
			listview.setAdapter(mAdapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long itemId) {
					//排除尾部View的点击
					if(position<dataBean2.size()){
						NianJian_DetailBean bean = dataBean2.get(position);
						// Before opening the detail, the item is recorded in history through the
						// FOOTPRINT slot of PersonNetImp. If that slot is not a ScanrecordNetImp,
						// the cast throws a ClassCastException.
						PersonNetData pd = (ScanrecordNetImp)PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);//添加到历史条目
						// The map goes to the FOOTPRINT entry through init before PersonNetImp.add
						// is called. The data type is fixed as "CYFD" and the flag is always "0".
						Map<String,String> map=new HashMap<String,String>();
						map.put("fileid", bean.getFileName());
						map.put("odatatype", "CYFD");
						map.put("title",bean.getTitle());
						map.put("flag", Integer.valueOf(0).toString());
						map.put("scholar", bean.getCreator());
						pd.init(map);
						PersonNetImp.getInstance().add();
						Intent intent = new Intent(getApplicationContext(), NianJian_DetailActivity.class);
						Bundle mBundle = new Bundle(); 
						// The entry is passed on under the same "pager2" key this activity reads,
						// but as a NianJian_DetailBean.
						mBundle.putParcelable("pager2", bean);
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				}
			});
		}
	}
	/**
	 * Builds and shows the year popup below ll, with a grid of list and a bottom area that
	 * dismisses it. The dismiss listener puts the down arrow back on iv and clears year_tv's
	 * compound drawables. Picking a grid item writes that year into tv and dismisses the popup.
	 */
	private void showPW(final LinearLayout ll,final TextView tv,final ImageView iv,final ArrayList<String> list) {  
		pw.getContentView();  
		View view = View.inflate(getApplicationContext(), R.layout.pw_paper_detail, null);  
		GridView gridView = (GridView) view.findViewById(R.id.pw_gridview);  
		Adapter_Journal_PopuGridView adapter = new Adapter_Journal_PopuGridView(getApplicationContext(),list);
		gridView.setAdapter(adapter);
		LinearLayout bottom = (LinearLayout) view.findViewById(com.daimajia.swipe.R.id.bottom);
		bottom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				iv.setBackgroundResource(R.mipmap.black_arraw_down);
				year_tv.setCompoundDrawables(null, null, null, null);
			}
		});
		//PopupWindow点击事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("ResourceAsColor") 
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,int position, long itemId) {
				String string = list.get(position);
				year_tv.getText().toString();
				tv.setText(string);	
				pw.dismiss();
			}
		});
		pw.setContentView(view);  
		pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
		pw.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);   

		pw.setFocusable(true);  
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
		// getHeight returns the value stored by setHeight, MATCH_PARENT, so that constant becomes
		// the vertical offset for showAsDropDown.
		int height = pw.getHeight();  
		pw.update();  
		pw.showAsDropDown(ll,0, height);  
	}
	/**
	 * Parses one page of results from the "result" string in the message data. Malformed JSON sets
	 * the overlay to state 2 and stops. A null parse, for example from a null string, shows the
	 * no-data toast and sets the footer to state 3. A reply without Rows updates count but leaves
	 * the list and footer unchanged.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("result");
			Gson gson = new Gson();
			JournalListBean journalListBean;
			try {
				journalListBean = gson.fromJson(result, JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				progress.setState(2);
				return;
			}
			if (null != journalListBean) {
				count = journalListBean.Count;
				ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
				if(null != journalBean){
					for (JournalListBean.JournalBean journalBeanItem : journalBean) {
						ArrayList<JournalListBean.JournalInfo> journalInfo = journalBeanItem.Cells;
						String type = journalBeanItem.Type;//识别是期刊
						NianJian_DetailBean bean = new NianJian_DetailBean();
						bean.setType(type);
						// Cells are matched by Name to bean fields. Names not listed are ignored,
						// and a later cell with the same Name overwrites an earlier one.
						for (JournalListBean.JournalInfo journal : journalInfo) {//点击期刊加载条目中的内容
							if ("Title".equals(journal.Name)){
								bean.setTitle(journal.Value);
							} else if ("Summary".equals(journal.Name)){
								bean.setSummary(journal.Value);
							} else if ("FileName".equals(journal.Name)){
								bean.setFileName(journal.Value);
							} else if ("Creator".equals(journal.Name)){
								bean.setCreator(journal.Value);
							} else if ("CitedTimes".equals(journal.Name)){
								bean.setCitedTimes(journal.Value);
							} else if ("Date".equals(journal.Name)){
								bean.setDate(journal.Value);
							} else if ("DownloadedTimes".equals(journal.Name)){
								bean.setDownloadedTimes(journal.Value);
							} else if ("KeyWords".equals(journal.Name)){
								bean.setKeyWords(journal.Value);
							} else if ("Source".equals(journal.Name)){
								// Every "###" and "$$$" is removed from Source before it is
								// stored.
								bean.setSource(journal.Value.replace("###","").replace("$$$",""));
							} else if ("TableName".equals(journal.Name)){
								bean.setTableName(journal.Value);
							} else if ("Id".equals(journal.Name)){
								bean.setId(journal.Value);
							} else if ("Subject".equals(journal.Name)){
								bean.setSubject(journal.Value);
							} else if ("Contributor".equals(journal.Name)){
								bean.setContributor(journal.Value);
							} else if ("PhysicalTableName".equals(journal.Name)){
								bean.setPhysicalTableName(journal.Value);
							}
						}
						listBean2.add(bean);
				}
				
				// 向集合中添加数据
				dataBean2.addAll(listBean2);
				//刷新
				mAdapter.notifyDataSetChanged();
				progress.setState(2);
				// Clearing the staging list readies it for the next page. Then the states follow
				// count: 0 gives overlay state 1 and footer state 3, and 1 to 9 fits in one page,
				// so the footer stays at 3. Above 9 the footer goes to 1 so reaching it loads
				// more, even on the last page, where the listener then shows the toast instead.
				listBean2.clear();
				//设置footerView的状态
				if(count == 0){
					progress.setState(1);
					view_footer.setState(3);
				} else if(count <= 9&&count > 0){
					view_footer.setState(3);
					progress.setState(2);
				} else {
					view_footer.setState(1);
					progress.setState(2);
				}
				}else{
					progress.setState(2);
				}
			} else {
				if(dataBean2.isEmpty()){
					progress.setState(2);
				} else {
					progress.setState(2);
				}
				view_footer.setState(3);
				CommonUtils.showToast(NianJianActivity.this, getString(R.string.nodata));
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chose_year:
			// The arrow is switched to up after showPW returns, and the dismiss listener set
			// inside showPW switches it back.
			showPW(ll, year_tv, iv8,Year);
			iv8.setBackgroundResource(R.mipmap.black_arraw_up);
			break;

		default:
			break;
		}
	}
}
