package com.baidu.mobads;

/**
 * Stand-in for the Baidu Mobads SDK (not served, not rebuilt): ad keywords, kept and unused.
 */
public class AdSettings {

    public static void setKey(String[] keys) {
    }
}
