/*
 * Keeps the per-user message store and persists it as JSON in private SharedPreferences, along
 * with a new-message flag. The constructor registers with EventBus and loads the stored JSON.
 * Server requests go out through SyncUtility carrying the user token. The EventBus reply handlers
 * turn audit results into messages, save them and post the whole MessageBean. mState guards the
 * requests, and close() must be called to unregister from EventBus.
 */
package com.drarorel.android.cnkimobile.person.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.HasNewMessage;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.OrganVerifyReply;
import com.drarorel.android.server.SyncUtility;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageModel {
    public static final int NONE = 0;
    public static final int GETTING = 1;
    public static final int GOTTEN = 2;
    /**
     * Moves to GETTING when a request is sent and to GOTTEN when either reply handler runs;
     * MyMessageActivity renders the cached bean only once it reads GOTTEN.
     */
    public int mState = NONE;
    private String TAG = getClass().getSimpleName();

    /**
     * Used both as the preferences file name and as the key of the stored JSON.
     */
    private static final String MESSAGEMODEL = "MessageModel";
    private SharedPreferences mSharedPreferences;
    private String mJson;
    private MessageBean mMessageBean;
    private boolean bHasMessage = false;

    public MessageModel(Context context) {
        mSharedPreferences = context.getSharedPreferences(MESSAGEMODEL, Context.MODE_PRIVATE);
        EventBus.getDefault().register(this);
        // Loading in the constructor means getMessageBean returns stored data, or null, before any
        // server reply arrives.
        getMessageFromLocal();
    }

    public void close() {
        EventBus.getDefault().unregister(this);
    }

    private void getMessageFromLocal() {
        mJson = mSharedPreferences.getString(MESSAGEMODEL, "");
        bHasMessage = mSharedPreferences.getBoolean("newMessage", false);
        // Announces the stored new-message flag right away, so HasNewMessage listeners get the
        // saved state at startup.
        EventBus.getDefault().post(new HasNewMessage(bHasMessage));
        if (!TextUtils.isEmpty(mJson)) {
            mMessageBean = GsonUtils.fromJson(mJson, MessageBean.class);
            MyLog.json(TAG, mJson);
        } else {
            // An empty or missing stored string leaves no bean; addMessage creates one on demand.
            mMessageBean = null;
        }
    }

    public MessageBean getMessageBean() {
        return mMessageBean;
    }

    public void saveMessageToLocal() {
        // Rewrites the whole stored JSON, every user's cell included, and commit writes it
        // synchronously.
        mJson = GsonUtils.tojson(mMessageBean);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(MESSAGEMODEL, mJson);
        editor.commit();
    }

    public void saveNewMessage(boolean bSave) {
        // Keeps the in-memory flag and the stored "newMessage" value in step.
        bHasMessage = bSave;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("newMessage", bSave);
        editor.commit();
    }

    public void onEventMainThread(OrganVerifyReply ovr) {
        // Only marks the state; the reply's content is not read here.
        mState = GOTTEN;
    }

    public void onEventMainThread(AuditMessageBean bean) {
        // GOTTEN is set first, so the state changes even when the reply has no result or no data.
        mState = GOTTEN;
        if (bean.result) {
            if (bean.data == null) {
                return;
            } else {
                // Any non-empty reply raises the new-message flag, even if every entry is later
                // skipped.
                if (bean.data.size() > 0) {
                    EventBus.getDefault().post(new HasNewMessage(true));
                    saveNewMessage(true);
                }
                for (int i = 0; i < bean.data.size(); i++) {
                    AuditMessageBean.AuditOrgInfo auditOrgInfo = bean.data.get(i);
                    if (auditOrgInfo != null) {
                        try {
                            Resources res = CnkiApplication.getInstance().getResources();
                            String time = auditOrgInfo.time;
                            // Server times arrive as yyyy-MM-dd HH:mm:ss and are re-rendered with
                            // the time_format1 pattern; a time that fails to parse throws into the
                            // catch below and drops only that entry.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = sdf.parse(time);
                            sdf = new SimpleDateFormat(res.getString(R.string.time_format1));
                            MessageBean.MessageInfo messageInfo = new MessageBean.MessageInfo();
                            messageInfo.time = sdf.format(date);
                            StringBuilder unit = new StringBuilder();
                            // The unit name wins over the organization name when it is non-empty.
                            if (!TextUtils.isEmpty(auditOrgInfo.unitname)) {
                                unit.append(auditOrgInfo.unitname);
                            } else {
                                unit.append(auditOrgInfo.orgname);
                            }
                            // org keeps exactly the text substituted into message, which
                            // MessageAdapter searches for in order to color it.
                            messageInfo.org = unit.toString();
                            StringBuilder sb = new StringBuilder();
                            if (auditOrgInfo.status.equals("1")) { //认证通过
                                sb.append(res.getString(R.string.audit_passed));
                                MyLog.v(TAG, res.getString(R.string.audit_passed_content));
                                messageInfo.message = String.format(res.getString(R.string.audit_passed_content), unit.toString());
                            } else if (auditOrgInfo.status.equals("-1")) { //认证未通过
                                MyLog.v(TAG, res.getString(R.string.audit_passed_content));
                                sb.append(res.getString(R.string.audit_not_passed));
                                messageInfo.message = String.format(res.getString(R.string.audit_not_passed_content), unit.toString());
                            } else {
                                // Any status other than "1" or "-1" adds nothing; continue moves
                                // on to the next entry.
                                continue;
                            }
                            messageInfo.title = sb.toString();
                            // Entries are appended without any duplicate check, so an entry
                            // received in two replies is stored twice.
                            addMessage(messageInfo, MyCnkiAccount.getInstance().getUserName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Saving and posting happen once, after the loop; a MessageBean event handler such
                // as MyMessageActivity.onEventMainThread re-renders from the posted bean.
                saveMessageToLocal();
                if (null != mMessageBean)
                    EventBus.getDefault().post(mMessageBean);
            }
        }
    }

    /**
     * Removes deleted messages after a swipe: in each cell whose user name matches, only the first
     * item with its delete flag set is dropped, and then the store is saved. Nothing is saved when
     * the bean is null.
     */
    public void refreshMessage(MessageBean.MessageInfo data, String userName) {
        if (mMessageBean != null) {
            if (mMessageBean.messages != null) {
                for (int i = 0; i < mMessageBean.messages.size(); i++) {
                    MessageBean.MessageBeanCell messageBeanCell = mMessageBean.messages.get(i);
                    if (!TextUtils.isEmpty(messageBeanCell.username)
                            && messageBeanCell.username.equals(userName)) {
                        // removes only the first item marked as deleted in this cell
                        for(Iterator<?> it = messageBeanCell.list.iterator();it.hasNext();){
                            MessageBean.MessageInfo item = (MessageBean.MessageInfo) it.next();
                            if (item.delete){
                                it.remove();
                                break;
                            }
                        }
                    }
                }
            }
        saveMessageToLocal();
        }
    }

    /**
     * Appends to the first cell whose non-empty user name equals userName, creating the bean, the
     * list or the cell when absent; with an empty userName no cell matches, so each call adds a
     * new cell.
     */
    private void addMessage(MessageBean.MessageInfo data, String userName) {
        if (mMessageBean == null)
            mMessageBean = new MessageBean();
        if (mMessageBean.messages == null)
            mMessageBean.messages = new ArrayList<>();
        for (int i = 0; i < mMessageBean.messages.size(); i++) {
            MessageBean.MessageBeanCell messageBeanCell = mMessageBean.messages.get(i);
            if (!TextUtils.isEmpty(messageBeanCell.username)
                    && messageBeanCell.username.equals(userName)) {
                if (messageBeanCell.list == null)
                    messageBeanCell.list = new ArrayList<>();
                messageBeanCell.list.add(data);
                return;
            }
        }
        MessageBean.MessageBeanCell messageBeanCell = new MessageBean.MessageBeanCell();
        messageBeanCell.username = userName;
        messageBeanCell.list = new ArrayList<>();
        messageBeanCell.list.add(data);
        mMessageBean.messages.add(messageBeanCell);

    }

    /**
     * Builds a message stamped with the current time in time_format1, using the text as both title
     * and body. Its id equals its index in the cell's list, e.g. 3 when three items are already
     * there. The cell, given or new, is then appended to messages, which must already exist.
     */
    private void addMessageBeanCell(MessageBean.MessageBeanCell cell, String message, String userName) {
        Resources res = CnkiApplication.getInstance().getResources();
        MessageBean.MessageInfo messageInfo = new MessageBean.MessageInfo();
        SimpleDateFormat sdf = new SimpleDateFormat(res.getString(R.string.time_format1));
        String time = sdf.format(new Date());
        messageInfo.time = time;
        messageInfo.message = message;
        messageInfo.showtime = false;
        messageInfo.title = message;
        messageInfo.delete = false;
        if (cell == null) {
            cell = new MessageBean.MessageBeanCell();
            cell.username = userName;
            cell.list = new ArrayList<>();
        }
        messageInfo.id = cell.list.size();
        cell.list.add(messageInfo);
        mMessageBean.messages.add(cell);
    }

    public void getOrgReply() {
        // The three request methods share this guard, so while mState is GETTING, a call to any of
        // them sends nothing.
        if (GETTING != mState) {
            mState = GETTING;
            SyncUtility sync = MainActivity.GetSyncUtility();
            try {
                JSONObject json = new JSONObject();
                // The request body is a JSON object holding only the user token.
                json.put("usertoken", sync.getToken());
                sync.doGetVerifyReply(json.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void getAuditMsg() {
        // Same guard and token-only body as getOrgReply.
        if (GETTING != mState) {
            mState = GETTING;
            SyncUtility sync = MainActivity.GetSyncUtility();
            try {
                JSONObject json = new JSONObject();
                json.put("usertoken", sync.getToken());
                sync.doGetAuditMsg(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void getNoticeWithinAWeek() {
        // Same guard and token-only body, sent through doGetNoticeWithinAWeek.
        if (GETTING != mState) {
            mState = GETTING;
            SyncUtility sync = MainActivity.GetSyncUtility();
            try {
                JSONObject json = new JSONObject();
                json.put("usertoken", sync.getToken());
                sync.doGetNoticeWithinAWeek(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
