/*
 * Supplies BannerViewPager pages from the caller's view list, with the image for each position put
 * into the page's first ImageView. instantiateItem fills a page and attaches it, and destroyItem
 * detaches it again.
 */
package com.drarorel.android.cnkimoble.view.bannerViewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.ImageLoad;

import java.util.List;

/**
 * The pages of a BannerViewPager: one given view per image address, the image shown in the
 * view's first ImageView (one filling the page is added when the view has none). A tap on a page
 * goes to the click listener, if one is given.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<View> mViews;
	private List<String> mUrls;
	private View.OnClickListener mOnClickListener;

	public ViewPagerAdapter(Context context, List<View> views, List<String> urls,
			View.OnClickListener onClickListener) {
		mContext = context;
		mViews = views;
		mUrls = urls;
		mOnClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		// A null view list gives no pages.
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key.
		return view == object;
	}

	/**
	 * Depth-first search: returns the view itself or the first ImageView among its descendants in
	 * child order, or null.
	 */
	private static ImageView findImageView(View view) {
		if (view instanceof ImageView) {
			return (ImageView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ImageView found = findImageView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mViews.get(position);
		ImageView image = findImageView(page);
		if (image == null && page instanceof ViewGroup) {
			image = new ImageView(mContext);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			((ViewGroup) page).addView(image, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (image != null) {
			// R.mipmap.nocoverpic is set first and stays when there is no address for this
			// position.
			image.setImageResource(R.mipmap.nocoverpic);
			if (mUrls != null && position < mUrls.size()) {
				ImageLoad.newInstance(mContext).displayImage(mUrls.get(position), image);
			}
		}
		// The tag lets the shared click listener tell which position was tapped.
		page.setTag(position);
		if (mOnClickListener != null) {
			page.setOnClickListener(mOnClickListener);
		}
		// A page may still be attached from an earlier instantiateItem, and a view can have only
		// one parent.
		if (page.getParent() instanceof ViewGroup) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
