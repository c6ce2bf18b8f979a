/*
 * Holds per-platform reading statistics (duration, open count, last read) and converts them to and
 * from the bracketed text that toString produces. fromString parses that text by finding each
 * field name and reading up to the separator toString puts after it. The two methods must
 * therefore keep the same names, separators and order. The add methods accumulate into boxed
 * counters, which fromString sets to 0 when a number is missing.
 */
package com.drarorel.android.cnkimobile.data;

public class ReadStatus {
    private String platform;
    private Integer readDuration;
    private Integer openTimes;
    private String latestRead;

    public ReadStatus(String platform, Integer readDuration, Integer openTimes,
                      String latestRead) {
        this.platform = platform;
        this.readDuration = readDuration;
        this.openTimes = openTimes;
        this.latestRead = latestRead;

    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Integer getReadDuration() {
        return readDuration;
    }

    public void setReadDuration(Integer readDuration) {
        this.readDuration = readDuration;
    }

    public Integer getOpenTimes() {
        return openTimes;
    }

    public void setOpenTimes(Integer openTimes) {
        this.openTimes = openTimes;
    }

    public String getLatestRead() {
        return latestRead;
    }

    public void setLatestRead(String latestRead) {
        this.latestRead = latestRead;
    }

    /**
     * Unboxes the current total, adds readTime and stores the reboxed sum.
     */
    public void addReadDuration(int readTime) {
        this.readDuration += readTime;
    }

    public void addOpenTimes(int times) {
        this.openTimes += times;
    }


    @Override
    public String toString() {
        return "ReadStatus [platform=" + platform + ", readDuration="
                + readDuration + ", openTimes=" + openTimes + ", latestRead="
                + latestRead + "]";
    }

    /**
     * Returns the text from one character past parameterName up to the first nextParameterName
     * after it. For example, in "[platform=pc, readDuration=5" with names platform and ",
     * readDuration=", it skips 9 characters and returns "pc". A missing name gives "", and a
     * missing end marker reads to the end of srcStr.
     */
    public static String GetParameter(String srcStr, String parameterName,
                                      String nextParameterName) {
        int index = srcStr.indexOf(parameterName);
        if (index == -1) {
            return "";
        }
        // The end search starts at the name's index, so an earlier occurrence of the separator is
        // ignored.
        int last = srcStr.indexOf(nextParameterName, index);
        if (last == -1) {
            last = srcStr.length();
        }
        // skip the '=' after the parameter name
        return srcStr.substring(
                index + parameterName.length() + 1, last);
    }

    public static ReadStatus fromString(String param) {
        String platform = null;
        Integer readDuration = null;
        Integer openTimes = null;
        String latestRead = null;

        platform = GetParameter(param, "platform", ", readDuration=");

        String value = GetParameter(param, "readDuration",
                ", openTimes=");
        // Empty text, from an absent name or nothing between the markers, becomes 0; non-numeric
        // text makes Integer.valueOf throw NumberFormatException.
        if (value != null && value.length() > 0) {
            readDuration = Integer.valueOf(value);
        } else {
            readDuration = 0;
        }

        value = GetParameter(param, "openTimes", ", latestRead=");
        if (value != null && value.length() > 0) {
            openTimes = Integer.valueOf(value);
        } else {
            openTimes = 0;
        }

        // The closing bracket ends the last field; without it, the value runs to the end of the
        // string.
        latestRead = GetParameter(param, "latestRead", "]");
        return new ReadStatus(platform, readDuration, openTimes,
                latestRead);
    }
}
