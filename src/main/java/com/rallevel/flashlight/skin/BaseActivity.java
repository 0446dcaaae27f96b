/*
 * Registers each instance with SkinManager in onCreate and removes it in onDestroy before
 * super.onDestroy, so the registration spans the activity's whole lifetime.
 */
package com.rallevel.flashlight.skin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * An activity that follows the skin: applySkin() runs after every skin switch.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        SkinManager.getInstance().unregister(this);
        super.onDestroy();
    }

    /** Re-reads the skinned drawables and colours; subclasses override it. */
    public void applySkin() {
    }
}
