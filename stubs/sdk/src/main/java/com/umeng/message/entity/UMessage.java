/*
 * Stand-in for Umeng push (com.umeng.message; the served 4.2.0 fails bytecode verification): a
 * pushed message.
 */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

    public String custom;
    public String title;
    public String text;
    public String ticker;
    public int builder_id;
    public Map<String, String> extra = new HashMap<String, String>();
}
