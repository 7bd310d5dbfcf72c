/*
 * Labels decoded geographic coordinates by returning the string resource id for this kind of
 * result.
 */
package com.daldato.utils.two_dimension_code;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.daldato.citylife.zgjkyl.R;

/**
 * Handles geographic coordinates (geo: URIs).
 */
public final class GeoResultHandler extends ResultHandler {

  public GeoResultHandler(Activity activity, ParsedResult result) {
    super(activity, result);
  }

  /**
   * Same value for every instance, whatever the coordinates are.
   */
  @Override
  public int getDisplayTitle() {
    return R.string.result_geo;
  }

}
