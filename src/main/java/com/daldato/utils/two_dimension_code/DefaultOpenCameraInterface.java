package com.daldato.utils.two_dimension_code;

import android.hardware.Camera;

/**
 * The default implementation of the {@link OpenCameraInterface} for the
 * Camera contained in the device.
 */
final class DefaultOpenCameraInterface implements OpenCameraInterface {

  @Override
  public Camera open() {
    return Camera.open();
  }
  
}
