/*
 * Shows a paged list of detail records for the id passed in the launching intent. Data is fetched
 * through JournalData.getCCNDDetail, and results are delivered to handler1. initView requests page
 * 1 and builds the list with a loading footer. The footer's loading callback requests later pages
 * while currentPage*4 stays below the total count. handler1 turns each response's rows into
 * BaoZhi_DetailBean objects, appends them to dataBean2 and sets the footer state. Tapping a data
 * row opens BaoZhi_DetailActivity with that bean under the key "pager2".
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimoble.adapter.Adapter_ReferBaoZhi_ListView1;
import com.drarorel.android.cnkimoble.bean.BaoZhi_DetailBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class BaoZhi_Detail_MoreActivity extends BaseActivity implements View.OnClickListener{

	private ListView_FooterView view_footer;
	/**
	 * Total number of records from the latest response. It stays 0 until the first response is
	 * parsed, so a footer load before then shows the no-data toast instead of requesting page 2.
	 */
	private int count;
	private ListView listview;
	private ImageView back;
	private RelativeLayout topbar;
	private ScrollView scroll;
	/*字段声明    dataBean2--存储数据集合  listBean2--每页数据的临时集合*/
	private ArrayList<BaoZhi_DetailBean> dataBean2,listBean2;
	/*适配器声明*/
	private Adapter_ReferBaoZhi_ListView1 mAdapter;
	private BaoZhi_DetailBean bean;
	
	String id;
	private int currentPage=1;//当前页数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boshi_detail_more);
		initView();
	}


	private void initView() {
		Intent intent=getIntent();
		
		id=intent.getStringExtra("id");  //获取id
		
		listBean2=new ArrayList<BaoZhi_DetailBean>(); //初始化
		dataBean2 = new ArrayList<BaoZhi_DetailBean>(); //初始化
		if(!id.isEmpty()){//加载详情页的内容	
			
			try {
				JournalData.getCCNDDetail(handler1, id, currentPage);//获取数据id和页数
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}//获取详情	
 		}
		/*控件初始化*/
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		listview=(ListView) findViewById(R.id.listview);
		
		
		
		mAdapter=new Adapter_ReferBaoZhi_ListView1(getApplicationContext(), dataBean2);//参考其他论文
		
		view_footer=new ListView_FooterView(getApplicationContext());//listview视图
		
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));//设置进度条图标
        /*listview视图的监听*/
        view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
            	
            	// Each page is counted as four rows. With count 10, page 2 is requested (4<10) and
            	// then page 3 (8<10). At page 3 the check 12<10 fails, so the toast shows and the
            	// footer goes to state 3.
            	if(currentPage*4 < count ){
    				currentPage++;
    				/*获取数据*/
    				try {
    					JournalData.getCCNDDetail(handler1, id, currentPage);
    				} catch (UnsupportedEncodingException e) {
    					e.printStackTrace();
    				}  
	            	
    			}else{
    				Toast.makeText(getApplicationContext(), getString(R.string.nodata), Toast.LENGTH_SHORT).show();
    				view_footer.setState(3);
    			}
            }
        });
        
        // The footer starts in state 3, the same state used when no more pages remain. handler1
        // switches it to 1 only after a response reports a nonzero count.
        view_footer.setState(3);
        // The footer is added before setAdapter and takes the list position right after the last
        // data row.
        listview.addFooterView(view_footer);
		listview.setAdapter(mAdapter);//适配
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// Positions at or past dataBean2.size() belong to the footer, so this check keeps
				// a footer tap from reading past the end of the list.
				if (position < dataBean2.size()) {
					BaoZhi_DetailBean bean = dataBean2.get(position);
					Intent intent = new Intent(getApplicationContext(),BaoZhi_DetailActivity.class);
					
					Bundle mBundle = new Bundle();
					mBundle.putParcelable("pager2", bean);
					
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
		});
	
}
	/**
	 * 
	 * 
	 * 获取数据对象
	 * 
	 */
	private Handler handler1=new Handler(){
		public void handleMessage(Message msg){
			// The response text is read from the "result" key of the message data.
			String result = msg.getData().getString("result");
			JournalListBean journalListBean;
			/*解析结果*/
			try {
				journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// A malformed response is dropped here without changing the footer state or count.
				return ;
			}  
			
			if(journalListBean!=null){
			
				ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;//接收数据
				// count is overwritten on every response, so the footer check always uses the most
				// recent total.
				count=journalListBean.Count;//总条数
				if (journalBean != null) {
					for (JournalListBean.JournalBean journal : journalBean) {
						
						ArrayList<JournalListBean.JournalInfo> journalInfo = journal.Cells;
						String type = journal.Type;
						BaoZhi_DetailBean bean = new BaoZhi_DetailBean();
						bean.setType(type);//类型名称
						// Cells are matched by exact name and unknown names are ignored. If a name
						// repeats, the bean keeps the value of its last cell.
						for (JournalListBean.JournalInfo info : journalInfo) {
							/*获取各项参数*/
 							if ("FileSize".equals(info.Name)) {
								bean.setFileSize(info.Value);//文件大小
							} else if ("PageCount".equals(info.Name)) {
								bean.setPageCount(info.Value);//页数
							} else if ("UpdateDate".equals(info.Name)) {
								bean.setUpdateDate(info.Value);//更新日期
							} else if ("Title".equals(info.Name)) {//标题
								bean.setTitle(info.Value);
							} else if ("Subject".equals(info.Name)) {//主题
								bean.setSubject(info.Value);
							} else if ("Creator".equals(info.Name)) {//作者
								bean.setCreator(info.Value);
							} 
							else if ("Id".equals(info.Name)) {//文件ID
								bean.setId(info.Value);
							} else if ("Contributor".equals(info.Name)) {//单位信息
								bean.setContributor(info.Value);
							} 
							else if ("Source".equals(info.Name)) {//来源
								bean.setSource(info.Value);
							} else if ("SourceCode".equals(info.Name)) {
								// The "###" and "$$$" markers are removed from the value before it
								// is stored.
								bean.setSourceCode(info.Value.replace("###", "").replace("$$$", ""));
							} 
							else if ("TableName".equals(info.Name)) {
								bean.setTableName(info.Value);//表名
							} else if ("FileName".equals(info.Name)) {
								bean.setFileName(info.Value);//文件名
							} else if ("Summary".equals(info.Name)) {
								bean.setSummary(info.Value);//摘要
							} 
							else if ("DownloadedTimes".equals(info.Name)) {
								bean.setDownloadedTimes(info.Value);//下载次数
							} else if ("CitedTimes".equals(info.Name)) {
								bean.setCitedTimes(info.Value);//被引次数
							} else if ("KeyWords".equals(info.Name)) {//关键词
								bean.setKeyWords(info.Value);
							}
						}
						listBean2.add(bean);
					}
					dataBean2.addAll(listBean2);
					mAdapter.notifyDataSetChanged();
					// listBean2 only stages one response's beans. Clearing it after copying to
					// dataBean2 keeps the next page from adding them again.
					listBean2.clear();
					// A total of zero leaves the footer in state 3; any other total sets state 1.
					if (count == 0)
						view_footer.setState(3);
					else
						view_footer.setState(1);
				}
			}else {
				// Only a null parse result gets this toast. A response whose Rows list is null
				// leaves the footer unchanged.
				view_footer.setState(3);
				CommonUtils.showToast(BaoZhi_Detail_MoreActivity.this, getString(R.string.nodata));
			}
		
		}
	};
	
	
	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it closes the screen.
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		}
		
	}
}
