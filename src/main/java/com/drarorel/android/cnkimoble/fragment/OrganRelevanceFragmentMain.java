/*
 * Shows the main organization-relevance page and, while the "guide" preference is true, overlays a
 * four-step guide on the FrameLayout that holds organ_root in the activity window. addGuideImage
 * runs on every onStart: it rereads the preference, removes any earlier overlays, then hides the
 * page content and inflates all four steps, showing only the first. Tapping a step's tips image
 * removes that step, stores false and reveals the next; after the fourth, mGuideShown is set and
 * mRovo is asked to show the list. setOper must be called before the view is created so that
 * mRovo.init receives this fragment.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.Relevance_Organ_view_oper;

public class OrganRelevanceFragmentMain
        extends OrganRelevanceBaseFragment
        implements View.OnClickListener {

    /**
     * Supplied through setOper. onClick requires it to be set; the other uses check for null.
     */
    private Relevance_Organ_view_oper mRovo;

    /**
     * Must be called before onViewCreated, otherwise init is skipped for this view.
     */
    public void setOper(Relevance_Organ_view_oper rovo) {
        mRovo = rovo;
    }

    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(View view , Bundle savedInstanceState) {
        super.onViewCreated(view , savedInstanceState);
        // The flag is read before mRovo.init so that ismFirstTime is already correct during init.
        mSherePreference = getActivity().getSharedPreferences(GUIDE , Context.MODE_PRIVATE);
        mFirstTime = mSherePreference.getBoolean(GUIDE , true);

        if (mRovo != null) {
            mRovo.init(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container ,
                             Bundle savedInstanceState) {
        // Only the relate-now text is looked up here; its clicks go to this fragment's onClick.
        mRootView = inflater.inflate(R.layout.fragment_add_organ_main , container , false);
        mTvRelateImmediate = (TextView) mRootView.findViewById(R.id.tv_relate_immediate);
        mTvRelateImmediate.setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because this runs on every start, the guide is rebuilt each time while the stored flag
        // is still true.
        addGuideImage();
    }

    /**
     * The same string names both the preferences file and the key inside it.
     */
    public final String GUIDE = "guide";
    private boolean mFirstTime = true;
    public boolean ismFirstTime() {
        return mFirstTime;
    }
    /**
     * Reveals the second step only when more than two steps exist; after the preference turns
     * false none are built, so nothing happens.
     */
    public void showTipsView() {
        if (mGuideView.size() > 2) {
            mGuideView.get(1).setVisibility(View.VISIBLE);
        } else {
            return;
        }
    }

    private void refreshOrganList() {
        if (mRovo != null) {
            mRovo.showOrganList();
        }
    }

    /**
     * Needed because mFirstTime is not reread after the last tap, even though the preference is
     * already false.
     */
    private boolean mGuideShown = false;

    /**
     * Example: on first launch mFirstTime is true and mGuideShown is false, giving false; after
     * the fourth tap mGuideShown becomes true, giving true.
     */
    public boolean showOrganList() {
        return !ismFirstTime() || mGuideShown;
    }

    private SharedPreferences mSherePreference;
    private FrameLayout frameLayout;
    /**
     * Keyed by step index 0 to 3, matching imgId.
     */
    private SparseArray<View> mGuideView = new SparseArray<View>();

    private TextView mTvRelateImmediate;

    @SuppressLint("ResourceAsColor")
    public void addGuideImage() {

        // Searched in the whole window rather than mRootView, because the overlays go into this
        // view's parent.
        View view =
                getActivity().getWindow().getDecorView().findViewById(R.id.organ_root);
        if (view == null) {
            return;
        }
        mSherePreference = getActivity().getSharedPreferences(GUIDE , Context.MODE_PRIVATE);
        mFirstTime = mSherePreference.getBoolean(GUIDE , true);
        // Detaching earlier overlays before clearing keeps repeated starts from stacking copies.
        for (int i = 0 ; i < mGuideView.size() ; i++) {
            View old = mGuideView.valueAt(i);
            if (old.getParent() instanceof ViewGroup) {
                ((ViewGroup) old.getParent()).removeView(old);
            }
        }
        mGuideView.clear();

        if (mFirstTime) {
            // The content stays hidden until the first step is tapped.
            mRootView.findViewById(R.id.activity_organ_content).setVisibility(View.GONE);
            ViewParent parent = view.getParent();
            if (parent instanceof FrameLayout) {
                frameLayout = (FrameLayout) parent;
            } else {
                return;
            }

            for (int index = 0 ; index < imgId.length ; index++) {
                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                View view2 = layoutInflater.inflate(imgId[index] , null , false);
                frameLayout.addView(view2);
                ImageView imageView =
                        (ImageView) view2.findViewById(R.id.tips);
                // The step index is stored as the tag so the shared listener knows which step was
                // tapped.
                imageView.setTag(index);
                imageView.setOnClickListener(new OnTipsClickListener());
                if (index != 0) {
                    view2.setVisibility(View.GONE);
                }
                mGuideView.put(index , view2);
            }
        }
    }

    /**
     * Array order is the step order; four layouts, so showTipsView's size check passes once they
     * are built.
     */
    private final int[] imgId = new int[] { R.layout.guide_first , R.layout.guide_second ,
            R.layout.guide_third , R.layout.guide_fourth , };

    private class OnTipsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // The preference is written on every tap, so dismissing even the first step ends
                // the guide at the next addGuideImage.
                frameLayout.removeView(mGuideView.get((Integer) v.getTag()));
                SharedPreferences.Editor editor = mSherePreference.edit();
                editor.putBoolean(GUIDE , false);
                editor.commit();
                // Step 0 also checks the download toggle and shows the content again; step 3 is
                // the last and triggers the list.
                switch ((Integer) v.getTag()) {
                    case 0:// 显示第二个
                        mGuideView.get(1).setVisibility(View.VISIBLE);
                        ToggleButton toggleButton = (ToggleButton) mRootView
                                .findViewById(R.id.activity_organ_toggle_download);
                        toggleButton.setChecked(true);
                        mRootView.findViewById(R.id.activity_organ_content).setVisibility(View.VISIBLE);
                        break;
                    case 1:// 显示第三个
                        mGuideView.get(2).setVisibility(View.VISIBLE);
                        break;
                    case 2:// 显示第四个
                        mGuideView.get(3).setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        mGuideShown = true;
                        refreshOrganList();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_relate_immediate:// 立即关联
                // Passes 1 to relateImmedite.
                mRovo.relateImmedite(1);
                break;
        }
    }

}
