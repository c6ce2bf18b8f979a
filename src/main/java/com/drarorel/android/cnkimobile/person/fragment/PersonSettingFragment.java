/*
 * Settings screen that seeds each toggle from the shared UserData flags or OrganInfoManager and
 * then writes every toggle change straight back to the same place. init finds the views, fills
 * them, binds to PreService behind a loading dialog and only then attaches listeners. Once the
 * service connects, its language data sets the language label, and its font downloader becomes
 * reachable from the font toggle. The label is refreshed again by LanguageSettingChanged events
 * from EventBus, which is registered in onCreate and unregistered in onDestroy. Clicks on the back
 * view and on the about, help, cache and language rows all go through onClick.
 */
package com.drarorel.android.cnkimobile.person.fragment;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.SettingView;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.setting.language.LanguageActivity;
import com.drarorel.android.cnkimobile.person.setting.language.LanguageSettingChanged;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.WebActivity;
import com.drarorel.android.cnkimoble.manager.OrganInfoManager;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.FileInformation;
import com.drarorel.android.server.ServerAddr;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonSettingFragment extends PersonBaseFragment {

    private String TAG = this.getClass().getSimpleName();

    private RelativeLayout mRlAbout; // 关于
    private RelativeLayout mRlHelp; // 帮助
    private RelativeLayout mRlClearCache; // 清除缓存
    private RelativeLayout mRlLauguage; // 语言设置
    private ToggleButton mTbnMessage; // 接收消息推送开关
    private ToggleButton mTbnLocation; // 允许获取定位开关
    private ToggleButton mTbnOrganIndex; // 机构指数开关
    private ToggleButton mTbtnDelData; // 退出登录后清除数据
    private ToggleButton mTbtnKeepLight; // 阅读界面常亮
    private ToggleButton mTbtnSaveState; // 保存阅读界面状态
    private ToggleButton mTbtnWifiImage; // 仅Wifi下下载图片
    private ToggleButton mTbtnAutoFont; // Wifi下自动下载字体

    
    private View mBack;

    /**
     * Rebuilt by each initData call, with the localized about label at index 0 and the help label
     * at index 1.
     */
    private List<String> mUpData = new ArrayList<String>();
    private MyConn mConnection;
    /**
     * Null until onServiceConnected assigns it and null again after onServiceDisconnected, so any
     * caller must check it first, as the font toggle does.
     */
    private PreService mService;
    /**
     * Shown while PreService is being bound and dismissed by onServiceConnected, by the user (it
     * is cancelable) or in onDestroy.
     */
    private ProgressDialog mProgressDialog;
    private TextView mTvLaunguage;

    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive LanguageSettingChanged, and onDestroy must
        // unregister it to balance this call.
        EventBus.getDefault().register(this);
    }

    /**
     * Dispatches on the clicked view id. Back finishes the whole host activity instead of
     * switching the parent view, while about switches the parent to SettingView.ABOUT. Help opens
     * WebActivity with ServerAddr.HELP in the "url" extra.
     */
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.person_view_topbar_backv:
                getActivity().finish();
                break;
            case R.id.rl_about_setting: // 关于
               mParent.switchView(SettingView.ABOUT);
                break;
            case R.id.rl_help_setting: {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", ServerAddr.HELP);
                getActivity().startActivity(intent);
            }
                break;
            case R.id.rl_clear_cache_setting:
                showDeleteCacheDialog();
                break;
            
            case R.id.rl_multi_language_setting:
                /*
                 * 语言设置
                 */
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                Intent it = new Intent(getActivity(), LanguageActivity.class);
                startActivity(it);
                
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in the base-class field mRootView, because init and every later findViewById call
        // read it.
        mRootView = inflater.inflate(R.layout.fragment_setting, container, false);
        return mRootView;
    }

    protected void init(){
        mRlAbout = (RelativeLayout)mRootView.findViewById(R.id.rl_about_setting);
        mRlHelp = (RelativeLayout)mRootView.findViewById(R.id.rl_help_setting);

        mTbnMessage = (ToggleButton)mRootView.findViewById(R.id.tbn_message_setting);
        mTbnLocation = (ToggleButton)mRootView.findViewById(R.id.tbn_location_service_setting);
        mTbnOrganIndex = (ToggleButton)mRootView.
                findViewById(R.id.tbn_show_organ_index_setting);
        mRlClearCache = (RelativeLayout)mRootView.findViewById(R.id.rl_clear_cache_setting);
        mTbtnDelData= (ToggleButton)mRootView.findViewById(R.id.tbn_delete_data_setting);
        mTbtnKeepLight=(ToggleButton) mRootView.findViewById(R.id.tbn_keep_screen_light_setting);
        mTbtnSaveState =(ToggleButton) mRootView.findViewById(R.id.tbn_save_scan_state_setting);
        mTbtnWifiImage =(ToggleButton) mRootView.findViewById(R.id.tbn_download_image_with_wifi_only_setting);
        mTbtnAutoFont =(ToggleButton) mRootView.findViewById(R.id.tbn_auto_download_fonttype_setting);
        mRlLauguage = (RelativeLayout)mRootView.findViewById(R.id.rl_multi_language_setting);
        mTvLaunguage = (TextView)mRootView.findViewById(R.id.tv_language_name_setting);
        
        // Cancelable so the user can still dismiss the dialog if the service never connects.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getActivity().getString(R.string.loading));
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
        
        // Must run before initListener, because setChecked fires any registered
        // OnCheckedChangeListener, and seeding the toggles would then write the values back and
        // trigger service calls.
        initData();

        mBack = mRootView.findViewById(R.id.person_view_topbar_backv);
        mBack.setOnClickListener(this);
        
        mConnection = new MyConn();
        // BIND_AUTO_CREATE starts the service if it is not running, and the binder arrives later
        // and asynchronously in MyConn.onServiceConnected.
        getActivity().bindService(new Intent(getActivity(), PreService.class), 
                mConnection, Service.BIND_AUTO_CREATE);
        initListener();
    }
    
    private void initData() {

        mUpData.clear();

        mUpData.add(getActivity().getString(R.string.about_global_newflash)); // 0
        mUpData.add(getActivity().getString(R.string.help)); // 1
       

        mTbnMessage.setChecked(UserData.mMessageRemind);
        mTbnLocation.setChecked(UserData.mIsUserLocation);
        boolean  isOrgan= OrganInfoManager.getInstance().isLeaderOrgan();
        boolean  isLeaderIndexShow= OrganInfoManager.getInstance().isLeaderIndexShow();
        // Checked only when both flags are true: a leader organization with the index hidden shows
        // unchecked.
        mTbnOrganIndex.setChecked(isOrgan&&isLeaderIndexShow); 
        // Non-leader organizations lose both the index row and its divider line, so that toggle
        // cannot be reached.
        if(!isOrgan){
            RelativeLayout rlShowIndex = (RelativeLayout)mRootView.
                   findViewById(R.id.rl_show_index_setting);
            rlShowIndex.setVisibility(View.GONE);
            View lineShowIndex =mRootView.findViewById(R.id.line_show_index_setting);
            lineShowIndex.setVisibility(View.GONE);
        }
       
        //清除数据
        mTbtnDelData.setChecked(UserData.mDeleteCacheAfterLogout); 
        //屏幕保持长亮
        mTbtnKeepLight.setChecked(UserData.mBlockIntoStandby); 
        //保存阅读界面状态
        mTbtnSaveState.setChecked(UserData.mSaveViewStatus);
        //Wifi连接下载图片
        mTbtnWifiImage.setChecked(UserData.isWifiDownloadImage());
        //Wifi连接自动下载字体
        mTbtnAutoFont.setChecked(UserData.isAutoWifiDownLoadFont());
        
        // An empty argument makes refreshLanguage fall back to the default language string until
        // the service or an event supplies a name.
        refreshLanguage("");
    }

    private void initListener(){
        mRlAbout.setOnClickListener(this);
        mRlHelp.setOnClickListener(this);

        mTbnMessage.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
               // Each toggle listener writes the new state into the shared static store as soon as
               // it changes.
               UserData.mMessageRemind=isChecked;
            }
        });

        mTbnLocation.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                UserData.mIsUserLocation=isChecked;
                // Called after the flag is updated, so LocationService sees the new value.
                MainActivity.LocationService();
            }
        });
        mRlClearCache.setOnClickListener(this);
        
        mTbnOrganIndex.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                OrganInfoManager.getInstance().setLeaderIndexShow(isChecked);
            }
        });
        
        mTbtnDelData.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                UserData.mDeleteCacheAfterLogout= isChecked; 
            }
        });
        
        mTbtnKeepLight.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                UserData.mBlockIntoStandby= isChecked;
            }
        });
        
        mTbtnSaveState.setOnCheckedChangeListener (new ToggleButton.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                UserData.mSaveViewStatus= isChecked;
            }
        });
        
        mTbtnWifiImage.setOnCheckedChangeListener (new ToggleButton.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                UserData.setWifiDownloadImage(isChecked);
            }
        });
        
        mTbtnAutoFont.setOnCheckedChangeListener (new ToggleButton.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                // The preference is stored even when the service is not bound yet. In that case no
                // download starts or stops here.
                UserData.setWifiAutoDownLoadFont(isChecked);
                
                if (mService == null) {
                    return;
                }
                if(isChecked) {
                    // Checking starts the EPUB font download through the service, and unchecking
                    // stops it.
                    mService.getEpubFont().downloadEpubFont();
                } else {
                    mService.getEpubFont().stop();
                }
            }
        });
        
        mRlLauguage.setOnClickListener(this);
    }

    /**
     * 清除缓存提示框
     */
    private void showDeleteCacheDialog(){
		// Skips the dialog when there is no live activity to attach it to.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

        // The left button is cancel and the right button is OK, and only OK deletes anything.
        CommonUtils.showAlterDialog(getActivity(),
                getActivity().getResources().getString(R.string.text_prompt),
                getActivity().getResources().getString(R.string.text_clear_cache_prompt),
                getActivity().getResources().getString(R.string.alert_dialog_cancel),
                getActivity().getResources().getString(R.string.alert_dialog_ok),
                new CommonUtils.DialogListener(){
                    public void rightClick(View v){
                        String sDir = UserData.getCacheDir();
                        // Recursively deletes the directory returned by UserData.getCacheDir.
                        FileInformation.RecursionDeleteFile(new File(sDir));
                    }

                    public void leftClick(View v){
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog that is still up, for example when the fragment closes before the
        // service connects.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Unbinds the connection that init created, before EventBus is unregistered and the base
        // class runs its teardown.
        getActivity().unbindService(mConnection);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    
    /**
     * EventBus delivers this on the main thread, so the TextView can be updated here. An empty
     * language name leaves the label unchanged.
     */
    public void onEventMainThread(LanguageSettingChanged lsc) {

        if (!TextUtils.isEmpty(lsc.mLanguage)) {
            refreshLanguage(lsc.mLanguage);
        }
    }
    

    /**
     * A non-empty lan wins; otherwise the default R.string.language text is shown. For example,
     * refreshLanguage("") shows that resource, while refreshLanguage of a real name shows the
     * name.
     */
    private void refreshLanguage(String lan) {
        String sLanguages = CnkiApplication.getInstance().getResources().getString(R.string.language);

        if (!TextUtils.isEmpty(lan)) {
            sLanguages = lan;
        }

        mTvLaunguage.setText(sLanguages);
    }
    
    
    
    /**
     * Receives the PreService binding. It closes the loading dialog and picks the language label:
     * the user's saved language first, otherwise the first entry in the service's language list.
     */
    private class MyConn implements ServiceConnection {
        public void onServiceConnected(ComponentName name, IBinder service) {
            
            if(mProgressDialog !=null&&mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }
            // The cast assumes the service runs in this process and returns a PreServiceBind.
            mService = ((PreService.PreServiceBind)service).getService();
            String lan = mService.getGariLanguage().getUserLanguageName();
            if (!TextUtils.isEmpty(lan)) {
                refreshLanguage(lan);
            } else {
                // With a null or empty language list and no user language, the label keeps its
                // earlier text.
                if (mService.getGariLanguage().getLanguageList() != null
                        && mService.getGariLanguage().getLanguageList().size() > 0) {
                    lan = mService.getGariLanguage().getLanguageList().get(0).mLanguage;
                    refreshLanguage(lan);
                }
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            // Cleared so the font toggle stops calling into a disconnected service.
            mService = null;
        }
    }
    
}
