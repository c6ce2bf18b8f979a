/*
 * Entry screen for adding a subscription: a keyword box that hands its text to
 * AddAttentionSearchActivity, and a six-cell grid of subscription types. initView builds the grid
 * from label and icon pairs in a fixed order, and SubscribeOnItemClickListener maps each grid
 * position to the screen for that type, so the list order and the switch cases must change
 * together. The position_my_library extra read in onCreate is passed on only to
 * SubjectAddActivity.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchActivity;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 增加关注页面
 * 
 */
public class AddAttentionActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private EditText edit_search;
	private GridView mGridView;
	/**
	 * Stays -1 when the extra is absent; it is read after initView, but only grid clicks use it,
	 * and those come later.
	 */
	private int mPos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addattention);
		context = this;
		initView();
		mPos = getIntent().getIntExtra("position_my_library", -1);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.back);
		TextView search = (TextView) findViewById(R.id.search);
		edit_search = (EditText) findViewById(R.id.edit_search);
		mGridView = (GridView) findViewById(R.id.subscribe_gridview);
		back.setOnClickListener(this);
		search.setOnClickListener(this);

		// The index of each pair here must match its case in SubscribeOnItemClickListener (0
		// subject through 5 project).
		List<Pair<String, Integer>> list = new ArrayList<>();
		list.add(new Pair<>(getString(R.string.subject), R.mipmap.subject));
		list.add(new Pair<>(getString(R.string.journal), R.mipmap.paper));
		list.add(new Pair<>(getString(R.string.author), R.mipmap.author_icopurple));
		list.add(new Pair<>(getString(R.string.theme), R.mipmap.searchtype_icoyellow));
		list.add(new Pair<>(getString(R.string.hot_topic), R.mipmap.hot_icored));
		list.add(new Pair<>(getString(R.string.project), R.mipmap.project));
		mGridView.setAdapter(new Adapter_subscribe(this, list));
		mGridView.setOnItemClickListener(new SubscribeOnItemClickListener());
	}

	/**
	 * setCompoundDrawables draws a drawable within its bounds, so an icon with no bounds set would
	 * take no space.
	 */
	private Drawable setBounds(Drawable d, int wh) {
		d.setBounds(0, 0, wh, wh);
		return d;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			String edit = edit_search.getText().toString();
			// Empty text only shows a toast; spaces count as text and are searched.
			if (edit.isEmpty()) {
				showToast(R.string.enter_key_word);
			} else {
				Intent intent = new Intent(context,
						AddAttentionSearchActivity.class);
				Bundle b = new Bundle();
				b.putString("search", edit);
				intent.putExtras(b);
				startActivity(intent);
			}
			break;
		case R.id.subject_tv:
			Intent intent = new Intent(context, SubjectAddActivity.class);
			startActivity(intent);
			break;
		}
	}

	private class Adapter_subscribe extends BaseAdapter {
		private Context mContext;
		private List<Pair<String, Integer>> mData;

		public Adapter_subscribe(Context context, List<Pair<String, Integer>> data) {
			mContext = context;
			mData = data;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			// A new TextView is styled only when none is recycled; a recycled view keeps its
			// styling, and only its text and icon are reset below.
			if (convertView == null) {
				textView = new TextView(mContext);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT,
						AbsListView.LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(params);
				textView.setTextColor(mContext.getResources()
						.getColor(R.color.text_gray2));
				textView.setTextSize(12);
				// Sets 5dp between the icon and the label, converted to pixels for this screen.
				textView.setCompoundDrawablePadding(ViewUtils.dip2px(mContext, 5));
			} else {
				textView = (TextView) convertView;
			}

			textView.setText(mData.get(position).first);
			// The icon is a square whose sides are the dp24 dimension in pixels.
			int wh = getResources().getDimensionPixelSize(R.dimen.dp24);
			Drawable dSubject = getResources().getDrawable(mData.get(position).second);
			textView.setCompoundDrawables(null, setBounds(dSubject, wh), null, null);

			return textView;
		}
	}

	private class SubscribeOnItemClickListener implements AdapterView.OnItemClickListener {

		public SubscribeOnItemClickListener() {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			switch (position) {
				case 0://增加学科关注
					// Only the subject screen receives mPos; the other cases pass no position.
					Intent intent = new Intent(context, SubjectAddActivity.class);
					intent.putExtra("position_my_library", mPos);
					// REORDER_TO_FRONT brings an existing instance of the target activity forward
					// instead of stacking a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					break;
				case 1://增加期刊关注
					intent = new Intent(context,
							JournalAttentionActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(context, CrectorAddActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(context, SeniorSearchActivity.class);
					// SeniorSearchActivity opens with the theme_subscribe string as its title.
					intent.putExtra("title", getResources().getString(R.string.theme_subscribe));
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					break;
				case 4:
					intent = new Intent(context, Hot_Topic_Activity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					break;
				case 5:
					intent = new Intent(context, ProjectAttentionTempActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					break;
			}
		}
	}
}
