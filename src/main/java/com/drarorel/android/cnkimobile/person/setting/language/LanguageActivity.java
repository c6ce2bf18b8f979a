/*
 * Settings screen that lists the language rows held by PreService's GariLanguage. onCreate binds
 * to PreService; when the connection arrives, the service's rows are copied into mData and the
 * adapter is refreshed. Leaving through the back icon or the back key applies the first selected
 * row. If that row differs from the saved choice, a LanguageSettingChanged event is posted on the
 * default EventBus and the service is asked to restart the app. The binding is released in
 * onDestroy.
 */
package com.drarorel.android.cnkimobile.person.setting.language;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimoble.activity.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LanguageActivity extends BaseActivity implements View.OnClickListener {

    private PreService mService;

    private LanguageConnection mConnect;

    private ListView mListView;
    private ImageView mBack;

    /**
     * Starts empty and stays empty until onServiceConnected fills it, so the list shows no rows
     * while binding is pending.
     */
    private List<LanguageCell> mData = new ArrayList<LanguageCell>();
    private LanguageSettingAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languag_setting);

        mConnect = new LanguageConnection();
        // BIND_AUTO_CREATE starts PreService if it is not already running.
        bindService(new Intent(this, PreService.class), mConnect,
                Context.BIND_AUTO_CREATE);

        mListView = (ListView) getViewbyId(R.id.language_setting_list);
        mBack = (ImageView) getViewbyId(R.id.language_setting_back);

        mBack.setOnClickListener(this);

        mAdapter = new LanguageSettingAdapter(this, mData);

        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.language_setting_back:
            // The back icon goes through the same path as the back key, so both apply the
            // selection.
            onBackPressed();
            break;

        default:
            break;
        }
    }

    public void onBackPressed() {

        // The rows are the service's own LanguageCell objects, so a flag changed on them is also
        // changed in GariLanguage's list. Only the first selected row is used; if none is selected
        // the screen just finishes.
        for (LanguageCell lc : mData) {

            if (lc.bSelected) {
                boolean bNewLanguage = mService.getGariLanguage()
                        .setUserLanguage(lc.mId);
                if (bNewLanguage) {
                    EventBus.getDefault()
                            .post(new LanguageSettingChanged(lc.mLanguage));
                    // The event is posted before the restart request, so subscribers see the new
                    // language name first.
                    mService.restartApp();
                }
                break;
            }
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the binding made in onCreate.
        unbindService(mConnect);
    }

    private class LanguageConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((PreService.PreServiceBind) service).getService();

            List<LanguageCell> list = mService.getGariLanguage()
                    .getLanguageList();
            for (LanguageCell lc : list) {
                // Copies only the references: mData and the service's list share the same cell
                // objects.
                mData.add(lc);
            }

            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    }
}
