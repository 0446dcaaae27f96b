package com.rallevel.flashlight;

import android.databinding.BindingBuildInfo;

/**
 * Has no members; only its BindingBuildInfo annotation is carried.
 */
@BindingBuildInfo
public class DataBindingMarker {
}
