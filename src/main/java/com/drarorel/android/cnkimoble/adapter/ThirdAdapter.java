/*
 * Shows journals in a RecyclerView, each as a cover image, a title and a subscribe button whose
 * selected state mirrors the bean's mSelected flag. onCreateViewHolder gives each holder two click
 * paths into OnJournalClickListener: true for a tap on the row, false for a tap on the button.
 * setData must be called before anything can appear, since getItemCount is 0 while the list is
 * null. ThirdDivider is a separate decoration that reserves a gap under each child and draws an
 * inset line in it.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.bean.JournalDetailBean;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.view.ViewUtils;
import com.drarorel.android.server.ServerAddr;

import java.util.ArrayList;

public class ThirdAdapter extends RecyclerView.Adapter<ThirdAdapter.ThirdViewHolder> {

    private Context mContext;
    private ArrayList<JournalDetailBean> mData;
    /**
     * May be null, in which case both click handlers do nothing.
     */
    private OnJournalClickListener mThirdLis;

    public ThirdAdapter(Context context,OnJournalClickListener lis) {
        mContext = context;
        mThirdLis = lis;
    }

    /**
     * Only stores the list reference, so the caller must notify the adapter for the change to
     * show.
     */
    public void setData(ArrayList<JournalDetailBean> data) {
        mData = data;
    }


    @Override
    public ThirdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.subscribe_journal_third_cell, parent, false);
        final ThirdViewHolder holder = new ThirdViewHolder(view);
        // The position is read from the holder when tapped, not captured here, so it follows the
        // holder after rebinding.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mThirdLis != null) mThirdLis.onJournalClickListener(true,holder.getPosition());
            }
        });
        ImageView btn = (ImageView) view.findViewById(R.id.subscribe_journal_cell_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same callback as the row tap, with false to tell a button tap apart from a row
                // tap.
                if(mThirdLis != null) mThirdLis.onJournalClickListener(false,holder.getPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ThirdViewHolder holder, int position) {
        holder.content.setText(mData.get(position).getTitle());
        // The button's selected state reflects mSelected, so any drawable state list on the button
        // decides what it looks like.
        holder.subscribe.setSelected(mData.get(position).mSelected);
        String id = mData.get(position).getId();
        // The cover URL is the journal image base address plus the journal id plus ".jpg".
        String imag_url = ServerAddr.IMAGE_URL_JOURNAL + id + ".jpg";
        // When image download is not allowed, the drawable is cleared so a recycled holder does
        // not keep the previous journal's cover.
        if (UserData.canDownloadImage()) {
            ImageLoad.newInstance(mContext).displayImage(imag_url, holder.hot_icon);
        } else {
            holder.hot_icon.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class ThirdDivider extends RecyclerView.ItemDecoration {

        /**
         * The 1 is replaced in the constructor by 1dp converted to pixels, and the same value sets
         * both the reserved gap and the line thickness.
         */
        private int mDividerHeight = 1;
        private Drawable mDivider;
        private Context mContext;

        public ThirdDivider(Context context, Drawable drawable) {
            if (drawable == null) {
                // A missing drawable fails at construction rather than during drawing.
                throw new RuntimeException("drawable is null");
            }
            mDivider = drawable;
            mDividerHeight = ViewUtils.dip2px(context, 1);
            mContext = context;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent) {
            super.onDrawOver(c, parent);
            drawDivider(c, parent);
        }

        public void drawDivider(Canvas c, RecyclerView parent) {
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                drawBottomLine(c, parent, params, child, i);
            }
        }


        private void drawBottomLine(Canvas c, RecyclerView parent, RecyclerView.LayoutParams params, View child, int position) {
            // The line is inset by the parent padding plus 8dp on each side. With width 720, no
            // padding and 8dp equal to 16px, it runs from x=16 to x=704.
            final int left = parent.getPaddingLeft() + ViewUtils.dip2px(mContext, 8);
            final int right = parent.getWidth() - parent.getPaddingRight() - ViewUtils.dip2px(mContext, 8);
            // Starts just below the child's bottom margin, inside the gap that getItemOffsets
            // reserves.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDividerHeight;
            // Skipped when the parent is too narrow for the two 8dp insets.
            if (left <= right) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // Reserves mDividerHeight pixels below every item, including the last.
            outRect.set(0, 0, 0, mDividerHeight);
        }
    }

    static class ThirdViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public ImageView hot_icon;
        public TextView content;
        public ImageView subscribe;

        public ThirdViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            hot_icon = (ImageView) view.findViewById(R.id.subscribe_journal_cell_img);
            content = (TextView) view.findViewById(R.id.subscribe_journal_cell_title);
            subscribe = (ImageView) view.findViewById(R.id.subscribe_journal_cell_btn);
        }
    }

    /**
     * ItemClick is true for a row tap and false for a subscribe-button tap, and position is the
     * holder's adapter position at tap time.
     */
    public interface OnJournalClickListener {
        void onJournalClickListener(boolean ItemClick,int position);

    }

}
