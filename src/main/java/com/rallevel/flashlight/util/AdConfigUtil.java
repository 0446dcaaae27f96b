/*
 * Holds the key strings for display options and finds, in a list of DisplayOptions, the first
 * entry whose title equals a key. It returns a new empty DisplayOptions when the list is null or
 * has no match, so callers never get null.
 */
package com.rallevel.flashlight.util;

import app.model.DisplayOptions;

import java.util.List;

/**
 * 广告配置
 */
public class AdConfigUtil {

    public final static String  ADHOT_KEY = "adhot";
    //弹框
    public final static String ADCARD_KEY = "adcard";
    //banner
    public final static String ADBANNER_KEY = "adbanner";
    //会员消息通知
    public final static String ADVIP_NOTIFY_KEY = "advipnotify";
    //会员评论图配置
    public final static String  ADVIP_IMAGE_KEY = "advipimage";

    public static  DisplayOptions findAdByKey(List<DisplayOptions> list,String key){

        if(list!=null) {
            for (DisplayOptions displayOptions : list) {
                if (displayOptions.title.equals(key)) {
                    return displayOptions;
                }
            }
        }
        return new DisplayOptions();
    }
}
