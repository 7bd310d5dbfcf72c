/*
 * Labels decoded SMS and MMS addresses by returning the string resource id for this kind of
 * result.
 */
package com.daldato.utils.two_dimension_code;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.daldato.citylife.zgjkyl.R;

/**
 * Handles SMS and MMS addresses.
 */
public final class SMSResultHandler extends ResultHandler {

  public SMSResultHandler(Activity activity, ParsedResult result) {
    super(activity, result);
  }

  /**
   * The id stays the same for SMS and MMS alike.
   */
  @Override
  public int getDisplayTitle() {
    return R.string.result_sms;
  }

}
