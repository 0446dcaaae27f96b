package com.rallevel.flashlight;

import android.databinding.e_2;

/**
 * Has no members; only its e_2 annotation is carried.
 */
@e_2
public class DataBindingMarker {
}
