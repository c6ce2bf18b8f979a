package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseAdapter;
import com.drarorel.android.cnkimoble.bean.ThemeRecoBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;

import java.util.List;

/**
 * All recommended themes: the theme's small picture, its title, and below it the summary when
 * the summary is a text (link type "2"; for the other link types it is an address or unused) or
 * else the keywords of the theme.
 */
public class Adapter_Theme_More extends CommonBaseAdapter<ThemeRecoBean.ThemeDetailBean> {

	public Adapter_Theme_More(Context context, List<ThemeRecoBean.ThemeDetailBean> list) {
		super(context, list);
	}

	static class ViewHolder {
		ImageView iv;
		TextView title;
		TextView summary;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_theme_more, null);
			vh = new ViewHolder();
			vh.iv = (ImageView) convertView.findViewById(R.id.theme_more_image);
			vh.title = (TextView) convertView.findViewById(R.id.theme_more_title);
			vh.summary = (TextView) convertView.findViewById(R.id.theme_more_summary);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ThemeRecoBean.ThemeDetailBean bean = mDataList.get(position);
		vh.title.setText(bean.title);
		String sub = "2".equals(bean.linktype) ? bean.summary : bean.keyword;
		vh.summary.setText(sub);
		vh.summary.setVisibility(TextUtils.isEmpty(sub) ? View.GONE : View.VISIBLE);
		vh.iv.setImageResource(R.mipmap.nocoverpic);
		if (!TextUtils.isEmpty(bean.simageid)) {
			ImageLoad.newInstance(mContext).displayImage(bean.simageid, vh.iv);
		}
		return convertView;
	}
}
