/*
 * Shows the account and security page: a three-row list (masked phone number, organization, change
 * password) and a sign-out button. Rows open their pages only while the user is logged in. Signing
 * out shows a non-cancelable progress dialog and calls PersonFragment.LogOut. When a "logout"
 * broadcast arrives, the receiver posts LOGOUT to MyHandler, which closes the dialog and finishes
 * the activity. The receiver is registered in initView, run from onViewCreated, and unregistered
 * in onDestroyView; update() refreshes the phone row from the current account.
 */
package com.drarorel.android.cnkimobile.person.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.PersonAccountSecurity;
import com.drarorel.android.cnkimobile.watch.Watcher;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.Relevance_organ_activity;
import com.drarorel.android.cnkimoble.fragment.PersonFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人帐号与安全页
 */
public class PersonAccountSecurityFragment extends PersonBaseFragment implements  AdapterView.OnItemClickListener, Watcher{

    /** 手机号长度*/
    private final int phoneLen = 11;
    /** 帐号信息列表适配器*/
    private PersonAccountAdapter mAccountAdapter;
    /**
     * Backing list shared with mAccountAdapter; rows are edited here and then the adapter is told
     * to redraw.
     */
    private List<MylistViewCell> mylistViewCells=new ArrayList<>();
    /** 注册广播接收器*/
    private LogoutBroadCastReceiver lbcr;
    /** 注销消息处理*/
    private MyHandler mHandler;

    /** 登出对话框*/
    private ProgressDialog mProgress;

    /** 监听控件*/
    private View mBack;
    private ListView mListView;
    private Button mButton;

    /**
     * Message code sent by the logout receiver and handled by MyHandler.
     */
    public static final int LOGOUT = 0;

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_person_account_security, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onDestroyView() {
        // Unregistering pairs with the registration in initView; clearing the field stops a second
        // call from unregistering twice.
        if (lbcr != null) {
            getActivity().unregisterReceiver(lbcr);
            lbcr = null;
        }
        super.onDestroyView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        //创建注销广播
        mHandler = new MyHandler(this);
        lbcr = new LogoutBroadCastReceiver(mHandler);
        IntentFilter lf = new IntentFilter();
        lf.addAction("logout");
        getActivity().registerReceiver(lbcr,lf);
        //注销对话框
        mProgress = new ProgressDialog(getContext());
        mProgress.setCancelable(false);
        //后退键事件
        mBack = mRootView.findViewById(R.id.person_account_backv);
        mBack.setOnClickListener(this);
        //退出登录按钮
        mButton = (Button) mRootView.findViewById(R.id.person_account_ok);
        mButton.setOnClickListener(this);
        // Sign-out can only be clicked while an account is logged in.
        mButton.setEnabled(MainActivity.getMyCnkiAccount().isLogin());

        mListView = (ListView) mRootView.findViewById(R.id.person_account_listview);
        mListView.setOnItemClickListener(this);

        // Cleared first so the list does not gain duplicate rows when the view is created again.
        mylistViewCells.clear();
        String phoneNumber = MainActivity.getMyCnkiAccount().getPhoneNum();
        // Numbers of at least 11 characters are masked by keeping the first three and everything
        // from index 7, so 13812345678 becomes 138****5678. Shorter or missing numbers show as
        // empty.
        if (null != phoneNumber && !phoneNumber.isEmpty() && phoneNumber.length() >= phoneLen) {
            phoneNumber = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
        } else {
            phoneNumber = "";
        }
        mylistViewCells.add(new MylistViewCell(getActivity().getString(R.string.telephone_num),phoneNumber));
        mylistViewCells.add(new MylistViewCell(getActivity().getString(R.string.text_organ),""));
        mylistViewCells.add(new MylistViewCell(getActivity().getString(R.string.modify_pass),""));
        // Row order here must match the positions handled in onItemClick and the index 0 used by
        // update.
        mAccountAdapter=new PersonAccountAdapter(getActivity(),mylistViewCells);
        mListView.setAdapter(mAccountAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.person_account_backv:
                getActivity().finish();
                break;
            case R.id.person_account_ok:
                // The dialog stays up until MyHandler handles the logout broadcast; update() then
                // refreshes the phone row from the account as it is after LogOut returns.
                mProgress.show();
                PersonFragment.LogOut();
                update();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks do nothing while logged out.
        if(MainActivity.getMyCnkiAccount().isLogin()){
            switch (position){
                case 0:
                    //手机号
                    ((PersonAccountSecurity)mParent).switchView(PersonAccountSecurity.PHONE);
                    break;
                case 1:
                    //所在机构
                    Intent intent = new Intent(getActivity(), Relevance_organ_activity.class);
                    // REORDER_TO_FRONT brings an existing instance of the organization activity
                    // forward instead of starting another.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getActivity().startActivity(intent);
                    break;
                case 2:
                    //修改密码
                    ((PersonAccountSecurity)mParent).switchView(PersonAccountSecurity.PWDMODIFY);
                    break;
            }
        }

    }

    @Override
    public void update() {
        // The size check guards the get(0) below; only the phone row is refreshed, with the same
        // masking as initView.
        if(mylistViewCells!=null && mylistViewCells.size() > 1){
            String phoneNumber = MainActivity.getMyCnkiAccount().getPhoneNum();
            if (null != phoneNumber && !phoneNumber.isEmpty() && phoneNumber.length() >= phoneLen) {
                phoneNumber = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
            } else {
                phoneNumber = "";
            }
            mylistViewCells.get(0).setContent(phoneNumber);
            mAccountAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update(int key) {

    }

    /**
     * 帐号信息列表适配器
     */
    private class PersonAccountAdapter extends BaseAdapter{
        /** 父级环境*/
        private Context mContent;
        /** 显示数据*/
        private List<MylistViewCell> mData;
        /** 布局填充器*/
        private LayoutInflater mInflater;

        /**
         * Keeps the fragment's own list, so setContent on a cell followed by notifyDataSetChanged
         * shows the new text.
         */
        public PersonAccountAdapter(Context context, List<MylistViewCell> cells){
            mContent=context;
            mData=cells;
            mInflater=LayoutInflater.from(mContent);
        }
        @Override
        public int getCount() {
            return mData!=null?mData.size():0;
        }

        @Override
        public Object getItem(int position) {
            return mData!=null?mData.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when
            // a row is first inflated; every row uses the same layout.
            if(convertView==null){
                convertView=mInflater.inflate(R.layout.person_security_listview_cell3,parent,false);
                viewHolder=new ViewHolder();
                //标题
                viewHolder.title= (TextView) convertView.findViewById(R.id.person_security_text1);
                //内容
                viewHolder.content=(TextView)convertView.findViewById(R.id.person_security_version);
                convertView.setTag(viewHolder);
            }else
                viewHolder= (ViewHolder) convertView.getTag();
            viewHolder.title.setText(mData.get(position).getTitle());
            viewHolder.content.setText(mData.get(position).getContent());
            return convertView;
        }

        private class ViewHolder{
            public TextView title;
            public TextView content;
        }
    }

    /**
     * listView Cell类
     */
    private class MylistViewCell{
        /** 标题*/
        private String title;
        /** 内容*/
        private String content;

         public MylistViewCell(String title,String content){
            this.title=title;
            this.content=content;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {

            return content;
        }
    }

    /**
     * 注销的广播接收器
     */
    private class LogoutBroadCastReceiver extends BroadcastReceiver {

        /**
         * Handler that receives LOGOUT; a null handler makes the broadcast do nothing.
         */
        private  Handler mHandler;

        public LogoutBroadCastReceiver(Handler handler ){
            mHandler=handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if(mHandler!=null){
                mHandler.sendEmptyMessage(PersonAccountSecurityFragment.LOGOUT);
            }
        }
    }
    /**
     * 注销异步处理类
     */
    public static class MyHandler extends  Handler{

        /**
         * A weak reference, so a queued message does not keep a destroyed fragment alive; a
         * cleared reference makes handleMessage do nothing.
         */
        private WeakReference<Fragment> reference;

        public MyHandler(Fragment fragment){
            reference=new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast requires the fragment given to the constructor to be a
            // PersonAccountSecurityFragment.
            PersonAccountSecurityFragment psf= (PersonAccountSecurityFragment) reference.get();
            if (null!=psf){
                switch (msg.what){
                    case LOGOUT:
                        // Dismisses only a dialog that is still showing, then closes the hosting
                        // activity.
                        if(psf.mProgress!=null&&psf.mProgress.isShowing())
                            psf.mProgress.dismiss();
                        psf.getActivity().finish();
                        break;
                    default:
                        break;
                }
            }
        }
    }


}
