/*
 * Collects an answer to the verification question passed in the launching intent and sends it
 * through the presenter. While the request runs it animates a progress bar with self-reposting
 * PROGRESS messages. onClick starts a slow tick loop, and show() records the outcome, cancels the
 * pending tick and restarts the loop at the short interval. handleMessage, on reaching 100, resets
 * the bar and shows the result. iProgress, iTimeSpace, iVerifyPassed and bProgressFinish are
 * shared between these methods and reset at the points noted below.
 */
package com.drarorel.android.cnkimobile.person.util;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.Presenter;
import com.drarorel.android.cnkimobile.person.Relevance_Verify_Presenter;
import com.drarorel.android.cnkimoble.activity.BaseActivityEx;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.OrganVerifyBean;

/**
 * 机构验证视图.
 * @see BaseActivityEx
 * @see View.OnClickListener
 */
public class Relevance_Verify_Activity extends BaseActivityEx<Object, OrganVerifyBean> implements View.OnClickListener {

    private EditText mOrgName;                   //机构名称
    private EditText mQuestion;                  //问题
    private EditText mAnswer;                    //答案
    private Button mOk;                          //确定按钮
    private TextView mError;                     //机构验证错误提示
    private ProgressBar mProgressBar;            //进度

    /**
     * PROGRESS and FINISH are message codes. FINISH has the same value 1 as PASS, but the two are
     * only compared in different switches (msg.what versus iVerifyPassed), so they do not clash.
     */
    private static final int PROGRESS = 0;       //进度消息
    private static final int FINISH = 1;        //关闭机构验证
    private static final int PASS = 1;          //验证通过
    private static final int NOT_PASS = 2;      //验证未通过
    private static final int ERROR = 3;         //验证错误
    /**
     * Delay between progress ticks in milliseconds. handleMessage also uses which of the two is
     * currently set to decide between the slow waiting phase and the fast closing phase.
     */
    private static final int TIME_SPACE_lONG = 1500; //较长的时间片
    private static final int TIME_SPACE_SHORT = 50;  //较短的时间片

    private View mBack;         //取消

    private int iTimeSpace = TIME_SPACE_lONG;    //进度条速度
    /**
     * Outcome written by show() and read only when the bar reaches 100. ERROR matches neither case
     * there, so no second dialog is shown for it.
     */
    private int iVerifyPassed = ERROR;           //是否通过
    /**
     * Set true only after a passing result completes, and reset to false on each OK click. While
     * true, no further ticks advance the bar.
     */
    private boolean bProgressFinish = false;
    private String sOrgName;
    private String sPwd;
    private String sAnswer;
    private String sTitle = "";
    /**
     * Starts at 2 for the first attempt; after each completed run it is reset to 0.
     */
    private int iProgress = 2;           //进度

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.relevance_verification);
        init();
    }

    /**
     * 初始化内容.
     */
    private void init() {

        // 机构名称
        mOrgName = (EditText) getViewbyId(R.id.verify_organ);
        // 绑定机构需要回答的问题
        mQuestion = (EditText) getViewbyId(R.id.verify_question);
        // 绑定机构回答的答案
        mAnswer = (EditText) getViewbyId(R.id.verify_answer);
        // 确定按钮
        mOk = (Button) getViewbyId(R.id.verify_ok);
        mOk.setOnClickListener(this);
        // 机构认证错误提示
        mError = (TextView) getViewbyId(R.id.verify_error);

        // 需要的内容
        String sQuestion = this.getIntent().getExtras().getString("question");
        sOrgName = this.getIntent().getExtras().getString("orgname");
        sPwd = this.getIntent().getStringExtra("orgpwd");
        sTitle = this.getIntent().getStringExtra("orgtitle");
        mOrgName.setText(sTitle);
        mQuestion.setText(sQuestion);
        // The error hint stays hidden until a NOT_PASS result is shown.
        mError.setVisibility(View.GONE);

        mProgressBar = (ProgressBar) getViewbyId(R.id.verify_progress);
        mProgressBar.setVisibility(View.GONE);
        mBack = (View)getViewbyId(R.id.verify_back);
        mBack.setOnClickListener(this);

    }

    public void onClick(View v) {
        //确定机构验证
        switch (v.getId()) {

            case R.id.verify_back:
                finish();
                break;
            case R.id.verify_ok:

                Editable e = mAnswer.getText();
                // 获得输入的答案
                if (e == null || e.toString().isEmpty()) {
                    CommonUtils.showToast(this, getResources().getString(R.string.please_enter_content));
                    return;
                }
                bProgressFinish = false;
                sAnswer = e.toString();
                // OK stays disabled for the whole run so a second request cannot start.
                // handleMessage enables it again when the bar reaches 100.
                mOk.setEnabled(false);
                //设置进度条
                mProgressBar.setVisibility(View.VISIBLE);
                Message m = mHandler.obtainMessage();
                m.what = PROGRESS;
                // The first tick is sent without delay so the bar starts moving at once. Later
                // ticks repost themselves with iTimeSpace.
                mHandler.sendMessage(m);
                // 执行发送获取返回
                mPresent.fetch();
                break;
        }
    }

    public void show(Object p, OrganVerifyBean s) {
        Message m = mHandler.obtainMessage();
        if (s.result) {
            if (s.binded) {
                iVerifyPassed = PASS;
            } else
                iVerifyPassed = NOT_PASS;
        } else {
            // On a failed request the message and error code are joined with a semicolon and shown
            // at once. The bar still runs to 100 afterwards.
            String ms = s.message + ";" + s.errorcode;
            iVerifyPassed = ERROR;
            showDialog(ms);

        }
        // Switching to the short interval moves handleMessage into its fast branch.
        iTimeSpace = TIME_SPACE_SHORT;
        // Removing the queued 1500 ms tick keeps a single tick chain alive, so the bar is not
        // advanced twice per interval. The immediate send also restarts the loop if it had stalled
        // at 92.
        mHandler.removeMessages(PROGRESS);
        m.what = PROGRESS;
        mHandler.sendMessage(m);
    }

    public String getOrgName() {
        return sOrgName;
    }

    public String getPwd() {
        return sPwd;
    }

    public String getAnswer() {
        return sAnswer;
    }

    public String getOrgTitle() {
        return sTitle;
    }

    @Override
    public Presenter createPresent() {
        return new Relevance_Verify_Presenter();
    }

    @Override
    public void clear() {

    }

    @SuppressWarnings("deprecation")
	@Override
    public void handleMessage(Message msg) {
        Resources r = this.getResources();
        // When a title was passed, it is replaced by the organization name in quotes (name ABC
        // gives "ABC") for the result dialogs. This runs on every message but always yields the
        // same text.
        if (!sTitle.isEmpty())
            sTitle = "\"" + sOrgName + "\"";
        switch (msg.what) {
            case FINISH:
                finish();
                break;
            case PROGRESS:
                // Slow phase: starting from 2, 45 ticks 1500 ms apart bring the bar to 92. At 92
                // no branch matches and nothing is reposted, so the bar waits there until show()
                // sends a new tick.
                if (iProgress <= 90 && TIME_SPACE_lONG == iTimeSpace && !bProgressFinish) {
                    iProgress = iProgress + 2;
                    mProgressBar.setProgress(iProgress);
                    // 循环发送消息
                    Message m = mHandler.obtainMessage();
                    m.what = PROGRESS;
                    mHandler.sendMessageDelayed(m, iTimeSpace);
                    MyLog.v(TAG, "< 90 " + iProgress);
                } else if (iProgress < 100 && TIME_SPACE_SHORT == iTimeSpace && !bProgressFinish) {
                    Message m = mHandler.obtainMessage();
                    m.what = PROGRESS;
                    mHandler.sendMessageDelayed(m, iTimeSpace);
                    iProgress = iProgress + 2;
                    mProgressBar.setProgress(iProgress);
                    MyLog.v(TAG, "< 100 " + iProgress);
                } else if (iProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                    mOk.setEnabled(true);
                    // Resetting the count and the interval prepares the slow phase for the next
                    // attempt.
                    iProgress = 0;
                    iTimeSpace = TIME_SPACE_lONG;
                    switch (iVerifyPassed) {
                        case PASS:
                            bProgressFinish = true;
                            CommonUtils.showAlterDialog(this, "", r.getString(R.string.verify_passed) + sTitle, "",
                                    getResources().getString(R.string.text_ok), new CommonUtils.DialogListener() {
                                        @Override
                                        public void leftClick(View v) {
                                        }

                                        @Override
                                        public void rightClick(View v) {
                                            // The screen closes only from the OK button of the
                                            // pass dialog.
                                            finish();
                                        }
                                    });
                            break;
                        case NOT_PASS:
                            // On NOT_PASS the screen stays open with the hint shown so the user
                            // can answer again.
                            mError.setVisibility(View.VISIBLE);
                            showDialog(r.getString(R.string.verify_not_passed) + sTitle);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Both dialog listeners are empty, so pressing the button leaves the screen as it is.
     */
    private void showDialog(String msg) {
        CommonUtils.showAlterDialog(this, "", msg, "", getResources().getString(R.string.text_ok),
                new CommonUtils.DialogListener() {
                    @Override
                    public void leftClick(View v) {

                    }

                    @Override
                    public void rightClick(View v) {

                    }
                });
    }
}
