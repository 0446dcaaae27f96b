package com.baidu.mobads;

/**
 * Stand-in for the Baidu Mobads SDK (not served, not rebuilt): the landing page theme setting.
 */
public class AppActivity {

    public enum ActionBarColorTheme {
        ACTION_BAR_WHITE_THEME
    }

    public static void setActionBarColorTheme(ActionBarColorTheme theme) {
    }
}
