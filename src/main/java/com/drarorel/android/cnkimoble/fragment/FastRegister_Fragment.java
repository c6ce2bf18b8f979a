/*
 * Inflates the phone entry layout, wires the back and confirm buttons to this fragment and routes
 * both clicks through onClick. A confirm click checks the typed number with
 * CommonUtils.isValidPhoneNumber and shows an error message when it fails; otherwise it opens a
 * confirmation dialog whose right button starts the next activity. mReturn, set by the back button
 * or by setReturn, makes any later confirm click do nothing.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.FastRegisterConfirmActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;

/**
 * The "register by phone" tab of RegisterActivity: the same step as FastRegisterActivity (its
 * layout) - a valid phone number, confirmed in a dialog, goes on to FastRegisterConfirmActivity
 * with the "phone" extra.
 */
public class FastRegister_Fragment extends Fragment implements View.OnClickListener {

    private EditText mPhoneNum;
    /** Set when the screen is left by its back button: no more prompts are shown then. */
    private boolean mReturn = false;

    /**
     * Lets other code set the same flag the back button sets, so that later confirm clicks are
     * ignored.
     */
    public void setReturn(boolean isReturn) {
        mReturn = isReturn;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_fast_register, container, false);
        root.findViewById(R.id.back).setOnClickListener(this);
        root.findViewById(R.id.phone_confirm).setOnClickListener(this);
        mPhoneNum = (EditText) root.findViewById(R.id.et_phone);
        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The flag is set before finish so a confirm click that arrives while the activity
                // is closing is dropped.
                mReturn = true;
                getActivity().finish();
                break;
            case R.id.phone_confirm:
                if (mReturn) {
                    break;
                }
                // String.valueOf turns the field's Editable into plain text for the validator.
                if (CommonUtils.isValidPhoneNumber(String.valueOf(mPhoneNum.getText()))) {
                    confirm();
                } else {
                    CommonUtils.show(getActivity(), R.string.text_username_check_error4);
                }
                break;
            default:
                break;
        }
    }

    private void confirm() {
        String message = getString(R.string.send_SMS_tip) + " " + mPhoneNum.getText();
        CommonUtils.showAlterDialog(getActivity(), R.layout.confirm_phone_dialog,
                R.string.confirm_phone_num, message, R.string.alert_dialog_cancel,
                R.string.alert_dialog_ok, new CommonUtils.DialogListener() {
                    // The cancel button runs no action of its own here.
                    @Override
                    public void leftClick(View v) {
                    }

                    @Override
                    public void rightClick(View v) {
                        Intent intent = new Intent(getActivity(), FastRegisterConfirmActivity.class);
                        // The number is read again when the button is tapped, so any edit made
                        // while the dialog was open is what gets sent.
                        intent.putExtra("phone", String.valueOf(mPhoneNum.getText()));
                        startActivity(intent);
                    }
                });
    }
}
