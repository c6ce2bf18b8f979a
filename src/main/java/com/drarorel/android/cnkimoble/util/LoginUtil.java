/*
 * Keeps the Handler it is given and the account object taken from MainActivity at construction,
 * and defines its own Handler for login messages.
 */
package com.drarorel.android.cnkimoble.util;

import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.activity.MainActivity;

/**
 * 类描述：登录工具类
 *
 */
public class LoginUtil {

    /**
     * 登录id
     */
    private final static int LOGIN_ID = 1;


    /**
     * 登录Handler
     */
    private Handler mloginHandler;

    /**
     * 登录后的账户
     */
    private MyCnkiAccount mMyCnkiAccount;

    /**
     * 构造方法
     */
    public LoginUtil(Handler loginHandler, int handlerId) {
        // Field initializers run before this body, so mLogicHandler is bound to the constructing
        // thread's Looper; that thread must have one.
        this.mloginHandler = loginHandler;
        mMyCnkiAccount = MainActivity.getMyCnkiAccount();

    }

    /**
     * 开始登录
     */
    public void startLogin() {

    }


    /**
     * 登录Handler
     */
    private Handler mLogicHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };


}
