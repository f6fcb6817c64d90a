/*
 * Shared static constants: an HTTP API base URL, relative request path strings, three int values
 * and two short key strings, all public and final so any class can read them without an instance.
 */
package com.telrivan.tcgx;

public class Constant {
    public static final int TOPIC = 131;
    public static final String BASEURL = "http://news-at.zhihu.com/api/4/";
    public static final int LATEST_COLUMN = Integer.MAX_VALUE;
    public static final int BASE_COLUMN = 100000000;
    public static final String LATESTNEWS = "news/latest";
    public static final String BEFORE = "news/before/";
    public static final String CONTENT = "news/";
    public static final String THEMES = "themes";
    public static final String THEMENEWS = "theme/";
    public static final String START = "start-image/1080*1776";
    public static final String START_LOCATION="start_location";
    public static final String CACHE ="cache" ;

}
