package com.daldato.utils.two_dimension_code;

import android.hardware.Camera;

/**
 * In this default implementation for {@link ExposureInterface}, we do nothing and leave
 * exposure to its default.
 */
public final class DefaultExposureInterface implements ExposureInterface {
  
  @Override
  public void setExposure(Camera.Parameters parameters, boolean lightOn) {
    // do nothing, default exposure
  }

}
