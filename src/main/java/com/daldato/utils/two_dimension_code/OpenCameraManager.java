package com.daldato.utils.two_dimension_code;

/**
 * Hands the screens outside this package the {@link OpenCameraInterface} that opens the
 * device's camera.
 */
public final class OpenCameraManager {

  public static OpenCameraInterface build() {
    return new DefaultOpenCameraInterface();
  }

}
