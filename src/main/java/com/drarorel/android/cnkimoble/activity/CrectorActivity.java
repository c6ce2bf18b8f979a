/*
 * Shows an author's profile screen. It takes an author code and name from the launching intent,
 * loads the author's details, documents and related authors from the server, and lets the user
 * follow or unfollow the author. Loading runs as a chain of handlers on the main thread, where
 * each response issues the next request: details, then documents, then related authors, and the
 * last step sets the progress view to state 2. Follow status comes from a local list when no
 * account is logged in, and from the server otherwise. Each change of follow status is posted as a
 * sticky WriterAttentionEvent.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.CrectorData;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.event.WriterAttentionEvent;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimoble.adapter.Adapter_Crectordocu_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_Most_Writer;
import com.drarorel.android.cnkimoble.bean.AttentCrectorBean;
import com.drarorel.android.cnkimoble.bean.Creator_DetailBean;
import com.drarorel.android.cnkimoble.bean.DeletCrectorBean;
import com.drarorel.android.cnkimoble.bean.FocusCreatorBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.SameWriterBean;
import com.drarorel.android.cnkimoble.bean.WriterBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseMyLibraryUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.util.VisitorUtil;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作者主页
 */
public class CrectorActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The current user name and token. The token is copied into the request beans, and both values
	 * are read again in onClick before each logged-in follow request.
	 */
	private String usname;
	private String ustoken;
	/**
	 * Request beans: deleBean carries the code for the unfollow call, focusbean the code and token
	 * for the status check in getServerData, and attBean the author fields for the follow call.
	 * fillCreateDetailInfo fills the author fields of attBean and deleBean.
	 */
	private DeletCrectorBean deleBean;
	private FocusCreatorBean focusbean;
	/**
	 * Set to state 0 in initView, to state 1 when there is no author code, and to state 2 when the
	 * loading chain ends or a parse fails.
	 */
	public LoadProgress progress;
	private FrameLayout frameLayout;
	private Creator_DetailBean mCreatorDetailBean;
	/**
	 * True while the shown author counts as followed. It changes only through refreshAttentionView
	 * and decides whether a click follows or unfollows.
	 */
	private boolean mIsAttentioned;
	private TextView xiazai;
	private Adapter_Most_Writer adapterSameAuthor;
	/**
	 * Created anew by each author-detail response and filled by fillCreateDetailInfo. In visitor
	 * mode it is serialized by VisitorUtil.combineWriterBean and added to or removed from the
	 * local "write" list.
	 */
	private WriterBean mWriterBean;
	private ArrayList<SameWriterBean> mSameWriterDataList;
	/**
	 * Totals reported by the server responses. A total of 4 or less hides the matching "more"
	 * link.
	 */
	private int samewriter_count;
	private int literature_count;

	private TextView mTvAuthorName;
	/**
	 * Author code from the intent extra "namecode". If it is null, getServerData requests nothing.
	 */
	private String code;
	private String mAuthorName;
	/**
	 * Rows shown by mListviewAuthorDocu. The list is handed to mAdapter in initData, appended to
	 * by handler1 and indexed by the item click listener.
	 */
	private ArrayList<PagerDirector_lBean> mPagerBeanList;
	private ListView mListviewAuthorDocu;
	private Adapter_Crectordocu_ListView mAdapter;
	private PagerDirector_lBean pagerBean;
	private RelativeLayout ll;
	private ImageView share, back;
	private LinearLayout creator_layout;
	private TextView mTvMoreAuthorDocu;
	private TextView mTvMoreSameAuthor;
	private ListView mListviewSameAuthor;
	private TextView title;
	private TextView place;
	private TextView mTvAttention;
	private TextView countent1;
	private TextView beiyin;
	private AttentCrectorBean attBean;
	private ShareWindow menuWindow;

	/**
	 * Receives message 0 from mHandlerAuthorDetail and requests the first page of the author's
	 * documents by code, with the answer going to handler1. Other what values are ignored.
	 */
	private Handler handler_literature = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JournalData.getCrectorData(handler1, 1, code);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Parses the document list response from the Bundle's "result" string. A parse failure sets
	 * state 2, but it still requests related authors afterwards, so the chain always reaches
	 * mHandlerSameWriter.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			Gson gson = new Gson();
			JournalListBean journalListBean = null;
			try {
				journalListBean = gson.fromJson(result,
						JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				progress.setState(2);
			}
			if (journalListBean != null) {
				literature_count = journalListBean.Count;
				ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
				if (journalBean != null) {
					for (JournalListBean.JournalBean journalBeanItem : journalBean) {
						ArrayList<JournalListBean.JournalInfo> journalInfoList = journalBeanItem.Cells;
						String type = journalBeanItem.Type;
						// Each row's Cells become one PagerDirector_lBean tagged with the row's
						// Type. The click listener later passes that type to the footprint record
						// and to CheckLiteratureType.
						pagerBean = JsonParseMyLibraryUtil
								.parse2CreatorPagerBean(journalInfoList);
						pagerBean.setType(type);
						mPagerBeanList.add(pagerBean);
					}
					// Compares the server total, not the rows added. For example, Count 3 hides
					// the link, while Count 12 keeps it even when only one page of rows arrived.
					if (literature_count <= 4) {
						mTvMoreAuthorDocu.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
			try {
				// Related authors are looked up by mAuthorName from the intent, not by code,
				// starting at page 1.
				JournalData.getSameCreatorDetail(mHandlerSameWriter,mAuthorName, 1);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Handles the author-detail response. A Count of 0 hides creator_layout and ll, and only the
	 * first row is used to fill the header. It then sends message 0 whether or not parsing
	 * succeeded, so the document list still loads.
	 */
	private Handler mHandlerAuthorDetail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			LogSuperUtil.i("writer_attention", "result=" + result);
			Gson gson = new Gson();
			JournalListBean journalListBean = null;
			// A fresh WriterBean replaces the previous one before parsing, so after a failed parse
			// the bean stays unfilled.
			mWriterBean = new WriterBean();
			try {
				journalListBean = gson.fromJson(result,
						JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				progress.setState(2);
				Toast.makeText(CrectorActivity.this, getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
			}
			if (journalListBean != null) {
				int count2 = journalListBean.Count;
				if (count2 == 0) {
					creator_layout.setVisibility(View.GONE);
					ll.setVisibility(View.GONE);
				}
				ArrayList<JournalListBean.JournalBean> journalBeanList = journalListBean.Rows;
				if (journalBeanList != null && journalBeanList.size() > 0) {
					JournalListBean.JournalBean journalBean = journalBeanList.get(0);
					fillCreateDetailInfo(journalBean);
				}
			}
			Message msg1 = new Message();
			msg1.what = 0;
			handler_literature.sendMessage(msg1);

		}
	};

	/**
	 * Handles the getFocusCrector reply, which arrives as a String in msg.obj with what 1. The
	 * JSON needs a boolean "result" and an int "status", and status 1 means followed. A false
	 * result leaves the button as it was, and JSON errors are only printed.
	 */
	private Handler mHandlerCheckAttention = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			String result = (String) msg.obj;
			JSONObject obj = null;
			switch (msg.what) {
			case 1:
				try {
					obj = new JSONObject(result);
					boolean flag = obj.getBoolean("result");
					if (flag) {
						int status = obj.getInt("status");
						refreshAttentionView(status == 1 ? true : false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Handles replies to follow and unfollow requests: the what 0 branch treats success as
	 * unfollowed, the what 1 branch as followed. The view and the sticky event change only when
	 * "result" is the string "true". A missing "result" shows a failure toast, while any other
	 * value changes nothing.
	 */
	private Handler mHhandlerAttention = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			String result = (String) msg.obj;
			JSONObject obj = null;
			switch (msg.what) {
			case 0:
				try {
					obj = new JSONObject(result);
					if (obj.has("result")) {
						if (obj.getString("result").equals("true")) {
							refreshAttentionView(false);
							triggerAttentionEvent(new WriterAttentionEvent(false));
						}
					} else {
						Toast.makeText(getApplicationContext(),
								getString(R.string.cancle_failure_l),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					obj = new JSONObject(result);
					if (obj.has("result")) {
						if (obj.getString("result").equals("true")) {
							getSharedPreferences(
									"attention", MODE_PRIVATE);
							refreshAttentionView(true);
							triggerAttentionEvent(new WriterAttentionEvent(true));
						}
					} else {
						Toast.makeText(getApplicationContext(),
								getString(R.string.order_failure),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			}
		}
	};
	
	/**
	 * Passes the raw "result" string from the message Bundle to parseDataSameWriter.
	 */
	private Handler mHandlerSameWriter = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			parseDataSameWriter(result);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creator);
		initView();
		initData();	
		initListener();
		getServerData();	
		
	}

	private void initView() {

		frameLayout = (FrameLayout) findViewById(R.id.frameLayout1);
		// The progress view is placed inside frameLayout and set to state 0 before any request
		// starts.
		progress = new LoadProgress(getApplicationContext());
		frameLayout.addView(progress);
		 progress.setState(0);
		creator_layout = (LinearLayout) findViewById(R.id.creator_layout);
		ll = (RelativeLayout) findViewById(R.id.ll);
		mTvAuthorName = (TextView) findViewById(R.id.tv_author_name_author);
		title = (TextView) findViewById(com.huawei.pushtest.R.id.title);
		place = (TextView) findViewById(R.id.place);
		mTvAttention = (TextView) findViewById(R.id.tv_attention_creator);
		mTvAttention.setOnClickListener(this);
		countent1 = (TextView) findViewById(R.id.countent1);
		beiyin = (TextView) findViewById(R.id.beiyin);
		xiazai = (TextView) findViewById(R.id.xiazai);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		share = (ImageView) findViewById(R.id.share);
	
		mListviewAuthorDocu = (ListView) findViewById(R.id.listview_author_docu);
		mTvMoreAuthorDocu = (TextView) findViewById(R.id.tv_more_author_docu_creator);
		mTvMoreAuthorDocu.setOnClickListener(this);
		mTvMoreSameAuthor = (TextView) findViewById(R.id.tv_more_same_author_creator);
		mTvMoreSameAuthor.setOnClickListener(this);

	}

	private void initData() {

		// Reads MainActivity's static account and sync objects even when nobody is logged in.
		usname = MainActivity.getMyCnkiAccount().getUserName();
		ustoken = MainActivity.GetSyncUtility().getToken();
		attBean = new AttentCrectorBean();
		deleBean = new DeletCrectorBean();
		focusbean = new FocusCreatorBean();
		mPagerBeanList = new ArrayList<PagerDirector_lBean>();
		Intent intent = getIntent();
		// These are the same extras that the related-author click listener puts, so this screen
		// can open itself for another author.
		code = intent.getStringExtra("namecode");
		mAuthorName =intent.getStringExtra("name");
		LogSuperUtil.i("writer_attention", "code=" + code+",name="+mAuthorName);
		// The name from the intent is shown at once and is later replaced by the server's Name in
		// fillCreateDetailInfo.
		mTvAuthorName.setText(mAuthorName);
		mAdapter = new Adapter_Crectordocu_ListView(getApplicationContext(),
				mPagerBeanList);
		mListviewAuthorDocu.setAdapter(mAdapter);
		// 相关作者
		mListviewSameAuthor = (ListView) findViewById(R.id.listview_same_author_creator);
		mSameWriterDataList = new ArrayList<SameWriterBean>();
		adapterSameAuthor = new Adapter_Most_Writer(CrectorActivity.this,
				mSameWriterDataList);
		mListviewSameAuthor.setAdapter(adapterSameAuthor);
	}

	private void initListener() {
		mListviewAuthorDocu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks at positions at or past the end of mPagerBeanList are ignored.
				if (position < mPagerBeanList.size()) {
					PagerDirector_lBean bean = mPagerBeanList.get(position);
					// Records a scan entry for the document before opening it. The cast requires
					// getPerNetData(FOOTPRINT) to return a ScanrecordNetImp.
					PersonNetData pd = (ScanrecordNetImp)PersonNetImp.getInstance().getPerNetData(PersonNetImp.FOOTPRINT);
					Map<String,String> map = new HashMap<String,String>();
					map.put("fileid", bean.getFileName());
					map.put("odatatype", bean.getType());
					map.put("title", bean.getTitle());
					// The flag sent with every footprint from this screen is the fixed value "10".
					map.put("flag", 10+"");
					map.put("scholar", bean.getCreator());
					pd.init(map);
					PersonNetImp.getInstance().add();
					CheckLiteratureType.checkType(mContext,bean.getId(), bean.getType());
				}
			}
		});
		mListviewSameAuthor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens a new instance of this activity for the chosen related author, passing its
				// code and name under the extras that initData reads.
				SameWriterBean bean = mSameWriterDataList.get(position);
				Intent intent =  new Intent(getApplicationContext(),
						CrectorActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("namecode", bean.getCode());
				mBundle.putString("name", bean.getName());
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Starts the follow-status check and the author-detail request. A null code only sets state 1.
	 */
	private void getServerData() {
		if (code != null) {
			focusbean.setCode(code);
			focusbean.setUsertoken(ustoken);
			if (!MainActivity.getMyCnkiAccount().isLogin()) {
				// In visitor mode, each stored string in the local "write" list is parsed back
				// into a WriterBean. The first one with the same code marks the author as followed
				// and ends the loop. With no match, mIsAttentioned stays false.
				List<String> authorDataList = SearchRecordUtil.getAttentionList(mContext, "write");
				for(int i = 0;i<authorDataList.size();i++){
					String temp = authorDataList.get(i);
					LogSuperUtil.i("writer_attention", "temp=" + temp);
					WriterBean writerBean = VisitorUtil.parse2WriterBean(temp);
					if(code.equals(writerBean.getCode())){
						refreshAttentionView(true);
						break;
					}
					LogSuperUtil.i("writer_attention", "writerBean=" + writerBean.toString());
				}
			}else{
				// When logged in, the status comes from the server via mHandlerCheckAttention.
				// That request and the detail request below go out without waiting for each other.
				CrectorData.getFocusCrector(mHandlerCheckAttention, focusbean);
			}
			try {
				JournalData.getCreatorDetail(mHandlerAuthorDetail, code, 0);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			 progress.setState(1);
		}
	}

	/**
	 * Parses the related-author response through a GsonUtils callback. Cells are matched by their
	 * Name ("Name", "Code", "Investigation" or "InvestigationDirection"), and other cells are
	 * ignored. Both callbacks set state 2, which ends the loading chain.
	 */
	private void parseDataSameWriter(String result) {
		GsonUtils.fromJson(result, JournalListBean.class, new GsonUtils.CallBack<JournalListBean>() {

			@Override
			public void callBack(JournalListBean journalListBean) {
				if (journalListBean != null) {
					samewriter_count = journalListBean.Count;
					ArrayList<JournalListBean.JournalBean> journalBean = journalListBean.Rows;
					if (journalBean != null) {
						for (JournalListBean.JournalBean journalBeanItem : journalBean) {
							ArrayList<JournalListBean.JournalInfo> journalInfo = journalBeanItem.Cells;
							SameWriterBean bean = new SameWriterBean();
							for (JournalListBean.JournalInfo info : journalInfo) {
								if ("Name".equals(info.Name)) {
									// Every '#' and '$' is removed from the name, so for example
									// "A#B$" becomes "AB".
									bean.setName(info.Value.replace("#", "").replace("$", ""));
								} else if ("Code".equals(info.Name)) {
									bean.setCode(info.Value);
								} else if ("Investigation".equals(info.Name)) {
									bean.setInvestigation(info.Value);
								} else if ("InvestigationDirection".equals(info.Name)) {
									bean.setInvestigationDirection(info.Value);
								}
							}
							mSameWriterDataList.add(bean);
						}
						if (samewriter_count <= 4) {
							mTvMoreSameAuthor.setVisibility(View.GONE);
						}
						adapterSameAuthor.notifyDataSetChanged();
					}
				}
				progress.setState(2);
			}
			@Override
			public void exception(Exception e) {
				progress.setState(2);
			}
		});
	}

	private void fillCreateDetailInfo(JournalListBean.JournalBean journalBean) {
		// Copies the parsed fields into three places: the text views, mWriterBean for visitor-mode
		// follows, and attBean or deleBean for server follow calls. It relies on
		// mHandlerAuthorDetail having just created mWriterBean.
		mCreatorDetailBean = JsonParseMyLibraryUtil.parse2CreatorDetailBean(journalBean.Cells);
		String type = journalBean.Type;
		mCreatorDetailBean.Type = type;
		Creator_DetailBean bean = mCreatorDetailBean;
		mTvAuthorName.setText(bean.Name);
		mWriterBean.setName(bean.Name);
		attBean.setName(bean.Name);
		title.setText(bean.Contributor);
		mWriterBean.setContributor(bean.Contributor);
		attBean.setContributor(bean.Contributor);
		place.setText(bean.Investigation);
		mWriterBean.setInvest(bean.Investigation);
		attBean.setInvestigation(bean.Investigation);
		mWriterBean.setCode(bean.Code);
		attBean.setCode(bean.Code);
		deleBean.setCode(bean.Code);
		// An empty CitedTimes is shown and stored as "0", and DownloadedTimes is treated the same
		// way below. LiteratureNumber is appended as it is.
		if(bean.CitedTimes.isEmpty()){
			beiyin.setText(getString(R.string.total_beiyin)+ "0");
			mWriterBean.setReference("0");
		}else{
			beiyin.setText(getString(R.string.total_beiyin)+ bean.CitedTimes);
			mWriterBean.setReference(bean.CitedTimes);
		}
		if(bean.DownloadedTimes.isEmpty()){
			xiazai.setText(getString(R.string.total_downloads) + "0");
			mWriterBean.setDownload("0");
		}else{
			xiazai.setText(getString(R.string.total_downloads) + bean.DownloadedTimes);
			mWriterBean.setDownload(bean.DownloadedTimes);
		}
		countent1.setText(getString(R.string.total_dispatch) + bean.LiteratureNumber);
		mWriterBean.setPublish(bean.LiteratureNumber);
	  
	}

	/**
	 * The only place that sets mIsAttentioned. A followed author shows the no_order text,
	 * otherwise the button shows the order text.
	 */
	private void refreshAttentionView(boolean isAttention) {
		mIsAttentioned = isAttention;
		if (isAttention) {
			mTvAttention.setText(getString(R.string.no_order));
		} else {
			mTvAttention.setText(getString(R.string.order));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_attention_creator:
			// In visitor mode the change happens locally: the serialized mWriterBean is removed
			// from or added to the "write" list, then the state flips. The refresh must come
			// before the event so the event carries the new value.
			if (!MainActivity.getMyCnkiAccount().isLogin()) {
				String str = VisitorUtil.combineWriterBean(mWriterBean);
				LogSuperUtil.i("writer_attention", "str=" + str);
				if(mIsAttentioned){
					SearchRecordUtil.deleteAttention(mContext,"write", str);
				}else{
					SearchRecordUtil.putAttention(mContext,"write", str);
				}
				refreshAttentionView(!mIsAttentioned);
				triggerAttentionEvent(new WriterAttentionEvent(mIsAttentioned));
			}else{
				// The token is read again on every click. Follow or unfollow is chosen by the
				// current state, and the view changes only when mHhandlerAttention receives a
				// success reply.
				usname = MainActivity.getMyCnkiAccount().getUserName();
				ustoken = MainActivity.GetSyncUtility().getToken();
				attBean.setUsertoken(ustoken);
				deleBean.setUsertoken(ustoken);
				if (!mIsAttentioned) {
					CrectorData.getCrectorData(mHhandlerAttention, attBean);
				} else {
					CrectorData.deletCrectorData(mHhandlerAttention, deleBean);
				}
			}
			break;
		case R.id.tv_more_author_docu_creator:
			Intent intent = new Intent(getApplicationContext(),
					Crector_docu_MoreActivity.class);
			Bundle mBundle = new Bundle();
			// This local code shadows the field but reads the same extra. The link does nothing
			// when the extra is missing.
			String code = getIntent().getStringExtra("namecode");
			if (code != null) {
				mBundle.putString("namecode", code);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
			break;
		case R.id.tv_more_same_author_creator:
			Intent intent1 = new Intent(getApplicationContext(),
					Activity_Same_Writer.class);
			Bundle mBundle1 = new Bundle();
			// The related-author list screen gets the name from the intent, not the name returned
			// by the server.
			String name = getIntent().getStringExtra("name");
			if (name!= null) {
				mBundle1.putString("name", name);
				intent1.putExtras(mBundle1);
				startActivity(intent1);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * A sticky post keeps the last event, so subscribers that register later still receive the
	 * latest follow state.
	 */
	private void triggerAttentionEvent(WriterAttentionEvent writerAttentionEvent) {
		EventBus.getDefault().postSticky(writerAttentionEvent);
	}
}
