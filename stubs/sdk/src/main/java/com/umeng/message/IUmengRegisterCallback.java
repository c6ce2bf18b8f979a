/*
 * Stand-in for Umeng push (com.umeng.message; the served 4.2.0 lacks setDebugMode and fails
 * bytecode verification): the answer to PushAgent.register.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
