package com.daldato.utils.two_dimension_code;

import android.hardware.Camera;

/**
 * An interface to hide the differences in modifying camera's exposure settings among
 * all the different versions of Android.
 */
public interface ExposureInterface {
  void setExposure(Camera.Parameters parameters, boolean lightOn); 
}
