/*
 * Fragment that only holds on to the latest tab data JSON passed to updateData; each call replaces
 * the previous string.
 */
package com.taltedex.droidzou.newflashlightrevision.commonVip;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * The other version's "my" page, the last tab when present: it keeps the tab data JSON that the
 * main screen gets from the server.
 */
public class MyFragment extends Fragment {

    private String dataJson;

    public void updateData(String json, Activity activity) {
        dataJson = json;
    }
}
