/*
 * Shows the phone number bound to the account and binds a new one. init wires the views and
 * requests the current number. The get-code button checks the typed number, requests a code and
 * disables itself for a 60-second countdown. The OK button checks number and code, fetches the
 * identity id, then requests the bind. Each request carries mHandler plus one of the request
 * codes, and mHandler switches on msg.what to handle the reply.
 */
package com.drarorel.android.cnkimobile.person.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.net.PersonPhoneNumber;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a phone number to the account: shows the bound number (/users/usermobile), sends a code
 * to the new number (/users/getbindcode, then a 60 s wait before resending) and binds it with the
 * code and the user's identity id (/users/bindphone). Hosted by PersonAccountSecurity or, alone,
 * by PersonPhoneBandActivity.
 */
public class PersonPhoneBandFragment extends PersonBaseFragment {

    /**
     * Passed as PersonPhoneNumber.MESSAGE and matched against msg.what in mHandler, so each code
     * must stay distinct.
     */
    private static final int GET_PHONE = 0;
    private static final int GET_CODE = 1;
    private static final int BIND = 2;

    private Context mContext;
    private TextView mCurrent;
    private EditText mPhone;
    private EditText mCode;
    private TextView mGetCode;
    private CountDownTimer mCountDown;
    /**
     * Number of the latest bind request; the BIND reply carries only a result flag, so this value
     * is what gets stored and shown on success.
     */
    private String mBindPhone;

    /**
     * Bound to the main looper, so the view updates and toasts in handleMessage run on the UI
     * thread whatever thread posts the reply.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Replies arriving after the fragment has left its activity are dropped, since
            // getString and the views need it attached.
            if (getActivity() == null) {
                return;
            }
            JSONObject json = reply(msg.obj);
            // A missing, unparsable or non-object reply counts as failure; for example, a null
            // msg.obj gives json == null and ok == false.
            boolean ok = json != null && json.optBoolean(PersonPhoneNumber.RESULT, false);
            switch (msg.what) {
                case GET_PHONE:
                    if (ok) {
                        showCurrent(json.optString(PersonPhoneNumber.MOBILE));
                    }
                    break;
                case GET_CODE:
                    // A failed code request re-enables the button at once instead of making the
                    // user wait out the countdown. On success nothing is shown, because the
                    // countdown is already running.
                    if (!ok) {
                        stopCountDown();
                        toast(message(json, getString(R.string.text_getidentify_failed)));
                    }
                    break;
                case BIND:
                    if (ok) {
                        MyCnkiAccount.getInstance().setPhoneNum(mBindPhone);
                        showCurrent(mBindPhone);
                        mCode.setText("");
                        stopCountDown();
                    }
                    // The server's message is preferred on both outcomes; the string resource is
                    // used only when the server sends none.
                    toast(message(json, getString(ok ? R.string.text_ok : R.string.bind_cnki_fail)));
                    break;
                default:
                    break;
            }
        }
    };

    /** For the screen that hosts this page alone (PersonPhoneBandActivity). */
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.person_phone_band, container, false);
        return mRootView;
    }

    @Override
    protected void init() {
        if (mContext == null) {
            mContext = getActivity();
        }
        mRootView.findViewById(R.id.person_phone_band_back).setOnClickListener(this);
        mRootView.findViewById(R.id.person_phone_band_ok).setOnClickListener(this);
        mCurrent = (TextView) mRootView.findViewById(R.id.person_phone_band_current);
        mPhone = (EditText) mRootView.findViewById(R.id.person_phone_band_phone);
        mCode = (EditText) mRootView.findViewById(R.id.person_phone_band_code);
        mGetCode = (TextView) mRootView.findViewById(R.id.person_phone_band_getcode);
        mGetCode.setOnClickListener(this);
        Map<String, Object> args = args(GET_PHONE);
        PersonPhoneNumber.getData(args, PersonPhoneNumber.GETPHONENUM);
    }

    private Map<String, Object> args(int what) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put(PersonPhoneNumber.HANDLER, mHandler);
        args.put(PersonPhoneNumber.MESSAGE, what);
        return args;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.person_phone_band_back) {
            // Inside a PersonViewFragment host, back leaves this page; when the page is hosted
            // alone, the activity is closed.
            if (mParent != null) {
                mParent.onBackPressed();
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == R.id.person_phone_band_getcode) {
            String phone = checkedPhone();
            if (phone != null) {
                Map<String, Object> args = args(GET_CODE);
                args.put(PersonPhoneNumber.PHONENUM, phone);
                PersonPhoneNumber.getData(args, PersonPhoneNumber.BANDCODE);
                // The countdown starts when the request is sent, not when the reply arrives, so
                // the button is disabled before a second tap can send another request.
                startCountDown();
            }
        } else if (id == R.id.person_phone_band_ok) {
            bind();
        }
    }

    /** The phone number typed, or null (with a message) when it is not a mobile number. */
    private String checkedPhone() {
        String phone = mPhone.getText().toString().trim();
        if (phone.isEmpty()) {
            toast(getString(R.string.text_phone_empty));
            return null;
        }
        // Accepts exactly 11 digits starting with 1; for example, 13812345678 passes, while a
        // 10-digit number or one with a +86 prefix fails.
        if (!phone.matches("1\\d{10}")) {
            toast(getString(R.string.text_username_check_error4));
            return null;
        }
        return phone;
    }

    /** Binding needs the user's identity id, asked for first. */
    private void bind() {
        final String phone = checkedPhone();
        if (phone == null) {
            return;
        }
        final String code = mCode.getText().toString().trim();
        if (code.isEmpty()) {
            toast(getString(R.string.text_identify_empty));
            return;
        }
        // The identity id comes from a separate token-based request. The bind is sent only from
        // its success callback, so a failure or an empty id stops before any bind request is made.
        PersonRequestUtil.getUUid(UserInfoUtil.getUserToken(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                String identid = JsonUtil.getFieldValue(result, PersonPhoneNumber.IDENTID);
                if (TextUtils.isEmpty(identid)) {
                    toast(getString(R.string.bind_cnki_fail));
                    return;
                }
                // Set just before the request, so the BIND reply records the number actually sent
                // even if the field is edited meanwhile.
                mBindPhone = phone;
                Map<String, Object> args = args(BIND);
                args.put(PersonPhoneNumber.PHONENUM, phone);
                args.put(PersonPhoneNumber.CODE, code);
                args.put(PersonPhoneNumber.IDENTID, identid);
                PersonPhoneNumber.getData(args, PersonPhoneNumber.PHONEBIND);
            }

            @Override
            public void onFail(String msg) {
                toast(msg);
            }
        });
    }

    private void showCurrent(String mobile) {
        mCurrent.setText(TextUtils.isEmpty(mobile) ? "" : getString(R.string.phone_num) + ": " + mobile);
    }

    private void startCountDown() {
        // Cancels any running timer first, so two timers never write the button text.
        stopCountDown();
        mGetCode.setEnabled(false);
        mCountDown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left; for example, 42500 ms remaining shows 42.
                mGetCode.setText(getString(R.string.resend, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                stopCountDown();
            }
        };
        mCountDown.start();
    }

    private void stopCountDown() {
        if (mCountDown != null) {
            mCountDown.cancel();
            mCountDown = null;
        }
        // The timer is always cancelled, but the button is reset only while the fragment is
        // attached.
        if (mGetCode != null && isAdded()) {
            mGetCode.setEnabled(true);
            mGetCode.setText(R.string.text_getidentify);
        }
    }

    private static JSONObject reply(Object obj) {
        try {
            // Only a JSONTokener whose next value is a JSON object is accepted; anything else, or
            // a parse exception, yields null.
            Object value = obj instanceof JSONTokener ? ((JSONTokener) obj).nextValue() : null;
            return value instanceof JSONObject ? (JSONObject) value : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String message(JSONObject json, String fallback) {
        // optString with a null default returns null when the key is absent, so the fallback
        // applies both then and for an empty message.
        String m = json == null ? null : json.optString("message", null);
        return TextUtils.isEmpty(m) ? fallback : m;
    }

    private void toast(final String text) {
        // Falls back to mContext when getActivity() is null, as it can be when a network callback
        // runs after the fragment is detached.
        final Context context = getActivity() != null ? getActivity() : mContext;
        if (context != null && !TextUtils.isEmpty(text)) {
            // Posting to the main-thread handler lets toast be called from the OkHttp callbacks
            // whatever thread they run on.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer and clearing queued messages and toast runnables keeps pending
        // ticks and replies from touching a destroyed fragment.
        stopCountDown();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
