/*
 * Runs the organization-relevance screen of the hosting activity. It wires the views of three
 * fragments (the account list, the add/edit form and the location page), handles their clicks,
 * toggles and checkboxes, and keeps the static relevance state in UserData in step with what is
 * shown. Requests go out through the activity's oper object, PreService and LocationNetImp.
 * Results come back either as EventBus events to the onEventMainThread methods or as messages to
 * MyHandler. init() binds the service and registers with EventBus, and close() undoes both;
 * service calls made before the connection exists are queued in mMission and replayed once it
 * connects.
 */
package com.drarorel.android.cnkimobile.person;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.RelateStateEvent;
import com.drarorel.android.cnkimobile.person.net.LocationInnerData;
import com.drarorel.android.cnkimobile.person.net.LocationNetImp;
import com.drarorel.android.cnkimobile.person.util.Relevance_Verify_Activity;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimobile.watch.Watcher;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.LocationNameDetail;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.Relevance_organ_activity;
import com.drarorel.android.cnkimoble.fragment.OrganRelevanceBaseFragment;
import com.drarorel.android.cnkimoble.fragment.OrganRelevanceFragmentMain;
import com.drarorel.android.cnkimoble.fragment.OrganRelevanceFragmentSub;
import com.drarorel.android.cnkimoble.fragment.PersonFragment;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.DialogUtil;
import com.drarorel.android.cnkimoble.view.GeneralPopupWindowListAdapter;
import com.drarorel.android.customview.MyCheckBox;
import com.drarorel.android.server.OrgBindInfoRefresh;
import com.drarorel.android.server.OrganBindVerifyBean;
import com.drarorel.android.server.OrganVerifyBean;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.daimajia.swipe.util.Attributes;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * One object serves as click, item-click, long-click and checked-change listener for every view it
 * wires, and as a Watcher attached to MainActivity, so all of this screen's UI state changes pass
 * through here.
 */
public class Relevance_Organ_view_oper implements View.OnClickListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemLongClickListener, Watcher {
    /**
     * LOCATIONLOGIN, TESTORGAN, TESTORGAN2 and WHAT_RELATE are the what codes MyHandler switches
     * on. LOCATIONLOGIN is also the code handed to LocationNetImp.LocationRelated, and TESTORGAN
     * the code handed to testOrganAccount.
     */
    public static final int LOCATIONLOGIN = 2;
    public static final int TESTORGAN = 1;
    public static final int TESTORGAN2 = 4;
    /**
     * Intent extra keys. When a bind reply has status QUESTION, the question, orgname, orgtitle
     * and orgpwd keys carry the reply's fields to Relevance_Verify_Activity.
     */
    public static final String ANSWER_S = "answer";
    public static final String QUESTION_S = "question";
    public static final String ORGNAME = "orgname";
    public static final String ORGPWD = "orgpwd";
    public static final String ORGTITLE = "orgtitle";
    // -1为验证失败，-2为禁关
    public static final String FORBIDDEN = "-2";
    public static final String VERIFY_FAILED = "-1";
    private String TAG = "Relevance_Organ_view_oper";
    /**
     * Compared against OrganBindVerifyBean.status. Together with VERIFY_FAILED and FORBIDDEN,
     * these choose the branch taken when the reply's result is false.
     */
    public static final String QUESTION = "2";
    public static final String VEFYING = "1";
    public static final int WHAT_RELATE = 3;
    /**
     * Key in mMission for a pending getAccociateOrgInfo call. It shares the value 1 with
     * TESTORGAN, but the two are used in separate places (the mission set and handler codes), so
     * they never meet.
     */
    private final int ROAMING_ORG = 1;

    private Relevance_organ_activity mActivity;
    private Relevance_Organ_oper mOper;

    private View mTopBar;
    private ToggleButton mToggleButton;
    private Button mAddMore;
    private ListView mListView;
    private TextView mRelate;
    private TextView mLocationOrganName;
    private ImageView mDownArrow;
    private OrganAdaper mOrganAdaper;
    private View mLocation;
    private MyCheckBox mLocationChecked;
    private MyCheckBox mIpChecked;
    private View mIpView;
    private ProgressDialog mProgressDialog;
    private PreService mService;
    private MyConn mConnection;
    /**
     * Service calls requested while mService was null. Being a set, repeated requests before the
     * connection arrives collapse into one replayed call.
     */
    private Set<Integer> mMission = new HashSet<Integer>();

    public static Handler msHandler = null;

    // fragmentsub
    private OrganRelevanceFragmentMain mFragmentMain;
    private EditText mOrganAlias;
    private EditText mOrganName;
    private EditText mOrganpwd;
    private Button mBtnOk;
    /**
     * Account the add/edit form writes into on commit. Null means the form creates a new account.
     * Long-click, row binding, row edit and row delete all overwrite it.
     */
    private OrgAccount editAccount;

    // fragmentLocation
    private TextView mLocationOrgan;
    private TextView mHasRelated;
    private ListView mLocationOrganList;
    private ToggleButton mLocationToggleBtn;
    private ImageView mLocationBack;

    /**
     * Set by any change of IP, location or account selection. onBackPressed offers to relate
     * before leaving while it is true, and relateImmedite clears it.
     */
    private boolean mChangeRelevance = false;
    /**
     * While true, each initFragmentSub call resets the form to add mode.
     */
    private boolean mMode = true;
    /**
     * Full located unit name, kept only when it does not fit mLocationOrganName. The arrow click
     * opens the detail page with it.
     */
    private String mFullName;
    /**
     * Exposed through setCurrentAccount and getOrgAccount; nothing else in this class reads it.
     */
    private OrgAccount curEditAccount;
    /**
     * Receives every test, location and relate result that this class requests.
     */
    private Handler mHandler = new MyHandler();
    /**
     * Set by relateImmedite. The next TESTORGAN or TESTORGAN2 result posts one sticky
     * RelateStateEvent with its outcome and clears the flag; results arriving while it is false
     * post nothing.
     */
    private boolean mRelateImidiateClick = false;
    /**
     * Test button in the activity's top bar. It is shown while the form is open and hidden when
     * returning to the list.
     */
    private final TextView mTvTest;

    /**
     * Looks up views in the activity itself, so the activity's layout must already be set when
     * this object is built; otherwise findViewById yields null and the listener call throws.
     */
    public Relevance_Organ_view_oper(Relevance_organ_activity roa) {
        mActivity = roa;
        mActivity.findViewById(R.id.activity_orgn_back).setOnClickListener(this);
        mTvTest = (TextView) mActivity.findViewById(R.id.tv_test_organ_relevance);
        mTvTest.setOnClickListener(this);
    }

    /**
     * Binding is asynchronous, so mService stays null until MyConn.onServiceConnected runs. That
     * is why every service call site checks it and queues ROAMING_ORG instead. Registering lets
     * the onEventMainThread methods receive posted events on the main thread.
     */
    public void init() {
        mService = null;
        mConnection = new MyConn();
        Intent it = new Intent(mActivity, PreService.class);
        mActivity.bindService(it, mConnection, Context.BIND_AUTO_CREATE);
        EventBus.getDefault().register(this);
    }

    /**
     * Must pair with init(). Unbinding a connection that was never bound makes Android throw
     * IllegalArgumentException.
     */
    public void close() {
        EventBus.getDefault().unregister(this);
        mActivity.unbindService(mConnection);
    }

    /**
     * Copies the static IP and location flags back into the two checkboxes and redraws the list.
     * The FORBIDDEN branch and refreshAccociateState also call it directly after changing account
     * labels.
     */
    public void onEventMainThread(OrgBindInfoRefresh obir) {
        mLocationChecked.setChecked(UserData.mIsUserLocation);
        mIpChecked.setChecked(UserData.mIsUserIP);
        mOrganAdaper.notifyDataSetChanged();
    }

    /**
     * Handles the reply to a bind request. Whatever the outcome, it re-enables mRelate first and
     * asks the service for the associated organization info, or queues that request if the service
     * is not yet connected.
     */
    public void onEventMainThread(OrganBindVerifyBean bean) {
        Resources res = CnkiApplication.getInstance().getResources();
        mRelate.setEnabled(true);
        if (mService != null) {
            mService.getAccociateOrgInfo();
        } else {
            mMission.add(ROAMING_ORG);
        }

        // The title is wrapped in double quotes before it is appended to the resource text; for
        // example, orgtitle Lib becomes "Lib". An empty title appends nothing.
        String organTitle = "";
        if (!TextUtils.isEmpty(bean.orgtitle)) {
            organTitle = "\"" + bean.orgtitle + "\"";
        }
        if (bean != null) {
            // When the result is true, binded chooses between two outcomes. A success posts
            // RelateStateEvent(true) and passes an empty state, which clears the row's label. A
            // failure appends the message and the error code; for example, message bad and code E1
            // add a new line reading bad;E1. It then posts false and labels the row with
            // association_failure.
            if (bean.result) {
                StringBuilder sb = new StringBuilder();
                if (bean.binded) {
                    sb.append(res.getString(R.string.organ_relevance) + organTitle);
                    triggerEvent(new RelateStateEvent(true));
                    refreshAccociateState(bean.orgname, "");
                } else {
                    sb.append(res.getString(R.string.organ_not_relevance) + organTitle)
                            .append("\n" + bean.message).append(";").append(bean.errorcode);
                    triggerEvent(new RelateStateEvent(false));
                    refreshAccociateState(bean.orgname, res.getString(R.string.association_failure));
                }
                CommonUtils.showAlterDialog(mActivity, "", sb.toString(), "", mActivity.getString(
                        R.string.text_ok), new CommonUtils.DialogListener() {
                    @Override
                    public void leftClick(View v) {
                    }

                    @Override
                    public void rightClick(View v) {
                    }
                });
            } else {
                // No status: shows the message and error code joined by a semicolon. For example,
                // timeout and 500 give timeout;500, and a code alone gives ;500. The isFinishing
                // and isDestroyed guard keeps the dialog off a window that is going away.
                if (bean.status == null) {
                    StringBuffer sb = new StringBuffer();
                    if (!TextUtils.isEmpty(bean.message)) {
                        sb.append(bean.message);
                    }
                    if (!TextUtils.isEmpty(bean.errorcode)) {
                        sb.append(";").append(bean.errorcode);
                    }
                    if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                        CommonUtils.showAlterDialog(mActivity, "", sb.toString(), "",
                                mActivity.getString(R.string.text_ok), new CommonUtils.DialogListener() {
                            @Override
                            public void leftClick(View v) {
                            }

                            @Override
                            public void rightClick(View v) {
                            }
                        });
                    }
                } else if (QUESTION.equals(bean.status)) {
                    if (!TextUtils.isEmpty(bean.message) && !TextUtils.isEmpty(bean.orgname)
                            && mActivity != null && !mActivity.isFinishing()
                            && !mActivity.isDestroyed()) {
                        Intent it = new Intent(mActivity, Relevance_Verify_Activity.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        it.putExtra(QUESTION_S, bean.message);
                        it.putExtra(ORGNAME, bean.orgname);
                        it.putExtra(ORGTITLE, bean.orgtitle);
                        it.putExtra(ORGPWD, bean.orgpwd);
                        mActivity.startActivity(it);
                    }
                } else if (VEFYING.equals(bean.status) || VERIFY_FAILED.equals(bean.status)) {
                    if (!TextUtils.isEmpty(bean.message) && mActivity != null
                            && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                        CommonUtils.showAlterDialog(mActivity, "", bean.message, "",
                                mActivity.getString(R.string.text_ok), new CommonUtils.DialogListener() {
                            @Override
                            public void leftClick(View v) {
                            }

                            @Override
                            public void rightClick(View v) {
                            }
                        });
                    }
                } else if (FORBIDDEN.equals(bean.status) && UserData.mOrgAccountList != null) {
                    for (int i = 0; i < UserData.mOrgAccountList.size(); i++) {
                        if (bean.orgname.equals(UserData.mOrgAccountList.get(i).getName())) {
                            UserData.mOrgAccountList.get(i).setAccociateState(
                                    CnkiApplication.getInstance().getResources().getString(R.string.forbidden));
                            break;
                        }
                    }
                    onEventMainThread(new OrgBindInfoRefresh());
                }
            }
        }
    }

    /**
     * One pass does two jobs: it clears the label of every row showing relate_succ_title or
     * association_failure, and it gives the row whose name equals orgName the new state. Because
     * clearing comes first in the same iteration, the matched row keeps the new state. Other
     * labels, such as forbidden, are kept. For example, rows A (association_failure) and B
     * (forbidden), with orgName B and state "", end as A "" and B "". An empty orgName or a null
     * list does nothing, not even a redraw.
     */
    private void refreshAccociateState(String orgName, String state) {
        if (!TextUtils.isEmpty(orgName) && UserData.mOrgAccountList != null) {
            for (int i = 0; i < UserData.mOrgAccountList.size(); i++) {
                String accociate = UserData.mOrgAccountList.get(i).getAccociateState();
                if (!TextUtils.isEmpty(accociate)) {
                    if (accociate.equals(CnkiApplication.getInstance().getResources()
                            .getString(R.string.relate_succ_title))
                            || accociate.equals(CnkiApplication.getInstance().getResources()
                                    .getString(R.string.association_failure))) {
                        UserData.mOrgAccountList.get(i).setAccociateState("");
                    }
                }
                if (orgName.equals(UserData.mOrgAccountList.get(i).getName())) {
                    UserData.mOrgAccountList.get(i).setAccociateState(state);
                }
            }
            onEventMainThread(new OrgBindInfoRefresh());
        }
    }

    /**
     * Only re-enables mRelate, so another relate can be started after this reply.
     */
    public void onEventMainThread(OrganVerifyBean bean) {
        mRelate.setEnabled(true);
        if (bean != null && bean.result) {
            if (bean.binded) {
            }
        }
    }

    /**
     * Forwards to the activity's oper; this class adds no logic of its own.
     */
    public void getVerifyReply() {
        mActivity.getOrganOper().getVerifyReply();
    }

    /**
     * Forwards the user's answer to the activity's oper unchanged.
     */
    public void commitOrgAnswer(String answer) {
        mActivity.getOrganOper().commitOrgAnswer(answer);
    }

    /**
     * Dispatches on the fragment's concrete type. The top bar is looked up on every call, and
     * fragment types other than these three are ignored.
     */
    public void init(OrganRelevanceBaseFragment orbf) {
        mTopBar = mActivity.findViewById(R.id.activity_organ_topbar);
        if (orbf instanceof OrganRelevanceFragmentMain) {
            OrganRelevanceFragmentMain orfm = (OrganRelevanceFragmentMain) orbf;
            initFragmentMain(orfm);
        } else if (orbf instanceof OrganRelevanceFragmentSub) {
            OrganRelevanceFragmentSub orfs = (OrganRelevanceFragmentSub) orbf;
            initFragmentSub(orfs);
        } else if (orbf instanceof OrganRelavanceFragmentLocation) {
            OrganRelavanceFragmentLocation orfl = (OrganRelavanceFragmentLocation) orbf;
            initFragmentLocation(orfl);
        }
    }

    /**
     * Wires the main list fragment. Most other methods use the views assigned here, so this must
     * run before the list, checkboxes or handler results are used.
     */
    private void initFragmentMain(OrganRelevanceFragmentMain orfm) {
        View rootView = orfm.getRootView();
        mFragmentMain = orfm;
        mLocationOrganName = (TextView) rootView.findViewById(R.id.activity_organ_name);
        mDownArrow = (ImageView) rootView.findViewById(R.id.activity_organ_arrow);
        // The arrow stays invisible until a LOCATIONLOGIN result finds a unit name that overflows
        // the name view.
        mDownArrow.setVisibility(View.INVISIBLE);
        mDownArrow.setOnClickListener(this);

        mToggleButton = (ToggleButton) rootView.findViewById(R.id.activity_organ_toggle_download);
        mToggleButton.setOnCheckedChangeListener(this);

        mLocation = (RelativeLayout) rootView.findViewById(R.id.activity_organ_location);
        mLocation.setOnClickListener(this);

        mIpChecked = (MyCheckBox) rootView.findViewById(R.id.person_organ_ip_check);
        mIpChecked.setOnCheckChangedListener(myCheckBoxChangedListener);

        mLocationChecked = (MyCheckBox) rootView.findViewById(R.id.person_organ_location_check);
        mLocationChecked.setOnCheckChangedListener(myCheckBoxChangedListener);
        MainActivity.LocationService();

        mListView = (ListView) rootView.findViewById(R.id.activity_organ_listview);
        mListView.setOnItemClickListener(this);
        // The adapter holds the oper's list itself rather than a copy made here, so adds and
        // removals through the oper show up after notifyDataSetChanged.
        mOrganAdaper = new OrganAdaper(mActivity, mActivity.getOrganOper().getOrgAccountList());
        // Single mode in the swipe library lets only one row's swipe menu be open at a time.
        mOrganAdaper.setMode(Attributes.Mode.Single);
        mListView.setAdapter(mOrganAdaper);

        mAddMore = (Button) rootView.findViewById(R.id.activity_organ_addmore);
        mAddMore.setOnClickListener(this);

        MyLog.v(TAG, "user use org " + mActivity.getOrganOper().useOrganAccount()
                + "\tfirst time = " + mFragmentMain.ismFirstTime());
        mRelate = (TextView) rootView.findViewById(R.id.tv_relate_immediate);
        mRelate.setEnabled(true);
        // The checked-change listener is already attached, so if this call changes the state,
        // onCheckedChanged runs now. That is why the list, adapter, add button and relate view
        // are looked up before this line.
        mToggleButton
                .setChecked(mActivity.getOrganOper().useOrganAccount() || mFragmentMain.ismFirstTime());

        // The checkboxes are restored from the static flags after the toggle, so they reflect the
        // saved state even if the toggle's handler changed the mode.
        mLocationChecked.setChecked(UserData.mIsUserLocation);
        mIpChecked.setChecked(UserData.mIsUserIP);

        // Content visibility follows the same condition as the toggle above: shown when the
        // organization account is in use or on first entry.
        if (!mActivity.getOrganOper().useOrganAccount() && !mFragmentMain.ismFirstTime()) {
            mActivity.findViewById(R.id.activity_organ_content).setVisibility(View.GONE);
        } else {
            mActivity.findViewById(R.id.activity_organ_content).setVisibility(View.VISIBLE);
        }
        mIpView = rootView.findViewById(R.id.activity_organ_ip);
        mIpView.setOnClickListener(this);
        // The width is read now and applied in a posted runnable, which runs after layout so the
        // button has layout params to change. For example, a 1080 px wide screen gives a 360 px
        // button.
        int ScreenWidth = mActivity.getMetrics().widthPixels;
        mAddMore.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = mAddMore.getLayoutParams();
                params.width = ScreenWidth / 3;
                mAddMore.setLayoutParams(params);
            }
        });

        // These calls repeat part of onCheckedChanged because setChecked fires the listener only
        // when the state actually changes. An already-checked toggle would otherwise leave these
        // views out of step.
        mAddMore.setEnabled(mToggleButton.isChecked());
        mActivity.getOrganOper().setOrganAccountTestAble(mToggleButton.isChecked());
        mListView.setEnabled(mToggleButton.isChecked());
        // Makes MainActivity call update() on this object; OnDestroy detaches it again.
        MainActivity.getInstance().attach(this);

        // 初始化progressDialog
        try {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setCancelable(false);
            String mes = CnkiApplication.getInstance().getResources().getString(R.string.test_organ);
            mProgressDialog.setMessage(mes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the add/edit form. The add button and the commit path read these fields, so this must
     * have run before either is used.
     */
    private void initFragmentSub(OrganRelevanceFragmentSub orfs) {
        View rootView = orfs.getRootView();

        mOrganAlias = (EditText) rootView.findViewById(R.id.fragmnet_add_organ_alias);
        mOrganName = (EditText) rootView.findViewById(R.id.fragment_add_organ_name);
        mOrganpwd = (EditText) rootView.findViewById(R.id.fragment_add_organ_password);
        mBtnOk = (Button) rootView.findViewById(R.id.fragment_add_organ_ok);
        mBtnOk.setOnClickListener(this);

        // Resets only editAccount and the button label; text already typed into the fields is
        // kept.
        if (mMode) {
            addOrEditOrgAccount(null);
        }
    }

    /**
     * Wires the location page. When its toggle starts out on, a location lookup is sent at once,
     * and the result arrives as LOCATIONLOGIN.
     */
    private void initFragmentLocation(OrganRelavanceFragmentLocation orfl) {
        View rootView = orfl.getRootView();
        mLocationBack = (ImageView) rootView.findViewById(R.id.person_auto_organ_back);
        mLocationBack.setOnClickListener(this);

        mLocationOrgan = (TextView) rootView.findViewById(R.id.person_location_organ);
        mHasRelated = (TextView) rootView.findViewById(R.id.person_has_related);

        mLocationOrganList = (ListView) rootView.findViewById(R.id.person_person_auto_organ_listview);
        mLocationToggleBtn = (ToggleButton) rootView.findViewById(R.id.person_auto_organ_togglebutton);
        mLocationToggleBtn.setOnCheckedChangeListener(this);
        setLocationVisibility(mLocationToggleBtn.isChecked());
        if (mLocationToggleBtn.isChecked()) {
            setLocationVisibility(true);
            LocationNetImp.LocationRelated(mHandler, LOCATIONLOGIN);
        }
    }

    /**
     * IP, location and account relevance exclude each other. Checking one clears the other box and
     * every account selection.
     */
    private MyCheckBox.OnCheckedChangedListener myCheckBoxChangedListener = new MyCheckBox.OnCheckedChangedListener() {

        @Override
        public void OnCheckedChanged(View v, boolean isChecked) {
            switch (v.getId()) {
            // The IP box sets MODE_IP, or MODE_NONE when unchecked. It then posts
            // RelateStateEvent(false), because any change means the new choice is not related yet,
            // and clears the location box and all account selections.
            case R.id.person_organ_ip_check:
                UserData.mIsUserIP = isChecked;
                mChangeRelevance = true;
                UserData.setRelevanceMode((!isChecked) ? UserData.MODE_NONE : UserData.MODE_IP);
                triggerEvent(new RelateStateEvent(false));
                mLocationChecked.setChecked(false);
                unSelectedAllOrgan();
                mOrganAdaper.notifyDataSetChanged();
                break;
            // Location mode restarts the location service and requests a lookup on both check and
            // uncheck. Unchecking also resets the shown name to unknown and hides the arrow.
            case R.id.person_organ_location_check:
                UserData.mIsUserLocation = isChecked;
                mChangeRelevance = true;
                triggerEvent(new RelateStateEvent(false));
                UserData.setRelevanceMode((isChecked) ? UserData.MODE_LOCATION : UserData.MODE_NONE);
                unSelectedAllOrgan();
                mOrganAdaper.notifyDataSetChanged();
                mIpChecked.setChecked(false);
                MyLog.v(TAG, "check change");
                if (!UserData.mIsUserLocation) {
                    mLocationOrganName.setText(R.string.unknown_organ);
                }
                MainActivity.LocationService();
                LocationNetImp.LocationRelated(mHandler, LOCATIONLOGIN);
                if (!isChecked) {
                    mDownArrow.setVisibility(View.INVISIBLE);
                }
                break;
            }
        }
    };

    public void setOper(Relevance_Organ_oper roor) {
        mOper = roor;
    }

    public void showOrganList() {
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_orgn_back:
            onBackPressed();
            break;
        case R.id.tv_test_organ_relevance:
            try {
                // Greyed and disabled until handler message TESTORGAN or TESTORGAN2 restores it.
                v.setEnabled(false);
                ((TextView) v).setTextColor(CnkiApplication.getInstance().getResources()
                        .getColor(R.color.text_normal_light));
                testRelate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case R.id.activity_organ_location:
            // The whole row acts as the checkbox. performClick routes the tap through the checkbox
            // so its listener does the mode change.
            mLocationChecked.performClick();
            break;
        case R.id.activity_organ_arrow:
            // The detail page opens only when the last lookup stored a full name, which happens
            // only when that name overflowed.
            if ((mFullName != null) && (!mFullName.isEmpty())) {
                Intent intent = new Intent(mActivity, LocationNameDetail.class);
                intent.putExtra("organName", mFullName);
                mActivity.startActivity(intent);
            }
            break;
        case R.id.activity_organ_ip:
            mIpChecked.performClick();
            break;
        // Clears the form and switches to the form fragment as id 1. It uses the form's views, so
        // the form fragment must already have been initialised.
        case R.id.activity_organ_addmore:
            mOrganAlias.setText("");
            mOrganName.setText("");
            mOrganpwd.setText("");
            mBtnOk.setText(R.string.text_relevance_immediately);
            editAccount = null;
            mActivity.FragmentTransaction(mActivity.getFragmentSub());
            mActivity.setCurrentFragmentId(1);
            mTopBar.setVisibility(View.VISIBLE);
            mTvTest.setVisibility(View.VISIBLE);
            break;
        case R.id.fragment_add_organ_ok:
            OrganAccountCommit();
            break;
        // Returns from the location page to the list as id 0.
        case R.id.person_auto_organ_back:
            mActivity.FragmentTransaction(mActivity.getFragmentMain());
            mActivity.setCurrentFragmentId(0);
            mTopBar.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    /**
     * Checks the trimmed alias, then the account, then the password, and toasts only the first
     * empty one. The test uses a throwaway account that is not added to the list, and the result
     * arrives as message TESTORGAN.
     */
    private void testRelate() {
        String alias = mOrganAlias.getText().toString().trim();
        String username = mOrganName.getText().toString().trim();
        String password = mOrganpwd.getText().toString().trim();
        if (TextUtils.isEmpty(alias)) {
            showToast(R.string.text_name_cannot_empty);
        } else if (TextUtils.isEmpty(username)) {
            showToast(R.string.text_account_cannot_empty);
        } else if (TextUtils.isEmpty(password)) {
            showToast(R.string.text_pwd_cannot_empty);
        } else {
            OrgAccount bean = new OrgAccount(alias, username, password);
            mActivity.getOrganOper().testOrganAccount(bean, mHandler, TESTORGAN);
            MyLog.v(TAG, "organ test click");
            return;
        }
        // Reached only when a field was empty. No reply message will come, so the test view is
        // re-enabled and turned white again here.
        mTvTest.setEnabled(true);
        mTvTest.setTextColor(CnkiApplication.getInstance().getResources()
                .getColor(R.color.white));
    }

    public void relateImmedite() {
        relateImmedite(0);
    }

    /**
     * Sends the selected accounts plus the current coordinates. With MODE_NONE it only
     * toasts. mRelate stays disabled until a bind reply or a handler result re-enables it.
     */
    public void relateImmedite(int msgWhat) {
        try {
            // A fresh location lookup is sent first, in every mode.
            LocationNetImp.LocationRelated(mHandler, LOCATIONLOGIN);
            mChangeRelevance = false;
            mRelateImidiateClick = true;
            List<OrgAccount> beanList = new ArrayList<OrgAccount>();
            beanList.clear();
            // Collects the selected accounts from the static list. IP and location choices clear
            // all selections, so in those modes the list is normally empty and only the
            // coordinates matter.
            for (OrgAccount orgAccount : UserData.mOrgAccountList) {
                if (orgAccount.getSeleted()) {
                    beanList.add(orgAccount);
                }
            }
            if (UserData.RELEVANCE_MODE == UserData.MODE_NONE) {
                showToast(R.string.select_relevance);
            } else {
                mRelate.setEnabled(false);
                // Coordinates are read from MainActivity's static fields at the moment of the
                // call.
                double lon = MainActivity.mLongitude;
                double lat = MainActivity.mLatitude;
                mActivity.getOrganOper().relateOrganAccountWithVerify(beanList, lon, lat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the space these views take, so the page layout does not
     * shift when the toggle flips.
     */
    private void setLocationVisibility(boolean show) {
        if (show) {
            mLocationOrgan.setVisibility(View.VISIBLE);
            mHasRelated.setVisibility(View.VISIBLE);
            mLocationOrganList.setVisibility(View.VISIBLE);
        } else {
            mLocationOrgan.setVisibility(View.INVISIBLE);
            mHasRelated.setVisibility(View.INVISIBLE);
            mLocationOrganList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Read by initFragmentSub to decide whether the form resets to add mode.
     */
    public void setMode(boolean b) {
        mMode = b;
    }

    public boolean getMode() {
        return mMode;
    }

    public void setCurrentAccount(OrgAccount account) {
        curEditAccount = account;
    }

    public OrgAccount getOrgAccount() {
        return curEditAccount;
    }

    /**
     * Clears the selection flag of every account in the oper's list. Any exception is printed and
     * swallowed, leaving the rows before it already cleared.
     */
    public void unSelectedAllOrgan() {
        try {
            for (int i = 0; i < mActivity.getOrganOper().getOrgAccountList().size(); i++) {
                mActivity.getOrganOper().getOrgAccountList().get(i).setSeletced(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single selection: clears IP, location and all accounts, then sets the clicked account to the
     * opposite of its previous state. Selecting sets MODE_ORGAN, and deselecting sets MODE_NONE.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            OrgAccount orgAccount = mActivity.getOrganOper().getOrgAccountList().get(position);
            boolean selected = orgAccount.getSeleted();
            // The mode is computed from the row's previous state, before unSelectedAllOrgan clears
            // it. For example, clicking a selected row gives MODE_NONE and leaves it unselected.
            UserData.RELEVANCE_MODE = (!selected) ? UserData.MODE_ORGAN : UserData.MODE_NONE;
            UserData.setRelevanceMode(UserData.RELEVANCE_MODE);
            mChangeRelevance = true;
            unSelectedAllOrgan();
            mLocationChecked.setChecked(false);
            mIpChecked.setChecked(false);
            mActivity.getOrganOper().setCurrentOrigan(position);
            // Must come after unSelectedAllOrgan, or the clearing loop would undo this row's new
            // state.
            orgAccount.setSeletced(!selected);
            mOrganAdaper.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.activity_organ_toggle_download:
            // Turning the toggle on shows the content, shows tips unless this is the first visit,
            // and shows the list when the fragment allows it. If a relevance mode is already
            // chosen, it relates at once; it also refreshes the associated organization info, or
            // queues that request.
            if (isChecked) {
                mActivity.findViewById(R.id.activity_organ_content).setVisibility(View.VISIBLE);
                if (mFragmentMain != null && !mFragmentMain.ismFirstTime()) {
                    mFragmentMain.showTipsView();
                }
                if (mFragmentMain.showOrganList()) {
                    mListView.setVisibility(View.VISIBLE);
                    if (UserData.RELEVANCE_MODE != UserData.MODE_NONE) {
                        relateImmedite(TESTORGAN2);
                    }
                } else {
                    mListView.setVisibility(View.GONE);
                }
                if (mService != null) {
                    mService.getAccociateOrgInfo();
                } else {
                    mMission.add(ROAMING_ORG);
                }

            } else {
                // Turning the toggle off hides the content and calls
                // PersonFragment.updataOrganRelate(1).
                mActivity.findViewById(R.id.activity_organ_content).setVisibility(View.GONE);
                PersonFragment.updataOrganRelate(1);
            }
            // These lines run for both states, so the add button, the list, testing and the
            // organization-enabled flag all follow the toggle.
            mAddMore.setEnabled(isChecked);
            mActivity.getOrganOper().setOrganEnable(isChecked);
            mActivity.getOrganOper().setOrganAccountTestAble(isChecked);
            mListView.setEnabled(isChecked);
            mOrganAdaper.notifyDataSetChanged();
            // The location relation is re-queried only when location mode is on and
            // locationSuccess accepts the current coordinates.
            if ((isChecked) && (UserData.mIsUserLocation) && locationSuccess()) {
                LocationNetImp.LocationRelated(mHandler, LOCATIONLOGIN);
            }
            // Persists the changed flags through UserData.
            UserData.saveUserConfig();
            break;
        }
    }

    /**
     * Asks the service to commit organization info first. Pending relevance changes then open a
     * dialog: leftClick relates and keeps the screen open, while rightClick finishes the activity
     * without relating.
     */
    public void onBackPressed() {
        try {
            if (mService != null) {
                mService.commitOrgInfo();
            }
            if (mChangeRelevance) {
                Resources res = CnkiApplication.getInstance().getResources();
                String title = res.getString(R.string.text_prompt);
                String content = res.getString(R.string.relevance_tips);
                String ok = res.getString(R.string.relate_immediate);
                String cancel = res.getString(R.string.alert_dialog_cancel);
                CommonUtils.showAlterDialog(mActivity, title, content, ok, cancel,
                        new CommonUtils.DialogListener() {
                            @Override
                            public void leftClick(View v) {
                                mChangeRelevance = false;
                                relateImmedite(1);
                            }

                            @Override
                            public void rightClick(View v) {

                                try {
                                    mActivity.finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                // With nothing pending, id 0 (the list) finishes the activity, and ids 1 and 2
                // return to the list and hide the test view. Any other id does nothing.
                switch (mActivity.getCurrentFragmentId()) {
                case 0:
                    mActivity.finish();
                    break;
                case 1:
                case 2:
                    mActivity.FragmentTransaction(mActivity.getFragmentMain());
                    mActivity.setCurrentFragmentId(0);
                    mTopBar.setVisibility(View.VISIBLE);
                    mTvTest.setVisibility(View.GONE);
                    break;
                default:
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every check runs, so one bad form can queue several toasts. For example, the alias "My Lib"
     * fails both the whitespace check and the character check. Account and password are only
     * checked for emptiness and, unlike in testRelate, they are not trimmed.
     */
    private void OrganAccountCommit() {
        boolean canClose = true;
        if (mOrganAlias.getText().length() == 0) {
            canClose = false;
            Toast.makeText(mActivity.getApplicationContext(), R.string.text_name_cannot_empty, Toast.LENGTH_LONG)
                    .show();
        }
        // The pattern must match the whole string, so an empty alias fails here as well. An empty
        // alias therefore queues three toasts: empty, whitespace and characters.
        if (!mOrganAlias.getText().toString().matches("[^\\s]{1,}")) {
            canClose = false;
            Toast.makeText(mActivity.getApplicationContext(),
                    R.string.text_name_cannot_contain_space, Toast.LENGTH_LONG).show();
        }
        if (!mOrganAlias.getText().toString().matches("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$")) {
            canClose = false;
            Toast.makeText(mActivity.getApplicationContext(),
                    R.string.text_name_spical_charactor, Toast.LENGTH_SHORT).show();
        }
        // Length is counted in chars, so a 21-character alias fails while a 20-character one
        // passes.
        if (mOrganAlias.getText().length() > 20) {
            canClose = false;
            Toast.makeText(mActivity.getApplicationContext(), R.string.text_name_too_long, Toast.LENGTH_LONG).show();
        }
        if (mOrganName.getText().length() == 0) {
            canClose = false;
            Toast.makeText(mActivity.getApplicationContext(),
                    R.string.text_account_cannot_empty, Toast.LENGTH_LONG).show();
        }
        if (mOrganpwd.getText().length() == 0) {
            canClose = false;
            Toast.makeText(mActivity.getApplicationContext(), R.string.text_pwd_cannot_empty, Toast.LENGTH_LONG)
                    .show();
        }

        // In edit mode the existing account object is changed in place. In add mode a new account
        // is handed to the oper, which owns the list.
        if (canClose) {
            setTestVisible(false);
            if (editAccount != null) {
                editAccount.setTitle(mOrganAlias.getText().toString());
                editAccount.setName(mOrganName.getText().toString());
                editAccount.setPassword(mOrganpwd.getText().toString());
            } else {
                mActivity.getOrganOper().addMoreOrganAccount(
                        new OrgAccount(mOrganAlias.getText().toString(), mOrganName.getText()
                                .toString(), mOrganpwd.getText().toString()));
            }
            mOrganAdaper.notifyDataSetChanged();

            // Each field hides the keyboard by itself; the calls use the window token, so any one
            // field would be enough once the keyboard is up.
            HideKeyboard(mOrganAlias);
            HideKeyboard(mOrganName);
            HideKeyboard(mOrganpwd);
            mActivity.FragmentTransaction(mActivity.getFragmentMain());
            mActivity.setCurrentFragmentId(0);
            UserData.saveUserConfig();
        }
    }

    /**
     * Hides the test view after a successful commit, since the form is being left.
     */
    private void setTestVisible(boolean isVisible) {
        mTvTest.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * A non-null account loads its fields, switches to the form as id 1 and labels the button as
     * OK. Null only resets editAccount and the button label, with no fragment switch.
     */
    private void addOrEditOrgAccount(OrgAccount account) {
        if (account != null) {
            editAccount = account;
            mOrganAlias.setText(account.getTitle());
            mOrganName.setText(account.getName());
            mOrganpwd.setText(account.getPassword());
            mActivity.FragmentTransaction(mActivity.getFragmentSub());
            mActivity.setCurrentFragmentId(1);
            mBtnOk.setText(R.string.text_ok);
        } else {
            editAccount = null;
            mBtnOk.setText(R.string.text_relevance_immediately);
        }
    }

    /**
     * Compares the text's measured pixel width with the view's width minus padding. For example,
     * width 300 with 10 px padding on each side leaves 280, so text measuring 290 px counts as
     * overflowing. Before layout, getWidth is 0, so any non-empty text counts.
     */
    private boolean isOverFlowed(TextView tv, String txt) {
        int availableWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        Paint textViewPaint = tv.getPaint();
        float textWidth = textViewPaint.measureText(txt);
        return textWidth > availableWidth;
    }

    /**
     * Hides only while the input method reports itself active, using the view's application window
     * token.
     */
    public void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
     */
    public void ShowKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Shows the menu first, then records the pressed account. Out-of-range positions keep the
     * previous editAccount. Returning true consumes the long press, so no ordinary click follows.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showOrgAccountMenu(view);
        if (position < mActivity.getOrganOper().getOrgAccountList().size()) {
            editAccount = mActivity.getOrganOper().getOrgAccountList().get(position);
        }
        return true;
    }

    /**
     * Each entry pairs a label with an R.id; menuItemSelected handles these two ids.
     */
    private void showOrgAccountMenu(View v) {
        Resources res = mActivity.getResources();
        List<Pair<String, Object>> listSetupData = new ArrayList<Pair<String, Object>>();
        listSetupData.add(new Pair<String, Object>(res.getString(R.string.text_delete),
                R.id.delete));
        listSetupData.add(new Pair<String, Object>(res.getString(R.string.text_edit), R.id.edit));
        showCustomPopupMenu(v, listSetupData);
    }

    private PopupWindow mGeneralPopupWindow;

    /**
     * Builds a popup whose list is fixed at the org_account_popupwindow_width dimension and
     * centres it on the pressed view.
     */
    private void showCustomPopupMenu(View v, List<Pair<String, Object>> listSetupData) {
        PopupWindow popupMenu = new PopupWindow(mActivity);
        BaseAdapter adapter = new GeneralPopupWindowListAdapter(mActivity, listSetupData);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.general_popup_menu_view,
                null);
        LinearLayout classview = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                R.layout.general_popup_menu_listview, null);
        LinearLayout layout2 = (LinearLayout) contentView.findViewById(R.id.popup_in_view);
        ListView listView = (ListView) classview.findViewById(R.id.listView1);
        listView.setAdapter(adapter);
        ((GeneralPopupWindowListAdapter) adapter)
                .setOnItemClickListener(generalPopupWindow_item_click_listener);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(mActivity.getResources()
                .getDimensionPixelSize(R.dimen.org_account_popupwindow_width),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout2.addView(classview, p);
        popupMenu.setContentView(contentView);
        popupMenu.setOutsideTouchable(true);
        popupMenu.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupMenu.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        v.getLocationInWindow(location);
        // Horizontal centring uses the fixed width. For example, a row at x 0 that is 1080 px
        // wide, with a 400 px list, gives x 340.
        int xPos = location[0] + (v.getWidth() - p.width) / 2;
        // p.height is WRAP_CONTENT, which is -2, so the offset is (height + 2) / 2. For example, a
        // row at y 400 that is 100 px high gives y 451, about its middle.
        int yPos = location[1] + (v.getHeight() - p.height) / 2;
        popupMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupMenu.showAtLocation(v, Gravity.NO_GRAVITY, xPos, yPos);
        mGeneralPopupWindow = popupMenu;
    }

    /**
     * Only dismisses the popup; the chosen entry's id is not read here.
     */
    public GeneralPopupWindowListAdapter.OnItemClickListener generalPopupWindow_item_click_listener = new GeneralPopupWindowListAdapter.OnItemClickListener() {
        @Override
        public void onItemClickListener(int position, View convertView, ViewGroup parent,
                GeneralPopupWindowListAdapter adapter) {
            mGeneralPopupWindow.dismiss();
        }
    };

    /**
     * Edit opens the form on editAccount with the test view shown. Delete asks first, and only
     * rightClick removes the account and redraws. True is returned for every id.
     */
    public boolean menuItemSelected(int id) {
        switch (id) {
        case R.id.edit:
            mTvTest.setVisibility(View.VISIBLE);
            addOrEditOrgAccount(editAccount);
            break;
        case R.id.delete:
            CommonUtils.showAlterDialog(mActivity, "", mActivity.getResources().getString(
                    R.string.text_delete_cur_account), mActivity.getResources().getString(
                    R.string.alert_dialog_cancel), mActivity.getResources().getString(
                    R.string.alert_dialog_ok), new CommonUtils.DialogListener() {
                @Override
                public void leftClick(View v) {
                }

                @Override
                public void rightClick(View v) {
                    if (editAccount != null) {
                        mActivity.getOrganOper().removeOrganAcount(editAccount);
                    }
                    mOrganAdaper.notifyDataSetChanged();
                }
            });
            break;
        }
        return true;
    }

    /**
     * Undoes the attach made in initFragmentMain, so MainActivity stops calling update() on this
     * object.
     */
    public void OnDestroy() {
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().detach(this);
        }
    }

    /**
     * Message codes: TESTORGAN is an account test or login result (arg1 1 means success, 0 means
     * failure with "errorcode" and "errormsg" in the data); LOCATIONLOGIN carries a
     * LocationInnerData lookup result; WHAT_RELATE shows the success dialog; TESTORGAN2 is a result
     * handled like TESTORGAN but without a dialog. The handler is created with this object, so
     * messages run on that thread's looper.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case TESTORGAN:
                // For every test result, the progress dialog is dismissed and the test and relate
                // views are restored before the outcome is looked at.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                try {
                    mTvTest.setEnabled(true);
                    mTvTest.setTextColor(CnkiApplication.getInstance().getResources()
                            .getColor(R.color.white));
                    mRelate.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    MyLog.v(TAG, "show alterdialog");
                    String message;
                    // Only arg1 0 appends details; for example, errormsg timeout with code 500
                    // gives the failed text followed by  (timeout 500) . The dialog is skipped
                    // while the activity is finishing or destroyed, but the views above are still
                    // restored.
                    if (msg.arg1 == 1) {
                        message = mActivity.getString(R.string.text_login_success);
                    } else {
                        message = mActivity.getString(R.string.text_login_failed);
                    }
                    if (msg.arg1 == 0) {
                        int code = msg.getData().getInt("errorcode");
                        String errormsg = msg.getData().getString("errormsg");
                        message = message + "  (" + errormsg + " " + code + ") ";
                        if (mRelateImidiateClick) {
                            mRelateImidiateClick = false;
                            triggerEvent(new RelateStateEvent(false));
                        }
                    } else {
                        if (mRelateImidiateClick) {
                            mRelateImidiateClick = false;
                            triggerEvent(new RelateStateEvent(true));
                        }
                    }
                    CommonUtils.showAlterDialog(mActivity, "", message, "",
                            mActivity.getString(R.string.text_ok), new CommonUtils.DialogListener() {
                        @Override
                        public void leftClick(View v) {
                        }

                        @Override
                        public void rightClick(View v) {
                        }
                    });
                }
                break;
            case LOCATIONLOGIN:
                // The payload is the LocationInnerData produced by the lookup; its result field
                // chooses one of three outcomes.
                LocationInnerData lid = (LocationInnerData) msg.obj;
                switch (lid.getResult()) {
                case LocationInnerData.TRUE:
                    LogSuperUtil.i("relate", "sucess" + lid.getUnitName());
                    if (mLocationOrganName != null) {
                        mLocationOrganName.setText(lid.getUnitName());
                        // The arrow and mFullName are set only when the name does not fit. A name
                        // that fits hides the arrow and clears mFullName.
                        if ((lid.getUnitName() != null)
                                && (isOverFlowed(mLocationOrganName, lid.getUnitName()))) {
                            mDownArrow.setVisibility(View.VISIBLE);
                            mFullName = lid.getUnitName();
                        } else {
                            mDownArrow.setVisibility(View.INVISIBLE);
                            mFullName = null;
                        }
                    }
                    break;
                case LocationInnerData.FALSE:
                    LogSuperUtil.i("relate", "false " + lid.getMessage() + " "
                            + lid.getErrorCode());
                    // Failure details, including the current coordinates, are toasted only while
                    // the location box is checked. Lookups made in other modes fail silently.
                    if (mLocationChecked.isChecked()) {
                        Toast.makeText(
                                mActivity,
                                lid.getMessage() + " " + lid.getErrorCode() + "location("
                                        + MainActivity.mLongitude + "," + MainActivity.mLatitude
                                        + ")", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case LocationInnerData.OTHER:
                    // OTHER errors are toasted whatever the mode.
                    Toast.makeText(mActivity, lid.getOtherError(), Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case WHAT_RELATE:
                showRelateSuccDialog();
                break;
            case TESTORGAN2:
                // Restores the same views as TESTORGAN but shows no dialog; it only posts the
                // relate event when a relate was pending.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                try {
                    mTvTest.setEnabled(true);
                    mRelate.setEnabled(true);
                    mTvTest.setTextColor(CnkiApplication.getInstance().getResources()
                            .getColor(R.color.white));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mActivity != null && !mActivity.isFinishing()) {
                    if (msg.arg1 == 0) {
                        if (mRelateImidiateClick) {
                            mRelateImidiateClick = false;
                            triggerEvent(new RelateStateEvent(false));
                        }
                    } else {
                        if (mRelateImidiateClick) {
                            mRelateImidiateClick = false;
                            triggerEvent(new RelateStateEvent(true));
                        }
                    }
                }
                break;
            }

        }
    }

    @Override
    public void update() {
        MyLog.v(TAG, "bgetlocation");
        if (null != mLocationToggleBtn) {
        }
        MyLog.v(TAG, "agetlocation");
        if (mHandler != null && locationSuccess()) {
            MyLog.v(TAG, "getlocation");
            LocationNetImp.LocationRelated(mHandler, LOCATIONLOGIN);
        }
    }

    @Override
    public void update(int n) {

    }

    @SuppressLint("ShowToast")
    private boolean locationSuccess() {
        if (!((Math.abs(MainActivity.mLongitude - Double.MIN_VALUE) < 0.0001) || (Math
                .abs(MainActivity.mLatitude - Double.MIN_VALUE) < 0.0001))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Short toast of a string resource, shown against the activity.
     */
    private void showToast(int resId) {
        Toast.makeText(mActivity, mActivity.getResources().getString(resId), Toast.LENGTH_SHORT).show();
    }

    private class MyConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Once connected, each queued mission is replayed. ROAMING_ORG is the only key
            // handled, and any other key is skipped.
            mService = ((PreService.PreServiceBind) service).getService();

            Iterator<Integer> it = mMission.iterator();
            while (it.hasNext()) {
                int key = it.next();
                switch (key) {
                case ROAMING_ORG:
                    mService.getAccociateOrgInfo();
                    break;
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes later call sites queue their requests again instead of
            // calling a dead service.
            mService = null;
        }

    }

    /**
     * Swipe adapter over the oper's account list. generateView inflates each row once with a
     * holder in its tag, and fillValues binds data and listeners every time the row is shown.
     */
    private class OrganAdaper extends BaseSwipeAdapter {

        private List<OrgAccount> mData;
        private Context mContext;

        public OrganAdaper(Context context, List<OrgAccount> oacList) {
            mData = oacList;
            mContext = context;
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
            // Ids are positions, so they shift when an account before them is removed.
            return position;
        }

        @Override
        public int getSwipeLayoutResourceId(int i) {
            return R.id.relevence_organ_sub_swipe;
        }

        @Override
        public View generateView(int i, ViewGroup viewGroup) {
            View convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.person_organ_listview_cell, viewGroup, false);
            ViewHolder holder = new ViewHolder();
            holder.mCheck = (MyCheckBox) convertView.findViewById(R.id.person_organ_list_cell_check);
            holder.mOrganName = (TextView) convertView
                    .findViewById(R.id.person_organ_list_cell_organ_name);
            holder.mSwipeLayout = (SwipeLayout) convertView
                    .findViewById(R.id.relevence_organ_sub_swipe);
            holder.mTest = (TextView) convertView.findViewById(R.id.relevence_organ_sub_test);
            holder.mEdit = (TextView) convertView.findViewById(R.id.relevence_organ_sub_edit);
            holder.mDelete = (TextView) convertView.findViewById(R.id.relevence_organ_sub_delete);
            holder.mAccociateState = (TextView) convertView
                    .findViewById(R.id.person_organ_list_cell_auditing);
            convertView.setTag(holder);
            return convertView;
        }

        /**
         * Listeners are rebound on every bind and capture this position. Binding also sets
         * editAccount to the row being bound, so after a redraw it points at the last row bound.
         */
        @Override
        public void fillValues(final int position, View convertView) {
            if (position < mActivity.getOrganOper().getOrgAccountList().size()) {
                editAccount = mActivity.getOrganOper().getOrgAccountList().get(position);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.mSwipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            final int pos = position;
            final SwipeLayout swipeLayout = (SwipeLayout) convertView
                    .findViewById(getSwipeLayoutResourceId(position));
            viewHolder.mTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the progress dialog; because it cannot be cancelled, only the
                    // TESTORGAN reply closes it.
                    if (mProgressDialog != null) {
                        mProgressDialog.show();
                    }
                    // Tests by list index. Message TESTORGAN reports the result and dismisses the
                    // progress dialog.
                    mActivity.getOrganOper().testOrganAccount(pos, mHandler, TESTORGAN);
                    swipeLayout.close(true);
                }
            });
            viewHolder.mEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Editing clears the row's state label before opening the form on that
                    // account.
                    mTvTest.setVisibility(View.VISIBLE);
                    if (position < mActivity.getOrganOper().getOrgAccountList().size()) {
                        editAccount = mActivity.getOrganOper().getOrgAccountList().get(position);
                        editAccount.setAccociateState("");
                        notifyDataSetChanged();
                        addOrEditOrgAccount(editAccount);
                        swipeLayout.close(true);
                    }
                }
            });
            viewHolder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.showAlterDialog(mActivity, "", mActivity.getResources().getString(
                            R.string.text_delete_cur_account), mActivity.getResources().getString(
                            R.string.alert_dialog_cancel), mActivity.getResources().getString(
                            R.string.alert_dialog_ok), new CommonUtils.DialogListener() {
                        @Override
                        public void leftClick(View v) {
                        }

                        // The position is checked again on confirmation because the list can
                        // change while the dialog is open.
                        @Override
                        public void rightClick(View v) {
                            if (position < mActivity.getOrganOper().getOrgAccountList().size()) {
                                editAccount = mActivity.getOrganOper().getOrgAccountList()
                                        .get(position);
                                if (editAccount != null) {
                                    mActivity.getOrganOper().removeOrganAcount(editAccount);
                                }
                                mOrganAdaper.notifyDataSetChanged();
                            }
                        }
                    });
                    swipeLayout.close(true);
                }
            });
            viewHolder.mCheck.setClickable(true);
            viewHolder.mCheck.setOnCheckChangedListener(new MyCheckBox.OnCheckedChangedListener() {

                @Override
                public void OnCheckedChanged(View v, boolean isChecked) {
                    switch (v.getId()) {
                    case R.id.person_organ_list_cell_check:
                        try {
                            // Same rules as onItemClick: MODE_ORGAN or MODE_NONE, others cleared,
                            // then this row set.
                            UserData.RELEVANCE_MODE = (isChecked) ? UserData.MODE_ORGAN : UserData.MODE_NONE;
                            UserData.setRelevanceMode(UserData.RELEVANCE_MODE);
                            mChangeRelevance = true;
                            unSelectedAllOrgan();
                            mLocationChecked.setChecked(false);
                            mIpChecked.setChecked(false);
                            mData.get(position).setSeletced(isChecked);
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

            });
            refresh(viewHolder, position);
        }

        /**
         * The state label is hidden when empty, so only rows with a relate, failure or forbidden
         * state show it.
         */
        private void refresh(ViewHolder holder, int position) {
            holder.mCheck.setChecked(mData.get(position).getSeleted());
            holder.mOrganName.setText(mData.get(position).getTitle());
            if (TextUtils.isEmpty(mData.get(position).getAccociateState())) {
                holder.mAccociateState.setVisibility(View.GONE);
            } else {
                holder.mAccociateState.setVisibility(View.VISIBLE);
                holder.mAccociateState.setText(mData.get(position).getAccociateState());
            }
        }

        private class ViewHolder {
            MyCheckBox mCheck;
            TextView mOrganName;
            SwipeLayout mSwipeLayout;
            TextView mTest;
            TextView mEdit;
            TextView mDelete;
            TextView mAccociateState;
        }
    }

    /**
     * postSticky keeps the last event, so a subscriber that registers later still receives the
     * latest relate state when it registers.
     */
    private void triggerEvent(RelateStateEvent relateStateEvent) {
        EventBus.getDefault().postSticky(relateStateEvent);
    }

    /**
     * The dialog's first button toasts please_wait_for_more; the second listener is null.
     */
    private void showRelateSuccDialog() {
        Dialog dialog = DialogUtil.getRelateSuccDialog(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToast(R.string.please_wait_for_more);
            }
        }, null);
        dialog.show();
    }
}
