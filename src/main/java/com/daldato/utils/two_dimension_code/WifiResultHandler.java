/*
 * Labels decoded Wi-Fi configurations by returning the string resource id for this kind of result.
 */
package com.daldato.utils.two_dimension_code;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.daldato.citylife.zgjkyl.R;

/**
 * Handles Wi-Fi network configurations.
 */
public final class WifiResultHandler extends ResultHandler {

  public WifiResultHandler(Activity activity, ParsedResult result) {
    super(activity, result);
  }

  /**
   * Constant id; the network details play no part.
   */
  @Override
  public int getDisplayTitle() {
    return R.string.result_wifi;
  }

}
