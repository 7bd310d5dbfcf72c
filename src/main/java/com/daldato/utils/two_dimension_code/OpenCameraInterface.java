package com.daldato.utils.two_dimension_code;

import android.hardware.Camera;

/**
 * An interface to hide the differences in opening the camera among
 * all the different versions of Android.
 */
public interface OpenCameraInterface {
  Camera open();
}
