/*
 * The pager adapter builds one full-size ImageView per entry of PAGE_COLORS, so the page count is
 * that array's length, and removes it again when the pager drops the page. The enter button's
 * visibility follows the selected page. On tap it starts MainActivity, copying the incoming data
 * Uri only if there is one, and finishes this screen so that back does not return to the guide.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarorel.android.cnkimobile.R;

/**
 * First-run guide, shown by SplashActivity on the first start with a Chinese interface: a few
 * pages to swipe through, the last with a button that enters MainActivity (the splash's Uri is
 * passed on). The guide art is a plain placeholder: one solid colour per page.
 */
public class GuidePagesActivity extends BaseActivity implements View.OnClickListener {

    /** Placeholder pages, one solid colour each. */
    private static final int[] PAGE_COLORS = {0xFF2A83D3, 0xFF2EAA4F, 0xFF9C6B30};

    private View mEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_pages);
        mEnter = findViewById(R.id.guide_pages_enter);
        mEnter.setOnClickListener(this);
        ViewPager pager = (ViewPager) findViewById(R.id.guide_pages_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGE_COLORS.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own view, so an identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(GuidePagesActivity.this);
                page.setBackgroundColor(PAGE_COLORS[position]);
                container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view here keeps the container holding only the pages the pager
                // still retains.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showEnter(position);
            }
        });
        // onPageSelected does not fire for the page shown first, so the button is set once by hand
        // for page 0.
        showEnter(0);
    }

    private void showEnter(int position) {
        // With three colours only position 2 shows the button; every other page hides it with
        // GONE, so it takes no space.
        mEnter.setVisibility(position == PAGE_COLORS.length - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guide_pages_enter) {
            Intent intent = new Intent(this, MainActivity.class);
            if (getIntent().getData() != null) {
                intent.setData(getIntent().getData());
            }
            startActivity(intent);
            finish();
        }
    }
}
