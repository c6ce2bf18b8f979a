/*
 * First step of quick registration: the user types a phone number, and the confirm button checks
 * it with CommonUtils.isValidPhoneNumber. A valid number shows a confirmation dialog whose OK
 * button opens FastRegisterConfirmActivity with the number as the "phone" extra. An invalid number
 * shows an error toast instead. A TextWatcher enables the confirm button once the field has text.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.CommonUtils;

/**
 * Description : 快速注册 - 输入手机号验证
 */
public class FastRegisterActivity extends BaseActivity implements View.OnClickListener {

    private Button phoneConfirm;
    private EditText phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_register);
        initView();
    }

    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        phoneNum = (EditText) findViewById(R.id.et_phone);
        // Starts the watcher that enables the confirm button; see MyTextWacther.
        phoneNum.addTextChangedListener(new MyTextWacther());
        phoneConfirm = (Button) findViewById(R.id.phone_confirm);
        phoneConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.phone_confirm:
                // 判断输入的手机号是否有效
                if (CommonUtils.isValidPhoneNumber(String.valueOf(phoneNum.getText()))) {
                    // 弹出确认手机号dialog
                    showAlterDialog();
                } else {
                    // An invalid or empty number only produces a toast; the screen stays open.
                    CommonUtils.show(getApplicationContext(), R.string.text_username_check_error4);
                }
                break;
        }
    }

    /**
     * 弹出确认手机号dialog
     */
    private void showAlterDialog() {
        // The number is appended after a space so the user can check it in the dialog.
        String message = getString(R.string.send_SMS_tip) + " " + phoneNum.getText();
        CommonUtils.showAlterDialog(mContext, R.layout.confirm_phone_dialog,
                R.string.confirm_phone_num, message, R.string.alert_dialog_cancel,
                R.string.alert_dialog_ok, new CommonUtils.DialogListener() {
                    @Override
                    public void leftClick(View v) {
                    }

                    @Override
                    public void rightClick(View v) {
                        // Reads the field again at click time and passes it under the "phone" key.
                        Intent intent = new Intent(mContext, FastRegisterConfirmActivity.class);
                        intent.putExtra("phone", String.valueOf(phoneNum.getText()));
                        startActivity(intent);
                    }
                });
    }

    /**
     * Only afterTextChanged has behaviour; the other two callbacks are required by TextWatcher.
     */
    private class MyTextWacther implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // It only ever enables the button: clearing the field leaves it enabled, and onClick's
            // validity check then rejects the empty number.
            if (!TextUtils.isEmpty(s)) {
                phoneConfirm.setEnabled(true);
            }
        }
    }
}
