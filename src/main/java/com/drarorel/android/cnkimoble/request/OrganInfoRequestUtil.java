/*
 * Fetches the index URL for a user's organization and publishes the result. getOrganIndexUrl posts
 * the org name through SyncUtility, and that call returns the parsed response directly, so the
 * calling thread waits for it. It then stores the URL, a success flag and the bean in the
 * OrganInfoManager singleton, and posts the bean on the default EventBus so UI listeners can
 * refresh.
 */
package com.drarorel.android.cnkimoble.request;

import com.drarorel.android.cnkimobile.person.org.UserAccociateOrgInfoBean;
import com.drarorel.android.cnkimoble.manager.OrganInfoManager;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.server.SyncUtility;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.json.JSONTokener;

public class OrganInfoRequestUtil {


    public static void getOrganIndexUrl(final UserAccociateOrgInfoBean bean) {
        // With a null bean the method only logs; the manager is left untouched and no event is
        // posted.
        if (bean == null) {
            LogSuperUtil.i("leadermanager", "漫游信息没有获取成功，我也很无奈啊。。。");
        } else {
            String org = "";
            // A null org name is sent as an empty string.
            if (null == bean.orgname)
                org = "";
            else
                org = bean.orgname;
            String jsonParam = JsonUtil.toJson("org", org);
            String urlPart = "/org/web ";
            JSONTokener jsontoken = httpPost(urlPart, jsonParam);


            // The flag becomes true as soon as the response parses to a non-null object, before
            // "url" is read, so a response without "url" still counts as success while the stored
            // URL stays unchanged.
            boolean isSucc = false;
            if (jsontoken != null) {
                try {
                    // A response that is an array or a primitive makes this cast throw; the
                    // exception is caught below and isSucc stays false.
                    JSONObject jsonObject = (JSONObject) jsontoken.nextValue();
                    if (jsonObject != null) {
                        isSucc = true;
                        String urlIndex = jsonObject.getString("url");
                        OrganInfoManager.getInstance().setOrganIndexUrl(urlIndex);
                    }
                } catch (Exception e) {
                    LogSuperUtil.i("leadermanager", "e=" + e);
                }
            }
            LogSuperUtil.i("leadermanager", "jsonParam=" + jsonParam + ",jsontoken=" + jsontoken);

            // The flag, the bean and the event are set for every non-null bean, whether or not the
            // lookup succeeded, so listeners must check the success flag.
            OrganInfoManager.getInstance().setIsUrlSucc(isSucc);
            OrganInfoManager.getInstance().setOrganInfo(bean);
            // 通知UI更新
            EventBus.getDefault().post(bean);
        }
    }


    /**
     * Thin wrapper that delegates to SyncUtility.httpPost with a path fragment rather than a full
     * URL.
     */
    private static JSONTokener httpPost(String urlPart, String postData) {
        return SyncUtility.httpPost(urlPart, postData);
    }

}
