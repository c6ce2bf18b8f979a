/*
 * Lets a signed-in user change their password. Three text fields collect the old password, the new
 * one and a confirmation, and text watchers keep two flags (mOldPwdOK, mNewPwdOK) that gate the OK
 * button. On a valid submit, both passwords are DES-encrypted through CommonUtils with the class
 * key and handed to PassWordModify as a parameter map, and a progress dialog shows while it runs.
 * PassWordModify is given mHandler and a Message tagged MODIFYPWD; the reply's JSON produces an
 * alert, and confirming a successful change logs out and opens the login screen. init must run
 * after inflation because it looks up every widget in mRootView.
 */
package com.drarorel.android.cnkimobile.person.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.net.PassWordModify;
import com.drarorel.android.cnkimoble.activity.LoginActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.fragment.PersonFragment;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户密码修改fragment.
 */
public class PersonPwdModifyFragment extends PersonBaseFragment implements View.OnFocusChangeListener {

    private final static String TAG = "PersonPwdModifyFragment";

    /**
     * Message.what code that ties the request handed to PassWordModify to its branch in mHandler.
     */
    private static final int MODIFYPWD = 0;

    /**
     * Key passed to CommonUtils.DESEncrypt for both the old and the new password before they are
     * sent.
     */
    private static final String ENCYRPT = "YOUR_DES_KEY_PLACEHOLDER";

    private PassWordModify mPassWordModify;

    private View mBack;
    private Button mOk;
    private TextView mOldTv;
    private TextView mNewTv;
    private TextView mConTv;

    private EditText mOldPwd;
    /**
     * sOldPassWord and sPassWord are snapshots taken when those fields lose focus; sPassWord is
     * what the confirm field is later compared against.
     */
    private String sOldPassWord;
    private EditText mNewPwd;
    private String sPassWord;
    private EditText mPwdConfirm;

    /**
     * Updated by the text watchers; the OK click refuses to submit unless both are true.
     */
    private boolean mOldPwdOK = false;
    private boolean mNewPwdOK = false;

    private ProgressDialog mProgressDialog;

    /**
     * When set, onFocusChange skips its validation toasts, so leaving the screen does not fire
     * errors as fields lose focus.
     */
    private boolean mFinishing = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_pwd_backv:
                // Set before onBackPressed so focus changes caused by closing the screen are
                // ignored by onFocusChange.
                mFinishing = true;
                mParent.onBackPressed();
                break;
            case R.id.person_pwd_ok:
                if (!mOldPwdOK){
                    Toast.makeText(getActivity(), R.string.text_password_empty, Toast.LENGTH_SHORT).show();
                    requestFocus(mOldPwd);
                    v.setEnabled(true);
                    break;
                }
                // The new-password flag is false either when the field is empty or when it differs
                // from the confirmation; the toast text tells the two cases apart.
                if( !mNewPwdOK) {
                    if(mNewPwd.getText().toString().isEmpty()) {
                        requestFocus(mNewPwd);
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.text_password_empty),
                                Toast.LENGTH_SHORT).show();
                    } else{
                        requestFocus(mNewPwd);
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.text_password_no_match),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                // The dialog is not cancelable, so it stays up until mHandler dismisses it on the
                // MODIFYPWD reply.
                mProgressDialog.show();
                // obtainMessage binds the message to mHandler; PassWordModify carries it, and the
                // handler reads the result JSON from msg.obj.
                Message message = mHandler.obtainMessage();
                message.what = MODIFYPWD;
                mPassWordModify.setMessage(message);
                Map<String,String> arglst = new HashMap<String, String>();
                String sOldPwd = mOldPwd.getText().toString();
                String sNewPwd = mNewPwd.getText().toString();
                // Both values use the same key, so the request carries ciphertext under the keys
                // oldpassword and newpassword.
                sOldPwd = CommonUtils.DESEncrypt(sOldPwd,ENCYRPT);
                sNewPwd = CommonUtils.DESEncrypt(sNewPwd,ENCYRPT);
                arglst.put("oldpassword",sOldPwd);
                arglst.put("newpassword",sNewPwd);
                mPassWordModify.init(arglst);
                mPassWordModify.modifypwd();
            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container; the root is kept in mRootView, which init
        // reads.
        mRootView = inflater.inflate(R.layout.person_modify_pwd,
                container,
                false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    public void onDestroy() {
        // Drops pending messages so a late MODIFYPWD reply is not handled after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void init() {

        // A new PassWordModify is made per view creation; its handler is set here, while the reply
        // Message is set on each submit in onClick.
        mPassWordModify = new PassWordModify();
        mPassWordModify.setHandler(mHandler);

        mBack = mRootView.findViewById(R.id.person_pwd_backv);
        mBack.setOnClickListener(this);

        mOk = (Button) mRootView.findViewById(R.id.person_pwd_ok);
        mOk.setOnClickListener(this);

        mOldPwd = (EditText)mRootView.findViewById(R.id.person_pwd_oldpwd_edit);
        mOldPwd.addTextChangedListener(mOldPwdWatcher);
        mOldPwd.setOnFocusChangeListener(this);
        mNewPwd = (EditText)mRootView.findViewById(R.id.person_pwd_newpwd_edit);
        mNewPwd.addTextChangedListener(mPasswordWatcher);
        mNewPwd.setOnFocusChangeListener(this);
        mPwdConfirm = (EditText)mRootView.findViewById(R.id.person_pwd_repwd_edit);
        mPwdConfirm.addTextChangedListener(mUserPwdConfirmWatcher);
        mPwdConfirm.setOnFocusChangeListener(this);

        mOldTv = (TextView) mRootView.findViewById(R.id.person_pwd_oldpwd_txt);
        mNewTv = (TextView) mRootView.findViewById(R.id.person_pwd_newpwd_txt);
        mConTv = (TextView) mRootView.findViewById(R.id.person_pwd_repwd_txt);

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.submitting_data));

        // Align the three label widths to the widest one
        ViewTreeObserver vto = mRootView.getViewTreeObserver();
        // Runs on every layout pass; once the narrower labels are widened all three equal maxLen
        // and nothing changes again. Example: widths 80, 120 and 100 leave the 80 and 100 labels
        // set to 120.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int conW = mConTv.getWidth();
                int oldW = mOldTv.getWidth();
                int newW = mNewTv.getWidth();
                int maxLen = Math.max(oldW,Math.max(newW,conW));
                ViewGroup.LayoutParams params = null;
                if(conW < maxLen){
                    params = mConTv.getLayoutParams();
                    params.width = maxLen;
                    mConTv.setLayoutParams(params);
                }
                if(oldW < maxLen){
                    params = mOldTv.getLayoutParams();
                    params.width = maxLen;
                    mOldTv.setLayoutParams(params);
                }
                if(newW < maxLen){
                    params = mNewTv.getLayoutParams();
                    params.width = maxLen;
                    mNewTv.setLayoutParams(params);
                }
            }
        });
    }

    private TextWatcher mOldPwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // True as soon as the old-password field holds any character; its content is not
            // checked here.
            mOldPwdOK = (s.toString().length() > 0);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher mPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // This watcher and the confirm watcher recompute the same flag from both fields, so
            // editing either keeps it current: new "abc123" with confirm "abc12" gives false, and
            // typing "3" into confirm gives true.
            if (s.toString().equals(mPwdConfirm.getText().toString()) && s.toString().length()>0){
                mNewPwdOK = true;
            } else {
                mNewPwdOK = false;
            }
        }
    };

    private TextWatcher mUserPwdConfirmWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().equals(mNewPwd.getText().toString()) && s.toString().length()>0){
                mNewPwdOK = true;
            } else {
                mNewPwdOK = false;
            }
        }
    };

    /**
     * Results from PassWordModify arrive here as messages, so the dialog and alert work runs on
     * this handler's thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MODIFYPWD:
                    {
                    // Dismissed first so the dialog comes down even when msg.obj is null or the
                    // JSON lacks a key.
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    JSONObject jsonObj = (JSONObject) msg.obj;
                    // A null result shows no alert at all, and a JSONException is only printed.
                    if (jsonObj != null) {
                        try {
                            String content;
                            // "result" picks the text: the localized success string, or the
                            // server's "message" on failure.
                            final boolean success = jsonObj.getBoolean("result");
                            if (success) {
                                content = getString(R.string.pw_change_success);
                            } else {
                                content = jsonObj.getString("message");
                            }
                            CommonUtils.showAlterDialog(getActivity(), "", content,"",getActivity().getString(R.string.alert_dialog_ok),new CommonUtils.DialogListener() {
                                @Override
                                public void leftClick(View v) {

                                }

                                @Override
                                public void rightClick(View v) {
                                    // Only a successful change followed by the OK button logs out;
                                    // the checks stop work on an activity that is gone or closing.
                                    if(!success||getActivity()==null||getActivity().isDestroyed()||getActivity().isFinishing()) return;
                                    // After logout the login activity starts and the current one
                                    // finishes, so the user signs in again.
                                    PersonFragment.LogOut();
                                    Intent it = new Intent(getActivity(), LoginActivity.class);
                                    getActivity().startActivity(it);
                                    getActivity().finish();
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Lets the host mark the screen as closing so focus-loss checks are suppressed.
     */
    public void setFinishing(boolean finish) {
        this.mFinishing = finish;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        final int id = v.getId();
        if(!hasFocus && !mFinishing) {
                switch (id) {
                    case R.id.person_pwd_oldpwd_edit:
                        if (v.isShown()) {
                        sOldPassWord = mOldPwd.getText().toString();
                        if (sOldPassWord.isEmpty()) {

                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.text_password_empty),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Compared with the plain-text password of the current account from
                        // MainActivity; an empty field shows both the empty and the mismatch
                        // toast.
                        if (!sOldPassWord.equals(MainActivity.getMyCnkiAccount().getUserPwd())){
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.original_password_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                    case R.id.person_pwd_newpwd_edit:
                        if (v.isShown()) {
                        sPassWord = mNewPwd.getText().toString();
                        if (sPassWord.isEmpty()) {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.text_password_empty),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Toasts can stack: "ab!" is shorter than 6 and holds a character outside
                        // the allowed set, so this check and the next both fire.
                        if (sPassWord.length() < 6 || sPassWord.length() > 20) {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.text_check_password_failed2),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Allows only ASCII letters, digits and underscore, at least one
                        // character.
                        if (!sPassWord.matches("^[0-9a-zA-Z_]{1,}$")) {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.text_check_password_failed3),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                    case R.id.person_pwd_repwd_edit:
                        // Runs only while the pair does not already match; it compares with
                        // sPassWord, so if the new field has never lost focus sPassWord is null
                        // and any confirm text is cleared.
                        if (v.isShown() && !mNewPwdOK) {
                        String passWord1 = mPwdConfirm.getText().toString();
                        if (!passWord1.equals(sPassWord)) {
                            // Clearing the text fires mUserPwdConfirmWatcher, which sets mNewPwdOK
                            // to false.
                            mPwdConfirm.setText("");
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.text_password_no_match),
                                    Toast.LENGTH_SHORT).show();


                        }
                    }
                    break;

                    default:
                        break;
                }
            }
    }

    /**
     * Turns focusability on before requesting focus so focus lands in the field in touch mode too;
     * does nothing for a null or hidden view.
     */
    public void requestFocus(View view) {
        if (view != null && view.isShown()) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.requestFocusFromTouch();
        }
    }

}
