package com.drarorel.android.cnkimoble.bean;

/**
 * Home list groups.
 */
public class HomeListBean3 {

    /** Title of a home list group: its name and the count of records updated today. */
    public static class HomeTitleBean3 {
        private String name;
        private String UPDATECOUNT;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUPDATECOUNT() {
            return UPDATECOUNT;
        }

        public void setUPDATECOUNT(String UPDATECOUNT) {
            this.UPDATECOUNT = UPDATECOUNT;
        }
    }
}
