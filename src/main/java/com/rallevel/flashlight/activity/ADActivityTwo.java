/*
 * Opens the web page named by the extra "url", using the share handling of its parent screen.
 */
package com.rallevel.flashlight.activity;

import android.os.Bundle;

import com.rallevel.flashlight.commonVip.WebViewShareActivity;

/**
 * A followed link of a web screen: the page of the extra "url", with the share extras it came with.
 */
public class ADActivityTwo extends WebViewShareActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The copy must happen before super.onCreate, so that keyUrl is already in the intent when
        // the parent runs.
        getIntent().putExtra(keyUrl, getIntent().getStringExtra("url"));
        super.onCreate(savedInstanceState);
    }
}
