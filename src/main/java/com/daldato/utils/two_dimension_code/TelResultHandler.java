/*
 * Labels decoded telephone numbers by returning the string resource id for this kind of result.
 */
package com.daldato.utils.two_dimension_code;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.daldato.citylife.zgjkyl.R;

/**
 * Handles telephone numbers.
 */
public final class TelResultHandler extends ResultHandler {

  public TelResultHandler(Activity activity, ParsedResult result) {
    super(activity, result);
  }

  /**
   * Constant; the number itself plays no part.
   */
  @Override
  public int getDisplayTitle() {
    return R.string.result_tel;
  }

}
