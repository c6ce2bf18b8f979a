/*
 * Plain data holder for a list response. It has a result flag, a count and a list of SearchPattern
 * entries. Each entry has an id, a formal string, a time string and a map from string keys to
 * lists of PatternContent. The accessors only read and write fields, with no validation or
 * defaults, so any field not set stays null, false or zero.
 */
package com.drarorel.android.cnkimobile.searchpattern;

import java.util.List;
import java.util.Map;

public class DownSearchPattern {

    private boolean result;
    private int count;
    /**
     * Null until setData is called, and no check ties its size to count.
     */
    private List<SearchPattern> data;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<SearchPattern> getData() {
        return data;
    }

    public void setData(List<SearchPattern> data) {
        this.data = data;
    }

    public static class SearchPattern{
        private int id;
        private String formal;
        private String time;
        /**
         * Exposed as getContentMap and setContentMap even though the field is named content.
         */
        private Map<String, List<PatternContent>> content;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getFormal() {
            return formal;
        }

        public void setFormal(String formal) {
            this.formal = formal;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public Map<String, List<PatternContent>> getContentMap() {
            return content;
        }

        public void setContentMap(Map<String, List<PatternContent>> content) {
            this.content = content;
        }

        @Override
        public String toString() {
            // The map is printed with its own toString. The nested PatternContent items do not
            // override toString, so they show as default object text.
            return "SearchPattern{" +
                    "id=" + id +
                    ", formal='" + formal + '\'' +
                    ", time='" + time + '\'' +
                    ", contentMap=" + content +
                    '}';
        }
    }

    /**
     * One entry in a content list, holding three string fields that stay null until set.
     */
    public static class PatternContent {
        private String typeen;
        private String seaval;
        private String searlation;

        public String getTypeen() {
            return typeen;
        }

        public void setTypeen(String typeen) {
            this.typeen = typeen;
        }

        public String getSeaval() {
            return seaval;
        }

        public void setSeaval(String seaval) {
            this.seaval = seaval;
        }

        public String getSearlation() {
            return searlation;
        }

        public void setSearlation(String searlation) {
            this.searlation = searlation;
        }
    }
}
