/*
 * Labels decoded web addresses by returning the string resource id for this kind of result.
 */
package com.daldato.utils.two_dimension_code;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.daldato.citylife.zgjkyl.R;

/**
 * Handles web addresses.
 */
public final class URIResultHandler extends ResultHandler {

  public URIResultHandler(Activity activity, ParsedResult result) {
    super(activity, result);
  }

  /**
   * Constant; it does not vary with the address scanned.
   */
  @Override
  public int getDisplayTitle() {
    return R.string.result_uri;
  }

}
