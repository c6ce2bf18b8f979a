/*
 * Runs the account registration form: it reads the user name, password, confirmation and email
 * fields, checks them, and sends the registration request. Text watchers update the shared flags
 * mUserNameOk and mPasswordOk on every edit. When the name field loses focus, the name is checked
 * locally and then sent to CnkiToken.UserManagerThread, which reports back through mHandler. The
 * register button runs the checks in a fixed order: name, password, email, network. The
 * REGISTER_USER_MSG reply stores the credentials, starts a login, and then either shows a success
 * dialog or opens the person view in MainActivity.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.Person_home_view;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.LoginActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.server.CnkiToken;
import com.drarorel.android.server.ServerAddr;

import java.util.HashSet;
import java.util.Set;

/**
 * Most widgets are looked up on the host activity rather than on mRootView, so the activity's
 * layout must contain those ids when initView runs.
 */
public class SlowRegister_Fragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {
    private Context mContext;
    private View mRootView;
    private EditText mUserName;
    private EditText mUserPwd;
    private EditText mUserPwdConfirm;
    private EditText mUserEmail;

    private Button mLogOnBtn;
    private Button al_code1;
    /**
     * Agreement check box state. It starts true, so the register button is enabled at first and
     * the checked image is shown.
     */
    private boolean mChecked = true;
    private ImageView mCheckView;
    private TextView mHaveRead;

    private ImageView mBtnBack;

    private ProgressDialog mProgressDialog;
    /**
     * Values of Message.what for the two request kinds that mHandler tells apart.
     */
    private static final int CHECK_USERNAME_MSG = 0;
    private static final int REGISTER_USER_MSG = 1;
    /**
     * Name most recently sent for the server-side existence check; the reply handler records its
     * result under this name.
     */
    private String sLastUserName;
    /**
     * sUserName, sPassWord and sEmail hold field text captured on focus loss or on a register tap,
     * so they can lag behind what is on screen.
     */
    private String sUserName;
    private String sPassWord;
    private String sEmail;

    /**
     * True only after the server reports the current name as free; any edit to the name field sets
     * it back to false.
     */
    private boolean mUserNameOk = false;
    private boolean mPasswordOk = false;

    /**
     * Names the server reported as taken, so checkUserName can reject them again without a
     * request. canUsedNames collects names reported as free.
     */
    private Set<String> existedNames = new HashSet<String>();
    private Set<String> canUsedNames = new HashSet<String>();

    /**
     * Set when back is pressed; from then on checkUserName returns false at once, so later focus
     * changes show no toast and start no server check.
     */
    private boolean mReturn = false;

    private LogOnViewListener mLogOnLis;
    /**
     * Static route to the handler of the fragment whose view was built last. onDestroyView clears
     * it only if it still points to this instance's handler.
     */
    private static Handler msHandler;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attach) {
        mRootView = inflater.inflate(R.layout.fragment_slow_register, container, attach);
        return mRootView;
    }

    /**
     * Returns the name captured at the last focus loss or register tap, or null if neither has
     * happened yet.
     */
    public String getUserName() {
        return sUserName;
    }

    public String getUserPwd() {
        return sPassWord;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        super.initView();

        // The al_code button and the have_readen text both open LoginActivity.
        al_code1 = (Button) mRootView.findViewById(R.id.al_code);
        al_code1.setOnClickListener(this);
        mBtnBack = (ImageView) getActivity().findViewById(R.id.register_back);
        mBtnBack.setOnClickListener(this);
        mLogOnBtn = (Button) mRootView.findViewById(R.id.user_log_on_btn);
        mLogOnBtn.setOnClickListener(this);
        mLogOnBtn.setEnabled(mChecked);
        mLogOnBtn.setEnabled(mChecked);
        mCheckView = (ImageView) getActivity().findViewById(R.id.log_on_check_box);
        mCheckView.setBackgroundResource(mChecked ? R.mipmap.log_on_check : R.mipmap.log_on_uncheck);
        mCheckView.setOnClickListener(this);

        mUserName = (EditText) getActivity().findViewById(R.id.log_on_user_name);
        mUserName.addTextChangedListener(mUserNameWatcher);

        mUserPwd = (EditText) getActivity().findViewById(R.id.log_on_pwd);
        mUserPwd.addTextChangedListener(mPasswordWatcher);

        mUserPwdConfirm = (EditText) getActivity().findViewById(R.id.confirm_pwd);
        mUserPwdConfirm.addTextChangedListener(mUserPwdConfirmWatcher);
        mUserEmail = (EditText) getActivity().findViewById(R.id.log_on_email);
        mHaveRead = (TextView) getActivity().findViewById(R.id.have_readen);
        mHaveRead.setOnClickListener(this);


        getActivity().findViewById(R.id.user_protocol_txt).setOnClickListener(this);

        mUserName.setOnFocusChangeListener(this);
        mUserPwd.setOnFocusChangeListener(this);
        mUserEmail.setOnFocusChangeListener(this);
        mUserPwdConfirm.setOnFocusChangeListener(this);

        // A name captured earlier is put back and selected whole when the view is rebuilt, so
        // typing replaces it.
        if (sUserName != null) {
            mUserName.setText(sUserName);
            mUserName.selectAll();
        }

        mUserName.setFocusable(true);
        mUserName.setFocusableInTouchMode(true);
        mUserName.requestFocus();
        InputMethodManager imm = (InputMethodManager) mUserName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's visibility rather than forcing it open, and it runs
        // only when the input method manager reports active.
        if (imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // One non-cancelable dialog is reused for every registration attempt and is dismissed in
        // the REGISTER_USER_MSG branch.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.registering));
        msHandler = mHandler;
    }

    @Override
    public void initData() {
        super.initData();
        // mContext is used for every toast and for the success dialog, so it must be set before
        // any of them run.
        mContext = getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (msHandler == mHandler) {
            msHandler = null;
        }
    }

    public void setLogInLis(LogOnViewListener logInLis) {
        this.mLogOnLis = logInLis;
    }

    /**
     * Runs the replies from CnkiToken.UserManagerThread on the main thread. arg1 carries the
     * result code and obj carries text that is appended to the toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_USERNAME_MSG:
                    // For a name check, arg1 1 means taken, 0 means free, and any other value is a
                    // failed check. Toasts are only shown while the name field is visible.
                    if (msg.arg1 == 1) {
                        existedNames.add(sLastUserName);
                        if (mUserName.isShown()) {
                            mUserName.setCompoundDrawables(null, null, null, null);
                            setShakeAnimation(mUserName);
                            Toast.makeText(mContext, mContext.getResources().getString(
                                    R.string.text_username_exist) + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (msg.arg1 == 0) {
                        // The reply may arrive after the user has kept typing. For example, if
                        // "alice01" was sent but the field now reads "alice012", the flag stays
                        // false.
                        mUserNameOk = sLastUserName != null && sLastUserName.equals(mUserName.getText().toString());
                        canUsedNames.add(sLastUserName);
                    } else {
                        if (mUserName.isShown()) {
                            Toast.makeText(mContext, mContext.getResources().getString(
                                    R.string.text_check_username_failed) + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // Every register reply closes the progress dialog and enables the button again.
                // Only arg1 1 (success) and 0 (failure) add further handling.
                case REGISTER_USER_MSG:
                    mProgressDialog.dismiss();
                    rootView.findViewById(R.id.user_log_on_btn).setEnabled(true);
                    mLogOnBtn.setTextColor(Color.WHITE);
                    if (msg.arg1 == 1) {
                        MainActivity.getMyCnkiAccount().setUserName(sUserName);
                        MainActivity.getMyCnkiAccount().setUserPwd(sPassWord);

                        // After a success, the stored credentials are used to log in at once, and
                        // then either the success dialog or the person view follows.
                        PersonFragment.startLogin(null, PersonFragment.loginBackMsg, null);
                        if (CnkiApplication.getInstance().isActivity()) {
                            showRegisterDialog();
                        } else {
                            gotoPersonView();
                        }
                    } else if (msg.arg1 == 0) {
                        Toast.makeText(mContext, getString(com.xiaomi.mipushdemo.R.string.register_fail) + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Assigned in showRegisterDialog before the dialog is shown, so both button listeners can
     * dismiss it.
     */
    private Dialog dialog;

    /**
     * Builds a centred, non-cancelable dialog. Its link only shows a toast, its positive button
     * opens the person view, and its negative button opens person info with the REGISTER mode.
     */
    public void showRegisterDialog() {
        View v = View.inflate(mContext, R.layout.dialog_register_success, null);
        TextView look_content = (TextView) v.findViewById(R.id.look_content);
        look_content.setText(Html.fromHtml("<u>" + getString(R.string.view_details) + "></u>"));
        Button positiveButton = (Button) v.findViewById(R.id.positiveButton);
        Button negativeButton = (Button) v.findViewById(R.id.negativeButton);
        look_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, getString(R.string.jump_to_activity_interface), Toast.LENGTH_SHORT).show();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPersonView();
                dialog.dismiss();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Person_home_view.gotoPersonInfo(getActivity(), Person_home_view.REGISTER);
                dialog.dismiss();
            }
        });
        dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The attributes are read and written back unchanged after show(), so that only the CENTER
        // gravity set on the window changes.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(p); // 设置生效
    }

    /**
     * Brings MainActivity to the person page. The target index is set to -1 first, and
     * REORDER_TO_FRONT reuses an existing MainActivity instance from the task instead of stacking
     * a new one.
     */
    private void gotoPersonView() {
        MainActivity.getInstance().setTargetViewIndex(-1);
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("figure", MainActivity.VIEW_PERSON);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_back:
                mReturn = true;
                getActivity().finish();
                break;
            case R.id.have_readen:
            case R.id.al_code:
               Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent1);
                break;
            case R.id.user_protocol_txt:
                // Opens the licence address in any app that handles a VIEW intent. If the launch
                // throws, for example because no app handles it, a toast is shown instead.
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(ServerAddr.LICENSE_AGREEMENT));
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                    Toast.makeText(mContext, mContext.getResources().getString(
                            R.string.text_browser_not_installed), Toast.LENGTH_SHORT).show();
                }
                break;
            // Flips mChecked and makes the register button's enabled state and the check image
            // follow it, so registration is possible only while the box is ticked.
            case R.id.log_on_check_box:
                try {
                    mLogOnBtn.setEnabled(!mChecked);
                    mChecked = !mChecked ? true : false;
                    mLogOnBtn.setEnabled(mChecked);
                    mCheckView.setBackgroundResource(mChecked ? R.mipmap.log_on_check : R.mipmap.log_on_uncheck);
                } catch (Exception e) {
                    System.out.println("check error = " + e.getMessage());
                }
                break;
            // Each check that fails focuses and shakes its field, shows a toast and keeps the
            // button enabled. The button is disabled only once a request has been sent.
            case R.id.user_log_on_btn:
                sUserName = mUserName.getText().toString();
                sPassWord = mUserPwd.getText().toString();
                sEmail = mUserEmail.getText().toString();

                // The local name rules are checked only when the server has not confirmed the
                // name. A name that passes them goes on to registration without waiting for a
                // server reply.
                if (!mUserNameOk && !checkUserName(sUserName)) {
                    requestFocus(mUserName);
                    v.setEnabled(true);
                } else if (!mPasswordOk) {
                    // The password field is cleared whether it was empty or did not match.
                    // sPassWord was read before clearing, so the branch below still sees the typed
                    // value.
                    mUserPwd.setText("");
                    if (sPassWord.isEmpty()) {
                        requestFocus(mUserPwd);
                        setShakeAnimation(mUserPwd);
                        Toast.makeText(mContext, mContext.getResources().getString(
                                R.string.text_password_empty), Toast.LENGTH_SHORT).show();
                    } else {
                        requestFocus(mUserPwdConfirm);
                        setShakeAnimation(mUserPwdConfirm);
                        Toast.makeText(mContext, mContext.getResources().getString(
                                R.string.text_password_no_match), Toast.LENGTH_SHORT).show();
                    }
                    v.setEnabled(true);
                }  else if (!sEmail.matches("(?i)[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?")) {
                    requestFocus(mUserEmail);
                    setShakeAnimation(mUserEmail);
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.text_check_email_failed), Toast.LENGTH_SHORT).show();
                    v.setEnabled(true);
                }
                else {
                    if (GeneralUtil.isNetworkConnected(getActivity())) {
                        mProgressDialog.show();
                        // The request runs off the main thread and replies to mHandler with
                        // REGISTER_USER_MSG, which dismisses the progress dialog.
                        CnkiToken.UserManagerThread.registerUser(mHandler, REGISTER_USER_MSG, sUserName, sPassWord, sEmail);
                        v.setEnabled(false);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_please_open_network_connnect) + "," + mContext.getResources().getString(R.string.text_retry_later), Toast.LENGTH_SHORT).show();
                        v.setEnabled(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Makes the view focusable in touch mode first, because requestFocus alone can fail in touch
     * mode. Hidden or null views are ignored.
     */
    public void requestFocus(View v) {
        if (v != null && v.isShown()) {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            v.requestFocusFromTouch();
        }
    }

    /**
     * Shifts the view up to 10 px along x over 500 ms. CycleInterpolator maps progress t to
     * sin(2π·cycles·t), so shakeAnimation(5) swings between -10 and +10 px five times.
     */
    public static Animation shakeAnimation(int CycleTimes) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    public void setShakeAnimation(EditText view) {
        view.startAnimation(shakeAnimation(5));
    }

    /**
     * Each field's watcher is attached when the field gains focus and removed when it loses focus.
     * Losing focus then triggers that field's own check.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (hasFocus) {
            if (id == R.id.log_on_user_name) {
                mUserName.addTextChangedListener(mUserNameWatcher);
            } else if (id == R.id.log_on_pwd) {
                mUserPwd.addTextChangedListener(mPasswordWatcher);
            } else if (id == R.id.confirm_pwd) {
                mUserPwdConfirm.addTextChangedListener(mUserPwdConfirmWatcher);
            }
        } else {
            if (id == R.id.log_on_user_name) {
                mUserName.removeTextChangedListener(mUserNameWatcher);
                if (v.isShown()) {
                    sUserName = mUserName.getText().toString();
                    sLastUserName = sUserName;

                    // The server is asked only about names that pass the local rules. Without a
                    // network connection, a toast is shown and mUserNameOk stays false.
                    if (checkUserName(sUserName)) {
                        if (GeneralUtil.isNetworkConnected(getActivity())) {
                            CnkiToken.UserManagerThread.checkUserNameExist(mHandler, CHECK_USERNAME_MSG, sLastUserName);
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.text_please_open_network_connnect) + "," + mContext.getResources().getString(R.string.text_retry_later), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if (id == R.id.log_on_pwd) {
                mUserPwd.removeTextChangedListener(mPasswordWatcher);
                if (v.isShown()) {
                    sPassWord = mUserPwd.getText().toString();
                    if (sPassWord.isEmpty()) {
                        setShakeAnimation(mUserPwd);
                        Toast.makeText(mContext, mContext.getResources().getString(
                                R.string.text_password_empty), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (id == R.id.confirm_pwd) {
                mUserPwdConfirm.removeTextChangedListener(mUserPwdConfirmWatcher);
                // The confirmation is compared with sPassWord, which was captured when the
                // password field last lost focus. On a mismatch the confirmation is cleared.
                if (v.isShown() && !mPasswordOk) {
                    String passWord2 = mUserPwdConfirm.getText().toString();
                    if (!passWord2.equals(sPassWord)) {
                        mUserPwdConfirm.setText("");
                        setShakeAnimation(mUserPwdConfirm);
                        Toast.makeText(mContext, mContext.getResources().getString(
                                R.string.text_password_no_match), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Any edit to the name cancels an earlier server confirmation and removes a right-side
     * drawable, if one is set.
     */
    private TextWatcher mUserNameWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable text) {
            mUserNameOk = false;
            if (mUserName.getCompoundDrawables()[2] != null) {
                mUserName.setCompoundDrawables(null, null, null, null);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    };

    /**
     * The password watcher and the confirmation watcher each compare their own text with the other
     * field. Both give true only for equal, non-empty text, so "abc"/"abc" is true and ""/"" is
     * false.
     */
    private TextWatcher mPasswordWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable text) {
            mUserPwdConfirm.getCompoundDrawables();
            if (text.toString().equals(mUserPwdConfirm.getText().toString()) && text.toString().length() > 0) {
                mPasswordOk = true;
            } else {
                mPasswordOk = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    private TextWatcher mUserPwdConfirmWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable text) {
            mUserPwdConfirm.getCompoundDrawables();
            if (text.toString().equals(mUserPwd.getText().toString()) && text.toString().length() > 0) {
                mPasswordOk = true;
            } else {
                mPasswordOk = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Applies the local name rules in order: not empty, only letters, digits, _, @ and ., at least
     * 6 characters, at most 64, and not already reported as taken. For example, "abc12" fails on
     * length and "ab cdef" fails on the space.
     */
    public Boolean checkUserName(String userName) {
        // Each failure shows its own toast, and the field shakes once at the end.
        Boolean checkFailed = false;
        if (mReturn) {
            return false;
        }
        if (userName == null || userName.isEmpty()) {
            checkFailed = true;
            Toast.makeText(mContext, mContext.getResources().getString(R.string.text_username_empty), Toast.LENGTH_LONG).show();
        } else {
            if (!userName.matches("[0-9a-zA-Z_@.]+")) {
                checkFailed = true;
                Toast.makeText(mContext, mContext.getResources().getString(
                        R.string.text_username_check_error1), Toast.LENGTH_LONG).show();
            } else if (userName.length() < 6) {
                checkFailed = true;
                Toast.makeText(mContext, mContext.getResources().getString(
                        R.string.text_username_check_error2), Toast.LENGTH_SHORT).show();
            } else if (sUserName.length() > 64) {
                checkFailed = true;
                Toast.makeText(mContext, mContext.getResources().getString(
                        R.string.text_username_check_error3), Toast.LENGTH_SHORT).show();
            } else if (existedNames.contains(sUserName)) {
                checkFailed = true;
                Toast.makeText(mContext, mContext.getResources().getString(
                        R.string.text_username_exist), Toast.LENGTH_SHORT).show();
            }
        }

        if (checkFailed) {
            setShakeAnimation(mUserName);
            return false;
        }
        return true;
    }

    /**
     * Callback type stored through setLogInLis. It takes one DISMISSS value, GOBACK or
     * LOGONSUCCESS.
     */
    public interface LogOnViewListener {
        void dismiss(DISMISSS event);
    }

    public enum DISMISSS {
        GOBACK,
        LOGONSUCCESS
    }
}
