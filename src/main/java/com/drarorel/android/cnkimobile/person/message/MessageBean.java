/*
 * Persisted message store: one cell per user name, each holding that user's MessageInfo list,
 * serialized to JSON by MessageModel.
 */
package com.drarorel.android.cnkimobile.person.message;

import java.util.ArrayList;

public class MessageBean {
    public ArrayList<MessageBeanCell> messages;

    public static class MessageBeanCell {
        public String username;
        public ArrayList<MessageInfo> list;
    }

    public static class MessageInfo {
        public String title;
        public String message;
        public String time;
        /**
         * showtime and showdivider are recomputed by MyMessageActivity on every render.
         */
        public boolean showtime;
        public boolean showdivider;
        public boolean delete; //控制是否删除
        public String org; //机构名称
        public int id;
    }
}
