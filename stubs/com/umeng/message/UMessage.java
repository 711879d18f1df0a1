/*
 * Stand-in for Umeng push's UMessage (com.umeng.message, an outside push service that can't be had here):
 * a pushed message.
 */
package com.umeng.message;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

    public String title;
    public String text;
    public String custom;
    public String after_open;
    public String url;
    public String activity;
    public Map<String, String> extra = new HashMap<>();
}
