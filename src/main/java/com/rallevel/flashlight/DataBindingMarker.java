package com.rallevel.flashlight;

import android.databinding.BindingBuildInfo;

/**
 * Has no members; only its e_2 annotation is carried.
 */
@BindingBuildInfo
public class DataBindingMarker {
}
