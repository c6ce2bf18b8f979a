/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app), a billing service that is not rebuilt: every
 * payment answers unpaid (resultStatus "6001", cancelled by the user). Only a test's own call to
 * setAnswer may set another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String UNPAID = "6001";

    private static volatile String answerStatus = UNPAID;
    private static volatile String answerResult = "";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", answerStatus);
        result.put("result", answerResult);
        result.put("memo", "");
        return result;
    }

    /** For tests only: the resultStatus and result of the following payments. */
    public static void setAnswer(String resultStatus, String result) {
        answerStatus = resultStatus;
        answerResult = result;
    }

    /** For tests only: back to answering unpaid. */
    public static void resetAnswer() {
        setAnswer(UNPAID, "");
    }
}
